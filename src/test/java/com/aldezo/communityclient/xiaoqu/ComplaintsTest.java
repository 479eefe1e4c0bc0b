/*
 * Exercises the property repair and complaint screens opened from home icons 2 and 3, their record
 * list, and the shop and worker complaint screens reached from order details. Each test fills
 * fields, submits, and checks that a missing field gives a toast and stores nothing. It then waits
 * for the success toast and reads the stored row from the backend store by its id. Photos come
 * from helpers that take a camera shot or answer the picker; stored rows list their uploads in a
 * _photos array.
 */
package com.aldezo.communityclient.xiaoqu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ComplainPeopleActivity;
import com.aldezo.communityclient.activity.ComplainRecordActivity;
import com.aldezo.communityclient.activity.ComplainShopActivity;
import com.aldezo.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.activity.XiaoQuComplainActivity;
import com.aldezo.communityclient.utils.PhotoPickerIntent;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repairs and complaints to the property, tracking them, complaints about an order. */
public class ComplaintsTest extends XiaoquSteps {

    @Test
    public void filesARepairForTomorrowWithACameraPhoto() throws Exception {
        XiaoQuComplainActivity repair = icon(home(), 2, XiaoQuComplainActivity.class);
        View page = repair.getWindow().getDecorView();
        assertEquals("报修", text(page, R.id.title_name));
        assertEquals("物业电话 :029-85551234", text(page, R.id.wuye_phone));
        type(page, R.id.complain_name_et, "张三");
        type(page, R.id.complain_phone_et, "13800000000");
        type(page, R.id.complain_content_et, "卫生间水管漏水");
        // Submitting without an appointment time only toasts; the table still holds just its one
        // existing row.
        click(page, R.id.title_right_name);
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.store.table("xiaoqu_baoxius").size());

        click(page, R.id.yuyuetime);
        Dialog times = ShadowDialog.getLatestDialog();
        AdapterView<?> days = times.findViewById(R.id.time_listview);
        days.performItemClick(null, 1, 1); // tomorrow
        // The slot is chosen by building its view from the adapter and clicking its time_ll, not
        // through the grid's item click.
        GridView slots = times.findViewById(R.id.time_data);
        slots.getAdapter().getView(1, null, slots).findViewById(R.id.time_ll).performClick(); // 10:00-11:00
        // The shown time ends with the chosen slot's start, 10:00.
        assertTrue(text(page, R.id.yuyuetime_tv).endsWith(" 10:00"));
        takePhoto(repair);
        click(page, R.id.title_right_name);
        waitForToast("您的报修请求我们已经收到 会尽快处理");

