/*
 * Gson fills this from the bare update answer: version code and name, change log, and download
 * address.
 */
package com.tallaria.sdk.proguard_data;

public class AppUpdateBean {
    private int vercode;
    private String vername;
    private String log;
    private String downurl;

    public int getVercode() {
        return vercode;
    }

    public String getVername() {
        return vername;
    }

    public String getLog() {
        return log;
    }

    public String getDownurl() {
        return downurl;
    }
}
