// Part of the backend replacement: the house-keeping (client/house/*) and repair (client/weixiu/*)
// calls: service categories, staff on the map and nearby, a staff member's page and comments, and
// booking a service (preinfo with the member's red packets, create with the deposit taken from the
// stored service). Tables: service_cates (from house|weixiu, parent_id "0" for a category, else a
// service with price, unit, start = the deposit, info), staff (from, lat/lng in BD-09, the services
// they offer in cates), staff_comments, hongbaos, addresses, attachs (the booking's voice note and
// photo); orders go to the shared orders table.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

final class HouseApi {

    private HouseApi() {
    }

    static void register(Backend b) {
        for (String from : new String[]{"house", "weixiu"}) {
            String api = "client/" + from + "/";
            b.on(api + "cate", call -> {
                JsonObject data = new JsonObject();
                data.add("items", cates(call.store, from));
                return data;
            });
            b.on(api + "map", call -> map(call, from));
            b.on(api + "items", call -> items(call, from));
            b.on(api + "staffdetail", call -> staffDetail(call, from));
            b.on(api + "order/preinfo", call -> preinfo(call, from));
            b.on(api + "order/create", call -> create(b, call, from));
        }
        // The app asks for a staff member's comments through this one call for both kinds of staff.
        b.on("client/weixiu/staffcomment", HouseApi::comments);
    }

    // ---- categories and services ----

    /** The categories of one kind, each with its services as products. */
    static JsonArray cates(Store store, String from) {
        JsonArray items = new JsonArray();
        for (JsonElement e : store.table("service_cates")) {
            JsonObject c = e.getAsJsonObject();
            if (!from.equals(str(c, "from")) || !"0".equals(str(c, "parent_id"))) {
                continue;
            }
            JsonObject top = c.deepCopy();
            JsonArray products = new JsonArray();
            for (JsonElement f : store.table("service_cates")) {
                if (str(f.getAsJsonObject(), "parent_id").equals(str(c, "cate_id"))) {
                    products.add(service(f.getAsJsonObject()));
                }
            }
            top.add("products", products);
            items.add(top);
        }
        return items;
    }

    /** A service as the app reads it (Products / Attr: cate_id and price are numbers). */
    static JsonObject service(JsonObject c) {
        JsonObject s = c.deepCopy();
        s.addProperty("cate_id", Integer.parseInt(str(c, "cate_id")));
        s.addProperty("parent_id", Integer.parseInt(str(c, "parent_id")));
        s.addProperty("price", Double.parseDouble(str(c, "price")));
        s.addProperty("cate_title", str(c, "title"));
        return s;
    }

    /** A service (not a category) of this kind, or a refusal. */
    static JsonObject serviceOf(Store store, String from, String cateId) {
        JsonObject c = store.find("service_cates", "cate_id", cateId);
        if (c == null || !from.equals(str(c, "from")) || "0".equals(str(c, "parent_id"))) {
            throw new Backend.Refusal("1", "该服务不存在");
        }
        return c;
    }

    // ---- staff ----

