/*
 * Binds home-page StuTarget rows; implementing LoadMoreModule turns on the library's load-more
 * support for paging, with each page of data supplied by the host.
 */
package com.quadevel.jsedu.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.util.StringUtils;

/**
 * 首页目标列表（分页加载更多）：名称、日期和星期、状态
 */
public class TargetHomeAdapter extends BaseQuickAdapter<StuTarget, BaseViewHolder> implements LoadMoreModule {

    public TargetHomeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StuTarget item) {
        // equals is called on the constant, so a null state shows as 未完成.
        boolean isFinish = Constants.STATE_FINISH.equals(item.state);
        helper.setText(R.id.targetNameTv, item.targetName)
                .setText(R.id.planDateTv, StringUtils.isEmpty(item.planDate) ? "" : item.planDate)
                .setText(R.id.weekDateTv, StringUtils.isEmpty(item.weekDate) ? "" : item.weekDate)
                .setText(R.id.stateTv, isFinish ? "已完成" : "未完成");
        // The selected state mirrors isFinish, so state-based styling on stateTv can tell finished
        // rows apart.
        helper.getView(R.id.stateTv).setSelected(isFinish);
    }
}
