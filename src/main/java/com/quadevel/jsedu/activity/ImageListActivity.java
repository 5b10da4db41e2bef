package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.ImageListAdapter;
import com.quadevel.jsedu.util.PhotoSelectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Edits a list of pictures (or a video): extra "images" in, the edited list back as "images" with
 * RESULT_OK when 完成 is tapped.
 */
public class ImageListActivity extends BaseActivity {
    private ImageListAdapter imageListAdapter;
    private ActivityResultLauncher<String> videoLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), this::onVideoPicked);
        init();
    }

    @Override
    protected void init() {
        initTitleBar("选择图片", true, "完成", v -> {
            Intent intent = new Intent();
            intent.putExtra("images", new ArrayList<>(imageListAdapter.getData()));
            setResult(RESULT_OK, intent);
            finish();
        });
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
                imageListAdapter.addData(media.getCompressPath());
            }
        });
    }

    public void clickAddVideo(View view) {
        videoLauncher.launch("video/*");
    }

    /** Keeps a local copy of the picked video, as the pictures are kept. */
    private void onVideoPicked(Uri uri) {
        if (uri == null) {
            return;
        }
        File dir = new File(getExternalFilesDir(null), "video");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            showToast("无法读取视频");
            return;
        }
        imageListAdapter.addData(file.getAbsolutePath());
    }
}
