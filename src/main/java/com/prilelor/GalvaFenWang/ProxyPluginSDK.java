/*
 * Connects the framework's JyslSDK layer to GalvaFenGameSDK and turns the channel SDK's callbacks
 * into numbered results on the JyslSDK result callback: 1 for init success, 2 for init failure, 4
 * for login failure, 7 for logout, 9 for pay success and 11 for pay failure or cancel. IninSDK
 * must run first: it registers one callback object that drives login, pay, logout and exit. The
 * channel login token then goes to the server in loginVerifyToken, and PrileLorConfig and the uid
 * fields are filled from the reply. localpay asks the server for an order before SdkPay opens the
 * channel payment. The LoginStatuc flag and the Game_Type setting decide when login() starts a new
 * login.
 */
package com.prilelor.GalvaFenWang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.obnetia.framework.DcInit;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.funHttp.httputil.BaseJsonResponse;
import com.obnetia.framework.funHttp.httputil.DcHttp;
import com.obnetia.framework.funHttp.httputil.HttpContract;
import com.obnetia.framework.httpcontroller.EventController;
import com.obnetia.framework.httpcontroller.PartnerController;
import com.obnetia.framework.plugin.DcPublicPlugin;
import com.obnetia.framework.util.DcDeviceUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.MessageService;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.StringUtil;
import com.obnetia.framework.util.ToastUtil;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.GalvaFenWang.plugin.ProxyPayPlugin;
import com.galvafen.sdk.IGalvaFenSDKCallBack;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.CallbackDispatcher;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.model.PayParams;

import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the framework (JyslSDK, PrileLorConfig) to GalvaFenGameSDK. It is a single shared instance
 * holding the channel login state: mUid, mAccount and mopenid are filled only after the server
 * accepts the channel token.
 */
public class ProxyPluginSDK {
    /**
     * Created on the first getInstance call and never cleared in this class, so every caller
     * shares the same login fields.
     */
    private static ProxyPluginSDK instance;
    private String TAG = "GalvaFenWang";
    private String Da_appId = "";
    private String Da_appKey = "";
    /**
     * Holds the server reply's "openid" and is empty until then. optString also leaves it empty
     * when the key is missing. localpay passes it to the order request.
     */
    private String mopenid = "";
    /**
     * Set by onCreate and IninSDK. The lifecycle forwarders below do nothing while it is null, and
     * onExitResult finishes this activity.
     */
    private Activity mActivity;
    /**
     * Set to true only on the account-switch path in onLoginResult. While it is true, login() does
     * nothing.
     */
    private boolean LoginStatuc = false;

    /**
     * Null until a token check succeeds. Before that, logout reports carry a null uid, and
     * localpay sends the text "null" because String.valueOf turns a null reference into that
     * string.
     */
    private String mUid;

    /**
     * Always holds the same user_id value as mUid, because both are copied from that one server
     * field.
     */
    private String mAccount;

    private ProxyPluginSDK() {

    }

    public static ProxyPluginSDK getInstance() {
        if (null == instance) {
            instance = new ProxyPluginSDK();
        }
        return instance;
    }

