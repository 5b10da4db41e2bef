/*
 * Robolectric tests of the time-management screens, run against the stub server's store. They
 * cover creating, editing and deleting a template in the editor, load failures, making a template
 * current, ticking and saving its details, and the share of finished details on the statistics
 * page. Each test runs as student STU, set up before it runs. seedModel writes templates straight
 * into the "timeModels" collection, and the assertions read that store back rather than trusting
 * the screens.
 */
package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.ScoreStatActivity;
import com.quadevel.jsedu.activity.TimeManageActivity;
import com.quadevel.jsedu.activity.TimeModelEditActivity;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.fragment.stat.TimeManageStatFragment;
import com.quadevel.jsedu.pojo.TimeRecord;
import com.quadevel.jsedu.request.TimeModelRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

public class TimeManageTest extends AppTestBase {

    /**
     * Student id shared by the session, the seeded templates and every store query in this class,
     * so templates and records of other students never match.
     */
    private static final String STU = "stu-time";

    @Before
    public void setStudent() {
        session("13800000010", STU);
        student(STU, "13800000010");
    }

    /**
     * Re-reads the store on each call, so assertions made after a save see the stored state and
     * not a cached copy.
     */
    private static List<JsonObject> models() {
        return server.store.list("timeModels", Store.eq("stuId", STU));
    }

    /**
     * Each detail's id joins the template name and the content, so seedModel("周末", "运动", "阅读")
     * gives ids "周末运动" and "周末阅读", which later tests look up directly. Every detail runs
     * 08:00–09:00. The returned object is the one the store added, including its generated
     * "modelId".
     */
    private static JsonObject seedModel(String name, String... contents) {
        JsonObject m = new JsonObject();
        m.addProperty("stuId", STU);
        m.addProperty("modelName", name);
        JsonArray details = new JsonArray();
        for (String c : contents) {
            JsonObject d = new JsonObject();
            d.addProperty("detailId", name + c);
            d.addProperty("startTime", "08:00");
            d.addProperty("endTime", "09:00");
            d.addProperty("content", c);
            details.add(d);
        }
        m.add("details", details);
        return server.store.add("timeModels", m, "modelId");
    }

    /**
     * A null id opens the editor for a new template. Any other id makes the editor load that
     * template.
     */
    private static TimeModelEditActivity openEditor(String modelId) {
        Intent intent = new Intent(MyApp.getInstance(), TimeModelEditActivity.class);
        if (modelId != null) intent.putExtra("modelId", modelId);
        return Robolectric.buildActivity(TimeModelEditActivity.class, intent).setup().get();
    }

    @Test
    public void templateIsCreatedEditedAndDeleted() {
        TimeModelEditActivity add = openEditor(null);
        RecyclerView rv = add.findViewById(R.id.recyclerView);
        // Two footer clicks add two empty detail rows, which the saved template must hold as its
        // two details.
        clickFooter(rv, 0);
        clickFooter(rv, 0);
        row(rv, 0).findViewById(R.id.contentTv).performClick();
        // Tapping the first row's content opens the dialog found under the "time_model_tag" tag,
        // and the entered text becomes that detail's content.
        enter(add, "time_model_tag", "晨读");
        ((TextView) add.findViewById(R.id.modelNameTv)).setText("工作日");
        add.findViewById(R.id.btnTitleRight).performClick();
        await(add::isFinishing);
        JsonObject saved = models().get(0);
        assertEquals("工作日", Store.str(saved, "modelName"));
        JsonArray details = saved.getAsJsonArray("details");
        assertEquals(2, details.size());
        assertEquals("晨读", Store.str(details.get(0).getAsJsonObject(), "content"));

        String id = Store.str(saved, "modelId");
        TimeModelEditActivity edit = openEditor(id);
        RecyclerView editRv = edit.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) editRv.getAdapter();
        // Details load asynchronously in edit mode, so the test waits until both stored details
        // reach the adapter before adding a third. Clicking earlier would add to an empty list.
        await(() -> adapter.getData().size() == 2);
        clickFooter(editRv, 0);
        ((TextView) edit.findViewById(R.id.modelNameTv)).setText("周末");
        edit.findViewById(R.id.btnTitleRight).performClick();
        await(edit::isFinishing);
        assertEquals("周末", Store.str(models().get(0), "modelName"));
        assertEquals(3, models().get(0).getAsJsonArray("details").size());
        // Editing must keep the ids of existing details. Only the new row gets a fresh one.
        assertEquals(Store.str(details.get(0).getAsJsonObject(), "detailId"),
                Store.str(models().get(0).getAsJsonArray("details").get(0).getAsJsonObject(), "detailId"));

