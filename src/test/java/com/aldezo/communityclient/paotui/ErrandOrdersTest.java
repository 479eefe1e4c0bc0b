/*
 * Tests the errand order list and detail screens against the backend store. errand creates each
 * order with fixed amounts, open reaches its detail through the open-orders tab of the list, and
 * the tests then press buttons on the progress or detail page and check both the screen and the
 * stored order. The paging tests add ten newer errands after one older one, so the older order
 * only arrives after a pull-up.
 */
package com.aldezo.communityclient.paotui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.RunOrderActivity;
import com.aldezo.communityclient.activity.RunOrderDetailsActivity;
import com.aldezo.communityclient.fragment.RunOrderDetailsFragment;
import com.aldezo.communityclient.fragment.RunOrderScheduleFragment;
import com.aldezo.communityclient.fragment.ToCompleteRunFragment;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.shop.Screens;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My errand orders and their detail. */
public class ErrandOrdersTest extends OrdersTest {

    private RunOrderDetailsActivity open(JsonObject order) throws Exception {
        RunOrderActivity list = Robolectric.buildActivity(RunOrderActivity.class).setup().get();
        // The detail is reached by tapping the order's row in the ToCompleteRunFragment page, so
        // the list must show the order first.
        return tapRow(page(list, ToCompleteRunFragment.class), RunOrderDetailsActivity.class, order);
    }

    private JsonObject errand(String type, String status, String payStatus) {
        // type and paotui_type both take the errand type; amount 12.00 is the sum the pay test
        // expects, not paotui_amount 14.00.
        return order("paotui", status, payStatus, "type", type, "paotui_type", type, "amount", "12.00",
                "paotui_amount", "14.00", "hongbao", "5.00", "xf", "3");
    }

    @Test
    public void confirmsADeliveredErrandFromItsProgressAndRatesTheRunner() throws Exception {
        signIn();
        // An extra unpaid errand is added so that the open list holds more than the order under
        // test.
        errand("buy", "0", "0");
        JsonObject delivered = errand("song", "4", "1");
        RunOrderDetailsActivity details = open(delivered);
        View progress = page(details, RunOrderScheduleFragment.class).getView();
        // A delivered, paid errand (status 4, pay status 1) shows as service done, with the
        // confirm button.
        waitFor(() -> text(progress, R.id.details_schedule_status).equals("服务完成"));
        assertEquals("确认完成", text(progress, R.id.tv_common_btn));

        progress.findViewById(R.id.tv_common_btn).performClick();
        waitFor(() -> text(progress, R.id.tv_common_btn).equals("去评价"));
        // After confirming, the stored status is 8 and the same button has become the review
        // button.
        assertEquals("8", status(delivered));
        assertEquals("已完成", text(progress, R.id.details_schedule_status));

        progress.findViewById(R.id.tv_common_btn).performClick();
        Intent rate = shadowOf(details).getNextStartedActivity();
        assertEquals("paotui", rate.getStringExtra("type"));
        EvaluationPeopleActivity evaluation = Robolectric.buildActivity(EvaluationPeopleActivity.class, rate).setup().get();
        View stars = evaluation.findViewById(R.id.rb_comment);
        // A down and an up at x 90 on the rating bar set the stars; the stored comment below must
        // carry score 4.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 10, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 10, 0));
        ((EditText) evaluation.findViewById(R.id.envaluate_edit)).setText("跑得很快，东西完好");
        evaluation.findViewById(R.id.evaluation_btn).performClick();
        // Submitting finishes the evaluation screen; only then is the staff comment looked up by
        // order id, and the progress page later shows the view-review button.
        waitFor(evaluation::isFinishing);
        JsonObject comment = backend.store.find("staff_comments", "order_id", delivered.get("order_id").getAsString());
        assertEquals("4", comment.get("score").getAsString());
        assertEquals("7", comment.get("staff_id").getAsString());
        waitFor(() -> text(progress, R.id.tv_common_btn).equals("查看评价"));
    }

    @Test
    public void anUnpaidErrandRowOffersOneCancelThatCancelsIt() throws Exception {
        signIn();
        JsonObject unpaid = errand("buy", "0", "0");
        RunOrderActivity list = Robolectric.buildActivity(RunOrderActivity.class).setup().get();
        ListView open = ((PullToRefreshListView) page(list, ToCompleteRunFragment.class).getView()
                .findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> position(open, unpaid) > 0);
        // The row is drawn by the list's adapter directly, so its buttons carry the listeners the
        // adapter set.
        View row = open.getAdapter().getView(position(open, unpaid), null, open);
        // split with limit -1 keeps trailing empty pieces, so n labels give n + 1 pieces; 2 pieces
        // means the row's text holds exactly one cancel label.
        assertEquals(2, Screens.texts(row).split("\\[取消订单]", -1).length);
        row.findViewById(R.id.cancel_order_btn).performClick();
        waitFor(() -> "-1".equals(status(unpaid)));
    }

