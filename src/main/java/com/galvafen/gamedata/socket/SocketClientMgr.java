package com.galvafen.gamedata.socket;

import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SocketClientMgr {
    private static final String TAG = "SocketClientMgr";
    private static SocketClientMgr instance;
    private static final long INITIAL_DELAY = 10L;
    private static final long PERIOD = 10L;
    private ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(Runtime.getRuntime().availableProcessors());
    /**
     * 脉冲任务
     */
    private ScheduledFuture<?> pulseFuture;
    public static synchronized SocketClientMgr getInstance() {
        if (instance == null) {
            synchronized (Object.class) {
                if (instance == null) {
                    instance = new SocketClientMgr();
                }
            }
        }
        return instance;
    }


    private SocketClientMgr(){}
    public void startPulse(){
        if (executor != null) {
            // Each call stops the job of an earlier call, then schedules a new job 10 s after the
            // call, then 10 s after each run ends, so stopPulse always stops the running job.
            stopPulse();
            pulseFuture = executor.scheduleWithFixedDelay(new PulseJob(this),
                    INITIAL_DELAY, PERIOD, TimeUnit.SECONDS);
        }
    }
    public void stopPulse(){
        if (pulseFuture != null && !pulseFuture.isCancelled()) {
            Log.d(TAG, "PulseJob stop");
            // Passing false lets a pulse that is already running finish; only later runs are
            // dropped.
            pulseFuture.cancel(false);
        }
    }
}
