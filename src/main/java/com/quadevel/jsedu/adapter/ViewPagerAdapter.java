/*
 * Pages a fixed list of prebuilt Views: each page's key object is the View itself, added to the
 * container when it is shown and removed by position when it is destroyed.
 */
package com.quadevel.jsedu.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * ViewPagerAdapter View pager 适配器
 */

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> viewList;
    public ViewPagerAdapter(List<View> viewList) { this.viewList = viewList; }
    @Override
    public int getCount() { return viewList == null ? 0 : viewList.size(); }
    //是否是当前view返回对象
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works because instantiateItem returns the View as the page's key.
        return view == o;
    }
    //获取要滑动的控件
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // position must be within viewList; a View that already has a parent cannot be added
        // again.
        View view = viewList.get(position);
        container.addView(view); return view;
    }
    //把当前的page移除
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) { container.removeView(viewList.get(position)); }
}
