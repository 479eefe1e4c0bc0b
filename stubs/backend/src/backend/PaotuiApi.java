// Part of the backend replacement: the calls of the errand area (client/paotui/*): the fee formula,
// couriers near a map area, the red packets an errand may use, and the six kinds of errand order.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Locale;

final class PaotuiApi {

    private PaotuiApi() {
    }

    static void register(Backend b) {
        b.on("client/paotui/gongshi", call -> {
            JsonObject data = new JsonObject();
            data.add("config", config(call.store));
            return data;
        });
        b.on("client/paotui/map", PaotuiApi::couriers);
        b.on("client/paotui/preinfo", PaotuiApi::preinfo);
        for (String type : new String[]{"buy", "song", "paidui", "chongwu", "seat", "other"}) {
            b.on("client/paotui/" + type, call -> create(call, type));
        }
        Orders.register(b);
    }

    /** The fee formula of every errand type (the server's settings, "paotui_config"). */
    static JsonObject config(Store store) {
        return store.root.getAsJsonObject("paotui_config");
    }

    /** The couriers inside the map's visible corners (BD-09, as the app sends them). */
    private static Object couriers(Backend.Call call) {
        double north = num(call.get("NorthElat")), east = num(call.get("NorthElng"));
        double south = num(call.get("SouthWlat")), west = num(call.get("SouthWlng"));
        JsonArray items = new JsonArray();
        for (JsonElement e : call.store.table("paotui_staff")) {
            JsonObject s = e.getAsJsonObject();
            double lat = num(s.get("lat").getAsString()), lng = num(s.get("lng").getAsString());
            if (lat >= south && lat <= north && lng >= west && lng <= east) {
                items.add(s);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }

    /**
     * The red packets the signed-in member may use on an errand of this amount: "hongbaos" lists
     * them with a last "no red packet" row (amount 0), "hongbao" is the one offered first (the
     * largest). Without a member or a usable packet the list is empty and "hongbao" is the
     * "no red packet" row.
     */
    private static Object preinfo(Backend.Call call) {
        double amount = num(call.get("amount"));
        JsonObject member = call.store.memberByToken(call.fields.get("TOKEN"));
        JsonArray usable = new JsonArray();
        JsonObject best = null;
        if (member != null) {
            for (JsonElement e : call.store.table("hongbaos")) {
                JsonObject h = e.getAsJsonObject();
                if (usable(h, member, amount)) {
                    JsonObject row = h.deepCopy();
                    row.addProperty("use_lable", str(h, "title") + " 满" + str(h, "min_amount") + "元可用");
                    row.addProperty("deduct_lable", "-￥" + str(h, "amount"));
                    usable.add(row);
                    if (best == null || num(str(h, "amount")) > num(str(best, "amount"))) {
                        best = row;
                    }
                }
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("hongbao_id", "0");
        none.addProperty("amount", "0");
        none.addProperty("title", "不使用红包");
        none.addProperty("use_lable", "不使用红包");
        none.addProperty("deduct_lable", "未使用红包");
        if (usable.size() > 0) {
            usable.add(none);
        }
        JsonObject data = new JsonObject();
        data.add("hongbaos", usable);
        data.add("hongbao", best != null ? best : none);
        return data;
    }

    private static boolean usable(JsonObject h, JsonObject member, double amount) {
        long now = System.currentTimeMillis() / 1000;
        String order = str(h, "order_id");
        return str(h, "uid").equals(member.get("uid").getAsString())
                && (order.isEmpty() || order.equals("0"))
                && (str(h, "stime").isEmpty() || num(str(h, "stime")) <= now)
                && (str(h, "ltime").isEmpty() || num(str(h, "ltime")) >= now)
                && num(str(h, "min_amount")) <= amount;
    }

    /**
     * A new errand order of the member. The fee is worked out here by the app's own formula from
     * the config (and for "buy"/"song" from the distance between the two points, for "song" also
     * the weight); the red packet is checked; what is to pay is the fee less the red packet (at
     * least 0.01) plus the tip "xf". The order keeps what was sent, the voice note and photos.
     */
    private static Object create(Backend.Call call, String type) {
        JsonObject member = call.member();
        if (call.get("addr").isEmpty() || call.get("contact").isEmpty() || call.get("mobile").isEmpty()) {
            throw new Backend.Refusal("201", "请补全地址和联系人");
        }
        if (call.get("intro").isEmpty()) {
            throw new Backend.Refusal("202", "请填写需求");
        }
        JsonObject cfg = config(call.store);
        double fee;
        if (type.equals("buy")) {
            fee = num(str(cfg, "buy_start_price"));
            if (!call.get("o_lat").isEmpty() && !call.get("lat").isEmpty()) {
                int km = (int) (metres(call) / 1000);
                fee = (int) (fee + Math.max(0, km - num(str(cfg, "buy_start_km"))) * num(str(cfg, "buy_addkm_price")));
            }
        } else if (type.equals("song")) {
            int weight = call.getInt("weight", 0);
            if (weight <= 0) {
                throw new Backend.Refusal("203", "物重不能为空");
            }
            // Whole kilometres as the app rounds them (DecimalFormat "#": half to even).
            long km = Math.round(Math.rint(metres(call) / 1000));
            fee = (int) (num(str(cfg, "song_start_price"))
                    + Math.max(0, weight - num(str(cfg, "song_start_kg"))) * num(str(cfg, "song_addkg_price"))
                    + Math.max(0, km - num(str(cfg, "song_start_km"))) * num(str(cfg, "song_addkm_price")));
        } else {
            fee = num(str(cfg, type + "_start_price"));
        }
        double deduct = 0;
        String hongbaoId = call.get("hongbao_id");
        JsonObject hongbao = null;
        if (!hongbaoId.isEmpty() && !hongbaoId.equals("0")) {
            hongbao = call.store.find("hongbaos", "hongbao_id", hongbaoId);
            if (hongbao == null || !usable(hongbao, member, fee)) {
                throw new Backend.Refusal("204", "红包不可用");
            }
            deduct = num(str(hongbao, "amount"));
        }
        int xf = Math.max(0, call.getInt("xf", 0));
        double total = (fee > deduct ? fee - deduct : 0.01) + xf;

        // The order's fields, as the order screens read them (detail.type, o_* the pickup ...).
        JsonObject detail = new JsonObject();
        detail.addProperty("type", type);
        detail.addProperty("paotui_type", type);
        for (String name : new String[]{"addr", "house", "contact", "mobile", "lat", "lng", "time", "o_addr", "o_house",
                "o_contact", "o_mobile", "o_lat", "o_lng", "o_time", "intro", "expected_price", "weight"}) {
            if (!call.get(name).isEmpty()) {
                detail.addProperty(name, call.get(name));
            }
        }
        detail.addProperty("paotui_amount", money(fee));
        detail.addProperty("hongbao", money(deduct));
        detail.addProperty("xf", String.valueOf(xf));
        detail.addProperty("amount", money(total));
        detail.addProperty("hongbao_id", hongbao == null ? "0" : hongbaoId);
        detail.addProperty("online_pay", "1");
        detail.addProperty("order_youhui", "0");
        detail.addProperty("comment_status", "0");
        JsonObject order = call.store.newOrder(member, "paotui", detail);
        String id = order.get("order_id").getAsString();
        OrderApi.attach(call, order, "paotui", (path, bytes) -> attach(call.store, path, bytes));
        if (hongbao != null) {
            hongbao.addProperty("order_id", id);
            hongbao.addProperty("used_time", order.get("dateline").getAsString());
        }
        OrderApi.log(call.store, order, "member", "订单提交成功，等待支付");
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id);
        return data;
    }

    /** Keeps an uploaded file (table "paotui_attachs": path, size, content in Base64); returns its path. */
    private static String attach(Store store, String path, byte[] content) {
        JsonObject file = new JsonObject();
        file.addProperty("path", path);
        file.addProperty("size", content.length);
        file.addProperty("content", Base64.getEncoder().encodeToString(content));
        store.table("paotui_attachs").add(file);
        return path;
    }

    /** Metres between the two points of an errand (o_lat/o_lng and lat/lng, BD-09), by the app's formula. */
    private static double metres(Backend.Call call) {
        double[] a = gcj(num(call.get("o_lat")), num(call.get("o_lng")));
        double[] b = gcj(num(call.get("lat")), num(call.get("lng")));
        double radLat1 = Math.toRadians(a[0]), radLat2 = Math.toRadians(b[0]);
        double dLat = radLat1 - radLat2, dLng = Math.toRadians(a[1]) - Math.toRadians(b[1]);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLng / 2), 2)));
        return s * 6378137.0;
    }

    /** BD-09 to GCJ-02, the conversion the app uses (Utils.bd_google_encrypt). */
    private static double[] gcj(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /**
     * A house-keeping service's price card for the order screens (client/house/detail, from the
     * house area's table "service_cates").
     */
    static final class Orders {

        private Orders() {
        }

        static void register(Backend b) {
            b.on("client/house/detail", call -> {
                JsonObject cate = call.store.find("service_cates", "cate_id", call.get("cate_id"));
                if (cate == null || !str(cate, "from").equals("house")) {
                    throw new Backend.Refusal("1", "服务不存在");
                }
                return cate;
            });
        }
    }
}
