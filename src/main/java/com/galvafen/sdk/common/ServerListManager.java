/*
 * Supplies the server list to CoreInnerSDK, either from a copy cached for five minutes or from an
 * HTTP request. fetchServers is the entry point. A fresh response comes through ServerListCallback
 * into handleServerList, which removes type-0 servers unless the IP is whitelisted, then splits
 * each category into pages with ServerPageGrouper. It then reports the result and stores it in
 * memory and SharedPreferences with a local_update_time stamp. The constructor reloads that stored
 * copy. ServerFilter holds the recursive tree walk that both filters share.
 */
package com.galvafen.sdk.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BLRequestParam;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class ServerListManager {

	private static ServerListManager instance = null;
	private JSONObject servers;
	/**
	 * Cache lifetime in seconds (300), compared against the stored local_update_time.
	 */
	private final long cacheExpirySeconds = 5 * 60;
	private final String cacheKey = "key：server：servers";

	/**
	 * Reads the persisted list during construction, so CoreInnerSDK must already return a context
	 * here.
	 */
	public ServerListManager() {
		loadCachedServers();
	}

	public static ServerListManager getInstance() {
		if (instance == null) {
			instance = new ServerListManager();
		}
		return instance;
	}

	private void loadCachedServers() {
		String serverCache = GalvaFenSharedPUtils.getString(CoreInnerSDK.getInstance().getContext(), cacheKey, "");
		if (StringUtils.isEmpty(serverCache)) {
			LogUtils.i("No cached list of servers!");
		} else {
			try {
				servers = JSON.parseObject(serverCache);
			} catch (Exception e) {
				e.printStackTrace();
				// Blanks the stored string so the same unparsable value is not parsed again on the
				// next construction.
				GalvaFenSharedPUtils.putString(CoreInnerSDK.getInstance().getContext(), cacheKey, "");
			}
		}
	}

	public void fetchServers() {
		// Requests again when there is no cache, it is empty, or it is at least 300 seconds old;
		// e.g. stamped at 1000, the cache is reused through second 1299 and refetched from 1300.
		if (servers == null || servers.size() <= 0 || servers.getLongValue("local_update_time") + cacheExpirySeconds <= currentTimeSeconds()) {
			requestServers();
			return;
		}
		// Strips the stamp from a clone, so callers get the same shape as a fresh result while the
		// cached object keeps its timestamp.
		JSONObject cache = (JSONObject) servers.clone();
		cache.remove("local_update_time");
		CoreInnerSDK.getInstance().onServerResult(1, "success", cache.toString());
	}

	private void requestServers() {
		BLRequestParam request = new BLRequestParam();
		request.put("app_id", DeviceUtils2.xyAppId());
		request.put("package_id", DeviceUtils2.PACKAGE_ID());
		HttpUtils.getInstance().httpGet(Constant.SDK.URL.SEVERS_ENTRY, request, new ServerListCallback(this));
	}

	final void handleServerList(JSONObject serverList) {
		try {
			if (!CoreInnerSDK.getInstance().isWhiteIP()) {
				new ServerTypeFilter(this).applyFilter(serverList);
			}
			new ServerPageGrouper(this).applyFilter(serverList);
			// The result is reported before local_update_time is added, so the stamp never reaches
			// this callback; on a later cache hit fetchServers removes it from a clone.
			CoreInnerSDK.getInstance().onServerResult(1, "success", serverList.toString());
			serverList.put("local_update_time", currentTimeSeconds());
			servers = serverList;
			GalvaFenSharedPUtils.putString(CoreInnerSDK.getInstance().getContext(), cacheKey, serverList.toJSONString());
		} catch (Exception e) {
			// An exception during filtering reports code 0 with no data and leaves the previous
			// servers in place.
			LogUtils.e(e);
			CoreInnerSDK.getInstance().onServerResult(0, "Abnormal filtration of district clothes!", null);
		}
	}

	private long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Subclasses decide in matches which objects to drop; applyFilter walks the whole tree
	 * depth-first and removes matching objects that sit directly inside arrays.
	 */
	abstract class ServerFilter {
		private boolean stopped = false;

		public abstract boolean matches(JSONObject jsonObject);

		/**
		 * Once stopped, applyFilter returns false at every level, so no further elements are
		 * removed.
		 */
		public void stop() {
			this.stopped = true;
		}

		// Walks the JSON tree; array elements for which matches() returns true are removed.
		public <T extends JSON> boolean applyFilter(T json) {
			if (stopped) {
				return false;
			}
			if (json instanceof JSONObject) {
				JSONObject lObject = (JSONObject) json;
				// A matched object is not descended into; returning true lets the enclosing array
				// loop remove it, while a matched root or object-valued field stays in place.
				if (this.matches(lObject)) {
					return true;
				}
				for (Map.Entry<String, Object> entry : lObject.entrySet()) {
					Object lVal = entry.getValue();
					if (lVal instanceof JSON) {
						applyFilter((JSON) lVal);
					}
				}
			} else if (json instanceof JSONArray) {
				JSONArray lArr = (JSONArray) json;
				Iterator<Object> ite = lArr.iterator();
				while (ite.hasNext()) {
					Object lTmp = ite.next();
					if (lTmp instanceof JSON) {
						if (applyFilter((JSON) lTmp)) {
							// Removing through the iterator keeps the ongoing loop valid.
							ite.remove();
						}
					}
				}
			}
			return false;
		}
	}

	class ServerIdComparator implements Comparator<JSONObject> {
		public ServerIdComparator() {

		}

		@Override
		public int compare(JSONObject jsonObject, JSONObject jsonObject1) {
			// Orders by descending serverid; e.g. ids 3 and 7 give 7 - 3 = 4, so 7 comes first.
			return jsonObject1.getIntValue("serverid") - jsonObject.getIntValue("serverid");
		}
	}

}
