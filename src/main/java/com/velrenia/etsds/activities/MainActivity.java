/*
 * Hosts three tab pages, home, limit and profile, in a ViewPager2 that only the bottom navigation
 * can change. Swiping is off, and each menu item jumps straight to its page index. All three
 * fragments stay attached, and fragment lookups go to the ViewPager2 finder in UiComponentPlugins.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tallaria.seven_lockseries.adapter.SimpleViewPager2Adapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velrenia.etsds.R;
import com.velrenia.etsds.fragments.HomeFragment;
import com.velrenia.etsds.fragments.LimitFragment;
import com.velrenia.etsds.fragments.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.base.UiComponentPlugins;
import pers.cxd.corelibrary.util.ScreenUtil;

public class MainActivity extends BaseAct {

    ViewPager2 vp2_main;

    BottomNavigationView bnv_main;

    public static void start(UiComponent component) {
        component.startActivity(new Intent(component.getContext(), MainActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public <T extends Fragment> T findFragment(Class<? extends Fragment> clazz, Object... params) {
        // Overrides the base lookup so that fragments are resolved through the shared ViewPager2
        // finder.
        return UiComponentPlugins.sViewPager2Finder.findFragment(clazz, params);
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        vp2_main = findViewById(R.id.vp2_main);
        bnv_main = findViewById(R.id.bnv_main);
        List<Fragment> fragmentList = new ArrayList<>();
        // Each page is found or created with its position, 0 to 2, and those positions must match
        // the setCurrentItem indices in the listener below.
        fragmentList.add(UiComponentPlugins.findOrCreateFmt(HomeFragment.class, this, getSupportFragmentManager(), 0));
        fragmentList.add(UiComponentPlugins.findOrCreateFmt(LimitFragment.class, this, getSupportFragmentManager(), 1));
        fragmentList.add(UiComponentPlugins.findOrCreateFmt(ProfileFragment.class, this, getSupportFragmentManager(), 2));
        vp2_main.setAdapter(new SimpleViewPager2Adapter(this, fragmentList));
        // With swiping disabled, pages change only through bnv_main, so the selected tab and the
        // visible page stay in step.
        vp2_main.setUserInputEnabled(false);
        // An offscreen limit of the list size minus one, here 2, keeps every page alive while any
        // other is shown.
        vp2_main.setOffscreenPageLimit(fragmentList.size() - 1);
        // A null tint list lets the menu icons draw in their own colors.
        bnv_main.setItemIconTintList(null);
        bnv_main.setOnItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.bnv_main_home://主页
                    // Passing false switches pages without smooth-scrolling through the pages in
                    // between.
                    vp2_main.setCurrentItem(0, false);
                    break;

                case R.id.bnv_main_limit://应用拦截
                    vp2_main.setCurrentItem(1, false);
                    break;

                case R.id.bnv_main_profile://设置
                    vp2_main.setCurrentItem(2, false);
                    break;
            }
            // Returning true marks the tapped item as selected.
            return true;
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        }
    }
}
