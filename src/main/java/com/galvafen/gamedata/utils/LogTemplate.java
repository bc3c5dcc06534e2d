package com.galvafen.gamedata.utils;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.utils.DeviceUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LogTemplate {
    private static final String TEMPLATE_KEY = "XY_GAME_LOG_TEMPLATE";
    private static Map<String, ArrayList<String>> templates = null;

    static {
        // Templates are parsed once, when the class is loaded; later changes to the source are not
        // seen.
        templates = JSON.parseObject(DeviceUtils2.GAME_LOG_TEMPLATE(), HashMap.class);
    }

    public static boolean hasTemplateField(String eventName, String paramName) {
        // With no templates parsed, or an empty map, every field is reported as absent.
        if (templates == null || templates.size() == 0) {
            return false;
        }
        if (templates.containsKey(eventName)) {
            // An event name present but mapped to null also counts as having no field. fastjson
            // gives each list as a JSONArray, so it is read as a Collection, not an ArrayList.
            if (templates.get(eventName) != null) {
                return ((Collection<String>) templates.get(eventName)).contains(paramName);
            }
        }
        return false;
    }
}
