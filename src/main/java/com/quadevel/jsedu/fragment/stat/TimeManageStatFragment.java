/*
 * Shows a student's time-management statistics for a date range: finished and unfinished
 * time-record counts, a completion rate, and a numbered list of the unfinished records. As in the
 * target screen, the range exists only as the text of fromTimeTv and toTimeTv. The duration menu
 * and the date pickers rewrite that text and call loadTimeRecord, which reads it back into the
 * request. Unlike that screen, the completion rate comes straight from the response instead of
 * being computed here, and the going slot of the progress widgets is always 0. An arrow image
 * shows whether the duration menu is open, and one shared instance is handed out through a lazily
 * loaded holder class.
 */
package com.quadevel.jsedu.fragment.stat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.LabelValueBean;
import com.quadevel.jsedu.bean.target.QueryTargetRes;
import com.quadevel.jsedu.bean.time.QueryTimeRecordReq;
import com.quadevel.jsedu.bean.time.QueryTimeRecordRes;
import com.quadevel.jsedu.bus.UserBus;
import com.quadevel.jsedu.fragment.BaseFragment;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.pojo.TimeRecord;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.TargetRequest;
import com.quadevel.jsedu.request.TimeModelRequest;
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
 * Every clickable view found in findViews reports to this class's onClick.
 */
