/*
 * Implements ICoreSDK as a lazily created singleton that sits behind the public proxy. init must
 * run before most other calls. It stores the game's callback and the main activity, then starts an
 * AlphaManager project of setup tasks. Account, payment and auth calls are mostly forwarded to the
 * AccountManager and PayManager singletons, while numbered tags are recorded with GameDataSDK
 * along the way. Activity lifecycle calls fan out to the registered IActivityCallback listeners
 * and, for some of them, to GameDataSDK.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.CallbackDispatcher;
import com.galvafen.sdk.common.IBaseListener;
import com.galvafen.sdk.common.ServerListManager;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.encryption.Base64;
import com.galvafen.sdk.common.manager.ActivityStack;
import com.galvafen.sdk.common.task.AlphaManager;
import com.galvafen.sdk.common.task.Project;
import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.component.ConfigManager;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.model.AccountManager;
import com.galvafen.sdk.model.PayManager;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.bean.UserType;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;
import com.galvafen.sdk.widget.SDKSettingManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton behind the public proxy in GalvaFenGameSDK. It holds the logged-in user, the game's
 * callback, a weak reference to the main activity and one listener list per listener type.
 */
public class CoreInnerSDK implements ICoreSDK {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance; the first call creates it and later calls return the same object.
     */
    private static volatile CoreInnerSDK mCoreSDK = null;
    /**
     * Null until setUserInfo stores a model; while it is null the getters below return null or
     * false, and queryUserType returns UN_LOGIN.
     */
    private GalvaFenUserModel mGalvaFenUser;
    /**
     * Set only by init; onServerResult and requestAvailableServer call it directly, so init must
     * have run before either is used or they throw NullPointerException.
     */
    private IGalvaFenSDKCallBack xySDKListener;
    /**
     * Weak, so the SDK does not keep the activity alive; getContext ends the process once the
     * reference has been cleared.
     */
    private WeakReference<Activity> weakActivity;
    private Application mApplication;

    /**
     * Each key is a listener interface and its value is the ArrayList of listeners of that type,
     * created on first use by getOrCreateListeners.
     */
    private Map<Class<? extends IBaseListener>, Collection<? extends IBaseListener>> listeners = new HashMap<>();

    public static CoreInnerSDK getInstance() {
        if (mCoreSDK == null) {
            synchronized (CoreInnerSDK.class) {
                if (mCoreSDK == null) {
                    mCoreSDK = new CoreInnerSDK();
                }
            }
        }
        return mCoreSDK;
    }

