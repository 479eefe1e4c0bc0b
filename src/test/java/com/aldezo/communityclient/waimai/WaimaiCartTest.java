/*
 * Exercises the takeaway and market carts: adding items and specs, the minimum-order bar, the cart
 * drop-down, clearing, paging and checkout through to the order the backend stores. Carts live in
 * Global, the app's shared static state. One test checks that a shop's cart is kept while another
 * shop is viewed. Another test resets Global and checks that the counts still come back, like
 * after a fresh start. Screen steps such as opening a shop from home, tapping and waiting for a
 * started screen come from the shared test base. The market tests navigate with openMarket and
 * category.
 */
package com.aldezo.communityclient.waimai;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ConfirmOrderActivity;
import com.aldezo.communityclient.activity.GoodsActivity;
import com.aldezo.communityclient.activity.MarketDetailsActivity;
import com.aldezo.communityclient.activity.MarketListActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.ShowGoodsActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.activity.WaimaiMainActivity;
import com.aldezo.communityclient.shop.Screens;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.TagLayout;
import com.aldezo.communityclient.view.activity.WaimaiOrderDetailActivity;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WaimaiCartTest extends WaimaiTestBase {

    @Test
    public void takeawayCartWithSpecsMinimumPopupAndClearIsKeptPerShop() throws Exception {
        WaimaiDetailsActivity shop = openFromHome(0);
        ListView menu = shop.findViewById(R.id.order_rightlist);
        // The menu has seven rows. Row 0 is a category header and row 6 is a sold-out dish.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 7);
        assertEquals("招牌主食", text(row(menu, 0), R.id.textItem));
        assertEquals("已售完", text(row(menu, 6), R.id.order_choose_type));

        tap(row(menu, 1).findViewById(R.id.body_add));
        // One dish is in the cart but the bar still shows the ¥20 minimum, so checkout stays
        // hidden.
        assertEquals("1", text(shop, R.id.shopcar_msg));
        assertEquals("¥20起送", text(shop, R.id.order_sendprice));
        assertEquals(View.GONE, shop.findViewById(R.id.order_settlement).getVisibility());

        // 冰镇酸梅汤: its spec on its own page, twice (the specs stay two).
        for (int visit = 0; visit < 2; visit++) {
            // This dish has specs, so its row opens a product page instead of adding directly.
            tap(row(menu, 5).findViewById(R.id.order_choose_type));
            GoodsActivity goods = start(next());
            TagLayout specs = goods.findViewById(R.id.goods_tag);
            // The page must show exactly two spec tags. Showing it a second time checks that the
            // tags are not added again.
            waitFor(() -> specs.getChildCount() == 2);
            if (visit == 0) {
                // The second spec is picked and added at 7.0, which brings the cart to 2.
                tap(specs.getChildAt(1));
                tap(goods.findViewById(R.id.shop_detail_add));
                assertEquals("¥7.0", text(goods, R.id.shop_detail_price));
                assertEquals("2", text(goods, R.id.shop_detail_msg));
                // 中杯 taken and put back
                tap(specs.getChildAt(0));
                tap(goods.findViewById(R.id.shop_detail_add));
                tap(goods.findViewById(R.id.shop_detail_sub));
            }
            tap(goods.findViewById(R.id.title_back));
            comeBack(shop);
        }
        // ¥25 now: the bar offers checkout
        assertEquals(View.VISIBLE, shop.findViewById(R.id.order_settlement).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.order_sendprice).getVisibility());
        tap(row(menu, 1).findViewById(R.id.body_add));
        // A second add of the plain dish must not change the spec dish's entry, which still holds
        // two specs.
        assertEquals(2, Global.waimaiList.get(1).menuList.get(1).specs.size());
        assertEquals("3", text(shop, R.id.shopcar_msg));
        // Two plain dishes at 18 plus the 7 spec gives ¥43 across 3 items.
        assertEquals("¥43", text(shop, R.id.shopcar_totalprice));

        // The cart waits for the next visit, after another shop was looked at.
        tap(shop.findViewById(R.id.title_back));
        WaimaiDetailsActivity other = openFromHome(1);
        waitFor(() -> ((ListView) other.findViewById(R.id.order_rightlist)).getAdapter().getCount() == 3);
        // The other shop opens with an empty count, although the first shop's cart is kept.
        assertEquals(0, Global.number);
        tap(other.findViewById(R.id.title_back));
        WaimaiDetailsActivity again = openFromHome(0);
        assertEquals("3", text(again, R.id.shopcar_msg));

        tap(again.findViewById(R.id.shop_order_bottom));
        View popup = popup().getContentView();
        ListView lines = popup.findViewById(R.id.shopcar_list);
        // The drop-down shows one line per item and spec: the plain dish and the large spec.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("冰镇酸梅汤(大杯)", text(row(lines, 1), R.id.shop_dishes));
        tap(row(lines, 0).findViewById(R.id.shop_dishes_sub));
        assertEquals("2", text(again, R.id.shopcar_msg));
        tap(popup.findViewById(R.id.order_clean));
        assertEquals("0", text(again, R.id.shopcar_msg));
        assertEquals("¥0", text(again, R.id.shopcar_totalprice));
        tap(again.findViewById(R.id.shop_order_bottom));
        // Tapping the bar with an empty cart gives a toast and no drop-down.
        assertEquals("暂无商品", ShadowToast.getTextOfLatestToast());
    }

    /** The market in row `index` of the market list, opened by a tap. */
    MarketDetailsActivity openMarket(int index) throws Exception {
        MarketListActivity markets = route(HOST + "market");
        PullToRefreshListView list = markets.findViewById(R.id.list_view);
        waitFor(() -> names(list, R.id.market_name).size() == 2);
        ListView rows = list.getRefreshableView();
        // The list's header rows come before the markets, so the click position adds the header
        // count.
        tap(rows);
        rows.performItemClick(null, rows.getHeaderViewsCount() + index, 0);
        return start(next());
    }

    /** Picks a category in the market's drop-down: `left` (and `right` among its children, or -1). */
    void category(MarketDetailsActivity market, int left, int right) throws Exception {
        // The category drop-down may not open on the first tap. The wait keeps tapping the title
        // until a popup is showing.
        waitFor(() -> {
            tap(market.findViewById(R.id.text1));
            return popup() != null && popup().isShowing();
        });
        tapRow(R.id.pop_listview_left, left, R.id.left_ll);
        // A negative right index means only the left category is picked.
        if (right >= 0) {
            tapRow(R.id.pop_listview_right, right, R.id.right_ll);
        }
    }

    @Test
    public void marketCartByCategoryIsKeptAndOrdered() throws Exception {
        signIn();
        // A delivery address must exist before checkout, otherwise the confirm screen has no user
        // line to wait for.
        new WaimaiOrderTest().address(backend);
        MarketDetailsActivity market = openMarket(0);
        GridView goods = market.findViewById(R.id.grid_view);
        waitFor(() -> goods.getAdapter().getCount() == 5);
        category(market, 2, -1);
        waitFor(() -> goods.getAdapter().getCount() == 2);
        assertEquals("饮料", ((TextView) market.findViewById(R.id.text1)).getText().toString());
        tap(row(goods, 1).findViewById(R.id.body_add));
        // The two drink taps each add one. The bar still shows the ¥10 minimum, so those two
        // drinks come to less than 10.
        tap(row(goods, 1).findViewById(R.id.body_add));
        assertEquals("2", text(market, R.id.shopcar_msg));
        assertEquals("¥10起送", text(market, R.id.order_sendprice));
        category(market, 1, 0);
        waitFor(() -> goods.getAdapter().getCount() == 1);
        assertEquals("智利车厘子500g", text(row(goods, 0), R.id.body_dishes_name));
        tap(row(goods, 0).findViewById(R.id.body_add));
        // Adding one cherry pack shows the checkout button.
        assertEquals(View.VISIBLE, market.findViewById(R.id.order_statement).getVisibility());

        // Counts come back on the next visit, also after the app started afresh.
        tap(market.findViewById(R.id.title_back));
        // Clearing the cart state held in Global stands for the app starting afresh. The counts
        // that follow must come back from somewhere other than these fields.
        Global.maps = new HashMap<>();
        Global.menuList = new ArrayList<>();
        Global.number = 0;
        MarketDetailsActivity again = openMarket(0);
        GridView all = again.findViewById(R.id.grid_view);
        waitFor(() -> all.getAdapter().getCount() == 5);
        assertEquals("3", text(again, R.id.shopcar_msg));
        // In the unfiltered grid the cherries are row 0 (1 unit) and the drink is row 3 (2 units).
        assertEquals("1", text(row(all, 0), R.id.body_number));
        assertEquals("2", text(row(all, 3), R.id.body_number));

        tap(again.findViewById(R.id.order_statement));
        ConfirmOrderActivity confirm = start(next());
        assertEquals("华润万家便利(小寨店)", text(confirm, R.id.confirm_shop_name_tv));
        waitFor(() -> text(confirm, R.id.confirm_userinfo_tv).startsWith("张三"));
        tap(confirm.findViewById(R.id.confirm_commit_btn));
        waitFor(() -> confirm.isFinishing());
        Intent pay = next();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // This test pays online: the confirm screen hands 57.90 to the pay screen.
        assertEquals("57.90", pay.getStringExtra("amount"));
        assertEquals("华润万家便利(小寨店)", WaimaiOrderTest.last(backend).get("shop_title").getAsString());
    }

    @Test
    public void aPullUpAfterTheCartIsClearedBringsTheSecondPage() throws Exception {
        // Seven copies of product 201 give the market 12 products, so the first page shows 10 and
        // a pull-up loads the other 2.
        for (int i = 0; i < 7; i++) {
            backend.store.insert("waimai_products", "product_id", backend.store.find("waimai_products", "product_id", "201").deepCopy());
        }
        MarketDetailsActivity market = openMarket(0);
        GridView goods = market.findViewById(R.id.grid_view);
        PullToRefreshScrollView pull = market.findViewById(R.id.scrollView);
        waitFor(() -> goods.getAdapter().getCount() == 10);
        Screens.pullUp(pull);
        waitFor(() -> goods.getAdapter().getCount() == 12);
        tap(row(goods, 0).findViewById(R.id.body_add));
        tap(market.findViewById(R.id.shop_order_bottom));
        tap(popup().getContentView().findViewById(R.id.order_clean));
        // Clearing the cart reloads the grid to the first page.
        waitFor(() -> goods.getAdapter().getCount() == 10);
        Screens.pullUp(pull);
        // After that reload, a pull-up must fetch page two again and not stop at the first page.
        waitFor(() -> goods.getAdapter().getCount() == 12);
    }

    @Test
    public void aSpecWithoutAPhotoOfItsOwnIsPickedAndTheFlyingBallsLayerGoesWhenItLands() throws Exception {
        // Removing the second photo leaves the second spec without a photo of its own, which the
        // tap below picks.
        backend.store.find("waimai_products", "product_id", "203").getAsJsonArray("photos").remove(1);
        WaimaiMainActivity home = route(HOST + "waimai");
        GridView adverts = home.findViewById(R.id.adv_gv);
        waitFor(() -> adverts.getAdapter() != null && adverts.getCount() > 0);
        adverts.performItemClick(null, 0, 0);
        ShowGoodsActivity product = start(next());
        waitFor(() -> text(product, R.id.shop_detail_name).equals("鲜榨橙汁"));
        tap(((TagLayout) product.findViewById(R.id.goods_tag)).getChildAt(1));
        assertTrue(text(product, R.id.shop_detail_price).endsWith("13.9"));

        ViewGroup window = (ViewGroup) product.getWindow().getDecorView();
        int layers = window.getChildCount();
        tap(product.findViewById(R.id.shop_detail_add));
        // An add puts one extra layer on the window for the flying ball.
        assertEquals(layers + 1, window.getChildCount());
        // Idling the main looper for a second lets the animation end. Its layer must then be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(layers, window.getChildCount());
    }

    @Test
    public void productPageCartOrderedCashOnDelivery() throws Exception {
        signIn();
        WaimaiOrderTest.address(backend);
        WaimaiMainActivity home = route(HOST + "waimai");
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        ShowGoodsActivity product = start(next());
        waitFor(() -> text(product, R.id.shop_detail_name).equals("智利车厘子500g"));
        // Stock starts at 20, and buying 2 below leaves the 18 checked at the end.
        assertEquals("库存:20", text(product, R.id.shop_detail_sales_sku));
        tap(product.findViewById(R.id.shop_detail_add));
        tap(product.findViewById(R.id.details_bottom));
        ListView lines = popup().getContentView().findViewById(R.id.shopcar_list);
        // Adding from the drop-down line updates the product page's own count and total: 2 packs,
        // ¥99.8.
        tap(row(lines, 0).findViewById(R.id.shop_dishes_add));
        assertEquals("2", text(product, R.id.shop_detail_msg));
        assertEquals("¥99.8", text(product, R.id.shop_detail_totalprice));

        tap(product.findViewById(R.id.shop_detail_need));
        ConfirmOrderActivity confirm = start(next());
        assertEquals("华润万家便利(小寨店)", text(confirm, R.id.confirm_shop_name_tv));
        ListView payWays = confirm.findViewById(R.id.confirm_payway_lv);
        waitFor(() -> text(confirm, R.id.confirm_userinfo_tv).startsWith("张三"));
        // The second payment way is picked. The stored order then has online_pay "0", and the app
        // opens the order detail instead of the pay screen.
        row(payWays, 1).findViewById(R.id.payway_radio_btn).performClick();
        tap(confirm.findViewById(R.id.confirm_commit_btn));
        waitFor(() -> confirm.isFinishing());
        Intent detail = next();
        assertEquals(WaimaiOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject order = WaimaiOrderTest.last(backend);
        assertEquals(order.get("order_id").getAsString(), detail.getStringExtra("order_id"));
        // The stored amount is 4.00 above the ¥99.8 the product page showed.
        assertEquals("103.80", order.get("amount").getAsString());
        assertEquals("0", order.get("online_pay").getAsString());
        assertEquals("18", backend.store.find("waimai_products", "product_id", "201").get("sale_sku").getAsString());
    }
}
