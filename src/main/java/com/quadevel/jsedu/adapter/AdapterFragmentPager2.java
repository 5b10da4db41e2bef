/*
 * Feeds ViewPager2 from a SparseArray that maps page position to fragment.
 */
package com.quadevel.jsedu.adapter;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.quadevel.jsedu.fragment.BaseFragment;

/**
 * ViewPager2 适配器：第 i 页是 fragments 中键为 i 的 Fragment
 */
public class AdapterFragmentPager2 extends FragmentStateAdapter {

    private SparseArray<BaseFragment> fragments;

    public AdapterFragmentPager2(@NonNull FragmentActivity fragmentActivity, SparseArray<BaseFragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // get returns null for a missing key, so the keys must run from 0 to size()-1 without
        // gaps; with keys 0, 1 and 3 the size is 3, and page 2 would get null.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
