/*
 * Wraps a JSON object into a new object whose "message" holds a tagged string (a fresh random key,
 * a random nonce and the output of a.a), with "cypher" set to 3, or else the plain JSON text with
 * "cypher" 0. The key and nonce come from SecureRandom bytes passed through c.a, and are kept only
 * when their lengths are 32 and 16. The key's halves are swapped before a.a receives it, but the
 * unswapped key is what goes into the string.
 */
package com.bytedance.sdk.openadsdk.api.plugin.b;

import android.text.TextUtils;

import com.bytedance.JProtect;

import java.security.SecureRandom;

import org.json.JSONObject;

public class b {

    /**
     * 生成加密通信需要的key
     */
    public static String a() {
        String key = a(16);
        if (key == null || key.length() != 32) return null;
        return key;
    }

    public static String a(int length) {
        SecureRandom secureRandom = new SecureRandom();
        try {
            byte[] bytes = new byte[length];
            secureRandom.nextBytes(bytes);
            return c.a(bytes);
        } catch (Exception ignored) {
            return null;
        }
    }

    @JProtect
    public static String a(String message) {

        if (TextUtils.isEmpty(message)) {
            return message;
        }

        String key = a();
        String swappedKey = a(key, 32);

        String nonce = b();
        String result = null;

        if (swappedKey != null && nonce != null) {
            result = a.a(message, nonce, swappedKey);
        }

        StringBuilder builder = new StringBuilder();
        /// 前缀固定3
        int tag = 3;

        builder.append(tag); //添加标示符
        builder.append(key);
        builder.append(nonce);
        builder.append(result);

        return builder.toString();

    }

    /**
     * Returns null unless key has exactly len characters; otherwise moves the second half to the
     * front, so "abcd" with len 4 gives "cdab".
     */
    public static String a(String key, int len) {
        if (key == null || key.length() != len) return null;
        int mid = len / 2;
        String former = key.substring(mid, len);
        String latter = key.substring(0, mid);
        return former + latter;
    }


    @JProtect
    public static JSONObject a(JSONObject obj) {

        JSONObject result = new JSONObject();
        if (obj == null) return result;

        try {
            String code = a(obj.toString());
            if (!TextUtils.isEmpty(code)) {
                result.put("message", code);
                result.put("cypher", 3);
            } else {
                result.put("message", obj.toString());
                result.put("cypher", 0);
            }

        } catch (Throwable e) {
            // Falls back to the unwrapped JSON text, marked cypher 0, so callers still get a
            // message.
            try {
                result.put("message", obj.toString());
                result.put("cypher", 0);
            } catch (Throwable ignored) {
            }
        }

        return result;
    }

    public static String b() {
        String t = a(8);
        if (t == null || t.length() != 16) return null;
        return t;
    }
}
