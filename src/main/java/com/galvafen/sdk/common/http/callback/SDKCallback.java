package com.galvafen.sdk.common.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the server's reply {"code","msg","data"}: code 1 gives onSuccess(data), anything else
 * onFail(code, msg). Both are called on the main looper, since callers show toasts and dialogs.
 */
public abstract class SDKCallback implements Callback {
    /** The request did not reach the server or got no answer. */
    public static final int NETWORK_ERROR = -1;
    /** The answer is not a reply of the SDK's server. */
    public static final int DATA_ERROR = -2;

    /**
     * Called on the caller's thread just before the request is sent.
     */
    public void onPrepare() {
    }

    /**
     * The reply's data: a fastjson JSONObject for an object.
     */
    public abstract void onSuccess(Object data);

    public void onFail(int errCode, String errMsg) {
        LogUtils.e("request failed: " + errCode + " " + errMsg);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fail(NETWORK_ERROR, "网络连接失败：" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        String body;
        try {
            body = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        } finally {
            response.close();
        }
        final JSONObject reply;
        try {
            reply = JSON.parseObject(body);
        } catch (Exception e) {
            fail(DATA_ERROR, "服务器数据异常(" + response.code() + ")");
            return;
        }
        if (reply == null || !reply.containsKey("code")) {
            fail(DATA_ERROR, "服务器数据异常(" + response.code() + ")");
        } else if (reply.getIntValue("code") == 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(reply.get("data"));
                }
            });
        } else {
            fail(reply.getIntValue("code"), reply.getString("msg"));
        }
    }

    private void fail(final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                onFail(code, msg);
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
