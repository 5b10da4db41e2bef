/*
 * Checks the fault book under Robolectric. Each test seeds records in server.store, builds the
 * upload, detail, tag or subject activities or the FaultFragment, and clicks their views. It then
 * waits with await until the asynchronous replies have been applied, and checks both the widgets
 * and the stored JSON. The @Before method signs in one phone and student and seeds two subjects,
 * one reason tag and one question type; the child indexes and counts the tests click and wait for
 * follow from that seed. Helpers at the end store faults directly, answer the gallery request, and
 * find ViewPager2 pages and dialogs by position or fragment tag.
 */
package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import co.lujun.androidtagview.TagContainerLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.FaultDetailActivity;
import com.quadevel.jsedu.activity.FaultSubjectActivity;
import com.quadevel.jsedu.activity.FaultSubjectActivity2;
import com.quadevel.jsedu.activity.FaultTagActivity;
import com.quadevel.jsedu.activity.FaultUploadActivity;
import com.quadevel.jsedu.activity.ImageViewActivity;
import com.quadevel.jsedu.activity.PdfActivity;
import com.quadevel.jsedu.activity.QuestionTypeActivity;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.fragment.FaultFragment;
import com.quadevel.jsedu.widgets.SwipeFaultList;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

public class FaultBookTest extends AppTestBase {

    /**
     * Every seeded record carries this phone or student id, so the signed-in screens list them.
     */
    private static final String PHONE = "13800000007";
    private static final String STU = "stu-fault";

    /** A signed-in parent whose child has the subjects 语文 and 数学, one fault reason and one question type. */
    @Before
    public void session() {
        session(PHONE, STU);
        // The subject order set here fixes the tag positions used below: 语文 is child 0 and 数学
        // child 1 of a subject tag group, and the fault book's pages 1 and 2 follow the same order
        // after page 0.
        MyApp.getInstance().courseNames = new ArrayList<>(Arrays.asList("语文", "数学"));
        JsonObject stu = student(STU, PHONE, "stuName", "小明");
        // The stored student gets the same list, so the app's copy and the server's agree before
        // any subject screen loads or saves it.
        stu.add("courseNames", new Gson().toJsonTree(MyApp.getInstance().courseNames));
        server.store.update("students", "stuId", stu);
        // store.add fills the named id field, here tagId, on the object it returns; addFault reads
        // faultId back the same way.
        server.store.add("faultTags", obj("tagName", "粗心", "stuId", STU, "phone", PHONE, "orderId", "1"), "tagId");
        server.store.add("questionTypes", obj("typeName", "选择题", "stuId", STU, "phone", PHONE, "orderId", "1"), "id");
    }

    @Test
    public void addsFaultWithPhotoAndListsItOnItsSubjectPage() throws Exception {
        FaultUploadActivity upload = Robolectric.buildActivity(FaultUploadActivity.class).setup().get();
        // Both groups load asynchronously. Waiting for exactly one child in each, the seeded
        // reason and type, keeps the clicks below from hitting an empty group.
        await(() -> tags(upload, R.id.reasonTagGroup).getChildCount() == 1 && tags(upload, R.id.quesTypeGroup).getChildCount() == 1);
        pickPhoto(upload, png("pick.png"));
        // Child 1 is 数学, by the subject order set in session().
        tags(upload, R.id.subjectTagGroup).getChildAt(1).performClick();
        tags(upload, R.id.reasonTagGroup).getChildAt(0).performClick();
        tags(upload, R.id.quesTypeGroup).getChildAt(0).performClick();
        ((EditText) upload.findViewById(R.id.contentEt)).setText("注意审题");
        // The title bar's right button saves, and the screen finishes once the save has gone
        // through, which the next line waits for.
        upload.findViewById(R.id.btnTitleRight).performClick();
        await(upload::isFinishing);

        JsonObject saved = server.store.list("faults", null).get(0);
        assertEquals("数学", Store.str(saved, "faultSubject"));
        // faultReason is stored as a JSON array in string form, here holding the one selected
        // reason.
        assertEquals("[\"粗心\"]", Store.str(saved, "faultReason"));
        assertEquals("注意审题", Store.str(saved, "content"));
        assertEquals(1, saved.getAsJsonArray("fileUrls").size());

        FaultFragment fragment = showFaultBook();
        // There are three pages: page 0 with every fault, then one page per subject in courseNames
        // order. So the 数学 fault shows on pages 0 and 2 but not on page 1 (语文).
        assertEquals(3, pager(fragment).getAdapter().getItemCount());
        awaitPage(fragment, 0, 1);
        awaitPage(fragment, 2, 1);
        assertEquals(0, page(fragment, 1).faultItemAdapter.getData().size());
    }

