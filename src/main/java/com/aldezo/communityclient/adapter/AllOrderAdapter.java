/*
 * Turns a mixed list of order records into list rows for a ListView, one of six row layouts per
 * record. getItemViewType maps each record's `from` string to a type index, and getView reuses or
 * builds a per-type view holder stored in the row's tag, then binds that row's fields. For each
 * row, the status strings (order_status, pay_status, comment_status) decide whether the cancel
 * button shows and what the shared action button says and does. Button taps either start another
 * activity with the order's id and amounts as extras, or call requestCancleOrder /
 * requestConfrimOrder, which post to the server with AllOrderFragment.instance as the response
 * callback.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationMarketActivity;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.fragment.AllOrderFragment;
import com.aldezo.communityclient.model.AllOrder;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.RunOrder;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the AllOrder items held in BaseAdp's datas list and uses the inherited context for string
 * resources, image loading and starting activities. The request helpers cast that context to
 * MainActivity, so the adapter must be built with a MainActivity context, or a ClassCastException
 * is thrown when a cancel or confirm button is tapped.
 */
public class AllOrderAdapter extends BaseAdp<AllOrder> {
    /**
     * Created once in the constructor from the adapter's context and reused for every row
     * inflation in getView.
     */
    private LayoutInflater mInflater;
    /**
     * Returned by getViewTypeCount. ListView sizes its recycle bins from this count and indexes
     * them by the value of getItemViewType, so it must stay equal to the number of TYPE_
     * constants, and each constant must lie in the range 0 to 5.
     */
    final int VIEW_TYPE = 6;
    /**
     * The six type constants are the contiguous values 0 to 5, which ListView needs as bin
     * indices; the trailing labels name the order kind each row layout shows.
     */
    final int TYPE_1 = 0;// 外卖订单
    final int TYPE_2 = 1;// 跑腿订单
    final int TYPE_3 = 2;// 团购订单
    final int TYPE_4 = 3;// 到家订单
    final int TYPE_5 = 4;// 维修订单
    final int TYPE_6 = 5;// 买单或优惠券

    /**
     * Set to the row position inside every cancel-button handler just before the cancel request is
     * posted; the confirm, refund and pay handlers leave it unchanged.
     */
    private int clickedPosition;// 点击的position

    /**
     * Only caches a LayoutInflater for the given context; the data list is filled through BaseAdp.
     */
    public AllOrderAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Compares the item's `from` string against five fixed keys and returns the matching type; for
     * example "paotui" gives TYPE_2 (1). Any other value falls through to TYPE_6, so unknown kinds
     * are drawn with the discount layout. `from` must not be null, because equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {
        // Reads straight from the datas list inherited from BaseAdp, so position must be a valid
        // index into it.
        AllOrder o = (AllOrder) datas.get(position);

        if (o.from.equals("waimai")) {
            return TYPE_1;
        } else if (o.from.equals("paotui")) {
            return TYPE_2;
        } else if (o.from.equals("tuan")) {
            return TYPE_3;
        } else if (o.from.equals("house")) {
            return TYPE_4;
        } else if (o.from.equals("weixiu")) {
            return TYPE_5;
        } else {
            return TYPE_6;
        }
    }

