/*
 * Binds repair orders into list rows and connects each row's cancel and action buttons to the
 * matching next step. getView shows the service icon, category, order time, address, status label
 * and order number. It then uses order_status, pay_status, comment_status and two amounts to pick
 * the action button's text, style and click target: payment, top-up payment, confirmation, rating,
 * or a gray status label. Cancel and confirm post the order id as JSON through HttpUtil, show a
 * ProgressHUD while waiting, and post a RefreshEvent on EventBus on success. The cancel path also
 * drops the tapped row locally, using clickedPosition set just before the request.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.RepairOrderActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.RunOrder;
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
 * 订单列表页数据显示
 */
public class RepairOderAdapter extends BaseAdp<Data> {
    //点击的条目
    private int clickedPosition;

    public final static int REQUEST_PAY_CODE = 400;

    /**
     * context must be a RepairOrderActivity, because both request methods cast it to build
     * RequestParams; any other Context makes them throw ClassCastException.
     */
    public RepairOderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_house_keep_my_order, null);
            holder.serverType = (ImageView) view.findViewById(R.id.iv_house_order_type);
            holder.serverName = (TextView) view.findViewById((R.id.tv_house_server_name));
            holder.orderTime = (TextView) view.findViewById(R.id.tv_house_order_time);
            holder.address = (TextView) view.findViewById(R.id.tv_house_order_address);
            holder.orderStatus = (TextView) view.findViewById(R.id.tv_house_order_status);
            holder.cancelBtn = (TextView) view.findViewById(R.id.cancel_order_btn);
            holder.orderCommonBtn = (TextView) view.findViewById(R.id.pay_btn);
            holder.order_id = (TextView) view.findViewById(R.id.order_id);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // data carries the list-level status and money fields, while its nested order carries the
        // icon, category, settlement amounts and displayed order number, so order must be
        // non-null.
        final Data data = datas.get(position);
        final RunOrder order = data.order;
        Utils.displayImage(Api.IMAGE_ADDRESS + order.icon, holder.serverType);

        holder.serverName.setText(order.cate_title);
        String orderTime = Utils.convertDate(data.dateline, "yyyy-MM-dd HH:mm");
        holder.orderTime.setText(orderTime);
        holder.address.setText(data.addr);
        holder.orderStatus.setText(data.order_status_label);

        //待支付状态时候需要有取消订单的功能
        if ("0".equals(data.order_status)) {
            // The listener is set again on each bind, so a recycled row cancels the order it
            // currently shows.
            holder.cancelBtn.setVisibility(View.VISIBLE);
            holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the index here lets the success callback remove this row.
                    clickedPosition = position;
                    requestCancleOrder("client/order/cancel", data.order_id);
                }
            });
        } else {
            //修改非待支付状态下的订单时，取消按钮不显示
            holder.cancelBtn.setVisibility(View.GONE);
        }

        // The listener is cleared first so that branches which set none (pending settlement,
        // rated, status label) leave a recycled button inert.
        holder.orderCommonBtn.setVisibility(View.VISIBLE);
        holder.orderCommonBtn.setOnClickListener(null);
        //修改底部文字和颜色
        if ("0".equals(data.order_status) && "0".equals(data.pay_status)) {
            // An unpaid, pending order opens OrderPayActivity in "one" mode with the full amount
            // and the discount.
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
            holder.orderCommonBtn.setText("去支付");
            holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrderPayActivity.class);
                    intent.putExtra("pay", "one");
                    intent.putExtra("type", "weixiu");
                    intent.putExtra("order_id", data.order_id);
                    intent.putExtra("amount", data.amount);
                    intent.putExtra("you_hui", data.order_youhui);
                    context.startActivity(intent);
                }
            });
        } else if ("4".equals(data.order_status)) {
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
            holder.orderCommonBtn.setText("待结算");
        } else if ("5".equals(data.order_status) && Double.parseDouble(order.danbao_amount) < Double.parseDouble(order.jiesuan_price)) {
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
            holder.orderCommonBtn.setText("需补差价");
            holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrderPayActivity.class);
                    intent.putExtra("pay", "two");
                    intent.putExtra("type", "weixiu");
                    intent.putExtra("order_id", data.order_id);
                    // Example: danbao_amount 100 and jiesuan_price 150 give less = 50.0, which is
                    // sent as the string "50.0" with a zero discount.
                    double less = Double.parseDouble(order.jiesuan_price) - Double.parseDouble(order.danbao_amount);
                    intent.putExtra("amount", less + "");
                    intent.putExtra("you_hui", "0.00");
                    context.startActivity(intent);
                }
            });
        } else if ("5".equals(data.order_status) && Double.parseDouble(order.danbao_amount) >= Double.parseDouble(order.jiesuan_price)) {
            // When danbao_amount covers jiesuan_price, the button confirms completion instead of
            // asking for more money.
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
            holder.orderCommonBtn.setText("确认完成");
            holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestConfrimOrder("client/order/confirm", data.order_id);
                }
            });
        } else if ("8".equals(data.order_status) && "0".equals(data.comment_status)) {
            // A completed order (status 8) that is not yet rated opens EvaluationPeopleActivity
            // with the order id and the jifen value.
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
            holder.orderCommonBtn.setText("去评价");
            holder.orderCommonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "weixiu");
                    intent.putExtra("order_id", data.order_id);
                    intent.putExtra("point", data.jifen);
                    intent.setClass(context, EvaluationPeopleActivity.class);
                    context.startActivity(intent);
                }
            });
        } else if ("8".equals(data.order_status) && "1".equals(data.comment_status)) {
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
            holder.orderCommonBtn.setText("已评价");
            // This gray background, set last, replaces the theme background set two lines above.
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
        }
        //待接单和已关闭状态下，不需要操作按钮，改为直接显示状态
        else if ("3".equals(data.order_status)) {
            // Status 3, and every status no branch above matches, shows the server's status label
            // in a gray button with no listener.
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
            holder.orderCommonBtn.setText(data.order_status_label);
        } else {
            holder.orderCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
            holder.orderCommonBtn.setText(data.order_status_label);
        }
        // The order number line is updated only when order.order_id is present.
        if (order.order_id != null) {
            holder.order_id.setText("订单号：" + order.order_id);
        }

        //待接单状态没有操作,隐藏操作按钮
        if (data.order_id.equals("待接单")) {
            holder.orderCommonBtn.setVisibility(View.GONE);
        } else {
            holder.orderCommonBtn.setVisibility(View.VISIBLE);
        }

        // This check runs after the one above, so the status label alone decides the button's
        // final visibility: hidden for the waiting-for-acceptance label, shown otherwise.
        if (data.order_status_label.equals("待接单")) {
            holder.orderCommonBtn.setVisibility(View.GONE);
        } else {
            holder.orderCommonBtn.setVisibility(View.VISIBLE);
        }

        return view;
    }

    //确认订单完成
    //url 确认订单的地址 orderId 订单号
    public void requestConfrimOrder(String url, String orderId) {
        // Shows a non-cancelable HUD, posts {"order_id": ...} as the data form field to url, and
        // dismisses the HUD in both the success and failure callbacks.
        RequestParams params = new RequestParams((RepairOrderActivity) context);
        ProgressHUD.showLoadingMessage(context, "请稍等...", false);
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a non-null key and a string value does not throw, so the catch
            // is not reached in practice.
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, params, new HttpOperation() {
            @Override
            public void onSuccesOperation(String url, ApiResponse response) {
                ProgressHUD.dismiss();
                // An error value of "0" marks success; otherwise the server's message is shown.
                // response.error must be non-null.
                if (response.error.equals("0")) {
                    Toast.makeText(context, "确认订单完成", Toast.LENGTH_SHORT).show();
                    //通知订单刷新
                    EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailureOperation(String url, String statusCode, int errorCode) {
                // A request failure only hides the HUD, without a message to the user.
                ProgressHUD.dismiss();
            }

            // These overloads are required by HttpOperation and do nothing here.
            @Override
            public void onSuccesOperation(String url, WechatRepo response) {

            }

            @Override
            public void onSuccesOperation(String url, MapResponse response) {

            }

            @Override
            public void onSuccesOperation(String url, PointResponse response) {

            }
        });
    }


    private void requestCancleOrder(String url, String orderId) {
        RequestParams params = new RequestParams((RepairOrderActivity) context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(context, "正在取消订单", false);
        HttpUtil.post(url, params, new HttpOperation() {
            @Override
            public void onSuccesOperation(String url, ApiResponse response) {
                ProgressHUD.dismiss();
                // A non-zero error code only dismisses the HUD, with no toast.
                if (response.error.equals("0")) {
                    Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT).show();
                    //通知订单刷新
                    datas.remove(clickedPosition);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                }
            }

            @Override
            public void onFailureOperation(String url, String statusCode, int errorCode) {
                // A request failure hides the HUD and reports that cancellation failed.
                ProgressHUD.dismiss();
                Toast.makeText(context, "取消订单失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccesOperation(String url, WechatRepo response) {

            }

            @Override
            public void onSuccesOperation(String url, MapResponse response) {

            }

            @Override
            public void onSuccesOperation(String url, PointResponse response) {

            }
        });
    }


    /**
     * Holds the cached child views of one inflated row, kept in that row's tag.
     */
    private final class ViewHolder {
        private ImageView serverType; //订单样式
        private TextView serverName; //类型
        private TextView orderTime; //下单时间
        private TextView address; //地点
        private TextView orderStatus; //订单的状态
        private TextView cancelBtn; //取消订单按钮
        private TextView orderCommonBtn; //订单操作按钮  如 需要支付
        private TextView order_id;

    }


}
