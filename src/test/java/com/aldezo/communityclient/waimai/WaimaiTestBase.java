/*
 * Gives the takeaway and market tests their common steps on top of BackendTest: a fixed delivery
 * point and an empty cart in Global before each test, routing a link and building the screen it
 * starts, finding rows in lists and popups, and clicking with the clock moved on. Screens are
 * built with Robolectric controllers kept in a map, so comeBack can later pause and resume the
 * same screen. next takes the latest intent the application started and fails if there is none, so
 * every tap that opens a screen is followed by next or start(next()).
 */
package com.aldezo.communityclient.waimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.activity.WaimaiMainActivity;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.JHRoute;
import com.amap.api.services.core.LatLonPoint;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the takeaway and market tests. */
public abstract class WaimaiTestBase extends BackendTest {

    /** The host of the links the stand-in's data carries (their paths are routing keys). */
    static final String HOST = "http://www.app-host.example/";

    /**
     * Global's fields are static and outlive a test, so every cart field is reset here; otherwise
     * counts from one test would show in the next.
     */
    @Before
    public void deliveryPoint() throws Exception {
        // Where the start path leaves the user: Xiaozhai, Xi'an (the location stand-in's fix).
        Global.point = new LatLonPoint(34.2236, 108.9490);
        Global.myLat = 34.2236;
        Global.myLng = 108.9490;
        // An empty cart, as when the app starts.
        Global.Tag = "";
        Global.isBack = false;
        Global.number = 0;
        Global.totalprice = 0;
        Global.package_price = 0;
        Global.maps = new HashMap<>();
        Global.menuList = new ArrayList<>();
        Global.waimaiList = new ArrayList<>();
    }

    /** Follows a link as the home screen does and builds the screen it started. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T route(String link) {
        // JHRoute starts the target screen with an intent that next then picks up; if the link
        // starts nothing, the test fails with "no screen started".
        JHRoute.route(link);
        return (T) start(next());
    }

    Intent next() {
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The screen comes back to the front (the one opened over it closed). */
    void comeBack(Activity screen) {
        // Works only for screens built through start, since only those have a controller in the
        // map.
        controllers.get(screen).pause().resume();
    }

    /** Builds the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component, so intents without one, such as the
            // dial intent, are read with next but never started. An unknown class name fails the
            // test.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, resume and the other lifecycle steps, then the controller
            // is kept for comeBack.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Item `position` of a recycler list, laid out as on a 1080 px wide screen. */
    static View row(RecyclerView list, int position) {
        // The list is measured at 1080 px wide with unbounded height, then laid out in full, so
        // the holder for the asked position exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The shop in row `index` of the takeaway home (nearest first), opened by a tap. */
    WaimaiDetailsActivity openFromHome(int index) throws Exception {
        WaimaiMainActivity home = route(HOST + "waimai");
        RecyclerView shops = home.findViewById(R.id.shop_list);
        // The home shows five shops ordered nearest first to Global's point, and index picks one
        // of them.
        waitFor(() -> shops.getAdapter().getItemCount() == 5);
        tap(row(shops, index).findViewById(R.id.rl_item));
        return start(next());
    }

    /** The shop names a pull-to-refresh list shows, header rows left out. */
    static List<String> names(PullToRefreshListView list, int nameId) {
        ListView rows = list.getRefreshableView();
        List<String> names = new ArrayList<>();
        ListAdapter adapter = rows.getAdapter();
        // Headers come before the data rows and footers after, so the loop runs from the header
        // count to count minus footers, building each row fresh from the adapter.
        for (int i = rows.getHeaderViewsCount(); i < adapter.getCount() - rows.getFooterViewsCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, rows).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    static PopupWindow popup() {
        // The latest popup the app showed, or null before any has shown, which category's wait
        // allows for.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the part of row `position` of a popup list that its adapter listens on. */
    static void tapRow(int listId, int position, int partId) {
        ListView list = popup().getContentView().findViewById(listId);
        // The row is built fresh from the adapter and never attached, so the click works only
        // through the listener the adapter sets in getView.
        list.getAdapter().getView(position, null, list).findViewById(partId).performClick();
    }

    /** Row `position` of a list (headers of the menu's sections count, as the list draws them). */
    static View row(AdapterView<? extends ListAdapter> list, int position) {
        // A fresh view from the adapter, not the one on screen, so its texts show the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, a moment after the one before (the screens drop double taps). */
    static void tap(View view) {
        // Each tap moves the clock forward one second before clicking.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }
}
