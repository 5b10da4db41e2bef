/*
 * Shows the logged-in student's course tables as cards in a two-column grid, fetched from the
 * server once when the screen is created. init binds the view, then builds the adapter, then sends
 * the request, and the request callback fills that adapter. A non-empty result replaces the
 * adapter contents, while an empty result or a failed request is handed to addDefCourseTable
 * instead.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.CourceTableAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.course.QueryScheduleReq;
import com.quadevel.jsedu.pojo.CourseTable;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.CourseTableRequest;
import com.quadevel.jsedu.util.CollectionUtils;

public class CourseTableListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    CourceTableAdapter courceTableAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        // The order matters: initRecycleView uses the recyclerView found here, and loadData's
        // callback writes into the adapter that initRecycleView creates.
        findViews();
        initRecycleView();
        loadData();
    }

    @Override
    protected void findViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void initRecycleView() {
        // The span count of 2 puts two course table cards side by side in each row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        courceTableAdapter = new CourceTableAdapter(R.layout.course_table_card);
        recyclerView.setAdapter(courceTableAdapter);
    }

    private void loadData() {
        QueryScheduleReq queryScheduleReq = new QueryScheduleReq();
        // Only the student id from the application singleton is set on the query, so the server
        // picks which tables belong to this student.
        queryScheduleReq.stuId = MyApp.getInstance().stuId;
        CourseTableRequest.queryCourseTables(queryScheduleReq, new BaseRequest.ICallBack<BaseListResult<CourseTable>>() {
            @Override
            public void onSuccess(BaseListResult<CourseTable> result) {
                // A result with at least one entry replaces whatever the adapter held; any other
                // outcome leaves the grid as it is and goes to the default path.
                if(!CollectionUtils.isEmpty(result.dataList)){
                    courceTableAdapter.setNewInstance(result.dataList);
                }else {
                    addDefCourseTable();
                }
            }

            @Override
            public void onFail(String msg) {
                addDefCourseTable();
            }
        });
    }

    private void addDefCourseTable() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_table_list;
    }
}
