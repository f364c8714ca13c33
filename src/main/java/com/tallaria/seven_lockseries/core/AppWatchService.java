/*
 * Runs an accessibility service that counts a time budget down on the main thread and covers the
 * screen with a full-screen overlay that only the stored four-digit password removes. While the
 * countdown runs, the overlay appears when a watched app outside the allowed sets changes its
 * window content; when the countdown ends, it appears regardless. Callers reach the service
 * through the static instance, set only while it is connected, and receive each tick through
 * CountdownCallback. The allowed set is reloaded from MMKV when EventHandler delivers
 * ALLOWED_APP_CHANGED, and apps unlocked with the password stay exempt until the next
 * startCountdown.
 */
package com.tallaria.seven_lockseries.core;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.tallaria.seven_lockseries.R;
import com.tallaria.seven_lockseries.constant.EventCodes;
import com.tallaria.seven_lockseries.constant.MMKVKeys;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pers.cxd.corelibrary.EventHandler;
import pers.cxd.corelibrary.util.MMKVUtil;
import pers.cxd.corelibrary.util.ThreadUtil;

public class AppWatchService extends AccessibilityService implements Handler.Callback, View.OnClickListener, EventHandler.EventCallback{
    private static final String TAG = "DEBUG_AppWatchService";

    /**
     * Set in onServiceConnected and cleared in onDestroy, so getInstance returns null while the
     * service is not connected.
     */
    private static AppWatchService sInstance;

    /**
     * A pending COUNTING_MSG on this main-looper handler is the only record that a countdown is
     * running; see isCounting.
     */
    private final Handler mH = new Handler(Looper.getMainLooper(), this);

    /**
     * Remaining time in milliseconds, reduced by elapsedRealtime deltas; it can drop below zero on
     * the last tick.
     */
    private int mCurTime;
    private int mTotalTime;
    /**
     * elapsedRealtime of the previous tick, so each tick subtracts the time that really passed
     * rather than the nominal delay.
     */
    private long mPreTime;
    private CountdownCallback mCallback;
    /**
     * Package whose event caused the current lock, or null when the lock came from the countdown
     * ending.
     */
    private String mCurPackageNameLocked;
    private TextView tv_fls_title;

    private WindowManager mWM;

    private View mLockView;
    private WindowManager.LayoutParams mLP;

    private final int COUNTING_MSG = 100;
    /**
     * Tick interval in milliseconds; a late tick does not slow the countdown, because the
     * decrement uses measured time.
     */
    private final int DELAY = 16;
    /**
     * Digits entered so far, at most four; it is emptied after every complete attempt.
     */
    private final List<String> mUnlockPwd = new ArrayList<>(4);
    private final List<View> mPwdDots = new ArrayList<>(4);
    /**
     * Packages unlocked with the password during the current countdown; they are not locked again
     * until startCountdown clears this set.
     */
    private final Set<String> mTempAllowedAppPackageNames = new HashSet<>();

    private Set<String> mAllowedAppPackageNames;

    public static AppWatchService getInstance(){
        return sInstance;
    }

    @Override
    public void onCreate(){
        Log.d(TAG, "onCreate() called");
    }

    @Override
    protected void onServiceConnected(){
        Log.d(TAG, "onServiceConnected() called");
        sInstance = this;
        mWM = getSystemService(WindowManager.class);
        // Loads the persisted allowed set, empty if none is stored, which onAccessibilityEvent
        // reads without a null check.
        mAllowedAppPackageNames = MMKVUtil.decode(MMKVKeys.ALLOWED_APP_PACKAGES, new HashSet<>());
        EventHandler.getDefault().registerEvent(EventCodes.ALLOWED_APP_CHANGED, this);
        watchAllApp();
    }