    /**
     * Synchronized, so two threads asking for the same type at once share one list instead of each
     * putting its own. The unchecked cast holds because the private map is filled only through
     * these typed methods with the matching class. Returns the live, mutable list.
     */
    public synchronized <T extends IBaseListener> Collection<T> getOrCreateListeners(Class<T> listenerClazz) {
        Collection<T> listenerList = (Collection<T>) listeners.get(listenerClazz);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
            listeners.put(listenerClazz, listenerList);
        }
        return listenerList;
    }

    private <T extends IBaseListener> Collection<T> getListeners(Class<T> listenerClazz) {
        Collection<T> listenerList = getOrCreateListeners(listenerClazz);
        // A read-only view backed by the same list, not a copy, so the callback loops below cannot
        // alter it through the view.
        return Collections.unmodifiableCollection(listenerList);
    }

    public <T extends IBaseListener> void addListener(Class<T> listenerClazz, T listener) {
        Collection<T> listenerList = getOrCreateListeners(listenerClazz);
        // An ArrayList keeps duplicates, so a listener added twice is called twice per event.
        listenerList.add(listener);
    }

    public <T extends IBaseListener> void removeListener(Class<T> listenerClazz, T listener) {
        Collection<T> listenerList = getOrCreateListeners(listenerClazz);
        // Removes one occurrence only; removing a listener that was never added changes nothing,
        // though it still creates the empty list for that type.
        listenerList.remove(listener);
    }

    public void setUserInfo(GalvaFenUserModel model) {
        // The model is stored before notifying, so a token listener that reads user ids back
        // already sees it. A null model reaches listeners as a null token; any other model arrives
        // as its JSON text.
        this.mGalvaFenUser = model;
        Collection<IGalvaFenTokenListener> tokenListeners = getListeners(IGalvaFenTokenListener.class);
        for (IGalvaFenTokenListener listener : tokenListeners) {
            listener.onTokenCallback(model == null ? null : JSON.toJSONString(model));
        }
    }

    public void addTokenListener(IGalvaFenTokenListener listener) {
        addListener(IGalvaFenTokenListener.class, listener);
    }

    public void onResult(int code, String msg) {
        LogUtils.i("GalvaFenSDK Action Result:code:" + code + ";msg:" + msg);
        // Each call hands the dispatcher the current xySDKListener before passing code and msg on,
        // so results go to the callback from the latest init.
        CallbackDispatcher.getInstance().setCallBack(xySDKListener).onResult(code, msg);
    }

    public void onServerResult(int code, String msg, String strRetJson) {
        LogUtils.i("GalvaFenSDK Action onServerResult:code:" + code + ";msg:" + msg + " , strRetJson:" + strRetJson);
        // Only code 1 also records tag 3050; every code, including 1, is then forwarded with its
        // JSON to the game's onServerListResult.
        if (code == 1)
            GameDataSDK.getInstance().addTag(3050, true);
        xySDKListener.onServerListResult(code, msg, strRetJson);
    }

    public void initAllConfigs(Context context) {
        ConfigManager.getInstance().init(context);
    }

    public boolean isLand() {
        // Reads the orientation through getContext, so it ends the process if no activity is held.
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 当前用户是否为白名单IP用户
     */
    public boolean isWhiteIP() {
        return mGalvaFenUser == null ? false : mGalvaFenUser.isWhiteIP();
    }

    /**
     * 是否当前用户为FCM白名单用户
     */
    public boolean isFcmWhiteList() {
        // Only the value 1 counts as whitelisted; any other value, or no user, gives false.
        return mGalvaFenUser != null ? mGalvaFenUser.getIsFcmWhiteList() == 1 : false;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    public Activity getContext() {
        // True before init has stored an activity, or after the activity was collected. Instead of
        // returning null, the process logs the call stack and exits with status 0, so callers
        // never check for null.
        if (weakActivity == null || weakActivity.get() == null) {
            LogUtils.e("The main actvity was destroyed!");
            LogUtils.e("xy log out :" + Log.getStackTraceString(new Throwable()));
            System.exit(0);
        }
        return weakActivity.get();
    }

    public Task InitComplete() {
        // Builds a new task object on every call, so separate callers never share a task instance.
        return new InitCompleteTask(this, "InitComplete", true);
    }

    public Task InitSDKPlugin() {
        return new SdkPluginInitTask(this, "InitSDKPlugin", true);
    }

    @Override
    public void init(Activity mainActivity, IGalvaFenSDKCallBack listener) {
        // Tag 1050 is recorded before the argument checks, so it is logged even when init throws.
        GameDataSDK.getInstance().addTag(1050, true);
        // The callback is checked before the activity, so when both are null the message names the
        // callback.
        if (listener == null) {
            throw new NullPointerException("The IGalvaFenSDKCallBack can not be null!");
        } else if (mainActivity == null) {
            throw new NullPointerException("The Activity can't be null!");
        }
        xySDKListener = listener;
        weakActivity = new WeakReference<>(mainActivity);
        GameDataSDK.getInstance().addTag(1051);
        GameDataSDK.getInstance().init(); //初始化游戏数据收集
        // First stage groups the remote-config task and the plugin-init task.
        Project initProject = new Project.Builder()
                .add(SDKSettingManager.getInstance().InitRemoteConfig())
                .add(InitSDKPlugin())
                .create();
        // The outer project holds the first stage. The upgrade check and InitComplete are each
        // added with after(initProject), declaring that they follow that stage.
        Project aProject = new Project.Builder()
                .add(initProject)
                .add(SDKSettingManager.getInstance().CheckUpgrade())
                .after(initProject)
                .add(InitComplete())
                .after(initProject)
                .create();

        AlphaManager.getInstance(mainActivity).addProject(aProject);
        AlphaManager.getInstance(mainActivity).start();
    }

    @Override
    public void init(Activity mainActivity, GalvaFenGameConfig config, IGalvaFenSDKCallBack listener) {
        // Stores the app id, key and show-float flag in DeviceUtils2 before the normal init; config
        // must not be null.
        DeviceUtils2.put("XY_APP_ID", config.getAppId());
        DeviceUtils2.put("XY_APP_KEY", config.getAppKey());
        // String.valueOf turns the flag into the text "true" or "false".
        DeviceUtils2.put("CACHE_KEY_SHOW_FLOAT", String.valueOf(config.isShowFloat()));
        init(mainActivity, listener);
    }

    @Override
    public void login() {
        LogUtils.i("login");
        // login and silenceLogin record the same tag 2000 before delegating to AccountManager.
        GameDataSDK.getInstance().addTag(2000, true);
        AccountManager.getInstance().login();
    }

    @Override
    public void silenceLogin() {
        LogUtils.i("silenceLogin");
        GameDataSDK.getInstance().addTag(2000, true);
        AccountManager.getInstance().silenceLogin();
    }

    @Override
    public void pay(PayParams params) {
        LogUtils.i("pay");
        PayManager.getInstance().pay(params);
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit() {
        LogUtils.i("exit");
        AccountManager.getInstance().exit();
    }

    @Override
    public void killProcess() {
        // Delegates entirely to ActivityStack; no state held by this class is reset.
        ActivityStack.Exit();
    }

    @Override
    public boolean hasLogout() {
        return AccountManager.getInstance().hasLogout();
    }

    @Override
    public void logout() {
        LogUtils.i("logout");
        AccountManager.getInstance().logout();
    }

    @Override
    public GalvaFenSDKParams getSdkParams() {
        return new GalvaFenSDKParams(DeviceUtils2.getSdkParams());
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        // The same object goes first to AccountManager and then to GameDataSDK as a game-data
        // event.
        AccountManager.getInstance().submitExtraData(extraData);
        GameDataSDK.getInstance().addGameDataEvent(extraData);
    }

    @Override
    public void requestAvailableServer() {
        LogUtils.i("requestAvailableServer");
        // With no logged-in user, the game's callback gets code 1000025 and an empty JSON string
        // straight away, and no fetch starts. Otherwise tag 3000 is recorded before fetching.
        if (getSdkUserId() == null) {
            xySDKListener.onServerListResult(1000025, "请先登录", "");
        } else {
            GameDataSDK.getInstance().addTag(3000, true);
            ServerListManager.getInstance().fetchServers();
        }
    }

    @Override
    public int getCurrChannel() {
        return DeviceUtils2.CHANNEL_ID();
    }

    @Override
    public int getCurrFlag() {
        return DeviceUtils2.PACKAGE_ID();
    }

    @Override
    public String getSdkUserId() {
        return mGalvaFenUser == null ? null : mGalvaFenUser.getSdkUserID();
    }

    @Override
    public String getOpenId() {
        return mGalvaFenUser == null ? null : mGalvaFenUser.getOpenid();
    }

    @Override
    public String getSdkUserExt() {
        return mGalvaFenUser == null ? null : mGalvaFenUser.getUserExt();
    }

    @Override
    public String getAppId() {
        return DeviceUtils2.xyAppId();
    }

    @Override
    public String getAppKey() {
        return DeviceUtils2.xyAppKey();
    }

    @Override
    public String getClientInfo() {
        // Produces Base64 of {"version_code":…,"session_id":…,"package_id":…}. package_id is
        // filled from getCurrFlag, the package id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version_code", DeviceUtils2.getAppVersionCode());
        jsonObject.put("session_id", GeneralUtils.getSessionId());
        jsonObject.put("package_id", getCurrFlag());
        String json = jsonObject.toJSONString();
        // getBytes uses the platform default charset, which on Android is UTF-8.
        return Base64.encode(json.getBytes());
    }

    @Override
    public String getMasterID() {
        // Concatenating with an empty string turns the returned value into its string form.
        return DeviceUtils2.MASTER_ID() + "";
    }

    @Override
    public void showAccountCenter() {
        LogUtils.i("showAccountCenter");
        AccountManager.getInstance().showAccountCenter();
    }

    @Override
    public boolean hasAccountCenter() {
        LogUtils.i("hasAccountCenter");
        return AccountManager.getInstance().hasAccountCenter();
    }

    @Override
    public boolean hasSwitchLogin() {
        return AccountManager.getInstance().hasSwitchLogin();
    }

    @Deprecated
    @Override
    public void showFloatMenu() {
        AccountManager.getInstance().showFloatMenu();
    }

    @Deprecated
    @Override
    public void hideFloatMenu() {
        AccountManager.getInstance().hideFloatMenu();
    }

    @Override
    public void userAuth(int authType, AuthUser.IAuthBindListener listener) {
        // When auth is not available this returns without touching the listener, so the game gets
        // no callback at all.
        if (AccountManager.getInstance().isUserAuthAvailable()) {
            AccountManager.getInstance().userAuth(authType, listener);
        }
    }

    @Override
    public UserType queryUserType() {
        LogUtils.d("call queryUserType");
        // Checks run in order. No user gives UN_LOGIN. A guest check switched off (0) gives
        // NORMAL, and so does an FCM-whitelisted user. Otherwise the stored type name is read,
        // defaulting to NORMAL; for example, a logged-in user with the check on, not whitelisted
        // and nothing stored gets NORMAL. valueOf throws IllegalArgumentException if the stored
        // text is not a UserType name.
        if (mGalvaFenUser == null) return UserType.UN_LOGIN;
        else if (SDKSettingManager.getInstance().getVariableSetting().getCheckGuest() == 0) return UserType.NORMAL;
        else if (isFcmWhiteList()) return UserType.NORMAL;
        else
        return UserType.valueOf(GalvaFenSharedPUtils.getString(getContext(), "galvafen:user:type:new", UserType.NORMAL.name()));
    }

    @Override
    public void queryAuthPhone(AuthUser.IAuthQueryListener authListener) {
        if (AccountManager.getInstance().isAuthQueryAvailable()) {
            // queryAuthPhone and queryAuthID differ only in the type code passed to queryAuth;
            // both return without calling the listener when auth query is unavailable.
            AccountManager.getInstance().queryAuth(1048577, authListener);
        }
    }

    @Override
    public void queryAuthID(AuthUser.IAuthQueryListener authListener) {
        if (AccountManager.getInstance().isAuthQueryAvailable()) {
            AccountManager.getInstance().queryAuth(1048578, authListener);
        }
    }

    @Override
    public void getUserAuth() {
        // Reports USER_ADULT through onResult without asking AccountManager when the real-name check
        // is off or the user is on the FCM whitelist.
        if (SDKSettingManager.getInstance().getVariableSetting().getCheckRealName() == 0)
            onResult(CallbackDispatcher.USER_ADULT, "user adulthood");
        else if(isFcmWhiteList()) onResult(CallbackDispatcher.USER_ADULT, "user adulthood");
        else
        AccountManager.getInstance().getUserAuth();
    }

    @Override
    public void onStart() {
        LogUtils.i("onStart");
        // Registered activity callbacks run first, in the order they were added, then GameDataSDK;
        // onResume, onPause and onStop follow the same order.
        Collection<IActivityCallback> callbacks = getListeners(IActivityCallback.class);
        for (IActivityCallback callback : callbacks) {
            callback.onStart();
        }
        GameDataSDK.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        LogUtils.i("onRestart");
        // onRestart, onNewIntent and onActivityResult reach only the registered callbacks, not
        // GameDataSDK.
        Collection<IActivityCallback> callbacks = getListeners(IActivityCallback.class);
        for (IActivityCallback callback : callbacks) {
            callback.onRestart();
        }
    }

    @Override
    public void onResume() {
        LogUtils.i("onResume");
        Collection<IActivityCallback> callbacks = getListeners(IActivityCallback.class);
        for (IActivityCallback callback : callbacks) {
            callback.onResume();
        }
        GameDataSDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        LogUtils.i("onPause");
        Collection<IActivityCallback> callbacks = getListeners(IActivityCallback.class);
        for (IActivityCallback callback : callbacks) {
            callback.onPause();
        }
        GameDataSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        LogUtils.i("onStop");
        Collection<IActivityCallback> callbacks = getListeners(IActivityCallback.class);
        for (IActivityCallback callback : callbacks) {
            callback.onStop();
        }
        GameDataSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.i("onDestroy");
        Collection<IActivityCallback> callbacks = getListeners(IActivityCallback.class);
        for (IActivityCallback callback : callbacks) {
            callback.onDestroy();
        }
        GameDataSDK.getInstance().onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.i("onNewIntent");
        Collection<IActivityCallback> callbacks = getListeners(IActivityCallback.class);
        for (IActivityCallback callback : callbacks) {
            callback.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("onActivityResult");
        Collection<IActivityCallback> callbacks = getListeners(IActivityCallback.class);
        for (IActivityCallback callback : callbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
