// Part of the backend replacement (stubs/server): growCircle/* and circleAudio/* (posts, background music, videos made with ffmpeg).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Collections: "growCircles" (GrowCircle posts {id, stuId, phone, title, location, mates, fileUrls,
 * createTime "yyyy/MM/dd HH:mm:ss", lmTime}), "circleAudios" (CircleAudio; seed entries have no phone,
 * uploaded ones carry the uploader's phone and order_id) and "circleVideos" ({id, phone, stuId, title,
 * cover, fileUrl}). Videos are made by handing the pictures and the music on to ffmpeg (Debian's
 * ffmpeg package) and served like uploads.
 */
final class GrowCircleApi {
    private static final String[] POST_FIELDS = {"stuId", "phone", "title", "location", "mates", "startTime", "endTime"};

    private GrowCircleApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // Multipart: "body" = GrowCircle JSON, one "file" part per picture.
        s.post("growCircle/saveGrowCircle", r -> {
            JsonObject in = r.obj();
            if (Store.isEmpty(Store.str(in, "stuId"))) return Replies.fail("请先选择孩子");
            if (r.files.isEmpty()) return Replies.fail("请选择图片");
            JsonObject post = pick(in);
            JsonArray urls = new JsonArray();
            for (Request.Upload f : r.files) urls.add(s.fileUrl(f.storedName));
            post.add("fileUrls", urls);
            post.addProperty("createTime", now());
            post.addProperty("lmTime", now());
            return Replies.ok(st.add("growCircles", post, "id"), "保存成功");
        });

        // Multipart: "body" = GrowCircle JSON with id and deleteFiles (URLs to drop); new files are added.
        s.post("growCircle/updateGrowCircle", r -> {
            JsonObject in = r.obj();
            JsonObject old = st.get("growCircles", "id", Store.str(in, "id"));
            if (old == null) return Replies.fail("成长记不存在");
            List<String> drop = strings(in.get("deleteFiles"));
            JsonArray urls = new JsonArray();
            for (String u : strings(old.get("fileUrls"))) if (!drop.contains(u)) urls.add(u);
            for (Request.Upload f : r.files) urls.add(s.fileUrl(f.storedName));
            if (urls.size() == 0) return Replies.fail("请选择图片");
            JsonObject upd = pick(in);
            upd.addProperty("id", Store.str(old, "id"));
            upd.add("fileUrls", urls);
            upd.addProperty("lmTime", now());
            return Replies.ok(st.update("growCircles", "id", upd), "保存成功");
        });

        // Body GrowCircle {stuId, startTime, endTime ("yyyy/MM/dd", inclusive, either may be empty), page_no, page_size}.
        s.post("growCircle/queryCircleList", r -> {
            String stuId = r.str("stuId");
            String from = r.str("startTime");
            String to = r.str("endTime");
            if (Store.isEmpty(stuId)) return Replies.fail("请先选择孩子");
            List<JsonObject> list = st.list("growCircles", o -> {
                String day = Store.str(o, "createTime").substring(0, 10);
                return stuId.equals(Store.str(o, "stuId"))
                        && (Store.isEmpty(from) || day.compareTo(from) >= 0)
                        && (Store.isEmpty(to) || day.compareTo(to) <= 0);
            });
            list.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createTime")).reversed());
            return Replies.list(new ArrayList<>(Store.page(list, r.obj())));
        });

        s.get("growCircle/queryCircleDetail", r -> {
            JsonObject post = st.get("growCircles", "id", r.seg(0));
            return post == null ? Replies.fail("成长记不存在") : Replies.ok(post);
        });

        s.post("growCircle/deleteGrowCircle", r ->
                st.remove("growCircles", "id", r.str("id")) ? Replies.ok(null, "删除成功") : Replies.fail("成长记不存在"));

