package com.quadevel.jsedu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadevel.jsedu.activity.*;
import com.quadevel.jsedu.app.MyApp;
import com.quadevel.jsedu.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

public class ZzScoreShotsTmp extends AppTestBase {
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/score/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        MyApp.getInstance().stuId = "s1"; MyApp.getInstance().phone = "1";
        JsonObject stu = new JsonObject(); stu.addProperty("stuId", "s1"); stu.addProperty("phone", "1"); stu.addProperty("stuName", "小明");
        server.store.add("students", stu, "stuId");
        JsonObject sub = new JsonObject(); sub.addProperty("stuId", "s1"); sub.addProperty("courseNames", "[\"语文\",\"数学\"]");
        server.store.add("scoreSubjects", sub, "stuId");
        String today = DateUtils.formatDate(new Date());
        for (int i = 0; i < 4; i++) {
            JsonObject o = new JsonObject(); o.addProperty("stuId", "s1"); o.addProperty("examName", "测验" + i);
            o.addProperty("examSubject", i % 2 == 0 ? "语文" : "数学"); o.addProperty("examDate", today); o.addProperty("scoreNum", "" + (70 + i * 7));
            o.add("fileUrls", new JsonArray()); server.store.add("scores", o, "scoreId");
        }
        JsonObject m = new JsonObject(); m.addProperty("stuId", "s1"); m.addProperty("modelName", "工作日");
        JsonArray ds = new JsonArray();
        for (String c : new String[]{"晨读", "作业"}) { JsonObject d = new JsonObject(); d.addProperty("detailId", c); d.addProperty("startTime", "07:00"); d.addProperty("endTime", "08:00"); d.addProperty("content", c); ds.add(d); }
        m.add("details", ds); String mid = server.store.add("timeModels", m, "modelId").get("modelId").getAsString();

        ScoreListActivity list = Robolectric.setupActivity(ScoreListActivity.class); await(() -> false || true); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); Thread.sleep(1000); shot(list, "list");
        ScoreUploadActivity up = Robolectric.setupActivity(ScoreUploadActivity.class); Thread.sleep(1000); shadowOf(Looper.getMainLooper()).idle(); up.clickShowSubject(null); shot(up, "upload");
        ScoreStatActivity st = Robolectric.buildActivity(ScoreStatActivity.class, new Intent(MyApp.getInstance(), ScoreStatActivity.class).putExtra("index", 2)).setup().get(); Thread.sleep(1500); shadowOf(Looper.getMainLooper()).idle(); shot(st, "stat");
        st.findViewById(R.id.btnPrevious).performClick(); Thread.sleep(1500); shadowOf(Looper.getMainLooper()).idle(); shot(st, "timestat");
        TimeManageActivity tm = Robolectric.setupActivity(TimeManageActivity.class); Thread.sleep(1500); shadowOf(Looper.getMainLooper()).idle(); shot(tm, "timemanage");
        TimeModelEditActivity te = Robolectric.buildActivity(TimeModelEditActivity.class, new Intent(MyApp.getInstance(), TimeModelEditActivity.class).putExtra("modelId", mid)).setup().get(); Thread.sleep(1500); shadowOf(Looper.getMainLooper()).idle(); shot(te, "timeedit");
        ScoreChartActivity ch = Robolectric.setupActivity(ScoreChartActivity.class); shot(ch, "chart");
        ScoreSubjectActivity ss = Robolectric.setupActivity(ScoreSubjectActivity.class); Thread.sleep(1000); shadowOf(Looper.getMainLooper()).idle(); shot(ss, "subjects");
    }
}
