// Stands in for pers.cxd.corelibrary.base.UiComponent of the outside pers.cxd core library.
package pers.cxd.corelibrary.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

/**
 * What activities and fragments share, so screens and dialogs can be started from either.
 */
public interface UiComponent {
    Context getContext();

    LayoutInflater getLayoutInflater();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