    /**
     * Limits events to packages installed at connection time that are not system apps and not this
     * app, so this app's own overlay never triggers a lock.
     */
    private void watchAllApp(){
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        List<ApplicationInfo> installedApps =
                getPackageManager().getInstalledApplications(0);
        List<String> allAppPackageList = new ArrayList<>();
        installedApps.forEach(applicationInfo -> {
            //非系统自带的App才需要监听
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !TextUtils.equals(applicationInfo.packageName, getPackageName())) {
                allAppPackageList.add(applicationInfo.packageName);

            }
        });
        info.packageNames = allAppPackageList.toArray(new String[0]);
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        info.flags = AccessibilityServiceInfo.DEFAULT;
        // Events of the same type are delivered at most once per 100 ms.
        info.notificationTimeout = 100;
        setServiceInfo(info);
    }

    public void setCallback(CountdownCallback callback){
        mCallback = callback;
    }

    //开始倒计时
    public void startCountdown(int remainingTime, int totalTime){
        mCurTime = remainingTime;
        mTotalTime = totalTime;
        // The first tick measures from this moment, so it subtracts about DELAY milliseconds.
        mPreTime = SystemClock.elapsedRealtime();
        mH.sendMessageDelayed(Message.obtain(mH, COUNTING_MSG), DELAY);
        // Forgets the previous locked package and the temporary unlocks, so each countdown starts
        // with only the persisted allowed set.
        mCurPackageNameLocked = null;
        mTempAllowedAppPackageNames.clear();
    }

    //停止倒计时
    public void stopCountdown(){
        // Removing every pending message also makes isCounting return false; an overlay already
        // shown stays until the password is entered.
        mH.removeCallbacksAndMessages(null);
    }

    //是否正在倒计时
    public boolean isCounting(){
        ThreadUtil.checkIsMainThread();
        return mH.hasMessages(COUNTING_MSG);
    }

    @Override
    public boolean handleMessage(Message msg){
        if (msg.what == COUNTING_MSG) {
            long curTime = SystemClock.elapsedRealtime();
            // Example: with 1000 remaining and ticks arriving 20 ms apart, each tick subtracts 20,
            // so the 50th tick reaches 0 and shows the lock.
            mCurTime -= (curTime - mPreTime);
            mPreTime = curTime;
            if (mCallback != null) {
                mCallback.countdown(mCurTime, mTotalTime);
            }
            // No tick is posted at zero or below, so isCounting turns false and
            // onAccessibilityEvent stops locking apps; the null package means a later unlock adds
            // nothing to the temporary set.
            if (mCurTime <= 0) {
                //倒计时结束，锁屏
                lockScreen(null);
                if (mCallback != null) {
                    mCallback.onFinish();
                }
            } else {
                mH.sendMessageDelayed(Message.obtain(mH, COUNTING_MSG), DELAY);
            }
        }
        return true;
    }

    //显示锁屏界面
    private void lockScreen(String packageName){
        // mLockView becomes null again only after a correct password, so every lock request until
        // then is ignored.
        if (mLockView != null) {
            //不能重复添加进去
            return;
        }
        mCurPackageNameLocked = packageName;
        mLP = new WindowManager.LayoutParams();
        // This window type lets an accessibility service draw over other apps.
        mLP.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        mLP.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | //不获取焦点
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | //非模态窗口
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | //窗口包括装饰边框打满全屏
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | //窗口超出屏幕打满全屏
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED; //系统锁屏时也显示
        mLP.width = WindowManager.LayoutParams.MATCH_PARENT; //打满全屏
        mLP.height = WindowManager.LayoutParams.MATCH_PARENT; //打满全屏
        mLP.format = PixelFormat.TRANSPARENT;
        mLockView = LayoutInflater.from(this).inflate(R.layout.float_lock_screen, null);
        mWM.addView(mLockView, mLP);
        // Consumes every touch that reaches the overlay root so it is not handled as a tap there;
        // the keypad keys still receive their own clicks.
        mLockView.setOnTouchListener((v, event) -> true);
        tv_fls_title = mLockView.findViewById(R.id.tv_fls_title);
        // mPwdDots is cleared on unlock, so these four are always slots 0 to 3 of the current view.
        mPwdDots.add(mLockView.findViewById(R.id.v_fls_pwd_1));
        mPwdDots.add(mLockView.findViewById(R.id.v_fls_pwd_2));
        mPwdDots.add(mLockView.findViewById(R.id.v_fls_pwd_3));
        mPwdDots.add(mLockView.findViewById(R.id.v_fls_pwd_4));
        mLockView.findViewById(R.id.tv_fls_keyboard_1).setOnClickListener(this);
        mLockView.findViewById(R.id.tv_fls_keyboard_2).setOnClickListener(this);
        mLockView.findViewById(R.id.tv_fls_keyboard_3).setOnClickListener(this);
        mLockView.findViewById(R.id.tv_fls_keyboard_4).setOnClickListener(this);
        mLockView.findViewById(R.id.tv_fls_keyboard_5).setOnClickListener(this);
        mLockView.findViewById(R.id.tv_fls_keyboard_6).setOnClickListener(this);
        mLockView.findViewById(R.id.tv_fls_keyboard_7).setOnClickListener(this);
        mLockView.findViewById(R.id.tv_fls_keyboard_8).setOnClickListener(this);
        mLockView.findViewById(R.id.tv_fls_keyboard_9).setOnClickListener(this);
        mLockView.findViewById(R.id.tv_fls_keyboard_0).setOnClickListener(this);
        mLockView.findViewById(R.id.iv_fls_keyboard_rollback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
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
                // Resets the title after an earlier error message as soon as a digit is typed.
                tv_fls_title.setText("请输入家长密码");
                if (mUnlockPwd.size() < 4) {
                    // The digit comes from the key's label text; the fourth digit triggers the
                    // check at once.
                    mUnlockPwd.add(((TextView) v).getText().toString());
                    updatePwdUi();
                    if (mUnlockPwd.size() == 4) {
                        checkIfPwdIsCorrect();
                    }
                }
                break;
            case R.id.iv_fls_keyboard_rollback:
                // Backspace on an empty entry does nothing.
                if (mUnlockPwd.size() > 0) {
                    mUnlockPwd.remove(mUnlockPwd.size() - 1);
                    updatePwdUi();
                }
                break;
        }
    }

    //更新密码界面
    private void updatePwdUi(){
        int pwdSize = mUnlockPwd.size();
        for (int i = 0; i < 4; i++) {
            // Dot i is filled when at least i+1 digits are entered; with two digits, dots 0 and 1
            // are filled and dots 2 and 3 are outlined.
            boolean show = i + 1 <= pwdSize;
            mPwdDots.get(i).setBackgroundResource(show ? R.drawable.shape_oval_solid_white : R.drawable.shape_oval_stroke_white_sw1);
        }
    }

    //判断密码是否正确
    private void checkIfPwdIsCorrect(){
        StringBuilder pwdSb = new StringBuilder(4);
        mUnlockPwd.forEach(pwdSb::append);
        // Emptied before the comparison, so a match and a mismatch both leave the next attempt
        // starting from zero digits.
        mUnlockPwd.clear();
        String pwd = pwdSb.toString();
        if (TextUtils.equals(pwd, MMKVUtil.decode(MMKVKeys.UNLOCK_PWD, String.class))) {
            if (!TextUtils.isEmpty(mCurPackageNameLocked)) {
                //将当前packageName加入临时允许列表，避免频繁重复锁屏
                mTempAllowedAppPackageNames.add(mCurPackageNameLocked);
            }
            // Removes the overlay and drops its views so the next lockScreen inflates a fresh one;
            // without clearing mPwdDots the next four dots would be added after stale ones.
            mWM.removeViewImmediate(mLockView);
            mPwdDots.clear();
            mLockView = null;
            tv_fls_title = null;
        } else {
            tv_fls_title.setText("密码错误！请重新输入密码");
            // Redraws all four dots as empty, because the entry was already cleared.
            updatePwdUi();
        }
    }

    @Override
    public void handleEvent(Message msg){
        if (msg.what == EventCodes.ALLOWED_APP_CHANGED) {
            // Replaces the whole set from MMKV, so changes saved elsewhere apply from the next
            // accessibility event.
            mAllowedAppPackageNames = MMKVUtil.decode(MMKVKeys.ALLOWED_APP_PACKAGES, new HashSet<>());
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event){
        // Outside a countdown no app is locked, so events are ignored.
        if (!isCounting()) {
            return;
        }
        //app的packageName
        String packageName = event.getPackageName().toString();
        Log.i(TAG, "onAccessibilityEvent: package -> " + packageName + ", eventType -> " + AccessibilityEvent.eventTypeToString(event.getEventType()));
        // Locks only on a window content change from a package in neither the persisted nor the
        // temporary allowed set; while an overlay is shown, lockScreen returns early.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED &&
                !mAllowedAppPackageNames.contains(packageName) &&
                !mTempAllowedAppPackageNames.contains(packageName)) {
            lockScreen(packageName);
        }
    }

    @Override
    public void onInterrupt(){
    }

    @Override
    public void onDestroy(){
        Log.d(TAG, "onDestroy() called");
        sInstance = null;
        // Cancels pending ticks so none run after the service is destroyed.
        mH.removeCallbacksAndMessages(null);
        EventHandler.getDefault().unregisterAllEvent(this);
    }

    /**
     * Receives every tick with the remaining and total time, then onFinish once, right after
     * lockScreen runs for the expired countdown.
     */
    public interface CountdownCallback{

        //倒计时
        void countdown(int curTime, int totalTime);

        //倒计时结束
        void onFinish();
    }
}
