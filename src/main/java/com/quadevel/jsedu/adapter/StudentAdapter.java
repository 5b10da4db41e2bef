/*
 * Binds each UserStu to a row: text fields, and a circular photo with a white border loaded via
 * ImageUtil. In select mode only, the row whose stuId equals currStuId also gets a selected state
 * and a check mark. Tap and long-press handlers are set on every bind and read the listener field
 * when clicked, so a listener set after binding still gets the events.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.graphics.Color;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.pojo.UserStu;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.PickViewUtil;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

/**
 * The user's children: photo, name, grade and school. In select mode the row of currStuId is
 * marked. Taps and long presses go to the adapter's own OnItemClickListener.
 */
public class StudentAdapter extends BaseQuickAdapter<UserStu, BaseViewHolder> {

    private final Context mContext;
    private final boolean selectMode;
    private String currStuId;
    /**
     * This adapter's own listener type hands over the UserStu itself rather than a position.
     */
    private OnItemClickListener onItemClickListener;

    public StudentAdapter(int layoutResId, Context context, boolean selectMode) {
        super(layoutResId);
        this.mContext = context;
        this.selectMode = selectMode;
    }

    /**
     * Rows are not refreshed here; a notify call is needed before the mark moves to the new child.
     */
    public void setCurrStuId(String currStuId) {
        this.currStuId = currStuId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserStu item) {
        helper.setText(R.id.stuNameTv, item.stuName);
        // The grade key is turned into its display name through the paired option and key lists in
        // Constants.
        helper.setText(R.id.gradeTv, PickViewUtil.getNameByKey(item.grade, Constants.gradeOptions1Items, Constants.gradeOptions1ItemKeys));
        helper.setText(R.id.schoolTv, item.school);
        // The first photo URL is the child's photo, as for the current child in UserBus.
        ImageUtil.loadPathByTransform(CollectionUtils.isEmpty(item.fileUrls) ? null : item.fileUrls.get(0),
                helper.getView(R.id.headerImg), R.mipmap.header_def, mContext,
                new CenterCrop(), new CropCircleWithBorderTransformation(10, Color.WHITE));
        // Outside select mode neither the selected state nor the check mark is touched, so both
        // keep what the layout sets.
        if (selectMode) {
            // A null stuId never matches, even when currStuId is null too.
            boolean isSelect = item.stuId != null && item.stuId.equals(currStuId);
            helper.itemView.setSelected(isSelect);
            helper.setVisible(R.id.stuSelectImg, isSelect);
        }
        helper.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
        helper.itemView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongItemClick(item);
            }
            // Returning true consumes the long press, so no tap follows it.
            return true;
        });
    }

    public interface OnItemClickListener {
        void onItemClick(UserStu userStu);

        void onLongItemClick(UserStu userStu);
    }
}
