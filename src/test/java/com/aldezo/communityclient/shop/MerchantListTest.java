package com.aldezo.communityclient.shop;

import android.widget.ListView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MerchantActivity;
import com.aldezo.communityclient.activity.ShopListActivity;
import com.aldezo.communityclient.utils.Global;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import static com.aldezo.communityclient.shop.Screens.next;
import static com.aldezo.communityclient.shop.Screens.open;
import static com.aldezo.communityclient.shop.Screens.rows;
import static com.aldezo.communityclient.shop.Screens.tapPopupRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MerchantListTest extends BackendTest {

    @Before
    public void at() {
        Screens.located();
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (String row : rows(list)) {
            sb.append(row.substring(0, row.indexOf(']') + 1));
        }
        return sb.toString();
    }

    @Test
    public void merchantsSortedAndFilteredByCategory() throws Exception {
        MerchantActivity merchants = open(Screens.route("shop/discover"));
        ListView list = ((PullToRefreshListView) merchants.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> names(list).equals("[南门丽人美甲][钟楼欢唱KTV][长安川菜馆][小寨老火锅]"));

        merchants.findViewById(R.id.home_screen).performClick();
        tapPopupRow(R.id.pop_listview_right, 3);
        waitFor(() -> names(list).equals("[长安川菜馆][小寨老火锅][钟楼欢唱KTV][南门丽人美甲]"));

        merchants.findViewById(R.id.home_type).performClick();
        tapPopupRow(R.id.pop_listview_left, 1);
        tapPopupRow(R.id.pop_listview_right, 0);
        waitFor(() -> names(list).equals("[小寨老火锅]"));

        Global.isHongBao = false;
        Screens.tapRow(list, 0);
        assertEquals("1", next(merchants).getStringExtra("shop_id"));
    }

    @Test
    public void shopListByAreaAndDistance() throws Exception {
        ShopListActivity shops = open(Screens.route("shop?cate_id=0"));
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> rows(list).size() == 4);
        shops.findViewById(R.id.home_sort_txt).performClick();
        tapPopupRow(R.id.pop_listview_left, 0);
        tapPopupRow(R.id.pop_listview_right, 1);
        waitFor(() -> names(list).equals("[小寨老火锅]"));
        assertTrue(rows(list).get(0).contains("102m"));

        shops.findViewById(R.id.home_sort_txt).performClick();
        tapPopupRow(R.id.pop_listview_left, 2);
        tapPopupRow(R.id.pop_listview_right, 1);
        waitFor(() -> names(list).equals("[南门丽人美甲]"));
    }
}
