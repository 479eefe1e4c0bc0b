/*
 * Covers the community home's first two icons: the property's notices, and the member's bills with
 * their detail and payment screens. Bills are paid either from the balance, through the password
 * dialog, or through Alipay, whose answer is queued in PaymentAnswers. Checks read the screens,
 * the members and trades rows in the backend store, and Global.isXQ. That flag marks a balance
 * payment made for a bill instead of an order.
 */
package com.aldezo.communityclient.xiaoqu;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.BillDatailsActivity;
import com.aldezo.communityclient.activity.BillPaymentActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.activity.XiaoQuNotifyActivity;
import com.aldezo.communityclient.activity.XiaoQuPaymentActivity;
import com.aldezo.communityclient.dialog.PayBalanceDialog;
import com.aldezo.communityclient.utils.Global;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.PaymentAnswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The property's notices, and my bills paid with the balance or Alipay. */
public class NoticesAndBillsTest extends XiaoquSteps {

    @Test
    public void noticesListNewestFirstAndOneOpensItsPage() throws Exception {
        // Icon 0 opens the notices. They are listed newest first, and the read-more of a row opens
        // a web page for that notice.
        XiaoQuNotifyActivity notices = icon(home(), 0, XiaoQuNotifyActivity.class);
        ListView list = list(notices, R.id.xiaoqu_notification_lv);
        waitFor(() -> count(list) == 3);
        View newest = row(list, 0);
        assertEquals("电梯年检安排", text(newest, R.id.notify_title_tv));

        click(row(list, 1), R.id.notify_readmore_rl);
        Intent page = started();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("端午节社区包粽子活动", page.getStringExtra("title"));
        // The page URL carries the tapped notice's news_id, which is 2 for the second row.
        assertEquals("http://www.app-host.example/xiaoqu/news/detail?news_id=2", page.getStringExtra("url"));
    }

    @Test
    public void billOpensItsDetailAndIsPaidWithTheBalance() throws Exception {
        // Icon 1 opens the bill list, which has three bills: row 0 and row 1 unpaid, and row 2
        // already paid.
        XiaoQuPaymentActivity bills = icon(home(), 1, XiaoQuPaymentActivity.class);
        ListView list = list(bills, R.id.payment_record_lv);
        waitFor(() -> count(list) == 3);
        assertEquals("已支付", text(row(list, 2), R.id.status));
        View may = row(list, 1);
        assertEquals("未支付", text(may, R.id.status));
        assertEquals("¥92.00", text(may, R.id.price));
        click(may, R.id.payment_items);

        View detail = follow(BillDatailsActivity.class).getWindow().getDecorView();
        // The detail fills in only after its data loads, so the wait is for the amount, shown
        // without the ¥ sign.
        waitFor(() -> "92.00".equals(text(detail, R.id.rate)));
        assertEquals("2024年5月物业账单", text(detail, R.id.bill_date));
        assertEquals("12.50元", text(detail, R.id.water_rate));
        click(detail, R.id.commit_bill);
        BillPaymentActivity pay = follow(BillPaymentActivity.class);
        // radio3 selects the balance. The password dialog appears only after the pay order for the
        // bill is created.
        click(pay.getWindow().getDecorView(), R.id.radio3);
        click(pay.getWindow().getDecorView(), R.id.commit);

        View balance = balanceDialog().getWindow().getDecorView();
        assertEquals("¥92.00", text(balance, R.id.pay_balance_price));
        type(balance, R.id.pay_balance_edit, "000000");
        click(balance, R.id.pay_balance_pay);
        // A wrong password is refused, and the dialog stays open for another try.
        waitForToast("支付密码不正确");
        type(balance, R.id.pay_balance_edit, "123456"); // another try, by the trade number again
        click(balance, R.id.pay_balance_pay);
        waitForToast("余额支付成功");
        assertTrue(pay.isFinishing());
        // A successful balance payment finishes the payment screen and asks for a fresh bill list.
        assertEquals(XiaoQuPaymentActivity.class.getName(), started().getComponent().getClassName());
        // The member's balance drops by the bill: 100.00 − 92.00 = 8.00.
        assertEquals("8.00", row("members", "uid", "1").get("money").getAsString());

        back(bills);
        // Resuming the list reloads it, and the paid bill's status changes.
        waitFor(() -> "已支付".equals(text(row(list, 1), R.id.status)));
    }

