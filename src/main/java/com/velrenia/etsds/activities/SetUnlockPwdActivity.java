/*
 * Lets the user enter a four-digit unlock code on an on-screen keypad and saves it. Digits are
 * collected in mUnlockPwd as strings in tap order, and rollback removes the last one. After each
 * change, updatePwdUi copies the digits into four display boxes. Confirm stores the joined digits
 * with MMKVUtil and returns RESULT_OK, but only when exactly four digits have been entered.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallaria.seven_lockseries.constant.MMKVKeys;
import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.velrenia.etsds.R;

import java.util.ArrayList;
import java.util.List;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.MMKVUtil;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.corelibrary.util.ViewUtil;

public class SetUnlockPwdActivity extends BaseAct implements View.OnClickListener {

    /**
     * Entered digits in order, never more than four. Each entry is the tapped key's label text.
     */
    private final List<String> mUnlockPwd = new ArrayList<>(4);
    /**
     * The four display boxes in position order, matched by index to mUnlockPwd.
     */
    private final List<TextView> mPwdTvs = new ArrayList<>(4);

    /**
     * SplashActivity handles StartActReqCode.SET_UNLOCK_PWD. RESULT_OK leads to the main screen,
     * and RESULT_CANCELED reopens this screen.
     */
    public static void startForResult(UiComponent component) {
        component.startActivityForResult(
                new Intent(component.getContext(), SetUnlockPwdActivity.class),
                StartActReqCode.SET_UNLOCK_PWD
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_unlock_pwd;
    }

    @Override
    public void setUp(Bundle bundle) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        // Back finishes the screen without setting a result, so the caller receives
        // RESULT_CANCELED.
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.iv_back));

        ((TextView) findViewById(R.id.tv_title)).setText("设置密码");

        mPwdTvs.add(findViewById(R.id.tv_set_unlock_pwd_1));
        mPwdTvs.add(findViewById(R.id.tv_set_unlock_pwd_2));
        mPwdTvs.add(findViewById(R.id.tv_set_unlock_pwd_3));
        mPwdTvs.add(findViewById(R.id.tv_set_unlock_pwd_4));

        // All ten digit keys share this listener, and onClick reads the digit from the key's text
        // rather than its id.
        findViewById(R.id.tv_set_unlock_pwd_keyboard_1).setOnClickListener(this);
        findViewById(R.id.tv_set_unlock_pwd_keyboard_2).setOnClickListener(this);
        findViewById(R.id.tv_set_unlock_pwd_keyboard_3).setOnClickListener(this);
        findViewById(R.id.tv_set_unlock_pwd_keyboard_4).setOnClickListener(this);
        findViewById(R.id.tv_set_unlock_pwd_keyboard_5).setOnClickListener(this);
        findViewById(R.id.tv_set_unlock_pwd_keyboard_6).setOnClickListener(this);
        findViewById(R.id.tv_set_unlock_pwd_keyboard_7).setOnClickListener(this);
        findViewById(R.id.tv_set_unlock_pwd_keyboard_8).setOnClickListener(this);
        findViewById(R.id.tv_set_unlock_pwd_keyboard_9).setOnClickListener(this);
        findViewById(R.id.tv_set_unlock_pwd_keyboard_0).setOnClickListener(this);
        findViewById(R.id.iv_set_unlock_pwd_keyboard_rollback).setOnClickListener(this);
        findViewById(R.id.tv_set_unlock_pwd_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_unlock_pwd_keyboard_0:
            case R.id.tv_set_unlock_pwd_keyboard_1:
            case R.id.tv_set_unlock_pwd_keyboard_2:
            case R.id.tv_set_unlock_pwd_keyboard_3:
            case R.id.tv_set_unlock_pwd_keyboard_4:
            case R.id.tv_set_unlock_pwd_keyboard_5:
            case R.id.tv_set_unlock_pwd_keyboard_6:
            case R.id.tv_set_unlock_pwd_keyboard_7:
            case R.id.tv_set_unlock_pwd_keyboard_8:
            case R.id.tv_set_unlock_pwd_keyboard_9:
                // Taps after the fourth digit are ignored.
                if (mUnlockPwd.size() < 4) {
                    mUnlockPwd.add(((TextView) v).getText().toString());
                    updatePwdUi();
                }
                break;
            case R.id.iv_set_unlock_pwd_keyboard_rollback:
                // Rollback does nothing when no digit has been entered.
                if (mUnlockPwd.size() > 0) {
                    mUnlockPwd.remove(mUnlockPwd.size() - 1);
                    updatePwdUi();
                }
                break;
            case R.id.tv_set_unlock_pwd_confirm:
                // Saves only a full four-digit code, joined as a string such as "1234", under
                // MMKVKeys.UNLOCK_PWD. SplashActivity checks that same key.
                if (mUnlockPwd.size() == 4) {
                    StringBuilder pwdSb = new StringBuilder(4);
                    mUnlockPwd.forEach(pwdSb::append);
                    MMKVUtil.encode(MMKVKeys.UNLOCK_PWD, pwdSb.toString());
                    ToastUtil.showShort("密码设置成功");
                    // This is the only path that sets RESULT_OK, and it runs after the code has
                    // been stored.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showShort("请输入4位数字的密码");
                }
                break;
        }
    }

    /**
     * Rewrites all four boxes each time, so the box of a removed digit is cleared. Example: with
     * two digits entered, boxes 0 and 1 show them and boxes 2 and 3 are blank.
     */
    private void updatePwdUi() {
        int len = mUnlockPwd.size();
        for (int i = 0; i < 4; i++) {
            if (i <= len - 1) {
                mPwdTvs.get(i).setText(mUnlockPwd.get(i));
            } else {
                mPwdTvs.get(i).setText("");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the same flags as setUp whenever the window regains focus.
        if (hasFocus) {
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        }
    }
}
