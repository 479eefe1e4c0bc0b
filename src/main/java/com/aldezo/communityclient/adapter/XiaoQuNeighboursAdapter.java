/*
 * Turns a list of neighbourhood posts into rows that show the author, time, a badge, a price for
 * non-topic posts, the text, view, like and reply counts, and up to four photos. Tapping a row's
 * like area records its position in pos and calls Requestlikecount, which reads that row's item
 * and posts a like request. Its callback stores the item in likedItem and then forwards to this
 * adapter's own onSuccesOperation, which writes the returned like count into the item and redraws
 * the list. Tapping the title opens the post's details screen, and tapping a photo opens a
 * full-screen preview at that photo.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.PicturePreviewActivity;
import com.aldezo.communityclient.activity.XiaoQuNeighboursDetailsActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 小区邻里列表adapter
* */
public class XiaoQuNeighboursAdapter extends BaseAdp implements HttpOperation {


    /**
     * Row index of the last like tap. The row's item is taken when the like request is sent, and
     * the reply is applied to that item.
     */
    int pos;

    /** Item of the like request whose reply is being handled. */
    private Data likedItem;

    /**
     * The list, the inflater and the context come from BaseAdp, so this adapter keeps no list of
     * its own.
     */
    public XiaoQuNeighboursAdapter(Context context) {
        super(context);

    }

