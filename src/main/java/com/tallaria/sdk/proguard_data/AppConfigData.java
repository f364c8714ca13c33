package com.tallaria.sdk.proguard_data;

import java.util.List;

/**
 * The answer of api/app/config: the switches and the UserConfig.
 */
public class AppConfigData {
    private List<Swt> swts;
    private UserConfig user_config;

    public List<Swt> getSwts() {
        return swts;
    }

    public UserConfig getUser_config() {
        return user_config;
    }

    /**
     * A switch: open is 1 when on; val1 its value.
     */
    public static class Swt {
        private String code;
        private int open;
        private String val1;

        public String getCode() {
            return code;
        }

        public int getOpen() {
            return open;
        }

        public String getVal1() {
            return val1;
        }
    }
}
