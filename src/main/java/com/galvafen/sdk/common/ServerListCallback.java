/*
 * Routes the server-list HTTP response: a success passes the JSON body to
 * ServerListManager.handleServerList, and a failure shows the message as a toast (unless the code
 * is 104) and reports result code 0 with no data to CoreInnerSDK.
 */
package com.galvafen.sdk.common;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;

class ServerListCallback extends SDKCallback {

	final ServerListManager owner;

	ServerListCallback(ServerListManager owner) {
		this.owner = owner;
	}

	public void onServersLoaded(JSONObject data) {
		this.owner.handleServerList(data);
	}

	@Override
	public void onFail(int errCode, String errMsg) {
		super.onFail(errCode, errMsg);
		if (errCode != 104) {
			GalvaFenToast.showToastLong(CoreInnerSDK.getInstance().getContext(), errMsg);
		}
		CoreInnerSDK.getInstance().onServerResult(0, errMsg, null);
	}

	@Override
	public void onSuccess(Object object) {
		this.onServersLoaded((JSONObject) object);
	}
}
