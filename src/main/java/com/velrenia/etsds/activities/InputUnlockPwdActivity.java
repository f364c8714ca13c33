/*
 * Collects a four-digit password from an on-screen keypad and checks it as soon as the fourth
 * digit arrives. Digits pile up in mUnlockPwd, and the four dot views are redrawn after every
 * change. The rollback key removes the last digit. A wrong entry clears the digits and shows an
 * error title, which the next key press replaces with the prompt.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * Entry screen for the 4-digit parent password, started with StartActReqCode.INPUT_UNLOCK_PWD.
 * Finishes with RESULT_OK only when the entry matches the stored MMKVKeys.UNLOCK_PWD.
 */
public class InputUnlockPwdActivity extends BaseAct implements View.OnClickListener {
    private TextView tv_fls_title;
    /**
     * Entered digits, each taken from the text of the key pressed; the list never holds more than
     * four.
     */
    private final List<String> mUnlockPwd = new ArrayList<>(4);
    /**
     * Filled in setUp in display order, which updatePwdUi relies on when it fills dot i for the
     * i-th digit.
     */
    private final List<View> mPwdDots = new ArrayList<>(4);
    
    public static void startForResult(UiComponent component) {
        component.startActivityForResult(new Intent(component.getContext(), InputUnlockPwdActivity.class), StartActReqCode.INPUT_UNLOCK_PWD);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.float_lock_screen;
    }
    
    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        tv_fls_title = findViewById(R.id.tv_fls_title);
        mPwdDots.add(findViewById(R.id.v_fls_pwd_1));
        mPwdDots.add(findViewById(R.id.v_fls_pwd_2));
        mPwdDots.add(findViewById(R.id.v_fls_pwd_3));
        mPwdDots.add(findViewById(R.id.v_fls_pwd_4));
        findViewById(R.id.tv_fls_keyboard_1).setOnClickListener(this);
        findViewById(R.id.tv_fls_keyboard_2).setOnClickListener(this);
        findViewById(R.id.tv_fls_keyboard_3).setOnClickListener(this);
        findViewById(R.id.tv_fls_keyboard_4).setOnClickListener(this);
        findViewById(R.id.tv_fls_keyboard_5).setOnClickListener(this);
        findViewById(R.id.tv_fls_keyboard_6).setOnClickListener(this);
        findViewById(R.id.tv_fls_keyboard_7).setOnClickListener(this);
        findViewById(R.id.tv_fls_keyboard_8).setOnClickListener(this);
        findViewById(R.id.tv_fls_keyboard_9).setOnClickListener(this);
        findViewById(R.id.tv_fls_keyboard_0).setOnClickListener(this);
        findViewById(R.id.iv_fls_keyboard_rollback).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fls_keyboard_0:
            case R.id.tv_fls_keyboard_1:
            case R.id.tv_fls_keyboard_2:
            case R.id.tv_fls_keyboard_3:
            case R.id.tv_fls_keyboard_4:
            case R.id.tv_fls_keyboard_5:
            case R.id.tv_fls_keyboard_6:
            case R.id.tv_fls_keyboard_7:
            case R.id.tv_fls_keyboard_8:
            case R.id.tv_fls_keyboard_9:
                // Any digit press restores the prompt, replacing an error shown after a wrong
                // entry.
                tv_fls_title.setText("请输入家长密码");
                // Presses past four are ignored, though the list is cleared as soon as it reaches
                // four.
                if (mUnlockPwd.size() < 4) {
                    mUnlockPwd.add(((TextView) v).getText().toString());
                    updatePwdUi();
                } else return;
                
                if (mUnlockPwd.size() == 4) {
                    checkIfPwdIsCorrect();
                }
                break;
            case R.id.iv_fls_keyboard_rollback:
                // Rollback on an empty entry does nothing.
                if (mUnlockPwd.size() > 0) {
                    mUnlockPwd.remove(mUnlockPwd.size() - 1);
                    updatePwdUi();
                }
                break;
        }
    }
    
    private void updatePwdUi() {
        final int pwdSize = mUnlockPwd.size();
        boolean show;
        for (int i = 0; i < 4; i++) {
            // Dot i is filled when i + 1 <= size: with two digits, dots 0 and 1 are filled and
            // dots 2 and 3 are outlined.
            show = i + 1 <= pwdSize;
            mPwdDots.get(i).setBackgroundResource(show ? R.drawable.shape_oval_solid_white : R.drawable.shape_oval_stroke_white_sw1);
        }
    }
    
    private void checkIfPwdIsCorrect() {
        StringBuilder pwdSb = new StringBuilder(4);
        mUnlockPwd.forEach(pwdSb::append);
        // Cleared before the comparison, so a wrong entry starts over from zero and the
        // updatePwdUi call below shows four empty dots.
        mUnlockPwd.clear();
        String pwd = pwdSb.toString();
        // TextUtils.equals is false when one side is null, so if decode yields nothing, no entry
        // matches.
        if (TextUtils.equals(pwd, MMKVUtil.decode(MMKVKeys.UNLOCK_PWD, String.class))) {
            // Only a match sets a result; a wrong entry keeps the screen open.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            tv_fls_title.setText("密码错误！请重新输入密码");
            updatePwdUi();
        }
        
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus)
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
    }
}
