/*
 * Forwards the framework's statistics-plugin callbacks to the Baidu action SDK, and does work only
 * when both the Baidu app id and app key in PrileLorConfig are non-empty. initMedia starts the SDK
 * with those two values and initStatistics sets its privacy status. The level-up, registration and
 * payment callbacks send UPGRADE, REGISTER and PURCHASE actions. Payment reporting depends on the
 * JYSL_UP_QUICKHAND mode and on the shared-preference flag "PrileLorQuickHandUp", which is set to
 * "0" once a purchase is reported.
 */
package com.obnetia.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.httpcontroller.EventController;
import com.obnetia.framework.plugin.IStatisticsPlugin;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.EventetcUtils;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.framework.util.x;

import org.json.JSONException;
import org.json.JSONObject;

public class DcBaiduAction_BAIdu extends IStatisticsPlugin {

	/**
	 * The config fields are read on every call, so each callback sees their current values; an
	 * empty id or key turns every callback into a no-op.
	 */
	private static boolean isOpenBaidu() {
		boolean result = false;
		if (TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPEKY_Baidu) || TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPID_Baidu)) {
			result= false;
		}else {
			result= true;
			DcLogUtil.d("Baidu is open");
		}
		return result;
	}

	@Override
	public void initMedia(Context context) {
		if (isOpenBaidu()) {
			DcLogUtil.d("Baidu initAppLog");
			BaiduAction.setPrintLog(true);
			// Long.parseLong throws NumberFormatException if the configured app id is not numeric,
			// and nothing here catches it.
			BaiduAction.init(x.app(), Long.parseLong(PrileLorConfig.JYSL_PLUG_APPID_Baidu), PrileLorConfig.JYSL_PLUG_APPEKY_Baidu);
			// 设置APP被用户手动启动多少次后，才对老用户的设备进行回传
			BaiduAction.setActivateInterval(x.app(), 7);
		}
	}

	@Override
	public void initStatistics(Context context) {
		if (isOpenBaidu()) {
			BaiduAction.setPrivacyStatus(1);
		}
	}

	@Override
	public void eventOnPause(Context context) {
		if (isOpenBaidu()) {
			DcLogUtil.d("Baidu onPagePause");
		}
	}

	@Override
	public void eventOnResume(Context context) {
		if (isOpenBaidu()) {
			try {
				DcLogUtil.d("Baidu onPageResume");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void enterGameEvent() {

	}

	@Override
	public void createRoleEvent() {
		// The SDK is not called here; only a log line is written.
		if (isOpenBaidu() && PrileLorConfig.onEnterRoleInfo != null) {
			DcLogUtil.d("Baidu createRoleEvent");
		}
	}

	@Override
	public void roleUpEvent() {
		if (isOpenBaidu() && PrileLorConfig.onEnterRoleInfo != null) {
			DcLogUtil.d("Baidu roleUpEvent");
			try {
				JSONObject upgradeJo = new JSONObject();
				// The gate checks onEnterRoleInfo, but the level reported comes from
				// PrileLorConfig.sRoleLevel.
				upgradeJo.put("UPGRADE", PrileLorConfig.sRoleLevel);
				BaiduAction.logAction("UPGRADE", upgradeJo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void exitGameEvent() {
	}

	@Override
	public void payEvent(JSONObject obj, boolean isThirdUp) {
		if (isOpenBaidu()) {
			if (isThirdUp) {
				try {
					// Missing keys fall back to 0 or an empty string; only price reaches the Baidu
					// action.
					int price =0;
					if (obj.has("price")) {
						price = obj.getInt("price");
					}
					String productName = "";
					if (obj.has("productName")) {
						productName = obj.getString("productName");
					}
					String payType = "";
					if (obj.has("payType")) {
						payType = obj.getString("payType");
					}
					String productId = "";
					if (obj.has("productId")) {
						productId = obj.getString("productId");
					}
					String productDesc = "";
					if (obj.has("productDesc")) {
						productDesc = obj.getString("productDesc");
					}
					String CP_Bill ="";
					if (obj.has("cpBill")) {
						CP_Bill = obj.getString("cpBill");
					}
					// This internal event is sent for every third-party payment, before either
					// reporting mode is checked.
					EventController.sendEvent("up_quickhand_pay", "event",PrileLorConfig.Ad_Id, "");

					// The flag defaults to "1" when it was never stored, so the first purchase in
					// mode "2" gets reported.
					String isUp = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "PrileLorData", "PrileLorQuickHandUp", "1");
					if (isOpenBaidu() && PrileLorConfig.JYSL_UP_QUICKHAND.equals("1")) {
						// A threshold of zero or less reports every payment; with a threshold of
						// 30, a price of 25 is skipped and a price of 30 is reported.
						if (PrileLorConfig.JYSL_UP_MONEY_QUICKHAND <= 0 || price >= PrileLorConfig.JYSL_UP_MONEY_QUICKHAND) {
							DcLogUtil.d("Baidu uploadPurchaseEvent_1");
							SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, "PrileLorData",
									"PrileLorQuickHandUp", "0");
							//第三方付费
							EventController.sendEvent("third_statistics_pay_event", "event","", "");

							JSONObject purchaseJo = new JSONObject();
							purchaseJo.put("purchase_money", price);
							BaiduAction.logAction("PURCHASE",purchaseJo);
						}
					}else if (isOpenBaidu() && PrileLorConfig.JYSL_UP_QUICKHAND.equals("2")) {
						// After one report the flag is "0", so later purchases are skipped for as
						// long as it stays "0".
						if (isUp.equals("1")) {
							DcLogUtil.d("Baidu uploadPurchaseEvent_2");
							SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, "PrileLorData",
									"PrileLorQuickHandUp", "0");

							EventController.sendEvent("third_statistics_pay_event", "event","", "");

							JSONObject purchaseJo = new JSONObject();
							purchaseJo.put("purchase_money", price);
							BaiduAction.logAction("PURCHASE",purchaseJo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


	@Override
	public void registerEvent(String userId, boolean isThirdUp) {
		// When isThirdUp is false, the registration is not reported at all.
		if (isThirdUp) {
			if (isOpenBaidu()) {
				DcLogUtil.d("Baidu uploadRegisterEvent");
				EventetcUtils.BeginThird_reg_event(x.app(), userId, "");
				BaiduAction.logAction("REGISTER",new JSONObject());
			}
		}
	}
}
