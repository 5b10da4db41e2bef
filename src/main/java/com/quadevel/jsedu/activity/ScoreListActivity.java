/*
 * Shows the current student's score sheets as a paged, pull-to-refresh list and lets the user
 * open, create or delete them. Setup runs once from onCreate: views are bound, the refresh layout
 * and list adapter are configured, and then the first page is requested. Every load goes through
 * loadScoreList, which reads the shared page_no counter. Pull-to-refresh and a ScoreRefreshEvent
 * reset that counter to 0, while scroll-triggered load-more keeps its current value. A floating
 * add button hides on downward scrolls and reappears on upward ones or when the screen resumes.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.ScoreAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.score.QueryScoreReq;
import com.quadevel.jsedu.event.ScoreRefreshEvent;
import com.quadevel.jsedu.pojo.StuScore;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.StuScoreRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoreListActivity extends BaseActivity {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    /**
     * Time in milliseconds of the last successful list load or delete.
     */
    private long loadTime = 0L;
    private View btnAddView;
    private ScoreAdapter scoreAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so this activity receives
        // ScoreRefreshEvent only while it exists.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the add button back in case a downward scroll hid it before another screen was
        // opened.
        btnAddView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void init() {
        findViews();
        initSwipeRefresh();
        initRecyclerView();
        loadScoreList();
    }

    public void clickViewCharts(View view) {
        startActivity(new Intent(this, ScoreStatActivity.class));
    }

    public void clickAddScore(View view) {
        goAddScore();
    }

    public void goAddScore() {
        Intent intent = new Intent(this, ScoreUploadActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScoreRefresh(ScoreRefreshEvent event) {
        // Resetting to page 0 makes the next successful load replace the adapter's data instead of
        // appending to it.
        page_no = 0;
        loadScoreList();
    }

    private void initRecyclerView() {
        initAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(scoreAdapter);
        // Load-more fires automatically near the end of the list, but not when the first page does
        // not fill the screen, and the end marker does not react to taps.
        scoreAdapter.getLoadMoreModule().setEnableLoadMore(true);
        scoreAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        //是否在已经加载完成后再次点击加载更多
        scoreAdapter.getLoadMoreModule().setEnableLoadMoreEndClick(false);
        scoreAdapter.getLoadMoreModule().setAutoLoadMore(true);
        scoreAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadScoreList();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only scrolls of at least 2 pixels change the button, so movements of 0 or 1
                // pixel leave it as it is; the visibility check avoids setting the same state
                // again.
                if (dy >= 2) {
                    if (btnAddView.getVisibility() != View.GONE) {
                        btnAddView.setVisibility(View.GONE);
                    }
                } else if (dy <= -2) {
                    if (btnAddView.getVisibility() != View.VISIBLE) {
                        btnAddView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initAdapter() {
        // Starts with no data, so the empty view built below is shown until a load supplies score
        // sheets.
        scoreAdapter = new ScoreAdapter(R.layout.item_fav_score, null);
        View view = View.inflate(getApplicationContext(), R.layout.empty_target_view, null);
        TextView btnAdd = view.findViewById(R.id.btnAdd);
        TextView emptyTipsTv = view.findViewById(R.id.emptyTipsTv);
        emptyTipsTv.setText("还没有成绩单哦，去创建一个吧~");
        btnAdd.setText("创建成绩单");
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAddScore();
            }
        });
        scoreAdapter.setEmptyView(view);
        scoreAdapter.setOnItemBtnClickListener(new ScoreAdapter.OnItemBtnClickListener() {
            @Override
            public void onItemClick(StuScore stuScore) {
                // Editing opens the same upload screen as creating, and the scoreId extra tells it
                // which sheet to open.
                Intent intent = new Intent(ScoreListActivity.this, ScoreUploadActivity.class);
                intent.putExtra("scoreId", stuScore.scoreId);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(StuScore stuScore) {
                DialogUtil.showDialog(ScoreListActivity.this, "确定删除成绩单吗？", new DialogUtil.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        delStuScore(stuScore);
                    }
                });
            }
        });
    }

    private void delStuScore(StuScore stuScore) {
        // A successful delete removes the item locally instead of reloading the page; a failure
        // leaves the list unchanged.
        StuScoreRequest.deleteStuScore(stuScore,new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result.is_success) {
                    loadTime = System.currentTimeMillis();
                    scoreAdapter.remove(stuScore);
                }
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    private void initSwipeRefresh() {
        swipeLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page, and both callbacks of
                // loadScoreList stop the spinner again.
                page_no = 0;
                loadScoreList();
            }
        });
    }

    @Override
    protected void findViews() {
        swipeLayout = findViewById(R.id.swipeLayout);
        recyclerView = findViewById(R.id.recyclerView);
        btnAddView = findViewById(R.id.btnAddView);
    }

    private void loadScoreList() {
        QueryScoreReq req = new QueryScoreReq();
        req.stuId = MyApp.getInstance().stuId;
        req.page_size = page_size;
        req.page_no = page_no;
        // A non-empty result replaces the list on page 0 and is appended on later pages, while an
        // empty one leaves the adapter as it is. page_no advances only when a full page came back:
        // with page_size 10, 10 rows move page_no from 0 to 1 for the next load-more, while 7 rows
        // or none mark the end so that no further load is triggered.
        StuScoreRequest.queryScoreList(req,new BaseRequest.ICallBack<BaseListResult<StuScore>>() {
            @Override
            public void onSuccess(BaseListResult<StuScore> result) {
                List<StuScore> dataList = result.dataList;
                loadTime = System.currentTimeMillis();
                if (!CollectionUtils.isEmpty(dataList)) {
                    if (page_no > 0) {
                        scoreAdapter.addData(dataList);
                    } else {
                        scoreAdapter.setNewInstance(dataList);
                    }
                }
                scoreAdapter.getLoadMoreModule().loadMoreComplete();
                if (dataList!=null && dataList.size()>=page_size) {
                    page_no++;
                }else {
                    scoreAdapter.getLoadMoreModule().loadMoreEnd();
                }
                // Stops the pull-to-refresh spinner whichever way the load was started.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(String message) {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_list;
    }
}
