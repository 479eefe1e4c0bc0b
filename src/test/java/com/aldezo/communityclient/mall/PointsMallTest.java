/*
 * End-to-end tests of the points mall against the test backend. Each test opens the mall through
 * its route link and waits for the first page of ten goods. The tests then click through goods,
 * categories, the cart, checkout with an address picked from the address book, and payment.
 * Results are checked both on screen and in backend.store, where the order, the member's points
 * and money, and the product stock change.
 */
package com.aldezo.communityclient.mall;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.AddressActivity;
import com.aldezo.communityclient.activity.FoundActivity;
import com.aldezo.communityclient.activity.FoundCommitOrderActivity;
import com.aldezo.communityclient.activity.FoundOrderDetailActivity;
import com.aldezo.communityclient.activity.FoundOrderPayActivity;
import com.aldezo.communityclient.activity.MallActivity;
import com.aldezo.communityclient.activity.MallProductDetailsActivity;
import com.aldezo.communityclient.dialog.PayBalanceDialog;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.iwgang.countdownview.CountdownView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points mall and ordering from it. */
public class PointsMallTest extends MallSteps {

    /** The home tile's link opens the mall; its goods are waited for. */
    private ActivityController<MallActivity> mall() throws Exception {
        JHRoute.route("http://www.app-host.example/mall");
        ActivityController<MallActivity> mall = follow(MallActivity.class);
        // The first page holds ten goods. Waiting for them keeps later row() calls from reading an
        // empty adapter.
        waitFor(() -> goods(mall.get()).getAdapter().getCount() == 10);
        return mall;
    }

    private JsonObject member() {
        return backend.store.find("members", "uid", "1");
    }

    private static GridView goods(Activity a) {
        // FoundActivity and MallActivity draw their goods in grids with different ids, so the id
        // is chosen by screen type.
        return a.findViewById(a instanceof FoundActivity ? R.id.found_goods_gv : R.id.mall_goods_gv);
    }

    /** The count beside the cart icon (the goods rows have their own found_number_tv). */
    private static String cartCount(Activity a) {
        // Starting the search from the cart icon's parent keeps it inside the cart badge.
        return text((View) a.findViewById(R.id.found_shopcar_iv).getParent(), R.id.found_number_tv);
    }

    private static void add(View goodsRow, int times) {
        for (int i = 0; i < times; i++) {
            goodsRow.findViewById(R.id.found_add_iv).performClick();
        }
    }

    @Test
    public void browseTheMallItsCategoriesAndAProductIntoTheCart() throws Exception {
        signIn();
        ActivityController<MallActivity> screen = mall();
        MallActivity mall = screen.get();
        GridView goods = goods(mall);
        assertEquals("保温杯(500ml)", text(row(goods, 0), R.id.found_name_tv));
        assertEquals("100积分", text(row(goods, 0), R.id.found_point_tv));
        View banner = mall.getFragmentManager().findFragmentById(R.id.mall_fragment_cycle_viewpager).getView();
        ViewPager banners = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        assertEquals(2 + 2, banners.getAdapter().getCount()); // two banners and the copies that wrap around
        GridView cates = mall.findViewById(R.id.mall_title_gv);
        assertEquals(3 + 1, cates.getAdapter().getCount()); // three categories and 更多

        pullUp(mall.findViewById(R.id.mall_scroll));
        // The pull-up must load a second page of two more goods, for 12 in all, within 300 ms.
        waitFor(() -> goods.getAdapter().getCount() == 12, Duration.ofMillis(300));

        // Row 1 is the second category. The click must lead to a FoundActivity listing four goods
        // under that category's title.
        cates.performItemClick(row(cates, 1), 1, 1);
        FoundActivity category = follow(FoundActivity.class).get();
        waitFor(() -> goods(category).getAdapter().getCount() == 4);
        assertEquals("数码配件", text(category, R.id.title_name));

        // The picture is clicked on the mall grid, not the category grid, so the details shown are
        // those of the mall's first product.
        row(goods, 0).findViewById(R.id.found_pic_iv).performClick();
        MallProductDetailsActivity product = follow(MallProductDetailsActivity.class).get();
        waitFor(() -> "保温杯(500ml)".equals(text(product, R.id.found_name_tv)));
        assertEquals("30", text(product, R.id.found_amount_tv));
        add(product.getWindow().getDecorView(), 2);
        assertEquals("2", text(product, R.id.found_bottom_number_tv));
        assertEquals("200", text(product, R.id.found_bottom_point_tv));
        // Two items at 100 points and ¥59 each give 200 points and ¥118.
        assertEquals("¥118", text(product, R.id.found_bottom_totalprice_tv));
        product.findViewById(R.id.title_back).performClick();

        screen.pause().resume(); // back in the mall: it reloads, with the member's points
        waitFor(() -> "500".equals(text(mall, R.id.found_point_tv)) && "2".equals(cartCount(mall)));
        // The row keeps its own count of 2 for the product added on the details screen.
        assertEquals("2", text(row(goods, 0), R.id.found_number_tv));
    }