        // Multipart: one "file" (a video made on the phone); data = its URL.
        s.post("growCircle/uploadCircleVideo", r -> {
            if (r.files.isEmpty()) return Replies.fail("没有上传文件");
            return Replies.ok(s.fileUrl(r.files.get(0).storedName));
        });

        // Body FfmpegCmdLocal: the ffmpeg command the older export screen would run on the phone.
        s.post("growCircle/getCombineImgCmd", r -> {
            String dir = r.str("filePath");
            if (Store.isEmpty(dir)) return Replies.fail("参数有误");
            String cmd = "ffmpeg -y -framerate " + r.str("fr") + " -pattern_type glob -i " + dir + "/*.jpg"
                    + " -i " + dir + "/music -t " + r.str("duration")
                    + " -vf scale=640:480:force_original_aspect_ratio=decrease,pad=640:480:(ow-iw)/2:(oh-ih)/2,format=yuv420p"
                    + " -c:v libx264 -shortest " + r.str("exportPath") + "/" + r.str("videoName") + ".mp4";
            return Replies.ok(cmd);
        });

        // Body ConvImgToVideoFC: the pictures (img_name_list, stored names) for 1/fr seconds each, with
        // the music (music_id = objectName), become one mp4; data = its URL.
        s.post("growCircle/combineImgToVideo", r -> {
            JsonObject in = r.obj();
            List<String> names = strings(in.get("img_name_list"));
            JsonObject music = null;
            for (JsonObject a : st.list("circleAudios", Store.eq("objectName", Store.str(in, "music_id")))) music = a;
            if (names.isEmpty() || music == null) return Replies.fail("图片或音乐不存在");
            double seconds = 1 / Double.parseDouble(Store.str(in, "fr"));
            Path work = Files.createTempDirectory("circle-video");
            List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
            StringBuilder filter = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                Path img = local(s, names.get(i), work);
                if (img == null) return Replies.fail("图片不存在：" + names.get(i));
                cmd.addAll(List.of("-loop", "1", "-t", String.valueOf(seconds), "-i", img.toString()));
                filter.append("[").append(i).append(":v]scale=640:480:force_original_aspect_ratio=decrease,"
                        + "pad=640:480:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25,format=yuv420p[v").append(i).append("];");
            }
            Path audio = local(s, Store.str(music, "objectName"), work);
            if (audio == null) return Replies.fail("音乐不存在");
            cmd.addAll(List.of("-stream_loop", "-1", "-i", audio.toString()));
            for (int i = 0; i < names.size(); i++) filter.append("[v").append(i).append("]");
            filter.append("concat=n=").append(names.size()).append(":v=1:a=0[v]");
            String name = Store.newId().replace("-", "") + ".mp4";
            cmd.addAll(List.of("-filter_complex", filter.toString(), "-map", "[v]", "-map", names.size() + ":a",
                    "-t", String.valueOf(seconds * names.size()), "-c:v", "libx264", "-c:a", "aac",
                    "-movflags", "+faststart", s.uploadDir().resolve(name).toString()));
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes());
            boolean done = p.waitFor(120, TimeUnit.SECONDS);
            try (java.util.stream.Stream<Path> left = Files.list(work)) {
                for (Path f : (Iterable<Path>) left::iterator) Files.deleteIfExists(f);
            }
            Files.deleteIfExists(work);
            if (!done || p.exitValue() != 0) {
                System.err.println("ffmpeg failed: " + log);
                return Replies.fail("合成失败");
            }
            JsonObject video = new JsonObject();
            for (String f : new String[]{"phone", "stuId", "title", "cover"}) video.addProperty(f, Store.str(in, f));
            video.addProperty("fileUrl", s.fileUrl(name));
            video.addProperty("createTime", now());
            st.add("circleVideos", video, "id");
            return Replies.ok(s.fileUrl(name));
        });

        // Body User {phone}: the user's own music (in their order), then the shared music.
        s.post("circleAudio/queryCircleAudios", r -> {
            String phone = r.str("phone");
            List<JsonObject> own = Store.isEmpty(phone) ? new ArrayList<>() : st.list("circleAudios", Store.eq("phone", phone));
            List<JsonObject> shared = st.list("circleAudios", o -> Store.isEmpty(Store.str(o, "phone")));
            own.sort(Comparator.comparingInt(o -> Store.intOf(o, "order_id", 0)));
            shared.sort(Comparator.comparingInt(o -> Store.intOf(o, "order_id", 0)));
            own.addAll(shared);
            return Replies.list(own);
        });

        // Multipart: "phone", "duration" (seconds) and the "file"; data = the new music's URL.
        s.post("circleAudio/uploadCircleMusic", r -> {
            String phone = r.str("phone");
            if (Store.isEmpty(phone)) return Replies.fail("手机号不能为空");
            if (r.files.isEmpty()) return Replies.fail("没有上传文件");
            Request.Upload f = r.files.get(0);
            int order = 0;
            for (JsonObject a : st.list("circleAudios", Store.eq("phone", phone))) order = Math.max(order, Store.intOf(a, "order_id", 0));
            String[] colours = {"blue", "yellow", "green"};
            JsonObject audio = new JsonObject();
            audio.addProperty("phone", phone);
            audio.addProperty("order_id", order + 1);
            audio.addProperty("objectName", f.storedName);
            audio.addProperty("fileName", f.originalName);
            audio.addProperty("fileUrl", s.fileUrl(f.storedName));
            String duration = r.str("duration");
            audio.addProperty("duration", String.valueOf(Store.isEmpty(duration) ? 0 : (int) Double.parseDouble(duration)));
            audio.addProperty("bgType", colours[order % 3]);
            st.add("circleAudios", audio, "id");
            return Replies.ok(s.fileUrl(f.storedName), "上传成功");
        });

        // Body: the ids of the user's own music in their new order.
        s.post("circleAudio/adjustMusicOrder", r -> {
            if (r.body == null || !r.body.isJsonArray()) return Replies.fail("参数有误");
            int order = 1;
            for (String id : strings(r.body)) {
                JsonObject upd = new JsonObject();
                upd.addProperty("id", id);
                upd.addProperty("order_id", order++);
                if (st.update("circleAudios", "id", upd) == null) return Replies.fail("音乐不存在");
            }
            return Replies.ok(null, "排序成功");
        });

        // Body CircleAudio {id, phone}: only the uploader's own music; data = the URL now first in the list.
        s.post("circleAudio/removeCircleAudio", r -> {
            String id = r.str("id");
            String phone = r.str("phone");
            int n = st.removeIf("circleAudios", o -> id != null && id.equals(Store.str(o, "id"))
                    && !Store.isEmpty(phone) && phone.equals(Store.str(o, "phone")));
            if (n == 0) return Replies.fail("不能删除该音乐");
            List<JsonObject> left = st.list("circleAudios", o -> phone.equals(Store.str(o, "phone")) || Store.isEmpty(Store.str(o, "phone")));
            return Replies.ok(left.isEmpty() ? null : Store.str(left.get(0), "fileUrl"), "删除成功");
        });
    }

    private static JsonObject pick(JsonObject in) {
        JsonObject o = new JsonObject();
        for (String f : POST_FIELDS) {
            JsonElement v = in.get(f);
            if (v != null && !v.isJsonNull()) o.add(f, v);
        }
        return o;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    /** A served file (upload or seed) as a local path, copied into work; null when there is none. */
    private static Path local(StubServer s, String name, Path work) {
        if (Store.isEmpty(name) || name.contains("/") || name.contains("\\")) return null;
        Path up = s.uploadDir().resolve(name);
        if (Files.isRegularFile(up)) return up;
        try (InputStream in = new URL(s.fileUrl(name)).openStream()) {
            Path f = work.resolve(name);
            Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            return f;
        } catch (Exception e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
