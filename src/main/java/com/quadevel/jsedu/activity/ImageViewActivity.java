package com.quadevel.jsedu.activity;

import android.os.Bundle;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.widgets.ImageViewPager;

import java.util.ArrayList;

/**
 * Full-screen images from the extras "urls" (ArrayList of URLs or paths) and "index" (the first one
 * shown); a tap on an image closes the screen.
 */
public class ImageViewActivity extends BaseActivity {

    private ImageViewPager imageViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        // The extra must be put as an ArrayList of strings, or this cast throws
        // ClassCastException.
        ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
        imageViewPager.setDatas(urls);
        // Set after setDatas and without animation, so the screen opens on that image; with no
        // "index" it shows the first.
        imageViewPager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
    }

    @Override
    protected void findViews() {
        imageViewPager = findViewById(R.id.imageViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_view;
    }
}
