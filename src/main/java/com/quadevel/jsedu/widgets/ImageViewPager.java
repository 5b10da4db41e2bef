/*
 * Full-screen ViewPager for viewing a list of image URLs. setDatas builds one PhotoView per URL
 * and installs a fresh ImagePageAdapter. The adapter loads each URL with Glide when its page is
 * instantiated and returns the view as the page key. Tapping any image finishes the host Activity.
 */
package com.quadevel.jsedu.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPager extends ViewPager {
    public Context mContext;

    private List<String> mUrlList;

    private List<PhotoView> mViews = new ArrayList<>();


    public ImageViewPager(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ImageViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setBackgroundColor(Color.BLACK);

    }

    public void setDatas(List<String> urlList) {
        // A null or empty list is ignored, leaving the current pages and adapter in place.
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        mViews.clear();
        // Keeps the caller's list itself, not a copy, so getCount and page loading read it live.
        mUrlList = urlList;
        for (String url : mUrlList) {
            PhotoView view = new PhotoView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            mViews.add(view);
        }
        // Setting a new adapter makes the pager destroy its old pages and build new ones from the
        // fresh views.
        setAdapter(new ImagePageAdapter());
    }


    class ImagePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrlList == null ? 0 : mUrlList.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Views are pre-built by setDatas, so positions index straight into mViews, and Glide
            // reloads the URL each time a page is instantiated.
            PhotoView view = mViews.get(position);
            Glide.with(getContext()).load(mUrlList.get(position)).into(view);
            container.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pager is closed only when it was created with an Activity context.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            });
            return mViews.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page itself is removed, since mViews may already hold a newer set of pages.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity check against the view returned by instantiateItem.
            return view == object;
        }
    }


}
