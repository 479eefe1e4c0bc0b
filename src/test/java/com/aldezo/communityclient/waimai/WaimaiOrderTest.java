/*
 * Places takeaway orders end to end against the in-process backend and checks what gets stored:
 * address, note, red packet, payment handoff, the order list and the closed-shop refusal. Helpers
 * insert the member's default address, check out a shop with a given number of its first dish, and
 * read the last row of the orders table; WaimaiCartTest reuses the static ones. Screens that hand
 * data back through Global or through an activity result are not run. The test sets those fields
 * or delivers the result itself, then brings the confirm screen back.
 */
package com.aldezo.communityclient.waimai;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.AddressActivity;
import com.aldezo.communityclient.activity.ConfirmOrderActivity;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.activity.NoteActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.RedpaperActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.shop.Screens;
import com.aldezo.communityclient.utils.Global;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WaimaiOrderTest extends WaimaiTestBase {

    /** The signed-in member's address, as the address screens store it. */
    JsonObject address() {
        return address(backend);
    }

    /**
     * Inserts a default address for uid 1. insert assigns addr_id and returns the stored object,
     * so callers can read the new id from it.
     */
    static JsonObject address(Backend backend) {
        JsonObject addr = new JsonObject();
        addr.addProperty("uid", "1");
        addr.addProperty("contact", "张三");
        addr.addProperty("mobile", "13800000000");
        addr.addProperty("addr", "雁塔区小寨东路32号");
        addr.addProperty("house", "3号楼502");
        addr.addProperty("is_default", "1");
        return backend.store.insert("addresses", "addr_id", addr);
    }

    /** Shop `homeRow` of the takeaway home with `times` × its first dish in the cart, checked out. */
    ConfirmOrderActivity checkOut(int homeRow, int times) throws Exception {
        // Row 0 of the menu is a section header, so the wait needs more than one row and the first
        // dish is row 1. Settlement shows only once the cart meets the shop's minimum, so `times`
        // must be high enough: checkOut(0, 2) puts ¥36 of dishes in the cart.
        WaimaiDetailsActivity shop = openFromHome(homeRow);
        ListView menu = shop.findViewById(R.id.order_rightlist);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 1);
        for (int i = 0; i < times; i++) {
            tap(row(menu, 1).findViewById(R.id.body_add));
        }
        tap(shop.findViewById(R.id.order_settlement));
        return start(next());
    }

    JsonObject order() {
        return last(backend);
    }

    /** The order created last. */
    static JsonObject last(Backend backend) {
        // The orders table must hold at least one row, since the last index is size() - 1.
        JsonArray orders = backend.store.table("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * Two ¥18 dishes with ¥3 freight total ¥41. The ¥5 packet needs at least ¥30, so it applies:
     * 41 − 5 = 36, which the pay screen shows and the order stores.
     */
    @Test
    public void takeawayOrderWithNoteAndRedPacketGoesOnToPay() throws Exception {
        signIn();
        address();
        JsonObject packet = new JsonObject();
        packet.addProperty("uid", "1");
        packet.addProperty("amount", "5");
        packet.addProperty("min_amount", "30");
        backend.store.insert("hongbaos", "hongbao_id", packet);
        ConfirmOrderActivity confirm = checkOut(0, 2);
        assertEquals("黄焖鸡米饭(小寨店)", text(confirm, R.id.confirm_shop_name_tv));
        waitFor(() -> text(confirm, R.id.confirm_userinfo_tv).equals("张三  13800000000"));
        assertEquals("¥3", text(confirm, R.id.confirm_freight_tv));
        assertEquals("合计:¥41", text(confirm, R.id.confirm_totalprice_tv));

        ((ListView) confirm.findViewById(R.id.confirm_info_lv)).performItemClick(null, 1, 1);
        NoteActivity note = start(next());
        ((EditText) note.findViewById(R.id.note_edit)).setText("不要香菜");
        tap(note.findViewById(R.id.note_sure_btn));
        comeBack(confirm);
        // The red packet list hands the chosen packet back through Global.
        tap(confirm.findViewById(R.id.confirm_hongbao_ll));
        assertEquals(RedpaperActivity.class.getName(), next().getComponent().getClassName());
        // These are the three fields the red packet screen would set. Resuming the confirm screen
        // afterwards makes it apply the packet.
        Global.hongbao_id = packet.get("hongbao_id").getAsString();
        Global.amount = "5";
        Global.isHongBao = true;
        comeBack(confirm);
        assertEquals("合计:¥36", text(confirm, R.id.confirm_totalprice_tv));

        tap(confirm.findViewById(R.id.confirm_commit_btn));
        waitFor(() -> confirm.isFinishing());
        Intent pay = next();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("waimai", pay.getStringExtra("type"));
        JsonObject order = order();
        assertEquals(order.get("order_id").getAsString(), pay.getStringExtra("order_id"));
        OrderPayActivity payScreen = start(pay);
        assertEquals("¥36.00", text(payScreen, R.id.tv_actual_price));
        assertEquals(order.get("order_id").getAsString(), text(payScreen, R.id.tv_order_num));
        assertEquals("waimai", order.get("from").getAsString());
        assertEquals("36.00", order.get("amount").getAsString());
        assertEquals("不要香菜", order.get("intro").getAsString());
        // packet is the inserted object itself, as reading its hongbao_id above shows, so the
        // order id written to the stored packet is visible here.
        assertEquals(order.get("order_id").getAsString(), packet.get("order_id").getAsString());
    }

    @Test
    public void aPlacedOrderListsItsCountAndItsTrackingStartsWithIt() throws Exception {
        signIn();
        address();
        ConfirmOrderActivity confirm = checkOut(0, 2);
        waitFor(() -> text(confirm, R.id.confirm_userinfo_tv).equals("张三  13800000000"));
        tap(confirm.findViewById(R.id.confirm_commit_btn));
        waitFor(() -> confirm.isFinishing());
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tap(main.findViewById(R.id.order_page));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.all_listview)).getRefreshableView();
        // The order list loads asynchronously; its first row shows the item count of the order
        // just placed.
        waitFor(() -> !Screens.rows(list).isEmpty());
        assertTrue(Screens.rows(list).get(0).contains("[2份]"));
        Screens.tapRow(list, 0);
        ListView log = this.<MarketOrderDetails>start(next()).findViewById(R.id.order_schedule_listview);
        // A fresh order's schedule holds a single entry, the submission.
        waitFor(() -> log.getAdapter() != null && Screens.rows(log).size() == 1);
        assertTrue(Screens.rows(log).get(0).contains("[订单提交成功，等待支付]"));
    }

    @Test
    public void closedShopRefusesTheOrderOnceAnAddressIsChosen() throws Exception {
        signIn();
        backend.store.root.add("addresses", new JsonArray()); // a member with no address yet
        // The order count before the attempt, compared at the end to prove the refusal stored
        // nothing.
        int orders = backend.store.table("orders").size();
        // The closed shop looked at anyway ("随便看看"), its skewers checked out.
        WaimaiDetailsActivity shop = openFromHome(3);
        // Home row 3 is the closed shop, which opens its dialog at once; the stay button keeps the
        // shop open for browsing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dayang_stay).performClick();
        ListView menu = shop.findViewById(R.id.order_rightlist);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 2);
        tap(row(menu, 1).findViewById(R.id.body_add));
        tap(shop.findViewById(R.id.order_settlement));
        ConfirmOrderActivity confirm = start(next());
        // Without an address, commit only shows a toast and never reaches the closed-shop check.
        tap(confirm.findViewById(R.id.confirm_commit_btn));
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());

        tap(confirm.findViewById(R.id.confirm_addr_ll));
        Intent pick = next();
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
        Data chosen = new Data();
        chosen.addr_id = address().get("addr_id").getAsString();
        chosen.contact = "张三";
        chosen.mobile = "13800000000";
        // The address screen is not run; its result is delivered directly, carrying the id of an
        // address just inserted.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", chosen));
        tap(confirm.findViewById(R.id.confirm_commit_btn));
        // The closed state is known only once commit reaches the backend, which answers with an
        // alert, and no order is stored.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("商家已打烊，暂不接受下单", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(orders, backend.store.table("orders").size());
    }
}
