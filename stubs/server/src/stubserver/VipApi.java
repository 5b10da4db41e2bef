// Part of the backend replacement (stubs/server): user_vip/*, vip_config/*, pay/wxReqOrder and alipay/aliReqOrder (orders are made, never paid).
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Collections: "vipConfigs" (seed plans; vipNumber is the number of months), "userVips" ({phone, isVip,
 * vipType, vipStartDate, vipEndDate} by phone) and "payOrders" ({orderId, phone, vipId, total,
 * description, payType, tradeState "NOTPAY", createTime}). Payment is billing: nothing here pays an
 * order, so ordering never makes a user VIP; only user_vip/saveUserVip does.
 */
final class VipApi {
    private VipApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // Body User {phone}: the membership, isVip only while the end date is not past.
        s.post("user_vip/queryUserVipInfo", r -> {
            String phone = r.str("phone");
            if (Store.isEmpty(phone)) return Replies.fail("手机号不能为空");
            return Replies.ok(vipOf(st, phone));
        });

        // Body SaveVipReq {phone, vipId}: adds the plan's months to the membership.
        s.post("user_vip/saveUserVip", r -> {
            String phone = r.str("phone");
            JsonObject plan = st.get("vipConfigs", "vipId", r.str("vipId"));
            if (Store.isEmpty(phone)) return Replies.fail("手机号不能为空");
            if (plan == null) return Replies.fail("会员套餐不存在");
            JsonObject vip = vipOf(st, phone);
            Calendar from = Calendar.getInstance();
            if (vip.get("isVip").getAsBoolean()) from.setTime(parse(Store.str(vip, "vipEndDate")));
            else vip.addProperty("vipStartDate", day(new Date()));
            from.add(Calendar.MONTH, Store.intOf(plan, "vipNumber", 1));
            vip.addProperty("vipEndDate", day(from.getTime()));
            vip.addProperty("vipType", Store.str(plan, "vipType"));
            vip.addProperty("isVip", true);
            if (st.update("userVips", "phone", vip) == null) st.add("userVips", vip, "phone");
            return Replies.ok(vip, "开通成功");
        });

        s.get("vip_config/queryVipConfigList", r -> {
            List<JsonObject> list = st.list("vipConfigs",
                    o -> !o.has("isActive") || o.get("isActive").getAsBoolean());
            list.sort(Comparator.comparingInt(o -> Store.intOf(o, "orderId", 0)));
            return Replies.list(list);
        });

        s.post("pay/wxReqOrder", r -> {
            JsonObject order = newOrder(st, r, "wx");
            if (order == null) return Replies.fail("订单信息有误");
            JsonObject res = new JsonObject();
            res.addProperty("app_id", "YOUR_WX_APP_ID");
            res.addProperty("mch_id", "stub-merchant");
            res.addProperty("prepay_id", "wx" + Store.str(order, "orderId"));
            res.addProperty("nonceStr", Store.newId().replace("-", ""));
            res.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            res.addProperty("sign", sha256(Store.str(res, "prepay_id") + Store.str(res, "nonceStr") + Store.str(res, "timeStamp")));
            return Replies.ok(res);
        });

        // The signed Alipay order string comes back in nonceStr.
        s.post("alipay/aliReqOrder", r -> {
            JsonObject order = newOrder(st, r, "alipay");
            if (order == null) return Replies.fail("订单信息有误");
            String biz = "{\"out_trade_no\":\"" + Store.str(order, "orderId") + "\",\"total_amount\":\""
                    + String.format("%.2f", Store.intOf(order, "total", 0) / 100.0) + "\",\"subject\":\""
                    + Store.str(order, "description") + "\"}";
            String info = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + biz;
            JsonObject res = new JsonObject();
            res.addProperty("nonceStr", info + "&sign=" + sha256(info));
            return Replies.ok(res);
        });
    }

    /** An unpaid order for an active plan at its price (the app sends fen, truncated from yuan). */
    private static JsonObject newOrder(Store st, Request r, String payType) {
        String phone = r.str("phone");
        JsonObject plan = st.get("vipConfigs", "vipId", r.str("vipId"));
        if (Store.isEmpty(phone) || plan == null
                || (plan.has("isActive") && !plan.get("isActive").getAsBoolean())) return null;
        int price = (int) Math.round(Double.parseDouble(Store.str(plan, "price")) * 100);
        if (Math.abs(price - Store.intOf(r.obj(), "total", -1)) > 1) return null;
        JsonObject order = new JsonObject();
        order.addProperty("phone", phone);
        order.addProperty("vipId", Store.str(plan, "vipId"));
        order.addProperty("total", price);
        order.addProperty("description", Store.str(plan, "vipDesc"));
        order.addProperty("payType", payType);
        order.addProperty("tradeState", "NOTPAY");
        order.addProperty("createTime", UserApi.now());
        return st.add("payOrders", order, "orderId");
    }

    private static JsonObject vipOf(Store st, String phone) {
        JsonObject vip = st.get("userVips", "phone", phone);
        if (vip == null) {
            vip = new JsonObject();
            vip.addProperty("phone", phone);
        }
        String end = Store.str(vip, "vipEndDate");
        vip.addProperty("isVip", end != null && end.compareTo(day(new Date())) >= 0);
        return vip;
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private static Date parse(String day) throws java.text.ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(day);
    }

    private static String sha256(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
