/*
 * Exercises the neighbours' feed from the community home's eighth icon. It covers likes, post
 * details with comments and replies, and publishing topics and second-hand items with gallery or
 * camera photos. Every test reaches the feed through the shared home step. It then checks the
 * screens and the backend store rows, where the seeded feed holds three posts, so a newly
 * published one gets tieba_id 4. Photo choices are simulated by the add-tile dialog, with picker
 * or camera results delivered as activity results. The community for a new post is picked through
 * the same chooser that "my communities" uses.
 */
package com.aldezo.communityclient.xiaoqu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ChooseXiaoquActivity;
import com.aldezo.communityclient.activity.IssueLinliActivity;
import com.aldezo.communityclient.activity.IssueSecondhandActivity;
import com.aldezo.communityclient.activity.PicturePreviewActivity;
import com.aldezo.communityclient.activity.XiaoQuNeighboursActivity;
import com.aldezo.communityclient.activity.XiaoQuNeighboursDetailsActivity;
import com.aldezo.communityclient.utils.PhotoPickerIntent;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.XiaoQuActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Neighbours' posts and second-hand items: browse, like, comment, publish. */
public class NeighboursTest extends XiaoquSteps {

    @Test
    public void postsListNewestFirstAreLikedAndUnlikedAndShowTheirPhotos() throws Exception {
        // Icon 7 is the neighbours' feed. The feed lists newest first, with a second-hand item at
        // row 1 and a topic at row 2.
        XiaoQuNeighboursActivity feed = icon(home(), 7, XiaoQuNeighboursActivity.class);
        ListView list = list(feed, R.id.xiaoqu_neighbours_lv);
        waitFor(() -> count(list) == 3);
        View trade = row(list, 1);
        assertEquals("二手", text(trade, R.id.mark_tv));
        // A price of 120 is shown with one decimal place, as ¥120.0.
        assertEquals("¥120.0", text(trade, R.id.price_tv));
        View topic = row(list, 2);
        assertEquals("邻里圈", text(topic, R.id.mark_tv));
        assertEquals("今晚小区中心广场有露天电影，大家带上小板凳一起来看吧！", text(topic, R.id.title_tv));
        assertEquals("2", text(topic, R.id.comment_count));

        settle(); // the feed loads again on resume: its reply comes before the like's
        click(trade, R.id.support_img);
        waitFor(() -> "1".equals(text(row(list, 1), R.id.support_count)), Duration.ofMillis(50)); // the list redraws on a frame
        // Moving the main looper's clock ahead by a second lets work the first like queued run out
        // before the topic is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The topic was liked before, so the same tap removes the like: its count goes from 1 to 0
        // on screen and in the store.
        click(topic, R.id.support_img); // liked before: the like is taken back
        waitForToast("取消点赞成功！");
        // The row is fetched again because `row` binds a fresh view. The earlier topic view does
        // not show the new count.
        assertEquals("0", text(row(list, 2), R.id.support_count));
        assertEquals("0", row("xiaoqu_tieba", "tieba_id", "1").get("likes").getAsString());

        click(row(list, 2), R.id.img_2);
        Intent preview = asked();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // img_2 is the topic's second photo, so the preview opens at index 1 of its two-photo
        // list.
        assertEquals(1, preview.getIntExtra(PicturePreviewActivity.POSITION, -1));
        assertEquals(2, preview.getStringArrayListExtra(PicturePreviewActivity.IMAGELIST).size());
    }

    @Test
    public void twoPostsLikedInARowEachKeepTheirOwnCount() throws Exception {
        XiaoQuNeighboursActivity feed = icon(home(), 7, XiaoQuNeighboursActivity.class);
        ListView list = list(feed, R.id.xiaoqu_neighbours_lv);
        waitFor(() -> count(list) == 3);
        settle();
        click(row(list, 1), R.id.support_img);
        // The second tap is made while the first like's reply is still pending. Row 1 must go from
        // 0 to 1 and row 2 from 1 to 0, each keeping its own count rather than taking the other's
        // reply.
        click(row(list, 2), R.id.support_img); // before the first like's reply is in
        settle();
        assertEquals("1", text(row(list, 1), R.id.support_count));
        assertEquals("0", text(row(list, 2), R.id.support_count));
    }

