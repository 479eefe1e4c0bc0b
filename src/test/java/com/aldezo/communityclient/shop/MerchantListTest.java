/*
 * Checks the sorting and filtering of the merchant list and the shop list against what the
 * backend's shop table predicts. firstPage() builds the expected first page from the store, using
 * the same city filter, closed filter and order. names() reduces the shown rows to the same
 * bracketed titles, so the two strings can be compared whole.
 */
package com.aldezo.communityclient.shop;

import android.widget.ListView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MerchantActivity;
import com.aldezo.communityclient.activity.ShopListActivity;
import com.aldezo.communityclient.utils.Global;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

    /**
     * Keeps each row's text up to and including its first ']', which is the bracketed title. A row
     * without one adds nothing, because indexOf gives -1 and the substring is empty.
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (String row : rows(list)) {
            sb.append(row.substring(0, row.indexOf(']') + 1));
        }
        return sb.toString();
    }

    /** The first page of the city's open shops in this order, as names() shows them. */
    private String firstPage(Comparator<JsonObject> by) {
        // The city comes from the store row whose code matches Global.city_code. Shops of other
        // cities and shops with closed set to "1" are dropped, then the sort applies and only the
        // first 10 remain, one page.
        String city = backend.store.find("cities", "city_code", Global.city_code).get("city_id").getAsString();
        List<JsonObject> shops = new ArrayList<>();
        backend.store.table("shops").forEach(e -> shops.add(e.getAsJsonObject()));
        shops.removeIf(s -> !city.equals(s.get("city_id").getAsString())
                || s.has("closed") && "1".equals(s.get("closed").getAsString()));
        shops.sort(by);
        StringBuilder sb = new StringBuilder();
        shops.stream().limit(10).forEach(s -> sb.append('[').append(s.get("title").getAsString()).append(']'));
        return sb.toString();
    }

    /**
     * Sorts on a field's text parsed as a double. A shop lacking the field, or holding a
     * non-number in it, makes the comparison throw.
     */
    private static Comparator<JsonObject> by(String field) {
        return Comparator.comparingDouble(s -> Double.parseDouble(s.get(field).getAsString()));
    }

    @Test
    public void merchantsSortedAndFilteredByCategory() throws Exception {
        MerchantActivity merchants = open(Screens.route("shop/discover"));
        ListView list = ((PullToRefreshListView) merchants.findViewById(R.id.list_view)).getRefreshableView();
        // Reversed dateline puts the newest shops first, the order the discover page opens with.
        String newest = firstPage(by("dateline").reversed());
        waitFor(() -> names(list).equals(newest));

        merchants.findViewById(R.id.home_screen).performClick();
        // Row 3 of the sort popup is expected to order by average spend, lowest first.
        tapPopupRow(R.id.pop_listview_right, 3);
        String cheapest = firstPage(by("avg_amount"));
        waitFor(() -> names(list).equals(cheapest));

        merchants.findViewById(R.id.home_type).performClick();
        // Category row 1 and subcategory row 2 must leave only the three hotpot shops.
        tapPopupRow(R.id.pop_listview_left, 1);
        tapPopupRow(R.id.pop_listview_right, 2);
        waitFor(() -> names(list).equals("[蜀香园火锅][小寨老火锅][大龙燚火锅]"));

        // Global.isHongBao is cleared before tapping the first row; the intent that tap starts
        // must carry that shop's id.
        Global.isHongBao = false;
        Screens.tapRow(list, 0);
        assertEquals(Screens.shopId(backend, "蜀香园火锅"), next(merchants).getStringExtra("shop_id"));
    }

    @Test
    public void shopListByAreaAndDistance() throws Exception {
        ShopListActivity shops = open(Screens.route("shop?cate_id=0"));
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.list_view)).getRefreshableView();
        // The first load must fill a page of 10 rows before the popups are used.
        waitFor(() -> rows(list).size() == 10);
        shops.findViewById(R.id.home_sort_txt).performClick();
        tapPopupRow(R.id.pop_listview_left, 0);
        tapPopupRow(R.id.pop_listview_right, 1);
        waitFor(() -> names(list).equals("[小寨老火锅][美丽人生美发][星光KTV][蜀香园火锅][老孙家泡馍(小寨店)]"));
        // The nearest shop is expected first, with its distance of 102m in its row.
        assertTrue(rows(list).get(0).contains("102m"));

        shops.findViewById(R.id.home_sort_txt).performClick();
        tapPopupRow(R.id.pop_listview_left, 2);
        tapPopupRow(R.id.pop_listview_right, 1);
        waitFor(() -> names(list).equals("[南门丽人美甲][顺心家政服务][丝路影城]"));
    }

    @Test
    public void shopListBySubcategoryPickedOnTheFirstOpen() throws Exception {
        ShopListActivity shops = open(Screens.route("shop?cate_id=0"));
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> rows(list).size() == 10);
        shops.findViewById(R.id.home_type_txt).performClick();
        tapPopupRow(R.id.pop_listview_right, 2);
        waitFor(() -> rows(list).size() == 3 && names(list).contains("[蜀香园火锅]")
                && names(list).contains("[小寨老火锅]") && names(list).contains("[大龙燚火锅]"));
    }
}
