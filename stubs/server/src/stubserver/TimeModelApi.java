// Part of the backend replacement (stubs/server): timeModel/* (time templates, their time slots, daily check states).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Collections: "timeModels" (TimeModel by modelId, with its details: TimeDetail {detailId, startTime,
 * endTime, content}) and "timeRecords" (TimeRecord {recordId, detailId, recordDate yyyy/MM/dd, stuId,
 * phone, state, content}, one per child, slot and day). A child's current template is timeModelId on
 * its "students" record. A detail's state in a reply is that of today's record (plan when none).
 */
final class TimeModelApi {
    private TimeModelApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // TimeModel {stuId, phone}: the child's templates, isCurrent on the chosen one.
        s.post("timeModel/queryTimeModelList", r -> {
            String stuId = r.str("stuId");
            JsonObject stu = st.get("students", "stuId", stuId);
            String curr = Store.str(stu, "timeModelId");
            List<JsonObject> list = st.list("timeModels", Store.eq("stuId", stuId));
            for (JsonObject m : list) {
                m.addProperty("isCurrent", Store.str(m, "modelId").equals(curr));
                withStates(st, m);
            }
            return Replies.list(list);
        });

        // GET timeModel/queryTimeModel/{modelId}
        s.get("timeModel/queryTimeModel", r -> {
            JsonObject m = st.get("timeModels", "modelId", r.seg(0));
            return m == null ? Replies.fail("模板不存在") : Replies.ok(withStates(st, m));
        });

        s.post("timeModel/addTimeModel", r -> {
            JsonObject in = r.obj().deepCopy();
            if (Store.isEmpty(Store.str(in, "stuId"))) return Replies.fail("学生不能为空");
            if (Store.isEmpty(Store.str(in, "modelName"))) return Replies.fail("模板名称不能为空");
            in.remove("modelId");
            in.remove("isCurrent");
            in.add("details", details(in.get("details")));
            String now = UserApi.now();
            in.addProperty("createTime", now);
            in.addProperty("lmTime", now);
            return Replies.ok(st.add("timeModels", in, "modelId"), "保存成功");
        });

        // The details sent replace the template's; new ones get an id.
        s.post("timeModel/updateTimeModel", r -> {
            JsonObject in = r.obj().deepCopy();
            if (st.get("timeModels", "modelId", Store.str(in, "modelId")) == null) return Replies.fail("模板不存在");
            for (String f : new String[]{"isCurrent", "stuId", "createTime"}) in.remove(f);
            if (in.has("details")) in.add("details", details(in.get("details")));
            in.addProperty("lmTime", UserApi.now());
            return Replies.ok(st.update("timeModels", "modelId", in), "保存成功");
        });

        s.post("timeModel/removeTimeModel", r -> {
            String id = r.str("modelId");
            JsonObject m = st.get("timeModels", "modelId", id);
            if (m == null) return Replies.fail("模板不存在");
            st.remove("timeModels", "modelId", id);
            JsonObject stu = st.get("students", "stuId", Store.str(m, "stuId"));
            if (stu != null && id.equals(Store.str(stu, "timeModelId"))) {
                JsonObject upd = new JsonObject();
                upd.addProperty("stuId", Store.str(stu, "stuId"));
                upd.addProperty("timeModelId", "");
                st.update("students", "stuId", upd);
            }
            return Replies.ok(null, "删除成功");
        });

        // TimeDetail {detailId, ...}: changes the slot inside its template.
        s.post("timeModel/updateTimeDetail", r -> {
            JsonObject in = r.obj();
            JsonObject m = modelOf(st, Store.str(in, "detailId"));
            if (m == null) return Replies.fail("时间安排不存在");
            JsonObject changed = null;
            for (JsonElement e : m.getAsJsonArray("details")) {
                JsonObject d = e.getAsJsonObject();
                if (Store.str(in, "detailId").equals(Store.str(d, "detailId"))) {
                    for (String f : new String[]{"startTime", "endTime", "content"}) {
                        if (!Store.isEmpty(Store.str(in, f))) d.addProperty(f, Store.str(in, f));
                    }
                    changed = d;
                }
            }
            st.update("timeModels", "modelId", m);
            return Replies.ok(changed, "保存成功");
        });

        s.post("timeModel/removeTimeDetail", r -> {
            String id = r.str("detailId");
            JsonObject m = modelOf(st, id);
            if (m == null) return Replies.fail("时间安排不存在");
            JsonArray kept = new JsonArray();
            JsonObject removed = null;
            for (JsonElement e : m.getAsJsonArray("details")) {
                if (id.equals(Store.str(e.getAsJsonObject(), "detailId"))) removed = e.getAsJsonObject();
                else kept.add(e);
            }
            m.add("details", kept);
            st.update("timeModels", "modelId", m);
            return Replies.ok(removed, "删除成功");
        });

