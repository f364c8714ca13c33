package com.tallaria.sdk.proguard_data;

/**
 * The backend's answer envelope; code carries an extra value of some calls (SMS key, WeChat open id).
 */
public class CommonResult<T> {
    private boolean issucc;
    private String msg;
    private String code;
    private T data;

    public boolean isIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
