/*
 * Builds a score-statistics screen for the current student. It shows a completed-target count and
 * a study-day count, a per-subject table of max, min and average score, and a line chart with one
 * line per subject. The date range lives in the text of fromTimeTv and toTimeTv, and the subject
 * filter in courseSelectTagAdapter.selectNames. Every change to either (the slide-down period
 * menu, the date picker or a subject tag) calls loadScoreDetail, which reads them back and redraws
 * the table and chart. findViews must run before init, and initRecyclerView before
 * loadScoreDetail, because the query reads the adapter's selection.
 */
package com.quadevel.jsedu.fragment.stat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.ScoreChartActivity;
import com.quadevel.jsedu.adapter.CourseSelectTagAdapter;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.LabelValueBean;
import com.quadevel.jsedu.bean.score.QueryScoreReq;
import com.quadevel.jsedu.bean.score.ScoreStatBean;
import com.quadevel.jsedu.bean.target.QueryTargetRes;
import com.quadevel.jsedu.bus.LineChartBus;
import com.quadevel.jsedu.bus.UserBus;
import com.quadevel.jsedu.fragment.BaseFragment;
import com.quadevel.jsedu.pojo.ScoreSubject;
import com.quadevel.jsedu.pojo.StuScore;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.ScoreSubjectRequest;
import com.quadevel.jsedu.request.StuScoreRequest;
import com.quadevel.jsedu.request.TargetRequest;
import com.quadevel.jsedu.util.DateUtils;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.NumberUtil;
import com.quadevel.jsedu.util.PickViewUtil;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.SlidedownMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * onClick routes clicks by view id for the five views registered in findViews.
 */
public class ScoreStatFragment extends BaseFragment implements View.OnClickListener {
    // 成绩统计版面绘制颜色
    private static final String[] chartColors = {"#669bdd","#FFBD27","#E6A23C","#67C23A","#F56C6C","#b2d235","#8f4b2e","#f47920","#2a5caa"};
    // 科目图标
    private static int[] Course_Icon_Array = {
            R.drawable.course_yuwen_selector,
            R.drawable.course_shuxue_selector,
            R.drawable.course_yingyu_selector,
            R.drawable.course_wuli_selector,
            R.drawable.course_huaxue_selector,
            R.drawable.course_shengwu_selector,
            R.drawable.course_zhengzhi_selector,
            R.drawable.course_lishi_selector,
            R.drawable.course_dili_selector,
            R.drawable.course_yinyue_selector,
            R.drawable.course_meishu_selector,
            R.drawable.course_qita_selector,
    };

    private RecyclerView courseTagRecyclerView;
    /**
     * Remembers which date field opened the picker.
     */
    private TextView selectedDatePicker;
    private TimePickerView fromPickerView;

    /**
     * Parses a field's current text before the picker opens and formats the end date, so field
     * text has to follow the yyyy/MM/dd pattern.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private CourseSelectTagAdapter courseSelectTagAdapter;

    LineChart lineChart = null;
    RadarChart radarChart = null;
    private ViewGroup scoreRv;

    private TextView targetCountTv;
    private TextView fromTimeTv;
    private TextView toTimeTv;
    private TextView studyDayTv;
    private TextView durationTv;
    private TextView durationTv1;
    private TextView durationCountTv;
    private TextView durationCountTv1;

    private ImageView tabTextArrow;
    private SlidedownMenu slidedownMenu;
    /**
     * The period whose label is shown in both duration fields; initSlideMenu starts it at value
     * "0", matching the three-month default set in init.
     */
    private LabelValueBean currDurationVal = null;
    /**
     * Drives the arrow icon: true while the slide-down menu is open, reset in the menu's
     * onDismiss.
     */
    private boolean isPupShow = false;
    private TextView nickNameTv;
    private ImageView headerImg;

