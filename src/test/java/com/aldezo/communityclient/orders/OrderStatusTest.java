/*
 * Opens the order status screen the way the app does, by routing an order/status URL and building
 * the activity from the intent that the route started. Rows are found and read through
 * AllOrdersTest's index and row helpers. One test cancels an unpaid order and waits for it to
 * leave the list. The other checks that the evaluate list's two kinds of order lead to different
 * screens.
 */
package com.aldezo.communityclient.orders;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.DiscountOrderDetailsActivity;
import com.aldezo.communityclient.activity.EvaluationMarketActivity;
import com.aldezo.communityclient.activity.OrderStatusActivity;
import com.aldezo.communityclient.utils.JHRoute;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.aldezo.communityclient.orders.AllOrdersTest.index;
import static com.aldezo.communityclient.orders.AllOrdersTest.row;
import static com.aldezo.communityclient.orders.AllOrdersTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Orders by status, by the routing key order/status. */
public class OrderStatusTest extends BackendTest {

    /**
     * The route starts its activity on the application, so the intent is read from the
     * application's shadow and passed to buildActivity; the status query parameter reaches the
     * screen only through that intent.
     */
    static OrderStatusActivity open(String status) {
        JHRoute.route("http://shop.example/order/status?status=" + status);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(OrderStatusActivity.class, intent).setup().get();
    }

    @Test
    public void toPayListDropsAnOrderCancelledFromIt() throws Exception {
        signIn();
        OrderStatusActivity screen = open("wait");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.order_listview)).getRefreshableView();
        // The list loads from the backend, so the title check waits until order 1001 is present.
        waitFor(() -> index(list, "1001") >= 0);
        assertEquals("待支付", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());

        row(list, "1001").findViewById(R.id.tv_cancle_btn).performClick();
        // Success shows as the row leaving the list; the toast is read only after that, so it is
        // the cancel's result and not an earlier message.
        waitFor(() -> index(list, "1001") < 0);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toEvaluateListsDoneUnreviewedOrdersAndOpensThem() throws Exception {
        signIn();
        OrderStatusActivity screen = open("evaluate");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.order_listview)).getRefreshableView();
        waitFor(() -> index(list, "1003") >= 0 && index(list, "3001") >= 0);

        // The comment button of order 1003's row starts the review screen with that order's id.
        row(list, "1003").findViewById(R.id.tv_comment_btn).performClick();
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(EvaluationMarketActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("1003", review.getStringExtra("order_id"));

        // The click position is the adapter index plus one for the list's header row; order 3001
        // opens the discount order detail rather than a review.
        list.performItemClick(null, 1 + index(list, "3001"), 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiscountOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("order_id"));
    }
}
