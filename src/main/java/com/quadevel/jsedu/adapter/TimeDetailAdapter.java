/*
 * Pairs a list of TimeDetail slots with a list of ticked detailIds in a plain RecyclerView
 * adapter. A row tap flips one id, and toggleSelectAll ticks or clears every slot; both work on
 * the same selectDetailIds list, which the host can replace or read back. Row taps also tell the
 * host when the all-ticked state changes, so a select-all control can follow it; toggleSelectAll
 * fires no callback and returns the new state instead.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.pojo.TimeDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The time slots of one time model as a check list; ticked slots are kept by detailId.
 */
public class TimeDetailAdapter extends RecyclerView.Adapter<TimeDetailAdapter.VHolder> {
    private Context mContext;
    private List<TimeDetail> timeDetailList;
    /**
     * Starts empty; setSelectDetailIds swaps in the caller's list by reference, so later ticks
     * change that list, and toggleSelectAll's clear() requires it to be mutable.
     */
    private List<String> selectDetailIds = new ArrayList<>();
    private OnItemBtnClickListener onItemBtnClickListener;

    public TimeDetailAdapter(Context context) {
        this.mContext = context;
    }

    public interface OnItemBtnClickListener {
        void onClick(TimeDetail timeDetail);

        void onCheckAllChange(boolean isAll);
    }

    public void setOnItemBtnClickListener(OnItemBtnClickListener onItemBtnClickListener) {
        this.onItemBtnClickListener = onItemBtnClickListener;
    }

    /**
     * Held by reference; swapping the data rebinds every row but leaves selectDetailIds untouched,
     * so ids of slots that are gone remain in it.
     */
    public void setDataList(List<TimeDetail> dataList) {
        this.timeDetailList = dataList;
        notifyDataSetChanged();
    }

    public List<TimeDetail> getTimeDetailList() {
        return timeDetailList;
    }

    public void setSelectDetailIds(List<String> detailIds) {
        this.selectDetailIds = detailIds;
        notifyDataSetChanged();
    }

    public List<String> getSelectDetailIds() {
        return selectDetailIds;
    }

    /**
     * An empty or missing slot list counts as not all ticked.
     */
    private boolean isAllSelected() {
        if (timeDetailList == null || timeDetailList.isEmpty()) return false;
        for (TimeDetail detail : timeDetailList) {
            // contains matches ids by equals; extra ids that belong to no slot do not affect the
            // result.
            if (!selectDetailIds.contains(detail.detailId)) return false;
        }
        return true;
    }

    /** Ticks every slot unless all are ticked, then clears them; returns whether all are ticked now. */
    public boolean toggleSelectAll() {
        // With three slots and two ticked, all is true and all three ids are added; called again,
        // all is false and the list ends up empty.
        boolean all = !isAllSelected();
        // Clearing first also drops any ids that match no current slot.
        selectDetailIds.clear();
        if (all && timeDetailList != null) {
            for (TimeDetail detail : timeDetailList) {
                selectDetailIds.add(detail.detailId);
            }
        }
        notifyDataSetChanged();
        return all;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        TimeDetail detail = timeDetailList.get(position);
        holder.timeTv.setText(detail.startTime + "-" + detail.endTime);
        holder.contentTv.setText(detail.content);
        holder.checkBox.setChecked(selectDetailIds.contains(detail.detailId));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The all-ticked state is read before the change so only real transitions are
                // reported: ticking the last open slot of three reports true, and unticking one of
                // three ticked slots reports false.
                boolean wasAll = isAllSelected();
                if (selectDetailIds.contains(detail.detailId)) {
                    // detailId is a String, so remove(Object) drops the first equal id rather than
                    // treating it as an index.
                    selectDetailIds.remove(detail.detailId);
                } else {
                    selectDetailIds.add(detail.detailId);
                }
                // Only this row's box is updated; without a notify call the other rows are not
                // rebound.
                holder.checkBox.setChecked(selectDetailIds.contains(detail.detailId));
                if (onItemBtnClickListener != null) {
                    onItemBtnClickListener.onClick(detail);
                    // The change callback sits inside the null check, so it fires only when a
                    // listener is set, and always after onClick.
                    if (wasAll != isAllSelected()) onItemBtnClickListener.onCheckAllChange(!wasAll);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data shows no rows, which also keeps onBindViewHolder from reading a null list.
        return timeDetailList == null ? 0 : timeDetailList.size();
    }

    static class VHolder extends RecyclerView.ViewHolder {
        TextView timeTv;
        TextView contentTv;
        CheckBox checkBox;

        public VHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.timeTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }
}
