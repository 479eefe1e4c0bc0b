// Part of the backend replacement: reviewing an order and reading one's review, and the member's
// favourites. Tables: order_comments (the review of one order: order_id, from, uid, shop_id,
// staff_id, score, score_kouwei, score_fuwu, pei_score, pei_time in minutes, content, reply, photo
// [{photo_id, photo}]); a review of a staff member's order is added to staff_comments too, the
// staff member's reviews (client/weixiu/staffcomment, HouseApi). Uploaded photos are kept and
// served by AccountApi.attach (table attachs), the review holding their addresses. collects (uid,
// type 1 shop / 2 staff / 5 article, can_id) joined with shops, staff and headlines.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static backend.OrderApi.is;
import static backend.OrderApi.s;

final class CommentApi {

    private CommentApi() {
    }

    static void register(Backend b) {
        // What the review screen of a takeaway order shows: the points it earns, the courier to rate.
        b.on("client/v3/waimai/order/comment_info", call -> {
            JsonObject o = OrderApi.own(call);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", s(o, "order_id"));
            data.addProperty("jifen_total", s(o, "jifen").isEmpty() ? "0" : s(o, "jifen"));
            data.addProperty("staff_id", s(o, "staff_id").isEmpty() ? "0" : s(o, "staff_id"));
            return data;
        });
        b.on("client/member/order/comment_handle", call -> review(b, call));
        b.on("client/member/order/comment_info", call -> {
            JsonObject o = OrderApi.own(call);
            JsonObject c = call.store.find("order_comments", "order_id", s(o, "order_id"));
            if (c == null) {
                throw new Backend.Refusal("1", "该订单还没有评价");
            }
            JsonObject data = new JsonObject();
            data.add("comment", view(call.store, o, c));
            return data;
        });
        b.on("client/member/collect/items", CommentApi::collects);
    }

    static final String[] STAFF_ORDERS = {"paotui", "house", "weixiu"};

    /**
     * The member reviews a finished order (status 8, not yet reviewed): score 1-5 and a text are
     * required; photos come as file parts photo1..n. The order becomes reviewed and its points
     * (jifen) go to the member.
     */
    static Object review(Backend b, Backend.Call call) {
        JsonObject member = call.member();
        JsonObject o = OrderApi.own(call);
        if (!is(o, "order_status", "8") || is(o, "comment_status", "1")) {
            throw new Backend.Refusal("1", "订单当前状态不可评价");
        }
        int score = call.getInt("score", 0);
        if (score < 1 || score > 5) {
            throw new Backend.Refusal("1", "亲, 请给个整体评价");
        }
        if (call.get("content").trim().isEmpty()) {
            throw new Backend.Refusal("1", "请输入评价内容");
        }
        String orderId = s(o, "order_id");
        JsonObject c = new JsonObject();
        c.addProperty("order_id", orderId);
        c.addProperty("from", s(o, "from"));
        c.addProperty("uid", s(member, "uid"));
        c.addProperty("nickname", s(member, "nickname"));
        c.addProperty("face", s(member, "face"));
        c.addProperty("shop_id", s(o, "shop_id"));
        c.addProperty("staff_id", s(o, "staff_id").isEmpty() ? "0" : s(o, "staff_id"));
        c.addProperty("score", String.valueOf(score));
        for (String f : new String[]{"score_kouwei", "score_fuwu", "pei_score"}) {
            c.addProperty(f, String.valueOf(call.getInt(f, score)));
        }
        c.addProperty("pei_time", String.valueOf(call.getInt("pei_time", 0)));
        c.addProperty("content", call.get("content").trim());
        c.addProperty("reply", "");
        JsonArray photos = new JsonArray();
        for (int i = 1; call.files.containsKey("photo" + i); i++) {
            JsonObject attach = AccountApi.attach(b, call.store, s(member, "uid"), "comment/" + orderId, call.files.get("photo" + i));
            JsonObject p = new JsonObject();
            p.addProperty("photo_id", s(attach, "attach_id"));
            p.addProperty("photo", b.url() + s(attach, "path"));
            photos.add(p);
        }
        c.add("photo", photos);
        c.addProperty("dateline", OrderApi.now());
        call.store.insert("order_comments", "comment_id", c);
        if (Arrays.asList(STAFF_ORDERS).contains(s(o, "from")) && !is(c, "staff_id", "0")) {
            JsonObject sc = new JsonObject();
            for (String f : new String[]{"order_id", "staff_id", "uid", "nickname", "score", "content", "dateline"}) {
                sc.add(f, c.get(f));
            }
            sc.add("photos", photos);
            call.store.insert("staff_comments", "comment_id", sc);
        }
        o.addProperty("comment_status", "1");
        int points = (int) OrderApi.num(o, "jifen");
        member.addProperty("jifen", String.valueOf(OrderApi.num(member, "jifen") + points));
        OrderApi.log(call.store, o, "member", "您评价了订单");
        return null;
    }

