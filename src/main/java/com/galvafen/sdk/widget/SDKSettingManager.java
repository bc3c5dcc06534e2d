/*
 * Keeps one shared copy of the remote settings and the outcome of the latest remote load.
 * loadCachedSetting puts the last run's cached JSON, or the defaults, in place and clears the
 * outcome. The InitRemoteConfig task then fetches fresh settings, swaps them in and caches the raw
 * data for the next start, and CheckUpgrade reads whatever copy is current when it runs. The
 * fields are volatile because the fetch runs off the UI thread while other code reads them.
 */
package com.galvafen.sdk.widget;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.model.bean.VariableSetting;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BLRequestParam;
import com.galvafen.sdk.utils.update.AppUpDateManger;
import com.galvafen.sdk.utils.update.DefaultPackageInstaller;

/**
 * Holds the remote settings: those cached by the last run until this run's load succeeds. It
 * remembers whether this run's load succeeded, and why not, for InitCompleteTask.
 */
public class SDKSettingManager {
    private static final String CACHE_KEY = "galvafen:sdk:settings";
    private static SDKSettingManager instance;
    /**
     * The settings object is replaced whole and never changed here, so a reader sees either the
     * old settings or the new ones.
     */
    private volatile VariableSetting variableSetting = new VariableSetting();
    private volatile boolean remoteLoaded;
    private volatile String loadError;

    public static synchronized SDKSettingManager getInstance() {
        if (instance == null) {
            instance = new SDKSettingManager();
        }
        return instance;
    }

    /**
     * Never null: the defaults until settings are loaded.
     */
    public VariableSetting getVariableSetting() {
        return variableSetting;
    }

    public boolean isRemoteLoaded() {
        return remoteLoaded;
    }

    public String getLoadError() {
        return loadError;
    }

    /**
     * Takes the settings cached in this context, or the defaults when there are none.
     */
    public void loadCachedSetting(Context context) {
        VariableSetting setting = null;
        String cache = GalvaFenSharedPUtils.getString(context, CACHE_KEY, "");
        // A missing or empty cache skips parsing, and an unreadable one is logged; both end in
        // defaults below.
        if (!StringUtils.isEmpty(cache)) {
            try {
                setting = JSON.parseObject(cache, VariableSetting.class);
            } catch (Exception e) {
                LogUtils.e("cached settings unreadable", e);
            }
        }
        variableSetting = setting == null ? new VariableSetting() : setting;
        // Clearing the outcome here keeps an earlier load's success or error from being reported
        // for this start.
        remoteLoaded = false;
        loadError = null;
    }

    /**
     * A background task: fetches the settings, keeps them and caches them for the next start.
     */
    public Task InitRemoteConfig() {
        return new Task("InitRemoteConfig", false) {
            @Override
            public void run() {
                // Reset at the start of each run, so a repeated run reports only its own result.
                remoteLoaded = false;
                loadError = null;
                String body = HttpUtils.getInstance().httpSynPost(Constant.SDK.URL.SETTINGS, new BLRequestParam());
                if (body == null) {
                    loadError = "获取SDK配置失败：请求失败";
                    return;
                }
                try {
                    JSONObject reply = JSON.parseObject(body);
                    // Only code 1 counts as success; any other code puts the server's msg after
                    // the failure text.
                    if (reply.getIntValue("code") != 1) {
                        loadError = "获取SDK配置失败：" + reply.getString("msg");
                        return;
                    }
                    String data = reply.getString("data");
                    VariableSetting setting = data == null ? null : JSON.parseObject(data, VariableSetting.class);
                    if (setting == null) {
                        loadError = "获取SDK配置失败：无配置";
                        return;
                    }
                    variableSetting = setting;
                    // The server's data text itself is cached, and loadCachedSetting parses it on
                    // the next start; remoteLoaded turns true only after this write.
                    GalvaFenSharedPUtils.putString(CoreInnerSDK.getInstance().getApplication(), CACHE_KEY, data);
                    remoteLoaded = true;
                } catch (Exception e) {
                    LogUtils.e("settings unreadable", e);
                    loadError = "获取SDK配置失败：数据异常";
                }
            }
        };
    }

    /**
     * A UI task: offers the upgrade in the settings when it is newer than the app.
     */
    public Task CheckUpgrade() {
        return new Task("CheckUpgrade", true) {
            @Override
            public void run() {
                // Uses the cached or default settings when the remote load failed or hasn't
                // finished, so an offer cached by the last run can still show.
                VariableSetting.Upgrade upgrade = variableSetting.getUpgrade();
                if (upgrade != null && DefaultPackageInstaller.compareAPKVersionCode(CoreInnerSDK.getInstance().getContext(), upgrade.getVersionCode())) {
                    AppUpDateManger.getInstance().init(upgrade);
                    AppUpDateManger.getInstance().updateApp();
                }
            }
        };
    }
}
