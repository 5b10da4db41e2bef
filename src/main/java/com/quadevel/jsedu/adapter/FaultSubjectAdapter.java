/*
 * Shows a list of strings in contentTv, with null entries shown as empty text. The constructor
 * takes the layout, an ArrayList of entries and a context. setmContext can replace that context
 * afterwards.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;

import java.util.ArrayList;

public class FaultSubjectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;
    private CircleImageAdapter.onItemClickListener onItemClickListener;

    public void setOnItemClickListener(CircleImageAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public FaultSubjectAdapter(int layoutResId, ArrayList<String> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.contentTv, item == null ? "" : item);

    }

    public interface onItemClickListener {
        void onItemRemove(String url);
    }
}
