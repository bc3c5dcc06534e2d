/*
 * Drives DcBaiduAction_BAIdu through its statistics hooks and checks the calls it makes on
 * BaiduAction, which records each call as a string in CALLS. Setup clears CALLS and sets the Baidu
 * app id, the key and a purchase threshold of 30 in PrileLorConfig's statics, which the plugin
 * reads. The tests show that third-party events reach Baidu only when both id and key are set, and
 * that the quick-hand mode decides which purchases are reported.
 */
package com.obnetia.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mobads.action.BaiduAction;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.RoleInfo;
import com.obnetia.framework.util.x;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduActionPluginTest {
    private final DcBaiduAction_BAIdu plugin = new DcBaiduAction_BAIdu();

    @Before
    public void configureBaidu() {
        BaiduAction.CALLS.clear();
        PrileLorConfig.JYSL_PLUG_APPID_Baidu = "18000";
        PrileLorConfig.JYSL_PLUG_APPEKY_Baidu = "bd7e3c2a";
        PrileLorConfig.JYSL_UP_MONEY_QUICKHAND = 30;
    }

    /** Pays each price as a third-party purchase; returns the purchase_money of each PURCHASE logged. */
    private List<Integer> purchases(int... prices) throws Exception {
        for (int price : prices) {
            plugin.payEvent(new JSONObject().put("price", price), true);
        }
        List<Integer> logged = new ArrayList<>();
        for (String call : BaiduAction.CALLS) {
            if (call.startsWith("logAction PURCHASE ")) {
                // 19 is the length of "logAction PURCHASE ", so the rest of the string is the JSON
                // data.
                logged.add(new JSONObject(call.substring(19)).getInt("purchase_money"));
            }
        }
        return logged;
    }

    @Test
    public void initAndThirdPartyRegisterReachBaidu() {
        plugin.initMedia(x.app());
        plugin.initStatistics(x.app());
        // The call with false logs nothing; only the third-party call adds the REGISTER entry.
        plugin.registerEvent("10001", false);
        plugin.registerEvent("10001", true);
        assertEquals(Arrays.asList("setPrintLog true", "init 18000 bd7e3c2a", "setActivateInterval 7",
                "setPrivacyStatus 1", "logAction REGISTER {}"), BaiduAction.CALLS);
    }

    @Test
    public void quickHandMode1ReportsEachPriceFromThreshold() throws Exception {
        PrileLorConfig.JYSL_UP_QUICKHAND = "1";
        // This is not a third-party pay, so it logs no purchase even though 50 is above the
        // threshold.
        plugin.payEvent(new JSONObject().put("price", 50), false);
        // 29 is under the threshold of 30 and is dropped; 30 and 45 are each reported.
        assertEquals(Arrays.asList(30, 45), purchases(29, 30, 45));
    }

    @Test
    public void quickHandMode2ReportsFirstPurchaseOnly() throws Exception {
        PrileLorConfig.JYSL_UP_QUICKHAND = "2";
        // The first purchase is reported even though 10 is under the threshold; 50 is not, because
        // it is the second.
        assertEquals(Arrays.asList(10), purchases(10, 50));
    }

    @Test
    public void nothingWithoutKeyOrId() throws Exception {
        PrileLorConfig.JYSL_UP_QUICKHAND = "1";
        PrileLorConfig.onEnterRoleInfo = new RoleInfo("1", "一服", "9001", "勇者", 5, "1700000000");
        // Each pair leaves one of id and key empty; with either missing, no hook may log anything.
        for (String[] idKey : new String[][]{{"18000", ""}, {"", "bd7e3c2a"}}) {
            PrileLorConfig.JYSL_PLUG_APPID_Baidu = idKey[0];
            PrileLorConfig.JYSL_PLUG_APPEKY_Baidu = idKey[1];
            plugin.initMedia(x.app());
            plugin.initStatistics(x.app());
            plugin.registerEvent("10001", true);
            plugin.roleUpEvent();
            purchases(50);
        }
        // PrileLorConfig's statics outlive the test, so the role is cleared for the other tests.
        PrileLorConfig.onEnterRoleInfo = null;
        assertTrue(BaiduAction.CALLS.isEmpty());
    }
}
