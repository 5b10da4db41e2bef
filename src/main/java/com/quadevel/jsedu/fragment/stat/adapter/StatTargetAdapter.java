/*
 * Binds each StuTarget to a row holding a dot, the target name and the planned end date. The dot
 * colour depends only on the state given to the constructor, not on the item.
 */
package com.quadevel.jsedu.fragment.stat.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.pojo.StuTarget;

/**
 * 目标统计中某一状态的目标列表，圆点颜色与 StatProgress 相同：完成绿、进行中黄、未完成红
 */
public class StatTargetAdapter extends BaseQuickAdapter<StuTarget, BaseViewHolder> {

    /**
     * Set once per adapter, so every row in one list shares the same colour.
     */
    private String state;

    public StatTargetAdapter(int layoutResId, String state) {
        super(layoutResId);
        this.state = state;
    }

    @Override
    protected void convert(BaseViewHolder helper, StuTarget item) {
        int color;
        // Calling equals on the constant keeps a null state from throwing.
        if (Constants.STATE_FINISH.equals(state)) {
            color = Color.parseColor("#219653");
        } else if (Constants.STATE_GOING.equals(state)) {
            color = Color.parseColor("#FDC036");
        } else {
            // Any state other than finish or going, including plan or null, falls through to red.
            color = Color.parseColor("#FF6060");
        }
        // The setters chain on the same holder; a null targetName or planEndDate is passed
        // straight to the views.
        helper.setBackgroundColor(R.id.stateView, color)
                .setText(R.id.targetNameTv, item.targetName)
                .setText(R.id.planEndDateTv, item.planEndDate);
    }
}
