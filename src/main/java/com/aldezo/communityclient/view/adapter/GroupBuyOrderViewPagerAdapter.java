/*
 * Shows a list of group-buy orders in a RecyclerView, one row per order, with a strip of action
 * buttons built at bind time from each order's button list. setData supplies the list and redraws
 * everything. onBindViewHolder fills the row's text and image, then rebuilds the buttons. Each
 * button's click either starts an activity with the order's id, url or amount, or passes a cancel
 * or refund action to the OnRefreshView callback. A tap on the row itself goes to the item click
 * listener, with the position read back from the row's tag.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.LookEvalutaionPeopleActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.model.GroupBuyOrderBean;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class GroupBuyOrderViewPagerAdapter extends RecyclerView.Adapter<GroupBuyOrderViewPagerAdapter.GroupBuyOrderPagerHolder>
        implements View.OnClickListener {
    /**
     * Used for inflation, resources, image loading and starting activities.
     */
    private Context mContext;
    /**
     * Null until setData is called; getItemCount reports zero until then.
     */
    private List<GroupBuyOrderBean.ItemsBean> mDatas;
    /**
     * View types returned by getItemViewType.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOORTER = 1;
    /**
     * Optional; row taps are ignored while this is null.
     */
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;
    /**
     * Receives taps on cancel_order and refund_order buttons; set through setOnRefreshUI.
     */
    private OnRefreshView mOnRefreshView;
    /**
     * Shared by the comment, pay and view-comment buttons of every row; each tap replaces it with
     * a new Intent before starting the activity.
     */
    private Intent mIntent;

    public GroupBuyOrderViewPagerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public GroupBuyOrderPagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read, so every row, including the one reported as footer, uses the
        // item_group_buy_order layout.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_group_buy_order, parent, false);
        // The adapter itself handles row taps in onClick, which reads the tag set in
        // onBindViewHolder.
        layout.setOnClickListener(this);
        return new GroupBuyOrderPagerHolder(layout);
    }

    @Override
    public void onBindViewHolder(final GroupBuyOrderPagerHolder holder, final int position) {
        // Stored as an Integer tag so that onClick can recover the row's position; rebinding a
        // recycled row overwrites it.
        holder.itemView.setTag(position);
        Utils.glideDisplayImage(mContext, mDatas.get(position).getTuan_photo(), holder.ivItemGroupBuyOrderIcon);
        holder.tvItemGroupBuyOrderStatusLabel.setText(mDatas.get(position).getOrder_status_label());
        holder.tvItemGroupBuyOrderAccountPrice.setText(mDatas.get(position).getTotal_price());
        holder.tvGroupBuyOrderNum.setText(mDatas.get(position).getTuan_number());
        holder.tvItemGroupBuyOrderShopName.setText(mDatas.get(position).getTuan_title());
        holder.tvGroupBuyOrderEndDate.setText(mDatas.get(position).getTuan_ltime());
        // A recycled row still holds the previous order's buttons, so they are removed before new
        // ones are added.
        holder.llItemGroupBuyOrder.removeAllViews();
        // An empty button list hides the container. size() is called directly, so getOrder_button
        // is expected to return a list, not null.
        if (mDatas.get(position).getOrder_button().size() > 0) {
            holder.llItemGroupBuyOrder.setVisibility(View.VISIBLE);
            autoAddBtn(holder, position);
        } else {
            holder.llItemGroupBuyOrder.setVisibility(View.GONE);
        }
    }
    /**
     * Appends one TextView per entry in the order's button list, in list order, styling each by
     * its enable and action values and attaching a click handler. Example: the buttons [pay_order
     * with enable "1", cancel_order with enable "0"] give a theme-colored button followed by a
     * gray one that ignores clicks.
     */
    private void autoAddBtn(GroupBuyOrderPagerHolder holder, final int position) {
        for (int i = 0; i< mDatas.get(position).getOrder_button().size();i++) {
            final TextView dynamicTextView = new TextView(mContext);
            // Width and height come from dimension resources; getDimension returns pixels as a
            // float, which the cast truncates.
            dynamicTextView.setLayoutParams(new LinearLayout.LayoutParams( (int)mContext.getResources().getDimension(R.dimen.dp_65), (int)mContext.getResources().getDimension(R.dimen.dp_25)));
            dynamicTextView.setTextSize(12);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dynamicTextView.getLayoutParams();
            // setMargins takes raw pixels, so the right gap is 14 px whatever the screen density.
            layoutParams.setMargins(0, 0, 14, 0);
            dynamicTextView.setLayoutParams(layoutParams);
            dynamicTextView.setGravity(Gravity.CENTER);
            // For enabled buttons, money_direction, pay_order, view_code, comment_order,
            // confirm_order and view_comment get the theme background and color. cancel_order,
            // refund_order, again_order and cui_order get the gray look. Any other action keeps
            // the default styling.
            if ("1".equals(mDatas.get(position).getOrder_button().get(i).getEnable())) {
                if ("money_direction".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {//退款去向
                    dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                    dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape);
                } else if ("cancel_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                } else if ("refund_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                } else if ("pay_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape);
                    dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("view_code".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape);
                    dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("comment_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape);
                    dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("again_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                } else if ("cui_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                } else if ("confirm_order".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape);
                    dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                } else if ("view_comment".equals(mDatas.get(position).getOrder_button().get(i).getAction())) {
                    dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                    dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape);
                    dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.themecolor));
                }
            }else if ("0".equals(mDatas.get(position).getOrder_button().get(i).getEnable())) {
                dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());
                dynamicTextView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                dynamicTextView.setTextColor(mContext.getResources().getColor(R.color.third_txt_color));
                dynamicTextView.setClickable(false);
            }
            // Sets the title on every button, including one whose enable is neither "1" nor "0";
            // such a button keeps the default background and color.
            dynamicTextView.setText(mDatas.get(position).getOrder_button().get(i).getTitle());

            // Copy of the loop index, because the anonymous listener can only capture an
            // effectively final local.
            final int finalI = i;
            dynamicTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is looked up again from mDatas at click time, using the position
                    // and index captured at bind time. again_order and cui_order taps match a
                    // branch but do nothing.
                    if ("money_direction".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {//退款去向
                        Intent intent = new Intent(mContext, WebActivity.class);
                        // WebActivity gets the refund url under the "url" extra; view_code below
                        // sends the ticket url the same way.
                        intent.putExtra("url", mDatas.get(position).getTuikuan_url());
                        mContext.startActivity(intent);
                    } else if ("view_code".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {//查看券码
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", mDatas.get(position).getTicket_url());
                        mContext.startActivity(intent);
                    } else if ("again_order".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {//再次购买

                    } else if ("comment_order".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {//评价
                        if (mIntent != null) {
                            mIntent = null;
                        }
                        // The activity receives the order id and the type "tuan"; view_comment
                        // below sends the same extras to its own activity.
                        mIntent = new Intent(mContext, EvaluationPeopleActivity.class);
                        mIntent.putExtra("order_id", mDatas.get(position).getOrder_id());
                        mIntent.putExtra("type", "tuan");
                        mContext.startActivity(mIntent);
                    } else if ("pay_order".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {//支付
                        if (mIntent != null) {
                            mIntent = null;
                        }
                        mIntent = new Intent(mContext, OrderPayActivity.class);
                        // Extras are pay "one", type "tuan", the order id, the order's real_pay as
                        // amount, and a fixed you_hui of "0".
                        mIntent.putExtra("pay", "one");
                        mIntent.putExtra("type", "tuan");
                        mIntent.putExtra("order_id", mDatas.get(position).getOrder_id());
                        mIntent.putExtra("amount", mDatas.get(position).getReal_pay());
                        mIntent.putExtra("you_hui", "0");
                        mContext.startActivity(mIntent);
                    } else if ("cancel_order".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {//取消订单，交给回调刷新
                        // Cancel and refund are not handled in the adapter. The host gets the
                        // tapped view, the action string and the row position so it can perform
                        // the request and refresh.
                        mOnRefreshView.setOnRefreshView(view, mDatas.get(position).getOrder_button().get(finalI).getAction(), position);
                    } else if ("refund_order".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {//退款
                        mOnRefreshView.setOnRefreshView(view, mDatas.get(position).getOrder_button().get(finalI).getAction(), position);
                    } else if ("cui_order".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {//催一催

                    } else if ("view_comment".equals(mDatas.get(position).getOrder_button().get(finalI).getAction())) {//查看评价
                        if (mIntent != null) {
                            mIntent = null;
                        }
                        mIntent = new Intent(mContext, LookEvalutaionPeopleActivity.class);
                        mIntent.putExtra("order_id", mDatas.get(position).getOrder_id());
                        mIntent.putExtra("type", "tuan");
                        mContext.startActivity(mIntent);
                    }
                }
            });
            // setOnClickListener makes the view clickable again
            if ("0".equals(mDatas.get(position).getOrder_button().get(i).getEnable())) {
                dynamicTextView.setClickable(false);
            }
            // Buttons appear in the strip in the same order as the list.
            holder.llItemGroupBuyOrder.addView(dynamicTextView);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn before setData.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is reported as the footer. With 5 items, position 4 returns 1 and
        // positions 0 to 3 return 0.
        if ((position + 1) == getItemCount()) {
            return TYPE_FOORTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Keeps the caller's list reference itself and redraws every row. Later changes to that list
     * show up only after another notify call.
     */
    public void setData(List<GroupBuyOrderBean.ItemsBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Must be set before any cancel or refund button is tapped, because those taps call this
     * callback without a null check.
     */
    public void setOnRefreshUI(OnRefreshView refreshView) {
        mOnRefreshView = refreshView;
    }

    /**
     * Holds the row's views. ButterKnife.bind in the constructor fills the annotated fields
     * through the generated binding class.
     */
    class GroupBuyOrderPagerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_item_group_buy_order_icon)
        ImageView ivItemGroupBuyOrderIcon;
        @BindView(R.id.tv_item_group_buy_order_shop_name)
        TextView tvItemGroupBuyOrderShopName;
        @BindView(R.id.tv_group_buy_order_end_date)
        TextView tvGroupBuyOrderEndDate;
        @BindView(R.id.tv_group_buy_order_num)
        TextView tvGroupBuyOrderNum;
        @BindView(R.id.tv_item_group_buy_order_account)
        TextView tvItemGroupBuyOrderAccount;
        @BindView(R.id.tv_item_group_buy_order_account_price)
        TextView tvItemGroupBuyOrderAccountPrice;
        @BindView(R.id.tv_item_group_buy_order_status_label)
        TextView tvItemGroupBuyOrderStatusLabel;
        @BindView(R.id.ll_item_group_buy_order)
        LinearLayout llItemGroupBuyOrder;

        public GroupBuyOrderPagerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onClick(View view) {
        if (mOnRecyclerViewItemClickListener != null) {
            // The tag is the Integer set in onBindViewHolder, so the listener receives the
            // position from the row's last bind.
            mOnRecyclerViewItemClickListener.setOnRecyclerViewItemClickListener(view, (Integer) view.getTag());
        }
    }

    /**
     * 刷新界面
     */
    public interface OnRefreshView {
        /**
         * Called with the tapped button view, its action string (cancel_order or refund_order) and
         * the row position.
         */
        void setOnRefreshView(View view, String action, int position);
    }

    /**
     * 列表项点击事件回调
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the tapped row view and the position stored in its tag.
         */
        void setOnRecyclerViewItemClickListener(View view, int postion);
    }

    /**
     * 设置列表项点击事件
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        // Replaces any earlier listener; passing null turns row taps off.
        this.mOnRecyclerViewItemClickListener = listener;
    }
}
