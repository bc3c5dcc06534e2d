/*
 * Keeps one random session ID per process in a static field, created on the first request and
 * returned unchanged afterwards.
 */
package com.galvafen.sdk.common.utils;

import java.util.UUID;

public class GeneralUtils {
    private static String sessionId;

    /**
     * 每个进程一个会话 ID，首次调用时生成
     */
    public static synchronized String getSessionId() {
        if (sessionId == null) {
            // Once the hyphens are removed, 32 hex characters remain.
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        return sessionId;
    }
}
