/*
 * Binds favorited StuFault entries into rows. Each row shows the first picture with rounded top
 * corners, up to three colored tags, the creation date, a favorite icon and a check mark. Tapping
 * the row or its tag area opens FaultDetailActivity with the entry's faultId. The favorite icon
 * hands the entry to the listener set through setOnItemClickListener. Check marks live in the
 * public selectFaultIds list, which outside code can read, and each toggle redraws only its own
 * row so the icon follows the list.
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

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class FavFaultItemAdapter extends BaseQuickAdapter<StuFault, BaseViewHolder> {
    /**
     * Context given at construction; only TagUtil receives it, while image loading and navigation
     * use the adapter's getContext().
     */
    private Context mContext;
    private FaultItemAdapter.OnItemClickListener onItemClickListener;

    /**
     * faultIds of the checked rows. The check icon adds an id only when it is absent and otherwise
     * removes it, so an id appears at most once.
     */
    public List<String> selectFaultIds = new ArrayList<>();

    public void setOnItemClickListener(FaultItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public FavFaultItemAdapter(Context context, int layoutResId, List<StuFault> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StuFault stuFault) {
        if (!CollectionUtils.isEmpty(stuFault.fileUrls)) {
            // Only the first url is shown; with no urls the view is cleared of the image the
            // recycled holder had.
            ImageUtil.loadPathByTransform(stuFault.fileUrls.get(0), helper.getView(R.id.imgFault), 0, getContext(), new CenterCrop(),
                    new RoundedCornersTransformation(ScreenUtil.dip2px(getContext(), 10), 0, RoundedCornersTransformation.CornerType.TOP));
        } else {
            Glide.with(getContext()).clear((ImageView) helper.getView(R.id.imgFault));
        }
        TagContainerLayout tagContainerView = helper.getView(R.id.tagContainerView);
        // Tags left from the entry this recycled row showed before are dropped first; otherwise
        // they would pile up across binds.
        tagContainerView.removeAllTags();
        //错误原因
        List<String> faultReasons = JsonUtil.convertStrListType(stuFault.faultReason, String.class);
        if (!CollectionUtils.isEmpty(faultReasons)) {
            tagContainerView.addTag(faultReasons.get(0));
            // The tag just added is taken as the container's last child so that only it gets the
            // red background and text color.
            TagView tagView = (TagView) tagContainerView.getChildAt(tagContainerView.getChildCount() - 1);
            tagView.setBackgroundResource(R.drawable.bg_tag_red);
            tagView.setTagTextColor(Color.parseColor("#EB5757"));
        }
        // Question types follow the same pattern as reasons: only the first one is shown, as a
        // green tag.
        List<String> quesTypes = JsonUtil.convertStrListType(stuFault.quesTypes, String.class);
        if (!CollectionUtils.isEmpty(quesTypes)) {
            tagContainerView.addTag(quesTypes.get(0));
            TagView tagView = (TagView) tagContainerView.getChildAt(tagContainerView.getChildCount() - 1);
            tagView.setBackgroundResource(R.drawable.bg_tag_green);
            tagView.setTagTextColor(Color.parseColor("#219653"));
        }
        // With all three present, the tag order is reason, question type, then subject in blue.
        if (!StringUtils.isEmpty(stuFault.faultSubject)) {
            tagContainerView.addTag(stuFault.faultSubject);
            TagView tagView = (TagView) tagContainerView.getChildAt(tagContainerView.getChildCount() - 1);
            tagView.setBackgroundResource(R.drawable.bg_tag_blue);
            tagView.setTagTextColor(Color.parseColor("#2680EB"));
        }
        TagUtil.setTagViewStyle(tagContainerView, 11, mContext);
        helper.setText(R.id.dateText, stuFault.createDate);
        // The selected state mirrors isFav. The click below only reports to the listener, so the
        // icon changes only after the data is updated and the row is bound again.
        helper.getView(R.id.icFav).setSelected(stuFault.isFav);
        helper.getView(R.id.icFav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a registered listener the tap is ignored.
                if (onItemClickListener == null) return;
                onItemClickListener.onFavItem(stuFault);
            }
        });


        // Captured at bind time so the check-mark click toggles this entry's id.
        String faultId = stuFault.faultId;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), FaultDetailActivity.class);
                intent.putExtra("faultId", stuFault.faultId);
                getContext().startActivity(intent);
            }
        };
        // The row and the tag container share one listener, so a tap on either opens the same
        // entry's details.
        helper.itemView.setOnClickListener(onClickListener);
        tagContainerView.setOnClickListener(onClickListener);
        // Read from selectFaultIds on every bind, so the check state survives row recycling.
        helper.getView(R.id.icChecked).setSelected(selectFaultIds.contains(faultId));
        helper.getView(R.id.icChecked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectFaultIds.contains(faultId)) {
                    selectFaultIds.remove(faultId);
                } else {
                    selectFaultIds.add(faultId);
                }
                // The position is looked up from the item at click time rather than at bind time,
                // so a row shifted by earlier changes still redraws the right slot.
                notifyItemChanged(getItemPosition(stuFault));
            }
        });
    }

    /**
     * Two callbacks, one for a favorite tap and one for a long press, each given the entry.
     */
    public interface OnItemClickListener {
        void onFavItem(StuFault stuFault);

        void onItemLongClick(StuFault stuFault);
    }
}
