/*
 * Event codes; AppWatchService reloads its allowed-app set when this one arrives.
 */
package com.tallaria.seven_lockseries.constant;

public interface EventCodes{

    //应用允许列表已改变
    int ALLOWED_APP_CHANGED = 200;
}
