// Part of the backend replacement (stubs/server): stuTarget/* (a student's targets: list, count, add, update, remove, by state).
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collection "targets": StuTarget records (targetId, stuId, targetName, planEndDate, level, state, reward,
 * punish, isIgnore, createTime, lmTime). Dates are "yyyy/MM/dd ..." as the app reads them. Lists come newest
 * first; ignored targets (isIgnore true) are left out of lists, counts and statistics, except when one is
 * asked for by its targetId.
 */
final class TargetApi {
    // The app's Constants.STATE_* values.
    static final String PLAN = "plan", GOING = "going", FINISH = "finish";

    private TargetApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.post("stuTarget/queryTargets", r -> {
            JsonObject q = r.obj();
            String targetId = Store.str(q, "targetId");
            List<JsonObject> all;
            if (!Store.isEmpty(targetId)) {
                all = st.list("targets", o -> targetId.equals(Store.str(o, "targetId"))
                        && (Store.isEmpty(Store.str(q, "stuId")) || Store.str(q, "stuId").equals(Store.str(o, "stuId"))));
            } else {
                all = targets(st, Store.str(q, "stuId"));
            }
            return Replies.list(Store.page(all, q));
        });

        s.post("stuTarget/queryTargetCount", r -> {
            String state = r.str("state");
            int count = 0;
            Set<String> days = new HashSet<>();
            for (JsonObject o : targets(st, r.str("stuId"))) {
                if (state == null || state.equals(Store.str(o, "state"))) count++;
                String created = Store.str(o, "createTime");
                if (created != null) days.add(day(created));
            }
            JsonObject res = new JsonObject();
            res.addProperty("targetCount", count);
            res.addProperty("studyCount", days.size());
            return Replies.ok(res);
        });

        s.post("stuTarget/addTarget", r -> {
            JsonObject in = r.obj().deepCopy();
            if (Store.isEmpty(Store.str(in, "stuId"))) return Replies.fail("学生不能为空");
            if (Store.isEmpty(Store.str(in, "targetName"))) return Replies.fail("目标名称不能为空");
            in.remove("targetId");
            if (Store.isEmpty(Store.str(in, "state"))) in.addProperty("state", PLAN);
            in.addProperty("createTime", now());
            in.addProperty("lmTime", now());
            return Replies.ok(st.add("targets", in, "targetId"), "保存成功");
        });

        s.post("stuTarget/updateTarget", r -> {
            JsonObject in = r.obj().deepCopy();
            if (Store.isEmpty(Store.str(in, "targetId"))) return Replies.fail("目标不存在");
            in.remove("createTime");
            in.addProperty("lmTime", now());
            JsonObject t = st.update("targets", "targetId", in);
            return t == null ? Replies.fail("目标不存在") : Replies.ok(t, "保存成功");
        });

        s.post("stuTarget/removeTarget", r -> st.remove("targets", "targetId", r.str("targetId"))
                ? Replies.ok(null, "删除成功") : Replies.fail("目标不存在"));

        s.post("stuTarget/queryTargetsByState", r -> {
            String from = r.str("fromTime");
            String to = r.str("toTime");
            List<JsonObject> plan = new ArrayList<>(), going = new ArrayList<>(), finish = new ArrayList<>();
            for (JsonObject o : targets(st, r.str("stuId"))) {
                String d = day(String.valueOf(Store.str(o, "createTime")));
                if (!Store.isEmpty(from) && d.compareTo(day(from)) < 0) continue;
                if (!Store.isEmpty(to) && d.compareTo(day(to)) > 0) continue;
                String state = Store.str(o, "state");
                if (FINISH.equals(state)) finish.add(o);
                else if (GOING.equals(state)) going.add(o);
                else plan.add(o);
            }
            JsonObject res = new JsonObject();
            res.add("planTargets", Store.array(plan));
            res.add("goingTargets", Store.array(going));
            res.add("finishTargets", Store.array(finish));
            return Replies.ok(res);
        });
    }

    /** The student's targets that are not ignored, newest first. */
    private static List<JsonObject> targets(Store st, String stuId) {
        List<JsonObject> list = st.list("targets", o -> stuId != null && stuId.equals(Store.str(o, "stuId"))
                && !"true".equals(Store.str(o, "isIgnore")));
        Collections.reverse(list);
        return list;
    }

    /** The yyyy/MM/dd part of a time. */
    private static String day(String time) {
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
