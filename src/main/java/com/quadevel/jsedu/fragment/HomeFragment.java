/*
 * Shows the home screen for the current student: today's date and weekday, the student's avatar,
 * the count of finished targets and a paged list of targets, plus menu entries that open other
 * screens. init wires the views and starts the first loads. After that, EventBus events reload
 * parts of the screen, and the load-more footer of TargetHomeAdapter calls loadTargetList again.
 * loadTargetList and the refresh handlers share page_no, which decides both the page requested and
 * whether a reply replaces or extends the list. Every click first checks MyApp's isVip flag and
 * sends non-VIP users to UserVipActivity instead.
 */
package com.quadevel.jsedu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.GrowCircleActivity;
import com.quadevel.jsedu.activity.MainActivity;
import com.quadevel.jsedu.activity.ScoreListActivity;
import com.quadevel.jsedu.activity.ScoreStatActivity;
import com.quadevel.jsedu.activity.TargetDetailActivity;
import com.quadevel.jsedu.activity.TargetSaveActivity;
import com.quadevel.jsedu.activity.TimeManageActivity;
import com.quadevel.jsedu.activity.UserVipActivity;
import com.quadevel.jsedu.adapter.TargetHomeAdapter;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.target.QueryTargetReq;
import com.quadevel.jsedu.bean.target.QueryTargetRes;
import com.quadevel.jsedu.bus.WeekBus;
import com.quadevel.jsedu.event.CurrStuChangeEvent;
import com.quadevel.jsedu.event.FaultRefreshEvent;
import com.quadevel.jsedu.event.TargetRefreshEvent;
import com.quadevel.jsedu.event.UserRefreshEvent;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.TargetRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DateUtils;
import com.quadevel.jsedu.util.ImageUtil;
import com.quadevel.jsedu.util.ScreenUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult; with RESULT_OK it switches MainActivity to
     * fragment index 1 and posts a FaultRefreshEvent.
     */
    public static final int REQUEST_FAULT = 21;//错题

    private RecyclerView targetRecyclerView = null;
    private TargetHomeAdapter targetHomeAdapter;

    private TextView homeDateTv;
    private TextView targetCountTv;
    private ImageView headerImg;

    private View moduleLayout;
    private View targetLL;

    /**
     * Rows asked for per request; a reply with at least this many rows counts as a full page, so
     * another page may exist.
     */
    private int page_size = 10;
    /**
     * Zero-based page counter. It is 0 for the first load, which replaces the list. It only grows
     * after a full page; refreshes reset it to 0 so they replace the list.
     */
    private int page_no = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the pairing follows the view
        // lifecycle. The single shared instance from getInstance can then build its view again
        // without EventBus rejecting a second registration of the same subscriber.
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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds views and click targets, then starts the first loads; initRecyclerView must run before
     * loadTargetList because the reply callback writes into targetHomeAdapter.
     */
    private void init(View view) {
        headerImg = view.findViewById(R.id.headerImg);
        moduleLayout = view.findViewById(R.id.moduleLayout);
        targetLL = view.findViewById(R.id.targetLL);

        view.findViewById(R.id.btnAddTarget).setOnClickListener(this);
        view.findViewById(R.id.menuGrow).setOnClickListener(this);
        view.findViewById(R.id.menuScore).setOnClickListener(this);
        view.findViewById(R.id.menuTime).setOnClickListener(this);
        view.findViewById(R.id.menuStudy).setOnClickListener(this);

        // The student and target panels also go through onClick, so the VIP check gates them too.
        view.findViewById(R.id.studentLayout).setOnClickListener(this);
        view.findViewById(R.id.targetLayout).setOnClickListener(this);

        targetRecyclerView = view.findViewById(R.id.targetRecyclerView);
        homeDateTv = view.findViewById(R.id.homeDateTv);
        targetCountTv = view.findViewById(R.id.targetCountTv);

        initRecyclerView();
        showTodayDate();
        loadUserHeader(null);
        loadTargetList();
        loadTargetCount();

        // 大于2:1的全面屏适配
        float rate_h_w = (float) ScreenUtil.getWindowsHeight(getActivity()) / (float) ScreenUtil.getWindowsWidth(getActivity());
        // Example: a 1080×2340 window gives about 2.17, so the target area is fixed at 333dp; a
        // 1080×1920 window gives about 1.78 and keeps the height from the layout.
        if (rate_h_w > 2f) {
            final int targetHeight = ScreenUtil.dip2px(getContext(), 333);
            // The change runs later through the RecyclerView's message queue and edits the
            // existing layout params in place, so it shows at the next layout pass.
            targetRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    targetLL.getLayoutParams().height = targetHeight;
                }
            });
        }
    }

    /**
     * 查询目标总数
     */
    private void loadTargetCount() {
        // Counts the targets with state STATE_FINISH for the current stuId; only the returned
        // number is shown.
        StuTarget stuTarget = new StuTarget();
        stuTarget.stuId = MyApp.getInstance().stuId;
        stuTarget.state = Constants.STATE_FINISH;
        TargetRequest.queryTargetCount(stuTarget, new BaseRequest.ICallBack<BaseResult<QueryTargetRes>>() {
            @Override
            public void onSuccess(BaseResult<QueryTargetRes> response) {
                // A refused reply, a null data field and onFail all leave the previous count on
                // screen.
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
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 2 and wrapping mod 7 maps
        // Monday to 0 and Sunday to (1 - 2 + 7) % 7 = 6, matching the order of ws.
        int weekIndex = (cal.get(Calendar.DAY_OF_WEEK) - 2 + 7) % 7;
        homeDateTv.setText(dateStr + "   周" + ws[weekIndex]);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTargetRefresh(TargetRefreshEvent targetRefreshEvent) {
        // Reset first so the reload asks for page 0 and replaces the list instead of appending;
        // the finished count is fetched again alongside.
        page_no = 0;
        loadTargetList();
        loadTargetCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefresh(UserRefreshEvent userRefreshEvent) {
        // A null event makes loadUserHeader use the photo URL held in MyApp.
        loadUserHeader(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrStuRefresh(CurrStuChangeEvent currStuChangeEvent) {
        loadTargetCount();
        // A new student needs the count, a fresh first page and the avatar; page_no is reset
        // before loadTargetList reads it.
        page_no = 0;
        loadTargetList();
        loadUserHeader(currStuChangeEvent);

    }

    /**
     * Loads the current student's targets and fills each one's planDate and weekDate from
     * createTime before display. page_no picks the page asked for, and whether to append or
     * replace.
     */
    private void loadTargetList() {
        QueryTargetReq req = new QueryTargetReq();
        req.stuId = MyApp.getInstance().stuId;
        // The request keeps its own copy of page_no, which the callback compares with the field to
        // drop replies overtaken by a later reset or page step.
        req.page_no = page_no;
        req.page_size = page_size;
        TargetRequest.queryTargets(req, new BaseRequest.ICallBack<BaseListResult<StuTarget>>() {
            @Override
            public void onSuccess(BaseListResult<StuTarget> response) {
                if (req.page_no != page_no) return; // stale: the list was reloaded or paged since it was asked for
                if (response.is_success && !CollectionUtils.isEmpty(response.dataList)) {
                    String tempDate = null;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    try {
                        for (StuTarget t : response.dataList) {
                            String createTime = t.createTime;
                            // Targets without createTime keep planDate and weekDate unset.
                            if (StringUtils.isEmpty(createTime)) {
                                continue;
                            }
                            // planDate gets the day text from DateUtils.formatCircleDate; weekDate
                            // gets WeekBus text for the same createTime parsed as yyyy/MM/dd.
                            String circleDay = DateUtils.formatCircleDate(createTime);
                            if (circleDay.equals(tempDate)) {
                            }
                            tempDate = circleDay;
                            t.planDate = circleDay;
                            Date date = sdf.parse(createTime);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            t.weekDate = WeekBus.getWeekText(cal);
                        }
                    } catch (ParseException e) {
                        // A ParseException ends the loop: the target being parsed keeps its
                        // planDate but gets no weekDate, later targets get neither, and the page
                        // is still shown.
                        e.printStackTrace();
                    }

                    // page_no still equals req.page_no here, so 0 means the first page replaces
                    // the adapter data and anything higher appends.
                    if (page_no > 0) {
                        targetHomeAdapter.addData(response.dataList);
                    } else {
                        targetHomeAdapter.setNewInstance(response.dataList);
                    }
                } else if (page_no == 0 && response.is_success) {
                    // An empty first page clears the list so the empty view shows; a refused
                    // reply or an empty later page keeps the rows already loaded.
                    targetHomeAdapter.setNewInstance(Collections.<StuTarget>emptyList());

                }
                // Runs after every successful callback, including refused and empty replies, so
                // the load-more footer leaves its loading state.
                BaseLoadMoreModule loadMoreModule = targetHomeAdapter.getLoadMoreModule();
                loadMoreModule.loadMoreComplete();
                // Example with page_size 10: page 0 returns 10 rows, so page_no becomes 1 and
                // scrolling asks for page 1. That returns 4 rows, which are appended, and
                // loadMoreEnd stops further auto-loading. A null list also ends paging.
                if (response.dataList != null && response.dataList.size() >= page_size) {
                    ++page_no;
                } else {
                    loadMoreModule.loadMoreEnd(true);
                }

            }

            @Override
            public void onFail(String errMsg) {
                // page_no is left as it was, so the next load-more asks for the same page again.
                targetHomeAdapter.getLoadMoreModule().loadMoreComplete();
            }
        });
    }

    /**
     * An event carrying userStu shows the first of its fileUrls; if that list is empty, the
     * current image stays. Otherwise the photo URL held in MyApp is loaded. Either way the image
     * is center-cropped, cut to a circle with a zero-width white border, and falls back to
     * header_def.
     */
    private void loadUserHeader(CurrStuChangeEvent currStuChangeEvent) {
        if (currStuChangeEvent != null && currStuChangeEvent.userStu != null) {
            if (!CollectionUtils.isEmpty(currStuChangeEvent.userStu.fileUrls)) {
                headerImg.post(()-> ImageUtil.loadPathByTransform(currStuChangeEvent.userStu.fileUrls.get(0), headerImg, R.mipmap.header_def, mContext, new CenterCrop(), new CropCircleWithBorderTransformation(0, Color.WHITE)));
            }
        } else {
            headerImg.post(()-> ImageUtil.loadPathByTransform(MyApp.getInstance().stuPhoneUrl, headerImg, R.mipmap.header_def, mContext, new CenterCrop(), new CropCircleWithBorderTransformation(0, Color.WHITE)));
        }

    }

    private void initRecyclerView() {

        targetHomeAdapter = new TargetHomeAdapter(R.layout.item_home_target);

        targetRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = View.inflate(mContext, R.layout.empty_target_view, null);
        TextView btnAdd = emptyView.findViewById(R.id.btnAdd);
        TextView emptyTipsTv = emptyView.findViewById(R.id.emptyTipsTv);
        emptyTipsTv.setText("还没有目标哦，去创建一个吧~");
        btnAdd.setVisibility(View.GONE);
        // Shown while the adapter has no rows, for example after an empty first page; its add
        // button is hidden.
        targetHomeAdapter.setEmptyView(emptyView);

        BaseLoadMoreModule loadMoreModule = targetHomeAdapter.getLoadMoreModule();
        loadMoreModule.setEnableLoadMore(true);
        // Auto-loading does not fire while the rows do not fill the screen, and tapping the end
        // footer does nothing. Otherwise, reaching the bottom calls loadTargetList with the
        // current page_no.
        loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
        loadMoreModule.setEnableLoadMoreEndClick(false);
        loadMoreModule.setAutoLoadMore(true);
        loadMoreModule.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTargetList();
            }
        });

        targetRecyclerView.setAdapter(targetHomeAdapter);

        targetHomeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(mContext, TargetDetailActivity.class);
                // Passes the tapped row's targetId; getItem reads the adapter's current data,
                // which later loads may have replaced or extended.
                intent.putExtra("targetId", targetHomeAdapter.getItem(position).targetId);
                mContext.startActivity(intent);
            }
        });
    }

    //Fragment复用处理
    public static HomeFragment getInstance() {
        // Returns one shared instance; the holder class is initialized on the first call, and JVM
        // class initialization creates that instance once, even across threads.
        return FragmentHolder.homeFragment;
    }

    private static class FragmentHolder {
        private static HomeFragment homeFragment = new HomeFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Applies only when MainActivity hosts the fragment; the fragment switch happens before
        // FaultRefreshEvent is posted.
        if (requestCode == REQUEST_FAULT && mContext != null && mContext instanceof MainActivity) {
            ((MainActivity) mContext).switchFragment(1);
            EventBus.getDefault().post(new FaultRefreshEvent());
        }
    }

    @Override
    public void onClick(View v) {
        // VIP gate: whenever isVip is false, a click on any view opens UserVipActivity with a
        // fade, and the switch below is skipped.
        if (!MyApp.getInstance().isVip) {
            startActivity(new Intent(mContext, UserVipActivity.class));
            ((Activity)mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.menuGrow:
                intent = new Intent(mContext, GrowCircleActivity.class);
                startActivity(intent);
                break;
            case R.id.menuScore:
                intent = new Intent(mContext, ScoreListActivity.class);
                startActivity(intent);
                break;
            case R.id.menuTime:
                intent = new Intent(mContext, TimeManageActivity.class);
                startActivity(intent);
                break;
            case R.id.menuStudy:
                intent = new Intent(mContext, ScoreStatActivity.class);
                // ScoreStatActivity gets index 2 here and index 0 from targetLayout.
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            case R.id.studentLayout:
                // Opens MainActivity's student dialog instead of an activity, so intent stays null
                // and no transition is applied.
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).showOrHideStuDialog(true);
                }
                break;
            case R.id.btnAddTarget:
                intent = new Intent(mContext, TargetSaveActivity.class);
                startActivity(intent);
                break;
            case R.id.targetLayout:
                intent = new Intent(mContext, ScoreStatActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
        }
        // The fade transition is set only when one of the cases started an activity.
        if (intent != null) {
            ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

}
