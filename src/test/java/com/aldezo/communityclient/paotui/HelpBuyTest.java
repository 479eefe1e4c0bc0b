/*
 * Drives the buy-errand screen end to end against the backend store. It seeds red packets and
 * opens the screen from cell 1 of the hub's grid. It then fills the form through PaotuiTest's
 * pickers and device helpers, and checks the prices shown as well as the order, red packet and
 * attachments the backend stored. The second test walks the screen's own checks in the order they
 * fire, then makes the server refuse a red packet that was spent after the screen offered it.
 */
package com.aldezo.communityclient.paotui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.HelpBuyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** "Help me buy". */
public class HelpBuyTest extends PaotuiTest {

    /** 新城区环城北路 (Xi'an railway station), saved in BD-09: 6.26 km from the shop picked on the map. */
    static final double STATION_LAT = 34.284920, STATION_LNG = 108.968382;

    @Test
    public void buysWithAVoiceNoteAPhotoATipAndAChosenRedPacket() throws Exception {
        signIn();
        // Each row is id, amount, minimum order: packet 1 takes 5 off from 8, packet 2 takes 10
        // off from 30, and packet 3 takes 3 off any order.
        redPackets("1,5,8", "2,10,30", "3,3,0");
        HelpBuyActivity buy = openErrand(HelpBuyActivity.class, 1);
        // Waiting for prices also waits out the loading dialog, so the price read next already
        // reflects the red packets.
        waitForPrices(buy);
        assertEquals("￥3.0", text(buy, R.id.tv_price)); // start price 8 less the largest usable red packet

        type(buy, R.id.et_request_content, "两瓶酱油");
        // The buy-address row is tapped here because pickPlace only answers the map picker this
        // tap started; the nearest place it picks becomes o_addr below.
        buy.findViewById(R.id.get_addr_layout).performClick();
        pickPlace(buy);
        pickSavedAddress(buy, R.id.out_addr_layout, savedAddress("新城区环城北路44号", STATION_LAT, STATION_LNG));
        // 6 whole km: 8 + (6 - 3) * 2 = 14, less the red packet of 5.
        waitFor(() -> text(buy, R.id.tv_price).equals("￥9.0"));
        // tv_fee keeps the fee before any packet, so it reads 14.0 while the price reads 9.0.
        assertEquals("￥14.0", text(buy, R.id.tv_fee));
        pickTime(buy, R.id.out_time_layout);
        ((SeekBar) buy.findViewById(R.id.seekBarId)).setProgress(3);
        // The sheet's position 1 holds packet id 3, as the hongbaos row checked after submit
        // confirms.
        buy.findViewById(R.id.layout_Hongbao).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView packets = sheet.getContentView().findViewById(R.id.redpacket_listview);
        packets.performItemClick(null, 1, 1); // the red packet of 3
        // The expected total is 14.0 once the seek bar sits at 3 and the packet of 3 replaces the
        // one of 5.
        assertEquals("￥14.0", text(buy, R.id.tv_price));
        recordVoice(buy, new byte[3000]);
        // recordVoice holds the button for 2500 ms, which the screen shows in whole seconds as 2s.
        assertEquals("2s", text(buy, R.id.time_text));
        takePhoto(buy, jpeg());

        Intent pay = submit(buy);
        assertEquals("14.0", pay.getStringExtra("amount"));
        JsonObject order = lastOrder();
        JsonObject detail = order;
        assertEquals("buy", detail.get("type").getAsString());
        assertEquals("雁塔区长安中路123号", detail.get("o_addr").getAsString());
        // addr joins the saved address and its house line: 新城区环城北路44号 followed by 2单元301.
        assertEquals("新城区环城北路44号2单元301", detail.get("addr").getAsString());
        assertEquals("14.00", detail.get("paotui_amount").getAsString());
        assertEquals("14.00", order.get("amount").getAsString());
        // The chosen packet, id 3, is the one the backend bound to this order's id.
        assertEquals("3", backend.store.find("hongbaos", "order_id", order.get("order_id").getAsString())
                .get("hongbao_id").getAsString());
        assertEquals("2", order.getAsJsonArray("voice").get(0).getAsJsonObject().get("voice_time").getAsString());
        String voice = order.getAsJsonArray("voice").get(0).getAsJsonObject().get("voice").getAsString();
        // The stored voice attachment keeps all 3000 bytes written while the button was held.
        assertEquals(3000, backend.store.find("paotui_attachs", "path", voice).get("size").getAsInt());
        assertEquals(1, order.getAsJsonArray("photos").size());
    }

    @Test
    public void refusesWhatTheScreenAndTheServerCheck() throws Exception {
        signIn();
        redPackets("1,5,8");
        HelpBuyActivity buy = openErrand(HelpBuyActivity.class, 1);
        waitForPrices(buy);
        // With nothing filled in, the request text is checked first.
        buy.findViewById(R.id.button).performClick();
        assertEquals("购买物件及要求不能为空!", ShadowToast.getTextOfLatestToast());
        type(buy, R.id.et_request_content, "一份报纸");
        buy.findViewById(R.id.button).performClick();
        // Delivery info is checked before the time, the estimate or the buy address.
        assertEquals("请补全收货信息", ShadowToast.getTextOfLatestToast());
        pickSavedAddress(buy, R.id.out_addr_layout, savedAddress("新城区环城北路44号", STATION_LAT, STATION_LNG));
        pickTime(buy, R.id.out_time_layout);
        // 600 trips the 500 limit; clearing it shows that an empty estimate passes and lets the
        // next check, the buy address, fire.
        type(buy, R.id.YuguPrice, "600");
        buy.findViewById(R.id.button).performClick();
        assertEquals("预估价格不能超过500元", ShadowToast.getTextOfLatestToast());
        type(buy, R.id.YuguPrice, "");
        buy.findViewById(R.id.button).performClick();
        assertEquals("购买地址不能为空!", ShadowToast.getTextOfLatestToast());

        // Buying anywhere: the start price less the red packet; the packet is spent elsewhere meanwhile.
        buy.findViewById(R.id.radioButton2).performClick();
        waitForPrices(buy);
        // 8 less packet 1's 5; no packet 3 exists in this test.
        assertEquals("￥3.0", text(buy, R.id.tv_price));
        // Only the server's check at submit can catch the spent packet, so the toast is awaited
        // instead of read at once.
        backend.store.find("hongbaos", "hongbao_id", "1").addProperty("order_id", "99");
        buy.findViewById(R.id.button).performClick();
        waitFor(() -> "红包不可用".equals(ShadowToast.getTextOfLatestToast()));
    }
}