    /**
     * A ViewHolder with all child lookups is built once for each inflated row and stored as its
     * tag, so recycled rows skip findViewById. Every text, visibility and listener below is set
     * again on each call, because a recycled row still shows the previous item's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.xiaoqu_neighbours_items, null);
            holder.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
            holder.img_2 = (ImageView) convertView.findViewById(R.id.img_2);
            holder.img_3 = (ImageView) convertView.findViewById(R.id.img_3);
            holder.img_4 = (ImageView) convertView.findViewById(R.id.img_4);
            holder.see_img = (ImageView) convertView.findViewById(R.id.see_img);
            holder.support_img = (LinearLayout) convertView.findViewById(R.id.support_img);
            holder.comment_img = (ImageView) convertView.findViewById(R.id.comment_img);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.mMarkTv = (TextView) convertView.findViewById(R.id.mark_tv);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.addr_tv = (TextView) convertView.findViewById(R.id.addr_tv);
            holder.see_count = (TextView) convertView.findViewById(R.id.see_count);
            holder.support_count = (TextView) convertView.findViewById(R.id.support_count);
            holder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
            holder.title_rl = (RelativeLayout) convertView.findViewById(R.id.title_rl);
            holder.image_ly = (LinearLayout) convertView.findViewById(R.id.image_ly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items are cast to Data, so the shared list must hold Data objects. The final local lets
        // the listeners below capture this row's item.
        final Data items = (Data) datas.get(position);

        Utils.displayImage(Api.IMAGE_ADDRESS + items.member.face, holder.icon_img);
        holder.name_tv.setText(items.member.nickname);
        holder.time_tv.setText(items.dateline_label);
        // Only a from value of "topic" gets the deep orange badge and a hidden price. Any other
        // value gets the lighter badge and a visible price.
        if (items.from.equals("topic"))
        {
            holder.mMarkTv.setText("邻里圈");
            holder.mMarkTv.setBackgroundResource(R.drawable.bg_btn_orange_color_deep);
            holder.price_tv.setVisibility(View.GONE);
        }else
        {
            holder.mMarkTv.setText("二手");
            holder.mMarkTv.setBackgroundResource(R.drawable.bg_btn_orange_color);
            holder.price_tv.setVisibility(View.VISIBLE);
            // The price text is the rmgs string resource followed directly by the price value.
            holder.price_tv.setText(context.getResources().getString(R.string.rmgs) + String.valueOf(items.price));

        }
        holder.title_tv.setText(items.content);
        holder.addr_tv.setText(items.xiaoqu_title);
        holder.see_count.setText(items.views);
        holder.support_count.setText(items.likes);
        Log.e("sssssssssssss", "old=" + items.likes);

        holder.comment_count.setText(items.replys);

        // The photo count decides how many of the four slots are shown. For example, two photos
        // make img_1 and img_2 visible with photos 0 and 1, and hide img_3 and img_4. A count of
        // zero, or any count above four, hides the whole image row. Each branch sets every slot's
        // visibility, because recycled rows keep the old settings.
        if (items._photos.length == 4) {
            holder.image_ly.setVisibility(View.VISIBLE);
            holder.img_1.setVisibility(View.VISIBLE);
            holder.img_2.setVisibility(View.VISIBLE);
            holder.img_3.setVisibility(View.VISIBLE);
            holder.img_4.setVisibility(View.VISIBLE);
            Utils.displayImage(Api.IMAGE_ADDRESS + items._photos[0], holder.img_1);
            Utils.displayImage(Api.IMAGE_ADDRESS + items._photos[1], holder.img_2);
            Utils.displayImage(Api.IMAGE_ADDRESS + items._photos[2], holder.img_3);
            Utils.displayImage(Api.IMAGE_ADDRESS + items._photos[3], holder.img_4);
        } else if (items._photos.length == 3) {
            holder.image_ly.setVisibility(View.VISIBLE);
            holder.img_1.setVisibility(View.VISIBLE);
            holder.img_2.setVisibility(View.VISIBLE);
            holder.img_3.setVisibility(View.VISIBLE);
            holder.img_4.setVisibility(View.GONE);
            Utils.displayImage(Api.IMAGE_ADDRESS + items._photos[0], holder.img_1);
            Utils.displayImage(Api.IMAGE_ADDRESS + items._photos[1], holder.img_2);
            Utils.displayImage(Api.IMAGE_ADDRESS + items._photos[2], holder.img_3);
        } else if (items._photos.length == 2) {
            holder.image_ly.setVisibility(View.VISIBLE);
            holder.img_1.setVisibility(View.VISIBLE);
            holder.img_2.setVisibility(View.VISIBLE);
            holder.img_3.setVisibility(View.GONE);
            holder.img_4.setVisibility(View.GONE);
            Utils.displayImage(Api.IMAGE_ADDRESS + items._photos[0], holder.img_1);
            Utils.displayImage(Api.IMAGE_ADDRESS + items._photos[1], holder.img_2);
        } else if (items._photos.length == 1) {
            holder.image_ly.setVisibility(View.VISIBLE);
            holder.img_1.setVisibility(View.VISIBLE);
            holder.img_2.setVisibility(View.GONE);
            holder.img_3.setVisibility(View.GONE);
            holder.img_4.setVisibility(View.GONE);
            Utils.displayImage(Api.IMAGE_ADDRESS + items._photos[0], holder.img_1);
        } else {
            holder.image_ly.setVisibility(View.GONE);
            holder.img_1.setVisibility(View.GONE);
            holder.img_2.setVisibility(View.GONE);
            holder.img_3.setVisibility(View.GONE);
            holder.img_4.setVisibility(View.GONE);
        }

        // pos has to be set before the request, because Requestlikecount reads the item at pos
        // rather than taking it as an argument.
        holder.support_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                Requestlikecount(items.tieba_id);
            }
        });
        // The details screen is given only the post's tieba_id under the key "tieba_id".
        holder.title_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent(context, XiaoQuNeighboursDetailsActivity.class);
                    intent.putExtra("tieba_id", items.tieba_id);
                    Log.e("sssssssssssssss", "tieba_id=" + items.tieba_id);
                    context.startActivity(intent);

            }
        });
        // Each slot passes its fixed index and the whole photo array, so the preview opens on the
        // tapped photo and can page through the rest.
        holder.img_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                lookImage(0, items._photos, view);
            }
        });
        holder.img_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                lookImage(1, items._photos, view);
            }
        });
        holder.img_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                lookImage(2, items._photos, view);
            }
        });
        holder.img_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                lookImage(3, items._photos, view);
            }
        });

        return convertView;
    }

    //添加点赞数
    private void Requestlikecount(String tieba_id) {
        RequestParams params = new RequestParams();
        JSONObject jb = new JSONObject();
        Log.e("11111111", "3");
        try {
            jb.put("tieba_id", tieba_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jb.toString());
        // The item is read now rather than when the reply arrives, because pos changes with every
        // like tap.
        final Data likeItem = (Data) datas.get(pos);
        HttpUtil.post("client/xiaoqu/tieba/like", params, new HttpOperation() {
            @Override
            public void onSuccesOperation(String url, ApiResponse response) {
                // likedItem is set just before delegating, because the shared handler reads it to
                // know which item to update.
                likedItem = likeItem;
                XiaoQuNeighboursAdapter.this.onSuccesOperation(url, response);
            }

            @Override
            public void onFailureOperation(String url, String responseString, int statusCode) {
                XiaoQuNeighboursAdapter.this.onFailureOperation(url, responseString, statusCode);
            }
        });
    }

    /**
     * Dismisses any HUD first, then dispatches on the request url; only the like url is handled.
     * An error of "0" copies the server's like count into likedItem, and notifyDataSetChanged
     * redraws the rows so support_count shows it. An is_like other than "0" counts as a new like
     * and shows a success HUD. An is_like of "0" shows the cancelled-like toast. Any other error
     * shows the server's message.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        ProgressHUD.dismiss();
        switch (url) {
            //添加点赞数
            case "client/xiaoqu/tieba/like":
                if (response.error.equals("0")) {
                    likedItem.likes = response.data.likes;
                    notifyDataSetChanged();
                    if (!response.data.is_like.equals("0")) {
                        ProgressHUD.showSuccessMessage(context, "点赞成功");
                        // The success HUD is dismissed by a Timer task after 500 ms.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                ProgressHUD.dismiss();
                            }
                        }, 500);
                    } else {
                        ToastUtil.show(context, "取消点赞成功！");

                    }
                } else {
                    ToastUtil.show(context, response.message);
                }
                break;


        }
    }

    @Override
    public void onSuccesOperation(String url, PointResponse response) {

    }

    @Override
    public void onSuccesOperation(String url, MapResponse response) {

    }

    @Override
    public void onSuccesOperation(String url, WechatRepo response) {

    }

    /**
     * Every failure shows the same fixed toast, whatever the url or status code.
     */
    @Override
    public void onFailureOperation(String url, String responseString, int statusCode) {
        ToastUtil.show(context, "哎呀 服务器出了点问题");
    }

    /**
     * Holds one row's child views, looked up once from xiaoqu_neighbours_items.
     */
    private final class ViewHolder {
        private LinearLayout image_ly, support_img;
        private TextView title_tv, addr_tv, see_count, support_count, comment_count, name_tv, time_tv, price_tv, mMarkTv;
        private ImageView icon_img, see_img, comment_img;
        private ImageView img_1, img_2, img_3, img_4;
        private RelativeLayout title_rl;


    }
    /**
     * Copies the array into an ArrayList, because the intent extra takes an ArrayList of strings.
     * The paths are passed as stored, without the IMAGE_ADDRESS prefix the thumbnails use. The
     * scale-up animation starts at the tapped view's centre with a 0 by 0 size; a 200 by 100 view,
     * for example, grows from point (100, 50).
     */
    public void lookImage(int position, String[] list, View view) {//显示大图
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            images.add(list[i]);
        }
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra(PicturePreviewActivity.POSITION, position);
        intent.putStringArrayListExtra(PicturePreviewActivity.IMAGELIST, images);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
        ActivityCompat.startActivity(context, intent, compat.toBundle());
    }
}
