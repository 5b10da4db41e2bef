/*
 * Shows a student's target statistics: on creation it finds its views, sets up the duration menu,
 * the date fields and the back button, then requests the finished-target totals and the targets
 * grouped by state for a date range. The range lives only in the text of fromTimeTv and toTimeTv.
 * The slide-down menu and the date pickers rewrite that text and then call loadTargetDetail, which
 * reads it back into the request. Each detail response refills three lists (finished, going,
 * planned), the progress widgets, the per-state counters and a completion percentage in the donut.
 * One shared instance is handed out through a lazily loaded holder class.
 */
package com.quadevel.jsedu.fragment.stat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.LabelValueBean;
import com.quadevel.jsedu.bean.target.QueryTargetByStateRes;
import com.quadevel.jsedu.bean.target.QueryTargetReq;
import com.quadevel.jsedu.bean.target.QueryTargetRes;
import com.quadevel.jsedu.bus.UserBus;
import com.quadevel.jsedu.fragment.BaseFragment;
import com.quadevel.jsedu.fragment.stat.adapter.StatTargetAdapter;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.TargetRequest;
import com.quadevel.jsedu.util.DateUtils;
import com.quadevel.jsedu.util.PickViewUtil;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.SlidedownMenu;
import com.quadevel.jsedu.widgets.StatProgress;
import com.quadevel.jsedu.widgets.StatProgressText;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registered as the click listener for every clickable view that findViews looks up, so all taps
 * go through one onClick switch on the view id.
 */
