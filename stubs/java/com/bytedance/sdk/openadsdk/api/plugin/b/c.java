package com.bytedance.sdk.openadsdk.api.plugin.b;

/** Stand-in for the ad SDK's byte-to-text encoder: lower-case hex, two characters per byte. */
public class c {

    public static String a(byte[] bytes) {
        StringBuilder s = new StringBuilder(bytes.length * 2);
        for (byte x : bytes) {
            s.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
        }
        return s.toString();
    }
}
