// Part of the backend replacement (stubs/server): stuFault/* (the fault book, its PDF export), faultTag/*, questionType/*, stuCourse/*.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

/**
 * Collections: "faults" (StuFault by faultId; fileUrls are the uploaded files' URLs, faultReason and
 * quesTypes JSON list strings, createDate yyyy/MM/dd), "faultTags" (FaultTag by tagId),
 * "questionTypes" (QuestionType by id). A child's subject names live on its "students" record as
 * the array courseNames (UserApi reads them from there). isFav comes from "favs" (FavApi).
 */
final class FaultApi {
    private FaultApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // Multipart: "body" = StuFault JSON, "file" parts = the photos.
        s.post("stuFault/saveStuFault", r -> {
            JsonObject in = r.obj().deepCopy();
            if (Store.isEmpty(Store.str(in, "stuId"))) return Replies.fail("学生不能为空");
            in.remove("faultId");
            in.remove("isFav");
            in.remove("deleteFiles");
            JsonArray urls = new JsonArray();
            for (Request.Upload f : r.files) urls.add(s.fileUrl(f.storedName));
            in.add("fileUrls", urls);
            String now = UserApi.now();
            in.addProperty("createDate", now.substring(0, 10).replace('-', '/'));
            in.addProperty("createTime", now);
            in.addProperty("lmTime", now);
            return Replies.ok(st.add("faults", in, "faultId"), "保存成功");
        });

        // Multipart as above; deleteFiles names stored files to drop, new "file" parts are added.
        s.post("stuFault/updateStuFault", r -> {
            JsonObject in = r.obj().deepCopy();
            JsonObject old = st.get("faults", "faultId", Store.str(in, "faultId"));
            if (old == null) return Replies.fail("错题不存在");
            JsonArray urls = new JsonArray();
            List<String> deletes = strings(in.get("deleteFiles"));
            for (String url : strings(old.get("fileUrls"))) {
                if (!deletes.contains(url.substring(url.lastIndexOf('/') + 1))) urls.add(url);
            }
            for (Request.Upload f : r.files) urls.add(s.fileUrl(f.storedName));
            for (String f : new String[]{"isFav", "deleteFiles", "stuId", "createDate", "createTime"}) in.remove(f);
            in.add("fileUrls", urls);
            in.addProperty("lmTime", UserApi.now());
            return Replies.ok(st.update("faults", "faultId", in), "保存成功");
        });

        s.post("stuFault/deleteStuFault", r -> {
            String id = r.str("faultId");
            if (!st.remove("faults", "faultId", id)) return Replies.fail("错题不存在");
            st.removeIf("favs", o -> "fault".equals(Store.str(o, "favType")) && id.equals(Store.str(o, "linkId")));
            return Replies.ok(null, "删除成功");
        });

