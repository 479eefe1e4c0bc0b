/*
 * Drives the app from launch to its home tab and checks the home against the fake backend's seeded
 * data. Expected values are read back through backend.store rather than copied in, so the
 * assertions follow the seed. home() and launch() come from Launch. The tests cover the banners,
 * the category pages, the recommended shops, the saved position and cookies, a category's link,
 * and a refused home with its retry. One test sets a system property only around launch() and
 * clears it in finally, so it cannot affect other tests.
 */
package com.aldezo.communityclient.start;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.GridView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.WaimaiMainActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends Launch {

    /**
     * Returns one section array of the seeded home answer, so counts and titles are compared with
     * what the backend actually serves.
     */
    private JsonArray stored(String section) {
        return backend.store.root.getAsJsonObject("home").getAsJsonArray(section);
    }

    @Test
    public void theLauncherLeadsThroughTheGuideToTheHomeTabFilledFromTheBackend() throws Exception {
        View home = home();

        ViewPager banners = home.findViewById(R.id.vp_banner);
        // The banner pager must hold exactly one page per stored banner.
        assertEquals(stored("banners").size(), banners.getAdapter().getCount());
        ViewPager categories = home.findViewById(R.id.vp_index_category);
        // Two category pages are expected, and the first must show the first ten stored index_cate
        // titles in order.
        assertEquals(2, categories.getAdapter().getCount());
        List<String> firstPage = new ArrayList<>();
        // Builds the expected first page from items 0 to 9, which fails with an index error if the
        // seed holds fewer than ten categories.
        for (int i = 0; i < 10; i++) {
            firstPage.add(stored("index_cate").get(i).getAsJsonObject().get("title").getAsString());
        }
        assertEquals(firstPage, texts(categories.getChildAt(0)));
        // a first page of the located city's shops (Xi'an, city_id 1), the nearest first
        assertEquals(10, ((RecyclerView) home.findViewById(R.id.rv_guess_you_love)).getAdapter().getItemCount());
        // Collects the title of every stored shop with city_id "1"; requiring the shown titles to
        // be a subset checks the city filter without fixing the row order.
        List<String> xian = new ArrayList<>();
        for (JsonElement e : backend.store.table("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if ("1".equals(shop.get("city_id").getAsString())) {
                xian.add(shop.get("title").getAsString());
            }
        }
        List<String> shown = column(home.findViewById(R.id.rv_guess_you_love), R.id.tv_title);
        // Only the first row is pinned, as the nearest shop.
        assertEquals("老孙家泡馍(小寨店)", shown.get(0));
        assertTrue(xian.containsAll(shown));

        // one coordinate system: the home's fix keeps the splash's (BD-09) position
        assertEquals(SharedPreferencesUtil.getData(home.getContext(), "lat", ""), String.valueOf(Global.myLat));
        // the web pages get the position as separate cookies
        String cookies = CookieManager.getInstance().getCookie(Api.businessUrl);
        // The cookie string is the assertion message, so a failure prints what was actually set.
        assertTrue(cookies, cookies.contains("LAT=" + Global.myLat) && cookies.contains("LNG=" + Global.myLng));
    }

    @Test
    public void withoutAPositionTheSplashStillLeadsThroughTheGuideToTheMainScreen() throws Exception {
        // The error code is set only for the duration of launch(); the test asserts nothing itself
        // and passes as long as launch() returns.
        System.setProperty("amap.location.errorCode", "12");
        try {
            launch();
        } finally {
            System.clearProperty("amap.location.errorCode");
        }
    }

    @Test
    public void aHomeCategoryOpensItsScreenThroughItsLink() throws Exception {
        View home = home();
        GridView firstPage = (GridView) ((ViewPager) home.findViewById(R.id.vp_index_category)).getChildAt(0);
        // The takeaway tile is found by the position of its text in texts(firstPage), so that list
        // must follow the grid's child order.
        View takeaway = firstPage.getChildAt(texts(firstPage).indexOf("外卖"));

        takeaway.performClick();

        // The click must start WaimaiMainActivity, read from the next started intent.
        assertEquals(WaimaiMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRefusedHomeShowsTheMessageAndARetryThatAsksAgain() throws Exception {
        // A one-element array lets the lambda count calls, because a captured local must be
        // effectively final.
        int[] asked = {0};
        // Every home request is refused with code "1" and a message, so the first load and the
        // retry both fail.
        backend.on("client/v3/index/index", call -> {
            asked[0]++;
            throw new Backend.Refusal("1", "首页维护中");
        });
        MainActivity main = launch();
        View home = page(main, 0);
        // The retry view appearing is the sign that the failed load was handled.
        waitFor(() -> home.findViewById(R.id.tv_fresh) != null);

        assertEquals("首页维护中", ShadowToast.getTextOfLatestToast());
        // The refresh container stays hidden while the retry view is shown.
        assertEquals(View.GONE, home.findViewById(R.id.sr_refresh).getVisibility());
        home.findViewById(R.id.tv_fresh).performClick();
        // A count of 2 proves the retry sent a second request to the same endpoint.
        waitFor(() -> asked[0] == 2);
    }
}
