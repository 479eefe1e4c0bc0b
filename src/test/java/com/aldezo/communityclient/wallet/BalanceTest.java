/*
 * Tests the balance screen and top-ups for member 1, whose balance starts at 100.00. The balance
 * screen is reached from Mine or by routing its link. openRecharge picks a package and a payment
 * way by list position. PaymentAnswers settles the Alipay step, and the PayPal screen is built and
 * its result handed back by hand. After each payment the test reads the member's money in the
 * store, and for Alipay also the balance screen once it is back in front.
 */
package com.aldezo.communityclient.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.BalanceActivity;
import com.aldezo.communityclient.activity.RechargeActivity;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.view.fragment.MineFragment;
import com.google.gson.JsonObject;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.PaymentAnswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The balance with its log (ucenter/money, Mine's balance) and topping it up. */
public class BalanceTest extends BackendTest {

    /**
     * Takes the next started intent, checks that it names type, and builds that screen with setup.
     */
    static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject member() {
        return backend.store.find("members", "uid", "1");
    }

    private ActivityController<BalanceActivity> balanceScreen;

    private BalanceActivity openBalance() throws Exception {
        signIn();
        PaymentAnswers.clear();
        JHRoute.route("http://127.0.0.1/ucenter/money");
        // The controller is kept so a test can stop the balance screen and later restart it.
        balanceScreen = Robolectric.buildActivity(BalanceActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        BalanceActivity balance = balanceScreen.get();
        // The balance loads from the backend, so the screen is returned only once it shows 100.00.
        waitFor(() -> "100.00".equals(text(balance, R.id.balance)));
        return balance;
    }

    /** The recharge screen from the balance screen's button, its packages loaded, one picked. */
    private RechargeActivity openRecharge(BalanceActivity balance, int pack, int payWay) throws Exception {
        balance.findViewById(R.id.recharge_button).performClick();
        Intent intent = shadowOf(balance).getNextStartedActivity();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        ListView packs = (ListView) recharge.findViewById(R.id.recharge_listview);
        // The three packages load asynchronously. Item clicks with a null view call the listeners
        // with position and id equal.
        waitFor(() -> packs.getAdapter().getCount() == 3);
        packs.performItemClick(null, pack, pack);
        ((ListView) recharge.findViewById(R.id.recway_listview)).performItemClick(null, payWay, payWay);
        return recharge;
    }

    @Test
    public void showsTheBalanceAndItsLogFromMinesBalance() throws Exception {
        signIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        mine.getView().findViewById(R.id.rl_balance).performClick();
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> "100.00".equals(text(balance, R.id.balance)));
        ListView log = (ListView) balance.findViewById(R.id.listview);
        assertEquals(2, log.getAdapter().getCount());
        assertEquals("外卖订单余额支付", ((TextView) log.getAdapter().getView(0, null, log)
                .findViewById(R.id.balance_platform)).getText().toString());
    }

    @Test
    public void aTopUpPaidWithAlipayRaisesTheBalanceByThePackage() throws Exception {
        BalanceActivity balance = openBalance();
        RechargeActivity recharge = openRecharge(balance, 1, 0);
        PaymentAnswers.payNext();
        // The balance screen is stopped before paying, so restarting it must reload and show the
        // new sum: 100.00 + 115 = 215.00.
        balanceScreen.pause().stop();
        recharge.findViewById(R.id.button).performClick();
        waitFor(recharge::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("alipay", PaymentAnswers.lastRequest().app);
        // 充100送15, shown when the balance screen is back
        assertEquals("215.00", member().get("money").getAsString());
        balanceScreen.restart().start().resume();
        waitFor(() -> "215.00".equals(text(balance, R.id.balance)));
        // The top-up adds a third entry to the two in the log.
        assertEquals(3, ((ListView) balance.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void anUnpaidWeChatTopUpLeavesTheBalanceAndPayPalIsTheThirdWay() throws Exception {
        BalanceActivity balance = openBalance();
        RechargeActivity recharge = openRecharge(balance, 0, 1);
        // The payment fails: the screen stays open and the stored money remains 100.00.
        recharge.findViewById(R.id.button).performClick();
        weChatAnswers(recharge);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("wechat", PaymentAnswers.lastRequest().app);
        assertFalse(recharge.isFinishing());
        assertEquals("100.00", member().get("money").getAsString());

        // PayPal: its screen answers paid, the payment id goes back to the backend.
        assertEquals(3, ((ListView) recharge.findViewById(R.id.recway_listview)).getAdapter().getCount());
        ShadowActivity shadow = shadowOf(recharge);
        // Drains the results-requests already recorded, so the next one read is the PayPal
        // screen's.
        while (shadow.getNextStartedActivityForResult() != null) {
            // screens started before (the recharge screen itself)
        }
        ((ListView) recharge.findViewById(R.id.recway_listview)).performItemClick(null, 2, 2);
        recharge.findViewById(R.id.button).performClick();
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult paypal = shadow.getNextStartedActivityForResult();
        PaymentActivity.answerNextPaid(null);
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, paypal.intent).setup().get();
        // The PayPal screen's result code and intent go back to the recharge screen, which reports
        // the payment. Package 0 raises the balance by 55.00, to 155.00.
        shadow.receiveResult(paypal.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(recharge::isFinishing);
        assertEquals("155.00", member().get("money").getAsString());
    }
}
