// Stands in for pers.cxd.corelibrary.base.BaseDialog of the outside pers.cxd core library.
package pers.cxd.corelibrary.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Inflates getLayoutId() into mBuilder and calls setUp at once, so setters work right after
 * construction; the dialog itself is created on first show.
 */
public abstract class BaseDialog implements DialogInterface.OnDismissListener {
    protected final UiComponent mBase;
    protected final View mContentView;
    protected final AlertDialog.Builder mBuilder;
    protected AlertDialog mDialog;

    protected BaseDialog(UiComponent base) {
        mBase = base;
        mContentView = base.getLayoutInflater().inflate(getLayoutId(), null);
        mBuilder = new AlertDialog.Builder(base.getContext()).setView(mContentView).setOnDismissListener(this);
        setUp(null);
    }

    public abstract int getLayoutId();

    public abstract void setUp(Bundle savedInstanceState);

    public void show() {
        if (mDialog == null) {
            mDialog = mBuilder.create();
            // The layout draws its own background.
            mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    public Context getContext() {
        return mBase.getContext();
    }

    public void startActivity(Intent intent) {
        mBase.startActivity(intent);
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
