package com.aldezo.communityclient.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.JHRoute;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the shop and group-buy tests: reaching screens and reading them. */
public final class Screens {

    private Screens() {
    }

    /** The location fix the start path leaves in Global (Xi'an, Xiaozhai) and its city. */
    public static void located() {
        Global.point = new LatLonPoint(34.2236, 108.949);
        Global.myLat = 34.2236;
        Global.myLng = 108.949;
        Global.city_code = "029";
    }

    /** The id of the seeded shop with this name. */
    public static String shopId(Backend backend, String title) {
        for (JsonElement e : backend.store.table("shops")) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                return e.getAsJsonObject().get("shop_id").getAsString();
            }
        }
        throw new AssertionError("no shop " + title);
    }

    /** Follows a server link with this path through the app's routing; the screen it starts. */
    public static Intent route(String path) {
        JHRoute.route("http://www.example.com/" + path);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen an activity started last (null when none). */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a data row of a list the way a finger does: the list's header rows come first. */
    public static void tapRow(ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A finger scrolls a pull-to-refresh list to its end, drags it up and lets go. */
    public static void pullUp(PullToRefreshListView pull) {
        ListView rows = pull.getRefreshableView();
        while (rows.getLastVisiblePosition() < rows.getCount() - 1) {
            rows.scrollListBy(rows.getHeight());
        }
        drag(pull, pull.getHeight() - 10, -60);
    }

    /** A finger scrolls a pull-to-refresh scroll view to its end, drags it up and lets go. */
    public static void pullUp(PullToRefreshScrollView pull) {
        ScrollView content = pull.getRefreshableView();
        content.scrollTo(0, content.getChildAt(0).getHeight());
        drag(pull, pull.getHeight() - 10, -60);
    }

    /** A finger on a pull-to-refresh view at y drags it ten steps of dy and lets go (dy > 0 pulls down). */
    public static void drag(View pull, int y, int dy) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + i * dy, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y + 10 * dy, 0));
    }

    /** Taps a row of a list in the drop-down the screen shows last (its rows handle their own taps). */
    public static void tapPopupRow(int listId, int row) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(listId);
        View view = list.getAdapter().getView(row, null, list);
        clickable(view).performClick();
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The texts of each data row of a list (header and footer rows left out), as the rows show them. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        int end = list.getAdapter().getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < end; i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The texts a screen shows, in order, each in brackets. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