    @Test
    public void postDetailIsLikedCommentedAndACommentAnswered() throws Exception {
        XiaoQuNeighboursActivity feed = icon(home(), 7, XiaoQuNeighboursActivity.class);
        ListView list = list(feed, R.id.xiaoqu_neighbours_lv);
        waitFor(() -> count(list) == 3);
        click(row(list, 2), R.id.title_rl);
        XiaoQuNeighboursDetailsActivity post = follow(XiaoQuNeighboursDetailsActivity.class);
        View page = post.getWindow().getDecorView();
        ListView comments = page.findViewById(R.id.comment_lv);
        // The topic has two comments. The second one answers another member, so its row shows both
        // names.
        waitFor(() -> count(comments) == 2);
        assertEquals("今晚小区中心广场有露天电影，大家带上小板凳一起来看吧！", text(page, R.id.title_tv));
        assertEquals("李四", text(row(comments, 1), R.id.name_1));
        assertEquals("张三", text(row(comments, 1), R.id.name_2));

        click(page, R.id.support_img);
        waitForToast("取消点赞成功!");
        assertEquals("0", text(page, R.id.support_count));

        // Tapping a comment turns the send button into 回复, and the next send is addressed to that
        // comment's author.
        comments.performItemClick(null, 1, 0); // answer 李四 ...
        assertEquals("回复", text(page, R.id.commit_btn));
        type(page, R.id.content_et, "好的，谢谢");
        click(page, R.id.commit_btn);
        waitFor(() -> count(comments) == 3);
        JsonObject answer = row("xiaoqu_tieba_replys", "reply_id", "3");
        // The reply stores the answered member's uid, and the new row names that member as the one
        // answered.
        assertEquals("2", answer.get("at_uid").getAsString());
        assertEquals("李四", text(row(comments, 2), R.id.name_2));

        // After an answer, tapping the first comment and then the comment icon goes back to a
        // plain comment on the post. That is why its at_reply_id is 0.
        comments.performItemClick(null, 0, 0); // ... then a comment of the post's own instead
        click(page, R.id.comment_img);
        type(page, R.id.content_et, "我也去");
        click(page, R.id.commit_btn);
        waitFor(() -> count(comments) == 4);
        assertEquals("0", row("xiaoqu_tieba_replys", "reply_id", "4").get("at_reply_id").getAsString());
        // The detail's comment count follows the list: two seeded comments plus the two sent here
        // make four.
        assertEquals("4", text(page, R.id.comment_count));
    }

    @Test
    public void secondHandDetailCallsTheSellerAndAnEmptyCommentIsRefused() throws Exception {
        XiaoQuNeighboursActivity feed = icon(home(), 7, XiaoQuNeighboursActivity.class);
        ListView list = list(feed, R.id.xiaoqu_neighbours_lv);
        waitFor(() -> count(list) == 3);
        click(row(list, 1), R.id.title_rl);
        View page = follow(XiaoQuNeighboursDetailsActivity.class).getWindow().getDecorView();
        waitFor(() -> "九成新儿童自行车".equals(text(page, R.id.title_tv)));
        assertEquals("简介： 孩子长大骑不了了，16寸，带辅助轮，可小区内自提。", text(page, R.id.introduction));

        click(page, R.id.call_phone);
        // Confirming the call dialog asks for a dial intent with the seller's number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("tel:13900000000", asked().getDataString());

        click(page, R.id.comment_img);
        // Sending with the content field still empty is refused.
        click(page, R.id.commit_btn);
        waitForToast("请输入评论内容");
    }

