/*
 * Level picker drawn as a row of eight markers. Touches on DOWN and MOVE map the x position to an
 * index from 0 to totalCount. setCurrentImage enlarges the chosen marker, moves the label above it
 * and reports the index to the listener. The index lives in a static field, so every instance
 * shares it and a new instance starts at the last picked level.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.util.ScreenUtil;

public class ImageSeekBar extends FrameLayout {


    private int totalCount = 7;
    /**
     * Eight ids cover indices 0 through totalCount (7) inclusive.
     */
    private static final int[] ic_selects = {R.id.imgSelected1, R.id.imgSelected2,
            R.id.imgSelected3, R.id.imgSelected4, R.id.imgSelected5,
            R.id.imgSelected6, R.id.imgSelected7, R.id.imgSelected8,};


    public OnIndexChangeListener getOnIndexChangeListener() {
        return onIndexChangeListener;
    }

    public void setOnIndexChangeListener(OnIndexChangeListener onIndexChangeListener) {
        this.onIndexChangeListener = onIndexChangeListener;
    }

    private OnIndexChangeListener onIndexChangeListener;

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Only stores the shared index; the markers and label are not redrawn until the next
     * setCurrentImage.
     */
    public void setCurrentIndex(int currentIndex) {
        ImageSeekBar.currentIndex = currentIndex;
    }

    private View durationWrapper;

    public static int currentIndex = 3;

    public ImageSeekBar(@NonNull Context context) {
        this(context, null, 0);
    }

    public ImageSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        init(context);
    }


    View durationLayout;
    TextView durationTv;

    private void init(Context context) {
        inflate(context, R.layout.item_circle_video_duration, this);
        durationLayout = findViewById(R.id.durationLayout);
        durationTv = findViewById(R.id.durationTv);
        durationWrapper = findViewById(R.id.durationWrapper);
        setCurrentImage(currentIndex);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        int totalW = getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN and MOVE both map the touch x to a level.
                changeLevelByX(totalW, (int) event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                changeLevelByX(totalW, (int) event.getX());
                break;
        }
        // Returns true for every event so MOVE events keep arriving after DOWN.
        return true;
    }

    private void changeLevelByX(int width, int x) {
        int left = durationWrapper.getLeft();
        int right = durationWrapper.getRight();
        // width / totalCount is integer division done before widening to float, so width 705 still
        // gives a 100.0 segment.
        float segmentW = width / totalCount;
        //最右边的要把自己那部分skip
        double rightSize = segmentW * 0.4;
        // Touches within the last 0.4 segment snap to totalCount; e.g. width 700, x 670 > 660
        // gives 7, x 650 gives 6. A drag past the left edge stays at 0.
        setCurrentImage(Math.max(0, Math.min(totalCount, x > (width - rightSize) ? totalCount : (int) (x / segmentW))));
    }

    private void setCurrentImage(int index) {
        currentIndex = index;
        // Sizes are converted before posting; the loop then gives the selected marker 20 dp and
        // the others 15 dp.
        int bigValue = ScreenUtil.dip2px(getContext(), 20);
        int smallValue = ScreenUtil.dip2px(getContext(), 15);
        // Posted so the widths read below are taken after the view has been measured and laid out.
        post(() -> {
            for (int i = 0; i < ic_selects.length; i++) {
                boolean toSelected = index == i;
                findViewById(ic_selects[i]).setSelected(toSelected);
                findViewById(ic_selects[i]).getLayoutParams().width = toSelected ? bigValue : smallValue;
                findViewById(ic_selects[i]).getLayoutParams().height = toSelected ? bigValue : smallValue;
            }
            int totalW = getWidth();
            int labelW = durationTv.getWidth();
            // The last index aligns the label's right edge with its marker, middle indices centre
            // it, and index 0 pins it to the left. With width 700 and label 60, index 3 gives 270
            // and index 7 gives 640.
            if (index == totalCount) {
                durationLayout.setTranslationX(totalW / totalCount * index - labelW);
            } else if (index > 0) {
                durationLayout.setTranslationX(totalW / totalCount * index - labelW / 2);
            } else {
                durationLayout.setTranslationX(0);
            }
            // The label shows one-based levels, 1 to 8.
            durationTv.setText("" + (index + 1));
        });
        // Runs before the posted update and on every MOVE, even when the index is unchanged.
        if (onIndexChangeListener != null) {
            onIndexChangeListener.onChange(index);
        }
    }

    public interface OnIndexChangeListener {
        void onChange(int index);
    }
}
