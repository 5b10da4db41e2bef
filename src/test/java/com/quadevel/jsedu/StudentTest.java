/*
 * Exercises the child screens against the stub server's students collection for one phone number.
 * It covers adding children, the first-child flow through subject choice to the main screen,
 * listing, editing, deleting, switching the current child, and school search. Most children are
 * created by filling the real add form in signInWithChildren, so the stored rows come from the
 * app's own requests; a few tests seed rows directly. The current child is checked through MyApp,
 * SharedPreferencesUtils and the CurrStuChangeEvent posts counted by CurrStuEvents.
 */
package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.ConfigFinishActivity;
import com.quadevel.jsedu.activity.CourseSelectActivity;
import com.quadevel.jsedu.activity.MainActivity;
import com.quadevel.jsedu.activity.SchoolSelectActivity;
import com.quadevel.jsedu.activity.StudentAddActivity;
import com.quadevel.jsedu.activity.StudentInfoActivity;
import com.quadevel.jsedu.activity.StudentListActivity;
import com.quadevel.jsedu.activity.StudentSelectActivity;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.event.CurrStuChangeEvent;
import com.quadevel.jsedu.fragment.FaultFragment;
import com.quadevel.jsedu.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import stubserver.Store;

/** Children. */
public class StudentTest extends AppTestBase {
    /**
     * Phone number of the signed-in user; students() filters the store by it.
     */
    private static final String PHONE = "13900000002";

    /**
     * EventBus subscriber that counts CurrStuChangeEvent posts and keeps the stuId of the last one
     * that carries a student. Tests register it only around the action they check.
     */
    public static class CurrStuEvents {
        public int count;
        public String carriedStuId;

        @Subscribe
        public void onChange(CurrStuChangeEvent event) {
            count++;
            // An event without userStu still counts but leaves carriedStuId unchanged.
            if (event.userStu != null) {
                carriedStuId = event.userStu.stuId;
            }
        }
    }

    /**
     * Clicks the row that holds the given value view, which is that view's parent, then idles so
     * the row's reaction runs.
     */
    private static void clickRow(Activity a, int valueId) {
        ((View) a.findViewById(valueId).getParent()).performClick();
        idle();
    }

    /**
     * Picks an entry from the latest dialog's list; that dialog must be an AlertDialog with a
     * list.
     */
    private static void chooseItem(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(index);
        idle();
    }

    /**
     * Opens the name dialog from the name row and enters the name under the key stu_name.
     */
    private static void rename(Activity a, String name) {
        clickRow(a, R.id.stuNameTv);
        enter((FragmentActivity) a, "stu_name", name);
        idle();
    }

    /** Fills the child form row by row: name dialog, date picker, sex and grade lists, school screen, photo. */
    private static void fillForm(Activity a, String name) throws IOException {
        rename(a, name);
        clickRow(a, R.id.birthdayTv);
        // The birthday row opens a picker whose btnSubmit accepts its preset date.
        a.findViewById(R.id.btnSubmit).performClick();
        clickRow(a, R.id.sexTv);
        // Sex index 1 is stored as m and grade index 0 as g1, as
        // firstChildWithPhotoLeadsToMainWithItCurrent checks.
        chooseItem(1);
        clickRow(a, R.id.gradeTv);
        chooseItem(0);
        clickRow(a, R.id.schoolTv);
        // Answers the school screen's launch directly with a school name, so SchoolSelectActivity
        // never runs.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("schoolName", "北京市第一中学"));
        clickRow(a, R.id.headImg);
        pickPhoto(a);
    }

    /**
     * All children stored for PHONE in store order, which the tests treat as the order in which
     * they were added.
     */
    private static List<JsonObject> students() {
        return server.store.list("students", Store.eq("phone", PHONE));
    }

    /** A signed-in user with the children added through the add screen (the first one current). */
    private static void signInWithChildren(String... names) throws IOException {
        signIn(PHONE);
        for (String name : names) {
            StudentAddActivity a = Robolectric.buildActivity(StudentAddActivity.class).setup().get();
            fillForm(a, name);
            // The count taken before saving lets the await tell that this child's row was added
            // and that the screen closed.
            int before = students().size();
            a.findViewById(R.id.setNextBtn).performClick();
            await(() -> students().size() == before + 1 && a.isFinishing());
        }
    }

