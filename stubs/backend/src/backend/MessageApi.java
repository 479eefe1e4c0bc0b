// Part of the backend replacement: the calls of one area of the app (see register).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The member's messages (table "messages": message_id, uid, title, content, is_read, dateline), invite, news. */
final class MessageApi {

    private MessageApi() {
    }

    static void register(Backend b) {
        b.on("client/member/msg", MessageApi::messages);
        b.on("client/member/readmsg", call -> {
            mine(call, call.get("message_id")).addProperty("is_read", "1");
            return null;
        });
        b.on("client/member/delmsg", MessageApi::delete);
        b.on("client/member/invite", call -> {
            JsonObject m = call.member();
            JsonObject o = call.store.root.getAsJsonObject("invite").deepCopy();
            o.addProperty("share_url", o.get("share_url").getAsString() + m.get("uid").getAsString());
            return o;
        });
        b.on("client/v2/article/cate", call -> items(call.store.table("article_cates")));
        b.on("client/v2/article/index", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : call.store.table("articles")) {
                if (e.getAsJsonObject().get("cat_id").getAsString().equals(call.get("cat_id"))) {
                    rows.add(e);
                }
            }
            return items(Store.page(rows, call.getInt("page", 1), 10));
        });
    }

    private static JsonObject items(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add("items", rows);
        o.addProperty("total_count", String.valueOf(rows.size()));
        return o;
    }

    /** The member's messages, newest first; is_read "0" or "1" filters, anything else ("2") lists all. */
    private static Object messages(Backend.Call call) {
        String uid = call.member().get("uid").getAsString();
        String read = call.get("is_read");
        JsonArray rows = new JsonArray();
        JsonArray all = call.store.table("messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject row = all.get(i).getAsJsonObject();
            if (row.get("uid").getAsString().equals(uid)
                    && (!"0".equals(read) && !"1".equals(read) || row.get("is_read").getAsString().equals(read))) {
                rows.add(row);
            }
        }
        JsonObject o = items(Store.page(rows, call.getInt("page", 1), 10));
        o.addProperty("total_count", String.valueOf(rows.size()));
        return o;
    }

    /** Deletes one message of the member, or all of them for message_id "-1". */
    private static Object delete(Backend.Call call) {
        String id = call.get("message_id");
        JsonArray all = call.store.table("messages");
        if ("-1".equals(id)) {
            String uid = call.member().get("uid").getAsString();
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("uid").getAsString().equals(uid)) {
                    all.remove(i);
                }
            }
        } else {
            all.remove(mine(call, id));
        }
        return null;
    }

    private static JsonObject mine(Backend.Call call, String id) {
        JsonObject row = call.store.find("messages", "message_id", id);
        if (row == null || !row.get("uid").getAsString().equals(call.member().get("uid").getAsString())) {
            throw new Backend.Refusal("1", "消息不存在");
        }
        return row;
    }
}
