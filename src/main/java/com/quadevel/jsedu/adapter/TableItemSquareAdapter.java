package com.quadevel.jsedu.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.CourseTableItem;
import com.quadevel.jsedu.util.StringUtils;

import java.util.List;

/**
 * One cell of a weekday column: the course name, or the add button when the cell is empty.
 */
public class TableItemSquareAdapter extends BaseQuickAdapter<CourseTableItem, BaseViewHolder> {

    public TableItemSquareAdapter(int layoutResId, List<CourseTableItem> data) {
        super(layoutResId, data);
        // Registering the button sends its taps through setOnItemChildClick below.
        addChildClickViewIds(R.id.btnAdd);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTableItem item) {
        // An empty or missing course name shows a blank cell with the add button.
        boolean empty = StringUtils.isEmpty(item.getCourseName());
        helper.setText(R.id.courseNameTv, empty ? "" : item.getCourseName());
        helper.setVisible(R.id.btnAdd, empty);
    }

    /**
     * Where no child listener is set (the add screen), the add button counts as a tap on its cell.
     */
    @Override
    protected void setOnItemChildClick(View v, int position) {
        if (getOnItemChildClickListener() == null) {
            // The button view, not the cell, is passed on with the cell's position.
            setOnItemClick(v, position);
        } else {
            super.setOnItemChildClick(v, position);
        }
    }
}
