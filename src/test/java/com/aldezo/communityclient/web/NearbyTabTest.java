/*
 * Robolectric tests for the nearby tab of the main screen, which is MerchantFragment. The tests
 * filter shops by category through the two-level popup and back to all, open a shop, follow a
 * home-page category link into the tab, and load a second page, then check that coming back shows
 * the first page only once. Global.cate_id is cleared where a test needs the unfiltered list,
 * since the tab reads it.
 */
package com.aldezo.communityclient.web;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.fragment.MerchantFragment;
import com.aldezo.communityclient.shop.Screens;
import com.aldezo.communityclient.utils.Global;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.aldezo.communityclient.start.Launch.page;
import static com.aldezo.communityclient.shop.Screens.rows;
import static com.aldezo.communityclient.shop.Screens.tapPopupRow;
import static com.aldezo.communityclient.shop.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NearbyTabTest extends WebSteps {

    @Test
    public void theNearbyTabFiltersByCategoryBackToAllAndOpensAShop() throws Exception {
        Screens.located();
        // An empty category means no filter, so the first page holds every category.
        Global.cate_id = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.area_page).performClick();
        View tab = null;
        // Finds the tab's view by looking for the MerchantFragment among the fragments that were
        // added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof MerchantFragment ? f.getView() : tab;
        }
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> rows(list).size() == 10); // a first page
        // The unfiltered rows as a string, to compare after the filter is removed.
        String all = rows(list).toString();

        tab.findViewById(R.id.home_type).performClick();
        // Left row 1 and right row 0 narrow the list to 中餐; two shops match.
        tapPopupRow(R.id.pop_listview_left, 1);
        tapPopupRow(R.id.pop_listview_right, 0);
        waitFor(() -> rows(list).size() == 2);
        for (Object row : rows(list)) {
            assertTrue(row.toString().contains("[中餐|"));
        }

        tab.findViewById(R.id.home_type).performClick();
        // Left row 0 is 全部, which brings back exactly the first unfiltered page.
        tapPopupRow(R.id.pop_listview_left, 0);
        waitFor(() -> rows(list).toString().equals(all));
        assertEquals("全部", ((TextView) tab.findViewById(R.id.home_type_txt)).getText().toString());

        Global.isHongBao = false;
        tapRow(list, 0);
        // follow returns the shop screen that was started; its title extra names the tapped shop.
        Intent shop = follow(ShopDetailsActivity.class).getIntent();
        assertTrue(rows(list).get(0).contains("[" + shop.getStringExtra("title") + "]")); // the row's own shop
    }

    @Test
    public void aCategoryLinkOnTheHomeOpensTheNearbyTabOnThatCategory() throws Exception {
        Screens.located();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Page 0 is the home page; a loaded banner shows its data has arrived.
        View home = page(main.get(), 0);
        waitFor(() -> ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter().getCount() > 0);
        home.findViewById(R.id.iv_nearby_left_thumb).performClick();
        Intent link = started(); // the tile's link "shop/items?cate_id=2&title=休闲娱乐"
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        main.pause().newIntent(link).resume(); // singleTask: the running main screen gets the link

        // Page 1 is the nearby tab, now current and set to the link's category.
        View tab = page(main.get(), 1);
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("休闲娱乐", ((TextView) tab.findViewById(R.id.home_type_txt)).getText().toString());
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> rows(list).size() == 3); // the city's three shops of 休闲娱乐 and its subcategories
    }

    @Test
    public void comingBackAfterAPullUpShowsTheFirstPageOnce() throws Exception {
        Screens.located();
        Global.cate_id = "";
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.area_page).performClick();
        View tab = page(main.get(), 1);
        PullToRefreshListView pull = tab.findViewById(R.id.list_view);
        ListView list = pull.getRefreshableView();
        waitFor(() -> rows(list).size() == 10);
        String first = rows(list).toString();
        // Pulling up loads a second page after the first ten rows.
        Screens.pullUp(pull);
        waitFor(() -> rows(list).size() > 10);
        // The size is copied to a local variable so the next lambda can use it.
        int paged = rows(list).size();

        main.pause().resume(); // back from a shop's screen
        // Resuming reloads the list and its size changes; the result must match the first page,
        // with no rows repeated.
        waitFor(() -> rows(list).size() != paged);
        assertEquals(first, rows(list).toString());
    }
}
