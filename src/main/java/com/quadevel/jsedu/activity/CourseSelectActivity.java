/*
 * Lets a student pick courses from a fixed grid of twelve icons and saves the picks to the server.
 * init reads the intent extras, wires the title bar's right button to saving, builds the grid, and
 * then loads the student's saved picks. The grid must exist before that query runs, because the
 * query's callback writes into the adapter. The adapter's selectNames list holds the whole
 * selection: taps toggle it, the query replaces it, and saving turns it into JSON and also stores
 * it in preferences and in MyApp.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.AppManager;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.IconItem;
import com.quadevel.jsedu.pojo.FaultSubject;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.FaultSubjectRequest;
import com.quadevel.jsedu.transform.ItemDividerDecoration;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.SharedPreferencesUtils;
import com.quadevel.jsedu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 1、如果needBack=true，保存后直接关闭当前界面返回
 * 2、如果needBack=false，保存后跳转到主界面，finish掉当前界面
 * */
public class CourseSelectActivity extends BaseActivity {

    /**
     * Parallel to COURSE_ICONS: index i of both arrays forms one grid cell, so both arrays must
     * keep the same length and order, twelve entries each.
     */
    private static final String[] COURSE_NAMES = {"语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理", "音乐", "美术", "其他"};
    private static final int[] COURSE_ICONS = {R.drawable.course_yuwen_selector, R.drawable.course_shuxue_selector,
            R.drawable.course_yingyu_selector, R.drawable.course_wuli_selector, R.drawable.course_huaxue_selector,
            R.drawable.course_shengwu_selector, R.drawable.course_zhengzhi_selector, R.drawable.course_lishi_selector,
            R.drawable.course_dili_selector, R.drawable.course_yinyue_selector, R.drawable.course_meishu_selector,
            R.drawable.course_qita_selector};

    /**
     * Created in initRecycleView; the query and save callbacks read it, so they rely on init
     * having built the grid first.
     */
    private CourseAdapter courseAdapter = null;
    private String stuId;
    private boolean needBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        initParams();
        initTitleBar("课程选择", true, null,rightTitleClick);
        initRecycleView();
        queryCourses();
    }


    private void queryCourses(){
        // Without a student id no query is sent, and the grid starts with nothing selected.
        if(!StringUtils.isEmpty(stuId)){
            FaultSubject subject = new FaultSubject();
            subject.stuId = stuId;
            subject.phone = MyApp.getInstance().phone;
            FaultSubjectRequest.queryStuCourse(subject, new BaseRequest.ICallBack<BaseResult<FaultSubject>>(){

                @Override
                public void onSuccess(BaseResult<FaultSubject> result) {

                    if(result.data != null){
                        // courseNames arrives as a JSON string and is turned into a list that
                        // replaces the adapter's whole selection.
                        courseAdapter.setSelectNames(JsonUtil.convertStrListType(result.data.courseNames,String.class));
                    }
                }

                // Failure is ignored, so the grid keeps whatever selection it already had.
                @Override
                public void onFail(String msg) {

                }
            });
        }
    }

    private void initParams() {
        stuId = getIntent().getStringExtra("stuId");
        // A missing needBack extra defaults to true, so the screen just closes after saving unless
        // the caller passes false.
        needBack = getIntent().getBooleanExtra("needBack",true);
    }

    private View.OnClickListener rightTitleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveStuCourse();
        }
    };

    private void saveStuCourse() {
        // The phone is read from shared preferences here, while the query above takes it from
        // MyApp.
        if (StringUtils.isEmpty(SharedPreferencesUtils.getPhone(getApplicationContext()))) {
            showToast("手机号不存在");
            return;
        }
        showLoadingDialog("正在保存...");

        FaultSubject faultSubject = new FaultSubject();
        faultSubject.stuId = stuId;
        // Turns the adapter's current selection into a string; on success the same string is
        // written to preferences, so the local copy matches what was sent.
        faultSubject.courseNames = JsonUtil.convertObjToStr(courseAdapter.selectNames);
        BaseRequest.ICallBack callBack = new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                closeDialog();
                BaseResult result = response;

                if (result.is_success) {
                    SharedPreferencesUtils.setCourseNames(getApplicationContext(), faultSubject.courseNames);
                    // Assigns the adapter's list object, not a copy, so MyApp and the adapter
                    // share one list.
                    MyApp.getInstance().courseNames = courseAdapter.selectNames;

                    if(!needBack){
                        AppManager.getInstance().removeActivity(CourseSelectActivity.this, MainActivity.class);
                        Intent intent = new Intent(CourseSelectActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    // Runs for both needBack values, so a successful save always closes this
                    // screen.
                    CourseSelectActivity.this.finish();
                } else {
                    // A response with is_success false keeps the screen open with the user's
                    // selection intact.
                    showToast("保存失败");
                }
            }

            @Override
            public void onFail(String msg) {
                closeDialog();
                showToast("保存失败");
            }
        };
        FaultSubjectRequest.saveStuCourse(faultSubject,callBack);
    }

    private void initRecycleView() {
        RecyclerView recyclerView = findViewById(R.id.courseRecyclerView);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemDividerDecoration(2,getResources().getColor(R.color.gray_color_999),1));
        List<IconItem> datas = new ArrayList<>();
        // Builds one IconItem per entry, pairing each name with the icon at the same index.
        for (int i = 0; i < COURSE_NAMES.length; i++) {
            IconItem item = new IconItem();
            item.name = COURSE_NAMES[i];
            item.resourceId = COURSE_ICONS[i];
            datas.add(item);
        }
        courseAdapter = new CourseAdapter(datas);
        recyclerView.setAdapter(courseAdapter);
    }

    static class CourseAdapter extends RecyclerView.Adapter<VHolder> {

        List<IconItem> items = null;

        public List<String> selectNames = new ArrayList<>();

        CourseAdapter(List<IconItem> mDatas) {
            this.items = mDatas;
        }

        /**
         * Replaces the list reference instead of copying into it, then redraws every cell so the
         * check marks match the new list.
         */
        public void setSelectNames(List<String> selectNames){

            this.selectNames = selectNames;
            notifyDataSetChanged();
        }

        @Override
        public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_cource_select, null);
            return new VHolder(view);
        }

        @Override
        public void onBindViewHolder(VHolder vHolder, int position) {
            final IconItem iconItem = items.get(position);
            vHolder.imgCourse.setImageResource(iconItem.resourceId);
            // Selection is matched by course name with String equality, so a saved name that is
            // not one of the twelve labels marks no cell.
            vHolder.imgSelected.setVisibility(selectNames.contains(iconItem.name)?View.VISIBLE:View.INVISIBLE);
            vHolder.textCourse.setText(iconItem.name);
            vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击选中反选

                    if(selectNames.contains(iconItem.name)){
                        selectNames.remove(iconItem.name);
                    }else{
                        selectNames.add(iconItem.name);
                    }

                    // Redraws the whole grid rather than one cell.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts zero when no item list was given.
            return items == null ? 0: items.size();
        }
    }

    /**
     * Holds the three child views, found once per inflated cell, so binding does not search the
     * view tree again.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        ImageView imgCourse;
        TextView textCourse;
        View imgSelected;

        public VHolder(View itemView) {
            super(itemView);

            imgCourse = itemView.findViewById(R.id.imgCourse);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            textCourse = itemView.findViewById(R.id.textCourse);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_select;
    }
}
