/*
 * Shows image urls as rounded thumbnails, each with a delete button. Delete removes the url from
 * the adapter's data and then reports it to the listener. Tapping a thumbnail opens
 * ImageViewActivity with the whole current url list and the tapped url's index.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.ImageViewActivity;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {

    /**
     * Only the (int, Context) constructor sets this. convert uses it to load thumbnails and the
     * tap handler uses it to start the viewer.
     */
    private Context context;
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(CircleImageAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CircleImageAdapter(int layoutResId) {
        super(layoutResId);
    }

    public CircleImageAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    public CircleImageAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    public void clearDatas() {
        // Clears the list by diffing it against an empty one.
        setDiffNewData(new ArrayList<String>());
    }

    public void addDatas(List<String> imgs) {
        // A null or empty list is ignored.
        if (!CollectionUtils.isEmpty(imgs)) {
            addData(imgs);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        ImageUtil.loadImgWithRoundCorner(url, helper.getView(R.id.itemImg), context);

        helper.getView(R.id.btnDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens before the callback, so the listener sees data that no longer
                // holds this url.
                remove(url);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemRemove(url);
                }
            }
        });

        helper.getView(R.id.itemImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = getPosition(url);
                Intent intent = new Intent(context, ImageViewActivity.class);
                // The viewer gets a copy of the list as it stands at tap time, so earlier
                // deletions are already reflected.
                intent.putExtra("urls", CollectionUtils.convArrayList(getData()));
                intent.putExtra("index", index);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Scans every entry and returns the last index whose url matches, or 0 when none does.
     * Example: in ["a","b","a"], "a" gives 2.
     */
    private int getPosition(String url) {
        List<String> data = getData();
        int result = 0;
        for (int i = 0; i < data.size(); i++) {
            if (url.equals(data.get(i))) {
                result = i;
            }
        }
        return result;
    }

    public interface onItemClickListener {
        void onItemRemove(String url);
    }
}
