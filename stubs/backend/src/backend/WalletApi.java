// Part of the backend replacement: the calls of one area of the app (see register).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * The member's wallet: balance (members.money) and its log (money_logs), top-up (money_packages),
 * lucky-draw coins (members.coin, coin_packages), points (members.jifen, jifen_logs) and their
 * exchange for products (jifen_products), red packets (hongbaos) and feedback (feedbacks).
 *
 * Payments go through table "trades": trade_no, uid, from ("money" a top-up, "coin" coins, or any
 * other kind another area makes), amount, code (alipay, wxpay, paypal, money), pay_status, and an
 * optional order_id of the shared "orders" table. A trade becomes paid when the payment app's
 * stand-in answers paid (the paid listener that Backend sets calls paid), when PayPal's payment id comes
 * back (client/payment/paypal_return) or when the balance pays it (client/payment/paymoney); then
 * a top-up raises the balance, coins are added, and an order it names is paid (PayApi.orderPaid).
 */
final class WalletApi {

    private static final Pattern ALIPAY_TRADE = Pattern.compile("out_trade_no=\"([^\"]*)\"");
    private static final String PREPAY = "wx_prepay_";

    private WalletApi() {
    }

    static void register(Backend b) {
        // Balance
        b.on("client/member/log", call -> {
            JsonObject member = call.member();
            JsonObject data = new JsonObject();
            data.addProperty("money", member.get("money").getAsString());
            data.add("items", Store.page(newestOf(call.store, "money_logs", member), call.getInt("page", 1), 10));
            return data;
        });
        b.on("client/payment/package", call -> items(call.store.table("money_packages")));
        b.on("client/payment/money", call -> buy(call, "money_packages", "money", "paypal", "账户充值"));
        b.on("client/payment/paypal_return", call -> {
            if (call.store.find("payments", "trade_no", call.get("trade_no")) != null) {
                return PayApi.paypalReturn(call);
            }
            JsonObject trade = ownTrade(call);
            if (call.get("paymentId").isEmpty()) {
                throw new Backend.Refusal("1", "支付未完成");
            }
            // The paymentId is only checked for being non-empty. Nothing asks PayPal whether that
            // payment exists or was approved, and the trade is settled at once. PayPal's own flow
            // confirms a payment only when it is executed with the payer's id.
            trade.addProperty("payment_id", call.get("paymentId"));
            settle(call.store, trade);
            return null;
        });

        // Coins
        b.on("client/payment/package2", call -> items(call.store.table("coin_packages")));
        b.on("client/payment/coin", call -> buy(call, "coin_packages", "coin", "money", "购买夺宝币"));

        // Paying with the balance: a trade (trade_no) or an order of the shared table (order_id).
        b.on("client/payment/paymoney", call -> {
            JsonObject member = call.member();
            if (call.get("passwd").isEmpty() || !call.get("passwd").equals(member.get("passwd").getAsString())) {
                throw new Backend.Refusal("1", "支付密码不正确");
            }
            JsonObject trade = null;
            JsonObject order;
            String due;
            if (!call.get("trade_no").isEmpty()) {
                trade = ownTrade(call);
                due = trade.get("amount").getAsString();
            } else {
                order = call.store.find("orders", "order_id", call.get("order_id"));
                if (order == null || !order.get("uid").getAsString().equals(member.get("uid").getAsString())) {
                    throw new Backend.Refusal("1", "订单不存在");
                }
                if (!"0".equals(order.get("pay_status").getAsString())) {
                    throw new Backend.Refusal("1", "订单已支付");
                }
                due = order.get("amount").getAsString();
                trade = newTrade(call.store, member, order.get("from").getAsString(), new BigDecimal(due), "money");
                trade.addProperty("order_id", order.get("order_id").getAsString());
            }
            BigDecimal money = new BigDecimal(member.get("money").getAsString());
            if (money.compareTo(new BigDecimal(due)) < 0) {
                throw new Backend.Refusal("1", "余额不足");
            }
            trade.addProperty("code", "money");
            member.addProperty("money", money(money.subtract(new BigDecimal(due))));
            log(call.store, "money_logs", member, "余额支付", "-" + money(new BigDecimal(due)));
            settle(call.store, trade);
            return null;
        });

        // Points
        b.on("client/member/jifen/log", call -> {
            JsonObject member = call.member();
            JsonObject data = new JsonObject();
            data.addProperty("jifen", member.get("jifen").getAsString());
            data.add("items", Store.page(newestOf(call.store, "jifen_logs", member), call.getInt("page", 1), 10));
            return data;
        });

        // Red packets and feedback
        b.on("client/member/hongbao", call ->
                items(Store.page(newestOf(call.store, "hongbaos", call.member()), call.getInt("page", 1), 10)));
        b.on("client/member/feedback", call -> {
            JsonObject member = call.member();
            if (call.get("content").trim().isEmpty()) {
                throw new Backend.Refusal("1", "请填写反馈内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", member.get("uid").getAsString());
            row.addProperty("content", call.get("content"));
            row.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
            call.store.insert("feedbacks", "feedback_id", row);
            return null;
        });
    }

    /**
     * Exchanges points for a product of jifen_products: product_id, product_number, addr_id. Makes a
     * "mall" order (paid with points) that client/mall/order/items lists with product_name and
     * product_jifen (the points spent).
     */
    static Object exchange(Backend.Call call) {
        JsonObject member = call.member();
        JsonObject product = call.store.find("jifen_products", "product_id", call.get("product_id"));
        if (product == null) {
            throw new Backend.Refusal("1", "商品不存在");
        }
        int number = call.getInt("product_number", 0);
        if (number <= 0) {
            throw new Backend.Refusal("1", "请选择兑换数量");
        }
        if (number > product.get("sku").getAsInt()) {
            throw new Backend.Refusal("1", "库存不足");
        }
        JsonObject addr = AddressApi.own(call);
        int points = number * product.get("jifen").getAsInt();
        int jifen = member.get("jifen").getAsInt();
        if (points > jifen) {
            throw new Backend.Refusal("1", "积分不足");
        }
        member.addProperty("jifen", String.valueOf(jifen - points));
        product.addProperty("sku", String.valueOf(product.get("sku").getAsInt() - number));
        log(call.store, "jifen_logs", member, "积分兑换" + product.get("title").getAsString(), "-" + points);
        JsonObject fields = new JsonObject();
        fields.addProperty("product_id", product.get("product_id").getAsString());
        fields.addProperty("product_name", product.get("title").getAsString());
        fields.addProperty("photo", product.get("photo").getAsString());
        fields.addProperty("product_number", String.valueOf(number));
        fields.addProperty("product_jifen", String.valueOf(points));
        fields.addProperty("amount", "0");
        for (String f : new String[]{"addr_id", "contact", "mobile", "addr", "house"}) {
            fields.addProperty(f, addr.get(f).getAsString());
        }
        JsonObject order = call.store.newOrder(member, "mall", fields);
        order.addProperty("pay_status", "1");
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.get("order_id").getAsString());
        return data;
    }

