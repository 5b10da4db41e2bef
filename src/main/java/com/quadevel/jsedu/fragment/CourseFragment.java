/*
 * Shows the student's course tables. It requests every table for the student id held by MyApp and
 * shows one of them as a list split into morning and afternoon sections. Tapping the title opens a
 * picker to switch tables. Loading runs when the view is created, on pull-to-refresh, and whenever
 * a CourseTableRefreshEvent arrives on the main thread. currCourseTable is the shared state that
 * the title, the edit button and the picker all read, and each table that is shown or picked is
 * sent through updateUserStuCourseTable.
 */
package com.quadevel.jsedu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.CourseTableAddActivity;
import com.quadevel.jsedu.activity.CourseTableEditHActivity;
import com.quadevel.jsedu.adapter.CourseItemAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.course.QueryScheduleReq;
import com.quadevel.jsedu.event.CourseTableRefreshEvent;
import com.quadevel.jsedu.pojo.CourseTable;
import com.quadevel.jsedu.pojo.CourseTableItem;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.CourseTableRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.PickViewUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseFragment extends BaseFragment implements View.OnClickListener{
    View btnTitleEdit;
    View btnTitleAdd;
    private SwipeRefreshLayout swipeLayout;
    RecyclerView courseRecyclerView;
    CourseItemAdapter courseItemAdapter;
    TextView titleText = null;

    /**
     * Holds the last non-empty list from the server. A reload that returns nothing keeps it, and
     * the picker's indices refer to its positions.
     */
    private List<CourseTable> courseTableList;
    /**
     * Stays null until a load returns at least one table; while it is null, the edit button and
     * the picker do nothing.
     */
    private CourseTable currCourseTable;

    //初始化
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so refresh events reach the fragment
        // only while its views exist.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_course, container,false);
        findViews(view);
        initTitleView();
        init();
        return view;
    }

    //刷新页面，加载数据
    private void init() {
        // The adapter and the swipe listener must exist before loading, because the load callback
        // fills courseItemAdapter and stops swipeLayout.
        initRecyclerView();
        loadCourseTables();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseRefresh(CourseTableRefreshEvent event) {
        loadCourseTables();
    }


    private void loadCourseTables(){
        QueryScheduleReq req = new QueryScheduleReq();
        req.stuId = MyApp.getInstance().stuId;
        // Cleared before each request, so every successful reload selects the first returned table
        // rather than the one picked last.
        currCourseTable=null;
        CourseTableRequest.queryCourseTables(req, new BaseRequest.ICallBack<BaseListResult<CourseTable>>() {
            @Override
            public void onSuccess(BaseListResult<CourseTable> result) {
                // An empty list leaves courseTableList, the title and the rows unchanged, but
                // currCourseTable stays null.
                if(!CollectionUtils.isEmpty(result.dataList)) {
                    courseTableList = result.dataList;
                    for(CourseTable c:courseTableList){
                    }
                    if(currCourseTable==null)currCourseTable = courseTableList.get(0);
                    if(currCourseTable!=null)showCourseItems();
                }
                // The spinner stops on both success and failure.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(String msg) {
                swipeLayout.setRefreshing(false);
            }
        });
    }


    private void showCourseItems(){
        if(currCourseTable==null)return;
        titleText.setText(currCourseTable.tableName);
        courseItemAdapter.setNewInstance(getActTableItems(currCourseTable.courses));
        // Every time a table is displayed, including on each reload, it is sent back through
        // updateUserStuCourseTable.
        saveCurrentTable();
    }

    private void saveCurrentTable(){
        // Both callbacks are empty, so a failed update is neither reported nor retried.
        CourseTableRequest.updateUserStuCourseTable(currCourseTable, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {

            }
            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void findViews(View contentView) {
        titleText = contentView.findViewById(R.id.titleText);
        swipeLayout = contentView.findViewById(R.id.swipeLayout);
        courseRecyclerView = contentView.findViewById(R.id.courseRecyclerView);
        btnTitleAdd = contentView.findViewById(R.id.btnTitleAdd);
        btnTitleEdit = contentView.findViewById(R.id.btnTitleEdit);
        btnTitleAdd.setOnClickListener(this);
        btnTitleEdit.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    private void initRecyclerView() {
        swipeLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourseTables();
            }
        });
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        courseItemAdapter = new CourseItemAdapter(null);
        // The adapter shows this view while it has no rows. getActTableItems always adds a 上午
        // header, so in practice it appears only before the first table is shown.
        View emptyView = View.inflate(mContext, R.layout.empty_target_view, null);
        TextView btnAdd = emptyView.findViewById(R.id.btnAdd);
        TextView emptyTipsTv = emptyView.findViewById(R.id.emptyTipsTv);
        emptyTipsTv.setText("还没有课程表哦，去创建一个吧~");
        btnAdd.setText("创建课程表");
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CourseTableAddActivity.class);
                startActivity(intent);
            }
        });
        courseItemAdapter.setEmptyView(emptyView);
        courseRecyclerView.setAdapter(courseItemAdapter);
    }

    private void initTitleView() {
        titleText.setText("课程表");
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.btnTitleAdd:
                intent = new Intent(mContext, CourseTableAddActivity.class);
                break;
            case R.id.btnTitleEdit:
                if(currCourseTable==null)break;
                intent = new Intent(mContext, CourseTableEditHActivity.class);
                intent.putExtra("table_id",currCourseTable.tableId);
                intent.putExtra("tableName",currCourseTable.tableName);
                break;
            case R.id.titleText:
                if(!CollectionUtils.isEmpty(courseTableList) && currCourseTable!=null) {
                    String[] tableNames = new String[courseTableList.size()];
                    String[] tableIds = new String[courseTableList.size()];
                    for (int i = 0; i < courseTableList.size(); i++) {
                        tableNames[i] = courseTableList.get(i).tableName;
                        tableIds[i] = courseTableList.get(i).tableId;
                    }
                    // Names and ids are built in list order, so the selected index maps straight
                    // back to courseTableList. Choosing a table repeats the work of
                    // showCourseItems.
                    PickViewUtil.showSinglePicker(tableNames, tableIds,currCourseTable.tableId, mContext, new PickViewUtil.OnPickerSelectListener() {
                        @Override
                        public void onSingleItemSelect(int index) {
                            titleText.setText(tableNames[index]);
                            currCourseTable = courseTableList.get(index);
                            courseItemAdapter.setNewInstance(getActTableItems(currCourseTable.courses));
                            saveCurrentTable();
                        }
                    });
                }
                break;
        }
        if(intent!=null) startActivity(intent);
    }

    /**
     * Builds one table's adapter rows. It marks each course as an item row, puts a 上午 title row
     * first, and puts a 下午 title row before the first course whose start hour is 12 or more.
     */
    private List<CourseTableItem> getActTableItems(List<CourseTableItem> items){
        List<CourseTableItem> actItems = new ArrayList<>();
        // Only the list is new: the CourseTableItem objects are shared with the table, and their
        // itemType is changed in place.
        actItems.addAll(items);
        for(CourseTableItem c:actItems){
            c.itemType = CourseItemAdapter.TYPE_ITEM;
        }
        CourseTableItem item = new CourseTableItem();
        item.itemType = CourseItemAdapter.TYPE_TITLE;
        item.courseName = "上午";
        // Inserting the header at index 0 shifts every course by one, so the search below finds
        // positions in the final list.
        actItems.add(0,item);
        int afterNoon = -1;
        for(int i=0;i<actItems.size();i++){
            String timeStr = actItems.get(i).startTime;
            if(StringUtils.isEmpty(timeStr))continue;
            String[] timeArr = timeStr.split(":");
            // Only the part before the first colon is compared, and rows with an empty start time
            // are skipped. For example, start times 08:00, 10:30 and 14:00 give [上午, 08:00, 10:30,
            // 14:00]; index 3 has the first hour of 12 or more, so 下午 is inserted there, before
            // 14:00.
            if(StringUtils.getIntByString(timeArr[0])>=12){
                afterNoon = i;
                break;
            }
        }
        // If no course starts at noon or later, no afternoon header is added, and an empty table
        // yields only the 上午 row.
        if(afterNoon>=0){
            CourseTableItem item2 = new CourseTableItem();
            item2.itemType = CourseItemAdapter.TYPE_TITLE;
            item2.courseName = "下午";
            actItems.add(afterNoon,item2);
        }
        return actItems;
    }
}
