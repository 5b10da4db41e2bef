/*
 * Draws text captions along a strip: a finished caption at the left, an in-progress caption over
 * the middle segment and an unfinished caption at the right, each shown only when its count is
 * positive. The segment arithmetic repeats that of StatProgress, so with the same width and counts
 * the middle caption sits over the middle bar segment. The default counts make all three captions
 * visible before setTargetCount is called.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quadevel.jsedu.util.ScreenUtil;

public class StatProgressText extends View {
    public int finishCount = 10;
    public int goingCount = 5;
    public int planCount = 3;
    float numY = 0;
    private Context context;
    private Paint textPaint;


    public StatProgressText(Context context) {
        this(context, null);
    }

    public StatProgressText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatProgressText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StatProgressText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Text size 28 is in raw pixels, as Paint takes it, so it does not scale with screen
        // density.
        textPaint.setColor(Color.parseColor("#219653"));
        textPaint.setTextSize(28);
    }

    /**
     * Same plan, going, finish argument order as StatProgress; invalidate triggers a redraw.
     */
    public void setTargetCount(int planCount, int goingCount, int finishCount) {
        this.finishCount = finishCount;
        this.goingCount = goingCount;
        this.planCount = planCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScreenUtil.dip2px(context, 20);
        int gap = ScreenUtil.dip2px(context, 7); //间隙

        int itemCount = 0;
        if (finishCount > 0) itemCount++;
        if (goingCount > 0) itemCount++;
        if (planCount > 0) itemCount++;

        // No positive count means no captions and no division by a zero total.
        if (itemCount == 0) return;

        // Width shared by the segments after the gaps are subtracted, computed the same way as in
        // the bar.
        int totalWidth = getWidth() - (itemCount - 1) * gap; //总的宽度
        int totalHeight = getHeight();
        int totalCount = finishCount + goingCount + planCount;

        int flagX = 0;
        if (finishCount > 0) {
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt(); //文字
            numY = (totalHeight / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2);
            // The left caption sits at a fixed 20px inset rather than centred on its segment.
            canvas.drawText("完成", 20, numY, textPaint);

            float tCount = (float) finishCount / totalCount;
            float itemW = totalWidth * tCount;
            // Truncated to int like StatProgress, plus the gap that follows the first segment,
            // so the middle label lines up with its bar segment.
            flagX = (int) itemW + gap;

        }
        // Example: width 300, gap 7, counts 10, 5, 3 give totalWidth 286 and total 18. The first
        // segment is 158.9 wide, so flagX = 158 + 7 = 165. The middle width is 79.4, so the
        // caption centre is 165 + 39.7 = 204.7.
        if (goingCount > 0) {
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt(); //文字
            numY = (totalHeight / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2);
            String text = "正在进行";
            float itemW = totalWidth * ((float) goingCount / totalCount);
            float txtWid = textPaint.measureText(text);
            // Centred on the middle segment, mirroring the bar's layout: it starts at the left
            // edge, or after the first segment and one gap.
            canvas.drawText(text, flagX + itemW / 2 - txtWid / 2, numY, textPaint);
        }

        if (planCount > 0) {
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt(); //文字
            numY = (totalHeight / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2);
            String text = "未完成";
            float txtWid = textPaint.measureText(text);
            // Right-aligned, so the caption ends 20px before the right edge, matching the left
            // inset.
            canvas.drawText(text, getWidth() - txtWid - 20, numY, textPaint);
        }

    }
}
