// Stand-in for the SDK server's list of game servers.
package com.galvafen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK server's list of game servers: two categories, "全部" (servers 1 to 23 in
 * pages of the default size, 22 and 23 of type 0, not open yet) and "新服" (pages of 5, only those
 * two). A test may replace the answer (hook) and count the requests.
 */
public class ServerListEndpoints {
    /** When set, answers in place of the list, e.g. (p, r) -> StandInServer.fail("..."). */
    public static volatile StandInServer.Endpoint hook;
    public static final AtomicInteger requests = new AtomicInteger();

    static void install(StandInServer s) {
        s.on("/sdk/server/list", (params, request) -> {
            requests.incrementAndGet();
            StandInServer.Endpoint replacement = hook;
            return replacement != null ? replacement.handle(params, request) : StandInServer.ok(servers());
        });
    }

    static JSONObject servers() {
        JSONArray all = new JSONArray();
        JSONArray fresh = new JSONArray();
        for (int id = 1; id <= 23; id++) {
            JSONObject server = new JSONObject();
            server.put("serverid", id);
            server.put("servername", id + "服");
            server.put("type", id > 21 ? 0 : 1);
            all.add(server);
            if (id > 21) fresh.add(server.clone());
        }
        JSONArray categories = new JSONArray();
        categories.add(category("全部", null, all));
        categories.add(category("新服", 5, fresh));
        JSONObject data = new JSONObject();
        data.put("categories", categories);
        return data;
    }

    private static JSONObject category(String name, Integer pageSize, JSONArray list) {
        JSONObject category = new JSONObject();
        category.put("categoryname", name);
        if (pageSize != null) category.put("pagesize", pageSize);
        category.put("list", list);
        return category;
    }
}
