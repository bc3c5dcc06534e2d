/*
 * Converts a loosely typed value to the type of a fallback, returning the fallback when the value
 * is null, does not convert, or the type is not handled.
 */
package com.galvafen.sdk.common.utils;

public class DataFormatUtils {

    /**
     * 将 value 转换为 fallback 的类型（String、Integer、Long、Float、Double、Boolean）；
     * value 为 null 或无法转换时返回 fallback。例如 "5" → 5，5 → "5"，"true" → true。
     */
    @SuppressWarnings("unchecked")
    public static <T> T obj2Basis(Object value, T fallback) {
        // A null fallback gives null back, since no target type can be taken from it.
        if (value == null || fallback == null) {
            return fallback;
        }
        // A value already of the fallback's class is returned as is, so Integer 5 with fallback 0
        // stays 5.
        if (fallback.getClass().isInstance(value)) {
            return (T) value;
        }
        if (fallback instanceof String) {
            return (T) value.toString();
        }
        try {
            if (fallback instanceof Boolean) {
                // Only "true" or "false" are accepted, in any case and ignoring surrounding
                // spaces; "1" or "yes" give the fallback.
                String text = value.toString().trim();
                if ("true".equalsIgnoreCase(text)) return (T) Boolean.TRUE;
                if ("false".equalsIgnoreCase(text)) return (T) Boolean.FALSE;
                return fallback;
            }
            // 数字之间直接换算（5.0 → 5），字符串按十进制解析
            Number number = value instanceof Number ? (Number) value : null;
            String text = value.toString().trim();
            if (fallback instanceof Integer) {
                // A Number is narrowed with intValue, so 5.9 becomes 5. Text must be a plain
                // decimal integer, so "5.0" throws and gives the fallback.
                return (T) (number != null ? Integer.valueOf(number.intValue()) : Integer.valueOf(text));
            }
            if (fallback instanceof Long) {
                return (T) (number != null ? Long.valueOf(number.longValue()) : Long.valueOf(text));
            }
            if (fallback instanceof Float) {
                return (T) (number != null ? Float.valueOf(number.floatValue()) : Float.valueOf(text));
            }
            if (fallback instanceof Double) {
                return (T) (number != null ? Double.valueOf(number.doubleValue()) : Double.valueOf(text));
            }
        } catch (NumberFormatException e) {
            LogUtils.d("obj2Basis: " + value + " is not a " + fallback.getClass().getSimpleName());
        }
        // Also reached for an unlisted fallback type: a Short fallback with value "5" comes back
        // unchanged.
        return fallback;
    }
}
