/*
 * Lists name/value options in rows, hides each row's add button, and reports the tapped option to
 * the listener set through setOnItemClickListener. Only name is displayed; value travels with the
 * option to the listener.
 */
package com.quadevel.jsedu.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;

import java.util.List;

public class OptionSelectAdapter extends BaseQuickAdapter<OptionSelectAdapter.OptionKey, BaseViewHolder> {
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OptionSelectAdapter(int layoutResId, List<OptionKey> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionKey item) {
        helper.setText(R.id.courseNameTv, item.name);
        // Hidden on every bind, so no row shows the add button.
        helper.setVisible(R.id.btnAdd, false);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with no listener registered is ignored.
                if (onItemClickListener == null) return;
                onItemClickListener.onItemClick(item);
            }
        });
    }

    /**
     * name is the text shown in the row; value is not read by this adapter.
     */
    public static class OptionKey {
        public String name, value;
    }

    public interface OnItemClickListener {
        void onItemClick(OptionKey item);
    }
}
