/*
 * Robolectric tests for the red-packet list and the feedback screen. A red packet is picked for an
 * order only when the list is opened with type "order": the order total goes in through
 * Global.totalprice, and the chosen packet comes back through Global.isHongBao, hongbao_id and
 * amount. Feedback must pass a length check before anything reaches the feedbacks table.
 */
package com.aldezo.communityclient.wallet;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.RedpaperActivity;
import com.aldezo.communityclient.activity.SuggestActivity;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.JHRoute;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Red packets (listed, and picked for an order) and feedback. */
public class RedPacketsAndFeedbackTest extends BackendTest {

    /**
     * The pull-to-refresh widget wraps a ListView, and the rows, headers and footers live in that
     * inner list.
     */
    private static ListView rows(RedpaperActivity packets) {
        return ((PullToRefreshListView) packets.findViewById(R.id.listview)).getRefreshableView();
    }

    /**
     * Waits until three data rows are shown, not counting headers or footers, then returns the
     * same screen so calls can be chained.
     */
    private RedpaperActivity packets(RedpaperActivity packets) throws Exception {
        ListView list = rows(packets);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        return packets;
    }

    @Test
    public void listsTheRedPacketsFromMinesLink() throws Exception {
        signIn();
        // This link opens the list without type "order", so a tap only views a packet.
        JHRoute.route("http://127.0.0.1/ucenter/hongbao");
        RedpaperActivity packets = packets(BalanceTest.started(RedpaperActivity.class));
        // A tap outside an order picks nothing.
        Global.isHongBao = false;
        rows(packets).performItemClick(null, 2, 0);
        assertFalse(Global.isHongBao);
        assertFalse(packets.isFinishing());
    }

    /** The order screen opens the list with type "order"; the order's total is in Global.totalprice. */
    private RedpaperActivity forOrder(float total) throws Exception {
        signIn();
        Global.isHongBao = false;
        Global.totalprice = total;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedpaperActivity.class).putExtra("type", "order");
        return packets(Robolectric.buildActivity(RedpaperActivity.class, intent).setup().get());
    }

    @Test
    public void anOrderPicksTheTappedPacketThroughGlobal() throws Exception {
        // A total of 60 meets the 50 minimum of the 满减红包 packet.
        RedpaperActivity packets = forOrder(60);
        ListView list = rows(packets);
        // Rows, newest first under the list's header: 外卖红包 (used), 满减红包, 新用户红包.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertTrue(packets.isFinishing());
        assertTrue(Global.isHongBao);
        // The tapped 满减红包 packet has id 2 and is worth 10.
        assertEquals("2", Global.hongbao_id);
        assertEquals("10", Global.amount);
    }

    @Test
    public void aUsedPacketOrAnOrderBelowItsMinimumIsRefused() throws Exception {
        // A total of 40 is below that packet's 50 minimum.
        RedpaperActivity packets = forOrder(40);
        ListView list = rows(packets);
        // The first data row is the used packet.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("亲，该红包已使用！", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals("亲，满50才能用哦！", ShadowToast.getTextOfLatestToast());
        // Neither refusal picks a packet or closes the list.
        assertFalse(Global.isHongBao);
        assertFalse(packets.isFinishing());
    }

    @Test
    public void sendsFeedbackOfAtLeastFifteenCharacters() throws Exception {
        signIn();
        JHRoute.route("http://127.0.0.1/ucenter/feedback");
        SuggestActivity suggest = BalanceTest.started(SuggestActivity.class);
        EditText content = (EditText) suggest.findViewById(R.id.et_suggest_content);
        // Too short with or without its surrounding spaces, so the request is refused before
        // anything is stored.
        content.setText("  外卖送达太慢了  ");
        suggest.findViewById(R.id.confirm).performClick();
        assertEquals("意见内容不少于15个字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.store.table("feedbacks").size());

        // At least 15 characters, so this is sent and stored exactly as typed.
        content.setText("希望小区页面增加物业电话一键拨打的入口，方便联系");
        suggest.findViewById(R.id.confirm).performClick();
        waitFor(suggest::isFinishing);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals("希望小区页面增加物业电话一键拨打的入口，方便联系",
                backend.store.table("feedbacks").get(0).getAsJsonObject().get("content").getAsString());
    }
}
