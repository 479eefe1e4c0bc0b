/*
 * Robolectric tests for points: the points screen with its log and rules link, and exchanging
 * points for a product. exchangeOf builds the exchange screen from a product row in the backend
 * store, as the points mall would. pickAddress then stands in for the address book: it captures
 * the for-result intent, chooses the first address, and feeds the result back. The tests tap the
 * quantity button, commit, and check the member's points, the product's stock and the exchange
 * record.
 */
package com.aldezo.communityclient.wallet;

import android.content.Intent;
import android.widget.ListView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.AddressActivity;
import com.aldezo.communityclient.activity.IntegralActivity;
import com.aldezo.communityclient.activity.IntegralExchangeActivity;
import com.aldezo.communityclient.activity.RecordActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.JHRoute;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.aldezo.communityclient.wallet.BalanceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Points with their log and rules, and exchanging points for a product. */
public class PointsTest extends BackendTest {

    /**
     * Looks up the member row each time it is called, so the value shows the points left after an
     * exchange.
     */
    private JsonObject member() {
        return backend.store.find("members", "uid", "1");
    }

    @Test
    public void showsThePointsTheirLogAndTheRules() throws Exception {
        signIn();
        // The link opens IntegralActivity, and BalanceTest.started picks up the screen that was
        // started.
        JHRoute.route("http://127.0.0.1/jifen");
        IntegralActivity points = BalanceTest.started(IntegralActivity.class);
        // The member starts with 500 points.
        waitFor(() -> "500".equals(text(points, R.id.integral)));
        assertEquals(2, ((ListView) points.findViewById(R.id.listview)).getAdapter().getCount());
        // The title's right button opens the rules page in a WebActivity.
        points.findViewById(R.id.title_right_name).performClick();
        Intent rules = shadowOf(points).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(Api.URL + "page/jifenguize", rules.getStringExtra("url"));
    }

    /** The exchange screen for the stand-in's product, as the points mall hands it over. */
    private IntegralExchangeActivity exchangeOf(String productId) {
        signIn();
        // The store row is turned into a Data through Gson and passed under "record_data", the
        // extra this screen reads.
        Data product = new Gson().fromJson(backend.store.find("jifen_products", "product_id", productId), Data.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralExchangeActivity.class)
                .putExtra("record_data", product);
        return Robolectric.buildActivity(IntegralExchangeActivity.class, intent).setup().get();
    }

    /** Picks the book's first address through AddressActivity ("integr"). */
    private void pickAddress(IntegralExchangeActivity exchange) throws Exception {
        exchange.findViewById(R.id.confirm_order_address).performClick();
        // The address screen is started for a result, so the intent is taken from the for-result
        // queue; type "integr" tells AddressActivity it is picking an address for a points order.
        ShadowActivity.IntentForResult pick = shadowOf(exchange).getNextStartedActivityForResult();
        assertEquals("integr", pick.intent.getStringExtra("type"));
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class, pick.intent).setup().get();
        ListView list = (ListView) book.findViewById(R.id.address_listview);
        // The book holds two addresses, and position 0 is the one whose house line the exchange
        // test expects.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        // Passes the book's result code and intent back to the exchange screen, as the system
        // would when the book closes.
        shadowOf(exchange).receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
    }

    @Test
    public void exchangesPointsForAProductDeliveredToAChosenAddress() throws Exception {
        IntegralExchangeActivity exchange = exchangeOf("1");
        pickAddress(exchange);
        assertEquals("长安中路小区3号楼2单元501", text(exchange, R.id.tv_house));
        // Two taps ask for 400 points, 200 an item; 500 - 400 leaves 100, and stock ends at 3.
        exchange.findViewById(R.id.iv_record_add).performClick();
        exchange.findViewById(R.id.iv_record_add).performClick();
        assertEquals("400", text(exchange, R.id.tv_need_product_points));
        exchange.findViewById(R.id.bt_commit).performClick();
        waitFor(exchange::isFinishing);

        assertEquals("100", member().get("jifen").getAsString());
        assertEquals("3", backend.store.find("jifen_products", "product_id", "1").get("sku").getAsString());
        // Once the exchange finishes it starts RecordActivity, which is built from that intent.
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(exchange).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.record_listview)).getRefreshableView();
        // A one-element array lets the lambda store the row it finds.
        Data[] record = new Data[1];
        waitFor(() -> {
            // Only data rows are read: header positions come first and footer positions come last.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                Data row = (Data) list.getItemAtPosition(i);
                if ("青花瓷马克杯".equals(row.product_name)) {
                    record[0] = row;
                }
            }
            return record[0] != null;
        });
        // The record shows the 400 points spent.
        assertEquals("400", record[0].product_jifen);
    }

    @Test
    public void anExchangeNeedsAnAddressAndEnoughPoints() throws Exception {
        IntegralExchangeActivity exchange = exchangeOf("1");
        // One item but no address yet, so the commit is refused with the address toast.
        exchange.findViewById(R.id.iv_record_add).performClick();
        exchange.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        pickAddress(exchange);
        // Together with the earlier tap this makes three items, 600 points, more than the 500 the
        // member has.
        for (int i = 0; i < 2; i++) {
            exchange.findViewById(R.id.iv_record_add).performClick();
        }
        exchange.findViewById(R.id.bt_commit).performClick();
        // The refusal comes later in an alert dialog, so the test waits for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("积分不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(exchange.isFinishing());
        // A refused exchange leaves the points at 500.
        assertEquals("500", member().get("jifen").getAsString());
    }
}
