/*
 * Shared steps for the community tests, built on BackendTest's signIn, waitFor, asked, started and
 * backend store. A test reaches a screen by routing a server link or tapping an icon, and then
 * `follow` builds and starts the activity the app last asked for, keeping its controller. `back`
 * later pauses and resumes a kept screen, standing in for the screen above it closing. List
 * helpers skip header and footer rows and unwrap pull-to-refresh lists. Photo helpers write real
 * PNG files and answer the picker or camera, and the view helpers find, type into or click a view
 * by id under a root.
 */
package com.aldezo.communityclient.xiaoqu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ChooseXiaoquActivity;
import com.aldezo.communityclient.view.activity.XiaoQuActivity;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.JHRoute;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;

import stubs.PaymentAnswers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the community tests share: the screens driven as a person would, and the stand-in's state. */
abstract class XiaoquSteps extends BackendTest {

    /**
     * Global's fields are static and set by screens as they run. Resetting them before each test
     * gives every test the same starting city and flags.
     */
    @Before
    public void cityAndFlags() {
        // As the start path leaves them: the member is in 西安; no community screen is half way.
        Global.city_id = "1";
        Global.cityName = "西安";
        Global.isBack = false;
        Global.isResume = false;
        Global.choosename = false;
        Global.isManage = false;
        Global.isXQ = false;
        Global.isXiaoQuWrong = false;
        Global.Position = 100;
        Global.xiaoQuID = "";
        // Clears PaymentAnswers, so no test starts with payment answers or requests left by the
        // one before.
        PaymentAnswers.clear();
    }

    /** The home of the member's first community (曲江花园), opened from "my communities" as a person would. */
    View home() throws Exception {
        // Every test that uses `home` signs in, and so starts from the same member and the same
        // two communities.
        signIn();
        ChooseXiaoquActivity mine = route("xiaoqu", ChooseXiaoquActivity.class);
        ListView list = list(mine, R.id.choose_xiaoqu_lv);
        waitFor(() -> count(list) == 2);
        click(row(list, 0), R.id.xiaoqu_item_ly);
        View home = follow(XiaoQuActivity.class).getWindow().getDecorView();
        // The home sets the community id in Global once its data arrives. Icons opened after this
        // point depend on that id.
        waitFor(() -> "1".equals(Global.xiaoQuID));
        return home;
    }

    /** Taps one of the community home's eight icons (通知, 缴费, 报修, 投诉, 便民, 跑腿, 商家, 邻里). */
    <T extends Activity> T icon(View home, int position, Class<T> type) throws Exception {
        ((GridView) home.findViewById(R.id.gview)).performItemClick(null, position, 0);
        // Clicking the grid item by position with no view runs the icon's item listener. `follow`
        // then checks that the screen asked for is of the given type.
        return follow(type);
    }

    /** Opens a link the server sends (home category, life service ...) and the screen it leads to. */
    <T extends Activity> T route(String key, Class<T> type) throws Exception {
        JHRoute.route("http://www.app-host.example/" + key);
        return follow(type);
    }

    /** Starts the screen the app asks for (the last one), as the system would; it must be of this type. */
    <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent intent = asked();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as when it is first shown.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // The controller is kept so `back` can resume this same screen later.
        screens.add(screen);
        return screen.get();
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Back to a screen left behind (started by follow), as when the screen above it closes. */
    void back(Activity a) {
        // Only screens started through `follow` are in the list. Passing any other activity does
        // nothing.
        for (ActivityController<?> c : screens) {
            if (c.get() == a) {
                // Pausing and then resuming replays onResume. That is where these screens reload
                // their lists or read a pick made on the screen above.
                c.pause().resume();
            }
        }
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // The real ListView sits inside PullToRefreshListView. Its adapter and header counts
        // belong to the inner list.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The row views of a list's own rows (without header rows), bound fresh. */
    static View row(AdapterView<?> list, int position) {
        // Passing a null convertView makes the adapter build a new view for the position. Clicks
        // on that view run the row's listeners, but changes to it do not appear in the list on
        // screen.
        Adapter rows = list.getAdapter();
        // Header rows come first in the adapter, so with one header, own row 0 is adapter position
        // 1.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        return rows.getView(position + headers, null, (ViewGroup) list);
    }

    static int count(AdapterView<?> list) {
        if (list.getAdapter() == null) {
            // Before any adapter is set the count is -1, so a wait for zero rows cannot succeed
            // before the list loads.
            return -1;
        }
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        // With five adapter items, one header and one footer, the list has three own rows.
        return list.getAdapter().getCount() - headers - footers;
    }

    /** Taps the add tile of a screen's selected-photo grid, then one of the choice dialog's rows. */
    static void addPhotosBy(Activity a, int choiceRow) {
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder tile = adapter.createViewHolder(grid, 0);
        // The add tile is the grid's last item: with no photos picked it is position 0, and with
        // two picked it is position 2.
        adapter.bindViewHolder(tile, adapter.getItemCount() - 1);
        tile.itemView.findViewById(R.id.iv_simple_photo).performClick();
        // Clicks a row of the choice dialog the tile just opened, which is the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(choiceRow).performClick();
    }

    /** The camera (asked for through the add tile) writes a photo into the file the screen handed it, and answers OK. */
    static void takePhoto(Activity screen) throws Exception {
        addPhotosBy(screen, R.id.photo_camera);
        // The camera request is the next activity started for a result, and it must carry the
        // image-capture action.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written at the path from the output URI before the OK result is delivered,
        // so the screen finds the photo when it reads the result.
        picture(new File(output.getPath()), 0x77aa33);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Real picture files (PNG), as a gallery or the camera leaves them. */
    static ArrayList<String> pictures(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Files go into the app's cache directory with distinct names, and each one gets a
            // different base colour so no two pictures are the same.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked_" + i + ".png");
            picture(f, 0x3366cc + i * 0x101010);
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    static void picture(File f, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // Each pixel adds its coordinates to the base colour, so the image is not a single
                // flat colour. At x = 2 and y = 5 it adds 11.
                image.setRGB(x, y, rgb + x * 3 + y);
            }
        }
        // The PNG is written with ImageIO on the JVM, so it is a real image file that the app's
        // decoding can read.
        ImageIO.write(image, "png", f);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    void waitForToast(String text) throws Exception {
        // Only the latest toast is compared. An earlier toast with the same text, if it is still
        // the latest, ends the wait at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    JsonObject row(String table, String field, String value) {
        // Returns the store's row whose field equals the value, as BackendTest's store finds it.
        return backend.store.find(table, field, value);
    }
}
