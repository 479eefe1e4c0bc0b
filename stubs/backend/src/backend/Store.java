// Part of the backend replacement: the server's state in memory, seeded from backend/seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class Store {

    public final JsonObject root;

    private Store(JsonObject root) {
        this.root = root;
    }

    static Store seeded() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"),
                StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A table of the state: a JSON array, made empty when the seed has none. */
    public JsonArray table(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row, giving it the next number in its id field. */
    public JsonObject insert(String table, String idField, JsonObject row) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, e.getAsJsonObject().get(idField).getAsInt());
        }
        row.addProperty(idField, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    private int tokens;

    /** Starts a session for the member with this phone: a new token, kept on the member. */
    public String signIn(String mobile) {
        JsonObject m = find("members", "mobile", mobile);
        String token = "token-" + m.get("uid").getAsString() + "-" + (++tokens);
        m.addProperty("token", token);
        return token;
    }

    public JsonObject memberByToken(String token) {
        return token == null || token.isEmpty() ? null : find("members", "token", token);
    }

    /**
     * A new order of the member: order_id, uid, from (waimai, tuan, paotui, house, weixiu, maidan,
     * mall ...), unpaid and new (pay_status and order_status "0"), dateline now in seconds, and the
     * creator's fields (amount and the rest, computed by the creator from the stored prices).
     */
    public JsonObject newOrder(JsonObject member, String from, JsonObject fields) {
        JsonObject order = fields.deepCopy();
        order.addProperty("uid", member.get("uid").getAsString());
        order.addProperty("from", from);
        order.addProperty("pay_status", "0");
        order.addProperty("order_status", "0");
        order.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        return insert("orders", "order_id", order);
    }

    /** One page (counted from 1) of a list, `size` rows a page. */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < all.size() && out.size() < size; i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
