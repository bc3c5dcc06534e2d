/*
 * Deprecated key-value holder for SDK parameters. Its typed getters pass the stored object, with a
 * value of the matching type (false, 0 or an empty string), to DataFormatUtils.obj2Basis.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.utils.DataFormatUtils;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class GalvaFenSDKParams {
    /**
     * Static, so every instance shares one map; each constructor call merges its entries into it,
     * and they stay for later instances.
     */
    private static Map<String, Object> map = new HashMap<>();

    public GalvaFenSDKParams(Map xyparams) {
        if (xyparams != null)
            map.putAll(xyparams);
    }

    public boolean contains(String key) {
        return map.containsKey(key);
    }

    public boolean getBoolean(String key) {
        return DataFormatUtils.obj2Basis(map.get(key), false);
    }

    public double getDouble(String key) {
        return DataFormatUtils.obj2Basis(map.get(key), 0.0);
    }

    public float getFloat(String key) {
        return DataFormatUtils.obj2Basis(map.get(key), .0f);
    }

    public int getInt(String key) {
        return DataFormatUtils.obj2Basis(map.get(key), 0);
    }

    public long getLong(String key) {
        return DataFormatUtils.obj2Basis(map.get(key), 0L);
    }

    public Object getObject(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        return DataFormatUtils.obj2Basis(map.get(key), "");
    }

    public void put(String key, Object value) {
        // Adds only a new key with a non-null value and keeps existing entries; replace, by
        // contrast, overwrites and also accepts null.
        if (!map.containsKey(key) && value != null) map.put(key, value);
    }

    public void remove(String key) {
        map.remove(key);
    }

    public void replace(String key, Object value) {
        map.put(key, value);
    }
}
