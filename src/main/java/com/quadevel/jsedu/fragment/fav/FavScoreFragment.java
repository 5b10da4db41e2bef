/*
 * Lists the StuScore records the current student has favourited, loaded with
 * StuFavRequest.queryFavScoreList into a ScoreAdapter under a SwipeRefreshLayout. onCreateView
 * binds the views, then init creates the adapter and the refresh listener before the first load,
 * so the load callback always finds an adapter. The rows change only by reloading, either on first
 * display or on a pull to refresh. Tapping a row opens ScoreUploadActivity for that row's scoreId.
 */
package com.quadevel.jsedu.fragment.fav;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.ScoreUploadActivity;
import com.quadevel.jsedu.adapter.ScoreAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.fav.QueryFavReq;
import com.quadevel.jsedu.fragment.BaseFragment;
import com.quadevel.jsedu.pojo.StuScore;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.StuFavRequest;

public class FavScoreFragment extends BaseFragment {
    private RecyclerView favRecyclerView;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Built in initRecyclerView; loadData's success callback replaces its rows.
     */
    private ScoreAdapter favScoreItemAdapter;

    public FavScoreFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_fav_score, container, false);
        // findViews must come before init, which uses both bound views.
        findViews(view);
        init();
        return view;
    }

    private void init() {
        initRecyclerView();
        initSwipeRefresh();

        loadData();
    }

    private void loadData() {
        // The spinner shows for the first load as well as for pulls, and each callback clears it.
        swipeLayout.setRefreshing(true);
        QueryFavReq req = new QueryFavReq();
        req.stuId = MyApp.getInstance().stuId;
        StuFavRequest.queryFavScoreList(req, new BaseRequest.ICallBack<BaseListResult<StuScore>>() {
            @Override
            public void onSuccess(BaseListResult<StuScore> stuScoreBaseListResult) {
                boolean is_success = stuScoreBaseListResult.is_success;
                // The whole row list is replaced. On failure the rows already shown are kept.
                favScoreItemAdapter.setNewInstance(stuScoreBaseListResult.dataList);
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(String errorMsg) {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void initSwipeRefresh() {
        // Spinner colours come from the app's colour resources.
        swipeLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    private void initRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        favRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no data; rows arrive only through loadData.
        favScoreItemAdapter = new ScoreAdapter( R.layout.item_fav_score, null);
        // The empty-state view carries its own tip text, and its add button is hidden because
        // favourites are not added from this screen.
        View view = View.inflate(mContext, R.layout.empty_target_view, null);
        TextView btnAdd = view.findViewById(R.id.btnAdd);
        TextView emptyTipsTv = view.findViewById(R.id.emptyTipsTv);
        emptyTipsTv.setText("还没有收藏成绩单哦~");
        btnAdd.setVisibility(View.GONE);
        favScoreItemAdapter.setEmptyView(view);
        favScoreItemAdapter.setOnItemBtnClickListener(new ScoreAdapter.OnItemBtnClickListener() {
            @Override
            public void onItemClick(StuScore bean) {
                Intent intent = new Intent(mContext, ScoreUploadActivity.class);
                // Only the id is passed, under the key "scoreId", so the opened screen has to look
                // the record up itself.
                intent.putExtra("scoreId",bean.scoreId);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(StuScore bean) {

            }
        });
        // The adapter is attached after its empty view and listener are set.
        favRecyclerView.setAdapter(favScoreItemAdapter);
    }

    private void findViews(View view) {
        favRecyclerView = view.findViewById(R.id.favRecyclerView);
        swipeLayout = view.findViewById(R.id.swipeLayout);
    }

    /**
     * Returns the single instance created when FragmentHolder is first loaded; views are rebound
     * on each onCreateView.
     */
    public static FavScoreFragment getInstance() {
        return FragmentHolder.favScoreFragment;
    }

    public static class FragmentHolder {
        public static final FavScoreFragment favScoreFragment = new FavScoreFragment();
    }
}
