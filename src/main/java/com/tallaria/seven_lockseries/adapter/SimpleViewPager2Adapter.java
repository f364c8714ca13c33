/*
 * Backs a ViewPager2 with a list of fragments the caller supplies: createFragment returns the
 * entry at the position, and getItemCount returns the list's size.
 */
package com.tallaria.seven_lockseries.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments, one per position.
 */
public class SimpleViewPager2Adapter extends FragmentStateAdapter {
    private final List<Fragment> mFragments;

    public SimpleViewPager2Adapter(FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        // The list is kept by reference, not copied, so the caller must not change it without
        // notifying the adapter.
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}
