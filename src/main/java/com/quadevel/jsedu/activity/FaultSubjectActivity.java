/*
 * Lets the student edit their list of wrong-question subjects as rows in a list, and saves the
 * whole list in one go when the right title control is clicked. loadData fills the adapter from
 * the stored subject names. A footer row adds a blank row, a tap opens a rename dialog, and a long
 * press removes a row after confirmation. All of these edits change only the adapter until
 * clickRight sends the list. A successful save updates the subject names cached in MyApp, posts
 * FaultSubjectListEvent and closes the screen.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.FaultSubjectAdapter;
import com.quadevel.jsedu.adapter.song.CustomItemTouchHelperCallback;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.song.Song;
import com.quadevel.jsedu.event.FaultSubjectListEvent;
import com.quadevel.jsedu.fragment.dialog.ContentEditFragment;
import com.quadevel.jsedu.pojo.FaultSubject;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.FaultSubjectRequest;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FaultSubjectActivity extends BaseActivity {
    private static final String TAG = "LocalMusic";
    private ArrayList<Song> mList = new ArrayList<>();
    private RecyclerView rv_subject;
    private FaultSubjectAdapter mAdapter;
    CustomItemTouchHelperCallback customItemTouchHelperCallback;

    private TextView rightTitleText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        initRecyclerView();
        loadData();
    }

    private void loadData() {
        FaultSubject query = new FaultSubject();
        query.phone = MyApp.getInstance().phone;
        query.stuId = MyApp.getInstance().stuId;
        FaultSubjectRequest.queryStuCourse(query, new BaseRequest.ICallBack<BaseResult<FaultSubject>>() {
            @Override
            public void onSuccess(BaseResult<FaultSubject> result) {
                // A failure reported by the server takes the same path as a network failure, so
                // the screen shows a toast and closes.
                if (!result.is_success) {
                    onFail(result.rtn_message);
                } else if (result.data != null && !StringUtils.isEmpty(result.data.courseNames)) {
                    mAdapter.setNewInstance(JsonUtil.convertStrListType(result.data.courseNames, String.class));
                }
            }

            @Override
            public void onFail(String msg) {
                // Without the stored list a save would replace it with only the rows added here.
                showToast("加载失败");
                finish();
            }
        });
    }

    /**
     * Builds the list to save from the adapter rows. It skips blank rows, such as footer rows
     * never edited, and it drops repeats while keeping the order of first occurrence. For example,
     * ["Math","","Math","English"] becomes ["Math","English"].
     */
    public void clickRight(View view) {
        List<String> names = new ArrayList<>();
        for(String name:mAdapter.getData()){
            if(StringUtils.isEmpty(name)){
                continue;
            }
            if(names.contains(name)){
                continue;
            }
            names.add(name);
        }
        FaultSubject query = new FaultSubject();
        query.stuId = MyApp.getInstance().stuId;
        query.phone = MyApp.getInstance().phone;
        // The names are sent as a JSON string, the same form that loadData parses back into a
        // list.
        query.courseNames = JsonUtil.convertObjToStr(names);
        showLoadingDialog("正在保存");
        FaultSubjectRequest.saveStuCourse(query, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result.is_success) {
                    // The cache changes only after the server confirms the save. When the server
                    // reports a failure the screen stays open with the edits kept, so the student
                    // can retry.
                    MyApp.getInstance().courseNames = names;
                    EventBus.getDefault().post(new FaultSubjectListEvent());
                    finish();
                }
                closeDialog();
            }

            @Override
            public void onFail(String msg) {
                closeDialog();
            }
        });


    }


    @Override
    protected void findViews() {
        rv_subject = findViewById(R.id.rv_subject);
        rightTitleText = findViewById(R.id.rightTitleText);
    }


    public void onClick(View view) {
        view.getId();
    }

    private void initRecyclerView() {
        // The adapter starts with no data, and loadData fills it in when the response arrives.
        mAdapter = new FaultSubjectAdapter(R.layout.item_fault_subject, null, this);
        rv_subject.setLayoutManager(new LinearLayoutManager(this));
        View footerView = View.inflate(this, R.layout.btn_add_time_model, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new row is an empty string. It gets a name only through the tap-to-edit
                // dialog, and clickRight drops it if it is still blank.
                mAdapter.addData("");
            }
        });
        mAdapter.addFooterView(footerView);
        rv_subject.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The dialog opens with the row's current text filled in, and onEditSave writes
                // the result back at the same position.
                ContentEditFragment editFragment = new ContentEditFragment("faultSubjectName", "题集科目","请输入科目名称",mAdapter.getItem(position));
                editFragment.setContentEditListener(new ContentEditFragment.ContentEditListener() {
                    @Override
                    public void onEditSave(String tag,String content) {
                        mAdapter.setData(position,content);
                    }
                });
                editFragment.show(getSupportFragmentManager(),"faultSubjectName");
            }
        });
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                String message = "确定删除科目吗？\n删除后，无法看到该科目的错题集，重新添加该科目，即可恢复";
                DialogUtil.showDialog(FaultSubjectActivity.this, message, new DialogUtil.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        // Removing a row changes only the adapter; the server list changes only
                        // when clickRight saves.
                        mAdapter.removeAt(position);
                    }
                });
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fault_subject;
    }
}
