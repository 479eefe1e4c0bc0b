/*
 * Walks one queue number through its life, starting on the shop page. The form takes a party size
 * from ChooseNumDialog's wheel plus a typed contact and phone, then submits. The detail page and
 * the stored paidui row are then checked through cancel and delete. The row is fetched from
 * backend.store once, and the later asserts reuse that same object, so they see what the cancel
 * wrote into it.
 */
package com.aldezo.communityclient.yuyue;

import android.content.Intent;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.PaiHaoActivity;
import com.aldezo.communityclient.activity.PaiHaoDetailActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.dialog.CancleDialog;
import com.aldezo.communityclient.dialog.ChooseNumDialog;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.widget.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class QueueNumberTest extends Screens {

    /** On the shop's page, "排号": party of 2, name, phone; the number's page; cancel it, delete it. */
    @Test
    public void takeSeeCancelAndDeleteAQueueNumber() throws Exception {
        signIn();
        shop();
        Robolectric.buildActivity(ShopDetailsActivity.class, new Intent().putExtra("shop_id", "1")).setup().get()
                .findViewById(R.id.paihao_ll).performClick();
        PaiHaoActivity form = next(PaiHaoActivity.class);
        form.findViewById(R.id.paidui_number).performClick();
        ChooseNumDialog people = dialog(ChooseNumDialog.class);
        ((WheelView) people.findViewById(R.id.number_wv)).setSelection(1);
        people.findViewById(R.id.sure_btn).performClick();
        type(form, R.id.contact_et, "王先生");
        type(form, R.id.mobile_et, "13912345678");
        form.findViewById(R.id.paidui_btn).performClick();

        PaiHaoDetailActivity detail = next(PaiHaoDetailActivity.class);
        String id = startedByNext().getStringExtra("paidui_id");
        // A party of 2 gets a small table and number A001, with 0 tables ahead of it.
        waitFor(() -> text(detail, R.id.zhuohao_tip_tv).equals("A001"));
        assertEquals("小桌(1-2人)", text(detail, R.id.zhuohao_tv));
        assertEquals("0桌", text(detail, R.id.zhuohao_num_tv));
        assertEquals("排队中", text(detail, R.id.status_tv));
        JsonObject number = backend.store.find("paidui", "paidui_id", id);
        assertEquals("2", number.get("paidui_number").getAsString());
        assertEquals("王先生", number.get("contact").getAsString());

        detail.findViewById(R.id.cancle_btn).performClick();
        CancleDialog reasons = dialog(CancleDialog.class);
        reasons.<ListView>findViewById(R.id.reason_lv).performItemClick(null, 1, 1);
        reasons.findViewById(R.id.sure_btn).performClick();
        waitFor(() -> text(detail, R.id.cancle_btn).equals("删除订单"));
        waitFor(() -> text(detail, R.id.status_tv).equals("已取消"));
        // number is the stored row itself, so the cancel's change shows here without another find.
        // Reason position 1 is 等待时间太长 in this list.
        assertEquals("等待时间太长", number.get("reason").getAsString());
        assertEquals("-1", number.get("order_status").getAsString());
        detail.findViewById(R.id.cancle_btn).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.tip_positive).performClick();
        waitFor(detail::isFinishing);
        assertNull(backend.store.find("paidui", "paidui_id", id));
    }
}