    @Test
    public void confirmingAnErrandOnTheSecondPageShowsTheOpenListAfresh() throws Exception {
        signIn();
        JsonObject delivered = errand("song", "4", "1");
        // The ten unpaid errands are newer than the delivered one, which is why it stays off the
        // first page until the pull-up.
        for (int i = 0; i < 10; i++) {
            errand("buy", "0", "0");
        }
        RunOrderActivity list = Robolectric.buildActivity(RunOrderActivity.class).setup().get();
        PullToRefreshListView pull = page(list, ToCompleteRunFragment.class).getView().findViewById(R.id.list_view);
        ListView open = pull.getRefreshableView();
        waitFor(() -> open.getAdapter() != null && open.getAdapter().getCount() > 10);
        Screens.pullUp(pull);
        waitFor(() -> position(open, delivered) > 0, Duration.ofMillis(300));

        // The delivered row's button confirms the order; the list then reloads from the start
        // without it.
        open.getAdapter().getView(position(open, delivered), null, open).findViewById(R.id.tv_run_comment_btn).performClick();
        waitFor(() -> "8".equals(status(delivered)));
        waitFor(() -> position(open, delivered) < 0);
        // Eleven open errands minus the confirmed one leave ten rows in the wrapped adapter, which
        // excludes header and footer rows.
        assertEquals(10, ((HeaderViewListAdapter) open.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void anOpenErrandPageTheServerRefusedComesWithTheNextPullUp() throws Exception {
        signIn();
        JsonObject oldest = errand("song", "4", "1");
        for (int i = 0; i < 10; i++) {
            errand("buy", "0", "0");
        }
        // The stored handler is kept so that every call except the first page-2 request is
        // answered as usual.
        Backend.Handler served = backend.handler("client/member/order/items");
        AtomicBoolean refused = new AtomicBoolean();
        backend.on("client/member/order/items", call -> {
            // compareAndSet lets only the first page-2 request fail; the retry goes through to the
            // real handler.
            if ("2".equals(call.get("page")) && refused.compareAndSet(false, true)) {
                throw new Backend.Refusal("1", "服务器繁忙");
            }
            return served.handle(call);
        });
        RunOrderActivity list = Robolectric.buildActivity(RunOrderActivity.class).setup().get();
        PullToRefreshListView pull = page(list, ToCompleteRunFragment.class).getView().findViewById(R.id.list_view);
        ListView open = pull.getRefreshableView();
        waitFor(() -> open.getAdapter() != null && open.getAdapter().getCount() > 10);
        Screens.pullUp(pull);
        // Waiting for the refresh to stop lets the next pull-up start a new request; the oldest
        // errand must then arrive with it, so the refused page is asked for again.
        waitFor(() -> refused.get() && !pull.isRefreshing(), Duration.ofMillis(300));

        Screens.pullUp(pull);
        waitFor(() -> position(open, oldest) > 0, Duration.ofMillis(300));
    }

    @Test
    public void anUnpaidErrandIsPaidAsAnErrandFromBothTabs() throws Exception {
        signIn();
        JsonObject unpaid = errand("buy", "0", "0");
        RunOrderDetailsActivity details = open(unpaid);
        View progress = page(details, RunOrderScheduleFragment.class).getView();
        // An unpaid errand's progress page offers pay; the progress button, and after reopening
        // the detail sheet's button, must both lead to an errand payment of 12.00.
        waitFor(() -> text(progress, R.id.tv_common_btn).equals("去支付"));
        progress.findViewById(R.id.tv_common_btn).performClick();
        payment(details, "paotui", "12.00");

        // The first detail screen started the payment, so a new one is opened for the second tab;
        // tv_shop switches it to the detail sheet.
        details = open(unpaid);
        details.findViewById(R.id.tv_shop).performClick();
        View sheet = page(details, RunOrderDetailsFragment.class).getView();
        waitFor(() -> text(sheet, R.id.tv_detail_common_btn).equals("去支付"));
        sheet.findViewById(R.id.tv_detail_common_btn).performClick();
        payment(details, "paotui", "12.00");
    }

    @Test
    public void theDetailsPlayTheVoiceNoteAndOpenThePhoto() throws Exception {
        signIn();
        JsonObject taken = errand("paidui", "3", "1");
        String id = taken.get("order_id").getAsString();
        RunOrderDetailsActivity details = open(taken);
        details.findViewById(R.id.tv_shop).performClick();
        View sheet = page(details, RunOrderDetailsFragment.class).getView();
        waitFor(() -> text(sheet, R.id.tv_run_type).equals("代排队"));
        // The sheet shows the voice note's length as six seconds.
        assertEquals("6s", text(sheet, R.id.tv_voice_time));

        // voiceNoteAt serves a note at the path built from the order id, and it has to run before
        // playback starts.
        voiceNoteAt("paotui/voice/" + id + ".mp3");
        View voice = sheet.findViewById(R.id.yuying);
        voice.performClick();
        // Clickability tells playing from stopped: off while the note plays, back on when it ends.
        assertFalse(voice.isClickable()); // playing
        // Seven seconds of main looper time runs past the six-second note.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(voice.isClickable()); // played to the end

        GridView photos = sheet.findViewById(R.id.grid_view);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.ic_photo).performClick();
        Intent preview = shadowOf(details).getNextStartedActivity();
        assertEquals("com.aldezo.communityclient.view.activity.PreviewActivity", preview.getComponent().getClassName());
        // The preview gets the photo's full address: Api.IMAGE_ADDRESS plus the path built from
        // the order id.
        assertEquals(Api.IMAGE_ADDRESS + "paotui/photo/" + id + ".jpg", preview.getStringExtra("image_url"));
    }
}
