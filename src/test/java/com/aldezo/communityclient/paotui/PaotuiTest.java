/*
 * Shared steps for the errand tests. openHub() reaches the errand hub by its link with a fixed
 * phone position, and openErrand() taps a grid cell to open an errand screen. The picker,
 * recorder, camera and submit helpers act as a user would, answering each screen's result requests
 * by hand. redPackets() and lastOrder() seed and read the backend store. A test calls openErrand,
 * waits for prices, fills the form through these helpers and ends with submit, then checks the
 * payment intent against lastOrder().
 */
package com.aldezo.communityclient.paotui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.AddressMapActivity;
import com.aldezo.communityclient.activity.RunActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.JHRoute;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the errand tests: the hub, the pickers and the devices, as the screens use them. */
abstract class PaotuiTest extends BackendTest {

    /** The phone's position (GCJ-02), the location stand-in's fix in stand-ins.properties. */
    static final double LAT = 34.2236, LNG = 108.949;

    /** Opens the errand hub by its link, as the community home's errand icon does. */
    RunActivity openHub() {
        // The position is set before routing so the hub starts with it.
        Global.lat = LAT;
        Global.lng = LNG;
        JHRoute.route("http://localhost/paotui");
        // The route starts the hub from the application, so the intent is taken from the
        // application's shadow and not from an activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(RunActivity.class, intent).setup().get();
    }

    /** Taps a cell of the hub's errand grid and opens the screen it starts. */
    <T extends Activity> T openErrand(Class<T> screen, int cell) {
        RunActivity hub = openHub();
        GridView grid = hub.findViewById(R.id.ll_gv);
        // The click is given the adapter's own view for that cell, with the cell as both position
        // and id.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The fee formula and the red packets have come in (the price shows the total). */
    void waitForPrices(Activity screen) throws Exception {
        // Both price fields must show text and the loading dialog must have stayed away for
        // several polls in a row.
        waitFor(() -> text(screen, R.id.tv_price).length() > 0 && text(screen, R.id.tv_fee).length() > 0
                && backendQuiet());
    }

    /**
     * Counts consecutive polls with no loading dialog; it persists across calls on the same test
     * instance, and only a showing loading dialog resets it.
     */
    private int quiet;

    /** True after a few rounds without the loading dialog, so chained replies have arrived. */
    private boolean backendQuiet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Any showing dialog that is not an AlertDialog counts as loading; the time pickers'
        // AlertDialogs do not reset the count.
        quiet = d != null && d.isShowing() && !(d instanceof AlertDialog) ? 0 : quiet + 1;
        // Needs 11 quiet polls in a row.
        return quiet > 10;
    }

