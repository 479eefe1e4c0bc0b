/*
 * Follows where web pages lead. A bridge link call from a page opens WebFirstActivity, and the
 * same call there opens WebSecondActivity, each loading the link with the signed-in token as a
 * cookie. The second screen's web view client opens some links as native screens and loads others
 * in place. A separate test follows a group-buy deal into its web description, fetches that page
 * from the backend, and checks that buying needs sign-in before the order screen starts with the
 * deal's id and price.
 */
package com.aldezo.communityclient.web;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.GroupCommitOrderActivity;
import com.aldezo.communityclient.activity.GroupDetailsActivity;
import com.aldezo.communityclient.activity.MessageActivity;
import com.aldezo.communityclient.activity.WebDetailsActivity;
import com.aldezo.communityclient.activity.WebFirstActivity;
import com.aldezo.communityclient.activity.WebSecondActivity;
import com.aldezo.communityclient.shop.Screens;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import static com.aldezo.communityclient.web.WebBridgeTest.assertScreen;
import static com.aldezo.communityclient.web.WebBridgeTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages a web page leads to: WebFirstActivity, WebSecondActivity, and a group-buy deal's description. */
public class WebPagesTest extends WebSteps {

    @Test
    public void aPagesLinkOpensWebFirstThenWebSecondWithTheTokenAndNativeLinksOpenTheirScreens() throws Exception {
        signIn();
        String index = backend.url() + "yungou/index.html", detail = backend.url() + "yungou/detail.html?id=3";
        WebView page = WebBridgeTest.page(this, backend.url() + "ucenter/page.html");
        // The link opens WebFirstActivity, which loads it with a KT-TOKEN cookie equal to the
        // stored user_token.
        Intent opened = call(this, page, "app_return_link", "{\"link\":\"" + index + "\"}");
        WebView first = Screens.<WebFirstActivity>open(opened).findViewById(R.id.webView);
        assertEquals(index, shadowOf(first).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(index).contains("KT-TOKEN=" + Hawk.get("user_token")));

        // The same bridge call made from WebFirstActivity's page goes one level deeper, to
        // WebSecondActivity.
        opened = call(this, first, "app_return_link", "{\"link\":\"" + detail + "\"}");
        assertScreen(WebSecondActivity.class, opened);
        WebView second = Screens.<WebSecondActivity>open(opened).findViewById(R.id.webView);
        assertEquals(detail, shadowOf(second).getLastLoadedUrl());
        // The msg link is intercepted: MessageActivity starts and the detail page stays loaded,
        // whereas the cart link below loads in the view itself.
        assertTrue(shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, backend.url() + "ucenter/msg"));
        assertScreen(MessageActivity.class, started());
        assertEquals(detail, shadowOf(second).getLastLoadedUrl());
        shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, backend.url() + "yungou/cart.html");
        assertEquals(backend.url() + "yungou/cart.html", shadowOf(second).getLastLoadedUrl());
        // The second screen's bridge still answers app_login by opening sign-in.
        assertScreen(LoginActivity.class, call(this, second, "app_login", ""));
    }

    @Test
    public void aDealsDescriptionLeadsToItsOrderOnceSignedIn() throws Exception {
        // Opened as a list row would open it, with the deal id and the group type, and not yet
        // signed in.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("tuan_id", "1").putExtra("type", "group");
        GroupDetailsActivity deal = Robolectric.buildActivity(GroupDetailsActivity.class, row).setup().get();
        waitFor(() -> Screens.texts(deal).contains("双人火锅套餐"));
        deal.findViewById(R.id.detail_shop_detail).performClick();
        WebDetailsActivity description = follow(WebDetailsActivity.class).get();
        String page = shadowOf((WebView) description.findViewById(R.id.webView_detail)).getLastLoadedUrl();
        assertEquals(backend.url() + "tuan/tuwen.html?tuan_id=1", page);
        // Fetching the URL proves the backend serves the deal's rich text there, not only that the
        // view was pointed at it.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<p>含锅底、毛肚、肥牛等8样</p>"));
        }
        assertEquals("双人火锅套餐", ((TextView) description.findViewById(R.id.title_name)).getText().toString());

        // Before sign-in, buying leads to LoginActivity; after signIn() the same click starts the
        // order screen with tuan_id 1 and price 128.
        description.findViewById(R.id.detail_buy).performClick();
        assertScreen(LoginActivity.class, started());
        signIn();
        description.findViewById(R.id.detail_buy).performClick();
        Intent order = started();
        assertScreen(GroupCommitOrderActivity.class, order);
        assertEquals("1", order.getStringExtra("tuan_id"));
        assertEquals("128", order.getStringExtra("price"));
    }
}
