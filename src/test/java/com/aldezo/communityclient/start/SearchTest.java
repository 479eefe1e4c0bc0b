/*
 * Tests of the shop search screen, reached from the home's search bar or the nearby tab's search
 * icon. search() types the words, taps the search button and lets queued work run for 200 ms.
 * Results are then read from the rows on screen, from the intent a row starts, or from the latest
 * toast.
 */
package com.aldezo.communityclient.start;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.SearchActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class SearchTest extends Launch {

    /** The search screen, opened from the home tab's search bar. */
    private SearchActivity searchScreen() throws Exception {
        home().findViewById(R.id.iv_search_bar).performClick();
        Intent intent = nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = open(intent);
        // Gives the newly opened screen time to finish its start-up work before typing.
        waitFor(() -> true, Duration.ofMillis(100));
        return search;
    }

    private void search(SearchActivity search, String words) throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText(words);
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> true, Duration.ofMillis(200));
    }

    @Test
    public void aShopFoundByNameOpens() throws Exception {
        SearchActivity search = searchScreen();
        ListView list = search.findViewById(R.id.search_list_view);

        search(search, "火锅");
        // getCount counts every adapter position of the ListView, headers and footers included.
        waitFor(() -> list.getCount() == 3, Duration.ofMillis(100));
        assertEquals(Arrays.asList("蜀香园火锅", "小寨老火锅"), column(list, R.id.group_name).subList(0, 2)); // the rows on screen
        // The clicked row's intent must carry shop_id "4".
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent shop = nextStarted();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("4", shop.getStringExtra("shop_id"));
    }

    @Test
    public void theNearbyTabSearchesTooAndNoWordsOrNoShopIsSaid() throws Exception {
        MainActivity main = launch();
        View nearby = page(main, 1);
        // The nearby tab's search icon starts the same search screen, opened here without a class
        // check.
        nearby.findViewById(R.id.title_right_search).performClick();
        SearchActivity search = open(nextStarted());

        // An empty query must be refused with a toast.
        search(search, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search(search, "烤鸭");
        // Only the latest toast is compared, so it must be the last thing the screen said.
        waitFor(() -> "没有搜到对应的店铺".equals(ShadowToast.getTextOfLatestToast()));
    }
}
