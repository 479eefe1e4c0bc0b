/*
 * Turns a list of orders of several service kinds into list rows, each kind with its own layout,
 * holder class and action buttons. getItemViewType picks a kind from the order's from string.
 * getView then inflates or recycles a row for that kind, fills it, and wires a cancel button and
 * one shared action button from order_status, pay_status and comment_status. A tap either starts
 * OrderPayActivity or an evaluation screen with string extras, or posts to the server through
 * requestCancleOrder or requestConfrimOrder. A successful cancel or refund posts a RefreshEvent on
 * the EventBus, while confirm responses go to OrderStatusActivity.instance. Both request methods
 * cast context to OrderStatusActivity, so the adapter must be built with that activity.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationMarketActivity;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.OrderStatusActivity;
import com.aldezo.communityclient.model.AllOrder;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.RunOrder;
import com.aldezo.communityclient.model.Shop;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MineOrderAdapter extends BaseAdp<AllOrder> {
    /**
     * Position of the row whose cancel button was last tapped; each cancel listener writes it just
     * before calling requestCancleOrder, and the group-buy refund button does not write it.
     */
    private int clickedPosition;
    /**
     * Taken once from the constructor's context so getView can inflate row layouts without looking
     * up an inflater for every row.
     */
    private LayoutInflater mInflater;

    /**
     * The context given here is passed to BaseAdp and is later used for inflating, starting
     * activities, showing toasts and the OrderStatusActivity casts in both request methods.
     */
    public MineOrderAdapter(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Number of view types reported to the list; it must equal the count of values getItemViewType
     * can return (the seven constants below, 0 to 6), otherwise the list could hand a recycled row
     * of one kind to another and the holder casts in getView would fail.
     */
    final int VIEW_TYPE = 7;
    /**
     * Row kinds returned by getItemViewType; they also act as the list's recycling buckets, so a
     * convertView always comes back under the same constant it was created for.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    final int TYPE_4 = 3;
    final int TYPE_5 = 4;
    final int TYPE_6 = 5;
    final int TYPE_7=6;

    /**
     * Maps the order's from string to a row kind: waimai 0, paotui 1, tuan 2, house 3, weixiu 4,
     * maidan 5, anything else 6. from must be non-null because equals is called on it. The match
     * is exact and case-sensitive, so "Waimai" falls to the last kind and gets an empty view.
     */
    @Override
    public int getItemViewType(int position) {
        AllOrder allOrder = datas.get(position);
        if (allOrder.from.equals("waimai")) {
            return TYPE_1;
        } else if (allOrder.from.equals("paotui")) {
            return TYPE_2;
        } else if (allOrder.from.equals("tuan")) {
            return TYPE_3;
        } else if (allOrder.from.equals("house")) {
            return TYPE_4;
        } else if (allOrder.from.equals("weixiu")) {
            return TYPE_5;
        } else if (allOrder.from.equals("maidan")) {
            return TYPE_6;
        } else {
            return TYPE_7;
        }
    }

    /**
     * Returns VIEW_TYPE so the list keeps seven separate recycle pools, one for each constant.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * Builds one row in two phases: first get a view and its holder, inflating a fresh layout when
     * convertView is null or reading the tagged holder from a recycled one, then fill that holder
     * from the order at this position. Only the holder variable for the current kind is non-null,
     * and the second switch uses the same type, so it reads only that holder. Each bind must reset
     * any visibility or listener it can change, because a recycled row still carries the previous
     * order's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderMarket holderMarket = null;
        ViewHolderRun holderRun = null;
        ViewHolderGroup holderGroup = null;
        ViewHolderHouseKeep holderHouse = null;
        ViewHolderRepair holderRepair = null;
        ViewHolderDiscount holderDiscount = null;
        View view = null;
        // type is computed once and drives both switches; if they ever used different values, a
        // recycled view's tag would be cast to the wrong holder class.
        int type = getItemViewType(position);
        // Each holder is attached with setTag right after its lookups, so a recycled view skips
        // every findViewById call and only the bind phase runs again.
        if (convertView == null) {
            switch (type) {
                // Takeaway row: shop photo, name, quantity, price, time, status label, order
                // number, a cancel button and the shared action button.
                case TYPE_1://外卖()
                    view = mInflater.inflate(R.layout.adapter_market_my_order, null);
                    holderMarket = new ViewHolderMarket();
                    holderMarket.marketType = (ImageView) view.findViewById(R.id.iv_order_type);
                    holderMarket.shopPhoto = (ImageView) view.findViewById(R.id.iv_shop_photo);
                    holderMarket.shopName = (TextView) view.findViewById(R.id.tv_market_shop_name);
                    holderMarket.amount = (TextView) view.findViewById(R.id.tv_product_amount);
                    holderMarket.price = (TextView) view.findViewById(R.id.tv_product_price);
                    holderMarket.orderTime = (TextView) view.findViewById(R.id.tv_order_time);
                    holderMarket.orderCommonBtn = (TextView) view.findViewById(R.id.tv_comment_btn);
                    holderMarket.cancelBtn = (TextView) view.findViewById(R.id.tv_cancle_btn);
                    holderMarket.orderType = (TextView) view.findViewById(R.id.order_type);
                    holderMarket.mtvorderid = (TextView) view.findViewById(R.id.order_id);
                    view.setTag(holderMarket);
                    break;
                // Errand rows use their own layout and add address, description, phone and a
                // content block (mConentLl) that the bind phase can hide.
                case TYPE_2://跑腿()
                    holderRun = new ViewHolderRun();
                    view = mInflater.inflate(R.layout.adapter_run_my_order, null);
                    holderRun.orderType = (TextView) view.findViewById(R.id.run_order_type);
                    holderRun.orderStatus = (TextView) view.findViewById(R.id.tv_run_order_status);
                    holderRun.addressType = (TextView) view.findViewById(R.id.tv_address_type);
                    holderRun.address = (TextView) view.findViewById(R.id.tv_address);
                    holderRun.productIcon = (ImageView) view.findViewById(R.id.iv_run_product_icon);
                    holderRun.productType = (TextView) view.findViewById(R.id.tv_product_type);
                    holderRun.productName = (TextView) view.findViewById(R.id.tv_product_name);
                    holderRun.cancelBtn = (TextView) view.findViewById(R.id.cancel_order_btn);
                    holderRun.orderCommonBtn = (TextView) view.findViewById(R.id.tv_run_comment_btn);
                    holderRun.mConentLl = (LinearLayout) view.findViewById(R.id.ll_content);
                    holderRun.mtvOrderid = (TextView) view.findViewById(R.id.tv_order_id);
                    holderRun.mtvPhone = (TextView) view.findViewById(R.id.tv_service_phone);
                    view.setTag(holderRun);
                    break;
                // Group-buy rows use the same view IDs as the takeaway layout, only from a
                // different layout file, so the holder has the same shape as ViewHolderMarket.
                case TYPE_3://团购()
                    view = mInflater.inflate(R.layout.adapter_group_my_order, null);
                    holderGroup = new ViewHolderGroup();
                    holderGroup.marketType = (ImageView) view.findViewById(R.id.iv_order_type);
                    holderGroup.shopPhoto = (ImageView) view.findViewById(R.id.iv_shop_photo);
                    holderGroup.shopName = (TextView) view.findViewById(R.id.tv_market_shop_name);
                    holderGroup.amount = (TextView) view.findViewById(R.id.tv_product_amount);
                    holderGroup.price = (TextView) view.findViewById(R.id.tv_product_price);
                    holderGroup.orderTime = (TextView) view.findViewById(R.id.tv_order_time);
                    holderGroup.orderCommonBtn = (TextView) view.findViewById(R.id.tv_comment_btn);
                    holderGroup.cancelBtn = (TextView) view.findViewById(R.id.tv_cancle_btn);
                    holderGroup.orderType = (TextView) view.findViewById(R.id.order_type);
                    holderGroup.mtvorderid = (TextView) view.findViewById(R.id.order_id);
                    view.setTag(holderGroup);
                    break;
                // House-keeping and repair (the next case) inflate the same layout and bind the
                // same IDs. They stay separate kinds so each recycled view comes back with the
                // holder class its branch casts to. Here the shared action button is the pay_btn
                // view.
                case TYPE_4://家政()
                    holderHouse = new ViewHolderHouseKeep();
                    view = mInflater.inflate(R.layout.adapter_house_keep_my_order, null);
                    holderHouse.serverType = (ImageView) view.findViewById(R.id.iv_house_order_type);
                    holderHouse.serverName = (TextView) view.findViewById(R.id.tv_house_server_name);
                    holderHouse.orderTime = (TextView) view.findViewById(R.id.tv_house_order_time);
                    holderHouse.address = (TextView) view.findViewById(R.id.tv_house_order_address);
                    holderHouse.orderStatus = (TextView) view.findViewById(R.id.tv_house_order_status);
                    holderHouse.cancelBtn = (TextView) view.findViewById(R.id.cancel_order_btn);
                    holderHouse.orderCommonBtn = (TextView) view.findViewById(R.id.pay_btn);
                    holderHouse.mtvorderid = (TextView) view.findViewById(R.id.order_id);
                    view.setTag(holderHouse);
                    break;
                case TYPE_5://维修()
                    holderRepair = new ViewHolderRepair();
                    view = mInflater.inflate(R.layout.adapter_house_keep_my_order, null);
                    holderRepair.serverType = (ImageView) view.findViewById(R.id.iv_house_order_type);
                    holderRepair.serverName = (TextView) view.findViewById(R.id.tv_house_server_name);
                    holderRepair.orderTime = (TextView) view.findViewById(R.id.tv_house_order_time);
                    holderRepair.address = (TextView) view.findViewById(R.id.tv_house_order_address);
                    holderRepair.orderStatus = (TextView) view.findViewById(R.id.tv_house_order_status);
                    holderRepair.cancelBtn = (TextView) view.findViewById(R.id.cancel_order_btn);
                    holderRepair.orderCommonBtn = (TextView) view.findViewById(R.id.pay_btn);
                    holderRepair.mtvorderid = (TextView) view.findViewById(R.id.order_id);
                    view.setTag(holderRepair);
                    break;
                // Pay-at-shop rows follow the takeaway set of views in their own layout.
                case TYPE_6://买单()
                    holderDiscount = new ViewHolderDiscount();
                    view = mInflater.inflate(R.layout.adapter_discount_my_order, null);
                    holderDiscount.shopPhoto = (ImageView) view.findViewById(R.id.iv_shop_photo);
                    holderDiscount.shopName = (TextView) view.findViewById(R.id.tv_market_shop_name);
                    holderDiscount.amount = (TextView) view.findViewById(R.id.tv_product_amount);
                    holderDiscount.price = (TextView) view.findViewById(R.id.tv_product_price);
                    holderDiscount.orderTime = (TextView) view.findViewById(R.id.tv_order_time);
                    holderDiscount.orderCommonBtn = (TextView) view.findViewById(R.id.tv_comment_btn);
                    holderDiscount.cancelBtn = (TextView) view.findViewById(R.id.tv_cancle_btn);
                    holderDiscount.orderType = (TextView) view.findViewById(R.id.order_type);
                    holderDiscount.mtvorderid = (TextView) view.findViewById(R.id.order_id);
                    view.setTag(holderDiscount);
                    break;
                // Unknown kinds get a bare View with no tag, and the bind phase has no case for
                // them, so nothing is drawn into that row.
                default:
                    view = new View(context);
                    break;
            }
        } else {
            // A recycled view is reused as it is and its tag is cast back to the holder created in
            // the first phase; the cast holds only because the list returns convertView from the
            // same type bucket.
            switch (type) {
                case TYPE_1://外卖()
                    holderMarket = (ViewHolderMarket) convertView.getTag();
                    view = convertView;
                    break;
                case TYPE_2://跑腿()
                    holderRun = (ViewHolderRun) convertView.getTag();
                    view = convertView;
                    break;
                case TYPE_3://团购()
                    holderGroup = (ViewHolderGroup) convertView.getTag();
                    view = convertView;
                    break;
                case TYPE_4://家政()
                    holderHouse = (ViewHolderHouseKeep) convertView.getTag();
                    view = convertView;
                    break;
                case TYPE_5://维修()
                    holderRepair = (ViewHolderRepair) convertView.getTag();
                    view = convertView;
                    break;
                case TYPE_6://买单()
                    holderDiscount = (ViewHolderDiscount) convertView.getTag();
                    view = convertView;
                    break;
                // For unknown kinds the recycled empty view is passed back unchanged.
                default:
                    view = convertView;
                    break;
            }
        }
        // Both the wrapper and its nested order are read. Later branches mix fields from each: for
        // example, requests mostly send allOrder.order_id, while kinds 0 to 4 display
        // order.order_id.
        AllOrder allOrder = datas.get(position);
        RunOrder order = allOrder.order;
        switch (type) {
            case TYPE_1://外卖

                // Takeaway rows read the title and logo from the nested waimai_title and
                // waimai_logo objects, which must be present for these rows. The price text is the
                // R.string.rmgs prefix followed by the raw amount string.
                holderMarket.mtvorderid.setText("订单号：" + order.order_id);
                holderMarket.shopName.setText(allOrder.waimai_title.title);
                holderMarket.amount.setText(order.product_number + "份");
                holderMarket.price.setText(context.getResources().getString(R.string.rmgs) + allOrder.amount);
                holderMarket.orderType.setText(allOrder.order_status_label);
                Utils.displayImage(Api.IMAGE_ADDRESS + allOrder.waimai_logo.logo, holderMarket.shopPhoto);

                // dateline is formatted by Utils.convertDate with the pattern yyyy-MM-dd HH:mm,
                // which gives a two-digit month and a 24-hour clock.
                String time2 = Utils.convertDate(allOrder.dateline, "yyyy-MM-dd HH:mm");
                holderMarket.orderTime.setText(time2);

                // The cancel button is shown only for order_status "0" and gets a new listener on
                // every bind; in every other state it is hidden, so a listener left over from a
                // recycled row cannot be tapped.
                if ("0".equals(allOrder.order_status)) {
                    holderMarket.cancelBtn.setVisibility(View.VISIBLE);
                    holderMarket.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stored before the request is sent. The row is never removed here; on
                            // success requestCancleOrder posts a RefreshEvent instead.
                            clickedPosition = position;
                            requestCancleOrder("client/order/cancel", allOrder.order_id);
                        }
                    });
                } else {
                    holderMarket.cancelBtn.setVisibility(View.GONE);
                }

                // The listener is cleared before the state checks because some branches below
                // (already reviewed, status label) set none. Without this reset, a recycled row
                // would keep the previous order's pay, confirm or review action.
                holderMarket.orderCommonBtn.setOnClickListener(null);
                // Branches are tried from top to bottom and the first match wins, so their order
                // decides which action a combination of states gets. Each branch that shows the
                // button sets its own text and background, and most set a listener.
                if ("0".equals(allOrder.order_status) && "0".equals(allOrder.pay_status)) {//外卖待付款
                    holderMarket.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderMarket.orderCommonBtn.setText("去支付");
                    holderMarket.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            // The discount passed on is the sum of three string fields, parsed at
                            // tap time: order_youhui "2.00", hongbao "1.50" and first_youhui "0"
                            // give 3.5, sent as the string "3.5". A null field makes parseDouble
                            // throw NullPointerException and a non-numeric one
                            // NumberFormatException, both inside the click handler.
                            Double you_huis=Double.parseDouble(allOrder.order_youhui)+Double.parseDouble(allOrder.hongbao)
                                    +Double.parseDouble(allOrder.first_youhui);

                            // OrderPayActivity receives pay "one", the kind waimai, the id, the
                            // original amount and the summed discount, all as strings; the
                            // second-payment flows further down pass pay "two" instead.
                            intent.putExtra("pay", "one");
                            intent.putExtra("type", "waimai");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("amount", allOrder.amount);
                            intent.putExtra("you_hui", ""+you_huis);
                            context.startActivity(intent);
                        }
                    });
                } else if ("4".equals(allOrder.order_status)||"3".equals(allOrder.order_status)) {
                    // Status "4" or "3" offers a completion confirm that posts to
                    // client/order/confirm; the reply is handled by OrderStatusActivity.instance,
                    // not by this adapter.
                    holderMarket.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderMarket.orderCommonBtn.setText("确认完成");
                    holderMarket.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestConfrimOrder("client/order/confirm", allOrder.order_id);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {
                    // For status "8" with comment_status "0", the button depends on pay_status:
                    // "0" repeats the payment launch built above, and any other value opens the
                    // takeaway evaluation screen.
                    holderMarket.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    // pay_status is dereferenced here, so it must be non-null for these rows,
                    // unlike the null-tolerant "0".equals checks used elsewhere.
                    if (allOrder.pay_status.equals("0")){
                        holderMarket.orderCommonBtn.setText("去支付");
                        holderMarket.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, OrderPayActivity.class);
                                Double you_huis=Double.parseDouble(allOrder.order_youhui)+Double.parseDouble(allOrder.hongbao)
                                        +Double.parseDouble(allOrder.first_youhui);
                                intent.putExtra("pay", "one");
                                intent.putExtra("type", "waimai");
                                intent.putExtra("order_id", allOrder.order_id);
                                intent.putExtra("amount", allOrder.amount);
                                intent.putExtra("you_hui", ""+you_huis);
                                context.startActivity(intent);
                            }
                        });
                    }else {
                        holderMarket.orderCommonBtn.setText("去评价");
                        holderMarket.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, EvaluationMarketActivity.class);
                                intent.putExtra("order_id", allOrder.order_id);
                                intent.putExtra("points", allOrder.jifen);
                                // staffid is attached only when staff_id is non-empty and parses
                                // to a positive integer: "12" is passed as "12", while "0" is left
                                // out. A non-numeric staff_id makes parseInt throw on tap.
                                if (!TextUtils.isEmpty(allOrder.staff_id) && Integer.parseInt(allOrder.staff_id) > 0) {
                                    intent.putExtra("staffid", "" + allOrder.staff_id);
                                }
                                context.startActivity(intent);
                            }
                        });
                    }

                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {
                    // Already-reviewed orders show a button with no listener, since the listener
                    // was cleared above. The gray background set second replaces the theme
                    // background set first.
                    holderMarket.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderMarket.orderCommonBtn.setText("已评价");
                    holderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else if ("3".equals(allOrder.order_status) || "-1".equals(allOrder.order_status)) {
                    holderMarket.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderMarket.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    holderMarket.orderCommonBtn.setText(allOrder.order_status_label);
                } else {
                    holderMarket.orderCommonBtn.setVisibility(View.GONE);
                }
                break;
            case TYPE_2://跑腿
                // Every errand bind starts by making the content block visible again, because the
                // paidui branch hides it and a recycled row may arrive hidden.
                holderRun.mtvOrderid.setText("订单号：" + order.order_id);//订单id
                holderRun.mConentLl.setVisibility(View.VISIBLE);
                // Logs the nested settlement price and the amount at error level each time an
                // errand row is bound.
                Log.e("88888", "getView: "+allOrder.order.jiesuan_price +"....."+ allOrder.amount);
                // order.type chooses the labels and icon. buy and song take the address from
                // allOrder.addr, the other types from order.addr, and an unmatched type falls to
                // the generic last branch.
                if ("buy".equals(order.type)) {
                    holderRun.orderType.setText("帮我买");
                    holderRun.productIcon.setImageResource(R.mipmap.order_product_name);
                    holderRun.productType.setText("要求及描叙 :");
                    holderRun.productName.setText(allOrder.intro);
                    holderRun.addressType.setText("收货地址 :");
                    holderRun.address.setText(allOrder.addr);
                    holderRun.mtvPhone.setText(allOrder.mobile);
                } else if ("song".equals(order.type)) {
                    holderRun.orderType.setText("帮我送");
                    holderRun.productIcon.setImageResource(R.mipmap.order_product_name);
                    holderRun.productType.setText("要求及描叙 :");
                    holderRun.productName.setText(allOrder.intro);
                    holderRun.addressType.setText("收货地址 :");
                    holderRun.address.setText(allOrder.addr);
                    holderRun.mtvPhone.setText(allOrder.mobile);
                } else if ("seat".equals(order.type)) {
                    holderRun.orderType.setText("餐馆占座");
                    holderRun.productType.setText("服务描叙 :");
                    holderRun.productIcon.setImageResource(R.mipmap.icon_order_seat);
                    holderRun.productName.setText(allOrder.intro);
                    holderRun.addressType.setText("服务地址 :");
                    holderRun.mtvPhone.setText(allOrder.mobile);
                    holderRun.address.setText(order.addr);
                } else if ("chongwu".equals(order.type)) {
                    holderRun.orderType.setText("宠物照顾");
                    holderRun.productType.setText("照看宠物要求 :");
                    holderRun.productIcon.setImageResource(R.mipmap.icon_order_pet);
                    holderRun.productName.setText(allOrder.intro);
                    holderRun.addressType.setText("服务地址 :");
                    holderRun.address.setText(order.addr);
                    holderRun.mtvPhone.setText(allOrder.mobile);
                } else if ("paidui".equals(order.type)) {
                    // paidui hides mConentLl and sets neither the product icon nor the
                    // product-type label.
                    holderRun.mConentLl.setVisibility(View.GONE);
                    holderRun.orderType.setText("代排队");
                    holderRun.productName.setText(allOrder.intro);
                    holderRun.addressType.setText("排队地址 :");
                    holderRun.mtvPhone.setText(allOrder.mobile);
                    holderRun.address.setText(order.addr);
                } else {
                    holderRun.productIcon.setImageResource(R.mipmap.icon_order_other);
                    holderRun.orderType.setText("其他");
                    holderRun.productType.setText("服务要求 :");
                    holderRun.productName.setText(allOrder.intro);
                    holderRun.addressType.setText("服务地址 :");
                    holderRun.mtvPhone.setText(allOrder.mobile);
                    holderRun.address.setText(order.addr);
                }

                // Errand rows show order_status_label in their own status view, separate from the
                // action button.
                holderRun.orderStatus.setText(allOrder.order_status_label);
                if ("0".equals(allOrder.order_status)) {
                    holderRun.cancelBtn.setVisibility(View.VISIBLE);
                    holderRun.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickedPosition = position;
                            requestCancleOrder("client/order/cancel", allOrder.order_id);
                        }
                    });
                } else {
                    holderRun.cancelBtn.setVisibility(View.GONE);
                }

                holderRun.orderCommonBtn.setOnClickListener(null);
                // The errand pay launch passes order_youhui directly as the discount, without the
                // three-field sum used for takeaway.
                if ("0".equals(allOrder.order_status) && "0".equals(allOrder.pay_status)) {//跑腿待付款
                    holderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderRun.orderCommonBtn.setText("去支付");
                    holderRun.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("pay", "one");
                            intent.putExtra("type", "paotui");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("amount", allOrder.amount);
                            intent.putExtra("you_hui", allOrder.order_youhui);
                            context.startActivity(intent);
                        }
                    });

                } else if ("4".equals(allOrder.order_status) && !"buy".equals(order.type)) {
                    // Reached for status "4" with any type except buy: pay_status "1" offers
                    // confirm, and any other value offers payment with the same extras as the
                    // pending-payment branch.
                    holderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    if (allOrder.pay_status.equals("1")){
                        holderRun.orderCommonBtn.setText("确认完成");
                        holderRun.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestConfrimOrder("client/order/confirm", allOrder.order_id);
                            }
                        });
                    }else {
                        holderRun.orderCommonBtn.setText("去支付");
                        holderRun.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, OrderPayActivity.class);
                                intent.putExtra("pay", "one");
                                intent.putExtra("type", "paotui");
                                intent.putExtra("order_id", allOrder.order_id);
                                intent.putExtra("amount", allOrder.amount);
                                intent.putExtra("you_hui", allOrder.order_youhui);
                                context.startActivity(intent);
                            }
                        });
                    }
                } else if ("5".equals(allOrder.order_status) && "buy".equals(order.type) &&
                        Double.parseDouble(order.jiesuan_amount)!=Double.parseDouble(allOrder.amount)) {
                    // Reached for buy orders at status "5" when jiesuan_amount and amount differ
                    // as numbers. Both are parsed while the row is bound, so a missing or
                    // non-numeric value throws while the list draws, not on tap.
                    holderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderRun.orderCommonBtn.setText("需补差价");
                    holderRun.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("pay", "two");
                            intent.putExtra("type", "paotui");
                            intent.putExtra("order_id", allOrder.order_id);
                            // The top-up amount is jiesuan_price minus danbao_amount as doubles,
                            // turned into text: "30.00" and "20.00" give "10.0". The discount is
                            // fixed at "0.00" and pay is "two".
                            intent.putExtra("amount", "" + (Double.parseDouble(order.jiesuan_price) - Double.parseDouble(order.danbao_amount)));
                            intent.putExtra("you_hui", "0.00");
                            context.startActivity(intent);
                        }
                    });
                } else if ("5".equals(allOrder.order_status) && "buy".equals(order.type) &&
                        Double.parseDouble(order.jiesuan_price)==Double.parseDouble(allOrder.amount)) {
                    // Reached only when the branch above did not match. This check compares
                    // jiesuan_price, not jiesuan_amount, with amount, and equal values offer
                    // confirm. A buy order at status "5" that matches neither check falls through
                    // to the later branches.
                    holderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderRun.orderCommonBtn.setText("确认完成");
                    holderRun.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestConfrimOrder("client/order/confirm", allOrder.order_id);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {
                    // Errand reviews open EvaluationPeopleActivity with the kind paotui and jifen
                    // under the key point, while the takeaway evaluation launch uses the key
                    // points.
                    holderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderRun.orderCommonBtn.setText("去评价");
                    holderRun.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "paotui");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("point", allOrder.jifen);
                            intent.setClass(context, EvaluationPeopleActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {
                    holderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderRun.orderCommonBtn.setText("已评价");
                    holderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else if ("3".equals(allOrder.order_status) || "-1".equals(allOrder.order_status)) {
                    // In this branch the button shows the server's status label on gray and does
                    // nothing when tapped, since its listener was cleared above.
                    holderRun.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderRun.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    holderRun.orderCommonBtn.setText(allOrder.order_status_label);
                } else {
                    holderRun.orderCommonBtn.setVisibility(View.GONE);
                }
                break;
            case TYPE_3://团购
                // Only the types tuan and quan set the order-type icon; for any other type this
                // bind leaves the image unchanged.
                if ("tuan".equals(order.type)) {
                    holderGroup.marketType.setImageResource(R.mipmap.icon_order_tuan);
                } else if ("quan".equals(order.type)) {
                    holderGroup.marketType.setImageResource(R.mipmap.icon_order_quan);
                }
                holderGroup.mtvorderid.setText("订单号：" + order.order_id);
                holderGroup.shopName.setText(allOrder.shop_title);
                // Quantity and unit price come from the nested order's tuan_number and tuan_price
                // rather than allOrder.amount, and the photo comes from order.tuan_photo.
                holderGroup.amount.setText(order.tuan_number + "份");
                holderGroup.price.setText(context.getResources().getString(R.string.rmgs) + order.tuan_price);


                String time3 = Utils.convertDate(allOrder.dateline, "yyyy-MM-dd HH:mm");
                holderGroup.orderTime.setText(time3);
                holderGroup.orderType.setText(allOrder.order_status_label);
                Utils.displayImage(Api.IMAGE_ADDRESS + order.tuan_photo, holderGroup.shopPhoto);

                if ("0".equals(allOrder.order_status)) {
                    holderGroup.cancelBtn.setVisibility(View.VISIBLE);
                    holderGroup.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickedPosition = position;
                            requestCancleOrder("client/order/cancel", allOrder.order_id);
                        }
                    });
                } else {
                    holderGroup.cancelBtn.setVisibility(View.GONE);
                }

                holderGroup.orderCommonBtn.setOnClickListener(null);
                // The group-buy pay launch sends the kind tuan with amount and order_youhui taken
                // directly from the wrapper.
                if ("0".equals(allOrder.order_status) && "0".equals(allOrder.pay_status)) {//团购待付款
                    holderGroup.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderGroup.orderCommonBtn.setText("去支付");
                    holderGroup.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("pay", "one");
                            intent.putExtra("type", "tuan");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("amount", allOrder.amount);
                            intent.putExtra("you_hui", allOrder.order_youhui);
                            context.startActivity(intent);
                        }
                    });
                } else if ("5".equals(allOrder.order_status)) {
                    // Status "5" offers a refund request that reuses requestCancleOrder with the
                    // tuan cancel URL; its matching case there shows a refund toast instead of the
                    // cancel toast. This button does not record clickedPosition.
                    holderGroup.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderGroup.orderCommonBtn.setText("申请退款");
                    holderGroup.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestCancleOrder("client/tuan/order/cancel", allOrder.order_id);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {
                    // Group-buy reviews use EvaluationPeopleActivity with the kind tuan, the order
                    // id and jifen under the key point.
                    holderGroup.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderGroup.orderCommonBtn.setText("去评价");
                    holderGroup.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "tuan");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("point", allOrder.jifen);
                            intent.setClass(context, EvaluationPeopleActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {
                    holderGroup.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderGroup.orderCommonBtn.setText("已评价");
                    holderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else if ("5".equals(allOrder.order_status) || "-1".equals(allOrder.order_status)) {
                    holderGroup.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderGroup.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    holderGroup.orderCommonBtn.setText(allOrder.order_status_label);
                } else {
                    holderGroup.orderCommonBtn.setVisibility(View.GONE);

                }
                break;
            // House-keeping rows show the icon from Api.IMAGE_ADDRESS plus order.icon, the
            // category title, the formatted time, the address and the status label; repair rows
            // below bind the same fields.
            case TYPE_4://家政()
                // Logs the amount at error level on every house-keeping bind.
                Log.e("data.amount", "data.amount" + allOrder.amount);
                holderHouse.mtvorderid.setText("订单号：" + order.order_id);
                Utils.displayImage(Api.IMAGE_ADDRESS + order.icon, holderHouse.serverType);
                holderHouse.serverName.setText(order.cate_title);

                String time = Utils.convertDate(allOrder.dateline, "yyyy-MM-dd HH:mm");
                holderHouse.orderTime.setText(time);

                holderHouse.address.setText(allOrder.addr);
                holderHouse.orderStatus.setText(allOrder.order_status_label);
                if ("0".equals(allOrder.order_status)) {
                    holderHouse.cancelBtn.setVisibility(View.VISIBLE);
                    holderHouse.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickedPosition = position;
                            // This cancel sends order.order_id from the nested order, while the
                            // other kinds' cancel buttons send allOrder.order_id.
                            requestCancleOrder("client/order/cancel", order.order_id);
                        }
                    });
                } else {
                    holderHouse.cancelBtn.setVisibility(View.GONE);
                }
                // The shared button is made visible before the checks, so only the final else
                // hides it. Each branch that keeps it sets text and background.
                holderHouse.orderCommonBtn.setVisibility(View.VISIBLE);
                holderHouse.orderCommonBtn.setOnClickListener(null);

                // This launch carries the kind house, the id, the amount and order_youhui, and
                // sets no pay extra.
                if ("0".equals(allOrder.order_status) && "0".equals(allOrder.pay_status)) {//家政待付款
                    holderHouse.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderHouse.orderCommonBtn.setText("去支付");
                    holderHouse.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("type", "house");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("amount", allOrder.amount);
                            intent.putExtra("you_hui", allOrder.order_youhui);
                            context.startActivity(intent);
                        }
                    });
                } else if ("5".equals(allOrder.order_status) && Double.parseDouble(allOrder.order.danbao_amount)< Double.parseDouble(allOrder.order.jiesuan_price)) {
                    // Status "5" splits on the guarantee amount against the settlement price:
                    // danbao_amount "50" below jiesuan_price "80" asks for a top-up of 30.0, while
                    // "80" against "80" fails this test and the next branch offers confirm. Both
                    // fields are parsed during binding.
                    holderHouse.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderHouse.orderCommonBtn.setText("需补差价");
                    holderHouse.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("pay", "two");
                            intent.putExtra("type", "house");
                            intent.putExtra("order_id", allOrder.order_id);
                            // Same top-up arithmetic as errand rows: settlement price minus
                            // guarantee amount, sent with pay "two" and a zero discount.
                            intent.putExtra("amount", "" + (Double.parseDouble(order.jiesuan_price) - Double.parseDouble(order.danbao_amount)));
                            intent.putExtra("you_hui", "0.00");
                            context.startActivity(intent);
                        }
                    });
                } else if ("5".equals(allOrder.order_status) && Double.parseDouble(allOrder.order.danbao_amount)>= Double.parseDouble(allOrder.order.jiesuan_price)) {
                    holderHouse.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderHouse.orderCommonBtn.setText("确认完成");
                    holderHouse.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestConfrimOrder("client/order/confirm", allOrder.order_id);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {
                    holderHouse.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderHouse.orderCommonBtn.setText("去评价");
                    holderHouse.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "house");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("point", allOrder.jifen);
                            intent.setClass(context, EvaluationPeopleActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {
                    holderHouse.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderHouse.orderCommonBtn.setText("已评价");
                    holderHouse.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else if ("3".equals(allOrder.order_status) || "-1".equals(allOrder.order_status)) {
                    holderHouse.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    holderHouse.orderCommonBtn.setText(allOrder.order_status_label);
                } else {
                    holderHouse.orderCommonBtn.setVisibility(View.GONE);
                }
                break;
            // Repair rows are bound like house-keeping rows, but they send weixiu as the kind, set
            // pay "one" on the first payment, and cancel with allOrder.order_id.
            case TYPE_5://维修()
                holderRepair.mtvorderid.setText("订单号：" + order.order_id);
                Utils.displayImage(Api.IMAGE_ADDRESS + order.icon, holderRepair.serverType);
                holderRepair.serverName.setText(order.cate_title);

                String time5 = Utils.convertDate(allOrder.dateline, "yyyy-MM-dd HH:mm");
                holderRepair.orderTime.setText(time5);
                holderRepair.address.setText(allOrder.addr);
                holderRepair.orderStatus.setText(allOrder.order_status_label);
                if ("0".equals(allOrder.order_status)) {
                    holderRepair.cancelBtn.setVisibility(View.VISIBLE);
                    holderRepair.cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickedPosition = position;
                            requestCancleOrder("client/order/cancel", allOrder.order_id);
                        }
                    });
                } else {
                    holderRepair.cancelBtn.setVisibility(View.GONE);
                }
                holderRepair.orderCommonBtn.setVisibility(View.VISIBLE);
                holderRepair.orderCommonBtn.setOnClickListener(null);

                if ("0".equals(allOrder.order_status) && "0".equals(allOrder.pay_status)) {//维修待付款
                    holderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderRepair.orderCommonBtn.setText("去支付");
                    holderRepair.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("pay", "one");
                            intent.putExtra("type", "weixiu");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("amount", allOrder.amount);
                            intent.putExtra("you_hui", allOrder.order_youhui);
                            context.startActivity(intent);
                        }
                    });


                } else if ("5".equals(allOrder.order_status) && Double.parseDouble(allOrder.order.danbao_amount)< Double.parseDouble(allOrder.order.jiesuan_price)) {
                    // Top-up versus confirm at status "5" uses the same comparison as
                    // house-keeping: a guarantee strictly below the settlement price asks for the
                    // difference, and equal or greater confirms.
                    holderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderRepair.orderCommonBtn.setText("需补差价");
                    holderRepair.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            intent.putExtra("pay", "two");
                            intent.putExtra("type", "weixiu");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("amount", "" + (Double.parseDouble(allOrder.order.jiesuan_price) - Double.parseDouble(allOrder.order.danbao_amount)));
                            intent.putExtra("you_hui", "0.00");
                            context.startActivity(intent);
                        }
                    });
                } else if ("5".equals(allOrder.order_status) && Double.parseDouble(allOrder.order.danbao_amount)>= Double.parseDouble(allOrder.order.jiesuan_price)) {
                    holderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderRepair.orderCommonBtn.setText("确认完成");
                    holderRepair.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestConfrimOrder("client/order/confirm", allOrder.order_id);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {
                    holderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderRepair.orderCommonBtn.setText("去评价");
                    holderRepair.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "weixiu");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("point", allOrder.jifen);
                            intent.setClass(context, EvaluationPeopleActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {
                    holderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderRepair.orderCommonBtn.setText("已评价");
                    holderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else if ("3".equals(allOrder.order_status) || "-1".equals(allOrder.order_status)) {
                    holderRepair.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    holderRepair.orderCommonBtn.setText(allOrder.order_status_label);
                } else {
                    holderRepair.orderCommonBtn.setVisibility(View.GONE);
                }
                break;
            // Pay-at-shop rows have no cancel and no payment action. The shared button appears
            // only for status "8", as review or reviewed, and is hidden otherwise.
            case TYPE_6://买单()
                holderDiscount.mtvorderid.setText("订单号：" + allOrder.order_id);
                Shop shop = allOrder.shop;
                Utils.displayImage(Api.IMAGE_ADDRESS + allOrder.shop_logo, holderDiscount.shopPhoto);
                holderDiscount.shopName.setText(allOrder.shop_title);
                // The amount view shows total_price and the price view shows amount, each with the
                // R.string.rmgs prefix, so both lines show money rather than a count.
                holderDiscount.amount.setText(context.getResources().getString(R.string.rmgs) + allOrder.total_price);
                holderDiscount.price.setText(context.getResources().getString(R.string.rmgs) + allOrder.amount);
                String time6 = Utils.convertDate(allOrder.dateline, "yyyy-MM-dd HH:mm");
                holderDiscount.orderTime.setText(time6);
                holderDiscount.orderType.setText(allOrder.order_status_label);
                holderDiscount.cancelBtn.setVisibility(View.GONE);
                holderDiscount.orderCommonBtn.setOnClickListener(null);
                // Same review rule as the other kinds: comment_status "0" opens
                // EvaluationPeopleActivity with the kind maidan, and "1" shows an inert gray
                // reviewed button.
                if ("8".equals(allOrder.order_status) && "0".equals(allOrder.comment_status)) {
                    holderDiscount.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderDiscount.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderDiscount.orderCommonBtn.setText("去评价");
                    holderDiscount.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "maidan");
                            intent.putExtra("order_id", allOrder.order_id);
                            intent.putExtra("point", allOrder.jifen);
                            intent.setClass(context, EvaluationPeopleActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if ("8".equals(allOrder.order_status) && "1".equals(allOrder.comment_status)) {
                    holderDiscount.orderCommonBtn.setVisibility(View.VISIBLE);
                    holderDiscount.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                    holderDiscount.orderCommonBtn.setText("已评价");
                    holderDiscount.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                } else {
                    holderDiscount.orderCommonBtn.setVisibility(View.GONE);
                }
                break;
        }
        // Returns either the view tagged with the holder just filled or, for unknown kinds, the
        // untagged empty view.
        return view;
    }

    /**
     * Holder for takeaway rows; its fields are looked up once in the inflate branch of getView and
     * reused for every order later bound to that view.
     */
    private final class ViewHolderMarket {
        private ImageView marketType;//订单类型
        private ImageView shopPhoto;//店铺头像
        private TextView shopName;//店铺名称
        private TextView amount;//产品数量
        private TextView price;//产品价格
        private TextView orderTime;//下单时间
        private TextView orderCommonBtn;//公用按钮
        private TextView cancelBtn;//取消订单
        private TextView orderType;//订单类型
        private TextView mtvorderid;//订单id
    }

    /**
     * Holder for errand rows; mConentLl is the block that paidui orders hide and every errand bind
     * makes visible again first.
     */
    private final class ViewHolderRun {
        private TextView orderType;//订单类型
        private TextView orderStatus;//订单状态
        private TextView addressType;//地址类型
        private TextView address;//地址(收货地址,服务地址)
        private ImageView productIcon;//图标
        private TextView productType;//商品类别
        private TextView productName;//商品名称
        private TextView orderCommonBtn;//公用按钮
        private TextView cancelBtn;//取消订单
        private TextView renderTime;
        private LinearLayout mConentLl;
        private TextView mtvOrderid;//订单id
        private TextView mtvPhone;//手机号码
    }

    /**
     * Holder for group-buy rows, with the same shape as the takeaway holder but a separate class,
     * so recycled views of the two kinds are never cast to each other.
     */
    private final class ViewHolderGroup {
        private ImageView marketType;//订单类型
        private ImageView shopPhoto;//店铺头像
        private TextView shopName;//店铺名称
        private TextView amount;//产品数量
        private TextView price;//产品价格
        private TextView orderTime;//下单时间
        private TextView orderCommonBtn;//公用按钮
        private TextView cancelBtn;//取消订单
        private TextView orderType;//订单类型
        public TextView mtvorderid;//订单id
    }

    /**
     * Holder for house-keeping rows; orderCommonBtn points at the pay_btn view of the shared
     * layout.
     */
    private final class ViewHolderHouseKeep {
        private ImageView serverType;//订单类型
        private TextView serverName;//服务名称
        private TextView orderTime;//下单时间
        private TextView address;//服务地址
        private TextView orderStatus;//订单状态
        private TextView orderCommonBtn;//公用按钮
        private TextView cancelBtn;//取消订单
        public TextView mtvorderid;//订单id
    }

    /**
     * Holder for repair rows, field for field the same as the house-keeping holder; it stays a
     * separate class because getView casts by kind.
     */
    private final class ViewHolderRepair {
        private ImageView serverType;//订单类型
        private TextView serverName;//服务名称
        private TextView orderTime;//下单时间
        private TextView address;//服务地址
        private TextView orderStatus;//订单状态
        private TextView orderCommonBtn;//公用按钮
        private TextView cancelBtn;//取消订单
        public TextView mtvorderid;//订单id
    }

    /**
     * Holder for pay-at-shop rows; binding always hides cancelBtn.
     */
    private final class ViewHolderDiscount {
        private ImageView marketType;//订单类型
        private ImageView shopPhoto;//店铺头像
        private TextView shopName;//店铺名称
        private TextView amount;//产品数量
        private TextView price;//产品价格
        private TextView orderTime;//下单时间
        private TextView orderCommonBtn;//公用按钮
        private TextView cancelBtn;//取消订单
        private TextView orderType;//订单类型
        public TextView mtvorderid;//订单id
    }


    /**
     * 取消 订单
     */
    private void requestCancleOrder(String url, final String order_id) {
        // Sends a cancel or refund for one order while a loading HUD is shown. The callback
        // switches on the URL, so this method serves both client/order/cancel and
        // client/tuan/order/cancel. Each case dismisses the HUD and, when error is "0", shows a
        // toast and posts RefreshEvent("order_pay_refresh"). context must be an
        // OrderStatusActivity, or this cast throws ClassCastException.
        RequestParams params = new RequestParams((OrderStatusActivity) context);
        ProgressHUD.showLoadingMessage(context, "请稍等...", false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object holding order_id is sent as a string inside the form field data, not as
        // the raw request body.
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, params, new HttpOperation() {
            @Override
            public void onSuccesOperation(String url, ApiResponse response) {
                switch (url) {
                    case "client/order/cancel":
                        ProgressHUD.dismiss();
                        // error is compared as a string, so it must be non-null; only "0" counts
                        // as success, and any other value shows the server's message.
                        if (response.error.equals("0")) {
                            Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT).show();
                            // The event is posted instead of changing datas here, so reloading the
                            // list is left to whatever subscribes to order_pay_refresh.
                            EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                        } else {
                            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "client/tuan/order/cancel":
                        ProgressHUD.dismiss();
                        if (response.error.equals("0")) {
                            Toast.makeText(context, "申请退款成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                        } else {
                            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
                        }
                }
            }

            // The other success overloads are required by HttpOperation and are empty here; the
            // cancel endpoints are handled only through the ApiResponse overload.
            @Override
            public void onSuccesOperation(String url, WechatRepo response) {

            }

            @Override
            public void onSuccesOperation(String url, MapResponse response) {

            }

            @Override
            public void onSuccesOperation(String url, PointResponse response) {

            }

            // A failed request only dismisses the HUD: no toast is shown and no refresh event is
            // posted, so the row keeps its current state.
            @Override
            public void onFailureOperation(String url, String error, int code) {
                ProgressHUD.dismiss();
            }
        });

    }

    /**
     * 确认完成
     */
    public void requestConfrimOrder(String url, String order_id) {
        // Builds the same order_id JSON body as requestCancleOrder but passes the static
        // OrderStatusActivity.instance, as it is at call time, as the callback. So the HUD shown
        // here is not dismissed by this method, and the activity's handler receives the result. It
        // is public, so callers outside the adapter can trigger a confirm as well.
        RequestParams params = new RequestParams((OrderStatusActivity) context);
        ProgressHUD.showLoadingMessage(context, "请稍等...", false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, params, OrderStatusActivity.instance);

    }

}
