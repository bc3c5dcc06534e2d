/*
 * Checks the SDK's helpers against the test server and the Robolectric app. It covers reading SDK
 * params, turning objects into maps and sign strings, signing and RSA-encrypting HTTP params, and
 * reading configs and device ids. The sent helper posts through HttpUtils to an endpoint that
 * answers with the fields it received, so each HTTP test asserts on what went over the wire. Two
 * tests change shared settings, the RSA public key and the asset config's channel, and put them
 * back in finally blocks so other tests don't see the change.
 */
package com.galvafen.sdk;

import static org.junit.Assert.*;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.encryption.Base64;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.MapUtils;
import com.galvafen.sdk.utils.RsaUtils;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BLRequestParam;
import com.galvafen.sdk.utils.http.param.BaseRequestParam2;
import com.galvafen.server.StandInServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/** The utilities that the SDK's requests and settings rest on, and their rules. */
public class UtilsTest extends SdkTestBase {
    private static final String APP_KEY = "a6c2f0e4b8d1"; // XY_APP_KEY of the asset config

    /** What the server stand-in received, from an endpoint that echoes the request's fields. */
    private JSONObject sent(Map params) {
        // The route is registered on every call, so any test can use the helper without setup.
        // httpSynPost blocks until the reply, and only its data object is returned.
        server.on("/utils/echo", (p, r) -> StandInServer.ok(p));
        return JSON.parseObject(HttpUtils.getInstance().httpSynPost(server.url() + "/utils/echo", params)).getJSONObject("data");
    }

    @Test
    public void sdkParamsFromTheGameEntry() {
        GalvaFenSDKParams params = GalvaFenGameSDK.getInstance().getSdkParams();
        assertEquals(0, params.getInt("MN")); // "galvafen": no number, the fallback
        assertFalse(params.getBoolean("utils:absent"));
        params.put("utils:n", "7");
        params.put("utils:n", "8"); // put keeps the first value
        // getLong parses the stored string, so the kept "7" comes back as 7.
        assertEquals(7L, params.getLong("utils:n"));
        // Unlike put, replace overwrites the value, which is why the next read sees 2.5.
        params.replace("utils:n", "2.5");
        assertEquals(2.5, params.getDouble("utils:n"), 0);
    }

    static class Order {
        String userId = "u1";
        int buyNum = 2;
        String note;
    }

    @Test
    public void mapUtilsAndTheSignString() {
        // The asserts expect field names lower-cased (userId becomes userid), the int 2 turned
        // into "2", and the null field left out.
        Map<String, String> order = MapUtils.obj2map(new Order());
        assertEquals("u1", order.get("userid"));
        assertEquals("2", order.get("buynum"));
        assertFalse(order.containsKey("note"));

        // A TreeMap keeps keys sorted, which fixes the join order a then b. c is dropped because
        // its value is empty.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("b", 2);
        params.put("a", "1");
        params.put("c", "");
        assertEquals("a=1&b=2", MapUtils.transformLinkChar(params));
    }

    @Test
    public void httpUtilsSignsOnlyISignParams() {
        BLRequestParam<String, String> signed = new BLRequestParam<>();
        signed.put("role", "r1");
        JSONObject got = sent(signed);
        // Both values come from the asset config's galvafen_channel, which the device test
        // restores to "1234_5": the part before the underscore is the channel and the part after
        // it is the package id.
        assertEquals("1234", got.getString("channel"));
        assertEquals("5", got.getString("package_id"));
        // The sign is checked by rebuilding it: every received field except sign, sorted by key
        // and joined as k=v&k=v, with APP_KEY appended and then MD5-hashed.
        TreeMap<String, String> rest = new TreeMap<>();
        for (String key : got.keySet()) rest.put(key, got.getString(key));
        String sign = rest.remove("sign");
        assertEquals(MD5.md5(MapUtils.transformLinkChar(rest) + APP_KEY), sign);

        Map<String, String> plain = new HashMap<>();
        plain.put("role", "r1");
        // A plain HashMap goes out as it is, with no sign field.
        assertFalse(sent(plain).containsKey("sign"));
    }

    @Test
    public void httpUtilsEncryptsIRsaParamsWithTheSettingsKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte RSA blocks, the step the decryption loop uses. With PKCS1
        // padding each block carries at most 117 bytes of plaintext.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        BaseRequestParam2 params = new BaseRequestParam2();
        params.put("role", "角色");
        params.put("text", new String(new char[300]).replace('\0', 'x')); // several RSA blocks
        // The expected plaintext is fastjson's serialization of the params, taken before sending;
        // the non-ASCII value checks that the UTF-8 decoding at the end holds.
        String json = JSON.toJSONString(params);

        // The public key is stored as Base64 of its X.509 encoding. It is cleared in finally so
        // that requests in other tests are not encrypted with it.
        DeviceUtils2.put(RsaUtils.PUBLIC_KEY, Base64.encode(keys.getPublic().getEncoded()));
        JSONObject got;
        try {
            got = sent(params);
        } finally {
            DeviceUtils2.put(RsaUtils.PUBLIC_KEY, "");
        }
        // Encryption replaces all the fields with a single data field.
        assertEquals(1, got.size());
        byte[] secret = android.util.Base64.decode(got.getString("data"), android.util.Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each 128-byte ciphertext block is decrypted on its own and the pieces are joined, so the
        // whole JSON must match.
        for (int i = 0; i < secret.length; i += 128) plain.write(cipher.doFinal(secret, i, 128));
        assertEquals(json, plain.toString("UTF-8"));
    }

    @Test
    public void deviceUtilsReadsTheConfigsAndKeepsItsIds() {
        Application app = CoreInnerSDK.getInstance().getApplication();
        assertEquals(1, DeviceUtils.App.getVersionCode(app)); // no SHAM_VERSION_CODE: the manifest's
        assertEquals("com.galvafen.example.GameApplicationListener",
                DeviceUtils.App.getMateData(app, "GALVAFEN_APPLICATION_PROXY_NAME"));
        assertNull(DeviceUtils.App.getMateData(app, "utils:absent"));
        // The test relies on this being the map PACKAGE_ID reads, so the change below is seen; the
        // value is restored in finally.
        Map<String, String> config = DeviceUtils.App.AssetPropConfig.get(app);
        config.put("galvafen_channel", "1234"); // a channel number alone: the default package id
        try {
            assertEquals(1, DeviceUtils.App.AssetPropConfig.PACKAGE_ID(app));
        } finally {
            config.put("galvafen_channel", "1234_5");
        }

        String imei = DeviceUtils.getRealIMEI(app); // no phone permission: made up and kept
        // The pattern means 15 digits starting with 22, and the second call must return the same
        // value.
        assertTrue(imei, imei.matches("22\\d{13}"));
        assertEquals(imei, DeviceUtils.getRealIMEI(app));
        String unique = DeviceUtils.getUniqueID(app);
        // The id must be 32 lowercase hex digits and stay the same across calls.
        assertTrue(unique.matches("[0-9a-f]{32}"));
        assertEquals(unique, DeviceUtils.getUniqueID(app));
        assertFalse(DeviceUtils.isNetworkAvailable(app)); // no network-state permission
    }
}