        // The new row gets id 2, after the one already stored.
        JsonObject stored = row("xiaoqu_baoxius", "baoxiu_id", "2");
        // yuyue_date is in seconds, cut to the minute: 1700000123456 ms / 60000 = 28333335, times
        // 60 = 1700000100. This drops the current seconds that tomorrow still carries from
        // getInstance().
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        assertEquals(tomorrow.getTimeInMillis() / 60000 * 60, stored.get("yuyue_date").getAsLong());
        assertEquals("1", stored.get("yezhu_id").getAsString());
        assertEquals(1, stored.getAsJsonArray("_photos").size());
    }

    @Test
    public void filesAComplaintWithGalleryPhotosAndCallsTheProperty() throws Exception {
        XiaoQuComplainActivity complain = icon(home(), 3, XiaoQuComplainActivity.class);
        View page = complain.getWindow().getDecorView();
        assertEquals("投诉建议", text(page, R.id.title_name));
        // Confirming the call dialog asks for a tel: URI with the property number the screen
        // shows.
        click(page, R.id.phone_iv);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("tel:029-85551234", asked().getDataString());

        type(page, R.id.complain_name_et, "张三");
        type(page, R.id.complain_phone_et, "13800000000");
        click(page, R.id.title_right_name);
        assertEquals("请填写建议或投诉内容", ShadowToast.getTextOfLatestToast());
        type(page, R.id.complain_content_et, "电梯经常停在顶楼不动");
        // The album button starts the picker for a result; answering with three picture paths adds
        // three photos, and all three are uploaded.
        addPhotosBy(complain, R.id.photo_album);
        ShadowActivity.IntentForResult picker = shadowOf(complain).getNextStartedActivityForResult();
        shadowOf(complain).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerIntent.SELECTED_PHOTOS, pictures(3)));
        click(page, R.id.title_right_name);
        waitForToast("您的投诉或建议我们已经收到 会尽快处理");
        assertTrue(complain.isFinishing());
        // Id 3 follows the two reports already stored, the same two the record list shows in the
        // next test.
        JsonObject stored = row("xiaoqu_reports", "report_id", "3");
        assertEquals("电梯经常停在顶楼不动", stored.get("content").getAsString());
        assertEquals(3, stored.getAsJsonArray("_photos").size());
    }

    @Test
    public void deletingOnePickedPhotoKeepsTheOthersAndLeavesThePickedFilesAsTheyWere() throws Exception {
        XiaoQuComplainActivity complain = icon(home(), 3, XiaoQuComplainActivity.class);
        View page = complain.getWindow().getDecorView();
        type(page, R.id.complain_name_et, "张三");
        type(page, R.id.complain_phone_et, "13800000000");
        type(page, R.id.complain_content_et, "电梯经常停在顶楼不动");
        addPhotosBy(complain, R.id.photo_album);
        ShadowActivity.IntentForResult picker = shadowOf(complain).getNextStartedActivityForResult();
        ArrayList<String> picked = pictures(3);
        // The first file's size is noted so that after a photo is removed the picked file can be
        // shown unchanged on disk.
        long size = new File(picked.get(0)).length();
        shadowOf(complain).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerIntent.SELECTED_PHOTOS, picked));

        RecyclerView grid = complain.findViewById(R.id.recycler_view);
        // A holder is made and bound to position 1 by hand so the second photo can be clicked; its
        // dialog offers delete under the photo_album id.
        RecyclerView.ViewHolder second = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(second, 1);
        second.itemView.findViewById(R.id.iv_simple_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick(); // 删除照片
        click(page, R.id.title_right_name);
        waitForToast("您的投诉或建议我们已经收到 会尽快处理");
        assertEquals(2, row("xiaoqu_reports", "report_id", "3").getAsJsonArray("_photos").size());
        assertEquals(size, new File(picked.get(0)).length());
    }

    @Test
    public void myComplaintsAreRemindedCancelledAndDeleted() throws Exception {
        XiaoQuComplainActivity complain = icon(home(), 3, XiaoQuComplainActivity.class);
        click(complain.getWindow().getDecorView(), R.id.search_record);
        ComplainRecordActivity records = follow(ComplainRecordActivity.class);
        ListView list = list(records, R.id.complain_record_lv);
        waitFor(() -> count(list) == 2);
        // Row 0 is pending and row 1 handled; only the pending row's buttons are used.
        View pending = row(list, 0);
        assertEquals("待处理", text(pending, R.id.record_status));
        assertEquals("已处理", text(row(list, 1), R.id.record_status));

        click(pending, R.id.button_2); // 提醒
        waitForToast("提醒成功");
        // A reminder raises the stored reminds count to 1.
        assertEquals("1", row("xiaoqu_reports", "report_id", "1").get("reminds").getAsString());
        click(pending, R.id.button_1); // 撤销
        // The row is looked up again on each poll because the list redraws after cancelling. Once
        // cancelled, button_1 becomes delete, and deleting removes the report from both the list
        // and the store.
        waitFor(() -> "已撤销".equals(text(row(list, 0), R.id.record_status)));
        View cancelled = row(list, 0);
        assertEquals("删除", text(cancelled, R.id.button_1));
        click(cancelled, R.id.button_1);
        waitFor(() -> count(list) == 1);
        assertEquals(1, backend.store.table("xiaoqu_reports").size());
    }

    @Test
    public void recordHandledMeanwhileRefusesAReminder() throws Exception {
        XiaoQuComplainActivity repair = icon(home(), 2, XiaoQuComplainActivity.class);
        click(repair.getWindow().getDecorView(), R.id.search_record);
        ComplainRecordActivity records = follow(ComplainRecordActivity.class);
        ListView list = list(records, R.id.complain_record_lv);
        waitFor(() -> count(list) == 1);
        // The store changes behind the list's back, so the screen still offers the reminder, but
        // the backend refuses it by status.
        row("xiaoqu_baoxius", "baoxiu_id", "1").addProperty("status", "1"); // the property fixed it
        click(row(list, 0), R.id.button_2);
        waitForToast("当前状态不能提醒");
    }

    @Test
    public void complainsAboutAnOrdersShopOnce() throws Exception {
        signIn();
        Intent order = new Intent(RuntimeEnvironment.getApplication(), MarketOrderDetails.class).putExtra("order_id", "1002");
        MarketOrderDetails details = Robolectric.buildActivity(MarketOrderDetails.class, order).setup().get();
        TextView status = details.findViewById(R.id.details_schedule_status);
        waitFor(() -> "配送中".equals(status.getText().toString()));
        click(details.getWindow().getDecorView(), R.id.schedule_bottom_complain);
        ComplainShopActivity complain = follow(ComplainShopActivity.class);
        View page = complain.getWindow().getDecorView();
        click(page, R.id.complain_commit);
        // The type is checked first: with no reason chosen, this toast comes before any check on
        // content.
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast());
        ListView reasons = page.findViewById(R.id.lv_complain);
        reasons.performItemClick(null, 0, 0);
        type(page, R.id.et_complain_content, "骑手把汤洒了一半");
        click(page, R.id.complain_commit);
        waitForToast("投诉完成");
        // Reason 0 becomes the stored title, and the typed text becomes its content.
        JsonObject stored = row("complaints", "order_id", "1002");
        assertEquals("商家已接单，但没送达", stored.get("title").getAsString());
        assertEquals("骑手把汤洒了一半", stored.get("content").getAsString());

        // A second complaint on the same order, even with another reason, is refused once the
        // first is stored.
        click(details.getWindow().getDecorView(), R.id.schedule_bottom_complain);
        page = follow(ComplainShopActivity.class).getWindow().getDecorView();
        ((ListView) page.findViewById(R.id.lv_complain)).performItemClick(null, 2, 2);
        type(page, R.id.et_complain_content, "再投诉一次");
        click(page, R.id.complain_commit);
        waitForToast("您已投诉过该订单，请耐心等待处理");
    }

    @Test
    public void complainsAboutAnOrdersWorker() throws Exception {
        signIn();
        Intent order = new Intent(RuntimeEnvironment.getApplication(), HouseKeepOrderDetailsActivity.class).putExtra("order_id", "5001");
        HouseKeepOrderDetailsActivity details = Robolectric.buildActivity(HouseKeepOrderDetailsActivity.class, order).setup().get();
        View schedule = details.getWindow().getDecorView();
        TextView status = schedule.findViewById(R.id.details_schedule_status);
        // Any status text means the order has loaded, so the complaint button can be used.
        waitFor(() -> status.getText().length() > 0);
        click(schedule, R.id.schedule_bottom_complain);
        ComplainPeopleActivity complain = follow(ComplainPeopleActivity.class);
        View page = complain.getWindow().getDecorView();
        ((ListView) page.findViewById(R.id.lv_complain)).performItemClick(null, 1, 1);
        // A reason is chosen but the content left empty, which this screen rejects; reason 1 later
        // becomes the stored title.
        click(page, R.id.complain_commit);
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_complain_content, "师傅电话一直关机");
        click(page, R.id.complain_commit);
        waitForToast("投诉完成");
        assertEquals("电话打不通", row("complaints", "order_id", "5001").get("title").getAsString());
    }
}