public class TimeManageStatFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Finished and unfinished record counters, each written as "(n次)".
     */
    private TextView durationCountTv;
    private TextView durationCountTv1;

    private TextView studyDayTv;
    private TextView targetCountTv;

    private TextView durationTv;
    private TextView durationTv1;
    private TextView fromTimeTv;
    private TextView toTimeTv;
    private TextView nickNameTv;
    private LabelValueBean currDurationVal = null;
    /**
     * True while the duration menu is open; setTableTextArrow reads it to pick the arrow image.
     */
    private boolean isPupShow = false;

    private ImageView headerImg;
    private ImageView tabTextArrow;

    /**
     * Container that showRecordList empties and refills with one inflated row per unfinished
     * record.
     */
    private ViewGroup recordListLL;

    private TimePickerView fromPickerView;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private TextView selectedDatePicker;

    private StatProgress statProgress;
    private StatProgressText statProgressText;
    private DonutProgress donut_progress;
    private SlidedownMenu slidedownMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews runs first because init writes to the view fields it fills.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_time_manage_stat, container, false);
        findViews(view);
        init();
        return view;
    }

    private void init() {
        initSlideMenu();
        //获取日期
        Calendar beforeCal = DateUtils.getMonthBefore(3);
        // Default three-month range; both fields must hold text before loadTimeRecord reads them.
        fromTimeTv.setText(DateUtils.formatDate(beforeCal.getTime()));
        toTimeTv.setText(simpleDateFormat.format(new Date()));
        showUserInfo();
        // The finished-target and study-day totals come from a separate target request that does
        // not take the date range.
        loadTargetCount();
        loadTimeRecord();
    }

    private void initSlideMenu() {
        currDurationVal = new LabelValueBean();
        currDurationVal.label = "最近3月";
        currDurationVal.value = "0";
        slidedownMenu = new SlidedownMenu(mContext);
        slidedownMenu.setOnItemClickListener(new SlidedownMenu.OnItemClickListener() {
            @Override
            public void onItemClick(LabelValueBean item) {
                // Value "0" maps to 3 months, "1" to 6 and "2" to 12, anything else to 0; the new
                // range is written into the date fields before the reload.
                currDurationVal = item;
                int month = 0;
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
                loadTimeRecord();
            }

            @Override
            public void onDismiss() {
                // The flag must be cleared before setTableTextArrow runs, so the arrow flips back
                // to the down image.
                isPupShow = false;
                setTableTextArrow();
            }
        });
        showDurationTv();
    }


    /**
     * Seeds the picker with the field's current date, or with today when the field is empty; on
     * selection it writes the value back and reloads the records.
     */
    private void showDurationPicker(final TextView textView) {
        selectedDatePicker = textView;
        String dateStr = textView.getText().toString();
        Date date = null;
        try {
            date = StringUtils.isEmpty(dateStr) ? new Date() : simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
        }
        String defaultDate = simpleDateFormat.format(date);
        PickViewUtil.OnTimePickerSelectListener onTimePickerSelectListener = new PickViewUtil.OnTimePickerSelectListener() {
            @Override
            public void onTimeItemSelect(String value) {
                textView.setText(value);
                loadTimeRecord();
            }
        };
        PickViewUtil.showTimePicker(fromPickerView, defaultDate, simpleDateFormat, mContext, onTimePickerSelectListener);
    }

    /**
     * Queries time records for the student and the current field texts; a failure leaves the
     * screen unchanged.
     */
    private void loadTimeRecord() {
        QueryTimeRecordReq queryTimeRecordReq = new QueryTimeRecordReq();
        queryTimeRecordReq.stuId = MyApp.getInstance().stuId;
        queryTimeRecordReq.fromTime = fromTimeTv.getText().toString();
        queryTimeRecordReq.toTime = toTimeTv.getText().toString();
        TimeModelRequest.queryTimeRecordList(queryTimeRecordReq, new BaseRequest.ICallBack<QueryTimeRecordRes>() {
            @Override
            public void onSuccess(QueryTimeRecordRes timeRecordRes) {
                int finishCount = timeRecordRes.finishCount;
                int unfinishCount = timeRecordRes.unfinishCount;
                // Time records have no going state, so 0 fills the middle slot of the plan, going,
                // finished order.
                statProgress.setTargetCount(unfinishCount, 0, finishCount);
                statProgressText.setTargetCount(unfinishCount, 0, finishCount);
                // The rate is used as the server sends it and only formatted here; for example,
                // 66.666 prints as "66.67%".
                float percent = timeRecordRes.finishRate;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                donut_progress.setText(decimalFormat.format(percent) + "%");
                donut_progress.setProgress(percent);
                durationCountTv.setText("(" + finishCount + "次)");
                durationCountTv1.setText("(" + unfinishCount + "次)");
                // Only the unfinished records are listed.
                showRecordList(timeRecordRes.unfinishList);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Removing the old rows first keeps a reload from stacking a second copy of the list; rows are
     * numbered from 1 in list order, so the third record shows "3".
     */
    private void showRecordList(List<TimeRecord> recordList) {
        recordListLL.removeAllViews();
        int index = 0;
        for (TimeRecord timeRecord : recordList) {
            View itemView = View.inflate(mContext, R.layout.item_time_record_stat, null);
            TextView orderTv = itemView.findViewById(R.id.orderTv);
            TextView recordDateTv = itemView.findViewById(R.id.recordDateTv);
            TextView contentTv = itemView.findViewById(R.id.contentTv);
            orderTv.setText((index + 1) + "");
            recordDateTv.setText(timeRecord.recordDate);
            contentTv.setText(timeRecord.content + "");
            recordListLL.addView(itemView);
            index++;
        }
    }

    /**
     * Updates both duration labels from currDurationVal and skips while it is null.
     */
    private void showDurationTv() {
        if (currDurationVal != null) {
            durationTv.setText(currDurationVal.label);
            durationTv1.setText(currDurationVal.label);
        }
    }

    /**
     * Sends the same finished-state count request as the target screen and fills the target and
     * study-day totals only on a successful result that carries data.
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


    private void findViews(View view) {
        recordListLL = view.findViewById(R.id.recordListLL);
        tabTextArrow = view.findViewById(R.id.tabTextArrow);

        durationCountTv = view.findViewById(R.id.durationCountTv);
        durationCountTv1 = view.findViewById(R.id.durationCountTv1);

        studyDayTv = view.findViewById(R.id.studyDayTv);
        targetCountTv = view.findViewById(R.id.targetCountTv);

        durationTv = view.findViewById(R.id.durationTv);
        durationTv1 = view.findViewById(R.id.durationTv1);

        fromTimeTv = view.findViewById(R.id.fromTimeTv);
        toTimeTv = view.findViewById(R.id.toTimeTv);

        statProgress = view.findViewById(R.id.statProgress);
        statProgressText = view.findViewById(R.id.statProgressText);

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
     * Up arrow while the menu is open, down arrow otherwise.
     */
    private void setTableTextArrow() {
        tabTextArrow.setImageResource(isPupShow ? R.mipmap.arrow_yellow_up : R.mipmap.arrow_green_down);
    }

    /**
     * Entry values must match those that onItemClick maps to month spans; the flag is set before
     * the arrow refresh so the arrow points up.
     */
    public void showPw(View anchor) {
        LabelValueBean item1 = new LabelValueBean("近3月", "0");
        LabelValueBean item2 = new LabelValueBean("近半年", "1");
        LabelValueBean item3 = new LabelValueBean("近1年", "2");
        LabelValueBean[] items = {item1, item2, item3};
        slidedownMenu.showSlideDown(anchor, Arrays.asList(items));
        isPupShow = true;
        setTableTextArrow();
    }

    /**
     * Holder idiom: the fragment is created on the first getInstance call and reused after that.
     */
    public static class FragmentHolder {
        public final static TimeManageStatFragment timeManageStatFragment = new TimeManageStatFragment();
    }

    public static TimeManageStatFragment getInstance() {
        return FragmentHolder.timeManageStatFragment;
    }

    @Override
    public void onClick(View view) {
        // Routes taps by view id; back finishes the host only when the base class's context is an
        // Activity.
        switch (view.getId()) {
            case R.id.btnBack:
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
