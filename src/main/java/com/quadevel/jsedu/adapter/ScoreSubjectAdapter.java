/*
 * Lists subject strings, one per row, in contentTv. It holds a context and a CircleImageAdapter
 * listener, and either can be replaced through its setter.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;

import java.util.ArrayList;

public class ScoreSubjectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;
    private CircleImageAdapter.onItemClickListener onItemClickListener;

    public ScoreSubjectAdapter(int layoutResId, ArrayList<String> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setOnItemClickListener(CircleImageAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // A null item shows as empty text.
        helper.setText(R.id.contentTv, item == null ? "" : item);
    }

    public interface onItemClickListener {
        void onItemRemove(String url);
    }
}
