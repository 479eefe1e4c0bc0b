/*
 * Turns a link into a screen in three steps: splitDomainName cuts off scheme, host and fragment,
 * splitParameter splits the rest into a normalized key and its raw parameters, and the key is
 * looked up in ROUTES by exact match. navigationTo then starts the screen with the parameters as
 * extras, while the two route methods fall back to WebActivity or to the clicking web view when
 * the key is unknown. No entry is added to TIPS_EXTRA here, so in this class every bare tip goes
 * under "tips".
 */
package com.aldezo.communityclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.activity.AddressActivity;
import com.aldezo.communityclient.activity.ApplyCooperationActivity;
import com.aldezo.communityclient.activity.BalanceActivity;
import com.aldezo.communityclient.activity.BookActivity;
import com.aldezo.communityclient.activity.ChooseXiaoquActivity;
import com.aldezo.communityclient.activity.CoinActivity;
import com.aldezo.communityclient.activity.CollectionActivity;
import com.aldezo.communityclient.activity.DiscountDeatilsActivity;
import com.aldezo.communityclient.activity.DropListActivity;
import com.aldezo.communityclient.activity.GrouponActivity;
import com.aldezo.communityclient.activity.HelpBuyActivity;
import com.aldezo.communityclient.activity.HelpDeliverActivity;
import com.aldezo.communityclient.activity.HouseActivity;
import com.aldezo.communityclient.activity.HouseOrderActivity;
import com.aldezo.communityclient.activity.IntegralActivity;
import com.aldezo.communityclient.activity.IntegralUseActivity;
import com.aldezo.communityclient.activity.MallActivity;
import com.aldezo.communityclient.activity.MarketListActivity;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.MerchantActivity;
import com.aldezo.communityclient.activity.MessageActivity;
import com.aldezo.communityclient.activity.ShareActivity;
import com.aldezo.communityclient.view.activity.BusinessActivity;
import com.aldezo.communityclient.activity.NewsActivty;
import com.aldezo.communityclient.activity.OrderStatusActivity;
import com.aldezo.communityclient.activity.RedpaperActivity;
import com.aldezo.communityclient.activity.RedpaperUseActivity;
import com.aldezo.communityclient.activity.RepairActivity;
import com.aldezo.communityclient.activity.RunActivity;
import com.aldezo.communityclient.activity.ShopListActivity;
import com.aldezo.communityclient.activity.ShoppingMallActivity;
import com.aldezo.communityclient.activity.ShowGoodsActivity;
import com.aldezo.communityclient.activity.SuggestActivity;
import com.aldezo.communityclient.activity.WaimaiMainActivity;
import com.aldezo.communityclient.activity.WaitUseActivity;
import com.aldezo.communityclient.view.activity.GroupBuyOrderListActivity;
import com.aldezo.communityclient.view.activity.SettingsActivity;
import com.aldezo.communityclient.view.activity.ToShopBuyOrderListActivity;
import com.aldezo.communityclient.view.activity.WaimaiOrderListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routing of the links the server sends. A link's key is its path after the host, without the
 * query, the fragment, the slashes around it and a trailing ".html"/".htm": for example
 * "http://host/waimai/shop?shop_id=5" has the key "waimai/shop" and the parameter "shop_id=5".
 * A key found in {@link #ROUTES} opens its screen natively, each parameter becoming a String
 * extra of the same name; any other link is a web page. "#" and empty links lead nowhere.
 * Utils.getInfo/toNative/isNative/getTips/GoIntent work over the same table.
 */
public final class JHRoute {

    /** The key table: a link's key mapped to the screen it opens (filled below). */
    public static final Map<String, Class<?>> ROUTES = new LinkedHashMap<>();

    /**
     * For keys whose screen reads a bare tip (a value without a name, see Utils.GoIntent) under
     * a particular extra name. Keys not listed here get the tip under the extra "tips".
     */
    public static final Map<String, String> TIPS_EXTRA = new HashMap<>();

    /** Extra name a bare tip goes under when TIPS_EXTRA names none for the key. */
    public static final String DEFAULT_TIPS_EXTRA = "tips";

    static {
        // Lookup is by exact key, not by prefix: "shop/items?shop_id=5" opens MainActivity with
        // the extra shop_id "5", but "waimai/shop" is not in the table and so stays a web page
        // although "waimai" is.
        ROUTES.put("waimai", WaimaiMainActivity.class);
        ROUTES.put("market", MarketListActivity.class);
        ROUTES.put("tuan", GrouponActivity.class);
        ROUTES.put("mall", MallActivity.class);
        ROUTES.put("webmall", ShoppingMallActivity.class);
        ROUTES.put("house", HouseActivity.class);
        ROUTES.put("house/price", HouseOrderActivity.class);
        ROUTES.put("weixiu", RepairActivity.class);
        ROUTES.put("paotui", RunActivity.class);
        ROUTES.put("paotui/buy", HelpBuyActivity.class);
        ROUTES.put("paotui/song", HelpDeliverActivity.class);
        ROUTES.put("xiaoqu", ChooseXiaoquActivity.class);
        ROUTES.put("shop", ShopListActivity.class);
        ROUTES.put("shop/discover", MerchantActivity.class);
        ROUTES.put("shop/items", MainActivity.class);
        ROUTES.put("shop/youhui", DiscountDeatilsActivity.class);
        ROUTES.put("shop/filter", DropListActivity.class);
        ROUTES.put("shop/business", BusinessActivity.class);
        ROUTES.put("article", NewsActivty.class);
        ROUTES.put("market/product", ShowGoodsActivity.class);
        ROUTES.put("apply", ApplyCooperationActivity.class);
        ROUTES.put("jifen", IntegralActivity.class);
        ROUTES.put("jifen/rule", IntegralUseActivity.class);
        ROUTES.put("hongbao/rule", RedpaperUseActivity.class);
        ROUTES.put("booking", BookActivity.class);
        ROUTES.put("coin", CoinActivity.class);
        ROUTES.put("ucenter/addr", AddressActivity.class);
        ROUTES.put("ucenter/collect", CollectionActivity.class);
        ROUTES.put("ucenter/hongbao", RedpaperActivity.class);
        ROUTES.put("ucenter/money", BalanceActivity.class);
        ROUTES.put("ucenter/msg", MessageActivity.class);
        ROUTES.put("ucenter/invite", ShareActivity.class);
        ROUTES.put("ucenter/coupon", WaitUseActivity.class);
        ROUTES.put("ucenter/feedback", SuggestActivity.class);
        ROUTES.put("ucenter/setting", SettingsActivity.class);
        ROUTES.put("order/status", OrderStatusActivity.class);
        ROUTES.put("waimai/order", WaimaiOrderListActivity.class);
        ROUTES.put("maidan/order", ToShopBuyOrderListActivity.class);
        ROUTES.put("tuan/order", GroupBuyOrderListActivity.class);
    }

    /**
     * Private and empty, so the class is never instantiated from outside; all members are static.
     */
    private JHRoute() {
    }

    /**
     * The part of a link after its host: path and query, without the leading slashes and the
     * fragment. A link without a scheme is taken as that part already. "#..." links come back
     * unchanged and null comes back as "".
     */
    public static String splitDomainName(String url) {
        if (url == null) {
            return "";
        }
        String s = url.trim();
        // An empty link comes back as "", and a "#..." link comes back whole, before any scheme
        // handling.
        if (s.length() == 0 || s.startsWith("#")) {
            return s;
        }
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            int slash = s.indexOf('/', scheme + 3);
            int query = s.indexOf('?', scheme + 3);
            int hash = s.indexOf('#', scheme + 3);
            int end = s.length();
            if (slash >= 0) {
                end = slash;
            }
            if (query >= 0 && query < end) {
                end = query;
            }
            if (hash >= 0 && hash < end) {
                end = hash;
            }
            // substring(end) keeps the separator, so what remains starts with '/', '?' or '#'.
            s = s.substring(end);
        }
        // The fragment is cut for links with and without a scheme alike.
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash);
        }
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        return s;
    }

    /**
     * Splits what {@link #splitDomainName} gives into the key (element 0) and the query's
     * "name=value" parameters (the other elements, in their order). Never empty.
     */
    public static String[] splitParameter(String domainName) {
        List<String> parts = new ArrayList<>();
        String s = domainName == null ? "" : domainName;
        String query = null;
        // The first '?' splits path from query; a later '?' stays inside the query text.
        int q = s.indexOf('?');
        if (q >= 0) {
            query = s.substring(q + 1);
            s = s.substring(0, q);
        }
        // The key is normalized but the parameters are not: they stay encoded until putParameter
        // decodes them.
        parts.add(key(s));
        if (query != null) {
            // Empty pieces, such as the one in the middle of "a=1&&b=2", are skipped, giving "a=1"
            // and "b=2".
            for (String p : query.split("&")) {
                if (p.length() > 0) {
                    parts.add(p);
                }
            }
        }
        // Element 0 is always present, even for an empty link, so callers may read info[0] without
        // a length check.
        return parts.toArray(new String[parts.size()]);
    }

    /** Whether the link, its info or its key opens a screen natively. */
    public static boolean isNative(String key) {
        if (key == null) {
            return false;
        }
        // A bare key such as "waimai" has no scheme, '?' or '#', so it passes both splits
        // unchanged and is looked up as it stands.
        return ROUTES.containsKey(splitParameter(splitDomainName(key))[0]);
    }

    /**
     * Opens the screen of info[0] with each "name=value" of info[1..] as a String extra (a
     * value without a name goes under the key's tips extra). Returns whether a screen was
     * started.
     */
    public static boolean navigationTo(Context context, String[] info) {
        if (context == null || info == null || info.length == 0) {
            return false;
        }
        // info[0] is looked up as given, without key normalization, so it must already be a key as
        // splitParameter returns it.
        Class<?> screen = ROUTES.get(info[0]);
        if (screen == null) {
            return false;
        }
        Intent intent = new Intent(context, screen);
        // Parameters are put in link order, and a later extra of the same name replaces an earlier
        // one: "a=1&a=2" leaves a = "2".
        for (int i = 1; i < info.length; i++) {
            putParameter(intent, info[0], info[i]);
        }
        // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or Android
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Follows a link from anywhere: a native key opens its screen, another link opens
     * WebActivity{url, title}; "#" and empty links do nothing. Started from the application
     * context as a new task.
     */
    public static void route(String url) {
        if (isNowhere(url)) {
            return;
        }
        // The application context is not an Activity, so navigationTo adds FLAG_ACTIVITY_NEW_TASK
        // for native screens and the web branch sets it itself.
        Context context = App.getInstance();
        String[] info = splitParameter(splitDomainName(url));
        if (ROUTES.containsKey(info[0])) {
            navigationTo(context, info);
        } else {
            Intent intent = new Intent(context, WebActivity.class);
            // The web page gets the whole trimmed link, scheme, query and fragment included, not
            // the split key.
            intent.putExtra("url", url.trim());
            intent.putExtra("title", "");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Follows a link clicked inside a web view: a native key opens its screen, another link is
     * loaded in that web view; "#" and empty links do nothing.
     */
    public static void route(WebView webView, String url) {
        if (isNowhere(url)) {
            return;
        }
        String[] info = splitParameter(splitDomainName(url));
        if (ROUTES.containsKey(info[0])) {
            // The screen starts from the web view's context; navigationTo's result is ignored,
            // since the key was just checked against ROUTES.
            navigationTo(webView.getContext(), info);
        } else {
            // An unknown key keeps the user in the same web view instead of opening WebActivity.
            webView.loadUrl(url.trim());
        }
    }

    static boolean isNowhere(String url) {
        return url == null || url.trim().length() == 0 || url.trim().startsWith("#");
    }

    /** Puts one "name=value" (or a bare value) of a link into the intent as a String extra. */
    static void putParameter(Intent intent, String key, String parameter) {
        if (parameter == null || parameter.length() == 0) {
            return;
        }
        int eq = parameter.indexOf('=');
        // The name must be non-empty: "a=b=c" gives a = "b=c", while "=5" (eq 0) matches neither
        // branch and is dropped.
        if (eq > 0) {
            // Uri.decode undoes percent escapes, so "title=a%20b" gives title = "a b".
            intent.putExtra(Uri.decode(parameter.substring(0, eq)), Uri.decode(parameter.substring(eq + 1)));
        } else if (eq < 0) {
            // A bare value, such as "123" in "article?123", goes under the key's TIPS_EXTRA name
            // or, failing that, under "tips".
            String name = TIPS_EXTRA.get(key);
            intent.putExtra(name != null ? name : DEFAULT_TIPS_EXTRA, Uri.decode(parameter));
        }
    }

    private static String key(String path) {
        String s = path;
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        // Slashes are trimmed before the extension is cut, so "/house/price.htm/" becomes
        // "house/price".
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        // Only one extension is removed: "a.htm.html" becomes "a.htm".
        if (s.endsWith(".html")) {
            s = s.substring(0, s.length() - 5);
        } else if (s.endsWith(".htm")) {
            s = s.substring(0, s.length() - 4);
        }
        return s;
    }
}