    /**
     * A top-up or coins bought (kind "money" / "coin"): a new trade of the amount, paid by Alipay,
     * WeChat or the kind's third way, with the bonus (song) of the package of that amount.
     */
    private static Object buy(Backend.Call call, String packages, String kind, String thirdCode, String subject) {
        JsonObject member = call.member();
        BigDecimal amount = amount(call);
        JsonObject pack = pack(call.store, packages, amount);
        String code = call.get("code");
        if (!code.equals("alipay") && !code.equals("wxpay") && !code.equals(thirdCode)) {
            throw new Backend.Refusal("1", "请选择支付方式");
        }
        JsonObject trade = newTrade(call.store, member, kind, amount, code);
        trade.addProperty("song", pack == null ? "0" : pack.get("song").getAsString());
        return payFields(trade, subject);
    }

    /** A new unpaid trade of the member. */
    static JsonObject newTrade(Store store, JsonObject member, String from, BigDecimal amount, String code) {
        JsonObject trade = new JsonObject();
        trade.addProperty("uid", member.get("uid").getAsString());
        trade.addProperty("from", from);
        trade.addProperty("amount", money(amount));
        trade.addProperty("code", code);
        trade.addProperty("pay_status", "0");
        trade.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        store.insert("trades", "trade_id", trade);
        trade.addProperty("trade_no", String.format("2024%08d", trade.get("trade_id").getAsInt()));
        return trade;
    }

