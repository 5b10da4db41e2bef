/*
 * Robolectric tests that sign in a parent with a child, seed targets straight into the stub
 * server's "targets" store, and drive the main screen, the Home tab, the target save, detail and
 * list screens and the target statistics fragment. Each test builds its screens after seeding, so
 * the first load already sees the data. Results arrive asynchronously, so checks wait with await,
 * idle or settle before reading. Most tests check both the views and the stored record, so a
 * change must keep screen and store in step.
 */
package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.ContentEditActivity;
import com.quadevel.jsedu.activity.MainActivity;
import com.quadevel.jsedu.activity.ScoreStatActivity;
import com.quadevel.jsedu.activity.TargetDetailActivity;
import com.quadevel.jsedu.activity.TargetListActivity;
import com.quadevel.jsedu.activity.TargetSaveActivity;
import com.quadevel.jsedu.activity.UserVipActivity;
import com.quadevel.jsedu.adapter.TargetAdapter;
import com.quadevel.jsedu.adapter.TargetHomeAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.event.TargetRefreshEvent;
import com.quadevel.jsedu.fragment.HomeFragment;
import com.quadevel.jsedu.fragment.stat.TargetStatFragment;
import com.quadevel.jsedu.pojo.StuTarget;
import com.quadevel.jsedu.widgets.TargetStarView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Store;

/** The main screen, the Home tab and targets. */
public class HomeTargetTest extends AppTestBase {
    /**
     * STU is the child id that the sign-in must make current; target() stamps it on every seeded
     * record.
     */
    private static final String PHONE = "13900000006";
    private static final String STU = "stu-home";

    /** A signed-in parent whose child is current (stored in MyApp and preferences by the sign-in). */
    private static void signInWithChild() {
        // The child record must exist for PHONE before signIn, or there is no child to make
        // current.
        student(STU, PHONE, "stuName", "小明");
        signIn(PHONE);
        // Guards every later step that assumes seeded targets belong to the current child.
        assertEquals(STU, MyApp.getInstance().stuId);
    }

    /**
     * Seeds a target for STU with level 1, a far plan end date of 2030/01/01 and a createTime of
     * now, so it falls inside recent date ranges; the returned record carries the generated
     * targetId.
     */
    private static JsonObject target(String name, String state) {
        JsonObject t = obj("stuId", STU, "targetName", name, "state", state, "level", "1",
                "planEndDate", "2030/01/01", "createTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        return server.store.add("targets", t, "targetId");
    }

    /**
     * Reads the record back from the store, so asserts see what the app wrote rather than the
     * seeded copy.
     */
    private static JsonObject stored(String targetId) {
        return server.store.get("targets", "targetId", targetId);
    }

    /**
     * Gives the list a fixed 1080 by 300 pixel box, so the list can overflow it and scrolling has
     * real bounds.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
    }

    /**
     * Returns the first attached fragment of the type; a missing page fails with the type in the
     * message.
     */
    private static <T extends Fragment> T page(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void signedInParentLandsOnMainWhereBarAndPagesFollowEachOther() {
        signInWithChild();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(a.isFinishing());
        ViewPager2 pager = a.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((RadioButton) a.findViewById(R.id.tab_home)).isChecked());

        // Bar to pager: the course tab maps to page 2.
        a.findViewById(R.id.tab_course).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());

        // Pager to bar: page 3 checks the My tab. Passing false skips the smooth scroll, so the
        // page change is immediate.
        pager.setCurrentItem(3, false);
        idle();
        assertTrue(((RadioButton) a.findViewById(R.id.tab_my)).isChecked());
    }

