// Stand-in for AndroidTagView's TagContainerLayout (not served here): lays its TagViews out in rows that wrap, one TagView per tag text.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends ViewGroup {
    private TagView.OnTagClickListener onTagClickListener;
    private int horizontalInterval;
    private int verticalInterval;
    private Integer tagHorizontalPadding, tagVerticalPadding;
    private Float tagTextSize, tagCornerRadius;
    private boolean enableCross;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        horizontalInterval = (int) (5 * density);
        verticalInterval = (int) (5 * density);
    }

    // ---- tags ----

    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags != null) {
            for (String tag : tags) {
                addTag(tag);
            }
        }
    }

    public void addTag(String text) {
        TagView tagView = new TagView(getContext(), text);
        style(tagView);
        addView(tagView);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            tags.add(((TagView) getChildAt(i)).getText());
        }
        return tags;
    }

    public String getTagText(int position) {
        return ((TagView) getChildAt(position)).getText();
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    TagView.OnTagClickListener getOnTagClickListener() {
        return onTagClickListener;
    }

    // ---- style, applied to the tags present and to those added later ----

    public void setTagTextSize(float px) {
        tagTextSize = px;
        restyle();
    }

    public void setTagCornerRadius(float px) {
        tagCornerRadius = px;
        restyle();
    }

    public void setTagHorizontalPadding(int px) {
        tagHorizontalPadding = px;
        restyle();
    }

    public void setTagVerticalPadding(int px) {
        tagVerticalPadding = px;
        restyle();
    }

    public void setHorizontalInterval(float px) {
        horizontalInterval = (int) px;
        requestLayout();
    }

    public void setVerticalInterval(float px) {
        verticalInterval = (int) px;
        requestLayout();
    }

    public void setEnableCross(boolean enable) {
        enableCross = enable;
        restyle();
    }

    /**
     * Here, changing a style setter restyles tags already present. In AndroidTagView, the style
     * fields are read only when tag views are created, so a change reaches existing tags only
     * after setTags runs again.
     */
    private void restyle() {
        for (int i = 0; i < getChildCount(); i++) {
            style((TagView) getChildAt(i));
        }
        requestLayout();
    }

    private void style(TagView tagView) {
        if (tagTextSize != null) tagView.setTextSize(tagTextSize);
        if (tagCornerRadius != null) tagView.setCornerRadius(tagCornerRadius);
        if (tagHorizontalPadding != null || tagVerticalPadding != null) {
            float density = getResources().getDisplayMetrics().density;
            tagView.setPaddings(tagHorizontalPadding != null ? tagHorizontalPadding : (int) (10 * density),
                    tagVerticalPadding != null ? tagVerticalPadding : (int) (6 * density));
        }
        tagView.setEnableCross(enableCross);
    }

    // ---- layout: left to right, wrapping to a new row when a tag does not fit ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth == Integer.MAX_VALUE ? 0 : maxWidth),
                maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + verticalInterval;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            x += horizontalInterval;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        widest += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(widest, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalInterval;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalInterval;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
