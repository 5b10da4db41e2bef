/*
 * Drives the course-table screens for the child STU under Robolectric against the stub server and
 * checks what lands in the server's store, the local greenDAO cache and the views. Tables are
 * seeded through the app's own CourseTableRequest, then the add, edit, list and course-select
 * activities or a hosted CourseTableFragment are driven by tapping grid cells and dialog options.
 * In the grid, column recyclerViewN holds weekday N-1 of the first 大节 and recyclerView1_N the same
 * weekday of the second, as the stored weekday values and the seeded courses show.
 */
package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.CourseSelectActivity;
import com.quadevel.jsedu.activity.CourseTableAddActivity;
import com.quadevel.jsedu.activity.CourseTableEditHActivity;
import com.quadevel.jsedu.activity.CourseTableListActivity;
import com.quadevel.jsedu.activity.UserVipActivity;
import com.quadevel.jsedu.adapter.TableItemSquareAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.event.CourseTableSaveEvent;
import com.quadevel.jsedu.fragment.CourseTableFragment;
import com.quadevel.jsedu.fragment.dialog.GridSelectFragment;
import com.quadevel.jsedu.greendao.CourseTableDao;
import com.quadevel.jsedu.pojo.CourseTable;
import com.quadevel.jsedu.pojo.CourseTableItem;
import com.quadevel.jsedu.request.CourseTableRequest;
import com.quadevel.jsedu.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.Store;

public class CourseTableTest extends AppTestBase {

    /**
     * Child id shared by the seeded tables, the session set below and the store filters in
     * serverTables.
     */
    private static final String STU = "stu-course";

    @Before
    public void setStudent() {
        MyApp.getInstance().stuId = STU;
    }

    /** Saves a table through the app's request: course i on weekday i of the first 大节. */
    private static void addTable(String name, String... courses) {
        CourseTable table = new CourseTable();
        table.tableName = name;
        table.setStuId(STU);
        table.courses = new ArrayList<>();
        for (int i = 0; i < courses.length; i++) {
            // Each item's weekday is its index, so courses land in recyclerView1, recyclerView2
            // and on; e.g. addTable("课表一", "语文", "数学") puts 语文 at weekday 0 and 数学 at weekday 1,
            // as the grid test reads back.
            table.courses.add(new CourseTableItem(null, null, courses[i], i, 1, 0, null, null));
        }
        // awaitOk blocks until the server reports is_success, so the table is in the store before
        // any screen opens; a failure reply would spin until the 30-second timeout.
        awaitOk(done -> CourseTableRequest.addCourseTable(table, done));
    }

    private static List<JsonObject> serverTables() {
        // Reads the store directly rather than through the app, so assertions see exactly what was
        // saved.
        return server.store.list("courseTables", Store.eq("stuId", STU));
    }

    private static List<JsonObject> serverItems(String tableId) {
        return server.store.list("courseTableItems", Store.eq("tableId", tableId));
    }

    /**
     * Each grid column is its own RecyclerView; its adapter gives the item count and the
     * CourseTableItem rows.
     */
    private static TableItemSquareAdapter column(View root, int id) {
        return (TableItemSquareAdapter) ((RecyclerView) root.findViewById(id)).getAdapter();
    }

    private static View cell(View root, int id, int position) {
        // row() measures and lays the list out first, so the view holder exists even though the
        // list was never drawn.
        return row(root.findViewById(id), position);
    }

