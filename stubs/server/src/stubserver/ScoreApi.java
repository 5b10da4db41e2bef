// Part of the backend replacement (stubs/server): stuScore/* (score sheets) and scoreSubject/* (score subjects).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Collections: "scores" (StuScore by scoreId; examDate yyyy/MM/dd, scoreNum text, fileUrls the
 * uploaded photos' URLs; isFav comes from "favs", see FavApi) and "scoreSubjects" (ScoreSubject by
 * stuId; courseNames a JSON list string).
 */
final class ScoreApi {
    private ScoreApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // Multipart: "body" = StuScore JSON, "file" parts = the photos.
        s.post("stuScore/saveStuScore", r -> {
            JsonObject in = r.obj().deepCopy();
            if (Store.isEmpty(Store.str(in, "stuId"))) return Replies.fail("学生不能为空");
            for (String f : new String[]{"scoreId", "isFav", "deleteFiles"}) in.remove(f);
            JsonArray urls = new JsonArray();
            for (Request.Upload f : r.files) urls.add(s.fileUrl(f.storedName));
            in.add("fileUrls", urls);
            String now = UserApi.now();
            in.addProperty("createTime", now);
            in.addProperty("lmTime", now);
            return Replies.ok(st.add("scores", in, "scoreId"), "保存成功");
        });

        // Multipart as above; deleteFiles names stored files to drop, new "file" parts are added.
        s.post("stuScore/updateStuScore", r -> {
            JsonObject in = r.obj().deepCopy();
            JsonObject old = st.get("scores", "scoreId", Store.str(in, "scoreId"));
            if (old == null) return Replies.fail("成绩单不存在");
            List<String> deletes = strings(in.get("deleteFiles"));
            JsonArray urls = new JsonArray();
            for (String url : strings(old.get("fileUrls"))) {
                if (!deletes.contains(url.substring(url.lastIndexOf('/') + 1))) urls.add(url);
            }
            for (Request.Upload f : r.files) urls.add(s.fileUrl(f.storedName));
            for (String f : new String[]{"isFav", "deleteFiles", "stuId", "createTime"}) in.remove(f);
            in.add("fileUrls", urls);
            in.addProperty("lmTime", UserApi.now());
            return Replies.ok(st.update("scores", "scoreId", in), "保存成功");
        });

        s.post("stuScore/deleteStuScore", r -> {
            String id = r.str("scoreId");
            if (!st.remove("scores", "scoreId", id)) return Replies.fail("成绩单不存在");
            st.removeIf("favs", o -> "score".equals(Store.str(o, "favType")) && id.equals(Store.str(o, "linkId")));
            return Replies.ok(null, "删除成功");
        });

        // QueryScoreReq: stuId, fromTime / toTime (yyyy/MM/dd, inclusive, on examDate), courseList
        // (empty = all subjects), page_no / page_size. Latest exam first.
        s.post("stuScore/queryScoreList", r -> {
            JsonObject q = r.obj();
            String from = Store.str(q, "fromTime");
            String to = Store.str(q, "toTime");
            List<String> courses = strings(q.get("courseList"));
            List<JsonObject> list = st.list("scores", o -> {
                String date = String.valueOf(Store.str(o, "examDate"));
                return Store.eq("stuId", Store.str(q, "stuId")).test(o)
                        && (Store.isEmpty(from) || date.compareTo(from) >= 0)
                        && (Store.isEmpty(to) || date.compareTo(to) <= 0)
                        && (courses.isEmpty() || courses.contains(Store.str(o, "examSubject")));
            });
            list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Store.str(o, "examDate")))
                    .thenComparing(o -> String.valueOf(Store.str(o, "createTime"))).reversed());
            List<JsonObject> page = Store.page(list, q);
            for (JsonObject o : page) markFav(st, o);
            return Replies.list(page);
        });

        // GET stuScore/queryScoreDetail/{scoreId}/{stuId}
        s.get("stuScore/queryScoreDetail", r -> {
            JsonObject o = st.get("scores", "scoreId", r.seg(0));
            if (o == null || !Store.eq("stuId", r.seg(1)).test(o)) return Replies.fail("成绩单不存在");
            return Replies.ok(markFav(st, o));
        });

        // ScoreSubject {stuId, phone}: the child's score subjects, no data when none were saved.
        s.post("scoreSubject/queryScoreSubject", r -> {
            String stuId = r.str("stuId");
            if (Store.isEmpty(stuId)) return Replies.fail("学生不能为空");
            return Replies.ok(st.get("scoreSubjects", "stuId", stuId));
        });

        // ScoreSubject {stuId, phone, courseNames}: replaces the child's list.
        s.post("scoreSubject/saveScoreSubject", r -> {
            JsonObject in = r.obj().deepCopy();
            String stuId = Store.str(in, "stuId");
            if (Store.isEmpty(stuId)) return Replies.fail("学生不能为空");
            if (!(in.get("courseNames") != null && in.get("courseNames").isJsonPrimitive())) {
                return Replies.fail("科目不能为空");
            }
            in.addProperty("lmTime", UserApi.now());
            st.removeIf("scoreSubjects", Store.eq("stuId", stuId));
            return Replies.ok(st.add("scoreSubjects", in, "stuId"), "保存成功");
        });
    }

    private static JsonObject markFav(Store st, JsonObject score) {
        String id = Store.str(score, "scoreId");
        score.addProperty("isFav", !st.list("favs", o -> "score".equals(Store.str(o, "favType"))
                && id.equals(Store.str(o, "linkId"))).isEmpty());
        return score;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) out.add(x.getAsString());
            }
        }
        return out;
    }
}
