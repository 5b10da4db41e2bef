/*
 * Shows the current student's course tables as a grid of fourteen non-scrolling RecyclerViews,
 * seven for each of durationType 1 and 2, and lets the user switch, add or edit tables.
 * loadCourseTable first shows the tables stored locally through greenDAO and then asks the server.
 * The server's answer replaces the local rows and is shown again; if the server returns no tables,
 * an unsaved default table is shown instead. showCourseTable is the only method that assigns
 * courseTableList and currCourseTable, which the title, the drop-down menu, the arrow icon and the
 * edit button all read. EventBus save and student-change events trigger a fresh load.
 */
package com.quadevel.jsedu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.activity.CourseTableAddActivity;
import com.quadevel.jsedu.activity.CourseTableEditHActivity;
import com.quadevel.jsedu.activity.UserVipActivity;
import com.quadevel.jsedu.adapter.TableItemSquareAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.LabelValueBean;
import com.quadevel.jsedu.bean.course.QueryScheduleReq;
import com.quadevel.jsedu.bus.CouseTableBus;
import com.quadevel.jsedu.bus.WeekBus;
import com.quadevel.jsedu.event.CourseTableSaveEvent;
import com.quadevel.jsedu.event.CurrStuChangeEvent;
import com.quadevel.jsedu.fragment.dialog.ContentEditFragment;
import com.quadevel.jsedu.greendao.CourseTableDao;
import com.quadevel.jsedu.greendao.CourseTableItemDao;
import com.quadevel.jsedu.greendao.DaoSession;
import com.quadevel.jsedu.pojo.CourseTable;
import com.quadevel.jsedu.pojo.CourseTableItem;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.CourseTableRequest;
import com.quadevel.jsedu.transform.SpacesItemDecoration;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.ScreenUtil;
import com.quadevel.jsedu.util.StringUtils;
import com.quadevel.jsedu.widgets.SlidedownMenu;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseTableFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Seven grid columns for durationType 1 cells. Group i from CouseTableBus goes to the view at
     * index i, so the order of these ids sets the column order.
     */
    public int[] recyclerViewIds = {R.id.recyclerView1, R.id.recyclerView2, R.id.recyclerView3, R.id.recyclerView4,
            R.id.recyclerView5, R.id.recyclerView6, R.id.recyclerView7};
    /**
     * The matching seven columns for durationType 2 cells, filled by index in the same way as
     * recyclerViewIds.
     */
    public int[] recyclerViewIds1 = {R.id.recyclerView1_1, R.id.recyclerView1_2, R.id.recyclerView1_3, R.id.recyclerView1_4,
            R.id.recyclerView1_5, R.id.recyclerView1_6, R.id.recyclerView1_7};


    private View contentView = null;

    /**
     * Cells of the table being shown. It is replaced by loadCourseTable, by showCourseTable and by
     * the empty-server branch of fetchCourseTable.
     */
    public List<CourseTableItem> courseTableItemList = new ArrayList<>();
    /**
     * The table whose cells are shown. It is null until showCourseTable first runs, and the edit
     * button checks for that case.
     */
    private CourseTable currCourseTable = null;
    private SlidedownMenu slidedownMenu;
    private ImageView icTableTextArrow = null;
    private TextView tableText = null;

    public List<CourseTable> courseTableList = new ArrayList<>();
    /**
     * True while the drop-down menu is open; setTableTextArrow uses it to choose the up or down
     * arrow.
     */
    private boolean isPupShow = false;

    public float getSizeInDp() {
        return 360;
    }

    /**
     * Returns the instance held by FragmentHolder.
     */
    public static CourseTableFragment getInstance() {
        return FragmentHolder.courseFragment;
    }

    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * The EventBus registration here is paired with the unregister call in onDestroyView, so each
     * created view registers exactly once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_course_table, container, false);
        EventBus.getDefault().register(this);
        init();
        return contentView;
    }

    /**
     * Order matters: findViews must run before any call to setTableTextArrow. The adapters from
     * initRecyclerView must exist before loadCourseTable, because its local path calls
     * showCourseTable synchronously, and cells only reach views that already hold a
     * TableItemSquareAdapter.
     */
    protected void init() {
        findViews();
        initSlideMenu();
        WeekBus.setCurrWeek(contentView);
        initRecyclerView(contentView);
        loadCourseTable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    protected void findViews() {
        icTableTextArrow = contentView.findViewById(R.id.icTableTextArrow);
        tableText = contentView.findViewById(R.id.tableText);
        tableText.setOnClickListener(this);
        contentView.findViewById(R.id.btnTitleAdd).setOnClickListener(this);
        contentView.findViewById(R.id.btnTitleEdit).setOnClickListener(this);
    }

    /**
     * Runs on the main thread so the reload can touch views; it reloads the tables after another
     * screen saves one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseTableSaved(CourseTableSaveEvent event) {
        loadCourseTable();
    }

    /**
     * Reloads for the newly selected student, because both the local query and the server request
     * read MyApp's stuId at call time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrStuRefresh(CurrStuChangeEvent event) {
        loadCourseTable();
    }

    private void initRecyclerView(View view) {
        initRecyclerViewByIds(recyclerViewIds);
        initRecyclerViewByIds(recyclerViewIds1);
    }

    /**
     * Gives every listed view a fixed-height column: vertical scrolling is off, the gap is 3dp
     * converted to pixels, and the adapter starts with no data until showCouseItemsByDurationType
     * fills it.
     */
    private void initRecyclerViewByIds(int[] recyclerViewIds) {
        int space = ScreenUtil.dip2px(mContext, 3.0f);
        for (int id : recyclerViewIds) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            RecyclerView recyclerView = contentView.findViewById(id);
            recyclerView.setLayoutManager(layoutManager);

            TableItemSquareAdapter adapter = new TableItemSquareAdapter(R.layout.item_table_square, null);

            recyclerView.addItemDecoration(new SpacesItemDecoration(space));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // The adapter is always the TableItemSquareAdapter built just above, so the
                    // cast holds.
                    TableItemSquareAdapter squareAdapter = (TableItemSquareAdapter) adapter;
                    CourseTableItem tableItem = squareAdapter.getItem(position);
                    //没有课程时,弹出对话框
                    if (StringUtils.isEmpty(tableItem.getCourseName())) {
                        ContentEditFragment dialogFragment = new ContentEditFragment("addCourse", "课程表名称", "请输入课程表名称",
                                "");
                        dialogFragment.setContentEditListener(new ContentEditFragment.ContentEditListener() {
                            @Override
                            public void onEditSave(String tag, String course) {
                                if (StringUtils.isEmpty(course)) {
                                    return;
                                }
                            }
                        });
                        dialogFragment.show(CourseTableFragment.this.getFragmentManager(), "add_course");
                    }
                }
            });
        }
    }

    /**
     * If there are no local rows, only the server is asked. Otherwise the local tables are shown
     * first and then refreshed from the server, so a failed request leaves the local data on
     * screen.
     */
    private void loadCourseTable() {
        courseTableItemList = new ArrayList<>();
        List<CourseTable> courseTableList = MyApp.getInstance().getDaoSession().getCourseTableDao().queryBuilder()
                .where(CourseTableDao.Properties.StuId.eq(MyApp.getInstance().stuId))
                .build().list();
        if (CollectionUtils.isEmpty(courseTableList)) {
            //去远端拉取,
            fetchCourseTable();
        } else {
            showCourseTable(courseTableList);
            fetchCourseTable(); //再去远端拉取最新数据
        }
    }

    /**
     * The list must not be empty, because get(0) is used as the fallback. The loop does not break,
     * so when several tables are flagged current, the last one wins; a null flag counts as not
     * current. For example, with A(current) and B(current), B is shown.
     */
    private void showCourseTable(List<CourseTable> courseTableList) {
        this.courseTableList = courseTableList;
        currCourseTable = null;
        for (CourseTable courseTable : courseTableList) {
            if (courseTable.getIsCurrent() != null && courseTable.getIsCurrent()) {
                currCourseTable = courseTable;
            }
        }
        if (currCourseTable == null) {
            //默认取第一个
            currCourseTable = courseTableList.get(0);
        }
        courseTableItemList = currCourseTable.getCourses();
        showCouseItemsByDurationType(recyclerViewIds, courseTableItemList, 1);
        showCouseItemsByDurationType(recyclerViewIds1, courseTableItemList, 2);
        setTableTextArrow();
        // Concatenating with an empty string turns a null table name into the text "null" rather
        // than throwing.
        if (currCourseTable != null)
            tableText.setText(currCourseTable.getTableName() + "");
    }

    /**
     * 按时间段分类显示课程表
     */
    private void showCouseItemsByDurationType(int[] ids, List<CourseTableItem> courseTableItems, int durationType) {
        // The call must yield at least seven groups; otherwise nothing is redrawn. setNewInstance
        // replaces each column's data with its group, so cells from the previous table do not
        // remain.
        List<ArrayList<CourseTableItem>> courseTableItemLists = CouseTableBus.getTableItemsByType(courseTableItems, durationType, false);
        if (courseTableItemLists == null || courseTableItemLists.size() < 7) {
            return;
        }
        for (int i = 0; i < courseTableItemLists.size(); i++) {
            RecyclerView recyclerView = contentView.findViewById(ids[i]);
            // Views without a TableItemSquareAdapter, such as those shown before initRecyclerView
            // has run, are skipped.
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof TableItemSquareAdapter) {
                TableItemSquareAdapter adapter = (TableItemSquareAdapter) recyclerView.getAdapter();
                adapter.setNewInstance(courseTableItemLists.get(i));
            }
        }
    }

    private void fetchCourseTable() {
        QueryScheduleReq req = new QueryScheduleReq();
        req.stuId = MyApp.getInstance().stuId;
        CourseTableRequest.queryCourseTables(req, new BaseRequest.ICallBack<BaseListResult<CourseTable>>() {
            @Override
            public void onSuccess(BaseListResult<CourseTable> result) {
                // The server's answer replaces every locally stored table for this student. A
                // non-empty list is stored locally and becomes the shown list.
                MyApp.getInstance().getDaoSession().getCourseTableDao().queryBuilder()
                        .where(CourseTableDao.Properties.StuId.eq(MyApp.getInstance().stuId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                // The delete above already ran, so an empty answer leaves no local tables for this
                // student.
                if (!CollectionUtils.isEmpty(result.dataList)) {
                    saveLocalCourseTables(result.dataList);
                    showCourseTable(result.dataList);
                } else {
                    // The default table is only shown and never stored, so the next
                    // loadCourseTable finds no local rows and asks the server again.
                    courseTableItemList = CouseTableBus.getDefCourseTableItems();
                    CourseTable defaultTable = new CourseTable();
                    defaultTable.tableName = "课程表";
                    defaultTable.setIsCurrent(true);
                    defaultTable.courses = courseTableItemList;
                    List<CourseTable> courseTableList = new ArrayList<>();
                    courseTableList.add(defaultTable);
                    showCourseTable(courseTableList);
                }
            }

            // Failures are ignored; whatever loadCourseTable showed from local storage stays on
            // screen.
            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * Stores the tables with their cells locally, for loadCourseTable to show first next time.
     */
    private void saveLocalCourseTables(List<CourseTable> tables) {
        DaoSession daoSession = MyApp.getInstance().getDaoSession();
        for (CourseTable table : tables) {
            // Deleting the table's stored cells first removes cells the server no longer returns,
            // since insertOrReplace only overwrites rows with matching keys.
            daoSession.getCourseTableItemDao().queryBuilder()
                    .where(CourseTableItemDao.Properties.TableId.eq(table.getTableId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getCourseTableItemDao().insertOrReplaceInTx(table.getCourses());
        }
        // Tables are written after all their cells, in one transaction for the whole list.
        daoSession.getCourseTableDao().insertOrReplaceInTx(tables);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Users who are not VIP are sent to UserVipActivity instead of being allowed to add or
            // edit a table.
            case R.id.btnTitleAdd:
                if (!MyApp.getInstance().isVip) {
                    startActivity(new Intent(mContext, UserVipActivity.class));
                    return;
                }
                intent = new Intent(mContext, CourseTableAddActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.btnTitleEdit:
                if (!MyApp.getInstance().isVip) {
                    startActivity(new Intent(mContext, UserVipActivity.class));
                    return;
                }
                // With no current table, or one without an id such as the unsaved default table,
                // editing falls back to creating a new table.
                if (currCourseTable == null || StringUtils.isEmpty(currCourseTable.getTableId())) {
                    intent = new Intent(mContext, CourseTableAddActivity.class);
                    mContext.startActivity(intent);
                    return;
                }
                intent = new Intent(mContext, CourseTableEditHActivity.class);
                intent.putExtra("table_id", currCourseTable.getTableId());
                mContext.startActivity(intent);
                break;
            case R.id.tableText:
                showPw(view);
                break;
            default:
                break;
        }
    }

    private void setTableTextArrow() {
        // The arrow only appears when there are at least two tables to switch between. INVISIBLE
        // keeps its space, so the title does not shift.
        icTableTextArrow.setVisibility((courseTableList != null && courseTableList.size() >= 2) ? View.VISIBLE : View.INVISIBLE);
        icTableTextArrow.setImageResource(isPupShow ? R.mipmap.arrow_yellow_up : R.mipmap.arrow_green_down);
    }

    private void initSlideMenu() {
        slidedownMenu = new SlidedownMenu(mContext);
        slidedownMenu.setOnItemClickListener(new SlidedownMenu.OnItemClickListener() {
            @Override
            public void onItemClick(LabelValueBean item) {

                CourseTable courseTable = new CourseTable();
                courseTable.stuId = MyApp.getInstance().stuId;
                courseTable.tableId = item.value;
                CourseTableRequest.updateUserStuCourseTable(courseTable, new BaseRequest.ICallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result.is_success) {
                            // Exactly the tables whose id equals the chosen value become current.
                            // For example, picking "b" from ids "a" and "b" sets b to true and a
                            // to false, and showCourseTable then shows b.
                            for (CourseTable table : courseTableList) {
                                table.setIsCurrent(table.getTableId().equals(item.value));
                            }
                            showCourseTable(courseTableList);
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }

            @Override
            public void onDismiss() {
                isPupShow = false;
                setTableTextArrow();
            }
        });
    }

    public void showPw(View view) {
        // With no tables, the menu stays closed and the arrow is not flipped.
        if (CollectionUtils.isEmpty(courseTableList)) {
            return;
        }
        slidedownMenu.showSlideDown(view, getData());
        isPupShow = true;
        setTableTextArrow();
    }

    /**
     * Builds one entry per table in courseTableList order; the value carries the table id that
     * onItemClick compares against.
     */
    private List<LabelValueBean> getData() {
        List<LabelValueBean> list = new ArrayList<>();
        for (CourseTable courseTable : courseTableList) {
            LabelValueBean item = new LabelValueBean();
            item.label = courseTable.getTableName();
            item.value = courseTable.getTableId();
            list.add(item);
        }
        return list;
    }
}
