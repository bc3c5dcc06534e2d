// Stand-in for Baidu's BaiduAction (an ad action SDK): records and logs each call, nothing more.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduAction {
    /** Each call as "name args", e.g. "logAction PURCHASE {\"purchase_money\":30}". */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private static void record(String call) {
        CALLS.add(call);
        Log.d("BaiduAction", call);
    }

    public static void setPrintLog(boolean print) {
        record("setPrintLog " + print);
    }

    public static void init(Context context, long appId, String appSecret) {
        record("init " + appId + " " + appSecret);
    }

    public static void setActivateInterval(Context context, int days) {
        record("setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        record("setPrivacyStatus " + status);
    }

    public static void logAction(String type, JSONObject data) {
        record("logAction " + type + " " + data);
    }
}
