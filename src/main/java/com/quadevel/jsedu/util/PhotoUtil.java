package com.quadevel.jsedu.util;

import android.app.Activity;

import com.quadevel.jsedu.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fills a photo grid with a record's stored pictures and with pictures picked from the gallery.
 */
public class PhotoUtil {

    /** Shows the stored picture URLs of a record, replacing whatever the grid held. */
    public static void setPhotos(List<String> urls, ImageAdapter imageAdapter, Activity activity) {
        imageAdapter.clearDatas();
        imageAdapter.addDatas(urls);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a new gallery pick: the stored pictures ("http" URLs) stay, earlier picked local files
     * are replaced by the given paths.
     */
    public static void addPhotos(List<String> paths, ImageAdapter imageAdapter, Activity activity) {
        // Iterator removal is what lets entries be dropped while walking the list. Anything not
        // starting with "http" counts as an earlier local pick and goes, so repeated picks replace
        // each other instead of piling up.
        for (Iterator<String> it = imageAdapter.urlList.iterator(); it.hasNext(); ) {
            if (!it.next().startsWith("http")) it.remove();
        }
        imageAdapter.addDatas(new ArrayList<>(paths));
        imageAdapter.notifyDataSetChanged();
    }
}
