// Part of the backend replacement: the group-buy calls (deal shops, a shop's deals and cash coupons,
// a deal's detail, buying one) and the member's unused group-buy coupons.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import static backend.ShopApi.money;
import static backend.ShopApi.number;
import static backend.ShopApi.str;
import static backend.ShopApi.text;

final class TuanApi {

    private TuanApi() {
    }

    static void register(Backend b) {
        b.on("client/tuan/items", call -> {
            JsonArray rows = ShopApi.shopRows(call, true);
            for (JsonElement e : rows) {
                // The deal-shop list averages score over comments itself.
                JsonObject r = e.getAsJsonObject();
                r.addProperty("score", str(r, "score_total"));
            }
            JsonObject data = new JsonObject();
            data.add("items", Store.page(rows, call.getInt("page", 1), 10));
            return data;
        });
        b.on("client/tuan/goods", call -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : deals(call.store, ShopApi.shop(call.store, call.get("shop_id")).get("shop_id")
                    .getAsString(), "tuan")) {
                items.add(goods(e.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("items", Store.page(items, call.getInt("page", 1), 10));
            return data;
        });
        b.on("client/tuan/quan", call -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : deals(call.store, call.get("shop_id"), "quan")) {
                JsonObject g = goods(e.getAsJsonObject());
                g.addProperty("sale_count", String.valueOf(sold(e.getAsJsonObject())));
                items.add(g);
            }
            JsonObject data = new JsonObject();
            data.add("items", Store.page(items, call.getInt("page", 1), 10));
            return data;
        });
        b.on("client/tuan/detail", call -> detail(b, call));
        b.onPath("/tuan/tuwen.html", call -> tuwen(call.store.find("tuans", "tuan_id", call.get("tuan_id"))));
        b.on("client/tuan/order/preinfo", call -> {
            JsonObject member = call.member();
            String shopId = str(ShopApi.shop(call.store, call.get("shop_id")), "shop_id");
            BigDecimal amount = money(call.get("amount"));
            JsonArray hongbaos = new JsonArray();
            JsonObject best = null;
            for (JsonElement e : call.store.table("hongbaos")) {
                JsonObject h = e.getAsJsonObject();
                if (usable(h, member, amount)) {
                    hongbaos.add(h);
                    if (best == null || money(str(h, "amount")).compareTo(money(str(best, "amount"))) > 0) {
                        best = h;
                    }
                }
            }
            JsonObject hongbao = new JsonObject();
            hongbao.addProperty("hongbao_id", best == null ? "0" : str(best, "hongbao_id"));
            hongbao.addProperty("amount", best == null ? "0" : str(best, "amount"));
            hongbao.addProperty("deduct_lable", best == null ? "暂无可用红包" : "-¥" + str(best, "amount"));
            BigDecimal afterHongbao = amount.subtract(money(str(hongbao, "amount")));
            JsonObject data = ShopApi.preinfo(call.store, member, shopId, afterHongbao, call.get("coupon_id"));
            data.add("hongbaos", hongbaos);
            data.add("hongbao", hongbao);
            return data;
        });
        b.on("client/tuan/youhui/preinfo", call -> ShopApi.preinfo(call.store, call.member(),
                str(ShopApi.shop(call.store, call.get("shop_id")), "shop_id"), money(call.get("amount")),
                call.get("coupon_id")));
        b.on("client/tuan/order/create", TuanApi::create);
        b.on("client/member/coupon", call -> {
            JsonObject data = new JsonObject();
            data.add("items", Store.page(unusedTickets(call.store, str(call.member(), "uid")), call.getInt("page", 1), 10));
            return data;
        });
        // The seed's tickets are their orders' quan, the same rows, as paid() makes them.
        for (JsonElement e : b.store.table("tuan_tickets")) {
            JsonObject order = b.store.find("orders", "order_id", str(e.getAsJsonObject(), "order_id"));
            if (!order.has("quan")) {
                order.add("quan", new JsonArray());
            }
            order.getAsJsonArray("quan").add(e);
        }
    }

    /** The member's group-buy tickets not yet used (status 0), the coupons Mine counts and lists. */
    static JsonArray unusedTickets(Store store, String uid) {
        JsonArray items = new JsonArray();
        for (JsonElement e : store.table("tuan_tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "uid").equals(uid) && "0".equals(str(t, "status"))) {
                items.add(t);
            }
        }
        return items;
    }

    private static Object detail(Backend b, Backend.Call call) {
        JsonObject deal = call.store.find("tuans", "tuan_id", call.get("tuan_id"));
        if (deal == null) {
            throw new Backend.Refusal("1", "团购不存在");
        }
        JsonObject shop = ShopApi.shop(call.store, str(deal, "shop_id"));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"tuan_id", "shop_id", "title", "desc", "photo", "price", "market_price",
                "sales", "virtual_sales", "stime", "ltime", "notice", "max_buy", "stock_type", "stock_num"}) {
            d.addProperty(k, str(deal, k));
        }
        d.addProperty("shop_title", str(shop, "title"));
        d.addProperty("addr", str(shop, "addr"));
        d.addProperty("mobile", str(shop, "mobile"));
        d.addProperty("tuan_status", status(deal));
        d.addProperty("tuwen_url", b.url() + "tuan/tuwen.html?tuan_id=" + str(deal, "tuan_id"));
        double km = ShopApi.distance(number(call.get("lat"), Double.NaN), number(call.get("lng"), Double.NaN),
                number(str(shop, "lat"), Double.NaN), number(str(shop, "lng"), Double.NaN));
        d.addProperty("juli_label", Double.isNaN(km) ? "" : km < 1 ? Math.round(km * 1000) + "m"
                : String.format(Locale.ROOT, "%.1fkm", km));
        JsonArray other = new JsonArray();
        for (JsonElement e : deals(call.store, str(shop, "shop_id"), str(deal, "type"))) {
            if (!str(e.getAsJsonObject(), "tuan_id").equals(str(deal, "tuan_id"))) {
                other.add(goods(e.getAsJsonObject()));
            }
        }
        d.add("other", other);
        JsonArray comments = new JsonArray();
        JsonArray all = ShopApi.comments(call.store, str(shop, "shop_id"));
        for (int i = 0; i < all.size() && i < 2; i++) {
            JsonObject c = all.get(i).getAsJsonObject().deepCopy();
            c.add("comment_photos", c.get("photos"));
            comments.add(c);
        }
        d.add("comment_list", comments);
        JsonObject data = new JsonObject();
        data.add("detail", d);
        data.add("share", ShopApi.share(str(deal, "title"), str(shop, "title") + " " + str(deal, "desc"),
                str(deal, "photo"), "tuan/detail?tuan_id=" + str(deal, "tuan_id"), call));
        return data;
    }

    /** A deal's description page (its tuwen_url): the title, the description and the notice. */
    private static byte[] tuwen(JsonObject deal) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(deal, "title") + "</title></head>"
                + "<body><h3>" + str(deal, "title") + "</h3><p>" + str(deal, "desc") + "</p><p>" + str(deal, "notice")
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static Object create(Backend.Call call) {
        JsonObject member = call.member();
        JsonObject deal = call.store.find("tuans", "tuan_id", call.get("tuan_id"));
        if (deal == null) {
            throw new Backend.Refusal("1", "团购不存在");
        }
        if (!"on_sales".equals(status(deal))) {
            throw new Backend.Refusal("1", "该团购已结束");
        }
        int nums = call.getInt("nums", 0);
        if (nums < 1) {
            throw new Backend.Refusal("1", "请选择购买数量");
        }
        int maxBuy = (int) number(str(deal, "max_buy"), 0);
        if (maxBuy > 0 && nums > maxBuy) {
            throw new Backend.Refusal("1", "每人限购" + maxBuy + "份");
        }
        boolean counted = "1".equals(str(deal, "stock_type"));
        int stock = (int) number(str(deal, "stock_num"), 0);
        if (counted && nums > stock) {
            throw new Backend.Refusal("1", "库存不足");
        }
        BigDecimal total = money(str(deal, "price")).multiply(BigDecimal.valueOf(nums));
        JsonObject hongbao = null;
        String hongbaoId = call.get("hongbao_id");
        if (!hongbaoId.isEmpty() && !"0".equals(hongbaoId)) {
            hongbao = call.store.find("hongbaos", "hongbao_id", hongbaoId);
            if (hongbao == null || !usable(hongbao, member, total)) {
                throw new Backend.Refusal("1", "该红包不可用");
            }
        }
        BigDecimal hongbaoAmount = hongbao == null ? BigDecimal.ZERO : money(str(hongbao, "amount"));
        JsonObject coupon = ShopApi.coupon(call.store, member, str(deal, "shop_id"), total.subtract(hongbaoAmount),
                call.get("coupon_id"), false);
        BigDecimal couponAmount = coupon == null ? BigDecimal.ZERO : money(str(coupon, "coupon_amount"));
        BigDecimal pay = ShopApi.atLeastCent(total.subtract(hongbaoAmount).subtract(couponAmount));
        JsonObject shop = ShopApi.shop(call.store, str(deal, "shop_id"));
        JsonObject fields = new JsonObject();
        fields.addProperty("shop_id", str(deal, "shop_id"));
        fields.addProperty("shop_title", str(shop, "title"));
        fields.addProperty("tuan_id", str(deal, "tuan_id"));
        fields.addProperty("tuan_title", str(deal, "title"));
        fields.addProperty("tuan_price", str(deal, "price"));
        fields.addProperty("tuan_number", String.valueOf(nums));
        fields.addProperty("photo", str(deal, "photo"));
        fields.addProperty("total_price", text(total));
        fields.addProperty("hongbao_id", hongbao == null ? "0" : str(hongbao, "hongbao_id"));
        fields.addProperty("hongbao", text(hongbaoAmount));
        fields.addProperty("coupon_id", coupon == null ? "0" : str(coupon, "coupon_id"));
        fields.addProperty("coupon", text(couponAmount));
        fields.addProperty("order_youhui", text(hongbaoAmount.add(couponAmount)));
        fields.addProperty("amount", text(pay));
        fields.addProperty("mobile", str(member, "mobile"));
        JsonObject order = call.store.newOrder(member, "tuan", fields);
        String orderId = str(order, "order_id");
        if (hongbao != null) {
            hongbao.addProperty("order_id", orderId);
            hongbao.addProperty("used_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (coupon != null) {
            coupon.addProperty("status", "1");
            coupon.addProperty("order_id", orderId);
        }
        if (counted) {
            deal.addProperty("stock_num", String.valueOf(stock - nums));
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("amount", text(pay));
        return data;
    }

    /**
     * What a paid group-buy order brings: its status 5 (to use), the deal's sales, and the member's
     * coupon to use at the shop, a row of tuan_tickets that is also the order's quan.
     */
    static void paid(Store store, JsonObject order) {
        order.addProperty("order_status", "5");
        JsonObject deal = store.find("tuans", "tuan_id", str(order, "tuan_id"));
        int nums = (int) number(str(order, "tuan_number"), 1);
        if (deal != null) {
            deal.addProperty("sales", String.valueOf((int) number(str(deal, "sales"), 0) + nums));
        }
        JsonObject ticket = new JsonObject();
        ticket.addProperty("uid", str(order, "uid"));
        ticket.addProperty("shop_id", str(order, "shop_id"));
        ticket.addProperty("tuan_id", str(order, "tuan_id"));
        ticket.addProperty("order_id", str(order, "order_id"));
        ticket.addProperty("detail_title", str(order, "tuan_title"));
        ticket.addProperty("detail_price", str(order, "tuan_price"));
        ticket.addProperty("count", String.valueOf(nums));
        ticket.addProperty("ltime", deal == null ? "0" : str(deal, "ltime"));
        ticket.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        ticket.addProperty("use_time", "0");
        ticket.addProperty("status", "0");
        store.insert("tuan_tickets", "ticket_id", ticket);
        long n = Long.parseLong(str(ticket, "ticket_id")) * 7919L + Long.parseLong(str(order, "order_id")) * 104729L;
        ticket.addProperty("number", String.format(Locale.ROOT, "%010d", (n * 2654435761L) % 10000000000L));
        JsonArray quan = new JsonArray();
        quan.add(ticket);
        order.add("quan", quan);
    }

    /** A shop's deals of a kind ("tuan" group deals, "quan" cash coupons) that are on sale. */
    static JsonArray deals(Store store, String shopId, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("tuans")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "shop_id").equals(shopId) && str(t, "type").equals(type) && "on_sales".equals(status(t))) {
                out.add(t);
            }
        }
        return out;
    }

    static String status(JsonObject deal) {
        if ("1".equals(str(deal, "closed"))) {
            return "off_sales";
        }
        return number(str(deal, "ltime"), 0) < System.currentTimeMillis() / 1000 ? "expired" : "on_sales";
    }

    static int sold(JsonObject deal) {
        return (int) number(str(deal, "sales"), 0) + (int) number(str(deal, "virtual_sales"), 0);
    }

    /** A deal as a row of a shop's deal list. */
    static JsonObject goods(JsonObject deal) {
        JsonObject g = new JsonObject();
        for (String k : new String[]{"tuan_id", "shop_id", "title", "photo", "price", "market_price", "sales",
                "virtual_sales"}) {
            g.addProperty(k, str(deal, k));
        }
        return g;
    }

    /** A deal as listed on the shop's page. */
    static JsonObject child(JsonObject deal) {
        JsonObject c = goods(deal);
        c.addProperty("orders", str(deal, "sales"));
        return c;
    }

    private static boolean usable(JsonObject hongbao, JsonObject member, BigDecimal amount) {
        long now = System.currentTimeMillis() / 1000;
        return str(hongbao, "uid").equals(str(member, "uid"))
                && ("0".equals(str(hongbao, "order_id")) || str(hongbao, "order_id").isEmpty())
                && money(str(hongbao, "min_amount")).compareTo(amount) <= 0
                && number(str(hongbao, "ltime"), 0) > now;
    }
}
