/*
 * Renders each StuFault as a card. The card shows a thumbnail of its first file, up to three
 * coloured tags, the creation date and a favourite icon. The tags are the first parsed fault
 * reason, the first parsed question type and the subject, each added only when present. Tapping
 * the favourite icon goes to the listener. Tapping the card or its tag area opens
 * FaultDetailActivity with the fault's id.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.FaultDetailActivity;
import com.quadevel.jsedu.pojo.StuFault;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.ScreenUtil;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.util.TagUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class FaultItemAdapter extends BaseQuickAdapter<StuFault, BaseViewHolder>
        implements LoadMoreModule {

    /**
     * When this is null, taps on the favourite icon do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Given to TagUtil for sizing, while the image loads and the click handler use getContext().
     */
    private Context mContext;

    public FaultItemAdapter(Context mContext, int layoutResId, List<StuFault> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, StuFault item) {
        // With no files, the image view is cleared so it shows no recycled picture.
        if (!CollectionUtils.isEmpty(item.fileUrls)) {
            // Only the first file is shown. It is center-cropped, then rounded by 10dp converted
            // to pixels, on the top corners only.
            ImageUtil.loadPathByTransform(item.fileUrls.get(0),
                    helper.getView(R.id.imgFault),
                    0,
                    getContext(),
                    new CenterCrop(),
                    new RoundedCornersTransformation(ScreenUtil.dip2px(getContext(), 10), 0,
                            RoundedCornersTransformation.CornerType.TOP)

            );
        } else {
            Glide.with(getContext()).clear((ImageView) helper.getView(R.id.imgFault));
        }
        TagContainerLayout tagContainerLayout = helper.getView(R.id.tagContainerView);
        // Rows are recycled, so tags left from the previously bound fault must be removed, or they
        // would pile up.
        tagContainerLayout.removeAllTags();
        // faultReason and quesTypes are JSON array strings, and only the first parsed entry of
        // each becomes a tag.
        List<String> reason = JsonUtil.convertStrListType(item.faultReason, String.class);
        if (!CollectionUtils.isEmpty(reason)) {
            tagContainerLayout.addTag(reason.get(0));
            // addTag appends the new tag as the last child, so the last child is the tag to style.
            TagView tag = (TagView) tagContainerLayout.getChildAt(tagContainerLayout.getChildCount() - 1);
            tag.setBackgroundResource(R.drawable.bg_tag_red);
            tag.setTagTextColor(Color.parseColor("#EB5757"));
        }
        List<String> quesTypes = JsonUtil.convertStrListType(item.quesTypes, String.class);
        if (!CollectionUtils.isEmpty(quesTypes)) {
            tagContainerLayout.addTag(quesTypes.get(0));
            TagView tag = (TagView) tagContainerLayout.getChildAt(tagContainerLayout.getChildCount() - 1);
            tag.setBackgroundResource(R.drawable.bg_tag_green);
            tag.setTagTextColor(Color.parseColor("#219653"));
        }
        if (!StringUtils.isEmpty(item.faultSubject)) {
            tagContainerLayout.addTag(item.faultSubject);
            TagView tag = (TagView) tagContainerLayout.getChildAt(tagContainerLayout.getChildCount() - 1);
            tag.setBackgroundResource(R.drawable.bg_tag_blue);
            tag.setTagTextColor(Color.parseColor("#2680EB"));
        }
        // Runs after all tags are added so that the style reaches each of them.
        TagUtil.setTagViewStyle(tagContainerLayout, 10, mContext);
        helper.setText(R.id.dateText, item.createDate);
        // Shows isFav but never flips it. The listener has to change the item and refresh the list
        // for the icon to change.
        helper.getView(R.id.icFav).setSelected(item.isFav);
        helper.getView(R.id.icFav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onFavItem(item);
                }
            }
        });
        String faultId = item.faultId;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FaultDetailActivity.class);
                // Reads the id from the item bound to this row when the tap happens.
                intent.putExtra("faultId", item.faultId);
                getContext().startActivity(intent);
            }
        };
        helper.itemView.setOnClickListener(onClickListener);
        // The tag area gets the same handler, so taps on the tags also open the detail screen.
        tagContainerLayout.setOnClickListener(onClickListener);

    }

    public interface OnItemClickListener {
        void onFavItem(StuFault item);

        void onItemLongClick(StuFault item);
    }
}
