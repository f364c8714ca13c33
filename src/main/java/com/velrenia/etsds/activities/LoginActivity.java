/*
 * Presents a login screen that offers WeChat, phone plus SMS code, or both, chosen at setup from
 * two switches read from AppConfigManager; with neither switch open the activity closes. The
 * inherited sendSmsCode, loginByPhone and loginByWechat are called only from the click handler,
 * and both login calls first require the consent image to be selected. The privacy row is
 * constrained below whichever method container is showing. Switching methods moves that
 * constraint, swaps the containers with slide animations and clears consent again.
 * updateCountdownUi is the override through which countdown state reaches the send button.
 */
package com.velrenia.etsds.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tallaria.sdk.base.BaseLoginActivity;
import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.seven_lockseries.constant.AppConfigs;
import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.velrenia.etsds.R;
import com.velrenia.etsds.base.HHAppView;

import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.corelibrary.util.ViewAnimUtil;

public class LoginActivity extends BaseLoginActivity implements HHAppView, View.OnClickListener {

    LinearLayout ll_login_wechat_container;

    ConstraintLayout cl_login_phone_container;

    LinearLayout ll_login_privacy_policy_container;

    Button btn_login_send_sms_code;

    ImageView iv_login_privacy_police_agree_status;

    ImageView iv_login_way;

    TextView tv_login_way;

    /**
     * The result comes back to the caller under StartActReqCode.LOGIN.
     */
    public static void startForResult(UiComponent component) {
        component.startActivityForResult(new Intent(component.getContext(), LoginActivity.class), StartActReqCode.LOGIN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void loginSetup(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, true, false);

        ll_login_wechat_container = findViewById(R.id.ll_login_wechat_container);
        cl_login_phone_container = findViewById(R.id.cl_login_phone_container);
        ll_login_privacy_policy_container = findViewById(R.id.ll_login_privacy_policy_container);
        btn_login_send_sms_code = findViewById(R.id.btn_login_send_sms_code);
        iv_login_privacy_police_agree_status = findViewById(R.id.iv_login_privacy_police_agree_status);
        iv_login_way = findViewById(R.id.iv_login_way);
        tv_login_way = findViewById(R.id.tv_login_way);

        // Both login buttons, the send button, the consent image and the two method-switch views
        // all go to onClick, which dispatches on view id.
        findViewById(R.id.tv_login_wechat).setOnClickListener(this);
        findViewById(R.id.tv_login_phone).setOnClickListener(this);
        btn_login_send_sms_code.setOnClickListener(this);
        iv_login_privacy_police_agree_status.setOnClickListener(this);
        iv_login_way.setOnClickListener(this);
        tv_login_way.setOnClickListener(this);

        initPrivacyPoliceView();

        boolean hasWechatLogin = AppConfigManager.getInstance().isSwtOpen(AppConfigs.WECHAT_LOGIN_SWT);
        boolean hasPhoneLogin = AppConfigManager.getInstance().isSwtOpen(AppConfigs.PHONE_LOGIN_SWT);

        // Here the params object is edited in place before the first layout pass; onClick later
        // passes it back through setLayoutParams so the changed constraint is laid out again.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ll_login_privacy_policy_container.getLayoutParams();
        if (hasWechatLogin) {//有微信开关状态下优先展示微信
            ll_login_wechat_container.setVisibility(View.VISIBLE);
            lp.topToBottom = ll_login_wechat_container.getId();
            iv_login_way.setVisibility(View.GONE);
        } else if (hasPhoneLogin) {
            cl_login_phone_container.setVisibility(View.VISIBLE);
            lp.topToBottom = cl_login_phone_container.getId();
        }
        // The method-switch label appears only when both methods are available, since otherwise
        // there is nothing to switch to.
        if (hasWechatLogin && hasPhoneLogin) {
            tv_login_way.setVisibility(View.VISIBLE);
        }
        // With neither switch open there is nothing to show, so the activity closes and a toast
        // explains why; the remaining setup still runs because finish() only schedules the close.
        if (!hasWechatLogin && !hasPhoneLogin) {
            finish();
            ToastUtil.showShort("没有可登录的方式");
        }

        // Touches that reach the root container dismiss the soft keyboard of the focused view;
        // returning false leaves the touch unconsumed, so normal handling still sees it.
        findViewById(R.id.cl_login_root_container).setOnTouchListener((v, event) -> {
            View curFocus = getCurrentFocus();
            if (curFocus != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(curFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return false;
        });
    }

    @Override
    protected void updateCountdownUi(boolean isCountdown, int countdown) {
        btn_login_send_sms_code.setEnabled(!isCountdown);
        btn_login_send_sms_code.setText(isCountdown ? (countdown + "s") : "发送验证码");
    }

    private void initPrivacyPoliceView() {
        // The spans below are placed with indexOf on this literal, so it must contain both
        // bracketed titles; if either is missing, indexOf returns -1 and setSpan throws. For this
        // text the agreement title starts at index 9 and the privacy title at 18, each six
        // characters long, giving spans 9–15 and 18–24.
        String privacyPoliceText = "登录代表您已同意 《用户协议》 及 《隐私政策》 ";
        final int privacyPolicyIndex = privacyPoliceText.indexOf("《隐私政策》");
        final int userAgreementIndex = privacyPoliceText.indexOf("《用户协议》");
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(privacyPoliceText);

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(LoginActivity.this, "隐私政策", AppConfigs.PRIVACY_POLICY_URL);
            }
        };
        ClickableSpan userAgreementSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(LoginActivity.this, "用户协议", AppConfigs.USER_AGREEMENT_URL);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span. Each title gets
        // a clickable span that opens its page in WebViewActivity, plus a bold span over the same
        // range.
        style.setSpan(privacyPolicySpan, privacyPolicyIndex, privacyPolicyIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userAgreementSpan, userAgreementIndex, userAgreementIndex + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new StyleSpan(Typeface.BOLD), privacyPolicyIndex, privacyPolicyIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), userAgreementIndex, userAgreementIndex + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final TextView tv_login_privacy_police = findViewById(R.id.tv_login_privacy_police);
        /* 设置点击可以跳转网页 */
        tv_login_privacy_police.setMovementMethod(LinkMovementMethod.getInstance());
        tv_login_privacy_police.setText(style);

        // TextView.setTextSize(float) takes scaled pixels, so this is 11sp.
        tv_login_privacy_police.setTextSize(11);

        // The transparent highlight hides the background that LinkMovementMethod paints behind a
        // pressed link.
        tv_login_privacy_police.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sending a code needs only a non-empty phone field; consent is not checked here and
            // no format check is made.
            case R.id.btn_login_send_sms_code://获取验证码
                String phone = ((EditText) findViewById(R.id.edt_login_phone)).getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort("请输入手机号");
                } else {
                    sendSmsCode(phone);
                }
                break;

            case R.id.iv_login_privacy_police_agree_status://同意隐私政策
                // Consent is held only in this image's selected flag, which both login branches
                // read.
                v.setSelected(!v.isSelected());
                break;

            case R.id.tv_login_phone://手机号登录
                // The checks run in this order: consent, phone, then code. The first failure shows
                // its toast and stops without calling loginByPhone.
                if (!iv_login_privacy_police_agree_status.isSelected()) {
                    ToastUtil.showShort("请先阅读并同意《用户协议》和《隐私政策》");
                    break;
                }
                String loginPhone = ((EditText) findViewById(R.id.edt_login_phone)).getText().toString();
                if (TextUtils.isEmpty(loginPhone)) {
                    ToastUtil.showShort("请输入手机号");
                    break;
                }
                String smsCode = ((EditText) findViewById(R.id.edt_login_sms_code)).getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showShort("请输入验证码");
                    break;
                }
                loginByPhone(loginPhone, smsCode);
                break;

