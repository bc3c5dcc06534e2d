/*
 * Installs itself through register as the process default uncaught-exception handler. It logs each
 * crash's stack trace, then passes the crash on to the handler that was the default before
 * register ran.
 */
package com.galvafen.gamedata.utils;

import com.galvafen.sdk.common.utils.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    public static CrashHandler getInstance() {
        // Created on first call without a lock.
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }
    public static String stackTraceToString(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // Print out the causes.
        Throwable c = t.getCause();
        while (c != null) {
            c.printStackTrace(pw);
            c = c.getCause();
        }
        String ret = sw.toString();
        pw.close();
        return ret;
    }
    /**
     * 注册Crash监听器
     */
    public void register(){
        // uncaughtException forwards to this saved handler, so register has to run before any
        // crash it should catch.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        /**将Crash信息转为String*/
        String info = stackTraceToString(e);
        LogUtils.e(info);
        defaultHandler.uncaughtException(t, e);
    }
}
