/*
 * A Robolectric test of the business web page opened from a row of the mine tab. It checks that
 * the page loads with the member's KT-TOKEN cookie, that its WebViewClient hands an app link to
 * the app's routing, and that it loads a backend link in the same web view.
 */
package com.aldezo.communityclient.web;

import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.WaimaiMainActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.view.activity.BusinessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusinessPageTest extends WebSteps {

    @Test
    public void theBusinessPageLoadsWithTheTokenCookieAndItsLinksGoThroughTheRouting() throws Exception {
        signIn();
        // The container's first child is the RecyclerView of function rows; five rows arrive once
        // the tab has loaded.
        RecyclerView group = (RecyclerView) ((LinearLayout) mineTab().get().findViewById(R.id.ll_recycler_container)).getChildAt(0);
        waitFor(() -> group.getAdapter() != null && group.getAdapter().getItemCount() == 5);
        // Without a layout pass the RecyclerView creates no child views, and getChildAt(4) would
        // find no row.
        group.layout(0, 0, 1080, 4000); // scrolled into view: all five rows
        group.getChildAt(4).findViewById(R.id.rl_function_item).performClick();
        BusinessActivity business = follow(BusinessActivity.class).get();
        WebView view = business.findViewById(R.id.wv_main);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(Api.businessUrl, shadow.getLastLoadedUrl());
        // The token cookie begins with token-1-, so it belongs to the member who is signed in.
        assertTrue(CookieManager.getInstance().getCookie(Api.businessUrl).contains("KT-TOKEN=token-1-"));

        // Returning true means the client took the link itself: the waimai path starts
        // WaimaiMainActivity.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.app-host.example/waimai"));
        assertEquals(WaimaiMainActivity.class.getName(), started().getComponent().getClassName());
        // A backend page is not taken over; it is loaded in this same web view.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, backend.url() + "shop/apply-help.html");
        assertEquals(backend.url() + "shop/apply-help.html", shadow.getLastLoadedUrl());
    }
}
