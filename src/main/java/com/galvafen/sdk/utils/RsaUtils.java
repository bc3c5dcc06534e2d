/*
 * Replaces a request's parameters with one encrypted field: the whole map is serialised to JSON,
 * encrypted block by block with the RSA public key read from the XY_RSA_PUBLIC_KEY setting, and
 * the joined ciphertext is Base64-encoded under data.
 */
package com.galvafen.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.encryption.Base64;
import com.galvafen.sdk.common.utils.DeviceUtils2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaUtils {
    /**
     * 配置项：RSA 公钥，X.509 DER 的 Base64
     */
    public static final String PUBLIC_KEY = "XY_RSA_PUBLIC_KEY";
    public static final String KEY_DATA = "data";

    /**
     * 参数整体转为 JSON，用公钥加密（RSA/ECB/PKCS1Padding，按块加密），
     * 参数替换为 data = Base64(密文)。没有可用公钥时抛出 IllegalStateException，不会发送明文。
     */
    @SuppressWarnings("unchecked")
    public static void rsaTransform(Map params) {
        try {
            byte[] key = android.util.Base64.decode(DeviceUtils2.getT(PUBLIC_KEY, ""), android.util.Base64.DEFAULT);
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] plain = JSON.toJSONString(params).getBytes(Charset.forName("UTF-8"));
            // PKCS#1 v1.5 padding takes 11 bytes of each block, so a 2048-bit key gives 256 - 11 =
            // 245 plaintext bytes per block; a 500-byte JSON is cut into 245, 245 and 10 bytes,
            // yielding three 256-byte ciphertext blocks.
            int block = publicKey.getModulus().bitLength() / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < plain.length; offset += block) {
                byte[] part = cipher.doFinal(plain, offset, Math.min(block, plain.length - offset));
                out.write(part, 0, part.length);
            }
            // The map is cleared only after every block has been encrypted, so a failure leaves
            // the caller's parameters as they were.
            params.clear();
            params.put(KEY_DATA, Base64.encode(out.toByteArray()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("RSA encryption failed (setting " + PUBLIC_KEY + ")", e);
        }
    }
}
