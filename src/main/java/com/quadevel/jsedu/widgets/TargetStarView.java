/*
 * Draws a horizontal row of star images in which every star up to and including index level is
 * lit. When clickable, a tap on a star moves the level to that star's index and relights the row.
 * setLevel rebuilds all stars each time it runs, and the constructor starts with a single lit
 * star.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.util.ScreenUtil;
import com.quadevel.jsedu.util.StringUtils;

public class TargetStarView extends LinearLayout {

    private int level = 3;
    private Context context;

    public int getLevel() {
        return level;
    }

    public TargetStarView(Context context) {
        this(context, null);
    }

    public TargetStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TargetStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TargetStarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setLevel(1,1,true);
    }


    /**
     * Stars are 20dp squares spaced by a fifth of that (4dp). The test i <= level lights level + 1
     * stars: level 3 with size 5 lights indices 0 to 3, four stars.
     */
    public void setLevel(int level,int size,boolean clickable) {
        this.level = level;
        removeAllViews();
        int widthDimen = ScreenUtil.dip2px(context,20);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(widthDimen, widthDimen);
        layoutParams.leftMargin = widthDimen/5;
        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each clickable star's tag holds its own index, so clicking star 2 sets level to
                // 2 and lights stars 0, 1 and 2; a star without a tag is ignored.
                if(v.getTag()==null||StringUtils.isEmpty(v.getTag().toString())) return;
                int starSize = getChildCount();
                int level = StringUtils.getIntByString(v.getTag().toString());
                TargetStarView.this.level = level;
                for (int i = 0; i < starSize; i++) {
                    ImageView image = (ImageView)getChildAt(i);
                    image.setImageResource(i <= level ? R.mipmap.ic_target_star : R.mipmap.ic_target_star_normal);
                }
            }
        };
        for (int i = 0; i < size; i++) {
            ImageView target_star = new ImageView(context);
            target_star.setScaleType(ImageView.ScaleType.FIT_XY);
            target_star.setImageResource(i <= level ? R.mipmap.ic_target_star : R.mipmap.ic_target_star_normal);
            target_star.setLayoutParams(layoutParams);
            if(clickable) {
                target_star.setTag(i);
                target_star.setOnClickListener(onClickListener);
            }
            addView(target_star);
        }
    }

}
