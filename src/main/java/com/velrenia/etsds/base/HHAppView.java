/*
 * Gives any view implementing this interface a loading dialog through default methods. One
 * LoadingDialog per view instance is kept in a static concurrent map shared by all implementers.
 * The dialog is created on the first show and reused afterwards. Hiding only dismisses the dialog;
 * releaseView dismisses it and also drops the map entry.
 */
package com.velrenia.etsds.base;

import com.tallaria.sdk.base.IAppView;
import com.velrenia.etsds.widget.dialog.LoadingDialog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public interface HHAppView extends IAppView {
    ConcurrentMap<HHAppView, LoadingDialog> sViewDialogMap = new ConcurrentHashMap<>();

    @Override
    default void showLoadingView(CharSequence text) {
        showLoadingView(text, true);
    }

    @Override
    default void showLoadingView(CharSequence text, boolean cancellable) {
        // The dialog is built from this view only when it has no entry yet. Text and cancellable
        // flag are reapplied on every show.
        sViewDialogMap.computeIfAbsent(this, LoadingDialog::make)
                .setLoadingText(text)
                .setCancellable(cancellable)
                .show();
    }

    @Override
    default void hideLoadingView() {
        // Before the first show there is no entry, so hide and setLoadingText do nothing.
        LoadingDialog loadingDialog = sViewDialogMap.get(this);
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    default void setLoadingText(CharSequence text) {
        LoadingDialog loadingDialog = sViewDialogMap.get(this);
        if (loadingDialog != null)
            loadingDialog.setLoadingText(text);
    }

    @Override
    default void releaseView() {
        // This is the only call that removes an entry; until it runs, the map keeps the view and
        // its dialog referenced.
        LoadingDialog loadingDialog = sViewDialogMap.remove(this);
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }


}
