package com.galvafen.sdk.common.socket;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The statistics link: one WebSocket, opened by init when the remote settings allow it.
 */
public class SocketClientManager {
    private static SocketClientManager ins = new SocketClientManager();
    private WsManager wsManager;

    public static synchronized SocketClientManager get() {
        return ins;
    }

    /**
     * Opens the link when enableLinkStats is 1 and it is not open yet; otherwise does nothing, so
     * a later call may still open it.
     */
    public synchronized void init(int enableLinkStats, WebSocketSetting setting) {
        if (enableLinkStats != 1 || wsManager != null) {
            return;
        }
        wsManager = new WsManager(setting);
        wsManager.connect();
    }

    /**
     * Null until init has opened the link.
     */
    public synchronized WsManager getWsManager() {
        return wsManager;
    }

    /**
     * An okhttp WebSocket to the setting's address with its headers. When the link fails or
     * closes it is opened again after the reconnect frequency, and, if the setting asks, as soon
     * as the network is connected again.
     */
    public static class WsManager extends WebSocketListener {
        private final WebSocketSetting setting;
        private final OkHttpClient client;
        private final ScheduledExecutorService reconnector = Executors.newSingleThreadScheduledExecutor();
        private WebSocket webSocket;
        private boolean open;
        private boolean connecting;

        WsManager(WebSocketSetting setting) {
            this.setting = setting;
            client = new OkHttpClient.Builder()
                    .connectTimeout(setting.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            if (setting.isReconnectWithNetworkChanged()) {
                watchNetwork();
            }
        }

        synchronized void connect() {
            if (open || connecting) {
                return;
            }
            connecting = true;
            Request.Builder request = new Request.Builder().url(setting.getConnectUrl());
            for (Map.Entry<String, String> header : setting.getHttpHeaders().entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            webSocket = client.newWebSocket(request.build(), this);
        }

        public synchronized boolean isOpen() {
            return open;
        }

        /**
         * Queues the text on the open link; false when the link is not open.
         */
        public synchronized boolean send(String text) {
            return open && webSocket.send(text);
        }

        @Override
        public synchronized void onOpen(WebSocket ws, Response response) {
            if (ws == webSocket) {
                open = true;
                connecting = false;
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(code, null);
            lost(ws);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            lost(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            LogUtils.e("statistics link failed", t);
            lost(ws);
        }

        private synchronized void lost(WebSocket ws) {
            if (ws != webSocket || (!open && !connecting)) {
                return;
            }
            open = false;
            connecting = false;
            reconnector.schedule(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, setting.getReconnectFrequency(), TimeUnit.MILLISECONDS);
        }

        private void watchNetwork() {
            Application application = CoreInnerSDK.getInstance().getApplication();
            if (application == null) {
                return;
            }
            application.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        connect();
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
