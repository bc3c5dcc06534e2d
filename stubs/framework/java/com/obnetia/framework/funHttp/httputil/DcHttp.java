// Stand-in for the channel framework's DcHttp: a form POST through okhttp3, reply {"code","msg","data"} delivered on the main looper.
package com.obnetia.framework.funHttp.httputil;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DcHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;
    private Map<String, String> params;

    private DcHttp(String url) {
        this.url = url;
    }

    public static DcHttp url(String url) {
        return new DcHttp(url);
    }

    public DcHttp param(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public void post(final BaseJsonResponse response) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) form.add(e.getKey(), e.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject reply = new JSONObject();
                try {
                    reply.put("code", -1).put("msg", String.valueOf(e.getMessage()));
                } catch (JSONException ignored) {
                }
                deliver(reply, response);
            }

            @Override
            public void onResponse(Call call, Response r) throws IOException {
                String body = r.body().string();
                JSONObject reply;
                try {
                    reply = new JSONObject(body);
                } catch (JSONException e) {
                    reply = new JSONObject();
                    try {
                        reply.put("code", r.code()).put("msg", "bad reply: " + body);
                    } catch (JSONException ignored) {
                    }
                }
                deliver(reply, response);
            }
        });
    }

    private static void deliver(final JSONObject reply, final BaseJsonResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reply.optInt("code") == 1) {
                    Object data = reply.opt("data");
                    if (data instanceof JSONArray) {
                        response.onSuccess((JSONArray) data);
                    } else {
                        response.onSuccess(data instanceof JSONObject ? (JSONObject) data : new JSONObject());
                    }
                } else {
                    response.onFail(reply);
                    response.onMessage(reply.optString("msg"));
                }
                response.onComplete();
            }
        });
    }
}
