/*
 * One guard for several form fields at once.
 */
package com.galvafen.sdk.common.utils;

public class StringUtils {

    /**
     * 任一参数为 null 或空串时返回 true
     */
    public static boolean isEmpty(String... values) {
        // A null array counts as empty, while an empty array has nothing to fail and returns
        // false.
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (value == null || value.length() == 0) {
                return true;
            }
        }
        return false;
    }
}
