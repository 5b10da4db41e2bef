/*
 * Edits one course table of the current child by comparing the grid with a snapshot taken when it
 * loaded. loadData fetches all of the child's tables, picks the one whose id came in the
 * "table_id" extra, shows its name and cells, and remembers each cell's loaded name in
 * loadedNames. On save, cells without a courseId are sent as new, cells whose name changed are
 * sent as updates, and loaded ids no longer on the grid are sent as deletions. All of these
 * requests go out at once next to the name update. They share one callback that counts replies in
 * pending and acts only on the last one.
 */
package com.quadevel.jsedu.activity;

import android.view.View;
import android.widget.TextView;

import com.quadevel.jsedu.R;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.bean.BaseListResult;
import com.quadevel.jsedu.bean.BaseResult;
import com.quadevel.jsedu.bean.course.DelScheduleReq;
import com.quadevel.jsedu.bean.course.QueryScheduleReq;
import com.quadevel.jsedu.event.CourseTableSaveEvent;
import com.quadevel.jsedu.pojo.CourseTable;
import com.quadevel.jsedu.pojo.CourseTableItem;
import com.quadevel.jsedu.request.BaseRequest;
import com.quadevel.jsedu.request.CourseTableRequest;
import com.quadevel.jsedu.util.CollectionUtils;
import com.quadevel.jsedu.util.DialogUtil;
import com.quadevel.jsedu.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the course table named by the extra "table_id" on the add screen's grid: the name through
 * courseTable/updateCourseTable, the cells through the item endpoints. The title bar's right button
 * deletes the table.
 */
public class CourseTableEditHActivity extends CourseTableAddActivity {

    /**
     * Id from the "table_id" extra; it is used in the lookup, in every save request and in the
     * delete request.
     */
    private String tableId;
    /** courseId -> course name of the cells as loaded, to tell renamed and removed cells. */
    private Map<String, String> loadedNames = new HashMap<>();
    /**
     * Replies still awaited for the current save; set to the full request count before the first
     * request goes out.
     */
    private int pending;
    /**
     * Error text seen during the current save, null while every reply so far succeeded; a later
     * failure overwrites an earlier one.
     */
    private String failMsg;

