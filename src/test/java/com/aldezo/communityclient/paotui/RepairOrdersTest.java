/*
 * Runs the repair-order screens of a signed-in member against orders seeded in the backend, and a
 * house-keeping price card reached through the app's router. repair() seeds one repair order with
 * a 50.00 deposit and a chosen settled price. rows() and row() reach the list that a page fragment
 * shows. Each test waits for the asynchronous load before it reads any view. Whether a row offers
 * paying the difference or confirming depends on the settled price against the deposit: 80.00
 * against 50.00 asks for 30.0 more, while 30.00 against 50.00 only needs confirming.
 */
package com.aldezo.communityclient.paotui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.HouseOrderActivity;
import com.aldezo.communityclient.activity.RepairOrderActivity;
import com.aldezo.communityclient.activity.RepairOrderDetailsActivity;
import com.aldezo.communityclient.fragment.CompleteRepairFragment;
import com.aldezo.communityclient.fragment.RepairOrderScheduleFragment;
import com.aldezo.communityclient.fragment.ToCompleteRepairFragment;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.JHRoute;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My repair orders and their detail; a house-keeping service's price card. */
public class RepairOrdersTest extends OrdersTest {

    /**
     * Seeds a repair order through the parent's order() with a fixed category, a 50.00 deposit and
     * amount, no red packet and a fixed service time. Status, payment status and settled price are
     * the only parts a test chooses.
     */
    private JsonObject repair(String status, String payStatus, String settled) {
        return order("weixiu", status, payStatus, "cate_id", "31", "cate_title", "水管维修", "icon", "photo/cate/31.png",
                "danbao_amount", "50.00", "jiesuan_price", settled, "amount", "50.00", "hongbao", "0.00",
                "fuwu_time", "1765690000");
    }

    /** The row of the list page that shows this order. */
    private static View row(ListView rows, JsonObject order) {
        // Asks the adapter for a fresh view at the order's position with no recycled view, so the
        // row can be read and clicked even if the list never laid it out. The position must
        // already be valid, which is why every call follows a wait.
        return rows.getAdapter().getView(position(rows, order), null, rows);
    }

    /**
     * Unwraps the pull-to-refresh widget of a page fragment to the plain ListView inside, whose
     * adapter holds the orders. The fragment's view must already exist.
     */
    private static ListView rows(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.list_view)).getRefreshableView();
    }

    @Test
    public void paysTheDifferenceAndCancelsFromTheListAndOpensAnOrder() throws Exception {
        signIn();
        JsonObject unpaid = repair("0", "0", "0");
        JsonObject settled = repair("5", "1", "80.00");
        RepairOrderActivity list = Robolectric.buildActivity(RepairOrderActivity.class).setup().get();
        ListView open = rows(page(list, ToCompleteRepairFragment.class));
        // Both orders must be in the open list before any row is built; the wait takes a position
        // above zero as present.
        waitFor(() -> position(open, unpaid) > 0 && position(open, settled) > 0);

        View settledRow = row(open, settled);
        assertEquals("需补差价", ((TextView) settledRow.findViewById(R.id.pay_btn)).getText().toString());
        settledRow.findViewById(R.id.pay_btn).performClick();
        // The difference is the settled 80.00 less the 50.00 deposit, so the payment screen must
        // be asked for 30.0 on a repair order.
        payment(list, "weixiu", "30.0");

        // Cancelling the unpaid order, seeded with status 0, must move it from the open list to
        // the finished one and set its stored status to -1.
        row(open, unpaid).findViewById(R.id.cancel_order_btn).performClick();
        ListView done = rows(page(list, CompleteRepairFragment.class));
        waitFor(() -> position(done, unpaid) > 0); // the cancelled order moved to the finished orders
        assertEquals("已取消", ((Data) done.getAdapter().getItem(position(done, unpaid))).order_status_label);
        assertEquals("-1", status(unpaid));

        // Opening the settled order from a row of the open list must land on the detail screen.
        // Once its status label loads, the progress tab there shows the same pay-the-difference
        // button.
        RepairOrderDetailsActivity details = tapRow(page(list, ToCompleteRepairFragment.class),
                RepairOrderDetailsActivity.class, settled);
        View progress = page(details, RepairOrderScheduleFragment.class).getView();
        waitFor(() -> text(progress, R.id.details_schedule_status).equals("待确认"));
        assertEquals("需补差价", text(progress, R.id.tv_common_btn));
    }

    @Test
    public void confirmsASettledOrderWhoseDepositCoversThePrice() throws Exception {
        signIn();
        // A settled price of 30.00, under the 50.00 deposit, leaves nothing to pay. The detail
        // screen therefore offers confirming, and the click must move the stored order to status
        // 8.
        JsonObject settled = repair("5", "1", "30.00");
        RepairOrderActivity list = Robolectric.buildActivity(RepairOrderActivity.class).setup().get();
        RepairOrderDetailsActivity details = tapRow(page(list, ToCompleteRepairFragment.class),
                RepairOrderDetailsActivity.class, settled);
        View progress = page(details, RepairOrderScheduleFragment.class).getView();
        waitFor(() -> text(progress, R.id.details_schedule_status).equals("待确认"));
        assertEquals("确认完成", text(progress, R.id.tv_common_btn));
        progress.findViewById(R.id.tv_common_btn).performClick();
        waitFor(() -> status(settled).equals("8"));
    }

    @Test
    public void confirmsFromItsRowASettledOrderWhoseDepositCoversThePrice() throws Exception {
        signIn();
        JsonObject settled = repair("5", "1", "30.00");
        RepairOrderActivity list = Robolectric.buildActivity(RepairOrderActivity.class).setup().get();
        ListView open = rows(page(list, ToCompleteRepairFragment.class));
        waitFor(() -> position(open, settled) > 0);

        // The same confirm case reached from the list row: its pay button carries the confirm
        // label, and clicking it must change the stored status to 8.
        View row = row(open, settled);
        assertEquals("确认完成", text(row, R.id.pay_btn));
        row.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> status(settled).equals("8"));
    }

    @Test
    public void showsTheServicePriceCard() throws Exception {
        // Seeds a service category priced at 35 per hour with a starting fee of 30. The card is
        // reached only through the router, and the intent the router starts is replayed into a new
        // activity.
        backend.store.table("service_cates").add(JsonParser.parseString("{\"cate_id\":\"11\",\"parent_id\":\"1\","
                + "\"from\":\"house\",\"title\":\"日常保洁\",\"icon\":\"photo/service/11.png\",\"price\":\"35\","
                + "\"unit\":\"小时\",\"start\":\"30\"}"));
        JHRoute.route("http://localhost/house/price?cate_id=11");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HouseOrderActivity card = Robolectric.buildActivity(HouseOrderActivity.class, intent).setup().get();
        waitFor(() -> text(card.getWindow().getDecorView(), R.id.title).equals("日常保洁"));
        // The price is shown as a number, so 35 becomes 35.0, while the starting fee is shown as
        // stored, 30.
        assertEquals("计费方式：35.0元/小时", text(card.getWindow().getDecorView(), R.id.pattern));
        assertEquals("服务费用：30元起", text(card.getWindow().getDecorView(), R.id.content));
    }
}
