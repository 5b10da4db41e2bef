/*
 * Renders a sectioned list of GrowCircle entries. Header items show a date and a weekday. Normal
 * items show the date part of createTime, the title, location, mate count, picture count and the
 * first picture. Because it implements LoadMoreModule, the base adapter can append a load-more
 * footer for paging.
 */
package com.quadevel.jsedu.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.GrowCircle;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class GrowCircleAdapter extends BaseSectionQuickAdapter<GrowCircle, BaseViewHolder>
        implements LoadMoreModule {

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("YYYY/MM/DD");

    /**
     * The header layout goes to the superclass constructor and the row layout to setNormalLayout,
     * and the base class picks between them for each item.
     */
    public GrowCircleAdapter(int layoutResId, int sectionHeadResId, List<GrowCircle> data) {
        super(sectionHeadResId, data);
        setNormalLayout(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GrowCircle item) {
        // split(" ")[0] keeps the text before the first space, or the whole string when there is
        // none. The photo count treats a null list as 0 and appends a tab and the label.
        helper.setText(R.id.timeTv, item.createTime.split(" ")[0])
                .setText(R.id.titleTv, item.title)
                .setText(R.id.locationTv, item.location)
                .setText(R.id.matesTv, item.mates + "")
                .setText(R.id.photoCountTv, (item.fileUrls == null ? 0 : item.fileUrls.size()) + "\t图片");
        // An entry with no pictures loads none, which clears a recycled row's picture.
        ImageUtil.loadImgWithRoundCornerTop(CollectionUtils.isEmpty(item.fileUrls) ? null : item.fileUrls.get(0), helper.getView(R.id.firstImg), getContext());
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, GrowCircle item) {
        // Each header field is set only when it is non-empty, so an empty value leaves the view's
        // previous text in place.
        if (item != null) {
            if (!StringUtils.isEmpty(item.createTime)) {
                helper.setText(R.id.headerTv, item.createTime);
            }
            if (!StringUtils.isEmpty(item.weekDay)) {
                helper.setText(R.id.weekTv, item.weekDay);
            }
        }
    }
}
