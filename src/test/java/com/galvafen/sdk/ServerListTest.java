/*
 * Tests requestAvailableServer: refusal before login, servers filtered by the user's whiteIP flag
 * and grouped into categories with named pages, a cached second request, and a failure reply.
 * Before each test, the ServerListManager's static instance is cleared by reflection and the SDK
 * is initialised; after each test, the endpoint hook is reset. login sets the user model directly,
 * and request flattens a successful reply into a string of category and page names.
 */
package com.galvafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.ServerListManager;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;
import com.galvafen.server.ServerListEndpoints;
import com.galvafen.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class ServerListTest extends SdkTestBase {

    @Before
    public void forgetCachedList() throws Exception {
        // The manager and its five-minute cache outlive a test.
        Field instance = ServerListManager.class.getDeclaredField("instance");
        // The field is private, so it is made accessible before null is written into the static
        // slot.
        instance.setAccessible(true);
        instance.set(null, null);
        initSdk();
    }

    @After
    public void restoreList() {
        ServerListEndpoints.hook = null;
    }

    private void login(boolean whiteIP) {
        // The user is set directly instead of through a login; whiteIP decides whether unopened
        // servers stay in the list.
        CoreInnerSDK.getInstance().setUserInfo(JSON.parseObject("{\"sdkUserID\":\"20001\",\"whiteIP\":" + whiteIP + "}", GalvaFenUserModel.class));
    }

    /** The names of each category's pages, e.g. "全部=21服,11-20服,1-10服;". */
    private String request() {
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        String line = waitFor("servers:");
        // "servers:1:success:" is 18 characters, so the rest of the line from index 18 is the JSON
        // data.
        assertEquals("servers:1:success:", line.substring(0, 18));
        StringBuilder pages = new StringBuilder();
        for (Object c : JSON.parseObject(line.substring(18)).getJSONArray("categories")) {
            pages.append(((JSONObject) c).getString("categoryname")).append('=');
            for (Object g : ((JSONObject) c).getJSONArray("groups")) {
                // Each page name is followed by a comma and each category by a semicolon, which is
                // why the expected strings end in ",;".
                pages.append(((JSONObject) g).getString("name")).append(',');
            }
            pages.append(';');
        }
        return pages.toString();
    }

    @Test
    public void beforeLoginRefused() {
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        // The refusal text arrives in the data argument and msg is empty, hence the trailing
        // colon.
        assertEquals("servers:1000025:请先登录:", waitFor("servers:"));
    }

    @Test
    public void listFilteredPagedAndCached() {
        login(false);
        // The request count is read first, so two calls producing a single server request show
        // that the second came from the cache.
        int requests = ServerListEndpoints.requests.get();
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        String line = waitFor("servers:1:success:");
        // 22 and 23 are of type 0: gone, and with them every server of "新服".
        assertFalse(line.contains("\"serverid\":22"));
        // In the first category, the third page is "1-10服" and its list begins with server 10.
        JSONArray pages = JSON.parseObject(line.substring(18)).getJSONArray("categories").getJSONObject(0).getJSONArray("groups");
        assertEquals("1-10服", pages.getJSONObject(2).getString("name"));
        assertEquals(10, pages.getJSONObject(2).getJSONArray("list").getJSONObject(0).getIntValue("serverid"));
        // The second call, served from the cache, gives the same pages.
        assertEquals("全部=21服,11-20服,1-10服,;", request());
        assertEquals(requests + 1, ServerListEndpoints.requests.get());
    }

    @Test
    public void whiteListedUserKeepsUnopenedServers() {
        login(true);
        // With whiteIP true, 22 and 23 stay: the top page widens to 21-23 and the 新服 category
        // appears with one page.
        assertEquals("全部=21-23服,11-20服,1-10服,;新服=1-2服,;", request());
    }

    @Test
    public void serverFailureGivesCodeZeroAndToast() {
        login(false);
        ServerListEndpoints.hook = (p, r) -> StandInServer.fail("维护中");
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        // The code is 0, the server's message sits in the data position with msg null, and the
        // same message is shown as a toast.
        assertEquals("servers:0:维护中:null", waitFor("servers:"));
        assertEquals("维护中", ShadowToast.getTextOfLatestToast());
    }
}
