/*
 * Floating action button the user drags by changing its translation, leaving its layout position
 * as it is. DOWN records the raw screen point, and MOVE offsets the translation saved at the end
 * of the previous gesture. UP and CANCEL save the new translation, and UP also sets isclick when
 * the finger barely moved.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DragFloatingActionButton extends FloatingActionButton {
    /**
     * Translation at the end of the last gesture; each drag adds to it, so successive drags
     * accumulate.
     */
    private float lastX;
    private float lastY;
    private int dx;
    private int dy;
    int startX;
    int startY;
    public boolean isclick = false;

    public DragFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragFloatingActionButton(Context context) {
        this(context, null, 0);
    }

    public DragFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                //记录按下时坐标
                break;
            case MotionEvent.ACTION_MOVE:
                //  更新坐标
                int dx = (int) (event.getRawX() - startX);
                int dy = (int) (event.getRawY() - startY);
                setTranslationX(lastX + dx);
                setTranslationY(lastY + dy);
                break;
            case MotionEvent.ACTION_UP:
                //设置布局按松开时坐标变化
                lastX = getTranslationX();
                lastY = getTranslationY();
                int mdx = (int) (event.getRawX() - startX);
                int mdy = (int) (event.getRawY() - startY);
                // A release within 10 px of the DOWN point on both axes counts as a click, so a 6
                // by 8 px move does.
                isclick = Math.abs(mdx) < 10 && Math.abs(mdy) < 10;
                break;
            case MotionEvent.ACTION_CANCEL:

                lastX = getTranslationX();
                lastY = getTranslationY();
                break;

            default:
                break;

        }
        // Returning true keeps every event of the gesture coming to this view.
        return true;

    }
}
