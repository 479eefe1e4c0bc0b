/*
 * Robolectric tests that drive the favourites screen and a followed staff member's profile against
 * the backend's in-memory store. The @Before method seeds six follow rows for user 1. Each test
 * signs in, then reaches the screen through the app router. It checks each tab's list, the pages
 * its rows open, and unfollowing by swipe. The second test goes from the staff tab into the
 * profile's service, introduction and review tabs, and pages reviews by type. Static helpers find
 * fragments by class in a fragment manager and reach their views, so every lookup waits until the
 * fragment exists.
 */
package com.aldezo.communityclient.comments;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.CollectionActivity;
import com.aldezo.communityclient.activity.RepairMasterDetailActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.fragment.CollectionPeopleFragment;
import com.aldezo.communityclient.fragment.CollectionShopFragment;
import com.aldezo.communityclient.fragment.CollectionWenzhangFragment;
import com.aldezo.communityclient.fragment.CommonEvaluateFragment;
import com.aldezo.communityclient.fragment.CommonIntroduceFragment;
import com.aldezo.communityclient.fragment.CommonServiceFragment;
import com.aldezo.communityclient.fragment.ManEvaluateListFragment;
import com.aldezo.communityclient.shop.Screens;
import com.aldezo.communityclient.utils.JHRoute;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Favourites, and a staff member's tabs. */
public class FavouritesTest extends ReviewSteps {

    /** What the member followed earlier on the shop, staff and article pages (newest last). */
    @Before
    public void followed() {
        // Each pair is {type, can_id}. The assertions below place type 1 on the shop tab, type 2
        // on the staff tab and type 5 on the article tab.
        String[][] rows = {{"1", "1"}, {"1", "2"}, {"2", "1"}, {"2", "4"}, {"5", "2"}, {"5", "4"}};
        for (int i = 0; i < rows.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("uid", "1");
            c.addProperty("type", rows[i][0]);
            c.addProperty("can_id", rows[i][1]);
            // Datelines rise by 100 per row, from 1765500000 up to 1765500500. A later row is
            // therefore the newer follow, and the lists show it first: shop 2 comes before shop 1,
            // and staff 4 before staff 1.
            c.addProperty("dateline", String.valueOf(1765500000 + i * 100));
            // The shop test expects the first inserted row to get collect_id 1, which is the
            // follow of shop 1.
            backend.store.insert("collects", "collect_id", c);
        }
    }

    /** The Mine tab's 我的收藏 link opens the favourites. */
    private CollectionActivity favourites() throws Exception {
        JHRoute.route("http://www.app-host.example/ucenter/collect");
        // follow(...) builds the activity that the route just started, so it must come right after
        // the route call.
        return follow(CollectionActivity.class).get();
    }

