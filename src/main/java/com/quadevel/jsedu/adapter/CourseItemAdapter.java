/*
 * Lists course-table items of two kinds, each kind with its own layout. A title row shows only
 * courseName, and a course row shows start time, end time and courseName. The item's type, as
 * returned through the multi-item base class, decides which layout and which binding a row gets.
 */
package com.quadevel.jsedu.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.CourseTableItem;

import java.util.List;

public class CourseItemAdapter extends BaseMultiItemQuickAdapter<CourseTableItem, BaseViewHolder> {

    /**
     * Items must report one of these two values as their item type. Any other value is matched by
     * neither case in convert, so nothing is bound.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;

    public CourseItemAdapter(List<CourseTableItem> data) {
        super(data);
        addItemType(TYPE_TITLE, R.layout.item_course_list_title);
        addItemType(TYPE_ITEM, R.layout.item_my_course);
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseTableItem item) {
        switch (holder.getItemViewType()) {
            case TYPE_TITLE:
                holder.setText(R.id.contentTv, item.courseName);
                break;
            case TYPE_ITEM:
                holder.setText(R.id.startTimeTv, item.startTime)
                        .setText(R.id.endTimeTv, item.endTime)
                        .setText(R.id.contentTv, item.courseName);
                break;
        }
    }
}
