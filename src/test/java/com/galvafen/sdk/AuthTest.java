/*
 * Robolectric tests for real-name and phone binding through the auth dialog, run against
 * SdkTestBase's fake server. The listeners append each result to got, and next() waits for the
 * oldest and removes it, so results are checked in the order they arrive. fields() reads which
 * inputs the dialog shows for an auth type.
 */
package com.galvafen.sdk;

import static com.galvafen.sdk.AccountTest.submit;
import static org.junit.Assert.*;

import android.view.View;

import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthTest extends SdkTestBase {
    private final ICoreSDK sdk = GalvaFenGameSDK.getInstance();
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final AuthUser.IAuthBindListener bind = r -> got.add("bind:" + r);
    private final AuthUser.IAuthQueryListener query = (r, data) -> got.add("query:" + r);

    private String next() {
        idleUntil(() -> !got.isEmpty());
        return got.remove(0);
    }

    /** The visibility of the auth dialog's phone, name and ID fields, as "VGG". */
    private String fields() {
        StringBuilder s = new StringBuilder();
        // V marks a visible field and G any other visibility, in the order phone, name, ID; GVV
        // means only name and ID show.
        for (String id : new String[]{"xy_auth_phone", "xy_auth_name", "xy_auth_id_card"})
            s.append(ShadowDialog.getLatestDialog().findViewById(GalvaFenResourceUtils.getId(activity, id)).getVisibility() == View.VISIBLE ? "V" : "G");
        return s.toString();
    }

    private void bindId(String idCard) {
        // Type 2 opens the form with the name and ID fields, as the GVV check in the first test
        // shows.
        sdk.userAuth(2, bind);
        submit(activity, "xy_auth_submit", "xy_auth_name", "张三", "xy_auth_id_card", idCard);
    }

    @Test
    public void userAuthBindsIdAndQueryTellsIt() {
        initSdk();
        AccountTest.login(this, "i" + System.nanoTime());
        sdk.queryAuthID(query);
        assertEquals("query:0", next());
        bindId("");
        idleUntil(() -> "请填写完整".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("GVV", fields());
        // Only the ID field is changed on each retry; the name typed first remains.
        submit(activity, "xy_auth_submit", "xy_auth_id_card", "11010119900230123X");
        assertEquals("bind:0", next());
        idleUntil(() -> "身份证号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(activity, "xy_auth_submit", "xy_auth_id_card", "110101199001011234");
        assertEquals("bind:1", next());
        // A successful bind closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        sdk.queryAuthID(query);
        assertEquals("query:1", next());
    }

    @Test
    public void authTypeChoosesFieldsAndNeedsLogin() {
        initSdk();
        sdk.userAuth(1, bind);
        // Without a login, userAuth opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        AccountTest.login(this, "j" + System.nanoTime());
        sdk.queryAuthPhone(query);
        assertEquals("query:0", next());
        sdk.userAuth(3, bind);
        // Type 3 shows all three fields and type 1 only the phone.
        assertEquals("VVV", fields());
        sdk.userAuth(1, bind);
        assertEquals("VGG", fields());
        submit(activity, "xy_auth_submit", "xy_auth_phone", "13800000000");
        assertEquals("bind:1", next());
        sdk.queryAuthPhone(query);
        assertEquals("query:1", next());
    }

    @Test
    public void getUserAuthFollowsSettingAndBirthDate() {
        server.settings.put("checkRealName", 0);
        try {
            initSdk();
            sdk.getUserAuth();
            // With checkRealName off the answer is 1000054 even with no one logged in, the same
            // code that an ID with the 1990 birth date gives below.
            assertEquals("auth:1000054", waitFor("auth:"));
        } finally {
            server.settings.put("checkRealName", 1);
        }
        initSdk();
        AccountTest.login(this, "k" + System.nanoTime());
        sdk.getUserAuth();
        // Logged in but with no ID bound, the answer is 1000056.
        assertEquals("auth:1000056", waitFor("auth:"));
        // The birth date is built from today's date minus ten years, so it stays ten years back
        // whatever day the test runs.
        bindId("110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        next();
        sdk.getUserAuth();
        assertEquals("auth:1000055", waitFor("auth:"));
        bindId("110101199001011234");
        next();
        sdk.getUserAuth();
        assertEquals("auth:1000054", waitFor("auth:"));
    }
}
