/*
 * Binds StuTarget rows for target management; the finish button's text and its selected state both
 * come from comparing state with Constants.STATE_FINISH.
 */
package com.quadevel.jsedu.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.TargetStarView;

import java.util.List;

/**
 * 目标管理列表：名称、截止日期、星级，以及“忽略”和“完成”按钮（已完成时按钮为选中状态）
 */
public class TargetAdapter extends BaseQuickAdapter<StuTarget, BaseViewHolder> {

    public TargetAdapter(int layoutResId, List<StuTarget> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StuTarget item) {
        // equals is called on the constant, so a null state simply counts as not finished.
        boolean isFinish = Constants.STATE_FINISH.equals(item.state);
        // An empty planEndDate shows nothing rather than a bare 至.
        helper.setText(R.id.targetNameTv, item.targetName)
                .setText(R.id.planEndDateTv, StringUtils.isEmpty(item.planEndDate) ? "" : "至" + item.planEndDate)
                .setText(R.id.btnFinish, isFinish ? "已完成" : "完成");
        helper.getView(R.id.btnFinish).setSelected(isFinish);
        // level text is parsed to an int, and the star view gets level and level + 1, e.g. level
        // "2" gives setLevel(2, 3, false).
        int level = StringUtils.getIntByString(item.level);
        TargetStarView targetStarView = helper.getView(R.id.targetStarView);
        targetStarView.setLevel(level, level + 1, false);
    }
}
