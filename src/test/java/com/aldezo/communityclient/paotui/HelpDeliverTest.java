/*
 * Drives the deliver-errand screen, opened from hub cell 0. start() signs in, seeds two red
 * packets and waits for prices. fill() completes the form with a saved pickup address and the
 * nearest map place as the delivery point, then waits for the fee. The tests check the price
 * worked from distance and weight, the coordinates and contacts sent in the order, that the swap
 * button exchanges the pickup and delivery sides, and the order of the screen's own checks.
 */
package com.aldezo.communityclient.paotui;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.HelpDeliverActivity;
import com.aldezo.communityclient.utils.Utils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.aldezo.communityclient.paotui.HelpBuyTest.STATION_LAT;
import static com.aldezo.communityclient.paotui.HelpBuyTest.STATION_LNG;
import static org.junit.Assert.assertEquals;

/** "Help me deliver". */
public class HelpDeliverTest extends PaotuiTest {

    /** The shop the map picker offers first (小寨赛格, GCJ-02), as the server gets it (BD-09). */
    private static final LatLng SHOP = Utils.google_bd_encrypt(34.2237, 108.9474);

    private HelpDeliverActivity start() throws Exception {
        signIn();
        // Only packet 1 can apply here; packet 2 needs an order of 30, above every price these
        // tests reach.
        redPackets("1,5,8", "2,10,30");
        HelpDeliverActivity deliver = openErrand(HelpDeliverActivity.class, 0);
        waitForPrices(deliver);
        return deliver;
    }

    /** Pickup at a saved address, delivery at the shop picked on the map, 8 kg, both times. */
    private void fill(HelpDeliverActivity deliver) throws Exception {
        type(deliver, R.id.et_request_content, "一箱书");
        type(deliver, R.id.et_product_weight, "8");
        pickSavedAddress(deliver, R.id.get_addr_layout, savedAddress("新城区环城北路44号", STATION_LAT, STATION_LNG));
        pickTime(deliver, R.id.get_time_layout);
        deliver.findViewById(R.id.out_addr_layout).performClick();
        // out_addr_layout is tapped just before because pickPlace only answers the picker that tap
        // started.
        pickPlace(deliver);
        type(deliver, R.id.out_plate, "B座12楼");
        type(deliver, R.id.out_name, "王五");
        type(deliver, R.id.out_phone, "13700001111");
        pickTime(deliver, R.id.out_time_layout);
        // 6 km (rounded) and 8 kg: 10 + (8 - 5) * 1 + (6 - 3) * 2 = 19, less the red packet of 5.
        waitFor(() -> text(deliver, R.id.tv_price).equals("￥14.0"));
    }

    /**
     * Coordinates arrive as strings, so they are parsed and compared as numbers within 1e-5
     * instead of as text.
     */
    private static void assertNear(double expected, String actual) {
        assertEquals(expected, Double.parseDouble(actual), 1e-5);
    }

    @Test
    public void deliversFromASavedAddressToAPlaceOnTheMap() throws Exception {
        HelpDeliverActivity deliver = start();
        // A start price of 10 less packet 1's 5.
        assertEquals("￥5.0", text(deliver, R.id.tv_price));
        fill(deliver);
        // The shown distance keeps two decimals while the fee uses the rounded 6.
        assertEquals("6.26km", text(deliver, R.id.distance_text));

        // The amount to pay is after the packet; paotui_amount below keeps the 19 from before it.
        assertEquals("14.0", submit(deliver).getStringExtra("amount"));
        JsonObject detail = lastOrder();
        assertEquals("song", detail.get("type").getAsString());
        assertEquals("新城区环城北路44号2单元301", detail.get("o_addr").getAsString());
        // The saved address's BD-09 coordinates pass through unchanged as the pickup point.
        assertNear(STATION_LAT, detail.get("o_lat").getAsString());
        assertNear(STATION_LNG, detail.get("o_lng").getAsString());
        assertEquals("王五", detail.get("contact").getAsString());
        // The map place goes out converted to BD-09, matching SHOP.
        assertNear(SHOP.latitude, detail.get("lat").getAsString());
        assertNear(SHOP.longitude, detail.get("lng").getAsString());
        assertEquals("19.00", detail.get("paotui_amount").getAsString());
        assertEquals("14.00", lastOrder().get("amount").getAsString());
    }

    @Test
    public void swappingTheAddressesSwapsTheirPlaces() throws Exception {
        HelpDeliverActivity deliver = start();
        fill(deliver);
        // After the swap, the delivery contact shows on the pickup side.
        deliver.findViewById(R.id.iv_switch).performClick();
        assertEquals("王五", text(deliver, R.id.get_name));

        submit(deliver);
        JsonObject detail = lastOrder();
        assertEquals("王五", detail.get("o_contact").getAsString());
        assertNear(SHOP.latitude, detail.get("o_lat").getAsString());
        assertNear(STATION_LAT, detail.get("lat").getAsString());
        // The fee is unchanged because the distance between the two points is the same either way.
        assertEquals("19.00", detail.get("paotui_amount").getAsString());
    }

    @Test
    public void refusesWhatTheScreenChecks() throws Exception {
        HelpDeliverActivity deliver = start();
        // The checks fire in this order: the times, then pickup info, delivery info, request text
        // and weight. Each step fills just enough to reach the next one.
        deliver.findViewById(R.id.button).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        pickTime(deliver, R.id.get_time_layout);
        pickTime(deliver, R.id.out_time_layout);
        deliver.findViewById(R.id.button).performClick();
        assertEquals("请补全取货信息", ShadowToast.getTextOfLatestToast());
        pickSavedAddress(deliver, R.id.get_addr_layout, savedAddress("新城区环城北路44号", STATION_LAT, STATION_LNG));
        deliver.findViewById(R.id.button).performClick();
        assertEquals("请补全收货信息", ShadowToast.getTextOfLatestToast());
        deliver.findViewById(R.id.out_addr_layout).performClick();
        pickPlace(deliver);
        type(deliver, R.id.out_plate, "B座12楼");
        type(deliver, R.id.out_name, "王五");
        type(deliver, R.id.out_phone, "13700001111");
        deliver.findViewById(R.id.button).performClick();
        assertEquals("物件及要求不能为空", ShadowToast.getTextOfLatestToast());
        type(deliver, R.id.et_request_content, "一箱书");
        deliver.findViewById(R.id.button).performClick();
        assertEquals("物重不能为空", ShadowToast.getTextOfLatestToast());
    }
}
