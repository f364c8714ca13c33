/*
 * Generic two-button dialog with a title and a body, configured through chained setters once setUp
 * has bound the views. Either button dismisses the dialog and then tells the optional Callback
 * which one was pressed. The same Callback also hears onDismiss.
 */
package com.velrenia.etsds.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallaria.seven_lockseries.widget.dialog.Callback;
import com.velrenia.etsds.R;

import pers.cxd.corelibrary.base.BaseDialog;
import pers.cxd.corelibrary.base.UiComponent;

public class CommonDialog extends BaseDialog implements View.OnClickListener {
    TextView tv_dialog_title;
    TextView tv_dialog_content;
    TextView tv_dialog_left;
    TextView tv_dialog_right;

    /**
     * Optional, and every use is null-checked, so without a callback the buttons only dismiss the
     * dialog.
     */
    private Callback mCallback;

    public static CommonDialog make(UiComponent uiComponent) {
        return new CommonDialog(uiComponent);
    }

    private CommonDialog(UiComponent component) {
        super(component);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
        tv_dialog_left = (TextView) findViewById(R.id.tv_dialog_left);
        tv_dialog_right = (TextView) findViewById(R.id.tv_dialog_right);
        tv_dialog_left.setOnClickListener(this);
        tv_dialog_right.setOnClickListener(this);
    }

    public CommonDialog setCancellable(boolean isCancellable) {
        mBuilder.setCancelable(isCancellable);
        return this;
    }

    public CommonDialog setTitle(CharSequence title) {
        tv_dialog_title.setText(title);
        return this;
    }

    public CommonDialog setContent(CharSequence content) {
        tv_dialog_content.setText(content);
        return this;
    }

    /**
     * Setting text also makes the button visible, so a button whose text is never set keeps the
     * visibility the layout gives it.
     */
    public CommonDialog setLeftBtnText(CharSequence leftText) {
        tv_dialog_left.setVisibility(View.VISIBLE);
        tv_dialog_left.setText(leftText);
        return this;
    }

    public CommonDialog setRightBtnText(CharSequence rightText) {
        tv_dialog_right.setVisibility(View.VISIBLE);
        tv_dialog_right.setText(rightText);
        return this;
    }

    /**
     * Sets both buttons in one call, so both become visible.
     */
    public CommonDialog setBtnText(CharSequence leftText, CharSequence rightText) {
        setLeftBtnText(leftText);
        setRightBtnText(rightText);
        return this;
    }

    public CommonDialog setCallback(Callback callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * Exposes the body view for changes that go beyond plain text.
     */
    public TextView getTvContent() {
        return tv_dialog_content;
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
        if (mCallback != null) {
            // Any clicked view other than the left button counts as the right one; only the two
            // buttons are given this listener.
            if (v.getId() == R.id.tv_dialog_left) {
                mCallback.onLeftBtnClick();
            } else {
                mCallback.onRightBtnClick();
            }
        }
    }
}