    /** What the app hands to the payment app of the trade's code (none for the balance). */
    static JsonObject payFields(JsonObject trade, String subject) {
        JsonObject data = new JsonObject();
        String tradeNo = trade.get("trade_no").getAsString();
        String amount = trade.get("amount").getAsString();
        data.addProperty("trade_no", tradeNo);
        data.addProperty("amount", amount);
        switch (trade.get("code").getAsString()) {
            case "alipay":
                data.addProperty("subject", subject);
                data.addProperty("body", subject + amount + "元");
                data.addProperty("total_fee", amount);
                // Alipay posts its payment notice to notify_url from its own servers. A loopback
                // address cannot be reached that way, so a trade paid through this branch is
                // settled only when paid() is called, not by any notice from Alipay.
                data.addProperty("notify_url", "http://127.0.0.1/notify/alipay");
                // The sign is a fixed prefix plus the trade number, not a signature computed over
                // the other fields with a merchant key. Alipay's client would refuse such an order
                // string.
                data.addProperty("sign", "stand-in-sign-" + tradeNo);
                break;
            case "wxpay":
                data.addProperty("partnerid", "1900000109");
                // In WeChat Pay the prepay id is issued by its unified-order service. Here it is
                // made locally as PREPAY plus the trade number, and paid() strips that prefix back
                // off to find the trade.
                data.addProperty("prepayid", PREPAY + tradeNo);
                data.addProperty("noncestr", "nonce" + tradeNo);
                data.addProperty("timestamp", trade.get("dateline").getAsString());
                // As with Alipay, this is a fixed text and not a WeChat Pay signature over
                // partnerid, prepayid, noncestr and timestamp.
                data.addProperty("sign", "stand-in-sign-" + tradeNo);
                break;
            case "paypal":
                // The client id is a fixed text, not one issued by PayPal. Sandbox mode moves no
                // real money. The currency is always USD, whatever currency the trade's amount was
                // meant in.
                data.addProperty("clientId", "stand-in-paypal-client");
                data.addProperty("invoice", tradeNo);
                data.addProperty("item_name", subject);
                data.addProperty("currency_code", "USD");
                data.addProperty("paypal_mode", "sandbox");
                break;
            default:
                break;
        }
        return data;
    }

    /** Marks the trade paid (once) and gives what was paid for. */
    static void settle(Store store, JsonObject trade) {
        if (!"0".equals(trade.get("pay_status").getAsString())) {
            return;
        }
        trade.addProperty("pay_status", "1");
        JsonObject member = store.find("members", "uid", trade.get("uid").getAsString());
        BigDecimal amount = new BigDecimal(trade.get("amount").getAsString());
        BigDecimal song = trade.has("song") ? new BigDecimal(trade.get("song").getAsString()) : BigDecimal.ZERO;
        switch (trade.get("from").getAsString()) {
            case "money":
                BigDecimal credit = amount.add(song);
                member.addProperty("money", money(new BigDecimal(member.get("money").getAsString()).add(credit)));
                log(store, "money_logs", member, "在线充值", money(credit));
                break;
            case "coin":
                int coins = amount.add(song).intValue();
                member.addProperty("coin", String.valueOf(Integer.parseInt(member.get("coin").getAsString()) + coins));
                break;
            default:
                break;
        }
        if (trade.has("order_id")) {
            JsonObject order = store.find("orders", "order_id", trade.get("order_id").getAsString());
            if (order != null) {
                PayApi.orderPaid(store, order, trade.get("code").getAsString());
            }
        }
    }

    private static JsonObject ownTrade(Backend.Call call) {
        JsonObject member = call.member();
        JsonObject trade = call.store.find("trades", "trade_no", call.get("trade_no"));
        if (trade == null || !trade.get("uid").getAsString().equals(member.get("uid").getAsString())) {
            throw new Backend.Refusal("1", "交易不存在");
        }
        if (!"0".equals(trade.get("pay_status").getAsString())) {
            throw new Backend.Refusal("1", "该交易已支付");
        }
        return trade;
    }

    private static BigDecimal amount(Backend.Call call) {
        try {
            BigDecimal amount = new BigDecimal(call.get("amount").trim());
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Backend.Refusal("1", "请输入正确的金额");
    }

    /** The package whose amount (chong) is the given one, or null for an amount of one's own. */
    private static JsonObject pack(Store store, String table, BigDecimal amount) {
        for (JsonElement e : store.table(table)) {
            if (new BigDecimal(e.getAsJsonObject().get("chong").getAsString()).compareTo(amount) == 0) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject items(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("items", rows);
        return data;
    }

    /** The member's rows of a table, newest first. */
    private static JsonArray newestOf(Store store, String table, JsonObject member) {
        JsonArray out = new JsonArray();
        JsonArray all = store.table(table);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("uid").equals(member.get("uid"))) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    private static void log(Store store, String table, JsonObject member, String intro, String number) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", member.get("uid").getAsString());
        row.addProperty("intro", intro);
        row.addProperty("number", number);
        row.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        store.insert(table, "log_id", row);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A payment app's stand-in answered paid: settles what it was for, if it is this area's. */
    static void paid(Store store, String app, String order) {
        synchronized (store) {
            String tradeNo = order;
            Matcher m = ALIPAY_TRADE.matcher(order);
            if (m.find()) {
                tradeNo = m.group(1);
            } else if (order.startsWith(PREPAY)) {
                tradeNo = order.substring(PREPAY.length());
            }
            JsonObject trade = store.find("trades", "trade_no", tradeNo);
            if (trade != null) {
                settle(store, trade);
            }
        }
    }
}
