/*
 * Shows the student's time models one per page in a ViewPager2 that cannot be swiped, opened at
 * the model the server flags isCurrent. loadTimeModels fetches the list, feeds it to
 * TimeManageAdapter and moves the pager. It runs at start, on every TimeRefreshEvent, after a new
 * current model is saved and after records are saved. The slide-down menu lists the models by
 * name, and picking one calls clickSelectModel, which stores that model as current and then
 * reloads. Adding and editing are handed to TimeModelEditActivity. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.TimeManageAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.LabelValueBean;
import com.quadevel.jsedu.event.TimeRefreshEvent;
import com.quadevel.jsedu.pojo.TimeModel;
import com.quadevel.jsedu.pojo.TimeRecord;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.TimeModelRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.SlidedownMenu;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeManageActivity extends BaseActivity {

    private View selectModelLayout;

    private TextView btnTitleLeft;

    private SlidedownMenu slidedownMenu;
    private ImageView icTableTextArrow = null;
    private List<TimeModel> timeModelList = new ArrayList<>();
    private ViewPager2 viewPager;

    private boolean isFirstSaveCurrent = true;
    private ViewGroup pagerDotsVg;
    TimeManageAdapter timeManageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, so events reach only a
        // live activity.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void init() {
        // findViews must come first because initViewPager uses viewPager; the adapter must exist
        // before loadTimeModels, whose callback calls timeManageAdapter.setDataList.
        findViews();
        initSlideMenu();
        initViewPager();
        loadTimeModels();
    }

    /**
     * MAIN thread mode is needed because the reload shows a dialog and updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeRefresh(TimeRefreshEvent event) {
        loadTimeModels();
    }

    public void showPw(View view) {
        // The menu only opens when models are loaded; isPupShow and the arrow are updated after it
        // is shown.
        if (CollectionUtils.isEmpty(timeModelList)) return;
        slidedownMenu.showSlideDown(view, getPWData());
        isPupShow = true;
        setTableTextArrow();
    }

    /**
     * Each model becomes a label of its name and a value of its modelId; onItemClick matches that
     * value back to a model.
     */
    private List<LabelValueBean> getPWData() {
        List<LabelValueBean> labelValueBeanList = new ArrayList<>();
        LabelValueBean labelValueBean;
        for (TimeModel timeModel : timeModelList) {
            labelValueBean = new LabelValueBean();
            labelValueBean.label = timeModel.modelName;
            labelValueBean.value = timeModel.modelId;
            labelValueBeanList.add(labelValueBean);
        }
        return labelValueBeanList;
    }

    /**
     * currTimeModel is the server's current model from the last load, while currSelectedTimeModel
     * is the last one picked in the menu.
     */
    private TimeModel currTimeModel = null;
    private TimeModel currSelectedTimeModel = null;
    private boolean isPupShow = false;

    private void loadTimeModels() {
        // The dialog is closed in both callbacks.
        showLoadingDialog(null);
        TimeModel queryTimeModel = new TimeModel();
        queryTimeModel.stuId = MyApp.getInstance().stuId;
        queryTimeModel.phone = MyApp.getInstance().phone;

        TimeModelRequest.queryTimeModelList(queryTimeModel, new BaseRequest.ICallBack<BaseListResult<TimeModel>>() {
            @Override
            public void onSuccess(BaseListResult<TimeModel> data) {
                // The field is replaced by whatever came back, possibly null; showPw and
                // setTableTextArrow both check for null or empty.
                timeModelList = data.dataList;

                int currIndex = 0;
                int tempIndex = 0;
                // Keeps the last model flagged isCurrent together with its index; if none is
                // flagged, or no list came back, the index stays 0 and currTimeModel keeps its
                // earlier value.
                if (timeModelList != null) {
                    for (TimeModel timeModel : timeModelList) {
                        if (timeModel.isCurrent) {
                            currTimeModel = timeModel;
                            currIndex = tempIndex;
                        }
                        tempIndex++;
                    }
                }

                if (data.dataList != null) {
                    // The pager height is passed along so each page can size its content to fill
                    // the pager; an empty list, after the last model is deleted, empties it.
                    timeManageAdapter.setDataList(data.dataList, viewPager.getHeight());
                }
                // For example, with three models and only the second flagged, currIndex is 1 and
                // the pager opens on page 1; with none flagged it opens on page 0.
                viewPager.setCurrentItem(currIndex);
                showPagerDots(data.dataList, currIndex);
                closeDialog();
                setTableTextArrow();
            }

            @Override
            public void onFail(String msg) {
                closeDialog();
            }
        });
    }

    public void clickGoModelEdit(View view) {
        String modelId = "";
        // When selectModelLayout is visible the menu choice is edited, otherwise the server's
        // current model; a missing model or empty id opens nothing.
        if (selectModelLayout.getVisibility() == View.VISIBLE) {
            modelId = currSelectedTimeModel != null ? currSelectedTimeModel.modelId : "";
        } else {
            modelId = currTimeModel != null ? currTimeModel.modelId : "";
        }
        if (!StringUtils.isEmpty(modelId)) {
            Intent intent = new Intent(this, TimeModelEditActivity.class);
            intent.putExtra("modelId", modelId);
            startActivity(intent);
        }
    }

    /**
     * No "modelId" extra is passed, unlike the edit paths.
     */
    public void clickAddTimeModel(View view) {
        Intent intent = new Intent(this, TimeModelEditActivity.class);
        startActivity(intent);
    }


    private void initSlideMenu() {
        slidedownMenu = new SlidedownMenu(this);
        slidedownMenu.setOnItemClickListener(new SlidedownMenu.OnItemClickListener() {
            @Override
            public void onItemClick(LabelValueBean labelValueBean) {
                if (CollectionUtils.isEmpty(timeModelList)) return;
                // Matching is by modelId, and the last match wins; with no match, the previous
                // selection is saved again.
                for (TimeModel timeModel : timeModelList) {
                    if (timeModel.modelId.equals(labelValueBean.value)) {
                        currSelectedTimeModel = timeModel;
                    }
                }
                clickSelectModel(null);
            }

            @Override
            public void onDismiss() {
                // Clears the flag set in showPw and refreshes the arrow.
                isPupShow = false;
                setTableTextArrow();
            }
        });
    }

    public void clickSelectModel(View view) {
        // Nothing is sent until a model has been picked.
        if (currSelectedTimeModel == null) return;
        showLoadingDialog("正在保存当前模板...");

        // The request carries the student, phone and chosen modelId.
        TimeModel currUserStuTimeModel = new TimeModel();
        currUserStuTimeModel.stuId = MyApp.getInstance().stuId;
        currUserStuTimeModel.modelId = currSelectedTimeModel.modelId;
        currUserStuTimeModel.phone = MyApp.getInstance().phone;

        TimeModelRequest.updateUserStuTimeModel(currUserStuTimeModel, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                if (data.is_success) {
                    // A reload after success makes the new isCurrent flag move the pager to that
                    // model.
                    loadTimeModels();
                    showToast("已保存当前模板");
                } else {
                    showToast("保存失败");
                }
                closeDialog();
            }

            @Override
            public void onFail(String msg) {
                closeDialog();
            }
        });
    }


    private void initViewPager() {
        // Swiping is disabled, so pages change only through setCurrentItem after each load.
        viewPager.setUserInputEnabled(false);
        timeManageAdapter = new TimeManageAdapter(TimeManageActivity.this);
        viewPager.setAdapter(timeManageAdapter);

        timeManageAdapter.setOnTimeManageListener(new TimeManageAdapter.OnTimeManageListener() {
            @Override
            public void onSaveModelRecords(List<TimeRecord> timeRecordList) {
                showLoadingDialog("正在保存...");

                // A successful save reloads the models; a false is_success only closes the dialog,
                // and a failure also shows a toast.
                TimeModelRequest.updateTimeDetailStateList(timeRecordList, new BaseRequest.ICallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        if (data.is_success) {
                            loadTimeModels();
                        }
                        closeDialog();
                    }

                    @Override
                    public void onFail(String msg) {
                        closeDialog();
                        showToast("保存失败");
                    }
                });
            }

            @Override
            public void onDelTimeModel(TimeModel timeModel) {
            }

            @Override
            public void onEditTimeModel(TimeModel timeModel) {
                // Opens the editor on the model whose page raised the callback.
                Intent intent = new Intent(TimeManageActivity.this, TimeModelEditActivity.class);
                intent.putExtra("modelId", timeModel.modelId);
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViews() {
        icTableTextArrow = findViewById(R.id.icTableTextArrow);
        viewPager = findViewById(R.id.viewPager);

        pagerDotsVg = findViewById(R.id.pagerDotsVg);

        selectModelLayout = findViewById(R.id.selectModelLayout);
    }


    private void setTableTextArrow() {
        // The arrow appears only with two or more models, so one model leaves it hidden; INVISIBLE
        // keeps its layout space.
        icTableTextArrow.setVisibility((timeModelList != null && timeModelList.size() >= 2) ? View.VISIBLE : View.INVISIBLE);
    }


    private void showPagerDots(List<TimeModel> data, int currIndex) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_manage;
    }
}
