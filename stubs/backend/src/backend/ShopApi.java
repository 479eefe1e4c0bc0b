// Part of the backend replacement: the merchant calls (shop lists and filters, a shop's page, album,
// comments, discount pay at the shop).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class ShopApi {

    private ShopApi() {
    }

    static void register(Backend b) {
        b.on("client/shop/cate", call -> {
            JsonObject data = new JsonObject();
            data.add("items", cates(call.store));
            JsonArray orders = new JsonArray();
            String[][] sorts = {{"智能排序", "dateline"}, {"离我最近", "juli"}, {"好评优先", "score"}, {"人均最低", "avg_amount"}};
            for (String[] s : sorts) {
                JsonObject o = new JsonObject();
                o.addProperty("title", s[0]);
                o.addProperty("orderby", s[1]);
                orders.add(o);
            }
            data.add("_order", orders);
            return data;
        });
        b.on("client/shop/business", call -> {
            JsonObject data = new JsonObject();
            data.add("items", areas(call.store, cityCode(call)));
            return data;
        });
        // The shop list screen reads "items", the nearby tab "shop_items".
        b.on("client/shop/items", call -> {
            JsonObject data = new JsonObject();
            JsonArray page = Store.page(shopRows(call, false), call.getInt("page", 1), 10);
            data.add("items", page);
            data.add("shop_items", page);
            return data;
        });
        b.on("client/v2/shop/cate", call -> {
            JsonObject data = new JsonObject();
            // The merchant screen takes the first category for "all".
            JsonArray items = new JsonArray();
            items.add(allCate("全部"));
            items.addAll(cates(call.store));
            data.add("items", items);
            data.add("citys", areas(call.store, cityCode(call)));
            JsonArray order = new JsonArray();
            String[][] sorts = {{"dateline", "智能排序"}, {"juli", "离我最近"}, {"score", "好评优先"},
                    {"avg_amount", "人均最低"}};
            for (String[] s : sorts) {
                JsonObject o = new JsonObject();
                o.addProperty("cate_id", s[0]);
                o.addProperty("title", s[1]);
                o.addProperty("icon", "");
                order.add(o);
            }
            data.add("_order", order);
            return data;
        });
        b.on("client/v2/shop/discover", call -> {
            JsonObject data = new JsonObject();
            data.add("shop_items", Store.page(shopRows(call, false), call.getInt("page", 1), 10));
            return data;
        });
        b.on("client/shop/detail", ShopApi::detail);
        b.on("client/shop/album/item", call -> {
            JsonObject shop = shop(call.store, call.get("shop_id"));
            String type = call.get("type");
            JsonArray items = new JsonArray();
            for (JsonElement e : call.store.table("shop_photos")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "shop_id").equals(str(shop, "shop_id"))
                        && (type.isEmpty() || "0".equals(type) || str(p, "type").equals(type))) {
                    items.add(p);
                }
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return data;
        });
        b.on("client/shop/comment/items", call -> {
            JsonObject shop = shop(call.store, call.get("shop_id"));
            JsonObject data = new JsonObject();
            data.add("items", Store.page(comments(call.store, str(shop, "shop_id")), call.getInt("page", 1), 10));
            JsonObject s = new JsonObject();
            s.addProperty("shop_id", str(shop, "shop_id"));
            s.addProperty("title", str(shop, "title"));
            s.addProperty("comments", String.valueOf(comments(call.store, str(shop, "shop_id")).size()));
            s.addProperty("score", String.valueOf(scoreTotal(call.store, str(shop, "shop_id"))));
            data.add("shop", s);
            return data;
        });
        b.on("client/shop/youhui/rule", call -> {
            JsonObject rule = rule(shop(call.store, call.get("shop_id")));
            JsonObject data = new JsonObject();
            data.addProperty("title", str(rule, "title"));
            data.addProperty("type", str(rule, "type"));
            data.addProperty("discount", str(rule, "discount"));
            data.addProperty("max_youhui", str(rule, "max_youhui"));
            data.add("youhuis", rule.getAsJsonArray("youhuis"));
            return data;
        });
        b.on("client/shop/youhui/preinfo", call -> {
            JsonObject member = call.member();
            JsonObject shop = shop(call.store, call.get("shop_id"));
            BigDecimal amount = money(call.get("amount"));
            BigDecimal youhui = youhui(rule(shop), amount.subtract(money(call.get("unyouhui"))));
            return preinfo(call.store, member, str(shop, "shop_id"), amount.subtract(youhui),
                    call.get("coupon_id"));
        });
        b.on("client/shop/youhui/order", call -> {
            JsonObject member = call.member();
            JsonObject shop = shop(call.store, call.get("shop_id"));
            BigDecimal amount = money(call.get("amount"));
            BigDecimal unyouhui = money(call.get("unyouhui"));
            if (amount.signum() <= 0) {
                throw new Backend.Refusal("1", "请输入消费金额");
            }
            if (unyouhui.compareTo(amount) > 0) {
                throw new Backend.Refusal("1", "消费金额不能小于不享受优惠金额");
            }
            BigDecimal youhui = youhui(rule(shop), amount.subtract(unyouhui));
            JsonObject coupon = coupon(call.store, member, str(shop, "shop_id"), amount.subtract(youhui),
                    call.get("coupon_id"), false);
            BigDecimal couponAmount = coupon == null ? BigDecimal.ZERO : money(str(coupon, "coupon_amount"));
            BigDecimal pay = atLeastCent(amount.subtract(youhui).subtract(couponAmount));
            JsonObject fields = new JsonObject();
            fields.addProperty("shop_id", str(shop, "shop_id"));
            fields.addProperty("shop_title", str(shop, "title"));
            fields.addProperty("total_price", text(amount));
            fields.addProperty("unyouhui", text(unyouhui));
            fields.addProperty("order_youhui", text(youhui));
            fields.addProperty("coupon_id", coupon == null ? "0" : str(coupon, "coupon_id"));
            fields.addProperty("coupon", text(couponAmount));
            fields.addProperty("amount", text(pay));
            fields.addProperty("mobile", str(member, "mobile"));
            JsonObject order = call.store.newOrder(member, "maidan", fields);
            if (coupon != null) {
                coupon.addProperty("status", "1");
                coupon.addProperty("order_id", str(order, "order_id"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("order_id", str(order, "order_id"));
            data.addProperty("money", text(pay));
            return data;
        });
    }

    // ---- a shop's page ----

    private static Object detail(Backend.Call call) {
        JsonObject shop = shop(call.store, call.get("shop_id"));
        String id = str(shop, "shop_id");
        JsonObject d = new JsonObject();
        for (String k : new String[]{"shop_id", "title", "addr", "lat", "lng", "mobile", "logo", "banner",
                "avg_amount", "have_waimai", "have_tuan", "have_quan", "have_maidan", "have_dingzuo",
                "have_paidui", "cate_id"}) {
            d.addProperty(k, str(shop, k));
        }
        JsonArray comments = comments(call.store, id);
        d.addProperty("comments", comments.size());
        d.addProperty("score", scoreTotal(call.store, id));
        d.addProperty("comment_counts", String.valueOf(comments.size()));
        JsonArray firstComments = new JsonArray();
        for (int i = 0; i < comments.size() && i < 2; i++) {
            JsonObject c = comments.get(i).getAsJsonObject().deepCopy();
            c.add("comment_photos", c.get("photos"));
            firstComments.add(c);
        }
        d.add("comment_detail", firstComments);
        int photos = 0;
        for (JsonElement e : call.store.table("shop_photos")) {
            if (str(e.getAsJsonObject(), "shop_id").equals(id)) {
                photos++;
            }
        }
        d.addProperty("photo_count", String.valueOf(photos));

        JsonObject waimai = new JsonObject();
        for (String k : new String[]{"title", "tmpl_type", "cate_id", "pei_distance", "yy_status", "yysj_status"}) {
            waimai.addProperty(k, str(shop, k));
        }
        d.add("waimai_detail", waimai);

        JsonObject maidan = new JsonObject();
        maidan.addProperty("title", str(rule(shop), "title"));
        maidan.addProperty("orders", String.valueOf(countOrders(call.store, id, "maidan")));
        d.add("maidan_detail", maidan);

        // Group deals: the first ones are listed on the page, "more" opens all of them.
        JsonObject tuan = new JsonObject();
        JsonArray tuans = TuanApi.deals(call.store, id, "tuan");
        tuan.addProperty("orders", String.valueOf(countOrders(call.store, id, "tuan")));
        JsonArray children = new JsonArray();
        for (JsonElement e : tuans) {
            children.add(TuanApi.child(e.getAsJsonObject()));
        }
        tuan.add("childrens", children);
        d.add("tuan_detail", tuan);
        // Cash coupons: a summary row that opens the shop's coupon list.
        JsonObject quan = new JsonObject();
        int sold = 0;
        for (JsonElement e : TuanApi.deals(call.store, id, "quan")) {
            sold += TuanApi.sold(e.getAsJsonObject());
        }
        quan.addProperty("orders", String.valueOf(sold));
        quan.add("childrens", new JsonArray());
        d.add("quan_detail", quan);

        JsonObject data = new JsonObject();
        data.add("detail", d);
        data.add("share", share(str(shop, "title"), str(shop, "addr"), str(shop, "logo"),
                "shop/detail?shop_id=" + id, call));
        return data;
    }

    static JsonObject share(String title, String content, String photo, String path, Backend.Call call) {
        JsonObject share = new JsonObject();
        share.addProperty("share_title", title);
        share.addProperty("share_content", content);
        share.addProperty("share_photo", photo);
        share.addProperty("share_url", "http://www.example.com/" + path);
        return share;
    }

    // ---- lists and filters ----

    /** The category row that stands for all categories (cate_id 0), first of a category list. */
    static JsonObject allCate(String title) {
        JsonObject all = new JsonObject();
        all.addProperty("cate_id", "0");
        all.addProperty("title", title);
        all.addProperty("icon", "1");
        all.add("childrens", new JsonArray());
        return all;
    }

    static JsonArray cates(Store store) {
        JsonArray items = new JsonArray();
        for (JsonElement e : store.table("shop_cates")) {
            JsonObject c = e.getAsJsonObject();
            if (!"0".equals(str(c, "parent_id"))) {
                continue;
            }
            JsonObject top = c.deepCopy();
            JsonArray children = new JsonArray();
            for (JsonElement f : store.table("shop_cates")) {
                if (str(f.getAsJsonObject(), "parent_id").equals(str(c, "cate_id"))) {
                    children.add(f.getAsJsonObject().deepCopy());
                }
            }
            top.add("childrens", children);
            items.add(top);
        }
        return items;
    }

    /** The city_code the call names, else the code of the caller's city. */
    private static String cityCode(Backend.Call call) {
        if (!call.get("city_code").isEmpty()) {
            return call.get("city_code");
        }
        return str(call.store.find("cities", "city_id", StartApi.cityOf(call)), "city_code");
    }

    static JsonArray areas(Store store, String cityCode) {
        JsonArray items = new JsonArray();
        for (JsonElement e : store.table("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (!cityCode.isEmpty() && !cityCode.equals(str(a, "city_code"))) {
                continue;
            }
            JsonObject area = a.deepCopy();
            area.addProperty("icon", "");
            JsonArray business = new JsonArray();
            for (JsonElement f : store.table("business_districts")) {
                if (str(f.getAsJsonObject(), "area_id").equals(str(a, "area_id"))) {
                    business.add(f.getAsJsonObject().deepCopy());
                }
            }
            area.add("business", business);
            area.add("childrens", business);
            items.add(area);
        }
        return items;
    }

    /**
     * The shops the filters of a list call let through (cate_id, area_id, business_id, range in km
     * from lat/lng), sorted by order ("juli", "score", "avg_amount"; else newest first), as rows.
     * With onlyTuan, only shops with group deals. Only the caller's city's shops, and with title
     * only those whose name holds it (nearest first unless an order is asked).
     */
    static JsonArray shopRows(Backend.Call call, boolean onlyTuan) {
        Store store = call.store;
        double lat = number(call.get("lat").isEmpty() ? call.fields.get("LAT") : call.get("lat"), Double.NaN);
        double lng = number(call.get("lng").isEmpty() ? call.fields.get("LNG") : call.get("lng"), Double.NaN);
        String cate = call.get("cate_id");
        String range = call.get("range");
        String city = StartApi.cityOf(call);
        String words = call.get("title").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("shops")) {
            JsonObject s = e.getAsJsonObject();
            if ("1".equals(str(s, "closed")) || onlyTuan && !"1".equals(str(s, "have_tuan"))
                    || !str(s, "city_id").equals(city) || !str(s, "title").contains(words)) {
                continue;
            }
            JsonObject c = store.find("shop_cates", "cate_id", str(s, "cate_id"));
            if (!cate.isEmpty() && !"0".equals(cate) && !cate.equals(str(s, "cate_id"))
                    && (c == null || !cate.equals(str(c, "parent_id")))) {
                continue;
            }
            if (!call.get("area_id").isEmpty() && !call.get("area_id").equals(str(s, "area_id"))
                    || !call.get("business_id").isEmpty() && !call.get("business_id").equals(str(s, "business_id"))) {
                continue;
            }
            double km = distance(lat, lng, number(str(s, "lat"), Double.NaN), number(str(s, "lng"), Double.NaN));
            if (!range.isEmpty() && !(km <= number(range, Double.MAX_VALUE))) {
                continue;
            }
            rows.add(row(store, s, km));
        }
        String order = call.get("order");
        Comparator<JsonObject> by;
        if ("juli".equals(order) || order.isEmpty() && !words.isEmpty()) {
            by = Comparator.comparingDouble(r -> number(str(r, "juli"), Double.MAX_VALUE));
        } else if ("score".equals(order)) {
            by = Comparator.comparingDouble(r -> -average(r));
        } else if ("avg_amount".equals(order)) {
            by = Comparator.comparingDouble(r -> number(str(r, "avg_amount"), 0));
        } else {
            by = Comparator.comparing(r -> -number(str(r, "dateline"), 0));
        }
        rows.sort(by);
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** A shop as a list row: the shop's fields with its category, area, score and distance. */
    private static JsonObject row(Store store, JsonObject s, double km) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"shop_id", "title", "logo", "addr", "lat", "lng", "avg_amount", "cate_id",
                "area_id", "business_id", "have_waimai", "have_tuan", "have_quan", "have_maidan",
                "have_dingzuo", "have_paidui", "dateline"}) {
            r.addProperty(k, str(s, k));
        }
        JsonObject cate = store.find("shop_cates", "cate_id", str(s, "cate_id"));
        r.addProperty("cate_title", cate == null ? "" : str(cate, "title"));
        r.addProperty("shop_cate_title", cate == null ? "" : str(cate, "title"));
        JsonObject business = store.find("business_districts", "business_id", str(s, "business_id"));
        r.addProperty("business_name", business == null ? "" : str(business, "business_name"));
        int comments = comments(store, str(s, "shop_id")).size();
        int total = scoreTotal(store, str(s, "shop_id"));
        r.addProperty("comments", String.valueOf(comments));
        r.addProperty("score", comments == 0 ? or(str(s, "score"), "0")
                : BigDecimal.valueOf(total).divide(BigDecimal.valueOf(comments), 1, RoundingMode.HALF_UP).toPlainString());
        r.addProperty("score_total", String.valueOf(total));
        if (!Double.isNaN(km)) {
            r.addProperty("juli", String.format(Locale.ROOT, "%.2f", km));
            r.addProperty("juli_label", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km));
        } else {
            r.addProperty("juli", "");
            r.addProperty("juli_label", "");
        }
        JsonArray subtitle = new JsonArray();
        String[][] services = {{"have_dingzuo", "订"}, {"have_paidui", "排"}, {"have_waimai", "外"}};
        for (String[] sv : services) {
            if ("1".equals(str(s, sv[0]))) {
                JsonObject t = new JsonObject();
                t.addProperty("title", sv[1]);
                subtitle.add(t);
            }
        }
        r.add("subtitle", subtitle);
        JsonArray activities = new JsonArray();
        JsonObject rule = rule(s);
        if ("1".equals(str(s, "have_maidan")) && !str(rule, "title").isEmpty()) {
            activities.add(activity("折", str(rule, "title")));
        }
        for (JsonElement e : TuanApi.deals(store, str(s, "shop_id"), "tuan")) {
            JsonObject t = e.getAsJsonObject();
            activities.add(activity("团", str(t, "price") + "元 " + str(t, "title")));
            break;
        }
        for (JsonElement e : TuanApi.deals(store, str(s, "shop_id"), "quan")) {
            JsonObject t = e.getAsJsonObject();
            activities.add(activity("券", str(t, "price") + "元代" + str(t, "market_price") + "元"));
            break;
        }
        r.add("activity_list", activities);
        return r;
    }

    private static JsonObject activity(String title, String text) {
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("activity", text);
        return a;
    }

    private static double average(JsonObject row) {
        return number(str(row, "score"), 0);
    }

    /** Kilometres between two points (NaN when one is unknown). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonArray comments(Store store, String shopId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("shop_comments")) {
            if (str(e.getAsJsonObject(), "shop_id").equals(shopId)) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort(Comparator.comparing(r -> -number(str(r, "dateline"), 0)));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** The sum of a shop's comment scores (the app divides it by the number of comments). */
    static int scoreTotal(Store store, String shopId) {
        int total = 0;
        for (JsonElement e : comments(store, shopId)) {
            total += (int) number(str(e.getAsJsonObject(), "score"), 0);
        }
        return total;
    }

    private static int countOrders(Store store, String shopId, String from) {
        int n = 0;
        for (JsonElement e : store.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (from.equals(str(o, "from")) && shopId.equals(str(o, "shop_id")) && "1".equals(str(o, "pay_status"))) {
                n++;
            }
        }
        return n;
    }

    // ---- discount pay ----

    /** The shop's discount rule; an empty one (no discount) when it has none. */
    static JsonObject rule(JsonObject shop) {
        JsonElement r = shop.get("maidan");
        if (r != null && r.isJsonObject() && "1".equals(str(shop, "have_maidan"))) {
            return r.getAsJsonObject();
        }
        JsonObject none = new JsonObject();
        none.addProperty("type", "");
        none.addProperty("title", "");
        none.addProperty("discount", "0");
        none.addProperty("max_youhui", "0");
        none.add("youhuis", new JsonArray());
        return none;
    }

    /**
     * The discount the rule gives on the part of the bill that takes one: type "0" gives d for each
     * whole m (the best tier), type "1" takes the bill to discount percent (or tenths below 10);
     * max_youhui other than "0" caps it.
     */
    static BigDecimal youhui(JsonObject rule, BigDecimal base) {
        if (base.signum() <= 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal off = BigDecimal.ZERO;
        if ("0".equals(str(rule, "type"))) {
            for (JsonElement e : rule.getAsJsonArray("youhuis")) {
                BigDecimal m = money(str(e.getAsJsonObject(), "m"));
                BigDecimal d = money(str(e.getAsJsonObject(), "d"));
                if (m.signum() > 0) {
                    off = off.max(base.divideToIntegralValue(m).multiply(d));
                }
            }
        } else if ("1".equals(str(rule, "type"))) {
            BigDecimal discount = money(str(rule, "discount"));
            BigDecimal scale = discount.compareTo(BigDecimal.TEN) < 0 ? BigDecimal.TEN : BigDecimal.valueOf(100);
            off = base.multiply(scale.subtract(discount)).divide(scale, 2, RoundingMode.HALF_UP);
        }
        BigDecimal max = money(str(rule, "max_youhui"));
        if (max.signum() > 0) {
            off = off.min(max);
        }
        return off.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * A preinfo reply for an amount due at a shop: the member's coupons usable on it, the one
     * applied (the given coupon_id, or the best one when none is given) and what is left to pay.
     */
    static JsonObject preinfo(Store store, JsonObject member, String shopId, BigDecimal due, String couponId) {
        JsonArray usable = new JsonArray();
        for (JsonObject c : usableCoupons(store, member, shopId, due)) {
            usable.add(couponBean(c));
        }
        JsonObject chosen = coupon(store, member, shopId, due, couponId, true);
        JsonObject data = new JsonObject();
        data.add("coupons", usable);
        JsonObject bean;
        if (chosen == null) {
            bean = new JsonObject();
            bean.addProperty("coupon_id", "0");
            bean.addProperty("coupon_amount", "0");
            bean.addProperty("use_lable", usable.size() == 0 ? "暂无可用优惠券" : "不使用优惠券");
        } else {
            bean = couponBean(chosen);
        }
        data.add("coupon", bean);
        data.addProperty("coupon_id", str(bean, "coupon_id"));
        BigDecimal couponAmount = chosen == null ? BigDecimal.ZERO : money(str(chosen, "coupon_amount"));
        data.addProperty("need_pay", text(due.signum() <= 0 ? BigDecimal.ZERO : atLeastCent(due.subtract(couponAmount))));
        return data;
    }

    static List<JsonObject> usableCoupons(Store store, JsonObject member, String shopId, BigDecimal due) {
        List<JsonObject> out = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : store.table("member_coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "uid").equals(str(member, "uid")) && "0".equals(str(c, "status"))
                    && ("0".equals(str(c, "shop_id")) || shopId.equals(str(c, "shop_id")))
                    && money(str(c, "order_amount")).compareTo(due) <= 0
                    && number(str(c, "ltime"), 0) > now) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparing(c -> money(str(c, "coupon_amount")).negate()));
        return out;
    }

    /**
     * The coupon a call applies: the one named by couponId if the member may use it on this amount
     * (else refused, or in a preview answered as if none were named); when none is named ("" or
     * "0"), the best usable one if bestWhenNone (a preview), else none (an order).
     */
    static JsonObject coupon(Store store, JsonObject member, String shopId, BigDecimal due, String couponId,
                             boolean bestWhenNone) {
        List<JsonObject> usable = usableCoupons(store, member, shopId, due);
        if (couponId.isEmpty() || "0".equals(couponId)) {
            return bestWhenNone && !usable.isEmpty() ? usable.get(0) : null;
        }
        for (JsonObject c : usable) {
            if (str(c, "coupon_id").equals(couponId)) {
                return c;
            }
        }
        if (bestWhenNone) {
            return usable.isEmpty() ? null : usable.get(0);
        }
        throw new Backend.Refusal("1", "该优惠券不可用");
    }

    private static JsonObject couponBean(JsonObject c) {
        JsonObject bean = new JsonObject();
        bean.addProperty("coupon_id", str(c, "coupon_id"));
        bean.addProperty("coupon_amount", str(c, "coupon_amount"));
        bean.addProperty("order_amount", str(c, "order_amount"));
        bean.addProperty("deduct_lable", "-¥" + str(c, "coupon_amount"));
        bean.addProperty("use_lable", "满" + str(c, "order_amount") + "减" + str(c, "coupon_amount"));
        return bean;
    }

    // ---- helpers ----

    static JsonObject shop(Store store, String shopId) {
        JsonObject shop = store.find("shops", "shop_id", shopId);
        if (shop == null) {
            throw new Backend.Refusal("1", "商家不存在");
        }
        return shop;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String or(String value, String otherwise) {
        return value.isEmpty() ? otherwise : value;
    }

    static double number(String s, double otherwise) {
        try {
            return s == null || s.trim().isEmpty() ? otherwise : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static BigDecimal money(String s) {
        try {
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static BigDecimal atLeastCent(BigDecimal v) {
        BigDecimal cent = new BigDecimal("0.01");
        return v.compareTo(cent) < 0 ? cent : v;
    }

    /** An amount as the server writes it, two decimals ("108.00"). */
    static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
