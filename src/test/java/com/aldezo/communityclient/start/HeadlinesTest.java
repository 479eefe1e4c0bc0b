/*
 * Tests of the main screen's headline tab, each started from the launcher icon through Launch.
 * category() opens the third tab, waits for its four category tabs and selects one. It then polls
 * until that category's fragment in the nested pager shows article rows. Each test then changes
 * the backend's data or answers and acts on that list. A pull is a real drag followed by a direct
 * call of the app's refresh listener.
 */
package com.aldezo.communityclient.start;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HeadlinesTest extends Launch {

    /** The headline tab, switched to one of its categories, once that category's articles show. */
    private View category(int tab) throws Exception {
        MainActivity main = launch();
        // Founlayout is TABS[2]; its page is the main pager's fragment at position 2.
        main.findViewById(R.id.Founlayout).performClick();
        View page = page(main, 2);
        TabLayout tabs = page.findViewById(R.id.tl_headline_indicator);
        waitFor(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(tab).select();
        // A one-element array lets the lambda hand the found view out, since a lambda cannot
        // assign to a local variable.
        View[] list = new View[1];
        waitFor(() -> {
            // The tags follow the "android:switcher:<pager id>:<position>" form. The headline
            // page's child fragment manager holds one fragment per category tab of vp_headline.
            list[0] = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2")
                    .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_headline + ":" + tab)
                    .getView();
            // Done only once the category's view exists and its RecyclerView has at least one row
            // laid out.
            return list[0] != null && ((RecyclerView) list[0].findViewById(R.id.rv_headline)).getChildCount() > 0;
        }, Duration.ofMillis(100));
        return list[0];
    }

    /**
     * A pull on the list: the spinner shows, and the refresh the app registered runs. (The
     * spinner calls it when its settling animation ends, which Robolectric's undrawn window never
     * reaches, so the pull's end is handed to that same listener here.)
     */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // A drag down from y 10 to 500 is far enough to put the layout into its refreshing state,
        // which the next line checks.
        drag(refresh, 10, 500);
        assertTrue(refresh.isRefreshing());
        // mListener is private in the support library's SwipeRefreshLayout; reflection reads the
        // listener the app registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void aCategoryShowsItsArticlesAPullBringsNewOnesAndAnArticleOpens() throws Exception {
        View list = category(2);
        RecyclerView articles = list.findViewById(R.id.rv_headline);
        List<String> shown = texts(articles);
        // The third title must be missing, showing that only the selected category's articles are
        // listed.
        assertTrue(shown.containsAll(Arrays.asList("夏季居家防潮的五个小妙招", "垃圾分类指南：这些东西别扔错")));
        assertFalse(shown.contains("小区停车位改造工程本周启动"));

        // a new article of the category is published
        backend.store.insert("headlines", "article_id", JsonParser.parseString("{\"cat_id\":\"2\",\"type\":\"small\","
                + "\"title\":\"冬季用电安全提示\",\"desc\":\"取暖器请远离可燃物。\",\"views\":\"0\",\"favorites\":\"0\","
                + "\"linkurl\":\"http://www.app-host.example/article/detail-6.html\",\"article_thumb\":[],"
                + "\"dateline\":\"" + System.currentTimeMillis() / 1000 + "\"}").getAsJsonObject());
        // The new row's cat_id "2" matches the selected tab and its dateline is the current time
        // in seconds. It is inserted after the first load, so only the pull can bring it.
        SwipeRefreshLayout refresh = list.findViewById(R.id.refresh_layout);
        pull(refresh);
        // The title is looked for in the small-type title view, matching the inserted row's type
        // "small".
        waitFor(() -> column(articles, R.id.tv_small_title).contains("冬季用电安全提示"), Duration.ofMillis(100));
        assertFalse(refresh.isRefreshing());

        // Child 0 is the topmost row; the url check proves it is the newly published article.
        articles.getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.app-host.example/article/detail-6.html", page.getStringExtra("url"));
    }

    @Test
    public void aRefusedPullStopsTheSpinnerAndKeepsTheList() throws Exception {
        View list = category(1);
        RecyclerView articles = list.findViewById(R.id.rv_headline);
        // Taken before the refusing handler is installed, so this is the count of the first
        // successful load.
        int shown = articles.getAdapter().getItemCount();
        // From here on, every call to the headline index path is refused with code "1" and a
        // message.
        backend.on("client/headline/index/index", call -> {
            throw new Backend.Refusal("1", "头条暂不可用");
        });
        SwipeRefreshLayout refresh = list.findViewById(R.id.refresh_layout);

        pull(refresh);
        waitFor(() -> !refresh.isRefreshing(), Duration.ofMillis(100));
        // An unchanged count shows the failed refresh neither clears nor duplicates rows.
        assertEquals(shown, articles.getAdapter().getItemCount());
    }

    @Test
    public void aBigArticleWithoutAPictureIsListed() throws Exception {
        // Article 5 loses its pictures before the category is opened, so the very first load
        // already carries the empty array.
        backend.store.find("headlines", "article_id", "5").add("article_thumb", new JsonArray());
        RecyclerView articles = category(3).findViewById(R.id.rv_headline);
        // Category 3 must show exactly one big-type row: the article changed above.
        assertEquals(Arrays.asList("周末外卖满50减10，全城商家参与"), column(articles, R.id.tv_big_title));
    }
}
