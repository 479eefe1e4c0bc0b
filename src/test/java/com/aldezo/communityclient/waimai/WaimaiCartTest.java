package com.aldezo.communityclient.waimai;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.GoodsActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.TagLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WaimaiCartTest extends WaimaiTestBase {

    /** Row `position` of a list (headers of the menu's sections count, as the list draws them). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void takeawayCartWithSpecsMinimumPopupAndClearIsKeptPerShop() throws Exception {
        WaimaiDetailsActivity shop = openFromHome(0);
        ListView menu = shop.findViewById(R.id.order_rightlist);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 7);
        assertEquals("招牌主食", text(row(menu, 0), R.id.textItem));
        assertEquals("已售完", text(row(menu, 6), R.id.order_choose_type));

        tap(row(menu, 1).findViewById(R.id.body_add));
        assertEquals("1", text(shop, R.id.shopcar_msg));
        assertEquals("¥20起送", text(shop, R.id.order_sendprice));
        assertEquals(View.GONE, shop.findViewById(R.id.order_settlement).getVisibility());
        tap(row(menu, 1).findViewById(R.id.body_add));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.order_settlement).getVisibility());

        // 冰镇酸梅汤: its spec on its own page, twice (the specs stay two).
        for (int visit = 0; visit < 2; visit++) {
            tap(row(menu, 5).findViewById(R.id.order_choose_type));
            GoodsActivity goods = start(next());
            TagLayout specs = goods.findViewById(R.id.goods_tag);
            waitFor(() -> specs.getChildCount() == 2);
            if (visit == 0) {
                tap(specs.getChildAt(1));
                tap(goods.findViewById(R.id.shop_detail_add));
                assertEquals("¥7.0", text(goods, R.id.shop_detail_price));
                assertEquals("3", text(goods, R.id.shop_detail_msg));
            }
            tap(goods.findViewById(R.id.title_back));
            comeBack(shop);
        }
        assertEquals(2, Global.waimaiList.get(1).menuList.get(1).specs.size());
        assertEquals("3", text(shop, R.id.shopcar_msg));
        assertEquals("¥43", text(shop, R.id.shopcar_totalprice));

        // The cart waits for the next visit, after another shop was looked at.
        tap(shop.findViewById(R.id.title_back));
        WaimaiDetailsActivity other = openFromHome(1);
        waitFor(() -> ((ListView) other.findViewById(R.id.order_rightlist)).getAdapter().getCount() == 3);
        assertEquals(0, Global.number);
        tap(other.findViewById(R.id.title_back));
        WaimaiDetailsActivity again = openFromHome(0);
        assertEquals("3", text(again, R.id.shopcar_msg));

        tap(again.findViewById(R.id.shop_order_bottom));
        View popup = WaimaiBrowseTest.popup().getContentView();
        ListView lines = popup.findViewById(R.id.shopcar_list);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("冰镇酸梅汤(大杯)", text(row(lines, 1), R.id.shop_dishes));
        tap(row(lines, 0).findViewById(R.id.shop_dishes_sub));
        assertEquals("2", text(again, R.id.shopcar_msg));
        tap(popup.findViewById(R.id.order_clean));
        assertEquals("0", text(again, R.id.shopcar_msg));
        assertEquals("¥0", text(again, R.id.shopcar_totalprice));
    }
}
