/*
 * Drives group-buy purchases end to end against the in-memory backend: the deal list, a shop's
 * deals, a deal's page, the order screen and the hand-off to payment. Each test starts from the
 * same state, set in the @Before method: a location fix, a signed-in member and exactly one usable
 * red packet. Some tests reach the order screen by tapping through the list screens; others open
 * it directly with the extras a deal's buy button would send. The tests check two things: the
 * screen texts, and what the backend stored, such as new orders and lowered stock.
 */
package com.aldezo.communityclient.tuan;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.GroupCommitOrderActivity;
import com.aldezo.communityclient.activity.GroupDetailsActivity;
import com.aldezo.communityclient.activity.GroupGoodsActivity;
import com.aldezo.communityclient.activity.GrouponActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.shop.Screens;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.aldezo.communityclient.shop.Screens.next;
import static com.aldezo.communityclient.shop.Screens.open;
import static com.aldezo.communityclient.shop.Screens.rows;
import static com.aldezo.communityclient.shop.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupBuyTest extends BackendTest {

    /**
     * Runs before every test. Later steps expect the red packet's 8 off on every order reaching
     * 50, so ownRedPacket must run here.
     */
    @Before
    public void at() {
        Screens.located();
        signIn();
        ownRedPacket(backend);
    }

    /** The member's only usable red packet: 8 off an order from 50 (the seeded ones are spent). */
    static void ownRedPacket(Backend backend) {
        // A non-"0" order_id marks each seeded packet as used, so only the packet inserted below
        // stays selectable.
        backend.store.table("hongbaos").forEach(h -> h.getAsJsonObject().addProperty("order_id", "-"));
        // The new packet belongs to member '1' and has order_id '0', so it is unused.
        backend.store.insert("hongbaos", "hongbao_id", JsonParser.parseString("{uid:'1',title:'新人红包',amount:'8',"
                + "min_amount:'50',stime:'1704067200',ltime:'1893456000',order_id:'0',used_time:'0'}").getAsJsonObject());
    }

    /** The shop of a seeded deal. */
    static String shopOf(Backend backend, String tuanId) {
        // Tests use this id to build the order screen's shop_id extra and to check the shop a tap
        // opened.
        return backend.store.find("tuans", "tuan_id", tuanId).get("shop_id").getAsString();
    }

    @Test
    public void buyTwoOfADealWithRedPacketAndCoupon() throws Exception {
        // Routing the "tuan" link has to start GrouponActivity; open builds whatever screen the
        // intent names.
        GrouponActivity deals = open(Screens.route("tuan"));
        ListView shops = ((PullToRefreshListView) deals.findViewById(R.id.groupon_listview)).getRefreshableView();
        waitFor(() -> rows(shops).size() == 3);
        // The third of the three shops is tapped; its first deal is deal "1", which the stock
        // check at the end reads.
        Screens.tapRow(shops, 2);
        GroupGoodsActivity goods = open(next(deals));
        ListView list = ((PullToRefreshListView) goods.findViewById(R.id.group_listview)).getRefreshableView();
        waitFor(() -> rows(list).size() == 2);
        Screens.tapRow(list, 0);
        GroupDetailsActivity deal = open(next(goods));
        waitFor(() -> texts(deal).contains("2024.01.01-2030.01.01"));
        assertTrue(texts(deal).contains("[双人火锅套餐][含锅底、毛肚、肥牛等8样][¥128][门市价：¥198][已售42]"));
        deal.findViewById(R.id.detail_buy).performClick();
        GroupCommitOrderActivity order = open(next(deal));
        TextView total = order.findViewById(R.id.order_totalprice);
        // One unit at 128 shows 110.00, so 18 comes off in discounts before any tap.
        waitFor(() -> total.getText().toString().equals("110.00"));
        order.findViewById(R.id.order_add).performClick();
        // Two units are 256, less the same 18 off, which gives 238.00. The undiscounted 256 shows
        // separately, in order_total.
        waitFor(() -> total.getText().toString().equals("238.00"));
        assertEquals("¥256.0", ((TextView) order.findViewById(R.id.order_total)).getText().toString());
        order.findViewById(R.id.order_commit_btn).performClick();
        Intent[] pay = new Intent[1];
        // Polls until the order screen starts its next screen and keeps that intent, because
        // next() removes each intent it returns.
        waitFor(() -> (pay[0] = next(order)) != null);
        assertEquals(OrderPayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("tuan", pay[0].getStringExtra("type"));
        assertEquals("238.00", pay[0].getStringExtra("amount"));
        JsonObject stored = backend.store.find("orders", "order_id", pay[0].getStringExtra("order_id"));
        assertEquals("2", stored.get("tuan_number").getAsString());
        assertEquals("238.00", stored.get("amount").getAsString());
        assertEquals("1", stored.get("coupon_id").getAsString());
        // Deal 1 is seeded with 50 in stock (as the counted-stock test passes it), so buying 2
        // leaves 48.
        assertEquals("48", backend.store.find("tuans", "tuan_id", "1").get("stock_num").getAsString());
    }

    /** The order screen of a deal, as the deal's "buy" opens it. */
    static GroupCommitOrderActivity orderScreen(String tuanId, String shopId, String price, String maxBuy)
            throws Exception {
        // The title, stock_num and stock_type extras are fixed for every caller. The tests only
        // vary the deal, shop, price and per-person limit.
        return open(new Intent().setClassName("com.aldezo.communityclient", GroupCommitOrderActivity.class.getName())
                .putExtra("tuan_id", tuanId).putExtra("shop_id", shopId).putExtra("price", price)
                .putExtra("title", "欢唱3小时").putExtra("max_buy", maxBuy).putExtra("stock_num", "0")
                .putExtra("stock_type", "0"));
    }

    @Test
    public void theQuantityStaysWithinOneAndTheLimitAndARefusalShowsItsMessage() throws Exception {
        // The order count is taken up front so the refused commit can be shown to add no order.
        int orders = backend.store.table("orders").size();
        GroupCommitOrderActivity order = orderScreen("6", shopOf(backend, "6"), "68", "2");
        TextView number = order.findViewById(R.id.order_number);
        TextView total = order.findViewById(R.id.order_totalprice);
        // Deal 6 at 68 shows 55.00 for one unit, that is 13 off.
        waitFor(() -> total.getText().toString().equals("55.00"));
        order.findViewById(R.id.order_sub).performClick();
        // With the quantity at 1, the minus button shows a toast at once and changes nothing, so
        // no wait is needed.
        assertEquals("不能再减啦", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.order_add).performClick();
        waitFor(() -> number.getText().toString().equals("2"));
        order.findViewById(R.id.order_add).performClick();
        // max_buy is "2", so a third unit is refused.
        assertEquals("不能再加啦", ShadowToast.getTextOfLatestToast());

        // The deal is closed in the backend after the screen has loaded. The refusal therefore
        // comes from the server's answer to the commit, not from the screen's own checks.
        backend.store.find("tuans", "tuan_id", "6").addProperty("closed", "1");
        order.findViewById(R.id.order_commit_btn).performClick();
        waitFor(() -> "该团购已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, backend.store.table("orders").size());
    }

    @Test
    public void aDealWithCountedStockAndNoLimitPerPersonIsBoughtMoreThanOnce() throws Exception {
        // max_buy "0" is set in both the backend and the extras, so the screen and the server
        // agree there is no per-person limit. Stock type "1" with 50 units still allows a second
        // unit.
        backend.store.find("tuans", "tuan_id", "1").addProperty("max_buy", "0");
        GroupCommitOrderActivity order = open(new Intent().setClassName("com.aldezo.communityclient",
                GroupCommitOrderActivity.class.getName()).putExtra("tuan_id", "1").putExtra("shop_id", shopOf(backend, "1"))
                .putExtra("price", "128").putExtra("title", "双人火锅套餐").putExtra("max_buy", "0")
                .putExtra("stock_num", "50").putExtra("stock_type", "1"));
        TextView number = order.findViewById(R.id.order_number);
        TextView total = order.findViewById(R.id.order_totalprice);
        waitFor(() -> total.getText().toString().equals("110.00"));
        order.findViewById(R.id.order_add).performClick();
        waitFor(() -> number.getText().toString().equals("2"));
    }

    @Test
    public void aCouponTheLowerQuantityNoLongerReachesLeavesThePreview() throws Exception {
        GroupCommitOrderActivity order = orderScreen("3", shopOf(backend, "3"), "45", "10");
        TextView number = order.findViewById(R.id.order_number);
        TextView total = order.findViewById(R.id.order_totalprice);
        // One unit of deal 3 at 45 gets nothing off (the packet needs 50), and the total shows
        // with one decimal.
        waitFor(() -> total.getText().toString().equals("45.0"));
        order.findViewById(R.id.order_add).performClick();
        // Two units are 90, shown as 77.00, so a 13 discount applies at this quantity.
        waitFor(() -> total.getText().toString().equals("77.00"));
        order.findViewById(R.id.order_sub).performClick();
        // Back at one unit the total must return to 45.0. The earlier discount must not stay
        // applied once the order no longer reaches it.
        waitFor(() -> number.getText().toString().equals("1") && total.getText().toString().equals("45.0"));
    }

    @Test
    public void aRedPacketPickedWithACouponAppliedLeavesTheCouponOffTheTotal() throws Exception {
        GroupCommitOrderActivity order = orderScreen("1", shopOf(backend, "1"), "128", "5");
        TextView total = order.findViewById(R.id.order_totalprice);
        waitFor(() -> total.getText().toString().equals("110.00"));
        order.findViewById(R.id.order_hongbao).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) sheet.getContentView().findViewById(R.id.redpacket_listview)).performItemClick(null, 0, 0);
        // The total stays at 110 but now shows one decimal, the form these tests see when only the
        // packet applies.
        assertEquals("110.0", total.getText().toString());
    }

    @Test
    public void withoutCouponsTheOrderCostsThePriceLessTheRedPacket() throws Exception {
        // Coupon 2 gets status "1", which leaves deal 6 with no coupon to apply.
        backend.store.find("member_coupons", "coupon_id", "2").addProperty("status", "1");
        GroupCommitOrderActivity order = orderScreen("6", shopOf(backend, "6"), "68", "2");
        TextView total = order.findViewById(R.id.order_totalprice);
        // 68 less the packet's 8 gives 60.0.
        waitFor(() -> total.getText().toString().equals("60.0"));
        order.findViewById(R.id.order_commit_btn).performClick();
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = next(order)) != null);
        // The pay screen gets the amount as shown, "60.0". The stored order keeps two decimals.
        assertEquals("60.0", pay[0].getStringExtra("amount"));
        assertEquals("60.00", backend.store.find("orders", "order_id", pay[0].getStringExtra("order_id"))
                .get("amount").getAsString());
    }

    @Test
    public void aSecondTapIsIgnoredUntilTheDealListIsLeftAndComeBackTo() throws Exception {
        // The test builds the screen through a controller, so that it can pause and resume the
        // deal list later.
        ActivityController<GrouponActivity> controller = Robolectric.buildActivity(GrouponActivity.class,
                Screens.route("tuan")).setup();
        GrouponActivity deals = controller.get();
        ListView shops = ((PullToRefreshListView) deals.findViewById(R.id.groupon_listview)).getRefreshableView();
        waitFor(() -> rows(shops).size() == 3);
        Screens.tapRow(shops, 0);
        GroupGoodsActivity goods = open(next(deals));
        // The list is still showing after the first tap, but a second tap on it starts nothing.
        Screens.tapRow(shops, 0);
        assertNull(next(deals));

        goods.onBackPressed();
        // The shop screen going back plus the list resuming lets the next tap through.
        controller.pause().resume();
        Screens.tapRow(shops, 0);
        assertEquals(shopOf(backend, "6"), next(deals).getStringExtra("shop_id"));
        // Pausing and resuming alone does not unlock the list, because the screen the last tap
        // started has not gone back.
        controller.pause().resume();
        Screens.tapRow(shops, 0);
        assertNull(next(deals));
    }
}
