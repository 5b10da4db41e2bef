// Part of the backend replacement (stubs/server): splash/* (the splash images from the seed data).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/** Collection "splash": {splashId, fileUrl, isActive ("Y"/"N"), orderId}. */
final class SplashApi {
    private SplashApi() {
    }

    static void register(StubServer s) {
        // Body QuerySplashReq {isActive}: entries with that isActive, all when it is not sent.
        s.post("splash/querySplashList", r -> {
            String isActive = r.str("isActive");
            List<JsonObject> list = s.store.list("splash",
                    Store.isEmpty(isActive) ? null : Store.eq("isActive", isActive));
            list.sort(Comparator.comparingInt(o -> Store.intOf(o, "orderId", 0)));
            return Replies.list(Store.page(list, r.obj()));
        });
    }
}
