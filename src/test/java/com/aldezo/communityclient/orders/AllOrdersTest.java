package com.aldezo.communityclient.orders;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.model.AllOrder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 24, job 1: all my orders in MainActivity's order tab. */
public class AllOrdersTest extends BackendTest {

    @Test
    public void orderTabListsAllOrdersCancelsOneAndOpensItsDetail() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_page).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.all_listview)).getRefreshableView();
        waitFor(() -> rows(list).getCount() == 10);

        View row = row(list, "1001");
        assertEquals("待付款", text(row, R.id.order_type));
        row.findViewById(R.id.tv_cancle_btn).performClick();
        waitFor(() -> "已取消".equals(text(row(list, "1001"), R.id.order_type)));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", backend.store.find("orders", "order_id", "1001").get("order_status").getAsString());

        list.performItemClick(null, 1 + index(list, "1002"), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketOrderDetails.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("order_id"));
    }

    static BaseAdp<?> rows(ListView list) {
        return (BaseAdp<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static int index(ListView list, String orderId) {
        BaseAdp<?> rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (orderId.equals(((AllOrder) rows.getItem(i)).order_id)) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the order as the list's adapter draws it. */
    static View row(ListView list, String orderId) {
        return rows(list).getView(index(list, orderId), null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
