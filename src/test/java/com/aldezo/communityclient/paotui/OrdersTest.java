/*
 * Shared helpers for the order list and detail tests. order() seeds an order of member uid 1
 * straight into the backend store, with one line in its status log. The rest find pages and rows
 * on screen and check the screens a tap starts. A test seeds orders, builds the list screen, finds
 * its page with page(), and opens the detail screen with tapRow(), which uses position() to find
 * the row by order id. status() and payment() then read the outcome in the store and in the
 * started payment intent.
 */
package com.aldezo.communityclient.paotui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the house-keeping, repair and errand order tests. */
abstract class OrdersTest extends BackendTest {

    /**
     * An order of the signed-in member as the stand-in keeps it (from house, weixiu or paotui),
     * in the given status, with a voice note and a photo, a worker once it is taken, and the
     * first line of its status log.
     */
    JsonObject order(String from, String status, String payStatus, String... fields) {
        // Default form fields, so every order shares this contact and address unless fields
        // overrides them.
        JsonObject f = new JsonObject();
        f.addProperty("contact", "张三");
        f.addProperty("mobile", "13800000000");
        f.addProperty("addr", "雁塔区长安中路58号");
        f.addProperty("house", "3单元502");
        f.addProperty("intro", "厨房和卫生间");
        // fields are name/value pairs applied after the defaults, so a repeated name wins; a
        // trailing unpaired name is skipped because the loop needs i + 1 < length.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            f.addProperty(fields[i], fields[i + 1]);
        }
        // newOrder supplies the order_id and dateline that are read back below.
        JsonObject o = backend.store.newOrder(backend.store.find("members", "uid", "1"), from, f);
        String id = o.get("order_id").getAsString();
        o.addProperty("order_status", status);
        o.addProperty("pay_status", payStatus);
        // Voice and photo paths are built from the source and the id, for example
        // house/voice/<id>.mp3, which is the address voiceNoteAt must be given.
        o.add("voice", array("{\"voice\":\"" + from + "/voice/" + id + ".mp3\",\"voice_time\":\"6\"}"));
        o.add("photos", array("{\"photo_id\":\"" + id + "\",\"photo\":\"" + from + "/photo/" + id + ".jpg\"}"));
        // Status "0" orders get no worker; any other status gets staff 7.
        if (!status.equals("0")) {
            o.addProperty("staff_id", "7");
            o.add("staff", JsonParser.parseString(
                    "{\"staff_id\":\"7\",\"name\":\"李师傅\",\"mobile\":\"13911112222\"}"));
        }
        // The log row reuses the order's own dateline.
        JsonObject log = new JsonObject();
        log.addProperty("order_id", id);
        log.addProperty("from", "member");
        log.addProperty("log", "订单提交成功");
        log.addProperty("status", "0");
        log.addProperty("dateline", o.get("dateline").getAsString());
        backend.store.insert("order_logs", "log_id", log);
        return o;
    }

    private static JsonArray array(String row) {
        JsonArray a = new JsonArray();
        a.add(JsonParser.parseString(row));
        return a;
    }

    /**
     * Looks the order up again by id, so status changes the screens made through the backend are
     * seen.
     */
    String status(JsonObject order) {
        return backend.store.find("orders", "order_id", order.get("order_id").getAsString())
                .get("order_status").getAsString();
    }

    /** The page of a pager screen (list or detail) that shows this fragment class. */
    static <F extends Fragment> F page(FragmentActivity screen, Class<F> type) {
        // Returns the first attached fragment of the class; the screen must already be set up so
        // its pages are added, or an AssertionError follows.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits for the rows of a list page and taps the one showing this order; returns the screen it opens. */
    <T extends Activity> T tapRow(Fragment list, Class<T> details, JsonObject order) throws Exception {
        ListView view = ((PullToRefreshListView) list.getView().findViewById(R.id.list_view)).getRefreshableView();
        // The wait is for > 0 because row 0 is the header; it also covers the list's load.
        waitFor(() -> position(view, order) > 0);
        int position = position(view, order);
        view.performItemClick(null, position, position);
        Intent intent = shadowOf(list.getActivity()).getNextStartedActivity();
        // The started screen must be the expected detail screen and carry this order's id.
        assertEquals(details.getName(), intent.getComponent().getClassName());
        assertEquals(order.get("order_id").getAsString(), intent.getStringExtra("order_id"));
        return Robolectric.buildActivity(details, intent).setup().get();
    }

    /** The list position of the order's row (0 is the pull-to-refresh header), or -1. */
    static int position(ListView view, JsonObject order) {
        // The adapter is read again on every pass, since it may be null or change while the list
        // loads.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            Object row = view.getAdapter().getItem(i); // header and footer rows hold no order
            if (row != null && order.get("order_id").getAsString().equals(((Data) row).order_id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Works on any root view, such as a fragment's page, unlike PaotuiTest.text, which takes an
     * activity.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The voice note can be played: the player knows the clip at that address (6 s). */
    static void voiceNoteAt(String address) {
        // MediaInfo(6000, 0) is a 6000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    /** The payment screen the tap opened, with its type and amount. */
    static Intent payment(Activity from, String type, String amount) {
        // Takes the next activity the screen started; if none was started, getComponent below
        // fails.
        Intent pay = shadowOf(from).getNextStartedActivity();
        assertEquals("com.aldezo.communityclient.activity.OrderPayActivity", pay.getComponent().getClassName());
        assertEquals(type, pay.getStringExtra("type"));
        assertEquals(amount, pay.getStringExtra("amount"));
        return pay;
    }
}
