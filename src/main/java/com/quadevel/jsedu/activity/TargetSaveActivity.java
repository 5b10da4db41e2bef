/*
 * Lets the user create a student target or view and edit an existing one, depending on whether the
 * launching intent carries a "targetId" extra. Name, reward and punishment are edited in
 * ContentEditActivity, and each result comes back through onActivityResult, matched by its request
 * code. The end date comes from a time picker and the level from the star view. In edit mode,
 * loadTarget fills the same fields and views from the server. The title-bar right button checks
 * the required fields, then calls addTarget or updateTarget. Either call, on success, posts
 * TargetRefreshEvent, sets RESULT_OK and finishes.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.target.QueryTargetReq;
import com.quadevel.jsedu.event.TargetRefreshEvent;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.TargetRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ImmUtil;
import com.quadevel.jsedu.util.PickViewUtil;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.TargetStarView;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

public class TargetSaveActivity extends BaseActivity {

    private static final String[] levelNames = {"一般", "普通", "重要", "特别重要"};
    private static final String[] levelKeys = {"1", "2", "3", "4"};

    /**
     * Request codes tell onActivityResult which field a returned "content" string belongs to.
     */
    private static final int REQUEST_CODE_NAME = 10;
    private static final int REQUEST_CODE_REWARD = 11;
    private static final int REQUEST_CODE_PUNISH = 12;

    /**
     * Null or empty means add mode; this choice sets the title, whether loadTarget queries, and
     * whether saving adds or updates.
     */
    String targetId = null;
    private TextView targetNameTv;
    private TextView planEndDateTv;
    private TextView rewardTv;
    private TextView punishTv;
    private TargetStarView targetStarView;

    /**
     * Working values that are sent on save; name, reward and punishment come from editor results
     * or the loaded target, the end date from the picker.
     */
    private String targetName;
    private String planEndDate;
    private String reward;
    private String punish;
    private String level;

    /**
     * Passed to the picker helper together with the current planEndDate.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        // initParams must run first because the title depends on targetId; loadTarget runs last
        // because its callback writes into the views found by findViews.
        initParams();
        findViews();
        initTitleBar(StringUtils.isEmpty(targetId) ? "添加目标" : "目标详情", true, null, rightClickListener);
        loadTarget();
    }

    private void initParams() {
        targetId = getIntent().getStringExtra("targetId");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the field and its view unchanged, and data is only read on
        // RESULT_OK.
        if (resultCode != RESULT_OK) return;
        String content;
        switch (requestCode) {
            case REQUEST_CODE_NAME:
                content = targetName = data.getStringExtra("content");
                targetNameTv.setText(content);
                break;
            case REQUEST_CODE_REWARD:
                content = reward = data.getStringExtra("content");
                rewardTv.setText(content);
                break;
            case REQUEST_CODE_PUNISH:
                content = punish = data.getStringExtra("content");
                punishTv.setText(content);
                break;
        }

    }

    public void clickEndTime(View view) {
        // Hides the soft keyboard so it does not stay over the picker.
        ImmUtil.hideImm(targetNameTv, getApplicationContext());

        // The picked string is stored in planEndDate, which getCurrTarget sends, and is also shown
        // in the view.
        PickViewUtil.showTimePicker(pvTime, planEndDate, simpleDateFormat, this, selectedDate -> {
            this.planEndDate = selectedDate;
            planEndDateTv.setText(selectedDate);
        });
    }

    public void clickTargetName(View view) {
        Intent intent = new Intent(this, ContentEditActivity.class);
        intent.putExtra("title", "目标名称");
        // The current name is passed as "def" and 10 as "max"; reward and punishment pass 20
        // instead.
        intent.putExtra("max", 10);
        intent.putExtra("def", targetName);
        startActivityForResult(intent, REQUEST_CODE_NAME);
    }

    public void clickReward(View view) {
        Intent intent = new Intent(this, ContentEditActivity.class);
        intent.putExtra("title", "目标奖励");
        intent.putExtra("max", 20);
        intent.putExtra("def", reward);
        startActivityForResult(intent, REQUEST_CODE_REWARD);
    }

    public void clickPunish(View view) {
        Intent intent = new Intent(this, ContentEditActivity.class);
        intent.putExtra("title", "目标惩罚");
        intent.putExtra("max", 20);
        intent.putExtra("def", punish);
        startActivityForResult(intent, REQUEST_CODE_PUNISH);
    }

    @Override
    protected void findViews() {
        targetNameTv = findViewById(R.id.targetNameTv);
        planEndDateTv = findViewById(R.id.planEndDateTv);
        rewardTv = findViewById(R.id.rewardTv);
        punishTv = findViewById(R.id.punishTv);

        targetStarView = findViewById(R.id.targetStarView);
        // Starts at level 0; loadTarget later resets it with the same two trailing arguments.
        targetStarView.setLevel(0, 3, true);
    }

    /**
     * 加载目标信息
     */
    private void loadTarget() {
        // In add mode there is nothing to fetch, so the views stay blank.
        if (StringUtils.isEmpty(targetId)) return;
        QueryTargetReq queryTargetReq = new QueryTargetReq();
        queryTargetReq.stuId = MyApp.getInstance().stuId;
        queryTargetReq.targetId = targetId;
        TargetRequest.queryTargets(queryTargetReq, new BaseRequest.ICallBack<BaseListResult<StuTarget>>() {
            @Override
            public void onSuccess(BaseListResult<StuTarget> data) {
                // Only the first returned target is used; an empty list leaves the form blank, and
                // a failed request is ignored.
                if (!CollectionUtils.isEmpty(data.dataList)) {
                    StuTarget stuTarget = data.dataList.get(0);
                    targetName = stuTarget.targetName;
                    planEndDate = stuTarget.planEndDate;
                    reward = stuTarget.reward;
                    punish = stuTarget.punish;
                    level = stuTarget.level;

                    targetNameTv.setText(targetName);
                    planEndDateTv.setText(planEndDate);
                    rewardTv.setText(reward);
                    punishTv.setText(punish);
                    // The stored level string is converted to an int for the star view.
                    targetStarView.setLevel(StringUtils.getIntByString(level), 3, true);
                }

            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 保存数据
     */

    View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StuTarget stuTarget = getCurrTarget();

            // Name, level and end date are required, while reward and punishment may stay empty;
            // on a miss a toast is shown and nothing is sent.
            if (StringUtils.isEmpty(stuTarget.targetName)
                    || StringUtils.isEmpty(stuTarget.level)
                    || StringUtils.isEmpty(stuTarget.planEndDate)) {
                showToast(getString(R.string.input_leak_tips));
                return;
            }
            // The dialog is closed inside every callback of addTarget and updateTarget.
            showLoadingDialog("正在保存...");

            if (StringUtils.isEmpty(targetId)) {
                addTarget(stuTarget);
            } else {
                updateTarget(stuTarget);
            }
        }
    };

    /**
     * 添加目标
     */
    private void addTarget(StuTarget stuTarget) {
        TargetRequest.addTarget(stuTarget, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                // The refresh event lets subscribers reload and RESULT_OK informs the caller; a
                // false is_success keeps the screen open with a toast.
                if (data.is_success) {
                    EventBus.getDefault().post(new TargetRefreshEvent());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("保存失败");
                }
                closeDialog();
            }

            @Override
            public void onFail(String msg) {
                closeDialog();
                showToast("保存失败");
            }
        });
    }


    /**
     * 更新目标
     */
    private void updateTarget(StuTarget stuTarget) {
        // The id tells the server which stored target to overwrite with the form values.
        stuTarget.targetId = targetId;
        // The state is not edited here: sent as null, the stored one (e.g. finished) is kept.
        stuTarget.state = null;
        TargetRequest.updateTarget(stuTarget, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                if (data.is_success) {
                    EventBus.getDefault().post(new TargetRefreshEvent());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("保存失败");
                }
                closeDialog();
            }

            @Override
            public void onFail(String msg) {
                closeDialog();
                showToast("保存失败");
            }
        });
    }

    private StuTarget getCurrTarget() {
        StuTarget stuTarget = new StuTarget();
        stuTarget.isIgnore = false;
        // The name is read from the view's text, not from targetName, and the level is rebuilt
        // from the star view on each save.
        stuTarget.targetName = targetNameTv.getText().toString();
        stuTarget.level = targetStarView.getLevel() + "";
        stuTarget.planEndDate = planEndDate;

        stuTarget.reward = reward;
        stuTarget.punish = punish;

        stuTarget.stuId = MyApp.getInstance().stuId;
        return stuTarget;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_target_save;
    }

}