    /**
     * Always reports the six layouts, so ListView keeps a separate recycle pool for each kind of
     * order row.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * Works in two passes: first it gets a view holder for this row's type, by inflating a new
     * layout or reading the tag of a recycled view, then it binds the item's data and sets the
     * cancel and action buttons from the status strings. Because views are recycled, every branch
     * sets visibility, text and listeners again, so no state from an earlier row carries over.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only the holder that matches `type` is assigned below; the other five stay null, and the
        // binding switch touches only the matching one.
        ViewHolderMarket viewHolderMarket = null;
        ViewHolderRun viewHolderRun = null;
        ViewHolderGroup viewHolderGroup = null;
        ViewHolderHouseKeep viewHolderHouseKeep = null;
        ViewHolderRepair viewHolderRepair = null;
        ViewHolderDiscount viewHolderDiscount = null;

        // A null convertView means ListView has no recycled row of this type, so the layout is
        // inflated and its child views are looked up once and cached in a holder attached as the
        // tag.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:// 外卖订单
                    // Inflating with a null root skips any parent, so the layout's own root layout
                    // parameters are not applied against the ListView.
                    convertView = mInflater.inflate(R.layout.adapter_market_my_order, null);
                    viewHolderMarket = new ViewHolderMarket();
                    viewHolderMarket.marketType = (ImageView) convertView.findViewById(R.id.iv_order_type);
                    viewHolderMarket.shopPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
                    viewHolderMarket.shopName = (TextView) convertView.findViewById(R.id.tv_market_shop_name);
                    viewHolderMarket.amount = (TextView) convertView.findViewById(R.id.tv_product_amount);
                    viewHolderMarket.price = (TextView) convertView.findViewById(R.id.tv_product_price);
                    viewHolderMarket.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
                    viewHolderMarket.orderCommonBtn = (TextView) convertView.findViewById(R.id.tv_comment_btn);
                    viewHolderMarket.cancelBtn = (TextView) convertView.findViewById(R.id.tv_cancle_btn);
                    viewHolderMarket.orderType = (TextView) convertView.findViewById(R.id.order_type);
                    viewHolderMarket.mtvorderid = (TextView) convertView.findViewById(R.id.order_id);

                    convertView.setTag(viewHolderMarket);
                    break;
                case TYPE_2:
                    // For the errand layout the holder is built before inflating; the order makes
                    // no difference, since the fields are filled only after the view exists.
                    viewHolderRun = new ViewHolderRun();
                    convertView = mInflater.inflate(R.layout.adapter_run_my_order, null);
                    viewHolderRun.orderType = (TextView) convertView.findViewById(R.id.run_order_type);
                    viewHolderRun.orderStatus = (TextView) convertView.findViewById(R.id.tv_run_order_status);
                    viewHolderRun.addressType = (TextView) convertView.findViewById(R.id.tv_address_type);
                    viewHolderRun.address = (TextView) convertView.findViewById(R.id.tv_address);
                    viewHolderRun.productIcon = (ImageView) convertView.findViewById(R.id.iv_run_product_icon);
                    viewHolderRun.productType = (TextView) convertView.findViewById(R.id.tv_product_type);
                    viewHolderRun.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
                    viewHolderRun.cancelBtn = (TextView) convertView.findViewById(R.id.cancel_order_btn);
                    viewHolderRun.orderCommonBtn = (TextView) convertView.findViewById(R.id.tv_run_comment_btn);
                    viewHolderRun.mConentLl = (LinearLayout) convertView.findViewById(R.id.ll_content);
                    viewHolderRun.mPhoneLl = (LinearLayout) convertView.findViewById(R.id.ll_phone);
                    viewHolderRun.phoneTv = (TextView) convertView.findViewById(R.id.tv_service_phone);
                    viewHolderRun.mtvOrderid = (TextView) convertView.findViewById(R.id.tv_order_id);

                    convertView.setTag(viewHolderRun);
                    break;
                case TYPE_3:
                    // The group-buy layout uses the same view ids as the takeout layout, but it
                    // gets its own holder class so the two kinds recycle separately.
                    convertView = mInflater.inflate(R.layout.adapter_group_my_order, null);

                    viewHolderGroup = new ViewHolderGroup();
                    viewHolderGroup.marketType = (ImageView) convertView.findViewById(R.id.iv_order_type);
                    viewHolderGroup.shopPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
                    viewHolderGroup.shopName = (TextView) convertView.findViewById(R.id.tv_market_shop_name);
                    viewHolderGroup.amount = (TextView) convertView.findViewById(R.id.tv_product_amount);
                    viewHolderGroup.price = (TextView) convertView.findViewById(R.id.tv_product_price);
                    viewHolderGroup.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
                    viewHolderGroup.orderCommonBtn = (TextView) convertView.findViewById(R.id.tv_comment_btn);
                    viewHolderGroup.cancelBtn = (TextView) convertView.findViewById(R.id.tv_cancle_btn);
                    viewHolderGroup.orderType = (TextView) convertView.findViewById(R.id.order_type);
                    viewHolderGroup.mtvorderid = (TextView) convertView.findViewById(R.id.order_id);


                    convertView.setTag(viewHolderGroup);
                    break;
                case TYPE_4:
                    viewHolderHouseKeep = new ViewHolderHouseKeep();
                    convertView = mInflater.inflate(R.layout.adapter_house_keep_my_order, null);
                    viewHolderHouseKeep.serverType = (ImageView) convertView.findViewById(R.id.iv_house_order_type);
                    viewHolderHouseKeep.serverName = (TextView) convertView.findViewById(R.id.tv_house_server_name);
                    viewHolderHouseKeep.orderTime = (TextView) convertView.findViewById(R.id.tv_house_order_time);
                    viewHolderHouseKeep.address = (TextView) convertView.findViewById(R.id.tv_house_order_address);
                    viewHolderHouseKeep.orderStatus = (TextView) convertView.findViewById(R.id.tv_house_order_status);
                    viewHolderHouseKeep.cancelBtn = (TextView) convertView.findViewById(R.id.cancel_order_btn);
                    viewHolderHouseKeep.orderCommonBtn = (TextView) convertView.findViewById(R.id.pay_btn);
                    viewHolderHouseKeep.mtvorderid = (TextView) convertView.findViewById(R.id.order_id);

                    convertView.setTag(viewHolderHouseKeep);
                    break;
                case TYPE_5:
                    viewHolderRepair = new ViewHolderRepair();
                    // Repair rows inflate the same layout as home-service rows and look up the
                    // same ids. Since each has its own type index, a recycled repair row is only
                    // ever handed back for another repair row.
                    convertView = mInflater.inflate(R.layout.adapter_house_keep_my_order, null);
                    viewHolderRepair.serverType = (ImageView) convertView.findViewById(R.id.iv_house_order_type);
                    viewHolderRepair.serverName = (TextView) convertView.findViewById(R.id.tv_house_server_name);
                    viewHolderRepair.orderTime = (TextView) convertView.findViewById(R.id.tv_house_order_time);
                    viewHolderRepair.address = (TextView) convertView.findViewById(R.id.tv_house_order_address);
                    viewHolderRepair.orderStatus = (TextView) convertView.findViewById(R.id.tv_house_order_status);
                    viewHolderRepair.cancelBtn = (TextView) convertView.findViewById(R.id.cancel_order_btn);
                    viewHolderRepair.orderCommonBtn = (TextView) convertView.findViewById(R.id.pay_btn);
                    viewHolderRepair.mtvorderid = (TextView) convertView.findViewById(R.id.order_id);

                    convertView.setTag(viewHolderRepair);
                    break;
                case TYPE_6:
                    viewHolderDiscount = new ViewHolderDiscount();
                    // The discount layout has the same shop, amount, price, time and button ids as
                    // the takeout layout; no type icon is looked up for it.
                    convertView = mInflater.inflate(R.layout.adapter_discount_my_order, null);
                    viewHolderDiscount.shopPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
                    viewHolderDiscount.shopName = (TextView) convertView.findViewById(R.id.tv_market_shop_name);
                    viewHolderDiscount.amount = (TextView) convertView.findViewById(R.id.tv_product_amount);
                    viewHolderDiscount.price = (TextView) convertView.findViewById(R.id.tv_product_price);
                    viewHolderDiscount.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
                    viewHolderDiscount.orderCommonBtn = (TextView) convertView.findViewById(R.id.tv_comment_btn);
                    viewHolderDiscount.cancelBtn = (TextView) convertView.findViewById(R.id.tv_cancle_btn);
                    viewHolderDiscount.orderType = (TextView) convertView.findViewById(R.id.order_type);
                    viewHolderDiscount.mtvorderid = (TextView) convertView.findViewById(R.id.order_id);

                    convertView.setTag(viewHolderDiscount);
                    break;
            }
        } else {
            // ListView only passes back a recycled view of the same view type, so the tag read
            // here is the holder created for this type and the cast matches.
            switch (type) {
                case TYPE_1:
                    viewHolderMarket = (ViewHolderMarket) convertView.getTag();
                    break;
                case TYPE_2:
                    viewHolderRun = (ViewHolderRun) convertView.getTag();
                    break;
                case TYPE_3:
                    viewHolderGroup = (ViewHolderGroup) convertView.getTag();
                    break;
                case TYPE_4:
                    viewHolderHouseKeep = (ViewHolderHouseKeep) convertView.getTag();
                    break;
                case TYPE_5:
                    viewHolderRepair = (ViewHolderRepair) convertView.getTag();
                    break;
                case TYPE_6:
                    viewHolderDiscount = (ViewHolderDiscount) convertView.getTag();
                    break;
            }
        }
        // Logs each bound position at error level under a fixed tag; this has no effect on the
        // row.
        Log.e("##############", "position===" + position);
        // allOrder and runOrder are final because the anonymous click listeners below capture
        // them; each listener therefore acts on the item bound at this time, not on whatever the
        // row later shows.
        final AllOrder allOrder = datas.get(position);
        // runOrder is the nested order object. The takeout, errand, group-buy, home and repair
        // branches read fields from it, so it must be non-null for those types; the discount
        // branch does not use it.
        final RunOrder runOrder = allOrder.order;
        switch (type) {
            case TYPE_1:// 外卖
                // The order number text is prefixed with a fixed label; this and every other field
                // is set on each bind so recycled rows do not keep old text.
                viewHolderMarket.mtvorderid.setText("订单号：" + allOrder.order_id);
                viewHolderMarket.shopName.setText(allOrder.waimai_title.title);
                // The item count comes from the nested order, and the price from the top-level
                // amount, prefixed with the rmgs string resource.
                viewHolderMarket.amount.setText(runOrder.product_number + "份");
                viewHolderMarket.price.setText(context.getResources().getString(R.string.rmgs) + allOrder.amount);
                viewHolderMarket.orderType.setText(allOrder.order_status_label);
                // The shop logo URL is Api.IMAGE_ADDRESS joined with the relative logo path from
                // waimai_logo, which must be non-null, as must waimai_title on the line above.
                Utils.displayImage(Api.IMAGE_ADDRESS + allOrder.waimai_logo.logo, viewHolderMarket.shopPhoto);
                // Utils.convertDate formats dateline with the given pattern; every row type that
                // shows a time uses this same pattern.
                String time = Utils.convertDate(allOrder.dateline, "yyyy-MM-dd HH:mm");
                viewHolderMarket.orderTime.setText(time);
                // 待支付
                if ("0".equals(allOrder.order_status)) {
                    // The cancel button appears only for order_status "0". The else branch hides
                    // it, which matters for recycled rows that showed it before.
                    viewHolderMarket.cancelBtn.setVisibility(View.VISIBLE);
                    // The handler saves this row's position, then posts the item's order_id to
                    // client/order/cancel through requestCancleOrder.
                    viewHolderMarket.cancelBtn.setOnClickListener(new View.OnClickListener() {//取消订单
                        @Override
                        public void onClick(View v) {
                            clickedPosition = position;
                            requestCancleOrder("client/order/cancel", allOrder.order_id);
                        }
                    });
                } else {
                    viewHolderMarket.cancelBtn.setVisibility(View.GONE);
                }
                // Clears any listener left from the row's earlier bind. The branches below that
                // show only a gray label add no listener, so this keeps them from firing an older
                // row's action.
                viewHolderMarket.orderCommonBtn.setOnClickListener(null);
                // The pay button needs order_status "0" and pay_status "0", and also online_pay
                // "1"; with any other online_pay the button is hidden. online_pay must not be
                // null, because equals is called on it.
                if ("0".equals(allOrder.order_status) && "0".equals(allOrder.pay_status)) {
                    //在线支付
                    if (allOrder.online_pay.equals("1")) {
                        viewHolderMarket.orderCommonBtn.setVisibility(View.VISIBLE);
                        viewHolderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                        viewHolderMarket.orderCommonBtn.setText("去支付");
                        viewHolderMarket.orderCommonBtn.setOnClickListener(new View.OnClickListener() {//点击去支付事件
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, OrderPayActivity.class);
                                // The discount passed to the pay screen is the sum of
                                // order_youhui, hongbao and first_youhui, each parsed as a double
                                // when the button is tapped. For example "3.00", "2.00" and "0"
                                // give 5.0, sent as "5.0". A null or non-numeric field throws at
                                // that moment.
                                Double total = Double.parseDouble(allOrder.order_youhui) + Double.parseDouble(allOrder.hongbao) + Double.parseDouble(allOrder.first_youhui);
                                // The extras tell OrderPayActivity this is a single payment
                                // ("one") of a "waimai" order, with its id, the amount string as
                                // received, and the summed discount.
                                intent.putExtra("pay", "one");
                                intent.putExtra("type", "waimai");
                                intent.putExtra("order_id", allOrder.order_id);
                                intent.putExtra("amount", allOrder.amount);
                                intent.putExtra("you_hui", "" + total);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        viewHolderMarket.orderCommonBtn.setVisibility(View.GONE);
                    }
                } else if ("4".equals(allOrder.order_status) || "3".equals(allOrder.order_status)) {//确认完成
                    viewHolderMarket.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderMarket.orderCommonBtn.setText("确认完成");
                    viewHolderMarket.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm posts the order_id to client/order/confirm; unlike cancel,
                            // it does not record the row position.
                            requestConfrimOrder("client/order/confirm", allOrder.order_id);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {// 去评价
                    viewHolderMarket.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderMarket.orderCommonBtn.setText("去评价");
                    viewHolderMarket.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, EvaluationMarketActivity.class);
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("staffid", "" + allOrder.staff_id);
                            intent.putExtra("points", allOrder.jifen);
                            context.startActivity(intent);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {// 已评价
                    // Status "8" with comment_status "1" shows a label with no listener. The
                    // second setBackgroundResource replaces the first, so the button ends up gray.
                    viewHolderMarket.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderMarket.orderCommonBtn.setText("已评价");
                    viewHolderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else if ("3".equals(allOrder.order_status) || "-1".equals(allOrder.order_status)) {
                    // Status "-1" (and "3", if the earlier branch did not catch it) shows the
                    // server's status label on a gray button with no action.
                    viewHolderMarket.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    viewHolderMarket.orderCommonBtn.setText(allOrder.order_status_label);
                } else {
                    // Any other status combination hides the action button.
                    viewHolderMarket.orderCommonBtn.setVisibility(View.GONE);
                }
                break;
            case TYPE_2:
                // 跑腿
                viewHolderRun.mtvOrderid.setText("订单号：" + runOrder.order_id);
                // Both layouts are reset to the default (content shown, phone hidden) on each
                // bind, because only the "paidui" branch swaps them and a recycled row might still
                // be swapped.
                viewHolderRun.mConentLl.setVisibility(View.VISIBLE);
                viewHolderRun.mPhoneLl.setVisibility(View.GONE);
                // The nested order's type sets the header text, icon and field labels. The
                // constant-first equals calls allow a null type, which lands in the final "其他"
                // branch.
                if ("buy".equals(runOrder.type)) {
                    viewHolderRun.orderType.setText("帮我买");
                    viewHolderRun.productIcon.setImageResource(R.mipmap.order_product_name);
                    viewHolderRun.productType.setText("要求及描叙 :");
                    viewHolderRun.productName.setText(allOrder.intro);
                    viewHolderRun.addressType.setText("收货地址 :");
                    viewHolderRun.address.setText(allOrder.addr);
                } else if ("song".equals(runOrder.type)) {// 帮我送
                    viewHolderRun.orderType.setText("帮我送");
                    viewHolderRun.productIcon.setImageResource(R.mipmap.order_product_name);
                    viewHolderRun.productType.setText("要求及描叙 :");
                    viewHolderRun.productName.setText(allOrder.intro);
                    viewHolderRun.addressType.setText("收货地址 :");
                    viewHolderRun.address.setText(allOrder.addr);
                } else if ("seat".equals(runOrder.type)) {// 餐馆占座
                    viewHolderRun.orderType.setText("餐馆占座");
                    viewHolderRun.productType.setText("服务描叙 :");
                    viewHolderRun.productIcon.setImageResource(R.mipmap.icon_order_seat);
                    viewHolderRun.productName.setText(allOrder.intro);
                    viewHolderRun.addressType.setText("服务地址 :");
                    viewHolderRun.address.setText(allOrder.addr);
                } else if ("chongwu".equals(runOrder.type)) {// 宠物照顾
                    viewHolderRun.orderType.setText("宠物照顾");
                    viewHolderRun.productType.setText("照看宠物要求 :");
                    viewHolderRun.productIcon.setImageResource(R.mipmap.icon_order_pet);
                    viewHolderRun.productName.setText(allOrder.intro);
                    viewHolderRun.addressType.setText("服务地址 :");
                    viewHolderRun.address.setText(allOrder.addr);
                } else if ("paidui".equals(runOrder.type)) {// 代排队
                    // The queueing type hides the content block and shows the phone block instead,
                    // filled from the item's mobile number; the product icon and type label are
                    // not set in this branch.
                    viewHolderRun.mConentLl.setVisibility(View.GONE);
                    viewHolderRun.mPhoneLl.setVisibility(View.VISIBLE);
                    viewHolderRun.orderType.setText("代排队");
                    viewHolderRun.productName.setText(allOrder.intro);
                    viewHolderRun.addressType.setText("排队地址 :");
                    viewHolderRun.address.setText(allOrder.addr);
                    viewHolderRun.phoneTv.setText(allOrder.mobile);
                } else {//其他
                    // Any unmatched type, null included, gets the generic icon and labels.
                    viewHolderRun.productIcon.setImageResource(R.mipmap.icon_order_other);
                    viewHolderRun.orderType.setText("其他");
                    viewHolderRun.productType.setText("服务要求 :");
                    viewHolderRun.productName.setText(allOrder.intro);
                    viewHolderRun.addressType.setText("服务地址 :");
                    viewHolderRun.address.setText(allOrder.addr);
                }
                // The status text comes directly from the server's order_status_label rather than
                // from the status code.
                viewHolderRun.orderStatus.setText(allOrder.order_status_label);
                // Same cancel rule as takeout rows: visible only for order_status "0", and it
                // posts to client/order/cancel.
                if ("0".equals(allOrder.order_status)) {//待支付
                    viewHolderRun.cancelBtn.setVisibility(View.VISIBLE);
                    viewHolderRun.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = position;
                            requestCancleOrder("client/order/cancel", allOrder.order_id);
                        }
                    });
                } else {
                    viewHolderRun.cancelBtn.setVisibility(View.GONE);
                }
                // Resets the action button's listener before the status branches, for the same
                // recycling reason as in the takeout case.
                viewHolderRun.orderCommonBtn.setOnClickListener(null);
                // Unlike takeout, errand rows offer payment whenever order_status and pay_status
                // are both "0", with no online_pay check; the discount is order_youhui passed
                // unchanged as a string.
                if ("0".equals(allOrder.order_status) && "0".equals(allOrder.pay_status)) {//待支付
                    viewHolderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRun.orderCommonBtn.setText("去支付");
                    viewHolderRun.orderCommonBtn.setOnClickListener(new View.OnClickListener() {//点击去支付事件
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("pay", "one");
                            intent.putExtra("type", "paotui");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("amount", allOrder.amount);
                            intent.putExtra("you_hui",allOrder.order_youhui);
                            context.startActivity(intent);
                        }
                    });
                } else if ("4".equals(allOrder.order_status) && !"buy".equals(runOrder.type)) {//不是帮我买的
                    viewHolderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRun.orderCommonBtn.setText("确认完成");
                    viewHolderRun.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestConfrimOrder("client/order/confirm", allOrder.order_id);
                        }
                    });
                } else if ("4".equals(allOrder.order_status) && "buy".equals(runOrder.type)) {//帮我买
                    viewHolderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRun.orderCommonBtn.setText("确认完成");
                    viewHolderRun.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestConfrimOrder("client/order/confirm", allOrder.order_id);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {// 去评价
                    viewHolderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRun.orderCommonBtn.setText("去评价");
                    viewHolderRun.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "paotui");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("point", allOrder.jifen);
                            intent.setClass(context, EvaluationPeopleActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {// 已评价
                    // Reviewed orders get a gray label with no listener; the later background call
                    // decides the final gray look.
                    viewHolderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRun.orderCommonBtn.setText("已评价");
                    viewHolderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else if ("3".equals(allOrder.order_status) || "-1".equals(allOrder.order_status)) {
                    viewHolderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    viewHolderRun.orderCommonBtn.setText(allOrder.order_status_label);
                } else {
                    // Unlike the takeout branch, every other errand status keeps the button
                    // visible as a gray, inert status label instead of hiding it.
                    viewHolderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRun.orderCommonBtn.setText(allOrder.order_status_label);
                    viewHolderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                }

                break;
            case TYPE_3:
                // 团购
                if ("tuan".equals(runOrder.type)) {
                    viewHolderGroup.marketType.setImageResource(R.mipmap.icon_order_tuan);
                } else if ("quan".equals(runOrder.type)) {//优惠券
                    viewHolderGroup.marketType.setImageResource(R.mipmap.icon_order_quan);
                }
                // Group-buy rows take count and unit price from the nested order's tuan_number and
                // tuan_price, not from the top-level amount used by the pay intent.
                viewHolderGroup.mtvorderid.setText("订单号：" + allOrder.order_id);
                viewHolderGroup.shopName.setText(allOrder.shop_title);
                viewHolderGroup.amount.setText(runOrder.tuan_number + "份");
                viewHolderGroup.price.setText(context.getResources().getString(R.string.rmgs) + runOrder.tuan_price);
                String time1 = Utils.convertDate(allOrder.dateline, "yyyy-MM-dd HH:mm");
                viewHolderGroup.orderTime.setText(time1);
                viewHolderGroup.orderType.setText(allOrder.order_status_label);
                // The logo path is read from allOrder.shop, which must be non-null for group-buy
                // rows.
                Utils.displayImage(Api.IMAGE_ADDRESS + allOrder.shop.logo, viewHolderGroup.shopPhoto);
                // Cancel follows the same status-"0" rule and the same client/order/cancel
                // endpoint as the other order types.
                if ("0".equals(allOrder.order_status)) {
                    viewHolderGroup.cancelBtn.setVisibility(View.VISIBLE);
                    viewHolderGroup.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = position;
                            requestCancleOrder("client/order/cancel", allOrder.order_id);
                        }
                    });
                } else {
                    viewHolderGroup.cancelBtn.setVisibility(View.GONE);
                }

                // Resets the listener so branches that only show a label stay inert on recycled
                // rows.
                viewHolderGroup.orderCommonBtn.setOnClickListener(null);
                // Payment opens OrderPayActivity as a single "tuan" payment, with the discount
                // taken from order_youhui unchanged.
                if ("0".equals(allOrder.order_status) && "0".equals(allOrder.pay_status)) {//待支付
                    viewHolderGroup.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderGroup.orderCommonBtn.setText("去支付");
                    viewHolderGroup.orderCommonBtn.setOnClickListener(new View.OnClickListener() {//点击去支付事件
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("pay", "one");
                            intent.putExtra("type", "tuan");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("amount", allOrder.amount);
                            intent.putExtra("you_hui",allOrder.order_youhui);
                            context.startActivity(intent);
                        }
                    });
                } else if ("5".equals(allOrder.order_status)) {// 申请退款
                    viewHolderGroup.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderGroup.orderCommonBtn.setText("申请退款");
                    viewHolderGroup.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCancleOrder("client/tuan/order/cancel", allOrder.order_id);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {//去评价
                    // Reviews for group-buy orders go to EvaluationPeopleActivity with type
                    // "tuan".
                    viewHolderGroup.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderGroup.orderCommonBtn.setText("去评价");
                    viewHolderGroup.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "tuan");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("point", allOrder.jifen);
                            intent.setClass(context, EvaluationPeopleActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {// 已评价
                    viewHolderGroup.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderGroup.orderCommonBtn.setText("已评价");
                    viewHolderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else if ("5".equals(allOrder.order_status) || "-1".equals(allOrder.order_status)) {
                    viewHolderGroup.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    viewHolderGroup.orderCommonBtn.setText(allOrder.order_status_label);
                } else {
                    // Any other status hides the action button for group-buy rows.
                    viewHolderGroup.orderCommonBtn.setVisibility(View.GONE);
                }

                break;
            case TYPE_4:
                // 到家
                viewHolderHouseKeep.mtvorderid.setText("订单号：" + allOrder.order_id);
                Utils.displayImage(Api.IMAGE_ADDRESS + runOrder.icon, viewHolderHouseKeep.serverType);
                viewHolderHouseKeep.serverName.setText(runOrder.cate_title);
                String time2 = Utils.convertDate(allOrder.dateline, "yyyy-MM-dd HH:mm");
                viewHolderHouseKeep.orderTime.setText(time2);
                viewHolderHouseKeep.address.setText(allOrder.addr);
                viewHolderHouseKeep.orderStatus.setText(allOrder.order_status_label);
                // The cancel handler sends the nested order's order_id rather than
                // allOrder.order_id, though it posts to the same client/order/cancel endpoint.
                if ("0".equals(allOrder.order_status)) {
                    viewHolderHouseKeep.cancelBtn.setVisibility(View.VISIBLE);
                    viewHolderHouseKeep.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = position;
                            requestCancleOrder("client/order/cancel", runOrder.order_id);
                        }
                    });
                } else {
                    viewHolderHouseKeep.cancelBtn.setVisibility(View.GONE);
                }
                // The action button is made visible up front; only the final else branch hides it
                // again.
                viewHolderHouseKeep.orderCommonBtn.setVisibility(View.VISIBLE);
                viewHolderHouseKeep.orderCommonBtn.setOnClickListener(null);
                // Payment opens OrderPayActivity with type "house", the amount, and order_youhui
                // as the discount.
                if ("0".equals(allOrder.order_status) && "0".equals(allOrder.pay_status)) {//待支付
                    viewHolderHouseKeep.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderHouseKeep.orderCommonBtn.setText("去支付");
                    viewHolderHouseKeep.orderCommonBtn.setOnClickListener(new View.OnClickListener() {//点击去支付事件
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("type", "house");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("amount", allOrder.amount);
                            intent.putExtra("you_hui",allOrder.order_youhui);
                            context.startActivity(intent);
                        }
                    });
                } else if ("5".equals(allOrder.order_status) && Double.parseDouble(allOrder.order.danbao_amount) < Double.parseDouble(allOrder.order.jiesuan_price)) {//补差价
                    viewHolderHouseKeep.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderHouseKeep.orderCommonBtn.setText("需补差价");
                    viewHolderHouseKeep.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            // putExtra replaces a value stored under the same key, so the later
                            // "house" is the type OrderPayActivity receives; "two" marks this as
                            // the difference payment.
                            intent.putExtra("pay", "two");
                            intent.putExtra("type", "paotui");
                            intent.putExtra("type", "house");
                            intent.putExtra("order_id", allOrder.order_id);
                            // The amount sent is jiesuan_price minus danbao_amount as a double
                            // turned into a string: 100.00 minus 80.00 gives "20.0". The discount
                            // is fixed at "0.00".
                            intent.putExtra("amount", (Double.parseDouble(allOrder.order.jiesuan_price) - Double.parseDouble(allOrder.order.danbao_amount)) + "");
                            intent.putExtra("you_hui", "0.00");
                            context.startActivity(intent);
                        }
                    });
                } else if ("5".equals(allOrder.order_status) && Double.parseDouble(allOrder.order.danbao_amount) >= Double.parseDouble(allOrder.order.jiesuan_price)) {//确认完成
                    viewHolderHouseKeep.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderHouseKeep.orderCommonBtn.setText("确认完成");
                    viewHolderHouseKeep.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestConfrimOrder("client/order/confirm", allOrder.order_id);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {//去评价
                    // Reviews open EvaluationPeopleActivity with type "house", the order id, and
                    // the points under "point".
                    viewHolderHouseKeep.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderHouseKeep.orderCommonBtn.setText("去评价");
                    viewHolderHouseKeep.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "house");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("point", allOrder.jifen);
                            intent.setClass(context, EvaluationPeopleActivity.class);
                            context.startActivity(intent);
                        }
                    });

                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {// 已评价
                    // Already-reviewed home orders show an inert label; the last background call
                    // leaves it gray.
                    viewHolderHouseKeep.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderHouseKeep.orderCommonBtn.setText("已评价");
                    viewHolderHouseKeep.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else if ("3".equals(allOrder.order_status) || "-1".equals(allOrder.order_status)) {
                    // Status "3" or "-1" shows the server's status label, gray and with no action.
                    viewHolderHouseKeep.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    viewHolderHouseKeep.orderCommonBtn.setText(allOrder.order_status_label);
                } else {
                    // Any other status hides the button that was made visible earlier.
                    viewHolderHouseKeep.orderCommonBtn.setVisibility(View.GONE);
                }
                break;
            case TYPE_5:
                // 维修
                viewHolderRepair.mtvorderid.setText("订单号：" + runOrder.order_id);
                Utils.displayImage(Api.IMAGE_ADDRESS + runOrder.icon, viewHolderRepair.serverType);
                viewHolderRepair.serverName.setText(runOrder.cate_title);
                String time3 = Utils.convertDate(allOrder.dateline, "yyyy-MM-dd HH:mm");
                viewHolderRepair.orderTime.setText(time3);
                viewHolderRepair.address.setText(allOrder.addr);
                viewHolderRepair.orderStatus.setText(allOrder.order_status_label);
                // Cancel is offered only for order_status "0" and sends allOrder.order_id.
                if ("0".equals(allOrder.order_status)) {
                    viewHolderRepair.cancelBtn.setVisibility(View.VISIBLE);
                    viewHolderRepair.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = position;
                            requestCancleOrder("client/order/cancel", allOrder.order_id);
                        }
                    });
                } else {
                    viewHolderRepair.cancelBtn.setVisibility(View.GONE);
                }
                // Made visible before the branches; unlike home-service rows, no branch below
                // hides it again.
                viewHolderRepair.orderCommonBtn.setVisibility(View.VISIBLE);
                viewHolderRepair.orderCommonBtn.setOnClickListener(null);
                // Payment is a single "weixiu" payment with order_youhui as the discount.
                if ("0".equals(allOrder.order_status) && "0".equals(allOrder.pay_status)) {//待支付
                    viewHolderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRepair.orderCommonBtn.setText("去支付");
                    viewHolderRepair.orderCommonBtn.setOnClickListener(new View.OnClickListener() {//点击去支付事件
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("pay", "one");
                            intent.putExtra("type", "weixiu");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("amount", allOrder.amount);
                            intent.putExtra("you_hui",allOrder.order_youhui);
                            context.startActivity(intent);
                        }
                    });
                } else if ("5".equals(allOrder.order_status) && Double.parseDouble(allOrder.order.danbao_amount) < Double.parseDouble(allOrder.order.jiesuan_price)) {
                    viewHolderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRepair.orderCommonBtn.setText("需补差价");
                    viewHolderRepair.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("pay", "two");
                            intent.putExtra("type", "weixiu");
                            intent.putExtra("order_id", allOrder.order_id);
                            // runOrder is the same object as allOrder.order, so the difference
                            // uses the same values as the condition; for example 150.00 minus
                            // 120.00 sends "30.0".
                            intent.putExtra("amount", (Double.parseDouble(runOrder.jiesuan_price) - Double.parseDouble(runOrder.danbao_amount)) + "");
                            intent.putExtra("you_hui", "0.00");
                            context.startActivity(intent);
                        }
                    });
                } else if ("5".equals(allOrder.order_status) && Double.parseDouble(allOrder.order.danbao_amount)
                        >= Double.parseDouble(allOrder.order.jiesuan_price)) {//确认完成
                    viewHolderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRepair.orderCommonBtn.setText("确认完成");
                    viewHolderRepair.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestConfrimOrder("client/order/confirm", allOrder.order_id);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {// 去评价
                    // Repair reviews open EvaluationPeopleActivity with type "weixiu".
                    viewHolderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRepair.orderCommonBtn.setText("去评价");
                    viewHolderRepair.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "weixiu");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("point", allOrder.jifen);
                            intent.setClass(context, EvaluationPeopleActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {// 已评价
                    // Already reviewed: an inert label, ending with the gray background.
                    viewHolderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRepair.orderCommonBtn.setText("已评价");
                    viewHolderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else if ("3".equals(allOrder.order_status) || "-1".equals(allOrder.order_status)) {
                    // Status "3" or "-1" shows the status label in gray with no action.
                    viewHolderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    viewHolderRepair.orderCommonBtn.setText(allOrder.order_status_label);
                } else {
                    // Every other repair status keeps the button visible as a gray, inert status
                    // label; the themed background set first is replaced straight away.
                    viewHolderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderRepair.orderCommonBtn.setText(allOrder.order_status_label);
                    viewHolderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                }
                break;
            case TYPE_6:
                // 优惠券 买单
                viewHolderDiscount.mtvorderid.setText("订单号：" + allOrder.order_id);
                Utils.displayImage(Api.IMAGE_ADDRESS + allOrder.shop.logo, viewHolderDiscount.shopPhoto);
                viewHolderDiscount.shopName.setText(allOrder.shop_title);
                // amount shows total_price and price shows the paid amount, both with the currency
                // prefix; the trailing + "" adds nothing after string concatenation.
                viewHolderDiscount.amount.setText(context.getResources().getString(R.string.rmgs) + allOrder.total_price + "");
                viewHolderDiscount.price.setText(context.getResources().getString(R.string.rmgs) + allOrder.amount + "");
                String time4 = Utils.convertDate(allOrder.dateline, "yyyy-MM-dd HH:mm");
                viewHolderDiscount.orderTime.setText(time4);
                viewHolderDiscount.orderType.setText(allOrder.order_status_label);
                // These rows never offer cancel, so the button is hidden on every bind.
                viewHolderDiscount.cancelBtn.setVisibility(View.GONE);
                viewHolderDiscount.orderCommonBtn.setOnClickListener(null);
                // Only status "8" makes the action button visible here; there is no pay or confirm
                // path for this type.
                if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {//去评价
                    viewHolderDiscount.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderDiscount.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    viewHolderDiscount.orderCommonBtn.setText("去评价");
                    viewHolderDiscount.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The review type is always "maidan" here, whatever `from` value sent
                            // the item to TYPE_6.
                            intent.putExtra("type", "maidan");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("point", allOrder.jifen);
                            intent.setClass(context, EvaluationPeopleActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {// 已评价
                    viewHolderDiscount.orderCommonBtn.setVisibility(View.VISIBLE);
                    viewHolderDiscount.orderCommonBtn.setText("已评价");
                    viewHolderDiscount.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else {
                    // Any status other than "8" with comment_status "0" or "1" hides the action
                    // button.
                    viewHolderDiscount.orderCommonBtn.setVisibility(View.GONE);
                }

                break;
        }
        // Returns the newly inflated or recycled view, which now carries its holder in the tag.
        return convertView;
    }

    /**
     * Caches the child views of a takeout row, found once at inflation, so later binds skip
     * findViewById.
     */
    private final class ViewHolderMarket {
        private ImageView marketType;  // 类型图标
        private ImageView shopPhoto;// 店铺图标
        private TextView shopName;
        private TextView amount;
        private TextView price;
        private TextView orderTime;
        private TextView orderCommonBtn;
        private TextView cancelBtn;
        private TextView orderType;
        private TextView mtvorderid;


    }

