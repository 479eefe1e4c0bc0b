/*
 * Orders each flat-fee errand from the hub through its own screen, then checks the price shown,
 * the payment intent and the order stored in the backend. order() runs the whole flow for one
 * screen, hub cell, order type and fee. The other tests check how the timing of the tip slider and
 * the chosen red packet change the price. Every total is the fee less the red packet plus the tip,
 * so a queue fee of 20 with the packet of 5 and a tip of 2 pays 17.0.
 */
package com.aldezo.communityclient.paotui;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.LookPetActivity;
import com.aldezo.communityclient.activity.QueueActivity;
import com.aldezo.communityclient.activity.RunOtherActivity;
import com.aldezo.communityclient.activity.SeatActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Queue for me, pet care, hold a seat, other errands (flat fees from the gongshi config). */
public class ServiceErrandTest extends PaotuiTest {

    /**
     * Fills the service form of the screen behind a hub cell (text, place on the map, contact,
     * time, a tip of 2, a voice note and a photo), pays with the red packet of 5 offered, and
     * checks what the payment screen and the stand-in got.
     */
    private void order(Class<? extends Activity> screenClass, int cell, String type, int fee) throws Exception {
        signIn();
        redPackets("1,5,8");
        Activity screen = openErrand(screenClass, cell);
        // The fee label is only right once the prices have loaded, so it is read after this wait.
        waitForPrices(screen);
        assertEquals("¥" + fee, text(screen, R.id.tv_fee));
        type(screen, R.id.et_request_content, "下午两点前办好");
        screen.findViewById(R.id.service_addr_layout).performClick();
        pickPlace(screen);
        type(screen, R.id.service_plate, "3号门");
        type(screen, R.id.service_name, "张三");
        type(screen, R.id.service_phone, "13800000000");
        pickTime(screen, R.id.service_time_layout);
        ((SeekBar) screen.findViewById(R.id.seekBarId)).setProgress(2);
        recordVoice(screen, new byte[1500]);
        takePhoto(screen, jpeg());

        // A fee of 25 gives 25 − 5 + 2 = 22 and the string "22.0". The intent carries it as is,
        // while the stored amount has two decimals, hence the extra "0" appended below.
        String total = (fee - 5 + 2) + ".0";
        assertEquals(total, submit(screen).getStringExtra("amount"));
        JsonObject order = lastOrder();
        JsonObject detail = order;
        assertEquals(type, detail.get("type").getAsString());
        assertEquals("雁塔区长安中路123号小寨赛格国际购物中心", detail.get("addr").getAsString());
        // The stored errand keeps the undiscounted fee, for example "20.00" for queueing.
        assertEquals(fee + ".00", detail.get("paotui_amount").getAsString());
        assertEquals(total + "0", order.get("amount").getAsString());
        assertEquals(1, order.getAsJsonArray("voice").size());
        assertEquals(1, order.getAsJsonArray("photos").size());
    }

    @Test
    public void queuesForMe() throws Exception {
        order(QueueActivity.class, 2, "paidui", 20);
    }

    @Test
    public void looksAfterAPet() throws Exception {
        order(LookPetActivity.class, 3, "chongwu", 25);
    }

    @Test
    public void holdsARestaurantSeat() throws Exception {
        order(SeatActivity.class, 4, "seat", 15);
    }

    @Test
    public void runsAnotherErrand() throws Exception {
        order(RunOtherActivity.class, 5, "other", 12);
    }

    @Test
    public void theTipSliderMovedBeforeTheRedPacketsCameDeductsNone() throws Exception {
        signIn();
        redPackets("1,5,8");
        Class<?>[] screens = {SeatActivity.class, LookPetActivity.class};
        int[] fees = {15, 25};
        for (int i = 0; i < screens.length; i++) {
            Activity screen;
            // While the lock is held, the price can reflect only the tip. Once the block ends, the
            // red packets arrive and the wait below expects the packet of 5 to be deducted: seat
            // 15 gives ¥12.0 and pet 25 gives ¥22.0.
            synchronized (backend.store) { // the stand-in answers nothing until the tip is set
                // Cell 4 opens the seat screen and cell 3 the pet screen, matching the order of
                // screens.
                screen = openErrand(screens[i].asSubclass(Activity.class), i == 0 ? 4 : 3);
                ((SeekBar) screen.findViewById(R.id.seekBarId)).setProgress(2);
                assertEquals("¥2.01", text(screen, R.id.tv_price));
            }
            String total = "¥" + (fees[i] - 5 + 2) + ".0";
            waitFor(() -> text(screen, R.id.tv_price).equals(total));
        }
    }

    @Test
    public void aRedPacketWithCentsIsChosenOnThePetAndOtherErrands() throws Exception {
        signIn();
        // Two red packets are offered, and the one of 5 is applied first. The pet screen therefore
        // opens at 25 − 5 = ¥20.0, and the other-errand screen at 12 − 5 = ¥7.0.
        redPackets("1,5,8", "2,2.5,8");
        Class<?>[] screens = {LookPetActivity.class, RunOtherActivity.class};
        int[] cells = {3, 5};
        String[] offered = {"¥20.0", "¥7.0"}; // the fee less the largest red packet, offered first
        String[] totals = {"¥22.5", "¥9.5"};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = openErrand(screens[i].asSubclass(Activity.class), cells[i]);
            String first = offered[i];
            waitFor(() -> text(screen, R.id.tv_price).equals(first));
            screen.findViewById(R.id.layout_Hongbao).performClick();
            PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView packets = sheet.getContentView().findViewById(R.id.redpacket_listview);
            packets.performItemClick(null, 1, 1); // the red packet of 2.5
            // Picking the 2.5 packet replaces the 5 and keeps the cents: 25 − 2.5 = 22.5 and 12 −
            // 2.5 = 9.5.
            assertEquals(totals[i], text(screen, R.id.tv_price));
        }
    }
}
