// Part of the backend replacement: table bookings (client/yuyue/dingzuo/*) and queue numbers
// (client/yuyue/paidui/*) at a shop, and the companion apps (client/data/staff_app, shop_app: the
// address of the package, which is served too). Tables: dingzuo, paidui (order_status 0 waiting,
// 1 confirmed / called, 2 finished, -1 cancelled), shops, apps.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles bookings and queue numbers for a shop in the "dingzuo" and "paidui" tables, and serves
 * the two app packages. register binds create, detail, items, cancel, delete and check handlers
 * for each kind; own() limits access to the caller's own rows, and row() answers with a decorated
 * deep copy. A paidui number is its table letter plus a three-digit count of that day's rows with
 * the same shop and category: the fourth small-table row of the day becomes "A004". The wait time
 * is the number of earlier waiting rows times MINUTES_A_TABLE. App paths are read from the "apps"
 * root only once, during registration.
 */
final class YuyueApi {

    private YuyueApi() {
    }

    /** Minutes a waiting table of the queue takes. */
    static final int MINUTES_A_TABLE = 10;

    static void register(Backend b) {
        b.on("client/yuyue/dingzuo/create", YuyueApi::createDingzuo);
        b.on("client/yuyue/paidui/create", YuyueApi::createPaidui);
        for (String kind : new String[]{"dingzuo", "paidui"}) {
            String id = kind + "_id";
            String api = "client/yuyue/" + kind + "/";
            b.on(api + "detail", call -> row(call, kind, own(call, kind)));
            b.on(api + "items", call -> {
                JsonObject member = call.member();
                long since = "paidui".equals(kind) ? System.currentTimeMillis() / 1000 - 2 * 86400 : 0;
                JsonArray all = new JsonArray();
                List<JsonElement> rows = new ArrayList<>();
                call.store.table(kind).forEach(rows::add);
                for (int i = rows.size() - 1; i >= 0; i--) {
                    JsonObject r = rows.get(i).getAsJsonObject();
                    if (str(r, "uid").equals(str(member, "uid")) && Long.parseLong(str(r, "dateline")) >= since) {
                        all.add(row(call, kind, r));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("items", Store.page(all, call.getInt("page", 1), 10));
                data.addProperty("total_count", String.valueOf(all.size()));
                return data;
            });
            b.on(api + "cancel", call -> {
                JsonObject r = own(call, kind);
                if (!"0".equals(str(r, "order_status"))) {
                    throw new Backend.Refusal("1", "当前状态不能取消");
                }
                r.addProperty("order_status", "-1");
                r.addProperty("reason", call.get("reason"));
                return null;
            });
            b.on(api + "delete", call -> {
                JsonObject r = own(call, kind);
                if (!"-1".equals(str(r, "order_status")) && !"2".equals(str(r, "order_status"))) {
                    throw new Backend.Refusal("1", "进行中的订单不能删除");
                }
                call.store.table(kind).remove(r);
                return null;
            });
            // Whether the member has a booking / number at the shop still open: its id, or "0".
            b.on(api + "check" + kind, call -> {
                JsonObject member = call.member();
                String found = "0";
                for (JsonElement e : call.store.table(kind)) {
                    JsonObject r = e.getAsJsonObject();
                    if (str(r, "uid").equals(str(member, "uid")) && str(r, "shop_id").equals(call.get("shop_id"))
                            && ("0".equals(str(r, "order_status")) || "1".equals(str(r, "order_status")))) {
                        found = str(r, id);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty(id, found);
                return data;
            });
        }
        for (String app : new String[]{"staff_app", "shop_app"}) {
            String path = str(b.store.root.getAsJsonObject("apps"), app);
            b.on("client/data/" + app, call -> {
                call.reply.addProperty("url", b.url() + path);
                return null;
            });
            // The package itself, fetched with a GET (resources backend/files/).
            b.onPath("/" + path, call -> {
                try (InputStream in = YuyueApi.class.getResourceAsStream("/backend/files/" + path)) {
                    return in.readAllBytes();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    // ---- table bookings ----

    static JsonObject createDingzuo(Backend.Call call) {
        JsonObject member = call.member();
        JsonObject shop = shop(call, "have_dingzuo", "该商家还未开通订座功能");
        long time = (long) HouseApi.number(call.get("yuyue_time"));
        if (time <= System.currentTimeMillis() / 1000) {
            throw new Backend.Refusal("1", "请选择正确时间段");
        }
        int number = call.getInt("yuyue_number", 0);
        if (number < 1) {
            throw new Backend.Refusal("1", "请选择就餐人数");
        }
        contact(call);
        JsonObject r = new JsonObject();
        r.addProperty("uid", str(member, "uid"));
        r.addProperty("shop_id", str(shop, "shop_id"));
        r.addProperty("yuyue_time", String.valueOf(time));
        r.addProperty("yuyue_number", String.valueOf(number));
        r.addProperty("is_baoxiang", "1".equals(call.get("is_baoxiang")) ? "1" : "0");
        r.addProperty("notice", call.get("notice"));
        r.addProperty("contact", call.get("contact"));
        r.addProperty("mobile", call.get("mobile"));
        r.addProperty("order_status", "0");
        r.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        call.store.insert("dingzuo", "dingzuo_id", r);
        JsonObject data = new JsonObject();
        data.addProperty("dingzuo_id", str(r, "dingzuo_id"));
        return data;
    }

    // ---- queue numbers ----

    static JsonObject createPaidui(Backend.Call call) {
        JsonObject member = call.member();
        JsonObject shop = shop(call, "have_paidui", "该商家还未开通排队功能");
        int number = call.getInt("paidui_number", 0);
        if (number < 1) {
            throw new Backend.Refusal("1", "请选择就餐人数");
        }
        contact(call);
        String[] table = tableKind(number);
        int taken = 0;
        long today = System.currentTimeMillis() / 1000 / 86400;
        for (JsonElement e : call.store.table("paidui")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "shop_id").equals(str(shop, "shop_id")) && str(r, "zhuohao_cate").equals(table[0])
                    && Long.parseLong(str(r, "dateline")) / 86400 == today) {
                taken++;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("uid", str(member, "uid"));
        r.addProperty("shop_id", str(shop, "shop_id"));
        r.addProperty("paidui_number", String.valueOf(number));
        r.addProperty("contact", call.get("contact"));
        r.addProperty("mobile", call.get("mobile"));
        r.addProperty("zhuohao_cate", table[0]);
        r.addProperty("zhuohao", table[1] + String.format("%03d", taken + 1));
        r.addProperty("order_status", "0");
        r.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        call.store.insert("paidui", "paidui_id", r);
        JsonObject data = new JsonObject();
        data.addProperty("paidui_id", str(r, "paidui_id"));
        return data;
    }

    /** The kind of table a party needs: its title and the letter of its numbers. */
    static String[] tableKind(int people) {
        return people <= 2 ? new String[]{"小桌(1-2人)", "A"} : people <= 4 ? new String[]{"中桌(3-4人)", "B"}
                : new String[]{"大桌(5人以上)", "C"};
    }

    // ---- shared ----

    static JsonObject shop(Backend.Call call, String service, String refusal) {
        JsonObject shop = call.store.find("shops", "shop_id", call.get("shop_id"));
        if (shop == null) {
            throw new Backend.Refusal("1", "该商家不存在");
        }
        if (!"1".equals(str(shop, service))) {
            throw new Backend.Refusal("1", refusal);
        }
        return shop;
    }

    static void contact(Backend.Call call) {
        if (call.get("contact").isEmpty() || call.get("mobile").isEmpty()) {
            throw new Backend.Refusal("1", "请填写联系人和手机号");
        }
    }

    /** The member's booking / number named in the call, or a refusal. */
    static JsonObject own(Backend.Call call, String kind) {
        JsonObject member = call.member();
        JsonObject r = call.store.find(kind, kind + "_id", call.get(kind + "_id"));
        if (r == null || !str(r, "uid").equals(str(member, "uid"))) {
            throw new Backend.Refusal("1", "dingzuo".equals(kind) ? "订座不存在" : "号单不存在");
        }
        return r;
    }

    /** A booking / number as the app reads it: with its label, shop and table. */
    static JsonObject row(Backend.Call call, String kind, JsonObject r) {
        JsonObject out = r.deepCopy();
        String status = str(r, "order_status");
        boolean dingzuo = "dingzuo".equals(kind);
        out.addProperty("order_status_label", "-1".equals(status) ? "已取消" : "2".equals(status) ? "已完成"
                : "1".equals(status) ? (dingzuo ? "已确认" : "已叫号") : (dingzuo ? "待商家确认" : "排队中"));
        JsonObject shop = call.store.find("shops", "shop_id", str(r, "shop_id"));
        JsonObject shopDetail = new JsonObject();
        shopDetail.addProperty("shop_id", str(r, "shop_id"));
        for (String f : new String[]{"title", "addr", "lat", "lng"}) {
            shopDetail.addProperty(f, str(shop, f));
        }
        shopDetail.addProperty("phone", str(shop, "mobile").isEmpty() ? str(shop, "phone") : str(shop, "mobile"));
        out.add("shop_detail", shopDetail);
        JsonObject table = new JsonObject();
        if (dingzuo) {
            table.addProperty("title", "1".equals(str(r, "is_baoxiang")) ? "包厢" : "大厅");
        } else {
            table.addProperty("zhuohao_cate_title", str(r, "zhuohao_cate"));
            table.addProperty("title", str(r, "zhuohao"));
            int ahead = 0;
            if ("0".equals(status)) {
                for (JsonElement e : call.store.table("paidui")) {
                    JsonObject o = e.getAsJsonObject();
                    if (str(o, "shop_id").equals(str(r, "shop_id")) && str(o, "zhuohao_cate").equals(str(r, "zhuohao_cate"))
                            && "0".equals(str(o, "order_status"))
                            && Integer.parseInt(str(o, "paidui_id")) < Integer.parseInt(str(r, "paidui_id"))) {
                        ahead++;
                    }
                }
            }
            out.addProperty("zhuo_wait_nums", String.valueOf(ahead));
            out.addProperty("wait_time", String.valueOf(ahead * MINUTES_A_TABLE));
        }
        out.add("zhuohao_detail", table);
        return out;
    }

    static String str(JsonObject o, String field) {
        return HouseApi.str(o, field);
    }
}