    /** The cart icon, then the member's first address picked in the address book. */
    private FoundCommitOrderActivity checkout(MallActivity mall) throws Exception {
        mall.findViewById(R.id.found_shopcar_iv).performClick();
        FoundCommitOrderActivity commit = follow(FoundCommitOrderActivity.class).get();
        commit.findViewById(R.id.found_choose_addr_ll).performClick();
        // The address book is started for a result with type "order". It is built by hand from
        // that same intent, since Robolectric does not start it.
        ShadowActivity.IntentForResult pick = shadowOf(commit).getNextStartedActivityForResult();
        assertEquals("order", pick.intent.getStringExtra("type"));
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class, pick.intent).setup().get();
        ListView list = book.findViewById(R.id.address_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // A null view is enough for this click, which picks the first of the member's two
        // addresses.
        list.performItemClick(null, 0, 0);
        // The book's result code and intent are handed back to the commit screen, as the system
        // would do when the book finishes.
        shadowOf(commit).receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        started(); // the address book, done with
        return commit;
    }

    @Test
    public void orderForPointsAndCashThenPayTheCashFromTheBalance() throws Exception {
        signIn();
        MallActivity mall = mall().get();
        add(row(goods(mall), 0), 1); // 保温杯: 100 points + ¥59.00, no freight
        add(row(goods(mall), 2), 1); // 洗衣液: 80 points + ¥29.90, freight ¥5
        assertEquals("2", cartCount(mall));
        FoundCommitOrderActivity commit = checkout(mall);
        assertEquals(2, commit.<ListView>findViewById(R.id.found_lv).getAdapter().getCount());
        assertEquals("¥5.0", text(commit, R.id.commit_freight));
        // 100 + 80 points make 180. The cash is ¥59.00 + ¥29.90 = ¥88.90 for the goods; the ¥5
        // freight is shown on its own line.
        assertEquals("180", text(commit, R.id.found_bottom_point_tv));
        assertEquals("¥88.9", text(commit, R.id.found_bottom_totalprice_tv));
        assertEquals("雁塔区长安中路58号长安中路小区3号楼2单元501", text(commit, R.id.found_addr_tv));

        commit.findViewById(R.id.found_sure_btn).performClick();
        FoundOrderPayActivity pay = follow(FoundOrderPayActivity.class).get();
        String orderId = text(pay, R.id.order_id);
        JsonObject order = backend.store.find("orders", "order_id", orderId);
        assertEquals("mall", order.get("from").getAsString());
        // The order amount adds the freight to the goods: 88.90 + 5 = 93.90. The 180 points are
        // taken when the order is placed, so the member's 500 drop to 320 before any payment.
        assertEquals("93.90", order.get("amount").getAsString());
        assertEquals("180", order.get("jifen").getAsString());
        assertEquals("320", member().get("jifen").getAsString());
        assertEquals("29", backend.store.find("mall_products", "product_id", "51").get("sku").getAsString());
        assertEquals("¥93.9", text(pay, R.id.total_money));
        long left = pay.<CountdownView>findViewById(R.id.countdown).getRemainTime();
        // The pay countdown starts from 30 minutes, so a little under 30 minutes must remain when
        // it is read.
        assertTrue(left > 29 * 60 * 1000 && left <= 30 * 60 * 1000);

        // Choosing the balance method before confirming is what opens the password dialog rather
        // than another payment path.
        pay.findViewById(R.id.money_pay_layout).performClick();
        pay.findViewById(R.id.confirm_pay_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayBalanceDialog);
        View password = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("¥93.90", text(password, R.id.pay_balance_price));
        ((EditText) password.findViewById(R.id.pay_balance_edit)).setText("123456");
        password.findViewById(R.id.pay_balance_pay).performClick();
        waitFor(() -> "余额支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", order.get("pay_status").getAsString());
        // After paying 93.90 from the balance, 6.10 is left, so the member held 100.00 before.
        assertEquals("6.10", member().get("money").getAsString());
        assertEquals(FoundOrderDetailActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void cartRulesAndARefusalForTooFewPoints() throws Exception {
        // Not signed in yet, so the cart icon must send the user to LoginActivity.
        MallActivity mall = mall().get();
        mall.findViewById(R.id.found_shopcar_iv).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        signIn();
        mall.findViewById(R.id.found_shopcar_iv).performClick();
        // Signed in but with an empty cart, the cart icon stops at a toast and starts no screen.
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());

        View earphones = row(goods(mall), 4); // 蓝牙耳机: 500 points a piece, 2 in stock
        add(earphones, 3);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // With two in stock, only the first two clicks count; the third is refused by toast and
        // the row still shows 2.
        assertEquals("2", text(earphones, R.id.found_number_tv));

        FoundCommitOrderActivity commit = checkout(mall);
        commit.findViewById(R.id.found_sure_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Two earphones cost 1000 points, more than the member's 500. Placing the order is refused
        // by a dialog, and the points check below confirms nothing was taken.
        assertEquals("积分不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("500", member().get("jifen").getAsString());
    }
}
