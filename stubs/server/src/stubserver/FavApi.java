// Part of the backend replacement (stubs/server): stuFav/* (favourite faults and score sheets).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Collection "favs": StuFav {favType ("fault"/"score"), linkId (a faultId of "faults" or a scoreId
 * of "scores"), stuId, createTime, lmTime}, one per favType and linkId.
 */
final class FavApi {
    private FavApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.post("stuFav/saveFav", r -> {
            JsonObject in = r.obj();
            String type = Store.str(in, "favType"), link = Store.str(in, "linkId");
            if (Store.isEmpty(Store.str(in, "stuId")) || Store.isEmpty(type) || Store.isEmpty(link)) {
                return Replies.fail("参数不全");
            }
            st.removeIf("favs", same(type, link));
            JsonObject fav = new JsonObject();
            for (String f : new String[]{"favType", "linkId", "stuId"}) fav.addProperty(f, Store.str(in, f));
            fav.addProperty("createTime", UserApi.now());
            fav.addProperty("lmTime", UserApi.now());
            st.add("favs", fav, null);
            return Replies.ok(null, "收藏成功");
        });

        s.post("stuFav/cancelFav", r -> st.removeIf("favs", same(r.str("favType"), r.str("linkId"))) > 0
                ? Replies.ok(null, "已取消收藏") : Replies.fail("没有收藏"));

        // StuFav {stuId, favType (optional)}
        s.post("stuFav/queryFavList", r -> {
            String type = r.str("favType");
            return Replies.list(favs(st, r.str("stuId"), type));
        });

        // QueryFavReq {stuId}: the favourite records themselves, newest favourite first.
        s.post("stuFav/queryFavFaultList", r -> Replies.list(linked(st, r.str("stuId"), "fault", "faults", "faultId")));
        s.post("stuFav/queryFavScoreList", r -> Replies.list(linked(st, r.str("stuId"), "score", "scores", "scoreId")));
    }

    private static java.util.function.Predicate<JsonObject> same(String type, String link) {
        return o -> type != null && type.equals(Store.str(o, "favType")) && link != null && link.equals(Store.str(o, "linkId"));
    }

    private static List<JsonObject> favs(Store st, String stuId, String type) {
        List<JsonObject> list = st.list("favs", o -> Store.eq("stuId", stuId).test(o)
                && (Store.isEmpty(type) || type.equals(Store.str(o, "favType"))));
        list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Store.str(o, "createTime"))).reversed());
        return list;
    }

    private static List<JsonObject> linked(Store st, String stuId, String type, String coll, String idField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject fav : favs(st, stuId, type)) {
            JsonObject o = st.get(coll, idField, Store.str(fav, "linkId"));
            if (o == null) continue;
            o.addProperty("isFav", true);
            out.add(o);
        }
        return out;
    }
}
