/*
 * Serves a caller-supplied list of fragments to a ViewPager; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, while the others stay
 * started.
 */
package com.quadevel.jsedu.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 适配器：按列表顺序显示 Fragment
 */
public class AdapterFragmentPager extends FragmentPagerAdapter {

    /**
     * Kept by reference; changing the list later without notifyDataSetChanged leaves the pager out
     * of step with it.
     */
    private List<Fragment> fragments;

    public AdapterFragmentPager(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
