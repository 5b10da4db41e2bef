/*
 * Shows a full-screen filter dialog for the student's fault records: fault-reason tags,
 * question-type tags and a start/end date range, plus a single-choice course picker. The previous
 * filter arrives in the arguments and seeds the selection lists and date fields. Both tag groups
 * are loaded from the server, and each ends in an add tag that opens ContentEditFragment;
 * onEditSave saves the new name and reloads that group. Tapping any other tag toggles it in
 * reasonNames or quesTypes. Confirm posts a FaultFilterEvent on the default EventBus with the
 * selections and date texts, then closes.
 */
package com.quadevel.jsedu.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.FaultFilterEvent;
import com.quadevel.jsedu.pojo.FaultTag;
import com.quadevel.jsedu.pojo.QuestionType;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.FaultTagRequest;
import com.quadevel.jsedu.request.QuestionTypeRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.TagUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 筛选条件
public class FaultFilterFragment extends BaseDialogFragment implements View.OnClickListener, ContentEditFragment.ContentEditListener {

    String studentId;
    TagContainerLayout courseTagGroup;
    TagContainerLayout reasonTagGroup;
    TagContainerLayout questionTypeGroup;
    /**
     * selectedDatePicker is the date field the open picker writes to; showTimePicker sets it
     * before showing, and onTimeSelect reads it.
     */
    TextView startDatePicker, endDatePicker, selectedDatePicker;
    View frView;
    TimePickerView pvStartTime, pvStopTime;
    /**
     * The same pattern formats a picked date into the field and parses the field text back when
     * the picker reopens, so both must agree.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private String faultSubject;
    /**
     * These only seed the date fields; confirm reads the field texts, not these values.
     */
    public String startTime, endTime;
    /**
     * reasonNames and quesTypes hold the selected tag texts: arguments seed them, tag taps toggle
     * them, and confirm sends them.
     */
    private ArrayList<String> reasonNames = new ArrayList<>();
    private ArrayList<String> quesTypes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_fault_filter, null);

        // 控件初始化
        findViews(frView);

        studentId = MyApp.getInstance().stuId;

        Bundle arguments = getArguments();
        // The argument keys "reasonNames", "quesTypes", "startTime" and "endTime" carry the
        // previous filter back in.
        this.reasonNames = arguments.getStringArrayList("reasonNames");
        this.quesTypes = arguments.getStringArrayList("quesTypes");

        this.startTime = arguments.getString("startTime");
        this.endTime = arguments.getString("endTime");

        // Missing keys give null, so the lists are replaced with empty ones; the contains, add and
        // remove calls in the tag handlers need a non-null list.
        this.reasonNames = reasonNames == null ? new ArrayList<>() : reasonNames;
        this.quesTypes = quesTypes == null ? new ArrayList<>() : quesTypes;

        this.startTime = startTime == null ? "" : startTime;
        this.endTime = endTime == null ? "" : endTime;

        startDatePicker.setText(startTime);
        endDatePicker.setText(endTime);

        // Both loads are asynchronous, so the tag groups fill in only when their callbacks return.
        loadReasonTags();

        loadQuesTypes();

        return frView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is sized to the whole display in onStart, after the dialog window exists.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(lp);
    }

    private void loadReasonTags() {
        // Asks for the tags stored under the current phone and student id; the group is rebuilt
        // only on a non-empty success.
        FaultTagRequest.queryFaultTags(MyApp.getInstance().phone, studentId, new BaseRequest.ICallBack<BaseListResult<FaultTag>>() {
            @Override
            public void onSuccess(BaseListResult<FaultTag> result) {
                // 标签初始化展示
                if (result != null && !CollectionUtils.isEmpty(result.dataList)) {
                    // 清空原有标签, 防止多次加载添加重复
                    reasonTagGroup.removeAllTags();

                    // 设置标签
                    List<String> fixReasons = new ArrayList<>();
                    for (FaultTag item : result.dataList) {
                        fixReasons.add(item.tagName);
                    }
                    // The add tag goes last, so its position is fixReasons.size() - 1; with three
                    // server tags, positions 0 to 2 toggle and position 3 opens the editor.
                    fixReasons.add("+添加");

                    reasonTagGroup.setTags(fixReasons);
                    TagUtil.setTagViewStyle(reasonTagGroup, 10, mContext);

                    // Tags whose text is already in reasonNames start selected, so reopening the
                    // dialog shows the earlier picks.
                    for (int i = 0; i < reasonTagGroup.getChildCount(); i++) {
                        TagView tagView = (TagView) reasonTagGroup.getChildAt(i);
                        setTagViewState(tagView, reasonNames.contains(tagView.getText()));
                    }

                    // 点击最后一个标签添加新标签, 其余标签切换选中状态
                    reasonTagGroup.setOnTagClickListener(new OnTagItemListener() {
                        @Override
                        public void onTagClick(int position, String text) {
                            // The add tag is found by position, not text, so a server tag with the
                            // same label still toggles.
                            if (position == fixReasons.size() - 1) {
                                // 添加标签
                                ContentEditFragment addFragment = new ContentEditFragment("addFaultTag", "添加标签", "请输入标签名称");
                                // Passing this fragment as listener routes the entered name to
                                // onEditSave with type "addFaultTag".
                                addFragment.setContentEditListener(FaultFilterFragment.this);
                                addFragment.show(getFragmentManager(), "add_fault_tag");
                            } else {
                                TagView tagView = (TagView) reasonTagGroup.getChildAt(position);

                                boolean state = false;
                                // Membership in reasonNames is the selection state: an absent text
                                // is added and shown selected, a present one is removed and shown
                                // unselected.
                                if (!reasonNames.contains(text)) {
                                    reasonNames.add(text);
                                    state = true;
                                } else {
                                    reasonNames.remove(text);
                                    state = false;
                                }

                                setTagViewState(tagView, state);
                            }
                        }
                    });
                }
            }

            // On failure the group keeps whatever tags it already shows.
            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Unlike loadReasonTags, this clears and redraws the group on every success, so the add tag
     * appears even when the server returns no types.
     */
    private void loadQuesTypes() {
        QuestionType query = new QuestionType();
        query.stuId = MyApp.getInstance().stuId;
        query.phone = MyApp.getInstance().phone;

        QuestionTypeRequest.queryQuestionTypes(query, new BaseRequest.ICallBack<BaseListResult<QuestionType>>() {
            @Override
            public void onSuccess(BaseListResult<QuestionType> result) {
                // 清空原有标签, 防止多次加载添加重复
                questionTypeGroup.removeAllTags();

                // 设置标签
                List<String> fixQuesTypes = new ArrayList<>();

                // 标签初始化展示
                if (result != null && !CollectionUtils.isEmpty(result.dataList)) {
                    for (QuestionType questionType : result.dataList) {
                        fixQuesTypes.add(questionType.typeName);
                    }
                }

                // With no types from the server, the list is just this tag at position 0, and
                // tapping it opens the editor.
                fixQuesTypes.add("+添加题型");
                questionTypeGroup.setTags(fixQuesTypes);
                TagUtil.setTagViewStyle(questionTypeGroup, mContext);

                for (int i = 0; i < questionTypeGroup.getChildCount(); i++) {
                    TagView tagView = (TagView) questionTypeGroup.getChildAt(i);
                    // Types already in quesTypes start selected.
                    setTagViewState(tagView, quesTypes.contains(tagView.getText()));
                }

                // 点击最后一个标签添加新标签, 其余标签切换选中状态
                questionTypeGroup.setOnTagClickListener(new OnTagItemListener() {
                    @Override
                    public void onTagClick(int position, String text) {
                        if (position == fixQuesTypes.size() - 1) {
                            // 添加标签
                            ContentEditFragment addFragment = new ContentEditFragment("addQuestionType", "添加题型标签", "请输入题型标签名称");
                            // The editor reports type "addQuestionType" to onEditSave.
                            addFragment.setContentEditListener(FaultFilterFragment.this);
                            addFragment.show(getFragmentManager(), "add_fault_tag");
                        } else {
                            TagView tagView = (TagView) questionTypeGroup.getChildAt(position);

                            boolean state = false;
                            // Same toggle rule as the reason tags, kept in quesTypes.
                            if (!quesTypes.contains(text)) {
                                quesTypes.add(text);
                                state = true;
                            } else {
                                quesTypes.remove(text);
                                state = false;
                            }

                            setTagViewState(tagView, state);
                        }
                    }
                });
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    // 课程标签
    private void loadCourseTags() {
        // 标签初始化展示
        List<String> courseNames = MyApp.getInstance().courseNames;
        // Course names come from the app-wide MyApp instance, and every course starts unselected.
        courseTagGroup.setTags(courseNames);
        TagUtil.setTagViewStyle(courseTagGroup, mContext);

        for (int i = 0; i < courseTagGroup.getChildCount(); i++) {
            TagView tagView = (TagView) courseTagGroup.getChildAt(i);
            setTagViewState(tagView, false);
        }

        // 点击标签
        courseTagGroup.setOnTagClickListener(new OnTagItemListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Course choice is single: faultSubject holds the last tapped text and is sent as
                // the subject on confirm.
                faultSubject = text;

                // Every tag is restyled so that only the one whose text equals faultSubject stays
                // selected.
                for (int i = 0; i < courseTagGroup.getChildCount(); i++) {
                    TagView tagView = (TagView) courseTagGroup.getChildAt(i);
                    tagView.setBackgroundResource(R.drawable.bg_tag_selector);

                    boolean state = faultSubject.equals(tagView.getText());
                    setTagViewState(tagView, state);
                }
            }
        });
    }

    /**
     * A name entered after tapping "+添加" or "+添加题型" is saved for the child, then that group
     * reloads.
     */
    @Override
    public void onEditSave(String type, String value) {
        // One callback serves both adds; after a successful save, any type other than
        // "addFaultTag" reloads the question types.
        BaseRequest.ICallBack<BaseResult> reload = new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if ("addFaultTag".equals(type)) {
                    loadReasonTags();
                } else {
                    loadQuesTypes();
                }
            }

            @Override
            public void onFail(String msg) {
            }
        };
        // Types other than the two known ones send no request.
        if ("addFaultTag".equals(type)) {
            FaultTag tag = new FaultTag();
            tag.tagName = value;
            tag.stuId = studentId;
            // The new tag or type is saved under the current student id and the app's phone, the
            // same keys the loads query with.
            tag.phone = MyApp.getInstance().phone;
            FaultTagRequest.addFaultTag(tag, reload);
        } else if ("addQuestionType".equals(type)) {
            QuestionType questionType = new QuestionType();
            questionType.typeName = value;
            questionType.stuId = studentId;
            questionType.phone = MyApp.getInstance().phone;
            QuestionTypeRequest.addQuestionType(questionType, reload);
        }
    }

    /**
     * Resetting the selector background makes setSelected choose the selected drawable state;
     * selected tags get white text, others the normal text colour.
     */
    private void setTagViewState(TagView tagView, boolean state) {
        tagView.setBackgroundResource(R.drawable.bg_tag_selector);
        tagView.setSelected(state);
        tagView.setTagTextColor(tagView.getResources().getColor(state ? R.color.white : R.color.text_normal));
    }


    /**
     * Gives empty bodies for every TagView callback so each group's handler overrides only
     * onTagClick.
     */
    public abstract class OnTagItemListener implements TagView.OnTagClickListener {
        @Override
        public void onTagClick(int position, String text) {

        }

        @Override
        public void onTagLongClick(int position, String text) {

        }

        @Override
        public void onSelectedTagDrag(int position, String text) {

        }

        @Override
        public void onTagCrossClick(int position) {

        }
    }


    private void findViews(View view) {
        courseTagGroup = view.findViewById(R.id.courseTagGroup);
        reasonTagGroup = view.findViewById(R.id.reasonTagGroup);
        questionTypeGroup = view.findViewById(R.id.questionTypeGroup);
        startDatePicker = view.findViewById(R.id.startDatePicker);
        endDatePicker = view.findViewById(R.id.endDatePicker);

        // The start and end date rows open the picker; confirm and back both close the dialog.
        view.findViewById(R.id.startTimeLayout).setOnClickListener(this);
        view.findViewById(R.id.endTimeLayout).setOnClickListener(this);

        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        view.findViewById(R.id.btnTitleBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.endTimeLayout:
                showTimePicker(endDatePicker, pvStopTime);
                break;
            case R.id.startTimeLayout:
                showTimePicker(startDatePicker, pvStartTime);
                break;
            case R.id.btnConfirm:
                // Unset dates come through as empty strings, since the fields hold "" when no date
                // was given.
                String startTime = startDatePicker.getText().toString();
                String endTime = endDatePicker.getText().toString();

                // Posting before dismiss hands the current selections to any subscriber of
                // FaultFilterEvent.
                FaultFilterEvent event = new FaultFilterEvent(reasonNames, quesTypes, startTime, endTime, faultSubject);
                EventBus.getDefault().post(event);
                dismiss();
                break;
            case R.id.btnTitleBack:
                dismiss();
                break;
        }
    }

    // 时间选择; pvTime为null时新建TimePickerView
    private void showTimePicker(TextView selectedDatePicker, TimePickerView pvTime) {
        // Storing the target field lets the picker's select callback know which date field to
        // fill.
        this.selectedDatePicker = selectedDatePicker;

        if (pvTime == null) {
            int colorId = mContext.getResources().getColor(R.color.color_text_gray);
            // The picker is built as a dialog attached to this fragment's root view, with white
            // title bar, active-colour submit and centre text and gray cancel.
            pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    FaultFilterFragment.this.selectedDatePicker.setText(simpleDateFormat.format(date));
                }
            }).setDecorView((ViewGroup) frView).setTitleBgColor(getResources().getColor(R.color.white)).setSubmitColor(mContext.getResources().getColor(R.color.color_text_active))
                    .setTextColorCenter(mContext.getResources().getColor(R.color.color_text_active))
                    .setCancelColor(colorId).setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.confirm)).isDialog(true).build();

            // Clearing the state list animators turns off the default press animation on the
            // picker's two buttons.
            pvTime.findViewById(R.id.btnSubmit).setStateListAnimator(null);
            pvTime.findViewById(R.id.btnCancel).setStateListAnimator(null);
        }

        // 时间初始化
        String defDateStr = this.selectedDatePicker.getText().toString();
        try {
            if (defDateStr != null && defDateStr.length() > 0) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(simpleDateFormat.parse(defDateStr));
                pvTime.setDate(selectedDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A second call while the picker is open closes it at once instead of showing it again.
        if (pvTime.isShowing()) {
            pvTime.dismissImmediately();
        } else {
            pvTime.show();
        }
    }
}