    /**
     * Posts the channel token and client info to the login-check endpoint. Because the params are
     * a TreeMap, the keys go out sorted: clientInfo first, then token. A success updates the login
     * state, and a failure may start a new login.
     */
    private void loginVerifyToken(SortedMap<String, String> params) {

        DcHttp.url(HttpContract.SDK_AUTHLOGIN)
                .param(params)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(final JSONObject data) {
                        DcLogUtil.d("loginVerifyToken", "onSuccess data: " + data);
                        // The state update is posted to the activity's UI thread, whatever thread
                        // the HTTP response arrives on, including after the delayed Timer call
                        // used for account switches.
                        JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Hands the raw reply to the framework before any field below
                                    // is read, so it runs even if a later getString throws.
                                    DcPublicPlugin.getInstance().loginSuccessData(data);

                                    // getString throws when a key is missing, and the catch below
                                    // stops the block at that point. For example, if "token" is
                                    // absent, sUid, sAccount and sNewUid are set, but sToken, the
                                    // two instance fields and the logged-in flag are not.
                                    PrileLorConfig.sUid = data.getString("user_id");
                                    PrileLorConfig.sAccount = data.getString("user_id");
                                    PrileLorConfig.sNewUid = data.getString("user_id");
                                    PrileLorConfig.sToken = data.getString("token");
                                    PrileLorConfig.sUserName = data.optString("username");
                                    mopenid = data.optString("openid");
                                    mUid = PrileLorConfig.sUid;
                                    mAccount = PrileLorConfig.sAccount;
                                    // Marked logged in only after all required fields were read,
                                    // so a partial reply never reaches this line.
                                    PrileLorConfig.getInstance().setIsLogin(true);
                                    MessageService.getConnet(JyslSDK.getInstance().getActivity());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(JSONArray data) {
                    }

                    @Override
                    public void onFail(JSONObject data) {
                        // The message stays empty when the reply is null or has no "msg" key, and
                        // the failure is still logged.
                        String msg = "";
                        if (null != data) {
                            if (data.has("msg")) {
                                msg = data.optString("msg");
                            }
                        }
                        DcLogUtil.e("loginVerifyToken", "onFaile msg: " + msg);
                        // Cleared so that the login() below, and any later login(), is not blocked
                        // by an earlier account switch.
                        LoginStatuc = false;
                        // For h5 games, a rejected token leads straight to a new channel login,
                        // which login() starts 1100 ms later.
                        if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
                            login();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }


                    // Server messages are shown to the user as a toast on the JyslSDK activity.
                    @Override
                    public void onMessage(String msg) {
                        ToastUtil.showToast(JyslSDK.getInstance().getActivity(), msg);
                    }
                });
    }


    public void applicationOnCreate(Context application) {

    }

    /**
     * First asks the server for an order, sending the verified uid and openid. When the order
     * arrives, its id and extension are copied into param, and payType then decides whether the
     * channel pay screen opens.
     */
    public void localpay(final DcPayParam param) {
        ProxyPayPlugin.payOrderId(JyslSDK.getInstance().getActivity(), String.valueOf(mUid), mopenid, param, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                String orderId = "";
                JSONObject extension = null;
                JSONObject payData = null;
                try {
                    // If pay_data or one of its keys is missing, orderId stays "" and the
                    // extension becomes "{}", and the payment still goes ahead with those values.
                    if (data.has("pay_data")) {
                        payData = data.optJSONObject("pay_data");
                    }

                    if (payData != null) {
                        if (payData.has("orderNo")) {
                            orderId = payData.getString("orderNo");
                        }
                        if (payData.has("extension")) {
                            extension = payData.optJSONObject("extension");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The order id and extension are written into param before payType is checked, so
                // the caller's param holds them on every path.
                param.setOrderID(orderId);
                if (extension == null) {
                    param.setExtension("{}");
                } else {
                    param.setExtension(extension.toString());
                }
                // 支付类型 2 和 3 不走渠道支付
                int payType = data.optInt("payType", 1);
                DcLogUtil.d(TAG, "payType = " + payType);
                // Example: a reply with no payType reads as 1 and reaches SdkPay. payType 2 or 3
                // leaves through the break, and no channel payment is started.
                switch (payType) {
                    case 2:
                    case 3:
                        break;
                    default:
                        SdkPay(param);
                        break;
                }
            }

            @Override
            public void onFaile(String message) {
            }
        });
    }

    /**
     * Only records the activity. The lifecycle forwarders need this field to be non-null before
     * they pass calls on.
     */
    public void onCreate(Bundle savedInstanceState) {
        mActivity = JyslSDK.getInstance().getActivity();
    }

    /**
     * Returns true so the back press is consumed. The app closes only if the channel SDK later
     * reports exit code 1 to onExitResult.
     */
    public boolean onBackPressed() {
        GalvaFenGameSDK.getInstance().exit();
        return true;
    }

    public void openIdCheck() {
    }

    /**
     * 实名认证方式选择
     */
    public void selectUserAuth(Context context) {
        // The button order does not follow the type numbers: the positive button sends type 1, the
        // neutral button type 3 and the negative button type 2.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示")
                .setMessage("请选择认证方式")
                .setPositiveButton("手机号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        userAuth(1);
                    }
                })
                .setNeutralButton("身份证+手机号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        userAuth(3);
                    }
                })
                .setNegativeButton("身份证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        userAuth(2);
                    }
                })
                .show();
    }

    /**
     * 实名认证
     *
     * @param authType authType为认证类型:
     *                 1 手机号验证
     *                 2 身份证验证
     *                 3 身份证+手机号验证
     */
    public void userAuth(int authType) {
        // The bind result is received but not acted on, since the switch has only an empty
        // default.
        GalvaFenGameSDK.getInstance().userAuth(authType, new AuthUser.IAuthBindListener() {

            @Override
            public void onBind(int result) {
                switch (result) {
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 查询是否实名认证
     */
    public void autoIdCard() {
        // The query result and its data string are received and ignored, and nothing is reported
        // to the framework.
        GalvaFenGameSDK.getInstance().queryAuthID(new AuthUser.IAuthQueryListener() {
            @Override
            public void onQuery(int result, String data) {
                switch (result) {
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reads the channel app id and key from PlatformConfig, with "" as the default, and builds the
     * config with debug on, the floating icon on and orientation 2. It then starts the channel SDK
     * and registers the one callback that handles every later login, pay, logout and exit event.
     */
    public void IninSDK() {
        mActivity = JyslSDK.getInstance().getActivity();

        String Mf_appId = PlatformConfig.getInstance().getData("XY_appId", "");
        String Mf_appKey = PlatformConfig.getInstance().getData("XY_appKey", "");
        GalvaFenGameConfig config = new GalvaFenGameConfig();
        config.setDebugState(true);
        config.setShowFloat(true);// 是否显示浮标
        config.setOrientation(2);
        config.setAppId(Mf_appId);
        config.setAppKey(Mf_appKey);
        GalvaFenGameSDK.getInstance().init(mActivity, config, new IGalvaFenSDKCallBack() {
            @Override
            public void onInitResult(int code, String msg) {
                // Only code 1 counts as success. The framework init then starts through DcInit,
                // and init success is reported by initChannelSDK rather than here.
                if (code == 1) {
                    //初始化成功
                    DcLogUtil.d("channel init scuuess ");
                    DcInit.getInstance().beginInit();
                } else {
                    // Any other code sends a "fail" event, marks the SDK as not initialised and
                    // reports result 2 with the game, partner and channel ids and the package.
                    DcLogUtil.d(TAG, "init fail: " + msg);
                    //初始化失败
                    EventController.sendEvent("channelSDK_init_reslut", "event", DcDeviceUtil.getGUIDDeviceId(), "fail");
                    PrileLorConfig.getInstance().setIsInit(false);
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("game_id", PrileLorConfig.JYSL_GAMEID);
                        jsonObj.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                        jsonObj.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                        jsonObj.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
                        JyslSDK.getInstance().getResultCallback().onResult(2, jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoginResult(int code, String uid, String name, String token, boolean more) {
                // Only code 1 is a successful channel login. The token must still pass
                // loginVerifyToken before the user counts as logged in.
                if (code == 1) {
                    //登录成功
                    final SortedMap<String, String> params = new TreeMap<>();
                    params.put("clientInfo", GalvaFenGameSDK.getInstance().getClientInfo());
                    params.put("token", token);

                    // more marks an account switch. The previous account is reported logged out
                    // first (code 7, with the old mUid and mAccount). Only after a 1000 ms delay
                    // is the new token verified, on the Timer's own thread, which then ends.
                    if (more) {
                        // While this is true, login() does nothing until logout, a failed login or
                        // a failed token check clears it.
                        LoginStatuc = true;
                        DcLogUtil.d("切换账号成功");
                        PrileLorConfig.getInstance().setIsLogin(false);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("uid", mUid);
                            jsonObj.put("account", mAccount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JyslSDK.getInstance().getResultCallback().onResult(7, jsonObj);
                        final Timer timer = new Timer(); // 实例化Timer类
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Cancelling inside the task ends the Timer thread once this run
                                // finishes, so each account switch leaves no background thread
                                // behind.
                                timer.cancel();
                                loginVerifyToken(params);
                            }
                        }, 1000);
                    } else {
                        // A first login verifies the token right away on the callback's thread,
                        // with no logout report beforehand.
                        loginVerifyToken(params);
                    }
                } else {
                    // A failed login clears the switch flag, reports 4 and then 7 with the last
                    // known uid and account, and for h5 games starts a new login.
                    LoginStatuc = false;
                    DcLogUtil.e(TAG, "登录回调---登录失败！！！msg is：");
                    JyslSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                    PrileLorConfig.getInstance().setIsLogin(false);
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("uid", mUid);
                        jsonObj.put("account", mAccount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JyslSDK.getInstance().getResultCallback().onResult(7, jsonObj);
                    if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
                        login();
                    }
                }
            }

            @Override
            public void onPayResult(int code, String msg) {
                // Both failure and cancel are reported as 11 and differ only in the msg text. A
                // code outside these three cases reports nothing.
                switch (code) {
                    case CallbackDispatcher.PAY_SUCCESS:
                        //支付成功
                        JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));
                        break;
                    case CallbackDispatcher.PAY_FAIL:
                        //支付失败
                        JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
                        break;
                    case CallbackDispatcher.PAY_CANCEL:
                        //取消支付
                        JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付取消'}"));
                        break;
                }
            }

            @Override
            public void onUserAuthResult(int realType) {
            }

            @Override
            public void onLogoutResult(int code, String msg) {
                // Only code 1 is handled. LoginStatuc is not changed here, so after an account
                // switch the login() call below returns without acting.
                if (code == 1) {
                    //注销成功
                    DcLogUtil.d(TAG, "注销回调---注销成功！！！");
                    PrileLorConfig.getInstance().setIsLogin(false);
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("uid", mUid);
                        jsonObj.put("account", mAccount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JyslSDK.getInstance().getResultCallback().onResult(7, jsonObj);
                    if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
                        login();
                    }
                }
            }

            @Override
            public void onExitResult(int code) {
                // The activity is finished and the process is then ended with System.exit(0), so
                // nothing after this callback runs.
                if (code == 1) {
                    //退出
                    mActivity.finish();
                    GalvaFenGameSDK.getInstance().killProcess();
                    System.exit(0);
                }
            }

            @Override
            public void onServerListResult(int code, String data, String msg) {

            }

        });
    }

    /**
     * Reports init success with the same id payload as the failure path, but with result 1. It
     * also sends a "success" event and sets the init flag to true.
     */
    public void initChannelSDK() {
        DcLogUtil.d(TAG, "init success");
        EventController.sendEvent("channelSDK_init_reslut", "event", DcDeviceUtil.getGUIDDeviceId(), "success");
        PrileLorConfig.getInstance().setIsInit(true);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("game_id", PrileLorConfig.JYSL_GAMEID);
            jsonObj.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
            jsonObj.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
            jsonObj.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
            JyslSDK.getInstance().getResultCallback().onResult(1, jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a channel login after 1100 ms, unless an account switch has set LoginStatuc. new
     * Handler() binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread.
     */
    public void login() {
        DcLogUtil.d(TAG, "login up");
        if (!LoginStatuc) {
            LoginStatuc = false;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    GalvaFenGameSDK.getInstance().login();
                }
            }, 1100);
        }
    }

    /**
     * The logout is reported first as result 7 with a null payload. Then the login flags are
     * cleared and the channel SDK is told to log out, and for h5 games a new login starts.
     */
    public void logout() {
        DcLogUtil.e(TAG, "logout start");
        JyslSDK.getInstance().getResultCallback().onResult(7, null);
        String gameType = PlatformConfig.getInstance().getData("Game_Type", "h5");
        PrileLorConfig.getInstance().setIsLogin(false);
        LoginStatuc = false;
        GalvaFenGameSDK.getInstance().logout();
        if (gameType.equals("h5")) {
            login();
        }
    }

    /**
     * Sends role data of type 1 to the channel SDK when a role enters the game. It does nothing if
     * the framework has not stored onEnterRoleInfo.
     */
    public void enterGame() {
        DcLogUtil.d(TAG, "进入游戏日志上报");
        if (PrileLorConfig.onEnterRoleInfo != null) {
            UserExtraData extraData = new UserExtraData();
            extraData.setDataType(1);
            extraData.setServerID(PrileLorConfig.onEnterRoleInfo.getServerId());
            extraData.setServerName(PrileLorConfig.onEnterRoleInfo.getServerName());
            extraData.setRoleID(PrileLorConfig.onEnterRoleInfo.getRoleId());
            extraData.setRoleName(PrileLorConfig.onEnterRoleInfo.getRoleName());
            extraData.setRoleLevel(PrileLorConfig.onEnterRoleInfo.getRoleLevel() + "");
            // The level is turned into text by appending "". The event time is in seconds, so for
            // example 1700000000123 ms becomes 1700000000, and money, vip and power are always
            // sent as "0".
            extraData.setRoleCTime(Long.valueOf(PrileLorConfig.onEnterRoleInfo.getRoleCreateTime()));
            extraData.setRoleLevelIMTime(System.currentTimeMillis() / 1000);
            extraData.setMoneyNum("0");
            extraData.setVip("0");
            extraData.setPower("0");
            GalvaFenGameSDK.getInstance().submitExtraData(extraData);
        }
    }

    /**
     * Sends the same role data with type 3 from onLevelUpRoleInfo, and does nothing if that field
     * is null.
     */
    public void roleUpLevel() {
        DcLogUtil.d(TAG, "角色升级日志上报");
        if (PrileLorConfig.onLevelUpRoleInfo != null) {
            UserExtraData extraData = new UserExtraData();
            extraData.setDataType(3);
            extraData.setServerID(PrileLorConfig.onLevelUpRoleInfo.getServerId());
            extraData.setServerName(PrileLorConfig.onLevelUpRoleInfo.getServerName());
            extraData.setRoleID(PrileLorConfig.onLevelUpRoleInfo.getRoleId());
            extraData.setRoleName(PrileLorConfig.onLevelUpRoleInfo.getRoleName());
            extraData.setRoleLevel(PrileLorConfig.onLevelUpRoleInfo.getRoleLevel() + "");
            extraData.setRoleCTime(Long.valueOf(PrileLorConfig.onLevelUpRoleInfo.getRoleCreateTime()));
            extraData.setRoleLevelIMTime(System.currentTimeMillis() / 1000);
            extraData.setMoneyNum("0");
            extraData.setVip("0");
            extraData.setPower("0");
            GalvaFenGameSDK.getInstance().submitExtraData(extraData);
        }
    }

    /**
     * Sends the same role data with type 2 from onCreateRoleInfo, and does nothing if that field
     * is null.
     */
    public void createRole() {
        DcLogUtil.d(TAG, "创建角色日志上报");
        if (PrileLorConfig.onCreateRoleInfo != null) {

            UserExtraData extraData = new UserExtraData();
            extraData.setDataType(2);
            extraData.setServerID(PrileLorConfig.onCreateRoleInfo.getServerId());
            extraData.setServerName(PrileLorConfig.onCreateRoleInfo.getServerName());
            extraData.setRoleID(PrileLorConfig.onCreateRoleInfo.getRoleId());
            extraData.setRoleName(PrileLorConfig.onCreateRoleInfo.getRoleName());
            extraData.setRoleLevel(PrileLorConfig.onCreateRoleInfo.getRoleLevel() + "");
            extraData.setRoleCTime(Long.valueOf(PrileLorConfig.onCreateRoleInfo.getRoleCreateTime()));
            extraData.setRoleLevelIMTime(System.currentTimeMillis() / 1000);
            extraData.setMoneyNum("0");
            extraData.setVip("0");
            extraData.setPower("0");
            GalvaFenGameSDK.getInstance().submitExtraData(extraData);
        }
    }

    /**
     * Turns the framework's pay request into channel PayParams for a fixed purchase of one item at
     * ratio 10, carrying over the server order id and extension that localpay set.
     */
    public void SdkPay(DcPayParam params) {
        PayParams payParams = new PayParams();
        payParams.setFixedPay(true);
        // Integer.parseInt throws NumberFormatException if the product id is not a plain integer,
        // and then no payment starts.
        payParams.setProductId(Integer.parseInt(params.getProductId()));//商品ID
        payParams.setProductName(params.getProductName());//商品名称
        payParams.setProductDesc(params.getProductDesc());//商品描述
        payParams.setRatio(10);
        payParams.setCoinName("元宝");//货币名字
        // The (int) cast truncates instead of rounding. A price of 6.0 becomes 600, but 0.29 * 100
        // evaluates to 28.999999999999996 and is sent as 28.
        payParams.setPrice((int) (params.getPrice() * 100));//单位分
        payParams.setBuyNum(1);
        payParams.setRoleID(params.getRoleId());//角色ID
        payParams.setRoleName(params.getRoleName());//角色名
        payParams.setRoleLevel(params.getRoleLevel() + "");
        payParams.setServerID(params.getServerId());
        payParams.setServerName(params.getServerName());
        payParams.setOrderID(params.getOrderID());
        payParams.setExtension(params.getExtension());
        GalvaFenGameSDK.getInstance().pay(payParams);

    }

    /**
     * This and the other lifecycle forwarders below pass calls on only once onCreate or IninSDK
     * has set mActivity.
     */
    public void onStart() {
        if (mActivity != null)
            GalvaFenGameSDK.getInstance().onStart();
    }

    public void onStop() {
        if (mActivity != null)
            GalvaFenGameSDK.getInstance().onStop();
    }

    public void onPause() {

        if (mActivity != null)
            GalvaFenGameSDK.getInstance().onPause();
    }

    public void onDestroy() {
        if (mActivity != null)
            GalvaFenGameSDK.getInstance().onDestroy();
    }

    public void onResume() {
        if (mActivity != null)
            GalvaFenGameSDK.getInstance().onResume();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Only logs the call, and the permission results are not passed to the channel SDK.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DcLogUtil.d(TAG, "onRequestPermissionsResult");
    }

    public void onRestart() {
        if (mActivity != null)
            GalvaFenGameSDK.getInstance().onRestart();
    }

    /**
     * Unlike the lifecycle forwarders above, this and onActivityResult pass calls on without
     * checking mActivity.
     */
    public void onNewIntent(Intent intent) {
        GalvaFenGameSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GalvaFenGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


}
