/*
 * Rewrites each category object (one with categoryname) into pages. Its list is cut into chunks of
 * pagesize (default 10), and each chunk is sorted by descending serverid, named and numbered. The
 * pages then replace list under groups, in reverse, so the highest page comes first.
 */
package com.galvafen.sdk.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;

class ServerPageGrouper extends ServerListManager.ServerFilter {

	final ServerListManager owner;

	ServerPageGrouper(ServerListManager owner) {
		owner.super();
		this.owner = owner;
	}

	// Splits a category's "list" into pages of "groups"; a category without any group is reported for removal.
	@Override
	public boolean matches(JSONObject serverListGroup) {
		boolean unsorted = false;
		if (!serverListGroup.containsKey("categoryname")) {
			return unsorted;
		}
		int pageSize = serverListGroup.containsKey("pagesize") ? serverListGroup.getIntValue("pagesize") : 10;
		JSONArray list = serverListGroup.getJSONArray("list");
		JSONObject[] items = list.toArray(new JSONObject[list.size()]);
		int length = items.length;
		JSONArray groups = new JSONArray();
		// Full pages first: 23 items with pagesize 10 give pages 1 and 2, named 1-10服 and 11-20服.
		for (int i = 0; i < length / pageSize; i++) {
			JSONObject group = new JSONObject();
			JSONObject[] arr = new JSONObject[pageSize];
			System.arraycopy(items, i * pageSize, arr, 0, pageSize);
			Arrays.sort(arr, owner.new ServerIdComparator());
			group.put("list", arr);
			group.put("name", String.format("%d-%d服", (i * pageSize) + 1, (i + 1) * pageSize));
			group.put("page", i + 1);
			groups.add(group);
		}
		// The remainder becomes one more page: 23 items give page 3 holding items 21 to 23 named
		// 21-23服, and a single leftover, as with 21 items, is named 21服.
		if (length % pageSize != 0) {
			int remain = length % pageSize;
			JSONObject group = new JSONObject();
			JSONObject[] arr = new JSONObject[remain];
			System.arraycopy(items, length - remain, arr, 0, remain);
			Arrays.sort(arr, owner.new ServerIdComparator());
			group.put("list", arr);
			String groupName = String.format("%d-%d服", length - remain + 1, length);
			if (remain == 1) {
				groupName = String.format("%d服", length);
			}
			group.put("name", groupName);
			group.put("page", (length / pageSize) + 1);
			groups.add(group);
		}
		Collections.reverse(groups);
		serverListGroup.remove("list");
		serverListGroup.put("groups", groups);
		// An empty list yields no groups, so returning true lets the walk remove the category from
		// its parent array.
		if (groups.size() == 0) {
			unsorted = true;
		}
		return unsorted;
	}
}
