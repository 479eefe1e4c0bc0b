// Part of the backend replacement: the calls of one area of the app (see register).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The member's address book, table "addresses": addr_id, uid, contact, mobile, addr, house, lat,
 * lng (BD-09, as the app sends them), type (1 company, 2 home, 3 school, 4 other) and is_default
 * ("1" on at most one address of a member).
 */
final class AddressApi {

    private static final String[] FIELDS = {"contact", "mobile", "addr", "house", "lat", "lng", "type", "is_default"};

    private AddressApi() {
    }

    static void register(Backend b) {
        b.on("client/member/addr/items", call -> {
            JsonObject data = new JsonObject();
            data.add("items", Store.page(of(call.store, call.member()), call.getInt("page", 1), 10));
            return data;
        });
        b.on("client/member/addr/create", call -> {
            JsonObject member = call.member();
            JsonObject row = new JsonObject();
            row.addProperty("uid", member.get("uid").getAsString());
            for (String f : FIELDS) {
                row.addProperty(f, call.get(f));
            }
            check(row);
            if (row.get("type").getAsString().isEmpty()) {
                row.addProperty("type", "4");
            }
            row = call.store.insert("addresses", "addr_id", row);
            keepOneDefault(call.store, row);
            return row;
        });
        b.on("client/member/addr/update", call -> {
            JsonObject row = own(call);
            for (String f : FIELDS) {
                if (!call.get(f).isEmpty()) {
                    row.addProperty(f, call.get(f));
                }
            }
            check(row);
            keepOneDefault(call.store, row);
            return null;
        });
        b.on("client/member/addr/delete", call -> {
            JsonObject row = own(call);
            call.store.table("addresses").remove(row);
            return null;
        });
    }

    /** The member's addresses, in the order they were added. */
    static JsonArray of(Store store, JsonObject member) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("addresses")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(member.get("uid").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    /** The member's address named by the call's addr_id; refused when there is none. */
    static JsonObject own(Backend.Call call) {
        JsonObject member = call.member();
        JsonObject row = call.store.find("addresses", "addr_id", call.get("addr_id"));
        if (row == null || !row.get("uid").getAsString().equals(member.get("uid").getAsString())) {
            throw new Backend.Refusal("1", "地址不存在");
        }
        return row;
    }

    private static void check(JsonObject row) {
        if (row.get("contact").getAsString().isEmpty()) {
            throw new Backend.Refusal("1", "请填写联系人");
        }
        if (row.get("mobile").getAsString().isEmpty()) {
            throw new Backend.Refusal("1", "请填写联系电话");
        }
        if (row.get("addr").getAsString().isEmpty()) {
            throw new Backend.Refusal("1", "请选择地址");
        }
    }

    private static void keepOneDefault(Store store, JsonObject row) {
        if (!"1".equals(row.get("is_default").getAsString())) {
            row.addProperty("is_default", "0");
            return;
        }
        for (JsonElement e : store.table("addresses")) {
            JsonObject other = e.getAsJsonObject();
            if (other != row && other.get("uid").getAsString().equals(row.get("uid").getAsString())) {
                other.addProperty("is_default", "0");
            }
        }
    }
}
