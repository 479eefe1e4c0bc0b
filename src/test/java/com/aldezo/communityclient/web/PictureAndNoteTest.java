/*
 * Robolectric tests for two small screens: the full-screen consume number shown for a collected
 * self-pickup order, and the delivery note, which refuses an empty note and lets quick tips add
 * text. The note comes back to the order through Global.note and Global.isBack.
 */
package com.aldezo.communityclient.web;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.activity.NoteActivity;
import com.aldezo.communityclient.activity.PictureDisplayActivity;
import com.aldezo.communityclient.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PictureAndNoteTest extends WebSteps {

    @Test
    public void aCollectedSelfPickupOrderShowsItsConsumeNumberFullScreen() throws Exception {
        signIn();
        // The order is set to status 2 in the store before its screen loads, because the details
        // screen reads the order when it opens.
        backend.store.find("orders", "order_id", "1004").addProperty("order_status", "2");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MarketOrderDetails.class).putExtra("order_id", "1004");
        MarketOrderDetails details = Robolectric.buildActivity(MarketOrderDetails.class, open).setup().get();
        TextView button = details.findViewById(R.id.tv_common_btn);
        // The button gets its listener only after the order details arrive.
        waitFor(button::hasOnClickListeners);
        button.performClick();
        Intent code = shadowOf(details).getNextStartedActivity();
        PictureDisplayActivity display = Robolectric.buildActivity(PictureDisplayActivity.class, code).setup().get();
        // The full-screen view shows the order's consume number.
        assertEquals("83726154", ((TextView) display.findViewById(R.id.display_number)).getText().toString());
    }

    @Test
    public void aNoteIsRefusedEmptyAndQuickTipsAppendToIt() {
        // Reset first, so the last assertion shows this note screen set the flag.
        Global.isBack = false;
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class).setup().get();
        note.findViewById(R.id.note_sure_btn).performClick();
        assertEquals("尚未添加备注", ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.note_edit)).setText("门口放下，");
        // Each tip is added after what was typed, in the order it was tapped: tip1 then tip3.
        note.findViewById(R.id.tip1).performClick();
        note.findViewById(R.id.tip3).performClick();
        note.findViewById(R.id.note_sure_btn).performClick();
        assertEquals("门口放下，不要辣多给餐具", Global.note);
        // A confirmed note sets Global.isBack and closes the screen.
        assertTrue(Global.isBack && note.isFinishing());
    }
}
