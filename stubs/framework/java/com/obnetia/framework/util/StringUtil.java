// Stand-in for the channel framework's StringUtil: text to JSONObject (org.json is lenient: {msg:'x'} parses).
package com.obnetia.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
    public static JSONObject toJSON(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            DcLogUtil.e("StringUtil", "not JSON: " + text);
            return new JSONObject();
        }
    }
}