    @Test
    public void publishesAPostWithPhotosFromTheGallery() throws Exception {
        XiaoQuNeighboursActivity feed = icon(home(), 7, XiaoQuNeighboursActivity.class);
        IssueLinliActivity issue = postForm(feed);
        View page = issue.getWindow().getDecorView();
        pickCommunity(issue);
        assertEquals("曲江花园", text(page, R.id.xiaoqu_name));

        addPhotosBy(issue, R.id.photo_album);
        ShadowActivity.IntentForResult picker = shadowOf(issue).getNextStartedActivityForResult();
        // With no photo chosen yet, the form passes 4 as the picker's photo-count extra.
        assertEquals(4, picker.intent.getIntExtra(PhotoPickerIntent.EXTRA_PHOTO_COUNT, 0));
        ArrayList<String> files = pictures(2);
        shadowOf(issue).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerIntent.SELECTED_PHOTOS, files));
        type(page, R.id.content_et, "谁家的猫在3栋楼下？");
        click(page, R.id.title_right_name);
        waitForToast("发布成功");
        assertTrue(issue.isFinishing());

        // The seeded feed holds three posts, so the one published here is stored as tieba_id 4.
        JsonObject post = row("xiaoqu_tieba", "tieba_id", "4");
        assertEquals("topic", post.get("from").getAsString());
        assertEquals("1", post.get("xiaoqu_id").getAsString());
        JsonArray photos = post.getAsJsonArray("_photos");
        assertEquals(2, photos.size());
        // The test compresses the same picked file with the app's own compressPicture. The
        // uploaded attachment's recorded size must equal that result, which shows the upload sends
        // the compressed copy.
        File sent = new File(issue.getCacheDir(), "sent.jpg"); // the picked photo, compressed
        Utils.compressPicture(files.get(1), sent.getPath());
        // The attachment is found by its path, which is the photo URL with the backend's base URL
        // cut off the front.
        assertEquals(sent.length(), backend.store.find("attachs", "path",
                photos.get(1).getAsString().substring(backend.url().length())).get("size").getAsLong());

        back(feed);
        ListView list = list(feed, R.id.xiaoqu_neighbours_lv);
        // Resuming the feed reloads it, and the new post comes first.
        waitFor(() -> count(list) == 4);
        assertEquals("谁家的猫在3栋楼下？", text(row(list, 0), R.id.title_tv));
    }

    @Test
    public void deletingOneOfTwoPickedPhotosPostsTheOtherAndLeavesThePicturesAsTheyWere() throws Exception {
        IssueLinliActivity issue = postForm(icon(home(), 7, XiaoQuNeighboursActivity.class));
        View page = issue.getWindow().getDecorView();
        pickCommunity(issue);
        addPhotosBy(issue, R.id.photo_album);
        ShadowActivity.IntentForResult picker = shadowOf(issue).getNextStartedActivityForResult();
        ArrayList<String> files = pictures(2);
        // The picked file's length is recorded before publishing, so the end of the test can show
        // that compressing did not rewrite the gallery file.
        long picked = new File(files.get(1)).length();
        shadowOf(issue).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerIntent.SELECTED_PHOTOS, files));
        RecyclerView grid = issue.findViewById(R.id.recycler_view);
        // A holder bound at position 0 stands for the first picked photo. Tapping it opens the
        // photo dialog, whose photo_album row deletes that photo.
        RecyclerView.ViewHolder first = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(first, 0);
        first.itemView.findViewById(R.id.iv_simple_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick(); // 删除照片
        type(page, R.id.content_et, "谁家的猫在3栋楼下？");
        click(page, R.id.title_right_name);
        waitForToast("发布成功");

        JsonArray photos = row("xiaoqu_tieba", "tieba_id", "4").getAsJsonArray("_photos");
        // Only the photo that was not deleted is uploaded.
        assertEquals(1, photos.size());
        assertEquals(picked, new File(files.get(1)).length());
    }

    @Test
    public void publishesASecondHandItemWithACameraPhoto() throws Exception {
        XiaoQuNeighboursActivity feed = icon(home(), 7, XiaoQuNeighboursActivity.class);
        click(feed.getWindow().getDecorView(), R.id.xiaoqu_issue);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick(); // 发布二手
        IssueSecondhandActivity issue = follow(IssueSecondhandActivity.class);
        View page = issue.getWindow().getDecorView();
        type(page, R.id.title_et, "闲置婴儿床");
        type(page, R.id.content_et, "实木，带床垫");
        type(page, R.id.mobile_et, "13800000000");
        type(page, R.id.contact_et, "张先生");
        click(page, R.id.title_right_name);
        // The price check is local and runs before any request, so the toast is read at once.
        assertEquals("价格还没填呢", ShadowToast.getTextOfLatestToast());
        type(page, R.id.price_et, "200");
        click(page, R.id.title_right_name); // no community chosen: the stand-in refuses
        // The community refusal comes back from a request, so this toast is waited for.
        waitForToast("请选择小区");

        pickCommunity(issue);
        // The camera writes its picture into the file the form supplied, and that single photo is
        // uploaded with the item.
        takePhoto(issue);
        click(page, R.id.title_right_name);
        waitForToast("发布成功");
        JsonObject item = row("xiaoqu_tieba", "tieba_id", "4");
        assertEquals("trade", item.get("from").getAsString());
        assertEquals("200", item.get("price").getAsString());
        assertEquals("张先生", item.get("contact").getAsString());
        assertEquals(1, item.getAsJsonArray("_photos").size());
    }

    /** Leaving the chooser without a pick: "my communities" opens a community again. */
    @Test
    public void chooserLeftWithoutAPickStillOpensCommunities() throws Exception {
        XiaoQuNeighboursActivity feed = icon(home(), 7, XiaoQuNeighboursActivity.class);
        click(feed.getWindow().getDecorView(), R.id.xiaoqu_issue);
        // In this dialog the photo_camera row opens the topic form.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera).performClick();
        IssueLinliActivity issue = follow(IssueLinliActivity.class);
        type(issue.getWindow().getDecorView(), R.id.content_et, "大家好");
        click(issue.getWindow().getDecorView(), R.id.title_right_name);
        // The form checks for a community locally before sending, so this toast is there at once.
        assertEquals("还没选择小区呢", ShadowToast.getTextOfLatestToast());
        click(issue.getWindow().getDecorView(), R.id.choose_xiaqu_rl);
        // The chooser is finished with no pick, as when the member backs out of it.
        follow(ChooseXiaoquActivity.class).finish();
        back(issue);

        // Opening "my communities" afterwards must behave normally. A row tap asks for the
        // community home, not a return to the publish form.
        ChooseXiaoquActivity mine = route("xiaoqu", ChooseXiaoquActivity.class);
        ListView list = list(mine, R.id.choose_xiaoqu_lv);
        waitFor(() -> count(list) == 2);
        click(row(list, 0), R.id.xiaoqu_item_ly);
        assertEquals(XiaoQuActivity.class.getName(), asked().getComponent().getClassName());
    }

    /** Picks the member's first community in the chooser the publish screens open. */
    /** The feed's form for a new neighbours' post (发布邻里圈). */
    private IssueLinliActivity postForm(XiaoQuNeighboursActivity feed) throws Exception {
        // Opens the feed's publish dialog; in this dialog, the photo_camera row leads to the topic
        // form.
        click(feed.getWindow().getDecorView(), R.id.xiaoqu_issue);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera).performClick();
        return follow(IssueLinliActivity.class);
    }

    /**
     * Picks row 0 of the member's two communities in the chooser that the publish screens open.
     */
    private void pickCommunity(Activity issue) throws Exception {
        click(issue.getWindow().getDecorView(), R.id.choose_xiaqu_rl);
        ChooseXiaoquActivity chooser = follow(ChooseXiaoquActivity.class);
        ListView homes = list(chooser, R.id.choose_xiaoqu_lv);
        waitFor(() -> count(homes) == 2);
        click(row(homes, 0), R.id.xiaoqu_item_ly);
        // A pick finishes the chooser. Only after that is the form resumed, which is when it reads
        // the choice.
        waitFor(chooser::isFinishing);
        back(issue);
    }
}
