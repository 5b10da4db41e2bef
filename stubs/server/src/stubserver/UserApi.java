// Part of the backend replacement (stubs/server): user/* (SMS code, phone and third-party sign-in, account).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Collections: "users" (User records keyed by phone), "smsCodes" ({phone, code}, the code printed on the
 * console stands in for the SMS gateway), "userVips" (UserVip by phone; absent means not VIP) and
 * "students" (UserStu records with field phone, filled by StudentApi).
 */
final class UserApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.post("user/requestSmsCode", r -> {
            String phone = r.str("phone");
            if (Store.isEmpty(phone)) return Replies.fail("手机号不能为空");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.removeIf("smsCodes", Store.eq("phone", phone));
            JsonObject rec = new JsonObject();
            rec.addProperty("phone", phone);
            rec.addProperty("code", code);
            st.add("smsCodes", rec, "phone");
            System.out.println("[SMS] verification code for " + phone + ": " + code);
            return Replies.ok(null, "验证码已发送");
        });

        s.post("user/verifySmsCode", r -> {
            String phone = r.str("mobilePhoneNumber");
            String code = r.str("smsCode");
            JsonObject rec = st.get("smsCodes", "phone", phone);
            if (rec == null || code == null || !code.equals(Store.str(rec, "code"))) {
                return Replies.fail("验证码错误");
            }
            st.remove("smsCodes", "phone", phone);
            return Replies.ok(null, "验证成功");
        });

        s.post("user/doLoginByPhone", r -> {
            String phone = r.str("phoneNum");
            if (Store.isEmpty(phone)) return Replies.fail("手机号不能为空");
            JsonObject user = st.get("users", "phone", phone);
            if (user == null) {
                if (!r.obj().has("autoCreate") || !r.obj().get("autoCreate").getAsBoolean()) {
                    return Replies.fail("用户不存在");
                }
                user = st.add("users", newUser(phone), "phone");
            }
            return Replies.ok(reply(st, user));
        });

        s.get("user/findByUserId", r -> {
            String id = r.seg(0);
            for (JsonObject u : st.list("users", null)) {
                if (id != null && (id.equals(Store.str(u, "phone")) || id.equals(Store.str(u, "userName")))) {
                    return Replies.ok(reply(st, u));
                }
            }
            return Replies.fail("用户不存在");
        });

        s.post("user/updateUserInfo", r -> {
            JsonObject in = r.obj().deepCopy();
            if (Store.isEmpty(Store.str(in, "phone"))) return Replies.fail("手机号不能为空");
            // Derived or protected fields are not taken from the client.
            for (String f : new String[]{"userVip", "stuList", "registerTime", "token", "password"}) in.remove(f);
            in.addProperty("lmTime", now());
            JsonObject user = st.update("users", "phone", in);
            return user == null ? Replies.fail("用户不存在") : Replies.ok(reply(st, user), "修改成功");
        });

        // Multipart: "body" = User JSON (phone) or a "phone" field, and a "file" part.
        s.post("user/updateUserPhoto", r -> {
            String phone = r.str("phone");
            if (Store.isEmpty(phone) || st.get("users", "phone", phone) == null) return Replies.fail("用户不存在");
            if (r.files.isEmpty()) return Replies.fail("没有上传文件");
            JsonObject in = new JsonObject();
            in.addProperty("phone", phone);
            in.addProperty("photoUrl", s.fileUrl(r.files.get(0).storedName));
            in.addProperty("lmTime", now());
            return Replies.ok(reply(st, st.update("users", "phone", in)), "修改成功");
        });

        // A third-party sign-in code cannot be checked here: only a user already bound to it (wxOpenid) matches.
        s.get("user/wxLogin", r -> {
            String code = r.seg(0);
            List<JsonObject> found = st.list("users", Store.eq("wxOpenid", code));
            if (code == null || found.isEmpty()) return Replies.fail("第三方登录服务不可用");
            return Replies.ok(reply(st, found.get(0)));
        });

        s.post("user/wxUserBind", r -> {
            JsonObject in = r.obj();
            String phone = Store.str(in, "phone");
            if (Store.isEmpty(phone)) return Replies.fail("手机号不能为空");
            if (st.get("users", "phone", phone) == null) st.add("users", newUser(phone), "phone");
            JsonObject upd = new JsonObject();
            upd.addProperty("phone", phone);
            for (String f : new String[]{"wxOpenid", "nickName", "photo", "sex", "city"}) {
                JsonElement v = in.get(f);
                if (v != null && !v.isJsonNull()) upd.add(f, v);
            }
            // The app shows photoUrl; the bound profile's avatar comes as photo.
            if (!Store.isEmpty(Store.str(in, "photo"))) upd.addProperty("photoUrl", Store.str(in, "photo"));
            upd.addProperty("lmTime", now());
            return Replies.ok(reply(st, st.update("users", "phone", upd)));
        });

        s.get("user/alipayAuthCode", r -> Replies.fail("第三方登录服务不可用"));
        s.get("user/alipayBindUser", r -> Replies.fail("第三方登录服务不可用"));

        s.post("user/removeAccount", r -> {
            String phone = r.str("phone");
            if (Store.isEmpty(phone) || !st.remove("users", "phone", phone)) return Replies.fail("用户不存在");
            st.removeIf("students", Store.eq("phone", phone));
            st.removeIf("userVips", Store.eq("phone", phone));
            st.removeIf("smsCodes", Store.eq("phone", phone));
            return Replies.ok(null, "账号已注销");
        });
    }

    private static JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("phone", phone);
        u.addProperty("userName", phone);
        u.addProperty("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("registerTime", now());
        u.addProperty("lmTime", now());
        u.addProperty("alipayEnable", false);
        return u;
    }

    /**
     * The User the app reads back: userVip always present, stuList from "students", currStuId (the
     * stored one if still a student of this user, else the first student), courseNames as a JSON string.
     */
    static JsonObject reply(Store st, JsonObject stored) {
        JsonObject u = stored.deepCopy();
        String phone = Store.str(u, "phone");
        JsonObject vip = st.get("userVips", "phone", phone);
        if (vip == null) {
            vip = new JsonObject();
            vip.addProperty("phone", phone);
            vip.addProperty("isVip", false);
        }
        u.add("userVip", vip);
        List<JsonObject> stus = st.list("students", Store.eq("phone", phone));
        u.add("stuList", Store.array(stus));
        String curr = Store.str(u, "currStuId");
        JsonObject currStu = null;
        for (JsonObject stu : stus) {
            if (curr != null && curr.equals(Store.str(stu, "stuId"))) currStu = stu;
        }
        if (currStu == null && !stus.isEmpty()) currStu = stus.get(0);
        if (currStu == null) {
            u.remove("currStuId");
        } else {
            u.addProperty("currStuId", Store.str(currStu, "stuId"));
        }
        JsonElement names = currStu == null ? null : currStu.get("courseNames");
        u.addProperty("courseNames", names != null && names.isJsonArray() ? names.toString() : "[]");
        if (!u.has("alipayEnable")) u.addProperty("alipayEnable", false);
        u.remove("password");
        return u;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
