/*
 * Tests the pay-at-shop discount screen. The @Before method sets the device's location and signs
 * in. discountScreen opens the shop page by the id stored for the shop's title, waits for the page
 * to load, taps the discount entry, and opens the activity that tap started. It returns only once
 * the expected label shows. The tests check the amounts derived from the typed total, the order
 * and coupon stored on confirm, a tenths discount, refusals for an empty amount and a lost
 * sign-in, and the effect of a not-discounted amount.
 */
package com.aldezo.communityclient.shop;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.activity.ShopDiscountActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.aldezo.communityclient.shop.Screens.next;
import static com.aldezo.communityclient.shop.Screens.open;
import static com.aldezo.communityclient.shop.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscountPayTest extends BackendTest {

    @Before
    public void at() {
        Screens.located();
        signIn();
    }

    /** The merchant page's discount label, as the shop list opens the page. */
    private ShopDiscountActivity discountScreen() throws Exception {
        // This label belongs to the seeded rule: 20 off for each full 100, capped at 50.
        return discountScreen("每满100减20，最高减50");
    }

    /** The same screen, once it shows this discount label. */
    private ShopDiscountActivity discountScreen(String label) throws Exception {
        ShopDetailsActivity shop = open(new Intent().setClassName("com.aldezo.communityclient",
                ShopDetailsActivity.class.getName()).putExtra("title", "小寨老火锅").putExtra("shop_id", Screens.shopId(backend, "小寨老火锅")));
        // The address shows only once the shop details have loaded, and the discount entry is
        // tapped only after that.
        waitFor(() -> texts(shop).contains("雁塔区小寨东路12号"));
        shop.findViewById(R.id.detail_order_youhui).performClick();
        ShopDiscountActivity discount = open(next(shop));
        waitFor(() -> texts(discount).contains(label));
        return discount;
    }

    @Test
    public void payAtTheShopWithItsDiscount() throws Exception {
        ShopDiscountActivity discount = discountScreen();
        ((EditText) discount.findViewById(R.id.et_input_money)).setText("250");
        Button confirm = discount.findViewById(R.id.confirm_btn);
        // For 250, two full hundreds take 40 off, which is under the 50 cap, leaving 210. The
        // 满100减10 coupon takes 10 more, so 200.00 is payable. The assertions below fit this trace.
        waitFor(() -> confirm.getText().toString().equals("应支付¥200.00"));
        assertEquals("¥210.0", ((TextView) discount.findViewById(R.id.tv_actual_price)).getText().toString());
        assertEquals("满100减10", ((TextView) discount.findViewById(R.id.tv_discount_money)).getText().toString());

        confirm.performClick();
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = next(discount)) != null);
        assertEquals(OrderPayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("maidan", pay[0].getStringExtra("type"));
        assertEquals("200.00", pay[0].getStringExtra("amount"));
        JsonObject order = backend.store.find("orders", "order_id", pay[0].getStringExtra("order_id"));
        assertEquals("maidan", order.get("from").getAsString());
        // The order records only the shop discount of 40.00, while its amount is after the coupon.
        assertEquals("40.00", order.get("order_youhui").getAsString());
        assertEquals("200.00", order.get("amount").getAsString());
        // Placing the order changes coupon 1's stored status to "1".
        assertEquals("1", backend.store.find("member_coupons", "coupon_id", "1").get("status").getAsString());
    }

    @Test
    public void aDiscountInTenthsTakesThatShareOffAsTyped() throws Exception {
        // The stored rule is changed before the screen opens, so the screen loads the changed
        // rule.
        JsonObject rule = backend.store.find("shops", "title", "小寨老火锅").getAsJsonObject("maidan");
        rule.addProperty("type", "1");
        rule.addProperty("title", "全单8折");
        rule.addProperty("discount", "8");
        // With max_youhui at 0, 8 tenths of 100 gives 80.0, so the assertion shows that 0 sets no
        // cap here.
        rule.addProperty("max_youhui", "0");
        ShopDiscountActivity discount = discountScreen("全单8折");
        ((EditText) discount.findViewById(R.id.et_input_money)).setText("100");
        assertEquals("¥80.0", ((TextView) discount.findViewById(R.id.tv_actual_price)).getText().toString());
    }

    @Test
    public void anEmptyAmountIsRefusedAndARefusalShowsItsMessage() throws Exception {
        int orders = backend.store.table("orders").size();
        ShopDiscountActivity discount = discountScreen();
        EditText amount = discount.findViewById(R.id.et_input_money);
        amount.setText("80");
        // Typing and then clearing sends an empty text through the change handling. The screen
        // must stay open and show ¥0.
        amount.setText("");
        assertFalse(discount.isFinishing());
        assertEquals("¥0", ((TextView) discount.findViewById(R.id.tv_actual_price)).getText().toString());
        discount.findViewById(R.id.confirm_btn).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请输入消费金额"));

        amount.setText("80");
        // Removing the stored token makes the server refuse the order. The toast appears, and the
        // order count stays unchanged.
        backend.store.find("members", "uid", "1").remove("token");
        discount.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, backend.store.table("orders").size());
    }

    @Test
    public void aNotDiscountedAmountOfJustAPointExcludesNothing() throws Exception {
        ShopDiscountActivity discount = discountScreen();
        ((EditText) discount.findViewById(R.id.et_input_money)).setText("250");
        discount.findViewById(R.id.ll_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.discount_dialog_content)).setText(".");
        // The dialog's negative button is the one that applies the typed value. The next test
        // relies on this too.
        dialog.findViewById(R.id.discount_dialog_negative).performClick();
        assertEquals("¥210.0", ((TextView) discount.findViewById(R.id.tv_actual_price)).getText().toString());
    }

    @Test
    public void theNotDiscountedAmountCountsInThePayableAmountShownAfterIt() throws Exception {
        ShopDiscountActivity discount = discountScreen();
        EditText amount = discount.findViewById(R.id.et_input_money);
        amount.setText("250");
        Button confirm = discount.findViewById(R.id.confirm_btn);
        waitFor(() -> confirm.getText().toString().equals("应支付¥200.00"));
        discount.findViewById(R.id.ll_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.discount_dialog_content)).setText("100");
        dialog.findViewById(R.id.discount_dialog_negative).performClick();
        // With 100 excluded from 250, only 150 is discounted: one full hundred gives 20 off, so
        // 250 − 20 − 10 (coupon) = 220.00.
        waitFor(() -> confirm.getText().toString().equals("应支付¥220.00"));
        amount.setText("260");
        // The excluded 100 stays in force after the total is retyped. For 260, 160 is discounted
        // and again gives 20 off, so 260 − 20 − 10 = 230.00.
        waitFor(() -> confirm.getText().toString().equals("应支付¥230.00"));
        confirm.performClick();
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = next(discount)) != null);
        assertEquals("230.00", pay[0].getStringExtra("amount"));
    }
}
