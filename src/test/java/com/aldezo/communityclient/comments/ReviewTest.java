/*
 * Exercises the review flows for takeaway and discount orders. The form is reached from an order
 * list or a detail screen, filled with stars, delivery time, text and photos, and submitted. The
 * checks cover the stored comment, the order's status, the member's points and the button that
 * turns into 已评价. Existing reviews are read back with their replies and photos. A form refuses a
 * missing rating or missing text before sending, and the backend refuses a second submit for the
 * same order while keeping the first.
 */
package com.aldezo.communityclient.comments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.DiscountOrderDetailsActivity;
import com.aldezo.communityclient.activity.EvaluationMarketActivity;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.LookEvaluationShopActivity;
import com.aldezo.communityclient.activity.LookEvalutaionPeopleActivity;
import com.aldezo.communityclient.activity.MarketOrderActivity;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.activity.PicturePreviewActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Review an order, rate a shop or staff member, see one's review. */
public class ReviewTest extends ReviewSteps {

    /** The row's action button of the order in the takeaway done list, or null. */
    private static TextView button(ListView list, String orderId) {
        // The list's adapter wraps the data with header and footer rows. Unwrapping makes index i
        // the i-th order; the cast fails if the adapter has no such wrapper.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (orderId.equals(((Data) rows.getItem(i)).order_id)) {
                // Builds a fresh row for that order on each call, so the text read reflects the
                // data the adapter holds now rather than a stale on-screen row.
                return rows.getView(i, null, list).findViewById(R.id.tv_comment_btn);
            }
        }
        // Returns null while the list has not loaded the order yet; the waitFor calls poll on
        // this.
        return null;
    }

    @Test
    public void reviewADeliveredTakeawayOrderWithStarsTimeAndPhotos() throws Exception {
        signIn();
        MarketOrderActivity orders = Robolectric.buildActivity(MarketOrderActivity.class).setup().get();
        orders.findViewById(R.id.order_complete).performClick();
        // Takes the pager's second child as the done list, which the complete tab has just
        // selected.
        View donePage = ((ViewGroup) orders.findViewById(R.id.order_viewpager)).getChildAt(1);
        ListView done = ((PullToRefreshListView) donePage.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> button(done, "1003") != null);
        button(done, "1003").performClick(); // 去评价

        EvaluationMarketActivity review = follow(EvaluationMarketActivity.class).get();
        waitFor(() -> "评价可得36个积分".equals(text(review, R.id.tv_obtain_point)));
        // Shown only for courier-delivered orders, which is why the courier rating bar can be
        // tapped below.
        assertEquals(View.VISIBLE, review.findViewById(R.id.pei_ll).getVisibility()); // a courier delivered it
        stars(review, R.id.rb_comment, 5);
        stars(review, R.id.rb_taste, 4);
        stars(review, R.id.rb_service, 4);
        stars(review, R.id.rb_pei_service, 5);
        review.findViewById(R.id.ll_send_time).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.time_select)).performItemClick(null, 6, 6);
        // The seventh row of the time list reads 1小时10分钟送达 and is saved as pei_time 70, that is,
        // one hour ten minutes counted in minutes.
        assertEquals("1小时10分钟送达", text(review, R.id.tv_send_time));
        ((EditText) review.findViewById(R.id.envaluate_edit)).setText("菜还是热的，分量足");
        pickPhotos(review, R.id.photo_album, "a.jpg", "b.jpg");
        // Two picked photos plus the add tile.
        assertEquals(2 + 1, ((RecyclerView) review.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        review.findViewById(R.id.evaluation_btn).performClick();
        // The screen closes only after the backend accepts the review.
        waitFor(review::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject c = backend.store.find("order_comments", "order_id", "1003");
        // Overall, taste, service and courier stars in the order they were tapped, then the
        // minutes and the text.
        assertEquals(Arrays.asList("5", "4", "4", "5", "70", "菜还是热的，分量足"), Arrays.asList(c.get("score").getAsString(),
                c.get("score_kouwei").getAsString(), c.get("score_fuwu").getAsString(), c.get("pei_score").getAsString(),
                c.get("pei_time").getAsString(), c.get("content").getAsString()));
        assertEquals(2, c.getAsJsonArray("photo").size());
        assertEquals("1", order("1003").get("comment_status").getAsString());
        assertEquals("536", member().get("jifen").getAsString()); // 500 and the order's 36
        // The done list reloads after the review, so a newly built row shows the new label.
        waitFor(() -> "已评价".equals(button(done, "1003").getText().toString()));
    }

    @Test
    public void rateTheShopOfADiscountOrderWithAPhoto() throws Exception {
        signIn();
        DiscountOrderDetailsActivity detail = open(DiscountOrderDetailsActivity.class, "3001");
        TextView button = detail.findViewById(R.id.tv_comment_btn);
        waitFor(() -> "去评价".equals(button.getText().toString()));
        button.performClick();

        EvaluationPeopleActivity rate = follow(EvaluationPeopleActivity.class).get();
        assertEquals("请为本次消费的商家打分", text(rate, R.id.tv_evaluation_tip));
        // A discount order earns 10 points; 500 plus 10 gives the 510 checked below.
        assertEquals("评价可得10个积分", text(rate, R.id.tv_obtain_point));
        stars(rate, R.id.rb_comment, 4);
        ((EditText) rate.findViewById(R.id.envaluate_edit)).setText("咖啡好喝，位置好找");
        // The camera button goes through the same picker path as the album button.
        pickPhotos(rate, R.id.photo_camera, "c.jpg");
        rate.findViewById(R.id.evaluation_btn).performClick();
        waitFor(rate::isFinishing);

        JsonObject c = backend.store.find("order_comments", "order_id", "3001");
        assertEquals("4", c.get("score").getAsString());
        assertEquals(1, c.getAsJsonArray("photo").size());
        assertEquals("510", member().get("jifen").getAsString());
        waitFor(() -> "已评价".equals(button.getText().toString()));
        // The bottom link appears only once the order has a review.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_bottom).getVisibility()); // 查看评价

        detail.findViewById(R.id.tv_bottom).performClick();
        LookEvalutaionPeopleActivity mine = follow(LookEvalutaionPeopleActivity.class).get();
        GridView photos = mine.findViewById(R.id.gv_photo);
        waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        // The preview's image list holds the stored photo's address.
        String shown = started().getStringArrayListExtra(PicturePreviewActivity.IMAGELIST).get(0);
        try (InputStream in = new URL(shown).openStream()) { // the JPEG the review screen sent
            // The picked file held only text, so this expects the stored photo to begin with the
            // JPEG start marker FF D8 as sent by the review screen.
            assertEquals(Arrays.asList(0xFF, 0xD8), Arrays.asList(in.read(), in.read()));
        }
    }

    @Test
    public void seeMyReviewsFromTheOrderDetails() throws Exception {
        signIn();
        MarketOrderDetails takeaway = open(MarketOrderDetails.class, "1006");
        takeaway.findViewById(R.id.tv_shop).performClick();
        TextView button = takeaway.findViewById(R.id.tv_details_common_btn);
        waitFor(() -> "查看评价".equals(button.getText().toString()));
        button.performClick();
        LookEvaluationShopActivity look = follow(LookEvaluationShopActivity.class).get();
        waitFor(() -> look.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("老王家常菜", text(look, R.id.tv_shop_name));
        assertEquals("红烧肉很入味，米饭也香。", text(look, R.id.tv_evaluate_content));
        assertEquals("感谢您的好评，欢迎再来！", text(look, R.id.tv_eva_reply));
        assertEquals("(40分钟送达)", text(look, R.id.tv_receive_time));
        GridView photos = look.findViewById(R.id.gv_photo);
        // Tapping the second photo opens the preview at index 1 with the whole list.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        Intent preview = started();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails this check for 1.
        assertEquals(1, preview.getIntExtra(PicturePreviewActivity.POSITION, 0));
        assertEquals(Api.IMAGE_ADDRESS + "photo/comment/1006_2.jpg",
                preview.getStringArrayListExtra(PicturePreviewActivity.IMAGELIST).get(1));

        DiscountOrderDetailsActivity discount = open(DiscountOrderDetailsActivity.class, "3002");
        waitFor(() -> "已评价".equals(text(discount, R.id.tv_comment_btn)));
        discount.findViewById(R.id.tv_bottom).performClick(); // 查看评价
        LookEvalutaionPeopleActivity mine = follow(LookEvalutaionPeopleActivity.class).get();
        waitFor(() -> mine.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("漫咖啡(国贸店)", text(mine, R.id.tv_shop_name));
        assertEquals("环境安静，拿铁不错。", text(mine, R.id.tv_evaluate_content));
        // This review has no reply, so the reply block stays hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_reply).getVisibility());
    }

    @Test
    public void aReviewNeedsStarsAndTextAndIsTakenOnce() throws Exception {
        signIn();
        EvaluationMarketActivity first = open(EvaluationMarketActivity.class, "1003");
        waitFor(() -> "评价可得36个积分".equals(text(first, R.id.tv_obtain_point)));
        // With no stars yet the form refuses locally, so the toast is read right after the click
        // without waiting.
        first.findViewById(R.id.evaluation_btn).performClick();
        assertEquals("亲, 请给个整体评价", ShadowToast.getTextOfLatestToast());
        for (int bar : new int[]{R.id.rb_comment, R.id.rb_taste, R.id.rb_service}) {
            stars(first, bar, 3);
        }
        first.findViewById(R.id.evaluation_btn).performClick();
        // Stars are checked before text: with three bars rated and no text, the text prompt shows.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        // A second form for the same order, while the first stays open and filled in.
        EvaluationMarketActivity second = open(EvaluationMarketActivity.class, "1003"); // on another screen meanwhile
        for (int bar : new int[]{R.id.rb_comment, R.id.rb_taste, R.id.rb_service}) {
            stars(second, bar, 5);
        }
        ((EditText) second.findViewById(R.id.envaluate_edit)).setText("很好");
        second.findViewById(R.id.evaluation_btn).performClick();
        // The second submit succeeds and stores a score of 5.
        waitFor(second::isFinishing);

        ((EditText) first.findViewById(R.id.envaluate_edit)).setText("一般");
        first.findViewById(R.id.evaluation_btn).performClick();
        // This refusal comes from the backend, so it is awaited rather than read at once.
        waitFor(() -> "订单当前状态不可评价".equals(ShadowToast.getTextOfLatestToast()));
        // The refused form stays open, and the stored comment keeps the second form's score.
        assertFalse(first.isFinishing());
        assertEquals("5", backend.store.find("order_comments", "order_id", "1003").get("score").getAsString());
    }

    @Test
    public void photosPickedForAShopReviewStayAsTheyWere() throws Exception {
        signIn();
        EvaluationMarketActivity review = open(EvaluationMarketActivity.class, "1003");
        waitFor(() -> "评价可得36个积分".equals(text(review, R.id.tv_obtain_point)));
        for (int bar : new int[]{R.id.rb_comment, R.id.rb_taste, R.id.rb_service}) {
            stars(review, bar, 5);
        }
        ((EditText) review.findViewById(R.id.envaluate_edit)).setText("很好");
        pickPhotos(review, R.id.photo_album, "a.jpg", "b.jpg");
        review.findViewById(R.id.evaluation_btn).performClick();
        waitFor(review::isFinishing);

        assertEquals(2, backend.store.find("order_comments", "order_id", "1003").getAsJsonArray("photo").size());
        // The same app cache directory pickPhotos wrote to. The text written there must be
        // unchanged after the upload.
        File picked = new File(review.getCacheDir(), "a.jpg");
        assertEquals("photo a.jpg", new String(Files.readAllBytes(picked.toPath())));
    }
}