    @Test
    public void filtersByReasonAndDate() {
        addFault("数学", "粗心", "2024/03/01", "a", false);
        addFault("数学", "概念不清", "2024/03/05", "b", false);
        addFault("语文", "粗心", "2024/06/01", "c", false);
        FaultFragment fragment = showFaultBook();
        awaitPage(fragment, 0, 3);

        fragment.getView().findViewById(R.id.btnFilter).performClick();
        DialogFragment filter = dialog(fragment.getActivity(), "fault_filter");
        View v = filter.getView();
        // The reason group holds the seeded 粗心 and the trailing add tag; child 0 below selects 粗心.
        await(() -> ((TagContainerLayout) v.findViewById(R.id.reasonTagGroup)).getChildCount() == 2);
        ((TagContainerLayout) v.findViewById(R.id.reasonTagGroup)).getChildAt(0).performClick();
        ((TextView) v.findViewById(R.id.startDatePicker)).setText("2024/02/01");
        ((TextView) v.findViewById(R.id.endDatePicker)).setText("2024/04/30");
        // Trace of the filter: a (数学, 粗心, 03/01) passes; b fails on its reason; c matches the
        // reason, but its date of 06/01 lies after 2024/04/30. Hence one fault on page 0, none on
        // the 语文 page, and a again on the 数学 page.
        v.findViewById(R.id.btnConfirm).performClick();

        assertEquals("a", awaitPage(fragment, 0, 1).faultItemAdapter.getData().get(0).content);
        awaitPage(fragment, 1, 0);
        assertEquals("a", awaitPage(fragment, 2, 1).faultItemAdapter.getData().get(0).content);
    }

    @Test
    public void filterDialogAddsAReasonTag() {
        FaultFragment fragment = showFaultBook();
        fragment.getView().findViewById(R.id.btnFilter).performClick();
        TagContainerLayout reasons = dialog(fragment.getActivity(), "fault_filter").getView().findViewById(R.id.reasonTagGroup);
        await(() -> reasons.getChildCount() == 2);
        // Child 1 is the add tag, which opens the add_fault_tag dialog that enter fills and
        // confirms.
        reasons.getChildAt(1).performClick();
        enter(fragment.getActivity(), "add_fault_tag", "审题不清");
        await(() -> reasons.getChildCount() == 3);
        // The new tag is inserted before the add tag, and the store keeps the tags in the same
        // order.
        assertEquals(Arrays.asList("粗心", "审题不清", "+添加"), reasons.getTags());
        assertEquals(Arrays.asList("粗心", "审题不清"), names("faultTags", "tagName"));
    }

