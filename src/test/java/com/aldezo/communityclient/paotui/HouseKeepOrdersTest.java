/*
 * Tests the house-keeping order detail screen. Each test signs in and creates orders through
 * order() in the store. open() then starts the order list and taps the given order's row. The
 * detail screen has two tabs: progress, driven by the schedule fragment, and the detail sheet,
 * driven by the details fragment, which is reached through tv_shop. The tests tap each tab's
 * buttons and check the texts and the order status stored in the backend. The flows covered are
 * paying a settled difference, confirming completion, hurrying, complaining, voice playback,
 * cancelling, and calling the worker without the phone permission.
 */
package com.aldezo.communityclient.paotui;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ComplainPeopleActivity;
import com.aldezo.communityclient.activity.HouseKeepOrderActivity;
import com.aldezo.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.aldezo.communityclient.fragment.HouseKeepOrderDetailsFragment;
import com.aldezo.communityclient.fragment.HouseKeepOrderScheduleFragment;
import com.aldezo.communityclient.fragment.ToCompleteHouseKeepFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My house-keeping orders and their detail. */
public class HouseKeepOrdersTest extends OrdersTest {

    private HouseKeepOrderDetailsActivity open(JsonObject order) throws Exception {
        // setup() takes the list activity through create, start and resume, so its fragments exist
        // before the row is looked up.
        HouseKeepOrderActivity list = Robolectric.buildActivity(HouseKeepOrderActivity.class).setup().get();
        // Taps the order's row on the to-complete page and returns the detail activity that the
        // tap started.
        return tapRow(page(list, ToCompleteHouseKeepFragment.class), HouseKeepOrderDetailsActivity.class, order);
    }

    /** A cleaning order whose worker settled the price at `settled` (the deposit was 100). */
    private JsonObject cleaning(String status, String payStatus, String settled) {
        // The deposit (danbao_amount) and amount are both fixed at 100.00 with no red packet, so a
        // settled price of 150.00 leaves a difference of 150.00 − 100.00 = 50.0 to pay.
        return order("house", status, payStatus, "cate_id", "11", "cate_title", "日常保洁", "icon", "photo/service/11.png",
                "danbao_amount", "100.00", "jiesuan_price", settled, "amount", "100.00", "hongbao", "0.00",
                "fuwu_time", "1765686400");
    }

    @Test
    public void paysTheDifferenceOfASettledOrderFromItsProgressAndDetails() throws Exception {
        signIn();
        // An unpaid order is created first, so the list holds another order besides the one
        // tapped.
        cleaning("0", "0", "0");
        JsonObject settled = cleaning("5", "1", "150.00");
        HouseKeepOrderDetailsActivity details = open(settled);
        View progress = page(details, HouseKeepOrderScheduleFragment.class).getView();
        // Status 5 with a settled price above the deposit turns the progress button into the
        // pay-the-difference action. The wait is needed because the order loads asynchronously.
        waitFor(() -> text(progress, R.id.tv_common_btn).equals("需补差价"));
        assertEquals("待确认", text(progress, R.id.details_schedule_status));
        progress.findViewById(R.id.tv_common_btn).performClick();
        // payment(...) checks that the payment is of type house and for 50.0, the settled 150.00
        // minus the 100.00 deposit.
        payment(details, "house", "50.0");

        // A fresh detail screen is opened so the sheet tab starts from the same order state.
        details = open(settled);
        details.findViewById(R.id.tv_shop).performClick();
        View sheet = page(details, HouseKeepOrderDetailsFragment.class).getView();
        waitFor(() -> text(sheet, R.id.tv_detail_common_btn).equals("需补差价"));
        // Item 3 of the sheet's contact list is the service address.
        assertEquals("雁塔区长安中路58号", ((ListView) sheet.findViewById(R.id.house_keep_details_contact))
                .getAdapter().getItem(3));
        sheet.findViewById(R.id.tv_detail_common_btn).performClick();
        payment(details, "house", "50.0");
    }

    @Test
    public void confirmingFromEitherTabReloadsTheOrder() throws Exception {
        signIn();
        // The settled price equals the deposit, so nothing is owed and the button offers
        // confirmation instead.
        JsonObject first = cleaning("5", "1", "100.00");
        JsonObject second = cleaning("5", "1", "100.00");
        HouseKeepOrderDetailsActivity details = open(first);
        View progress = page(details, HouseKeepOrderScheduleFragment.class).getView();
        waitFor(() -> text(progress, R.id.tv_common_btn).equals("确认完成"));
        progress.findViewById(R.id.tv_common_btn).performClick();
        waitFor(() -> text(progress, R.id.tv_common_btn).equals("去评价"));
        // Confirming sets the stored status to 8 and switches the button to review.
        assertEquals("8", status(first));

        // A second order that is still at status 5 lets the sheet tab's confirmation start from
        // the same state.
        details = open(second);
        details.findViewById(R.id.tv_shop).performClick();
        View sheet = page(details, HouseKeepOrderDetailsFragment.class).getView();
        waitFor(() -> text(sheet, R.id.tv_detail_common_btn).equals("确认完成"));
        sheet.findViewById(R.id.tv_detail_common_btn).performClick();
        waitFor(() -> text(sheet, R.id.tv_detail_common_btn).equals("去评价"));
        assertEquals("已完成", text(sheet, R.id.details_status));
    }

