// Stands in for pers.cxd.corelibrary.base.BaseAct of the outside pers.cxd core library.
package pers.cxd.corelibrary.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Sets getLayoutId()'s view and calls setUp; releases a BaseView on destroy.
 */
public abstract class BaseAct extends AppCompatActivity implements UiComponent {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setUp(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void setUp(Bundle savedInstanceState);

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Finds an existing fragment of the class; by default the first one the fragment manager holds.
     */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(Class<? extends Fragment> clazz, Object... params) {
        for (Fragment f : getSupportFragmentManager().getFragments()) if (clazz.isInstance(f)) return (T) f;
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this instanceof BaseView) ((BaseView) this).releaseView();
    }
}