    public ScoreStatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_score_stat, container, false);
        findViews(view);
        init();
        return view;
    }

    private void init() {
        initRecyclerView();
        // The chart is configured before any data set reaches it.
        LineChartBus.initLineChart(lineChart,mContext);

        // The default range runs from three months back to today. The start date is formatted by
        // DateUtils and the end date by simpleDateFormat.
        Calendar beforeTime = DateUtils.getMonthBefore(3);
        fromTimeTv.setText(DateUtils.formatDate(beforeTime.getTime()));
        toTimeTv.setText(simpleDateFormat.format(new Date()));

        // initSlideMenu sets the period label, and loadScoreDetail then queries with the dates
        // written just above.
        initSlideMenu();
        loadTargetCount();
        loadScoreDetail();
        showUserInfo();
    }

    private void loadTargetCount(){
        StuTarget req = new StuTarget();
        req.stuId = MyApp.getInstance().stuId;
        req.state = Constants.STATE_FINISH;
        TargetRequest.queryTargetCount(req, new BaseRequest.ICallBack<BaseResult<QueryTargetRes>>() {
            @Override
            public void onSuccess(BaseResult<QueryTargetRes> queryTargetResBaseResult) {
                // The counts are written only when the call succeeded and carried data; otherwise
                // the fields keep their current text.
                if(queryTargetResBaseResult.is_success && queryTargetResBaseResult.data != null){
                    QueryTargetRes data = queryTargetResBaseResult.data;
                    // Concatenating with an empty string turns the value into text for setText.
                    targetCountTv.setText(""+data.targetCount);
                    studyDayTv.setText(""+data.studyCount);
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    private void showDurationPicker(TextView textView){
        selectedDatePicker = textView;
        String selectDate = selectedDatePicker.getText().toString();
        Date date = null;
        try {
            // The picker opens at the field's current date, or at today when the field is empty.
            date = StringUtils.isEmpty(selectDate) ? new Date() : simpleDateFormat.parse(selectDate);
        } catch (ParseException e) {
        }
        PickViewUtil.showTimePicker(fromPickerView,simpleDateFormat.format(date), simpleDateFormat, mContext, new PickViewUtil.OnTimePickerSelectListener() {
            @Override
            public void onTimeItemSelect(String dateString) {
                // The chosen date goes back into the same field that opened the picker, and the
                // scores are reloaded with it.
                textView.setText(dateString);
                loadScoreDetail();
            }
        });
    }

    private void initSlideMenu() {
        // The starting label and value match the three-month range that init writes into the date
        // fields.
        currDurationVal = new LabelValueBean();
        currDurationVal.label = "最近3月";
        currDurationVal.value = "0";

        slidedownMenu = new SlidedownMenu(mContext);
        slidedownMenu.setOnItemClickListener(new SlidedownMenu.OnItemClickListener() {
            @Override
            public void onItemClick(LabelValueBean bean) {
                currDurationVal = bean;
                // Maps the menu value to months: "0" gives 3, "1" gives 6, "2" gives 12. Any other
                // value leaves month at 0.
                int month = 0;
                if("0".equals(bean.value)){
                    month = 3;
                }else if("1".equals(bean.value)){
                    month = 6;
                }else if("2".equals(bean.value)){
                    month = 12;
                }
                // Both ends of the range are reset, so dates picked by hand are overwritten when a
                // period is chosen.
                Calendar beforeTime = DateUtils.getMonthBefore(month);
                fromTimeTv.setText(DateUtils.formatDate(beforeTime.getTime()));
                toTimeTv.setText(simpleDateFormat.format(new Date()));
                showDurationTv();
                loadScoreDetail();
            }
            @Override
            public void onDismiss() {
                // Dismissal resets the flag so setTableTextArrow shows the closed-state arrow.
                isPupShow = false;
                setTableTextArrow();
            }
        });
        // Shows the initial period label before the user opens the menu.
        showDurationTv();
    }

    private void showDurationTv() {
        // Guards against the listener having set a null bean.
        if(currDurationVal != null){
            durationTv.setText(currDurationVal.label);
            durationTv1.setText(currDurationVal.label);
        }
    }

    private void loadScoreDetail(){
        QueryScoreReq req = new QueryScoreReq();
        req.stuId = MyApp.getInstance().stuId;
        // The request is built from what the date fields display, so their text is the single
        // source of the range.
        req.fromTime = fromTimeTv.getText().toString();
        req.toTime = toTimeTv.getText().toString();
        // Passes the adapter's current selection list of course names as the subject filter.
        req.courseList = courseSelectTagAdapter.selectNames;
        StuScoreRequest.queryScoreList(req, new BaseRequest.ICallBack<BaseListResult<StuScore>>() {
            @Override
            public void onSuccess(BaseListResult<StuScore> stuScoreBaseListResult) {
                List<StuScore> resultList = stuScoreBaseListResult.dataList;
                // A null dataList leaves the table, the counts and the chart as they were.
                if(resultList != null){
                    // Groups records by examSubject and keeps server order within each subject:
                    // [math 90, english 80, math 70] becomes math:[90, 70] and english:[80].
                    HashMap<String, List<StuScore>> listHashMap = new HashMap<>();
                    for(int i=0;i<resultList.size();i++){
                        StuScore scoreItem = resultList.get(i);
                        String subject = scoreItem.examSubject;
                        if(!listHashMap.containsKey(subject)){
                            listHashMap.put(subject,new ArrayList<StuScore>());
                        }
                        listHashMap.get(subject).add(scoreItem);
                    }
                    // HashMap key order is unspecified. Table rows here and chart colours in
                    // loadChartData both follow this same keySet order, so a subject's row and its
                    // line are matched by position only.
                    Set<String> subjects = listHashMap.keySet();
                    List<ScoreStatBean> statList = new ArrayList<>();
                    for(String subject : subjects){
                       ScoreStatBean scoreStatBean = new ScoreStatBean();
                       scoreStatBean.examSubject = subject;
                       List<StuScore> subList = listHashMap.get(subject);
                       // NumberUtil computes each statistic over that subject's records only, and
                       // showScoreList passes the results straight to setText.
                       scoreStatBean.maxScore = NumberUtil.getMaxVal(subList);
                       scoreStatBean.minScore = NumberUtil.getMinVal(subList);
                       scoreStatBean.aveScore = NumberUtil.getAveVal(subList);
                       statList.add(scoreStatBean);
                    }
                    showScoreList(statList);

                    // Shows the total number of records across all subjects, not a count per
                    // subject.
                    durationCountTv.setText("("+resultList.size()+"次)");
                    durationCountTv1.setText("("+resultList.size()+"次)");
                    //线系图
                    loadChartData(listHashMap,resultList.size());
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    private void showScoreList(List<ScoreStatBean> resultList) {
        // Old rows are removed first, so each reload replaces the table instead of appending to
        // it.
        scoreRv.removeAllViews();
        for (ScoreStatBean item : resultList) {
            // Each subject gets its own row view, inflated without a parent and then added to
            // scoreRv.
            View itemView = View.inflate(mContext, R.layout.item_score_stat, null);
            TextView subjectTv = itemView.findViewById(R.id.subjectTv);
            TextView maxScoreTv = itemView.findViewById(R.id.maxScoreTv);
            TextView minScoreTv = itemView.findViewById(R.id.minScoreTv);
            TextView aveScoreTv = itemView.findViewById(R.id.aveScoreTv);

            subjectTv.setText(item.examSubject);
            maxScoreTv.setText(item.maxScore);
            minScoreTv.setText(item.minScore);
            aveScoreTv.setText(item.aveScore);

            scoreRv.addView(itemView);
        }
    }

    private void loadChartData(HashMap<String, List<StuScore>> listHashMap, int size) {
        Set<String> subjects = listHashMap.keySet();
        List<LineDataSet> dataSetList = new ArrayList<LineDataSet>();
        int index=0;
        int maxListSize = 0;
        for(String subject : subjects){
            List<StuScore> sublist = listHashMap.get(subject);
            // Each point is scoreNum parsed to a float at the same index, so points keep list
            // order. The loop runs backward but writes each index in place: scores "90" and "70"
            // give {90f, 70f}.
            float[] yValList = new float[sublist.size()];
            for(int i=sublist.size()-1;i>=0;i--){
                yValList[i] = StringUtils.getFloatByString(sublist.get(i).scoreNum);
            }
            // Tracks the longest subject list, which sets the x-axis length below.
            if(maxListSize < sublist.size()){
                maxListSize = sublist.size();
            }
            LineDataSet lineDataSet = LineChartBus.getLineDataSet(subject,chartColors[index%chartColors.length], mContext, yValList);
            // Each line gets a shared fill drawable at alpha 10 out of 255, so overlapping fills
            // stay faint.
            lineDataSet.setFillDrawable(mContext.getResources().getDrawable(R.drawable.chart_line_fill));
            lineDataSet.setFillAlpha(10);
            dataSetList.add(lineDataSet);
            index++;
        }

        List<String> dateStringList = new ArrayList<>();
        // There are at least three x labels. A longest list of 2 gives "0", "1", "2", and a
        // longest list of 5 gives "0" to "4". The labels are point indexes, not dates.
        int maxSize = Math.max(maxListSize,3);
        for(int i=0;i<maxSize;i++){
            dateStringList.add(""+i);
        }
        // The x axis is sized by the labels, so by the longest subject.
        LineChartBus.initXAxis(lineChart, dateStringList.size());
        // Hands every subject's data set to the chart in a single call.
        LineChartBus.setDataList(lineChart, dataSetList, mContext);
    }

    private void initRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // The course tags scroll as a horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        courseTagRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; loadSubject fills it once the subject list arrives.
        courseSelectTagAdapter = new CourseSelectTagAdapter(mContext, R.layout.item_course_select_tag, null);
        courseTagRecyclerView.setAdapter(courseSelectTagAdapter);
        courseSelectTagAdapter.setOnItemClickListener(new CourseSelectTagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String courseName) {
                // 查询接口
                loadScoreDetail();
            }
        });

        // The subject tags are fetched as part of setting up the list, while the first score query
        // runs with whatever selection the adapter holds at that moment.
        loadSubject();
    }

    /**
     * 加载科目列表
     */
    private void loadSubject(){
        // The subject query carries both the phone and the student id from the app singleton.
        ScoreSubject req = new ScoreSubject();
        req.phone= MyApp.getInstance().phone;
        req.stuId = MyApp.getInstance().stuId;
        ScoreSubjectRequest.queryScoreSubject(req, new BaseRequest.ICallBack<BaseResult<ScoreSubject>>() {
            @Override
            public void onSuccess(BaseResult<ScoreSubject> scoreSubjectBaseResult) {
                if(scoreSubjectBaseResult.data !=null){
                    ScoreSubject resultBean = scoreSubjectBaseResult.data;
                    // courseNames arrives as a JSON string array that JsonUtil turns into a list
                    // of names. When data is null or courseNames is empty, the tags stay as they
                    // were.
                    if(!StringUtils.isEmpty(resultBean.courseNames)) {
                        List<String> courseList = JsonUtil.convertStrListType(resultBean.courseNames, String.class);
                        courseSelectTagAdapter.setNewInstance(courseList);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    private void findViews(View view) {
        courseTagRecyclerView = view.findViewById(R.id.courseTagRecyclerView);
        lineChart = view.findViewById(R.id.lineChart);
        radarChart = view.findViewById(R.id.radarChart);
        scoreRv = view.findViewById(R.id.scoreRv);
        targetCountTv = view.findViewById(R.id.targetCountTv);
        studyDayTv = view.findViewById(R.id.studyDayTv);
        fromTimeTv = view.findViewById(R.id.fromTimeTv);
        toTimeTv = view.findViewById(R.id.toTimeTv);
        durationTv = view.findViewById(R.id.durationTv);
        durationTv1 = view.findViewById(R.id.durationTv1);
        durationCountTv = view.findViewById(R.id.durationCountTv);
        durationCountTv1 = view.findViewById(R.id.durationCountTv1);
        tabTextArrow = view.findViewById(R.id.tabTextArrow);
        nickNameTv = view.findViewById(R.id.nickNameTv);
        headerImg = view.findViewById(R.id.headerImg);

        // These five registrations are the only clicks onClick handles.
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnShare).setOnClickListener(this);
        view.findViewById(R.id.durationView).setOnClickListener(this);
        fromTimeTv.setOnClickListener(this);
        toTimeTv.setOnClickListener(this);
    }

    public static ScoreStatFragment getInstance() {
        return FragmentHolder.scoreStatFragment;
    }

    public static class FragmentHolder {
        public static final ScoreStatFragment scoreStatFragment = new ScoreStatFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Back finishes the host only when the context is an Activity.
                if(mContext != null && mContext instanceof Activity){
                    ((Activity)mContext).finish();
                }
                break;
            case R.id.btnShare:
                // Share opens ScoreChartActivity without extras.
                startActivity(new Intent(mContext,ScoreChartActivity.class));
                break;
            case R.id.durationView:
                // The period menu is anchored at the tapped duration view.
                showPw(view);
                break;
            case R.id.fromTimeTv:
                showDurationPicker(fromTimeTv);
                break;
            case R.id.toTimeTv:
                showDurationPicker(toTimeTv);
                break;
        }
    }

    public void showPw(View v) {
        // The values "0", "1" and "2" must match the month mapping in initSlideMenu's listener;
        // any other value would give a zero-month range.
        LabelValueBean lab1 = new LabelValueBean("近3月","0");
        LabelValueBean lab2 = new LabelValueBean("近半年","1");
        LabelValueBean lab3 = new LabelValueBean("近1年","2");
        LabelValueBean[] labArr = new LabelValueBean[]{lab1,lab2,lab3};
        slidedownMenu.showSlideDown(v, Arrays.asList(labArr));
        // The arrow flips to the open state while the menu is shown.
        isPupShow = true;
        setTableTextArrow();
    }

    private void setTableTextArrow() {
        // Shows the up arrow while the menu is open and the down arrow otherwise.
        tabTextArrow.setImageResource(isPupShow ? R.mipmap.arrow_yellow_up : R.mipmap.arrow_green_down);
    }

    public void showUserInfo(){
        // show studentInfo
        UserBus.showStuNickAndPhoto(nickNameTv, headerImg,mContext);
    }

    public void showStudentInfo(String nickName,String photoUrl){

    }
}
