// Stands in for pers.cxd.corelibrary.base.UiComponentPlugins of the outside pers.cxd core library.
package pers.cxd.corelibrary.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pers.cxd.corelibrary.util.ExceptionUtil;

public final class UiComponentPlugins {

    public interface FragmentFinder {
        <T extends Fragment> T findFragment(Class<? extends Fragment> clazz, Object... params);
    }

    /**
     * Takes (FragmentManager, position): the fragment a ViewPager2 FragmentStateAdapter restored
     * for that position (tag "f" + position), if it is of the class.
     */
    public static final FragmentFinder sViewPager2Finder = new FragmentFinder() {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends Fragment> T findFragment(Class<? extends Fragment> clazz, Object... params) {
            Fragment f = ((FragmentManager) params[0]).findFragmentByTag("f" + params[1]);
            return clazz.isInstance(f) ? (T) f : null;
        }
    };

    /**
     * The restored fragment for the position when the component finds one of the class, else a new
     * instance.
     */
    public static <T extends Fragment> T findOrCreateFmt(Class<T> clazz, UiComponent component, FragmentManager fm, int position) {
        Fragment f = component instanceof BaseAct ? ((BaseAct) component).findFragment(clazz, fm, position)
                : sViewPager2Finder.findFragment(clazz, fm, position);
        if (clazz.isInstance(f)) return clazz.cast(f);
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw ExceptionUtil.rethrow(e);
        }
    }
}
