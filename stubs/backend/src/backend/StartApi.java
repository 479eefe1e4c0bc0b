// Part of the backend replacement: the calls on the app's start path (version, app info, start
// adverts, city code, the home tab, the nearby tab's shop lists, shop search, the city list,
// headlines, and the member summary the Mine tab shows).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StartApi {

    private StartApi() {
    }

    static void register(Backend b) {
        b.on("client/v2/data/appver", call -> call.store.root.getAsJsonObject("appver"));
        b.on("client/app/info", call -> call.store.root.getAsJsonObject("app_info"));
        b.on("client/v2/shop/advert", call -> with("advert_items", call.store.table("adverts")));
        b.on("magic/citycode", call -> {
            JsonObject city = call.store.find("cities", "city_code", call.get("code"));
            if (city == null) {
                throw new Backend.Refusal("1", "当前城市尚未开通");
            }
            return city;
        });
        b.on("client/data/city", call -> with("items", call.store.table("cities")));
        b.on("client/v3/index/index", StartApi::home);
        b.on("client/v3/index/shopitems", StartApi::homeShops);
        b.on("client/shop/cate", StartApi::shopCates);
        b.on("client/shop/business", StartApi::businessDistricts);
        b.on("client/shop/items", StartApi::shopItems);
        b.on("client/v2/shop/discover", StartApi::discover);
        b.on("client/headline/index/index", StartApi::headlines);
    }

    /** The home tab: the stored sections, the latest headlines as the ticker, the city's shops. */
    private static Object home(Backend.Call call) {
        JsonObject home = call.store.root.getAsJsonObject("home").deepCopy();
        JsonArray topLine = new JsonArray();
        for (JsonObject a : newestHeadlines(call.store, "0")) {
            if (topLine.size() == 3) {
                break;
            }
            JsonObject t = pick(a, "title", "desc");
            JsonArray thumbs = a.getAsJsonArray("article_thumb");
            t.addProperty("thumb", thumbs.size() > 0 ? thumbs.get(0).getAsJsonObject().get("photo").getAsString() : "");
            t.addProperty("link", a.get("linkurl").getAsString());
            topLine.add(t);
        }
        home.add("top_line", topLine);
        JsonArray merchants = new JsonArray();
        for (JsonObject s : cityShops(call)) {
            merchants.add(pick(s, "shop_id", "title", "logo"));
        }
        home.add("merchants", merchants);
        return home;
    }

    /** "Guess you love": the city's shops, nearest first, a page at a time. */
    private static Object homeShops(Backend.Call call) {
        List<JsonObject> shops = cityShops(call);
        shops.sort(Comparator.comparingDouble(s -> distance(call, s)));
        JsonArray items = new JsonArray();
        for (JsonObject s : shops) {
            JsonObject row = pick(s, "shop_id", "title", "logo", "addr", "avg_amount");
            row.addProperty("avg_score", s.get("score").getAsString());
            row.addProperty("juli_label", distanceLabel(distance(call, s)));
            items.add(row);
        }
        JsonObject data = with("items", Store.page(items, call.getInt("page", 1), 10));
        data.addProperty("total_count", String.valueOf(items.size()));
        return data;
    }

    /** Shop categories as a tree (children under "childrens"), and the sort orders. */
    private static Object shopCates(Backend.Call call) {
        JsonArray items = new JsonArray();
        for (JsonElement e : call.store.table("shop_cates")) {
            JsonObject cate = e.getAsJsonObject();
            if (!"0".equals(cate.get("parent_id").getAsString())) {
                continue;
            }
            JsonObject row = pick(cate, "cate_id", "title", "icon");
            JsonArray children = new JsonArray();
            for (JsonElement c : call.store.table("shop_cates")) {
                JsonObject child = c.getAsJsonObject();
                if (child.get("parent_id").getAsString().equals(cate.get("cate_id").getAsString())) {
                    JsonObject r = pick(child, "title", "icon");
                    r.addProperty("cate_id", child.get("cate_id").getAsInt());
                    r.addProperty("parent_id", child.get("parent_id").getAsInt());
                    children.add(r);
                }
            }
            row.add("childrens", children);
            items.add(row);
        }
        JsonObject data = with("items", items);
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
    }

    /** The districts of the city (by city_code, else the caller's city), each with its business areas. */
    private static Object businessDistricts(Backend.Call call) {
        JsonObject city = call.store.find("cities", "city_code", call.get("city_code"));
        String cityId = city != null ? city.get("city_id").getAsString() : cityOf(call);
        JsonArray items = new JsonArray();
        for (JsonElement e : call.store.table("areas")) {
            JsonObject area = e.getAsJsonObject();
            if (!area.get("city_id").getAsString().equals(cityId)) {
                continue;
            }
            JsonObject row = pick(area, "area_id", "area_name");
            JsonArray business = new JsonArray();
            for (JsonElement d : call.store.table("business_districts")) {
                if (d.getAsJsonObject().get("area_id").getAsString().equals(area.get("area_id").getAsString())) {
                    business.add(d.getAsJsonObject().deepCopy());
                }
            }
            row.add("business", business);
            items.add(row);
        }
        return with("items", items);
    }

    /** The city's shops filtered by category, district, business area and range, sorted, paged. */
    private static Object shopItems(Backend.Call call) {
        String cate = call.get("cate_id");
        String area = call.get("area_id");
        String business = call.get("business_id");
        int range = call.getInt("range", 0);
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject s : cityShops(call)) {
            if (!cate.isEmpty() && !"0".equals(cate) && !inCate(call.store, s, cate)
                    || !area.isEmpty() && !area.equals(s.get("area_id").getAsString())
                    || !business.isEmpty() && !business.equals(s.get("business_id").getAsString())
                    || range > 0 && distance(call, s) * 1000 > range) {
                continue;
            }
            shops.add(s);
        }
        switch (call.get("order")) {
            case "juli":
                shops.sort(Comparator.comparingDouble(s -> distance(call, s)));
                break;
            case "score":
                shops.sort(Comparator.comparingDouble(s -> -s.get("score").getAsDouble()));
                break;
            case "avg_amount":
                shops.sort(Comparator.comparingDouble(s -> s.get("avg_amount").getAsDouble()));
                break;
            default:
                shops.sort(Comparator.comparingLong(s -> -s.get("dateline").getAsLong()));
        }
        return with("shop_items", Store.page(shopRows(call, shops), call.getInt("page", 1), 10));
    }

    /** Shops of the caller's city whose name holds the words searched for, nearest first. */
    private static Object discover(Backend.Call call) {
        String words = call.get("title").trim();
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject s : cityShops(call)) {
            if (s.get("title").getAsString().contains(words)) {
                shops.add(s);
            }
        }
        shops.sort(Comparator.comparingDouble(s -> distance(call, s)));
        return with("shop_items", Store.page(shopRows(call, shops), call.getInt("page", 1), 10));
    }

    /** The headline categories (led by "推荐", all of them) and the articles of one, newest first. */
    private static Object headlines(Backend.Call call) {
        JsonArray cats = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("cat_id", "0");
        all.addProperty("title", "推荐");
        cats.add(all);
        cats.addAll(call.store.table("headline_cates").deepCopy());
        JsonArray items = new JsonArray();
        for (JsonObject a : newestHeadlines(call.store, call.get("cat_id"))) {
            JsonObject row = a.deepCopy();
            JsonObject cat = call.store.find("headline_cates", "cat_id", a.get("cat_id").getAsString());
            row.addProperty("cat_title", cat == null ? "" : cat.get("title").getAsString());
            items.add(row);
        }
        JsonObject data = with("items", items);
        data.add("cat_items", cats);
        return data;
    }


    // ---- helpers ----

    private static JsonObject with(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (row.has(f)) {
                o.add(f, row.get(f).deepCopy());
            }
        }
        return o;
    }

    /** Rows of a member's table (when some area keeps one), optionally where field equals value. */
    private static int count(Store store, String table, String uid, String field, String value) {
        if (!store.root.has(table)) {
            return 0;
        }
        int n = 0;
        for (JsonElement e : store.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("uid") && uid.equals(row.get("uid").getAsString())
                    && (field == null || row.has(field) && value.equals(row.get(field).getAsString()))) {
                n++;
            }
        }
        return n;
    }

    private static List<JsonObject> newestHeadlines(Store store, String catId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.table("headlines")) {
            JsonObject a = e.getAsJsonObject();
            if (catId.isEmpty() || "0".equals(catId) || catId.equals(a.get("cat_id").getAsString())) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong(a -> -a.get("dateline").getAsLong()));
        return list;
    }

    /**
     * The caller's city: CITY_ID when it names a city, else the city nearest to the caller's
     * position (the app sends CITY_ID "0" until magic/citycode has answered).
     */
    private static String cityOf(Backend.Call call) {
        String id = call.fields.get("CITY_ID");
        if (id != null && call.store.find("cities", "city_id", id) != null) {
            return id;
        }
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : call.store.table("cities")) {
            JsonObject c = e.getAsJsonObject();
            double d = km(lat(call), lng(call), c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            if (d < best) {
                best = d;
                nearest = c.get("city_id").getAsString();
            }
        }
        return nearest;
    }

    private static List<JsonObject> cityShops(Backend.Call call) {
        String city = cityOf(call);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : call.store.table("shops")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("city_id").getAsString().equals(city)) {
                list.add(s);
            }
        }
        return list;
    }

    private static boolean inCate(Store store, JsonObject shop, String cate) {
        String own = shop.get("cate_id").getAsString();
        JsonObject row = store.find("shop_cates", "cate_id", own);
        return cate.equals(own) || row != null && cate.equals(row.get("parent_id").getAsString());
    }

    /** The shop rows of the lists (model.Data): the shop with its category, business area and distance. */
    private static JsonArray shopRows(Backend.Call call, List<JsonObject> shops) {
        JsonArray rows = new JsonArray();
        for (JsonObject s : shops) {
            JsonObject row = s.deepCopy();
            JsonObject cate = call.store.find("shop_cates", "cate_id", s.get("cate_id").getAsString());
            JsonObject business = call.store.find("business_districts", "business_id", s.get("business_id").getAsString());
            row.addProperty("shop_cate_title", cate == null ? "" : cate.get("title").getAsString());
            row.addProperty("business_name", business == null ? "" : business.get("business_name").getAsString());
            row.addProperty("avg_score", s.get("score").getAsString());
            double km = distance(call, s);
            row.addProperty("juli", String.valueOf(Math.round(km * 1000)));
            row.addProperty("juli_label", distanceLabel(km));
            rows.add(row);
        }
        return rows;
    }

    private static double lat(Backend.Call call) {
        String v = call.get("lat");
        return parse(v.isEmpty() ? call.fields.get("LAT") : v);
    }

    private static double lng(Backend.Call call) {
        String v = call.get("lng");
        return parse(v.isEmpty() ? call.fields.get("LNG") : v);
    }

    private static double parse(String v) {
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Kilometres from the caller's position (in the app's BD-09 coordinates, as the shops are kept). */
    private static double distance(Backend.Call call, JsonObject shop) {
        return km(lat(call), lng(call), shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble());
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** "350m" below a kilometre, else "2.4km". */
    private static String distanceLabel(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(java.util.Locale.US, "%.1fkm", km);
    }
}
