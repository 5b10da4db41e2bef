/*
 * Both entry points open the system content picker for images, through an ActivityResultRegistry
 * entry registered under a unique key at call time and unregistered when the result arrives. The
 * chosen URIs go to onPicked. onPicked copies each one into the app's external "compress" folder
 * through copy, centre-cropped to JPEG when a size is given, wraps each copy in a LocalMedia, and
 * calls the listener once with all the copies that succeeded. The listener is not called when
 * nothing was picked or when every copy failed.
 */
package com.quadevel.jsedu.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Picks pictures with the platform's content picker and hands back local copies (in the app's
 * "compress" folder) as LocalMedia whose compress path is the copy.
 */
public class PhotoSelectUtil {
    /**
     * The counter makes each registry key unique, so several pickers open in one process don't
     * collide.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    public interface OnPhotoChangeListener {
        void onPhotoSelected(List<LocalMedia> selectList);
    }

    /** One picture, cropped to the centre and scaled to width x height. */
    public static void selectFromgallery(Activity activity, int width, int height, OnPhotoChangeListener listener) {
        // The activity must be a ComponentActivity; any other type throws ClassCastException.
        ComponentActivity host = (ComponentActivity) activity;
        String key = "photo_select_" + nextKey.incrementAndGet();
        // A one-element array lets the callback lambda reach the launcher, which is only assigned
        // after register returns.
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        // Registering directly with the registry binds no lifecycle, so nothing unregisters the
        // entry automatically.
        launcher[0] = host.getActivityResultRegistry().register(key, new ActivityResultContracts.GetContent(), uri -> {
            // The entry is unregistered first, so the key is released even when the picker was
            // cancelled and uri is null.
            launcher[0].unregister();
            if (uri != null) {
                onPicked(activity, Collections.singletonList(uri), width, height, listener);
            }
        });
        launcher[0].launch("image/*");
    }

    /** Several pictures when isMulti, else one; kept at their own size. */
    public static void selectFromgallery(Activity activity, boolean isMulti, OnPhotoChangeListener listener) {
        if (!isMulti) {
            // A width and height of 0 mean the picture's bytes are copied unchanged.
            selectFromgallery(activity, 0, 0, listener);
            return;
        }
        ComponentActivity host = (ComponentActivity) activity;
        String key = "photo_select_" + nextKey.incrementAndGet();
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = host.getActivityResultRegistry().register(key, new ActivityResultContracts.GetMultipleContents(), uris -> {
            launcher[0].unregister();
            // Cancelling gives null or an empty list, and then nothing is reported.
            if (uris != null && !uris.isEmpty()) {
                onPicked(activity, uris, 0, 0, listener);
            }
        });
        launcher[0].launch("image/*");
    }

    private static void onPicked(Activity activity, List<Uri> uris, int width, int height, OnPhotoChangeListener listener) {
        File dir = new File(activity.getExternalFilesDir(null), "compress");
        dir.mkdirs();
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            // The name is the current milliseconds plus the number of successful copies so far,
            // for example <millis>_0.jpg and then <millis>_1.jpg.
            File file = new File(dir, System.currentTimeMillis() + "_" + result.size() + ".jpg");
            // A picture that cannot be copied is skipped, and the rest are still processed.
            if (!copy(activity, uri, file, width, height)) {
                continue;
            }
            LocalMedia media = new LocalMedia();
            // The picker URI is kept as the path, and the local copy serves as both the real path
            // and the compress path.
            media.setPath(uri.toString());
            media.setRealPath(file.getAbsolutePath());
            media.setCompressed(true);
            media.setCompressPath(file.getAbsolutePath());
            media.setMimeType("image/jpeg");
            result.add(media);
        }
        // The listener runs once, only when at least one copy succeeded.
        if (!result.isEmpty()) {
            listener.onPhotoSelected(result);
        }
    }

    /** Writes the picture to file, cropped and scaled when a size is given; false if it can't be read. */
    private static boolean copy(Activity activity, Uri uri, File file, int width, int height) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // Cropping needs both dimensions to be positive.
            if (width > 0 && height > 0) {
                // The whole image is decoded into memory before it is cut; a null bitmap means the
                // stream was not a readable image.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return false;
                }
                // extractThumbnail scales the image and cuts out its centre at exactly width x
                // height, which is then saved as JPEG at quality 90.
                ThumbnailUtils.extractThumbnail(bitmap, width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception during reading or writing is logged, and the picture is reported as
            // not copied.
            e.printStackTrace();
            return false;
        }
    }
}
