/*
 * Wraps Glide to load a path or URL into an ImageView, either plainly, with a cross-fade, with
 * options from the caller, or with bitmap transformations. The rounded-corner variants first crop
 * the image to fill the view, then round it with a 20-pixel radius, on all corners or on the top
 * ones only.
 */
package com.quadevel.jsedu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Loads pictures from a URL or a file path into image views.
 */
public class ImageUtil {

    /**
     * This radius is in pixels and is passed to both RoundedCorners and
     * RoundedCornersTransformation.
     */
    private static final int CORNER_RADIUS = 20;

    public static void loadPath(String path, ImageView imageView, Context context) {
        // Glide.with(context) ties the request to the lifecycle of that context.
        Glide.with(context).load(path).into(imageView);
    }

    public static void loadPathFadeIn(String path, ImageView imageView, Context context) {
        Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    public static void loadPathWithTransform(String path, ImageView imageView, RequestOptions options, Context context) {
        Glide.with(context).load(path).apply(options).into(imageView);
    }

    /** Loads with the given transformations; placeholderResId 0 means no placeholder. */
    public static void loadPathByTransform(String path, ImageView imageView, int placeholderResId, Context context,
                                           Transformation<Bitmap>... transformations) {
        // The transformations run in argument order, so CenterCrop followed by rounding rounds the
        // corners of the already cropped image.
        RequestOptions options = new RequestOptions().transform(transformations);
        if (placeholderResId != 0) {
            // The same resource is shown while the image loads and again if the load fails.
            options = options.placeholder(placeholderResId).error(placeholderResId);
        }
        Glide.with(context).load(path).apply(options).into(imageView);
    }

    public static void loadImgWithRoundCorner(String path, ImageView imageView, Context context) {
        loadPathByTransform(path, imageView, 0, context, new CenterCrop(), new RoundedCorners(CORNER_RADIUS));
    }

    public static void loadImgWithRoundCornerTop(String path, ImageView imageView, Context context) {
        // A margin of 0 with CornerType.TOP rounds only the two top corners.
        loadPathByTransform(path, imageView, 0, context, new CenterCrop(),
                new RoundedCornersTransformation(CORNER_RADIUS, 0, RoundedCornersTransformation.CornerType.TOP));
    }
}
