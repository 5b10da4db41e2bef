/*
 * Draws a horizontal bar split into up to three slanted segments whose widths are proportional to
 * finished, in-progress and planned counts, with each count drawn in white at its segment's
 * centre. setTargetCount stores the counts and invalidates. onDraw then lays out, left to right,
 * only the segments whose count is positive, separated by a fixed gap. The running x position
 * flagX carries each segment's end into the next, so adjacent slanted edges stay parallel and one
 * gap apart.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.quadevel.jsedu.util.ScreenUtil;

public class StatProgress extends View {
    public int finishCount = 0;
    public int goingCount = 0;
    public int planCount = 0;
    /**
     * Text baseline shared by all labels, recomputed inside each segment branch of onDraw.
     */
    float numY = 0;
    private Context context;
    private Paint finishPaint, goingPaint, planPaint;
    private Paint textPaint;


    /**
     * Argument order is plan, going, finish, the reverse of the drawing order.
     */
    public void setTargetCount(int planCount, int goingCount, int finishCount) {
        this.finishCount = finishCount;
        this.goingCount = goingCount;
        this.planCount = planCount;
        invalidate();
    }

    public int getTargetCount() {
        // Sum of all three counts, the same total onDraw divides by.
        return finishCount + goingCount + planCount;
    }

    public StatProgress(Context context) {
        this(context, null);
    }

    public StatProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StatProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        finishPaint = new Paint();
        finishPaint.setAntiAlias(true);
        finishPaint.setColor(Color.parseColor("#219653"));

        goingPaint = new Paint();
        goingPaint.setAntiAlias(true);
        goingPaint.setColor(Color.parseColor("#FDC036"));

        planPaint = new Paint();
        planPaint.setAntiAlias(true);
        planPaint.setColor(Color.parseColor("#FF6060"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Horizontal offset of each segment's bottom edge relative to its top, which produces the
        // slanted sides.
        int slant = ScreenUtil.dip2px(context, 20); //斜着距离
        int gap = ScreenUtil.dip2px(context, 7); //间隙

        int itemCount = 0;
        if (finishCount > 0) itemCount++;
        if (goingCount > 0) itemCount++;
        if (planCount > 0) itemCount++;

        // With no positive count nothing is drawn, which also avoids dividing by a zero total
        // below.
        if (itemCount == 0) return;

        // Only the gaps between drawn segments are subtracted. For example, width 300 with three
        // segments and a 7px gap leaves 300 - 2*7 = 286 to share by count.
        int totalWidth = getWidth() - (itemCount - 1) * gap; //总的宽度
        int totalHeight = getHeight();
        int totalCount = finishCount + goingCount + planCount;

        int flagX = 0;
        if (finishCount > 0) {
            Path path = new Path();
            // The first segment has a vertical left edge at x=0 and a right edge slanting from
            // itemW at the top to itemW + slant at the bottom. With counts 10, 5, 5 and 286px to
            // share, itemW = 143.
            path.moveTo(flagX, 0);
            float tCount = (float) finishCount / totalCount;
            float itemW = totalWidth * tCount;
            path.lineTo(itemW, 0); //第二个点
            path.lineTo(slant + itemW, totalHeight); //第三个点
            path.lineTo(flagX, totalHeight);  //第四个点
            path.close();
            canvas.drawPath(path, finishPaint);

            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt(); //文字
            // Half the height plus half of (ascent minus descent) centres the glyphs vertically on
            // the bar; both halves use integer division.
            numY = (getHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2);
            String text = finishCount + "";
            float txtWid = textPaint.measureText(text);
            // Centres the text on the segment's top edge.
            canvas.drawText(text, itemW / 2 - txtWid / 2, numY, textPaint);

            // The compound assignment truncates itemW into the int flagX.
            flagX += itemW;

        }

        if (goingCount > 0) {
            Path path = new Path();
            // A gap is added only when a segment precedes this one. With counts 10, 5, 5, flagX
            // goes 143 → 150 and endX = 150 + 71.5 = 221.5.
            if (finishCount > 0) flagX += gap;
            path.moveTo(flagX, 0);
            float itemW = totalWidth * ((float) goingCount / totalCount);
            float endX = flagX + itemW;
            path.lineTo(endX, 0);
            // Both ends are slanted, so the left edge lies one gap to the right of the previous
            // segment's slanted edge and parallel to it.
            path.lineTo(endX + slant, totalHeight); //第三个点
            path.lineTo(slant + flagX, totalHeight);
            path.close();
            canvas.drawPath(path, goingPaint);

            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt(); //文字
            numY = (getHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2);
            String text = goingCount + "";
            float txtWid = textPaint.measureText(text);
            canvas.drawText(text, (flagX + itemW / 2) - txtWid / 2, numY, textPaint);
            // Truncated to 221 in the example before the next gap is added.
            flagX = (int) endX;
        }

        if (planCount > 0) {
            float tCount = (float) planCount / totalCount;
            Path path = new Path();
            if (finishCount > 0 || goingCount > 0) flagX += gap;
            path.moveTo(flagX, 0);  //第一个点
            // The last segment runs to the view's right edge instead of using its computed width,
            // so it absorbs what truncation left over; its right side is vertical.
            path.lineTo(getWidth(), 0);  //第二个点
            path.lineTo(getWidth(), totalHeight); //第三个点
            path.lineTo(slant + flagX, totalHeight);
            path.close();
            canvas.drawPath(path, planPaint);

            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt(); //文字
            numY = (getHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2);
            String text = planCount + "";
            float txtWid = textPaint.measureText(text);
            // Centred on its nominal share: in the example 228 + 286*0.25/2 = 263.75, minus half
            // the text width.
            canvas.drawText(text, flagX + totalWidth * tCount / 2 - txtWid / 2, numY, textPaint);
        }


    }

}
