package com.galvafen.sdk;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Behind GalvaFenGameSDK's proxy: calls the method on CoreInnerSDK. A method named in
 * GalvaFenGameSDK.MainThreadInvokeMethod that is called off the main thread is posted to the main
 * looper (those methods return nothing). What the method throws reaches the caller unwrapped.
 */
public class ProxyInvocationHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        if (GalvaFenGameSDK.MainThreadInvokeMethod.contains(method.getName())
                && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        invokeCore(method, args);
                    } catch (RuntimeException | Error e) {
                        throw e;
                    } catch (Throwable t) {
                        throw new RuntimeException(t);
                    }
                }
            });
            return null;
        }
        return invokeCore(method, args);
    }

    private Object invokeCore(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(CoreInnerSDK.getInstance(), args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
