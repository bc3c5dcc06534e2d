/*
 * Wraps the base HTTP client so that every GET and POST, async or sync, first prepares its
 * parameter map before BaseHttp sends it. Maps marked IRsa are transformed by RsaUtils and maps
 * marked ISign are signed by SignUtils, both in place. Async calls also notify an SDKCallback
 * through onPrepare before the request starts. BaseRequestParam carries ISign and
 * BaseRequestParam2 carries IRsa, so the parameter class a caller picks decides which step runs.
 */
package com.galvafen.sdk.utils.http;

import com.galvafen.sdk.common.http.BaseHttp;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.utils.RsaUtils;
import com.galvafen.sdk.utils.SignUtils;
import okhttp3.Call;
import okhttp3.Callback;

import java.util.Map;

/**
 * --------------------------------
 * Function：Http请求支持
 * --------------------------------
 */
public class HttpUtils extends BaseHttp {


    private static HttpUtils mHttpUtils = null;

    /**
     * @return HttpUtils单例对象
     */
    public static HttpUtils getInstance() {
        if (null == mHttpUtils) {
            synchronized (HttpUtils.class) {
                if (null == mHttpUtils) {
                    mHttpUtils = new HttpUtils();
                }
            }
        }
        return mHttpUtils;
    }


    // 统一需要动作，比如加密，签名


    /**
     * 异步GET请求
     */
    @Override
    public Call httpGet(String url, Map params, Callback callback) {
        // RSA transformation runs before signing, so a map implementing both interfaces is signed
        // over its transformed contents. A null map skips both steps and goes to BaseHttp
        // unchanged.
        if (null != params) {
            if (params instanceof IRsa) {
                RsaUtils.rsaTransform(params);
            }

            if (params instanceof ISign) {
                SignUtils.sign(params);
            }
        }

        // Only SDKCallback implementations get onPrepare; plain okhttp Callbacks pass straight
        // through.
        if (callback instanceof SDKCallback) {
            ((SDKCallback) callback).onPrepare();
        }

        return super.httpGet(url, params, callback);
    }

    /**
     * 异步POST请求
     */
    @Override
    public Call httpPost(String url, Map params, Callback callback) {
        if (null != params) {
            if (params instanceof IRsa) {
                RsaUtils.rsaTransform(params);
            }

            if (params instanceof ISign) {
                SignUtils.sign(params);
            }
        }


        if (callback instanceof SDKCallback) {
            ((SDKCallback) callback).onPrepare();
        }

        return super.httpPost(url, params, callback);
    }

    /**
     * 同步Get方法
     */
    @Override
    public String httpSynGet(String url, Map params) {
        // The synchronous variants take no callback, so nothing is notified before the blocking
        // call returns its String result.
        if (null != params) {
            if (params instanceof IRsa) {
                RsaUtils.rsaTransform(params);
            }

            if (params instanceof ISign) {
                SignUtils.sign(params);
            }
        }

        return super.httpSynGet(url, params);
    }

    /**
     * 同步Post方法
     */
    @Override
    public String httpSynPost(String url, Map params) {
        if (null != params) {
            if (params instanceof IRsa) {
                RsaUtils.rsaTransform(params);
            }

            if (params instanceof ISign) {
                SignUtils.sign(params);
            }
        }

        return super.httpSynPost(url, params);
    }
}
