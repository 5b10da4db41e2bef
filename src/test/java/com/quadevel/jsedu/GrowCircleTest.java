/*
 * Covers posting pictures picked through ImageListActivity, filtering posts by date and deleting
 * them, the local and server music lists, the picture viewer, the duration bar and both video
 * export screens. Tests seed posts, audio and image files in server.store and its upload
 * directory, drive the activities under Robolectric, and wait with await for asynchronous replies.
 * route and refuse swap or fail single endpoints, so the export tests can read the request body
 * and reach the error paths. One test measures the produced MP4 with the ffprobe command, which
 * must be on the path.
 */
package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.GrowCircleActivity;
import com.quadevel.jsedu.activity.GrowCircleExportActivity;
import com.quadevel.jsedu.activity.GrowCircleExportActivity12;
import com.quadevel.jsedu.activity.ImageListActivity;
import com.quadevel.jsedu.activity.ImageViewActivity;
import com.quadevel.jsedu.activity.LocalMusicActivity;
import com.quadevel.jsedu.activity.ServerMusicActivity;
import com.quadevel.jsedu.adapter.CircleAudioAdapter;
import com.quadevel.jsedu.adapter.GrowCircleAdapter;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.pojo.GrowCircle;
import com.quadevel.jsedu.widgets.ImageSeekBar;
import com.quadevel.jsedu.widgets.ImageViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Replies;
import stubserver.Store;

/** The growth circle, its music and the video export. */
public class GrowCircleTest extends AppTestBase {
    /**
     * The signed-in phone and student; seeded posts and audio carry them, and the test's own audio
     * is found by phone.
     */
    private static final String PHONE = "13800000011";
    private static final String STU = "stu-grow";

    @Before
    public void session() {
        session(PHONE, STU);
    }

    @Test
    public void postsAreAddedListedFilteredAndDeleted() throws Exception {
        // Both posts are made on one day.
        await(() -> LocalTime.now().isBefore(LocalTime.of(23, 59, 40)));
        GrowCircleActivity circle = Robolectric.buildActivity(GrowCircleActivity.class).setup().get();
        addPost(circle, "公园野餐", png("a.png"), png("b.png"));
        addPost(circle, "学游泳", png("c.png"));
        RecyclerView list = circle.findViewById(R.id.recyclerView);
        GrowCircleAdapter adapter = (GrowCircleAdapter) list.getAdapter();
        // Three items: a date header, then the posts newest first, so 学游泳 is at 1 and 公园野餐 with
        // its two pictures at 2.
        await(() -> adapter.getData().size() == 3);
        assertTrue(adapter.getData().get(0).isHeader());
        assertEquals("学游泳", adapter.getData().get(1).title);
        assertEquals(2, adapter.getData().get(2).fileUrls.size());

        // The first 10 characters of createTime are its yyyy/MM/dd date, the format the date
        // pickers take.
        String today = Store.str(server.store.list("growCircles", null).get(0), "createTime").substring(0, 10);
        // A range in 2000 matches neither post and empties the list, header included; today's
        // range brings all three items back.
        filter(circle, "2000/01/01", "2000/12/31");
        await(() -> adapter.getData().isEmpty());
        filter(circle, today, today);
        await(() -> adapter.getData().size() == 3);

        // Deletes 学游泳 (row 1) after confirmation; the header stays, followed by the remaining
        // post.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        confirmDialog();
        await(() -> adapter.getData().size() == 2);
        assertEquals(1, server.store.list("growCircles", null).size());
        assertEquals("公园野餐", adapter.getData().get(1).title);
    }

