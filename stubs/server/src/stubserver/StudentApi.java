// Part of the backend replacement (stubs/server): userStudent/* (a user's children) and school/* (school search).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Collection "students": UserStu records {stuId, phone, stuName, birthday, sex, grade, school, fileUrls,
 * ...} of the user with that phone; the current child is the user's currStuId ("users"). Collection
 * "schools" (seed): {schoolId, schoolName}.
 */
final class StudentApi {
    private StudentApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // Multipart: "body" = UserStu JSON, "file" parts = the photo(s).
        s.post("userStudent/addUserStudent", r -> {
            JsonObject in = r.obj().deepCopy();
            String phone = Store.str(in, "phone");
            if (Store.isEmpty(phone) || st.get("users", "phone", phone) == null) return Replies.fail("用户不存在");
            if (Store.isEmpty(Store.str(in, "stuName"))) return Replies.fail("姓名不能为空");
            in.remove("stuId");
            in.add("fileUrls", fileUrls(s, r));
            in.addProperty("lmTime", UserApi.now());
            return Replies.ok(st.add("students", in, "stuId"), "保存成功");
        });

        // Multipart like add; new "file" parts replace the photos, none keeps them.
        s.post("userStudent/updateUserStudent", r -> {
            JsonObject in = r.obj().deepCopy();
            JsonObject old = st.get("students", "stuId", Store.str(in, "stuId"));
            if (old == null || !Store.str(old, "phone").equals(Store.str(in, "phone"))) return Replies.fail("小孩不存在");
            in.remove("fileUrls");
            if (!r.files.isEmpty()) in.add("fileUrls", fileUrls(s, r));
            in.addProperty("lmTime", UserApi.now());
            return Replies.ok(st.update("students", "stuId", in), "保存成功");
        });

        // UserStu {phone, stuId}: makes that child the user's current one.
        s.post("userStudent/updateUserStuId", r -> {
            JsonObject stu = st.get("students", "stuId", r.str("stuId"));
            if (stu == null || !Store.str(stu, "phone").equals(r.str("phone"))) return Replies.fail("小孩不存在");
            JsonObject upd = new JsonObject();
            upd.addProperty("phone", Store.str(stu, "phone"));
            upd.addProperty("currStuId", Store.str(stu, "stuId"));
            st.update("users", "phone", upd);
            return Replies.ok(stu);
        });

        // UserStu {phone}: the user's children, oldest first.
        s.post("userStudent/queryUserStudentList", r -> {
            String phone = r.str("phone");
            if (Store.isEmpty(phone)) return Replies.fail("手机号不能为空");
            return Replies.list(Store.page(st.list("students", Store.eq("phone", phone)), r.obj()));
        });

        // UserStu {stuId, phone}.
        s.post("userStudent/removeStudent", r -> {
            String stuId = r.str("stuId");
            String phone = r.str("phone");
            JsonObject stu = st.get("students", "stuId", stuId);
            if (stu == null || Store.isEmpty(phone) || !phone.equals(Store.str(stu, "phone"))) return Replies.fail("小孩不存在");
            st.remove("students", "stuId", stuId);
            return Replies.ok(stu, "删除成功");
        });

        s.get("userStudent/queryUserStudent", r -> {
            JsonObject stu = st.get("students", "stuId", r.seg(0));
            return stu == null ? Replies.fail("小孩不存在") : Replies.ok(stu);
        });

        // SearchKey {key}: schools whose name contains the key; an empty key matches none.
        s.post("school/querySchoolListByKey", r -> {
            String key = r.str("key");
            if (key == null || key.trim().isEmpty()) return Replies.list(null);
            List<JsonObject> found = st.list("schools", o -> {
                String name = Store.str(o, "schoolName");
                return name != null && name.contains(key.trim());
            });
            return Replies.list(found);
        });
    }

    private static JsonArray fileUrls(StubServer s, Request r) {
        JsonArray urls = new JsonArray();
        for (Request.Upload f : r.files) {
            urls.add(s.fileUrl(f.storedName));
        }
        return urls;
    }
}
