/*
 * Lists the current student's targets below a header row, with an empty-state view, and lets each
 * row be opened, ignored, or switched between finished and planned. Adding, from the title bar or
 * from the empty view, and opening a row both start TargetSaveActivity with REQUEST_CODE_ADD.
 * onActivityResult therefore reloads the list after either one returns RESULT_OK. Ignore and
 * finish clicks send a partial StuTarget through updateTarget, which reloads the whole list when
 * the server reports success. initRecyclerView creates the adapter and must run before
 * loadTargetList, whose callback fills it.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.TargetAdapter;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.target.QueryTargetReq;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.TargetRequest;
import com.quadevel.jsedu.util.CollectionUtils;

import java.util.Collections;

public class TargetListActivity extends BaseActivity {
    /**
     * Used both for adding a target and for editing an existing one, so one result check in
     * onActivityResult covers both.
     */
    private static final int REQUEST_CODE_ADD = 11;

    /**
     * 列表view
     */
    RecyclerView recyclerView = null;

    TargetAdapter targetAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        findViews();
        // addClickListener is set by a field initializer, which runs at construction before
        // onCreate, so it is already non-null here even though it is declared below.
        initTitleBar("目标管理", true, "添加", addClickListener);
        initRecyclerView();
        loadTargetList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_target_list;
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TargetListActivity.this, TargetSaveActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADD);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled edit, leaves the list as it is.
        if(requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK){
            loadTargetList();
        }
    }

    private void loadTargetList(){
        QueryTargetReq req = new QueryTargetReq();
        req.stuId = MyApp.getInstance().stuId;
        TargetRequest.queryTargets(req, new BaseRequest.ICallBack<BaseListResult<StuTarget>>() {
            @Override
            public void onSuccess(BaseListResult<StuTarget> result) {
                // Both an unsuccessful response and an empty list replace the data with an empty
                // list, so the empty view appears. onFail keeps the rows already shown.
                if (result.is_success && !CollectionUtils.isEmpty(result.dataList)) {
                    targetAdapter.setNewInstance(result.dataList);
                } else {
                    targetAdapter.setNewInstance(Collections.emptyList());
                }
            }
            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no data. The header and empty view are attached before
        // setAdapter.
        targetAdapter = new TargetAdapter(R.layout.item_target, null);
        View headView = View.inflate(getApplicationContext(), R.layout.item_target_head, null);
        targetAdapter.addHeaderView(headView);

        /**空数据占位图 */
        View emptyView = View.inflate(getApplicationContext(), R.layout.empty_target_view, null);
        TextView addButton = emptyView.findViewById(R.id.btnAdd);
        TextView emptyTipsTv = emptyView.findViewById(R.id.emptyTipsTv);
        emptyTipsTv.setText("还没有目标哦，去创建一个吧~");
        addButton.setText("创建目标");
        addButton.setOnClickListener(addClickListener);

        targetAdapter.setEmptyView(emptyView);
        // Keeps the header row visible above the empty view instead of letting the empty view
        // replace it.
        targetAdapter.setHeaderWithEmptyEnable(true);
        recyclerView.setAdapter(targetAdapter);

        targetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //点击item跳转

                Intent intent = new Intent(TargetListActivity.this, TargetSaveActivity.class);
                // Only the target's id is passed on, so TargetSaveActivity opens on this existing
                // target.
                StuTarget targetDetailBean = targetAdapter.getData().get(position);
                intent.putExtra("targetId", targetDetailBean.targetId);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        });

        // Clicks on only these two child views are routed to the child listener.
        targetAdapter.addChildClickViewIds(R.id.btnIgnore, R.id.btnFinish);
        targetAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StuTarget targetBean = targetAdapter.getData().get(position);
                if(view.getId() == R.id.btnIgnore){
                    StuTarget target = new StuTarget();
                    target.targetId = targetBean.targetId;
                    // Apart from the id, only isIgnore is set, so no other field is sent.
                    target.isIgnore = true;
                    updateTarget(target);
                }else if(view.getId() == R.id.btnFinish){
                    StuTarget target = new StuTarget();
                    target.targetId = targetBean.targetId;
                    // A finished target goes back to STATE_PLAN, and any other state, including
                    // null, becomes STATE_FINISH.
                    target.state = Constants.STATE_FINISH.equals(targetBean.state) ? Constants.STATE_PLAN : Constants.STATE_FINISH;
                    updateTarget(target);
                }
            }
        });

    }

    /**
     * Shows a loading dialog and closes it in both callbacks. On success the reload is started
     * just before the dialog closes, so the dialog does not wait for the new list.
     */
    private void updateTarget(StuTarget target){
        showLoadingDialog("请稍等...");
        TargetRequest.updateTarget(target, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if(result.is_success){
                    loadTargetList();
                }
                // The dialog closes whether or not the update succeeded. An unsuccessful response
                // shows no toast; only onFail does.
                closeDialog();
            }

            @Override
            public void onFail(String msg) {
                showToast("操作失败");
                closeDialog();
            }
        });
    }

    @Override
    protected void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
    }
}
