/*
 * Shows one target, found by the "targetId" intent extra, and offers finish, edit and delete
 * actions. initParams reads the id before findViews. loadTarget runs from onResume rather than
 * init, so the details are fetched on first show and again each time the user comes back, for
 * example from TargetSaveActivity after an edit. Finish and delete each ask for confirmation first
 * and send a StuTarget holding only the id, plus the new state when finishing. On success they
 * post TargetRefreshEvent. The finish button is made visible only for a target whose state is not
 * finished, and it is hidden after a successful finish.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.target.QueryTargetReq;
import com.quadevel.jsedu.event.TargetRefreshEvent;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.TargetRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.TargetStarView;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

public class TargetDetailActivity extends BaseActivity {
    private static final int REQUEST_CODE_NAME = 10;
    private static final int REQUEST_CODE_REWARD = 11;
    private static final int REQUEST_CODE_PUNISH = 12;

    private static final String[] levelNames = new String[]{"一般", "普通", "重要", "特别重要"};
    private static final String[] levelKeys = new String[]{"1", "2", "3", "4"};

    private TextView targetNameTv;
    private TextView planEndDateTv;
    private TargetStarView targetStarView;
    private TextView rewardTv;
    private TextView punishTv;
    private View btnFinish;

    /**
     * Stays null when the intent has no "targetId" extra; loadTarget then does nothing.
     */
    String targetId = null;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        initParams();
        findViews();
    }

    @Override
    public void onResume(){
        super.onResume();
        loadTarget();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_target_detail;
    }

    private void initParams(){
        targetId = getIntent().getStringExtra("targetId");
    }


    public void clickFinish(View view) {
        DialogUtil.showDialog(this, "确定完成该目标吗?", new DialogUtil.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                StuTarget target = new StuTarget();
                target.targetId = targetId;
                // Only targetId and state are filled in, so the request carries just the change of
                // state.
                target.state = Constants.STATE_FINISH;
                TargetRequest.updateTarget(target, new BaseRequest.ICallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if(result.is_success){
                            // The button is hidden locally without reloading. INVISIBLE keeps its
                            // layout space, so the other views do not move.
                            btnFinish.setVisibility(View.INVISIBLE);
                            EventBus.getDefault().post(new TargetRefreshEvent());
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        });
    }


    public void clickEdit(View view) {

        // No result is requested; the edited values show up because onResume reloads the target.
        Intent intent = new Intent(this, TargetSaveActivity.class);
        intent.putExtra("targetId", targetId);
        startActivity(intent);
    }

    public void clickDel(View view) {
        DialogUtil.showDialog(this, "确定删除该目标吗?", new DialogUtil.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                StuTarget target = new StuTarget();
                target.targetId = targetId;
                // closeDialog runs in both callbacks, so the loading dialog is closed however the
                // request ends.
                showLoadingDialog("请稍等....");
                TargetRequest.removeTarget(target, new BaseRequest.ICallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        closeDialog();
                        if (result.is_success) {
                            EventBus.getDefault().post(new TargetRefreshEvent());
                            // The event is posted before finish, so screens listening for it can
                            // reload while this one closes.
                            finish();
                        } else {
                            showToast("删除失败");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        closeDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void findViews() {
        this.targetNameTv = findViewById(R.id.targetNameTv);
        this.planEndDateTv = findViewById(R.id.planEndDateTv);
        this.rewardTv = findViewById(R.id.rewardTv);
        this.punishTv = findViewById(R.id.punishTv);
        this.targetStarView = findViewById(R.id.targetStarView);
        this.btnFinish = findViewById(R.id.btnFinish);
        // Gives the star view an initial state until loadTarget's callback sets the target's real
        // level.
        this.targetStarView.setLevel(0, 3, true);
    }

    private void loadTarget(){
        if (! StringUtils.isEmpty(targetId)) {

            QueryTargetReq queryTargetReq = new QueryTargetReq();
            // The query combines MyApp's current stuId with this target's id, and only the first
            // entry of the result is shown.
            queryTargetReq.stuId = MyApp.getInstance().stuId;
            queryTargetReq.targetId = targetId;
            TargetRequest.queryTargets(queryTargetReq, new BaseRequest.ICallBack<BaseListResult<StuTarget>>() {
                @Override
                public void onSuccess(BaseListResult<StuTarget> result) {
                    if(! CollectionUtils.isEmpty(result.dataList)){
                        StuTarget target = result.dataList.get(0);
                        targetNameTv.setText(target.targetName);
                        planEndDateTv.setText("至" + target.planEndDate);
                        rewardTv.setText(target.reward);
                        punishTv.setText(target.punish);
                        // The level arrives as a string and is parsed to an int. It is then passed
                        // with level + 1 as the second argument; for example "3" leads to
                        // setLevel(3, 4, false).
                        int level = StringUtils.getIntByString(target.level);
                        targetStarView.setLevel(level, level + 1, false);

                        // This branch only shows the button. A finished target leaves it as it
                        // already was.
                        if(! Constants.STATE_FINISH.equals(target.state)){
                            btnFinish.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
    }

}
