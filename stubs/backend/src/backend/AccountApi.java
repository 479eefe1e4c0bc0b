// Part of the backend replacement: the calls of one area of the app (see register): accounts.
// Sign-in, texted codes and picture codes, registration, password reset, WeChat sign-in and
// binding, the member's own data (Mine tab, profile, password, phone) and a stand-in of the
// WeChat web API (paths /sns/..., which Api.WECHAT_API points at).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class AccountApi {

    /** Texts a phone gets in a session without a picture code. */
    static final int FREE_TEXTS = 2;

    private AccountApi() {
    }

    static void register(Backend b) {
        b.on("magic/verify", AccountApi::pictureCode);
        b.on("magic/sendsms", AccountApi::sendSms);
        b.on("magic/checksms", AccountApi::checkSms);
        b.on("client/v3/passport/login", AccountApi::login);
        b.on("client/v3/passport/register", AccountApi::signUp);
        b.on("client/v3/passport/forgot", AccountApi::forgot);
        b.on("client/member/passport/wxlogin", AccountApi::wxLogin);
        b.on("client/v3/passport/wxbind", AccountApi::wxBind);
        b.on("client/v3/member/member/info", AccountApi::info);
        b.on("client/v3/member/member/updatename", AccountApi::updateName);
        b.on("client/v3/member/member/updateface", call -> updateFace(b, call));
        b.on("client/v3/member/member/updatepasswd", AccountApi::updatePasswd);
        b.on("client/v3/member/member/updatemobile", AccountApi::updateMobile);
        b.on("client/v3/member/member/bindweixin", AccountApi::bindWeixin);
        b.on("client/v3/member/member/nobindweixin", AccountApi::unbindWeixin);
        b.onPath("/sns/oauth2/access_token", call -> wechatToken(call, "code"));
        b.onPath("/sns/oauth2/refresh_token", call -> wechatToken(call, "refresh_token"));
        b.onPath("/sns/userinfo", AccountApi::wechatUser);
    }

    // ---------------------------------------------------------------- codes

    /** A new 4-digit picture code (kept as "captcha"), drawn as a PNG. */
    private static Object pictureCode(Backend.Call call) {
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        call.store.root.addProperty("captcha", code);
        return png(code);
    }

    /**
     * Texts a new 6-digit code (kept in table "sms": mobile, code, sends, passed). After
     * FREE_TEXTS texts to a phone the reply asks for a picture code (sms_code "1") unless the
     * request brings the right one.
     */
    private static Object sendSms(Backend.Call call) {
        String mobile = call.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Backend.Refusal("1", "手机号码格式不正确");
        }
        JsonObject row = call.store.find("sms", "mobile", mobile);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("mobile", mobile);
            row.addProperty("sends", 0);
            row.addProperty("passed", "");
            call.store.table("sms").add(row);
        }
        String imgCode = call.get("img_code");
        JsonObject reply = new JsonObject();
        if (imgCode.isEmpty() && row.get("sends").getAsInt() >= FREE_TEXTS) {
            reply.addProperty("sms_code", "1");
            return reply;
        }
        if (!imgCode.isEmpty()) {
            JsonElement captcha = call.store.root.remove("captcha");
            if (captcha == null || !captcha.getAsString().equals(imgCode)) {
                throw new Backend.Refusal("1", "图形验证码不正确");
            }
        }
        row.addProperty("code", String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
        row.addProperty("sends", row.get("sends").getAsInt() + 1);
        call.message = "验证码已发送";
        reply.addProperty("sms_code", "0");
        return reply;
    }

    /** Checks a texted code; the phone is then remembered as passed for the type (0, 1 or 2). */
    private static Object checkSms(Backend.Call call) {
        JsonObject row = textedCode(call.store, call.get("mobile"), call.get("sms_code"));
        row.addProperty("passed", call.get("type"));
        call.message = "验证成功";
        return "";
    }

    private static JsonObject textedCode(Store store, String mobile, String code) {
        JsonObject row = store.find("sms", "mobile", mobile);
        if (row == null || !row.has("code") || !row.get("code").getAsString().equals(code)) {
            throw new Backend.Refusal("1", "验证码不正确");
        }
        return row;
    }

    /** The phone passed checksms of this type; the pass is used up. */
    private static void usePass(Store store, String mobile, String type) {
        JsonObject row = store.find("sms", "mobile", mobile);
        if (row == null || !row.get("passed").getAsString().equals(type)) {
            throw new Backend.Refusal("1", "请先验证手机号");
        }
        row.addProperty("passed", "");
        row.remove("code");
    }

    // ---------------------------------------------------------------- sign-in

    /** A new session of the member: token, mobile, uid and push tags. */
    private static JsonObject session(Store store, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("token", store.signIn(m.get("mobile").getAsString()));
        o.addProperty("mobile", m.get("mobile").getAsString());
        o.addProperty("uid", m.get("uid").getAsString());
        o.add("tags", m.has("tags") ? m.get("tags") : new JsonArray());
        return o;
    }

    private static Object login(Backend.Call call) {
        String mobile = call.get("mobile");
        JsonObject m = call.store.find("members", "mobile", mobile);
        if (call.data.has("sms_code")) {
            textedCode(call.store, mobile, call.get("sms_code")).remove("code");
            if (m == null) {
                throw new Backend.Refusal("1", "该手机号尚未注册");
            }
        } else if (m == null || !m.get("passwd").getAsString().equals(call.get("passwd"))) {
            throw new Backend.Refusal("1", "手机号或密码不正确");
        }
        call.message = "登录成功";
        return session(call.store, m);
    }

    private static Object signUp(Backend.Call call) {
        String mobile = call.get("mobile");
        if (call.store.find("members", "mobile", mobile) != null) {
            throw new Backend.Refusal("1", "该手机号已注册");
        }
        String passwd = checkedPassword(call.get("passwd"));
        usePass(call.store, mobile, "2");
        JsonObject m = new JsonObject();
        m.addProperty("mobile", mobile);
        m.addProperty("passwd", passwd);
        m.addProperty("nickname", "用户" + mobile.substring(7));
        m.addProperty("face", "");
        m.addProperty("money", "0.00");
        m.addProperty("jifen", "0");
        call.store.insert("members", "uid", m);
        call.message = "注册成功";
        return session(call.store, m);
    }

    private static String checkedPassword(String passwd) {
        if (passwd.length() < 6) {
            throw new Backend.Refusal("1", "密码不能少于6位");
        }
        return passwd;
    }

    private static Object forgot(Backend.Call call) {
        JsonObject m = call.store.find("members", "mobile", call.get("mobile"));
        if (m == null) {
            throw new Backend.Refusal("1", "该手机号尚未注册");
        }
        String passwd = checkedPassword(call.get("passwd"));
        usePass(call.store, call.get("mobile"), "1");
        m.addProperty("passwd", passwd);
        call.message = "密码已重置";
        return session(call.store, m);
    }

    /** Signs in the member the WeChat account is bound to, or answers that it needs a phone. */
    private static Object wxLogin(Backend.Call call) {
        String unionid = call.get("wx_unionid");
        JsonObject m = unionid.isEmpty() ? null : call.store.find("members", "wx_unionid", unionid);
        JsonObject o = m == null ? new JsonObject() : session(call.store, m);
        o.addProperty("wxtype", m == null ? "wxbind" : "wxlogin");
        return o;
    }

    /** Binds the WeChat account to the checked phone's member (made when new) and signs in. */
    private static Object wxBind(Backend.Call call) {
        String mobile = call.get("mobile");
        String unionid = call.get("wx_unionid");
        if (unionid.isEmpty()) {
            throw new Backend.Refusal("1", "微信授权信息缺失");
        }
        if (call.store.find("members", "wx_unionid", unionid) != null) {
            throw new Backend.Refusal("1", "该微信已绑定其他账号");
        }
        JsonObject m = call.store.find("members", "mobile", mobile);
        if (m != null && m.has("wx_unionid")) {
            throw new Backend.Refusal("1", "该手机号已绑定其他微信");
        }
        usePass(call.store, mobile, "2");
        if (m == null) {
            m = new JsonObject();
            m.addProperty("mobile", mobile);
            m.addProperty("passwd", "");
            m.addProperty("nickname", call.get("wx_nickname"));
            m.addProperty("face", call.get("wx_headimgurl"));
            m.addProperty("money", "0.00");
            m.addProperty("jifen", "0");
            call.store.insert("members", "uid", m);
        }
        bindWechat(call.store, m, unionid, "");
        call.message = "绑定成功";
        return session(call.store, m);
    }

    private static void bindWechat(Store store, JsonObject m, String unionid, String openid) {
        JsonObject user = store.find("wechat_users", "unionid", unionid);
        m.addProperty("wx_unionid", unionid);
        m.addProperty("wx_openid", openid.isEmpty() && user != null ? user.get("openid").getAsString() : openid);
    }

    // ---------------------------------------------------------------- the member's own data

    private static final String[] MEMBER_FIELDS = {"nickname", "face", "mobile", "money", "jifen", "wx_unionid"};

    /**
     * The Mine tab's data: the menus ("mine_menu") and, with a token, the member, with the counts
     * of their unused group-buy tickets (the coupons its cell lists), red packets and unread
     * messages (tables tuan_tickets, hongbaos, messages).
     */
    private static Object info(Backend.Call call) {
        JsonObject o = call.store.root.getAsJsonObject("mine_menu").deepCopy();
        String token = call.fields.get("TOKEN");
        if (token == null || token.isEmpty()) {
            return o;
        }
        JsonObject m = call.member();
        for (String f : MEMBER_FIELDS) {
            o.addProperty(f, m.has(f) ? m.get(f).getAsString() : "");
        }
        String uid = m.get("uid").getAsString();
        o.addProperty("quan_count", String.valueOf(TuanApi.unusedTickets(call.store, uid).size()));
        o.addProperty("youhui_count", String.valueOf(count(call.store, "hongbaos", uid, null)));
        o.addProperty("msg_new_count", String.valueOf(count(call.store, "messages", uid, "is_read")));
        return o;
    }

    /** Rows of the member in a table; with a flag field, those where it isn't "1". */
    private static int count(Store store, String table, String uid, String flag) {
        int n = 0;
        for (JsonElement e : store.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("uid") && row.get("uid").getAsString().equals(uid)
                    && (flag == null || !row.has(flag) || !"1".equals(row.get(flag).getAsString()))) {
                n++;
            }
        }
        return n;
    }

    private static Object updateName(Backend.Call call) {
        JsonObject m = call.member();
        String nickname = call.get("nickname").trim();
        if (nickname.isEmpty()) {
            throw new Backend.Refusal("1", "昵称不能为空");
        }
        m.addProperty("nickname", nickname);
        call.message = "昵称修改成功";
        return null;
    }

    /**
     * Keeps an uploaded picture (table attachs: uid, size, path) and serves it at its path under the
     * stand-in's address; its row, with the path "attachs/<name>_<attach_id>.jpg".
     */
    static JsonObject attach(Backend b, Store store, String uid, String name, byte[] picture) {
        JsonObject attach = new JsonObject();
        attach.addProperty("uid", uid);
        attach.addProperty("size", picture.length);
        store.insert("attachs", "attach_id", attach);
        String path = "attachs/" + name + "_" + attach.get("attach_id").getAsString() + ".jpg";
        b.onPath("/" + path, c -> picture);
        attach.addProperty("path", path);
        return attach;
    }

    private static Object updateFace(Backend b, Backend.Call call) {
        JsonObject m = call.member();
        final byte[] picture = call.files.get("face");
        if (picture == null || picture.length == 0) {
            throw new Backend.Refusal("1", "请选择头像图片");
        }
        String path = attach(b, call.store, m.get("uid").getAsString(), "face/" + m.get("uid").getAsString(), picture)
                .get("path").getAsString();
        m.addProperty("face", b.url() + path);
        call.message = "头像修改成功";
        JsonObject o = new JsonObject();
        o.addProperty("face", m.get("face").getAsString());
        return o;
    }

    /** Changes the password knowing the old one; the session starts again with a new token. */
    private static Object updatePasswd(Backend.Call call) {
        JsonObject m = call.member();
        if (!m.get("passwd").getAsString().equals(call.get("old_passwd"))) {
            throw new Backend.Refusal("1", "原密码不正确");
        }
        if (!call.get("new_passwd").equals(call.get("new_passwd2"))) {
            throw new Backend.Refusal("1", "两次输入的新密码不一致");
        }
        m.addProperty("passwd", checkedPassword(call.get("new_passwd")));
        call.message = "密码修改成功";
        return session(call.store, m);
    }

    /** Moves the member to a new phone: the old one passed type "0", the new one type "2". */
    private static Object updateMobile(Backend.Call call) {
        JsonObject m = call.member();
        String mobile = call.get("new_mobile");
        if (call.store.find("members", "mobile", mobile) != null) {
            throw new Backend.Refusal("1", "该手机号已被其他账号使用");
        }
        textedCode(call.store, mobile, call.get("sms_code"));
        String old = m.has("mobile") ? m.get("mobile").getAsString() : "";
        if (!old.isEmpty()) {
            usePass(call.store, old, "0");
        }
        usePass(call.store, mobile, "2");
        m.addProperty("mobile", mobile);
        call.message = "手机号修改成功";
        return "";
    }

    private static Object bindWeixin(Backend.Call call) {
        JsonObject m = call.member();
        String unionid = call.get("wx_unionid");
        if (unionid.isEmpty()) {
            throw new Backend.Refusal("1", "微信授权信息缺失");
        }
        JsonObject other = call.store.find("members", "wx_unionid", unionid);
        if (other != null && other != m) {
            throw new Backend.Refusal("1", "该微信已绑定其他账号");
        }
        bindWechat(call.store, m, unionid, call.get("wx_openid"));
        call.message = "绑定成功";
        return null;
    }

    private static Object unbindWeixin(Backend.Call call) {
        JsonObject m = call.member();
        if (!m.has("wx_unionid")) {
            throw new Backend.Refusal("1", "尚未绑定微信");
        }
        m.remove("wx_unionid");
        m.remove("wx_openid");
        call.message = "解绑成功";
        return null;
    }

    // ---------------------------------------------------------------- WeChat web API stand-in

    /**
     * oauth2/access_token (by the code the WeChat app handed out) and oauth2/refresh_token: a new
     * access token of the WeChat user (table wechat_users), for the app id "wechat_appid".
     */
    private static Object wechatToken(Backend.Call call, String by) {
        // When by is "code", nothing clears the code, so the same code can be exchanged any number
        // of times; in WeChat an authorization code works only once.
        JsonObject user = call.store.find("wechat_users", by, call.get(by));
        // Only appid is checked. WeChat's access_token call also requires the app secret and
        // grant_type, which this stub ignores.
        if (!call.store.root.get("wechat_appid").getAsString().equals(call.get("appid"))) {
            return wechatError(40013, "invalid appid");
        }
        if (user == null) {
            return wechatError(40029, "invalid " + by);
        }
        String openid = user.get("openid").getAsString();
        long n = System.nanoTime();
        user.addProperty("access_token", "wx-access-" + openid + "-" + n);
        user.addProperty("refresh_token", "wx-refresh-" + openid + "-" + n);
        JsonObject o = new JsonObject();
        for (String f : new String[] {"access_token", "refresh_token", "openid", "unionid"}) {
            o.add(f, user.get(f));
        }
        o.addProperty("expires_in", 7200);
        o.addProperty("scope", "snsapi_userinfo");
        return o;
    }

    /** sns/userinfo: the profile of the user whose access token and openid came. */
    private static Object wechatUser(Backend.Call call) {
        JsonObject user = call.store.find("wechat_users", "access_token", call.get("access_token"));
        if (user == null || !user.get("openid").getAsString().equals(call.get("openid"))) {
            return wechatError(40001, "invalid credential, access_token is invalid or not latest");
        }
        JsonObject o = new JsonObject();
        // Only these four fields come back. WeChat's sns/userinfo also returns fields such as sex,
        // province, city, country and privilege.
        for (String f : new String[] {"openid", "unionid", "nickname", "headimgurl"}) {
            o.add(f, user.get(f));
        }
        return o;
    }

    private static JsonObject wechatError(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }

    // ---------------------------------------------------------------- the picture

    /** Digits 0-9 in a 3x5 grid, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111",
            "111001001001001", "111101111101111", "111101111001111"};

    /** A grey PNG of the digits, dark on light, each grid cell 6 pixels. */
    static byte[] png(String digits) {
        int scale = 6;
        int w = (digits.length() * 4 + 1) * scale;
        int h = 7 * scale;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            pixels.write(0);
            for (int x = 0; x < w; x++) {
                int cx = x / scale - 1;
                int cy = y / scale - 1;
                int digit = cx / 4;
                boolean ink = cx >= 0 && cx % 4 < 3 && digit < digits.length() && cy >= 0 && cy < 5
                        && DIGITS[digits.charAt(digit) - '0'].charAt(cy * 3 + cx % 4) == '1';
                pixels.write(ink ? 40 : 235);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).array());
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
                z.write(pixels.toByteArray());
            }
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
