/*
 * Pays through a web page in three steps. First, pay posts the order with the user's uid and token
 * plus every PayParams field. Next, the order number from the reply is kept in pendingOrderNo
 * while the pay URL opens outside the app. Last, the resume listener registered in the constructor
 * queries that order once when the game's activity returns. pendingOrderNo is the only state these
 * steps share, so a second pay before that resume replaces it, and only the latest order is
 * queried.
 */
package com.galvafen.sdk.model;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.ActivityCallbackAdapter;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.IActivityCallback;
import com.galvafen.sdk.common.CallbackDispatcher;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.MapUtils;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.utils.RatioCalc;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BLRequestParam;

/**
 * Pays through the cashier web page: the order is made on the SDK's server, the page opens in the
 * browser, and when the game's activity comes back the order's state gives the pay result.
 */
public class PayManager {

    private static PayManager mPayManager = null;
    // 已打开收银台、尚未查询结果的订单号
    private String pendingOrderNo;

    /**
     * The first call registers the resume listener with CoreInnerSDK.
     */
    public static PayManager getInstance() {
        if (mPayManager == null) {
            mPayManager = new PayManager();
        }
        return mPayManager;
    }

    private PayManager() {
        CoreInnerSDK.getInstance().addListener(IActivityCallback.class, new ActivityCallbackAdapter() {
            @Override
            public void onResume() {
                super.onResume();
                // A resume with no open order does nothing. The number is cleared after the query
                // starts, so each order is queried once.
                if (pendingOrderNo != null) {
                    queryOrder(pendingOrderNo);
                    pendingOrderNo = null;
                }
            }
        });
    }

    /**
     * An extension that is not JSON throws RatioCalc's IllegalArgumentException to the game
     * before any order is made.
     */
    public void pay(PayParams params) {
        // Without a login the game gets PAY_FAIL straight away, and no order is made.
        if (CoreInnerSDK.getInstance().getSdkUserId() == null) {
            GalvaFenToast.showToastShort(CoreInnerSDK.getInstance().getContext(), "请先登录");
            CoreInnerSDK.getInstance().onResult(CallbackDispatcher.PAY_FAIL, "请先登录");
            return;
        }
        // Tag 4000 is stored before the order request, whether or not the order succeeds.
        GameDataSDK.getInstance().addTag(4000);
        // Computed here so the callback can use it as a final local.
        final boolean needSwitch = RatioCalc.getInstance().needSwitch(params.getExtension());

        BLRequestParam request = AccountManager.getInstance().userRequest();
        request.putAll(MapUtils.obj2map(params));
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.PAY_ORDER, request, new SDKCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject order = (JSONObject) data;
                // pm 为 1 时改用扩展参数中的网页支付地址
                String payUrl = needSwitch ? RatioCalc.getInstance().getWebPayUrl() : order.getString("payUrl");
                // Saved before the browser opens, so the resume that follows the player's return
                // finds it.
                pendingOrderNo = order.getString("orderNo");
                LogUtils.i("pay order " + pendingOrderNo + ": " + payUrl);
                // ACTION_VIEW lets the system pick a browser or another app that handles the URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
                CoreInnerSDK.getInstance().getContext().startActivity(intent);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
                GalvaFenToast.showToastShort(CoreInnerSDK.getInstance().getContext(), errMsg);
                CoreInnerSDK.getInstance().onResult(CallbackDispatcher.PAY_FAIL, errMsg);
            }
        });
    }

    /**
     * Only the order number is sent, not the user's uid or token.
     */
    private void queryOrder(String orderNo) {
        BLRequestParam request = new BLRequestParam();
        request.put("orderNo", orderNo);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.PAY_QUERY, request, new SDKCallback() {
            @Override
            public void onSuccess(Object data) {
                // Status 1 is success and records tag 4050. Any other status counts as a cancel,
                // including a missing one, which reads as 0.
                if (((JSONObject) data).getIntValue("status") == 1) {
                    GameDataSDK.getInstance().addTag(4050);
                    CoreInnerSDK.getInstance().onResult(CallbackDispatcher.PAY_SUCCESS, "支付成功");
                } else {
                    CoreInnerSDK.getInstance().onResult(CallbackDispatcher.PAY_CANCEL, "支付取消");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
                CoreInnerSDK.getInstance().onResult(CallbackDispatcher.PAY_FAIL, errMsg);
            }
        });
    }
}
