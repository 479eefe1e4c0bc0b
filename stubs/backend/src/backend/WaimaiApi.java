// Part of the backend replacement: the takeaway and market calls (client/v2/waimai/*, client/waimai/*)
// and the collect calls (client/member/collect/collect_status|add|cancel, any type the app sends).
//
// State (seed.json): waimai_shops (tmpl_type "waimai" or "market"), waimai_shop_cates (the shop
// categories, parent_id "0" at the top), waimai_orderby / waimai_filters (the list's sort and filter
// options), waimai_banners / waimai_index_cate / waimai_advs (the takeaway home), waimai_hotwords,
// waimai_product_cates (each shop's menu sections, parent_id for the market's sub-categories),
// waimai_products (price and package_price per unit, specs, stock when sale_type is "1"),
// waimai_comments; collects (uid, type, can_id). Orders go to the shared orders table (from "waimai").
// Read from other areas: addrs (the member's addresses: addr_id, uid, contact, mobile, addr, house,
// is_default) and hongbaos (hongbao_id, uid, amount, min_amount, order_id once used).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class WaimaiApi {

    static final String ADDRESSES = "addresses";
    static final String HONGBAOS = "hongbaos";
    private static final String SHARE_URL = "http://www.app-host.example/waimai/shop-";

    private WaimaiApi() {
    }

    static void register(Backend b) {
        b.on("client/v2/waimai/shop/index", call -> {
            JsonObject data = new JsonObject();
            data.add("items", Store.page(nearest(call, shops(call.store, null)), call.getInt("page", 1), 10));
            data.add("banners", call.store.table("waimai_banners"));
            data.add("index_cate", call.store.table("waimai_index_cate"));
            data.add("advs", call.store.table("waimai_advs"));
            return data;
        });
        b.on("client/v2/waimai/shop/cate", call -> {
            JsonObject data = new JsonObject();
            JsonArray items = new JsonArray();
            items.add(ShopApi.allCate("全部分类"));
            for (JsonObject cate : rows(call.store, "waimai_shop_cates", "parent_id", "0")) {
                JsonObject item = cate.deepCopy();
                item.add("childrens", children(call.store, "waimai_shop_cates", cate));
                items.add(item);
            }
            data.add("items", items);
            data.add("_order", call.store.table("waimai_orderby"));
            data.add("filter", call.store.table("waimai_filters"));
            return data;
        });
        b.on("client/v2/waimai/shop/items", call -> {
            List<JsonObject> found = new ArrayList<>();
            String cate = call.get("cate_id");
            String title = call.get("title").trim();
            String filter = call.get("filter");
            for (JsonObject shop : shops(call.store, null)) {
                if (!cate.isEmpty() && !"0".equals(cate) && !inCate(call.store, "waimai_shop_cates", s(shop, "cate_id"), cate)) {
                    continue;
                }
                if (!title.isEmpty() && !matches(call.store, shop, title)) {
                    continue;
                }
                if ("free_freight".equals(filter) && money(s(shop, "freight_price")) != 0
                        || "first".equals(filter) && money(s(shop, "first_amount")) <= 0
                        || "daofu".equals(filter) && !"1".equals(s(shop, "is_daofu"))) {
                    continue;
                }
                found.add(shop);
            }
            JsonArray sorted = nearest(call, found);
            List<JsonObject> list = objects(sorted);
            switch (call.get("order")) {
                case "juli":
                    break;
                case "orders":
                    list.sort(Comparator.comparingDouble((JsonObject o) -> -money(s(o, "orders"))));
                    break;
                case "score":
                    list.sort(Comparator.comparingDouble((JsonObject o) -> -money(s(o, "score"))));
                    break;
                default:
                    list.sort(Comparator.comparingDouble((JsonObject o) -> -money(s(o, "dateline"))));
            }
            JsonObject data = new JsonObject();
            data.add("items", Store.page(array(list), call.getInt("page", 1), 10));
            return data;
        });
        b.on("client/v2/waimai/shop/hotwaimai", call -> {
            JsonObject data = new JsonObject();
            data.add("hotwaimai", call.store.table("waimai_hotwords"));
            return data;
        });
        b.on("client/waimai/shop/marketitems", call -> {
            JsonObject data = new JsonObject();
            data.add("items", Store.page(nearest(call, shops(call.store, "market")), call.getInt("page", 1), 10));
            return data;
        });
        b.on("client/waimai/shop/detail", call -> {
            JsonObject shop = shop(call.store, call.get("shop_id"));
            JsonObject detail = shop.deepCopy();
            int score = 0;
            int count = 0;
            for (JsonObject c : rows(call.store, "waimai_comments", "shop_id", s(shop, "shop_id"))) {
                score += (int) money(s(c, "score"));
                count++;
            }
            detail.addProperty("score", score);
            detail.addProperty("comments", count);
            JsonObject data = new JsonObject();
            data.add("waimai_detail", detail);
            data.add("share", share(shop));
            return data;
        });
        b.on("client/waimai/comment/items", call -> {
            JsonObject shop = shop(call.store, call.get("shop_id"));
            List<JsonObject> comments = rows(call.store, "waimai_comments", "shop_id", s(shop, "shop_id"));
            comments.sort(Comparator.comparingDouble((JsonObject o) -> -money(s(o, "dateline"))));
            int score = 0;
            for (JsonObject c : comments) {
                score += (int) money(s(c, "score"));
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("score", String.valueOf(score));
            comment.addProperty("count", String.valueOf(comments.size()));
            JsonObject data = new JsonObject();
            data.add("items", Store.page(array(comments), call.getInt("page", 1), 10));
            data.add("comment", comment);
            return data;
        });
        b.on("client/waimai/product/items", call -> {
            JsonObject shop = shop(call.store, call.get("shop_id"));
            JsonArray sections = new JsonArray();
            if (call.getInt("page", 1) <= 1) {
                for (JsonObject cate : rows(call.store, "waimai_product_cates", "shop_id", s(shop, "shop_id"))) {
                    if (!"0".equals(s(cate, "parent_id"))) {
                        continue;
                    }
                    JsonObject section = new JsonObject();
                    section.addProperty("cate_id", s(cate, "cate_id"));
                    section.addProperty("shop_id", s(shop, "shop_id"));
                    section.addProperty("title", s(cate, "title"));
                    JsonArray child = new JsonArray();
                    for (JsonObject p : products(call.store, s(shop, "shop_id"))) {
                        if (inCate(call.store, "waimai_product_cates", s(p, "cate_id"), s(cate, "cate_id"))) {
                            child.add(p);
                        }
                    }
                    section.add("child", child);
                    sections.add(section);
                }
            }
            JsonObject data = new JsonObject();
            data.add("products", sections);
            data.add("shopinfo", shop);
            data.add("share", share(shop));
            return data;
        });
        b.on("client/waimai/product/detail", call -> {
            JsonObject product = call.store.find("waimai_products", "product_id", call.get("product_id"));
            if (product == null || "1".equals(s(product, "closed"))) {
                throw new Backend.Refusal("1", "商品已下架");
            }
            JsonObject shop = shop(call.store, s(product, "shop_id"));
            JsonObject detail = product.deepCopy();
            detail.addProperty("shop_title", s(shop, "title"));
            detail.addProperty("min_amount", s(shop, "min_amount"));
            detail.addProperty("freight_price", s(shop, "freight_price"));
            detail.addProperty("tmpl_type", s(shop, "tmpl_type"));
            JsonObject data = new JsonObject();
            data.add("detail", detail);
            return data;
        });
        b.on("client/waimai/product/marketgoodscate", call -> {
            JsonObject shop = shop(call.store, call.get("shop_id"));
            JsonArray items = new JsonArray();
            for (JsonObject cate : rows(call.store, "waimai_product_cates", "shop_id", s(shop, "shop_id"))) {
                if ("0".equals(s(cate, "parent_id"))) {
                    JsonObject item = cate.deepCopy();
                    item.add("childrens", children(call.store, "waimai_product_cates", cate));
                    items.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return data;
        });
        b.on("client/waimai/product/marketitems", call -> {
            JsonObject shop = shop(call.store, call.get("shop_id"));
            String cate = call.get("cate_id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : products(call.store, s(shop, "shop_id"))) {
                if (cate.isEmpty() || "0".equals(cate) || inCate(call.store, "waimai_product_cates", s(p, "cate_id"), cate)) {
                    list.add(p);
                }
            }
            JsonObject data = new JsonObject();
            data.add("shopinfo", shop);
            data.add("products", Store.page(array(list), call.getInt("page", 1), 10));
            return data;
        });

        b.on("client/member/collect/collect_status", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("collect_status", collect(call, call.member()) == null ? "0" : "1");
            return data;
        });
        b.on("client/member/collect/add", call -> {
            JsonObject member = call.member();
            if (call.get("can_id").isEmpty()) {
                throw new Backend.Refusal("1", "收藏的对象不存在");
            }
            if (collect(call, member) != null) {
                throw new Backend.Refusal("1", "已经收藏过了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", s(member, "uid"));
            row.addProperty("type", call.get("type"));
            row.addProperty("can_id", call.get("can_id"));
            row.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
            call.store.insert("collects", "collect_id", row);
            call.message = "收藏成功";
            return null;
        });
        b.on("client/member/collect/cancel", call -> {
            JsonObject row = collect(call, call.member());
            if (row == null) {
                throw new Backend.Refusal("1", "尚未收藏");
            }
            call.store.table("collects").remove(row);
            call.message = "已取消收藏";
            return null;
        });

        b.on("client/waimai/order/preinfo", call -> {
            JsonObject member = call.member();
            JsonObject shop = shop(call.store, call.get("shop_id"));
            JsonObject data = new JsonObject();
            JsonObject addr = defaultAddress(call.store, s(member, "uid"));
            if (addr != null) {
                data.add("addr", addr);
            }
            data.addProperty("freight", s(shop, "freight_price"));
            data.add("shopinfo", shop);
            return data;
        });
        b.on("client/waimai/order/create", WaimaiApi::createOrder);
    }

    /** client/waimai/order/create: the order's amounts come from the stored prices, not the app's. */
    private static Object createOrder(Backend.Call call) {
        JsonObject member = call.member();
        JsonObject shop = shop(call.store, call.get("shop_id"));
        if (!"1".equals(s(shop, "yysj_status"))) {
            throw new Backend.Refusal("1", "商家已打烊，暂不接受下单");
        }
        JsonArray lines = new JsonArray();
        List<Runnable> stock = new ArrayList<>();
        double goods = 0;
        double packing = 0;
        int units = 0;
        for (String part : call.get("products").split(",")) {
            String[] f = part.trim().split(":");
            if (f.length != 3) {
                continue;
            }
            JsonObject p = call.store.find("waimai_products", "product_id", f[0]);
            if (p == null || !s(p, "shop_id").equals(s(shop, "shop_id")) || "1".equals(s(p, "closed"))) {
                throw new Backend.Refusal("1", "商品已下架");
            }
            int number = (int) money(f[2]);
            if (number <= 0) {
                continue;
            }
            JsonObject priced = p;
            String specName = "";
            if (!"0".equals(f[1])) {
                priced = null;
                for (JsonElement e : p.getAsJsonArray("specs")) {
                    if (s(e.getAsJsonObject(), "spec_id").equals(f[1])) {
                        priced = e.getAsJsonObject();
                    }
                }
                if (priced == null) {
                    throw new Backend.Refusal("1", s(p, "title") + "的规格已下架");
                }
                specName = s(priced, "spec_name");
            }
            final JsonObject held = priced;
            if ("1".equals(s(p, "sale_type"))) {
                int left = (int) money(s(held, "sale_sku"));
                if (number > left) {
                    throw new Backend.Refusal("1", s(p, "title") + "库存不足");
                }
                stock.add(() -> held.addProperty("sale_sku", String.valueOf(left - number)));
            }
            stock.add(() -> p.addProperty("sales", String.valueOf((int) money(s(p, "sales")) + number)));
            double price = money(s(priced, "price"));
            double pack = money(s(priced, "package_price"));
            goods += price * number;
            packing += pack * number;
            units += number;
            JsonObject line = new JsonObject();
            line.addProperty("product_id", s(p, "product_id"));
            line.addProperty("product_name", specName.isEmpty() ? s(p, "title") : s(p, "title") + "(" + specName + ")");
            line.addProperty("product_photo", s(p, "photo"));
            line.addProperty("product_price", fmt(price));
            line.addProperty("product_number", String.valueOf(number));
            line.addProperty("package_price", fmt(pack * number));
            line.addProperty("spec_id", f[1]);
            line.addProperty("spec_name", specName);
            lines.add(line);
        }
        if (lines.size() == 0) {
            throw new Backend.Refusal("1", "请选择商品");
        }
        if (goods < money(s(shop, "min_amount"))) {
            throw new Backend.Refusal("1", "未达到起送价" + s(shop, "min_amount") + "元");
        }
        boolean ziti = "3".equals(call.get("pei_type"));
        if (ziti && !"1".equals(s(shop, "is_ziti"))) {
            throw new Backend.Refusal("1", "该商家不支持到店自提");
        }
        boolean online = !"0".equals(call.get("online_pay"));
        if (!online && !"1".equals(s(shop, "is_daofu"))) {
            throw new Backend.Refusal("1", "该商家不支持货到付款");
        }
        JsonObject addr = null;
        if (!ziti) {
            addr = call.store.find(ADDRESSES, "addr_id", call.get("addr_id"));
            if (addr == null || !s(addr, "uid").equals(s(member, "uid"))) {
                throw new Backend.Refusal("1", "请选择收货地址");
            }
        }
        double hongbao = 0;
        JsonObject packet = null;
        String hongbaoId = call.get("hongbao_id");
        if (!hongbaoId.isEmpty() && !"0".equals(hongbaoId)) {
            packet = call.store.find(HONGBAOS, "hongbao_id", hongbaoId);
            if (packet == null || !s(packet, "uid").equals(s(member, "uid"))
                    || !s(packet, "order_id").isEmpty() && !"0".equals(s(packet, "order_id"))) {
                throw new Backend.Refusal("1", "红包不可用");
            }
            if (goods < money(s(packet, "min_amount"))) {
                throw new Backend.Refusal("1", "未满" + s(packet, "min_amount") + "元，不能使用该红包");
            }
            hongbao = money(s(packet, "amount"));
        }
        double freight = ziti ? 0 : money(s(shop, "freight_price"));
        double total = Math.max(goods + packing + freight - hongbao, 0.01);

        JsonObject fields = new JsonObject();
        fields.addProperty("shop_id", s(shop, "shop_id"));
        fields.addProperty("shop_title", s(shop, "title"));
        fields.addProperty("shop_logo", s(shop, "logo"));
        fields.addProperty("shop_addr", s(shop, "addr"));
        fields.addProperty("o_lat", s(shop, "lat"));
        fields.addProperty("o_lng", s(shop, "lng"));
        fields.add("products", lines);
        fields.addProperty("product_title", s(lines.get(0).getAsJsonObject(), "product_name")
                + (lines.size() > 1 ? "等" + lines.size() + "件商品" : ""));
        fields.addProperty("product_number", String.valueOf(units));
        fields.addProperty("product_price", fmt(goods));
        fields.addProperty("package_price", fmt(packing));
        fields.addProperty("freight", fmt(freight));
        fields.addProperty("hongbao_id", packet == null ? "0" : hongbaoId);
        fields.addProperty("hongbao", fmt(hongbao));
        fields.addProperty("amount", fmt(total));
        fields.addProperty("real_pay", fmt(total));
        fields.addProperty("online_pay", online ? "1" : "0");
        fields.addProperty("pei_type", ziti ? "3" : s(shop, "pei_type"));
        fields.addProperty("pei_time", call.get("pei_time"));
        fields.addProperty("intro", call.get("intro"));
        if (addr != null) {
            fields.addProperty("addr_id", s(addr, "addr_id"));
            fields.addProperty("contact", s(addr, "contact"));
            fields.addProperty("mobile", s(addr, "mobile"));
            fields.addProperty("addr", s(addr, "addr") + s(addr, "house"));
            fields.addProperty("lat", s(addr, "lat"));
            fields.addProperty("lng", s(addr, "lng"));
        }
        JsonObject order = call.store.newOrder(member, "waimai", fields);
        OrderApi.log(call.store, order, "member", online ? "订单提交成功，等待支付" : "订单提交成功");
        for (Runnable r : stock) {
            r.run();
        }
        shop.addProperty("orders", String.valueOf((int) money(s(shop, "orders")) + 1));
        if (packet != null) {
            packet.addProperty("order_id", s(order, "order_id"));
            packet.addProperty("used_time", s(order, "dateline"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", s(order, "order_id"));
        data.addProperty("need_pay", fmt(total));
        data.addProperty("amount", fmt(total));
        return data;
    }

    // ---- helpers ----

    static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double money(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> rows(Store store, String table, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : objects(store.table(table))) {
            if (s(o, field).equals(value)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The shops of a kind (null: all), each a copy the caller may decorate. */
    private static List<JsonObject> shops(Store store, String tmplType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : objects(store.table("waimai_shops"))) {
            if (tmplType == null || tmplType.equals(s(shop, "tmpl_type"))) {
                list.add(shop.deepCopy());
            }
        }
        return list;
    }

    private static JsonObject shop(Store store, String shopId) {
        JsonObject shop = store.find("waimai_shops", "shop_id", shopId);
        if (shop == null) {
            throw new Backend.Refusal("1", "商家不存在");
        }
        return shop;
    }

    private static List<JsonObject> products(Store store, String shopId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : rows(store, "waimai_products", "shop_id", shopId)) {
            if (!"1".equals(s(p, "closed"))) {
                list.add(p);
            }
        }
        return list;
    }

    private static JsonArray children(Store store, String table, JsonObject parent) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows(store, table, "parent_id", s(parent, "cate_id"))) {
            JsonObject child = new JsonObject();
            child.addProperty("cate_id", s(c, "cate_id"));
            child.addProperty("title", s(c, "title"));
            out.add(child);
        }
        return out;
    }

    /** Whether category `cate` is `wanted` or lies under it. */
    private static boolean inCate(Store store, String table, String cate, String wanted) {
        for (int depth = 0; depth < 5 && !cate.isEmpty() && !"0".equals(cate); depth++) {
            if (cate.equals(wanted)) {
                return true;
            }
            cate = s(store.find(table, "cate_id", cate), "parent_id");
        }
        return false;
    }

    /** A search word found in the shop's title, its category or one of its products. */
    private static boolean matches(Store store, JsonObject shop, String word) {
        if (s(shop, "title").contains(word) || s(shop, "cate_title").contains(word)) {
            return true;
        }
        for (JsonObject p : products(store, s(shop, "shop_id"))) {
            if (s(p, "title").contains(word)) {
                return true;
            }
        }
        for (JsonObject c : rows(store, "waimai_product_cates", "shop_id", s(shop, "shop_id"))) {
            if (s(c, "title").contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** The shops with their distance from the call's lat/lng (juli in metres, juli_label), nearest first. */
    private static JsonArray nearest(Backend.Call call, List<JsonObject> shops) {
        double lat = money(call.get("lat"));
        double lng = money(call.get("lng"));
        for (JsonObject shop : shops) {
            double m = metres(lat, lng, money(s(shop, "lat")), money(s(shop, "lng")));
            shop.addProperty("juli", String.valueOf(Math.round(m)));
            shop.addProperty("juli_label", m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000));
        }
        List<JsonObject> list = new ArrayList<>(shops);
        list.sort(Comparator.comparingDouble((JsonObject o) -> money(s(o, "juli"))));
        return array(list);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static JsonObject share(JsonObject shop) {
        JsonObject share = new JsonObject();
        share.addProperty("share_title", s(shop, "title"));
        share.addProperty("share_content", s(shop, "title") + "：" + s(shop, "addr"));
        share.addProperty("share_url", SHARE_URL + s(shop, "shop_id") + ".html");
        share.addProperty("share_photo", s(shop, "logo"));
        return share;
    }

    private static JsonObject collect(Backend.Call call, JsonObject member) {
        for (JsonObject row : objects(call.store.table("collects"))) {
            if (s(row, "uid").equals(s(member, "uid")) && s(row, "type").equals(call.get("type"))
                    && s(row, "can_id").equals(call.get("can_id"))) {
                return row;
            }
        }
        return null;
    }

    /** The member's default address (is_default "1"), else the first one, else null. */
    private static JsonObject defaultAddress(Store store, String uid) {
        JsonObject first = null;
        for (JsonObject a : rows(store, ADDRESSES, "uid", uid)) {
            if ("1".equals(s(a, "is_default"))) {
                return a;
            }
            if (first == null) {
                first = a;
            }
        }
        return first;
    }
}
