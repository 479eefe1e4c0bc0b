/*
 * Tests the member area's invite entry, which leads to a share screen carrying the member's invite
 * link, and the news screen reached from an article link. For news, the tests check which category
 * page opens first, that a native article link opens its app screen, and that a category page
 * still lists after the system rebuilds it. Screens are reached through routed links or taps, then
 * picked up with follow from the shared web steps.
 */
package com.aldezo.communityclient.web;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.NewsActivty;
import com.aldezo.communityclient.activity.ShareActivity;
import com.aldezo.communityclient.activity.WaimaiMainActivity;
import com.aldezo.communityclient.utils.JHRoute;

import com.aldezo.communityclient.model.ShareModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ShareAndNewsTest extends WebSteps {

    @Test
    public void minesInviteEntrySharesTheMembersInviteLinkAsAQrCode() throws Exception {
        signIn();
        View mine = mineTab().get().findViewById(R.id.ll_recycler_container);
        RecyclerView group = (RecyclerView) ((LinearLayout) mine).getChildAt(1);
        // The expected count comes from the backend's second function group, so the test does not
        // hard-code how many entries the menu has.
        int entries = backend.store.root.getAsJsonObject("mine_menu").getAsJsonArray("function_group").get(1)
                .getAsJsonArray().size();
        waitFor(() -> group.getChildCount() == entries);
        // The invite entry is expected last in that group.
        View invite = group.getChildAt(entries - 1);
        assertEquals("邀请好友", ((TextView) invite.findViewById(R.id.tv_title)).getText().toString());
        invite.findViewById(R.id.rl_function_item).performClick();
        ShareActivity share = follow(ShareActivity.class).get();
        // The share screen's model field is read by reflection, because the link and title are not
        // shown as text.
        ShareModel shared = ReflectionHelpers.getField(share, "model");
        waitFor(() -> shared.getUrl() != null);
        // uid=1 is the signed-in member's id.
        assertEquals("http://www.app-host.example/ucenter/invite/reg?uid=1", shared.getUrl());
        assertEquals("邀请好友一起逛社区，领新人红包", shared.getTitle());
    }

    @Test
    public void newsByCategoryOpensAtTheLinkedCategoryAndANativeArticleLinkOpensItsScreen() throws Exception {
        JHRoute.route("http://www.app-host.example/article?cat_id=3");
        NewsActivty news = follow(NewsActivty.class).get();
        ViewPager pages = news.findViewById(R.id.news_vp);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        // The link's cat_id has to select the third of the three category pages.
        assertEquals(2, pages.getCurrentItem());
        waitFor(() -> findList(pages) != null && findList(pages).getCount() == 1);
        ListView rows = findList(pages);
        // The first article's link leads to a native screen, the takeaway home, and not a web
        // page.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        follow(WaimaiMainActivity.class);
    }

    @Test
    public void aCategoryPageTheSystemRebuildsStillListsItsCategory() throws Exception {
        JHRoute.route("http://www.app-host.example/article?cat_id=3");
        ActivityController<NewsActivty> news = follow(NewsActivty.class);
        waitFor(() -> findList(news.get().findViewById(R.id.news_vp)) != null);
        // The list must be found again after recreate, so the rebuilt screen reloads its category.
        news.recreate();
        waitFor(() -> findList(news.get().findViewById(R.id.news_vp)) != null);
    }

    /** The article list of the category page shown. */
    private static ListView findList(ViewPager pages) {
        // The pager holds neighbouring pages as children too. A list counts only when its first
        // article has the expected title, which picks the linked category's page.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView l = pages.getChildAt(i).findViewById(R.id.news_lv);
            if (l != null && l.getAdapter() != null && l.getCount() > 0
                    && "外卖满30减5，本周有效".equals(((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.title_tv)).getText().toString())) {
                return l;
            }
        }
        // Null tells the polling callers that the page has not loaded yet.
        return null;
    }
}
