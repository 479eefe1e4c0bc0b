/*
 * Base class of these tests, giving them the steps a user takes between screens. It follows a
 * route, picks up the activity the app just started, finds the latest dialog of a kind, and reads
 * or types text in views. next keeps the intent it took in started, so startedByNext refers to the
 * latest next. Each next also drains Robolectric's queue of started activities up to its match.
 */
package com.aldezo.communityclient.yuyue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.utils.JHRoute;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** How the tests of this area go from screen to screen: as the app's links, taps and dialogs do. */
public abstract class Screens extends BackendTest {

    /**
     * The last intent nextController took off the started-activity queue; null until next first
     * runs.
     */
    private Intent started;

    /** Follows a link of the routing key table, as a tap on it does. */
    protected void route(String key) {
        // Builds the link as the backend's url followed by the key, and hands it to JHRoute.route.
        JHRoute.route(backend.url() + key);
    }

    /** The next screen the app started (waiting for a reply that starts it), now running. */
    protected <T extends Activity> T next(Class<T> screen) throws Exception {
        return nextController(screen).get();
    }

    protected <T extends Activity> ActivityController<T> nextController(Class<T> screen) throws Exception {
        // Pickers the test answered itself (address book, photos) stand earlier in the queue: pass them.
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started = next;
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        // This also fails if the wait ended without a match, since started then holds another
        // screen's intent.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with that intent, so the
        // returned controller's activity is live.
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** The intent of the screen started last by next(). */
    protected Intent startedByNext() {
        return started;
    }

    /** The dialog of this kind shown last. */
    protected <T extends Dialog> T dialog(Class<T> kind) {
        Dialog found = null;
        // ShadowDialog lists dialogs in the order they were shown; the last one of the kind wins,
        // and null comes back if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(d)) {
                found = d;
            }
        }
        return kind.cast(found);
    }

    /** The text of a view in a row of a list, as the list's adapter shows it. */
    protected static String cell(ListView list, int position, int id) {
        // Asks the adapter for a fresh row view rather than the one on screen, so rows need not be
        // laid out. The id must name a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A shop taking bookings and queue numbers (the merchants' seed has it; a bare row otherwise). */
    protected JsonObject shop() {
        JsonObject shop = backend.store.find("shops", "shop_id", "1");
        if (shop == null) {
            shop = JsonParser.parseString("{shop_id:'1',title:'小寨老火锅',addr:'雁塔区小寨东路12号',lat:'34.224000',"
                    + "lng:'108.948000',mobile:'02985201234',have_dingzuo:'1',have_paidui:'1'}").getAsJsonObject();
            backend.store.table("shops").add(shop);
        }
        return shop;
    }
}
