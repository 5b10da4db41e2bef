// Part of the backend replacement (stubs/server): one incoming request (JSON body or multipart form).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What a handler sees: the path, the path segments after the route's prefix, the query, the JSON body
 * and, for multipart forms, the text fields and the files (already saved in the upload dir).
 * In a multipart form, a text field named "body" holding JSON is also parsed into {@link #body}.
 */
public final class Request {

    /** An uploaded file, saved as uploadDir/storedName. */
    public static final class Upload {
        public final String field;
        public final String originalName;
        public final String storedName;
        public final Path file;

        Upload(String field, String originalName, String storedName, Path file) {
            this.field = field;
            this.originalName = originalName;
            this.storedName = storedName;
            this.file = file;
        }
    }

    public final String method;
    public final String path;
    public final List<String> segments;
    public final Map<String, String> query;
    public final JsonElement body;
    public final Map<String, String> fields;
    public final List<Upload> files;

    private Request(String method, String path, List<String> segments, Map<String, String> query,
                    JsonElement body, Map<String, String> fields, List<Upload> files) {
        this.method = method;
        this.path = path;
        this.segments = segments;
        this.query = query;
        this.body = body;
        this.fields = fields;
        this.files = files;
    }

    /** The body as an object (an empty one when the body is absent or not an object). */
    public JsonObject obj() {
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** A string value by name: from the JSON body object, else a form field, else the query. */
    public String str(String name) {
        String v = Store.str(obj(), name);
        if (v == null) v = fields.get(name);
        if (v == null) v = query.get(name);
        return v;
    }

    /** Path segment i after the route prefix, or null. */
    public String seg(int i) {
        return i < segments.size() ? segments.get(i) : null;
    }

    static Request parse(String method, String path, List<String> segments, Map<String, String> query,
                         String contentType, byte[] raw, Path uploadDir) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        List<Upload> files = new ArrayList<>();
        JsonElement body = JsonNull.INSTANCE;
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/")) {
            String boundary = param(ct, "boundary");
            if (boundary != null) parseMultipart(raw, boundary, fields, files, uploadDir);
            String b = fields.get("body");
            if (b != null) body = parseJson(b);
        } else if (raw.length > 0) {
            body = parseJson(new String(raw, StandardCharsets.UTF_8));
        }
        return new Request(method, path, Collections.unmodifiableList(segments), query, body,
                fields, files);
    }

    private static JsonElement parseJson(String s) {
        try {
            return new JsonParser().parse(s);
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static String param(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith(name + "=")) {
                String v = p.substring(name.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> fields,
                                       List<Upload> files, Path uploadDir) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break; // closing delimiter
            start = skipCrlf(raw, start);
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && raw[end - 2] == '\r' && raw[end - 1] == '\n') end -= 2;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < end) {
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                String disposition = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) disposition = line;
                }
                String name = disposition == null ? null : param(disposition.substring(disposition.indexOf(':') + 1), "name");
                String filename = disposition == null ? null : param(disposition.substring(disposition.indexOf(':') + 1), "filename");
                byte[] data = new byte[Math.max(0, end - dataStart)];
                System.arraycopy(raw, dataStart, data, 0, data.length);
                if (name != null) {
                    if (filename != null) {
                        String stored = storedName(filename);
                        Path f = uploadDir.resolve(stored);
                        Files.write(f, data);
                        files.add(new Upload(name, filename, stored, f));
                    } else {
                        fields.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    /** A unique, safe file name keeping the original extension. */
    private static String storedName(String original) {
        String base = original.replace('\\', '/');
        base = base.substring(base.lastIndexOf('/') + 1);
        String ext = "";
        int dot = base.lastIndexOf('.');
        if (dot >= 0) ext = base.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        if (ext.length() > 10) ext = "";
        return UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
    }

    private static int skipCrlf(byte[] raw, int i) {
        if (i + 1 < raw.length && raw[i] == '\r' && raw[i + 1] == '\n') return i + 2;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
