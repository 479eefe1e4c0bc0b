// Part of the backend replacement: the member's orders of every kind (the shared "orders" table):
// the lists, details and status logs, and the calls that move an order through its statuses
// (cancel, refund, confirm, hurry). Statuses: -1 cancelled, 0 new (unpaid while pay_status is
// "0"), 1 accepted, 2 prepared, 3 delivering / serving, 4 delivered, 5 paid and waiting for use or
// confirmation, 8 done (comment_status "1" once reviewed).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

final class OrderApi {

    private OrderApi() {
    }

    static void register(Backend b) {
        rebase(b.store);
        registerV3(b);
        registerMall(b);
        // All kinds but the points mall's in one list; type 1 to pay, 2 to review, 3 cancelled, else all.
        b.on("client/member/order/items_all", call -> {
            String type = call.get("type");
            JsonObject out = new JsonObject();
            out.add("orders", page(call, mine(call, o -> is(o, "from", "mall") ? false : "1".equals(type) ? toPay(o)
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

    /**
     * The points-mall orders (from "mall"; the screens read them through HttpUtil.postPoint): the
     * list, the detail, cancel (unpaid or not yet shipped) and confirm receipt (shipped, status 3).
     */
    static void registerMall(Backend b) {
        b.on("client/mall/order/items", call -> {
            JsonObject out = new JsonObject();
            out.add("items", page(call, mine(call, o -> is(o, "from", "mall")), OrderApi::full));
            return out;
        });
        b.on("client/mall/order/detail", call -> {
            JsonObject out = new JsonObject();
            out.add("order", full(ownOf(call, "mall")));
            return out;
        });
        b.on("client/mall/order/cancel", call -> {
            cancel(call.store, ownOf(call, "mall"));
            return null;
        });
        b.on("client/mall/order/confirm", call -> {
            JsonObject o = ownOf(call, "mall");
            if (!is(o, "order_status", "3")) {
                throw new Backend.Refusal("1", "订单尚未发货");
            }
            confirm(call.store, o);
            return null;
        });
    }

    /** The v3 calls: lists and details with the server's buttons, and the actions behind them. */
    static void registerV3(Backend b) {
        b.on("client/v3/waimai/order/items", call -> v3Items(call, "waimai", OrderApi::v3WaimaiRow));
        b.on("client/v3/tuan/order/items", call -> v3Items(call, "tuan", OrderApi::v3TuanRow));
        b.on("client/v3/maidan/order/items", call -> v3Items(call, "maidan", OrderApi::v3MaidanRow));
        b.on("client/v3/waimai/order/detail", call -> v3WaimaiDetail(ownOf(call, "waimai")));
        b.on("client/v3/tuan/order/detail", call -> v3TuanRow(ownOf(call, "tuan")));
        b.on("client/v3/maidan/order/detail", call -> v3MaidanRow(ownOf(call, "maidan")));
        b.on("client/v3/order/cancel", call -> {
            cancel(call.store, own(call));
            return "订单已取消";
        });
        b.on("client/v3/order/refund", call -> {
            refund(call.store, own(call));
            return "退款申请已提交";
        });
        b.on("client/v3/order/confirm", call -> {
            confirm(call.store, own(call));
            return "订单已完成";
        });
        b.on("client/v3/waimai/order/cuidan", call -> {
            hurry(call.store, ownOf(call, "waimai"));
            return "已催单";
        });
    }

    /** The web pages of the server (not native screens): refund progress, tickets, complaints. */
    static final String WEB = "http://www.app-host.example/";

    /** type 0 all, 1 to review, 2 refunds (a page of 10). */
    static JsonObject v3Items(Backend.Call call, String from,
                              Function<JsonObject, JsonObject> view) {
        String type = call.get("type");
        JsonObject out = new JsonObject();
        out.add("items", page(call, mine(call, o -> is(o, "from", from) && ("1".equals(type) ? toReview(o)
                : "2".equals(type) ? is(o, "refund_status", "1") : true)), view));
        return out;
    }

    static JsonObject ownOf(Backend.Call call, String from) {
        JsonObject o = own(call);
        if (!is(o, "from", from)) {
            throw new Backend.Refusal("1", "订单不存在");
        }
        return o;
    }

    /** The actions the member can take on the order now, as the v3 screens draw them. */
    static JsonArray buttons(JsonObject o) {
        JsonArray out = new JsonArray();
        String st = s(o, "order_status");
        boolean paid = is(o, "pay_status", "1");
        String from = s(o, "from");
        if ("0".equals(st) && !paid && !is(o, "online_pay", "0")) {
            button(out, "取消订单", "cancel_order");
            button(out, "去支付", "pay_order");
        } else if ("0".equals(st)) {
            button(out, "取消订单", "cancel_order");
        } else if ("waimai".equals(from) && ("1".equals(st) || "2".equals(st))) {
            button(out, "申请退款", "refund_order");
            button(out, is(o, "pei_type", "3") ? "查看券码" : "催单", is(o, "pei_type", "3") ? "view_code" : "cui_order");
        } else if ("3".equals(st) || "4".equals(st)) {
            button(out, "催单", "cui_order");
            button(out, "确认送达", "confirm_order");
        } else if ("5".equals(st)) {
            button(out, "申请退款", "refund_order");
            button(out, "查看券码", "view_code");
        } else if ("8".equals(st)) {
            if (is(o, "comment_status", "1")) {
                button(out, "查看评价", "view_comment");
            } else {
                button(out, "去评价", "comment_order");
            }
            if ("waimai".equals(from)) {
                button(out, "再来一单", "again_order");
            }
        } else if ("-1".equals(st)) {
            if (is(o, "refund_status", "1")) {
                button(out, "退款去向", "money_direction");
            }
            if ("waimai".equals(from)) {
                button(out, "再来一单", "again_order");
            }
        }
        return out;
    }

    static void button(JsonArray out, String title, String action) {
        JsonObject b = new JsonObject();
        b.addProperty("title", title);
        b.addProperty("action", action);
        b.addProperty("enable", "1");
        out.add(b);
    }

    /** The fields every v3 view has: ids, label, money, web pages and buttons. */
    static JsonObject v3(JsonObject o) {
        JsonObject r = full(o);
        JsonObject v = new JsonObject();
        for (String f : new String[]{"order_id", "order_status", "order_status_label", "pay_status", "online_pay",
                "shop_id", "shop_title", "shop_logo", "amount", "total_price", "coupon", "hongbao", "intro", "mobile"}) {
            v.addProperty(f, s(r, f));
        }
        v.addProperty("real_pay", s(r, "amount"));
        v.addProperty("dateline", date(s(r, "dateline"), "yyyy-MM-dd HH:mm"));
        v.addProperty("ticket_url", WEB + "order/ticket?order_id=" + s(r, "order_id"));
        v.addProperty("tuikuan_url", WEB + "order/refund?order_id=" + s(r, "order_id"));
        v.add("order_button", buttons(r));
        return v;
    }

    static JsonObject v3WaimaiRow(JsonObject o) {
        JsonObject r = full(o);
        JsonObject v = v3(o);
        v.addProperty("pei_type", s(r, "pei_type"));
        JsonArray products = r.getAsJsonArray("products");
        int count = 0;
        for (JsonElement p : products) {
            count += (int) num(p.getAsJsonObject(), "product_number");
        }
        v.addProperty("product_title", products.size() == 0 ? ""
                : s(products.get(0).getAsJsonObject(), "product_name") + "等" + count + "件商品");
        v.add("products", products);
        return v;
    }

    static JsonObject v3WaimaiDetail(JsonObject o) {
        JsonObject r = full(o);
        JsonObject v = v3WaimaiRow(o);
        JsonObject shop = r.getAsJsonObject("shop");
        JsonObject staff = r.getAsJsonObject("staff");
        String st = s(r, "order_status");
        boolean courier = is(r, "pei_type", "1") && !is(staff, "staff_id", "0") && ("2".equals(st) || "3".equals(st));
        for (String f : new String[]{"contact", "addr", "lat", "lng", "package_price", "freight", "first_youhui",
                "order_youhui", "pay_code", "pei_time"}) {
            v.addProperty(f, s(r, f));
        }
        v.addProperty("addr", s(r, "addr") + s(r, "house"));
        v.addProperty("shop_addr", s(shop, "addr"));
        v.addProperty("o_lat", s(shop, "lat"));
        v.addProperty("o_lng", s(shop, "lng"));
        v.addProperty("show_map", courier ? "1" : "0");
        long left = 900 - (System.currentTimeMillis() / 1000 - num(r, "dateline"));
        v.addProperty("limit_time", String.valueOf(Math.max(left, 0)));
        v.addProperty("progress_url", WEB + "waimai/order/progress?order_id=" + s(r, "order_id"));
        v.add("staff", staff);
        JsonArray phones = new JsonArray();
        phones.add(phone("商家电话", s(shop, "mobile")));
        phones.add(phone("骑手电话", s(staff, "mobile")));
        v.add("phones", phones);
        JsonArray complaint = new JsonArray();
        if (!"0".equals(st) && !"-1".equals(st)) {
            complaint.add(phone("投诉商家", null));
            complaint.get(0).getAsJsonObject().addProperty("link", WEB + "complaint?type=shop&order_id=" + s(r, "order_id"));
            if (!is(staff, "staff_id", "0")) {
                complaint.add(phone("投诉骑手", null));
                complaint.get(1).getAsJsonObject().addProperty("link", WEB + "complaint?type=staff&order_id=" + s(r, "order_id"));
            }
        }
        v.add("complaint", complaint);
        return v;
    }

    static JsonObject phone(String title, String phone) {
        JsonObject p = new JsonObject();
        p.addProperty("title", title);
        if (phone != null) {
            p.addProperty("phone", phone);
        }
        return p;
    }

    static JsonObject v3TuanRow(JsonObject o) {
        JsonObject r = full(o);
        JsonObject v = v3(o);
        JsonObject shop = r.getAsJsonObject("shop");
        for (String f : new String[]{"tuan_id", "tuan_title", "tuan_photo", "tuan_price", "market_price", "tuan_number"}) {
            v.addProperty(f, s(r, f));
        }
        v.addProperty("tuan_ltime", date(s(r, "ltime"), "yyyy-MM-dd"));
        v.addProperty("shop_addr", s(shop, "addr"));
        v.addProperty("shop_mobile", s(shop, "mobile"));
        v.addProperty("lat", s(shop, "lat"));
        v.addProperty("lng", s(shop, "lng"));
        JsonArray tickets = new JsonArray();
        if (r.has("quan")) {
            for (JsonElement e : r.getAsJsonArray("quan")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject t = new JsonObject();
                t.addProperty("number", s(q, "number"));
                t.addProperty("status", s(q, "status"));
                t.addProperty("status_label", is(q, "status", "0") ? "未使用" : is(q, "status", "1") ? "已使用" : "已退款");
                tickets.add(t);
            }
        }
        v.add("tickets", tickets);
        return v;
    }

    static JsonObject v3MaidanRow(JsonObject o) {
        return v3(o);
    }

    static String date(String seconds, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return f.format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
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

    /**
     * Keeps an order's voice note and photo file parts as the order details read them (voice[]
     * with voice_time, photos[]); keep stores a file under its path and gives the address to show.
     */
    static void attach(Backend.Call call, JsonObject order, String folder, BiFunction<String, byte[], String> keep) {
        String id = s(order, "order_id");
        if (call.files.containsKey("voice")) {
            JsonObject voice = new JsonObject();
            voice.addProperty("voice_id", id);
            voice.addProperty("order_id", id);
            voice.addProperty("voice", keep.apply(folder + "/voice/" + id + ".mp3", call.files.get("voice")));
            voice.addProperty("voice_time", call.get("voice_time"));
            voice.addProperty("dateline", s(order, "dateline"));
            JsonArray voices = new JsonArray();
            voices.add(voice);
            order.add("voice", voices);
        }
        if (call.files.containsKey("photo")) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photo_id", id);
            photo.addProperty("order_id", id);
            photo.addProperty("photo", keep.apply(folder + "/photo/" + id + ".jpg", call.files.get("photo")));
            photo.addProperty("dateline", s(order, "dateline"));
            JsonArray photos = new JsonArray();
            photos.add(photo);
            order.add("photos", photos);
        }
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

    /**
     * The seed's times are those of one moment: they are moved so that its newest order was placed
     * as the stand-in starts (its unpaid orders are then still within their 15 minutes).
     */
    static void rebase(Store store) {
        long newest = 0;
        for (JsonElement e : store.table("orders")) {
            newest = Math.max(newest, num(e.getAsJsonObject(), "dateline"));
        }
        long shift = System.currentTimeMillis() / 1000 - newest;
        for (String table : new String[]{"orders", "order_logs"}) {
            for (JsonElement e : store.table(table)) {
                JsonObject row = e.getAsJsonObject();
                for (String f : new String[]{"dateline", "pay_time"}) {
                    if (num(row, f) > 0) {
                        row.addProperty(f, String.valueOf(num(row, f) + shift));
                    }
                }
            }
        }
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
                          Function<JsonObject, JsonObject> view) {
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
