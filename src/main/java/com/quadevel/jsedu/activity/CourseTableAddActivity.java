/*
 * Lets the user build a named course timetable and submit it to the server. The screen has
 * fourteen lists that do not scroll, seven for duration type 1 and seven for type 2.
 * courseTableItemList is the master list; each redraw regroups it through CouseTableBus and pushes
 * each group into the list at the same index. Tapping a cell opens a grid picker that sets or
 * renames the cell's course, and long-pressing a filled cell deletes it after confirmation. Saving
 * strips blank entries, checks the name, and posts CourseTableSaveEvent once the server accepts.
 */
package com.quadevel.jsedu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.quadevel.jsedu.R;
import com.quadevel.jsedu.adapter.OptionSelectAdapter;
import com.quadevel.jsedu.adapter.TableItemSquareAdapter;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bus.CouseTableBus;
import com.quadevel.jsedu.event.CourseTableSaveEvent;
import com.quadevel.jsedu.fragment.dialog.GridSelectFragment;
import com.quadevel.jsedu.pojo.CourseTable;
import com.quadevel.jsedu.pojo.CourseTableItem;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.CourseTableRequest;
import com.quadevel.jsedu.transform.SpacesItemDecoration;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.ScreenUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseTableAddActivity extends BaseActivity {

    private TextView tableNameTv;

    /**
     * Master list of timetable entries; the picker, delete and save paths all change it, and each
     * redraw is built from it.
     */
    public List<CourseTableItem> courseTableItemList = null;

    /**
     * Lists for duration type 1; the list at index i receives group i from
     * CouseTableBus.getTableItemsByType.
     */
    public int[] recyclerViewIds = {R.id.recyclerView1, R.id.recyclerView2, R.id.recyclerView3, R.id.recyclerView4, R.id.recyclerView5, R.id.recyclerView6, R.id.recyclerView7};
    /**
     * The same arrangement for duration type 2.
     */
    public int[] recyclerViewIds1 = {R.id.recyclerView1_1, R.id.recyclerView1_2, R.id.recyclerView1_3, R.id.recyclerView1_4, R.id.recyclerView1_5, R.id.recyclerView1_6, R.id.recyclerView1_7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        // Views and adapters must exist before loadData, because showCourseTable looks up each
        // list by id and fills its adapter.
        findViews();
        initRecyclerView();
        loadData();
    }

    protected void loadData() {
        // Starts from the default items supplied by CouseTableBus, not from server data.
        courseTableItemList = CouseTableBus.getDefCourseTableItems();
        showCourseTable(courseTableItemList);
    }


    @Override
    protected void findViews() {
        tableNameTv = findViewById(R.id.tableNameTv);

    }

    private void initRecyclerView() {
        initRecyclerViewByIds(recyclerViewIds);
        initRecyclerViewByIds(recyclerViewIds1);
    }

    public void clickAddCourseTable(View view) {
        // Entries with empty course names are dropped first, so a table made only of blank cells
        // counts as having no courses.
        removeAddItems();

        if (CollectionUtils.isEmpty(courseTableItemList)) {
            showToast("未选择课程");
            return;
        }

        // All spaces are removed, so a name made only of spaces counts as empty, and "Week 1" is
        // sent as "Week1".
        String tableName = tableNameTv.getText().toString().replace(" ", "");
        if (StringUtils.isEmpty(tableName)) {
            showToast("未填写课程表名称");
            return;
        }

        showLoadingDialog("正在保存...");

        CourseTable courseTable = new CourseTable();
        courseTable.courses = courseTableItemList;
        courseTable.tableName = tableName;
        courseTable.setStuId(MyApp.getInstance().stuId);

        CourseTableRequest.addCourseTable(courseTable, new BaseRequest.ICallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                closeDialog();
                // Posts CourseTableSaveEvent on the default EventBus so its subscribers can react,
                // then closes the screen.
                EventBus.getDefault().post(new CourseTableSaveEvent());
                finish();
            }

            @Override
            public void onFail(String msg) {
                closeDialog();
                // Concatenating with an empty string gives the text "null" rather than failing
                // when msg is null.
                showToast("" + msg);
            }
        });
    }

    private void initRecyclerViewByIds(int[] recyclerViewIds) {
        // 3 dp converted to pixels for the screen density, used as the item spacing in every list.
        int padding = ScreenUtil.dip2px(getApplicationContext(), 3);
        for (int recyclerViewId : recyclerViewIds) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext()) {
                //禁止recyclerview滚动
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // 取得recycler
            RecyclerView recyclerView = findViewById(recyclerViewId);
            recyclerView.setLayoutManager(layoutManager);
            //禁止recyclerview滚动
            recyclerView.setNestedScrollingEnabled(false);
            // Each adapter starts with no data; showCourseTable later fills it through
            // setNewInstance.
            TableItemSquareAdapter tableItemSquareAdapter = new TableItemSquareAdapter(R.layout.item_table_square, null);

            recyclerView.addItemDecoration(new SpacesItemDecoration(padding));
            recyclerView.setAdapter(tableItemSquareAdapter);

            // 设置点击事件
            tableItemSquareAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                    TableItemSquareAdapter tAdapter = (TableItemSquareAdapter) adapter;
                    CourseTableItem item = tAdapter.getItem(position);
                    // A cell with no course name is treated as adding a course, and a cell with a
                    // name as renaming it.
                    boolean isAdd = StringUtils.isEmpty(item.getCourseName());

                    showSelectDialog(item, isAdd);
                }
            });


            tableItemSquareAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                    TableItemSquareAdapter tAdapter = (TableItemSquareAdapter) adapter;
                    CourseTableItem item = tAdapter.getItem(position);
                    // Blank cells ignore long presses, but returning true still consumes the
                    // event.
                    if (StringUtils.isEmpty(item.getCourseName())) {
                        return true;
                    }

                    DialogUtil.showDialog(CourseTableAddActivity.this, "确定删除这节课程吗？", new DialogUtil.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            // Removes the entry from both the master list and this adapter's data,
                            // then animates only that row away without regrouping.
                            courseTableItemList.remove(item);
                            tAdapter.getData().remove(position);
                            tAdapter.notifyItemRemoved(position);
                        }
                    });
                    return true;
                }
            });
        }
    }

    private void showSelectDialog(CourseTableItem courseTableItem, final boolean isAdd) {
        List<OptionSelectAdapter.OptionKey> courseNamesOptionKeys = new ArrayList<>();
        List<String> courseNames = new ArrayList<>();
        // Copies the configured names and skips repeats, keeping the order of first occurrence, so
        // A, B, A becomes A, B.
        for (String courseName : Constants.course_table_names) {
            if (!courseNames.contains(courseName)) {
                courseNames.add(courseName);
            }
        }

        // With no configured names the picker is not shown.
        if (CollectionUtils.isEmpty(courseNames)) {
            return;
        }
        for (int i = 0; i < courseNames.size(); i++) {
            OptionSelectAdapter.OptionKey key = new OptionSelectAdapter.OptionKey();
            key.value = courseNames.get(i);
            // Name and value are the same string, so the picked option's name can be used directly
            // as the course name.
            key.name = courseNames.get(i);
            courseNamesOptionKeys.add(key);
        }

        new GridSelectFragment(courseNamesOptionKeys, courseTableItem.courseId, new GridSelectFragment.OnItemClickListener() {
            @Override
            public void onItemClick(OptionSelectAdapter.OptionKey option, String courseId) {
                courseTableItem.courseName = option.name;

                // Blank entries are stripped before the change, so only named courses stay in the
                // master list.
                removeAddItems();
                if (isAdd) {
                    // The tapped cell object itself becomes a new entry, already carrying the
                    // chosen name.
                    courseTableItemList.add(courseTableItem);
                    showCourseTable(courseTableItemList);
                } else {
                    // Edits match entries by duration type, weekday and order id, and rename each
                    // entry in that slot.
                    for (CourseTableItem item : courseTableItemList) {
                        //修改课程名字
                        if (item.getDurationType() == courseTableItem.durationType
                                && item.getWeekday() == courseTableItem.weekday
                                && item.getOrderId() == courseTableItem.orderId) {
                            item.setCourseName(courseTableItem.getCourseName());
                        }
                    }
                    showCourseTable(courseTableItemList);
                }
            }
        }).show(getSupportFragmentManager(), "select_table");
    }

    /**
     * 去掉不需要展示的item
     */
    protected void removeAddItems() {
        // Collects the entries first and removes them after the loop, because removing from a
        // standard List during a for-each loop throws ConcurrentModificationException.
        List<CourseTableItem> removedItems = new ArrayList<>();
        for (CourseTableItem courseTableItem : courseTableItemList) {
            if (StringUtils.isEmpty(courseTableItem.getCourseName())) {
                removedItems.add(courseTableItem);
            }
        }
        courseTableItemList.removeAll(removedItems);
    }

    /**
     * 展示课程表
     */
    protected void showCourseTable(List<CourseTableItem> courseTableItemList) {
        // An empty or null list returns early and leaves every list showing its previous contents.
        if (CollectionUtils.isEmpty(courseTableItemList)) {
            return;
        }
        //第一大节
        showCouseItemsByDurationType(recyclerViewIds, courseTableItemList, 1);
        //第二大节
        showCouseItemsByDurationType(recyclerViewIds1, courseTableItemList, 2);
    }

    /***
     * 按照大节分类显示课程
     */
    private void showCouseItemsByDurationType(int[] recyclerViewIds, List<CourseTableItem> itemList, int durationType) {
        ArrayList<ArrayList<CourseTableItem>> groupTableItems = CouseTableBus.getTableItemsByType(itemList, durationType, true);

        // Fewer than seven groups, or none, leaves all seven lists of this duration type
        // untouched.
        if (groupTableItems == null || groupTableItems.size() < 7) {
            return;
        }

        for (int i = 0; i < groupTableItems.size(); i++) {
            RecyclerView recyclerView = findViewById(recyclerViewIds[i]);
            // Only lists whose adapter is a TableItemSquareAdapter are refilled; setNewInstance
            // replaces that adapter's data with the group.
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof TableItemSquareAdapter) {
                TableItemSquareAdapter adapter = (TableItemSquareAdapter) recyclerView.getAdapter();
                adapter.setNewInstance(groupTableItems.get(i));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_table_add;
    }
}