    /**
     * Caches the views of an errand row, including the two layouts that are switched between
     * content and phone display.
     */
    private final class ViewHolderRun {
        private TextView orderType;
        private TextView renderTime;
        private TextView orderStatus;
        private TextView addressType;
        private TextView address;
        private ImageView productIcon;
        private TextView productType;
        private TextView productName;
        private TextView cancelBtn;
        private TextView orderCommonBtn;
        /**
         * Toggled by the errand binding: the phone layout replaces the content layout only for the
         * "paidui" type.
         */
        private LinearLayout mConentLl;
        private LinearLayout mPhoneLl;
        private TextView phoneTv;
        private TextView mtvOrderid;
    }

    /**
     * Holds the same set of views as the takeout holder, for group-buy rows that share those ids.
     */
    private final class ViewHolderGroup {
        private ImageView marketType;
        private ImageView shopPhoto;
        private TextView shopName;
        private TextView amount;
        private TextView price;
        private TextView orderTime;
        private TextView orderCommonBtn;
        private TextView cancelBtn;
        private TextView orderType;
        private TextView mtvorderid;

    }

    /**
     * Caches the views of a home-service row; orderCommonBtn is bound to the pay_btn id of the
     * shared layout.
     */
    private final class ViewHolderHouseKeep {
        private ImageView serverType;
        private TextView serverName;
        private TextView orderTime;
        private TextView address;
        private TextView orderStatus;
        private TextView cancelBtn;
        private TextView orderCommonBtn;
        private TextView mtvorderid;
    }

