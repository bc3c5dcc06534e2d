/*
 * Holds the address, headers and timing that WsManager reads when it builds its client and opens
 * the link; the members are plain getters and setters.
 */
package com.galvafen.sdk.common.socket;

import java.util.HashMap;
import java.util.Map;

/**
 * Where and how SocketClientManager opens its WebSocket. Times are in milliseconds.
 */
public class WebSocketSetting {
    private String connectUrl;
    /**
     * Used as the okhttp client's connect timeout, where zero means no timeout.
     */
    private int connectTimeout;
    /**
     * Delay before WsManager reconnects after the link fails or closes; zero schedules the
     * reconnect at once.
     */
    private int reconnectFrequency;
    /**
     * Read once, when WsManager is built. If it is true then, a connectivity receiver is
     * registered, so changing it later does not affect an existing link.
     */
    private boolean reconnectWithNetworkChanged;
    /**
     * Starts empty because WsManager loops over it with no null check, so it must not be set to
     * null.
     */
    private Map<String, String> httpHeaders = new HashMap<>();

    public String getConnectUrl() {
        return connectUrl;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReconnectFrequency() {
        return reconnectFrequency;
    }

    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
    }

    public boolean isReconnectWithNetworkChanged() {
        return reconnectWithNetworkChanged;
    }

    public void setReconnectWithNetworkChanged(boolean reconnectWithNetworkChanged) {
        this.reconnectWithNetworkChanged = reconnectWithNetworkChanged;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }
}