    /**
     * Waits until the adapter shows as many items as there are stored children. It then measures
     * the list and lays it out at 1080x1920, so getChildAt returns row views.
     */
    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(() -> rv.getAdapter().getItemCount() == students().size());
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * With isFirst, the continue button shows and saving leads to ConfigFinishActivity, with the
     * new child made current. Picking two subjects then saves them, and the main screen's fault
     * pages follow them.
     */
    @Test
    public void firstChildWithPhotoLeadsToMainWithItCurrent() throws IOException {
        signIn(PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentAddActivity.class).putExtra("isFirst", true);
        StudentAddActivity a = Robolectric.buildActivity(StudentAddActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.continueSaveBtn).getVisibility());
        fillForm(a, "小明");
        a.findViewById(R.id.setNextBtn).performClick();
        assertEquals(ConfigFinishActivity.class.getName(), next(a).getComponent().getClassName());
        JsonObject stu = students().get(0);
        assertEquals("小明", Store.str(stu, "stuName"));
        assertEquals("m", Store.str(stu, "sex"));
        assertEquals("g1", Store.str(stu, "grade"));
        assertEquals("北京市第一中学", Store.str(stu, "school"));
        assertEquals(1, stu.getAsJsonArray("fileUrls").size());
        // The new child is current both in MyApp and in shared preferences.
        assertEquals(Store.str(stu, "stuId"), MyApp.getInstance().stuId);
        assertEquals(Store.str(stu, "stuId"), SharedPreferencesUtils.getStuId(a));

