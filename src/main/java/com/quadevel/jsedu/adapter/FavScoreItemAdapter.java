/*
 * Fills favorited score rows with the exam name, the exam date and the first picture. A row's tap
 * and long press go to a ScoreAdapter.OnItemBtnClickListener set through
 * setOnItemBtnClickListener. The adapter stores no selection, and every action goes to that
 * listener.
 */
package com.quadevel.jsedu.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.StuScore;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;

import java.util.List;

public class FavScoreItemAdapter extends BaseQuickAdapter<StuScore, BaseViewHolder> {
    private ScoreAdapter.OnItemBtnClickListener onItemBtnClickListener;

    public void setOnItemBtnClickListener(ScoreAdapter.OnItemBtnClickListener onItemBtnClickListener) {
        this.onItemBtnClickListener = onItemBtnClickListener;
    }


    public FavScoreItemAdapter(int layoutResId, List<StuScore> data) {
        super(layoutResId, data);
    }

    public FavScoreItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StuScore item) {
        helper.setText(R.id.scoreNameText, item.examName)
                .setText(R.id.dateText, item.examDate);
        ImageView imgFault = helper.getView(R.id.imgFault);
        // Only the first url is loaded, and an entry without urls loads nothing here.
        if (!CollectionUtils.isEmpty(item.fileUrls)) {
            ImageUtil.loadPath(item.fileUrls.get(0), imgFault, getContext());
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with no listener registered does nothing.
                if (onItemBtnClickListener == null) return;
                onItemBtnClickListener.onItemClick(item);
            }
        });
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true even without a listener consumes the long press, so a long press
                // never also fires the click listener.
                if (onItemBtnClickListener == null) return true;
                onItemBtnClickListener.onItemLongClick(item);
                return true;
            }
        });

    }

    /**
     * A tap callback and a long-press callback, each given the score entry.
     */
    public interface OnItemBtnClickListener {
        void onItemClick(StuScore stuScore);

        void onItemLongClick(StuScore stuScore);
    }
}
