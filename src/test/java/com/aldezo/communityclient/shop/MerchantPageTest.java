/*
 * Walks one shop's merchant page and the screens it opens, using the shop id looked up by title
 * before each test. page() opens the page by id and waits for its address, which marks the data as
 * loaded. Each test then taps a part of the page and checks the intent that next() returns, or
 * opens that intent to read the following screen. Most screens load asynchronously, so every read
 * follows a waitFor on shown text or adapter counts.
 */
package com.aldezo.communityclient.shop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.AllShopCommentActivity;
import com.aldezo.communityclient.activity.CashActivity;
import com.aldezo.communityclient.activity.DingZuoActivity;
import com.aldezo.communityclient.activity.GoodsDetailsActivity;
import com.aldezo.communityclient.activity.GroupDetailsActivity;
import com.aldezo.communityclient.activity.PaiHaoDetailActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.activity.ShopListActivity;
import com.aldezo.communityclient.activity.ShopMapActivity;
import com.aldezo.communityclient.activity.ShowPictureActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.activity.WebShareActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.aldezo.communityclient.shop.Screens.next;
import static com.aldezo.communityclient.shop.Screens.open;
import static com.aldezo.communityclient.shop.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantPageTest extends BackendTest {

    /**
     * Looked up in the setup, so every test uses whatever id the store gave the shop.
     */
    private String id;

    @Before
    public void at() {
        Screens.located();
        id = Screens.shopId(backend, "小寨老火锅");
    }

    @Test
    public void aShopOfTheListShowsItsPage() throws Exception {
        // Category 1 lists the other restaurant before the hotpot shop, so the hotpot shop sits at
        // row 1, and tapping that row must start a page for its id.
        ShopListActivity list = open(Screens.route("shop?cate_id=1"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> texts(list).contains("小寨老火锅"));
        assertTrue(texts(list).indexOf("长安川菜馆") < texts(list).indexOf("小寨老火锅"));

        Screens.tapRow(rows, 1);
        Intent page = next(list);
        assertEquals(id, page.getStringExtra("shop_id"));
        ShopDetailsActivity shop = open(page);
        waitFor(() -> texts(shop).contains("雁塔区小寨东路12号"));
        String shown = texts(shop);
        // Each value or label must appear somewhere in the page's collected text; the failure
        // message includes the whole text.
        for (String s : new String[]{"小寨老火锅", "4.7分", "¥85", "5张", "每满100减20，最高减50", "双人火锅套餐",
                "现金抵用券", "(3)", "团购套餐很划算，分量足。"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        ((ListView) shop.findViewById(R.id.tuan_shop_list)).performItemClick(null, 0, 0);
        // Clicking the first group deal row must start the deal screen for deal 1. Clicking the
        // first takeaway row must start the takeaway screen for the same shop.
        Intent deal = next(shop);
        assertEquals(GroupDetailsActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("1", deal.getStringExtra("tuan_id"));
        ((ListView) shop.findViewById(R.id.wai_list)).performItemClick(null, 0, 0);
        Intent takeaway = next(shop);
        assertEquals(WaimaiDetailsActivity.class.getName(), takeaway.getComponent().getClassName());
        assertEquals(id, takeaway.getStringExtra("shop_id"));
        // The phone icon raises an alert that must show the shop's number. The address opens the
        // map, with the latitude as six-decimal text.
        shop.findViewById(R.id.iv_shop_phone).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("02985201234"));
        shop.findViewById(R.id.tv_shop_addr).performClick();
        Intent map = next(shop);
        assertEquals(ShopMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("34.224000", map.getStringExtra("lat"));
    }

    @Test
    public void aMemberSharesTheShopAndBooksOrSeesTheBookingHeHas() throws Exception {
        signIn();
        ShopDetailsActivity shop = page(id, "雁塔区小寨东路12号");
        shop.findViewById(R.id.iv_share).performClick();
        Intent share = next(shop);
        assertEquals(WebShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("小寨老火锅", share.getStringExtra("title"));
        // A one-element array holds the intent found inside each waitFor lambda, since a lambda
        // cannot assign a captured local.
        Intent[] next = new Intent[1];
        shop.findViewById(R.id.dingzuo_ll).performClick();
        waitFor(() -> (next[0] = next(shop)) != null);
        assertEquals(DingZuoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(id, next[0].getStringExtra("shop_id"));

        // Inserts a booking of member 1 for this shop with order status 0 into the paidui table.
        // The queue entry must then open the detail of that booking's id.
        JsonObject booking = new JsonObject();
        booking.addProperty("uid", "1");
        booking.addProperty("shop_id", id);
        booking.addProperty("order_status", "0");
        String paidui = backend.store.insert("paidui", "paidui_id", booking).get("paidui_id").getAsString();
        shop.findViewById(R.id.paihao_ll).performClick();
        waitFor(() -> (next[0] = next(shop)) != null);
        assertEquals(PaiHaoDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(paidui, next[0].getStringExtra("paidui_id"));
    }

    /** The merchant page of a shop, as a list row opens it. */
    private ShopDetailsActivity page(String shopId, String addr) throws Exception {
        ShopDetailsActivity shop = open(new Intent().setClassName("com.aldezo.communityclient",
                ShopDetailsActivity.class.getName()).putExtra("shop_id", shopId));
        waitFor(() -> texts(shop).contains(addr));
        return shop;
    }

    @Test
    public void theAlbumShowsItsThreeTabsAndOpensAPhoto() throws Exception {
        ShopDetailsActivity shop = page(id, "雁塔区小寨东路12号");
        shop.findViewById(R.id.iv_shop_banner).performClick();
        GoodsDetailsActivity album = open(next(shop));
        // The grid of the first pager tab must list five photos. Tapping the third and then the
        // second tab title must load three and two.
        GridView all = album.findViewById(R.id.shop_viewpager).findViewById(R.id.grid_view);
        waitFor(() -> all.getAdapter().getCount() == 5);
        album.findViewById(R.id.text3).performClick();
        ViewPager pager = album.findViewById(R.id.shop_viewpager);
        // Pager children are read by index, so child 2 must be the third tab's page and child 1
        // the second's.
        GridView dishes = pager.getChildAt(2).findViewById(R.id.grid_view);
        waitFor(() -> dishes.getAdapter().getCount() == 3);
        album.findViewById(R.id.text2).performClick();
        GridView room = pager.getChildAt(1).findViewById(R.id.grid_view);
        waitFor(() -> room.getAdapter().getCount() == 2);

        // Tapping the second dish photo must pass position 1 and the dish photo list, whose entry
        // 1 is the tapped photo.
        dishes.performItemClick(null, 1, 1);
        Intent photo = next(album);
        assertEquals(ShowPictureActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("1", photo.getStringExtra("position"));
        assertEquals("photo/album/4.jpg", photo.getStringArrayListExtra("photos").get(1));
    }

    @Test
    public void allCommentsOfTheShop() throws Exception {
        ShopDetailsActivity shop = page(id, "雁塔区小寨东路12号");
        shop.findViewById(R.id.tv_all_comment).performClick();
        AllShopCommentActivity comments = open(next(shop));
        waitFor(() -> texts(comments).contains("锅底很香，毛肚新鲜，服务也热情。"));
        String shown = texts(comments);
        // The rating and the shop's reply are expected in brackets in the collected text,
        // alongside both comments.
        assertTrue(shown, shown.contains("[4.7分]") && shown.contains("[感谢光临，欢迎再来！]")
                && shown.contains("味道不错，就是周末排队有点久。"));
    }

    @Test
    public void theShopsCashCoupons() throws Exception {
        ShopDetailsActivity shop = page(id, "雁塔区小寨东路12号");
        ListView quan = shop.findViewById(R.id.quan_list);
        // The first coupon opens the cash screen. Its row 1 must open deal 4 with the cash voucher
        // type.
        quan.performItemClick(null, 0, 0);
        CashActivity cash = open(next(shop));
        ListView rows = ((PullToRefreshListView) cash.findViewById(R.id.group_cash_listview)).getRefreshableView();
        waitFor(() -> texts(cash).contains("100元代金券"));
        assertTrue(texts(cash).contains("50元代金券"));
        Screens.tapRow(rows, 1);
        Intent deal = next(cash);
        assertEquals(GroupDetailsActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("4", deal.getStringExtra("tuan_id"));
        assertEquals("xianjin", deal.getStringExtra("type"));
    }
}
