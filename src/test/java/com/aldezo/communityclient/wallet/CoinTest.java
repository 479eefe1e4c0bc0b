/*
 * Robolectric tests for buying lucky-draw coins, started when a web page calls app_coin on its JH
 * bridge. openCoins must run first in each test: it signs in, makes the bridge call, builds the
 * CoinActivity that the web screen asked for, and waits for its packages to load. Each test then
 * picks a package and a pay way, pays or gets refused, and reads the member row in the backend
 * store to see what changed.
 */
package com.aldezo.communityclient.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.CoinActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.activity.WebFirstActivity;
import com.aldezo.communityclient.dialog.PayBalanceDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubs.PaymentAnswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying lucky-draw coins from a web page's app_coin bridge. */
public class CoinTest extends BackendTest {

    /**
     * Looks up the member row each time it is called, so a value read after paying shows what the
     * backend now holds.
     */
    private JsonObject member() {
        return backend.store.find("members", "uid", "1");
    }

    /** A web page calls the bridge JH.app_coin; the coin screen opens with its packages. */
    private CoinActivity openCoins() throws Exception {
        signIn();
        // Drops any payment answers still queued, so a test starts with only the answers it queues
        // itself.
        PaymentAnswers.clear();
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", backend.url() + "duobao/index.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.wv_main);
        Object bridge = shadowOf(webView).getJavascriptInterface("JH");
        // The bridge's class is not named in these tests, so app_coin is found and called through
        // reflection with a single JSON string argument.
        Method appCoin = bridge.getClass().getMethod("app_coin", String.class);
        appCoin.setAccessible(true);
        // The payload asks for 20 coins and passes backurl; the first test shows that the screen
        // opened after paying gets this same page URL.
        appCoin.invoke(bridge, "{\"coin\":\"20\",\"backurl\":\"" + backend.url() + "duobao/index.html\"}");
        // The next screen is started asynchronously, so this waits for it; peek leaves the intent
        // queued and getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        CoinActivity coins = Robolectric.buildActivity(CoinActivity.class, shadowOf(web).getNextStartedActivity())
                .setup().get();
        // Four cells once the packages arrive: the first test pays a 10-yuan package, and the
        // own-amount test uses position 3, the last cell.
        waitFor(() -> ((GridView) coins.findViewById(R.id.gridview)).getAdapter().getCount() == 4);
        return coins;
    }

    /**
     * Clicks the pay-way row at position way and passes the same number as the id; no row view is
     * needed for this click.
     */
    private void choosePayWay(CoinActivity coins, int way) {
        ((ListView) coins.findViewById(R.id.pay_listview)).performItemClick(null, way, way);
    }

    @Test
    public void theShownFirstAmountIsPaidWithTheBalanceByItsTradeNumber() throws Exception {
        CoinActivity coins = openCoins();
        // Way 2 leads to the PayBalanceDialog, so it is the balance; way 1 in the WeChat test
        // makes a wechat request.
        choosePayWay(coins, 2);
        coins.findViewById(R.id.order_pay_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayBalanceDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.pay_balance_edit)).setText("123456");
        pay.findViewById(R.id.pay_balance_pay).performClick();
        waitFor(coins::isFinishing);
        // 10 yuan from the balance, 10 coins and 1 given
        assertEquals("90.00", member().get("money").getAsString());
        // The member starts with 20 coins; 20 + 10 bought + 1 given = 31.
        assertEquals("31", member().get("coin").getAsString());
        // After paying, the screen opens WebFirstActivity on the backurl from the app_coin
        // payload.
        Intent back = shadowOf(coins).getNextStartedActivity();
        assertEquals(WebFirstActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(backend.url() + "duobao/index.html", back.getStringExtra("url"));
    }

    @Test
    public void anOwnAmountPaidWithWeChatAddsThoseCoins() throws Exception {
        CoinActivity coins = openCoins();
        GridView grid = (GridView) coins.findViewById(R.id.gridview);
        // Position 3 is the own-amount cell, the last of the four.
        grid.performItemClick(null, 3, 3);
        EditText own = (EditText) grid.getAdapter().getView(3, null, grid).findViewById(R.id.duobao_edit_et);
        own.setText("25");
        choosePayWay(coins, 1);
        // Queues a successful answer before the pay click, so the payment request finds it ready.
        PaymentAnswers.payNext();
        coins.findViewById(R.id.order_pay_btn).performClick();
        // Passes the queued answer to the coin screen as WeChat's reply.
        weChatAnswers(coins);
        waitFor(coins::isFinishing);
        assertEquals("wechat", PaymentAnswers.lastRequest().app);
        // An own amount gives no bonus: 20 + 25 = 45 coins, and the balance stays at 100.00.
        assertEquals("45", member().get("coin").getAsString());
        assertEquals("100.00", member().get("money").getAsString());
    }

    @Test
    public void theOwnAmountChosenButNotTypedPaysNothing() throws Exception {
        CoinActivity coins = openCoins();
        GridView grid = (GridView) coins.findViewById(R.id.gridview);
        grid.performItemClick(null, 3, 3);
        choosePayWay(coins, 2);
        coins.findViewById(R.id.order_pay_btn).performClick();
        // The toast is checked at once, right after the click, before anything asynchronous runs.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // Lets pending work run first, so a dialog that opened later would still be seen by the
        // next assertion.
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayBalanceDialog);
    }

    @Test
    public void aWrongBalancePasswordIsRefusedAndNothingIsPaid() throws Exception {
        CoinActivity coins = openCoins();
        choosePayWay(coins, 2);
        coins.findViewById(R.id.order_pay_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayBalanceDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.pay_balance_edit)).setText("654321");
        pay.findViewById(R.id.pay_balance_pay).performClick();
        waitFor(() -> "支付密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the dialog open for another try.
        assertTrue(pay.isShowing());
        // Money and coins keep their starting values of 100.00 and 20.
        assertEquals("100.00", member().get("money").getAsString());
        assertEquals("20", member().get("coin").getAsString());
    }
}
