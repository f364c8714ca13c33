/*
 * Shows a consent notice in which the user agreement and privacy policy titles are tappable,
 * coloured links, with two buttons below. setUp builds the text with the app name from resources
 * and finds each bracketed title. It then attaches to each title a ClickableSpan that opens
 * WebViewActivity on the matching URL and a ForegroundColorSpan in the primary colour. Button
 * clicks dismiss the dialog and report left or right to the optional Callback, which also receives
 * onDismiss.
 */
package com.velrenia.etsds.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tallaria.seven_lockseries.constant.AppConfigs;
import com.tallaria.seven_lockseries.widget.dialog.Callback;
import com.velrenia.etsds.R;
import com.velrenia.etsds.activities.WebViewActivity;

import pers.cxd.corelibrary.base.BaseDialog;
import pers.cxd.corelibrary.base.UiComponent;

public class ProtocolDialog extends BaseDialog implements View.OnClickListener {

    private Callback mCallback;

    public static ProtocolDialog make(UiComponent component) {
        return new ProtocolDialog(component);
    }

    private ProtocolDialog(UiComponent component) {
        super(component);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_protocol;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        String appName = mBase.getContext().getResources().getString(R.string.app_name);
        String content = "尊敬的用户欢迎使用" + appName +
                "!\n在您使用前请仔细阅读《用户协议》与《隐私政策》内所有条款。我们将严格遵守您同意的各项条款,特向您说明如下:\n" +
                "\r1.为向您提供软件使用的基本功能,我们会收集、使用必要的信息;\n" +
                "2.基于您的明示授权,我们可能会获取您的手机相册权限(为了获取手机的照片和音频进行编辑)、读写权限(是为了把用户信息保存在手机上)等信息,您有权拒绝或取消授权;\n" +
                "3.我们会采取先进的安全措施保护您的信息安全。";
        // Both titles must stay in the literal text: indexOf returns -1 for a missing one, and
        // setSpan then throws for the negative start.
        int privacyPolicyIndex = content.indexOf("《隐私政策》");
        int userAgreementIndex = content.indexOf("《用户协议》");

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the web page for the privacy policy, using the dialog's UiComponent as the
                // starting component.
                WebViewActivity.start(mBase, "隐私政策", AppConfigs.PRIVACY_POLICY_URL);
            }
        };
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(mBase, "用户协议", AppConfigs.USER_AGREEMENT_URL);
            }
        };
        // Each title, including its 《》 brackets, is 6 characters long, so each span runs from its
        // index to index + 6 and covers the whole bracketed title. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the span.
        style.setSpan(privacyPolicySpan, privacyPolicyIndex, privacyPolicyIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userAgreementSpan, userAgreementIndex, userAgreementIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(style);

        ForegroundColorSpan privacyPolicyColorSpan = new ForegroundColorSpan(mBase.getContext().getColor(R.color.primary));
        ForegroundColorSpan userAgreementColorSpan = new ForegroundColorSpan(mBase.getContext().getColor(R.color.primary));
        style.setSpan(privacyPolicyColorSpan, privacyPolicyIndex, privacyPolicyIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userAgreementColorSpan, userAgreementIndex, userAgreementIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it the
        // titles would not react to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the text after all four spans are attached shows the links with their colour.
        tv_content.setText(style);
        // A transparent highlight removes the tinted background a pressed link would otherwise
        // get.
        tv_content.setHighlightColor(Color.TRANSPARENT);

        findViewById(R.id.tv_dialog_left).setOnClickListener(this);
        findViewById(R.id.tv_dialog_right).setOnClickListener(this);
    }


    public ProtocolDialog setCancellable(boolean isCancellable) {
        mBuilder.setCancelable(isCancellable);
        return this;
    }

    public ProtocolDialog setCallback(Callback callback) {
        this.mCallback = callback;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Only the two button ids trigger callbacks; any other view using this listener just
        // dismisses the dialog.
        if (mCallback != null) {
            if (v.getId() == R.id.tv_dialog_left) {
                mCallback.onLeftBtnClick();
            } else if (v.getId() == R.id.tv_dialog_right) {
                mCallback.onRightBtnClick();
            }
        }
    }
}
