package com.tallaria.seven_lockseries.widget.dialog;

/**
 * Button and dismiss events of a two-button dialog. Each does nothing unless overridden.
 */
public interface Callback {
    default void onLeftBtnClick() {
    }

    default void onRightBtnClick() {
    }

    default void onDismiss() {
    }
}
