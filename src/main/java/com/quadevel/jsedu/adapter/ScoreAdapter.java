/*
 * Binds StuScore entries into paged rows showing the exam name, date, score, subject and a first
 * picture that is center-cropped and rounded. When an entry has no picture, the row shows a
 * default drawable. Taps and long presses go to the OnItemBtnClickListener, and LoadMoreModule
 * lets the base adapter page in more rows. FavScoreItemAdapter takes this same listener type.
 */
package com.quadevel.jsedu.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.StuScore;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ScoreAdapter extends BaseQuickAdapter<StuScore, BaseViewHolder> implements LoadMoreModule {
    private OnItemBtnClickListener onItemBtnClickListener;

    public void setOnItemBtnClickListener(OnItemBtnClickListener onItemBtnClickListener) {
        this.onItemBtnClickListener = onItemBtnClickListener;
    }


    public ScoreAdapter(int layoutResId, List<StuScore> data) {
        super(layoutResId, data);
    }

    public ScoreAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StuScore item) {
        // Concatenating with "" hands setText the string form of scoreNum.
        helper.setText(R.id.scoreNameText, item.examName)
                .setText(R.id.dateText, item.examDate)
                .setText(R.id.scoreNumText, item.scoreNum + "")
                .setText(R.id.examSubjectTv, item.examSubject);
        ImageView imgFault = helper.getView(R.id.imgFault);
        if (!CollectionUtils.isEmpty(item.fileUrls)) {
            // Center crop is applied before the rounded-corner transform, which uses radius 10 and
            // margin 0 on every corner.
            ImageUtil.loadPathByTransform(item.fileUrls.get(0), imgFault, 0, getContext(), new CenterCrop(),
                    new RoundedCornersTransformation(10, 0));
        } else {
            // A recycled row drops the previous entry's picture and shows the layout's default.
            Glide.with(getContext()).clear(imgFault);
            imgFault.setImageResource(R.drawable.bg_score_img);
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
                // Returning true consumes the long press even without a listener, so the click
                // listener does not fire as well.
                if (onItemBtnClickListener == null) return true;
                onItemBtnClickListener.onItemLongClick(item);
                return true;
            }
        });

    }

    /**
     * A tap callback and a long-press callback, each given the score entry; FavScoreItemAdapter
     * also accepts this type.
     */
    public interface OnItemBtnClickListener {
        void onItemClick(StuScore stuScore);

        void onItemLongClick(StuScore stuScore);
    }
}
