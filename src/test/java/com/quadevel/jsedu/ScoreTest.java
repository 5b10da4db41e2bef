/*
 * Drives the score screens end to end under Robolectric against a stub server whose store is
 * seeded and read back directly. The screens covered are subject editing, adding and editing a
 * score sheet with a photo, list paging and deletion, statistics figures, the target progress bar,
 * the chart screen and favourites. Every test runs as the student STU, which setStudent puts in
 * the session before each test. Rows are seeded into server.store collections before an activity
 * is launched. Assertions check both widget state and the stored JSON, so the screen and the
 * request it sent are checked together. Tests that use singleton pages drive their host through
 * destroy at the end.
 */
package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.ScoreChartActivity;
import com.quadevel.jsedu.activity.ScoreListActivity;
import com.quadevel.jsedu.activity.ScoreStatActivity;
import com.quadevel.jsedu.activity.ScoreSubjectActivity;
import com.quadevel.jsedu.activity.ScoreUploadActivity;
import com.quadevel.jsedu.adapter.ScoreAdapter;
import com.quadevel.jsedu.app.Constants;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.event.ScoreRefreshEvent;
import com.quadevel.jsedu.fragment.fav.FavScoreFragment;
import com.quadevel.jsedu.fragment.stat.ScoreStatFragment;
import com.quadevel.jsedu.fragment.stat.TargetStatFragment;
import com.quadevel.jsedu.util.DateUtils;
import com.quadevel.jsedu.widgets.StatProgress;

import co.lujun.androidtagview.TagContainerLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import stubserver.Store;

public class ScoreTest extends AppTestBase {

    /**
     * Student id that every seeded row and store query in this class is tied to.
     */
    private static final String STU = "stu-score";

    /**
     * Runs before each test so every screen opens for STU under this phone number.
     */
    @Before
    public void setStudent() {
        session("13800000008", STU);
    }

    /**
     * Stores STU's subject list as JSON array text in courseNames, the same text form the editor
     * saves and the asserts compare with; stuId is passed as the key field name.
     */
    private static void seedSubjects(String json) {
        JsonObject o = new JsonObject();
        o.addProperty("stuId", STU);
        o.addProperty("courseNames", json);
        server.store.add("scoreSubjects", o, "stuId");
    }

    /**
     * Sets createTime to the exam date, so the list order checked in
     * listPagesAndDeletesScoreSheets (latest first) follows the dates given. The row starts with
     * an empty fileUrls array, so it has no pictures. Returns what the store's add gives back, and
     * callers read the assigned scoreId from it.
     */
    private static JsonObject seedScore(String stuId, String name, String subject, String date, String num) {
        JsonObject o = new JsonObject();
        o.addProperty("stuId", stuId);
        o.addProperty("examName", name);
        o.addProperty("examSubject", subject);
        o.addProperty("examDate", date);
        o.addProperty("scoreNum", num);
        o.addProperty("createTime", date);
        o.add("fileUrls", new JsonArray());
        return server.store.add("scores", o, "scoreId");
    }

    /**
     * All stored sheets of STU in store order; the stuId match leaves out sheets seeded for any
     * other student.
     */
    private static List<JsonObject> scores() {
        return server.store.list("scores", Store.eq("stuId", STU));
    }

