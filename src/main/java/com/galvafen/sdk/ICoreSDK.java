package com.galvafen.sdk;

import android.app.Activity;
import android.content.Intent;

import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.bean.UserType;

/**
 * Public SDK API. GalvaFenGameSDK hands out a proxy of this interface over CoreInnerSDK, so only
 * methods declared here reach callers.
 */
public interface ICoreSDK {
    /**
     * 初始化sdk
     *
     * @param mainActivity 游戏的mainActivity
     * @param listener     接口回调
     */
    void init(Activity mainActivity, IGalvaFenSDKCallBack listener);

    /**
     * 弃用{@link #init(Activity, IGalvaFenSDKCallBack)}
     *
     * @param mainActivity 游戏的mainActivity
     * @param config       游戏配置信息
     * @param listener     接口回调
     * @see #init(Activity, IGalvaFenSDKCallBack)
     * @see GalvaFenGameConfig
     */
    @Deprecated
    void init(Activity mainActivity, GalvaFenGameConfig config, IGalvaFenSDKCallBack listener);

    /**
     * 登录接口
     */
    void login();

    /**
     * 静默登录接口
     */
    void silenceLogin();

    /**
     * 支付
     */
    void pay(PayParams params);

    /**
     * 退出游戏
     */
    void exit();

    /**
     * 杀死主进程
     */
    void killProcess();

    /**
     * 是否有切换账号
     */
    boolean hasSwitchLogin();

    /**
     * 是否有退出操作
     */
    boolean hasLogout();

    /**
     * 登出游戏账号
     */
    void logout();

    /**
     * 获取当前渠道号
     */
    int getCurrChannel();

    /**
     * 获取当前分包标示号
     */
    int getCurrFlag();

    /**
     * 获取当前登录用户的sdkuserId
     */
    String getSdkUserId();

    /**
     * Null when no user is logged in.
     */
    String getOpenId();

    /**
     * Null when no user is logged in.
     */
    String getSdkUserExt();

    @Deprecated
    String getAppId();

    @Deprecated
    String getAppKey();

    @Deprecated
    GalvaFenSDKParams getSdkParams();

    /**
     * 获取请求服务器所用的通用信息
     */
    String getClientInfo();

    /**
     * Returns the master id as a decimal string.
     */
    String getMasterID();

    /**
     * 提交游戏扩展信息
     *
     * @param extraData 游戏扩展信息对象
     */
    void submitExtraData(UserExtraData extraData);

    /**
     * 请求可用服务器列表
     */
    void requestAvailableServer();

    /**
     * 查看账号中心
     */
    void showAccountCenter();

    /**
     * 是否有账号中心
     */
    boolean hasAccountCenter();

    /**
     * 实名认证
     *
     * @param authType 实名认证类型
     */
    void userAuth(int authType, AuthUser.IAuthBindListener listener);

    /**
     * 查询用户类型
     *
     * @return 未登录、注册用户或游客用户
     */
    UserType queryUserType();

    /**
     * 查询手机认证信息
     */
    void queryAuthPhone(AuthUser.IAuthQueryListener authListener);

    /**
     * 查询身份认证信息
     */
    void queryAuthID(AuthUser.IAuthQueryListener authListener);

    /**
     * 获取用户是否成年
     */
    void getUserAuth();

    void showFloatMenu();

    void hideFloatMenu();

    /**
     * activity life
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The host activity must forward its lifecycle calls here so that registered activity
     * callbacks receive them.
     */
    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStart();

    void onStop();

    void onDestroy();

    void onRestart();
}
