/*
 * Shared steps for the mall tests. Each test starts with an empty cart, because the cart is kept
 * in static fields of Global. follow() takes the intent the app asked to start, checks that it
 * names the expected screen, and builds that screen through its full start. The text and row
 * helpers read what is drawn, and pullUp() drives the scroll view with touch events.
 */
package com.aldezo.communityclient.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.utils.Global;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** Steps the mall tests share: screens started as the app asks, rows and texts, a pull-up. */
abstract class MallSteps extends BackendTest {

    /** The points-mall cart lives in Global (not reset between tests): start empty. */
    @Before
    public void emptyCart() {
        Global.found_maps = new HashMap<>();
        Global.found_number = 0;
        Global.found_totalprice = 0;
        Global.found_jifen = 0;
        Global.productList.clear();
        Global.Tag = "";
    }

    /** Starts the screen the app asks for (the last one), as the system would; it must be of this type. */
    <T extends Activity> ActivityController<T> follow(Class<T> type) throws Exception {
        Intent intent = asked();
        // A mismatch fails the test here, before anything is built for the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views and first loads
        // exist once this returns.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Row `position` of a list or grid, as drawn. */
    static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row, so clicks on it reach
        // whatever listeners the adapter sets while binding.
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger drags the scrolled-to-the-end content up and lets go. */
    static void pullUp(PullToRefreshScrollView pull) {
        ScrollView scroll = pull.getRefreshableView();
        // The pull-up gesture only engages at the bottom, so the content is scrolled to the full
        // height of its single child first.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        int y = pull.getHeight() - 10; // the finger lands on the content
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Ten moves, 10 ms and 60 px apart, drag the finger 600 px upward; the release at 120 ms
        // ends 600 px above the landing point.
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y - i * 60, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y - 600, 0));
    }
}
