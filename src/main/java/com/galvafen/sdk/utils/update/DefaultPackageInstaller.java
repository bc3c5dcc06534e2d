/*
 * Static helpers that compare a downloaded APK's version code with the installed one, launch the
 * system installer for an APK file, and start the uninstall of a package by name. The private
 * constructor prevents instances.
 */
package com.galvafen.sdk.utils.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.utils.permission.FileProvider7;

import java.io.File;

/**
 * 提供全局安装和卸载app的默认实现
 */
public class DefaultPackageInstaller {

    private DefaultPackageInstaller(){
    }

    /**
     * 判断apk文件的版本是否大于当前安装的版本
     * @param context 上下文
     * @param apkVersionCode apk的版本号
     * @return true表示大于已经安装的版本
     */
    public static boolean compareAPKVersionCode(Context context, int apkVersionCode) {
        // A value of -1 is treated as an unknown version and never counts as newer. A failed
        // lookup of the installed version yields 0, so any positive code, such as 5, then counts
        // as newer.
        if (apkVersionCode == -1){
            return false;
        }
        return apkVersionCode > getCurrentVersionCode(context);
    }

    /**
     * 获取当前版本的version code
     * @param context 上下文
     */
    private static int getCurrentVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Throwable t){}
        // Every failure, including any Throwable, falls through to 0.
        return 0;
    }

    /**
     * 安装apk
     * @param context 上下文
     * @param filePath apk文件路径
     */
    public static void installApk(Context context, String filePath) {
        try {
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The file is exposed through a content Uri from FileProvider7 rather than a raw path,
            // and permissions for that Uri are granted on the intent before the installer starts.
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch it.
            Uri apkUri = FileProvider7.getUriForFile(context, new File(filePath));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            FileProvider7.grantPermissions(context, intent, apkUri, true);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no activity handling the intent, shows a toast with the path so
            // the user can install the file by hand.
            e.printStackTrace();
            GalvaFenToast.showToastShort(CoreInnerSDK.getInstance().getContext(), "安装失败，请手动安装："+filePath);
        }
    }


    /**
     * 卸载指定包名
     * @param context 上下文
     * @param packageName 包名
     */
    public static void uninstallApk(Context context,String packageName) {
        Uri uninstallUri = Uri.parse("package:"+packageName);
        context.startActivity(new Intent(Intent.ACTION_DELETE, uninstallUri));
    }
}