            case R.id.iv_login_way:
            case R.id.tv_login_way://登录方式

                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ll_login_privacy_policy_container.getLayoutParams();
                // The label names the method it switches to. While it reads "手机登录", WeChat is
                // showing, so this branch brings in the phone form and relabels it "微信登录"; the
                // else branch does the reverse. Both branches clear consent, so the user must
                // agree again after each switch.
                if (TextUtils.equals(tv_login_way.getText(), "手机登录")) {
                    iv_login_privacy_police_agree_status.setSelected(false);
                    lp.topToBottom = cl_login_phone_container.getId();

                    tv_login_way.setText("微信登录");
                    iv_login_way.setVisibility(View.VISIBLE);
                    ViewAnimUtil.hideViewWithTranslateFromRightToLeft(ll_login_wechat_container);
                    // The outgoing container becomes INVISIBLE rather than GONE, so it keeps its
                    // place in the layout while the incoming one is shown.
                    ll_login_wechat_container.setVisibility(View.INVISIBLE);
                    ViewAnimUtil.showViewWithTranslateFromRightToLeft(cl_login_phone_container);
                    cl_login_phone_container.setVisibility(View.VISIBLE);
                } else {
                    iv_login_privacy_police_agree_status.setSelected(false);
                    lp.topToBottom = ll_login_wechat_container.getId();

                    tv_login_way.setText("手机登录");
                    iv_login_way.setVisibility(View.GONE);
                    ViewAnimUtil.hideViewWithTranslateFromLeftToRight(cl_login_phone_container);
                    cl_login_phone_container.setVisibility(View.INVISIBLE);
                    ViewAnimUtil.showViewWithTranslateFromLeftToRight(ll_login_wechat_container);
                    ll_login_wechat_container.setVisibility(View.VISIBLE);
                }
                // Passing the edited params back requests a new layout, so the privacy row moves
                // under the container that is now showing.
                ll_login_privacy_policy_container.setLayoutParams(lp);
                break;

            case R.id.tv_login_wechat://微信登录
                // WeChat login is gated on the same consent flag as phone login.
                if (!iv_login_privacy_police_agree_status.isSelected()) {
                    ToastUtil.showShort("请先阅读并同意《用户协议》和《隐私政策》");
                    break;
                }
                loginByWechat();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the same system UI flags as loginSetup each time the window gains focus.
        if (hasFocus) {
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, true, false);
        }
    }
}