    static List<JsonObject> staffOf(Store store, String from) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table("staff")) {
            if (from.equals(str(e.getAsJsonObject(), "from"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The staff inside the box of the visible map (BD-09 corners). */
    static JsonObject map(Backend.Call call, String from) {
        double south = number(call.get("leftbottomlat")), west = number(call.get("leftbottomlng"));
        double north = number(call.get("righttoplat")), east = number(call.get("righttoplng"));
        JsonArray items = new JsonArray();
        for (JsonObject s : staffOf(call.store, from)) {
            double lat = number(str(s, "lat")), lng = number(str(s, "lng"));
            if (lat >= south && lat <= north && lng >= west && lng <= east) {
                JsonObject item = new JsonObject();
                item.addProperty("staff_id", str(s, "staff_id"));
                item.addProperty("name", str(s, "name"));
                item.addProperty("lat", str(s, "lat"));
                item.addProperty("lng", str(s, "lng"));
                items.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }

    /**
     * Staff of this kind near lat/lng (BD-09), those offering the service cate_id (or a service of
     * the category cate_id) when given, in the order asked: dateline (newest), score, juli, order.
     */
    static JsonObject items(Backend.Call call, String from) {
        String cateId = call.get("cate_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : staffOf(call.store, from)) {
            if (cateId.isEmpty() || offers(call.store, s, cateId)) {
                rows.add(staffRow(call, s));
            }
        }
        Comparator<JsonObject> order;
        switch (call.get("orderby")) {
            case "score":
                order = Comparator.comparingDouble(r -> -number(str(r, "avg_score")));
                break;
            case "juli":
                order = Comparator.comparingDouble(r -> number(str(r, "juli_m")));
                break;
            case "order":
                order = Comparator.comparingDouble(r -> -number(str(r, "orders")));
                break;
            default:
                order = Comparator.comparingDouble(r -> -number(str(r, "dateline")));
        }
        rows.sort(order);
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        JsonObject data = new JsonObject();
        data.add("items", Store.page(all, call.getInt("page", 1), 10));
        return data;
    }

    static boolean offers(Store store, JsonObject staff, String cateId) {
        for (JsonElement e : staff.getAsJsonArray("cates")) {
            JsonObject c = store.find("service_cates", "cate_id", e.getAsString());
            if (c != null && (cateId.equals(str(c, "cate_id")) || cateId.equals(str(c, "parent_id")))) {
                return true;
            }
        }
        return false;
    }

    /** A staff member as the lists read them (Data): staff_id a number, juli from the caller. */
    static JsonObject staffRow(Backend.Call call, JsonObject s) {
        JsonObject r = new JsonObject();
        for (String f : new String[]{"name", "mobile", "face", "avg_score", "orders", "from", "dateline"}) {
            r.addProperty(f, str(s, f));
        }
        r.addProperty("staff_id", Integer.parseInt(str(s, "staff_id")));
        double metres = distance(number(call.get("lat")), number(call.get("lng")),
                number(str(s, "lat")), number(str(s, "lng")));
        r.addProperty("juli_m", String.valueOf((long) metres));
        r.addProperty("juli", metres < 1000 ? (long) metres + "m"
                : BigDecimal.valueOf(metres / 1000).setScale(1, RoundingMode.HALF_UP) + "km");
        r.add("attr", attr(call.store, s));
        return r;
    }

    static JsonArray attr(Store store, JsonObject staff) {
        JsonArray attr = new JsonArray();
        for (JsonElement e : staff.getAsJsonArray("cates")) {
            JsonObject c = store.find("service_cates", "cate_id", e.getAsString());
            if (c != null) {
                JsonObject a = service(c);
                a.addProperty("staff_id", Integer.parseInt(str(staff, "staff_id")));
                attr.add(a);
            }
        }
        return attr;
    }

    static JsonObject staff(Store store, String from, String staffId) {
        JsonObject s = store.find("staff", "staff_id", staffId);
        if (s == null || !from.equals(str(s, "from"))) {
            throw new Backend.Refusal("1", "该服务人员不存在");
        }
        return s;
    }

    /** A staff member's page: detail, the services offered (attr), comment counts, share. */
    static JsonObject staffDetail(Backend.Call call, String from) {
        JsonObject s = staff(call.store, from, call.get("staff_id"));
        JsonObject detail = staffRow(call, s);
        detail.addProperty("intro", str(s, "intro"));
        detail.addProperty("verify_name", Integer.parseInt(str(s, "verify_name")));
        detail.remove("attr");
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        data.add("attr", attr(call.store, s));
        int[] count = new int[4];
        for (JsonObject c : staffComments(call.store, str(s, "staff_id"), 0)) {
            count[0]++;
            count[level(c)]++;
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("i", count[0]);
        counts.addProperty("a", count[1]);
        counts.addProperty("b", count[2]);
        counts.addProperty("c", count[3]);
        data.add("count", counts);
        JsonObject share = new JsonObject();
        share.addProperty("share_title", str(s, "name"));
        share.addProperty("share_content", str(s, "intro"));
        share.addProperty("share_url", "staff/detail?staff_id=" + str(s, "staff_id"));
        share.addProperty("share_photo", str(s, "face"));
        data.add("share", share);
        return data;
    }

    /** 1 good (score 4-5), 2 medium (3), 3 bad (1-2). */
    static int level(JsonObject comment) {
        double score = number(str(comment, "score"));
        return score >= 4 ? 1 : score >= 3 ? 2 : 3;
    }

    static List<JsonObject> staffComments(Store store, String staffId, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table("staff_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (staffId.equals(str(c, "staff_id")) && (type == 0 || level(c) == type)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingDouble(c -> -number(str(c, "dateline"))));
        return out;
    }

    /** A staff member's comments: type 0 all, 1 good, 2 medium, 3 bad. */
    static JsonObject comments(Backend.Call call) {
        JsonArray all = new JsonArray();
        staffComments(call.store, call.get("staff_id"), call.getInt("type", 0)).forEach(all::add);
        JsonObject data = new JsonObject();
        data.add("items", Store.page(all, call.getInt("page", 1), 10));
        return data;
    }

    // ---- booking ----

    /** The member's red packets usable on this service's deposit, and the largest as the default. */
    static JsonObject preinfo(Backend.Call call, String from) {
        JsonObject member = call.member();
        JsonObject service = serviceOf(call.store, from, call.get("cate_id"));
        JsonArray hongbaos = new JsonArray();
        JsonObject best = null;
        for (JsonObject h : usableHongbaos(call.store, member, money(str(service, "start")))) {
            JsonObject row = hongbaoRow(h);
            hongbaos.add(row);
            if (best == null || money(str(h, "amount")).compareTo(money(str(best, "amount"))) > 0) {
                best = row;
            }
        }
        if (best == null) {
            best = new JsonObject();
            best.addProperty("hongbao_id", "0");
            best.addProperty("amount", "0");
            best.addProperty("deduct_lable", "暂无可用红包");
        }
        JsonObject data = new JsonObject();
        data.add("hongbaos", hongbaos);
        data.add("hongbao", best);
        return data;
    }

    static List<JsonObject> usableHongbaos(Store store, JsonObject member, BigDecimal total) {
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table("hongbaos")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "uid").equals(str(member, "uid")) && "0".equals(or(str(h, "order_id"), "0"))
                    && number(str(h, "ltime")) > now && money(str(h, "min_amount")).compareTo(total) <= 0) {
                out.add(h);
            }
        }
        return out;
    }

    /** A red packet as the order screen reads it: a whole amount, with its label. */
    static JsonObject hongbaoRow(JsonObject h) {
        JsonObject row = h.deepCopy();
        String amount = money(str(h, "amount")).stripTrailingZeros().toPlainString();
        row.addProperty("amount", amount);
        row.addProperty("deduct_lable", "-¥" + amount);
        row.addProperty("use_lable", "满" + money(str(h, "min_amount")).stripTrailingZeros().toPlainString() + "可用");
        return row;
    }

    /**
     * Books a service: the deposit is the stored service's start, less the chosen red packet (at
     * least 0.01); the address is the member's, the staff member (when chosen) one offering it. The
     * voice note and photo file parts are kept with the order as the order detail reads them
     * (voice[] with voice_time, photos[]).
     */
    static JsonObject create(Backend b, Backend.Call call, String from) {
        JsonObject member = call.member();
        JsonObject service = serviceOf(call.store, from, call.get("cate_id"));
        JsonObject addr = call.store.find("addresses", "addr_id", call.get("addr_id"));
        if (addr == null || !str(addr, "uid").equals(str(member, "uid"))) {
            throw new Backend.Refusal("1", "请选择服务地址");
        }
        long fuwuTime = (long) number(call.get("fuwu_time"));
        if (fuwuTime <= System.currentTimeMillis() / 1000) {
            throw new Backend.Refusal("1", "请选择正确的服务时间");
        }
        String staffId = or(call.get("staff_id"), "0");
        if (!"0".equals(staffId) && !offers(call.store, staff(call.store, from, staffId), str(service, "cate_id"))) {
            throw new Backend.Refusal("1", "该服务人员不提供此项服务");
        }
        BigDecimal deposit = money(str(service, "start"));
        BigDecimal hongbaoAmount = BigDecimal.ZERO;
        JsonObject hongbao = null;
        String hongbaoId = or(call.get("hongbao_id"), "0");
        if (!"0".equals(hongbaoId)) {
            for (JsonObject h : usableHongbaos(call.store, member, deposit)) {
                if (hongbaoId.equals(str(h, "hongbao_id"))) {
                    hongbao = h;
                }
            }
            if (hongbao == null) {
                throw new Backend.Refusal("1", "该红包不可用");
            }
            hongbaoAmount = money(str(hongbao, "amount"));
        }
        BigDecimal amount = deposit.subtract(hongbaoAmount);
        if (amount.compareTo(new BigDecimal("0.01")) < 0) {
            amount = new BigDecimal("0.01");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("cate_id", str(service, "cate_id"));
        fields.addProperty("title", str(service, "title"));
        fields.addProperty("staff_id", staffId);
        fields.addProperty("city_id", call.get("city_id"));
        fields.addProperty("addr_id", str(addr, "addr_id"));
        for (String f : new String[]{"contact", "mobile", "addr", "house", "lat", "lng"}) {
            fields.addProperty(f, str(addr, f));
        }
        fields.addProperty("fuwu_time", String.valueOf(fuwuTime));
        fields.addProperty("intro", call.get("intro"));
        fields.addProperty("danbao_amount", deposit.setScale(2, RoundingMode.HALF_UP).toPlainString());
        fields.addProperty("hongbao_id", hongbao == null ? "0" : hongbaoId);
        fields.addProperty("hongbao", hongbaoAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        fields.addProperty("total_price", deposit.setScale(2, RoundingMode.HALF_UP).toPlainString());
        fields.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        JsonObject order = call.store.newOrder(member, from, fields);
        String id = str(order, "order_id");
        OrderApi.attach(call, order, from, (path, bytes) -> keep(b, call.store, path, bytes));
        if (hongbao != null) {
            hongbao.addProperty("order_id", id);
            hongbao.addProperty("used_time", str(order, "dateline"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id);
        return data;
    }

    /** Keeps an uploaded file (table attachs: path and the bytes in base64), served at its address; the address. */
    static String keep(Backend b, Store store, String path, byte[] bytes) {
        JsonObject row = new JsonObject();
        row.addProperty("path", "attachs/" + path);
        row.addProperty("size", String.valueOf(bytes.length));
        row.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
        store.insert("attachs", "attach_id", row);
        b.onPath("/attachs/" + path, c -> bytes);
        return b.url() + "attachs/" + path;
    }

    // ---- helpers ----

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String or(String value, String otherwise) {
        return value == null || value.isEmpty() ? otherwise : value;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat1 - lat2) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng1 - lng2) / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(a));
    }
}
