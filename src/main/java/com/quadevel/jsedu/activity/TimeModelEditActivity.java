/*
 * Screen for creating or editing a time-management template, which is a named list of TimeDetail
 * rows that each hold a start time, an end time and content. The modelId Intent extra picks the
 * mode: when it is present, init fetches the template into the adapter, and a delete footer is
 * added. Rows are added by a footer button, edited through an HH:mm time picker or a content
 * dialog, and removed by long press. Edits change the TimeDetail objects in place and then refresh
 * the adapter. The title-bar right button keeps only complete rows and calls add or update; on
 * success it posts a TimeRefreshEvent and finishes.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.TimeDetailEditAdapter;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.TimeRefreshEvent;
import com.quadevel.jsedu.fragment.dialog.ContentEditFragment;
import com.quadevel.jsedu.pojo.TimeDetail;
import com.quadevel.jsedu.pojo.TimeModel;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.TimeModelRequest;
import com.quadevel.jsedu.transform.SpacesItemDecoration;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.ImmUtil;
import com.quadevel.jsedu.util.PickViewUtil;
import com.quadevel.jsedu.util.ScreenUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建编辑时间管理模板
 */
public class TimeModelEditActivity extends BaseActivity {
    RecyclerView recyclerView;
    private TimePickerView pvTime;
    private TextView titleText;
    private TextView modelNameTv;
    private TimeDetailEditAdapter timeDetailEditAdapter;
    // 模板id，由Intent传入
    String modelId;
    /**
     * Filled only by a successful loadTimeModel; the update and delete requests send this object,
     * so in edit mode they depend on that load having returned.
     */
    private TimeModel timeModel = null;
    /**
     * Save handler for the title-bar right button; an empty template name or no complete row makes
     * it return silently without any message.
     */
    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String modelName = modelNameTv.getText().toString();
            if (StringUtils.isEmpty(modelName)) {
                return;
            }
            List<TimeDetail> data = timeDetailEditAdapter.getData();
            List<TimeDetail> saveList = new ArrayList<>();
            // A row is kept only when content, start and end are all non-empty; for example, three
            // rows where one has empty content yield two saved rows. New rows start with "00:00"
            // times and default content, so they pass unless edited to empty.
            for (TimeDetail timeDetail : data) {
                if (StringUtils.isEmpty(timeDetail.content) || StringUtils.isEmpty(timeDetail.endTime) || StringUtils.isEmpty(timeDetail.startTime)) {
                } else {
                    saveList.add(timeDetail);
                }
            }
            if (CollectionUtils.isEmpty(saveList)) {
                return;
            }
            // The mode is decided by modelId, not by whether timeModel was loaded.
            if (StringUtils.isEmpty(modelId)) {
                addTimeModel(saveList);
            } else {
                saveTimeModel(saveList);
            }
        }
    };

    /**
     * Shared by both time pickers to parse the row's current value and format the chosen time, so
     * stored times stay in 24-hour HH:mm form.
     */
    private  SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        // initParams must run before initRecyclerView, because initTimeAdapter reads modelId to
        // decide whether to add the delete footer.
        initParams();
        initRecyclerView();

        boolean add = StringUtils.isEmpty(modelId);
        if (!add) {
            loadTimeModel();
        }
        titleText.setText(add ? "添加时间管理表" : "编辑时间管理表");
    }

    /**
     * Builds a fresh TimeModel from the cached student id and phone, the typed name and the
     * filtered rows, then sends it as a new template; the loading dialog is closed on every
     * outcome.
     */
    private void addTimeModel(List<TimeDetail> data) {
        TimeModel timeModel = new TimeModel();
        timeModel.stuId = MyApp.getInstance().stuId ;
        timeModel.phone = MyApp.getInstance().phone;
        timeModel.modelName = modelNameTv.getText().toString();
        timeModel.details = data;
        showLoadingDialog("正在保存...");
        TimeModelRequest.addTimeModel(timeModel, new BaseRequest.ICallBack<BaseResult<TimeModel>>() {
            @Override
            public void onSuccess(BaseResult<TimeModel> result) {
                if (result.is_success) {
                    closeDialog();
                    EventBus.getDefault().post(new TimeRefreshEvent());
                    finish();
                } else {
                    closeDialog();
                    showToast("保存失败");
                }
            }

            @Override
            public void onFail(String failMsg) {
                closeDialog();
            }
        });
    }

    /**
     * Only the complete rows go to the server, but the adapter's full list still holds any
     * incomplete ones.
     */
    private void saveTimeModel(List<TimeDetail> data) {
        // Reuses the loaded object, so whatever other fields the server returned are sent back
        // with the update; nothing happens while the load has not yet completed.
        if (timeModel != null && timeDetailEditAdapter.getData() != null) {
            showLoadingDialog("正在保存...");
            timeModel.stuId = MyApp.getInstance().stuId ;
            timeModel.phone = MyApp.getInstance().phone;
            timeModel.details = data;
            timeModel.modelName = modelNameTv.getText().toString();
            TimeModelRequest.updateTimeModel(timeModel, new BaseRequest.ICallBack<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    if (result.is_success) {
                        closeDialog();
                        EventBus.getDefault().post(new TimeRefreshEvent());
                        finish();
                    } else {
                        closeDialog();
                        showToast("保存失败");
                    }
                }

                @Override
                public void onFail(String failMsg) {
                    closeDialog();
                }
            });

        }
    }

    /**
     * Fetches the template by modelId and replaces the adapter's list with its details; on failure
     * it only shows a toast, and an unsuccessful result leaves the screen unchanged.
     */
    private void loadTimeModel() {
        if (StringUtils.isEmpty(modelId)) {
            return;
        }
        TimeModelRequest.queryTimeModel(modelId, new BaseRequest.ICallBack<BaseResult<TimeModel>>() {
            @Override
            public void onSuccess(BaseResult<TimeModel> result) {
                if (result.is_success && result.data != null) {
                    timeModel = result.data;
                    // The adapter now holds the model's own details list, so row edits and
                    // removals act on the same objects that saveTimeModel later filters.
                    timeDetailEditAdapter.setNewInstance(timeModel.details);
                    // String concatenation always passes a non-null text; a null name shows as the
                    // text null.
                    modelNameTv.setText("" + timeModel.modelName);
                }
            }

            @Override
            public void onFail(String failMsg) {
                showToast("加载失败");
            }
        });
    }

    private void initParams() {
         modelId = getIntent().getStringExtra("modelId");
    }

    private void initRecyclerView() {
        initTimeAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // 子项分隔线
        recyclerView.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dip2px(getApplicationContext(),10)));
        recyclerView.setAdapter(timeDetailEditAdapter);
    }

    private void initTimeAdapter() {
        // Starts with no data; rows arrive through addData or through setNewInstance after the
        // load.
        timeDetailEditAdapter = new TimeDetailEditAdapter(R.layout.item_time_edit,null);
        View view = View.inflate(this, R.layout.btn_add_time_model, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap appends a planned row with placeholder times and content, ready to be
                // edited in place.
                TimeDetail timeDetail = new TimeDetail();
                timeDetail.startTime = "00:00";
                timeDetail.endTime = "00:00";
                timeDetail.content = "任务内容";
                timeDetail.state = Constants.STATE_PLAN;
                timeDetailEditAdapter.addData(timeDetail);
            }
        });
        timeDetailEditAdapter.addFooterView(view);
        // The delete footer exists only in edit mode, since a template that has never been saved
        // has nothing on the server to remove.
        if (!StringUtils.isEmpty(modelId)) {
            View delView = View.inflate(getApplicationContext(), R.layout.btn_del_time_model, null);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The removal request runs only after the user confirms; on success, listeners
                    // are told to refresh and the screen closes.
                    DialogUtil.showDialog(TimeModelEditActivity.this,  "确定删除该模板吗？",  new DialogUtil.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            TimeModelRequest.removeTimeModel(timeModel, new BaseRequest.ICallBack<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    if (result.is_success) {
                                        EventBus.getDefault().post(new TimeRefreshEvent());
                                        finish();
                                    } else {
                                        showToast("删除失败");
                                    }
                                }
                                @Override
                                public void onFail(String msg) {
                                }
                            });
                        }
                    });
                }
            });
            timeDetailEditAdapter.addFooterView(delView);
        }
        // Keeps the footers visible while the list is empty, so a new template still shows the add
        // button.
        timeDetailEditAdapter.setFooterWithEmptyEnable(true);
        timeDetailEditAdapter.setOnItemBtnClickListener(new TimeDetailEditAdapter.OnItemBtnClickListener() {
            @Override
            public void onStartTimeClick(TimeDetail timeDetail) {
                // The picker opens at the row's current start time; the chosen value is written
                // straight into the row and the list is redrawn.
                PickViewUtil.showHourMinTimePicker(pvTime, "开始时间", timeDetail.startTime, sdf, TimeModelEditActivity.this, new PickViewUtil.OnTimePickerSelectListener() {
                    @Override
                    public void onTimeItemSelect(String dateStr) {
                        timeDetail.startTime = dateStr;
                        timeDetailEditAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onEndTimeClick(TimeDetail timeDetail) {
                PickViewUtil.showHourMinTimePicker(pvTime, "结束时间", timeDetail.endTime, sdf, TimeModelEditActivity.this, new PickViewUtil.OnTimePickerSelectListener() {
                    @Override
                    public void onTimeItemSelect(String dateStr) {
                        timeDetail.endTime = dateStr;
                        timeDetailEditAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onContentClick(TimeDetail timeDetail) {
                // Reuses the generic text dialog, seeded with the row's current content; the saved
                // text replaces the content, and the keyboard is hidden using modelNameTv as the
                // anchor view.
                ContentEditFragment contentEditFragment = new ContentEditFragment("timeModelName", "时间管理", "请输入名称", timeDetail.content);
                contentEditFragment.setContentEditListener(new ContentEditFragment.ContentEditListener() {
                    @Override
                    public void onEditSave(String requestId, String content) {
                        timeDetail.content = content;
                        timeDetailEditAdapter.notifyDataSetChanged();
                        ImmUtil.hideImm(modelNameTv, getApplicationContext());
                    }
                });
                contentEditFragment.show(getSupportFragmentManager(), "time_model_tag");
            }

            @Override
            public void onLongClick(TimeDetail timeDetail) {

                // The row is removed from the adapter only; the server sees the change at the next
                // save.
                DialogUtil.showDialog(TimeModelEditActivity.this, new DialogUtil.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        timeDetailEditAdapter.remove(timeDetail);
                    }
                });
            }
        });
    }

    /**
     * Saves a single row on its own, then reloads the whole template on success so the list
     * reflects the server copy; the dialog closes in both outcomes.
     */
    private void updateTimeDetail(TimeDetail saveTimeDetail) {
        showLoadingDialog("正在保存...");
        TimeModelRequest.updateTimeDetail(saveTimeDetail, new BaseRequest.ICallBack<BaseResult<TimeDetail>>() {
            @Override
            public void onSuccess(BaseResult<TimeDetail> result) {
                if (result.is_success) {
                    loadTimeModel();
                }
                closeDialog();
            }
            @Override
            public void onFail(String failMsg) {
                closeDialog();
            }
        });
    }
    @Override
    protected void findViews() {
        recyclerView = findViewById(R.id.recyclerView);
        titleText = findViewById(R.id.titleText);
        modelNameTv = findViewById(R.id.modelNameTv);
        // rightClick is a field initialized before findViews runs, so the listener is already
        // built when it is attached.
        findViewById(R.id.btnTitleRight).setOnClickListener(rightClick);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_model_edit;
    }


}
