/*
 * Starts the SDK when the app process starts. onCreate first sets AppHolder, then asks the
 * subclass for its config. It then builds the backend client from the config's baseUrl, and
 * creates and registers the WeChat API with its appId. Every later network call and WeChat request
 * depends on that order.
 */
package com.tallaria.sdk;

import android.app.Application;

import com.tallaria.sdk.network.GTRetrofitClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import pers.cxd.corelibrary.AppHolder;

public abstract class TallariaApplication extends Application {

    /**
     * Stays null until onCreate has run, so getWechatApi returns null before then.
     */
    private static IWXAPI sWechatApi;

    /**
     * The subclass fills the given builder and returns the result of build().
     */
    protected abstract TallariaConfig buildTallariaConfig(TallariaConfig.Builder builder);

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the config reads resources through AppHolder.
        AppHolder.set(this);
        TallariaConfig config = buildTallariaConfig(new TallariaConfig.Builder());
        GTRetrofitClient.init(config.baseUrl);
        sWechatApi = WXAPIFactory.createWXAPI(this, config.appId, true);
        sWechatApi.registerApp(config.appId);
    }

    public static IWXAPI getWechatApi() {
        return sWechatApi;
    }
}
