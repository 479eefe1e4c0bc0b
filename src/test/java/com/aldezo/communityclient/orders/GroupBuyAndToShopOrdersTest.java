/*
 * Tests the v3 group-buy order list, a group-buy order's detail, and the to-shop order list and
 * detail. route opens a list screen the way a link would: it routes a URL ending in the key, takes
 * the Intent that routing started, checks its target class, and builds that activity from the
 * Intent. The list screens keep their orders in RecyclerViews. page, findRecycler, row, button and
 * text come from WaimaiOrdersV3Test. Status changes are checked both on screen and in
 * backend.store.
 */
package com.aldezo.communityclient.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.GroupDetailsActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.ShopMapActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.view.activity.GroupBuyOrderDetailActivity;
import com.aldezo.communityclient.view.activity.GroupBuyOrderListActivity;
import com.aldezo.communityclient.view.activity.ToShopBuyOrderDetailActivity;
import com.aldezo.communityclient.view.activity.ToShopBuyOrderListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.aldezo.communityclient.orders.WaimaiOrdersV3Test.button;
import static com.aldezo.communityclient.orders.WaimaiOrdersV3Test.findRecycler;
import static com.aldezo.communityclient.orders.WaimaiOrdersV3Test.page;
import static com.aldezo.communityclient.orders.WaimaiOrdersV3Test.row;
import static com.aldezo.communityclient.orders.WaimaiOrdersV3Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group-buy orders (v3) by their routing key, a group-buy order's detail, to-shop orders. */
public class GroupBuyAndToShopOrdersTest extends BackendTest {

    private <T extends Activity> T route(String key, Class<T> screen) {
        // Only the path after the host is used to choose the screen, for example "tuan/order" or
        // "maidan/order".
        JHRoute.route("http://www.app-host.example/" + key);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built from the Intent that routing started, so it gets the same extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void groupBuyOrdersRefundCancelPayAndOpenTheirDetail() throws Exception {
        signIn();
        GroupBuyOrderListActivity screen = route("tuan/order", GroupBuyOrderListActivity.class);
        RecyclerView all = page(screen, 0);
        // The adapter is null until the first load, so it is checked before its item count. The
        // list holds 2001, 2002 and 2003 at positions 0 to 2.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 3);

        button(row(all, 1), "申请退款").performClick(); // 2002, paid and unused
        // A refund needs the tip dialog confirmed; clicking its positive button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_positive).performClick();
        waitFor(() -> "已退款".equals(text(row(all, 1), R.id.tv_item_group_buy_order_status_label)));
        // Refunding sets refund_status "1" on 2002 in the store.
        assertEquals("1", order("2002").get("refund_status").getAsString());

        // This only checks the payment Intent. Nothing is paid, so the same row can still be
        // cancelled next.
        button(row(all, 0), "去支付").performClick(); // 2001, unpaid
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("tuan", pay.getStringExtra("type"));
        assertEquals("98.00", pay.getStringExtra("amount"));

        button(row(all, 0), "取消订单").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_positive).performClick();
        waitFor(() -> "已取消".equals(text(row(all, 0), R.id.tv_item_group_buy_order_status_label)));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        // Tapping anywhere on row 2 opens 2003's detail with its order_id as an extra.
        row(all, 2).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupBuyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2003", detail.getStringExtra("order_id"));
    }

    @Test
    public void groupBuyDetailShowsTicketsShopAndDeal() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupBuyOrderDetailActivity.class).putExtra("order_id", "2002");
        GroupBuyOrderDetailActivity screen = Robolectric.buildActivity(GroupBuyOrderDetailActivity.class, intent).setup().get();
        TextView status = screen.findViewById(R.id.tv_group_buy_order_detail_status);
        // Status shows 待消费 once the detail has loaded. The ticket, shop and deal details are
        // checked after that.
        waitFor(() -> "待消费".equals(status.getText().toString()));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_group_buy_order_detail_juan_num).contains("623588410932"));
        assertEquals("川味小馆", text(screen.getWindow().getDecorView(), R.id.tv_group_buy_order_detail_shop_name));

        screen.findViewById(R.id.iv_group_buy_order_detail_phone).performClick();
        // Tapping the phone icon shows a dialog whose message ends with the shop's number.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("01064001122"));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one tap per main-loop turn
        screen.findViewById(R.id.tv_group_buy_order_detail_go_to_shop).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("39.9407", map.getStringExtra("lat"));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.rl_group_buy_order_detail_look_img_and_arc).performClick();
        Intent deal = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupDetailsActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("11", deal.getStringExtra("tuan_id"));
    }

    @Test
    public void toShopOrdersPayCancelAndReview() throws Exception {
        signIn();
        // Set before the list is opened, so its first load already shows 3002 with status 5 and
        // offers 查看券码.
        order("3002").addProperty("order_status", "5"); // paid, its code not used yet
        ToShopBuyOrderListActivity list = route("maidan/order", ToShopBuyOrderListActivity.class);
        RecyclerView rows = findRecycler(list.findViewById(R.id.rv_to_shop_buy_order_list));
        // Three to-shop orders load: 3003 at row 0, 3001 at row 1 and 3002 at row 2.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        button(row(rows, 1), "去评价").performClick(); // 3001, done
        Intent review = shadowOf(list).getNextStartedActivity();
        assertEquals(EvaluationPeopleActivity.class.getName(), review.getComponent().getClassName());
        // Reviewing a to-shop order opens the review screen with type "maidan".
        assertEquals("maidan", review.getStringExtra("type"));
        button(row(rows, 2), "查看券码").performClick();
        Intent code = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), code.getComponent().getClassName());
        // The ticket code is shown as a web page whose URL ends with the ticket path for order
        // 3002.
        assertTrue(code.getStringExtra("url").endsWith("order/ticket?order_id=3002"));
        row(rows, 0).performClick(); // 3003, unpaid
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ToShopBuyOrderDetailActivity.class.getName(), open.getComponent().getClassName());

        // The detail is built from the Intent the row tap started, so it loads the order that row
        // stood for.
        ToShopBuyOrderDetailActivity detail = Robolectric.buildActivity(ToShopBuyOrderDetailActivity.class, open).setup().get();
        TextView status = detail.findViewById(R.id.tv_to_shop_buy_order_detail_pay_status);
        waitFor(() -> "待付款".equals(status.getText().toString()));
        View buttons = detail.findViewById(R.id.ll_to_shop_buy_order_detail_btn);
        button(buttons, "去支付").performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("maidan", pay.getStringExtra("type"));
        // The amount extra is 3003's "60.00", with type "maidan".
        assertEquals("60.00", pay.getStringExtra("amount"));
        button(buttons, "取消订单").performClick();
        waitFor(() -> "已取消".equals(status.getText().toString()));
        // Cancelling from the detail writes order_status "-1" for 3003 into the store.
        assertEquals("-1", order("3003").get("order_status").getAsString());
    }

    private JsonObject order(String id) {
        return backend.store.find("orders", "order_id", id);
    }
}
