/*
 * Tests the web mall screen and the "JH" bridge its page script calls. webMall finds the mall link
 * in the backend's Mine menu and routes to it, then returns the WebView of the
 * ShoppingMallActivity that opens. page looks up a bridge method by name and by how many String
 * arguments it takes, calls it reflectively, and returns the Intent that call started. The tests
 * sign in first because the mall page's cookie carries the stored user token. They also read state
 * the bridge writes elsewhere: Auth's login flag, Global.share, and whether the activity is
 * finishing.
 */
package com.aldezo.communityclient.mall;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.CoinActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.ShareActivity;
import com.aldezo.communityclient.activity.ShoppingMallActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.google.gson.JsonElement;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web mall and what its page asks of the app through the "JH" bridge. */
public class WebMallTest extends MallSteps {

    /** Opens the web mall by the link of the Mine tab's row 网上商城. */
    private WebView webMall() throws Exception {
        // link stays null when no row is titled 网上商城. The loops never break, so if several rows
        // match, the last one wins.
        String link = null;
        for (JsonElement group : backend.store.root.getAsJsonObject("mine_menu").getAsJsonArray("function_group")) {
            for (JsonElement row : group.getAsJsonArray()) {
                if ("网上商城".equals(row.getAsJsonObject().get("title").getAsString())) {
                    link = row.getAsJsonObject().get("url").getAsString();
                }
            }
        }
        // Routing starts the mall activity. follow is given the class the route is expected to
        // open, and the view with id mwebview is taken from that screen.
        JHRoute.route(link);
        return follow(ShoppingMallActivity.class).get().findViewById(R.id.mwebview);
    }

    /** The page calls the bridge method, as its script would. */
    private Intent page(WebView web, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("JH");
        // getMethod needs the exact parameter types. Every bridge method here takes only Strings,
        // so an array of String.class as long as args picks the method by arity: app_to_share with
        // four arguments looks up (String, String, String, String).
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // getMethod finds only public methods, but the bridge object's class may still not be
        // accessible from here; without setAccessible, invoke would throw IllegalAccessException
        // in that case.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        // The condition holds at once, so this only gives waitFor's own settling a turn before the
        // started Intent is read.
        waitFor(() -> true);
        // Returns null when the call started nothing; aPageOfAnotherSiteCannotUseTheBridge relies
        // on that.
        return started();
    }

    @Test
    public void theMallPageGetsTheTokenAndItsBridgeOpensTheAppsScreens() throws Exception {
        signIn();
        WebView web = webMall();
        assertEquals(Api.Shoppingmallurl, shadowOf(web).getLastLoadedUrl());
        // The cookie set for the mall URL must be exactly KT-TOKEN followed by the token Hawk
        // holds under user_token.
        assertEquals("KT-TOKEN=" + Hawk.get("user_token"), CookieManager.getInstance().getCookie(Api.Shoppingmallurl));

        Intent pay = page(web, "app_go_pay", "{\"order_id\":\"88\",\"need_pay\":\"25.50\",\"back_url\":\"" + Api.Shoppingmallurl + "order\"}");
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // A mall payment goes to OrderPayActivity with type "other". need_pay reaches the amount
        // extra unchanged as the string "25.50", and order_id as "88".
        assertEquals("other", pay.getStringExtra("type"));
        assertEquals("25.50", pay.getStringExtra("amount"));
        assertEquals("88", pay.getStringExtra("order_id"));

        Intent coins = page(web, "app_coin", "{\"coin\":\"10\",\"backurl\":\"" + Api.Shoppingmallurl + "\"}");
        assertEquals(CoinActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals("10", coins.getStringExtra("coin"));

        Intent share = page(web, "app_to_share", Api.Shoppingmallurl, "社区商城", "好物低价", "photo/share.png");
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share title reaches ShareActivity through the static Global.share, not only through
        // the Intent.
        assertEquals("社区商城", Global.share.share_title);

        Intent login = page(web, "app_login", "{\"link\":\"" + Api.Shoppingmallurl + "cart\"}");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // app_login does two things: it starts LoginActivity and it loads the given link (the mall
        // URL plus "cart") in the same WebView.
        assertEquals(Api.Shoppingmallurl + "cart", shadowOf(web).getLastLoadedUrl());

        page(web, "app_loginout", "{}");
        assertFalse(Auth.hasLogin());
        // Logging out through the bridge clears the signed-in state and finishes the mall's own
        // activity.
        assertTrue(((Activity) web.getContext()).isFinishing());
    }

    @Test
    public void aPageOfAnotherSiteCannotUseTheBridge() throws Exception {
        signIn();
        WebView web = webMall();
        // After the WebView has loaded a page from another host, bridge calls must do nothing: no
        // screen starts, and the later logout leaves the member signed in.
        web.loadUrl("http://other.example/pay");
        assertNull(page(web, "app_go_pay", "{\"order_id\":\"88\",\"need_pay\":\"25.50\"}"));
        page(web, "app_loginout", "{}");
        assertTrue(Auth.hasLogin());
    }

    @Test
    public void theCoinsScreenOpensForACountSentAsANumber() throws Exception {
        signIn();
        WebView web = webMall();
        // Here coin is a JSON number rather than a string, and it must still reach CoinActivity as
        // the string "10".
        Intent coins = page(web, "app_coin", "{\"coin\":10,\"backurl\":\"" + Api.Shoppingmallurl + "\"}");
        assertEquals(CoinActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals("10", coins.getStringExtra("coin"));
    }
}
