/*
 * Drives the member's booking screens against the in-process backend. Rows are seeded into
 * backend.store, screens are opened through route and next from Screens, views are tapped, and
 * then both the shown text and the stored rows are checked. The book helper adds a queue number
 * ("paidui") or a reservation ("dingzuo") for uid 1 at shop 1. Every test calls signIn first, and
 * shop() too where a shop row must exist.
 */
package com.aldezo.communityclient.yuyue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.BookActivity;
import com.aldezo.communityclient.activity.DingZuoDetailActivity;
import com.aldezo.communityclient.dialog.CancleDialog;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyBookingsTest extends Screens {

    /**
     * Inserts a row into table kind, with its id field named kind + "_id", so "paidui" rows get a
     * paidui_id. Times are Unix seconds, like dateline, and a reservation's yuyue_time is 86400 s
     * (one day) later, so it lies in the future. The inserted row is returned, and the tests read
     * the new id from it.
     */
    private JsonObject book(String kind, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", "1");
        row.addProperty("shop_id", "1");
        row.addProperty("order_status", status);
        row.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        row.addProperty("contact", "张三先生");
        row.addProperty("mobile", "13800000000");
        if (kind.equals("dingzuo")) {
            row.addProperty("yuyue_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
            row.addProperty("yuyue_number", "2");
            row.addProperty("is_baoxiang", "0");
        } else {
            row.addProperty("paidui_number", "3");
            row.addProperty("zhuohao_cate", "中桌(3-4人)");
            row.addProperty("zhuohao", "B007");
        }
        return backend.store.insert(kind, kind + "_id", row);
    }

    /** Mine's "booking" link: my queue numbers, then my reservations; a row opens its page. */
    @Test
    public void myQueueNumbersAndReservations() throws Exception {
        signIn();
        shop();
        book("paidui", "0");
        route("booking");
        BookActivity book = next(BookActivity.class);
        // The count in brackets is the number of queue numbers shown; the book call above made
        // exactly one.
        waitFor(() -> text(book, R.id.tip_tv).equals("仅显示最近两天的排队订单 (1)"));
        ListView queue = book.findViewById(R.id.paidui_lv);
        assertEquals("中桌(3-4人)", cell(queue, 0, R.id.zhuohao_tv));
        // hao_id shows the row's own paidui_id, read back from the store because insert assigns
        // it.
        assertEquals("(号单" + backend.store.table("paidui").get(0).getAsJsonObject().get("paidui_id").getAsString() + ")",
                cell(queue, 0, R.id.hao_id));
        // One short page: nothing more to pull up.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START,
                book.<PullToRefreshScrollView>findViewById(R.id.scrollview).getMode());

        book.findViewById(R.id.dingzuo_btn).performClick();
        ListView reservations = book.findViewById(R.id.dingzuo_lv);
        // The count is 1 although this test inserted no reservation: the store already holds one,
        // with id "1" and shown as 已完成.
        waitFor(() -> reservations.getAdapter().getCount() == 1);
        assertEquals(shop().get("title").getAsString(), cell(reservations, 0, R.id.shop_name_tv));
        assertEquals("已完成", cell(reservations, 0, R.id.status_tv));
        reservations.performItemClick(null, 0, 0);
        DingZuoDetailActivity detail = next(DingZuoDetailActivity.class);
        assertEquals("1", startedByNext().getStringExtra("dingzuo_id"));
        // A finished reservation's page offers only deletion, so its button reads 删除订单.
        waitFor(() -> text(detail, R.id.cancle_btn).equals("删除订单"));
    }

    /** A waiting reservation from my list: call the shop, cancel it with a reason, then delete it. */
    @Test
    public void cancelThenDeleteAReservation() throws Exception {
        signIn();
        shop();
        // Adds a waiting (status "0") reservation. With the one already stored the list holds 2,
        // and row 0 is the new one, since its page offers 取消订座.
        String id = book("dingzuo", "0").get("dingzuo_id").getAsString();
        route("booking");
        BookActivity book = next(BookActivity.class);
        book.findViewById(R.id.dingzuo_btn).performClick();
        ListView reservations = book.findViewById(R.id.dingzuo_lv);
        waitFor(() -> reservations.getAdapter().getCount() == 2);
        reservations.performItemClick(null, 0, 0);
        DingZuoDetailActivity detail = next(DingZuoDetailActivity.class);
        waitFor(() -> text(detail, R.id.cancle_btn).equals("取消订座"));

        // On this page title_right_search is the call button. Confirming its dialog starts a tel:
        // intent with the shop's mobile.
        detail.findViewById(R.id.title_right_search).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the posted work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:" + shop().get("mobile").getAsString(), shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.cancle_btn).performClick();
        CancleDialog reasons = dialog(CancleDialog.class);
        // Position 1 picks the second reason, which the store then records as 订错了，重新预订.
        reasons.<ListView>findViewById(R.id.reason_lv).performItemClick(null, 1, 1);
        reasons.findViewById(R.id.sure_btn).performClick();
        waitFor(() -> text(detail, R.id.cancle_btn).equals("删除订单"));
        waitFor(() -> text(detail, R.id.status_tv).equals("已取消"));
        JsonObject row = backend.store.find("dingzuo", "dingzuo_id", id);
        // Cancelling sets order_status to "-1" and keeps the chosen reason on the row.
        assertEquals("-1", row.get("order_status").getAsString());
        assertEquals("订错了，重新预订", row.get("reason").getAsString());

        // The same button now deletes: the ConfirmDialog's positive button removes the row and
        // finishes the page.
        detail.findViewById(R.id.cancle_btn).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.tip_positive).performClick();
        waitFor(detail::isFinishing);
        assertEquals("成功删除！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.find("dingzuo", "dingzuo_id", id));
    }

    /** Refusals show their message: a booking that isn't mine; a cancel needs a reason. */
    @Test
    public void refusalsShowTheirMessage() throws Exception {
        signIn();
        // Id 99 is not in the store, so the page shows a toast and its empty view.
        DingZuoDetailActivity detail = Robolectric.buildActivity(DingZuoDetailActivity.class,
                new Intent().putExtra("dingzuo_id", "99")).setup().get();
        waitFor(() -> "订座不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_ll).getVisibility());
        detail.findViewById(R.id.cancle_btn).performClick();
        // No reason was picked. The assert runs without waitFor, so the message must already show
        // on the tap.
        dialog(CancleDialog.class).findViewById(R.id.sure_btn).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
    }
}
