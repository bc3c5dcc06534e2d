// Stand-in for the SDK's server and the channel framework's server: one MockWebServer on XY_SERVER_URL.
package com.galvafen.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.DeviceUtils2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the SDK's server and the channel framework's server (a game's server is not
 * rebuilt): a MockWebServer listening where the server-address setting XY_SERVER_URL points
 * (loopback). Each area registers its endpoints by path; they answer from what the request holds
 * and from the state kept here.
 */
public class StandInServer extends okhttp3.mockwebserver.Dispatcher {

    public interface Endpoint {
        MockResponse handle(Map<String, String> params, RecordedRequest request) throws Exception;
    }

    private static StandInServer instance;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The paths asked for, in order. */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    /** Accounts by name: each a user JSON with its "password". */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** The users by their login token. */
    public final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    /** The remote settings that /sdk/settings answers; tests and the example may change them. */
    public final JSONObject settings = new JSONObject();

    /** Starts the one stand-in of this process on the setting's address, once. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            StandInServer standIn = new StandInServer();
            SettingsEndpoints.install(standIn);
            AccountEndpoints.install(standIn);
            PayEndpoints.install(standIn);
            ServerListEndpoints.install(standIn);
            UpgradeEndpoints.install(standIn);
            DataSocketEndpoints.install(standIn);
            FrameworkEndpoints.install(standIn);
            standIn.server.setDispatcher(standIn);
            HttpUrl url = HttpUrl.get(DeviceUtils2.getT(Constant.SERVER_URL_KEY, ""));
            standIn.server.start(InetAddress.getByName(url.host()), url.port());
            instance = standIn;
        }
        return instance;
    }

    public static StandInServer get() {
        return instance;
    }

    /** The base address, such as http://127.0.0.1:port. */
    public String url() {
        return server.url("/").toString().replaceAll("/$", "");
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        paths.add(path);
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            return endpoint.handle(params(request), request);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /** The query parameters and the form body's fields of a request. */
    public static Map<String, String> params(RecordedRequest request) throws IOException {
        Map<String, String> params = new HashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String body = request.getBody().clone().readUtf8();
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** {"code":1,"msg":"success","data":data} */
    public static MockResponse ok(Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", 1);
        reply.put("msg", "success");
        reply.put("data", data);
        return json(reply);
    }

    /** {"code":0,"msg":msg} */
    public static MockResponse fail(String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("msg", msg);
        return json(reply);
    }

    public static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(JSON.toJSONString(body));
    }
}
