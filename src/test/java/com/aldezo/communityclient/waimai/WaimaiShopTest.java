/*
 * Checks a takeaway shop's title bar and tabs: the follow toggle against the collects table, the
 * reviews and merchant tabs, dialing, the map and the share link, and the dialog of a closed shop.
 * icon reads which drawable resource an ImageView was built from, so follow state is judged by its
 * icon.
 */
package com.aldezo.communityclient.waimai;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ShopMapActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.activity.WebShareActivity;
import com.aldezo.communityclient.dialog.DaYangDialog;
import com.aldezo.communityclient.view.activity.LoginActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WaimaiShopTest extends WaimaiTestBase {

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * A type 1 collect for can_id 1 exists, so the first shop opens as followed. The first tap
     * deletes that row, leaving none, and the second inserts a new one for can_id 1.
     */
    @Test
    public void takeawayShopTabsFollowCallMapAndShare() throws Exception {
        signIn();
        JsonObject followed = new JsonObject();
        followed.addProperty("uid", "1");
        followed.addProperty("type", "1");
        followed.addProperty("can_id", "1");
        backend.store.insert("collects", "collect_id", followed);
        WaimaiDetailsActivity shop = openFromHome(0);
        assertEquals("黄焖鸡米饭(小寨店)", text(shop, R.id.title_name));
        ImageView follow = shop.findViewById(R.id.title_right_refresh);
        waitFor(() -> icon(follow) == R.mipmap.icon_has_attention);

        tap(follow);
        waitFor(() -> icon(follow) == R.mipmap.icon_attention);
        assertEquals(0, backend.store.table("collects").size());
        tap(follow);
        waitFor(() -> icon(follow) == R.mipmap.icon_has_attention);
        assertEquals("1", backend.store.table("collects").get(0).getAsJsonObject().get("can_id").getAsString());

        // text2 switches the pager to page 1, the reviews, scored 4.5 with two entries; text3
        // shows the merchant page.
        tap(shop.findViewById(R.id.text2));
        assertEquals(1, ((ViewPager) shop.findViewById(R.id.shop_viewpager)).getCurrentItem());
        waitFor(() -> text(shop, R.id.evaluation_score).equals("4.5"));
        assertEquals(2, ((ListView) shop.findViewById(R.id.evaluation_lv)).getAdapter().getCount());

        tap(shop.findViewById(R.id.text3));
        waitFor(() -> text(shop, R.id.merchant_phone).equals("联系商家：029-85261234"));
        assertEquals("黄焖鸡米饭(小寨店)", text(shop, R.id.merchant_name));
        tap(shop.findViewById(R.id.merchant_dial_phone));
        // Dialing asks first; only the positive button starts the dial intent, and the looper is
        // idled so it runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = next();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:029-85261234", call.getDataString());
        tap(shop.findViewById(R.id.merchant_location_ll));
        Intent map = next();
        assertEquals(ShopMapActivity.class.getName(), map.getComponent().getClassName());
        // The latitude is passed as a string with six decimals.
        assertEquals("34.224100", map.getStringExtra("lat"));

        tap(shop.findViewById(R.id.title_right_search));
        Intent share = next();
        assertEquals(WebShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("黄焖鸡米饭(小寨店)", share.getStringExtra("title"));
        assertEquals("http://www.app-host.example/waimai/shop-1.html", share.getStringExtra("url"));
    }

    @Test
    public void closedShopSaysSoAndLeavesOnBack() throws Exception {
        WaimaiDetailsActivity shop = openFromHome(3);
        assertEquals("老王烧烤", text(shop, R.id.title_name));
        // Following needs a member signed in.
        tap(shop.findViewById(R.id.title_right_refresh));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        DaYangDialog dialog = (DaYangDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dayang_back).performClick();
        assertTrue(shop.isFinishing());
    }
}
