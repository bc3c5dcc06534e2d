/*
 * Holds one process-wide dispatcher whose callback the SDK sets, then maps each code passed to
 * onResult onto one method of IGalvaFenSDKCallBack. Init and login results become 1 or 0, while
 * pay and real-name codes pass the raw code through, so the game must compare against these
 * constants. Results that arrive before setCallBack, and unknown codes, are only logged and
 * dropped.
 */
package com.galvafen.sdk.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.IGalvaFenSDKCallBack;
import com.galvafen.sdk.common.utils.LogUtils;

/**
 * Turns a result code into the matching call on the game's callback. The result codes live here.
 * Login codes carry the user as JSON ({"uid","name","token"}) in msg.
 */
public class CallbackDispatcher {
    public static final int INIT_SUCCESS = 100001;
    public static final int INIT_FAIL = 100002;
    public static final int LOGIN_SUCCESS = 100003;
    public static final int LOGIN_FAIL = 100004;
    public static final int SWITCH_LOGIN_SUCCESS = 100005;
    public static final int LOGOUT_SUCCESS = 100006;
    public static final int EXIT_SUCCESS = 100008;
    public static final int PAY_SUCCESS = 100009;
    /**
     * The pay and real-name codes have seven digits, unlike the six-digit codes above, and the
     * game receives these exact values.
     */
    public static final int PAY_FAIL = 1000010;
    public static final int PAY_CANCEL = 1000012;
    public static final int USER_ADULT = 1000054;
    public static final int USER_MINOR = 1000055;
    public static final int USER_NOT_VERIFIED = 1000056;

    private static final CallbackDispatcher instance = new CallbackDispatcher();
    private IGalvaFenSDKCallBack callBack;

    public static CallbackDispatcher getInstance() {
        return instance;
    }

    /**
     * Returns this so the call can be chained; passing null makes every later result be logged and
     * dropped.
     */
    public CallbackDispatcher setCallBack(IGalvaFenSDKCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void onResult(int code, String msg) {
        if (callBack == null) {
            LogUtils.e("No IGalvaFenSDKCallBack for result " + code);
            return;
        }
        // Example: LOGIN_SUCCESS with msg {"uid":"7","name":"a","token":"t"} becomes
        // onLoginResult(1, "7", "a", "t", false), and SWITCH_LOGIN_SUCCESS with the same msg gives
        // the same call with more = true.
        switch (code) {
            case INIT_SUCCESS:
                callBack.onInitResult(1, msg);
                break;
            case INIT_FAIL:
                callBack.onInitResult(0, msg);
                break;
            case LOGIN_SUCCESS:
            case SWITCH_LOGIN_SUCCESS:
                // msg must be JSON object text; a key missing from it reaches the callback as a
                // null argument.
                JSONObject user = JSON.parseObject(msg);
                callBack.onLoginResult(1, user.getString("uid"), user.getString("name"), user.getString("token"), code == SWITCH_LOGIN_SUCCESS);
                break;
            case LOGIN_FAIL:
                callBack.onLoginResult(0, null, null, null, false);
                break;
            case LOGOUT_SUCCESS:
                callBack.onLogoutResult(1, msg);
                break;
            case EXIT_SUCCESS:
                callBack.onExitResult(1);
                break;
            // The code itself is passed on, so a cancel arrives as onPayResult(1000012, msg), not
            // as 0 or 1.
            case PAY_SUCCESS:
            case PAY_FAIL:
            case PAY_CANCEL:
                callBack.onPayResult(code, msg);
                break;
            case USER_ADULT:
            case USER_MINOR:
            case USER_NOT_VERIFIED:
                callBack.onUserAuthResult(code);
                break;
            default:
                LogUtils.e("Unknown result code " + code + ": " + msg);
        }
    }
}
