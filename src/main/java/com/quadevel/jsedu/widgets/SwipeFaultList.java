/*
 * Shows a student's fault list for one subject as a pull-to-refresh, paged RecyclerView, and tells
 * the host about scrolling, loading and delete confirmations through OnRecyclerViewListener. Each
 * load goes through loadFaultList. It builds a QueryFaultReq from the student id, course, optional
 * filter and page_no, and its reply either replaces the adapter data (first page) or appends to
 * it. Pull-to-refresh and loadData reset page_no to 0, while the adapter's load-more module calls
 * loadFaultList again at the current page_no. Favourite taps go through clickFav, which sends a
 * save or cancel request depending on the item's isFav flag and allows one request at a time.
 */
package com.quadevel.jsedu.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.FaultUploadActivity;
import com.quadevel.jsedu.adapter.FaultItemAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.QueryFaultReq;
import com.quadevel.jsedu.event.FaultFilterEvent;
import com.quadevel.jsedu.pojo.StuFault;
import com.quadevel.jsedu.pojo.StuFav;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.FaultRequest;
import com.quadevel.jsedu.request.StuFavRequest;
import com.quadevel.jsedu.util.DialogUtil;

import java.util.List;

public class SwipeFaultList extends FrameLayout {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recycler_view;
    public FaultItemAdapter faultItemAdapter;
    /**
     * True while a save or cancel favourite request is in flight; clickFav returns early while it
     * is set, and both callbacks of each request clear it, so a failed request does not lock the
     * star.
     */
    private boolean isFaving;
    private int page_size = 10;
    /**
     * Zero-based page asked for by the next load; it only advances after a full page arrives. With
     * page_size 10, a first reply of 10 items moves it to 1, and a later reply of 4 items ends
     * load-more and leaves it at 1.
     */
    private int page_no = 0;
    private String course;
    private FaultFilterEvent faultFilterEvent = null;
    /** The latest list request; a reply to an earlier one is dropped. */
    private QueryFaultReq lastReq;

    private Context mContext;
    private OnRecyclerViewListener onRecyclerViewScrollListener;
    /**
     * Set together with the course and handed back unchanged in every onLoad call.
     */
    private int pageIndex;
    public SwipeFaultList(Context context) {
        this(context, null);
    }

