/*
 * Lets the user edit the list of subject names stored for the current student and save it back.
 * loadData fetches the stored names as a JSON string and fills the adapter. The footer button adds
 * empty rows, the edit dialog renames rows and a long press removes them, and all of these change
 * only the adapter. Nothing is sent until clickRight, which cleans the list and saves it. On
 * success it updates the app-wide course names and posts a ScoreSubjectListEvent before closing.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.ScoreSubjectAdapter;
import com.quadevel.jsedu.adapter.song.CustomItemTouchHelperCallback;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.song.Song;
import com.quadevel.jsedu.event.ScoreSubjectListEvent;
import com.quadevel.jsedu.fragment.dialog.ContentEditFragment;
import com.quadevel.jsedu.pojo.ScoreSubject;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.ScoreSubjectRequest;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.JsonUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScoreSubjectActivity extends BaseActivity {

    private RecyclerView rv_subject;
    private ArrayList<Song> mList = new ArrayList<>();

    private TextView rightTitleText;
    private ScoreSubjectAdapter mAdapter;
    CustomItemTouchHelperCallback customItemTouchHelperCallback;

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
        ScoreSubject subject = new ScoreSubject();
        subject.phone = MyApp.getInstance().phone;
        subject.stuId = MyApp.getInstance().stuId;
        ScoreSubjectRequest.queryScoreSubject(subject, new BaseRequest.ICallBack<BaseResult<ScoreSubject>>() {
            @Override
            public void onSuccess(BaseResult<ScoreSubject> result) {
                // An unsuccessful reply is routed into onFail, so the toast and finish happen for
                // both kinds of failure.
                if (!result.is_success) {
                    onFail(result.rtn_message);
                    return;
                }
                // A missing record or an empty courseNames leaves the list empty, so the user
                // starts with no subjects.
                if (result.data!=null && !StringUtils.isEmpty(result.data.courseNames)){
                    // courseNames holds a JSON array of strings, which is converted into the
                    // adapter's String rows.
                    mAdapter.setNewInstance(JsonUtil.convertStrListType(result.data.courseNames, String.class));
                }
            }

            @Override
            public void onFail(String message) {
                // Without the stored list a save would overwrite it, so the screen closes.
                showToast("科目加载失败");
                finish();
            }
        });
    }

    public void clickRight(View view) {
        // Blank entries and duplicates are dropped while first-seen order is kept: rows ["Math",
        // "", "Math", "Art"] become ["Math", "Art"].
        List<String> names = new ArrayList<>();
        for (String subjectName : mAdapter.getData()) {
            if (!StringUtils.isEmpty(subjectName) && !names.contains(subjectName)){
                names.add(subjectName);
            }
        }
        ScoreSubject subject = new ScoreSubject();
        subject.stuId = MyApp.getInstance().stuId;
        subject.phone = MyApp.getInstance().phone;
        // Sent as a JSON string, the same form that loadData reads back.
        subject.courseNames = JsonUtil.convertObjToStr(names);
        showLoadingDialog("正在保存");
        ScoreSubjectRequest.saveScoreSubject(subject, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result.is_success) {
                    // The in-memory course list and the event are updated only after the server
                    // accepts the save; a reply that is not accepted keeps the screen open.
                    MyApp.getInstance().courseNames = names;
                    EventBus.getDefault().post(new ScoreSubjectListEvent());
                    finish();
                }
                // Runs after finish as well, so the loading dialog is closed whichever way the
                // save ended.
                closeDialog();
            }

            @Override
            public void onFail(String message) {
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
        switch (view.getId()) {
            default:
                break;
        }
    }

    private void initRecyclerView() {
        //实例化对象
        mAdapter = new ScoreSubjectAdapter(R.layout.item_fault_subject, null, this);
        //设置布局管理者
        rv_subject.setLayoutManager(new LinearLayoutManager(this));

        // A tap on the footer appends an empty row, which stays blank until edited and is dropped
        // by clickRight if it is still empty.
        View view = View.inflate(this, R.layout.btn_add_time_model, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.addData("");
            }
        });

        mAdapter.addFooterView(view);
        //设置适配器
        rv_subject.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The dialog opens with the row's current name, and onEditSave writes the new name
                // back to the position captured when the row was tapped.
                ContentEditFragment editFragment = new ContentEditFragment("scoreSubjectName", "题集科目", "请输入科目名称", mAdapter.getItem(position));
                editFragment.setContentEditListener(new ContentEditFragment.ContentEditListener() {
                    @Override
                    public void onEditSave(String field, String newContent) {
                        mAdapter.setData(position, newContent);
                    }
                });
                editFragment.show(getSupportFragmentManager(), "scoreSubjectName");
            }
        });

        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                DialogUtil.showDialog(ScoreSubjectActivity.this, "确定删除该科目吗？", new DialogUtil.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        // Removal changes only the adapter; it reaches the server with the next
                        // save.
                        mAdapter.removeAt(position);
                    }
                });
                // Returning true consumes the long press, so the item click does not fire as well.
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_score_subject;
    }
}
