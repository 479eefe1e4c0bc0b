/*
 * Tests of changing the home's place through its city label. places() opens the place picker for
 * result and keeps the request intent in toPlaces; the tests later pair it with the picker's
 * answer. Results travel by hand: each test reads a screen's result intent and hands it to the
 * caller with receiveResult, as the system would on finish. Both tests end with the home listing
 * the other city's shops.
 */
package com.aldezo.communityclient.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.CityActivity;
import com.aldezo.communityclient.activity.LocationActivity;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.utils.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceTest extends Launch {

    /** What the home asked to start for its city label. */
    private Intent toPlaces;

    /** The home's city label opens the place screen, which lists the places near the fix. */
    private LocationActivity places(MainActivity main) throws Exception {
        View home = page(main, 0);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.rv_guess_you_love)).getAdapter().getItemCount() > 0);
        home.findViewById(R.id.ll_choose_city).performClick();
        // The home starts the picker for a result, so the request is found in the main activity's
        // own queue, not in the application's list of started intents.
        toPlaces = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("西安市", toPlaces.getStringExtra("cityName"));
        LocationActivity places = open(toPlaces);
        ListView list = places.findViewById(R.id.list_view);
        // The picker counts as ready once its list has places for the current fix.
        waitFor(() -> list.getCount() > 0);
        return places;
    }

    private void search(Activity places, String words) throws Exception {
        ((EditText) places.findViewById(R.id.edit_text)).setText(words);
        places.findViewById(R.id.location_search).performClick();
        // An always-true condition: the wait only lets queued work such as the search answer run
        // before the list is read.
        waitFor(() -> true);
    }

    @Test
    public void aPlaceInAnotherCityBecomesTheHomesPlace() throws Exception {
        MainActivity main = launch();
        LocationActivity places = places(main);
        ListView list = places.findViewById(R.id.list_view);
        assertEquals("小寨东路家属院", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());

        places.findViewById(R.id.title_tar).performClick();
        // The picker's title button opens the city list for a result.
        ShadowActivity.IntentForResult toCities = shadowOf(places).getNextStartedActivityForResult();
        CityActivity cities = open(toCities.intent);
        ListView cityList = cities.findViewById(R.id.country_lvcountry);
        waitFor(() -> cityList.getAdapter() != null);
        // Only the first three city names are checked, in the order the list shows them.
        assertEquals(Arrays.asList("宝鸡", "北京", "长沙"), column(cityList, R.id.tv_city_name).subList(0, 3));
        ((EditText) cities.findViewById(R.id.filter_edit)).setText("bei");
        // With "bei" typed, row 0 is the first match; the pick sets Global.city_id to "2"
        // directly, before any result is delivered.
        cityList.performItemClick(null, 0, 0);
        assertEquals("2", Global.city_id);
        // Hands the city screen's result back to the picker, as the system would when the city
        // screen finished.
        shadowOf(places).receiveResult(toCities.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());

        search(places, "天安门");
        // Picking the first result gives the picker's result intent, carrying the chosen address.
        list.performItemClick(null, 0, 0);
        Intent place = shadowOf(places).getResultIntent();
        assertEquals("天安门", place.getStringExtra("address"));
        // The place goes back to the home under its original request intent, and the home reloads
        // from it.
        shadowOf(main).receiveResult(toPlaces, Activity.RESULT_OK, place);
        View home = page(main, 0);
        RecyclerView shops = home.findViewById(R.id.rv_guess_you_love);
        // Waits for one shop of the new city, then the next line requires the list to be exactly
        // those two.
        waitFor(() -> column(shops, R.id.tv_title).contains("全聚德(前门店)"), Duration.ofMillis(100));
        assertEquals(Arrays.asList("全聚德(前门店)", "护国寺小吃"), column(shops, R.id.tv_title));
        assertEquals("北京市", ((TextView) home.findViewById(R.id.tv_city_name)).getText());
        // Only bounds are checked: the fix must have moved north and east, past 39.9 and 116.4.
        assertTrue(Global.myLat > 39.9 && Global.myLng > 116.4);
    }

    @Test
    public void aKeywordFoundOnlyInAnotherCityOffersThatCityAndAnEmptyOneIsRefused() throws Exception {
        MainActivity main = launch();
        LocationActivity places = places(main);
        ListView list = places.findViewById(R.id.list_view);

        // Enter with an empty search field must be refused with a toast and no search.
        places.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索地址", ShadowToast.getTextOfLatestToast());

        search(places, "天安门");
        // The keyword has no match in the current city, so the first row names the city where it
        // was found.
        assertEquals("北京市", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
        // Tapping the city row switches the picker to that city and searches again, checked after
        // a 100 ms wait.
        list.performItemClick(null, 0, 0);
        waitFor(() -> true, Duration.ofMillis(100));
        assertEquals("天安门", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
        assertEquals("北京市", ((TextView) places.findViewById(R.id.title_tar)).getText());

        // the place picked in the suggested city: the home reloads with that city's shops
        list.performItemClick(null, 0, 0);
        // The second tap on row 0 picks the place, and the picker finishes itself.
        waitFor(places::isFinishing);
        // Passes the picker's result to the home under the original request intent.
        shadowOf(main).receiveResult(toPlaces, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        RecyclerView shops = page(main, 0).findViewById(R.id.rv_guess_you_love);
        waitFor(() -> column(shops, R.id.tv_title).contains("全聚德(前门店)"), Duration.ofMillis(100));
        assertEquals(Arrays.asList("全聚德(前门店)", "护国寺小吃"), column(shops, R.id.tv_title));
    }
}
