/*
 * Lets the user choose which student is current. Tapping a row only records that student in the
 * userStu field and moves the adapter's highlight to it. clickSelectStu then commits the choice:
 * it copies the student's id, course names, first photo URL and name into both the MyApp singleton
 * and SharedPreferences, posts CurrStuChangeEvent and finishes. The adapter starts with MyApp's
 * current stuId highlighted, but userStu stays null until a row is tapped, so pressing select
 * without a tap does nothing.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.StudentAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.event.CurrStuChangeEvent;
import com.quadevel.jsedu.pojo.UserStu;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.UserStuRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

public class StudentSelectActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private StudentAdapter studentAdapter;
    /**
     * The student picked by the last tap, or null if no row has been tapped yet.
     */
    private UserStu userStu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        return R.layout.activity_student_select;
    }


    public void clickSelectStu(View view) {
        if(this.userStu != null){
            // The loading dialog is still showing when finish runs; onDestroy closes it.
            showLoadingDialog("正在切换....");
            MyApp.getInstance().courseNames = this.userStu.courseNames;
            MyApp.getInstance().stuId = this.userStu.stuId;

            SharedPreferencesUtils.setStuId(getApplicationContext(), this.userStu.stuId);
            // Course names are stored as JSON text. A null list is stored as "[]", so the saved
            // value is never null.
            SharedPreferencesUtils.setCourseNames(getApplicationContext(), this.userStu.courseNames == null ? "[]" : JsonUtil.convertObjToStr(userStu.courseNames));
            // A student with no file URLs gets an empty photo, so the previous student's photo
            // is not kept.
            if(! CollectionUtils.isEmpty(this.userStu.fileUrls)){
                MyApp.getInstance().stuPhoneUrl = this.userStu.fileUrls.get(0);
                SharedPreferencesUtils.setStuPhoto(this, this.userStu.fileUrls.get(0));
            } else {
                MyApp.getInstance().stuPhoneUrl = "";
                SharedPreferencesUtils.setStuPhoto(this, "");
            }
            
            MyApp.getInstance().stuName = this.userStu.stuName;
            SharedPreferencesUtils.setStuName(this, this.userStu.stuName);

            // The event is posted only after MyApp and SharedPreferences both hold the new values,
            // so subscribers that read them see the new student.
            EventBus.getDefault().post(new CurrStuChangeEvent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog opened by clickSelectStu, which calls finish without closing
        // it.
        closeDialog();
    }

    /**
     * Same query as the list screen. An empty result leaves the adapter unchanged, and failures
     * are ignored.
     */
    private void loadStudents(){
        UserStu userStu = new UserStu();
        userStu.phone = MyApp.getInstance().phone;
        UserStuRequest.queryUserStudentList(userStu, new BaseRequest.ICallBack<BaseListResult<UserStu>>() {
            @Override
            public void onSuccess(BaseListResult<UserStu> result) {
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
        this.studentAdapter = new StudentAdapter(R.layout.item_student, getApplicationContext(), true);
        // Seeds the highlight with the app's current student, even though userStu is still null.
        this.studentAdapter.setCurrStuId(MyApp.getInstance().stuId);

        this.studentAdapter.setOnItemClickListener(new StudentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserStu userStu) {
                StudentSelectActivity.this.userStu = userStu;
                // notifyDataSetChanged rebinds every row, so the row highlighted before also loses
                // its highlight.
                studentAdapter.setCurrStuId(userStu.stuId);
                studentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongItemClick(UserStu userStu) {

            }
        });

    }

    @Override
    protected void findViews() {
        recyclerView = findViewById(R.id.recyclerView);

        TextView titleText = findViewById(R.id.titleText);
        titleText.setText("切换小孩");
    }


    public void clickAddStu(View view) {
        // Adds a student through StudentAddActivity, as the list screen does.
        startActivity(new Intent(this, StudentAddActivity.class));
    }
}
