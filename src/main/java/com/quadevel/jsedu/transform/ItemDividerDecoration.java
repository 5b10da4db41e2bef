/*
 * Reserves gaps beside RecyclerView items and paints them. getItemOffsets gives each item a right
 * and/or bottom offset of size, chosen by orientation, and onDraw fills those same strips with the
 * paint's colour. A transparent colour skips all drawing, so the gap shows whatever lies behind
 * the list.
 */
package com.quadevel.jsedu.transform;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between list or grid items, drawn in a colour (0 leaves them transparent).
 * orientation: HORIZONTAL puts the gap below each item, VERTICAL to its right, BOTH does both (grids).
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int BOTH = 2;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public ItemDividerDecoration(int orientation, int color, int size) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With size 10, HORIZONTAL gives (0,0,0,10), VERTICAL gives (0,0,10,0) and BOTH gives
        // (0,0,10,10). The != tests mean that any value other than HORIZONTAL or VERTICAL reserves
        // both sides.
        outRect.set(0, 0, orientation != HORIZONTAL ? size : 0, orientation != VERTICAL ? size : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Color.TRANSPARENT is 0, so passing 0 as the colour reserves the space but draws nothing.
        if (paint.getColor() == Color.TRANSPARENT) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation != HORIZONTAL) {
                // The right strip reaches size past the child's bottom, so with BOTH it also fills
                // the corner where the right and bottom gaps meet.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            }
            if (orientation != VERTICAL) {
                // The bottom strip runs to right + size, so it covers the same corner square;
                // painting it twice does not change the result.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            }
        }
    }
}
