/*
 * Robolectric tests of the community screens: the signed-in user's list of communities, the join
 * and edit form with its name and city pickers, and the community home. Each test signs in, routes
 * "xiaoqu" to ChooseXiaoquActivity and walks from screen to screen with XiaoquSteps helpers. It
 * checks both what the views show and the rows the backend store holds afterwards. The store is
 * expected to start with two entries for the user, the first approved and the second pending. The
 * static Global fields carry the chosen community between screens, so tests read them and in one
 * case set them.
 */
package com.aldezo.communityclient.xiaoqu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ChooseXiaoQuNameActivity;
import com.aldezo.communityclient.activity.ChooseXiaoquActivity;
import com.aldezo.communityclient.activity.CityActivity;
import com.aldezo.communityclient.activity.EnteringXiaoQuActivity;
import com.aldezo.communityclient.activity.HouseActivity;
import com.aldezo.communityclient.activity.RunActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.activity.XiaoQuNotifyActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.shop.Screens;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.view.activity.XiaoQuActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import backend.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My registered communities, joining one, and the community home. */
public class MyCommunityTest extends XiaoquSteps {

    @Test
    public void myCommunitiesListDeletesOneAndOpensTheHomeOfAnother() throws Exception {
        signIn();
        ChooseXiaoquActivity mine = route("xiaoqu", ChooseXiaoquActivity.class);
        ListView list = list(mine, R.id.choose_xiaoqu_lv);
        // The list fills asynchronously, so counts are awaited, not read at once.
        waitFor(() -> count(list) == 2);
        View first = row(list, 0);
        assertEquals("曲江花园", text(first, R.id.xiaoqu_name_tv));
        assertEquals("已认证", text(first, R.id.renzheng_1));
        assertEquals("认证中", text(row(list, 1), R.id.renzheng_1));

        // The title's right button switches the list into edit mode, where each row shows its
        // edit_ly controls.
        click(mine.getWindow().getDecorView(), R.id.title_right_name); // 管理
        View pending = row(list, 1);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.edit_ly).getVisibility());
        // Deleting the pending row removes its store entry, yezhu_id 2, and the list shrinks to
        // one row.
        click(pending, R.id.delect_rl);
        waitFor(() -> count(list) == 1);
        assertNull(row("xiaoqu_yezhus", "yezhu_id", "2"));

        // The second tap leaves edit mode, so the row tap below opens the home instead of editing.
        click(mine.getWindow().getDecorView(), R.id.title_right_name); // 取消
        click(row(list, 0), R.id.xiaoqu_item_ly);
        XiaoQuActivity home = follow(XiaoQuActivity.class);
        // Opening a home records the entry's id in Global.yezhuID, here 1 for the approved entry.
        assertEquals("1", Global.yezhuID);
        assertEquals("曲江花园", text(home.getWindow().getDecorView(), R.id.title_name));
    }

    @Test
    public void joinsACommunityFoundByNameAndTheEntryWaitsForTheProperty() throws Exception {
        signIn();
        ChooseXiaoquActivity mine = route("xiaoqu", ChooseXiaoquActivity.class);
        click(mine.getWindow().getDecorView(), R.id.add_address_ly);
        EnteringXiaoQuActivity form = follow(EnteringXiaoQuActivity.class);
        View page = form.getWindow().getDecorView();
        click(page, R.id.xiaoqu_name_rl);
        ChooseXiaoQuNameActivity names = follow(ChooseXiaoQuNameActivity.class);
        ListView found = list(names, R.id.xiaoqu_name_lv);
        // Three communities before filtering; the search for "国际" leaves one, and the list is
        // shown again once it has loaded.
        waitFor(() -> count(found) == 3);
        type(names.getWindow().getDecorView(), R.id.filter_edit, "国际");
        click(names.getWindow().getDecorView(), R.id.xiaoqu_name_search);
        waitFor(() -> count(found) == 1 && found.getVisibility() == View.VISIBLE);
        found.performItemClick(row(found, 0), 0, 0);
        // Picking a name finishes the picker; back(form) then resumes the form, which shows the
        // pick.
        assertTrue(names.isFinishing());

        back(form);
        assertEquals("曲江国际城", text(page, R.id.xiaoqu_name_tv));
        type(page, R.id.building_id, "6");
        type(page, R.id.until_id, "1");
        type(page, R.id.home_id, "801");
        type(page, R.id.contactname, "张三");
        type(page, R.id.contactmobile, "13800000000");
        click(page, R.id.title_right_name);
        waitForToast("您的信息提交成功");
        assertTrue(form.isFinishing());
        // The new entry is found by its house number. Its building number is stored with the
        // suffix the form adds ("6" becomes "6栋"), and audit "0" is the pending state the list
        // labels "认证中".
        JsonObject entry = row("xiaoqu_yezhus", "house_huhao", "801");
        assertEquals("3", entry.get("xiaoqu_id").getAsString());
        assertEquals("6栋", entry.get("house_louhao").getAsString());
        assertEquals("0", entry.get("audit").getAsString());

        back(mine);
        ListView list = list(mine, R.id.choose_xiaoqu_lv);
        // Back on the list, the new entry is the third row, still pending.
        waitFor(() -> count(list) == 3);
        assertEquals("曲江国际城", text(row(list, 2), R.id.xiaoqu_name_tv));
        assertEquals("认证中", text(row(list, 2), R.id.renzheng_1));
    }

    @Test
    public void editsAnEntryWithoutDoublingItsSuffixes() throws Exception {
        signIn();
        ChooseXiaoquActivity mine = route("xiaoqu", ChooseXiaoquActivity.class);
        ListView list = list(mine, R.id.choose_xiaoqu_lv);
        waitFor(() -> count(list) == 2);
        click(mine.getWindow().getDecorView(), R.id.title_right_name);
        click(row(list, 0), R.id.alert_rl);
        EnteringXiaoQuActivity form = follow(EnteringXiaoQuActivity.class);
        View page = form.getWindow().getDecorView();
        // The form shows the stored "3栋" and "2单元" without their suffixes. Saving adds each suffix
        // once, so the stored values stay "3栋" and "2单元" rather than doubling.
        assertEquals("3", text(page, R.id.building_id));
        assertEquals("2", text(page, R.id.until_id));

        type(page, R.id.home_id, "1202");
        click(page, R.id.title_right_name);
        waitForToast("您的信息修改成功");
        JsonObject entry = row("xiaoqu_yezhus", "yezhu_id", "1");
        assertEquals("3栋", entry.get("house_louhao").getAsString());
        assertEquals("2单元", entry.get("house_danyuan").getAsString());
        assertEquals("1202", entry.get("house_huhao").getAsString());
        // Saving an edit puts the approved entry back to pending.
        assertEquals("0", entry.get("audit").getAsString());
    }

    /** The form refuses what it checks; a city picked without a community is no community. */
    @Test
    public void joinFormRefusesMissingCommunityAndFieldsAndTheStandInsRefusal() throws Exception {
        signIn();
        ChooseXiaoquActivity mine = route("xiaoqu", ChooseXiaoquActivity.class);
        click(mine.getWindow().getDecorView(), R.id.add_address_ly);
        EnteringXiaoQuActivity form = follow(EnteringXiaoQuActivity.class);
        View page = form.getWindow().getDecorView();
        // A community id left in Global must not count as a pick on this form.
        Global.xiaoQuID = "1"; // left by an earlier visit of a community home

        click(page, R.id.xiaoqu_name_rl);
        ChooseXiaoQuNameActivity names = follow(ChooseXiaoQuNameActivity.class);
        // The picker's right button opens the city list; picking a city reloads the names for that
        // city.
        click(names.getWindow().getDecorView(), R.id.title_right_name);
        CityActivity cities = follow(CityActivity.class);
        ListView cityList = list(cities, R.id.country_lvcountry);
        waitFor(() -> count(cityList) > 0);
        // Cities are matched by city_name, so the test does not depend on the list's order.
        for (int i = 0; i < count(cityList); i++) {
            if ("北京".equals(((Data) cityList.getAdapter().getItem(i)).city_name)) {
                cityList.performItemClick(null, i, 0);
            }
        }
        back(names);
        assertEquals("北京", text(names.getWindow().getDecorView(), R.id.title_right_name));
        ListView found = list(names, R.id.xiaoqu_name_lv);
        waitFor(() -> count(found) == 1 && "望京花园".equals(text(row(found, 0), R.id.xiaoqu_name_tv)));
        // Closing the picker without a pick leaves the form with no community, even though
        // Global.xiaoQuID is set.
        names.finish(); // left without a pick
        back(form);
        for (int id : new int[]{R.id.building_id, R.id.until_id, R.id.home_id, R.id.contactname, R.id.contactmobile}) {
            type(page, id, "1");
        }
        click(page, R.id.title_right_name);
        // Every field is filled, so the refusal can only come from the missing community.
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());

        click(page, R.id.xiaoqu_name_rl);
        names = follow(ChooseXiaoQuNameActivity.class);
        ListView again = list(names, R.id.xiaoqu_name_lv);
        waitFor(() -> count(again) == 1);
        again.performItemClick(null, 0, 0);
        back(form);
        // An empty house number is refused before anything is sent.
        type(page, R.id.home_id, "");
        click(page, R.id.title_right_name);
        assertEquals("请输入户号", ShadowToast.getTextOfLatestToast());
        type(page, R.id.home_id, "101");
        click(page, R.id.title_right_name);
        // The mobile "1" is refused; waitForToast allows for that toast appearing later than the
        // ones above.
        waitForToast("请填写正确的手机号");
        // The table holds three rows, so none of the refused submits added an entry.
        assertEquals(3, backend.store.table("xiaoqu_yezhus").size());
    }

    @Test
    public void homeShowsBannerAdvertsNearbyShopsAndIconsThatOpenTheirScreens() throws Exception {
        // A shop with free delivery, a minimum order and a first-order discount. It is placed at
        // the community's coordinates so it is the first row of the nearby list.
        JsonObject shop = new JsonObject(); // a takeaway shop at the community's gate
        for (String[] f : new String[][]{{"shop_id", "90"}, {"title", "曲江小厨"}, {"lat", "34.221600"},
                {"lng", "108.957800"}, {"freight_price", "0"}, {"min_amount", "15"}, {"first_amount", "5"}}) {
            shop.addProperty(f[0], f[1]);
        }
        backend.store.table("waimai_shops").add(shop);
        signIn();
        ChooseXiaoquActivity mine = route("xiaoqu", ChooseXiaoquActivity.class);
        ListView list = list(mine, R.id.choose_xiaoqu_lv);
        waitFor(() -> count(list) == 2);
        click(row(list, 0), R.id.xiaoqu_item_ly);
        View home = follow(XiaoQuActivity.class).getWindow().getDecorView();
        ViewPager banner = pager(home);
        // The pager's adapter is set once the home has loaded; the test waits until it reports
        // four pages.
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2 + 2);
        // Loading the home stores the property phone and the community id in Global.
        assertEquals("029-85551234", Global.wuyephone);
        assertEquals("1", Global.xiaoQuID);

        ListView shops = home.findViewById(R.id.shop_items_lv);
        View nearest = row(shops, 0);
        assertEquals("曲江小厨", text(nearest, R.id.shop_title));
        // A freight price of 0 yields the free-delivery label, followed by its separator.
        assertEquals("免配送费|", text(nearest, R.id.distribution_price));
        assertEquals("新用户首单立减5元", text(nearest, R.id.shoudan_tv));
        click(nearest, R.id.shop_items_ly);
        Intent menu = started();
        assertEquals(WaimaiDetailsActivity.class.getName(), menu.getComponent().getClassName());
        // A shop row opens that shop's menu with its shop_id as an extra.
        assertEquals("90", menu.getStringExtra("shop_id"));

        click(home, R.id.adv_one);
        assertEquals(RunActivity.class.getName(), started().getComponent().getClassName());
        click(home, R.id.adv_two);
        assertEquals(HouseActivity.class.getName(), started().getComponent().getClassName());
        GridView icons = home.findViewById(R.id.gview);
        // Eight icons; the first, "通知", opens the notices screen.
        assertEquals(8, icons.getAdapter().getCount());
        assertEquals("通知", text(icons.getAdapter().getView(0, null, icons), R.id.text));
        icons.performItemClick(null, 0, 0);
        assertEquals(XiaoQuNotifyActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void homeOfAnEntryStillPendingShowsWhyAndLeadsBackToTheChooser() throws Exception {
        signIn();
        ChooseXiaoquActivity mine = route("xiaoqu", ChooseXiaoquActivity.class);
        ListView list = list(mine, R.id.choose_xiaoqu_lv);
        waitFor(() -> count(list) == 2);
        // The second row is the pending entry. Its home shows why it cannot open, then returns to
        // the chooser and sets Global.isXiaoQuWrong.
        click(row(list, 1), R.id.xiaoqu_item_ly);
        follow(XiaoQuActivity.class);
        waitForToast("您的业主信息正在审核中，请耐心等待");
        follow(ChooseXiaoquActivity.class);
        assertTrue(Global.isXiaoQuWrong);
    }

    @Test
    public void aPullDownTheServerRefusesEndsItsSpinner() throws Exception {
        View home = home();
        PullToRefreshScrollView pull = home.findViewById(R.id.xiaoqu_home_scrollview);
        // From here on, every home request fails with code "1". The app must toast the server's
        // message and still end the pull's spinner.
        backend.on("client/xiaoqu/index", call -> {
            throw new Backend.Refusal("1", "服务器繁忙");
        });
        // A drag of 10 to 60 pixels is enough to start a pull-to-refresh.
        Screens.drag(pull, 10, 60);
        waitForToast("服务器繁忙");
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void aHomeWithoutBannersAndWithOneAdvertOpensAndItsEmptySlotIgnoresATap() throws Exception {
        // Index 1 goes before index 0 so that removing the first row does not shift the second out
        // of reach.
        backend.store.table("xiaoqu_banners").remove(1);
        backend.store.table("xiaoqu_banners").remove(0);
        // Removing the second advert leaves adv_two empty, so tapping it must start nothing.
        backend.store.table("xiaoqu_advs").remove(1);
        View home = home();
        ListView shops = home.findViewById(R.id.shop_items_lv);
        waitFor(() -> shops.getAdapter() != null);
        // A home with no banners must still load without showing the app's generic error toast.
        assertNotEquals("程序出现了异常", ShadowToast.getTextOfLatestToast());
        click(home, R.id.adv_two);
        assertNull(started());
        click(home, R.id.adv_one);
        assertEquals(RunActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Depth-first search for the first ViewPager under v, returning null when there is none; on
     * the home screen that is the banner.
     */
    static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
