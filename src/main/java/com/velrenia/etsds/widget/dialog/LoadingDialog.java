/*
 * Modal dialog showing a ProgressView and a message while work runs. setUp binds the views and
 * turns off cancelling by default. show reveals the progress view and onDismiss hides it again, so
 * a reused instance toggles it in step with each show and dismiss.
 */
package com.velrenia.etsds.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallaria.seven_lockseries.widget.ProgressView;
import com.velrenia.etsds.R;

import pers.cxd.corelibrary.base.BaseDialog;
import pers.cxd.corelibrary.base.UiComponent;

public class LoadingDialog extends BaseDialog {

    ProgressView pv_loading;
    TextView tv_dialog_loading;

    public static LoadingDialog make(UiComponent component) {
        return new LoadingDialog(component);
    }

    protected LoadingDialog(UiComponent component) {
        super(component);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        pv_loading = (ProgressView) findViewById(R.id.pv_loading);
        tv_dialog_loading = (TextView) findViewById(R.id.tv_dialog_loading);

        // This default applies at setup; callers can still call setCancellable(true) afterwards.
        setCancellable(false);
    }

    public LoadingDialog setCancellable(boolean isCancellable) {
        mBuilder.setCancelable(isCancellable);
        return this;
    }

    public LoadingDialog setLoadingText(CharSequence loadingText) {
        tv_dialog_loading.setText(loadingText);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Made visible after super.show, and hidden again in onDismiss below.
        pv_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        pv_loading.setVisibility(View.GONE);
    }

}
