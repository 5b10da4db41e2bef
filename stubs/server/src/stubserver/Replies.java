// Part of the backend replacement (stubs/server): the reply shapes the app's BaseResult/BaseListResult read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** {"is_success":true,"data":...,"rtn_message":...}, {"is_success":false,"rtn_message":...}, {"is_success":true,"dataList":[...]} */
public final class Replies {
    private Replies() {
    }

    public static JsonObject ok(Object data) {
        return ok(data, "success");
    }

    public static JsonObject ok(Object data, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("is_success", true);
        if (data != null) r.add("data", StubServer.GSON.toJsonTree(data));
        r.addProperty("rtn_message", message);
        return r;
    }

    public static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("is_success", false);
        r.addProperty("rtn_message", message);
        return r;
    }

    public static JsonObject list(List<?> items) {
        JsonObject r = new JsonObject();
        r.addProperty("is_success", true);
        r.add("dataList", items == null ? new JsonArray() : StubServer.GSON.toJsonTree(items));
        r.addProperty("rtn_message", "success");
        return r;
    }
}