    /** Taps a cell of the add/edit grid and picks a course name in the dialog. */
    private static void pickCourse(FragmentActivity activity, int columnId, int position, String name) {
        // Tapping a cell opens GridSelectFragment under tag select_table; idle commits that
        // transaction so the fragment and its view can be found.
        cell(activity.getWindow().getDecorView(), columnId, position).performClick();
        idle();
        GridSelectFragment dialog = (GridSelectFragment) activity.getSupportFragmentManager().findFragmentByTag("select_table");
        View root = dialog.getView();
        RecyclerView options = root.findViewById(R.id.recyclerView);
        // Options are matched by their visible courseNameTv text rather than by position, and each
        // is laid out through cell before reading it.
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View option = cell(root, R.id.recyclerView, i);
            if (name.equals(((TextView) option.findViewById(R.id.courseNameTv)).getText().toString())) {
                option.performClick();
                idle();
                return;
            }
        }
        // Reached only when no option's text equals the name.
        throw new AssertionError("no option " + name);
    }

    @Test
    public void addScreenBuildsAndSavesTable() {
        CourseTableAddActivity activity = Robolectric.setupActivity(CourseTableAddActivity.class);
        // recyclerView3 is the third weekday column, which the server must record as weekday 2.
        pickCourse(activity, R.id.recyclerView3, 0, "数学");
        // The column keeps the course and offers a new add slot below it.
        assertEquals(2, column(activity.getWindow().getDecorView(), R.id.recyclerView3).getItemCount());
        ((TextView) activity.findViewById(R.id.tableNameTv)).setText("春季 课表");
        // Called directly with null in place of a tapped view.
        activity.clickAddCourseTable(null);
        // await keeps idling the main looper until the save reply has let the screen finish.
        await(activity::isFinishing);

        List<JsonObject> tables = serverTables();
        assertEquals(1, tables.size());
        // The space typed into the name is gone in the stored name.
        assertEquals("春季课表", Store.str(tables.get(0), "tableName"));
        List<JsonObject> items = serverItems(Store.str(tables.get(0), "tableId"));
        assertEquals(1, items.size());
        assertEquals("数学", Store.str(items.get(0), "courseName"));
        // -1 is the fallback for a missing field, which fails the check.
        assertEquals(2, Store.intOf(items.get(0), "weekday", -1));
    }

    @Test
    public void coursePickerClosesWhenTheAddScreenIsRecreated() {
        // buildActivity keeps the controller so the same screen can be recreated as on a
        // configuration change.
        ActivityController<CourseTableAddActivity> c = Robolectric.buildActivity(CourseTableAddActivity.class).setup();
        cell(c.get().getWindow().getDecorView(), R.id.recyclerView3, 0).performClick();
        idle();
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("select_table"));
        c.recreate();
        idle();
        // The recreated activity's fragment manager holds no picker, so the dialog is not restored
        // with the activity state.
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("select_table"));
    }

    @Test
    public void addScreenRefusesTableWithoutName() {
        CourseTableAddActivity activity = Robolectric.setupActivity(CourseTableAddActivity.class);
        pickCourse(activity, R.id.recyclerView1, 0, "语文");
        activity.clickAddCourseTable(null);
        // A plain idle runs the click's work; the screen must stay open and the store empty.
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(serverTables().isEmpty());
    }

    @Test
    public void gridShowsCurrentTableAndTodayAndKeepsAdditionBehindVip() {
        addTable("课表一", "语文", "数学");
        CourseTableFragment fragment = show(new CourseTableFragment());
        View root = fragment.getView();
        // Column 2 gets its one course only once the fetched table is bound, so this waits for the
        // server reply.
        await(() -> column(root, R.id.recyclerView2).getItemCount() == 1);
        assertEquals("课表一", ((TextView) root.findViewById(R.id.tableText)).getText().toString());
        assertEquals("语文", column(root, R.id.recyclerView1).getItem(0).getCourseName());
        assertEquals("数学", column(root, R.id.recyclerView2).getItem(0).getCourseName());
        // recyclerView1_1 is the second 大节 of the first weekday; nothing was seeded there, so it
        // is empty.
        assertEquals(0, column(root, R.id.recyclerView1_1).getItemCount());

        // DAY_OF_WEEK runs Sunday=1 to Saturday=7; adding 5 mod 7 maps Monday (2) to 0 and Sunday
        // (1) to 6, the index into weekIds.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int[] weekIds = {R.id.weekTv1, R.id.weekTv2, R.id.weekTv3, R.id.weekTv4, R.id.weekTv5, R.id.weekTv6, R.id.weekTv7};
        assertEquals(Color.parseColor("#FFBD27"), ((TextView) root.findViewById(weekIds[today])).getCurrentTextColor());

        // Not a member: adding leads to the VIP screen.
        root.findViewById(R.id.btnTitleAdd).performClick();
        // Read without waiting: the add button must have started the VIP screen at once.
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(UserVipActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void gridShowsDefaultTableWhenServerHasNone() {
        CourseTableFragment fragment = show(new CourseTableFragment());
        View root = fragment.getView();
        // With no table on the server each column still gets one empty slot; waiting for column 7
        // to hold it shows the default table is bound.
        await(() -> column(root, R.id.recyclerView7).getItemCount() == 1);
        assertEquals("课程表", ((TextView) root.findViewById(R.id.tableText)).getText().toString());
        // The slot's course name is null, not an empty string.
        assertNull(column(root, R.id.recyclerView1_7).getItem(0).getCourseName());
    }

    @Test
    public void fetchedTablesAreCachedAndShownFromCacheFirst() {
        addTable("缓存课表", "英语");
        View root = show(new CourseTableFragment()).getView();
        await(() -> column(root, R.id.recyclerView1).getItemCount() == 1);
        CourseTableDao dao = MyApp.getInstance().getDaoSession().getCourseTableDao();
        // The fetched table was written to the greenDAO table for STU.
        assertEquals(1, dao.queryBuilder().where(CourseTableDao.Properties.StuId.eq(STU)).build().list().size());

        // A fresh session reads the rows back from SQLite; the new grid shows them before the
        // server answers.
        MyApp.getInstance().getDaoSession().clear();
        View again = show(new CourseTableFragment()).getView();
        // Asserted without await: the name and course must already be there from the cache when
        // the fragment is shown; the server's reply is only awaited by @After.
        assertEquals("缓存课表", ((TextView) again.findViewById(R.id.tableText)).getText().toString());
        assertEquals("英语", column(again, R.id.recyclerView1).getItem(0).getCourseName());
    }

    @Test
    public void shownTableKeepsItsCoursesWhenAReloadFails() {
        addTable("课表一", "语文");
        View root = show(new CourseTableFragment()).getView();
        await(() -> column(root, R.id.recyclerView1).getItemCount() == 1);
        // down() stops the server, so the next fetch fails on the network.
        down();
        // The event makes the shown fragment fetch its table again.
        EventBus.getDefault().post(new CourseTableSaveEvent());
        // settle waits until the failed request is done and its callback has run on the main
        // looper.
        settle();
        assertEquals(1, column(root, R.id.recyclerView1).getItemCount());
        assertEquals("语文", column(root, R.id.recyclerView1).getItem(0).getCourseName());
    }

    @Test
    public void pickingAnotherTableMakesItCurrent() {
        addTable("课表一", "语文");
        addTable("课表二", "物理");
        View root = show(new CourseTableFragment()).getView();
        TextView tableText = root.findViewById(R.id.tableText);
        // The first table added is the one shown first.
        await(() -> "课表一".equals(tableText.getText().toString()));
        // With two tables on the server the arrow next to the name is visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.icTableTextArrow).getVisibility());

        tableText.performClick();
        // Tapping the name opens a PopupWindow list, found through the application's latest popup.
        ListView menu = shadowOf(MyApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        // Position 1 is the second entry, 课表二.
        menu.performItemClick(null, 1, 1);
        await(() -> "课表二".equals(tableText.getText().toString()));
        assertEquals("物理", column(root, R.id.recyclerView1).getItem(0).getCourseName());
        // Every stored table must carry isCurrent, and only the picked one has it true.
        for (JsonObject t : serverTables()) {
            assertEquals("课表二".equals(Store.str(t, "tableName")), t.get("isCurrent").getAsBoolean());
        }
    }

    @Test
    public void editScreenRenamesAddsAndRemovesCells() {
        addTable("旧课表", "语文", "数学");
        String tableId = Store.str(serverTables().get(0), "tableId");
        // The edit screen loads the table named by the table_id extra.
        Intent intent = new Intent(MyApp.getInstance(), CourseTableEditHActivity.class).putExtra("table_id", tableId);
        CourseTableEditHActivity activity = Robolectric.buildActivity(CourseTableEditHActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tableNameTv);
        // Waiting for the old name makes sure the cells are filled before they are tapped.
        await(() -> "旧课表".equals(name.getText().toString()));

        pickCourse(activity, R.id.recyclerView1, 0, "化学");          // rename 语文
        pickCourse(activity, R.id.recyclerView1_5, 0, "体育");        // add in the second 大节
        View root = activity.getWindow().getDecorView();
        // A long press asks to remove the cell; confirmDialog taps the positive button.
        cell(root, R.id.recyclerView2, 0).performLongClick();         // remove 数学
        confirmDialog();
        name.setText("新课表");
        activity.clickAddCourseTable(null);
        await(activity::isFinishing);

        assertEquals("新课表", Store.str(serverTables().get(0), "tableName"));
        List<String> names = new ArrayList<>();
        for (JsonObject item : serverItems(tableId)) names.add(Store.str(item, "courseName"));
        // Only the renamed and the added course remain, in this order.
        assertEquals(java.util.Arrays.asList("化学", "体育"), names);
    }

    @Test
    public void editScreenDeletesTable() {
        addTable("要删的课表", "语文");
        String tableId = Store.str(serverTables().get(0), "tableId");
        Intent intent = new Intent(MyApp.getInstance(), CourseTableEditHActivity.class).putExtra("table_id", tableId);
        CourseTableEditHActivity activity = Robolectric.buildActivity(CourseTableEditHActivity.class, intent).setup().get();
        // The right title button asks to delete; after the confirmation the screen finishes.
        activity.findViewById(R.id.btnTitleRight).performClick();
        confirmDialog();
        await(activity::isFinishing);
        assertTrue(serverTables().isEmpty());
        // The table's items are removed along with it.
        assertTrue(serverItems(tableId).isEmpty());
    }

    @Test
    public void listScreenShowsTheChildsTables() {
        addTable("课表一", "语文");
        addTable("课表二", "数学");
        CourseTableListActivity activity = Robolectric.setupActivity(CourseTableListActivity.class);
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        await(() -> rv.getAdapter().getItemCount() == 2);
        // Rows follow the order the tables were added, so row 1 is the second table.
        assertEquals("课表二", ((TextView) cell(activity.getWindow().getDecorView(), R.id.recyclerView, 1)
                .findViewById(R.id.tableNameTv)).getText().toString());
    }

    @Test
    public void courseSelectSavesPickedNames() {
        // Seeds the child's students record under this phone and stores the same phone in the
        // session file.
        student(STU, "13800000000");
        SharedPreferencesUtils.setPhone(MyApp.getInstance(), "13800000000");
        Intent intent = new Intent(MyApp.getInstance(), CourseSelectActivity.class).putExtra("stuId", STU);
        CourseSelectActivity activity = Robolectric.buildActivity(CourseSelectActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        cell(root, R.id.courseRecyclerView, 1).performClick();       // 数学
        activity.findViewById(R.id.btnTitleRight).performClick();
        await(activity::isFinishing);
        // courseNames is stored as a JSON array, whose text is ["数学"]; a plain string field would
        // print with escaped quotes.
        assertEquals("[\"数学\"]", server.store.get("students", "stuId", STU).get("courseNames").toString());
        // The app also keeps the picked names in MyApp.
        assertEquals(java.util.Collections.singletonList("数学"), MyApp.getInstance().courseNames);
    }
}
