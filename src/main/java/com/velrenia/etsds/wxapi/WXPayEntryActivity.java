/*
 * Handles the Wechat payment callback: it passes its launching intent to the app-wide Wechat API
 * with the pay handler, then finishes and removes its own task at once.
 */
package com.velrenia.etsds.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallaria.sdk.TallariaApplication;
import com.tallaria.sdk.wechatsdk.DefaultWechatEventHandler;

public class WXPayEntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TallariaApplication.getWechatApi().handleIntent(getIntent(),
                DefaultWechatEventHandler.getInstance().getPayHandler());

        finishAndRemoveTask();
    }
}
