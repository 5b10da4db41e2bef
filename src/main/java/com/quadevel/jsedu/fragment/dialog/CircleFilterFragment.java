/*
 * Full-screen filter dialog for the discussion area. It starts with a start and end date from its
 * arguments, lets the user change either through a time picker, and on confirm posts a
 * CircleFilterEvent built from the two dates shown on screen before closing. The back button
 * closes without posting anything, so listeners only hear about confirmed filters.
 */
package com.quadevel.jsedu.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.event.CircleFilterEvent;
import com.quadevel.jsedu.util.PickViewUtil;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 讨论区筛选
 */
public class CircleFilterFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Shared with the time picker, so picked dates appear as text in yyyy/MM/dd form.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");


    /**
     * courseTagGroup 科目的tag
     * reasonTagGroup 找茬原因的tag
     * questionTypeGroup 题型的tag
     */
    TagContainerLayout courseTagGroup, reasonTagGroup, questionTypeGroup;

    /**
     * startDatePicker 筛选开始日期
     * endDatePicker 筛选结束日期
     */
    TextView startDatePicker, endDatePicker;
    /**
     * Updated when a date is picked; confirm reads the text views instead, which hold the same
     * values.
     */
    public String startTime, endTime;

    /**
     * studentId 学生id
     * frView 视图根节点
     */
    View frView;
    String studentId;

    /**
     * pvTime 时间选择器
     * selectedDatePicker 选择控件存储
     */
    TimePickerView pvTime;
    /**
     * Remembers which date view the open picker is filling.
     */
    TextView selectedDatePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog gets its content view, which is why it sits at the top of
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_circle_filter, null);
        findViews(frView);

        studentId = MyApp.getInstance().stuId;

        // Requires an arguments bundle; missing keys become empty strings so both fields and views
        // hold text, never null.
        Bundle args = getArguments();
        startTime = args.getString("startTime");
        endTime = args.getString("endTime");
        if (startTime == null) {
            startTime = "";
        }
        if (endTime == null) {
            endTime = "";
        }

        startDatePicker.setText(startTime);
        endDatePicker.setText(endTime);
        return frView;
    }

    /**
     * Sets a transparent navigation bar, a coloured status bar with dark icons, and switches icon
     * darkness automatically using 0.2 as the threshold.
     */
    protected void initImmersionBar() {

        //设置共同沉浸式样式
        ImmersionBar.with(this).navigationBarColor(R.color.color_transparent)
                .statusBarColor(R.color.bg_title_bar)
                .flymeOSStatusBarFontColor(R.color.black).statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .autoNavigationBarDarkModeEnable(true, 0.2f)
                .init();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then; the window is pinned to the
        // top at full screen width and height, and the second background call leaves it white.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = getResources().getDisplayMetrics().widthPixels;//宽度等于屏幕宽度
        params.height = getResources().getDisplayMetrics().heightPixels;//高度等于屏幕高度
        window.setAttributes(params);
    }


    private void findViews(View view) {
        courseTagGroup = view.findViewById(R.id.courseTagGroup);
        reasonTagGroup = view.findViewById(R.id.reasonTagGroup);
        questionTypeGroup = view.findViewById(R.id.questionTypeGroup);
        startDatePicker = view.findViewById(R.id.startDatePicker);
        endDatePicker = view.findViewById(R.id.endDatePicker);
        startDatePicker.setOnClickListener(this);
        endDatePicker.setOnClickListener(this);

        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        view.findViewById(R.id.btnTitleBack).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startDatePicker:
                showTimePicker(startDatePicker);
                break;
            case R.id.endDatePicker:
                showTimePicker(endDatePicker);
                break;
            case R.id.btnConfirm:
                // Either value may be empty when no date was given or picked; the event carries it
                // as is.
                String startTime = startDatePicker.getText().toString();
                String endTime = endDatePicker.getText().toString();
                CircleFilterEvent circleFilterEvent = new CircleFilterEvent(startTime, endTime);
                EventBus.getDefault().post(circleFilterEvent);
                dismiss();
                break;
            case R.id.btnTitleBack:
                dismiss();
                break;
        }
    }


    /**
     * The current text is passed so the picker can open at that date; on selection, the start view
     * updates startTime and any other view updates endTime, then the view shows the new text.
     */
    private void showTimePicker(final TextView textView) {
        selectedDatePicker = textView;
        String timeStr = textView.getText().toString();
        PickViewUtil.showTimePicker(pvTime, timeStr, (ViewGroup) frView,
                simpleDateFormat, mContext, new PickViewUtil.OnTimePickerSelectListener() {
                    @Override
                    public void onTimeItemSelect(String timeStr) {
                        if (R.id.startDatePicker == textView.getId()) {
                            startTime = timeStr;
                        } else {
                            endTime = timeStr;
                        }
                        textView.setText(timeStr);
                    }
                });
    }
}