    @Test
    public void billPaidWithAlipayLeavesForTheBillList() throws Exception {
        XiaoQuPaymentActivity bills = icon(home(), 1, XiaoQuPaymentActivity.class);
        ListView list = list(bills, R.id.payment_record_lv);
        waitFor(() -> count(list) == 3);
        click(row(list, 0), R.id.payment_items);
        View detail = follow(BillDatailsActivity.class).getWindow().getDecorView();
        waitFor(() -> "450.00".equals(text(detail, R.id.rate)));
        click(detail, R.id.commit_bill);
        BillPaymentActivity pay = follow(BillPaymentActivity.class);

        // The Alipay answer is set before the tap, so the payment started by commit receives it.
        PaymentAnswers.payNext();
        click(pay.getWindow().getDecorView(), R.id.commit); // 支付宝 is the first choice
        waitFor(pay::isFinishing);
        // The order string sent to Alipay carries the bill's amount as total_fee.
        assertTrue(PaymentAnswers.lastRequest().order.contains("total_fee=\"450.00\""));
        // A successful Alipay payment asks for a new bill list screen rather than going back to
        // the old one.
        ListView again = list(follow(XiaoQuPaymentActivity.class), R.id.payment_record_lv);
        waitFor(() -> count(again) == 3);
        assertEquals("已支付", text(row(again, 0), R.id.status));
        // The last trade for bill 3 records the alipay code.
        assertEquals("alipay", trade("3").get("code").getAsString());
        // The balance stays at 100.00 because this bill is not paid from it.
        assertEquals("100.00", row("members", "uid", "1").get("money").getAsString());
    }

    /** A closed balance dialog ends trade-number mode; a bill paid meanwhile is refused with the stand-in's message. */
    @Test
    public void balanceDialogClosedAndABillPaidMeanwhile() throws Exception {
        XiaoQuPaymentActivity bills = icon(home(), 1, XiaoQuPaymentActivity.class);
        ListView list = list(bills, R.id.payment_record_lv);
        waitFor(() -> count(list) == 3);
        click(row(list, 1), R.id.payment_items);
        View detail = follow(BillDatailsActivity.class).getWindow().getDecorView();
        waitFor(() -> detail.findViewById(R.id.commit_bill).getVisibility() == View.VISIBLE);
        click(detail, R.id.commit_bill);
        View pay = follow(BillPaymentActivity.class).getWindow().getDecorView();
        click(pay, R.id.radio3);
        click(pay, R.id.commit);
        Dialog balance = balanceDialog();
        // While the balance dialog is open for a bill, Global.isXQ is set.
        assertTrue(Global.isXQ);
        click(balance.getWindow().getDecorView(), R.id.pay_balance_cancle);
        assertFalse(balance.isShowing());
        assertFalse(Global.isXQ); // the next balance payment, from any screen, is by order again

        // The bill is marked paid in the store before the member tries again, so the new payment
        // request meets a bill that is already settled.
        row("xiaoqu_bills", "bill_id", "2").addProperty("pay_status", "1"); // paid at the property office
        click(pay, R.id.commit);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The refusal for an already paid bill comes as an alert dialog, not a toast.
        assertEquals("该账单已支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The balance password dialog, once the bill's pay order is there. */
    private Dialog balanceDialog() throws Exception {
        // The latest dialog is checked to be a showing PayBalanceDialog, so a dialog shown earlier
        // in the flow does not end the wait too soon.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayBalanceDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Scans the whole trades table and keeps the last row for the bill, or returns null when there
     * is none. Every row must have a bill_id, because each one is read as a string.
     */
    private JsonObject trade(String billId) {
        JsonObject last = null;
        for (JsonElement e : backend.store.table("trades")) {
            if (billId.equals(e.getAsJsonObject().get("bill_id").getAsString())) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }
}
