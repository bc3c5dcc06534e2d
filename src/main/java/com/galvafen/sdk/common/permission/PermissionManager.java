/*
 * Answers whether the app holds the storage, network-state and phone-state permissions by asking
 * the Application held by CoreInnerSDK. It can also open the app's system settings page so the
 * user can grant them. Each call fetches the Application again.
 */
package com.galvafen.sdk.common.permission;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.galvafen.sdk.CoreInnerSDK;

/**
 * 权限检查，作用于 CoreInnerSDK 持有的 Application（init 之前也可用）
 */
public class PermissionManager {

    private static boolean granted(String permission) {
        // 与 checkSelfPermission 相同，且 API 23 以下也可用
        Application application = CoreInnerSDK.getInstance().getApplication();
        // Checking with this process's own pid and uid asks about the app itself; only
        // PERMISSION_GRANTED counts as true.
        return application.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 存储权限（下载安装包）
     */
    public static boolean hasFilePermission() {
        return granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 网络状态权限（isNetworkAvailable 所需）
     */
    public static boolean hasWifiPermission() {
        return granted(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /**
     * 电话权限（IMEI）
     */
    public static boolean hasPhonePermission() {
        return granted(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 打开本应用的详情页，由用户在其中授予权限
     */
    public static void goToAppSettingPage() {
        Application application = CoreInnerSDK.getInstance().getApplication();
        // The package URI names this app, so the settings page opens on its own details.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", application.getPackageName(), null));
        // An Application is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
