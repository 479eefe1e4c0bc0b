/*
 * Drives the takeaway order list and detail screens against the backend store. The list tests
 * reach each tab's RecyclerView through the pager, bind rows on demand with row, and find action
 * buttons by their text, then check both the screen and the stored order after each action. The
 * detail tests open screens through detail, which records each controller so that leaveDetails can
 * take the screens down after the test and stop their reload timers and countdowns. countCalls
 * wraps a backend handler to count requests; the countdown test uses it to know that every initial
 * load has come back before it moves the clock.
 */
package com.aldezo.communityclient.orders;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.view.activity.WaimaiOrderDetailActivity;
import com.aldezo.communityclient.view.activity.WaimaiOrderListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** My takeaway orders in three tabs, and a takeaway order's detail (v3). */
public class WaimaiOrdersV3Test extends BackendTest {

    @Test
    public void allTabConfirmsAnOrderFromItsButtonAndOpensItsDetail() throws Exception {
        signIn();
        // Routing the takeaway order URL is how the app opens this list; the started intent is
        // taken from the application and used to build the screen.
        JHRoute.route("http://www.app-host.example/waimai/order");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WaimaiOrderListActivity screen = Robolectric.buildActivity(WaimaiOrderListActivity.class, intent).setup().get();
        RecyclerView all = page(screen, 0);
        // Page 0 is the all tab; it is ready once its adapter exists and holds all seven orders.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 7);

        View row = row(all, 1); // 1002, delivering
        assertEquals("配送中", text(row, R.id.tv_item_waimai_order_list_order_status));
        // The confirm button only opens a dialog; the stored order changes after the dialog's
        // positive button is pressed.
        button(row, "确认送达").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tip_positive).performClick();
        assertFalse(confirm.isShowing());
        // row binds a fresh view on each call, so the status is read through a new binding; the
        // view held in row keeps the text it was first bound with.
        waitFor(() -> "已完成".equals(text(row(all, 1), R.id.tv_item_waimai_order_list_order_status)));
        assertEquals("订单已确认送达！", ShadowToast.getTextOfLatestToast());
        // The stored order now carries status 8, and the re-bound row offers the review button in
        // place of the confirm button.
        assertEquals("8", order("1002").get("order_status").getAsString());
        assertNotNull(button(row(all, 1), "去评价"));

