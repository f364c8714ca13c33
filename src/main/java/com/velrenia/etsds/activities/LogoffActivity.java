/*
 * Runs account deletion in steps: a hint panel, then a verification panel chosen by
 * AppConfigManager.isLoginByPhone, then a server call that deletes the account. On the phone path,
 * pressing continue requests an SMS code and keeps the returned key in mSmsKey. The verify button
 * later sends that key with the typed code. On the WeChat path, the verify button sends the open
 * id stored in MMKV. Either successful call ends the same way: local logoff, a success toast, an
 * event with what 111, RESULT_OK, then finish. Every request observer is built with mSub, which
 * onDestroy clears.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.network.UserApi;
import com.tallaria.sdk.proguard_data.CommonResult;
import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.velrenia.etsds.R;
import com.velrenia.etsds.base.HHAppView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import pers.cxd.corelibrary.EventHandler;
import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.MMKVUtil;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.corelibrary.util.ViewAnimUtil;
import pers.cxd.corelibrary.util.ViewUtil;
import pers.cxd.rxlibrary.BaseHttpObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

public class LogoffActivity extends BaseAct implements View.OnClickListener, HHAppView {

    TextView tv_title;

    ConstraintLayout cl_logoff_hint_container;

    FrameLayout fl_wechat_logoff_container;

    ConstraintLayout cl_phone_logoff_container;

    EditText edt_phone_logoff_sms_code;

    TextView tv_phone_logoff_title;

    /**
     * Passed to every request observer on this screen; clearing it in onDestroy disposes whatever
     * it holds.
     */
    final CompositeDisposable mSub = new CompositeDisposable();

    /**
     * Starts empty and is set only when the SMS send succeeds. Until then, or after a failed send,
     * phone verification passes an empty key.
     */
    String mSmsKey = "";

    public static void startForResult(UiComponent component) {
        // The result comes back to the caller under StartActReqCode.LOGOFF.
        component.startActivityForResult(new Intent(component.getContext(), LogoffActivity.class), StartActReqCode.LOGOFF);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logoff;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);

        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));

        // These three buttons only finish, which leaves the result at its default RESULT_CANCELED
        // for the caller.
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.iv_back));
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.btn_logoff_back));
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.btn_phone_logoff_back));

        tv_title = findViewById(R.id.tv_title);
        cl_logoff_hint_container = findViewById(R.id.cl_logoff_hint_container);
        fl_wechat_logoff_container = findViewById(R.id.fl_wechat_logoff_container);
        cl_phone_logoff_container = findViewById(R.id.cl_phone_logoff_container);
        tv_phone_logoff_title = findViewById(R.id.tv_phone_logoff_title);
        edt_phone_logoff_sms_code = findViewById(R.id.edt_phone_logoff_sms_code);

        tv_title.setText("注销账号");

        findViewById(R.id.btn_logoff_continue).setOnClickListener(this);
        findViewById(R.id.tv_wechat_logoff_verify).setOnClickListener(this);
        findViewById(R.id.btn_phone_logoff_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logoff_continue://下一步
                // The hint panel slides out and is removed with GONE before the chosen
                // verification panel slides in.
                ViewAnimUtil.hideViewWithTranslateFromRightToLeft(cl_logoff_hint_container);
                cl_logoff_hint_container.setVisibility(View.GONE);
                if (AppConfigManager.getInstance().isLoginByPhone()) {
                    // The phone panel appears at once while the code request runs behind the
                    // loading view; both callbacks hide that view.
                    showLoadingView("发送验证码中...");
                    final String tel = AppConfigManager.getInstance().getUserData().getTel();
                    ViewAnimUtil.showViewWithTranslateFromRightToLeft(cl_phone_logoff_container);
                    cl_phone_logoff_container.setVisibility(View.VISIBLE);
                    // The code is requested for the stored phone number of the logged-in user; the
                    // type string and the empty third argument are passed through unchanged.
                    RxUtil.execute(GTRetrofitClient.getInstance().getApi(UserApi.class).sendSmsCode(tel, "STP_110151", ""),
                            new BaseHttpObserverImpl<CommonResult<Void>>(mSub) {
                                @Override
                                public void onNext(CommonResult<Void> voidCommonResult) {
                                    hideLoadingView();
                                    if (voidCommonResult.isIssucc()) {
                                        // substring(7) keeps the characters from index 7 on, so an
                                        // 11-digit number shows only its last four digits. A
                                        // number shorter than seven characters would make
                                        // substring throw.
                                        String txt = "我们已将注销验证码发送至您尾号为" + tel.substring(7) + "的手机，请注意查收。";
                                        tv_phone_logoff_title.setText(txt);
                                        // The result's code field is stored here and later passed
                                        // as the third argument of phoneLogoff.
                                        mSmsKey = voidCommonResult.getCode();
                                    } else {
                                        // On a failed send the phone panel stays visible with a
                                        // failure title, and the server message is shown as a
                                        // toast.
                                        tv_phone_logoff_title.setText("发送验证码失败");
                                        ToastUtil.showShort(voidCommonResult.getMsg());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    hideLoadingView();
                                    tv_phone_logoff_title.setText("发送验证码失败");
                                }
                            }, RxUtil.Transformers.IOToMain());
                } else {
                    ViewAnimUtil.showViewWithTranslateFromRightToLeft(fl_wechat_logoff_container);
                    fl_wechat_logoff_container.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_wechat_logoff_verify://微信注销
                showLoadingView("注销账号中...");
                // Reads the WeChat open id saved under the key "wechat_open_id".
                String openId = MMKVUtil.decode("wechat_open_id", String.class);
                RxUtil.execute(GTRetrofitClient.getInstance().getApi(UserApi.class).wechatLogoff(openId), new BaseHttpObserverImpl<CommonResult<Void>>(mSub) {
                    @Override
                    public void onNext(CommonResult<Void> voidCommonResult) {
                        if (voidCommonResult.isIssucc()) {
                            // Local state is logged off before the success toast. The message with
                            // what 111 goes to the default EventHandler before the result is set
                            // and the activity finishes.
                            AppConfigManager.getInstance().logoff();
                            hideLoadingView();
                            ToastUtil.showShort("注销账号成功");
                            EventHandler.getDefault().sendEventOpted(Message.obtain(null, 111));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            hideLoadingView();
                            ToastUtil.showShort(voidCommonResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingView();
                        ToastUtil.showShort("注销账号失败");
                    }
                }, RxUtil.Transformers.IOToMain());
                break;

            case R.id.btn_phone_logoff_verify:
                String smsCode = edt_phone_logoff_sms_code.getText().toString();
                // An empty code stops here, before any loading view or request; at this point
                // return and break have the same effect.
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showShort("请输入验证码");
                    return;
                }
                showLoadingView("注销账号中...");
                // Sends the stored phone number of the user, the typed code and the mSmsKey kept
                // from the earlier send.
                RxUtil.execute(GTRetrofitClient.getInstance().getApi(UserApi.class)
                                .phoneLogoff(AppConfigManager.getInstance().getUserData().getTel(), smsCode, mSmsKey),
                        new BaseHttpObserverImpl<CommonResult<Void>>(mSub) {
                            @Override
                            public void onNext(CommonResult<Void> voidCommonResult) {
                                // Success is handled exactly as in the WeChat branch.
                                if (voidCommonResult.isIssucc()) {
                                    AppConfigManager.getInstance().logoff();
                                    hideLoadingView();
                                    ToastUtil.showShort("注销账号成功");
                                    EventHandler.getDefault().sendEventOpted(Message.obtain(null, 111));
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    hideLoadingView();
                                    ToastUtil.showShort(voidCommonResult.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideLoadingView();
                                ToastUtil.showShort("注销账号失败");
                            }
                        }, RxUtil.Transformers.IOToMain());
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Reapplies the flags from setUp whenever focus returns.
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes everything mSub holds, so those requests stop delivering to this finished
        // screen.
        mSub.clear();
    }
}
