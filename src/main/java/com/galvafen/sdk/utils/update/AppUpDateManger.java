/*
 * Drives the in-app upgrade flow. init stores the upgrade settings, builds the DownloadDialog,
 * initializes DownLoadManager and registers lifecycle hooks; it must run before updateApp or
 * startDownloadUpdateApp, which read what it sets. updateApp shows the dialog when storage
 * permission is granted, or else a permission prompt that the resume hook swaps for the dialog
 * once permission exists. Confirming starts the download, which reports progress to the dialog for
 * forced upgrades and to a notification otherwise.
 */
package com.galvafen.sdk.utils.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.galvafen.sdk.ActivityCallbackAdapter;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.IActivityCallback;
import com.galvafen.sdk.common.manager.download.DownLoadConfig;
import com.galvafen.sdk.common.manager.download.DownLoadManager;
import com.galvafen.sdk.common.permission.PermissionManager;
import com.galvafen.sdk.model.bean.VariableSetting;

import java.io.File;

public class AppUpDateManger {

    private static AppUpDateManger mAppUpDateManger = null;
    private VariableSetting.Upgrade mUpgrade;
    DownloadDialog downloadDialog;

    AlertDialog askFileDialog;

    /**
     * Invoked by DownloadDialog.onClick for the confirm button. statusCalculatedData resets the
     * progress views to zero before the new download starts.
     */
    private DownloadDialog.IButtonClick buttonClickCallback = new DownloadDialog.IButtonClick() {
        @Override
        public void onPositive() {
            downloadDialog.statusCalculatedData();
            startDownloadUpdateApp();
        }
    };

    public static AppUpDateManger getInstance() {
        if (mAppUpDateManger == null) {
            mAppUpDateManger = new AppUpDateManger();
        }
        return mAppUpDateManger;
    }

    public void init(VariableSetting.Upgrade setting) {
        this.mUpgrade = setting;
        downloadDialog = new DownloadDialog(CoreInnerSDK.getInstance().getContext(), setting, buttonClickCallback);
        //初始化
        DownLoadManager.getInstance().init(CoreInnerSDK.getInstance().getContext());
        iniActivityLife();
    }

    private void iniActivityLife() {
        // Each init call registers another adapter, which pauses and resumes DownLoadManager along
        // with the host activity.
        CoreInnerSDK.getInstance().addListener(IActivityCallback.class, new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                super.onPause();
                DownLoadManager.getInstance().onPause();
            }

            @Override
            public void onResume() {
                super.onResume();
                DownLoadManager.getInstance().onResume();

                // When the user returns from the settings page with storage permission now
                // granted, the prompt is dismissed and the download dialog is shown in its place,
                // unless it is already showing.
                if (askFileDialog != null && askFileDialog.isShowing()
                    //判断用户是否获取存储权限
                    && PermissionManager.hasFilePermission()) {
                    askFileDialog.dismiss();
                    if (downloadDialog != null && !downloadDialog.isShowing()) {
                        downloadDialog.show();
                    }
                }

            }
        });

    }


    public void startDownloadUpdateApp() {

        DownLoadConfig config = new DownLoadConfig();
        config.setSavePath(getSavePathBySetting());
        config.setDownloadUrl(mUpgrade.getDownload());

        // An isForce value of 1 marks a forced upgrade, and progress is drawn inside the dialog,
        // which stays open. Any other value initializes DownloadNotificationManager and sends
        // progress to its notification.
        if (mUpgrade.getIsForce() == 1) {
            config.setDownloadCallback(downloadDialog.getDownloadCallback());
        } else {
            DownloadNotificationManager.getInstance().init();
            config.setDownloadCallback(DownloadNotificationManager.getInstance().getDownloadCallback());
        }
        DownLoadManager.getInstance().startDownload(config);
    }

    /**
     * apk 保存路径
     */
    private String getSavePathBySetting() {
        // The file name embeds the target version; for example, versionCode 12 gives game_12.apk
        // in the app's external Downloads directory.
        return CoreInnerSDK.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "game_" + mUpgrade.getVersionCode() + ".apk";
    }

    //    显示对话框
    public void updateApp() {

        if (PermissionManager.hasFilePermission()) {
            downloadDialog.show();
        } else {
            askFileDialog = new AlertDialog.Builder(CoreInnerSDK.getInstance().getContext())
                    .setTitle("更新提示")
                    .setMessage("游戏已更新版本，更新应用需要存储权限，请跳转到应用设置页面进行设置")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            //拦截确定按钮的点击，跳转到应用设置页面，对话框不关闭
            Button okButton = askFileDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Replacing the listener after show keeps the dialog open on OK, since the builder's
            // default positive handler would dismiss it. The dialog is not cancelable, so the
            // settings page is the only way onward.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionManager.goToAppSettingPage();
                }
            });


        }


    }


}
