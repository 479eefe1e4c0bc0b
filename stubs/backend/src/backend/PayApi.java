// Part of the backend replacement: paying an order (from the balance, or the pay order handed to
// Alipay / WeChat / PayPal, marked paid when their stand-ins answer paid), and the member's balance.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.PaymentAnswers;

import static backend.ShopApi.money;
import static backend.ShopApi.str;
import static backend.ShopApi.text;

final class PayApi {

    private static final Pattern TRADE_NO = Pattern.compile("out_trade_no=\"([^\"]+)\"");

    private PayApi() {
    }

    static void register(Backend b) {
        b.on("client/member/info", call -> {
            JsonObject member = call.member();
            JsonObject data = new JsonObject();
            for (String k : new String[]{"uid", "mobile", "nickname", "face", "money", "jifen"}) {
                data.addProperty(k, str(member, k));
            }
            return data;
        });
        b.on("client/payment/order", PayApi::order);
    }

    private static Object order(Backend.Call call) {
        JsonObject member = call.member();
        JsonObject order = call.store.find("orders", "order_id", call.get("order_id"));
        if (order == null || !str(order, "uid").equals(str(member, "uid"))) {
            throw new Backend.Refusal("1", "订单不存在");
        }
        if ("1".equals(str(order, "pay_status"))) {
            throw new Backend.Refusal("1", "该订单已支付");
        }
        BigDecimal due = money(str(order, "amount"));
        BigDecimal balance = money(str(member, "money"));
        String code = call.get("code");
        JsonObject data = new JsonObject();
        data.addProperty("order_id", str(order, "order_id"));
        if ("money".equals(code)) {
            if (balance.compareTo(due) < 0) {
                throw new Backend.Refusal("1", "余额不足");
            }
            if ("mall".equals(str(order, "from"))) {
                // A points-mall order's balance payment is confirmed with the balance password
                // (client/payment/paymoney): here only the amount due.
                data.addProperty("amount", text(due));
                return data;
            }
            JsonObject payment = payment(call.store, member, order, code, due, BigDecimal.ZERO);
            payment.addProperty("money_part", text(due));
            paid(call.store, payment);
            data.addProperty("amount", text(due));
            return data;
        }
        if (!"alipay".equals(code) && !"wxpay".equals(code) && !"paypal".equals(code)) {
            throw new Backend.Refusal("1", "暂不支持该支付方式");
        }
        // With use_money "1" the balance pays what it can and the payment app the rest.
        BigDecimal fromBalance = "1".equals(call.get("use_money")) ? balance.min(due).max(BigDecimal.ZERO)
                : BigDecimal.ZERO;
        BigDecimal rest = due.subtract(fromBalance);
        JsonObject payment = payment(call.store, member, order, code, rest, fromBalance);
        String tradeNo = str(payment, "trade_no");
        String subject = str(order, "shop_title").isEmpty() ? "订单" + str(order, "order_id")
                : str(order, "shop_title");
        data.addProperty("amount", text(rest));
        if ("alipay".equals(code)) {
            data.addProperty("out_trade_no", tradeNo);
            data.addProperty("partner", "2088000000000000");
            data.addProperty("seller_id", "pay@example.com");
            data.addProperty("subject", subject);
            data.addProperty("body", subject);
            data.addProperty("total_fee", text(rest));
            data.addProperty("notify_url", "http://www.example.com/trade/payment/notify-alipay.html");
            data.addProperty("sign", "standin-sign-" + tradeNo);
            data.addProperty("sign_type", "RSA");
        } else if ("wxpay".equals(code)) {
            data.addProperty("partnerid", "1900000109");
            data.addProperty("prepayid", str(payment, "prepayid"));
            data.addProperty("noncestr", Long.toHexString(tradeNo.hashCode() & 0xffffffffL));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("wxpackage", "Sign=WXPay");
            data.addProperty("sign", "standin-sign-" + tradeNo);
        } else {
            JsonObject paypal = call.store.root.getAsJsonObject("paypal");
            data.addProperty("clientId", str(paypal, "client_id"));
            data.addProperty("paypal_mode", str(paypal, "mode"));
            data.addProperty("currency_code", str(paypal, "currency_code"));
            data.addProperty("invoice", tradeNo);
            data.addProperty("item_name", subject);
        }
        return data;
    }

