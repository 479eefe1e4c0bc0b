/*
 * Robolectric tests that drive the in-app web screen through its "JH" JavaScript bridge and its
 * link handling. Each test opens a site page in WebActivity, either by routing a link through
 * JHRoute or by building the activity directly. It then calls bridge methods by reflection, as the
 * page's script would, and checks the Intent the app starts. The helpers page, call and
 * assertScreen build on the WebSteps members follow, started, signIn and backend, so a page must
 * be open before its bridge is called. The tests also check the sign-in token cookie, and that a
 * page of another host loads without the bridge.
 */
package com.aldezo.communityclient.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.CoinActivity;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.RunActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.activity.WebFirstActivity;
import com.aldezo.communityclient.activity.WebShareActivity;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebBridgeTest extends WebSteps {

    /** A page of the site, opened by its link as the app opens any non-native link. */
    static WebView page(WebSteps test, String link) throws Exception {
        // JHRoute picks the screen for the link; follow expects WebActivity. The last test shows
        // that a link of another host still lands in WebActivity, just without the bridge.
        JHRoute.route(link);
        return test.follow(WebActivity.class).get().findViewById(R.id.wv_main);
    }

    /** The page calls a method of its "JH" bridge, as its script would; the screen it asked for. */
    static Intent call(WebSteps test, WebView view, String method, String... args) throws Exception {
        // The shadow returns what was registered through addJavascriptInterface. On a page of
        // another host this is null, and the getClass call below would then throw.
        Object bridge = shadowOf(view).getJavascriptInterface("JH");
        Class<?>[] types = new Class<?>[args.length];
        // Every bridge argument is a String, so the overload is chosen by argument count alone.
        // For example, app_to_share with three, four or five strings resolves to three different
        // methods.
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // Lets reflection reach the method even when the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        // Bridge methods may post their work to the main thread. Idling runs that work, so the
        // started Intent exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return test.started();
    }

    static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void thePagesSignInReloadsItWithTheNewTokenAndAPaotuiLinkOpensNativelyOnly() throws Exception {
        // A page on backend.url() counts as part of the site, so the view gets the bridge and the
        // token cookie.
        String page = backend.url() + "ucenter/page.html";
        Intent open = new Intent().putExtra("url", page).putExtra("title", "活动");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView view = web.findViewById(R.id.wv_main);
        ShadowWebView shadow = shadowOf(view);

        Object bridge = shadow.getJavascriptInterface("JH");
        Method login = bridge.getClass().getMethod("app_login", String.class);
        login.setAccessible(true); // as the page's script calls it
        // An empty argument still makes app_login ask for sign-in; the next line expects
        // LoginActivity to be started for a result.
        login.invoke(bridge, "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        signIn();
        // Loading about:blank first means the page URL asserted below can only come from the
        // reload that the result triggers, not from the first load.
        view.loadUrl("about:blank");
        shadowOf(web).receiveResult(signIn, Activity.RESULT_OK, null);
        assertEquals(page, shadow.getLastLoadedUrl());
        // Only the token's prefix is checked, so any value the backend gives user 1 passes.
        assertTrue(CookieManager.getInstance().getCookie(page).contains("KT-TOKEN=token-1-"));

        started();
        // True means the app handles the link itself. The line after next shows the WebView stays
        // on the page instead of loading it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.app-host.example/paotui"));
        assertEquals(RunActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(page, shadow.getLastLoadedUrl());
    }

    @Test
    public void thePageBuysCoinsAndPaysAnOrderByBalanceThenReloadsItsBackUrl() throws Exception {
        signIn();
        String page = backend.url() + "ucenter/page.html";
        WebView view = page(this, page);
        // app_coin takes one JSON string. CoinActivity gets backurl unchanged as an extra and
        // shows the coin amount, "120", in coin_tv.
        Intent coin = call(this, view, "app_coin", "{\"coin\":\"120\",\"backurl\":\"" + page + "?coin=1\"}");
        assertScreen(CoinActivity.class, coin);
        assertEquals(page + "?coin=1", coin.getStringExtra("backurl"));
        CoinActivity coins = Robolectric.buildActivity(CoinActivity.class, coin).setup().get();
        assertEquals("120", ((TextView) coins.findViewById(R.id.coin_tv)).getText().toString());

        // Without a back_url in the JSON, the extra falls back to the page the view shows.
        assertEquals(page, call(this, view, "app_go_pay", "{\"order_id\":\"9\",\"need_pay\":\"5\"}").getStringExtra("back_url"));
        JsonObject member = backend.store.find("members", "uid", "1");
        // An order of type "other" for 25.50, so the pay screen's type and amount extras can be
        // checked against the store.
        String id = backend.store.newOrder(member, "other", JsonParser.parseString("{amount:'25.50'}").getAsJsonObject())
                .get("order_id").getAsString();
        Intent pay = call(this, view, "app_go_pay",
                "{\"order_id\":\"" + id + "\",\"need_pay\":\"25.50\",\"back_url\":\"" + page + "?paid=1\"}");
        assertScreen(OrderPayActivity.class, pay);
        assertEquals("other", pay.getStringExtra("type"));
        assertEquals("25.50", pay.getStringExtra("amount"));
        assertEquals(id, pay.getStringExtra("order_id"));
        OrderPayActivity payScreen = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        // The pay screen loads the balance option asynchronously; paying before it is selected
        // would test a different payment path.
        waitFor(() -> payScreen.findViewById(R.id.iv_balance_btn).isSelected());
        payScreen.findViewById(R.id.order_pay_btn).performClick();
        // After payment the WebView reloads the order's back_url, with its "?paid=1" query intact.
        waitFor(() -> (page + "?paid=1").equals(shadowOf(view).getLastLoadedUrl()));
        assertEquals("1", backend.store.find("orders", "order_id", id).get("pay_status").getAsString());
        // The member's balance drops by the order amount: 100.00 − 25.50 = 74.50.
        assertEquals("74.50", member.get("money").getAsString());
    }

    @Test
    public void thePageSharesOpensAnotherPageAndGoesHome() throws Exception {
        String link = "http://www.app-host.example/huodong";
        WebView view = page(this, backend.url() + "ucenter/page.html");
        // With three arguments there is no image, so the imageurl extra stays null.
        Intent share = call(this, view, "app_to_share", link, "社区活动", "快来参加");
        assertScreen(WebShareActivity.class, share);
        assertEquals(Arrays.asList("社区活动", "快来参加", link, null), Arrays.asList(share.getStringExtra("title"),
                share.getStringExtra("content"), share.getStringExtra("url"), share.getStringExtra("imageurl")));
        share = call(this, view, "app_to_share", link, "社区活动", "快来参加", "photo/a.png");
        assertEquals("photo/a.png", share.getStringExtra("imageurl"));
        // The fifth argument, "1", changes which targets the share screen offers.
        share = call(this, view, "app_to_share", link, "社区活动", "快来参加", "photo/a.png", "1");
        WebShareActivity sharing = Robolectric.buildActivity(WebShareActivity.class, share).setup().get();
        GridView targets = sharing.findViewById(R.id.share_gv);
        assertEquals(2, targets.getAdapter().getCount()); // WeChat only: the page hid QQ
        // Position 1 shares the link. On success the screen shows a toast and finishes.
        targets.performItemClick(null, 1, 1);
        assertEquals(link, ShareAction.lastShared().getMedia().getUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sharing.isFinishing());

        // The capitalised variant does not start a screen. It arms the title bar's right button,
        // and tapping that starts a screen whose url extra is the shared link.
        call(this, view, "AppToShare", link + "/2", "签到有礼", "每日签到", "photo/b.png");
        ((Activity) view.getContext()).findViewById(R.id.title_right_search).performClick();
        assertEquals(link + "/2", started().getStringExtra("url"));

        // app_return_link opens the given link in WebFirstActivity rather than in this view.
        Intent first = call(this, view, "app_return_link", "{\"link\":\"" + backend.url() + "yungou/index.html\"}");
        assertScreen(WebFirstActivity.class, first);
        assertEquals(backend.url() + "yungou/index.html", first.getStringExtra("url"));
        // backToHomepage takes no arguments and returns to MainActivity.
        assertScreen(MainActivity.class, call(this, view, "backToHomepage"));
    }

    @Test
    public void aLinkedPageOfAnotherSiteLoadsWithoutTheBridgeAndTheSitesPageHasItAgainOnTheWayBack() throws Exception {
        String page = backend.url() + "ucenter/page.html";
        String other = "http://news.example.org/a.html";
        WebView view = page(this, page);
        ShadowWebView shadow = shadowOf(view);
        // The shadow does not build history from loads, so the test pushes each page as the view
        // would have it.
        shadow.pushEntryToHistory(page); // the pages as the view loads them
        // False lets the WebView load the other host's page itself.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, other));
        shadow.pushEntryToHistory(other);
        // Once that page is current, the bridge is gone.
        assertNull(shadow.getJavascriptInterface("JH"));
        ((Activity) view.getContext()).findViewById(R.id.title_back).performClick();
        // Going back with the title bar returns to the site page, which registers the bridge
        // again.
        assertNotNull(shadow.getJavascriptInterface("JH"));
    }

    @Test
    public void aLinkToAnotherSiteOpensWithoutTheSignInToken() throws Exception {
        signIn();
        String other = "http://news.example.org/a.html";
        // Routing a link of another host still opens it in the web screen, loading exactly that
        // URL.
        WebView view = page(this, other);
        assertEquals(other, shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(view).getJavascriptInterface("JH"));
        String cookies = CookieManager.getInstance().getCookie(other);
        // No cookie at all comes back as null, which counts as "no token" too.
        assertTrue(cookies == null || !cookies.contains("KT-TOKEN"));
    }
}
