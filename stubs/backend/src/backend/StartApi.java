// Part of the backend replacement: the calls on the app's start path (version, app info, start
// adverts, city code, the home tab, the city list, headlines, and the member summary the Mine tab
// shows). The nearby tab's shop lists and shop search are ShopApi's.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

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
    static String cityOf(Backend.Call call) {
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
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
    }
}
