/*
 * A long run rather than a check: it launches like the tests and waits for four tabs to load. The
 * orders tab is not awaited. For each tab it taps the button; if the tap started another screen
 * instead, it forces the switch so the page can still be shown. After a settle it renders the
 * window to a PNG, adds a second PNG of the whole scroll content when that is taller than the
 * screen, and prints the page's texts. Native graphics mode draws real pixels, and the qualifiers
 * fix a 360x760 dp xhdpi screen, so window shots are 720x1520 pixels.
 */
package com.aldezo.communityclient.start;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The start command (README, "Start"): starts the backend stand-in and the app from its launcher
 * icon, follows it through the splash and the first run's guide to the main screen, then shows
 * each of the five tabs in turn, saves a picture of it under target/start/ and prints its texts.
 * It is not a test (its name ends in no "Test"): run it with
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class Start extends Launch {

    /**
     * File name parts, indexed in step with TABS.
     */
    private static final String[] NAMES = {"home", "nearby", "headlines", "orders", "mine"};

    @Test
    public void start() throws Exception {
        // the HTTP client's request log would drown the output
        Logger.getLogger("JHHttp").setLevel(Level.OFF);
        // A relative path, resolved against the working directory the run starts in.
        File dir = new File("target/start");
        // An existing directory is fine; the result of mkdirs is not used.
        dir.mkdirs();
        say("backend stand-in at " + backend.apiUrl());
        MainActivity main = launch();
        say("launcher -> SplashActivity -> GuideActivity (first run) -> MainActivity");
        // each tab loads what it shows as it is created (all five stay alive)
        waitFor(() -> count(find(page(main, 0), R.id.rv_guess_you_love)) > 0
                && list(page(main, 1)) > 0
                && count(find(page(main, 2), R.id.rv_headline)) > 0
                && ((ViewGroup) page(main, 4).findViewById(R.id.ll_recycler_container)).getChildCount() > 0,
                Duration.ofMillis(300));
        for (int tab = 0; tab < TABS.length; tab++) {
            main.findViewById(TABS[tab]).performClick();
            Intent other = nextStarted();
            // A non-null intent means the tab button started a screen instead of switching pages.
            if (other != null) {
                // the orders tab asks a visitor to sign in first; its page is shown as it is
                say("tab " + tab + " (" + NAMES[tab] + ") opens " + other.getComponent().getShortClassName()
                        + " for a visitor; its page as it stands:");
                // Switching the fragment directly shows the page the tap did not reach.
                main.switchFragment(tab);
            }
            // An always-true condition, giving the page 300 ms of queued work before it is drawn.
            waitFor(() -> true, Duration.ofMillis(300));
            View page = page(main, tab);
            File shot = new File(dir, "tab" + tab + "-" + NAMES[tab] + ".png");
            // The whole window at the configured screen size, tab bar included.
            save(main.getWindow().getDecorView(), shot);
            say("tab " + tab + " (" + NAMES[tab] + "): " + shot.getPath());
            NestedScrollView scroll = first(page, NestedScrollView.class);
            // The extra shot is taken only when the scroll content is taller than its viewport,
            // the part a screen shot cuts off.
            if (scroll != null && scroll.getChildCount() > 0 && scroll.getChildAt(0).getHeight() > scroll.getHeight()) {
                File whole = new File(dir, "tab" + tab + "-" + NAMES[tab] + "-whole.png");
                save(scroll.getChildAt(0), whole);
                say("  the whole scrolling page: " + whole.getPath());
            }
            // Launch.texts keeps only visible, non-blank texts, trimmed and in layout order.
            say("  texts: " + String.join(" | ", texts(page)));
        }
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    private static void save(View view, File file) throws Exception {
        // Sized to the view's current layout; a view of zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts transparent; filling it white makes any area the view
        // leaves undrawn come out white.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static View find(View page, int id) {
        // Passes null on, so the waiting condition can be checked before a page has been created.
        return page == null ? null : page.findViewById(id);
    }

    private static int count(View recycler) {
        // 0 for anything that is not a RecyclerView with an adapter, so the wait keeps polling
        // instead of failing.
        return recycler instanceof RecyclerView && ((RecyclerView) recycler).getAdapter() != null
                ? ((RecyclerView) recycler).getAdapter().getItemCount() : 0;
    }

    private static int list(View page) {
        View v = find(page, R.id.list_view);
        // 0 while the view is missing or of another type.
        if (!(v instanceof PullToRefreshListView)) {
            return 0;
        }
        ListView list = ((PullToRefreshListView) v).getRefreshableView();
        // Only data rows count: an adapter count of 12 with 1 header and 1 footer gives 10.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Depth-first and pre-order, so the outermost match on the first branch wins, or null when
        // none is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
