/*
 * Tests group-buy orders, discount-pay orders and points-mall orders against the fake backend. The
 * group and mall screens are built directly; open builds a detail screen for one order_id. list
 * and row find orders in a pager page's pull list by the Data model's order_id. Each action is
 * checked three ways: the Intent it starts, the text the screen shows, and the status the backend
 * store records.
 */
package com.aldezo.communityclient.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.DiscountOrderActivity;
import com.aldezo.communityclient.activity.DiscountOrderDetailsActivity;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.FoundOrderActivity;
import com.aldezo.communityclient.activity.FoundOrderDetailActivity;
import com.aldezo.communityclient.activity.FoundOrderPayActivity;
import com.aldezo.communityclient.activity.GroupOrderActivity;
import com.aldezo.communityclient.activity.GroupOrderDetailsActivity;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.MallActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.ShopMapActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Global;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.aldezo.communityclient.orders.AllOrdersTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group-buy, discount-pay and points-mall orders. */
public class GroupDiscountMallOrdersTest extends BackendTest {

    @Test
    public void groupOrdersPayRefundAndOpenTheirDetail() throws Exception {
        signIn();
        GroupOrderActivity screen = Robolectric.buildActivity(GroupOrderActivity.class).setup().get();
        // The pager's first child holds the open group-buy orders.
        ListView open = list(screen.findViewById(R.id.order_viewpager), 0);
        // row returns null until 2002 has loaded, so the wait ends once it appears.
        waitFor(() -> row(open, "2002") != null);

        row(open, "2001").findViewById(R.id.tv_comment_btn).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("tuan", pay.getStringExtra("type"));

        // 2002 is paid and unused, so its comment button asks for a refund.
        row(open, "2002").findViewById(R.id.tv_comment_btn).performClick(); // 申请退款
        // Once refunded, 2002 leaves the open tab and its order_status in the store becomes "-1".
        waitFor(() -> row(open, "2002") == null);
        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", order("2002").get("order_status").getAsString());

        // Position 0 is the pull list's header. Position 1 is now the first order, 2001, since
        // 2002 has left.
        open.performItemClick(null, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("order_id"));
    }

    @Test
    public void groupOrderDetailShowsCodesCallsTheShopAndRefunds() throws Exception {
        signIn();
        GroupOrderDetailsActivity screen = open(GroupOrderDetailsActivity.class, "2002");
        TextView right = screen.findViewById(R.id.title_right_btn);
        // The right title button reads 申请退款 only after 2002's detail has loaded. The other views
        // are checked after that.
        waitFor(() -> "申请退款".equals(right.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_qr_code).getVisibility());
        // The detail's non-scrolling list shows two entries for this order.
        assertEquals(2, ((ListView) screen.findViewById(R.id.no_scroll_lv)).getAdapter().getCount());
        assertEquals("川味小馆", ((TextView) screen.findViewById(R.id.tv_shop_name)).getText().toString());

        screen.findViewById(R.id.iv_shop_call).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("01064001122"));
        screen.findViewById(R.id.tv_shop_address).performClick();
        // Tapping the shop address opens the map screen.
        assertEquals(ShopMapActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        right.performClick();
        waitFor(() -> "申请退款成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the refund succeeds, the refund button is hidden.
        waitFor(() -> right.getVisibility() == View.GONE);
        assertEquals("1", order("2002").get("refund_status").getAsString());

        // Global.isAddress is static and is not reset here. With it set, back starts MainActivity
        // on page 3 instead of only closing.
        Global.isAddress = true; // as after paying: back leads to the order tab
        screen.findViewById(R.id.title_back).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("page", 0));
    }

