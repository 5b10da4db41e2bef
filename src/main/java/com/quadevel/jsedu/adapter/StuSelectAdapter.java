/*
 * Lists UserStu entries and marks one as selected: the chosen row gets a check image and a
 * highlighted background. Each row also shows the name and a circular, white-bordered avatar taken
 * from the entry's last file url. setSelectStuId stores the chosen id and redraws every row, and
 * getSelectStuId returns it.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.graphics.Color;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.UserStu;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class StuSelectAdapter extends BaseQuickAdapter<UserStu, BaseViewHolder> {

    /**
     * Id of the selected entry; null leaves every row unselected.
     */
    private String selectStuId;
    private Context mContext;

    public StuSelectAdapter(int layoutResId, List<UserStu> data) {
        super(layoutResId, data);
    }

    public StuSelectAdapter(int layoutResId, Context context) {
        super(layoutResId);
        mContext = context;
    }

    /**
     * Every row is redrawn because the old and new selected rows can be anywhere in the list.
     */
    public void setSelectStuId(String selectStuId) {
        this.selectStuId = selectStuId;
        notifyDataSetChanged();
    }

    public String getSelectStuId() {
        return selectStuId;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserStu item) {
        // item.stuId is the receiver, so a null selectStuId simply yields false.
        boolean isSelect = item.stuId.equals(selectStuId);
        helper.setVisible(R.id.stuSelectImg, isSelect);
        // Resource 0 removes the highlight that a recycled row may still carry from an earlier
        // selection.
        helper.setBackgroundResource(R.id.item_view, isSelect ? R.drawable.bg_stu_main_select : 0);
        helper.setText(R.id.stuNameTv, item.stuName);
        List<String> urls = item.fileUrls;
        if (!CollectionUtils.isEmpty(urls)) {
            // The last url is used, so an entry with three urls shows index 2. header_def is
            // passed as the fallback image, and the border width is 10.
            ImageUtil.loadPathByTransform(urls.get(urls.size() - 1), helper.getView(R.id.headerImg),
                    R.mipmap.header_def, mContext, new CenterCrop(), new CropCircleWithBorderTransformation(10, Color.WHITE));
        } else {
            // Without urls the default avatar is set directly, replacing any picture the recycled
            // row held.
            helper.setImageResource(R.id.headerImg,R.mipmap.header_def);
        }
    }
}
