/*
 * Shows the current child's growth posts in pages. Each reply is turned into rows by withHeaders,
 * which inserts a day header whenever the day changes. lastDay carries that check across pages,
 * and page_no resets on refresh and is compared in replies to drop stale ones. One bottom panel
 * both adds and edits. editCircle tells the two apart and collects stored pictures to delete.
 * Picture choice goes through ImageListActivity and comes back in onActivityResult. A date range
 * set in CircleFilterFragment arrives as CircleFilterEvent and reloads from the first page. The
 * title button switches to a select mode whose chosen posts are sent to
 * GrowCircleExportActivity12.
 */
package com.quadevel.jsedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.CircleImageAdapter;
import com.quadevel.jsedu.adapter.GrowCircleAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.event.CircleFilterEvent;
import com.quadevel.jsedu.fragment.dialog.CircleFilterFragment;
import com.quadevel.jsedu.pojo.GrowCircle;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.GrowCircleRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DateUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成长圈: the current child's posts by day, newest first. A post is added or edited in the panel at
 * the bottom (photos chosen through ImageListActivity), deleted by a long press, the list
 * is filtered by dates through CircleFilterFragment, and chosen posts go to the video export screen.
 */
public class GrowCircleActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to recognise the picture list's reply.
     */
    private static final int REQUEST_CODE_IMAGES = 236;

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private TextView filterTv;
    private TextView btnTitleRight;
    private View editLayout;
    private EditText titleEt, locationEt, matesEt;
    private GrowCircleAdapter circleAdapter;
    private CircleImageAdapter editImageAdapter;

    /**
     * Date range from the last CircleFilterEvent, sent with every page query; both empty means no
     * filter.
     */
    private String startTime, endTime;
    /** The day of the last post shown, so a header goes in front of each new day. */
    private String lastDay;
    /** The post being edited, null while adding a new one. */
    private GrowCircle editCircle;
    /**
     * When true, tapping a post toggles its selection instead of opening the editor.
     */
    private boolean selectMode;
    /**
     * Posts chosen for export; emptied on each first-page load and each switch of select mode.
     */
    private ArrayList<GrowCircle> selectCircles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grow_circle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onCircleFilter receives events only
        // while this screen exists.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void init() {
        // The right button toggles select mode and, on the second tap, exports.
        initTitleBar("成长圈", true, "导出", v -> clickExport());
        findViews();
        initRecyclerView();
        loadCircles(true);
    }

    @Override
    protected void findViews() {
        swipeLayout = findViewById(R.id.swipeLayout);
        recyclerView = findViewById(R.id.recyclerView);
        filterTv = findViewById(R.id.filterTv);
        btnTitleRight = findViewById(R.id.btnTitleRight);
        editLayout = findViewById(R.id.editLayout);
        titleEt = findViewById(R.id.titleEt);
        locationEt = findViewById(R.id.locationEt);
        matesEt = findViewById(R.id.matesEt);
        // Pull-to-refresh always reloads from the first page.
        swipeLayout.setOnRefreshListener(() -> loadCircles(true));

        editImageAdapter = new CircleImageAdapter(R.layout.item_circle_image_upload, this);
        // Only an existing post records stored URLs for deletion; in add mode editCircle is null
        // and nothing is kept.
        editImageAdapter.setOnItemClickListener(url -> {
            // Files already on the server are dropped there when the post is saved.
            if (editCircle != null && url.startsWith("http")) {
                editCircle.deleteFiles.add(url);
            }
        });
        RecyclerView editImgRecyclerView = findViewById(R.id.editImgRecyclerView);
        // The editor's pictures are shown in one horizontal row.
        editImgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        editImgRecyclerView.setAdapter(editImageAdapter);
    }

    private void initRecyclerView() {
        circleAdapter = new GrowCircleAdapter(R.layout.item_grow_circle, R.layout.item_grow_circle_header, null);
        View emptyView = View.inflate(this, R.layout.empty_target_view, null);
        ((TextView) emptyView.findViewById(R.id.emptyTipsTv)).setText("还没有成长记录哦~");
        TextView btnAdd = emptyView.findViewById(R.id.btnAdd);
        btnAdd.setText("发布成长记");
        btnAdd.setOnClickListener(this::clickAddCircle);
        circleAdapter.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(circleAdapter);
        // A first page shorter than the screen does not trigger loading more by itself.
        circleAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        circleAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadCircles(false));
        circleAdapter.setOnItemClickListener((adapter, view, position) -> {
            GrowCircle circle = circleAdapter.getItem(position);
            // Day headers are plain rows and ignore taps.
            if (circle.isHeader()) {
                return;
            }
            if (!selectMode) {
                showEdit(circle);
            } else if (selectCircles.remove(circle)) {
                view.setSelected(false);
            } else {
                selectCircles.add(circle);
                view.setSelected(true);
            }
            // The button shows the count, so two chosen posts read "完成(2)".
            btnTitleRight.setText(selectMode ? "完成(" + selectCircles.size() + ")" : "导出");
        });
        circleAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            GrowCircle circle = circleAdapter.getItem(position);
            if (circle.isHeader()) {
                return false;
            }
            // A long press on a post asks to delete it in either mode; returning true consumes the
            // press.
            DialogUtil.showDialog(this, "确定删除该成长记吗？", () -> deleteCircle(circle));
            return true;
        });
    }

    private void loadCircles(boolean refresh) {
        if (refresh) {
            // page_no and page_size are not declared here; a refresh restarts from page 0.
            page_no = 0;
        }
        GrowCircle req = new GrowCircle();
        req.stuId = MyApp.getInstance().stuId;
        req.phone = MyApp.getInstance().phone;
        req.startTime = startTime;
        req.endTime = endTime;
        // The page asked for is kept in req so the reply can tell whether it is still current.
        req.page_no = page_no;
        req.page_size = page_size;
        GrowCircleRequest.queryGrowCircleList(req, new BaseRequest.ICallBack<BaseListResult<GrowCircle>>() {
            @Override
            public void onSuccess(BaseListResult<GrowCircle> result) {
                if (req.page_no != page_no) return; // stale: the list was reloaded or paged since it was asked for
                swipeLayout.setRefreshing(false);
                List<GrowCircle> list = result.dataList == null ? new ArrayList<>() : result.dataList;
                // The first page resets lastDay so its first post gets a header, and it clears the
                // selection because the rows are replaced.
                if (page_no == 0) {
                    lastDay = null;
                    clearSelection();
                    circleAdapter.setNewInstance(withHeaders(list));
                } else {
                    circleAdapter.addData(withHeaders(list));
                }
                // The page advances only after a success, so a failed load retries the same page.
                page_no++;
                // A short page ends paging: if page_size is 10 and 7 posts come back, no further
                // load is asked for.
                if (list.size() < page_size) {
                    circleAdapter.getLoadMoreModule().loadMoreEnd(true);
                } else {
                    circleAdapter.getLoadMoreModule().loadMoreComplete();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                swipeLayout.setRefreshing(false);
                // On failure the load-more footer offers a retry; the rows already shown stay.
                circleAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }

    /** Puts a day header (date and weekday) in front of each post that starts a new day. */
    private List<GrowCircle> withHeaders(List<GrowCircle> circles) {
        List<GrowCircle> rows = new ArrayList<>();
        for (GrowCircle circle : circles) {
            // lastDay persists across pages, so a day split over two pages gets a header only
            // once.
            String day = DateUtils.formatCircleDate(circle.createTime);
            if (!day.equals(lastDay)) {
                GrowCircle header = new GrowCircle();
                header.is_header = true;
                header.createTime = day;
                try {
                    // The day text is parsed as yyyy/MM/dd; if that fails, the header has an empty
                    // weekday instead of the error stopping the list.
                    header.weekDay = new SimpleDateFormat("EEEE", Locale.CHINA)
                            .format(new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).parse(day));
                } catch (Exception e) {
                    header.weekDay = "";
                }
                rows.add(header);
                lastDay = day;
            }
            rows.add(circle);
        }
        return rows;
    }

    private void deleteCircle(GrowCircle circle) {
        GrowCircleRequest.deleteGrowCircle(circle, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result.is_success) {
                    // A successful delete reloads from page 0 so the headers are rebuilt.
                    loadCircles(true);
                } else {
                    showToast("删除失败");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                showToast("删除失败");
            }
        });
    }

    public void clickFilter(View view) {
        // The current range is passed in to prefill the dialog; the choice comes back as
        // CircleFilterEvent.
        Bundle args = new Bundle();
        args.putString("startTime", startTime);
        args.putString("endTime", endTime);
        CircleFilterFragment filterFragment = new CircleFilterFragment();
        filterFragment.setArguments(args);
        filterFragment.show(getSupportFragmentManager(), "circleFilter");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleFilter(CircleFilterEvent event) {
        startTime = event.startTime;
        endTime = event.endTime;
        // The label reads "全部" only when both ends are empty.
        filterTv.setText(StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime) ? "筛选：全部"
                : "筛选：" + startTime + " ~ " + endTime);
        loadCircles(true);
    }

    /** First tap starts choosing posts; the second hands the chosen ones to the export screen. */
    private void clickExport() {
        // The first tap only enters select mode; a second tap opens the export screen if something
        // is chosen, and with nothing chosen it just leaves select mode.
        if (selectMode && !selectCircles.isEmpty()) {
            Intent intent = new Intent(this, GrowCircleExportActivity12.class);
            // A copy is handed over because selectCircles is cleared right after.
            intent.putParcelableArrayListExtra("dataList", new ArrayList<>(selectCircles));
            startActivity(intent);
        }
        selectMode = !selectMode;
        clearSelection();
        btnTitleRight.setText(selectMode ? "完成(0)" : "导出");
    }

    private void clearSelection() {
        selectCircles.clear();
        // Highlights are cleared on the row views currently attached to the list.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setSelected(false);
        }
    }

    public void clickAddCircle(View view) {
        showEdit(null);
    }

    private void showEdit(GrowCircle circle) {
        editCircle = circle;
        // Each opening starts a new deletion list, so removals from a cancelled edit are dropped.
        if (circle != null) {
            circle.deleteFiles = new ArrayList<>();
        }
        titleEt.setText(circle == null ? "" : circle.title);
        locationEt.setText(circle == null ? "" : circle.location);
        matesEt.setText(circle == null ? "" : circle.mates);
        // The adapter gets a copy, so changes in the panel leave the post's own fileUrls untouched
        // until it is saved.
        editImageAdapter.setNewInstance(circle == null || circle.fileUrls == null
                ? new ArrayList<>() : new ArrayList<>(circle.fileUrls));
        editLayout.setVisibility(View.VISIBLE);
    }

    public void clickCancelEdit(View view) {
        // Cancel only hides the panel; the next showEdit resets all of its fields.
        editLayout.setVisibility(View.GONE);
    }

    public void clickPickImages(View view) {
        Intent intent = new Intent(this, ImageListActivity.class);
        // The current pictures are passed so the picker starts from them.
        intent.putExtra("images", CollectionUtils.convArrayList(editImageAdapter.getData()));
        startActivityForResult(intent, REQUEST_CODE_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGES && resultCode == RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("images");
            if (editCircle != null) {
                for (String url : editImageAdapter.getData()) {
                    // Stored URLs that the picker no longer returns are marked for deletion. If a
                    // post had a.jpg and b.jpg online and only a.jpg comes back, b.jpg is added to
                    // deleteFiles.
                    if (url.startsWith("http") && !images.contains(url)) {
                        editCircle.deleteFiles.add(url);
                    }
                }
            }
            editImageAdapter.setNewInstance(images);
        }
    }

    public void clickSaveCircle(View view) {
        String title = titleEt.getText().toString().trim();
        // The list mixes stored URLs and local paths, and is copied before the request is sent.
        List<String> files = new ArrayList<>(editImageAdapter.getData());
        if (StringUtils.isEmpty(title)) {
            showToast("请填写标题~");
            return;
        }
        if (files.isEmpty()) {
            showToast("请选择图片~");
            return;
        }
        // Editing reuses the loaded post object, so its id and deleteFiles go with the update.
        GrowCircle circle = editCircle == null ? new GrowCircle() : editCircle;
        circle.title = title;
        circle.location = locationEt.getText().toString().trim();
        circle.mates = matesEt.getText().toString().trim();
        circle.stuId = MyApp.getInstance().stuId;
        circle.phone = MyApp.getInstance().phone;
        BaseRequest.ICallBack<BaseResult> callBack = new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                closeDialog();
                if (result.is_success) {
                    // The panel closes and the list reloads only after a successful save; on
                    // failure the entered text stays.
                    editLayout.setVisibility(View.GONE);
                    loadCircles(true);
                } else {
                    showToast("保存失败");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                closeDialog();
                showToast("保存失败");
            }
        };
        showLoadingDialog("正在保存...");
        if (editCircle == null) {
            GrowCircleRequest.addGrowCircle(files, circle, callBack);
        } else {
            GrowCircleRequest.updateGrowCircle(files, circle, callBack);
        }
    }
}