    /**
     * Depth-first search for the first view of the given type, the root included; returns null
     * when the tree has none. It reaches the DatePicker inside the date dialog, which the test has
     * no id for.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * With no subjects stored, tapping the subject row opens the subject editor. Once two names
     * are saved there, the upload screen shows them, and the next tap shows the picker in place.
     */
    @Test
    public void subjectEditorStartedFromUploadSetsTheFirstSubjects() {
        ScoreUploadActivity upload = Robolectric.setupActivity(ScoreUploadActivity.class);
        // No subjects are seeded, so this click starts ScoreSubjectActivity rather than showing
        // the subject layout.
        upload.clickShowSubject(null);
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(ScoreSubjectActivity.class.getName(), next.getComponent().getClassName());

        ScoreSubjectActivity editor = Robolectric.buildActivity(ScoreSubjectActivity.class, next).setup().get();
        RecyclerView rv = editor.findViewById(R.id.rv_subject);
        // A footer click followed by a click on the new row leads to the name dialog that enter
        // fills; this repeats for each subject. The last footer click, just before saving, must
        // add nothing to the stored list, as the assert below shows.
        clickFooter(rv, 0);
        row(rv, 0).performClick();
        enter(editor, "scoreSubjectName", "语文");
        clickFooter(rv, 0);
        row(rv, 1).performClick();
        enter(editor, "scoreSubjectName", "数学");
        clickFooter(rv, 0);
        // The title's right text saves; awaiting isFinishing places the store check after the
        // save.
        editor.findViewById(R.id.rightTitleText).performClick();
        await(editor::isFinishing);

        // courseNames holds the names as JSON array text in the order they were entered.
        assertEquals("[\"语文\",\"数学\"]", Store.str(server.store.get("scoreSubjects", "stuId", STU), "courseNames"));
        TagContainerLayout tags = upload.findViewById(R.id.tagContainerView);
        // Three tags are the two subjects plus the add tag that
        // deletingTheLastSubjectKeepsTheAddTag relies on.
        await(() -> tags.getChildCount() == 3);
        // Now that subjects exist, the same click starts no activity and shows the subject layout
        // instead.
        upload.clickShowSubject(null);
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.subjectLayout).getVisibility());
    }

    /**
     * Deleting the only subject stores an empty array and keeps the add tag, which can then still
     * add a subject that is stored alone.
     */
    @Test
    public void deletingTheLastSubjectKeepsTheAddTag() {
        seedSubjects("[\"语文\"]");
        ScoreUploadActivity upload = Robolectric.setupActivity(ScoreUploadActivity.class);
        TagContainerLayout tags = upload.findViewById(R.id.tagContainerView);
        await(() -> tags.getChildCount() == 2);
        upload.clickShowSubject(null);
        // Long-pressing tag 0, the only subject, brings up a delete confirmation that the next
        // line accepts.
        tags.getChildAt(0).performLongClick();
        confirmDialog();
        await(() -> "[]".equals(Store.str(server.store.get("scoreSubjects", "stuId", STU), "courseNames")));
        // Only the add tag is left, so child 0 is now the add tag.
        await(() -> tags.getChildCount() == 1);
        tags.getChildAt(0).performClick();
        enter(upload, "add_fault_tag", "英语");
        await(() -> "[\"英语\"]".equals(Store.str(server.store.get("scoreSubjects", "stuId", STU), "courseNames")));
    }

    /**
     * When the subject query is refused, the editor closes with a toast and the stored list stays
     * as seeded.
     */
    @Test
    public void subjectEditorClosesWhenItsListDoesNotLoad() {
        seedSubjects("[\"语文\",\"数学\"]");
        refuse("scoreSubject/queryScoreSubject");
        ScoreSubjectActivity editor = Robolectric.setupActivity(ScoreSubjectActivity.class);
        await(editor::isFinishing);
        assertEquals("科目加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"语文\",\"数学\"]", Store.str(server.store.get("scoreSubjects", "stuId", STU), "courseNames"));
    }

    /**
     * Adds a sheet with name, score, date, subject and one picked picture, and checks the stored
     * row. It then edits the score and checks that the picture is kept. Last, it shows that a
     * refused update keeps the screen open.
     */
    @Test
    public void scoreSheetIsAddedWithAPhotoAndEdited() throws Exception {
        seedSubjects("[\"语文\",\"数学\"]");
        ScoreUploadActivity upload = Robolectric.setupActivity(ScoreUploadActivity.class);
        TagContainerLayout tags = upload.findViewById(R.id.tagContainerView);
        await(() -> tags.getChildCount() == 3);
        ((TextView) upload.findViewById(R.id.examNameTv)).setText("期中考试");
        ((TextView) upload.findViewById(R.id.scoreTv)).setText("95");

        // Opens the date dialog; find reaches its DatePicker from the window's decor view.
        upload.clickSetExamDate(null);
        DatePicker picker = find(upload.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months count from zero, so month 2 is March and the text reads 2026/03/15.
        picker.updateDate(2026, 2, 15);
        // The first child of the picker's parent is taken as the button bar, and its last child as
        // the button that applies the date.
        ViewGroup bar = (ViewGroup) ((ViewGroup) picker.getParent()).getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals("2026/03/15", ((TextView) upload.findViewById(R.id.examDateText)).getText().toString());

        upload.clickShowSubject(null);
        // Tag 1 is the second seeded subject, which the saved sheet must store as examSubject.
        tags.getChildAt(1).performClick();
        upload.clickConfirmSubject(null);

        // A small temporary .png file is the picture handed back by the picker; the activity
        // receives its file Uri as result data.
        File png = File.createTempFile("score", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        upload.clickChosePic(null);
        // The picker launch is taken from the shadow and answered with RESULT_OK.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(1, ((RecyclerView) upload.findViewById(R.id.photoRecyclerView)).getAdapter().getItemCount());

        // btnTitleRight saves; the store reads below come after awaiting isFinishing, so they see
        // the new row.
        upload.findViewById(R.id.btnTitleRight).performClick();
        await(upload::isFinishing);
        JsonObject saved = scores().get(0);
        assertEquals("期中考试", Store.str(saved, "examName"));
        assertEquals("数学", Store.str(saved, "examSubject"));
        assertEquals("2026/03/15", Store.str(saved, "examDate"));
        // The one picked picture becomes exactly one entry in fileUrls.
        assertEquals(1, saved.getAsJsonArray("fileUrls").size());

        // Opening with the scoreId extra loads that sheet for editing instead of starting a new
        // one.
        Intent edit = new Intent(MyApp.getInstance(), ScoreUploadActivity.class).putExtra("scoreId", Store.str(saved, "scoreId"));
        ScoreUploadActivity editor = Robolectric.buildActivity(ScoreUploadActivity.class, edit).setup().get();
        TextView scoreTv = editor.findViewById(R.id.scoreTv);
        // Waits for the loaded score before editing, so the load cannot overwrite the new value.
        await(() -> "95".equals(scoreTv.getText().toString()));
        scoreTv.setText("98");
        editor.findViewById(R.id.btnTitleRight).performClick();
        await(editor::isFinishing);
        // The row count stays at one because the edit updates the sheet in place. fileUrls still
        // holds the untouched picture.
        assertEquals(1, scores().size());
        assertEquals("98", Store.str(scores().get(0), "scoreNum"));
        assertEquals(1, scores().get(0).getAsJsonArray("fileUrls").size());

        // A refused save closes the saving dialog with a message and keeps the screen.
        refuse("stuScore/updateStuScore");
        // A fresh editor on the same sheet, because the previous one has finished.
        ScoreUploadActivity again = Robolectric.buildActivity(ScoreUploadActivity.class, edit).setup().get();
        TextView againTv = again.findViewById(R.id.scoreTv);
        await(() -> "98".equals(againTv.getText().toString()));
        again.findViewById(R.id.btnTitleRight).performClick();
        await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }

    /**
     * Seeds twelve sheets for STU and one for another student. The first page shows ten, latest
     * first, and scrolling loads the remaining two; the other student's sheet never appears. A
     * confirmed long press then removes the top sheet from both the list and the store.
     */
    @Test
    public void listPagesAndDeletesScoreSheets() {
        // Dates run from 2026/01/01 to 2026/01/12, and scores are "8" + i % 10, so i = 10 gives
        // "80" and i = 12 gives "82".
        for (int i = 1; i <= 12; i++) {
            seedScore(STU, "测验" + i, "语文", String.format("2026/01/%02d", i), "8" + (i % 10));
        }
        seedScore("other-stu", "别人的", "语文", "2026/01/20", "60");
        ScoreListActivity list = Robolectric.setupActivity(ScoreListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        ScoreAdapter adapter = (ScoreAdapter) rv.getAdapter();
        // Ten is the first page; the sheet with the latest date, 测验12, is on top.
        await(() -> adapter.getData().size() == 10);
        assertEquals("测验12", adapter.getData().get(0).examName);

        // Load-more checks after 50 ms that the first page fills the screen; then scrolling down
        // asks for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Scrolling to the last row after the idle loads the next page. The total becomes 12
        // rather than 13, because the other student's sheet is not returned.
        rv.scrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> adapter.getData().size() == 12);

        // Row 0 is 测验12, so it is the sheet that must be gone from the store afterwards.
        row(rv, 0).performLongClick();
        confirmDialog();
        await(() -> adapter.getData().size() == 11);
        assertEquals(11, scores().size());
        assertTrue(scores().stream().noneMatch(o -> "测验12".equals(Store.str(o, "examName"))));
    }

    /**
     * After a reload caused by a sheet losing its picture, every row must show the default image,
     * including the row that showed a picture before.
     */
    @Test
    public void reloadedRowsWithoutPicturesShowTheDefaultImage() {
        JsonObject withPicture = seedScore(STU, "有图", "语文", "2026/01/02", "90");
        // Adds one picture URL to the first sheet and writes it back, so the first load sees it
        // with a picture.
        withPicture.getAsJsonArray("fileUrls").add(server.fileUrl("none.png"));
        server.store.update("scores", "scoreId", withPicture);
        seedScore(STU, "无图", "语文", "2026/01/01", "80");
        ScoreListActivity list = Robolectric.setupActivity(ScoreListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        ScoreAdapter adapter = (ScoreAdapter) rv.getAdapter();
        await(() -> adapter.getData().size() == 2);
        // Touches row 1 so that both rows exist before the reload.
        row(rv, 1);

        // The picture was removed by an edit, whose save asks the list to reload.
        withPicture.add("fileUrls", new JsonArray());
        server.store.update("scores", "scoreId", withPicture);
        // The item object at position 0 before the reload; a different object there shows that the
        // reload has replaced the data.
        Object before = adapter.getData().get(0);
        // Posts the event a save would post, which makes the list reload.
        EventBus.getDefault().post(new ScoreRefreshEvent());
        await(() -> adapter.getData().get(0) != before);
        for (int i = 0; i < 2; i++) {
            ImageView img = row(rv, i).findViewById(R.id.imgFault);
            assertNotNull(img.getDrawable());
            // Each row's drawable must be created from bg_score_img, checked through the resource
            // id the shadow records.
            assertEquals(R.drawable.bg_score_img, shadowOf(img.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Three sheets dated today across two subjects, plus one old sheet, feed the statistics table,
     * count, line chart and subject filter. The old sheet falls outside the range shown.
     */
    @Test
    public void statisticsPageShowsFiguresOfTheEnteredSheets() {
        seedSubjects("[\"语文\",\"数学\"]");
        // Today's date in the app's own format, so the seeded sheets land in the page's current
        // range.
        String today = DateUtils.formatDate(new Date());
        seedScore(STU, "一", "语文", today, "80");
        seedScore(STU, "二", "语文", today, "91");
        seedScore(STU, "三", "数学", today, "70");
        seedScore(STU, "旧", "数学", "2020/01/01", "10");
        // The index extra 2 opens the pager on the page whose view is read below.
        Intent intent = new Intent(MyApp.getInstance(), ScoreStatActivity.class).putExtra("index", 2);
        ActivityController<ScoreStatActivity> controller = Robolectric.buildActivity(ScoreStatActivity.class, intent).setup();
        ScoreStatActivity stat = controller.get();
        // getInstance gives the single instance the activity hosts, so its view is the page on
        // screen.
        View page = ScoreStatFragment.getInstance().getView();
        ViewGroup table = page.findViewById(R.id.scoreRv);
        await(() -> table.getChildCount() == 2);

        // The tests do not rely on the table's row order, so the row is picked by its subject
        // text.
        View chinese = ((TextView) table.getChildAt(0).findViewById(R.id.subjectTv)).getText().toString().equals("语文")
                ? table.getChildAt(0) : table.getChildAt(1);
        assertEquals("91", ((TextView) chinese.findViewById(R.id.maxScoreTv)).getText().toString());
        assertEquals("80", ((TextView) chinese.findViewById(R.id.minScoreTv)).getText().toString());
        // The average of 80 and 91 is 171 / 2 = 85.5.
        assertEquals("85.5", ((TextView) chinese.findViewById(R.id.aveScoreTv)).getText().toString());
        // Three sheets are in range; the 2020 sheet is left out.
        assertEquals("(3次)", ((TextView) page.findViewById(R.id.durationCountTv)).getText().toString());
        // Two data sets, matching the two subjects in range.
        assertEquals(2, ((LineChart) page.findViewById(R.id.lineChart)).getData().getDataSetCount());

        // Ticking a subject tag narrows the figures to it.
        RecyclerView courseTags = page.findViewById(R.id.courseTagRecyclerView);
        await(() -> courseTags.getAdapter().getItemCount() == 2);
        // Tag 1 is the second subject; after the click, only its row remains in the table.
        row(courseTags, 1).performClick();
        await(() -> table.getChildCount() == 1);
        assertEquals("数学", ((TextView) table.getChildAt(0).findViewById(R.id.subjectTv)).getText().toString());

        page.findViewById(R.id.btnShare).performClick();
        assertEquals(ScoreChartActivity.class.getName(), shadowOf(stat).getNextStartedActivity().getComponent().getClassName());
        // The pages are singletons: closing the screen frees them for the next one, as in the app.
        controller.pause().stop().destroy();
    }

    /**
     * Seeds one going target and one planned target, none finished. The bar is drawn into a
     * bitmap, and its left edge must use the in-progress colour.
     */
    @Test
    public void targetBarStartsAtTheLeftEdgeWithNothingFinished() {
        // createTime is the current time with seconds, so both targets count in the page's range,
        // as the count text confirms.
        String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        for (String state : new String[]{Constants.STATE_GOING, Constants.STATE_PLAN}) {
            server.store.add("targets", obj("stuId", STU, "targetName", state, "state", state, "level", "1",
                    "planEndDate", "2030/01/01", "createTime", now), "targetId");
        }
        ActivityController<ScoreStatActivity> controller = Robolectric.buildActivity(ScoreStatActivity.class).setup();
        View page = TargetStatFragment.getInstance().getView();
        // The count text shows that both targets have loaded before the bar is drawn.
        await(() -> "(2次)".equals(((TextView) page.findViewById(R.id.durationCountTv)).getText().toString()));
        StatProgress bar = page.findViewById(R.id.statProgress);
        // Drawing the bar into a bitmap of its own size lets a pixel's colour be read directly.
        Bitmap bmp = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bmp));
        // With nothing finished, the in-progress segment is drawn first, from the left edge.
        assertEquals(Color.parseColor("#FDC036"), bmp.getPixel(2, 1));
        controller.pause().stop().destroy();
    }

    /**
     * The chart screen opened without extras shows five bar entries, radar data and an empty line
     * chart.
     */
    @Test
    public void chartScreenDrawsItsCharts() {
        ScoreChartActivity charts = Robolectric.setupActivity(ScoreChartActivity.class);
        BarChart bar = charts.findViewById(R.id.barChart);
        assertEquals(5, bar.getData().getEntryCount());
        assertNotNull(((RadarChart) charts.findViewById(R.id.radarChart)).getData());
        assertNull(((LineChart) charts.findViewById(R.id.lineChart)).getData());
    }

    /**
     * Favouring one sheet from its edit screen lists only that sheet on the favourites page, not
     * STU's other sheet.
     */
    @Test
    public void favouredSheetIsListedOnTheFavouritesPage() {
        // Keeps the id of the sheet to favour; the second sheet shows that the page does not list
        // every sheet.
        String id = Store.str(seedScore(STU, "月考", "语文", "2026/02/01", "88"), "scoreId");
        seedScore(STU, "周测", "语文", "2026/02/02", "77");
        Intent edit = new Intent(MyApp.getInstance(), ScoreUploadActivity.class).putExtra("scoreId", id);
        ScoreUploadActivity upload = Robolectric.buildActivity(ScoreUploadActivity.class, edit).setup().get();
        View favIcon = upload.findViewById(R.id.favIcon);
        // Waits for the sheet to load before reading the icon, whose selected state follows the
        // favourite flag.
        await(() -> "88".equals(((TextView) upload.findViewById(R.id.scoreTv)).getText().toString()));
        assertFalse(favIcon.isSelected());
        upload.clickFav(null);
        await(favIcon::isSelected);

        // A plain FragmentActivity hosts the favourites fragment, which is added with commitNow so
        // its view exists at once.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        FavScoreFragment fav = FavScoreFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fav).commitNow();
        RecyclerView rv = fav.getView().findViewById(R.id.favRecyclerView);
        ScoreAdapter adapter = (ScoreAdapter) rv.getAdapter();
        await(() -> adapter.getData().size() == 1);
        assertEquals("月考", adapter.getData().get(0).examName);
        // Destroys the host so the singleton fragment is released, as in the statistics tests.
        controller.pause().stop().destroy();
    }
}
