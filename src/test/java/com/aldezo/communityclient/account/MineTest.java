/*
 * Tests the Mine tab against the local backend. Signed in, it shows the member's figures and opens
 * the balance, message, points, order and coupon screens; signed out, every entry leads to
 * sign-in. The profile screen uploads a new face and changes the nickname, and the coupon and
 * group-buy lists show the seeded rows. Each test seeds or changes backend.store before opening
 * screens and waits for the replies with waitFor.
 */
package com.aldezo.communityclient.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.BalanceActivity;
import com.aldezo.communityclient.activity.GroupOrderDetailsActivity;
import com.aldezo.communityclient.activity.IntegralActivity;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.MessageActivity;
import com.aldezo.communityclient.activity.WaitUseActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.shop.Screens;
import com.aldezo.communityclient.view.activity.GroupBuyOrderListActivity;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.view.activity.ProfileActivity;
import com.aldezo.communityclient.view.activity.UpdateNickNameActivity;
import com.aldezo.communityclient.view.activity.WaimaiOrderListActivity;
import com.aldezo.communityclient.view.fragment.MineFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AccountSteps {

    /** The Mine tab of the signed-in seed member, once it shows them. */
    View signedInMine(ActivityController<MainActivity> main) throws Exception {
        View mine = page(main.get(), MineFragment.class);
        // The nickname changes only once the member reply has arrived, so its text shows that the
        // tab has loaded.
        waitFor(() -> "张三".equals(text(mine, R.id.tv_nickname)));
        return mine;
    }

    private String startedClass() {
        // Drains the started queue; if nothing was started, started() returns null and this throws
        // NullPointerException.
        return started().getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheMemberAndOpensTheirScreens() throws Exception {
        signIn();
        // One unread message for member uid 1 is added before the tab loads, so the badge next to
        // the bell should read 1.
        JsonObject unread = new JsonObject();
        unread.addProperty("uid", "1");
        unread.addProperty("is_read", "0");
        backend.store.table("messages").add(unread);
        View mine = signedInMine(mineTab());

        assertEquals("100.00", text(mine, R.id.tv_balance));
        assertEquals("500", text(mine, R.id.tv_integral));
        View bell = mine.findViewById(R.id.iv_notify);
        // The badge is the second child of the bell's parent.
        assertEquals("1", ((TextView) ((ViewGroup) bell.getParent()).getChildAt(1)).getText().toString());
        assertEquals(2, ((LinearLayout) mine.findViewById(R.id.ll_recycler_container)).getChildCount());
        RecyclerView orders = mine.findViewById(R.id.rv_my_orders);
        // The order entries come from a reply, so the test waits for all four; the first opens the
        // takeaway order list.
        waitFor(() -> orders.getChildCount() == 4);
        orders.getChildAt(0).findViewById(R.id.rl_my_orders).performClick();
        assertEquals(WaimaiOrderListActivity.class.getName(), startedClass());
        click(mine, R.id.rl_balance);
        assertEquals(BalanceActivity.class.getName(), startedClass());
        click(mine, R.id.iv_notify);
        assertEquals(MessageActivity.class.getName(), startedClass());
        click(mine, R.id.rl_integral);
        // The points screen is opened and not only checked, because its button then starts the
        // mall in WebActivity.
        click(follow(IntegralActivity.class).get().getWindow().getDecorView(), R.id.integral_button);
        Intent mall = started();
        assertEquals(WebActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("http://www.app-host.example/mall", mall.getStringExtra("url"));
    }

    @Test
    public void signedOutMineOffersSignIn() throws Exception {
        View mine = page(mineTab().get(), MineFragment.class);
        // Signed out there is no nickname change to wait on, so the test waits for the two
        // children the tab builds.
        waitFor(() -> ((LinearLayout) mine.findViewById(R.id.ll_recycler_container)).getChildCount() == 2);
        assertEquals("未登录", text(mine, R.id.tv_nickname));
        click(mine, R.id.rl_balance);
        assertEquals(LoginActivity.class.getName(), startedClass());
        click(mine, R.id.iv_settings);
        // The settings entry first asks in a dialog; its confirm button then leads to sign-in.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("你还未登录、请先登录。", text(ask.getWindow().getDecorView(), R.id.tv_tips));
        click(ask.getWindow().getDecorView(), R.id.tv_define);
        assertEquals(LoginActivity.class.getName(), startedClass());
    }

    @Test
    public void changeFaceAndNickname() throws Exception {
        signIn();
        click(signedInMine(mineTab()), R.id.iv_head_icon);
        ActivityController<ProfileActivity> profile = follow(ProfileActivity.class);
        View screen = profile.get().getWindow().getDecorView();
        waitFor(() -> "张三".equals(text(screen, R.id.tv_nickname)));

        click(screen, R.id.rl_head_icon);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_take_photo);
        Intent pick = started();
        // The picker's answer is faked: an image from the app's resources is copied into the cache
        // and returned under SELECTED_PHOTOS.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.copy(new File("src/main/res/mipmap/ic_un_login.png").toPath(), photo.toPath());
        // receiveResult delivers this result to the profile's onActivityResult, matched by the
        // intent it started.
        shadowOf(profile.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // Success is checked in the backend: the member's face becomes an address under
        // attachs/face/ that starts with the member id and an underscore.
        waitFor(() -> member("13800000000").get("face").getAsString().startsWith(backend.url() + "attachs/face/1_"));

        click(screen, R.id.rl_nickname);
        ActivityController<UpdateNickNameActivity> rename = follow(UpdateNickNameActivity.class);
        View form = rename.get().getWindow().getDecorView();
        // A commit with an empty nickname must be refused with a toast.
        click(form, R.id.tv_commit);
        waitForToast("昵称不能为空～");
        type(form, R.id.et_nickname, "张小三");
        click(form, R.id.tv_commit);
        waitForToast("昵称修改成功");
        assertTrue(rename.get().isFinishing());
        // Pausing and resuming runs onResume again, so the profile reloads and shows the new name.
        profile.pause().resume();
        waitFor(() -> "张小三".equals(text(screen, R.id.tv_nickname)));
    }

    @Test
    public void mineCountsTheMembersUnusedCouponsAsTheirListShowsThemAndRedPackets() throws Exception {
        signIn();
        // With ticket 1 marked as used, the coupon count should fall to the one unused coupon.
        backend.store.find("tuan_tickets", "ticket_id", "1").addProperty("status", "1"); // used at the shop
        View mine = signedInMine(mineTab());
        assertEquals("1", text(mine, R.id.tv_coupons));
        // The red-packet count, 3, comes from the seeded data.
        assertEquals("3", text(mine, R.id.tv_favourable));
        click(mine, R.id.rl_coupons);
        WaitUseActivity coupons = follow(WaitUseActivity.class).get();
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.list_view)).getRefreshableView();
        // The list shows only unused coupons, the same count the tab shows.
        waitFor(() -> Screens.rows(list).size() == 1);
        assertTrue(Screens.rows(list).get(0).contains("[密码：623588410933]"));
        // Tapping the row opens the group-buy order details, which list the same code.
        Screens.tapRow(list, 0);
        GroupOrderDetailsActivity order = follow(GroupOrderDetailsActivity.class).get();
        waitFor(() -> Screens.texts(order).contains("[623588410933   x1]"));
    }

    @Test
    public void mineOffersTheGroupBuyOrders() throws Exception {
        signIn();
        RecyclerView orders = signedInMine(mineTab()).findViewById(R.id.rv_my_orders);
        waitFor(() -> orders.getChildCount() == 4);
        // The fourth order entry opens the group-buy order list.
        orders.getChildAt(3).findViewById(R.id.rl_my_orders).performClick();
        GroupBuyOrderListActivity list = follow(GroupBuyOrderListActivity.class).get();
        waitFor(() -> Screens.texts(list).contains("[双人超值套餐]"));
    }
}
