package com.quadevel.jsedu.util;

import android.content.Context;
import android.util.TypedValue;

import co.lujun.androidtagview.TagContainerLayout;

/**
 * The one look of the app's tag clouds: small rounded tags with even gaps. Called after setTags;
 * callers colour single tags afterwards.
 */
public class TagUtil {

    /**
     * In sp, the size used by the one-argument overload.
     */
    private static final int DEF_TEXT_SIZE = 13;

    public static void setTagViewStyle(TagContainerLayout tagContainerLayout, Context context) {
        setTagViewStyle(tagContainerLayout, DEF_TEXT_SIZE, context);
    }

    /**
     * textSize is in sp.
     */
    public static void setTagViewStyle(TagContainerLayout tagContainerLayout, int textSize, Context context) {
        // setTagTextSize takes pixels. applyDimension turns the sp value into px and follows the
        // user's font scale.
        tagContainerLayout.setTagTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        tagContainerLayout.setTagCornerRadius(ScreenUtil.dip2px(context, 4));
        // Padding grows with the text. At 13 sp this is 10.4 dp across and 5.2 dp down.
        tagContainerLayout.setTagHorizontalPadding(ScreenUtil.dip2px(context, textSize * 0.8f));
        tagContainerLayout.setTagVerticalPadding(ScreenUtil.dip2px(context, textSize * 0.4f));
        tagContainerLayout.setHorizontalInterval(ScreenUtil.dip2px(context, 8));
        tagContainerLayout.setVerticalInterval(ScreenUtil.dip2px(context, 8));
        // Tags show no remove cross.
        tagContainerLayout.setEnableCross(false);
    }
}
