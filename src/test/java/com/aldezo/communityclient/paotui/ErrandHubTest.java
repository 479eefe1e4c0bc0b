/*
 * Checks the errand hub screen: its map should show how many couriers are nearby, and tapping an
 * errand type opens that type's screen. The second test makes location fail and checks that the
 * map then opens around the phone's stored position instead.
 */
package com.aldezo.communityclient.paotui;

import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.HelpBuyActivity;
import com.aldezo.communityclient.activity.RunActivity;
import com.aldezo.communityclient.utils.Global;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLngBounds;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Couriers near me on the map, and the errand types. */
public class ErrandHubTest extends PaotuiTest {

    private static String nearby(RunActivity hub) {
        // The snippet is looked up inside the map view; until it exists, the empty string lets the
        // waitFor predicate keep comparing without a null check.
        TextView snippet = hub.findViewById(R.id.map).findViewById(R.id.snippet);
        return snippet == null ? "" : snippet.getText().toString();
    }

    @Test
    public void showsTheCouriersInTheVisibleMapAndOpensAnErrandType() throws Exception {
        RunActivity hub = openHub();
        // The fix centres the map; the stand-in finds three of its four couriers in the visible corners.
        waitFor(() -> nearby(hub).equals("附近有3个配送员"));

        // Entry 1 of the errand types opens HelpBuyActivity.
        openErrand(HelpBuyActivity.class, 1);
    }

    @Test
    public void withoutAFixTheMapStartsAtThePhonesMapPosition() throws Exception {
        // The property makes the location lookup report an error code instead of a fix; it is
        // cleared in finally so later tests get fixes again.
        System.setProperty("amap.location.errorCode", "12");
        try {
            // Global.myLat/myLng hold the same place in BD-09, some 700 m away on the map.
            Global.myLat = 34.22988;
            Global.myLng = 108.955432;
            RunActivity hub = openHub();
            MapView map = hub.findViewById(R.id.map);
            LatLngBounds seen = map.getMap().getProjection().getVisibleRegion().latLngBounds;
            // The bounds are strict, so LAT and LNG must lie inside the visible region and not on
            // its edge.
            assertTrue(seen.southwest.latitude < LAT && LAT < seen.northeast.latitude);
            assertTrue(seen.southwest.longitude < LNG && LNG < seen.northeast.longitude);
            waitFor(() -> nearby(hub).equals("附近有3个配送员"));
        } finally {
            System.clearProperty("amap.location.errorCode");
        }
    }
}
