/*
 * Keeps one DownLoader in a singleton. startDownload fetches the file length on a new thread, then
 * on the main looper builds and starts the loader and posts a timer. Each second the timer checks
 * the pieces, saves progress, and repeats while the loader reports work left. init must run before
 * startDownload because it creates the handler. onPause saves progress and stops the timer, and
 * onResume posts the timer again.
 */
package com.galvafen.sdk.common.manager.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 分片下载：取得文件长度后由主线程的定时器驱动 DownLoader，直到下载结束
 */
public class DownLoadManager {
    private static final long PERIOD = 1000;
    private static DownLoadManager mDownLoadManager = null;

    private Context mContext;
    private Handler mHandler;
    private DownLoader mDownLoader;

    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            mDownLoader.checkOrRestartStem();
            mDownLoader.saveProgress();
            if (mDownLoader.syncDownloadSate()) {
                mHandler.postDelayed(this, PERIOD);
            } else {
                // Dropping the loader ends the cycle, so onPause and onResume do nothing until the
                // next download.
                mDownLoader = null;
            }
        }
    };

    public static DownLoadManager getInstance() {
        if (mDownLoadManager == null) {
            mDownLoadManager = new DownLoadManager();
        }
        return mDownLoadManager;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void startDownload(final DownLoadConfig config) {
        // Removes the earlier timer before clearing the loader, so that timer cannot run against a
        // null loader.
        mHandler.removeCallbacks(mTimer);
        mDownLoader = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long fileLength = Http1Utils.getInstance().httpGetFileLength(config.getDownloadUrl());
                // Hands the length back to the main looper, so the loader is built and the timer
                // posted on the thread where the timer runs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A length of zero or less reports failure through the config's callback,
                        // and no loader is made.
                        if (fileLength <= 0) {
                            config.getDownloadCallback().onFail();
                            return;
                        }
                        config.setFileLength(fileLength);
                        mDownLoader = new DownLoader(config, mContext);
                        mDownLoader.start();
                        mHandler.post(mTimer);
                    }
                });
            }
        }).start();
    }

    public void onPause() {
        if (mDownLoader != null) {
            mDownLoader.saveProgress();
            mHandler.removeCallbacks(mTimer);
        }
    }

    public void onResume() {
        if (mDownLoader != null) {
            mHandler.removeCallbacks(mTimer);
            mHandler.post(mTimer);
        }
    }
}
