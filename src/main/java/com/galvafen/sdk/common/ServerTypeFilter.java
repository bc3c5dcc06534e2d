/*
 * Marks for removal every object that has serverid, servername and type with type equal to 0;
 * ServerListManager applies it only when the IP is not whitelisted.
 */
package com.galvafen.sdk.common;

import com.alibaba.fastjson.JSONObject;

class ServerTypeFilter extends ServerListManager.ServerFilter {

	final ServerListManager owner;

	ServerTypeFilter(ServerListManager owner) {
		owner.super();
		this.owner = owner;
	}

	@Override
	public boolean matches(JSONObject serverJson) {
		boolean isServer = serverJson.containsKey("serverid") && serverJson.containsKey("servername") && serverJson.containsKey("type");
		if (!isServer) {
			return false;
		}
		return serverJson.getIntValue("type") == 0;
	}
}
