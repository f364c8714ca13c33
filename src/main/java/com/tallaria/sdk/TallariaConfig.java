/*
 * Holds the SDK settings, set through a chained builder. Each setter writes straight into the one
 * config the builder owns, and build() returns that same object. Fields left unset stay null, or
 * false for debug. The fields are package-private and are read in this package, as
 * TallariaApplication reads baseUrl and appId.
 */
package com.tallaria.sdk;

/**
 * The keys and addresses an app hands to the SDK, made through {@link Builder}.
 */
public class TallariaConfig {
    String baseUrl;
    String appId;
    String appKey;
    String appName;
    String buglyKey;
    String umengKey;
    boolean debug;

    public static class Builder {
        private final TallariaConfig mConfig = new TallariaConfig();

        public Builder baseUrl(String baseUrl) {
            mConfig.baseUrl = baseUrl;
            return this;
        }

        public Builder appId(String appId) {
            mConfig.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            mConfig.appKey = appKey;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.appName = appName;
            return this;
        }

        public Builder buglyKey(String buglyKey) {
            mConfig.buglyKey = buglyKey;
            return this;
        }

        public Builder umengKey(String umengKey) {
            mConfig.umengKey = umengKey;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.debug = debug;
            return this;
        }

        /**
         * No copy is made, so setters called after build() still change the config that was
         * returned.
         */
        public TallariaConfig build() {
            return mConfig;
        }
    }
}
