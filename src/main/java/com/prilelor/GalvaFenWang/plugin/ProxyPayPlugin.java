/*
 * Sends the pay order request to the framework's server and routes the reply to the partner
 * callback. The order fields come from the two ids and the DcPayParam, DcHttp posts them, and the
 * BaseJsonResponse methods decide which callback method runs.
 */
package com.prilelor.GalvaFenWang.plugin;

import android.app.Activity;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.funHttp.httputil.BaseJsonResponse;
import com.obnetia.framework.funHttp.httputil.DcHttp;
import com.obnetia.framework.funHttp.httputil.HttpContract;
import com.obnetia.framework.httpcontroller.PartnerController;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Creates the pay order on the framework's server before the channel pay.
 */
public class ProxyPayPlugin {

    /**
     * Posts the order; the reply's data goes to onSuccess, a refused order's message to onFaile.
     */
    public static void payOrderId(final Activity activity, String uid, String openid, DcPayParam param, final PartnerController.SuccessCallback callback) {
        // A TreeMap hands the parameters over in key order: openid, price, product_id,
        // product_name, role_id, server_id, uid.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("openid", openid);
        params.put("product_id", param.getProductId());
        params.put("product_name", param.getProductName());
        params.put("price", String.valueOf(param.getPrice()));
        params.put("role_id", param.getRoleId());
        params.put("server_id", param.getServerId());
        DcHttp.url(HttpContract.SDK_PAY_ORDER)
                .param(params)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        DcLogUtil.d("payOrderId", "onSuccess data: " + data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onSuccess(JSONArray data) {
                    }

                    @Override
                    public void onFail(JSONObject data) {
                        // optString gives an empty string when the reply has no msg, so onFaile
                        // gets an empty string rather than null.
                        String msg = data.optString("msg");
                        DcLogUtil.e("payOrderId", "onFail msg: " + msg);
                        callback.onFaile(msg);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onMessage(String msg) {
                        // Messages from the request are shown as toasts on the paying activity,
                        // which is why the activity parameter is final.
                        ToastUtil.showToast(activity, msg);
                    }
                });
    }
}
