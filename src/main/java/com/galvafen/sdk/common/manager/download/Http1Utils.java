/*
 * Lazily creates a single shared OkHttpClient that speaks only HTTP/1.1 and has a 30-second
 * connect timeout. It builds GET requests with optional query parameters and headers. httpGet
 * enqueues a request asynchronously for the burst downloads, and httpGetFileLength runs one
 * synchronously to read the total size.
 */
package com.galvafen.sdk.common.manager.download;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.utils.IOUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class Http1Utils {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile Http1Utils mHttp1Utils=null;
    public static Http1Utils getInstance(){
        if (mHttp1Utils==null){
            synchronized (Http1Utils.class){
                if (mHttp1Utils==null){
                    mHttp1Utils=new Http1Utils();
                }
            }
        }
        return  mHttp1Utils;
    }
    public OkHttpClient httpClient;
    public Http1Utils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        // Limiting the protocols to HTTP/1.1 keeps the client off HTTP/2 even when the server
        // offers it.
        builder.protocols(protocols);
        httpClient = builder.build();
    }
    private Call requestGet(String url, Map params, Map<String, String> header) {
        LogUtils.d("http request:\n url:"+url+"\n params:"+JSON.toJSONString(params));
        if (params != null && params.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(url).append("?");
            // The query follows the map's iteration order. For example, {a=1, b=null} turns "u"
            // into "u?a=1&b=".
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                value = value == null ? "" : value;
                // Only the value is URL-encoded, and the key is appended exactly as given.
                builder.append(key+"="+ URLEncoder.encode(value.toString()));
                if(iterator.hasNext()){
                    builder.append("&");
                }
            }
            url=builder.toString();
        }
        Request.Builder rBuilder = new Request.Builder();
        if (header!=null&&header.size() > 0) {
            Set<Map.Entry<String, String>> headerEntrys = header.entrySet();
            for (Map.Entry<String, String> head : headerEntrys) {
                rBuilder.addHeader(head.getKey(), head.getValue());
            }
        }
        Request request=rBuilder.url(url).build();
        return httpClient.newCall(request);
    }
    public Call  httpGet(String url, Map params, Map<String, String> header, Callback callback) {
        Call call=requestGet(url, params, header);
        // enqueue runs the request on OkHttp's dispatcher threads, and the returned Call lets the
        // caller cancel it later.
        call.enqueue(callback);
        return call;
    }
    public long httpGetFileLength(String url){
        Response response=null;
        long result=0;
        try{
            response=requestGet(url, null, null).execute();
            // The result stays 0 for any status other than 200, and contentLength returns -1 when
            // the length is unknown.
            if(response.code()==200)
                result=response.body().contentLength();
            // Closing the response releases its connection back to the client.
            IOUtils.close(response);
        }catch (Exception e){
            LogUtils.e(e);
            // Any failure, including a network error, is reported as length 0.
            result=0;
        }
        return result;
    }
}
