/*
 * A Robolectric test of the message centre opened from the mine tab's bell. It reads one message,
 * deletes one through its swipe menu, and clears the rest from the title button, checking the list
 * on screen and the messages table in the backend store after each step.
 */
package com.aldezo.communityclient.web;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MessageActivity;
import com.aldezo.communityclient.model.Data;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class MessageCentreTest extends WebSteps {

    @Test
    public void theBellListsMessagesATapReadsOneASwipeDeletesOneTheTitleButtonClearsAll() throws Exception {
        signIn();
        message("2").addProperty("is_read", "0"); // a new message arrived
        mineTab().get().findViewById(R.id.iv_notify).performClick();
        MessageActivity screen = follow(MessageActivity.class).get();
        ListView list = screen.findViewById(R.id.listView);
        // Three messages belong to this member; the table also holds one for another member.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("系统通知", title(list, 0));

        // A tap on an unread message marks it read; the list reloads.
        list.performItemClick(null, 1, 0);
        // Row 1 is message 2, which was just marked unread.
        waitFor(() -> "1".equals(((Data) list.getAdapter().getItem(1)).is_read));
        // The read flag is also saved in the backend store, not only shown in the list.
        assertEquals("1", message("2").get("is_read").getAsString());

        // The swipe menu's delete button on row 2 deletes message 1.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(2, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // message returns null once the row is gone from the store.
        waitFor(() -> message("1") == null && list.getAdapter().getCount() == 2);
        assertEquals("红包到账", title(list, 1));
        // Four rows before minus one deleted.
        assertEquals(3, backend.store.table("messages").size());

        // The title button, confirmed, clears the member's messages (not the other member's).
        screen.findViewById(R.id.title_right_search).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_positive).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Only the other member's message is left.
        assertEquals(1, backend.store.table("messages").size());
        // The clear button hides once the list is empty.
        assertEquals(View.GONE, screen.findViewById(R.id.title_right_search).getVisibility());
    }

    /**
     * Builds the row's view from the adapter, with no view to reuse, and reads its title text.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.message_title)).getText().toString();
    }

    /**
     * Returns null when no row has this id, as checked after a delete.
     */
    private JsonObject message(String id) {
        return backend.store.find("messages", "message_id", id);
    }
}
