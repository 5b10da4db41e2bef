/*
 * Lists the StuFault items the current student has favourited, fetched with
 * StuFavRequest.queryFavFaultList and shown by a FavFaultItemAdapter inside a SwipeRefreshLayout.
 * onCreateView binds the views first, then init builds the adapter and the refresh listener before
 * the first load, so the load callback always finds an adapter to fill. Every load replaces the
 * adapter rows and keeps the same list in resultList. A load runs on first display, on a pull to
 * refresh, and after a favourite is cancelled. getSelectItems maps the adapter's selected ids back
 * to items in that list, and one shared instance is handed out through getInstance.
 */
package com.quadevel.jsedu.fragment.fav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.FavFaultItemAdapter;
import com.quadevel.jsedu.adapter.FaultItemAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.fav.QueryFavReq;
import com.quadevel.jsedu.fragment.BaseFragment;
import com.quadevel.jsedu.pojo.StuFav;
import com.quadevel.jsedu.pojo.StuFault;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.StuFavRequest;

import java.util.ArrayList;
import java.util.List;

public class FavFaultFragment extends BaseFragment {
    private RecyclerView favRecyclerView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Last dataList returned by the server. It is null until the first successful load and is
     * replaced on every later one, so it always matches what the adapter was last given.
     */
    private List<StuFault> resultList = null;
    /**
     * Created in initRecyclerView, which init runs before loadFavFault, so the success callback
     * can write into it.
     */
    private FavFaultItemAdapter favFaultItemAdapter;

    public FavFaultFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_fav_fault, container, false);
        // Views must be bound before init, because every init step touches favRecyclerView or
        // swipeLayout.
        findViews(view);
        init();
        return view;
    }

    private void init() {
        // The adapter has to exist before loadFavFault runs, since the load callback hands its
        // rows to it.
        initRecyclerView();
        initSwipeLayout();
        loadFavFault();
    }

    private void initSwipeLayout() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFavFault();
            }
        });
    }

    private void loadFavFault(){
        // Turns the spinner on for loads started in code as well as for pulls. Both callbacks turn
        // it off again, so a reply of either kind ends the refresh state.
        swipeLayout.setRefreshing(true);
        QueryFavReq req = new QueryFavReq();
        // The query is scoped to the logged-in student id held by the app singleton.
        req.stuId = MyApp.getInstance().stuId;
        StuFavRequest.queryFavFaultList(req, new BaseRequest.ICallBack<BaseListResult<StuFault>>() {
            @Override
            public void onSuccess(BaseListResult<StuFault> stuFaultBaseListResult) {
                boolean is_success = stuFaultBaseListResult.is_success;
                // Kept so getSelectItems can turn selected ids back into full items from the same
                // list the adapter shows.
                resultList = stuFaultBaseListResult.dataList;
                // setNewInstance replaces the whole list rather than appending. The empty view
                // registered in initRecyclerView covers the no-rows case.
                favFaultItemAdapter.setNewInstance(stuFaultBaseListResult.dataList);
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure only the spinner stops, and the previous rows stay on screen.
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void initRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        favRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no data; rows arrive only through loadFavFault.
        favFaultItemAdapter = new FavFaultItemAdapter(mContext, R.layout.item_fault_fav_layout, null);
        // A standalone empty-state view. Its tip text is set here and its add button is hidden,
        // because this screen offers no way to add favourites.
        View view = View.inflate(mContext, R.layout.empty_target_view, null);
        TextView btnAdd = view.findViewById(R.id.btnAdd);
        TextView emptyTipsTv = view.findViewById(R.id.emptyTipsTv);
        emptyTipsTv.setText("还没有收藏错题集哦~");
        btnAdd.setVisibility(View.GONE);
        favFaultItemAdapter.setEmptyView(view);
        // The heart cancels the favourite; the reload then drops the row.
        favFaultItemAdapter.setOnItemClickListener(new FaultItemAdapter.OnItemClickListener() {
            @Override
            public void onFavItem(StuFault stuFault) {
                // The cancel request names the favourite by student id, linkId = faultId and
                // favType "fault", which together tell the server which kind of favourite to
                // remove.
                StuFav stuFav = new StuFav();
                stuFav.stuId = MyApp.getInstance().stuId;
                stuFav.linkId = stuFault.faultId;
                stuFav.favType = "fault";
                StuFavRequest.cancelFav(stuFav, new BaseRequest.ICallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        // The list is reloaded from the server instead of removing the row
                        // locally, so resultList and the adapter both follow the server's state.
                        loadFavFault();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                    }
                });
            }

            @Override
            public void onItemLongClick(StuFault stuFault) {

            }
        });
        // The adapter is attached only after its empty view and listener are in place.
        favRecyclerView.setAdapter(favFaultItemAdapter);
    }

    private void findViews(View view) {
        favRecyclerView = view.findViewById(R.id.favRecyclerView);
        swipeLayout = view.findViewById(R.id.swipeLayout);
    }

    /**
     * Always returns the same instance, created the first time FragmentHolder is loaded. The views
     * are rebound on each onCreateView, but resultList and the adapter are fields on that shared
     * object.
     */
    public static FavFaultFragment getInstance() {
        return FragmentHolder.favFaultFragment;
    }

    public static class FragmentHolder {
        public static final FavFaultFragment favFaultFragment = new FavFaultFragment();
    }

    public List<StuFault> getSelectItems(){
        List<StuFault> selectItems = new ArrayList<>();
        // Returns an empty list before the first successful load or when the adapter has no
        // selection set. Otherwise it keeps resultList order: with faultIds 1, 2, 3 and a
        // selection of {3, 1}, it returns items 1 and 3 in that order.
        if(resultList != null && favFaultItemAdapter.selectFaultIds != null){
            for(StuFault item : resultList){
                if(favFaultItemAdapter.selectFaultIds.contains(item.faultId)){
                    selectItems.add(item);
                }
            }

        }
        return selectItems;
    }
}
