/*
 * Walks the convenience listing opened from home icon 4: dialing a listing after a confirm,
 * opening its detail, and reporting it with a reason and text. Both tests wait for the three
 * listings and the four report reasons to load before acting, then check the outcome in the
 * backend store.
 */
package com.aldezo.communityclient.xiaoqu;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ConvenienceReportActivity;
import com.aldezo.communityclient.activity.ConvenienceServeActivity;
import com.aldezo.communityclient.activity.ServerDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The convenience phone list: call, open a listing, report it. */
public class ConvenienceTest extends XiaoquSteps {

    @Test
    public void listingIsCalledOpenedAndReported() throws Exception {
        ConvenienceServeActivity serve = icon(home(), 4, ConvenienceServeActivity.class);
        ListView list = list(serve, R.id.convenienceserve_lv);
        waitFor(() -> count(list) == 3);
        View lock = row(list, 0);
        assertEquals("张师傅开锁", text(lock, R.id.server_name));
        assertEquals("使用次数:36次", text(lock, R.id.server_usercount));

        click(lock, R.id.call_phone);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent dial = asked();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700001111", dial.getDataString());

        click(lock, R.id.server_ly);
        View detail = follow(ServerDetailActivity.class).getWindow().getDecorView();
        waitFor(() -> "电话:13700001111".equals(text(detail, R.id.server_detail_phone)));
        assertEquals("地址:曲江池东路88号底商", text(detail, R.id.server_detail_addr));
        // Opening the detail is counted: the listing's stored views read 37 afterwards.
        assertEquals("37", row("xiaoqu_bianmin", "bianmin_id", "1").get("views").getAsString());

        click(detail, R.id.report_btn);
        ConvenienceReportActivity report = follow(ConvenienceReportActivity.class);
        ListView reasons = list(report, R.id.report_reason_lv);
        waitFor(() -> count(reasons) == 4);
        ((RadioButton) row(reasons, 1).findViewById(R.id.radio_button)).setChecked(true);
        type(report.getWindow().getDecorView(), R.id.report_reason_et, "已经不在这里营业了");
        click(report.getWindow().getDecorView(), R.id.commit_report);
        waitForToast("您举报的信息我们已经收到 谢谢您的反馈");
        assertTrue(report.isFinishing());
        JsonObject stored = row("xiaoqu_bianmin_reports", "bianmin_id", "1");
        assertEquals("信息虚假", stored.get("title").getAsString());
        // The report is stored under listing 1 and member 1.
        assertEquals("1", stored.get("yezhu_id").getAsString());
    }

    /** A reason chosen in an earlier report is no choice in the next; the content is required. */
    @Test
    public void reportNeedsItsOwnReasonAndContent() throws Exception {
        ConvenienceServeActivity serve = icon(home(), 4, ConvenienceServeActivity.class);
        ListView list = list(serve, R.id.convenienceserve_lv);
        waitFor(() -> count(list) == 3);
        click(row(list, 2), R.id.server_ly);
        View detail = follow(ServerDetailActivity.class).getWindow().getDecorView();
        click(detail, R.id.report_btn);
        ConvenienceReportActivity first = follow(ConvenienceReportActivity.class);
        ListView reasons = list(first, R.id.report_reason_lv);
        waitFor(() -> count(reasons) == 4);
        ((RadioButton) row(reasons, 0).findViewById(R.id.radio_button)).setChecked(true);
        // A reason with no content gives the content toast and leaves nothing stored.
        click(first.getWindow().getDecorView(), R.id.commit_report);
        assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
        first.finish();

        click(detail, R.id.report_btn);
        // The reopened screen starts with no reason checked, so content alone gets the category
        // toast, and neither attempt leaves a report row.
        ConvenienceReportActivity again = follow(ConvenienceReportActivity.class);
        waitFor(() -> count(list(again, R.id.report_reason_lv)) == 4);
        type(again.getWindow().getDecorView(), R.id.report_reason_et, "电话一直打不通");
        click(again.getWindow().getDecorView(), R.id.commit_report);
        assertEquals("请选择个类别吧", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.store.table("xiaoqu_bianmin_reports").size());
    }
}
