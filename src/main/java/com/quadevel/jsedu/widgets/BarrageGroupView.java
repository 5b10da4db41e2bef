/*
 * LinearLayout container for barrage items that builds no child views in its constructors. Its
 * public setters only store the on/off switch, the fade type and the outOfSize flag. destroyAnim
 * stops any view Animation running on its children.
 */
package com.quadevel.jsedu.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * <p>
 * 弹幕 最多支持
 * 5列 5行
 */
public class BarrageGroupView extends LinearLayout {

    private static final int MAX_BARRAGE_NUM = 5;
    private Context mContext;
    private ObjectAnimator objectAnimator = null;
    private static final int FADE_OUT_MULTI = 1;
    private static final int FADE_OUT_TOP = 2;
    /**
     * 设置是从哪里消失的
     */
    private int fadeType = FADE_OUT_TOP;
    private boolean isSwitchOn = false;
    private LayoutParams layoutParamsLeft;
    private LayoutParams layoutParamsRight;
    /**
     * 超过一层指定then  = true
     */
    private boolean outOfSize = true;

    public BarrageGroupView(Context context) {
        this(context, null);
    }

    public BarrageGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        } else {
        }

    }


    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public void setIsSwitchOn(boolean switchOn) {
        isSwitchOn = switchOn;
    }

    public void setFadeType(int type) {
        fadeType = type;
    }

    public void setOutOfSize(boolean outOfSize) {
        this.outOfSize = outOfSize;
    }

    //取消动画
    public void destroyAnim() {
        // Walks the children from last to first. getAnimation only returns view Animation objects
        // set with startAnimation or setAnimation, so ObjectAnimator property animations are not
        // stopped here. clearAnimation then detaches each cancelled one so the child draws without
        // its transform.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Animation animation = getChildAt(i).getAnimation();
            if (animation != null) {
                /*清除动画效果*/
                animation.cancel();
                getChildAt(i).clearAnimation();
            }
        }
    }

    public void addBarrageView(String url, Drawable content, String nickName, final String msg, final boolean isLeft, final int barrage_duration, final int position) {
    }

}
