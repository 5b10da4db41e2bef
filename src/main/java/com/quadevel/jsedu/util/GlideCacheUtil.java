package com.quadevel.jsedu.util;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Size and clearing of Glide's disk cache.
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /** The disk cache size as text with a unit, e.g. "1.50MB" (see CacheUtil.formetFileSize). */
    public String getCacheSize(Context context) {
        // A null folder, like any error below, is reported as "0KB".
        File dir = Glide.getPhotoCacheDir(context);
        try {
            return CacheUtil.formetFileSize(dir == null ? 0 : CacheUtil.getFileSize(dir));
        } catch (Exception e) {
            return CacheUtil.formetFileSize(0);
        }
    }

    /** Clears the disk cache on a worker thread, as Glide requires. */
    public void clearImageDiskCache(final Context context) {
        // The application context keeps the thread from holding on to an activity.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the disk cache is cleared; Glide's memory cache is left as it is.
                Glide.get(app).clearDiskCache();
            }
        }).start();
    }
}
