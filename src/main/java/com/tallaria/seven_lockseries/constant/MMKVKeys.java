/*
 * MMKV keys; AppWatchService reads the unlock password and allowed package set through them.
 */
package com.tallaria.seven_lockseries.constant;

public interface MMKVKeys{

    String UNLOCK_PWD = "unlock_pwd";

    String COUNTDOWN_TIME = "countdown_time";

    String ALLOWED_APP_PACKAGES = "allowed_app_packages";
}
