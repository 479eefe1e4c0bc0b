/*
 * Drives the reservation form from the shop page. Party size and time come from wheel dialogs and
 * the contact and phone are typed. After submitting, both the stored dingzuo row and the detail
 * page are checked. The second test checks the form's refusals. The expected time is built from
 * the device clock with Calendar and Utils.convertTime, then compared with what the form stored.
 */
package com.aldezo.communityclient.yuyue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.DingZuoActivity;
import com.aldezo.communityclient.activity.DingZuoDetailActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.dialog.ChooseNumDialog;
import com.aldezo.communityclient.dialog.SelectDataDialog;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TableBookingTest extends Screens {

    /** On the shop's page, "订座": party size, tomorrow 19:30, a room, name and phone; the booking's page. */
    @Test
    public void reserveATable() throws Exception {
        signIn();
        shop();
        ShopDetailsActivity shopPage = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("shop_id", "1")).setup().get();
        shopPage.findViewById(R.id.dingzuo_ll).performClick();
        DingZuoActivity form = next(DingZuoActivity.class);

        form.findViewById(R.id.choose_number_ll).performClick();
        ChooseNumDialog people = dialog(ChooseNumDialog.class);
        ((WheelView) people.findViewById(R.id.number_wv)).setSelection(3);
        people.findViewById(R.id.sure_btn).performClick();
        form.findViewById(R.id.choose_data_ll).performClick();
        SelectDataDialog when = dialog(SelectDataDialog.class);
        ((WheelView) when.findViewById(R.id.data_wv)).setSelection(1);
        ((WheelView) when.findViewById(R.id.hour_wv)).setSelection(19);
        ((WheelView) when.findViewById(R.id.minute_wv)).setSelection(1);
        when.findViewById(R.id.sure_btn).performClick();
        // The contact is typed bare. After the choose_man_ll tap the stored contact reads 王先生.
        type(form, R.id.contact_et, "王");
        form.findViewById(R.id.choose_man_ll).performClick();
        type(form, R.id.mobile_et, "13912345678");
        type(form, R.id.note_et, "靠窗");
        form.findViewById(R.id.zhanzuo_btn).performClick();

        DingZuoDetailActivity detail = next(DingZuoDetailActivity.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The expected day comes from the device clock, formatted the way Utils.convertTime is
        // then told to parse it.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        JsonObject booking = backend.store.find("dingzuo", "dingzuo_id", startedByNext().getStringExtra("dingzuo_id"));
        // Compared with what Utils.convertTime returns for that day and time, so both sides share
        // one format.
        assertEquals(Utils.convertTime(day + " 19:30", "yyyy-MM-dd HH:mm"), booking.get("yuyue_time").getAsString());
        assertEquals("王先生", booking.get("contact").getAsString());
        assertEquals("4", booking.get("yuyue_number").getAsString());
        assertEquals("1", booking.get("is_baoxiang").getAsString());
        waitFor(() -> text(detail, R.id.status_tv).equals("待商家确认"));
        // The detail shows party size and room together as 4人 包厢, matching is_baoxiang "1".
        assertEquals("4人 包厢", text(detail, R.id.number_tv));
        assertTrue(text(detail, R.id.book_time_tv).endsWith(" 19:30"));
        assertEquals("取消订座", text(detail, R.id.cancle_btn));
    }

    /** The form refuses what it checks: no party size, then a time already past. */
    @Test
    public void formChecksItsFields() throws Exception {
        signIn();
        DingZuoActivity form = Robolectric.buildActivity(DingZuoActivity.class,
                new Intent().putExtra("shop_id", "1")).setup().get();
        // Submitting before any party size is picked is refused at once.
        form.findViewById(R.id.zhanzuo_btn).performClick();
        assertEquals("请选择就餐人数！", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.choose_data_ll).performClick();
        SelectDataDialog when = dialog(SelectDataDialog.class);
        // Confirming the dialog with its starting positions gives a time the form rejects, and the
        // dialog stays open for another choice.
        when.findViewById(R.id.sure_btn).performClick();
        assertEquals("请选择正确时间段", ShadowToast.getTextOfLatestToast());
        assertTrue(when.isShowing());
    }
}
