/*
 * Supplies the screen-specific parts of BaseSplashActivity: the protocol dialog, the retry dialog
 * when init fails, and the choice made in gotoMain. gotoMain opens MainActivity if an unlock code
 * is stored under MMKVKeys.UNLOCK_PWD; otherwise it opens SetUnlockPwdActivity for a result.
 * onActivityResult then opens MainActivity on RESULT_OK, or reopens the code screen on
 * RESULT_CANCELED. From here, the main screen is reached only after a code is stored.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tallaria.sdk.base.BaseSplashActivity;
import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.seven_lockseries.constant.MMKVKeys;
import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.tallaria.seven_lockseries.widget.dialog.Callback;
import com.velrenia.etsds.R;
import com.velrenia.etsds.base.HHAppView;
import com.velrenia.etsds.widget.dialog.CommonDialog;
import com.velrenia.etsds.widget.dialog.ProtocolDialog;

import pers.cxd.corelibrary.util.MMKVUtil;
import pers.cxd.corelibrary.util.ScreenUtil;

public class SplashActivity extends BaseSplashActivity implements HHAppView {
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        // The flags are set before super.setUp, and onWindowFocusChanged reapplies them with the
        // same arguments.
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, true, false);
        super.setUp(savedInstanceState);
    }

    @Override
    public void showProtocolDialog() {
        // The dialog is not cancellable, so it closes only through its buttons. Declining shows a
        // second dialog: its left button exits and its right button reopens this one. The loop
        // repeats until the user agrees or leaves.
        ProtocolDialog.make(this)
                .setCancellable(false)
                .setCallback(new Callback() {
                    @Override
                    public void onLeftBtnClick() {
                        CommonDialog.make(SplashActivity.this)
                                .setCancellable(false)
                                .setTitle("温馨提示")
                                .setContent("十分抱歉，若您未同意本软件的《用户协议》和《隐私政策》，我们将无法继续为您提供服务，请您查看本软件的用户协议和隐私政策并同意。")
                                .setBtnText("退出应用", "查看协议")
                                .setCallback(new Callback() {
                                    @Override
                                    public void onLeftBtnClick() {
                                        finish();
                                    }

                                    @Override
                                    public void onRightBtnClick() {
                                        showProtocolDialog();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onRightBtnClick() {
                        onUserAgreedProtocol();
                    }
                })
                .show();
    }

    @Override
    public String getAdSwtCode() {
        // Both switch codes return null. What null means is decided by BaseSplashActivity.
        return null;
    }

    @Override
    public String getAdValueSwtCode() {
        return null;
    }

    @Override
    protected void gotoMain() {
        //判断是否设置过密码
        String unlockPwd = MMKVUtil.decode(MMKVKeys.UNLOCK_PWD, String.class);
        // TextUtils.isEmpty treats a missing value (null) and an empty string alike as no code
        // set.
        if (TextUtils.isEmpty(unlockPwd)) {
            // The splash screen is not finished here, so it stays alive to receive the
            // StartActReqCode.SET_UNLOCK_PWD result.
            SetUnlockPwdActivity.startForResult(this);
        } else {
            MainActivity.start(this);
            finish();
        }
    }

    @Override
    public void initFailed() {
        hideLoadingView();
        // Not cancellable, so the user must choose. Exit finishes the splash screen, and Retry
        // shows the loading view again and restarts AppConfigManager.initAsync with this activity.
        CommonDialog dialog = CommonDialog.make(this)
                .setTitle("提示")
                .setContent("应用数据加载失败，请检查网络是否正常，点击重试按钮可重新加载应用数据")
                .setBtnText("退出", "重试")
                .setCancellable(false)
                .setCallback(new Callback() {
                    @Override
                    public void onLeftBtnClick() {
                        finish();
                    }

                    @Override
                    public void onRightBtnClick() {
                        showLoadingView("应用数据加载中...");
                        AppConfigManager.getInstance().initAsync(SplashActivity.this);
                    }
                });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code for this request is ignored, which leaves the splash screen open.
        if (requestCode == StartActReqCode.SET_UNLOCK_PWD) {
            if (resultCode == RESULT_OK) {
                MainActivity.start(this);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                // Backing out of the code screen reopens it, so the user cannot get past the
                // splash screen without setting a code.
                SetUnlockPwdActivity.startForResult(this);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, true, false);
        }
    }
}