    /**
     * Has the same fields and ids as the home-service holder; it is a separate class so it matches
     * TYPE_5 in the tag cast.
     */
    private final class ViewHolderRepair {
        private ImageView serverType;
        private TextView serverName;
        private TextView orderTime;
        private TextView address;
        private TextView orderStatus;
        private TextView cancelBtn;
        private TextView orderCommonBtn;
        private TextView mtvorderid;
    }

    /**
     * Caches the views of a discount or pay-bill row; marketType is never looked up for this
     * layout.
     */
    private final class ViewHolderDiscount {
        private ImageView marketType;
        private ImageView shopPhoto;
        private TextView shopName;
        private TextView amount;
        private TextView price;
        private TextView orderTime;
        private TextView orderCommonBtn;
        private TextView cancelBtn;
        private TextView orderType;
        private TextView mtvorderid;

    }

    //取消订单
    private void requestCancleOrder(String url, String id) {
        // The request is built with the context cast to MainActivity, so that cast fails unless
        // the adapter runs inside MainActivity. A loading HUD is shown before the request is
        // posted.
        RequestParams params = new RequestParams((MainActivity) context);
        ProgressHUD.showLoadingMessage(context, "请稍等...", false);
        // Builds the JSON body {"order_id": id}. With a literal key and a String value put does
        // not throw, so the catch only logs.
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text goes in a single form field named "data". The result goes to the static
        // AllOrderFragment.instance, which must be set when the button is tapped.
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, AllOrderFragment.instance);
    }

    /**
     * 确认完成订单
     */
    public void requestConfrimOrder(String url, String id) {
        // Same request shape as requestCancleOrder: a MainActivity-based RequestParams, a loading
        // HUD, and a JSON {"order_id": id} in the "data" form field; the confirm buttons pass
        // client/order/confirm.
        RequestParams params = new RequestParams((MainActivity) context);
        ProgressHUD.showLoadingMessage(context, "请稍等...", false);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        // The response goes to the shared AllOrderFragment.instance callback, the same one the
        // cancel and refund posts use.
        HttpUtil.post(url, params, AllOrderFragment.instance);
    }

}
