/*
 * Renders shop rows from the data held by `BaseAdp`: logo, name, star rating, score, category and
 * business name, distance label, up to four service icons, and a dynamically built list of
 * activity lines. A `ViewHolder` kept as the view's tag avoids repeated lookups when rows are
 * recycled. Every bind sets the visibility of all four icon slots and clears the activity
 * container, so nothing carries over from a recycled row. Tapping a row opens either
 * `WaimaiDetailsActivity` or `MarketDetailsActivity`, chosen by the item's template type, and
 * passes the shop's identifiers as extras.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MarketDetailsActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

public class BusinessListAdapter extends BaseAdp<Data> {
    public BusinessListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_found_item, null);
            holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.llShopInfo = (LinearLayout) convertView.findViewById(R.id.ll_shopInfo);
            holder.ivShopLogo = (ImageView) convertView.findViewById(R.id.iv_shop_logo);
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.shopStar = (RatingBar) convertView.findViewById(R.id.shop_star);
            holder.mFirstCv = (ImageView) convertView.findViewById(R.id.first_cv);
            holder.mSecondCv = (ImageView) convertView.findViewById(R.id.second_cv);
            holder.mThirdCv = (ImageView) convertView.findViewById(R.id.third_cv);
            holder.mFourthCv = (ImageView) convertView.findViewById(R.id.fourth_cv);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.rlAllHuodong = (RelativeLayout) convertView.findViewById(R.id.rl_all_huodong);
            holder.llHuodong = (LinearLayout) convertView.findViewById(R.id.ll_huodong);
            holder.tvHuodongNum = (TextView) convertView.findViewById(R.id.tv_huodong_num);
            holder.ivHuodongStatus = (ImageView) convertView.findViewById(R.id.iv_huodong_status);
            holder.mActiveLl = (LinearLayout) convertView.findViewById(R.id.active_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // `datas` is the list held by `BaseAdp`; the item is captured as final so the click
        // listener below can use it.
        final Data items = datas.get(position);
        if (items.subtitle != null) {
            // Icons fill the right-hand slots: with n subtitles, the last n of the four slots are
            // shown and filled in order.
            if (items.subtitle.size() == 4) {
                holder.mFirstCv.setVisibility(View.VISIBLE);
                holder.mSecondCv.setVisibility(View.VISIBLE);
                holder.mThirdCv.setVisibility(View.VISIBLE);
                holder.mFourthCv.setVisibility(View.VISIBLE);
                AddPic(items, 0, holder.mFirstCv);
                AddPic(items, 1, holder.mSecondCv);
                AddPic(items, 2, holder.mThirdCv);
                AddPic(items, 3, holder.mFourthCv);
            } else if (items.subtitle.size() == 3) {
                holder.mFirstCv.setVisibility(View.GONE);
                holder.mSecondCv.setVisibility(View.VISIBLE);
                holder.mThirdCv.setVisibility(View.VISIBLE);
                holder.mFourthCv.setVisibility(View.VISIBLE);
                AddPic(items, 0, holder.mSecondCv);
                AddPic(items, 1, holder.mThirdCv);
                AddPic(items, 2, holder.mFourthCv);
            } else if (items.subtitle.size() == 2) {
                holder.mFirstCv.setVisibility(View.GONE);
                holder.mSecondCv.setVisibility(View.GONE);
                holder.mThirdCv.setVisibility(View.VISIBLE);
                holder.mFourthCv.setVisibility(View.VISIBLE);
                AddPic(items, 0, holder.mThirdCv);
                AddPic(items, 1, holder.mFourthCv);
            } else if (items.subtitle.size() == 1) {
                holder.mFirstCv.setVisibility(View.GONE);
                holder.mSecondCv.setVisibility(View.GONE);
                holder.mThirdCv.setVisibility(View.GONE);
                holder.mFourthCv.setVisibility(View.VISIBLE);
                AddPic(items, 0, holder.mFourthCv);
            } else {
                holder.mFirstCv.setVisibility(View.GONE);
                holder.mSecondCv.setVisibility(View.GONE);
                holder.mThirdCv.setVisibility(View.GONE);
                holder.mFourthCv.setVisibility(View.GONE);
            }
        } else {
            holder.mFirstCv.setVisibility(View.GONE);
            holder.mSecondCv.setVisibility(View.GONE);
            holder.mThirdCv.setVisibility(View.GONE);
            holder.mFourthCv.setVisibility(View.GONE);
        }
        // Rows from a recycled view are cleared before this shop's activity rows are added.
        holder.mActiveLl.removeAllViews();
        if (items.activity_list != null) {
            for (int i = 0; i < items.activity_list.size(); i++) {
                // Each activity gets its own horizontal line, placed 10dp below the previous one.
                LinearLayout layout = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, Utils.dip2px(context, 10), 0, 0);
                layout.setLayoutParams(params);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                // The label icon is sized at 18 x 18 dp, converted to pixels through
                // `Utils.dip2px`.
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(Utils.dip2px(context, 18), Utils.dip2px(context, 18));
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(layoutParams1);
                // The activity title is matched against a fixed set of one-character labels, each
                // with its own mipmap icon; a title outside the set leaves the new ImageView
                // without an image.
                if (items.activity_list.get(i).title.equals("首")) {
                    iv.setImageResource(R.mipmap.label_activity_shou);
                } else if (items.activity_list.get(i).title.equals("减")) {
                    iv.setImageResource(R.mipmap.label_activity_jian);
                } else if (items.activity_list.get(i).title.equals("返")) {
                    iv.setImageResource(R.mipmap.label_activity_fan);
                } else if (items.activity_list.get(i).title.equals("付")) {
                    iv.setImageResource(R.mipmap.label_activity_fu);
                } else if (items.activity_list.get(i).title.equals("券")) {
                    iv.setImageResource(R.mipmap.label_activity_quan);
                } else if (items.activity_list.get(i).title.equals("团")) {
                    iv.setImageResource(R.mipmap.label_activity_tuan);
                } else if (items.activity_list.get(i).title.equals("折")) {
                    iv.setImageResource(R.mipmap.label_activity_zhe);
                }
                TextView textView = new TextView(context);
                textView.setText(items.activity_list.get(i).activity);
                // Offsets the activity text 10dp to the right of its icon.
                layoutParams3.setMargins(Utils.dip2px(context, 10), 0, 0, 0);
                textView.setLayoutParams(layoutParams3);
                textView.setTextColor(context.getResources().getColor(R.color.second_txt_color));
                textView.setTextSize(12);
                layout.addView(iv);
                layout.addView(textView);
                holder.mActiveLl.addView(layout);
            }
        }
        // The logo URL is built by prefixing the item's relative `logo` path with
        // `Api.IMAGE_ADDRESS`.
        Utils.gildeDisplayImage(context, Api.IMAGE_ADDRESS + items.logo, holder.ivShopLogo);
        holder.tvShopName.setText(items.title);
        // The score is converted to an int by `Utils.tackInt` and then scaled by ten, so a score
        // of 4 sets a progress of 40.
        holder.shopStar.setProgress(Utils.tackInt(items.score) * 10);
        holder.tvScore.setText(items.score + "分");
        // Shows the shop category and business name joined by a vertical bar.
        holder.tvAddress.setText(items.shop_cate_title + "|" + items.business_name);
        holder.tvDistance.setText(items.juli_label);
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that `Utils.isFastDoubleClick` reports as rapid repeats are ignored, so one
                // tap opens one screen.
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    if (items != null) {
                        // Only the exact value "waimai" selects the takeaway detail screen; every
                        // other value opens the market screen, which also receives `cate_id`.
                        if (items.tmpl_type.equals("waimai")) {
                            intent.setClass(context, WaimaiDetailsActivity.class);
                        } else {
                            intent.setClass(context, MarketDetailsActivity.class);
                            intent.putExtra("cate_id", items.cate_id);
                        }
                        // These extras are sent to both detail screens.
                        intent.putExtra("title", items.title);
                        intent.putExtra("shop_id", items.shop_id);
                        intent.putExtra("yy_status", items.yy_status);
                        intent.putExtra("yysj_status", items.yysj_status);
                        context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    private void initView() {

    }

    /**
     * Sets `iv` to the icon for the subtitle title at `position`; a title matching none of the
     * four labels leaves the image unchanged.
     */
    private void AddPic(Data items, int position, ImageView iv) {
        if (items.subtitle.get(position).title.equals("点")) {
            iv.setImageResource(R.mipmap.icon_found_dian);
        } else if (items.subtitle.get(position).title.equals("订")) {
            iv.setImageResource(R.mipmap.icon_found_ding);
        } else if (items.subtitle.get(position).title.equals("外")) {
            iv.setImageResource(R.mipmap.icon_found_wai);
        } else if (items.subtitle.get(position).title.equals("排")) {
            iv.setImageResource(R.mipmap.icon_found_pai);
        }
    }

    /**
     * Holds the child views found once when a row is inflated; it is stored as the row's tag for
     * reuse.
     */
    private final class ViewHolder {
        private RelativeLayout rlItem;
        private LinearLayout llShopInfo, llHuodong;
        private ImageView ivShopLogo;
        private TextView tvShopName;
        private RatingBar shopStar;
        private ImageView mFirstCv, mSecondCv, mThirdCv, mFourthCv;
        private TextView tvScore, tvPrice, tvAddress, tvHuodongNum;
        private TextView tvDistance;
        private RelativeLayout rlAllHuodong;
        private ImageView ivHuodongStatus;
        private LinearLayout mActiveLl;
    }
}
