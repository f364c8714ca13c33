// Stands in for pers.cxd.corelibrary.base.BaseFmt of the outside pers.cxd core library.
package pers.cxd.corelibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId() into mContentView and calls setUp; releases a BaseView on destroy.
 */
public abstract class BaseFmt extends Fragment implements UiComponent {
    protected ViewGroup mContentView;

    public abstract int getLayoutId();

    public abstract void setUp(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        setUp(savedInstanceState);
        return mContentView;
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this instanceof BaseView) ((BaseView) this).releaseView();
    }
}
