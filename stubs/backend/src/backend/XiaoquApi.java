// Part of the backend replacement: the residential community ("xiaoqu"): the member's registered
// homes, the community home, notices, bills, convenience listings, neighbours' posts, repair and
// complaint reports, and complaints about an order.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tables: xiaoqus (the communities), xiaoqu_yezhus (a member's registered homes: audit "0" pending,
 * "1" approved by the property), xiaoqu_banners / xiaoqu_advs (the community home), xiaoqu_news,
 * xiaoqu_bills (a home's bills; the total is the sum of the stored parts), xiaoqu_bianmin
 * (convenience listings) with xiaoqu_bianmin_report_types and xiaoqu_bianmin_reports,
 * xiaoqu_tieba (neighbours' posts: from "topic" or "trade") with xiaoqu_tieba_likes and
 * xiaoqu_tieba_replys, xiaoqu_reports / xiaoqu_baoxius (complaints and repairs: status "0"
 * pending, "1" handled, "-1" cancelled), complaints (about an order of the shared "orders" table).
 *
 * A bill is paid through a trade of the wallet's table "trades" (WalletApi: from "yzbill", with
 * the bill_id), which the wallet's calls settle: client/payment/paymoney with the trade number,
 * or the payment app's stand-in answering paid. A bill counts as paid once such a trade is.
 */
final class XiaoquApi {

    private XiaoquApi() {
    }

    static void register(Backend b) {
        // My homes
        b.on("client/xiaoqu/yezhu/items", call -> {
            JsonObject member = call.member();
            JsonArray out = new JsonArray();
            for (JsonElement e : call.store.table("xiaoqu_yezhus")) {
                if (s(e.getAsJsonObject(), "uid").equals(s(member, "uid"))) {
                    out.add(yezhuRow(call.store, e.getAsJsonObject()));
                }
            }
            return items(out);
        });
        b.on("client/xiaoqu/yezhu/delete", call -> {
            call.store.table("xiaoqu_yezhus").remove(ownYezhu(call));
            call.message = "删除成功";
            return null;
        });
        b.on("client/xiaoqu/items", call -> {
            String key = call.get("key").trim();
            JsonArray out = new JsonArray();
            for (JsonElement e : call.store.table("xiaoqus")) {
                JsonObject x = e.getAsJsonObject();
                if (s(x, "city_id").equals(call.get("city_id")) && s(x, "title").contains(key)) {
                    out.add(x);
                }
            }
            return items(out);
        });
        b.on("client/xiaoqu/yezhu/create", call -> {
            JsonObject member = call.member();
            JsonObject xiaoqu = call.store.find("xiaoqus", "xiaoqu_id", call.get("xiaoqu_id"));
            if (xiaoqu == null) {
                throw new Backend.Refusal("1", "请选择小区");
            }
            JsonObject home = new JsonObject();
            home.addProperty("uid", s(member, "uid"));
            home.addProperty("xiaoqu_id", s(xiaoqu, "xiaoqu_id"));
            fillHome(call, home);
            for (JsonElement e : call.store.table("xiaoqu_yezhus")) {
                JsonObject other = e.getAsJsonObject();
                if (s(other, "uid").equals(s(member, "uid")) && sameHome(other, home)) {
                    throw new Backend.Refusal("1", "该房屋已登记");
                }
            }
            home.addProperty("dateline", now());
            call.store.insert("xiaoqu_yezhus", "yezhu_id", home);
            call.message = "提交成功，请等待物业审核";
            return null;
        });
        // Changed details wait for the property's approval again.
        b.on("client/xiaoqu/yezhu/edit", call -> {
            JsonObject home = ownYezhu(call);
            fillHome(call, home);
            call.message = "修改成功，请等待物业审核";
            return null;
        });

        // The community home
        b.on("client/xiaoqu/index", call -> {
            JsonObject home = ownYezhu(call);
            if (!"1".equals(s(home, "audit"))) {
                throw new Backend.Refusal("1", "您的业主信息正在审核中，请耐心等待");
            }
            JsonObject xiaoqu = call.store.find("xiaoqus", "xiaoqu_id", s(home, "xiaoqu_id"));
            JsonObject data = new JsonObject();
            data.add("xiaoqu", xiaoqu);
            data.add("banner_list", of(call.store, "xiaoqu_banners", "xiaoqu_id", s(xiaoqu, "xiaoqu_id")));
            data.add("adv_list", of(call.store, "xiaoqu_advs", "xiaoqu_id", s(xiaoqu, "xiaoqu_id")));
            data.add("items", nearbyShops(call.store, xiaoqu));
            return data;
        });
        b.on("client/xiaoqu/news/items", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : newest(of(call.store, "xiaoqu_news", "xiaoqu_id", call.get("xiaoqu_id")))) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.addProperty("dateline_label", label(s(n, "dateline")));
                out.add(n);
            }
            return items(Store.page(out, call.getInt("page", 1), 10));
        });

        // Bills
        b.on("client/xiaoqu/bill/items", call -> {
            JsonObject home = ownYezhu(call);
            JsonArray out = new JsonArray();
            for (JsonElement e : newest(of(call.store, "xiaoqu_bills", "yezhu_id", s(home, "yezhu_id")))) {
                out.add(billRow(call.store, e.getAsJsonObject(), home));
            }
            return items(Store.page(out, call.getInt("page", 1), 10));
        });
        b.on("client/xiaoqu/bill/detail", call -> {
            JsonObject bill = ownBill(call, call.get("bill_id"));
            return billRow(call.store, bill, call.store.find("xiaoqu_yezhus", "yezhu_id", s(bill, "yezhu_id")));
        });
        // A pay order for a bill (order_id is the bill's id): by the balance (code "money", then
        // client/payment/paymoney with the trade number) or handed to Alipay / WeChat.
        b.on("client/payment/yzbill", call -> {
            JsonObject member = call.member();
            JsonObject bill = ownBill(call, call.get("order_id"));
            if (paid(call.store, bill)) {
                throw new Backend.Refusal("1", "该账单已支付");
            }
            String code = call.get("code");
            if (!code.equals("money") && !code.equals("alipay") && !code.equals("wxpay")) {
                throw new Backend.Refusal("1", "暂不支持该支付方式");
            }
            JsonObject trade = WalletApi.newTrade(call.store, member, "yzbill", new BigDecimal(total(bill)), code);
            trade.addProperty("bill_id", s(bill, "bill_id"));
            JsonObject data = WalletApi.payFields(trade, "物业缴费-" + s(bill, "bill_title"));
            data.addProperty("order_id", s(bill, "bill_id"));
            return data;
        });

        // Convenience listings
        b.on("client/xiaoqu/bianmin/items", call -> items(Store.page(
                of(call.store, "xiaoqu_bianmin", "xiaoqu_id", call.get("xiaoqu_id")), call.getInt("page", 1), 10)));
        b.on("client/xiaoqu/bianmin/detail", call -> {
            JsonObject listing = listing(call);
            listing.addProperty("views", String.valueOf(Integer.parseInt(s(listing, "views")) + 1));
            JsonObject data = new JsonObject();
            data.add("detail", listing);
            return data;
        });
        b.on("client/xiaoqu/bianmin/reportType", call -> {
            JsonObject data = new JsonObject();
            data.add("_items", call.store.root.getAsJsonArray("xiaoqu_bianmin_report_types"));
            return data;
        });
        b.on("client/xiaoqu/bianmin/report", call -> {
            JsonObject member = call.member();
            JsonObject listing = listing(call);
            boolean known = false;
            for (JsonElement e : call.store.root.getAsJsonArray("xiaoqu_bianmin_report_types")) {
                known |= e.getAsString().equals(call.get("title"));
            }
            if (!known) {
                throw new Backend.Refusal("1", "请选择举报类型");
            }
            JsonObject report = new JsonObject();
            report.addProperty("bianmin_id", s(listing, "bianmin_id"));
            report.addProperty("uid", s(member, "uid"));
            report.addProperty("yezhu_id", call.get("yezhu_id"));
            report.addProperty("title", call.get("title"));
            report.addProperty("content", required(call, "content", "请填写举报内容"));
            report.addProperty("dateline", now());
            call.store.insert("xiaoqu_bianmin_reports", "report_id", report);
            return null;
        });

        // Neighbours' posts
        b.on("client/xiaoqu/tieba/items", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : newest(call.store.table("xiaoqu_tieba"))) {
                out.add(post(call.store, e.getAsJsonObject()));
            }
            return items(Store.page(out, call.getInt("page", 1), 10));
        });
        // The same call likes a post and takes the like back.
        b.on("client/xiaoqu/tieba/like", call -> {
            JsonObject member = call.member();
            JsonObject post = tieba(call);
            JsonArray likes = call.store.table("xiaoqu_tieba_likes");
            JsonObject mine = null;
            for (JsonElement e : likes) {
                JsonObject l = e.getAsJsonObject();
                if (s(l, "tieba_id").equals(s(post, "tieba_id")) && s(l, "uid").equals(s(member, "uid"))) {
                    mine = l;
                }
            }
            int count = Integer.parseInt(s(post, "likes"));
            if (mine == null) {
                JsonObject l = new JsonObject();
                l.addProperty("tieba_id", s(post, "tieba_id"));
                l.addProperty("uid", s(member, "uid"));
                likes.add(l);
                count++;
            } else {
                likes.remove(mine);
                count--;
            }
            post.addProperty("likes", String.valueOf(count));
            JsonObject data = new JsonObject();
            data.addProperty("likes", String.valueOf(count));
            data.addProperty("is_like", mine == null ? "1" : "0");
            return data;
        });
        b.on("client/xiaoqu/tieba/detail", call -> {
            JsonObject post = tieba(call);
            post.addProperty("views", String.valueOf(Integer.parseInt(s(post, "views")) + 1));
            JsonArray replys = new JsonArray();
            for (JsonElement e : of(call.store, "xiaoqu_tieba_replys", "tieba_id", s(post, "tieba_id"))) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.add("member", author(call.store, s(r, "uid")));
                if (!"0".equals(s(r, "at_uid"))) {
                    r.add("at_member", author(call.store, s(r, "at_uid")));
                }
                replys.add(r);
            }
            JsonObject data = new JsonObject();
            data.add("tieba", post(call.store, post));
            data.add("items", replys);
            return data;
        });
        // A comment on the post, or (at_reply_id) an answer to one of its comments.
        b.on("client/xiaoqu/tieba/reply", call -> {
            JsonObject member = call.member();
            JsonObject post = tieba(call);
            JsonObject reply = new JsonObject();
            reply.addProperty("tieba_id", s(post, "tieba_id"));
            reply.addProperty("uid", s(member, "uid"));
            reply.addProperty("at_reply_id", "0");
            reply.addProperty("at_uid", "0");
            String at = call.get("at_reply_id");
            if (!at.isEmpty() && !at.equals("0")) {
                JsonObject to = call.store.find("xiaoqu_tieba_replys", "reply_id", at);
                if (to == null || !s(to, "tieba_id").equals(s(post, "tieba_id"))) {
                    throw new Backend.Refusal("1", "该评论不存在");
                }
                reply.addProperty("at_reply_id", at);
                reply.addProperty("at_uid", s(to, "uid"));
            }
            reply.addProperty("content", required(call, "content", "请输入评论内容"));
            reply.addProperty("dateline", now());
            call.store.insert("xiaoqu_tieba_replys", "reply_id", reply);
            return null;
        });
        // A post ("topic") or a second-hand item ("trade"), with the photos photo1..photo4.
        b.on("client/xiaoqu/tieba/create", call -> {
            JsonObject member = call.member();
            String from = call.get("from");
            if (!from.equals("topic") && !from.equals("trade")) {
                throw new Backend.Refusal("1", "发布类型有误");
            }
            if (call.store.find("xiaoqus", "xiaoqu_id", call.get("xiaoqu_id")) == null) {
                throw new Backend.Refusal("1", "请选择小区");
            }
            JsonObject post = new JsonObject();
            post.addProperty("uid", s(member, "uid"));
            post.addProperty("xiaoqu_id", call.get("xiaoqu_id"));
            post.addProperty("city_id", call.get("city_id"));
            post.addProperty("from", from);
            post.addProperty("title", "");
            post.addProperty("price", "0");
            post.addProperty("mobile", "");
            post.addProperty("contact", "");
            if (from.equals("trade")) {
                post.addProperty("title", required(call, "title", "请填写标题"));
                try {
                    BigDecimal price = new BigDecimal(call.get("price").trim());
                    if (price.signum() < 0) {
                        throw new NumberFormatException();
                    }
                    post.addProperty("price", price.toPlainString());
                } catch (NumberFormatException e) {
                    throw new Backend.Refusal("1", "请输入正确的价格");
                }
                post.addProperty("mobile", required(call, "mobile", "请填写联系电话"));
                post.addProperty("contact", required(call, "contact", "请填写联系人"));
            }
            post.addProperty("content", required(call, "content", "请填写内容"));
            post.add("_photos", photos(b, call, member, "tieba"));
            post.addProperty("views", "0");
            post.addProperty("likes", "0");
            post.addProperty("dateline", now());
            call.store.insert("xiaoqu_tieba", "tieba_id", post);
            return null;
        });

        // Complaints and repairs of my home, and what I can do with them
        b.on("client/xiaoqu/report/create", call -> report(b, call, "xiaoqu_reports", "report_id"));
        b.on("client/xiaoqu/baoxiu/create", call -> report(b, call, "xiaoqu_baoxius", "baoxiu_id"));
        for (String kind : new String[]{"report", "baoxiu"}) {
            String table = kind.equals("report") ? "xiaoqu_reports" : "xiaoqu_baoxius";
            String id = kind + "_id";
            b.on("client/xiaoqu/" + kind + "/items", call -> {
                JsonObject home = ownYezhu(call);
                return items(Store.page(newest(of(call.store, table, "yezhu_id", s(home, "yezhu_id"))),
                        call.getInt("page", 1), 10));
            });
            b.on("client/xiaoqu/" + kind + "/tixing", call -> {
                JsonObject r = pending(call, table, id, "当前状态不能提醒");
                r.addProperty("reminds", String.valueOf(Integer.parseInt(s(r, "reminds")) + 1));
                return null;
            });
            b.on("client/xiaoqu/" + kind + "/cancel", call -> {
                pending(call, table, id, "当前状态不能撤销").addProperty("status", "-1");
                return null;
            });
            b.on("client/xiaoqu/" + kind + "/delete", call -> {
                JsonObject r = ownRecord(call, table, id);
                if ("0".equals(s(r, "status"))) {
                    throw new Backend.Refusal("1", "请先撤销再删除");
                }
                call.store.table(table).remove(r);
                return null;
            });
        }

        // A complaint about an order's worker or shop
        b.on("client/member/order/complaint_handle", call -> {
            JsonObject member = call.member();
            JsonObject order = call.store.find("orders", "order_id", call.get("order_id"));
            if (order == null || !s(order, "uid").equals(s(member, "uid"))) {
                throw new Backend.Refusal("1", "订单不存在");
            }
            for (JsonElement e : call.store.table("complaints")) {
                if (s(e.getAsJsonObject(), "order_id").equals(s(order, "order_id"))) {
                    throw new Backend.Refusal("1", "您已投诉过该订单，请耐心等待处理");
                }
            }
            JsonObject complaint = new JsonObject();
            complaint.addProperty("order_id", s(order, "order_id"));
            complaint.addProperty("uid", s(member, "uid"));
            complaint.addProperty("from", s(order, "from"));
            complaint.addProperty("title", required(call, "title", "请选择投诉类型"));
            complaint.addProperty("content", required(call, "content", "请输入投诉内容"));
            complaint.addProperty("dateline", now());
            call.store.insert("complaints", "complaint_id", complaint);
            order.addProperty("complaint_id", s(complaint, "complaint_id"));
            return null;
        });
    }

    /** A registered home of the signed-in member (yezhu_id), or a refusal. */
    private static JsonObject ownYezhu(Backend.Call call) {
        JsonObject member = call.member();
        JsonObject home = call.store.find("xiaoqu_yezhus", "yezhu_id", call.get("yezhu_id"));
        if (home == null || !s(home, "uid").equals(s(member, "uid"))) {
            throw new Backend.Refusal("1", "请先选择您的小区");
        }
        return home;
    }

    /** The house and contact fields of a home from the call: all needed; back to pending audit. */
    private static void fillHome(Backend.Call call, JsonObject home) {
        home.addProperty("house_louhao", required(call, "house_louhao", "请填写楼栋号"));
        home.addProperty("house_danyuan", required(call, "house_danyuan", "请填写单元号"));
        home.addProperty("house_huhao", required(call, "house_huhao", "请填写户号"));
        home.addProperty("contact", required(call, "contact", "请填写联系人"));
        if (!call.get("mobile").trim().matches("1\\d{10}")) {
            throw new Backend.Refusal("1", "请填写正确的手机号");
        }
        home.addProperty("mobile", call.get("mobile").trim());
        home.addProperty("audit", "0");
    }

    private static boolean sameHome(JsonObject a, JsonObject b) {
        for (String f : new String[]{"xiaoqu_id", "house_louhao", "house_danyuan", "house_huhao"}) {
            if (!s(a, f).equals(s(b, f))) {
                return false;
            }
        }
        return true;
    }

    /** A home as the list shows it: with its community's name and city. */
    private static JsonObject yezhuRow(Store store, JsonObject home) {
        JsonObject row = home.deepCopy();
        JsonObject xiaoqu = store.find("xiaoqus", "xiaoqu_id", s(home, "xiaoqu_id"));
        row.addProperty("xiaoqu_title", s(xiaoqu, "title"));
        row.addProperty("city_name", s(xiaoqu, "city_name"));
        return row;
    }

    /** The takeaway shops (table waimai_shops) within 5 km of the community, nearest first. */
    private static JsonArray nearbyShops(Store store, JsonObject xiaoqu) {
        TreeMap<Double, JsonObject> byDistance = new TreeMap<>();
        for (JsonElement e : store.table("waimai_shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (s(shop, "lat").isEmpty() || s(shop, "lng").isEmpty()) {
                continue;
            }
            double metres = distance(Double.parseDouble(s(xiaoqu, "lat")), Double.parseDouble(s(xiaoqu, "lng")),
                    Double.parseDouble(s(shop, "lat")), Double.parseDouble(s(shop, "lng")));
            if (metres <= 5000) {
                byDistance.put(metres + byDistance.size() * 1e-9, shop);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Double, JsonObject> e : byDistance.entrySet()) {
            JsonObject shop = e.getValue();
            JsonObject row = new JsonObject();
            for (String f : new String[]{"shop_id", "title", "logo", "score", "youhui_title"}) {
                row.addProperty(f, s(shop, f));
            }
            row.addProperty("orders", or(s(shop, "orders"), "0"));
            row.addProperty("pei_time", or(s(shop, "pei_time"), "30"));
            row.addProperty("freight_price", or(s(shop, "freight_price"), "0"));
            row.addProperty("min_amount", or(s(shop, "min_amount"), "0"));
            double km = e.getKey() / 1000;
            row.addProperty("juli_label", km < 1 ? Math.round(e.getKey()) + "m" : String.format(Locale.US, "%.1fkm", km));
            String first = s(shop, "first_amount");
            row.addProperty("first_amount_title",
                    first.isEmpty() || new BigDecimal(first).signum() == 0 ? "" : "新用户首单立减" + first + "元");
            row.addProperty("online_pay_title", "1".equals(s(shop, "online_pay")) ? "支持在线支付" : "");
            out.add(row);
        }
        return out;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** A bill of one of the member's homes, or a refusal. */
    private static JsonObject ownBill(Backend.Call call, String billId) {
        JsonObject member = call.member();
        JsonObject bill = call.store.find("xiaoqu_bills", "bill_id", billId);
        JsonObject home = bill == null ? null : call.store.find("xiaoqu_yezhus", "yezhu_id", s(bill, "yezhu_id"));
        if (home == null || !s(home, "uid").equals(s(member, "uid"))) {
            throw new Backend.Refusal("1", "账单不存在");
        }
        return bill;
    }

    /** The bill's total: the sum of its stored parts. */
    private static String total(JsonObject bill) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String f : new String[]{"wuye_price", "shui_price", "dian_price", "ranqi_price", "chewei_price"}) {
            sum = sum.add(new BigDecimal(or(s(bill, f), "0")));
        }
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Whether the bill is paid: marked so, or a trade for it has been paid (then it is marked). */
    static boolean paid(Store store, JsonObject bill) {
        if ("1".equals(s(bill, "pay_status"))) {
            return true;
        }
        for (JsonElement e : store.table("trades")) {
            JsonObject t = e.getAsJsonObject();
            if ("yzbill".equals(s(t, "from")) && s(t, "bill_id").equals(s(bill, "bill_id"))
                    && "1".equals(s(t, "pay_status"))) {
                bill.addProperty("pay_status", "1");
                bill.addProperty("pay_code", s(t, "code"));
                bill.addProperty("pay_time", now());
                return true;
            }
        }
        return false;
    }

    /** A bill as the app shows it: its parts, total, status, and the home it is for. */
    private static JsonObject billRow(Store store, JsonObject bill, JsonObject home) {
        paid(store, bill);
        JsonObject row = bill.deepCopy();
        JsonObject xiaoqu = store.find("xiaoqus", "xiaoqu_id", s(home, "xiaoqu_id"));
        row.addProperty("total_price", total(bill));
        row.addProperty("yezhu_name", s(home, "contact"));
        row.addProperty("yezhu_house", s(xiaoqu, "title") + s(home, "house_louhao") + s(home, "house_danyuan")
                + s(home, "house_huhao") + "室");
        row.addProperty("wuye_name", s(xiaoqu, "wuye_name"));
        return row;
    }

    private static JsonObject listing(Backend.Call call) {
        JsonObject listing = call.store.find("xiaoqu_bianmin", "bianmin_id", call.get("bianmin_id"));
        if (listing == null) {
            throw new Backend.Refusal("1", "该信息不存在");
        }
        return listing;
    }

    private static JsonObject tieba(Backend.Call call) {
        JsonObject post = call.store.find("xiaoqu_tieba", "tieba_id", call.get("tieba_id"));
        if (post == null) {
            throw new Backend.Refusal("1", "该帖子不存在");
        }
        return post;
    }

    /** A post as the app shows it: its author, community, comment count and age. */
    private static JsonObject post(Store store, JsonObject post) {
        JsonObject row = post.deepCopy();
        row.add("member", author(store, s(post, "uid")));
        row.addProperty("xiaoqu_title", s(store.find("xiaoqus", "xiaoqu_id", s(post, "xiaoqu_id")), "title"));
        row.addProperty("replys", String.valueOf(of(store, "xiaoqu_tieba_replys", "tieba_id", s(post, "tieba_id")).size()));
        row.addProperty("dateline_label", label(s(post, "dateline")));
        return row;
    }

    private static JsonObject author(Store store, String uid) {
        JsonObject m = store.find("members", "uid", uid);
        JsonObject a = new JsonObject();
        a.addProperty("uid", uid);
        a.addProperty("nickname", s(m, "nickname"));
        a.addProperty("face", s(m, "face"));
        return a;
    }

    /** Keeps the call's photos photo1..photo4 (served under attachs/xiaoqu/) and gives their addresses. */
    private static JsonArray photos(Backend b, Backend.Call call, JsonObject member, String kind) {
        JsonArray out = new JsonArray();
        for (int i = 1; i <= 4; i++) {
            final byte[] picture = call.files.get("photo" + i);
            if (picture == null || picture.length == 0) {
                continue;
            }
            out.add(b.url() + s(AccountApi.attach(b, call.store, s(member, "uid"), "xiaoqu/" + kind, picture), "path"));
        }
        return out;
    }

    /** A complaint (report) or a repair (baoxiu, with its expected time) for one of my homes. */
    private static Object report(Backend b, Backend.Call call, String table, String idField) {
        JsonObject member = call.member();
        JsonObject home = ownYezhu(call);
        JsonObject r = new JsonObject();
        r.addProperty("yezhu_id", s(home, "yezhu_id"));
        r.addProperty("uid", s(member, "uid"));
        r.addProperty("contact", required(call, "contact", "请填写联系人姓名"));
        r.addProperty("mobile", required(call, "mobile", "请填写联系人手机号"));
        r.addProperty("content", required(call, "content", "请填写内容"));
        if (table.equals("xiaoqu_baoxius")) {
            long when;
            try {
                when = Long.parseLong(call.get("yuyue_date").trim());
            } catch (NumberFormatException e) {
                throw new Backend.Refusal("1", "请选择预约时间");
            }
            long nowSeconds = System.currentTimeMillis() / 1000;
            if (when < nowSeconds - 3600 || when > nowSeconds + 8 * 86400) {
                throw new Backend.Refusal("1", "请选择一周内的预约时间");
            }
            r.addProperty("yuyue_date", String.valueOf(when));
        }
        r.add("_photos", photos(b, call, member, table.substring("xiaoqu_".length())));
        r.addProperty("status", "0");
        r.addProperty("reminds", "0");
        r.addProperty("dateline", now());
        call.store.insert(table, idField, r);
        return null;
    }

    private static JsonObject ownRecord(Backend.Call call, String table, String idField) {
        JsonObject member = call.member();
        JsonObject r = call.store.find(table, idField, call.get(idField));
        if (r == null || !s(r, "uid").equals(s(member, "uid"))) {
            throw new Backend.Refusal("1", "记录不存在");
        }
        return r;
    }

    private static JsonObject pending(Backend.Call call, String table, String idField, String refusal) {
        JsonObject r = ownRecord(call, table, idField);
        if (!"0".equals(s(r, "status"))) {
            throw new Backend.Refusal("1", refusal);
        }
        return r;
    }

    private static String required(Backend.Call call, String field, String refusal) {
        String v = call.get(field).trim();
        if (v.isEmpty()) {
            throw new Backend.Refusal("1", refusal);
        }
        return v;
    }

    /** The rows of a table whose field has the value. */
    private static JsonArray of(Store store, String table, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table(table)) {
            if (s(e.getAsJsonObject(), field).equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The rows, newest (dateline) first. */
    private static JsonArray newest(JsonArray rows) {
        List<JsonElement> list = new ArrayList<>();
        rows.forEach(list::add);
        list.sort((x, y) -> Long.compare(Long.parseLong(s(y.getAsJsonObject(), "dateline")),
                Long.parseLong(s(x.getAsJsonObject(), "dateline"))));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** How long ago, as the lists show it ("刚刚", "5分钟前", ... or the date). */
    private static String label(String dateline) {
        long t = Long.parseLong(dateline);
        long ago = System.currentTimeMillis() / 1000 - t;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 30 * 86400) {
            return ago / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(t * 1000));
    }

    private static JsonObject items(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("items", rows);
        return data;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String s(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static String or(String v, String otherwise) {
        return v.isEmpty() ? otherwise : v;
    }
}
