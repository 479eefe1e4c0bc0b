/*
 * Tests the address list, the add and edit form, the order-time picker and the map place picker
 * against the backend's addresses table. openBook reaches the list the way the app does: it routes
 * the link, builds the activity that routing started, and waits for the seed's two rows. Screens
 * started for a result are built by next from the intent their caller queued. Results are handed
 * back with receiveResult, so the test drives every hop between activities.
 */
package com.aldezo.communityclient.addresses;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.AddressActivity;
import com.aldezo.communityclient.activity.AddressMapActivity;
import com.aldezo.communityclient.activity.ModifyAddressActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.JHRoute;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book (Mine's function list → ucenter/addr), the order picker and the map picker. */
public class AddressBookTest extends BackendTest {

    /** The address book as Mine's function row opens it (its link through the routing), with the seed's addresses listed. */
    private AddressActivity openBook() throws Exception {
        signIn();
        // JHRoute turns the link into a started activity, and the test builds the book from that
        // intent.
        JHRoute.route("http://127.0.0.1/ucenter/addr");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        waitFor(() -> list(book).getAdapter().getCount() == 2);
        return book;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.address_listview);
    }

    /**
     * Reads the i-th row of the addresses table in the order the backend stores it, so indexes
     * shift after a deletion.
     */
    private JsonObject address(int i) {
        return backend.store.table("addresses").get(i).getAsJsonObject();
    }

    /** Starts the activity the given one started for a result, with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the queue, so each call consumes one. The assert fails
        // if the queued activity is of another type.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void addsAnAddressWhosePlaceIsPickedAroundTheMapCentre() throws Exception {
        AddressActivity book = openBook();
        book.findViewById(R.id.add_address_btn).performClick();
        ModifyAddressActivity form = next(book, ModifyAddressActivity.class);
        assertEquals("新增地址", ((TextView) form.findViewById(R.id.title_name)).getText().toString());

        form.findViewById(R.id.tv_map).performClick();
        // Peeking leaves the intent queued for next to take, while keeping a copy to route the
        // map's result back to the form.
        Intent mapIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        AddressMapActivity map = next(form, AddressMapActivity.class);
        // The location stand-in's fix centres the map; the nearby places around it are listed.
        ListView nearby = (ListView) map.findViewById(R.id.listView1);
        waitFor(() -> nearby.getAdapter().getCount() > 0);
        // Choosing a nearby place sets result code 1 with the place, which the form turns into the
        // address text.
        nearby.performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(map).getResultCode());
        shadowOf(form).receiveResult(mapIntent, 1, shadowOf(map).getResultIntent());
        String picked = ((EditText) form.findViewById(R.id.user_address)).getText().toString();
        assertFalse(picked.isEmpty());

        ((EditText) form.findViewById(R.id.user_address_name)).setText("李四");
        ((EditText) form.findViewById(R.id.user_address_phone)).setText("13900000000");
        // rb_three stores type 3, and a new address is saved as not default.
        form.findViewById(R.id.rb_three).performClick();
        form.findViewById(R.id.modify_address_btn).performClick();
        waitFor(form::isFinishing);

        JsonObject added = address(2);
        assertEquals("李四", added.get("contact").getAsString());
        assertEquals(picked, added.get("addr").getAsString());
        assertEquals("3", added.get("type").getAsString());
        assertEquals("0", added.get("is_default").getAsString());
        // Delivers the form's result to the book with result code 131, after which the book
        // reloads and shows a third row.
        shadowOf(book).receiveResult(new Intent(book, ModifyAddressActivity.class), 131, new Intent());
        waitFor(() -> list(book).getAdapter().getCount() == 3);
    }

    @Test
    public void editingKeepsTheTypeAndTheDefaultFlagAndDeletingAsksFirst() throws Exception {
        AddressActivity book = openBook();
        // Tapping a row opens the form filled with that address. Only the house is changed, so the
        // type, default flag and coordinates must come back unchanged.
        list(book).performItemClick(null, 0, 0);
        ModifyAddressActivity form = next(book, ModifyAddressActivity.class);
        ((EditText) form.findViewById(R.id.tv_house)).setText("长安中路小区3号楼2单元502");
        form.findViewById(R.id.modify_address_btn).performClick();
        waitFor(form::isFinishing);
        assertEquals("长安中路小区3号楼2单元502", address(0).get("house").getAsString());
        assertEquals("2", address(0).get("type").getAsString());
        assertEquals("1", address(0).get("is_default").getAsString());
        assertEquals(34.2351, address(0).get("lat").getAsDouble(), 1e-4);

        // Delete from the row's button: only after the confirmation.
        View row = list(book).getAdapter().getView(1, null, list(book));
        // getView builds the second row directly. Tapping its delete only opens a dialog, so the
        // table keeps two rows until the positive button is pressed.
        row.findViewById(R.id.ll_delete).performClick();
        assertEquals(2, backend.store.table("addresses").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_positive).performClick();
        waitFor(() -> list(book).getAdapter().getCount() == 1);
        // The remaining row is address 1, which shows the second row was the one deleted.
        assertEquals("1", address(0).get("addr_id").getAsString());
    }

    @Test
    public void anOrderPicksAnAddressFromTheBook() throws Exception {
        signIn();
        // The order screens open the book with type "order" for a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("type", "order");
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        waitFor(() -> list(book).getAdapter().getCount() == 2);
        // With type order, a tap returns the address instead of opening the form: RESULT_OK, the
        // row's Data under the address extra, and no activity started.
        list(book).performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        Data chosen = (Data) shadowOf(book).getResultIntent().getSerializableExtra("address");
        assertEquals("2", chosen.addr_id);
        assertEquals("雁塔商务大厦12层", chosen.house);
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void aKeywordSearchOnTheMapReturnsThePlaceToTheErrandScreen() throws Exception {
        // Started as the errand screen would start it, with table and type set to song. The table
        // must be echoed back in the result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressMapActivity.class)
                .putExtra("result", "").putExtra("table", "song").putExtra("type", "song");
        AddressMapActivity map = Robolectric.buildActivity(AddressMapActivity.class, intent).setup().get();
        EditText search = (EditText) map.findViewById(R.id.search_view);
        // The search field takes focus before text is set, as it would when a user types.
        search.requestFocus();
        search.setText("回民街");
        ListView found = (ListView) map.findViewById(R.id.listView2);
        // The adapter may be unset until the search returns, so both conditions are checked.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(1, shadowOf(map).getResultCode());
        assertEquals("回民街", result.getStringExtra("Title"));
        assertEquals("莲湖区北院门", result.getStringExtra("Snippet"));
        assertEquals(34.2643, result.getDoubleExtra("lat", 0), 1e-6);
        assertEquals("song", result.getStringExtra("table"));
    }

    @Test
    public void theBackendRefusesAnAddressWithoutContactAndTheFormShowsWhy() throws Exception {
        AddressActivity book = openBook();
        book.findViewById(R.id.add_address_btn).performClick();
        ModifyAddressActivity form = next(book, ModifyAddressActivity.class);
        // Submitting the empty form reaches the backend, and its refusal is shown as a toast. The
        // form stays open and no row is added.
        form.findViewById(R.id.modify_address_btn).performClick();
        waitFor(() -> "请填写联系人".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(2, backend.store.table("addresses").size());
    }
}
