/*
 * Passes RecyclerView drag and swipe gestures to an ItemTouchListener. Grid layouts may drag in
 * four directions and cannot swipe; other layouts drag vertically and swipe horizontally. The
 * listener decides whether a move is accepted, what a swipe removes, and which holders can be
 * dragged or dropped onto, while this class fades swiped rows and holds back vertical movement for
 * holders the listener marks as not draggable. Long-press dragging is controlled by a flag.
 */
package com.quadevel.jsedu.adapter.song;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 自定义ItemTouchHelper，处理各种事件。
 *
 */
public class CustomItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {
    /**
     * 事件回调
     */
    private ItemTouchListener listener;
    /**
     * 是否开启长按拖拽
     */
    private boolean longPressDragAble = false;
    private RecyclerView.Adapter adapter;//适配器
    public List<T> dataList = null;//数据
    /**
     * listener is called without a null check in every gesture callback, so it must be non-null.
     */
    public CustomItemTouchHelperCallback(RecyclerView.Adapter adapter, boolean longPressDragAble, ItemTouchListener listener) {
        this.listener = listener;
        this.adapter = adapter;
        this.longPressDragAble = longPressDragAble;
    }
    /**
     * Read through isLongPressDragEnabled, so the change applies to later long presses.
     */
    public void setlongPressDragAble(boolean longPressDragAble) {
        this.longPressDragAble = longPressDragAble;
    }
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
    /**
     * Item操作的回调
     */
    public interface ItemTouchListener {
        /**
         * 当某个Item被滑动删除的时候
         *
         * @param viewHolder
         * @param direction
         */
        void onItemRemove(RecyclerView.ViewHolder viewHolder, int direction);
        /**
         * 当两个Item位置互换
         *
         * @param srcViewHolder
         * @param targetViewHolder
         * @return
         */
        boolean onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder);
        /**
         * 该Item是否可以拖拽
         *
         * @param viewHolder
         */
        boolean canItemDtag(RecyclerView.ViewHolder viewHolder);
    }
    /**
     * 当用户拖动或者滑动Item的时候，系统回调此方法，询问我们用户想要进行的操作
     * 参数中viewHolder：想要拖动或者滑动的ItemViewHolder
     *
     * @param recyclerView
     * @param viewHolder
     * @return
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int moveFlags;
        int swipeFlags = 0;
        // Only GridLayoutManager and its subclasses count; a StaggeredGridLayoutManager falls to
        // the linear branch.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            moveFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            moveFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // START and END follow the layout direction, so swipes work the same in right-to-left
            // layouts.
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return makeMovementFlags(moveFlags, swipeFlags);
    }
    @Override
    public boolean isLongPressDragEnabled() {
        return this.longPressDragAble;
    }
    /**
     * 当用户拖动Item时回调
     * 参数中srcViewHolder：想要拖动的ItemViewHolder
     * 参数中targetViewHolder：拖动到达的ItemViewHolder
     *
     * @param recyclerView
     * @param srcViewHolder    想要拖动的ItemViewHolder
     * @param targetViewHolder 拖动到达的ItemViewHolder
     * @return true，如果你处理了拖动Item的情况，如数据交换，false反之
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        // Returning true tells ItemTouchHelper the listener handled the move, such as swapping
        // data.
        return listener.onItemMove(srcViewHolder, targetViewHolder);
    }
    /**
     * 当用户滑动Item时回调
     * 参数中viewHolder：想要滑动的ItemViewHolder
     * direction：滑动方向
     *
     * @param viewHolder
     * @param direction
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // direction is START or END, the only swipe flags set above.
        listener.onItemRemove(viewHolder, direction);
    }
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Fades with horizontal travel: for a 400 px wide row, dX of 100 gives alpha 0.75 and dX
        // of 400 gives 0; only swipes apply it.
        float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            viewHolder.itemView.setAlpha(alpha);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // A holder the listener reports as not draggable is drawn with dY forced to 0, so it
            // does not follow the finger vertically.
            if (!listener.canItemDtag(viewHolder)) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, 0, actionState, isCurrentlyActive);
                return;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // A dragged item can only be dropped over targets the listener reports as draggable.
        return listener.canItemDtag(target);//只能成为可以操作的holder
    }
}
