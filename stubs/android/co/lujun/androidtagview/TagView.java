// Stand-in for AndroidTagView's TagView (not served here): one tag, a rounded box with its text (and an optional cross), reporting clicks to its container's listener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class TagView extends View {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    private final String text;
    private int tagTextColor = 0xFF666666;
    private final int tagBackgroundColor = 0xFFEEEEEE;
    private final int tagBorderColor = 0xFFCCCCCC;
    private float textSize;
    private float cornerRadius;
    private int horizontalPadding;
    private int verticalPadding;
    private boolean enableCross;
    private float lastTouchX;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public TagView(Context context, String text) {
        super(context);
        this.text = text == null ? "" : text;
        float density = getResources().getDisplayMetrics().density;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        cornerRadius = 14 * density;
        horizontalPadding = (int) (10 * density);
        verticalPadding = (int) (6 * density);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagContainerLayout parent = container();
                if (parent == null) {
                    return;
                }
                OnTagClickListener listener = parent.getOnTagClickListener();
                if (listener == null) {
                    // With no tag listener a tap counts as a tap on the container.
                    parent.performClick();
                } else if (enableCross && lastTouchX > getWidth() - crossSize() - horizontalPadding) {
                    listener.onTagCrossClick(parent.indexOfChild(TagView.this));
                } else {
                    listener.onTagClick(parent.indexOfChild(TagView.this), TagView.this.text);
                }
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TagContainerLayout parent = container();
                if (parent == null || parent.getOnTagClickListener() == null) {
                    return false;
                }
                parent.getOnTagClickListener().onTagLongClick(parent.indexOfChild(TagView.this), TagView.this.text);
                return true;
            }
        });
    }

    private TagContainerLayout container() {
        return getParent() instanceof TagContainerLayout ? (TagContainerLayout) getParent() : null;
    }

    public String getText() {
        return text;
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
        invalidate();
    }

    void setTextSize(float px) {
        textSize = px;
        requestLayout();
        invalidate();
    }

    void setCornerRadius(float px) {
        cornerRadius = px;
        invalidate();
    }

    void setPaddings(int horizontal, int vertical) {
        horizontalPadding = horizontal;
        verticalPadding = vertical;
        requestLayout();
    }

    void setEnableCross(boolean enable) {
        enableCross = enable;
        requestLayout();
        invalidate();
    }

    private float crossSize() {
        return enableCross ? textSize * 0.8f : 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouchX = event.getX();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSize);
        float cross = enableCross ? crossSize() + horizontalPadding / 2f : 0f;
        int w = (int) Math.ceil(textPaint.measureText(text) + 2 * horizontalPadding + cross);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int h = (int) Math.ceil(fm.descent - fm.ascent + 2 * verticalPadding);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        box.set(0, 0, getWidth(), getHeight());
        // A background set by the caller (e.g. a selector drawable) replaces the plain box.
        if (getBackground() == null) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(tagBackgroundColor);
            canvas.drawRoundRect(box, cornerRadius, cornerRadius, fillPaint);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            fillPaint.setColor(tagBorderColor);
            box.inset(0.5f, 0.5f);
            canvas.drawRoundRect(box, cornerRadius, cornerRadius, fillPaint);
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(tagTextColor);
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, horizontalPadding, baseline, textPaint);
        if (enableCross) {
            float s = crossSize();
            float right = getWidth() - horizontalPadding;
            float top = (getHeight() - s) / 2f;
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
            fillPaint.setColor(tagTextColor);
            canvas.drawLine(right - s, top, right, top + s, fillPaint);
            canvas.drawLine(right - s, top + s, right, top, fillPaint);
        }
    }
}
