/*
 * Handles the Wechat login callback: it passes its launching intent to the app-wide Wechat API
 * with the login handler, then finishes and removes its task, so it never stays on screen.
 */
package com.velrenia.etsds.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallaria.sdk.TallariaApplication;
import com.tallaria.sdk.wechatsdk.DefaultWechatEventHandler;

/**
 * 微信登录回调
 */
public class WXEntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TallariaApplication.getWechatApi().handleIntent(getIntent(),
                DefaultWechatEventHandler.getInstance().getLoginHandler());
        finishAndRemoveTask();
    }
}