    /** A pay order of the member for the order: what the payment app is to pay, and the balance's part. */
    private static JsonObject payment(Store store, JsonObject member, JsonObject order, String code,
                                      BigDecimal amount, BigDecimal fromBalance) {
        JsonObject p = new JsonObject();
        p.addProperty("kind", "order");
        p.addProperty("uid", str(member, "uid"));
        p.addProperty("order_id", str(order, "order_id"));
        p.addProperty("code", code);
        p.addProperty("amount", text(amount));
        p.addProperty("money_part", text(fromBalance));
        p.addProperty("status", "0");
        store.insert("payments", "payment_id", p);
        String tradeNo = "P" + str(order, "order_id") + "T" + str(p, "payment_id");
        p.addProperty("trade_no", tradeNo);
        p.addProperty("prepayid", "wx" + tradeNo);
        return p;
    }

    /**
     * A pay order (kind "order") is paid: the balance's part comes off the member's balance and the
     * order is paid (orderPaid). Nothing happens twice.
     */
    static void paid(Store store, JsonObject payment) {
        if (!"order".equals(str(payment, "kind"))) {
            return;
        }
        JsonObject order = store.find("orders", "order_id", str(payment, "order_id"));
        if ("1".equals(str(payment, "status")) || order == null || "1".equals(str(order, "pay_status"))) {
            return;
        }
        JsonObject member = store.find("members", "uid", str(payment, "uid"));
        BigDecimal part = money(str(payment, "money_part"));
        if (member != null && part.signum() > 0) {
            member.addProperty("money", text(money(str(member, "money")).subtract(part)));
        }
        payment.addProperty("status", "1");
        orderPaid(store, order, str(payment, "code"));
    }

    /**
     * The order is paid by the code's payment app or the balance, whichever call settled it (this
     * area's pay orders, WalletApi's trades): a group-buy order also gives its coupon.
     */
    static void orderPaid(Store store, JsonObject order, String code) {
        order.addProperty("pay_status", "1");
        order.addProperty("pay_code", code);
        order.addProperty("pay_time", String.valueOf(System.currentTimeMillis() / 1000));
        if ("tuan".equals(str(order, "from"))) {
            TuanApi.paid(store, order);
        }
    }


    /** A payment app's stand-in answered paid: settles what it was for, if it is this area's. */
    static void paid(Store store, String app, String order) {
        synchronized (store) {
            JsonObject payment;
            if (PaymentAnswers.WECHAT.equals(app)) {
                payment = store.find("payments", "prepayid", order);
            } else {
                Matcher m = TRADE_NO.matcher(order == null ? "" : order);
                payment = m.find() ? store.find("payments", "trade_no", m.group(1)) : null;
            }
            if (payment != null) {
                paid(store, payment);
            }
        }
    }
    /** PayPal's answer for an order payment (WalletApi's paypal_return hands order payments here). */
    static Object paypalReturn(Backend.Call call) {
        JsonObject member = call.member();
        JsonObject payment = call.store.find("payments", "trade_no", call.get("trade_no"));
        if (payment == null || !"paypal".equals(str(payment, "code"))
                || !str(payment, "uid").equals(str(member, "uid"))) {
            throw new Backend.Refusal("1", "支付信息有误");
        }
        if (call.get("paymentId").isEmpty()) {
            throw new Backend.Refusal("1", "支付未完成");
        }
        payment.addProperty("payment_id", call.get("paymentId"));
        paid(call.store, payment);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", str(payment, "order_id"));
        return data;
    }
}