        ConfigFinishActivity f = Robolectric.buildActivity(ConfigFinishActivity.class).setup().get();
        f.findViewById(R.id.btnEnter).performClick();
        Intent pick = next(f);
        assertEquals(CourseSelectActivity.class.getName(), pick.getComponent().getClassName());
        CourseSelectActivity c = Robolectric.buildActivity(CourseSelectActivity.class, pick).setup().get();
        settle(); // the child's saved subjects (none yet)
        RecyclerView grid = c.findViewById(R.id.courseRecyclerView);
        // Grid items 0 and 1 are stored as the subjects, in tap order.
        row(grid, 0).performClick();
        row(grid, 1).performClick();
        TextView save = c.findViewById(R.id.btnTitleRight);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
        assertEquals("[\"语文\",\"数学\"]", server.store.get("students", "stuId", MyApp.getInstance().stuId).get("courseNames").toString());
        // Clearing the cached names makes the next MainActivity read the stored subjects.
        MyApp.getInstance().courseNames = null;
        Robolectric.buildActivity(MainActivity.class).setup(); // reads the saved subjects
        ViewPager2 pages = show(new FaultFragment()).getView().findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getItemCount()); // 全部, 语文, 数学
    }

    /**
     * The current child cannot be deleted from the list. The second child can be, which leaves the
     * first as the only stored child.
     */
    @Test
    public void secondChildIsAddedListedAndDeleted() throws IOException {
        signInWithChildren("小明", "小红");
        String first = MyApp.getInstance().stuId;
        // The first child added stays current after the second one is added.
        assertEquals(Store.str(students().get(0), "stuId"), first);

        StudentListActivity a = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        RecyclerView rv = list(a);
        assertEquals("小红", ((TextView) rv.getChildAt(1).findViewById(R.id.stuNameTv)).getText().toString());
        // Row 0 is the current child, so the confirmed delete is refused with a toast and nothing
        // is removed.
        rv.getChildAt(0).performLongClick();
        confirmDialog();
        assertEquals("当前小孩不可以删除哦~", ShadowToast.getTextOfLatestToast());
        rv.getChildAt(1).performLongClick();
        confirmDialog();
        await(() -> students().size() == 1);
        assertEquals(first, Store.str(students().get(0), "stuId"));
    }

    /**
     * Renaming the current child stores the new name, updates MyApp's name and posts exactly one
     * CurrStuChangeEvent.
     */
    @Test
    public void currentChildIsEdited() throws IOException {
        signInWithChildren("小明");
        CurrStuEvents events = new CurrStuEvents();
        EventBus.getDefault().register(events);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentInfoActivity.class)
                .putExtra("stuId", MyApp.getInstance().stuId);
        StudentInfoActivity a = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get();
        TextView sexTv = a.findViewById(R.id.sexTv);
        // Waits for the loaded record before editing; the stored m and g1 show as 男 and 一年级.
        await(() -> "男".equals(sexTv.getText().toString()));
        assertEquals("一年级", ((TextView) a.findViewById(R.id.gradeTv)).getText().toString());
        rename(a, "大明");
        a.findViewById(R.id.setNextBtn).performClick();
        await(a::isFinishing);
        // Unregistering before the asserts keeps any later posts out of the count.
        EventBus.getDefault().unregister(events);
        assertEquals("大明", Store.str(students().get(0), "stuName"));
        assertEquals("大明", MyApp.getInstance().stuName);
        assertEquals(1, events.count);
    }

    /**
     * Seeds two children with stu-a current and deletes stu-b from its info screen. Only stu-a
     * remains, and the list still loads afterwards.
     */
    @Test
    public void childIsDeletedFromItsScreen() {
        session(PHONE, "stu-a");
        student("stu-a", PHONE, "stuName", "小明");
        student("stu-b", PHONE, "stuName", "小红");
        StudentListActivity a = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        list(a).getChildAt(1).performClick();
        StudentInfoActivity info = Robolectric.buildActivity(StudentInfoActivity.class, next(a)).setup().get();
        info.findViewById(R.id.delBtn).performClick();
        confirmDialog();
        await(info::isFinishing);
        assertEquals(1, students().size());
        assertEquals("stu-a", Store.str(students().get(0), "stuId"));
        // list(a) waits for the list to match the one stored child.
        list(a);
    }

    /**
     * With the server down, the info screen shows a toast and finishes instead of showing an empty
     * form.
     */
    @Test
    public void childThatFailsToLoadIsNotLeftBlank() {
        session(PHONE, "stu-a");
        student("stu-a", PHONE, "stuName", "小明");
        down();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentInfoActivity.class).putExtra("stuId", "stu-a");
        StudentInfoActivity a = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get();
        settle();
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    /**
     * Selecting the second child and confirming makes it current in MyApp and in preferences,
     * posts one event and closes the screen.
     */
    @Test
    public void switchingChildUpdatesSession() throws IOException {
        signInWithChildren("小明", "小红");
        String second = Store.str(students().get(1), "stuId");
        CurrStuEvents events = new CurrStuEvents();
        EventBus.getDefault().register(events);
        StudentSelectActivity a = Robolectric.buildActivity(StudentSelectActivity.class).setup().get();
        RecyclerView rv = list(a);
        // The current child, the first one, starts selected.
        assertTrue(rv.getChildAt(0).isSelected());
        rv.getChildAt(1).performClick();
        a.findViewById(R.id.btnSelectStu).performClick();
        EventBus.getDefault().unregister(events);
        assertEquals(second, MyApp.getInstance().stuId);
        assertEquals("小红", MyApp.getInstance().stuName);
        assertEquals(second, SharedPreferencesUtils.getStuId(a));
        assertEquals(1, events.count);
        assertTrue(a.isFinishing());
    }

    /**
     * The child overlay on MainActivity switches the current child, and the posted event must
     * carry the new child's stuId.
     */
    @Test
    public void mainOverlaySwitchesChild() throws IOException {
        signInWithChildren("小明", "小红");
        String second = Store.str(students().get(1), "stuId");
        CurrStuEvents events = new CurrStuEvents();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered after setup, so only events from the switch are seen.
        EventBus.getDefault().register(events);
        a.showOrHideStuDialog(true);
        RecyclerView rv = a.findViewById(R.id.studentRecyclerView);
        await(() -> rv.getAdapter().getItemCount() == 2);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // After row 1 is chosen, the list parent's third child is clicked to confirm.
        rv.getChildAt(1).performClick();
        ((ViewGroup) rv.getParent()).getChildAt(2).performClick();
        // The new stuId is awaited before the other checks.
        await(() -> second.equals(MyApp.getInstance().stuId));
        EventBus.getDefault().unregister(events);
        assertEquals("小红", MyApp.getInstance().stuName);
        assertEquals(second, SharedPreferencesUtils.getStuId(a));
        assertEquals(second, events.carriedStuId);
    }

    /**
     * A name dialog opened before the activity is recreated must still write into the recreated
     * activity's name row.
     */
    @Test
    public void nameDialogStillNamesTheChildAfterTheScreenIsRecreated() {
        ActivityController<StudentAddActivity> c = Robolectric.buildActivity(StudentAddActivity.class).setup();
        clickRow(c.get(), R.id.stuNameTv);
        c.recreate();
        enter(c.get(), "stu_name", "小明");
        idle();
        assertEquals("小明", ((TextView) c.get().findViewById(R.id.stuNameTv)).getText().toString());
    }

    /**
     * School search filters by the typed key. A partial key lists every stored school containing
     * it, an empty key lists none, and a full name lists one. Choosing that school returns
     * RESULT_OK with its id and name.
     */
    @Test
    public void schoolSearchByKey() {
        SchoolSelectActivity a = Robolectric.buildActivity(SchoolSelectActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.schoolRecyclerView);
        TextView schoolEt = a.findViewById(R.id.schoolEt);
        schoolEt.setText("北京");
        await(() -> rv.getAdapter().getItemCount() > 0);
        // The expected count is taken from the stored schools containing the key, so the check
        // does not depend on how many schools are seeded.
        long seeds = server.store.list("schools", o -> Store.str(o, "schoolName").contains("北京")).size();
        assertEquals(seeds, rv.getAdapter().getItemCount());
        schoolEt.setText("");
        await(() -> rv.getAdapter().getItemCount() == 0);
        schoolEt.setText("北京市第一中学");
        await(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // sch-01 is the stored id of the school matched by the full name.
        assertEquals("sch-01", shadowOf(a).getResultIntent().getStringExtra("schoolId"));
        assertNotNull(shadowOf(a).getResultIntent().getStringExtra("schoolName"));
    }
}
