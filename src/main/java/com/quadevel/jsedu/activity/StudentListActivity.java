/*
 * Shows the students tied to the phone number in MyApp as a list, opens a student's details on
 * tap, and deletes a student on long press after a confirmation dialog. onCreate registers the
 * activity on the default EventBus and onDestroy unregisters it, so StuListRefreshEvent reaches it
 * only while it is alive. init must call findViews before initRecyclerView, because the
 * RecyclerView field is read there. It calls loadStudents last, once the adapter exists for the
 * callback to fill. A successful delete removes the row locally and then posts
 * StuListRefreshEvent, which this activity also receives, so the list is fetched again from the
 * server.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.StudentAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.StuListRefreshEvent;
import com.quadevel.jsedu.pojo.UserStu;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserStuRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private StudentAdapter studentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void init() {
        findViews();
        initRecyclerView();
        loadStudents();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_list;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, even when it is posted from another
     * thread; the handler just fetches the whole list again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudentRefresh(StuListRefreshEvent event){
        loadStudents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The query carries only the phone from MyApp. Failures are ignored.
     */
    private void loadStudents(){
        UserStu userStu = new UserStu();
        userStu.phone = MyApp.getInstance().phone;
        UserStuRequest.queryUserStudentList(userStu, new BaseRequest.ICallBack<BaseListResult<UserStu>>() {
            @Override
            public void onSuccess(BaseListResult<UserStu> result) {
                // A null or empty dataList leaves the adapter holding whatever it showed before.
                if(!CollectionUtils.isEmpty(result.dataList)){
                    studentAdapter.setNewInstance(result.dataList);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void initRecyclerView() {
        initAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(studentAdapter);
    }

    private void initAdapter(){
        // The list screen passes false as the adapter's boolean flag and uses the
        // item_student_info row layout, where the select screen passes true and uses item_student.
        this.studentAdapter = new StudentAdapter(R.layout.item_student_info, getApplicationContext(), false);

        this.studentAdapter.setOnItemClickListener(new StudentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserStu userStu) {
                Intent intent = new Intent(StudentListActivity.this, StudentInfoActivity.class);
                // StudentInfoActivity receives the id under the "stuId" extra key.
                intent.putExtra("stuId", userStu.stuId);
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(UserStu userStu) {
                DialogUtil.showDialog(StudentListActivity.this, "确定删除这个小孩吗？", new DialogUtil.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        // Deletion is refused when MyApp has no current student or the pressed
                        // student is the current one. For example, with current stuId "7",
                        // pressing student "7" shows the toast and sends no request.
                        if(MyApp.getInstance().stuId == null || MyApp.getInstance().stuId.equals(userStu.stuId)){
                            showToast("当前小孩不可以删除哦~");
                            return;
                        }
                        UserStuRequest.removeStudent(userStu, new BaseRequest.ICallBack<BaseResult<UserStu>>() {
                            @Override
                            public void onSuccess(BaseResult<UserStu> result) {
                                if(result.is_success){
                                    // The row is removed before the event is posted, so it
                                    // disappears at once. The reload started by the event then
                                    // brings the rows in line with the server.
                                    studentAdapter.remove(userStu);
                                    EventBus.getDefault().post(new StuListRefreshEvent());
                                } else {
                                    showToast("操作失败");
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                showToast("操作失败");
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    protected void findViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }


    public void clickAddStu(View view) {
        startActivity(new Intent(this, StudentAddActivity.class));
    }
}
