/*
 * Covers two screens. The points records list is fed by a mall order written straight into the
 * store. The apply page has two download buttons, each going through a ConfirmDialog to
 * DownloadService and then to an install intent. confirmDownload is the shared step: it waits for
 * the dialog, confirms it, dismisses it, and returns the service intent the app started.
 */
package com.aldezo.communityclient.yuyue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.aldezo.communityclient.DownloadService;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ApplyCooperationActivity;
import com.aldezo.communityclient.activity.RecordActivity;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.fragment.ApplyShopFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordsAndApplyTest extends Screens {

    /** After an exchange of points the records list it: the product, the points, when. */
    @Test
    public void pointsExchangeRecords() throws Exception {
        signIn();
        // An exchange as client/mall/order/create keeps it: a "mall" order with the product and the points.
        JsonObject exchange = JsonParser.parseString("{product_id:'1',product_name:'青花瓷马克杯',"
                + "photo:'photo/jifen/cup.jpg',product_number:'2',product_jifen:'400',amount:'0'}").getAsJsonObject();
        // Stores the exchange as an order of type "mall" for member uid 1; the records screen
        // lists it from there.
        backend.store.newOrder(backend.store.find("members", "uid", "1"), "mall", exchange);
        // IntegralExchangeActivity opens the records once the exchange is made.
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView)
                records.findViewById(R.id.record_listview)).getRefreshableView();
        // The adapter of the refreshable list also counts its header and footer views, so data has
        // arrived only when the count passes them.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row sits right after the headers.
        int row = list.getHeaderViewsCount();
        assertEquals("青花瓷马克杯", cell(list, row, R.id.tv_record_name));
        assertEquals("400积分", cell(list, row, R.id.tv_record_points));
    }

    /** "Apply" link: the courier app, then the shop app, each downloaded from the address given. */
    @Test
    public void applyAsCourierOrShopClerk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        route("apply");
        ApplyCooperationActivity apply = next(ApplyCooperationActivity.class);
        apply.findViewById(R.id.apply_btn).performClick();
        Intent download = confirmDownload();
        assertEquals(backend.url() + "download/staff_app.apk", download.getStringExtra("url"));
        // The service is built by hand from the intent the app started, since Robolectric only
        // records started services. startCommand(0, 1) runs it with start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent views the downloaded file, whose name ends as the url's did.
        assertTrue(install[0].getDataString().endsWith("staff_app.apk"));

        apply.findViewById(R.id.tv_shop).performClick();
        ApplyShopFragment shop = null;
        // Finds the shop tab's fragment among those attached. The last match wins, and shop stays
        // null if none is attached.
        for (Fragment f : apply.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApplyShopFragment) {
                shop = (ApplyShopFragment) f;
            }
        }
        shop.getView().findViewById(R.id.apply_btn).performClick();
        assertEquals(backend.url() + "download/shop_app.apk", confirmDownload().getStringExtra("url"));
    }

    private Intent confirmDownload() throws Exception {
        waitFor(() -> dialog(ConfirmDialog.class) != null && dialog(ConfirmDialog.class).isShowing());
        dialog(ConfirmDialog.class).findViewById(R.id.tip_positive).performClick();
        // Dismissing matters for the next call. dialog() returns the last shown ConfirmDialog, so
        // until the new one appears the wait above sees this closed one and keeps waiting.
        dialog(ConfirmDialog.class).dismiss();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }
}
