// Stand-in for the channel framework's BaseJsonResponse: what DcHttp delivers on the main looper.
package com.obnetia.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonResponse {
    /** code 1 with an object (or no) data. */
    public abstract void onSuccess(JSONObject data);

    /** code 1 with an array data. */
    public abstract void onSuccess(JSONArray data);

    /** Any other code, with the whole reply; a network failure gives {"code":-1,"msg":reason}. */
    public abstract void onFail(JSONObject data);

    /** After every reply. */
    public abstract void onComplete();

    /** The reply's msg after onFail. */
    public abstract void onMessage(String msg);
}
