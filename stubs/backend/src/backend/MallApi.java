// Part of the backend replacement: the points mall (the screens read it through HttpUtil.postPoint):
// its front page (banners, categories, goods paged), a product, and ordering goods for points plus
// cash (the member's points come from client/member/info, PayApi's). Tables: mall_cates,
// mall_banners, mall_products (jifen and price a piece, freight, sku the stock); orders go to the
// shared orders table (from "mall").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.OrderApi.s;

final class MallApi {

    private MallApi() {
    }

    static void register(Backend b) {
        // The front page: banners, categories and one page (10) of the goods of cate_id ("" or "0" all).
        b.on("client/mall/product/index", call -> {
            String cate = call.get("cate_id");
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement e : call.store.table("mall_products")) {
                JsonObject p = e.getAsJsonObject();
                if (cate.isEmpty() || "0".equals(cate) || cate.equals(s(p, "cate_id"))) {
                    goods.add(p);
                }
            }
            goods.sort((x, y) -> Integer.compare(Integer.parseInt(s(x, "orderby")), Integer.parseInt(s(y, "orderby"))));
            JsonArray all = new JsonArray();
            goods.forEach(all::add);
            JsonObject data = new JsonObject();
            data.add("banner_list", call.store.table("mall_banners"));
            data.add("nav_list", call.store.table("mall_cates"));
            data.add("items", Store.page(all, call.getInt("page", 1), 10));
            return data;
        });
        b.on("client/mall/product/detail", call -> {
            JsonObject data = new JsonObject();
            data.add("detail", product(call.store, call.get("product_id")));
            return data;
        });
        b.on("client/mall/order/create", MallApi::create);
    }

    static JsonObject product(Store store, String id) {
        JsonObject p = store.find("mall_products", "product_id", id);
        if (p == null) {
            throw new Backend.Refusal("1", "商品不存在");
        }
        return p;
    }

    /**
     * An order of the goods in mcart ("pid:qty,pid:qty") sent to the member's address addr_id. The
     * points (jifen a piece) are taken at once; the cash (price a piece, plus the highest freight of
     * the goods) is the order's amount, paid later (an order without cash is paid). The stock goes
     * down by what was ordered. Without mcart it is an exchange of one product for points only
     * (product_id, product_number: WalletApi.exchange).
     */
    static Object create(Backend.Call call) {
        JsonObject member = call.member();
        String cart = call.get("mcart");
        if (cart.isEmpty() && !call.get("product_id").isEmpty()) {
            return WalletApi.exchange(call);
        }
        Map<String, Integer> goods = new LinkedHashMap<>();
        for (String one : cart.split(",")) {
            String[] pq = one.trim().split(":");
            int qty;
            try {
                qty = pq.length == 2 ? Integer.parseInt(pq[1].trim()) : 0;
            } catch (NumberFormatException e) {
                qty = 0;
            }
            if (qty <= 0) {
                continue;
            }
            goods.merge(s(product(call.store, pq[0].trim()), "product_id"), qty, Integer::sum);
        }
        if (goods.isEmpty()) {
            throw new Backend.Refusal("1", "请先选择商品");
        }
        JsonObject addr = call.store.find("addresses", "addr_id", call.get("addr_id"));
        if (addr == null || !s(addr, "uid").equals(s(member, "uid"))) {
            throw new Backend.Refusal("1", "请先选择收货地址");
        }
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        int points = 0;
        JsonArray lines = new JsonArray();
        for (Map.Entry<String, Integer> g : goods.entrySet()) {
            JsonObject p = product(call.store, g.getKey());
            int qty = g.getValue();
            if (qty > Integer.parseInt(s(p, "sku"))) {
                throw new Backend.Refusal("1", s(p, "title") + "库存不足");
            }
            price = price.add(new BigDecimal(s(p, "price")).multiply(BigDecimal.valueOf(qty)));
            freight = freight.max(new BigDecimal(s(p, "freight")));
            points += qty * Integer.parseInt(s(p, "jifen"));
            JsonObject line = new JsonObject();
            line.addProperty("product_id", s(p, "product_id"));
            line.addProperty("product_name", s(p, "title"));
            line.addProperty("product_photo", s(p, "photo"));
            line.addProperty("product_price", s(p, "price"));
            line.addProperty("product_jifen", s(p, "jifen"));
            line.addProperty("product_number", String.valueOf(qty));
            lines.add(line);
        }
        int jifen = Integer.parseInt(s(member, "jifen"));
        if (points > jifen) {
            throw new Backend.Refusal("1", "积分不足");
        }
        member.addProperty("jifen", String.valueOf(jifen - points));
        for (Map.Entry<String, Integer> g : goods.entrySet()) {
            JsonObject p = product(call.store, g.getKey());
            p.addProperty("sku", String.valueOf(Integer.parseInt(s(p, "sku")) - g.getValue()));
            p.addProperty("sales", String.valueOf(Integer.parseInt(s(p, "sales")) + g.getValue()));
        }
        String amount = price.add(freight).setScale(2, RoundingMode.HALF_UP).toPlainString();
        JsonObject fields = new JsonObject();
        for (String f : new String[]{"addr_id", "contact", "mobile", "addr", "house"}) {
            fields.addProperty(f, s(addr, f));
        }
        fields.add("product_list", lines);
        fields.addProperty("freight", freight.toPlainString());
        fields.addProperty("total_price", amount);
        fields.addProperty("amount", amount);
        fields.addProperty("jifen", String.valueOf(points));
        fields.addProperty("online_pay", "1");
        JsonObject order = call.store.newOrder(member, "mall", fields);
        if (new BigDecimal(amount).signum() == 0) {
            order.addProperty("pay_status", "1");
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", s(order, "order_id"));
        data.addProperty("amount", amount);
        return data;
    }
}