    @Test
    public void hurriesComplainsPlaysTheVoiceNoteAndCancels() throws Exception {
        signIn();
        // Status 3 with payStatus 1 shows as in service. Both hurrying and complaining are
        // accepted in this state.
        JsonObject serving = cleaning("3", "1", "0");
        HouseKeepOrderDetailsActivity details = open(serving);
        details.findViewById(R.id.tv_shop).performClick();
        View sheet = page(details, HouseKeepOrderDetailsFragment.class).getView();
        waitFor(() -> text(sheet, R.id.details_status).equals("服务中"));

        sheet.findViewById(R.id.detail_bottom_reminder).performClick();
        waitFor(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));
        sheet.findViewById(R.id.detail_bottom_complain).performClick();
        Intent complain = shadowOf(details).getNextStartedActivity();
        ComplainPeopleActivity complaint = Robolectric.buildActivity(ComplainPeopleActivity.class, complain).setup().get();
        ListView reasons = complaint.findViewById(R.id.lv_complain);
        // A null row view is enough here, because the click is read by position. Position 1 is the
        // reason the stored complaint gets as its title.
        reasons.performItemClick(null, 1, 1);
        ((EditText) complaint.findViewById(R.id.et_complain_content)).setText("约好九点，十点还没到");
        complaint.findViewById(R.id.complain_commit).performClick();
        // A successful submission finishes the complaint screen, and only then is the store
        // checked.
        waitFor(complaint::isFinishing);
        assertEquals("电话打不通", backend.store.find("complaints", "order_id",
                serving.get("order_id").getAsString()).get("title").getAsString());

        voiceNoteAt("house/voice/" + serving.get("order_id").getAsString() + ".mp3");
        View voice = sheet.findViewById(R.id.yuying);
        // While the note plays, the voice view stops taking clicks.
        voice.performClick();
        assertFalse(voice.isClickable());
        // Advancing the main looper's clock by 7 seconds lets playback end, and the view becomes
        // clickable again.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(voice.isClickable());

        JsonObject unpaid = cleaning("0", "0", "0");
        details = open(unpaid);
        details.findViewById(R.id.tv_shop).performClick();
        View unpaidSheet = page(details, HouseKeepOrderDetailsFragment.class).getView();
        waitFor(() -> text(unpaidSheet, R.id.details_status).equals("待付款"));
        unpaidSheet.findViewById(R.id.detail_bottom_reminder).performClick();
        // An unpaid order refuses hurrying and complaints right away, so the toast is checked
        // without waiting.
        assertEquals("当前状态不可催单", ShadowToast.getTextOfLatestToast());
        unpaidSheet.findViewById(R.id.detail_bottom_complain).performClick();
        assertEquals("当前状态不可投诉", ShadowToast.getTextOfLatestToast());
        unpaidSheet.findViewById(R.id.details_exit_order).performClick();
        waitFor(() -> text(unpaidSheet, R.id.details_status).equals("已取消"));
        // Cancelling stores status -1 and shows the order as cancelled.
        assertEquals("-1", status(unpaid));
    }

    @Test
    public void aCancelledOrderOffersNoPaymentInItsProgress() throws Exception {
        signIn();
        JsonObject unpaid = cleaning("0", "0", "0");
        HouseKeepOrderDetailsActivity details = open(unpaid);
        View progress = page(details, HouseKeepOrderScheduleFragment.class).getView();
        waitFor(() -> text(progress, R.id.tv_common_btn).equals("去支付"));
        // The progress tab has its own cancel control.
        progress.findViewById(R.id.run_details_exit_order).performClick();
        waitFor(() -> text(progress, R.id.details_schedule_status).equals("已取消"));
        progress.findViewById(R.id.tv_common_btn).performClick();
        // After the cancel, the pay button starts no activity.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void theWorkersPhoneWithoutTheCallPermissionSendsToTheSettings() throws Exception {
        signIn();
        JsonObject serving = cleaning("3", "1", "0");
        // The staff object is copied from seeded order 1002, so the serving order gets a worker to
        // call.
        serving.add("staff", backend.store.find("orders", "order_id", "1002").get("staff"));
        JsonObject log = new JsonObject();
        // Each pair is a {field, value} of the worker's log line for this order, at status 3.
        for (String[] f : new String[][]{{"order_id", serving.get("order_id").getAsString()}, {"from", "staff"},
                {"log", "阿姨已出发"}, {"status", "3"}, {"dateline", "1765608900"}}) {
            log.addProperty(f[0], f[1]);
        }
        backend.store.insert("order_logs", "log_id", log);
        // Denies CALL_PHONE before the screen opens, so tapping the phone hits the permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        HouseKeepOrderDetailsActivity details = open(serving);
        ListView logs = page(details, HouseKeepOrderScheduleFragment.class).getView().findViewById(R.id.order_schedule_listview);
        waitFor(() -> logs.getAdapter() != null && logs.getAdapter().getCount() == 2); // placed, then the worker's line
        logs.getAdapter().getView(1, null, logs).findViewById(R.id.schedule_phone).performClick();
        // Confirming the call tip does not dial. With the permission denied, no activity starts
        // and a toast points to the app settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_positive).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals("请到应用设置申请权限！", ShadowToast.getTextOfLatestToast());
    }
}
