/*
 * Builds each endpoint by joining the XY_SERVER_URL setting, read through DeviceUtils2.getT, with
 * a fixed path. The fields are static finals computed when their holder class first loads, so each
 * keeps the value read at that moment.
 */
package com.galvafen.sdk.common;

import com.galvafen.sdk.common.utils.DeviceUtils2;

/**
 * Server addresses. Every endpoint is built from the server-address setting XY_SERVER_URL of
 * xy_sdk_config.properties; the code names no host.
 */
public class Constant {
    public static final String SERVER_URL_KEY = "XY_SERVER_URL";

    static String server() {
        return DeviceUtils2.getT(SERVER_URL_KEY, "");
    }

    public static class SDK {
        public static class URL {
            public static final String SETTINGS = server() + "/sdk/settings";
            public static final String LOGIN = server() + "/sdk/user/login";
            public static final String GUEST_LOGIN = server() + "/sdk/user/guest";
            public static final String TOKEN_LOGIN = server() + "/sdk/user/token";
            public static final String ROLE_DATA = server() + "/sdk/role/submit";
            public static final String AUTH_BIND = server() + "/sdk/auth/bind";
            public static final String AUTH_QUERY = server() + "/sdk/auth/query";
            public static final String USER_AUTH = server() + "/sdk/auth/adult";
            public static final String PAY_ORDER = server() + "/sdk/pay/order";
            public static final String PAY_QUERY = server() + "/sdk/pay/query";
            public static final String SEVERS_ENTRY = server() + "/sdk/server/list";
        }
    }

    public static class DATA {
        public static class URL {
            public static final String WEB_SOCKET = server().replaceFirst("^http", "ws") + "/data/socket";
        }
    }
}