        // QueryFaultReq: stuId, faultSubject (empty = all), reasonNames / quesTypes (any of them),
        // startTime / endTime (yyyy/MM/dd, inclusive), page_no / page_size. Newest first.
        s.post("stuFault/queryFaultList", r -> {
            JsonObject q = r.obj();
            String subject = Store.str(q, "faultSubject");
            List<String> reasons = strings(q.get("reasonNames"));
            List<String> types = strings(q.get("quesTypes"));
            String from = day(Store.str(q, "startTime"));
            String to = day(Store.str(q, "endTime"));
            List<JsonObject> list = st.list("faults", o -> {
                String date = day(Store.str(o, "createDate"));
                return Store.eq("stuId", Store.str(q, "stuId")).test(o)
                        && (Store.isEmpty(subject) || subject.equals(Store.str(o, "faultSubject")))
                        && anyOf(reasons, Store.str(o, "faultReason"))
                        && anyOf(types, Store.str(o, "quesTypes"))
                        && (from.isEmpty() || date.compareTo(from) >= 0)
                        && (to.isEmpty() || date.compareTo(to) <= 0);
            });
            list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Store.str(o, "createTime"))).reversed());
            List<JsonObject> page = new ArrayList<>(Store.page(list, q));
            for (JsonObject o : page) markFav(st, o);
            return Replies.list(page);
        });

        // GET stuFault/queryFaultById/{faultId}/{stuId}
        s.get("stuFault/queryFaultById", r -> {
            JsonObject o = st.get("faults", "faultId", r.seg(0));
            if (o == null || !Store.eq("stuId", r.seg(1)).test(o)) return Replies.fail("错题不存在");
            return Replies.ok(markFav(st, o));
        });

        // ExportFaultReq {stuId, faultList, period}: a PDF of the chosen faults, served by URL.
        s.post("stuFault/exportStuFaultList", r -> {
            JsonObject q = r.obj();
            List<JsonObject> faults = new ArrayList<>();
            JsonElement sent = q.get("faultList");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement e : sent.getAsJsonArray()) {
                    if (!e.isJsonObject()) continue;
                    JsonObject o = st.get("faults", "faultId", Store.str(e.getAsJsonObject(), "faultId"));
                    if (o != null && Store.eq("stuId", Store.str(q, "stuId")).test(o)) faults.add(o);
                }
            }
            if (faults.isEmpty()) return Replies.fail("没有可导出的错题");
            String name = "fault_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + "_" + Store.newId().substring(0, 8) + ".pdf";
            writePdf(s, faults, Store.str(q, "period"), s.uploadDir().resolve(name));
            return Replies.ok(s.fileUrl(name), "导出成功");
        });

        // ---- faultTag/*: the fault reasons a child's faults are tagged with
        s.get("faultTag/queryFaultTags", r -> {
            List<JsonObject> list = st.list("faultTags", Store.eq("stuId", r.seg(1)));
            list.sort(Comparator.comparingInt(o -> Store.intOf(o, "orderId", 0)));
            return Replies.list(list);
        });
        s.post("faultTag/addFaultTag", r -> add(st, "faultTags", "tagId", "tagName", r.obj()));
        s.post("faultTag/updateFaultTag", r -> rename(st, "faultTags", "tagId", "tagName", r.obj()));
        s.post("faultTag/removeFaultTag", r -> st.remove("faultTags", "tagId", r.str("tagId"))
                ? Replies.ok(null, "删除成功") : Replies.fail("标签不存在"));

        // ---- questionType/*
        s.post("questionType/queryQuestionTypes", r -> {
            List<JsonObject> list = st.list("questionTypes", Store.eq("stuId", r.str("stuId")));
            list.sort(Comparator.comparingInt(o -> Store.intOf(o, "orderId", 0)));
            return Replies.list(list);
        });
        s.post("questionType/addQuestionType", r -> add(st, "questionTypes", "id", "typeName", r.obj()));
        s.post("questionType/updateQuestionType", r -> rename(st, "questionTypes", "id", "typeName", r.obj()));
        s.post("questionType/removeQuestionType", r -> st.remove("questionTypes", "id", r.str("id"))
                ? Replies.ok(null, "删除成功") : Replies.fail("题型不存在"));

        // ---- stuCourse/*: FaultSubject {stuId, phone, courseNames (a JSON list string)}
        s.post("stuCourse/queryStuCourse", r -> {
            JsonObject stu = st.get("students", "stuId", r.str("stuId"));
            if (stu == null) return Replies.fail("学生不存在");
            JsonObject fs = new JsonObject();
            fs.addProperty("stuId", Store.str(stu, "stuId"));
            fs.addProperty("phone", Store.str(stu, "phone"));
            JsonElement names = stu.get("courseNames");
            fs.addProperty("courseNames", names != null && names.isJsonArray() ? names.toString() : "[]");
            fs.addProperty("lmTime", Store.str(stu, "lmTime"));
            return Replies.ok(fs);
        });
        s.post("stuCourse/saveStuCourse", r -> {
            String stuId = r.str("stuId");
            if (st.get("students", "stuId", stuId) == null) return Replies.fail("学生不存在");
            JsonObject upd = new JsonObject();
            upd.addProperty("stuId", stuId);
            JsonArray names = new JsonArray();
            for (String n : strings(parse(r.str("courseNames")))) names.add(n);
            upd.add("courseNames", names);
            upd.addProperty("lmTime", UserApi.now());
            st.update("students", "stuId", upd);
            return Replies.ok(null, "保存成功");
        });
    }

    private static JsonObject add(Store st, String coll, String idField, String nameField, JsonObject in) {
        String stuId = Store.str(in, "stuId");
        if (Store.isEmpty(stuId) || Store.isEmpty(Store.str(in, nameField))) return Replies.fail("名称不能为空");
        JsonObject o = in.deepCopy();
        o.remove(idField);
        o.addProperty("orderId", st.list(coll, Store.eq("stuId", stuId)).size() + 1);
        return Replies.ok(st.add(coll, o, idField), "添加成功");
    }

    private static JsonObject rename(Store st, String coll, String idField, String nameField, JsonObject in) {
        if (Store.isEmpty(Store.str(in, nameField))) return Replies.fail("名称不能为空");
        JsonObject upd = new JsonObject();
        upd.addProperty(idField, Store.str(in, idField));
        upd.addProperty(nameField, Store.str(in, nameField));
        JsonObject o = st.update(coll, idField, upd);
        return o == null ? Replies.fail("不存在") : Replies.ok(o, "修改成功");
    }

    private static JsonObject markFav(Store st, JsonObject fault) {
        String id = Store.str(fault, "faultId");
        fault.addProperty("isFav", !st.list("favs", o -> "fault".equals(Store.str(o, "favType"))
                && id.equals(Store.str(o, "linkId"))).isEmpty());
        return fault;
    }

    /** A list field sent as an array, or as a JSON list string (faultReason, quesTypes, courseNames). */
    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonPrimitive()) e = parse(e.getAsString());
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsString());
        }
        return out;
    }

    private static JsonElement parse(String json) {
        try {
            return json == null ? null : new JsonParser().parse(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean anyOf(List<String> wanted, String jsonList) {
        if (wanted.isEmpty()) return true;
        for (String v : strings(parse(jsonList))) if (wanted.contains(v)) return true;
        return false;
    }

    /** "2024-01-05 ..." or "2024/01/05" as "2024/01/05"; "" for none. */
    private static String day(String d) {
        if (Store.isEmpty(d)) return "";
        d = d.trim().replace('-', '/');
        return d.length() > 10 ? d.substring(0, 10) : d;
    }

    // ---- the PDF ---------------------------------------------------------------------------

    private static final float MARGIN = 40, WIDTH = PDRectangle.A4.getWidth() - 2 * MARGIN;

    private static void writePdf(StubServer s, List<JsonObject> faults, String period, Path out) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PDFont font = cjkFont(doc);
            Pdf pdf = new Pdf(doc, font);
            pdf.line("错题集", 18);
            if (!Store.isEmpty(period)) pdf.line("时间：" + period, 11);
            int i = 0;
            for (JsonObject f : faults) {
                pdf.y -= 10;
                pdf.line(++i + ". " + nz(Store.str(f, "faultSubject")) + "  " + nz(Store.str(f, "createDate")), 13);
                pdf.line("错因：" + String.join("、", strings(f.get("faultReason"))), 11);
                pdf.line("题型：" + String.join("、", strings(f.get("quesTypes"))), 11);
                for (String field : new String[]{"faultName", "content", "faultDesc"}) {
                    if (!Store.isEmpty(Store.str(f, field))) pdf.line(Store.str(f, field), 11);
                }
                for (String url : strings(f.get("fileUrls"))) {
                    Path p = s.uploadDir().resolve(url.substring(url.lastIndexOf('/') + 1));
                    if (Files.isRegularFile(p)) pdf.image(p.toFile());
                }
            }
            pdf.close();
            doc.save(out.toFile());
        }
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    /** A font of this machine with CJK and Latin glyphs (/usr/share/fonts, e.g. fonts-wqy-zenhei), else Helvetica. */
    private static PDFont cjkFont(PDDocument doc) {
        try (Stream<Path> files = Files.walk(Paths.get("/usr/share/fonts"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String n = p.getFileName().toString().toLowerCase();
                if (!n.matches(".*(cjk|wqy|uming|ukai|hei|song).*\\.(ttf|otf|ttc)")) continue;
                if (n.endsWith(".ttc")) {
                    PDFont[] first = new PDFont[1];
                    new TrueTypeCollection(p.toFile()).processAllFonts(ttf -> {
                        if (first[0] == null) first[0] = PDType0Font.load(doc, ttf, true);
                    });
                    if (first[0] != null) return first[0];
                } else {
                    return PDType0Font.load(doc, p.toFile());
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // no usable font there
        }
        return PDType1Font.HELVETICA;
    }

    /** Writes lines and images top-down, starting new pages as needed. */
    private static final class Pdf {
        final PDDocument doc;
        final PDFont font;
        PDPageContentStream cs;
        float y;

        Pdf(PDDocument doc, PDFont font) throws IOException {
            this.doc = doc;
            this.font = font;
            newPage();
        }

        void newPage() throws IOException {
            if (cs != null) cs.close();
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            cs = new PDPageContentStream(doc, page);
            y = PDRectangle.A4.getHeight() - MARGIN;
        }

        void line(String text, float size) throws IOException {
            StringBuilder cur = new StringBuilder();
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                i += Character.charCount(cp);
                String ch = encodable(new String(Character.toChars(cp)));
                if (font.getStringWidth(cur + ch) / 1000 * size > WIDTH) {
                    show(cur.toString(), size);
                    cur.setLength(0);
                }
                cur.append(ch);
            }
            show(cur.toString(), size);
        }

        private String encodable(String ch) {
            try {
                font.encode(ch);
                return ch;
            } catch (IOException | IllegalArgumentException e) {
                return "?";
            }
        }

        private void show(String text, float size) throws IOException {
            if (y - size * 1.5f < MARGIN) newPage();
            y -= size * 1.5f;
            cs.beginText();
            cs.setFont(font, size);
            cs.newLineAtOffset(MARGIN, y);
            cs.showText(text);
            cs.endText();
        }

        void image(File f) throws IOException {
            PDImageXObject img;
            try {
                img = PDImageXObject.createFromFileByContent(f, doc);
            } catch (IOException | IllegalArgumentException e) {
                return; // not a picture PDFBox can read
            }
            float scale = Math.min(1f, Math.min(WIDTH / img.getWidth(), 300f / img.getHeight()));
            float w = img.getWidth() * scale, h = img.getHeight() * scale;
            if (y - h - 6 < MARGIN) newPage();
            y -= h + 6;
            cs.drawImage(img, MARGIN, y, w, h);
        }

        void close() throws IOException {
            cs.close();
        }
    }
}