        // The manage screen stays open through the delete below, so its pager must drop the page
        // without being recreated.
        TimeManageActivity manage = Robolectric.setupActivity(TimeManageActivity.class);
        ViewPager2 pager = manage.findViewById(R.id.viewPager);
        await(() -> pager.getAdapter().getItemCount() == 1);
        TimeModelEditActivity del = openEditor(id);
        BaseQuickAdapter<?, ?> delAdapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) del.findViewById(R.id.recyclerView)).getAdapter();
        await(() -> delAdapter.getData().size() == 3);
        // In an editor opened with an id, the second footer button deletes the template, and the
        // delete happens only after the dialog is confirmed.
        clickFooter(del.findViewById(R.id.recyclerView), 1);
        confirmDialog();
        await(del::isFinishing);
        assertTrue(models().isEmpty());
        await(() -> pager.getAdapter().getItemCount() == 0);
    }

    @Test
    public void editorReportsATemplateThatFailsToLoad() {
        // After down(), the editor's load of "model-1" must end in the load-failure toast and not
        // a crash.
        down();
        openEditor("model-1");
        settle();
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editDialogKeepsItsTitleAndTextWhenTheEditorIsRecreated() {
        ActivityController<TimeModelEditActivity> c = Robolectric.buildActivity(TimeModelEditActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.recyclerView);
        clickFooter(rv, 0);
        row(rv, 0).findViewById(R.id.contentTv).performClick();
        idle();
        c.recreate();
        idle();
        // The dialog must come back from the fragment manager under the same tag after recreate,
        // with its title and field text restored.
        View dialog = c.get().getSupportFragmentManager().findFragmentByTag("time_model_tag").getView();
        assertEquals("时间管理", ((TextView) dialog.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("任务内容", ((TextView) dialog.findViewById(R.id.nameEt)).getText().toString());
    }

    @Test
    public void templatesThatFailToLoadLeaveTheScreenEmpty() {
        seedModel("工作日", "晨读");
        // A template exists in the store, but its list request is refused, so the screen must show
        // no page. It must also hide the arrow that opens the template menu.
        refuse("timeModel/queryTimeModelList");
        TimeManageActivity manage = Robolectric.setupActivity(TimeManageActivity.class);
        settle();
        assertEquals(0, ((ViewPager2) manage.findViewById(R.id.viewPager)).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, manage.findViewById(R.id.icTableTextArrow).getVisibility());
    }

    @Test
    public void templateIsMadeCurrentAndItsTickedDetailsAreSaved() {
        seedModel("工作日", "晨读", "作业");
        String weekend = Store.str(seedModel("周末", "运动", "阅读"), "modelId");
        TimeManageActivity manage = Robolectric.setupActivity(TimeManageActivity.class);
        ViewPager2 pager = manage.findViewById(R.id.viewPager);
        await(() -> pager.getAdapter().getItemCount() == 2);

        // The arrow's popup lists the templates in pager order, so clicking position 1 selects the
        // second seeded template, "周末". This turns the pager to it and stores its id as the
        // student's timeModelId.
        manage.showPw(manage.findViewById(R.id.icTableTextArrow));
        ListView menu = shadowOf(MyApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        menu.performItemClick(null, 1, 1);
        await(() -> pager.getCurrentItem() == 1);
        assertEquals(weekend, Store.str(server.store.get("students", "stuId", STU), "timeModelId"));

        // The ViewPager2's first child is its internal RecyclerView, whose row 1 is the "周末" page.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView details = row(pages, 1).findViewById(R.id.timeListVg);
        row(details, 0).performClick();
        row(pages, 1).findViewById(R.id.btnFinishTimeModel).performClick();
        // Only "运动" is ticked, yet both details get a record: the ticked one as finished and the
        // other as planned.
        await(() -> server.store.list("timeRecords", Store.eq("stuId", STU)).size() == 2);
        assertEquals(Constants.STATE_FINISH, Store.str(server.store.list("timeRecords", Store.eq("detailId", "周末运动")).get(0), "state"));
        assertEquals(Constants.STATE_PLAN, Store.str(server.store.list("timeRecords", Store.eq("detailId", "周末阅读")).get(0), "state"));

        // The reload shows the saved tick.
        await(() -> {
            // The list is looked up again on each poll because the reload can rebind the page with
            // new views.
            RecyclerView list = row((RecyclerView) pager.getChildAt(0), 1).findViewById(R.id.timeListVg);
            return ((CheckBox) row(list, 0).findViewById(R.id.checkBox)).isChecked()
                    && !((CheckBox) row(list, 1).findViewById(R.id.checkBox)).isChecked();
        });
    }

    @Test
    public void selectAllTicksEveryDetailAndSavesThem() {
        seedModel("工作日", "晨读", "作业");
        TimeManageActivity manage = Robolectric.setupActivity(TimeManageActivity.class);
        ViewPager2 pager = manage.findViewById(R.id.viewPager);
        await(() -> pager.getAdapter().getItemCount() == 1);
        View page = row((RecyclerView) pager.getChildAt(0), 0);
        TextView selectAll = page.findViewById(R.id.btnSelectAll);
        selectAll.performClick();
        // Once every detail is ticked, the button's label switches to the cancel-all text.
        assertEquals("取消全选", selectAll.getText().toString());
        RecyclerView details = page.findViewById(R.id.timeListVg);
        for (int i = 0; i < 2; i++) assertTrue(((CheckBox) row(details, i).findViewById(R.id.checkBox)).isChecked());
        page.findViewById(R.id.btnFinishTimeModel).performClick();
        await(() -> server.store.list("timeRecords", Store.eq("state", Constants.STATE_FINISH)).size() == 2);
    }

    @Test
    public void statisticsShowTheShareOfFinishedDetails() {
        List<TimeRecord> records = new ArrayList<>();
        // Three finished and one planned record give 3 / 4 = 75%, shown as "75.00%" with a
        // finished count of 3. Only "任务3", at index 3 and planned, stays in the unfinished list.
        String[] states = {Constants.STATE_FINISH, Constants.STATE_FINISH, Constants.STATE_FINISH, Constants.STATE_PLAN};
        for (int i = 0; i < states.length; i++) {
            TimeRecord r = new TimeRecord();
            r.stuId = STU;
            r.detailId = "d" + i;
            r.content = "任务" + i;
            r.state = states[i];
            records.add(r);
        }
        // The records are written through the request directly, so only the statistics page is
        // under test here.
        awaitOk(done -> TimeModelRequest.updateTimeDetailStateList(records, done));

        // Index 1 opens ScoreStatActivity on its time-management page, whose view comes from
        // TimeManageStatFragment's shared instance.
        Intent intent = new Intent(MyApp.getInstance(), ScoreStatActivity.class).putExtra("index", 1);
        ActivityController<ScoreStatActivity> controller = Robolectric.buildActivity(ScoreStatActivity.class, intent).setup();
        View page = TimeManageStatFragment.getInstance().getView();
        DonutProgress donut = page.findViewById(R.id.donut_progress);
        await(() -> "75.00%".equals(donut.getText()));
        assertEquals(75f, donut.getProgress(), 0.01f);
        assertEquals("(3次)", ((TextView) page.findViewById(R.id.durationCountTv)).getText().toString());
        ViewGroup unfinished = page.findViewById(R.id.recordListLL);
        assertEquals(1, unfinished.getChildCount());
        assertEquals("任务3", ((TextView) unfinished.getChildAt(0).findViewById(R.id.contentTv)).getText().toString());
        // The pages are singletons: closing the screen frees them for the next one, as in the app.
        controller.pause().stop().destroy();
    }
}