    @Test
    public void homeShowsDateCountAndPagesOfTargetsWithoutRepeats() {
        signInWithChild();
        // Twelve targets with 目标1 to 目标3 finished, so a first page of 10 leaves 2 for the next
        // page and the count reads 3.
        for (int i = 1; i <= 12; i++) target("目标" + i, i <= 3 ? "finish" : "plan");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = page(a, HomeFragment.class).getView();
        RecyclerView rv = home.findViewById(R.id.targetRecyclerView);
        TargetHomeAdapter adapter = (TargetHomeAdapter) rv.getAdapter();
        await(() -> adapter.getData().size() == 10);
        await(() -> "3".equals(((TextView) home.findViewById(R.id.targetCountTv)).getText().toString()));
        String today = new SimpleDateFormat("MM/dd").format(new Date());
        assertTrue(((TextView) home.findViewById(R.id.homeDateTv)).getText().toString().startsWith(today));
        // The most recently seeded target, 目标12, comes first.
        assertEquals("目标12", adapter.getData().get(0).targetName);

        // A list taller than its view scrolled to the end loads the next page.
        layout(rv);
        // Lets posts queued by the first layout run before scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.scrollToPosition(adapter.getItemCount() - 1);
        layout(rv);
        // Scrolling to the last row of the first page must fetch the remaining 2 of 12.
        await(() -> adapter.getData().size() == 12);
        Set<String> ids = new HashSet<>();
        for (StuTarget t : adapter.getData()) ids.add(t.targetId);
        // Twelve distinct ids among twelve rows shows the second page added no repeats.
        assertEquals(12, ids.size());

        // The tiles stay behind the membership gate.
        home.findViewById(R.id.menuScore).performClick();
        assertEquals(UserVipActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void refusedRefreshKeepsTheShownTargets() {
        signInWithChild();
        target("跑步", "plan");
        target("阅读", "plan");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TargetHomeAdapter adapter = (TargetHomeAdapter) ((RecyclerView) page(a, HomeFragment.class).getView()
                .findViewById(R.id.targetRecyclerView)).getAdapter();
        await(() -> adapter.getData().size() == 2);
        // The stub rejects the target query, so the refresh posted next fails.
        refuse("stuTarget/queryTargets");
        EventBus.getDefault().post(new TargetRefreshEvent());
        settle();
        // The failed reload must not clear the two rows already shown.
        assertEquals(2, adapter.getData().size());
    }

    @Test
    public void targetIsAddedThenEditedKeepingItsState() {
        signInWithChild();
        TargetSaveActivity a = Robolectric.buildActivity(TargetSaveActivity.class).setup().get();
        // Opens the text editor for the name; the test then plays back its result as if the user
        // typed 背单词.
        a.clickTargetName(null);
        Intent edit = next(a);
        assertEquals(ContentEditActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", "背单词"));
        // Opens the end date picker; submitting without a change keeps today's date, checked below
        // as planEndDate.
        a.clickEndTime(null);
        a.findViewById(R.id.btnSubmit).performClick();
        ((TargetStarView) a.findViewById(R.id.targetStarView)).getChildAt(2).performClick();
        a.findViewById(R.id.btnTitleRight).performClick();
        await(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<JsonObject> all = server.store.list("targets", null);
        assertEquals(1, all.size());
        JsonObject t = all.get(0);
        assertEquals("背单词", Store.str(t, "targetName"));
        assertEquals("2", Store.str(t, "level"));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), Store.str(t, "planEndDate"));
        assertEquals(STU, Store.str(t, "stuId"));

        // Edit the finished target's reward: the state stays finished.
        String id = Store.str(t, "targetId");
        // Sets the stored state to finish directly, so the edit screen loads a finished target.
        JsonObject finish = obj("targetId", id, "state", "finish");
        server.store.update("targets", "targetId", finish);
        // Passing targetId opens the save screen on an existing target; the await waits for its
        // fields to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetSaveActivity.class).putExtra("targetId", id);
        TargetSaveActivity e = Robolectric.buildActivity(TargetSaveActivity.class, intent).setup().get();
        await(() -> "背单词".equals(((TextView) e.findViewById(R.id.targetNameTv)).getText().toString()));
        e.clickReward(null);
        shadowOf(e).receiveResult(next(e), Activity.RESULT_OK, new Intent().putExtra("content", "看电影"));
        e.findViewById(R.id.btnTitleRight).performClick();
        await(() -> e.isFinishing());
        // Only the reward changes; state and name must survive the save.
        assertEquals("看电影", Store.str(stored(id), "reward"));
        assertEquals("finish", Store.str(stored(id), "state"));
        assertEquals("背单词", Store.str(stored(id), "targetName"));
    }

    @Test
    public void targetWithoutNameIsNotSaved() {
        signInWithChild();
        TargetSaveActivity a = Robolectric.buildActivity(TargetSaveActivity.class).setup().get();
        a.clickEndTime(null);
        a.findViewById(R.id.btnSubmit).performClick();
        a.findViewById(R.id.btnTitleRight).performClick();
        // Lets any posted work run, so a save that ran late would still show up below.
        idle();
        // With no name, saving neither closes the screen nor writes a record.
        assertFalse(a.isFinishing());
        assertTrue(server.store.list("targets", null).isEmpty());
    }

    @Test
    public void detailFinishesAndDeletesATargetAndHomeFollows() {
        signInWithChild();
        String id = Store.str(target("跑步", "plan"), "targetId");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = page(main, HomeFragment.class).getView();
        TargetHomeAdapter homeAdapter = (TargetHomeAdapter) ((RecyclerView) home.findViewById(R.id.targetRecyclerView)).getAdapter();
        await(() -> homeAdapter.getData().size() == 1);
        // As a member, the target tile opens the statistics screen instead of the VIP gate.
        MyApp.getInstance().isVip = true;
        home.findViewById(R.id.targetLayout).performClick();
        Intent stat = next(main);
        assertEquals(ScoreStatActivity.class.getName(), stat.getComponent().getClassName());
        // Index 0 selects the target page on the statistics screen.
        assertEquals(0, stat.getIntExtra("index", -1)); // the target page

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetDetailActivity.class).putExtra("targetId", id);
        TargetDetailActivity a = Robolectric.buildActivity(TargetDetailActivity.class, intent).setup().get();
        await(() -> "跑步".equals(((TextView) a.findViewById(R.id.targetNameTv)).getText().toString()));
        // The plan end date is shown after the prefix 至.
        assertEquals("至2030/01/01", ((TextView) a.findViewById(R.id.planEndDateTv)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnFinish).getVisibility());

        a.findViewById(R.id.btnFinish).performClick();
        confirmDialog();
        // Each await checks one place the finish reaches: the store, the Home row, the finished
        // count going from 0 to 1.
        await(() -> "finish".equals(Store.str(stored(id), "state")));
        await(() -> "finish".equals(homeAdapter.getData().get(0).state));
        await(() -> "1".equals(((TextView) home.findViewById(R.id.targetCountTv)).getText().toString()));
        // A finished target hides its finish button, but the button still takes up space.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnFinish).getVisibility());

        a.clickDel(null);
        confirmDialog();
        await(() -> a.isFinishing());
        assertTrue(server.store.list("targets", null).isEmpty());
        // Deleting from the detail screen must also empty the Home list that is already open.
        await(() -> homeAdapter.getData().isEmpty());
    }

    @Test
    public void listFinishesAndIgnoresTargets() {
        signInWithChild();
        String run = Store.str(target("跑步", "plan"), "targetId");
        target("阅读", "plan");
        TargetListActivity a = Robolectric.buildActivity(TargetListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        TargetAdapter adapter = (TargetAdapter) rv.getAdapter();
        await(() -> adapter.getData().size() == 2);
        // Measure specs of 0 mean unspecified, so the list takes its natural size before the 1080
        // by 1920 layout creates holders.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // Row 0 is the header; the newest target (阅读) comes first, 跑步 second.
        View runRow = rv.findViewHolderForAdapterPosition(2).itemView;
        runRow.findViewById(R.id.btnFinish).performClick();
        await(() -> "finish".equals(Store.str(stored(run), "state")));
        // Data index 1 is adapter position 2, since the header row is not part of getData().
        await(() -> "finish".equals(adapter.getData().get(1).state));

        // A new layout pass after the change, so position 2 has a fresh holder before its ignore
        // button is clicked.
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnIgnore).performClick();
        // Ignoring drops 跑步 from the list and marks it isIgnore "true" in the store.
        await(() -> adapter.getData().size() == 1);
        assertEquals("阅读", adapter.getData().get(0).targetName);
        assertEquals("true", Store.str(stored(run), "isIgnore"));
    }

    @Test
    public void statisticsGroupTargetsByState() {
        signInWithChild();
        // Four recent targets: one finished, one going, two planned.
        target("a", "finish");
        target("b", "going");
        target("c", "plan");
        target("d", "plan");
        // Made long before the default range (the last 3 months): left out.
        JsonObject old = target("e", "finish");
        // Backdates the createTime and writes it back to the store, so only the date range decides
        // whether it is counted.
        old.addProperty("createTime", "2000/01/01 08:00:00");
        server.store.update("targets", "targetId", old);
        // show attaches the fragment; the counts load asynchronously, hence the await before the
        // other reads.
        View v = show(new TargetStatFragment()).getView();
        // The recent targets split into counts of 2 and 1 and a total of 4; the finished list
        // holds one row and the unfinished list two.
        await(() -> "(2次)".equals(((TextView) v.findViewById(R.id.durationCountTv1)).getText().toString()));
        assertEquals("(1次)", ((TextView) v.findViewById(R.id.durationCountTv2)).getText().toString());
        assertEquals("(4次)", ((TextView) v.findViewById(R.id.durationCountTv)).getText().toString());
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.finishTargetRV)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.unfinishTargetRV)).getAdapter().getItemCount());
        // The header counts every finished target, whatever its date.
        await(() -> "2".equals(((TextView) v.findViewById(R.id.targetCountTv)).getText().toString()));
    }
}
