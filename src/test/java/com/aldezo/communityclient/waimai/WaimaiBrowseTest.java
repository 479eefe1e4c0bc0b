package com.aldezo.communityclient.waimai;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.LocationActivity;
import com.aldezo.communityclient.activity.MarketListActivity;
import com.aldezo.communityclient.activity.SearchGoodsActivity;
import com.aldezo.communityclient.activity.ShowGoodsActivity;
import com.aldezo.communityclient.activity.WaimaiMainActivity;
import com.aldezo.communityclient.utils.Global;
import com.amap.api.services.core.LatLonPoint;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WaimaiBrowseTest extends WaimaiTestBase {

    /** The text of a view in row `position` of the home's shop list. */
    static String shopRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void takeawayHomeShowsWhatIsNearTheDeliveryPoint() throws Exception {
        WaimaiMainActivity home = route(HOST + "waimai");
        RecyclerView shops = home.findViewById(R.id.shop_list);
        waitFor(() -> shops.getAdapter().getItemCount() == 5);
        assertEquals("黄焖鸡米饭(小寨店)", shopRow(shops, 0, R.id.tv_shop_name));
        assertEquals("78m", shopRow(shops, 0, R.id.tv_distance));
        assertEquals("新用户立减8元", shopRow(shops, 0, R.id.tv_shou));
        assertEquals("满30减5", shopRow(shops, 0, R.id.tv_jian));
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());

        GridView tiles = home.findViewById(R.id.title_gv);
        assertEquals(4, tiles.getAdapter().getCount());
        tiles.performItemClick(null, 0, 0);
        assertEquals(MarketListActivity.class.getName(), next().getComponent().getClassName());
        ((GridView) home.findViewById(R.id.adv_gv)).performItemClick(null, 0, 0);
        Intent product = next();
        assertEquals(ShowGoodsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("203", product.getStringExtra("product_id"));

        // A new delivery point near Dayan Pagoda: its nearest shop comes first.
        tap(home.findViewById(R.id.address));
        Intent pick = next();
        assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", "大雁塔北广场")
                .putExtra("location", new LatLonPoint(34.2195, 108.9640)));
        waitFor(() -> shopRow(shops, 0, R.id.tv_shop_name).startsWith("百果园"));
        assertEquals("大雁塔北广场", ((TextView) home.findViewById(R.id.address)).getText().toString());
        assertEquals(34.2195, Global.point.getLatitude(), 1e-9);

        tap(home.findViewById(R.id.search));
        assertEquals(SearchGoodsActivity.class.getName(), next().getComponent().getClassName());
    }
}