    /**
     * Taps a place row: the map picker the screen started (AddressMapActivity) locates the phone,
     * lists the places near it, and the first (nearest) one is picked; its answer goes back.
     */
    void pickPlace(Activity screen) throws Exception {
        // The caller must tap the place row first; this only answers the request that tap started.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddressMapActivity.class.getName(), asked.intent.getComponent().getClassName());
        AddressMapActivity map = Robolectric.buildActivity(AddressMapActivity.class, asked.intent).setup().get();
        ListView places = map.findViewById(R.id.listView1);
        // Waits for the nearby places to load.
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        // Hands the map's own result code and intent back to the screen, as the system would once
        // the picker finishes.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /** Taps a row that picks a saved address; AddressActivity answers with this one (BD-09, as saved). */
    void pickSavedAddress(Activity screen, int row, Data address) {
        // Taps the row itself, unlike pickPlace.
        screen.findViewById(row).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.aldezo.communityclient.activity.AddressActivity", asked.intent.getComponent().getClassName());
        // Answers with RESULT_OK and the Data under "address", so the saved-address screen never
        // runs.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("address", address));
    }

    /** A saved address of the member; its coordinates are BD-09, as ModifyAddressActivity saves them. */
    static Data savedAddress(String addr, double bdLat, double bdLng) {
        Data d = new Data();
        d.addr = addr;
        // Every saved address shares this house line, contact and phone; orders show addr followed
        // by house.
        d.house = "2单元301";
        d.contact = "李四";
        d.mobile = "13900000000";
        d.lat = String.valueOf(bdLat);
        d.lng = String.valueOf(bdLng);
        return d;
    }

    /** Taps a time row and confirms the three-wheel dialog as it opens ("今天 00:00"). */
    void pickTime(Activity screen, int row) {
        screen.findViewById(row).performClick();
        // The latest AlertDialog is the one the tap just opened; confirming accepts its initial
        // wheel positions.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm posted, so the chosen time shows before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the record button for 2.5 s; the recorder writes the note into the button's file. */
    File recordVoice(Activity screen, byte[] note) throws Exception {
        View button = screen.findViewById(R.id.microphone);
        // The note bytes are written to this file while the button is held, so the file holds them
        // when the release ends the recording.
        File file = new File(Environment.getExternalStorageDirectory(), "jianghu.mp3");
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(note);
        }
        // 2500 ms of main-looper time pass while the button is held; the screen counts this as 2
        // whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        return file;
    }

    /** Taps the "add photo" cell, chooses the camera, and the camera writes this picture. */
    void takePhoto(Activity screen, byte[] jpeg) throws Exception {
        RecyclerView photos = screen.findViewById(R.id.recycler_view);
        // Measuring and laying out the list creates its child views; without it getChildAt(0)
        // returns null.
        photos.measure(0, 0);
        photos.layout(0, 0, 800, 400);
        photos.getChildAt(0).findViewById(R.id.iv_simple_photo).performClick();
        // The latest dialog is the photo source chooser the cell opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen names the output file, and the picture is written to that path before the
        // result is sent.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            file.write(jpeg);
        }
        // The result carries no data, so the screen has to read the picture from the file it
        // named.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** A small real JPEG picture. */
    static byte[] jpeg() {
        // A 40 by 30 bitmap filled with one color and compressed at quality 90 gives a valid JPEG.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Makes the member's red packets these (id, amount, minimum order). */
    void redPackets(String... rows) {
        JsonArray table = new JsonArray();
        for (String row : rows) {
            // For example, "3,3,0" is packet 3, worth 3, with no minimum order.
            String[] f = row.split(",");
            // Every packet belongs to uid 1, is unused with order_id 0, and shares the same
            // validity window.
            JsonObject h = JsonParser.parseString("{\"uid\":\"1\",\"title\":\"跑腿红包\",\"stime\":\"1704067200\","
                    + "\"ltime\":\"1924963200\",\"order_id\":\"0\",\"used_time\":\"0\"}").getAsJsonObject();
            h.addProperty("hongbao_id", f[0]);
            h.addProperty("amount", f[1]);
            h.addProperty("min_amount", f[2]);
            table.add(h);
        }
        // Replaces the whole hongbaos table, so packets from an earlier call are gone.
        backend.store.root.add("hongbaos", table);
    }

    /** The last order the stand-in stored. */
    JsonObject lastOrder() {
        JsonArray orders = backend.store.table("orders");
        // Throws if no order has been stored yet.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** Taps the submit button and returns the payment screen it opened (OrderPayActivity). */
    Intent submit(Activity screen) throws Exception {
        // R.id.button is the submit button on both errand screens.
        screen.findViewById(R.id.button).performClick();
        // The screen finishes once the order is stored and payment has been started.
        waitFor(screen::isFinishing);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertNotNull(pay);
        assertEquals("com.aldezo.communityclient.activity.OrderPayActivity", pay.getComponent().getClassName());
        assertEquals("paotui", pay.getStringExtra("type"));
        // The payment must be for the order just stored.
        assertEquals(lastOrder().get("order_id").getAsString(), pay.getStringExtra("order_id"));
        return pay;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }
}
