// Stand-in for the statistics server's WebSocket: keeps each message it receives.
package com.galvafen.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the statistics server's WebSocket (Constant.DATA.URL.WEB_SOCKET, /data/socket):
 * it accepts the upgrade and keeps each text message with the "User" header of its link.
 */
public class DataSocketEndpoints {
    /** The text messages received, in order. */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();
    /** The "User" header of the link each message came on, same index as MESSAGES. */
    public static final List<String> USERS = new CopyOnWriteArrayList<>();

    static void install(StandInServer s) {
        s.on("/data/socket", (params, request) -> {
            final String user = request.getHeader("User");
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    synchronized (MESSAGES) {
                        USERS.add(user);
                        MESSAGES.add(text);
                    }
                }
            });
        });
    }
}
