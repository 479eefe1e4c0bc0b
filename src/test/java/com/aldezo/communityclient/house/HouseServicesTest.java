/*
 * Drives the house-keeping and repair flows from the category screens. They run through the
 * service map, nearby staff with filters and sorting, a staff member's profile, and following it.
 * Booking on the order form covers time, address, requirements, photo, chosen staff, red packet
 * and a voice note. Navigation helpers route links and launch each next screen from the intent the
 * app asked for, while backend.store is read and written directly to seed red packets, addresses
 * and follows and to check what an order saved.
 */
package com.aldezo.communityclient.house;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldezo.communityclient.activity.CollectionActivity;
import com.aldezo.communityclient.activity.HouseKeepOrderActivity;
import com.aldezo.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.aldezo.communityclient.fragment.CollectionPeopleFragment;
import com.aldezo.communityclient.fragment.HouseKeepOrderDetailsFragment;
import com.aldezo.communityclient.fragment.ToCompleteHouseKeepFragment;
import com.aldezo.communityclient.view.activity.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import static org.junit.Assert.assertArrayEquals;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.AddressActivity;
import com.aldezo.communityclient.activity.HouseActivity;
import com.aldezo.communityclient.activity.HouseMapActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.RepairActivity;
import com.aldezo.communityclient.activity.RepairChooseMasterActivity;
import com.aldezo.communityclient.activity.RepairComfirmOrderActivity;
import com.aldezo.communityclient.activity.RepairMasterDetailActivity;
import com.aldezo.communityclient.activity.RepairNearActivity;
import com.aldezo.communityclient.activity.ServiceDetailActivity;
import com.aldezo.communityclient.activity.ShareActivity;
import com.aldezo.communityclient.dialog.CommonPhotoDialog;
import com.aldezo.communityclient.dialog.RepairSelectTimeDialog;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.PhotoPickerIntent;
import com.aldezo.communityclient.widget.HorizontalListView;
import com.aldezo.communityclient.yuyue.Screens;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseServicesTest extends Screens {

    /**
     * Global's fields are static and outlive a single test, so every test starts from this spot
     * with the red-packet and back flags cleared.
     */
    @Before
    public void atXiaozhai() {
        // The map position (GCJ-02) where 李阿姨 (staff 2) stands, and the user's own (BD-09) there too.
        Global.lat = 34.2228;
        Global.lng = 108.9478;
        Global.myLat = 34.229068;
        Global.myLng = 108.954235;
        Global.city_id = "0029";
        Global.isHongBao = false;
        Global.isBack = false;
    }

    /** A service cell of a category screen reached by its link: the map screen of that service. */
    private HouseMapActivity service(String key, Class<? extends Activity> screen, int cate, int cell) throws Exception {
        // The link asks for the category screen, and next starts it, failing if the app asked for
        // another class.
        route(key);
        Activity cates = next(screen);
        ListView list = cates.findViewById(R.id.list_view);
        // The categories load asynchronously, and the adapter stays null until they arrive.
        waitFor(() -> list.getAdapter() != null);
        // cate picks the category row and cell the service within its grid. For house, row 1 cell
        // 0 is 保姆 with cate_id 21, and row 0 cell 0 is the 日常保洁 service used elsewhere.
        GridView grid = list.getAdapter().getView(cate, null, list).findViewById(R.id.listview_item_gridview);
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.gridview_item_ll).performClick();
        // The map screen is launched and returned; startedByNext then gives the intent that
        // started it.
        return next(HouseMapActivity.class);
    }

    @Test
    public void browseHouseKeepingByCategory() throws Exception {
        service("house", HouseActivity.class, 1, 0);
        assertEquals("house", startedByNext().getStringExtra("type"));
        assertEquals("保姆", startedByNext().getStringExtra("title"));
        assertEquals("21", startedByNext().getStringExtra("cate_id"));
        // start and price travel as strings, with the price showing one decimal and the monthly
        // unit.
        assertEquals("100", startedByNext().getStringExtra("start"));
        assertEquals("4500.0元/月", startedByNext().getStringExtra("price"));
    }

    @Test
    public void browseRepairsByCategory() throws Exception {
        service("weixiu", RepairActivity.class, 0, 1);
        assertEquals("weixiu", startedByNext().getStringExtra("type"));
        assertEquals("洗衣机维修", startedByNext().getStringExtra("title"));
        assertEquals("32", startedByNext().getStringExtra("cate_id"));
    }

    /** The staff inside the visible map are counted; "order now" leads to the order, its head to the service. */
    @Test
    public void staffOnTheMapThenTheService() throws Exception {
        signIn();
        HouseMapActivity map = service("house", HouseActivity.class, 0, 0);
        // Two staff are counted inside the visible map once the positions load.
        waitFor(() -> "附近有2个服务人员".equals(text(map, R.id.snippet)));
        map.findViewById(R.id.button).performClick();
        RepairComfirmOrderActivity order = next(RepairComfirmOrderActivity.class);
        assertEquals("日常保洁", text(order, R.id.order_title));
        order.findViewById(R.id.order_head_ll).performClick();
        ServiceDetailActivity detail = next(ServiceDetailActivity.class);
        assertEquals("日常保洁", text(detail, R.id.service_detail_title));
        // The ¥30 deposit is the base the red packet is taken from in bookAService.
        assertEquals("定金：¥30", text(detail, R.id.service_detail_start));
    }

    private static void tapRow(PopupWindow popup, int list, int position, int row) {
        // Builds a fresh row at position from the popup's list and taps that row's clickable part.
        ListView lv = popup.getContentView().findViewById(list);
        lv.getAdapter().getView(position, null, lv).findViewById(row).performClick();
    }

    private static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The pull list's header and footer items are not Data, so only staff names are
            // joined.
            if (item instanceof Data) {
                out.append(((Data) item).name).append(' ');
            }
        }
        // trim drops the trailing space. An empty list gives an empty string, which never matches
        // the expected names, so waitFor keeps polling.
        return out.toString().trim();
    }

    /** The map's list icon: staff offering the service, newest first; another category; best rated first. */
    @Test
    public void nearbyStaffFilteredAndSorted() throws Exception {
        // Not signed in: the nearby list is reached without an account.
        HouseMapActivity map = service("house", HouseActivity.class, 0, 0);
        map.findViewById(R.id.title_right_search).performClick();
        RepairNearActivity near = next(RepairNearActivity.class);
        ListView list = near.<PullToRefreshListView>findViewById(R.id.choose_listview).getRefreshableView();
        waitFor(() -> names(list).equals("李阿姨 王阿姨"));
        // Position 0 is the pull list's header, so 1 is 李阿姨. She shows at 0m because Global.lat
        // and lng were set to where she stands.
        assertEquals("0m", ((Data) list.getAdapter().getItem(1)).juli);

        near.findViewById(R.id.choose_type_ll).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Left row 2 chooses a category and right row 0 its first service, afterwards shown as 保姆.
        tapRow(types, R.id.pop_listview_left, 2, R.id.left_ll);
        tapRow(types, R.id.pop_listview_right, 0, R.id.right_ll);
        waitFor(() -> names(list).equals("李阿姨 赵阿姨"));
        assertEquals("保姆", text(near, R.id.choose_type_txt));

        near.findViewById(R.id.choose_sort_ll).performClick();
        // Right row 1 of the sort popup orders by rating, which puts 赵阿姨 before 李阿姨.
        tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.pop_listview_right, 1, R.id.right_ll);
        waitFor(() -> names(list).equals("赵阿姨 李阿姨"));
    }

    private RepairMasterDetailActivity profile() throws Exception {
        return profileScreen().get();
    }

    private ActivityController<RepairMasterDetailActivity> profileScreen() throws Exception {
        HouseMapActivity map = service("house", HouseActivity.class, 0, 0);
        map.findViewById(R.id.title_right_search).performClick();
        RepairNearActivity near = next(RepairNearActivity.class);
        ListView list = near.<PullToRefreshListView>findViewById(R.id.choose_listview).getRefreshableView();
        waitFor(() -> names(list).equals("李阿姨 王阿姨"));
        // Adding the header count skips the pull list's header, and +1 picks the second staff row,
        // 王阿姨, staff 1.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.book_ll).performClick();
        // The controller is returned so callers can drive the profile's lifecycle.
        return nextController(RepairMasterDetailActivity.class);
    }

    /** A row of the nearby staff: the staff member's page with the services offered; share it. */
    @Test
    public void staffProfile() throws Exception {
        RepairMasterDetailActivity profile = profile();
        assertEquals("1", startedByNext().getStringExtra("staff_id"));
        waitFor(() -> text(profile, R.id.deteils_mastername).equals("王阿姨"));
        assertEquals("服务126次", text(profile, R.id.details_service_number));
        assertEquals("已认证", text(profile, R.id.deteils_master_auth));
        ListView services = profile.findViewById(R.id.list_view);
        // Three services are listed on 王阿姨's page.
        assertEquals(3, services.getAdapter().getCount());
        profile.findViewById(R.id.title_right_search).performClick();
        next(ShareActivity.class);
        assertEquals("detail", startedByNext().getStringExtra("share"));
    }

    /** Tomorrow 10:00, the address picked, requirements, a photo. */
    private void fillIn(ActivityController<RepairComfirmOrderActivity> screen) throws Exception {
        RepairComfirmOrderActivity order = screen.get();
        order.findViewById(R.id.form_time_ll).performClick();
        RepairSelectTimeDialog time = dialog(RepairSelectTimeDialog.class);
        // Day 1 of the horizontal strip is tomorrow.
        time.<HorizontalListView>findViewById(R.id.time_listview).performItemClick(null, 1, 1);
        GridView slots = time.findViewById(R.id.time_data);
        // Slot s stands for hour 9 + s, as bookingRulesAndRefusal checks, so slot 1 is 10:00.
        slots.getAdapter().getView(1, null, slots).findViewById(R.id.time_ll).performClick();

        // Seeds the address only when absent, so a second fillIn in one test adds no duplicate
        // row.
        if (backend.store.find("addresses", "addr_id", "1") == null) {
            backend.store.table("addresses").add(JsonParser.parseString("{addr_id:'1',uid:'1',contact:'张三',"
                    + "mobile:'13800000000',addr:'雁塔区长安中路58号',house:'3号楼2单元501'}"));
        }
        order.findViewById(R.id.form_address_ll).performClick();
        // The address screen is never run; its result is handed back directly with a Data matching
        // the stored row.
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
        Data address = new Data();
        address.addr_id = "1";
        address.addr = "雁塔区长安中路58号";
        address.house = "3号楼2单元501";
        address.mobile = "13800000000";
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", address));
        type(order, R.id.order_require, "厨房油烟机要清洗");

        // Cell 0 is the add tile. The recycler may not have laid out its children, so tapCell
        // builds one.
        tapCell(order.findViewById(R.id.recycler_view), 0, R.id.iv_simple_photo);
        dialog(CommonPhotoDialog.class).findViewById(R.id.photo_album).performClick();
        Intent picker = shadowOf(order).getNextStartedActivityForResult().intent;
        File photo = new File(order.getCacheDir(), "kitchen.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 48 JPEG, so anything that decodes the picked photo gets a valid image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        // The picker's result carries the path list under the key the form reads.
        shadowOf(order).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerIntent.SELECTED_PHOTOS, photos));
    }

    /** Taps a cell of a recycler view as it shows it (bound at that position). */
    private static void tapCell(RecyclerView list, int position, int view) {
        // The holder is created and bound outside the recycler, so click listeners set during
        // binding exist even without a layout pass.
        RecyclerView.ViewHolder cell = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(cell, position);
        cell.itemView.findViewById(view).performClick();
    }

    /** One red packet of 8 for orders from 20 on. */
    private void oneRedPacket() {
        // Marks every existing packet as used, so packet 90 with order_id '0' is the only one
        // offered.
        backend.store.table("hongbaos").forEach(h -> h.getAsJsonObject().addProperty("order_id", "-"));
        // Amount 8 with a minimum of 20, so the 30 deposit qualifies and drops to 22.
        backend.store.table("hongbaos").add(JsonParser.parseString("{hongbao_id:'90',uid:'1',title:'家政红包',"
                + "amount:'8',min_amount:'20',stime:'0',ltime:'1924963200',order_id:'0'}"));
    }

    /** "Order now" on the map: tomorrow 10:00, address, requirements, a photo, a chosen aunt, the red packet. */
    @Test
    public void bookAService() throws Exception {
        signIn();
        oneRedPacket();
        service("house", HouseActivity.class, 0, 0).findViewById(R.id.button).performClick();
        ActivityController<RepairComfirmOrderActivity> screen = nextController(RepairComfirmOrderActivity.class);
        RepairComfirmOrderActivity order = screen.get();
        // The packet is fetched asynchronously: 30 minus 8 gives the ¥22.0 deposit.
        waitFor(() -> text(order, R.id.common_number).equals("-¥8"));
        assertEquals("¥22.0", text(order, R.id.order_deposite));
        fillIn(screen);

        order.findViewById(R.id.form_system_ll).performClick();
        RepairChooseMasterActivity masters = next(RepairChooseMasterActivity.class);
        ListView list = masters.<PullToRefreshListView>findViewById(R.id.choose_listview).getRefreshableView();
        waitFor(() -> names(list).equals("李阿姨 王阿姨"));
        // The first row after the header is 李阿姨 at 0m, staff 2.
        assertEquals("0m", ((Data) list.getAdapter().getItem(list.getHeaderViewsCount())).juli);
        // Tapping a staff row finishes the chooser straight away.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(masters.isFinishing());
        // Pausing and resuming the form replays the return from the chooser, after which the form
        // is expected to show the chosen name.
        screen.pause().resume();
        assertEquals("李阿姨", text(order, R.id.form_choose));
        order.findViewById(R.id.order_commit_btn).performClick();

        next(OrderPayActivity.class);
        assertEquals("house", startedByNext().getStringExtra("type"));
        assertEquals("22.0", startedByNext().getStringExtra("amount"));
        JsonObject booked = backend.store.find("orders", "order_id", startedByNext().getStringExtra("order_id"));
        assertEquals("house", booked.get("from").getAsString());
        // The pay screen gets 22.0, while the order stores 22.00 with two decimals.
        assertEquals("22.00", booked.get("amount").getAsString());
        // Staff 2 is 李阿姨, picked from the chooser.
        assertEquals("2", booked.get("staff_id").getAsString());
        assertEquals("厨房油烟机要清洗", booked.get("intro").getAsString());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        // Milliseconds are left as they are. Dividing by 1000 drops them, so this equals tomorrow
        // 10:00:00 in whole seconds.
        tomorrow.set(Calendar.SECOND, 0);
        assertEquals(tomorrow.getTimeInMillis() / 1000, booked.get("fuwu_time").getAsLong());
        assertTrue(booked.has("photos"));
        assertFalse(booked.has("voice"));
        // The packet now carries the new order's id, so it is used up.
        assertEquals(booked.get("order_id").getAsString(),
                backend.store.find("hongbaos", "hongbao_id", "90").get("order_id").getAsString());
    }

    /** A service on a staff member's page books that staff member. */
    @Test
    public void bookAStaffMembersService() throws Exception {
        signIn();
        backend.store.table("hongbaos").forEach(h -> h.getAsJsonObject().addProperty("order_id", "-")); // none left to use
        RepairMasterDetailActivity profile = profile();
        waitFor(() -> profile.findViewById(R.id.list_view) != null);
        // Position 1 is the second of 王阿姨's services, stored with cate 12.
        profile.<ListView>findViewById(R.id.list_view).performItemClick(null, 1, 1);
        ActivityController<RepairComfirmOrderActivity> screen = nextController(RepairComfirmOrderActivity.class);
        // Booking from the profile preselects that staff member on the form.
        assertEquals("王阿姨", text(screen.get(), R.id.form_choose));
        // No packet applies, so the full ¥50.0 deposit shows once loaded.
        waitFor(() -> text(screen.get(), R.id.order_deposite).equals("¥50.0"));
        fillIn(screen);
        screen.get().findViewById(R.id.order_commit_btn).performClick();
        next(OrderPayActivity.class);
        JsonObject booked = backend.store.find("orders", "order_id", startedByNext().getStringExtra("order_id"));
        assertEquals("12", booked.get("cate_id").getAsString());
        assertEquals("1", booked.get("staff_id").getAsString());
    }

    /** Today's past slots can't be taken; the time is required; a red packet gone meanwhile is refused. */
    @Test
    public void bookingRulesAndRefusal() throws Exception {
        signIn();
        oneRedPacket();
        service("house", HouseActivity.class, 0, 0).findViewById(R.id.button).performClick();
        ActivityController<RepairComfirmOrderActivity> screen = nextController(RepairComfirmOrderActivity.class);
        RepairComfirmOrderActivity order = screen.get();
        waitFor(() -> text(order, R.id.common_number).equals("-¥8"));
        // With no time chosen the form refuses without a request, so the toast is checked at once.
        order.findViewById(R.id.order_commit_btn).performClick();
        assertEquals("请先选择服务时间！", ShadowToast.getTextOfLatestToast());

        order.findViewById(R.id.form_time_ll).performClick();
        GridView today = dialog(RepairSelectTimeDialog.class).findViewById(R.id.time_data);
        // The hour comes from the clock at run time, so the expected slot states follow the
        // current hour.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (int slot = 0; slot < today.getAdapter().getCount(); slot++) {
            View cell = today.getAdapter().getView(slot, null, today);
            // Slot s is hour 9 + s and is enabled only if that hour is after the current one. At
            // 14:30, slot 5 (14:00) is off and slot 6 (15:00) is on.
            assertEquals("slot " + slot, 9 + slot > hour, cell.findViewById(R.id.time_ll).isEnabled());
        }
        // Closing it lets fillIn open and use a fresh time dialog.
        dialog(RepairSelectTimeDialog.class).dismiss();

        fillIn(screen);
        // Another order takes packet 90 after the form has loaded it, so the backend refuses the
        // commit.
        backend.store.find("hongbaos", "hongbao_id", "90").addProperty("order_id", "77");
        order.findViewById(R.id.order_commit_btn).performClick();
        waitFor(() -> "该红包不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The view of the page of a pager screen that shows this fragment class. */
    private static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        // Returns the first fragment of the class. A missing page ends in an AssertionError naming
        // the class.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int icon(Activity screen) {
        // Robolectric records which resource the drawable came from, so the follow state can be
        // compared with the two mipmap ids.
        return shadowOf(((ImageView) screen.findViewById(R.id.title_right_refresh)).getDrawable()).getCreatedFromResId();
    }

    /** The title's follow icon: 王阿姨 is among the favourites' staff; a second tap unfollows. */
    @Test
    public void followThenUnfollowAStaffMember() throws Exception {
        signIn();
        RepairMasterDetailActivity profile = profile();
        // Lets the profile finish loading its follow state before the icon is read.
        settle();
        assertEquals(R.mipmap.icon_attention, icon(profile));
        profile.findViewById(R.id.title_right_refresh).performClick();
        waitFor(() -> icon(profile) == R.mipmap.icon_has_attention);
        // The new follow is stored under can_id 1, 王阿姨's staff id, with type 2 for staff.
        JsonObject followed = backend.store.find("collects", "can_id", "1");
        assertEquals("2", followed.get("type").getAsString());

        route("ucenter/collect");
        CollectionActivity favourites = next(CollectionActivity.class);
        favourites.findViewById(R.id.text3).performClick(); // 人员
        ListView people = page(favourites, CollectionPeopleFragment.class).findViewById(R.id.listView);
        // This class seeds no follows, so the staff page lists only the one just made.
        waitFor(() -> people.getAdapter().getCount() == 1);
        assertEquals("王阿姨", ((Data) people.getAdapter().getItem(0)).name);

        // The profile screen is still alive, and a second tap on its icon unfollows.
        profile.findViewById(R.id.title_right_refresh).performClick();
        waitFor(() -> icon(profile) == R.mipmap.icon_attention);
        assertNull(backend.store.find("collects", "can_id", "1"));
    }

    /** Signed out the icon leads to sign-in; back signed in it shows what the member follows; refused when followed elsewhere. */
    @Test
    public void followingNeedsSignInAndARefusalShows() throws Exception {
        ActivityController<RepairMasterDetailActivity> screen = profileScreen();
        RepairMasterDetailActivity profile = screen.get();
        profile.findViewById(R.id.title_right_refresh).performClick();
        // Signed out, the tap asks for the login screen instead of calling the backend.
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        signIn();
        JsonObject elsewhere = (JsonObject) JsonParser.parseString("{uid:'1',type:'2',can_id:'1',dateline:'1765500000'}");
        // A copy goes in, leaving elsewhere as parsed for the second insert below.
        backend.store.insert("collects", "collect_id", elsewhere.deepCopy()); // followed on another phone
        // Stopping and restarting the screen makes it read the follow state again, now signed in.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> icon(profile) == R.mipmap.icon_has_attention);
        profile.findViewById(R.id.title_right_refresh).performClick();
        waitFor(() -> icon(profile) == R.mipmap.icon_attention);
        // Unfollowing removes the only row, so the table ends empty.
        assertEquals(0, backend.store.table("collects").size());

        backend.store.insert("collects", "collect_id", elsewhere); // and again
        // The screen still shows not following, so the tap tries to follow again and the backend
        // refuses.
        profile.findViewById(R.id.title_right_refresh).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("已经收藏过了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Holds the order form's microphone for `millis` while the recorder writes `bytes` to the app's file. */
    private void record(RepairComfirmOrderActivity order, long millis, byte[] bytes) throws Exception {
        View mic = order.findViewById(R.id.microphone);
        long t = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The file is written before the clock moves, so it already exists when the finger lifts.
        Files.write(new File(Environment.getExternalStorageDirectory(), "jianghu.mp3").toPath(), bytes);
        // Advances Robolectric's clock by the hold time, so anything timing the press with the
        // system clock sees the full hold; the event times alone do not move it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private ActivityController<RepairComfirmOrderActivity> orderForm() throws Exception {
        signIn();
        service("house", HouseActivity.class, 0, 0).findViewById(R.id.button).performClick();
        ActivityController<RepairComfirmOrderActivity> screen = nextController(RepairComfirmOrderActivity.class);
        // Waiting first keeps fillIn from running while the form is still loading.
        waitFor(() -> !text(screen.get(), R.id.order_deposite).endsWith("元")); // red packets came
        fillIn(screen);
        return screen;
    }

    /** A voice note of 3 s is booked with the order, and the order's detail shows and plays it. */
    @Test
    public void bookWithAVoiceNote() throws Exception {
        RepairComfirmOrderActivity order = orderForm().get();
        byte[] clip = "ID3 voice of 3 s".getBytes(StandardCharsets.UTF_8);
        record(order, 3400, clip);
        // 3400 ms shows as 3s, in whole seconds rounded down.
        assertEquals("3s", text(order, R.id.time_text));
        order.findViewById(R.id.order_commit_btn).performClick();
        next(OrderPayActivity.class);
        String id = startedByNext().getStringExtra("order_id");
        JsonObject voice = backend.store.find("orders", "order_id", id).getAsJsonArray("voice").get(0).getAsJsonObject();
        // The stored length is also 3 whole seconds.
        assertEquals("3", voice.get("voice_time").getAsString());
        String address = voice.get("voice").getAsString();
        try (InputStream in = new URL(address).openStream()) {
            // The uploaded note is fetched back by its address and must match the recorded bytes
            // exactly.
            assertArrayEquals(clip, in.readAllBytes());
        }

        HouseKeepOrderActivity orders = Robolectric.buildActivity(HouseKeepOrderActivity.class).setup().get();
        ListView rows = page(orders, ToCompleteHouseKeepFragment.class).<PullToRefreshListView>findViewById(R.id.list_view)
                .getRefreshableView();
        // More than 2 means at least one order besides the pull list's header and footer.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        // Position 1 is the first order after the header, the one just booked.
        rows.performItemClick(null, 1, 1);
        HouseKeepOrderDetailsActivity details = next(HouseKeepOrderDetailsActivity.class);
        assertEquals(id, startedByNext().getStringExtra("order_id"));
        // Opens the order's detail tab, whose fragment holds the voice row.
        details.findViewById(R.id.tv_shop).performClick();
        View detail = page(details, HouseKeepOrderDetailsFragment.class);
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_voice_time)).getText().toString().equals("3s"));
        // ShadowMediaPlayer needs media info for a data source before it can prepare it; here the
        // clip lasts 3000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(3000, 0));
        detail.findViewById(R.id.yuying).performClick();
        assertFalse(detail.findViewById(R.id.yuying).isClickable()); // playing
    }

    /** Under a second is too short; a long press drops the note, and the order goes without it. */
    @Test
    public void voiceNoteTooShortOrDropped() throws Exception {
        RepairComfirmOrderActivity order = orderForm().get();
        // 600 ms is under one second, so the note is refused and no playback button appears.
        record(order, 600, new byte[]{1, 2, 3});
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, order.findViewById(R.id.yuying).getVisibility());

        record(order, 2000, new byte[]{1, 2, 3});
        assertEquals(View.VISIBLE, order.findViewById(R.id.yuying).getVisibility());
        // A long press drops the recorded note.
        order.findViewById(R.id.yuying).performLongClick();
        order.findViewById(R.id.order_commit_btn).performClick();
        next(OrderPayActivity.class);
        // The saved order carries no voice field at all.
        assertFalse(backend.store.find("orders", "order_id", startedByNext().getStringExtra("order_id")).has("voice"));
    }
}
