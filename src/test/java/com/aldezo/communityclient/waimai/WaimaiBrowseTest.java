/*
 * Browses the takeaway side through its route entry points: the takeaway home, the shop list with
 * its filters and sorts, goods search with its history, and the market list. Helpers from
 * WaimaiTestBase open screens, read the next started intent, tap views and reach popup rows. Each
 * tap that starts a screen is followed by next() before the next tap, so every check reads the
 * intent it caused. Shop names and orders are fixed strings from the seed; distances and the
 * nearest shop follow the delivery point.
 */
package com.aldezo.communityclient.waimai;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.LocationActivity;
import com.aldezo.communityclient.activity.MarketDetailsActivity;
import com.aldezo.communityclient.activity.MarketListActivity;
import com.aldezo.communityclient.activity.SearchGoodsActivity;
import com.aldezo.communityclient.activity.ShowGoodsActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.activity.WaimaiListActivity;
import com.aldezo.communityclient.activity.WaimaiMainActivity;
import com.aldezo.communityclient.shop.Screens;
import com.aldezo.communityclient.sortlistview.ClearEditText;
import com.aldezo.communityclient.utils.DatabaseUtil;
import com.aldezo.communityclient.utils.Global;

import com.amap.api.services.core.LatLonPoint;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WaimaiBrowseTest extends WaimaiTestBase {

    /**
     * Returns the text of the view with the given id inside the row at that position.
     */
    static String shopRow(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    @Test
    public void takeawayHomeShowsWhatIsNearTheDeliveryPoint() throws Exception {
        WaimaiMainActivity home = route(HOST + "waimai");
        RecyclerView shops = home.findViewById(R.id.shop_list);
        // Five shops are near the default delivery point.
        waitFor(() -> shops.getAdapter().getItemCount() == 5);
        assertEquals("黄焖鸡米饭(小寨店)", shopRow(shops, 0, R.id.tv_shop_name));
        // Distance is shown in meters, as "78m".
        assertEquals("78m", shopRow(shops, 0, R.id.tv_distance));
        assertEquals("新用户立减8元", shopRow(shops, 0, R.id.tv_shou));
        assertEquals("满30减5", shopRow(shops, 0, R.id.tv_jian));
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());

        GridView tiles = home.findViewById(R.id.title_gv);
        assertEquals(4, tiles.getAdapter().getCount());
        // Tile 0 is clicked with a null view and must open the market list.
        tiles.performItemClick(null, 0, 0);
        assertEquals(MarketListActivity.class.getName(), next().getComponent().getClassName());
        ((GridView) home.findViewById(R.id.adv_gv)).performItemClick(null, 0, 0);
        Intent product = next();
        assertEquals(ShowGoodsActivity.class.getName(), product.getComponent().getClassName());
        // The first ad opens the goods screen for product 203.
        assertEquals("203", product.getStringExtra("product_id"));

        // A new delivery point near Dayan Pagoda: its nearest shop comes first.
        tap(home.findViewById(R.id.address));
        Intent pick = next();
        assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
        // The location screen's answer is delivered by hand, with an address and a LatLonPoint,
        // and the shop list reloads around the new point.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", "大雁塔北广场")
                .putExtra("location", new LatLonPoint(34.2195, 108.9640)));
        // The nearest shop now leads, so the list is re-sorted by the new point.
        waitFor(() -> shopRow(shops, 0, R.id.tv_shop_name).startsWith("百果园"));
        assertEquals("大雁塔北广场", ((TextView) home.findViewById(R.id.address)).getText().toString());
        // Global.point now holds the new latitude, compared with a tolerance of 1e-9.
        assertEquals(34.2195, Global.point.getLatitude(), 1e-9);

        tap(home.findViewById(R.id.search));
        assertEquals(SearchGoodsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void shopListIsFilteredSortedAndOpensTheShopTapped() throws Exception {
        WaimaiMainActivity home = route(HOST + "waimai");
        tap(home.findViewById(R.id.more_tv));
        WaimaiListActivity screen = start(next());
        PullToRefreshListView shops = screen.findViewById(R.id.list_view);
        waitFor(() -> names(shops, R.id.tv_shop_name).size() == 5);
        // Five shops in their default order.
        assertEquals(Arrays.asList("华润万家便利(小寨店)", "一点点奶茶(赛格店)", "老王烧烤", "黄焖鸡米饭(小寨店)", "百果园(大雁塔店)"),
                names(shops, R.id.tv_shop_name));

        // The row tapped opens: a takeaway shop its takeaway page, a market its market page.
        ListView rows = shops.getRefreshableView();
        tap(rows);
        // Item positions add the header count; position header + 1 is the takeaway shop with
        // shop_id "2".
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        Intent shop = next();
        assertEquals(WaimaiDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shop_id"));
        tap(rows);
        // Position header + 0 is a market, which opens the market screen with cate_id "3" instead
        // of shop_id.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        shop = next();
        assertEquals(MarketDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("3", shop.getStringExtra("cate_id"));

        // 美食 › 烧烤夜宵
        tap(screen.findViewById(R.id.home_type));
        // Left row 1 picks the category, then right row 1 its sub-category, leaving a single shop.
        tapRow(R.id.pop_listview_left, 1, R.id.left_ll);
        ListView right = popup().getContentView().findViewById(R.id.pop_listview_right);
        right.performItemClick(null, 1, 1);
        waitFor(() -> names(shops, R.id.tv_shop_name).equals(Arrays.asList("老王烧烤")));
        assertEquals("烧烤夜宵", ((TextView) screen.findViewById(R.id.home_type_txt)).getText().toString());

        // All categories again, by sales, then only shops without a delivery fee.
        tap(screen.findViewById(R.id.home_type));
        // Left row 0 returns to all categories and all five shops.
        tapRow(R.id.pop_listview_left, 0, R.id.left_ll);
        waitFor(() -> names(shops, R.id.tv_shop_name).size() == 5);
        tap(screen.findViewById(R.id.home_sort));
        ListView sorts = popup().getContentView().findViewById(R.id.mSortListview);
        // Four sorts are offered; row 2 sorts by sales.
        assertEquals("[[最新入驻], [离我最近], [销量最高], [评分最高]]", Screens.rows(sorts).toString());
        sorts.performItemClick(null, 2, 2);
        waitFor(() -> names(shops, R.id.tv_shop_name).get(2).startsWith("黄焖鸡"));
        // By sales, 老王烧烤 moves from third place to last.
        assertEquals(Arrays.asList("华润万家便利(小寨店)", "一点点奶茶(赛格店)", "黄焖鸡米饭(小寨店)", "百果园(大雁塔店)", "老王烧烤"),
                names(shops, R.id.tv_shop_name));
        tap(screen.findViewById(R.id.home_screen));
        // Right row 0 of the filter popup keeps only shops without a delivery fee, leaving one
        // shop.
        tapRow(R.id.pop_listview_right, 0, R.id.right_ll);
        waitFor(() -> names(shops, R.id.tv_shop_name).size() == 1);
        assertEquals("一点点奶茶(赛格店)", names(shops, R.id.tv_shop_name).get(0));
    }

    @Test
    public void searchByHotWordTypedWordAndHistory() throws Exception {
        WaimaiMainActivity home = route(HOST + "waimai");
        tap(home.findViewById(R.id.search));
        SearchGoodsActivity search = start(next());
        GridView hot = search.findViewById(R.id.gv_hot);
        RecyclerView results = search.findViewById(R.id.search_list_view);
        // Four hot words load; word 1 finds one shop.
        waitFor(() -> hot.getAdapter().getCount() == 4);
        hot.performItemClick(null, 1, 1);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("一点点奶茶(赛格店)", shopRow(results, 0, R.id.tv_shop_name));
        settle(); // the word's second search (the box's own, on the text set) has come back too

        // A typed word finds the shops selling it; clearing the box keeps it in the history.
        ClearEditText box = search.findViewById(R.id.et_content);
        box.setText("水果");
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertEquals("华润万家便利(小寨店)", shopRow(results, 0, R.id.tv_shop_name));
        // x is one pixel inside the right padding edge, and an ACTION_UP there clears the box
        // while the word stays in the history.
        float x = box.getWidth() - box.getPaddingRight() - 1;
        box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        RecyclerView history = search.findViewById(R.id.rv_history);
        // The history lists the newest first: "水果" at row 0 and the earlier hot word at row 1;
        // tapping row 1 puts "奶茶" back and finds its one shop.
        assertEquals("水果", ((TextView) row(history, 0).findViewById(R.id.tv_search_history)).getText().toString());
        row(history, 1).performClick();
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("奶茶", box.getText().toString());

        tap(search.findViewById(R.id.tv_delete));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // Deleting empties both the stored history and the list.
        assertTrue(DatabaseUtil.search().isEmpty());
        assertEquals(0, history.getAdapter().getItemCount());
    }

    @Test
    public void marketListOpensTheMarketTapped() throws Exception {
        MarketListActivity markets = route(HOST + "market");
        PullToRefreshListView list = markets.findViewById(R.id.list_view);
        // Two markets are listed; position header + 1 opens the market with shop_id "5".
        waitFor(() -> names(list, R.id.market_name).size() == 2);
        assertEquals(Arrays.asList("华润万家便利(小寨店)", "百果园(大雁塔店)"), names(list, R.id.market_name));
        ListView rows = list.getRefreshableView();
        tap(rows);
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        Intent market = next();
        assertEquals(MarketDetailsActivity.class.getName(), market.getComponent().getClassName());
        assertEquals("5", market.getStringExtra("shop_id"));
    }
}