        // TimeModel {stuId, modelId, phone}: makes the template the child's current one.
        s.post("timeModel/updateUserStuTimeModel", r -> {
            JsonObject m = st.get("timeModels", "modelId", r.str("modelId"));
            if (m == null || !Store.eq("stuId", r.str("stuId")).test(m)) return Replies.fail("模板不存在");
            JsonObject upd = new JsonObject();
            upd.addProperty("stuId", r.str("stuId"));
            upd.addProperty("timeModelId", r.str("modelId"));
            return st.update("students", "stuId", upd) == null ? Replies.fail("学生不存在") : Replies.ok(null, "保存成功");
        });

        s.post("timeModel/updateTimeDetailState", r -> {
            String err = saveRecord(st, r.obj());
            return err == null ? Replies.ok(null, "保存成功") : Replies.fail(err);
        });

        // A JSON list of TimeRecord.
        s.post("timeModel/updateTimeDetailStateList", r -> {
            if (r.body == null || !r.body.isJsonArray()) return Replies.fail("没有记录");
            for (JsonElement e : r.body.getAsJsonArray()) {
                String err = e.isJsonObject() ? saveRecord(st, e.getAsJsonObject()) : "记录有误";
                if (err != null) return Replies.fail(err);
            }
            return Replies.ok(null, "保存成功");
        });

        // QueryTimeRecordReq {stuId, fromTime, toTime} (yyyy/MM/dd, inclusive). The reply is a bare
        // QueryTimeRecordRes {finishCount, unfinishCount, finishRate (percent), unfinishList}.
        s.post("timeModel/queryTimeRecordList", r -> {
            String from = r.str("fromTime");
            String to = r.str("toTime");
            List<JsonObject> list = st.list("timeRecords", o -> {
                String date = String.valueOf(Store.str(o, "recordDate"));
                return Store.eq("stuId", r.str("stuId")).test(o)
                        && (Store.isEmpty(from) || date.compareTo(from) >= 0)
                        && (Store.isEmpty(to) || date.compareTo(to) <= 0);
            });
            list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Store.str(o, "recordDate"))).reversed());
            List<JsonObject> unfinished = new ArrayList<>();
            for (JsonObject o : list) {
                if (!"finish".equals(Store.str(o, "state"))) unfinished.add(o);
            }
            int finish = list.size() - unfinished.size();
            JsonObject res = new JsonObject();
            res.addProperty("finishCount", finish);
            res.addProperty("unfinishCount", unfinished.size());
            res.addProperty("finishRate", list.isEmpty() ? 0f : finish * 100f / list.size());
            res.add("unfinishList", Store.array(unfinished));
            return res;
        });
    }

    private static String today() {
        return UserApi.now().substring(0, 10).replace('-', '/');
    }

    /** Upserts the record of the child, slot and day (today when recordDate is empty). */
    private static String saveRecord(Store st, JsonObject in) {
        String stuId = Store.str(in, "stuId"), detailId = Store.str(in, "detailId");
        if (Store.isEmpty(stuId) || Store.isEmpty(detailId)) return "记录有误";
        JsonObject rec = in.deepCopy();
        if (Store.isEmpty(Store.str(rec, "recordDate"))) rec.addProperty("recordDate", today());
        String date = Store.str(rec, "recordDate");
        st.removeIf("timeRecords", o -> stuId.equals(Store.str(o, "stuId"))
                && detailId.equals(Store.str(o, "detailId")) && date.equals(Store.str(o, "recordDate")));
        rec.remove("recordId");
        rec.addProperty("lmTime", UserApi.now());
        st.add("timeRecords", rec, "recordId");
        return null;
    }

    private static JsonArray details(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonObject()) continue;
            JsonObject d = x.getAsJsonObject().deepCopy();
            d.remove("state");
            if (Store.isEmpty(Store.str(d, "detailId"))) d.addProperty("detailId", Store.newId());
            out.add(d);
        }
        return out;
    }

    private static JsonObject withStates(Store st, JsonObject m) {
        String stuId = Store.str(m, "stuId"), day = today();
        JsonElement ds = m.get("details");
        if (ds == null || !ds.isJsonArray()) return m;
        for (JsonElement e : ds.getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            String id = Store.str(d, "detailId");
            List<JsonObject> recs = st.list("timeRecords", o -> id.equals(Store.str(o, "detailId"))
                    && Store.eq("stuId", stuId).test(o) && day.equals(Store.str(o, "recordDate")));
            d.addProperty("state", recs.isEmpty() ? "plan" : Store.str(recs.get(0), "state"));
        }
        return m;
    }

    private static JsonObject modelOf(Store st, String detailId) {
        if (detailId == null) return null;
        for (JsonObject m : st.list("timeModels", null)) {
            JsonElement ds = m.get("details");
            if (ds == null || !ds.isJsonArray()) continue;
            for (JsonElement e : ds.getAsJsonArray()) {
                if (detailId.equals(Store.str(e.getAsJsonObject(), "detailId"))) return m;
            }
        }
        return null;
    }
}