    @Override
    protected void loadData() {
        tableId = getIntent().getStringExtra("table_id");
        // Starts empty so that a save tapped before the query answers stops at the "no course"
        // check.
        courseTableItemList = new ArrayList<>();
        initTitleBar("编辑课程表", true, "删除", v -> clickDeleteTable());

        // The whole list of the child's tables is requested and the matching one is picked below.
        QueryScheduleReq req = new QueryScheduleReq();
        req.stuId = MyApp.getInstance().stuId;
        CourseTableRequest.queryCourseTables(req, new BaseRequest.ICallBack<BaseListResult<CourseTable>>() {
            @Override
            public void onSuccess(BaseListResult<CourseTable> result) {
                if (result.dataList == null) {
                    return;
                }
                for (CourseTable table : result.dataList) {
                    // Only the table with this id is shown; if none matches, the grid and name
                    // stay empty.
                    if (table.tableId.equals(tableId)) {
                        ((TextView) findViewById(R.id.tableNameTv)).setText(table.tableName);
                        // The list is copied, so adding or removing cells on the grid leaves
                        // table.courses alone, while the cell objects themselves are shared.
                        courseTableItemList = new ArrayList<>(table.courses);
                        for (CourseTableItem item : courseTableItemList) {
                            // The name is stored as it is now, so a later change to the item's
                            // courseName can be detected at save.
                            loadedNames.put(item.courseId, item.courseName);
                        }
                        showCourseTable(courseTableItemList);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                showToast("" + msg);
            }
        });
    }

    @Override
    public void clickAddCourseTable(View view) {
        // Runs before the checks, so they judge the list as removeAddItems leaves it.
        removeAddItems();
        if (CollectionUtils.isEmpty(courseTableItemList)) {
            showToast("未选择课程");
            return;
        }
        // All spaces are removed, not only the outer ones: "数 学" becomes "数学", and a name of only
        // spaces becomes empty and is refused.
        String tableName = ((TextView) findViewById(R.id.tableNameTv)).getText().toString().replace(" ", "");
        if (StringUtils.isEmpty(tableName)) {
            showToast("未填写课程表名称");
            return;
        }
        showLoadingDialog("正在保存...");

        CourseTable courseTable = new CourseTable();
        courseTable.tableId = tableId;
        courseTable.tableName = tableName;
        courseTable.setStuId(MyApp.getInstance().stuId);

        // A cell without a courseId is new and takes this table's id. A cell with one is kept, and
        // it counts as renamed when its name differs from the loaded one. Any loaded id still in
        // removed after the loop was taken off the grid.
        List<CourseTableItem> added = new ArrayList<>();
        List<CourseTableItem> renamed = new ArrayList<>();
        Map<String, String> removed = new HashMap<>(loadedNames);
        for (CourseTableItem item : courseTableItemList) {
            if (StringUtils.isEmpty(item.courseId)) {
                item.tableId = tableId;
                added.add(item);
            } else {
                removed.remove(item.courseId);
                if (!item.courseName.equals(loadedNames.get(item.courseId))) {
                    renamed.add(item);
                }
            }
        }
        // One reply for the table name plus one per cell request: 2 new, 1 renamed and 1 removed
        // cell give 1+2+1+1 = 5, so the screen reacts on the fifth reply.
        pending = 1 + added.size() + renamed.size() + removed.size();
        // Cleared so that a retry after a failed save can still finish.
        failMsg = null;
        // Requests are not chained; the order of the replies does not matter, because only the
        // count is used.
        CourseTableRequest.updateCourseTable(courseTable, saveCallBack);
        for (CourseTableItem item : added) {
            CourseTableRequest.addCourseTableItem(item, saveCallBack);
        }
        for (CourseTableItem item : renamed) {
            CourseTableRequest.updateCourseTableItem(item, saveCallBack);
        }
        for (String courseId : removed.keySet()) {
            // A deletion needs only the cell's courseId and this table's id.
            CourseTableItem item = new CourseTableItem();
            item.courseId = courseId;
            item.tableId = tableId;
            CourseTableRequest.deleteCourseTableItem(item, saveCallBack);
        }
    }

    /** Counts the replies of one save; the screen closes when all of them succeeded. */
    private final BaseRequest.ICallBack<BaseResult> saveCallBack = new BaseRequest.ICallBack<BaseResult>() {
        @Override
        public void onSuccess(BaseResult result) {
            // A reply with is_success false counts as a failure and carries its rtn_message.
            onSaved(result.is_success ? null : result.rtn_message);
        }

        @Override
        public void onFail(String msg) {
            // Concatenating with "" turns a null message into the text "null", so a failed request
            // always leaves failMsg non-null.
            onSaved("" + msg);
        }
    };

    private void onSaved(String error) {
        if (error != null) {
            failMsg = error;
        }
        // Every reply but the last one returns here.
        if (--pending > 0) {
            return;
        }
        closeDialog();
        // Posted before the failure check, so listeners reload even when only some of the requests
        // succeeded.
        EventBus.getDefault().post(new CourseTableSaveEvent());
        if (failMsg != null) {
            showToast("保存失败：" + failMsg);
            return;
        }
        // The screen closes only when no reply failed; otherwise the user keeps the edits and sees
        // the last error.
        finish();
    }

    /**
     * After confirmation, sends the table and child ids; on success it posts CourseTableSaveEvent
     * and closes, on any failure it shows a toast and stays.
     */
    private void clickDeleteTable() {
        DialogUtil.showDialog(this, "确定删除这个课程表吗？", new DialogUtil.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                DelScheduleReq req = new DelScheduleReq();
                req.tableId = tableId;
                req.stuId = MyApp.getInstance().stuId;
                CourseTableRequest.deleteCourseTable(req, new BaseRequest.ICallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (!result.is_success) {
                            showToast("删除失败");
                            return;
                        }
                        EventBus.getDefault().post(new CourseTableSaveEvent());
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        showToast("删除失败");
                    }
                });
            }
        });
    }
}
