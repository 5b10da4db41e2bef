/*
 * Binds each course table's name into tableNameTv. The two constructors differ only in whether an
 * initial list is supplied.
 */
package com.quadevel.jsedu.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.CourseTable;

import java.util.List;

/**
 * One card per course table, showing its name.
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
        holder.setText(R.id.tableNameTv, table.getTableName());
    }
}