    @Test
    public void detailShowsFaultFavouritesItAndPreviewsPhoto() throws Exception {
        String id = addFault("数学", "粗心", "2024/03/01", "a", true);
        FaultDetailActivity detail = Robolectric.buildActivity(FaultDetailActivity.class,
                new Intent().putExtra("faultId", id)).setup().get();
        // The date text is filled only when the detail reply arrives, so it marks the end of
        // loading.
        await(() -> ((TextView) detail.findViewById(R.id.dateTv)).getText().length() > 0);
        // The tag row lists the subject first, then each reason.
        assertEquals(Arrays.asList("数学", "粗心"), tags(detail, R.id.tagContainerView).getTags());

        ((View) detail.findViewById(R.id.favTv).getParent()).performClick();
        // The favourite toggle is clicked through favTv's parent view. favIcon turns selected once
        // the server has stored a favs record whose linkId is this faultId.
        await(() -> detail.findViewById(R.id.favIcon).isSelected());
        assertEquals(id, Store.str(server.store.list("favs", null).get(0), "linkId"));

        detail.findViewById(R.id.faultImg).performClick();
        // getNextStartedActivity pops the intent that the image click started. Building
        // ImageViewActivity from it checks that the one stored photo becomes one pager page.
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), preview.getComponent().getClassName());
        ImageViewActivity images = Robolectric.buildActivity(ImageViewActivity.class, preview).setup().get();
        assertEquals(1, ((ViewPager) images.findViewById(R.id.imageViewPager)).getAdapter().getCount());
    }

    @Test
    public void editsFaultFromDetail() throws Exception {
        String id = addFault("数学", "粗心", "2024/03/01", "a", true);
        // The stored fileUrls array as JSON text, kept so the end of the test can show that the
        // saved URL is a new one.
        String oldUrl = server.store.get("faults", "faultId", id).get("fileUrls").toString();
        FaultDetailActivity detail = Robolectric.buildActivity(FaultDetailActivity.class,
                new Intent().putExtra("faultId", id)).setup().get();
        await(() -> tags(detail, R.id.tagContainerView).getChildCount() == 2);
        detail.findViewById(R.id.btnTitleRight).performClick();
        // The edit button starts FaultUploadActivity, which is built from that very intent so it
        // loads the same fault.
        FaultUploadActivity edit = Robolectric.buildActivity(FaultUploadActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Waits for the fault's one photo and for its subject 数学 (child 1) to be preselected.
        await(() -> edit.imageAdapter.getItemCount() == 1 && tags(edit, R.id.subjectTagGroup).getChildAt(1).isSelected());

        RecyclerView photos = edit.findViewById(R.id.photoRecyclerView);
        await(() -> photos.findViewHolderForAdapterPosition(0) != null);
        // The old photo is removed first, because pickPhoto waits for exactly one photo, and that
        // holds only after this delete.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDel).performClick();
        pickPhoto(edit, png("new.png"));
        // Switches the subject to 语文 (child 0) before saving.
        tags(edit, R.id.subjectTagGroup).getChildAt(0).performClick();
        edit.findViewById(R.id.btnTitleRight).performClick();
        await(edit::isFinishing);

        // The still-open detail screen reloads after the edit, so its first tag becomes 语文.
        await(() -> "语文".equals(tags(detail, R.id.tagContainerView).getTagText(0)));
        JsonArray urls = server.store.get("faults", "faultId", id).getAsJsonArray("fileUrls");
        assertEquals(1, urls.size());
        // The only URL left is absent from the old array's text, so the new photo was uploaded and
        // the old one was not kept.
        assertFalse(oldUrl.contains(urls.get(0).getAsString()));
    }

    @Test
    public void deletesFaultOnLongPress() {
        addFault("数学", "粗心", "2024/03/01", "a", false);
        FaultFragment fragment = showFaultBook();
        RecyclerView list = awaitPage(fragment, 0, 1).findViewById(R.id.recycler_view);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // A long press on row 0 asks for confirmation; confirming removes the fault both from page
        // 0 and from the store.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirmDialog();
        awaitPage(fragment, 0, 0);
        assertTrue(server.store.list("faults", null).isEmpty());
    }

    @Test
    public void loadsMorePagesUntilTheLastOne() {
        for (int i = 0; i < 12; i++) addFault("数学", "粗心", "2024/03/01", "n" + i, false);
        // A page holds 10 faults, so the first load shows 10 of the 12.
        SwipeFaultList page = awaitPage(showFaultBook(), 0, 10);
        // The second call fetches the remaining 2, giving 12.
        page.loadFaultList();
        await(() -> page.faultItemAdapter.getData().size() == 12);
        // A call after the last page adds nothing; idle lets any reply be applied before the count
        // is checked again.
        page.loadFaultList();
        idle();
        assertEquals(12, page.faultItemAdapter.getData().size());
    }

    @Test
    public void aFailedLoadMoreLeavesLoadingForATapToRetry() {
        for (int i = 0; i < 12; i++) addFault("数学", "粗心", "2024/03/01", "n" + i, false);
        SwipeFaultList page = awaitPage(showFaultBook(), 0, 10);
        // down() comes after the first page has loaded, so only the next-page request meets the
        // failure.
        down();
        // Forces the load-more module into Loading, which starts the next-page request as reaching
        // the end of the list would.
        page.faultItemAdapter.getLoadMoreModule().loadMoreToLoading();
        await(() -> page.faultItemAdapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        // After the failure the module shows Fail, its tap-to-retry state, and the 10 loaded
        // faults are kept.
        assertEquals(LoadMoreStatus.Fail, page.faultItemAdapter.getLoadMoreModule().getLoadMoreStatus());
        assertEquals(10, page.faultItemAdapter.getData().size());
    }

    @Test
    public void aFaultWithoutPhotoShowsNoPhotoOfTheRowsFormerFault() {
        addFault("数学", "粗心", "2024/03/01", "a", true);
        // Row 0 shows fault a with its photo loaded.
        SwipeFaultList page = awaitPage(showFaultBook(), 0, 1);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        await(() -> photo(list, 0).getDrawable() != null);
        // Fault b is dated 03/02, a day after a, and has no photo.
        addFault("数学", "粗心", "2024/03/02", "b", false);
        page.loadData();
        await(() -> page.faultItemAdapter.getData().size() == 2);
        assertEquals("b", page.faultItemAdapter.getData().get(0).content);
        // Row 0 now binds b, which has no photo, so any drawable left from a would show here.
        assertNull(photo(list, 0).getDrawable());
    }

    @Test
    public void faultTagsAreAddedRenamedAndRemoved() {
        // After adding 新增, renaming 粗心 to 新的 and deleting 新增, the store holds only the renamed
        // tag.
        editTags(Robolectric.buildActivity(FaultTagActivity.class).setup().get(), "add_fault_tag", "update_fault_tag", "粗心");
        assertEquals(Arrays.asList("新的"), names("faultTags", "tagName"));
    }

    @Test
    public void questionTypesAreAddedRenamedAndRemoved() {
        // QuestionTypeActivity uses the same dialog tags as the fault tag screen.
        editTags(Robolectric.buildActivity(QuestionTypeActivity.class).setup().get(), "add_fault_tag", "update_fault_tag", "选择题");
        assertEquals(Arrays.asList("新的"), names("questionTypes", "typeName"));
    }

    @Test
    public void subjectsAreAddedRenamedAndRemoved() {
        // The subject screen keeps its list both in MyApp.courseNames and in the student's stored
        // courseNames, and both must show the rename.
        editTags(Robolectric.buildActivity(FaultSubjectActivity2.class).setup().get(), "add_fault_tag", "update_fault_tag", "语文", "数学");
        assertEquals(Arrays.asList("新的", "数学"), MyApp.getInstance().courseNames);
        assertEquals("[\"新的\",\"数学\"]", server.store.get("students", "stuId", STU).get("courseNames").toString());
    }

    @Test
    public void aRefusedSubjectSaveKeepsTheStoredList() {
        FaultSubjectActivity2 a = Robolectric.buildActivity(FaultSubjectActivity2.class).setup().get();
        TagContainerLayout group = tags(a, R.id.tagContainerView);
        // Three children: 语文, 数学 and the add tag.
        await(() -> group.getChildCount() == 3);
        group.getChildAt(0).performClick();
        enter(a, "update_fault_tag", "新的");
        // This first rename succeeds, so the stored list becomes 新的, 数学 before saves are refused.
        await(() -> "新的".equals(group.getTagText(0)));

        // From here on the saveStuCourse request fails.
        refuse("stuCourse/saveStuCourse");
        // The current view of child 0 is kept so the wait below can tell when the group has been
        // redrawn.
        View shown = group.getChildAt(0);
        shown.performLongClick();
        confirmDialog();
        // After the refused save the group gets a new child 0 view. The delete is undone, a toast
        // reports the failure, and MyApp keeps the stored names.
        await(() -> group.getChildAt(0) != shown);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("新的", "数学", "+添加科目"), group.getTags());
        assertEquals(Arrays.asList("新的", "数学"), MyApp.getInstance().courseNames);
        // Clicking child 1 opens the rename dialog with 数学 in its field, so clicks still map to
        // the names shown.
        group.getChildAt(1).performClick();
        idle();
        View edit = a.getSupportFragmentManager().findFragmentByTag("update_fault_tag").getView();
        assertEquals("数学", ((TextView) edit.findViewById(R.id.nameEt)).getText().toString());
    }

    @Test
    public void tagScreensReportAListThatFailsToLoad() {
        // The subject screens close, as a save there would replace the stored list.
        refuse("stuCourse/queryStuCourse");
        // Both subject screens finish when the course query is refused.
        FaultSubjectActivity2 tags = Robolectric.buildActivity(FaultSubjectActivity2.class).setup().get();
        await(tags::isFinishing);
        FaultSubjectActivity rows = Robolectric.buildActivity(FaultSubjectActivity.class).setup().get();
        await(rows::isFinishing);
        // Only the latest toast is checked, after both screens have closed.
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());

        down();
        // down() and a cleared toast record make the check below see only what
        // QuestionTypeActivity reports when its own load fails.
        ShadowToast.reset();
        Robolectric.buildActivity(QuestionTypeActivity.class).setup();
        await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exportsTheSubjectPageAsPdfAndOpensIt() throws Exception {
        addFault("数学", "粗心", "2024/03/01", "note-A", true);
        addFault("数学", "粗心", "2024/03/02", "note-B", true);
        addFault("语文", "粗心", "2024/03/03", "note-C", false);
        FaultFragment fragment = showFaultBook();
        // Page 2 is the 数学 page; it is shown with both 数学 faults before the export.
        awaitPage(fragment, 2, 2);
        fragment.getView().findViewById(R.id.btnFilter).performClick();
        // The filter dialog is confirmed unchanged before the export button is used.
        dialog(fragment.getActivity(), "fault_filter").getView().findViewById(R.id.btnConfirm).performClick();
        idle();
        fragment.getView().findViewById(R.id.btnExport).performClick();

        // A one-slot array lets the lambda keep the intent it pops. getNextStartedActivity returns
        // each started intent only once, and lambdas need effectively final locals.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(fragment.getActivity()).getNextStartedActivity()) != null);
        assertEquals(PdfActivity.class.getName(), started[0].getComponent().getClassName());
        // PDFBox opens the file named by the path extra. Its text must hold both 数学 notes and the
        // subject name, but not the 语文 note.
        try (PDDocument pdf = PDDocument.load(new File(started[0].getStringExtra("path")))) {
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text.contains("note-A") && text.contains("note-B") && !text.contains("note-C"));
            assertTrue(text.contains("数学"));
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** A stored fault of the child, with one uploaded photo if asked; returns its faultId. */
    private static String addFault(String subject, String reason, String date, String content, boolean photo) throws RuntimeException {
        // faultReason and quesTypes are JSON arrays in string form. createTime and lmTime are
        // derived from the date, so "2024/03/01" becomes "2024-03-01 10:00:00".
        JsonObject f = obj("stuId", STU, "faultSubject", subject, "faultReason", "[\"" + reason + "\"]",
                "quesTypes", "[\"选择题\"]", "content", content, "createDate", date,
                "createTime", date.replace('/', '-') + " 10:00:00", "lmTime", date.replace('/', '-') + " 10:00:00");
        // fileUrls is always set, as an empty array when photo is false.
        JsonArray urls = new JsonArray();
        if (photo) {
            try {
                // A fresh id per file keeps repeated photos from colliding, since Files.copy fails
                // when the target already exists.
                String name = Store.newId() + ".png";
                Files.copy(png(name).toPath(), server.uploadDir().resolve(name));
                urls.add(server.fileUrl(name));
            } catch (Exception e) {
                // Checked I/O errors are wrapped so tests can call addFault without a throws
                // clause.
                throw new RuntimeException(e);
            }
        }
        f.add("fileUrls", urls);
        return Store.str(server.store.add("faults", f, "faultId"), "faultId");
    }

    private static List<String> names(String coll, String field) {
        List<String> out = new ArrayList<>();
        // Collects the field of each stored record, in the order server.store.list returns them.
        for (JsonObject o : server.store.list(coll, null)) out.add(Store.str(o, field));
        return out;
    }

    /**
     * On a tag screen listing the given names plus a trailing add tag: adds "新增", renames the first
     * tag to "新的", then deletes the added one.
     */
    private static void editTags(FragmentActivity a, String addDialog, String updateDialog, String... names) {
        TagContainerLayout group = tags(a, R.id.tagContainerView);
        // Trace for names = {粗心}: wait for 2 children, then click child 1 (the add tag) and add 新增
        // to get 3. Rename child 0 to 新的, then long-press child 1 (新增, placed before the add tag)
        // and delete it, leaving 2.
        await(() -> group.getChildCount() == names.length + 1);
        group.getChildAt(names.length).performClick();
        enter(a, addDialog, "新增");
        await(() -> group.getChildCount() == names.length + 2);
        group.getChildAt(0).performClick();
        enter(a, updateDialog, "新的");
        await(() -> "新的".equals(group.getTagText(0)));
        group.getChildAt(names.length).performLongClick();
        confirmDialog();
        await(() -> group.getChildCount() == names.length + 1);
        List<String> left = new ArrayList<>(Arrays.asList(names));
        left.set(0, "新的");
        // The add tag's own text is read from the group, as it differs between screens (+添加 or
        // +添加科目).
        left.add(group.getTagText(names.length));
        assertEquals(left, group.getTags());
    }

    /** The photo view of row i of a fault list. */
    private static ImageView photo(RecyclerView list, int i) {
        return row(list, i).findViewById(R.id.imgFault);
    }

    private static DialogFragment dialog(FragmentActivity a, String tag) {
        // Idling lets the pending fragment transaction commit; before that, findFragmentByTag
        // would still return null.
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static TagContainerLayout tags(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Answers the gallery request the screen makes with the given file. */
    private static void pickPhoto(FaultUploadActivity a, File file) {
        a.findViewById(R.id.btnChosePic).performClick();
        // The screen starts a request for a result, which the test answers with RESULT_OK and the
        // file's Uri.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits for exactly one photo, so callers must start with none shown.
        await(() -> a.imageAdapter.getItemCount() == 1);
    }

    /** The fault book tab, hosted as MainActivity hosts it. */
    private static FaultFragment showFaultBook() {
        FaultFragment fragment = show(new FaultFragment());
        // Page 0 must be bound before the tests read its list.
        await(() -> page(fragment, 0) != null);
        return fragment;
    }

    private static ViewPager2 pager(FaultFragment f) {
        return f.getView().findViewById(R.id.viewPager);
    }

    /** Shows page i and waits until it lists n faults. */
    private static SwipeFaultList awaitPage(FaultFragment f, int i, int n) {
        // Jumping without smooth scrolling binds page i at once; pages away from the current one
        // may not be bound.
        pager(f).setCurrentItem(i, false);
        await(() -> page(f, i) != null && page(f, i).faultItemAdapter.getData().size() == n);
        return page(f, i);
    }

    /** The list of page i, or null while it is not bound. */
    private static SwipeFaultList page(FaultFragment f, int i) {
        // ViewPager2's first child is its inner RecyclerView, whose holder at position i carries
        // the SwipeFaultList of page i.
        RecyclerView rv = (RecyclerView) pager(f).getChildAt(0);
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
        return vh == null ? null : (SwipeFaultList) vh.itemView;
    }
}