    @Test
    public void localMusicReturnsPathAndDurationInSeconds() {
        // Registers FakeMediaStore under the media store authority, so the activity's audio query
        // returns its one row.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        LocalMusicActivity local = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        RecyclerView list = local.findViewById(R.id.rv_music);
        await(() -> list.getChildCount() == 1);
        // 185000 ms is 185 s, shown as 03:05 and returned as the string 185, in seconds.
        assertEquals("03:05", ((TextView) list.getChildAt(0).findViewById(R.id.tv_duration_time)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());
        assertEquals("/sdcard/Music/song.mp3", shadowOf(local).getResultIntent().getStringExtra("path"));
        assertEquals("185", shadowOf(local).getResultIntent().getStringExtra("duration"));
    }

    @Test
    public void musicIsUploadedReorderedAndRemoved() throws Exception {
        ServerMusicActivity music = Robolectric.buildActivity(ServerMusicActivity.class).setup().get();
        RecyclerView list = music.findViewById(R.id.rv_music);
        // Two entries are listed before any upload; the two uploads make four.
        await(() -> list.getAdapter().getItemCount() == 2);
        upload(music, "tone_a.wav");
        upload(music, "tone_c.wav");
        await(() -> list.getAdapter().getItemCount() == 4);
        TextView sort = music.findViewById(R.id.rightTitleText);
        assertEquals(android.view.View.VISIBLE, sort.getVisibility());
        // Audio records with this phone, in store order. The stored duration is the 3 that upload
        // passes back.
        List<JsonObject> own = server.store.list("circleAudios", Store.eq("phone", PHONE));
        assertEquals("3", Store.str(own.get(0), "duration"));

        // A click on sort comes before the move; idling the main looper for 100 ms runs what the
        // click posts.
        sort.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The private drag callback is read by reflection, and onMove is called on it directly, so
        // row 0 moves onto row 1 without a touch drag.
        java.lang.reflect.Field f = ServerMusicActivity.class.getDeclaredField("customItemTouchHelperCallback");
        f.setAccessible(true);
        ((androidx.recyclerview.widget.ItemTouchHelper.Callback) f.get(music)).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        // own holds copies read before the move, so orderOf re-reads each record by id. The second
        // record ends with order_id 1 and the first with 2.
        await(() -> orderOf(own.get(1)) == 1 && orderOf(own.get(0)) == 2);

        // A second click on the same text comes before the long press that deletes row 0.
        sort.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirmDialog();
        // One own audio is left in the store and three entries in the list.
        await(() -> server.store.list("circleAudios", Store.eq("phone", PHONE)).size() == 1);
        await(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void twoChosenPostsAreExportedAsAVideoOnTheServer() throws Exception {
        // Seeds two posts: p1.png with p1.png and p2.png, and p3.png with p3.png. Each file is
        // copied into the upload directory and referenced by its URL.
        for (String[] names : new String[][]{{"p1.png", "p2.png"}, {"p3.png"}}) {
            List<String> urls = new ArrayList<>();
            for (String name : names) {
                Files.copy(png(name).toPath(), server.uploadDir().resolve(name));
                urls.add(server.fileUrl(name));
            }
            // The seconds digit is the first name's second character, so p1.png gives 10:00:01 and
            // p3.png gives 10:00:03, and the posts have distinct times.
            JsonObject post = obj("stuId", STU, "phone", PHONE, "title", names[0], "createTime", "2024/05/01 10:00:0" + names[0].charAt(1));
            post.add("fileUrls", new Gson().toJsonTree(urls));
            server.store.add("growCircles", post, "id");
        }
        GrowCircleActivity circle = Robolectric.buildActivity(GrowCircleActivity.class).setup().get();
        RecyclerView list = circle.findViewById(R.id.recyclerView);
        // Header plus the two posts.
        await(() -> ((GrowCircleAdapter) list.getAdapter()).getData().size() == 3);
        TextView choose = circle.findViewById(R.id.btnTitleRight);
        // btnTitleRight enters choosing. Rows 1 and 2 are chosen and the label counts them as
        // 完成(2); clicking it again starts the export screen with both posts in dataList.
        choose.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("完成(2)", choose.getText().toString());
        choose.performClick();
        Intent in = next(circle);
        assertEquals(2, in.<GrowCircle>getParcelableArrayListExtra("dataList").size());
        GrowCircleExportActivity12 export = Robolectric.buildActivity(GrowCircleExportActivity12.class, in).setup().get();
        RecyclerView music = export.findViewById(R.id.musicRecyclerView);
        CircleAudioAdapter audios = (CircleAudioAdapter) music.getAdapter();
        // Both audio entries and a third child, the footer, must be laid out before sizes are
        // compared.
        await(() -> audios.getData().size() == 2 && music.getChildCount() == 3);
        // The "添加音乐" footer is a tile of the music rows' size.
        View row = music.getChildAt(0).findViewById(R.id.bgItemImg), add = music.getChildAt(2).findViewById(R.id.bgItemImg);
        assertEquals(row.getWidth() + "x" + row.getHeight(), add.getWidth() + "x" + add.getHeight());
        assertEquals(1, ((TextView) music.getChildAt(2).findViewById(R.id.audioNameTv)).getLineCount());
        // Chooses the second music entry before titling the export.
        music.getChildAt(1).findViewById(R.id.bgItemImg).performClick();
        ((EditText) export.findViewById(R.id.circleTitleTv)).setText("一起长大");

        export.findViewById(R.id.btnExport).performClick();
        confirmDialog();
        // Retries the wait up to 8 times, swallowing each timeout, and stops as soon as a
        // circleVideos record exists.
        for (int i = 0; i < 8 && server.store.list("circleVideos", null).isEmpty(); i++) {
            try {
                await(() -> !server.store.list("circleVideos", null).isEmpty());
            } catch (AssertionError slow) {
                // ffmpeg may take longer on a slow machine
            }
        }
        // The preview appears once the export has finished.
        await(() -> export.findViewById(R.id.previewLayout).getVisibility() == android.view.View.VISIBLE);
        JsonObject video = server.store.list("circleVideos", null).get(0);
        assertEquals("一起长大", Store.str(video, "title"));
        String url = Store.str(video, "fileUrl");
        // The stored file name is the last path segment of fileUrl.
        byte[] mp4 = Files.readAllBytes(server.uploadDir().resolve(url.substring(url.lastIndexOf('/') + 1)));
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type.
        assertEquals("ftyp", new String(mp4, 4, 4));
        // With csv=p=0, ffprobe prints the container duration in seconds as a bare number.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", server.uploadDir().resolve(url.substring(url.lastIndexOf('/') + 1)).toString()).start();
        double seconds = Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
        assertEquals(12.0, seconds, 0.5); // three pictures, 4 s each (the bar's default)
    }

    @Test
    public void postsWithoutPicturesAreListed() {
        server.store.add("growCircles", obj("stuId", STU, "phone", PHONE, "title", "无图", "createTime", "2024/05/01 10:00:01"), "id");
        JsonObject empty = obj("stuId", STU, "phone", PHONE, "title", "空图", "createTime", "2024/05/01 10:00:02");
        empty.add("fileUrls", new JsonArray());
        server.store.add("growCircles", empty, "id");
        GrowCircleActivity circle = Robolectric.buildActivity(GrowCircleActivity.class).setup().get();
        RecyclerView list = circle.findViewById(R.id.recyclerView);
        await(() -> ((GrowCircleAdapter) list.getAdapter()).getData().size() == 3);
        assertEquals("0\t图片", ((TextView) row(list, 1).findViewById(R.id.photoCountTv)).getText().toString());
        assertEquals("0\t图片", ((TextView) row(list, 2).findViewById(R.id.photoCountTv)).getText().toString());
    }

    @Test
    public void viewerTakesAShorterSetOfPictures() throws Exception {
        // The viewer opens on three local pictures at index 2.
        ArrayList<String> three = new ArrayList<>(Arrays.asList(png("v1.png").getPath(), png("v2.png").getPath(), png("v3.png").getPath()));
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class,
                new Intent().putExtra("urls", three).putExtra("index", 2)).setup().get();
        ImageViewPager pager = viewer.findViewById(R.id.imageViewPager);
        // Replacing them with one picture must leave one page and one child view, even though
        // index 2 was shown.
        pager.setDatas(new ArrayList<>(three.subList(0, 1)));
        idle();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void durationDraggedPastTheLeftEdgeStaysAtTheFirstDot() {
        GrowCircleExportActivity12 export = Robolectric.buildActivity(GrowCircleExportActivity12.class).setup().get();
        ImageSeekBar bar = export.findViewById(R.id.durationBar);
        try {
            // A press at x 10 followed by a move to x -100, past the bar's left edge, must clamp
            // to index 0, labelled 1.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, -100, 5, 0));
            idle();
            assertEquals(0, bar.getCurrentIndex());
            assertEquals("1", ((TextView) bar.findViewById(R.id.durationTv)).getText().toString());
        } finally {
            // currentIndex is static, so a value left by this test would carry into later tests; 3
            // is restored.
            ImageSeekBar.currentIndex = 3;
        }
    }

    @Test
    public void exportWithoutAnyMusicAsksForOne() throws Exception {
        // With the audio query refused there is no music to choose, so the export stops with a
        // toast and no progress dialog.
        refuse("circleAudio/queryCircleAudios");
        Intent in = exportOf(served("m.png", 64, 48));
        GrowCircleExportActivity12 export = Robolectric.buildActivity(GrowCircleExportActivity12.class, in).setup().get();
        settle();
        export(export);
        await(() -> "请选择音乐~".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(export.getSupportFragmentManager().findFragmentByTag("progress"));

        // The older export screen gets the same intent and must show exactly one new toast with
        // the same message, again with no progress dialog.
        GrowCircleExportActivity older = Robolectric.buildActivity(GrowCircleExportActivity.class, in).setup().get();
        settle();
        int toasts = ShadowToast.shownToastCount();
        older.clickExportVideo(null);
        confirmDialog();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请选择音乐~", ShadowToast.getTextOfLatestToast());
        assertNull(older.getSupportFragmentManager().findFragmentByTag("progress"));
    }

    @Test
    public void olderExportScreenClosesItsProgressWithNoPicturesOrAFailedDownload() {
        // Built without an intent, this screen has no pictures, and the export closes its progress
        // dialog.
        GrowCircleExportActivity none = Robolectric.buildActivity(GrowCircleExportActivity.class).setup().get();
        settle();
        none.clickExportVideo(null);
        confirmDialog();
        assertNull(none.getSupportFragmentManager().findFragmentByTag("progress"));

        // missing.png was never written to the upload directory, so its download fails.
        GrowCircleExportActivity missing = Robolectric.buildActivity(GrowCircleExportActivity.class,
                exportOf(server.fileUrl("missing.png"))).setup().get();
        settle();
        missing.clickExportVideo(null);
        confirmDialog();
        await(() -> "下载失败~".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(missing.getSupportFragmentManager().findFragmentByTag("progress"));
    }

    @Test
    public void exportSendsOneSizePerPictureInTheirOrder() throws Exception {
        String wide = served("wide.png", 80, 40), tall = served("tall.png", 30, 60);
        AtomicReference<JsonObject> sent = new AtomicReference<>();
        // Captures the combine request's body and answers with a failure, so no video is made.
        route("growCircle/combineImgToVideo", r -> {
            sent.set(r.obj());
            return Replies.fail("refused");
        });
        GrowCircleExportActivity12 export = Robolectric.buildActivity(GrowCircleExportActivity12.class, exportOf(wide, tall, wide)).setup().get();
        settle();
        export(export);
        await(() -> sent.get() != null);
        // Names are the file names from the URLs, and sizes are width and height per picture: wide
        // is 80x40, tall 30x60. Both lists are in picture order, with the repeat kept.
        assertEquals("[\"wide.png\",\"tall.png\",\"wide.png\"]", sent.get().get("img_name_list").toString());
        assertEquals("[[80,40],[30,60],[80,40]]", sent.get().get("sizeList").toString());
    }

    @Test
    public void exportOfADownloadThatIsNoPictureStopsWithAMessage() throws Exception {
        // HTML bytes under a .png name download fine but cannot be decoded as a picture.
        Files.write(server.uploadDir().resolve("broken.png"), "<html>not found</html>".getBytes());
        GrowCircleExportActivity12 export = Robolectric.buildActivity(GrowCircleExportActivity12.class,
                exportOf(server.fileUrl("broken.png"))).setup().get();
        settle();
        export(export);
        await(() -> "图片读取失败~".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(export.getSupportFragmentManager().findFragmentByTag("progress"));
    }

    @Test
    public void combineFailingAfterTheScreenIsGoneIsDropped() throws Exception {
        String picture = served("g.png", 64, 48);
        CountDownLatch asked = new CountDownLatch(1);
        // Signals that the request arrived, then holds it for up to 30 seconds on a latch nobody
        // counts down before failing.
        route("growCircle/combineImgToVideo", r -> {
            asked.countDown();
            // No answer: the server goes down while the combine runs.
            new CountDownLatch(1).await(30, TimeUnit.SECONDS);
            return Replies.fail("late");
        });
        ActivityController<GrowCircleExportActivity12> screen = Robolectric.buildActivity(GrowCircleExportActivity12.class, exportOf(picture)).setup();
        settle();
        export(screen.get());
        await(() -> asked.getCount() == 0);
        // The screen is destroyed and the server taken down while the request is pending. The test
        // has no assertion and passes if the late failure is dropped without a crash.
        screen.pause().stop().destroy();
        down();
        settle();
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The export screen's intent for one post of these pictures. */
    private static Intent exportOf(String... urls) {
        // One post titled 导出 with the given URLs in order, passed as the parcelable dataList the
        // export screens read.
        GrowCircle post = new GrowCircle();
        post.title = "导出";
        post.fileUrls = new ArrayList<>(Arrays.asList(urls));
        ArrayList<GrowCircle> posts = new ArrayList<>();
        posts.add(post);
        return new Intent().putParcelableArrayListExtra("dataList", posts);
    }

    /** A PNG of this size served by the backend replacement; returns its URL. */
    private static String served(String name, int width, int height) throws Exception {
        // The PNG is encoded at the requested size, so the export's size list can be checked
        // against it.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (OutputStream out = Files.newOutputStream(server.uploadDir().resolve(name))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return server.fileUrl(name);
    }

    /** Titles the export and confirms it. */
    private static void export(GrowCircleExportActivity12 export) {
        ((EditText) export.findViewById(R.id.circleTitleTv)).setText("一起长大");
        export.findViewById(R.id.btnExport).performClick();
        confirmDialog();
    }

    /** Fills the post panel, picks the pictures through ImageListActivity and saves. */
    private static void addPost(GrowCircleActivity circle, String title, File... pictures) {
        // Counts stored posts first, so the wait below can detect the one this call adds.
        int before = server.store.list("growCircles", null).size();
        circle.findViewById(R.id.btnAddCircle).performClick();
        ((EditText) circle.findViewById(R.id.titleEt)).setText(title);
        // Opens ImageListActivity for a result and builds it from the requested intent; each
        // picture is then answered through that screen's own pick request.
        circle.clickPickImages(null);
        Intent request = shadowOf(circle).getNextStartedActivityForResult().intent;
        ImageListActivity images = Robolectric.buildActivity(ImageListActivity.class, request).setup().get();
        for (File picture : pictures) {
            images.clickAddImages(null);
            Intent pick = shadowOf(images).getNextStartedActivityForResult().intent;
            shadowOf(images).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        images.findViewById(R.id.btnTitleRight).performClick();
        // The list screen's result is handed back to the circle as the answer to its request.
        shadowOf(circle).receiveResult(request, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        circle.findViewById(R.id.btnSaveCircle).performClick();
        await(() -> server.store.list("growCircles", null).size() == before + 1);
        // The list is reloaded with the post, and the next post is made in a later second (the
        // server orders posts by their createTime, to the second).
        String made = Store.str(server.store.list("growCircles", null).get(before), "createTime");
        GrowCircleAdapter adapter = (GrowCircleAdapter) ((RecyclerView) circle.findViewById(R.id.recyclerView)).getAdapter();
        // Waits until the list shows the title and the clock has left the post's second, so the
        // next post gets a later createTime.
        await(() -> adapter.getData().stream().anyMatch(c -> title.equals(c.title))
                && !made.equals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())));
    }

    private static void filter(GrowCircleActivity circle, String from, String to) {
        circle.findViewById(R.id.filterTv).performClick();
        idle();
        // The filter dialog's views are reached through getDialog().
        DialogFragment dialog = (DialogFragment) circle.getSupportFragmentManager().findFragmentByTag("circleFilter");
        ((TextView) dialog.getDialog().findViewById(R.id.startDatePicker)).setText(from);
        ((TextView) dialog.getDialog().findViewById(R.id.endDatePicker)).setText(to);
        dialog.getDialog().findViewById(R.id.btnConfirm).performClick();
    }

    /** Answers the local-music request with a copy of a seed tone (3 s). */
    private static void upload(ServerMusicActivity music, String tone) throws Exception {
        // Copies the seed tone into the cache directory. Files.copy fails if the file exists, so
        // each call here uses a different tone.
        File file = new File(MyApp.getInstance().getCacheDir(), tone);
        Files.copy(Paths.get("stubs/server/files", tone), file.toPath());
        // Counts all audio records so the wait can see the one this upload adds.
        int before = server.store.list("circleAudios", null).size();
        music.clickAddMusic(null);
        Intent request = shadowOf(music).getNextStartedActivityForResult().intent;
        shadowOf(music).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("path", file.getAbsolutePath()).putExtra("duration", "3"));
        await(() -> server.store.list("circleAudios", null).size() == before + 1);
    }

    private static int orderOf(JsonObject audio) {
        // Re-reads the stored record by id; a record without order_id counts as 0.
        return Store.intOf(server.store.get("circleAudios", "id", Store.str(audio, "id")), "order_id", 0);
    }

    /** The device's media store with one song of 3 min 5 s. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, selection and sort and answers any query with one row. MatrixCursor
            // maps values to the projection by position and rejects a row of another length. So
            // the row fits only a five-column projection whose fourth column is the path and fifth
            // the duration in milliseconds.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"小星星", "童声", "儿歌", "/sdcard/Music/song.mp3", 185000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The other provider operations do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
