/*
 * Checks b.a's output on JSON objects and strings directly. The first test rebuilds the decryption
 * from the message layout: characters 1 to 32 are the key, 33 to 48 the IV, and the rest is Base64
 * ciphertext. The other tests expect cypher 0 with plain JSON when serialising throws, an empty
 * object for null, and the String cases.
 */
package com.bytedance.sdk.openadsdk.api.plugin.b;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;

public class bTest {

    /** Tag 3, key, nonce, then the payload encrypted with the half-swapped key. */
    @Test
    public void wrapsJsonAsEncryptedMessage() throws Exception {
        JSONObject in = new JSONObject().put("id", 7).put("name", "x");
        JSONObject out = b.a(in);
        assertEquals(3, out.getInt("cypher"));
        String m = out.getString("message");
        assertEquals("3", m.substring(0, 1));
        String key = m.substring(1, 33);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec((key.substring(16) + key.substring(0, 16)).getBytes(UTF_8), "AES"),
                new IvParameterSpec(m.substring(33, 49).getBytes(UTF_8)));
        assertEquals(in.toString(), new String(cipher.doFinal(Base64.getDecoder().decode(m.substring(49))), UTF_8));
    }

    @Test
    public void failureFallsBackToPlainJson() throws Exception {
        // toString throws only on its first call, so the test relies on b.a calling it again after
        // the failure to produce the plain JSON.
        JSONObject in = new JSONObject("{\"id\":7}") {
            boolean failed;

            @Override
            public String toString() {
                if (!failed) {
                    failed = true;
                    throw new IllegalStateException();
                }
                return super.toString();
            }
        };
        JSONObject out = b.a(in);
        assertEquals(0, out.getInt("cypher"));
        assertEquals("{\"id\":7}", out.getString("message"));
        assertEquals(0, b.a((JSONObject) null).length());
    }

    @Test
    public void swapsKeyHalvesAndPassesEmptyMessages() {
        // With length 4, "abcd" splits into "ab" and "cd" and is expected back as "cdab"; a
        // 3-character input with length 4 is expected to give null.
        assertEquals("cdab", b.a("abcd", 4));
        assertNull(b.a("abc", 4));
        assertEquals("", b.a(""));
    }
}
