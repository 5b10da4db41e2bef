/*
 * Shows course names as tags that the user can select several of at once. selectNames holds the
 * chosen names, and convert marks a tag, its image and its text as selected when its name is in
 * that list. A tap toggles the name, redraws all tags and then reports the name to the listener.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;

import java.util.ArrayList;
import java.util.List;

public class CourseSelectTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Public so callers can preset or read the selection. Names are matched with equals, so
     * duplicate entries in the data share one selected state.
     */
    public List<String> selectNames = new ArrayList<>();

    private Context context;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CourseSelectTagAdapter(Context context, int layoutResId, List<String> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.courseTv, item);
        boolean isSelected = selectNames.contains(item);
        helper.getView(R.id.courseImg).setSelected(isSelected);
        helper.getView(R.id.courseTv).setSelected(isSelected);
        helper.getView(R.id.courseTagView).setSelected(isSelected);


        // The toggle sits inside the listener check, so without a listener tapping changes neither
        // the selection nor the display.
        helper.getView(R.id.courseTagView).setOnClickListener(v -> {
            if (onItemClickListener != null) {
                if (selectNames.contains(item)) {
                    selectNames.remove(item);
                } else {
                    selectNames.add(item);
                }

                // Every row is redrawn, and selectNames already holds the new state by the time
                // the listener is called.
                notifyDataSetChanged();
                onItemClickListener.onItemClick(item);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}
