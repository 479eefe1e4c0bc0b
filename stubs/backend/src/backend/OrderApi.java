// Part of the backend replacement: the member's orders of every kind (the shared "orders" table):
// the lists, details and status logs, and the calls that move an order through its statuses
// (cancel, refund, confirm, hurry). Statuses: -1 cancelled, 0 new (unpaid while pay_status is
// "0"), 1 accepted, 2 prepared, 3 delivering / serving, 4 delivered, 5 paid and waiting for use or
// confirmation, 8 done (comment_status "1" once reviewed).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class OrderApi {

    private OrderApi() {
    }

    static void register(Backend b) {
        // All kinds in one list; type 1 to pay, 2 to review, 3 cancelled, else all.
        b.on("client/member/order/items_all", call -> {
            String type = call.get("type");
            JsonObject out = new JsonObject();
            out.add("orders", page(call, mine(call, o -> "1".equals(type) ? toPay(o)
                    : "2".equals(type) ? toReview(o) : "3".equals(type) ? is(o, "order_status", "-1") : true),
                    OrderApi::listRow));
            return out;
        });
        // One kind: type "0" the open orders, "1" the finished ones (done or cancelled).
        b.on("client/member/order/items", call -> {
            String from = call.get("from");
            boolean done = "1".equals(call.get("type"));
            JsonObject out = new JsonObject();
            out.add("items", page(call, mine(call, o -> is(o, "from", from) && finished(o) == done),
                    OrderApi::listRow));
            return out;
        });
        b.on("client/member/order/detail", call -> {
            JsonObject out = new JsonObject();
            out.add("order", detail(call.store, own(call)));
            return out;
        });
        b.on("client/member/order/log", call -> {
            JsonObject o = own(call);
            JsonObject log = detail(call.store, o);
            log.add("log", logs(call.store, s(o, "order_id")));
            JsonObject out = new JsonObject();
            out.add("log", log);
            out.addProperty("jifen_total", s(o, "jifen"));
            return out;
        });
        b.on("client/order/cancel", call -> {
            cancel(call.store, own(call));
            return null;
        });
        b.on("client/tuan/order/cancel", call -> {
            JsonObject o = own(call);
            if (is(o, "order_status", "5")) {
                refund(call.store, o);
            } else {
                cancel(call.store, o);
            }
            return null;
        });
        b.on("client/order/confirm", call -> {
            confirm(call.store, own(call));
            return null;
        });
        b.on("client/order/cuidan", call -> {
            hurry(call.store, own(call));
            return null;
        });
    }

    // ---- state changes, shared with the v3 calls ----

    static void cancel(Store store, JsonObject o) {
        if (!is(o, "order_status", "0")) {
            throw new Backend.Refusal("1", "订单当前状态不可取消");
        }
        if (is(o, "pay_status", "1")) {
            o.addProperty("refund_status", "1");
        }
        o.addProperty("order_status", "-1");
        log(store, o, "member", "您取消了订单");
    }

    static void refund(Store store, JsonObject o) {
        if (!is(o, "pay_status", "1") || finished(o)) {
            throw new Backend.Refusal("1", "订单当前状态不可退款");
        }
        o.addProperty("order_status", "-1");
        o.addProperty("refund_status", "1");
        if (o.has("quan")) {
            for (JsonElement q : o.getAsJsonArray("quan")) {
                q.getAsJsonObject().addProperty("status", "-1");
            }
        }
        log(store, o, "member", "您申请了退款，款项将原路退回");
    }

    static void confirm(Store store, JsonObject o) {
        String st = s(o, "order_status");
        if (!"3".equals(st) && !"4".equals(st) && !"5".equals(st)) {
            throw new Backend.Refusal("1", "订单当前状态不可确认完成");
        }
        o.addProperty("order_status", "8");
        o.addProperty("comment_status", "0");
        log(store, o, "member", "您已确认订单完成");
    }

    static void hurry(Store store, JsonObject o) {
        int st = Integer.parseInt(s(o, "order_status"));
        if (st < 1 || st > 4) {
            throw new Backend.Refusal("1", "当前状态不可催单");
        }
        o.addProperty("cui_time", now());
        log(store, o, "member", "您催了一次单，商家正在加急处理");
    }

    /** Adds a line to the order's status log. */
    static void log(Store store, JsonObject o, String from, String text) {
        JsonObject l = new JsonObject();
        l.addProperty("order_id", s(o, "order_id"));
        l.addProperty("from", from);
        l.addProperty("log", text);
        l.addProperty("status", s(o, "order_status"));
        l.addProperty("dateline", now());
        store.insert("order_logs", "log_id", l);
    }

    // ---- reading ----

    /** The order named by the call's order_id, if it is the signed-in member's. */
    static JsonObject own(Backend.Call call) {
        JsonObject m = call.member();
        JsonObject o = call.store.find("orders", "order_id", call.get("order_id"));
        if (o == null || !is(o, "uid", s(m, "uid"))) {
            throw new Backend.Refusal("1", "订单不存在");
        }
        return o;
    }

    /** The member's orders that pass the filter, newest first. */
    static List<JsonObject> mine(Backend.Call call, Predicate<JsonObject> filter) {
        String uid = s(call.member(), "uid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : call.store.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (is(o, "uid", uid) && filter.test(o)) {
                out.add(o);
            }
        }
        out.sort((a, c) -> {
            int d = Long.compare(num(c, "dateline"), num(a, "dateline"));
            return d != 0 ? d : Long.compare(num(c, "order_id"), num(a, "order_id"));
        });
        return out;
    }

    /** The call's page (10 rows) of the orders, each shown through the view. */
    static JsonArray page(Backend.Call call, List<JsonObject> orders,
                          java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray all = new JsonArray();
        for (JsonObject o : orders) {
            all.add(view.apply(o));
        }
        return Store.page(all, call.getInt("page", 1), 10);
    }

    static boolean finished(JsonObject o) {
        return is(o, "order_status", "8") || is(o, "order_status", "-1");
    }

    static boolean toPay(JsonObject o) {
        return is(o, "order_status", "0") && is(o, "pay_status", "0") && !is(o, "online_pay", "0");
    }

    static boolean toReview(JsonObject o) {
        return is(o, "order_status", "8") && is(o, "comment_status", "0");
    }

    /** A row of the old lists: the order with its label, its own fields again under "order". */
    static JsonObject listRow(JsonObject o) {
        JsonObject r = full(o);
        r.add("order", flat(r));
        JsonObject title = new JsonObject();
        title.addProperty("title", s(r, "shop_title"));
        r.add("waimai_title", title);
        JsonObject logo = new JsonObject();
        logo.addProperty("logo", s(r, "shop_logo"));
        r.add("waimai_logo", logo);
        return r;
    }

    /** The order as the detail screens read it: its fields again under "detail", the shop under "waimai". */
    static JsonObject detail(Store store, JsonObject o) {
        JsonObject r = full(o);
        r.add("detail", flat(r));
        JsonObject shop = r.getAsJsonObject("shop");
        JsonObject w = new JsonObject();
        w.addProperty("shop_id", s(r, "shop_id"));
        w.addProperty("title", s(shop, "title"));
        w.addProperty("addr", s(shop, "addr"));
        w.addProperty("logo", s(shop, "logo"));
        w.addProperty("pei_time", s(r, "pei_time"));
        w.addProperty("tmpl_type", s(shop, "tmpl_type").isEmpty() ? "waimai" : s(shop, "tmpl_type"));
        w.addProperty("dateline", s(r, "dateline"));
        r.add("waimai", w);
        return r;
    }

    static JsonArray logs(Store store, String orderId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("order_logs")) {
            if (is(e.getAsJsonObject(), "order_id", orderId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static final String[][] DEFAULTS = {
            {"amount", "0.00"}, {"money", "0"}, {"order_youhui", "0"}, {"first_youhui", "0"},
            {"hongbao", "0"}, {"coupon", "0"}, {"jifen", "0"}, {"comment_status", "0"},
            {"online_pay", "1"}, {"staff_id", "0"}, {"shop_id", "0"}, {"pei_type", "1"},
            {"freight", "0"}, {"package_price", "0"}, {"pei_time", "0"}, {"intro", ""},
            {"contact", ""}, {"mobile", ""}, {"addr", ""}, {"house", ""}, {"pay_code", ""},
            {"pay_time", ""}, {"lat", "0"}, {"lng", "0"}, {"spend_number", ""},
            {"refund_status", "0"}, {"order_status_warning", ""}};

    /** A copy of the order with every field the screens read, its label and its shop and staff. */
    static JsonObject full(JsonObject o) {
        JsonObject r = o.deepCopy();
        for (String[] d : DEFAULTS) {
            if (!r.has(d[0]) || r.get(d[0]).isJsonNull()) {
                r.addProperty(d[0], d[1]);
            }
        }
        if (!r.has("total_price")) {
            r.addProperty("total_price", s(r, "amount"));
        }
        if (!r.has("shop") || !r.get("shop").isJsonObject()) {
            JsonObject shop = new JsonObject();
            shop.addProperty("shop_id", s(r, "shop_id"));
            shop.addProperty("title", s(r, "shop_title"));
            shop.addProperty("logo", s(r, "shop_logo"));
            r.add("shop", shop);
        }
        JsonObject shop = r.getAsJsonObject("shop");
        for (String f : new String[]{"shop_id", "title", "logo", "addr", "mobile", "phone", "lat", "lng"}) {
            if (!shop.has(f)) {
                shop.addProperty(f, f.equals("lat") || f.equals("lng") ? "0" : "");
            }
        }
        if (!r.has("shop_title")) {
            r.addProperty("shop_title", s(shop, "title"));
        }
        if (!r.has("shop_logo")) {
            r.addProperty("shop_logo", s(shop, "logo"));
        }
        if (!r.has("staff") || !r.get("staff").isJsonObject()) {
            JsonObject staff = new JsonObject();
            staff.addProperty("staff_id", "0");
            staff.addProperty("name", "");
            staff.addProperty("mobile", "");
            staff.addProperty("lat", "");
            staff.addProperty("lng", "");
            r.add("staff", staff);
        }
        if (!r.has("products")) {
            r.add("products", new JsonArray());
        }
        r.addProperty("order_status_label", label(r));
        if (toPay(r)) {
            r.addProperty("order_status_warning", "请在15分钟内完成支付，超时订单将自动取消");
        }
        return r;
    }

    static String label(JsonObject o) {
        String from = s(o, "from");
        switch (s(o, "order_status")) {
            case "-1":
                return is(o, "refund_status", "1") ? "已退款" : "已取消";
            case "0":
                return is(o, "pay_status", "0") && !is(o, "online_pay", "0") ? "待付款" : "待接单";
            case "1":
                return is(o, "pei_type", "3") ? "待自提" : "已接单";
            case "2":
                return is(o, "pei_type", "3") ? "已自提" : "待配送";
            case "3":
                return "waimai".equals(from) ? "配送中" : "服务中";
            case "4":
                return "waimai".equals(from) ? "已送达" : "服务完成";
            case "5":
                return "tuan".equals(from) ? "待消费" : "待确认";
            case "8":
                return is(o, "comment_status", "1") ? "已评价" : "已完成";
            default:
                return "";
        }
    }

    /** The order's plain fields (no lists or objects). */
    static JsonObject flat(JsonObject o) {
        JsonObject f = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                f.add(e.getKey(), e.getValue());
            }
        }
        return f;
    }

    static boolean is(JsonObject o, String field, String value) {
        return value != null && value.equals(s(o, field));
    }

    static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String field) {
        try {
            return Long.parseLong(s(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
