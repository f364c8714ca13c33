/*
 * Runs the sign-in screen flow on the SDK side. setUp registers for event 110 before the subclass
 * builds its views. sendSmsCode keeps the backend's SMS key, and loginByPhone sends that key back
 * with the typed code. Both sign-in paths end in event 110: the phone path through
 * AppConfigManager.signIn, the WeChat path through the handler named below. onDestroy drops
 * pending requests, the countdown and the event registration, so no callback reaches a finished
 * screen.
 */
package com.tallaria.sdk.base;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.tallaria.sdk.TallariaApplication;
import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.network.UserApi;
import com.tallaria.sdk.proguard_data.CommonResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import pers.cxd.corelibrary.EventHandler;
import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.rxlibrary.BaseHttpObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

/**
 * Sign-in by phone code or WeChat; on event 110 (signed in, either way) the screen finishes with
 * RESULT_OK.
 */
public abstract class BaseLoginActivity extends BaseAct {

    private final CompositeDisposable mSub = new CompositeDisposable();

    private final EventHandler.EventCallback mLoginCallback = msg -> {
        setResult(RESULT_OK);
        finish();
    };

    /**
     * Stays empty until a code has been sent; loginByPhone sends whatever it holds as sms_key.
     */
    private String mSmsKey = "";

    private CountDownTimer mCountdown;

    @Override
    public void setUp(Bundle savedInstanceState) {
        EventHandler.getDefault().registerEvent(110, mLoginCallback);
        loginSetup(savedInstanceState);
    }

    protected abstract void loginSetup(Bundle savedInstanceState);

    protected abstract void updateCountdownUi(boolean isCountdown, int countdown);

    /**
     * Asks for a login code; once sent, counts 60 seconds down.
     */
    protected void sendSmsCode(String phone) {
        RxUtil.execute(GTRetrofitClient.getInstance().getApi(UserApi.class).sendSmsCode(phone, "login", ""),
                new BaseHttpObserverImpl<CommonResult<Void>>(mSub) {
                    @Override
                    public void onNext(CommonResult<Void> result) {
                        if (!result.isIssucc()) {
                            ToastUtil.showShort(result.getMsg());
                            return;
                        }
                        // The envelope's code carries the SMS key here, not a status code.
                        mSmsKey = result.getCode();
                        ToastUtil.showShort("验证码已发送");
                        // Each successful send starts a new 60-second timer and keeps it in
                        // mCountdown so that onDestroy can cancel it.
                        mCountdown = new CountDownTimer(60_000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Rounds up to whole seconds, so the UI never shows 0 while the
                                // timer runs: 59,950 ms gives (59,950 + 999) / 1000 = 60, and 1 ms
                                // gives 1.
                                updateCountdownUi(true, (int) ((millisUntilFinished + 999) / 1000));
                            }

                            @Override
                            public void onFinish() {
                                // Tells the UI the countdown is over, so it can offer sending
                                // again.
                                updateCountdownUi(false, 0);
                            }
                        }.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShort("验证码发送失败");
                    }
                }, RxUtil.Transformers.IOToMain());
    }

    /**
     * Does not finish the screen itself; signIn sends event 110 on success, and mLoginCallback
     * then finishes with RESULT_OK.
     */
    protected void loginByPhone(String phone, String smsCode) {
        AppConfigManager.getInstance().signIn(GTRetrofitClient.getInstance().getApi(UserApi.class)
                .phoneLogin(phone, smsCode, mSmsKey));
    }

    /**
     * WeChat answers through WXEntryActivity and DefaultWechatEventHandler's login handler.
     */
    protected void loginByWechat() {
        IWXAPI api = TallariaApplication.getWechatApi();
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShort("您还未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // This scope asks WeChat for an auth code that grants the user's profile.
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any send that is still pending, so onNext cannot start a timer after the screen
        // is gone.
        mSub.clear();
        if (mCountdown != null) mCountdown.cancel();
        EventHandler.getDefault().unregisterAllEvent(mLoginCallback);
    }
}
