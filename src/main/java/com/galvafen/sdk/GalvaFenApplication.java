/*
 * Application subclass that loads extra IApplicationListener objects named in app metadata and
 * forwards its lifecycle callbacks to them. attachBaseContext builds the listener list, and
 * onCreate, onConfigurationChanged and onTerminate each walk the list that attachBaseContext
 * filled. onCreate sets up the SDK singletons, configs and database before any listener gets
 * onProxyCreate.
 */
package com.galvafen.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.manager.ActivityStack;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.component.GameDataSDK;

import java.util.ArrayList;
import java.util.List;

public class GalvaFenApplication extends Application {
    private static final String packageName = "com.galvafen.sdk";
    private List<IApplicationListener> proxyListeners = new ArrayList<>();

    private String resolveClassName(String clazz) {
        // A name starting with "." is relative to com.galvafen.sdk, so ".Foo" becomes
        // "com.galvafen.sdk.Foo".
        return clazz.startsWith(".") ? packageName + clazz : clazz;
    }

    /**
     * The metadata holds class names separated by "#"; for example ".A#org.x.B" loads
     * com.galvafen.sdk.A and org.x.B, each through its public no-argument constructor. Entries are
     * appended to the existing field list, which is what gets returned. The whole loop sits in one
     * try, so a name that fails to load or instantiate stops it: earlier listeners stay and later
     * names are skipped.
     */
    private List<IApplicationListener> loadProxyListeners() {
        String mateProxyApps = DeviceUtils2.getMateDataApplicationProxy();
        if (TextUtils.isEmpty(mateProxyApps)) {
            return proxyListeners;
        }
        try {
            String classNames[] = mateProxyApps.split("#");
            for (String c : classNames) {
                Log.d("XiApplication", c);
                Class<?> clazz = Class.forName(resolveClassName(c));
                proxyListeners.add((IApplicationListener) clazz.newInstance());
            }
        } catch (ClassNotFoundException e) {
            LogUtils.e("initProxyApplication", e);
        } catch (InstantiationException e) {
            LogUtils.e("initProxyApplication", e);
        } catch (IllegalAccessException e) {
            LogUtils.e("initProxyApplication", e);
        }
        return proxyListeners;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed first, so that classes in secondary dex files, including proxy
        // listener classes, can be loaded afterwards.
        MultiDex.install(this);
        // Must come before loadProxyListeners, which reads the metadata through DeviceUtils2.
        DeviceUtils2.init(this);
        proxyListeners = loadProxyListeners();
        if (proxyListeners != null && !proxyListeners.isEmpty()) {
            for (IApplicationListener listener : proxyListeners) {
                // Listeners receive the base context that was passed in, not this application.
                listener.onProxyAttachBaseContext(base);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxyListeners != null && !proxyListeners.isEmpty()) {
            for (IApplicationListener listener : proxyListeners) {
                listener.onProxyConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityStack.init(this);
        CoreInnerSDK.getInstance().setApplication(this);
        CoreInnerSDK.getInstance().initAllConfigs(this);
        SQLiteDatabaseHolder.getInstance().init(this);
        GameDataSDK.getInstance().addTag(1000, true);
        if (proxyListeners != null && !proxyListeners.isEmpty()) {
            for (IApplicationListener listener : proxyListeners) {
                listener.onProxyCreate();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (proxyListeners != null && !proxyListeners.isEmpty()) {
            for (IApplicationListener listener : proxyListeners) {
                listener.onProxyTerminate();
            }
        }
    }

}
