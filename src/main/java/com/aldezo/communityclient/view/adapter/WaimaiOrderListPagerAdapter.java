/*
 * Shows a list of food orders as cards in a RecyclerView. Each card shows the shop name, status
 * label, shop logo, date, product title, amount paid and an optional delivery-type label, plus a
 * row of buttons built from the order's own button list. Clicks leave the adapter in three ways: a
 * whole-card tap goes to a row listener with the position stored in the card's tag; a
 * generated-button tap goes to a button listener with its action, row and index; and a shop-header
 * tap opens WaimaiDetailsActivity. setData swaps the list and redraws every row.
 */
package com.aldezo.communityclient.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.pojo.WaimaiOrderItemBean;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WaimaiOrderListPagerAdapter extends RecyclerView.Adapter<WaimaiOrderListPagerAdapter.WaimaiOrderListPagerHolder> implements View.OnClickListener {
    /**
     * Used to inflate rows, read dimensions and colors, load images and start the details
     * activity.
     */
    private Context mContext;

    /**
     * Holds the most recently inflated row. Each onCreateViewHolder call overwrites it.
     */
    private View mView;
    /**
     * Starts empty, so getItemCount returns 0 before setData is called. setData replaces this
     * reference with the caller's list.
     */
    private List<WaimaiOrderItemBean.ItemsBean> mDatas = new ArrayList<>();
    /**
     * Row-tap listener. While it is null, onClick ignores taps.
     */
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;
    private OnAutoAddBtnClickListener mOnAutoAddBtnClickListener;

    public WaimaiOrderListPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public WaimaiOrderListPagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The adapter is set as
        // every row's click handler, so onClick receives all whole-card taps.
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_waimai_order_list, parent, false);
        mView.setOnClickListener(this);
        return new WaimaiOrderListPagerHolder(mView);
    }

    @Override
    public void onBindViewHolder(final WaimaiOrderListPagerHolder holder, final int position) {
        // Stores the bound position on the row so that onClick can read it back. For example,
        // binding row 3 sets tag 3, and a tap reports 3.
        holder.itemView.setTag(position);
        holder.mTvItemWaimaiOrderListShopName.setText(mDatas.get(position).getShop_title());
        holder.mTvItemWaimaiOrderListOrderStatus.setText(mDatas.get(position).getOrder_status_label());
        Utils.glideDisplayImage(mContext, mDatas.get(position).getShop_logo(), holder.mIvItemWaimaiOrderListShopImg);
        holder.mTvItemWaimaiOrderListOrderTime.setText(mDatas.get(position).getDateline());
        holder.mTvItemWaimaiOrderListOrderProduct.setText(mDatas.get(position).getProduct_title());
        holder.mTvItemWaimaiOrderListGoodsPrice.setText(mDatas.get(position).getReal_pay());
        //配送方式
        if ("0".equals(mDatas.get(position).getPei_type())) {
            // pei_type values "0", "1" and "3" hide the label.
            holder.mTvItemWaimaiOrderListPeisongWay.setVisibility(View.GONE);
        } else if ("1".equals(mDatas.get(position).getPei_type())) {
            holder.mTvItemWaimaiOrderListPeisongWay.setVisibility(View.GONE);
        } else if ("3".equals(mDatas.get(position).getPei_type())) {
            holder.mTvItemWaimaiOrderListPeisongWay.setVisibility(View.GONE);
        } else if ("4".equals(mDatas.get(position).getPei_type())) {
            // pei_type "4" shows the label with a fixed text.
            holder.mTvItemWaimaiOrderListPeisongWay.setVisibility(View.VISIBLE);
            holder.mTvItemWaimaiOrderListPeisongWay.setText("到店堂食");
        }

        // A recycled holder still holds the buttons of its previous row. Clearing the container
        // first stops buttons from piling up on every rebind.
        holder.mLlItemWaimaiOrderListBtn.removeAllViews();
        autoAddBtn(holder, position);

        // A tap on the shop header opens the details screen. It passes the bound item's shop title
        // and shop_id as the "title" and "shop_id" extras.
        holder.mRlItemWaimaiOrderListShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WaimaiDetailsActivity.class);
                intent.putExtra("title", mDatas.get(position).getShop_title());
                intent.putExtra("shop_id", mDatas.get(position).getShop_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when mDatas is null.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the backing list with the caller's list, logs the new size and refreshes all rows.
     */
    public void setData(List<WaimaiOrderItemBean.ItemsBean> datas) {
        mDatas = datas;
        Log.i("====================", "Adapter:" + mDatas.size());
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Forwards the tapped row view and the position that onBindViewHolder stored in its tag.
        if (mOnRecyclerViewItemClickListener != null) {
            mOnRecyclerViewItemClickListener.setOnRecyclerViewItemListener(v, (int) v.getTag());
        }
    }

    /**
     * Callback for whole-card taps. The position is the one the row was bound with.
     */
    public interface OnRecyclerViewItemClickListener {
        void setOnRecyclerViewItemListener(View rootView, int position);
    }

    public void setOnWaimaiOrderListRecyclerViewItemListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
    class WaimaiOrderListPagerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_item_waimai_order_list_shop_icon)
        ImageView mIvItemWaimaiOrderListShopIcon;
        @BindView(R.id.tv_item_waimai_order_list_shop_name)
        TextView mTvItemWaimaiOrderListShopName;
        @BindView(R.id.iv_item_waimai_order_list_shop_img)
        ImageView mIvItemWaimaiOrderListShopImg;
        @BindView(R.id.tv_item_waimai_order_list_goods_price)
        TextView mTvItemWaimaiOrderListGoodsPrice;
        @BindView(R.id.ll_item_waimai_order_list_btn)
        LinearLayout mLlItemWaimaiOrderListBtn;
        @BindView(R.id.tv_item_waimai_order_list_order_status)
        TextView mTvItemWaimaiOrderListOrderStatus;
        @BindView(R.id.tv_item_waimai_order_list_order_time)
        TextView mTvItemWaimaiOrderListOrderTime;
        @BindView(R.id.tv_item_waimai_order_list_order_product)
        TextView mTvItemWaimaiOrderListOrderProduct;
        @BindView(R.id.tv_item_waimai_order_list_peisong_way)
        TextView mTvItemWaimaiOrderListPeisongWay;
        @BindView(R.id.rl_item_waimai_order_list_shop)
        RelativeLayout mRlItemWaimaiOrderListShop;

        public WaimaiOrderListPagerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 动态添加按钮
     */
    private void autoAddBtn(WaimaiOrderListPagerHolder holder, final int position) {
        // Creates one TextView button for each entry in the item's order_button list, in list
        // order. For example, an order with two entries gets two buttons.
        for (int i = 0; i < mDatas.get(position).getOrder_button().size(); i++) {
            TextView btn = new TextView(mContext);
            // getDimension returns pixels as a float, and the cast truncates the value. Each
            // button is dp_65 wide and dp_25 tall.
            btn.setLayoutParams(new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.dp_65),
                    (int) mContext.getResources().getDimension(R.dimen.dp_25)));
            btn.setTextSize(12);
            // Reading the params back returns the LinearLayout.LayoutParams instance set just
            // above, so the cast holds. The 14 right margin is in raw pixels.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.setMargins(0, 0, 14, 0);
            btn.setLayoutParams(params);
            btn.setGravity(Gravity.CENTER);
            // With enable "1", the action picks the style. cancel_order and cui_order get a gray
            // background with third_txt_color text. The other eight listed actions get
            // bg_btn_shape with theme-color text. An unlisted action keeps the default TextView
            // look.
            if ("1".equals(mDatas.get(position).getOrder_button().get(i).getEnable())) {
                if ("money_direction".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    btn.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                    btn.setBackgroundResource(R.drawable.bg_btn_shape);
                } else if ("cancel_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    btn.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    btn.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                } else if ("refund_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    btn.setBackgroundResource(R.drawable.bg_btn_shape);
                    btn.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("pay_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    btn.setBackgroundResource(R.drawable.bg_btn_shape);
                    btn.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("view_code".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    btn.setBackgroundResource(R.drawable.bg_btn_shape);
                    btn.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("comment_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    btn.setBackgroundResource(R.drawable.bg_btn_shape);
                    btn.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("again_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    btn.setBackgroundResource(R.drawable.bg_btn_shape);
                    btn.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("cui_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    btn.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    btn.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                } else if ("confirm_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    btn.setBackgroundResource(R.drawable.bg_btn_shape);
                    btn.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("view_comment".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    btn.setBackgroundResource(R.drawable.bg_btn_shape);
                    btn.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                }
            } else if ("0".equals(mDatas.get(position).getOrder_button().get(i).getEnable())) {
                btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                btn.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                btn.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                btn.setEnabled(false);
            }
            // Sets the title for every entry, including ones whose enable or action value matched
            // no branch.
            btn.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
            // The anonymous listener can capture only an effectively final variable, so the loop
            // index is copied here.
            final int finalI = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the button's action, its row position and its index in the list. For
                    // example, the third button of row 5 reports (v, that action, 5, 2). The
                    // listener is called without a null check, so it must be registered before any
                    // button is tapped.
                    mOnAutoAddBtnClickListener.setOnAutoAddBtnClickListener(v, mDatas.get(position).getOrder_button().get(finalI).getAction(), position, finalI);
                }
            });
            // Buttons are appended in the order of order_button.
            holder.mLlItemWaimaiOrderListBtn.addView(btn);
        }
    }

    /**
     * Callback for generated buttons. posBtn is the button's index within the order's button list.
     */
    public interface OnAutoAddBtnClickListener {
        void setOnAutoAddBtnClickListener(View rootView, String action, int position, int posBtn);
    }

    public void setOnAutoAddBtnClick(OnAutoAddBtnClickListener onAutoAddBtnClickListener) {
        mOnAutoAddBtnClickListener = onAutoAddBtnClickListener;
    }
}