        // row(all, 1) is a new binding, but its click runs the listener the adapter set, which
        // starts the detail screen with the order id.
        row(all, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WaimaiOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("order_id"));
    }

    @Test
    public void refundsTabAndRefusedActionsShowTheServersMessage() throws Exception {
        signIn();
        // The list is built without a routing intent and still loads; page 2 is the refunds tab,
        // holding only order 1007.
        WaimaiOrderListActivity screen = Robolectric.buildActivity(WaimaiOrderListActivity.class).setup().get();
        RecyclerView refunds = page(screen, 2);
        waitFor(() -> refunds.getAdapter() != null && refunds.getAdapter().getItemCount() == 1);
        button(row(refunds, 0), "退款去向").performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("order/refund?order_id=1007"));

        RecyclerView all = page(screen, 0);
        waitFor(() -> all.getAdapter().getItemCount() == 7);
        View unpaid = row(all, 0); // 1001
        // The store is changed after row 0 was bound, so the row still offers cancel while the
        // backend now refuses it; the toast must carry the server's message and the stored status
        // must stay 1.
        order("1001").addProperty("order_status", "1"); // the shop accepted it meanwhile
        button(unpaid, "取消订单").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_positive).performClick();
        waitFor(() -> "订单当前状态不可取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", order("1001").get("order_status").getAsString());
    }

    @Test
    public void detailShowsTheCourierAndPays() throws Exception {
        signIn();
        WaimaiOrderDetailActivity delivering = detail("1002");
        TextView status = delivering.findViewById(R.id.tv_waimai_order_detail_status);
        waitFor(() -> "配送中".equals(status.getText().toString()));
        // Order 1002 is being delivered, so the map panel shows and its text gives the courier's
        // distance.
        assertEquals(View.VISIBLE, delivering.findViewById(R.id.fl_waimai_order_detail_map).getVisibility());
        assertTrue(MarketOrdersTest.texts(delivering.findViewById(R.id.fl_waimai_order_detail_map)).contains("配送员距你"));
        assertEquals("李师傅", ((TextView) delivering.findViewById(R.id.tv_waimai_order_detail_staff_name)).getText().toString());
        // The hurry button is found by its title inside the detail's button bar; success is seen
        // only as the toast.
        button(delivering.findViewById(R.id.ll_waimai_order_detail_btn), "催单").performClick();
        waitFor(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));

        WaimaiOrderDetailActivity unpaid = detail("1001");
        TextView state = unpaid.findViewById(R.id.tv_waimai_order_detail_status);
        waitFor(() -> "待付款".equals(state.getText().toString()));
        // The unpaid order shows the countdown row, and its pay button starts the payment screen
        // with the order total, 36.00, passed as a string.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.ll_waimai_order_detail_count_down_timer).getVisibility());
        button(unpaid.findViewById(R.id.ll_waimai_order_detail_btn), "去支付").performClick();
        Intent pay = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("36.00", pay.getStringExtra("amount"));

    }

    @Test
    public void unpaidCountdownCancelsTheOrderWhenItEnds() throws Exception {
        signIn();
        // With 150 seconds left, the minute field of the countdown reads 02 (2 min 30 s).
        order("1001").addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000 - 750)); // 2.5 min left
        // Counting has to start before the screen opens, or the load made in onCreate would not be
        // counted.
        AtomicInteger loads = countCalls("client/v3/waimai/order/detail");
        WaimaiOrderDetailActivity unpaid = detail("1001");
        TextView state = unpaid.findViewById(R.id.tv_waimai_order_detail_status);
        // The loads of onCreate, onResume and the reload timer's first run have all come back.
        waitFor(() -> loads.get() >= 3);
        settle();
        assertEquals("待付款", state.getText().toString());
        assertEquals("02", text(unpaid.getWindow().getDecorView(), R.id.tv_waimai_order_detail_count_down_timer_minute));

        // Moving the main looper 151 seconds takes the countdown one second past its end; the
        // screen then cancels the order, the store holds -1 and the countdown row is gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(151));
        waitFor(() -> "已取消".equals(state.getText().toString()));
        assertEquals("-1", order("1001").get("order_status").getAsString());
        assertEquals(View.GONE, unpaid.findViewById(R.id.ll_waimai_order_detail_count_down_timer).getVisibility());
    }

    /** Counts the calls of this name the backend answers. */
    private AtomicInteger countCalls(String api) {
        // The current handler is read before on replaces it, so each counted call is still
        // answered exactly as before.
        Backend.Handler served = backend.handler(api);
        AtomicInteger count = new AtomicInteger();
        backend.on(api, call -> {
            count.incrementAndGet();
            return served.handle(call);
        });
        return count;
    }

    @Test
    public void detailOfAnUnknownOrderEndsItsLoading() throws Exception {
        signIn();
        // No order 9999 is in the store; the test only needs the loading dialog to appear and then
        // be dismissed, so a failed load does not leave it showing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaimaiOrderDetailActivity.class).putExtra("order_id", "9999");
        Robolectric.buildActivity(WaimaiOrderDetailActivity.class, intent).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Controllers of the detail screens that detail opened in the current test; emptied after each
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private WaimaiOrderDetailActivity detail(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaimaiOrderDetailActivity.class).putExtra("order_id", orderId);
        ActivityController<WaimaiOrderDetailActivity> screen =
                Robolectric.buildActivity(WaimaiOrderDetailActivity.class, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Leaves the detail screens opened so far: their reload timers and countdowns stop. */
    @After
    public void leaveDetails() {
        for (ActivityController<?> screen : opened) {
            // pause, stop and destroy run in lifecycle order; a screen left alive would keep its
            // timers posting to the main looper.
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    private JsonObject order(String id) {
        return backend.store.find("orders", "order_id", id);
    }

    /** The list of the pager's page (the pages' views are the pager's children in order). */
    static RecyclerView page(WaimaiOrderListActivity screen, int page) {
        ViewGroup pager = screen.findViewById(R.id.vp_waimai_order_list);
        // The page is taken by child position, so it must already exist as a child of the pager; a
        // null result means no RecyclerView was found under it.
        return findRecycler(pager.getChildAt(page));
    }

    static RecyclerView findRecycler(View v) {
        // The search is depth-first in child order, starting with the view itself; the first
        // RecyclerView met is returned.
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** A row as the list's adapter draws it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A new holder is created and bound for the position, so the view is not the one on screen
        // but carries the same data and listeners; after the data changes, a new call is needed to
        // see it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The button with this title in the view, or null. */
    static View button(View v, String title) {
        // Any TextView matches, buttons included, but only on its exact full text; the search is
        // depth-first and the first match wins.
        if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = button(((ViewGroup) v).getChildAt(i), title);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static String text(View row, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
