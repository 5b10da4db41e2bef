/*
 * Shows a three-column grid of image paths taken from the starting intent, lets the user append
 * more from the gallery through PhotoSelectUtil, and returns the adapter's current list from the
 * title bar's right button. The adapter holds the list while the screen is open: init builds it,
 * and both the add handler and the finish button read it, so init has to run before either can be
 * used.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.ImageListAdapter;
import com.quadevel.jsedu.util.PhotoSelectUtil;

import java.util.ArrayList;

/**
 * Edits a list of pictures: extra "images" in, the edited list back as "images" with
 * RESULT_OK when 完成 is tapped.
 */
public class ImageListActivity extends BaseActivity {
    private ImageListAdapter imageListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        initTitleBar("选择图片", true, "完成", v -> {
            Intent intent = new Intent();
            // The result copies the adapter's data into a new ArrayList, so the caller gets a list
            // apart from the one the adapter keeps editing.
            intent.putExtra("images", new ArrayList<>(imageListAdapter.getData()));
            setResult(RESULT_OK, intent);
            finish();
        });
        // A missing extra starts an empty grid, so the screen also works when it is opened with no
        // images.
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        imageListAdapter = new ImageListAdapter(R.layout.item_circle_image_upload,
                images == null ? new ArrayList<>() : images, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(imageListAdapter);
    }

    public void clickAddImages(View view) {
        PhotoSelectUtil.selectFromgallery(this, true, selectList -> {
            for (LocalMedia media : selectList) {
                // Each picked item adds its compressed path, not the original one, appended in the
                // order the picker returns them.
                imageListAdapter.addData(media.getCompressPath());
            }
        });
    }
}
