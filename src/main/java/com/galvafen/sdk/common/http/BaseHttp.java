package com.galvafen.sdk.common.http;

import com.galvafen.sdk.common.utils.LogUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP on one shared OkHttpClient: GET sends the params as the query, POST as a form body. An
 * entry whose key or value is null is left out.
 */
public class BaseHttp {
    private static final OkHttpClient client = new OkHttpClient();

    public Call httpGet(String url, Map params, Callback callback) {
        Call call = client.newCall(getRequest(url, params));
        call.enqueue(callback);
        return call;
    }

    public Call httpPost(String url, Map params, Callback callback) {
        Call call = client.newCall(postRequest(url, params));
        call.enqueue(callback);
        return call;
    }

    /**
     * The reply body, or null when the request failed or the server did not answer 2xx.
     */
    public String httpSynGet(String url, Map params) {
        return execute(getRequest(url, params));
    }

    public String httpSynPost(String url, Map params) {
        return execute(postRequest(url, params));
    }

    private String execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                LogUtils.e(request.url() + " answered " + response.code());
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            LogUtils.e(request.url().toString(), e);
            return null;
        }
    }

    private Request getRequest(String url, Map params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> field : fields(params).entrySet()) {
            builder.addQueryParameter(field.getKey(), field.getValue());
        }
        return new Request.Builder().url(builder.build()).build();
    }

    private Request postRequest(String url, Map params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields(params).entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    /**
     * The params as text, less any entry whose key or value is null.
     */
    private static Map<String, String> fields(Map params) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getKey() != null && entry.getValue() != null) {
                    fields.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return fields;
    }
}
