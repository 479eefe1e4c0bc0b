/*
 * Tests of the home tab. The first test taps each kind of tile and checks which screen starts,
 * taking each intent before the next tap so no stale start is read. It then pulls up the "guess
 * you love" list and checks that its second page arrives. The second test trims the seeded home
 * data before launch and checks that the page still opens and that taps on the trimmed tiles start
 * nothing.
 */
package com.aldezo.communityclient.start;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ApplyCooperationActivity;
import com.aldezo.communityclient.activity.GrouponActivity;
import com.aldezo.communityclient.activity.HelpBuyActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.activity.WaimaiMainActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HomeTest extends Launch {

    /**
     * The intent must be explicit; a null intent or component throws here.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theHomeTilesOpenTheirLinksAndTheShopsPageOn() throws Exception {
        View home = home();

        ((ViewPager) home.findViewById(R.id.vp_banner)).getChildAt(0).performClick();
        // Each assertion consumes one started intent, so the order of taps and checks must stay
        // paired.
        assertEquals(WaimaiMainActivity.class.getName(), screen(nextStarted()));
        home.findViewById(R.id.iv_choice_group_left_top).performClick();
        assertEquals(GrouponActivity.class.getName(), screen(nextStarted()));
        home.findViewById(R.id.iv_tender).performClick();
        assertEquals(ApplyCooperationActivity.class.getName(), screen(nextStarted()));
        ((RecyclerView) home.findViewById(R.id.rv_message_category)).getChildAt(0).performClick();
        assertEquals(HelpBuyActivity.class.getName(), screen(nextStarted()));
        // a headline of the ticker is a web page
        ((ViewPager) home.findViewById(R.id.vp_notify)).getChildAt(0).performClick();
        Intent article = nextStarted();
        assertEquals(WebActivity.class.getName(), screen(article));
        assertEquals("http://www.app-host.example/article/detail-1.html", article.getStringExtra("url"));

        RecyclerView shops = home.findViewById(R.id.rv_guess_you_love);
        // The first shop row must carry shop_id "1" in its intent.
        shops.getChildAt(0).performClick();
        Intent shop = nextStarted();
        assertEquals(ShopDetailsActivity.class.getName(), screen(shop));
        assertEquals("1", shop.getStringExtra("shop_id"));

        // More than a page of shops in Xi'an: the second page comes with a pull up at the end of the page
        int inCity = 0;
        // Counts the seeded shops with city_id "1"; after paging, the list must hold exactly that
        // many rows.
        for (JsonElement s : backend.store.table("shops")) {
            inCity += "1".equals(s.getAsJsonObject().get("city_id").getAsString()) ? 1 : 0;
        }
        // Copied into an effectively final local so the lambda below can read it.
        int all = inCity;
        NestedScrollView scroll = home.findViewById(R.id.nested_scrollview);
        // Scrolling to the content's full height is clamped to the end, which brings the bottom of
        // the list on screen.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        View refresh = home.findViewById(R.id.sr_refresh);
        // A finger moving up from 80% to 20% of the layout's height; for a height of 1000 pixels,
        // from 800 to 200.
        drag(refresh, refresh.getHeight() * 0.8f, refresh.getHeight() * 0.2f);
        waitFor(() -> shops.getAdapter().getItemCount() == all);
        List<String> titles = column(shops, R.id.tv_title);
        // The HashSet drops repeated titles, so its size equals all only when no shop shows twice
        // across the two pages.
        assertEquals(all, new HashSet<>(titles).size()); // page 2 follows page 1, no shop twice
    }

    @Test
    public void aHomeWithFewerTilesStillOpens() throws Exception {
        // Removes entry 3 of "fileds" and entry 2 of "nearby" from the seeded home answer before
        // the app loads it.
        backend.store.root.getAsJsonObject("home").getAsJsonArray("fileds").remove(3);
        backend.store.root.getAsJsonObject("home").getAsJsonArray("nearby").remove(2);
        View home = home();
        settle();

        // Both taps must neither throw nor start anything, which the null check below confirms.
        home.findViewById(R.id.iv_choice_group_right_bottom).performClick();
        home.findViewById(R.id.iv_nearby_right_thumb).performClick();
        assertNull(nextStarted());
        ((RecyclerView) home.findViewById(R.id.rv_guess_you_love)).getChildAt(0).performClick();
        // The list below the trimmed tiles must still open a shop.
        assertEquals(ShopDetailsActivity.class.getName(), screen(nextStarted()));
    }
}
