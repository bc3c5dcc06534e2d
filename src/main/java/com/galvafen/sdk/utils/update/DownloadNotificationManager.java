/*
 * Shows an upgrade download in a single notification and installs the APK when the download
 * finishes. init must run before the callback reports anything, because it sets up the context,
 * notification manager and builder that every callback uses. All callbacks share one builder and
 * one notification id, so each update replaces the last.
 */
package com.galvafen.sdk.utils.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.manager.download.DownLoader;
import com.galvafen.sdk.common.utils.LogUtils;

/**
 * 非强制升级：下载进度显示在通知栏，下载完成后安装
 */
public class DownloadNotificationManager {
    private static final String CHANNEL_ID = "xy_download";
    private static final int NOTIFICATION_ID = 2001;
    private static DownloadNotificationManager mInstance = null;

    private Context mContext;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    public static DownloadNotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadNotificationManager();
        }
        return mInstance;
    }

    public void init() {
        // The application context is kept, so the singleton holds no activity alive.
        mContext = CoreInnerSDK.getInstance().getContext().getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on; low importance lets progress updates appear without
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true);
    }

    private void showProgress(int progress) {
        // The bar's maximum is 100, so progress is a percentage: 37 shows a bar at 37 and the text
        // 37%.
        mBuilder.setProgress(100, progress, false).setContentText(progress + "%");
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void showResult(int icon, String title) {
        // A zero maximum and zero progress remove the bar, leaving the final icon and title.
        mBuilder.setProgress(0, 0, false)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText("");
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public DownLoader.DownLoadCallback getDownloadCallback() {
        return new DownLoader.DownLoadCallback() {
            @Override
            public void onStart(long fileLength) {
                LogUtils.d("download fileTotalSize:" + fileLength);
                showProgress(0);
            }

            @Override
            public void onProgress(float progress) {
                // The reported progress is scaled by 100 and truncated, so 0.456 shows as 45.
                showProgress((int) (progress * 100));
            }

            @Override
            public void onSuccess(String path) {
                LogUtils.d("download onSuccess:" + path);
                showResult(android.R.drawable.stat_sys_download_done, "下载完成");
                // The done notification is posted before the installer opens.
                DefaultPackageInstaller.installApk(mContext, path);
            }

            @Override
            public void onFail() {
                LogUtils.d("download onFail");
                showResult(android.R.drawable.stat_notify_error, "下载失败");
            }
        };
    }
}
