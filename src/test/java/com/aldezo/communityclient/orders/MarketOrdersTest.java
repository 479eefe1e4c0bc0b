/*
 * Tests takeaway and market orders on MarketOrderActivity's two tabs, open and done, and on the
 * MarketOrderDetails tracking screen. list picks a tab's ListView from the pager and position
 * finds an order in it by order_id. Each test then acts through a row or a detail button. It
 * checks the toast, the screen text or the started Intent, and the status written to
 * backend.store. In some tests the store is changed after a screen has loaded, to show the
 * server's refusals.
 */
package com.aldezo.communityclient.orders;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ComplainShopActivity;
import com.aldezo.communityclient.activity.MarketOrderActivity;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.PictureDisplayActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Global;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.aldezo.communityclient.orders.AllOrdersTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Takeaway/market orders in two tabs, and tracking one. */
public class MarketOrdersTest extends BackendTest {

    @Test
    public void cancelledOpenOrderMovesToTheDoneTab() throws Exception {
        signIn();
        MarketOrderActivity screen = Robolectric.buildActivity(MarketOrderActivity.class).setup().get();
        ViewGroup pages = screen.findViewById(R.id.order_viewpager);
        ListView open = list(pages, 0);
        // The open tab loads asynchronously; this waits until 1001 is in it.
        waitFor(() -> position(open, "1001") >= 0);

        // Draws a new row for 1001 and taps its cancel button.
        rows(open).getView(position(open, "1001"), null, open).findViewById(R.id.tv_cancle_btn).performClick();
        // A cancelled order leaves the open tab's adapter.
        waitFor(() -> position(open, "1001") < 0);
        assertEquals("-1", order("1001").get("order_status").getAsString());

        // Switches to the done tab, the pager's second child. It must load again before 1001 shows
        // there.
        screen.findViewById(R.id.order_complete).performClick();
        ListView done = list(pages, 1);
        waitFor(() -> position(done, "1001") >= 0);
        // Adds 1 to the adapter index for the pull list's header row.
        done.performItemClick(null, 1 + position(done, "1001"), 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MarketOrderDetails.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("order_id"));
    }

    @Test
    public void trackingShowsTheLogAndCourierThenHurriesAndConfirms() throws Exception {
        signIn();
        MarketOrderDetails screen = details("1002");
        TextView status = screen.findViewById(R.id.details_schedule_status);
        waitFor(() -> "配送中".equals(status.getText().toString()));
        // The tracking log lists four entries for 1002.
        assertEquals(4, ((ListView) screen.findViewById(R.id.order_schedule_listview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fm_map).getVisibility());
        // texts joins all text under the courier view, so only its start is checked.
        assertTrue(texts(screen.findViewById(R.id.staff_address_map)).startsWith("距终点"));

        screen.findViewById(R.id.schedule_bottom_reminder).performClick();
        waitFor(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Hurrying adds an entry to the backend's order_logs table.
        assertTrue(backend.store.table("order_logs").toString().contains("您催了一次单"));

        TextView button = screen.findViewById(R.id.tv_common_btn);
        assertEquals("确认完成", button.getText().toString());
        button.performClick();
        waitFor(() -> "已完成".equals(status.getText().toString()));
        assertEquals("8", order("1002").get("order_status").getAsString());
        // After confirming, the same button switches from 确认完成 to 去评价.
        assertEquals("去评价", button.getText().toString());

        screen.findViewById(R.id.schedule_bottom_complain).performClick();
        Intent complain = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComplainShopActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals("1002", complain.getStringExtra("order_id"));
    }

    @Test
    public void unpaidOrderDetailPaysCancelsAndOrdersAgain() throws Exception {
        signIn();
        MarketOrderDetails screen = details("1001");
        screen.findViewById(R.id.tv_shop).performClick();
        TextView pay = screen.findViewById(R.id.tv_details_common_btn);
        waitFor(() -> "去支付".equals(pay.getText().toString()));
        assertEquals("老王家常菜", ((TextView) screen.findViewById(R.id.details_shop_name)).getText().toString());

        screen.findViewById(R.id.details_other).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(WaimaiDetailsActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("1", again.getStringExtra("shop_id"));
        // Ordering again passes shop "1" to WaimaiDetailsActivity and puts the count 2 for item
        // "102" into the static Global.maps.
        assertEquals(Integer.valueOf(2), Global.maps.get("102"));

        pay.performClick();
        Intent payIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals("waimai", payIntent.getStringExtra("type"));
        // amount keeps the order's "36.00" string, while you_hui arrives as "3.0".
        assertEquals("36.00", payIntent.getStringExtra("amount"));
        assertEquals("3.0", payIntent.getStringExtra("you_hui"));

        // A new screen is built so that the status is read after a fresh load.
        screen = details("1001");
        screen.findViewById(R.id.tv_shop).performClick();
        TextView state = screen.findViewById(R.id.details_status);
        waitFor(() -> "待付款".equals(state.getText().toString()));
        screen.findViewById(R.id.details_exit_order).performClick();
        waitFor(() -> "已取消".equals(state.getText().toString()));
        assertEquals("-1", order("1001").get("order_status").getAsString());
    }

    @Test
    public void selfPickupShowsItsCodeAndRefusalsShowTheirMessage() throws Exception {
        signIn();
        MarketOrderDetails pickup = details("1004");
        TextView button = pickup.findViewById(R.id.tv_common_btn);
        waitFor(() -> "自提码".equals(button.getText().toString()));
        button.performClick();
        Intent code = shadowOf(pickup).getNextStartedActivity();
        assertEquals(PictureDisplayActivity.class.getName(), code.getComponent().getClassName());
        // The pickup code reaches PictureDisplayActivity as the spend_number extra.
        assertEquals("83726154", code.getStringExtra("spend_number"));

        MarketOrderDetails unpaid = details("1001");
        TextView status = unpaid.findViewById(R.id.details_schedule_status);
        waitFor(() -> "待付款".equals(status.getText().toString()));
        unpaid.findViewById(R.id.schedule_bottom_reminder).performClick();
        // Hurrying an unpaid order is refused on the screen: the toast appears at once, with no
        // wait.
        assertEquals("当前状态不可催单", ShadowToast.getTextOfLatestToast());

        MarketOrderDetails delivering = details("1002");
        TextView confirm = delivering.findViewById(R.id.tv_common_btn);
        waitFor(() -> "确认完成".equals(confirm.getText().toString()));
        // Changed after the button appeared, so the tap sends a confirm that the backend refuses.
        order("1002").addProperty("order_status", "-1"); // the shop cancelled it meanwhile
        confirm.performClick();
        waitFor(() -> "订单当前状态不可确认完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    private MarketOrderDetails details(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketOrderDetails.class).putExtra("order_id", orderId);
        return Robolectric.buildActivity(MarketOrderDetails.class, intent).setup().get();
    }

    private JsonObject order(String id) {
        return backend.store.find("orders", "order_id", id);
    }

    /** The list of the pager's page (its fragments' views are the pager's children in order). */
    private static ListView list(ViewGroup pager, int page) {
        return ((PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.list_view)).getRefreshableView();
    }

    private static int position(ListView list, String orderId) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (orderId.equals(((Data) rows(list).getItem(i)).order_id)) {
                return i;
            }
        }
        // Returns -1 when the order is not in the list; the waits above test for that.
        return -1;
    }

    /**
     * Depth-first, joins the text of every TextView under v with no separator. A view that neither
     * is a TextView nor has children adds nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
