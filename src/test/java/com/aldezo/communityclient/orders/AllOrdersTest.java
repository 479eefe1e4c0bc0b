/*
 * Tests the order tab of MainActivity against the fake backend's orders table. The tab's
 * PullToRefreshListView wraps its BaseAdp in a HeaderViewListAdapter; rows unwraps it, index finds
 * an order by order_id, row draws that order's view, and text reads one TextView of it. The tests
 * tap row buttons, change backend.store directly to mimic the server changing meanwhile, then wait
 * for freshly drawn rows to show the new status. bothPages loads the first page of 10 and pulls up
 * for the rest, 16 in all. The other order tests reuse rows statically.
 */
package com.aldezo.communityclient.orders;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.model.AllOrder;
import com.aldezo.communityclient.shop.Screens;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static com.aldezo.communityclient.shop.Screens.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** All my orders in MainActivity's order tab. */
public class AllOrdersTest extends BackendTest {

    @Test
    public void orderTabListsAllOrdersCancelsOneAndOpensItsDetail() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_page).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.all_listview)).getRefreshableView();
        // Orders load asynchronously; this waits until order 1001 is in the adapter.
        waitFor(() -> index(list, "1001") >= 0);

        // row draws a new view each time, with no view to reuse, so this view is a snapshot. The
        // waits below therefore call row again instead of reading this view.
        View row = row(list, "1001");
        assertEquals("待付款", text(row, R.id.order_type));
        row.findViewById(R.id.tv_cancle_btn).performClick();
        waitFor(() -> "已取消".equals(text(row(list, "1001"), R.id.order_type)));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // Cancelling writes order_status "-1" into the backend store for 1001.
        assertEquals("-1", backend.store.find("orders", "order_id", "1001").get("order_status").getAsString());
        // A takeaway order, a group-buy order and a to-shop order are each checked for a 取消订单
        // button that must not be there.
        for (String done : new String[]{"1002", "2002", "3001"}) { // takeaway, group buy, to-shop: nothing to cancel
            assertFalse(Screens.texts(row(list, done)).contains("取消订单"));
        }

        // The list position is 1 plus the adapter index, because the pull list puts its header row
        // at position 0.
        list.performItemClick(null, 1 + index(list, "1002"), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketOrderDetails.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("order_id"));
    }

    @Test
    public void rowActionsPayRefundConfirmAndShowRefusals() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_page).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.all_listview)).getRefreshableView();
        waitFor(() -> index(list, "1001") >= 0);

        // 2001 is an unpaid group-buy order, so its comment button opens payment with type "tuan"
        // and amount "98.00".
        row(list, "2001").findViewById(R.id.tv_comment_btn).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("tuan", pay.getStringExtra("type"));
        assertEquals("2001", pay.getStringExtra("order_id"));
        assertEquals("98.00", pay.getStringExtra("amount"));

        View paid = row(list, "2002");
        assertEquals("申请退款", text(paid, R.id.tv_comment_btn));
        paid.findViewById(R.id.tv_comment_btn).performClick();
        waitFor(() -> "已退款".equals(text(row(list, "2002"), R.id.order_type)));
        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());

        // Tapping 1002's comment button confirms the order: its status becomes 已完成, and the same
        // button then offers 去评价.
        row(list, "1002").findViewById(R.id.tv_comment_btn).performClick();
        waitFor(() -> "已完成".equals(text(row(list, "1002"), R.id.order_type)));
        assertEquals("去评价", text(row(list, "1002"), R.id.tv_comment_btn));

        // The list still shows 2001 as cancellable, but the store now says accepted, so the
        // backend refuses and its message is shown as a toast.
        backend.store.find("orders", "order_id", "2001").addProperty("order_status", "1"); // accepted meanwhile
        row(list, "2001").findViewById(R.id.tv_cancle_btn).performClick();
        waitFor(() -> "订单当前状态不可取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPullUpShowsTheNextPageOfOrders() throws Exception {
        signIn();
        ListView list = bothPages(Robolectric.buildActivity(MainActivity.class).setup());
        // Page one holds 10 rows (indexes 0 to 9), so index 10 is the first row of page two, which
        // shows order 6001.
        assertEquals("订单号：6001", text(rows(list).getView(10, null, list), R.id.order_id)); // the 11th, newest of page 2
    }

    @Test
    public void aRepairSettledAtItsDepositIsConfirmedFromItsRowThoughADiscountLoweredWhatWasPaid() throws Exception {
        JsonObject repair = backend.store.find("orders", "order_id", "6001");
        // Sets up a repair whose settlement of 50.00 equals its deposit, with status 5 and marked
        // paid. Because of the 5.00 discount, what was paid (45.00) is below the settlement.
        repair.addProperty("order_youhui", "5.00");
        repair.addProperty("amount", "45.00"); // the 50.00 deposit less 5.00 off
        repair.addProperty("pay_status", "1");
        repair.addProperty("order_status", "5");
        repair.addProperty("jiesuan_price", "50.00");
        signIn();
        ListView list = bothPages(Robolectric.buildActivity(MainActivity.class).setup());

        View row = row(list, "6001");
        assertEquals("确认完成", text(row, R.id.pay_btn));
        row.findViewById(R.id.pay_btn).performClick();
        // repair is the live object held in the backend store, so this wait sees the backend write
        // order_status "8" once the confirm request is done.
        waitFor(() -> "8".equals(repair.get("order_status").getAsString()));
    }

    @Test
    public void aRowReusedForAReviewedOrderNoLongerPaysTheOrderItShowedBefore() throws Exception {
        signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ListView list = bothPages(screen);

        View unpaid = row(list, "1001");
        assertEquals("去支付", text(unpaid, R.id.tv_comment_btn));
        // Passing the unpaid row as the view to reuse stands for the list scrolling. The adapter
        // has to rebind that view's button, so that tapping it acts for 1006 and not for 1001.
        View reviewed = rows(list).getView(index(list, "1006"), unpaid, list); // the list scrolled on
        assertEquals("已评价", text(reviewed, R.id.tv_comment_btn));
        // Drains any earlier started Intent, so the null check below sees only what this tap
        // started.
        shadowOf(main).getNextStartedActivity();
        reviewed.findViewById(R.id.tv_comment_btn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backOnTheOrderTabAfterAPullUpEachOrderShowsOnce() throws Exception {
        signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = bothPages(screen);
        // Pausing and resuming makes the tab load again. The pages already pulled must not come
        // back a second time.
        screen.pause().resume(); // back from an order's detail
        // settle lets that reload finish before the rows are counted.
        settle();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            ids.add(((AllOrder) rows(list).getItem(i)).order_id);
        }
        // Any order_id shown twice would make the set smaller than the row count.
        assertEquals(rows(list).getCount(), ids.size());
    }

    /** The order tab of a started main screen, with both pages of the member's orders loaded. */
    private ListView bothPages(ActivityController<MainActivity> screen) throws Exception {
        screen.get().findViewById(R.id.order_page).performClick();
        PullToRefreshListView pull = screen.get().findViewById(R.id.all_listview);
        ListView list = pull.getRefreshableView();
        // The first page must hold exactly 10 orders before the pull-up. A count reached in
        // passing would not end the wait.
        waitFor(() -> rows(list).getCount() == 10);
        pullUp(pull);
        // After the pull-up, the second page brings the total to 16. The wait is limited to 300
        // ms.
        waitFor(() -> rows(list).getCount() == 16, Duration.ofMillis(300));
        return list;
    }

    static BaseAdp<?> rows(ListView list) {
        // The cast holds only while the ListView has header or footer views, since only then does
        // getAdapter return a HeaderViewListAdapter.
        return (BaseAdp<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static int index(ListView list, String orderId) {
        BaseAdp<?> rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (orderId.equals(((AllOrder) rows.getItem(i)).order_id)) {
                return i;
            }
        }
        // Returns -1 when the order is not loaded. row would pass that -1 straight to getView.
        return -1;
    }

    /** The row of the order as the list's adapter draws it. */
    static View row(ListView list, String orderId) {
        // The null view to reuse makes getView inflate a new row on every call.
        return rows(list).getView(index(list, orderId), null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
