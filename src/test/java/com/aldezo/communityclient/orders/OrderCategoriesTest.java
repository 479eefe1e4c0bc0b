/*
 * Checks the order tab's two category lists against the app info the backend serves. Each test
 * signs in, builds the main screen, switches to the order page and waits for the lists to fill
 * from the backend. Taps go through tap, which moves the clock on and then takes the next started
 * activity off the queue, so each tap's intent is read in order. The second test turns two app
 * info flags off before signing in and checks the smaller set of kinds.
 */
package com.aldezo.communityclient.orders;

import android.content.Intent;
import android.widget.ListView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.GroupOrderActivity;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.RunOrderActivity;
import com.aldezo.communityclient.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order categories, the second tab of the order tab. */
public class OrderCategoriesTest extends BackendTest {

    @Test
    public void categoriesFollowAppInfoAndOpenTheirLists() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_page).performClick();
        main.findViewById(R.id.tv_category).performClick();
        ListView one = main.findViewById(R.id.lv_category_one);
        ListView two = main.findViewById(R.id.lv_category_two);
        // The counts arrive asynchronously from the backend, so the test waits for both lists at
        // once: four kinds in the first list and three in the second.
        waitFor(() -> one.getAdapter().getCount() == 4 && two.getAdapter().getCount() == 3);

        assertEquals(GroupOrderActivity.class.getName(), tap(main, one, 0).getComponent().getClassName());
        Intent mall = tap(main, one, 3);
        assertEquals(WebActivity.class.getName(), mall.getComponent().getClassName());
        // Row 3 opens a web screen whose url extra is the backend's base URL joined with the mall
        // order path.
        assertEquals(backend.url() + "mall/ucenter/order/index", mall.getStringExtra("url"));
        assertEquals(RunOrderActivity.class.getName(), tap(main, two, 2).getComponent().getClassName());
    }

    @Test
    public void withoutShopOrStaffServicesOnlyThreeKindsShow() throws Exception {
        // The flags are changed in the backend store before signIn so the app info fetched
        // afterwards already carries them; with both off, the first list holds three kinds and the
        // second holds none.
        backend.store.root.getAsJsonObject("app_info").getAsJsonObject("add_function").addProperty("have_weidian", "0");
        backend.store.root.getAsJsonObject("app_info").getAsJsonObject("add_function").addProperty("have_staff", "0");
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_page).performClick();
        ListView one = main.findViewById(R.id.lv_category_one);
        waitFor(() -> one.getAdapter().getCount() == 3);
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_category_two)).getAdapter().getCount());
    }

    private Intent tap(MainActivity main, ListView list, int row) {
        // Every tap moves the clock on first, so taps that follow each other within one test are
        // not held back by the guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // past the double-tap guard
        list.performItemClick(null, row, 0);
        return shadowOf(main).getNextStartedActivity();
    }
}