    /**
     * Keeps the manager's order and skips anything not of the given class. type.isInstance also
     * rejects null entries. The result is empty when no such fragment has been added yet.
     */
    private static <F extends Fragment> List<F> fragments(FragmentManager fm, Class<F> type) {
        List<F> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                out.add(type.cast(f));
            }
        }
        return out;
    }

    private static View page(FragmentActivity a, Class<? extends Fragment> type) {
        // get(0) throws on an empty list, which is why the tests wait for a fragment to be added
        // before calling this.
        return fragments(a.getSupportFragmentManager(), type).get(0).getView();
    }

    private static ListView list(FragmentActivity a, Class<? extends Fragment> type) {
        // Every favourites tab's layout names its list R.id.listView. The profile and review pages
        // use list_view instead, so this helper is not used for them.
        return page(a, type).findViewById(R.id.listView);
    }

    /** A finger swipes the row to the left: its menu (unfollow) opens. */
    private static void swipeLeft(ListView list, int position) {
        // getChildAt counts only the rows on screen, so position equals the adapter position only
        // while the list sits at its top.
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger moves 200 px leftward (from x 250 to 150 to 50) over 40 ms, along the row's
        // vertical middle.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, y, 0));
    }

    @Test
    public void favouriteShopsStaffAndArticlesOpenTheirPagesAndAShopIsUnfollowed() throws Exception {
        signIn();
        CollectionActivity screen = favourites();
        ListView shops = list(screen, CollectionShopFragment.class);
        // The list fills asynchronously from the backend, so the count is awaited before any row
        // is read.
        waitFor(() -> shops.getAdapter().getCount() == 2);
        // Position 1 holds the older follow, shop 1.
        assertEquals("老孙家泡馍(小寨店)", text(shops.getAdapter().getView(1, null, shops), R.id.tv_shop_name));
        // Position 0 is the newest shop follow, which is why the started intent carries shop_id 2.
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        Intent shop = started();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shop_id"));

        swipeLeft(shops, 1);
        // The swiped row's second child is the menu, and the menu's first child is the unfollow
        // button.
        ViewGroup menu = (ViewGroup) ((ViewGroup) shops.getChildAt(1)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
        waitFor(() -> shops.getAdapter().getCount() == 1);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The row for shop 1 is gone from the store, not only from the list.
        assertNull(backend.store.find("collects", "collect_id", "1")); // shop 1

        screen.findViewById(R.id.text3).performClick(); // 人员
        ListView staff = list(screen, CollectionPeopleFragment.class);
        waitFor(() -> staff.getAdapter().getCount() == 2);
        // Passing a null convertView makes the adapter inflate a fresh row, which is then read
        // without touching the screen.
        assertEquals("服务210次", text(staff.getAdapter().getView(0, null, staff), R.id.tv_server_num));
        staff.performItemClick(staff.getChildAt(0), 0, 0);
        Intent profile = started();
        assertEquals(RepairMasterDetailActivity.class.getName(), profile.getComponent().getClassName());
        // Staff 4 is the newer staff follow, so it sits at position 0.
        assertEquals("4", profile.getStringExtra("staff_id"));
        assertEquals("weixiu", profile.getStringExtra("from"));

        screen.findViewById(R.id.text4).performClick(); // 文章
        ListView articles = list(screen, CollectionWenzhangFragment.class);
        waitFor(() -> articles.getAdapter().getCount() == 2);
        // Position 1 is the older article follow, article 2, which matches the detail-2 URL.
        articles.performItemClick(articles.getChildAt(1), 1, 1);
        Intent article = started();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://www.app-host.example/article/detail-2.html", article.getStringExtra("url"));
    }

    @Test
    public void aStaffMembersServicesIntroductionAndReviewsPagedByType() throws Exception {
        signIn();
        CollectionActivity screen = favourites();
        screen.findViewById(R.id.text3).performClick();
        ListView staff = list(screen, CollectionPeopleFragment.class);
        waitFor(() -> staff.getAdapter().getCount() == 2);
        staff.performItemClick(staff.getChildAt(0), 0, 0);
        // Builds the profile activity started by the tap on the staff row.
        ActivityController<RepairMasterDetailActivity> shown = follow(RepairMasterDetailActivity.class);
        RepairMasterDetailActivity profile = shown.get();
        waitFor(() -> "张师傅".equals(text(profile, R.id.deteils_mastername)));
        waitFor(() -> !fragments(profile.getSupportFragmentManager(), CommonServiceFragment.class).isEmpty());
        // The service tab is the page shown first. Its list holds two services.
        assertEquals(2, ((ListView) page(profile, CommonServiceFragment.class).findViewById(R.id.list_view)).getAdapter().getCount());

        profile.findViewById(R.id.details_choose_introduce).performClick();
        waitFor(() -> !fragments(profile.getSupportFragmentManager(), CommonIntroduceFragment.class).isEmpty());
        assertEquals("家电维修十二年，空调、洗衣机各品牌都修。", text(page(profile, CommonIntroduceFragment.class), R.id.introduce_intro));

        profile.findViewById(R.id.details_choose_eva).performClick();
        waitFor(() -> !fragments(profile.getSupportFragmentManager(), CommonEvaluateFragment.class).isEmpty());
        CommonEvaluateFragment reviews = fragments(profile.getSupportFragmentManager(), CommonEvaluateFragment.class).get(0);
        View tabs = reviews.getView();
        // The counts on the four type tabs add up: 8 + 2 + 2 = 12.
        assertEquals("全评(12) 好评(8) 中评(2) 差评(2)", text(tabs, R.id.text1) + " " + text(tabs, R.id.text2) + " "
                + text(tabs, R.id.text3) + " " + text(tabs, R.id.text4));
        // The per-type pages live in the review fragment's child manager. Index 0 is all reviews
        // and index 3 is the bad reviews, so these indexes depend on the order in which the pages
        // were added.
        List<ManEvaluateListFragment> byType = fragments(reviews.getChildFragmentManager(), ManEvaluateListFragment.class);
        PullToRefreshListView all = byType.get(0).getView().findViewById(R.id.list_view);
        // The first page holds 10 reviews.
        waitFor(() -> all.getRefreshableView().getAdapter().getCount() == 10 + 2); // the pull list's header and footer
        ListView rows = all.getRefreshableView();
        // Pulling up loads the next page, which brings the total to 12 reviews.
        Screens.pullUp(all);
        // This wait is bounded at 300 ms.
        waitFor(() -> rows.getAdapter().getCount() == 12 + 2, Duration.ofMillis(300));

        tabs.findViewById(R.id.text4).performClick(); // 差评
        ListView bad = ((PullToRefreshListView) byType.get(3).getView().findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> bad.getAdapter().getCount() == 2 + 2);
        // Position 0 is the pull list's header, so position 1 is the newest bad review.
        assertEquals("来自周先生", text(bad.getAdapter().getView(1, null, bad), R.id.content)); // newest first

        profile.findViewById(R.id.details_choose_service).performClick(); // away and back: still four tabs
        profile.findViewById(R.id.details_choose_eva).performClick();
        // Leaving the tab and returning rebuilds the review fragment's view. The new view is
        // awaited, and the test then checks that the pager still has four pages.
        waitFor(() -> reviews.getView() != null && reviews.getView() != tabs);
        assertEquals(4, ((ViewPager) reviews.getView().findViewById(R.id.shop_viewpager)).getAdapter().getCount());

        // recreate destroys the activity and builds it again. Its fragments are restored, so the
        // fourth child page must still show only the two bad reviews.
        shown.recreate(); // as the system rebuilds the screen: each review page keeps its type
        CommonEvaluateFragment rebuilt = fragments(shown.get().getSupportFragmentManager(), CommonEvaluateFragment.class).get(0);
        ListView worst = ((PullToRefreshListView) fragments(rebuilt.getChildFragmentManager(), ManEvaluateListFragment.class)
                .get(3).getView().findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> worst.getAdapter().getCount() == 2 + 2);
    }
}
