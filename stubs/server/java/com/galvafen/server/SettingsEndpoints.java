// Stand-in for the SDK server's remote settings.
package com.galvafen.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Stands in for the SDK server's remote settings (POST /sdk/settings): answers StandInServer's
 * settings, which start with both checks and the statistics link on and no upgrade offered.
 */
public class SettingsEndpoints {

    static void install(final StandInServer s) {
        s.settings.put("checkGuest", 1);
        s.settings.put("checkRealName", 1);
        JSONObject support = new JSONObject();
        support.put("enableLinkStats", 1);
        s.settings.put("support", support);
        s.on("/sdk/settings", (params, request) -> StandInServer.ok(s.settings));
    }
}
