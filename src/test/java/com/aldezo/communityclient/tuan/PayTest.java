/*
 * Pays a new group-buy order by each method and checks the screen reached, the toasts, and the
 * stored order, balance and tickets. Every test first calls payScreen, which commits an order for
 * deal 6 and records its id in orderId. order(), balance() and opensTheOrder read the store by
 * that id, so they only work after payScreen. PaymentAnswers sets how the next outside payment
 * answers; without payNext() it answers as failed. It is cleared before and after each test so no
 * answer carries over.
 */
package com.aldezo.communityclient.tuan;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.GroupCommitOrderActivity;
import com.aldezo.communityclient.activity.GroupOrderDetailsActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.WaitUseActivity;
import com.aldezo.communityclient.shop.Screens;
import com.aldezo.communityclient.view.activity.GroupBuyOrderDetailActivity;
import com.aldezo.communityclient.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.PaymentAnswers;

import static com.aldezo.communityclient.shop.Screens.next;
import static com.aldezo.communityclient.shop.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends BackendTest {

    /**
     * Set by payScreen and read by order() and opensTheOrder().
     */
    private String orderId;

    @Before
    public void at() {
        Screens.located();
        signIn();
        // Same setup as GroupBuyTest, so the order for deal 6 totals 55.00.
        GroupBuyTest.ownRedPacket(backend);
        // Clearing here and again in @After keeps a payNext() left by one test from paying in
        // another.
        PaymentAnswers.clear();
    }

    @After
    public void clear() {
        PaymentAnswers.clear();
    }

    /** The pay screen of a new order of "欢唱3小时" (68 less the 8 red packet and the 5 coupon: 55.00). */
    private OrderPayActivity payScreen() throws Exception {
        // ¥100.00 is the member's balance as seeded.
        return payScreen("¥100.00");
    }

    /** The same pay screen, once it shows the member's balance as given. */
    private OrderPayActivity payScreen(String shownBalance) throws Exception {
        GroupCommitOrderActivity order = GroupBuyTest.orderScreen("6", GroupBuyTest.shopOf(backend, "6"), "68", "2");
        TextView total = order.findViewById(R.id.order_totalprice);
        // The total must read 55.00 before committing, so the order is stored with both discounts.
        waitFor(() -> total.getText().toString().equals("55.00"));
        order.findViewById(R.id.order_commit_btn).performClick();
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = next(order)) != null);
        orderId = pay[0].getStringExtra("order_id");
        OrderPayActivity screen = open(pay[0]);
        TextView balance = screen.findViewById(R.id.money_data);
        // Waiting for the balance text means the screen's data has loaded before any button is
        // pressed.
        waitFor(() -> balance.getText().toString().equals(shownBalance));
        return screen;
    }

    private JsonObject order() {
        return backend.store.find("orders", "order_id", orderId);
    }

    private String balance() {
        return backend.store.find("members", "uid", "1").get("money").getAsString();
    }

    private void choose(OrderPayActivity pay, int row) {
        ListView methods = pay.findViewById(R.id.order_pay_listview);
        // Clicks the method at that row, passing a view freshly built by the adapter; the tests
        // use row 0 for Alipay, row 1 for WeChat and row 2 for PayPal.
        methods.performItemClick(methods.getAdapter().getView(row, null, methods), row, row);
    }

    private Intent nextScreen(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // Polls next() until an intent is started, keeping it in the array.
        waitFor(() -> (next[0] = next(activity)) != null);
        return next[0];
    }

    private void opensTheOrder(Intent next) {
        assertEquals(GroupBuyOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("order_id"));
        // pay_status "1" marks the order as paid.
        assertEquals("1", order().get("pay_status").getAsString());
    }

    @Test
    public void payWithTheBalance() throws Exception {
        OrderPayActivity pay = payScreen();
        pay.findViewById(R.id.order_pay_btn).performClick();
        opensTheOrder(nextScreen(pay));
        assertEquals("余额支付成功", ShadowToast.getTextOfLatestToast());
        // 100.00 − 55.00 = 45.00, with pay_code "money".
        assertEquals("45.00", balance());
        assertEquals("money", order().get("pay_code").getAsString());
    }

    @Test
    public void alipayUnpaidStaysAndPaidGoesToTheOrder() throws Exception {
        OrderPayActivity pay = payScreen();
        choose(pay, 0);
        pay.findViewById(R.id.order_pay_btn).performClick();
        // Without payNext() the payment fails: the screen stays and the order remains unpaid.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(pay));
        assertEquals("0", order().get("pay_status").getAsString());

        PaymentAnswers.payNext();
        pay.findViewById(R.id.order_pay_btn).performClick();
        opensTheOrder(nextScreen(pay));
        // The balance is untouched at 100.00 because Alipay paid the whole amount.
        assertEquals("100.00", balance());
    }

    @Test
    public void aShortBalanceChosenBeforeAlipayPaysItsPart() throws Exception {
        // A balance of 20.00 is below the 55.00 total.
        backend.store.find("members", "uid", "1").addProperty("money", "20.00");
        OrderPayActivity pay = payScreen("¥20.00");
        pay.findViewById(R.id.iv_balance_btn).performClick();
        choose(pay, 0);
        // Choosing Alipay keeps the balance selected, so the two combine: 20 from the balance and
        // 35 by Alipay, leaving 0.00.
        assertTrue(pay.findViewById(R.id.iv_balance_btn).isSelected());
        PaymentAnswers.payNext();
        pay.findViewById(R.id.order_pay_btn).performClick();
        opensTheOrder(nextScreen(pay));
        assertEquals("0.00", balance());
    }

    @Test
    public void weChatAnswersThroughItsEntryScreen() throws Exception {
        OrderPayActivity pay = payScreen();
        choose(pay, 1);
        pay.findViewById(R.id.order_pay_btn).performClick();
        // weChatAnswers delivers the failed answer; after it the failure toast shows and no screen
        // is started.
        weChatAnswers(pay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(next(pay));
        assertEquals("0", order().get("pay_status").getAsString());

        PaymentAnswers.payNext();
        pay.findViewById(R.id.order_pay_btn).performClick();
        Intent answer = nextScreen(pay);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Opening the entry screen delivers the success, after which the pay screen moves on to
        // the order.
        open(answer);
        opensTheOrder(nextScreen(pay));
    }

    @Test
    public void payPalInTheModeTheServerGives() throws Exception {
        OrderPayActivity pay = payScreen();
        choose(pay, 2);
        // Makes the PayPal screen finish as paid once it is opened.
        PaymentActivity.answerNextPaid(null);
        pay.findViewById(R.id.order_pay_btn).performClick();
        Intent payPal = nextScreen(pay);
        Activity payPalScreen = open(payPal);
        Intent result = shadowOf(payPalScreen).getResultIntent();
        PaymentConfirmation confirmation = result.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
        // "live" must appear in the confirmation's client environment, which follows the mode the
        // server gave.
        assertEquals("live", confirmation.toJSONObject().getJSONObject("client").getString("environment"));
        // The result is handed back by hand, because the test opens the PayPal screen itself and
        // must return its answer to the pay screen.
        shadowOf(pay).receiveResult(payPal, Activity.RESULT_OK, result);
        opensTheOrder(nextScreen(pay));
        assertEquals("paypal", order().get("pay_code").getAsString());
    }

    @Test
    public void theCouponOfAPaidDealIsListedWithItsCodeAndOpensItsDetail() throws Exception {
        OrderPayActivity pay = payScreen();
        pay.findViewById(R.id.order_pay_btn).performClick();
        // Only waits for the next screen, so the payment has completed before the coupon list is
        // read.
        nextScreen(pay);
        WaitUseActivity coupons = open(Screens.route("ucenter/coupon"));
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.list_view)).getRefreshableView();
        // Three coupons are listed; the new order's ticket is row 2.
        waitFor(() -> Screens.rows(list).size() == 3);
        JsonObject ticket = backend.store.find("tuan_tickets", "order_id", orderId);
        String row = Screens.rows(list).get(2);
        // The row shows the title, the ticket number from tuan_tickets and the list price 68, not
        // the 55 paid.
        assertTrue(row, row.contains("[欢唱3小时]") && row.contains("[密码：" + ticket.get("number").getAsString() + "]")
                && row.contains("[¥68]"));
        Screens.tapRow(list, 2);
        Intent detail = next(coupons);
        assertEquals(GroupOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("order_id"));

        // The adapter position adds the header count, because list.getAdapter() counts headers
        // too; tapping the row's QR view opens the code screen.
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.ticket_qr).performClick();
        Activity code = open(next(coupons));
        // The code screen writes its label with an ASCII colon, unlike the full-width colon in the
        // list row.
        assertTrue(Screens.texts(code).contains("[密码:" + ticket.get("number").getAsString() + "]"));
    }

    @Test
    public void aPaidDealIsToUseWithTheSameCodeOnItsCouponAndBothDetails() throws Exception {
        OrderPayActivity pay = payScreen();
        pay.findViewById(R.id.order_pay_btn).performClick();
        Activity detail = open(nextScreen(pay));
        // The code is the first entry of the order's quan array; the same code must appear on the
        // order detail, on the coupon row and on the older detail screen.
        String code = order().getAsJsonArray("quan").get(0).getAsJsonObject().get("number").getAsString();
        waitFor(() -> Screens.texts(detail).contains("[待消费]"));
        assertTrue(Screens.texts(detail).contains("[券码: " + code + "]"));

        WaitUseActivity coupons = open(Screens.route("ucenter/coupon"));
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> Screens.rows(list).size() == 3);
        assertTrue(Screens.rows(list).get(2).contains("[密码：" + code + "]"));
        Screens.tapRow(list, 2);
        GroupOrderDetailsActivity old = open(next(coupons));
        // The older detail lists the code with a quantity of one.
        waitFor(() -> Screens.texts(old).contains("[" + code + "   x1]"));
    }
}
