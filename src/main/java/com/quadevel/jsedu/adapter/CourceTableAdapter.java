package com.quadevel.jsedu.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.pojo.CourseTable;

import java.util.List;

/**
 * Binds nothing per row; rows show only what the layout itself holds.
 */
public class CourceTableAdapter extends BaseQuickAdapter<CourseTable, BaseViewHolder> {
    public CourceTableAdapter(int layoutResId, List<CourseTable> data) {
        super(layoutResId, data);
    }

    public CourceTableAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseTable table) {

    }
}
