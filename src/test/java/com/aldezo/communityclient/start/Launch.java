/*
 * Base of the start tests and of the start command; it drives the app the way a person's taps
 * would. launch() resets the app's statics, opens the launcher intent and polls until the splash
 * starts the guide. It then skips the guide and opens the main screen, whose pages the other
 * helpers find by fragment tag. Started intents come from the application shadow's queue, and
 * reading one removes it, so each start must be taken once, in order. The touch, list and text
 * helpers act on whatever view they are given.
 */
package com.aldezo.communityclient.start;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.GuideActivity;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.utils.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path as a person takes it, for the start tests and the start command: the launcher
 * icon, the splash, the guide of the first run, the main screen and its tabs.
 */
public abstract class Launch extends BackendTest {

    /** Ids of the main screen's five tab buttons, in tab order. */
    public static final int[] TABS = {R.id.home_page, R.id.area_page, R.id.Founlayout, R.id.order_page, R.id.self_page};

    /** Taps the launcher icon and follows the app through the splash and the guide to the main screen. */
    protected MainActivity launch() throws Exception {
        // the app's statics outlive a test: the city starts unknown, as in a fresh process
        Global.city_id = "0";
        // The reset has to happen before the splash is opened, since the splash's lookup of
        // position and city runs after this.
        Global.city_code = "";
        Global.isBack = false;
        // open returns after resume, but the splash starts the guide only after its own delayed
        // steps, hence the wait below.
        open(launcher());
        // the splash fades in, finds the position, checks the version, then opens the guide
        Intent guide = awaitNextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity guideScreen = open(guide);
        // Skipping the guide starts the main screen at once, so a plain nextStarted is enough
        // here.
        guideScreen.findViewById(R.id.skip_tv).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return open(main);
    }

    /** Starts the app from its icon and waits for the home tab's "guess you love" shops. */
    protected View home() throws Exception {
        // Page 0 of the main pager is the home tab.
        View home = page(launch(), 0);
        RecyclerView shops = home.findViewById(R.id.rv_guess_you_love);
        // The home counts as ready only when the first shop load has filled the adapter.
        waitFor(() -> shops.getAdapter().getItemCount() > 0);
        return home;
    }

    /** A finger's drag on a view from one height to another (pixels in the view). */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Touches at the horizontal centre of the view.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Five moves, each a fifth of the way and 10 ms apart: from 10 to 500 they pass 108, 206,
        // 304, 402 and 500. The finger lifts at the end point at 60 ms.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Runs the looper until the app starts another activity, and returns its intent. */
    protected Intent awaitNextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // The intent is stored inside the condition because polling removes it from the queue;
        // otherwise it would be lost.
        waitFor(() -> (next[0] = nextStarted()) != null, Duration.ofMillis(500));
        return next[0];
    }

    /** The intent the home screen sends for the app's icon: the manifest's launcher activity. */
    public static Intent launcher() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The package manager's launch intent for the manifest's launcher activity, or null when
        // there is none.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return intent;
    }

    /** The activity the app asked to start last (taken), or null. */
    public static Intent nextStarted() {
        // Each call removes the oldest recorded start, so two calls never return the same intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist when it
        // returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of the main screen's page at a tab position. */
    public static View page(FragmentActivity main, int position) {
        Fragment f = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        // null until the pager has created the fragment at that position.
        return f == null ? null : f.getView();
    }

    /** The text of one view (by id) in each row of a list, in order. */
    public static List<String> column(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        // Only rows laid out as children are read, not all adapter data, so rows off screen are
        // missing. A row without the id, or whose view is not a TextView, is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(id);
            if (cell instanceof TextView) {
                out.add(((TextView) cell).getText().toString());
            }
        }
        return out;
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Blank texts are dropped and the others trimmed, so the result holds only visible
            // words.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