    public SwipeFaultList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFaultList(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The layout must be inflated before the two findViewById calls, and both init methods use the
     * views found there.
     */
    public SwipeFaultList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        inflate(context, R.layout.swipe_list_view, this);
        swipeLayout = findViewById(R.id.swipeLayout);
        recycler_view = findViewById(R.id.recycler_view);
        initRefreshLayout();
        initRecyclerView();
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public void setFaultFilterEvent(FaultFilterEvent faultFilterEvent) {
        this.faultFilterEvent = faultFilterEvent;
    }

    public void setOnRecyclerViewScrollListener(OnRecyclerViewListener onRecyclerViewScrollListener) {
        this.onRecyclerViewScrollListener = onRecyclerViewScrollListener;
    }

    /**
     * Only stores the subject and page index; nothing is fetched until loadData or loadFaultList
     * runs.
     */
    public void setCoursce(String course,int pageIndex){
        this.course = course;
        this.pageIndex = pageIndex;
    }

    public void loadData() {
        page_no = 0;
        loadFaultList();
    }

    /**
     * Sends one page request; how the reply is applied depends on page_no when the reply arrives,
     * and on lastReq still being this request.
     */
    public void loadFaultList() {
        QueryFaultReq queryFaultReq = new QueryFaultReq();
        queryFaultReq.stuId = MyApp.getInstance().stuId;
        queryFaultReq.faultSubject = course;
        if(faultFilterEvent !=null){
            queryFaultReq.reasonNames = faultFilterEvent.reasonNames;
            queryFaultReq.quesTypes = faultFilterEvent.quesTypes;
            queryFaultReq.startTime = faultFilterEvent.startTime;
            queryFaultReq.endTime = faultFilterEvent.endTime;
        }
        queryFaultReq.page_no = page_no;
        queryFaultReq.page_size = page_size;
        // Recorded before the call goes out, so a reply to any earlier request fails the identity
        // check in onSuccess.
        lastReq = queryFaultReq;
        FaultRequest.queryFaultList(queryFaultReq, new BaseRequest.ICallBack<BaseListResult<StuFault>>() {
            @Override
            public void onSuccess(BaseListResult<StuFault> data) {
                if (queryFaultReq != lastReq) return; // stale: the list was reloaded or paged since it was asked for
                List<StuFault> dataList = data.dataList;
                // A reply for page 0 replaces the list, which is how a refresh drops the pages
                // loaded before it; later pages are appended.
                if (page_no > 0) {
                    faultItemAdapter.addData(dataList);
                } else {
                    faultItemAdapter.setNewInstance(dataList);
                }
                if (onRecyclerViewScrollListener != null) {
                    // The listener gets the adapter's whole data list, every page loaded so far,
                    // not just this reply.
                    onRecyclerViewScrollListener.onLoad(faultItemAdapter.getData(),pageIndex);
                }
                faultItemAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
                faultItemAdapter.getLoadMoreModule().loadMoreComplete();
                // A null or short page is treated as the last one, so load-more is ended; only a
                // full page moves page_no on, so the next automatic load asks for the following
                // page.
                if (dataList == null || dataList.size() < page_size) {
                    faultItemAdapter.getLoadMoreModule().loadMoreEnd(true);
                } else {
                    page_no++;
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // The spinner is cleared and load-more shows the failure; the list and page_no are
                // unchanged, so a tap on it retries the same page.
                swipeLayout.setRefreshing(false);
                faultItemAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }


    private void initRecyclerView() {
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no data, so the empty view with its create button shows until a
        // reply fills it.
        faultItemAdapter = new FaultItemAdapter(mContext, R.layout.item_fault_layout, null);
        View emptyView = View.inflate(mContext, R.layout.empty_target_view, null);
        TextView btnAdd = emptyView.findViewById(R.id.btnAdd);
        ((TextView) emptyView.findViewById(R.id.emptyTipsTv)).setText("还没有错题哦，去创建一个吧~");
        btnAdd.setText("创建错题");
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FaultUploadActivity.class);
                mContext.startActivity(intent);
            }
        });
        faultItemAdapter.setEmptyView(emptyView);
        // Load-more fires on its own near the end of the list but not when the first page does not
        // fill the screen, and a tap on the end footer does nothing; each trigger calls
        // loadFaultList with the current page_no.
        faultItemAdapter.getLoadMoreModule().setEnableLoadMore(true);
        faultItemAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        faultItemAdapter.getLoadMoreModule().setEnableLoadMoreEndClick(false);
        faultItemAdapter.getLoadMoreModule().setAutoLoadMore(true);
        faultItemAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFaultList();
            }
        });

        // Only the favourite callback acts here; long presses are handled by the adapter's own
        // long-click listener set below.
        faultItemAdapter.setOnItemClickListener(new FaultItemAdapter.OnItemClickListener() {
            @Override
            public void onFavItem(StuFault stuFault) {
                clickFav(stuFault);
            }

            @Override
            public void onItemLongClick(StuFault stuFault) {

            }
        });

        faultItemAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is not removed here: after the user confirms, the delete is left to the
                // host's onItemLongClick, and with no host listener set, confirming has no effect.
                StuFault stuFault = (StuFault) adapter.getItem(position);
                DialogUtil.showDialog(getContext(), "确定删除错题吗?", new DialogUtil.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        if (onRecyclerViewScrollListener != null) {
                            onRecyclerViewScrollListener.onItemLongClick(stuFault);
                        }
                    }
                });
                return true;
            }
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (onRecyclerViewScrollListener == null) return;
                    // A move of at least 2 pixels in either direction is reported, so a dy between
                    // -1 and 1 raises no callback; positive dy, scrolling toward the end of the
                    // list, is reported as onScrollDown.
                    if (dy >= 2) {
                        onRecyclerViewScrollListener.onScrollDown();
                    } else if (dy <= -2) {
                        onRecyclerViewScrollListener.onScrollUp();
                    }
                }
            }
        });
        recycler_view.setAdapter(faultItemAdapter);
    }

    private void initRefreshLayout() {
        swipeLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page so the reply replaces the list instead of being
                // appended to it.
                page_no = 0;
                loadFaultList();
            }
        });
    }

    /**
     * Callbacks to the hosting screen; each is skipped while no listener has been set.
     */
    public interface OnRecyclerViewListener {
        void onScrollUp();

        void onScrollDown();

        void onItemLongClick(StuFault stuFault);

        void onLoad(List<StuFault> list, int pageIndex);
    }

    /**
     * Picks the request from the item's current flag: an item with isFav false is saved, one with
     * isFav true is cancelled, and a second tap while either is pending is ignored.
     */
    public void clickFav(StuFault stuFault) {
        if (isFaving) return;
        isFaving = true;
        StuFav stuFav = new StuFav();
        stuFav.stuId = MyApp.getInstance().stuId;
        stuFav.linkId = stuFault.faultId;
        stuFav.favType = "fault";
        if (!stuFault.isFav) {
            saveFav(stuFault, stuFav);
        } else {
            cancelFav(stuFault, stuFav);
        }
    }

    private void cancelFav(StuFault stuFault, StuFav stuFav) {
        StuFavRequest.cancelFav(stuFav, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                // The item's flag and the rows change only when the server reports success; the
                // guard is released either way, so the user can tap again.
                if (data.is_success) {
                    stuFault.isFav = false;
                    faultItemAdapter.notifyDataSetChanged();
                }
                isFaving = false;
            }

            @Override
            public void onFail(String errorMsg) {
                isFaving = false;
            }
        });
    }

    private void saveFav(StuFault stuFault, StuFav stuFav) {
        StuFavRequest.saveFav(stuFav, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                if (data.is_success) {
                    stuFault.isFav = true;
                    faultItemAdapter.notifyDataSetChanged();
                }
                isFaving = false;
            }

            @Override
            public void onFail(String errorMsg) {
                isFaving = false;
            }
        });
    }
}