    /** The review as the review screens read it (model.Comment): with the shop, the staff and the photos. */
    static JsonObject view(Store store, JsonObject order, JsonObject c) {
        JsonObject r = c.deepCopy();
        JsonObject full = OrderApi.full(order);
        JsonObject shop = new JsonObject();
        shop.addProperty("shop_id", s(full, "shop_id"));
        shop.addProperty("title", s(full, "shop_title"));
        shop.addProperty("logo", s(full, "shop_logo"));
        r.add("shop", shop);
        JsonObject staff = full.getAsJsonObject("staff").deepCopy();
        JsonObject known = store.find("staff", "staff_id", s(c, "staff_id"));
        if (known != null) {
            staff.addProperty("name", s(known, "name"));
            staff.addProperty("face", s(known, "face"));
        }
        r.add("staff", staff);
        r.addProperty("pei_time_label", peiTimeLabel((int) OrderApi.num(c, "pei_time")));
        return r;
    }

    /** "40分钟送达", "1小时10分钟送达", "3小时以上送达" (181 minutes); "" when no time was given. */
    static String peiTimeLabel(int minutes) {
        if (minutes <= 0) {
            return "";
        }
        if (minutes > 180) {
            return "3小时以上送达";
        }
        String h = minutes >= 60 ? minutes / 60 + "小时" : "";
        String m = minutes % 60 != 0 ? minutes % 60 + "分钟" : "";
        return h + m + "送达";
    }

    /** The member's favourites of one type (1 shops, 2 staff, 5 articles), newest first, a page of 10. */
    static Object collects(Backend.Call call) {
        JsonObject member = call.member();
        String type = call.get("type");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : call.store.table("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (is(c, "uid", s(member, "uid")) && is(c, "type", type)) {
                mine.add(c);
            }
        }
        mine.sort((x, y) -> Long.compare(OrderApi.num(y, "dateline"), OrderApi.num(x, "dateline")));
        JsonArray rows = new JsonArray();
        for (JsonObject c : mine) {
            JsonObject row = "1".equals(type) ? shopRow(call, s(c, "can_id"))
                    : "2".equals(type) ? staffRow(call, s(c, "can_id"))
                    : "5".equals(type) ? articleRow(call.store, s(c, "can_id")) : null;
            if (row != null) {
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", Store.page(rows, call.getInt("page", 1), 10));
        return data;
    }

    /** The caller's position: the form's LAT / LNG (BD-09, as the app keeps it). */
    static double[] position(Backend.Call call) {
        return new double[]{HouseApi.number(call.fields.get("LAT")), HouseApi.number(call.fields.get("LNG"))};
    }

    static JsonObject shopRow(Backend.Call call, String shopId) {
        JsonObject shop = call.store.find("shops", "shop_id", shopId);
        if (shop == null) {
            return null;
        }
        JsonObject row = shop.deepCopy();
        JsonObject cate = call.store.find("shop_cates", "cate_id", s(shop, "cate_id"));
        row.addProperty("cate_title", cate == null ? "" : s(cate, "title"));
        int count = 0;
        int total = 0;
        for (JsonElement e : call.store.table("shop_comments")) {
            if (is(e.getAsJsonObject(), "shop_id", shopId)) {
                count++;
                total += (int) Math.round(HouseApi.number(s(e.getAsJsonObject(), "score")));
            }
        }
        row.addProperty("comments", String.valueOf(count));
        row.addProperty("score", String.valueOf(total));
        for (String f : new String[]{"have_waimai", "have_tuan"}) {
            if (!row.has(f)) {
                row.addProperty(f, "0");
            }
        }
        return row;
    }

    static JsonObject staffRow(Backend.Call call, String staffId) {
        JsonObject staff = call.store.find("staff", "staff_id", staffId);
        if (staff == null) {
            return null;
        }
        JsonObject row = new JsonObject();
        for (String f : new String[]{"name", "face", "from", "orders", "mobile"}) {
            row.addProperty(f, s(staff, f));
        }
        row.addProperty("staff_id", Integer.parseInt(staffId));
        row.addProperty("from_title", "house".equals(s(staff, "from")) ? "家政"
                : "weixiu".equals(s(staff, "from")) ? "维修" : "跑腿");
        int count = 0;
        int total = 0;
        for (JsonObject c : HouseApi.staffComments(call.store, staffId, 0)) {
            count++;
            total += (int) Math.round(HouseApi.number(s(c, "score")));
        }
        row.addProperty("comments", String.valueOf(count));
        row.addProperty("score", String.valueOf(total));
        double[] here = position(call);
        double metres = HouseApi.distance(here[0], here[1], HouseApi.number(s(staff, "lat")),
                HouseApi.number(s(staff, "lng")));
        row.addProperty("juli", metres < 1000 ? (long) metres + "m" : String.format(Locale.US, "%.1fkm", metres / 1000));
        return row;
    }

    static JsonObject articleRow(Store store, String articleId) {
        JsonObject a = store.find("headlines", "article_id", articleId);
        if (a == null) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.addProperty("article_id", articleId);
        row.addProperty("title", s(a, "title"));
        row.addProperty("views", s(a, "views"));
        row.addProperty("dateline", s(a, "dateline"));
        row.addProperty("link", s(a, "linkurl"));
        return row;
    }
}
