/*
 * Declares loading-view controls for app screens; the one-argument showLoadingView defaults dialog
 * to true, and finish defaults to doing nothing.
 */
package com.tallaria.sdk.base;

import pers.cxd.corelibrary.base.BaseView;
import pers.cxd.corelibrary.base.UiComponent;

public interface IAppView extends UiComponent, BaseView {


    default void showLoadingView(CharSequence text) {
        this.showLoadingView(text, true);
    }

    void showLoadingView(CharSequence text, boolean dialog);

    void hideLoadingView();

    void setLoadingText(CharSequence text);

    default void finish() {
    }
}