public class TargetStatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Three labels that all show the current duration label; showDurationTv keeps them in step.
     */
    private TextView durationTv;
    private TextView durationTv1;
    private TextView durationTv2;

    /**
     * Per-section counters, written as "(n次)" after each detail load.
     */
    private TextView durationCountTv;
    private TextView durationCountTv1;
    private TextView durationCountTv2;

    private TextView targetCountTv;
    private TextView studyDayTv;
    private TextView fromTimeTv;
    private TextView toTimeTv;
    private TextView nickNameTv;
    private ImageView headerImg;

    private StatProgress statProgress;
    private StatProgressText statProgressText;
    private RecyclerView finishTargetRV;
    private RecyclerView goingTargetRV;
    private RecyclerView unfinishTargetRV;
    private StatTargetAdapter finishTargetAdapter;//完成
    private StatTargetAdapter goingTargetAdapter;//进行中
    private StatTargetAdapter unfinishTargetAdapter;//未完成
    private DonutProgress donut_progress;

    private TimePickerView fromPickerView;
    private TimePickerView toPickerView;
    /**
     * Pattern for the end-date text and for parsing and formatting the picker's default date; one
     * instance serves both date fields.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private TextView selectedDatePicker;

    /**
     * Selected duration menu item: it starts as the three-month entry with value "0" and is
     * replaced on each menu pick.
     */
    private LabelValueBean currDurationVal = null;
    private boolean isPupShow = false;
    private SlidedownMenu slidedownMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before init, because init and its helpers write to the view fields
        // that findViews fills.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_target_stat, container, false);
        findViews(view);
        init();
        return view;
    }

    private void init() {
        // initSlideMenu also paints the default duration label, so the labels are set before any
        // data arrives.
        initSlideMenu();
        initRecyclerView();
        loadTargetCount();
        showUserInfo();
        //获取日期
        Calendar beforeCal = DateUtils.getMonthBefore(3);
        // Default range is a start date three months back from DateUtils and an end date of today
        // in yyyy/MM/dd; both texts must be set before loadTargetDetail reads them.
        fromTimeTv.setText(DateUtils.formatDate(beforeCal.getTime()));
        toTimeTv.setText(simpleDateFormat.format(new Date()));
        loadTargetDetail();
    }

    private void findViews(View view) {
        durationTv = view.findViewById(R.id.durationTv);
        durationTv1 = view.findViewById(R.id.durationTv1);
        durationTv2 = view.findViewById(R.id.durationTv2);
        finishTargetRV = view.findViewById(R.id.finishTargetRV);
        goingTargetRV = view.findViewById(R.id.goingTargetRV);
        unfinishTargetRV = view.findViewById(R.id.unfinishTargetRV);

        targetCountTv = view.findViewById(R.id.targetCountTv);
        studyDayTv = view.findViewById(R.id.studyDayTv);

        statProgress = view.findViewById(R.id.statProgress);
        statProgressText = view.findViewById(R.id.statProgressText);

        durationCountTv = view.findViewById(R.id.durationCountTv);
        durationCountTv1 = view.findViewById(R.id.durationCountTv1);
        durationCountTv2 = view.findViewById(R.id.durationCountTv2);

        fromTimeTv = view.findViewById(R.id.fromTimeTv);
        toTimeTv = view.findViewById(R.id.toTimeTv);
        nickNameTv = view.findViewById(R.id.nickNameTv);
        headerImg = view.findViewById(R.id.headerImg);
        View durationView = view.findViewById(R.id.durationView);
        durationView.setOnClickListener(this);

        donut_progress = view.findViewById(R.id.donut_progress);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        fromTimeTv.setOnClickListener(this);
        toTimeTv.setOnClickListener(this);
    }

    /**
     * Opens a date picker seeded with the date already in the tapped field and writes the chosen
     * value back into that same field.
     */
    private void showDurationPicker(final TextView textView) {
        selectedDatePicker = textView;
        String dateStr = textView.getText().toString();
        Date date = null;
        try {
            // An empty field seeds the picker with today; otherwise the field text is parsed with
            // the yyyy/MM/dd pattern.
            date = StringUtils.isEmpty(dateStr) ? new Date() : simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
        }
        // Formatting back to a string gives the picker its default selection in the same pattern
        // it returns values in.
        String defaultDate = simpleDateFormat.format(date);
        PickViewUtil.OnTimePickerSelectListener onTimePickerSelectListener = new PickViewUtil.OnTimePickerSelectListener() {
            @Override
            public void onTimeItemSelect(String value) {
                // The field text is the only record of the range, so setting it and then reloading
                // is what applies the new bound.
                textView.setText(value);
                loadTargetDetail();
            }
        };
        PickViewUtil.showTimePicker(fromPickerView, defaultDate, simpleDateFormat, mContext, onTimePickerSelectListener);
    }

    /**
     * Requests totals for this student with the state set to the finished constant, then fills the
     * target and study-day counters; a failed call, or a result that is unsuccessful or has no
     * data, leaves them as they were.
     */
    private void loadTargetCount() {
        StuTarget target = new StuTarget();
        target.stuId = MyApp.getInstance().stuId;
        target.state = Constants.STATE_FINISH;
        TargetRequest.queryTargetCount(target, new BaseRequest.ICallBack<BaseResult<QueryTargetRes>>() {
            @Override
            public void onSuccess(BaseResult<QueryTargetRes> result) {
                if (!result.is_success || result.data == null) {
                    return;
                }
                QueryTargetRes targetRes = result.data;
                targetCountTv.setText(targetRes.targetCount + "");
                studyDayTv.setText(targetRes.studyCount + "");
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * Gives each list its own LinearLayoutManager, since a layout manager can be attached to only
     * one RecyclerView, plus an adapter tagged with the state it shows: finished, going, and plan
     * for the unfinished list.
     */
    private void initRecyclerView() {
        finishTargetAdapter = new StatTargetAdapter(R.layout.item_target_stat, Constants.STATE_FINISH);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        finishTargetRV.setLayoutManager(manager);
        finishTargetRV.setAdapter(finishTargetAdapter);

        goingTargetAdapter = new StatTargetAdapter(R.layout.item_target_stat, Constants.STATE_GOING);
        LinearLayoutManager goingManager = new LinearLayoutManager(mContext);
        goingTargetRV.setLayoutManager(goingManager);
        goingTargetRV.setAdapter(goingTargetAdapter);

        unfinishTargetAdapter = new StatTargetAdapter(R.layout.item_target_stat, Constants.STATE_PLAN);
        LinearLayoutManager unfinishManager = new LinearLayoutManager(mContext);
        unfinishTargetRV.setLayoutManager(unfinishManager);
        unfinishTargetRV.setAdapter(unfinishTargetAdapter);
    }

    /**
     * Sends the student id and the current text of both date fields, then redraws everything tied
     * to the state breakdown; a null data payload or a failure leaves the screen as it was.
     */
    private void loadTargetDetail() {
        QueryTargetReq queryTargetReq = new QueryTargetReq();
        queryTargetReq.stuId = MyApp.getInstance().stuId;
        queryTargetReq.fromTime = fromTimeTv.getText().toString();
        queryTargetReq.toTime = toTimeTv.getText().toString();
        TargetRequest.queryTargetsByState(queryTargetReq, new BaseRequest.ICallBack<BaseResult<QueryTargetByStateRes>>() {
            @Override
            public void onSuccess(BaseResult<QueryTargetByStateRes> result) {
                QueryTargetByStateRes data = result.data;
                if (data == null) {
                    return;
                }
                // The unfinished section is fed from the server's plan list.
                List<StuTarget> unfinishTargets = data.planTargets;
                List<StuTarget> goingTargets = data.goingTargets;
                List<StuTarget> finishTargets = data.finishTargets;

                // Both progress widgets take the counts in the order plan, going, finished.
                statProgress.setTargetCount(unfinishTargets.size(),
                        goingTargets.size(), finishTargets.size());
                statProgressText.setTargetCount(unfinishTargets.size(),
                        goingTargets.size(), finishTargets.size());


                // Replaces each list's contents with the lists from this response.
                finishTargetAdapter.setNewInstance(finishTargets);
                goingTargetAdapter.setNewInstance(goingTargets);
                unfinishTargetAdapter.setNewInstance(unfinishTargets);

                //完成率
                int totalTargetCount = unfinishTargets.size() + goingTargets.size() + finishTargets.size();
                // Completion rate is finished targets over all three states, guarded so an empty
                // range gives 0 instead of dividing by zero; for example, 2 plan, 3 going and 5
                // finished give 5/10 = 0.5, which becomes 50 after scaling and shows as "50.00%".
                float percent = totalTargetCount == 0 ? 0.00f : (float) finishTargets.size() / (float) (totalTargetCount);
                percent *= 100;
                // The "0.00" pattern always prints two decimals, so a zero rate shows as "0.00%".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");

                donut_progress.setText(decimalFormat.format(percent) + "%");
                donut_progress.setProgress(percent);
                // The first counter takes its number from statProgress after the counts were set
                // above; the other two use the plan and going list sizes.
                durationCountTv.setText("(" + statProgress.getTargetCount() + "次)");
                durationCountTv1.setText(unfinishTargets == null ? "(0次)" : "(" + unfinishTargets.size() + "次)");
                durationCountTv2.setText(goingTargets == null ? "(0次)" : "(" + goingTargets.size() + "次)");
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Sets the default duration and attaches the menu listener; picking an item maps its value to
     * a month span, rewrites both date fields and reloads.
     */
    private void initSlideMenu() {
        currDurationVal = new LabelValueBean();
        currDurationVal.label = "最近3月";
        currDurationVal.value = "0";
        slidedownMenu = new SlidedownMenu(mContext);
        slidedownMenu.setOnItemClickListener(new SlidedownMenu.OnItemClickListener() {
            @Override
            public void onItemClick(LabelValueBean item) {
                currDurationVal = item;
                int month = 0;
                // Value "0" means three months, "1" six and "2" twelve; any other value leaves
                // month at 0.
                if ("0".equals(item.value)) {
                    month = 3;
                } else if ("1".equals(item.value)) {
                    month = 6;
                } else if ("2".equals(item.value)) {
                    month = 12;
                }
                Calendar beforeCal = DateUtils.getMonthBefore(month);
                fromTimeTv.setText(DateUtils.formatDate(beforeCal.getTime()));
                toTimeTv.setText(simpleDateFormat.format(new Date()));
                showDurationTv();
                loadTargetDetail();
            }

            @Override
            public void onDismiss() {
                // Clears the shown flag that showPw sets, once the menu closes.
                isPupShow = false;
            }
        });
        showDurationTv();
    }

    /**
     * Does nothing until currDurationVal is set, which initSlideMenu does before its first call.
     */
    private void showDurationTv() {
        if (currDurationVal != null) {
            durationTv.setText(currDurationVal.label);
            durationTv1.setText(currDurationVal.label);
            durationTv2.setText(currDurationVal.label);
        }
    }


    /**
     * Builds the three menu entries each time the menu opens; their values must match the ones
     * onItemClick maps to month spans.
     */
    public void showPw(View anchor) {
        LabelValueBean item1 = new LabelValueBean("近3月", "0");
        LabelValueBean item2 = new LabelValueBean("近半年", "1");
        LabelValueBean item3 = new LabelValueBean("近1年", "2");
        LabelValueBean[] items = {item1, item2, item3};
        slidedownMenu.showSlideDown(anchor, Arrays.asList(items));
        isPupShow = true;
    }

    /**
     * Nested holder class: the JVM initializes it on the first access through getInstance, so the
     * shared fragment is created lazily and only once.
     */
    public static class FragmentHolder {
        public final static TargetStatFragment targetStatFragment = new TargetStatFragment();
    }

    /**
     * Returns the same fragment object on every call.
     */
    public static TargetStatFragment getInstance() {
        return FragmentHolder.targetStatFragment;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to the handlers wired up in findViews.
        switch (view.getId()) {
            case R.id.btnBack:
                // Back finishes the host only when the base class's context is an Activity.
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                break;
            case R.id.durationView:
                showPw(view);
                break;
            case R.id.fromTimeTv:
                showDurationPicker(fromTimeTv);
                break;
            case R.id.toTimeTv:
                showDurationPicker(toTimeTv);
                break;
            default:
                break;
        }
    }

    /**
     * Delegates to UserBus to fill the nickname label and the avatar image.
     */
    public void showUserInfo() {
        UserBus.showStuNickAndPhoto(nickNameTv, headerImg, mContext);
    }

}
