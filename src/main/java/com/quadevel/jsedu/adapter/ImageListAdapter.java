/*
 * An editable picture strip built on BaseQuickAdapter data. Delete removes the bound url from the
 * adapter data and then tells a CircleImageAdapter.onItemClickListener. A tap on a picture opens
 * ImageViewActivity with all urls, converted to an ArrayList, and the tapped url's index. Items
 * are matched by string value rather than by bound position.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.ImageViewActivity;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;
    private CircleImageAdapter.onItemClickListener onItemClickListener;

    public ImageListAdapter(int layoutResId, ArrayList<String> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setOnItemClickListener(CircleImageAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the context used for image loading and for starting the viewer.
     */
    public void setmContext(Context context) {
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageUtil.loadImgWithRoundCorner(item, helper.getView(R.id.itemImg), mContext);
        helper.getView(R.id.btnDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The url is removed from the adapter data first, and the listener is told only
                // when one is set.
                remove(item);
                if (onItemClickListener == null) return;
                onItemClickListener.onItemRemove(item);
            }
        });
        helper.getView(R.id.itemImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is found by value at tap time, so it stays correct after earlier
                // deletions.
                int position = getPosition(item);
                Intent intent = new Intent(mContext, ImageViewActivity.class);
                intent.putExtra("urls", CollectionUtils.convArrayList(getData()));
                intent.putExtra("index", position);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Scans the whole list and keeps the last index whose value equals item. With ["a","b","a"]
     * and "a" it returns 2, and with no match it returns 0. item must be non-null because equals
     * is called on it.
     */
    private int getPosition(String item) {
        List<String> data = getData();
        int position = 0;
        for (int i = 0; i < data.size(); i++) {
            if (item.equals(data.get(i))) {
                position = i;
            }
        }
        return position;
    }

    public interface onItemClickListener {
        public void onItemRemove(String url);
    }

}
