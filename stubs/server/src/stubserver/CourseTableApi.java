// Part of the backend replacement (stubs/server): courseTable/* (a student's course tables and their cells).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Collections "courseTables" (tableId, tableName, stuId, isCurrent) and "courseTableItems" (CourseTableItem
 * records: courseId, tableId, courseName, weekday, durationType, orderId, startTime, endTime). A table is
 * answered with its cells in "courses", ordered by durationType, weekday and orderId.
 */
final class CourseTableApi {
    private static final String TABLES = "courseTables", ITEMS = "courseTableItems";

    private CourseTableApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.post("courseTable/queryCourseTables", r -> {
            String stuId = r.str("stuId");
            if (Store.isEmpty(stuId)) return Replies.fail("学生不能为空");
            List<JsonObject> tables = st.list(TABLES, Store.eq("stuId", stuId));
            for (JsonObject t : tables) t.add("courses", courses(st, Store.str(t, "tableId")));
            return Replies.list(Store.page(tables, r.obj()));
        });

        s.post("courseTable/addCourseTable", r -> {
            JsonObject in = r.obj().deepCopy();
            if (Store.isEmpty(Store.str(in, "stuId"))) return Replies.fail("学生不能为空");
            if (Store.isEmpty(Store.str(in, "tableName"))) return Replies.fail("课程表名称不能为空");
            JsonElement courses = in.remove("courses");
            in.remove("tableId");
            in.addProperty("isCurrent", false);
            JsonObject table = st.add(TABLES, in, "tableId");
            addItems(st, Store.str(table, "tableId"), courses);
            table.add("courses", courses(st, Store.str(table, "tableId")));
            return Replies.ok(table, "保存成功");
        });

        s.post("courseTable/updateCourseTable", r -> {
            JsonObject in = r.obj().deepCopy();
            String tableId = Store.str(in, "tableId");
            if (st.get(TABLES, "tableId", tableId) == null) return Replies.fail("课程表不存在");
            JsonElement courses = in.remove("courses");
            in.remove("isCurrent");
            in.remove("stuId");
            if (in.has("tableName") && Store.isEmpty(Store.str(in, "tableName"))) return Replies.fail("课程表名称不能为空");
            JsonObject table = st.update(TABLES, "tableId", in);
            // Cells sent with the table replace its cells.
            if (courses != null && courses.isJsonArray()) {
                st.removeIf(ITEMS, Store.eq("tableId", tableId));
                addItems(st, tableId, courses);
            }
            table.add("courses", courses(st, tableId));
            return Replies.ok(table, "保存成功");
        });

        s.post("courseTable/deleteCourseTable", r -> {
            String tableId = r.str("tableId");
            JsonObject table = st.get(TABLES, "tableId", tableId);
            if (table == null) return Replies.fail("课程表不存在");
            String stuId = r.str("stuId");
            if (!Store.isEmpty(stuId) && !stuId.equals(Store.str(table, "stuId"))) return Replies.fail("课程表不存在");
            st.remove(TABLES, "tableId", tableId);
            st.removeIf(ITEMS, Store.eq("tableId", tableId));
            return Replies.ok(null, "删除成功");
        });

        s.post("courseTable/updateUserStuCourseTable", r -> {
            String stuId = r.str("stuId");
            String tableId = r.str("tableId");
            JsonObject table = st.get(TABLES, "tableId", tableId);
            if (table == null || stuId == null || !stuId.equals(Store.str(table, "stuId"))) return Replies.fail("课程表不存在");
            for (JsonObject t : st.list(TABLES, Store.eq("stuId", stuId))) {
                JsonObject upd = new JsonObject();
                upd.addProperty("tableId", Store.str(t, "tableId"));
                upd.addProperty("isCurrent", tableId.equals(Store.str(t, "tableId")));
                st.update(TABLES, "tableId", upd);
            }
            return Replies.ok(null, "设置成功");
        });

        s.post("courseTable/addCourseTableItem", r -> {
            JsonObject in = r.obj().deepCopy();
            if (st.get(TABLES, "tableId", Store.str(in, "tableId")) == null) return Replies.fail("课程表不存在");
            if (Store.isEmpty(Store.str(in, "courseName"))) return Replies.fail("课程名称不能为空");
            in.remove("courseId");
            in.remove("courseTable");
            return Replies.ok(st.add(ITEMS, in, "courseId"), "保存成功");
        });

        s.post("courseTable/updateCourseTableItem", r -> {
            JsonObject in = r.obj().deepCopy();
            in.remove("courseTable");
            if (in.has("tableId") && st.get(TABLES, "tableId", Store.str(in, "tableId")) == null) return Replies.fail("课程表不存在");
            JsonObject item = st.update(ITEMS, "courseId", in);
            return item == null ? Replies.fail("课程不存在") : Replies.ok(item, "保存成功");
        });

        s.post("courseTable/deleteCourseTableItem", r ->
                st.remove(ITEMS, "courseId", r.str("courseId")) ? Replies.ok(null, "删除成功") : Replies.fail("课程不存在"));
    }

    private static void addItems(Store st, String tableId, JsonElement courses) {
        if (courses == null || !courses.isJsonArray()) return;
        for (JsonElement e : courses.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.remove("courseId");
            item.remove("courseTable");
            item.addProperty("tableId", tableId);
            st.add(ITEMS, item, "courseId");
        }
    }

    private static JsonArray courses(Store st, String tableId) {
        List<JsonObject> items = st.list(ITEMS, Store.eq("tableId", tableId));
        items.sort(Comparator.comparingInt((JsonObject o) -> Store.intOf(o, "durationType", 0))
                .thenComparingInt(o -> Store.intOf(o, "weekday", 0))
                .thenComparingInt(o -> Store.intOf(o, "orderId", 0)));
        return Store.array(items);
    }
}
