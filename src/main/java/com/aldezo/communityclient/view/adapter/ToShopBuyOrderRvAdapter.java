/*
 * Shows a list of shop purchase orders as RecyclerView rows: shop logo, shop name, amount, real
 * paid amount and status label, plus a strip of buttons built at bind time from each order's
 * button list. setData swaps in the list and redraws everything. onCreateViewHolder inflates a
 * row, binds its views through ButterKnife and makes the adapter itself the row click handler,
 * which reports the position stored as the row's tag. Button clicks are handled in listeners made
 * by autoAddBtn: some open a web page or a review screen through the shared mIntent field, a few
 * show a toast, and the rest do nothing.
 */
package com.aldezo.communityclient.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.LookEvalutaionPeopleActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.interfaces.OnRecyclerViewItemClickListener;
import com.aldezo.communityclient.pojo.ToShopBuyOrderItemBean;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class ToShopBuyOrderRvAdapter extends RecyclerView.Adapter<ToShopBuyOrderRvAdapter.ToShopBuyOrderRecyclerViewHolder> implements View.OnClickListener {

    /**
     * Used to inflate rows, read resources, load images and start activities, so it must be able
     * to start an activity.
     */
    private Context mContext;
    /**
     * Stays null until setData is called, and getItemCount then reports 0, so no bind runs against
     * a null list.
     */
    private List<ToShopBuyOrderItemBean.ItemsBean> mDatas;
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

    //跳转的意图
    private Intent mIntent;

    /**
     * No data is passed here, so the list shows nothing until setData is called.
     */
    public ToShopBuyOrderRvAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ToShopBuyOrderRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_to_shop_buy_order_list,
                parent, false);
        // Every row shares this one listener, and onClick tells rows apart by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new ToShopBuyOrderRecyclerViewHolder(view);
    }

    /**
     * Fills the row from the order at position. The button container is emptied before autoAddBtn
     * rebuilds it, because a recycled holder still holds the previous order's buttons, and without
     * the clear, new buttons would be appended to them.
     */
    @Override
    public void onBindViewHolder(ToShopBuyOrderRecyclerViewHolder holder, int position) {
        // The position is boxed into an Integer tag, and onClick casts it back to int.
        holder.itemView.setTag(position);

        //店铺logo
        Utils.glideDisplayImage(mContext, mDatas.get(position).getShop_logo(), holder.mIvItemToShopBuyOrderShopIcon);

        //店铺名称
        holder.mTvItemToShopBuyOrderShopName.setText(mDatas.get(position).getShop_title());

        //支付的钱
        holder.mTvItemToShopBuyOrderPrice.setText(mDatas.get(position).getAmount());

        //实付金额
        holder.mTvItemToShopBuyOrderRealPrice.setText(mDatas.get(position).getReal_pay());

        //订单状态
        holder.mTvItemToShopBuyOrderEvaluateStatus.setText(mDatas.get(position).getOrder_status_label());

        //清除所有的按钮布局
        holder.mLlItemToShopBuyOrderBtn.removeAllViews();

        //判断动态添加
        autoAddBtn(holder, position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnRecyclerViewItemClickListener != null) {
            // Passes the clicked row view and the position it was last bound to.
            mOnRecyclerViewItemClickListener.setOnRecyclerViewItemClickListener(v, (int) v.getTag());
        }
    }

    /**
     * Keeps the given list reference as is and redraws every row; later changes to that list show
     * up only on the next bind.
     */
    public void setData(final List<ToShopBuyOrderItemBean.ItemsBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnToShopBuyOrderRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Its view fields are filled by the binding class when ButterKnife.bind runs in the
     * constructor.
     */
    class ToShopBuyOrderRecyclerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_to_shop_buy_order_shop_icon)
        ImageView mIvItemToShopBuyOrderShopIcon;
        @BindView(R.id.tv_item_to_shop_buy_order_shop_name)
        TextView mTvItemToShopBuyOrderShopName;
        @BindView(R.id.tv_item_to_shop_buy_order_price)
        TextView mTvItemToShopBuyOrderPrice;
        @BindView(R.id.tv_item_to_shop_buy_order_real_price)
        TextView mTvItemToShopBuyOrderRealPrice;
        @BindView(R.id.tv_item_to_shop_buy_order_evaluate_status)
        TextView mTvItemToShopBuyOrderEvaluateStatus;
        @BindView(R.id.ll_item_to_shop_buy_order_btn)
        LinearLayout mLlItemToShopBuyOrderBtn;

        public ToShopBuyOrderRecyclerViewHolder(View view) {
            super(view);
            // This must finish before onBindViewHolder reads the fields, or they are still null.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 自动的添加布局
     *
     * @param holder
     * @param position
     */

    private void autoAddBtn(ToShopBuyOrderRecyclerViewHolder holder, final int position) {
        // Builds one TextView per entry in the order's button list; an empty list leaves the strip
        // empty.
        for (int i = 0; i < mDatas.get(position).getOrder_button().size(); i++) {
            final TextView tv = new TextView(mContext);
            // Dimension resources come back in pixels as floats and are truncated to int for the
            // width and height.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.dp_65), (int) mContext.getResources().getDimension(R.dimen.dp_25));
            tv.setLayoutParams(layoutParams);
            // The value 12 is taken in sp.
            tv.setTextSize(12);
            // The cast holds because the params just set are LinearLayout.LayoutParams; the right
            // margin of 8 is raw pixels, not dp.
            ViewGroup.MarginLayoutParams layoutParams1 = (LinearLayout.LayoutParams) tv.getLayoutParams();
            layoutParams1.setMargins(0, 0, 8, 0);
            tv.setLayoutParams(layoutParams1);
            //设置居中
            tv.setGravity(Gravity.CENTER);

            //设置样式
            if ("1".equals(mDatas.get(position).getOrder_button().get(i).getEnable())) {

                //设置文字和背景颜色

                if ("money_direction".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    // With enable "1", the action picks the style. money_direction, pay_order,
                    // view_code, comment_order, confirm_order and view_comment get the theme
                    // colour on bg_btn_shape, and cancel_order, refund_order, again_order and
                    // cui_order get grey. Any other action keeps the default TextView look.
                    tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    tv.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                    tv.setBackgroundResource(R.drawable.bg_btn_shape);
                } else if ("cancel_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    tv.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    tv.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                } else if ("refund_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    tv.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    tv.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                } else if ("pay_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    tv.setBackgroundResource(R.drawable.bg_btn_shape);
                    tv.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("view_code".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    tv.setBackgroundResource(R.drawable.bg_btn_shape);
                    tv.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("comment_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    tv.setBackgroundResource(R.drawable.bg_btn_shape);
                    tv.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("again_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    tv.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    tv.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                } else if ("cui_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    tv.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    tv.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                } else if ("confirm_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    tv.setBackgroundResource(R.drawable.bg_btn_shape);
                    tv.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("view_comment".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    tv.setBackgroundResource(R.drawable.bg_btn_shape);
                    tv.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                }

            } else if ("0".equals(mDatas.get(position).getOrder_button().get(i).getEnable())) {
                // An enable value other than "1" or "0" leaves the button unstyled, as does an
                // unknown action.
                tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                tv.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                tv.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                // The click listener set below makes the view clickable again, so clickability is
                // cleared once more after it is attached.
                tv.setClickable(false);
            }
            // The title is set for every button whatever its enable value or action, so unstyled
            // buttons still show text.
            tv.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
            // Copies the loop index into a final local so the anonymous listener can capture it.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order and its button are looked up again at click time through position
                    // and finalI, so the click acts on whatever list mDatas holds then.
                    if ("money_direction".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {
                        Toast.makeText(mContext, mDatas.get(position).getOrder_button().get(finalI).getTitle(), Toast.LENGTH_SHORT).show();

                        if (mIntent != null) {
                            mIntent = null;
                        }
                    } else if ("view_code".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {

                        Toast.makeText(mContext, mDatas.get(position).getOrder_button().get(finalI).getTitle(), Toast.LENGTH_SHORT).show();

                        if (mIntent != null) {
                            mIntent = null;
                        }
                        mIntent = new Intent(mContext, WebActivity.class);
                        // The web screen receives the order's ticket_url under the key "url".
                        mContext.startActivity(mIntent.putExtra("url", mDatas.get(position).getTicket_url()));
                        //跳转到点评的页面
                    } else if ("comment_order".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {
                        if (mIntent != null) {
                            mIntent = null;
                        }
                        // The review screen receives the order id under "order_id".
                        mIntent = new Intent(mContext, EvaluationPeopleActivity.class);
                        mIntent.putExtra("order_id", mDatas.get(position).getOrder_id());
                        // Both review screens get the type "maidan" along with the order id.
                        mIntent.putExtra("type", "maidan");
                        mContext.startActivity(mIntent);

                        //跳转的查看点评
                    } else if ("view_comment".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {

                        if (mIntent != null) {
                            mIntent = null;
                        }

                        // Opens the screen for an existing review with the same two extras as
                        // comment_order.
                        mIntent = new Intent(mContext, LookEvalutaionPeopleActivity.class);
                        mIntent.putExtra("order_id", mDatas.get(position).getOrder_id());
                        mIntent.putExtra("type", "maidan");
                        mContext.startActivity(mIntent);
                    }

                }
            });
            if ("0".equals(mDatas.get(position).getOrder_button().get(i).getEnable())) {
                tv.setClickable(false);
            }
            // Buttons are added in the same order as the order's button list.
            holder.mLlItemToShopBuyOrderBtn.addView(tv);
        }

    }
}
