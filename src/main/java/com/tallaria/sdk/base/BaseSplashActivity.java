package com.tallaria.sdk.base;

import android.os.Bundle;

import com.tallaria.sdk.manager.AppConfigManager;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.util.MMKVUtil;

/**
 * The start screen: asks once for the user agreement, then loads the config.
 */
public abstract class BaseSplashActivity extends BaseAct implements IAppView, AppConfigManager.InitCallback {

    private static final String KEY_PROTOCOL_AGREED = "protocol_agreed";

    @Override
    public void setUp(Bundle savedInstanceState) {
        if (MMKVUtil.decode(KEY_PROTOCOL_AGREED, 0) == 1) {
            loadConfig();
        } else {
            showProtocolDialog();
        }
    }

    public abstract void showProtocolDialog();

    /**
     * The codes of the splash ad switches; null for no splash ad. This SDK shows none.
     */
    public abstract String getAdSwtCode();

    public abstract String getAdValueSwtCode();

    protected abstract void gotoMain();

    protected void onUserAgreedProtocol() {
        MMKVUtil.encode(KEY_PROTOCOL_AGREED, 1);
        loadConfig();
    }

    private void loadConfig() {
        showLoadingView("应用数据加载中...");
        AppConfigManager.getInstance().initAsync(this);
    }

    @Override
    public void initSuccess() {
        hideLoadingView();
        gotoMain();
    }
}
