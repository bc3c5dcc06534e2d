/*
 * Returns the string's Java hashCode; null text throws a NullPointerException.
 */
package com.galvafen.sdk.common.encryption;

public class Hash {

    /**
     * 字符串的哈希值，同一字符串总是得到同一个值
     */
    public static int generateHashCode(String text) {
        return text.hashCode();
    }
}