    @Test
    public void discountOrdersListDoneOnesAndTheirDetailOffersAReview() throws Exception {
        signIn();
        DiscountOrderActivity screen = Robolectric.buildActivity(DiscountOrderActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
        // Two orders loaded; rows comes from AllOrdersTest and unwraps the header adapter.
        waitFor(() -> rows(list).getCount() == 2);
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The first order, at list position 1 after the header, is 3001.
        assertEquals("3001", open.getStringExtra("order_id"));

        DiscountOrderDetailsActivity detail = Robolectric.buildActivity(DiscountOrderDetailsActivity.class, open).setup().get();
        TextView review = detail.findViewById(R.id.tv_comment_btn);
        waitFor(() -> "去评价".equals(review.getText().toString()));
        // The actual price is shown as a decimal with one digit, ending in "85.0".
        assertTrue(((TextView) detail.findViewById(R.id.tv_detail_actual_price)).getText().toString().endsWith("85.0"));
        review.performClick();
        Intent evaluate = shadowOf(detail).getNextStartedActivity();
        assertEquals(EvaluationPeopleActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals("maidan", evaluate.getStringExtra("type"));
        detail.findViewById(R.id.iv_call).performClick();
        // The call dialog's message contains the shop's phone number.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("01065059988"));
    }

    @Test
    public void mallOrdersConfirmReceiptCancelAndPay() throws Exception {
        signIn();
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        mall.findViewById(R.id.found_order_ll).performClick();
        Intent intent = shadowOf(mall).getNextStartedActivity();
        FoundOrderActivity orders = Robolectric.buildActivity(FoundOrderActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.found_lv)).getRefreshableView();
        // The adapter count includes the header and footer rows of the pull list, so two orders
        // give a count of 4.
        waitFor(() -> list.getAdapter().getCount() == 2 + 2); // header and footer rows of the pull list
        list.performItemClick(null, 1, 0);
        Intent first = shadowOf(orders).getNextStartedActivity();
        assertEquals(FoundOrderDetailActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("7001", first.getStringExtra("order_id"));

        // The detail is opened directly with its order_id, without going through the list.
        FoundOrderDetailActivity shipped = open(FoundOrderDetailActivity.class, "7002");
        TextView commit = shipped.findViewById(R.id.order_commit_tv);
        waitFor(() -> "确认收货".equals(commit.getText().toString()));
        commit.performClick();
        waitFor(() -> "订单已完成".equals(((TextView) shipped.findViewById(R.id.order_status_tv)).getText().toString()));
        // Confirming receipt writes order_status "8" for 7002.
        assertEquals("8", order("7002").get("order_status").getAsString());

        FoundOrderDetailActivity unpaid = open(FoundOrderDetailActivity.class, "7001");
        TextView pay = unpaid.findViewById(R.id.order_commit_tv);
        waitFor(() -> "支付订单".equals(pay.getText().toString()));
        pay.performClick();
        Intent payIntent = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(FoundOrderPayActivity.class.getName(), payIntent.getComponent().getClassName());
        // Paying a mall order goes to FoundOrderPayActivity; the total goes in the "totalprice"
        // extra rather than "amount".
        assertEquals("59.00", payIntent.getStringExtra("totalprice"));
        unpaid.findViewById(R.id.title_right_name).performClick();
        // Cancelling needs the tip dialog confirmed. The store then holds "-1" for 7001.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_positive).performClick();
        waitFor(() -> "订单已取消".equals(((TextView) unpaid.findViewById(R.id.order_status_tv)).getText().toString()));
        assertEquals("-1", order("7001").get("order_status").getAsString());
    }

    private <T extends Activity> T open(Class<T> screen, String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("order_id", orderId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private JsonObject order(String id) {
        return backend.store.find("orders", "order_id", id);
    }

    /**
     * Takes the page-th child of the pager and unwraps its pull list.
     */
    private static ListView list(ViewGroup pager, int page) {
        return ((PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.list_view)).getRefreshableView();
    }

    private static View row(ListView list, String orderId) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Rows here hold Data items, unlike the AllOrder items of the order tab.
            if (orderId.equals(((Data) rows(list).getItem(i)).order_id)) {
                return rows(list).getView(i, null, list);
            }
        }
        // null means the order is not in this list; the waits above rely on that.
        return null;
    }
}
