/*
 * Shows a home screen built on the fragment_home layout: today's date and weekday, the count of
 * finished targets for the current student, and the target list fetched in one request. Its
 * buttons open the time, score, target stats and new-target screens. init binds views and starts
 * both loads, and a TargetRefreshEvent reloads only the list. Each successful reply replaces the
 * adapter contents, and clicks open their screens with no VIP check.
 */
package com.quadevel.jsedu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.MainActivity;
import com.quadevel.jsedu.activity.ScoreListActivity;
import com.quadevel.jsedu.activity.ScoreStatActivity;
import com.quadevel.jsedu.activity.TargetDetailActivity;
import com.quadevel.jsedu.activity.TargetSaveActivity;
import com.quadevel.jsedu.activity.TimeManageActivity;
import com.quadevel.jsedu.adapter.TargetHomeAdapter;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.target.QueryTargetReq;
import com.quadevel.jsedu.bean.target.QueryTargetRes;
import com.quadevel.jsedu.event.FaultRefreshEvent;
import com.quadevel.jsedu.event.TargetRefreshEvent;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.TargetRequest;
import com.quadevel.jsedu.util.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *首页
 */
public class HomeFragment1 extends BaseFragment implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult.
     */
    public static final int REQUEST_FAULT = 21;//错题

    private RecyclerView targetRecyclerView = null;
    private TargetHomeAdapter targetHomeAdapter;

    private TextView homeDateTv;
    private TextView targetCountTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and removed in onDestroyView, so the subscription lasts only while the
        // view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        init(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * initRecyclerView runs before loadTargetList so that targetHomeAdapter exists when the reply
     * arrives.
     */
    private void init(View view) {
        view.findViewById(R.id.timeLayout).setOnClickListener(this);
        view.findViewById(R.id.targetLayout).setOnClickListener(this);
        view.findViewById(R.id.scoreLayout).setOnClickListener(this);
        view.findViewById(R.id.btnAddTarget).setOnClickListener(this);

        targetRecyclerView = view.findViewById(R.id.targetRecyclerView);
        homeDateTv = view.findViewById(R.id.homeDateTv);
        targetCountTv = view.findViewById(R.id.targetCountTv);

        showTodayDate();
        initRecyclerView();
        loadTargetList();
        loadTargetCount();
    }

    /**
     * 查询目标总数
     */
    private void loadTargetCount() {
        // Requests the count of targets in state STATE_FINISH for MyApp's stuId; refused replies
        // and failures leave the text unchanged.
        StuTarget stuTarget = new StuTarget();
        stuTarget.stuId = MyApp.getInstance().stuId;
        stuTarget.state = Constants.STATE_FINISH;
        TargetRequest.queryTargetCount(stuTarget, new BaseRequest.ICallBack<BaseResult<QueryTargetRes>>() {
            @Override
            public void onSuccess(BaseResult<QueryTargetRes> response) {
                if (response.is_success && response.data != null) {
                    targetCountTv.setText(response.data.targetCount+"");
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    /**
     * 日期如：03/29  周日
     */
    private void showTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        String dateStr = sdf.format(new Date());
        String ws[] = {"一", "二", "三", "四", "五", "六", "日"};
        Calendar cal = Calendar.getInstance();
        // Sunday (DAY_OF_WEEK 1) becomes (1 - 2 + 7) % 7 = 6, the last entry of ws; Monday (2)
        // becomes 0, the first.
        int weekIndex = (cal.get(Calendar.DAY_OF_WEEK) - 2 + 7) % 7;
        homeDateTv.setText(dateStr + "   周" + ws[weekIndex]);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTargetRefresh(TargetRefreshEvent targetRefreshEvent) {
        // Only the list is reloaded; the finished count in targetCountTv stays until the view is
        // built again.
        loadTargetList();
    }

    private void loadTargetList() {
        QueryTargetReq req = new QueryTargetReq();
        // Only stuId is set; page_no and page_size keep their defaults, and whatever the server
        // returns is shown as one list.
        req.stuId = MyApp.getInstance().stuId;
        TargetRequest.queryTargets(req, new BaseRequest.ICallBack<BaseListResult<StuTarget>>() {
            @Override
            public void onSuccess(BaseListResult<StuTarget> response) {
                // A refused reply and an empty list both clear the adapter so the empty view
                // shows; onFail leaves the current rows.
                if (response.is_success && !CollectionUtils.isEmpty(response.dataList)) {
                    targetHomeAdapter.setNewInstance(response.dataList);
                } else {
                    targetHomeAdapter.setNewInstance(Collections.<StuTarget>emptyList());
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    private void initRecyclerView() {

        targetHomeAdapter = new TargetHomeAdapter(R.layout.item_home_target);

        targetRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = View.inflate(mContext, R.layout.empty_target_view, null);
        TextView btnAdd = emptyView.findViewById(R.id.btnAdd);
        TextView emptyTipsTv = emptyView.findViewById(R.id.emptyTipsTv);
        emptyTipsTv.setText("还没有目标哦，去创建一个吧~");
        btnAdd.setVisibility(View.GONE);
        // The empty view tells the user there are no targets yet and hides its add button.
        targetHomeAdapter.setEmptyView(emptyView);

        targetRecyclerView.setAdapter(targetHomeAdapter);

        targetHomeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(mContext, TargetDetailActivity.class);
                // Opens TargetDetailActivity for the tapped row's targetId, read from the
                // adapter's current data.
                intent.putExtra("targetId", targetHomeAdapter.getItem(position).targetId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // With RESULT_OK and a MainActivity host, switches to fragment index 1 and then posts
        // FaultRefreshEvent.
        if (requestCode == REQUEST_FAULT && mContext != null && mContext instanceof MainActivity) {
            ((MainActivity) mContext).switchFragment(1);
            EventBus.getDefault().post(new FaultRefreshEvent());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.timeLayout:
                intent = new Intent(mContext, TimeManageActivity.class);
                startActivity(intent);
                break;
            case R.id.targetLayout:
                intent = new Intent(mContext, ScoreStatActivity.class);
                // targetLayout opens ScoreStatActivity at index 1.
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.scoreLayout:
                intent = new Intent(mContext, ScoreListActivity.class);
                startActivity(intent);
                break;
            case R.id.btnAddTarget:
                intent = new Intent(mContext, TargetSaveActivity.class);
                startActivity(intent);
                break;

        }
        // The fade transition is set only when a case started an activity; other views leave
        // intent null.
        if (intent != null) {
            ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
