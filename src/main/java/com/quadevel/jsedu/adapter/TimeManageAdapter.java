/*
 * Shows one page per time model, each with the model's name and a nested list of its details,
 * where details already in the finished state start out checked. The select-all button toggles the
 * nested list and keeps its label in sync with the nested adapter's check-all callback. Delete and
 * edit pass the bound model to OnTimeManageListener. Finish turns every detail into a TimeRecord
 * stamped with the current phone and stuId, finished if checked and planned if not, and hands the
 * list to onSaveModelRecords. Clicks do nothing while no listener is set.
 */
package com.quadevel.jsedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.pojo.TimeDetail;
import com.quadevel.jsedu.pojo.TimeModel;
import com.quadevel.jsedu.pojo.TimeRecord;
import com.quadevel.jsedu.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeManageAdapter extends RecyclerView.Adapter<TimeManageAdapter.VHolder> {
    Context mContext;

    /**
     * Never null: it is created here and only cleared and refilled by setDataList.
     */
    private List<TimeModel> timeModelList = new ArrayList<>();

    public TimeManageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The host does the actual persistence; this adapter only builds the arguments.
     */
    public interface OnTimeManageListener{
        void onSaveModelRecords(List<TimeRecord> records);
        void onDelTimeModel(TimeModel model);
        void onEditTimeModel(TimeModel model);
    }
    private TimeManageAdapter.OnTimeManageListener onTimeManageListener;

    public void setOnTimeManageListener(OnTimeManageListener onTimeManageListener) {
        this.onTimeManageListener = onTimeManageListener;
    }

    int pagerHeight;
    /**
     * Copies into the adapter's own list, so later changes to dataList do not reach the pager; a
     * null list leaves it empty. pagerHeight is stored but not read in this class.
     */
    public void setDataList(List<TimeModel> dataList,int pagerHeight) {
        this.timeModelList.clear();
        if (dataList != null) this.timeModelList.addAll(dataList);

        this.pagerHeight = pagerHeight;
        notifyDataSetChanged();
    }


    @Override
    public TimeManageAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_manage_pager, parent, false);
        return new TimeManageAdapter.VHolder(view);

    }

    @Override
    public void onBindViewHolder(TimeManageAdapter.VHolder holder, int position) {
        // details is iterated below, so each model must carry a non-null details list.
        TimeModel timeModel = timeModelList.get(position);
        List<TimeDetail> timeDetails = timeModel.details;

        //单个模型
        holder.timeListVg.setLayoutManager(new LinearLayoutManager(mContext));
        TimeDetailAdapter adapter = new TimeDetailAdapter(mContext);
        adapter.setDataList(timeDetails);

        //把已完成的id设为选中
        List<String> selectDetailIds = new ArrayList<>();
        // For example, with details A (finished), B (planned) and C (finished), A and C start
        // checked.
        for (TimeDetail detail : timeDetails) {
            if(Constants.STATE_FINISH.equals(detail.state))
                selectDetailIds.add(detail.detailId);
        }
        adapter.setSelectDetailIds(selectDetailIds);

        holder.timeListVg.setAdapter(adapter);
        // onCheckAllChange fires when rows are checked one by one, so the button reads "取消全选" once
        // every row is checked; single-row clicks need no handling here.
        adapter.setOnItemBtnClickListener(new TimeDetailAdapter.OnItemBtnClickListener() {
            @Override
            public void onClick(TimeDetail timeDetail) {

            }

            @Override
            public void onCheckAllChange(boolean isAll) {
                holder.btnSelectAll.setText(isAll?"取消全选":"全选");
            }
        });

        //点击全选
        holder.btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleSelectAll returns the new all-checked state, which picks the label.
                boolean all = adapter.toggleSelectAll();
                holder.btnSelectAll.setText(all?"取消全选":"全选");
            }
        });
        //点击删除模型
        holder.btnDelTomeModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives the
                // event; timeModel is the model captured by this bind.
                if(onTimeManageListener!=null)
                    onTimeManageListener.onDelTimeModel(timeModel);
            }
        });

        holder.btnEditTomeModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onTimeManageListener!=null)
                    onTimeManageListener.onEditTimeModel(timeModel);
            }
        });

        holder.btnFinishTimeModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onTimeManageListener!=null){
                    List<TimeDetail> detailList = adapter.getTimeDetailList();
                    // Ends without calling back if the detail adapter holds no list.
                    if(detailList==null) return;
                    List<TimeRecord> recordsToSave = new ArrayList<>();

                    List<String> selectDetailIds = adapter.getSelectDetailIds();
                    // TimeRecord objects are built from the detail list by JsonUtil, so detailId
                    // and state come from the details.
                    List<TimeRecord> timeRecords = JsonUtil.convertObjListType(detailList, TimeRecord.class);
                    for (TimeRecord timeRecord : timeRecords) {
                        // The saved state follows the checkboxes alone: with A finished and B
                        // planned, unchecking A and checking B saves A as planned and B as
                        // finished.
                        boolean isFinish = selectDetailIds.contains(timeRecord.detailId);
                        boolean isOk = Constants.STATE_FINISH.equals(timeRecord.state);
                        // Every record gets the phone and stuId held by the MyApp instance at
                        // click time.
                        timeRecord.phone = MyApp.getInstance().phone;
                        timeRecord.stuId = MyApp.getInstance().stuId;
                        timeRecord.state = isFinish ? Constants.STATE_FINISH : Constants.STATE_PLAN;
                        recordsToSave.add(timeRecord);
                    }
                    onTimeManageListener.onSaveModelRecords(recordsToSave);
                }
            }
        });

        // A null model name shows as empty text.
        holder.modelNameTv.setText(timeModel.modelName==null?"":timeModel.modelName);
    }



    @Override
    public int getItemCount() {
        return timeModelList==null?0:timeModelList.size();
    }

    /**
     * Caches the page's views once, when the holder is created, so binds reuse them.
     */
    static class VHolder extends RecyclerView.ViewHolder{

        RecyclerView timeListVg;
        TextView modelNameTv;
        TextView btnSelectAll;
        TextView btnFinishTimeModel;
        View btnDelTomeModel;
        View btnEditTomeModel;

        public VHolder(View itemView) {
            super(itemView);
            timeListVg = itemView.findViewById(R.id.timeListVg);
            modelNameTv = itemView.findViewById(R.id.modelNameTv);
            btnSelectAll = itemView.findViewById(R.id.btnSelectAll);
            btnFinishTimeModel = itemView.findViewById(R.id.btnFinishTimeModel);
            btnEditTomeModel = itemView.findViewById(R.id.btnEditTomeModel);
            btnDelTomeModel = itemView.findViewById(R.id.btnDelTomeModel);
        }
    }
}
