/*
 * Shows one group-buy order and acts on it. The presenter fetches the detail and calls
 * paddingData, which stores the bean and rebuilds every section and the bottom buttons. Taps read
 * that stored bean, so they do nothing until a load has succeeded. Order buttons either open
 * another screen with the order's ids or, for cancel, refund and confirm, ask in a dialog, post
 * the action and reload through requestData.
 */
package com.aldezo.communityclient.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.GroupDetailsActivity;
import com.aldezo.communityclient.activity.LookEvalutaionPeopleActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.activity.ShopMapActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.contract.GroupBuyOrderContract;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.model.CancleOrderBean;
import com.aldezo.communityclient.net.ConvertException;
import com.aldezo.communityclient.net.ImpJHHttp;
import com.aldezo.communityclient.net.RequestCallBack;
import com.aldezo.communityclient.pojo.GroupBuyOrderDetailBean;
import com.aldezo.communityclient.pojo.OrderButtonBean;
import com.aldezo.communityclient.presenter.GroupBuyOrderDetailPresenter;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购订单详情界面: the status of one group-buy order, the deal bought and its tickets, the shop
 * (with its distance from the user), the amounts and the order buttons the server offers. Opened
 * with the extra "order_id" (and the user's position as the double extras "lat"/"lng"); it loads
 * client/v3/tuan/order/detail through the presenter and again on every resume, so a payment or a
 * comment made from here shows on return.
 */
public class GroupBuyOrderDetailActivity extends BaseActivity implements GroupBuyOrderContract.IGroupBuyOrderDetailView {

    /**
     * 公共头部
     */
    @BindView(R.id.iv_common_head_toolbar_back)
    ImageView mIvCommonHeadToolbarBack;
    @BindView(R.id.tv_common_head_toolbar_title)
    TextView tmVCommonHeadToolbarTitle;
    /**
     * 订单状态
     */
    @BindView(R.id.ll_group_buy_order_detail_status)
    LinearLayout mLlGroupBuyOrderDetailStatus;
    @BindView(R.id.iv_group_buy_order_detail_status)
    ImageView mIvGroupBuyOrderDetailStatus;
    @BindView(R.id.tv_group_buy_order_detail_status)
    TextView mTvGroupBuyOrderDetailStatus;
    /**
     * 团购商品
     */
    @BindView(R.id.iv_group_buy_order_detail_icon)
    ImageView mIvGroupBuyOrderDetailIcon;
    @BindView(R.id.tv_group_buy_order_detail_way)
    TextView mTvGroupBuyOrderDetailWay;
    @BindView(R.id.tv_group_buy_order_detail_price)
    TextView mTvGroupBuyOrderDetailPrice;
    @BindView(R.id.tv_group_buy_order_detail_shop_price)
    TextView mTvGroupBuyOrderDetailShopPrice;
    @BindView(R.id.rl_group_buy_order_detail_look_img_and_arc)
    RelativeLayout mRlGroupBuyOrderDetailLookImgAndArc;
    @BindView(R.id.iv_group_buy_order_detail_look_img_and_arc)
    ImageView mIvGroupBuyOrderDetailLookImgAndArc;
    /**
     * 券码
     */
    @BindView(R.id.ll_group_buy_order_detail_ticket)
    LinearLayout mLlGroupBuyOrderDetailTicket;
    @BindView(R.id.tv_group_buy_order_detail_end_date)
    TextView mTvGroupBuyOrderDetailEndDate;
    @BindView(R.id.tv_group_buy_order_detail_juan_num)
    TextView mTvGroupBuyOrderDetailJuanNum;
    @BindView(R.id.tv_group_buy_order_detail_juan_use_status)
    TextView mTvGroupBuyOrderDetailJuanUseStatus;
    /**
     * 商家信息
     */
    @BindView(R.id.ll_group_buy_order_detail_shop_info)
    LinearLayout mLlGroupBuyOrderDetailShopInfo;
    @BindView(R.id.tv_group_buy_order_detail_shop_name)
    TextView mTvGroupBuyOrderDetailShopName;
    @BindView(R.id.tv_group_buy_order_detail_shop_address)
    TextView mTvGroupBuyOrderDetailShopAddress;
    @BindView(R.id.iv_group_buy_order_detail_phone)
    ImageView mIvGroupBuyOrderDetailPhone;
    @BindView(R.id.iv_group_buy_order_detail_go_to_shop)
    ImageView mIvGroupBuyOrderDetailGoToShop;
    @BindView(R.id.tv_group_buy_order_detail_go_to_shop)
    TextView mTvGroupBuyOrderDetailGoToShop;
    /**
     * 订单信息
     */
    @BindView(R.id.tv_group_buy_order_detail_order_id)
    TextView mTvGroupBuyOrderDetailOrderId;
    @BindView(R.id.tv_group_buy_order_detail_order_time)
    TextView mTvGroupBuyOrderDetailOrderTime;
    @BindView(R.id.tv_group_buy_order_detail_order_tel_no)
    TextView mTvGroupBuyOrderDetailOrderTelNo;
    @BindView(R.id.tv_group_buy_order_detail_order_num)
    TextView mTvGroupBuyOrderDetailOrderNum;
    @BindView(R.id.rl_group_buy_order_detail_order_ticket)
    RelativeLayout mRlGroupBuyOrderDetailOrderTicket;
    @BindView(R.id.tv_group_buy_order_detail_order_ticket)
    TextView mTvGroupBuyOrderDetailOrderTicket;
    @BindView(R.id.rl_group_buy_order_detail_order_hongbao)
    RelativeLayout mRlGroupBuyOrderDetailOrderHongbao;
    @BindView(R.id.tv_group_buy_order_detail_order_hongbao)
    TextView mTvGroupBuyOrderDetailOrderHongbao;
    @BindView(R.id.tv_group_buy_order_detail_order_total_price)
    TextView mTvGroupBuyOrderDetailOrderTotalPrice;
    @BindView(R.id.tv_group_buy_order_detail_order_real_pay)
    TextView mTvGroupBuyOrderDetailOrderRealPay;
    /**
     * 客服
     */
    @BindView(R.id.rl_group_buy_order_detail_human_service)
    RelativeLayout mRlGroupBuyOrderDetailHumanService;
    @BindView(R.id.iv_group_buy_order_detail_human_service)
    ImageView mIvGroupBuyOrderDetailHumanService;
    /**
     * 底部订单按钮
     */
    @BindView(R.id.ll_group_buy_order_detail_btn)
    LinearLayout mLlGroupBuyOrderDetailBtn;

    private GroupBuyOrderDetailPresenter mGroupBuyOrderDetailPresenter;
    /**
     * Set only by paddingData from a non-null reply. It stays null until the first successful
     * load, and every tap except back checks it.
     */
    private GroupBuyOrderDetailBean mGroupBuyOrderDetailBean;
    /**
     * Read once in onCreate and sent with every load. A missing extra leaves it null, and
     * JSONObject.put with a null value leaves the key out, so the request body is then {}.
     */
    private String mOrderId;
    /**
     * The user's position handed over by the order list (Global.myLat/myLng there); 0 when the
     * caller had none, and then no distance is shown.
     */
    private double mLat;
    private double mLng;
    /**
     * Rebuilt on every confirmThen call; the negative button's listener reads this field, so it
     * acts on the latest dialog.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Holds the last intent started from this screen; every navigation path overwrites it.
     */
    private Intent mIntent;

    /**
     * The presenter is made with the activity, so it exists before onCreate asks it for data; it
     * answers through paddingData or dataRequestError.
     */
    public GroupBuyOrderDetailActivity() {
        mGroupBuyOrderDetailPresenter = new GroupBuyOrderDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy_order_detail);
        // Binding must follow setContentView: the views are looked up in the layout just set.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mOrderId = intent.getStringExtra("order_id");
        mLat = intent.getDoubleExtra("lat", 0);
        mLng = intent.getDoubleExtra("lng", 0);
        tmVCommonHeadToolbarTitle.setText("团购订单详情");
        // The market price is the struck-through one beside the deal price.
        mTvGroupBuyOrderDetailShopPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Shown once before the first load, which starts in onResume; paddingData and
        // dataRequestError both dismiss it. Later loads from onResume run without it.
        ProgressHUD.showLoadingMessage(this, "正在加载", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also the first load: onResume follows onCreate.
        requestData();
    }

    /**
     * Each pair here shares one action, so either part responds: the image and its row, the
     * service icon and its row, and the go-to-shop icon and its label.
     */
    @OnClick({R.id.iv_common_head_toolbar_back, R.id.iv_group_buy_order_detail_phone,
            R.id.iv_group_buy_order_detail_look_img_and_arc, R.id.rl_group_buy_order_detail_look_img_and_arc,
            R.id.iv_group_buy_order_detail_human_service, R.id.rl_group_buy_order_detail_human_service,
            R.id.iv_group_buy_order_detail_go_to_shop, R.id.tv_group_buy_order_detail_go_to_shop,
            R.id.ll_group_buy_order_detail_shop_info})
    public void onViewClicked(View view) {
        // Back is checked before the bean, so the screen can be left while the load is still
        // running or after it failed.
        if (view.getId() == R.id.iv_common_head_toolbar_back) {
            finish();
            return;
        }
        // Every other view needs the loaded order.
        if (mGroupBuyOrderDetailBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_group_buy_order_detail_phone:
                //联系商家
                if (Utils.isEmpty(mGroupBuyOrderDetailBean.getShop_mobile())) {
                    Toast.makeText(this, "商家暂未留下电话", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.dialPhone(this, "您确定要拨打商家电话么？", mGroupBuyOrderDetailBean.getShop_mobile());
                }
                break;
            case R.id.iv_group_buy_order_detail_look_img_and_arc:
            case R.id.rl_group_buy_order_detail_look_img_and_arc:
                //查看图文详情
                if (mIntent != null) {
                    mIntent = null;
                }
                // The deal page opens with the tuan id and type "group", the same extras the
                // again_order button uses.
                mIntent = new Intent(this, GroupDetailsActivity.class);
                mIntent.putExtra("tuan_id", mGroupBuyOrderDetailBean.getTuan_id());
                mIntent.putExtra("type", "group");
                startActivity(mIntent);
                break;
            case R.id.iv_group_buy_order_detail_human_service:
            case R.id.rl_group_buy_order_detail_human_service:
                //联系客服
                if (Utils.isEmpty(Global.clientPhone)) {
                    Toast.makeText(this, "暂无客服电话", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.dialPhone(this, "您确定要拨打客服电话么？", Global.clientPhone);
                }
                break;
            case R.id.iv_group_buy_order_detail_go_to_shop:
            case R.id.tv_group_buy_order_detail_go_to_shop:
                //到店地图
                if (mIntent != null) {
                    mIntent = null;
                }
                // The map gets the shop's own coordinates and address, not the user's position.
                mIntent = new Intent(this, ShopMapActivity.class);
                mIntent.putExtra("title", mGroupBuyOrderDetailBean.getShop_title());
                mIntent.putExtra("shop_id", mGroupBuyOrderDetailBean.getShop_id());
                mIntent.putExtra("lat", mGroupBuyOrderDetailBean.getLat());
                mIntent.putExtra("lng", mGroupBuyOrderDetailBean.getLng());
                mIntent.putExtra("address", mGroupBuyOrderDetailBean.getShop_addr());
                startActivity(mIntent);
                break;
            case R.id.ll_group_buy_order_detail_shop_info:
                //商家详情
                if (mIntent != null) {
                    mIntent = null;
                }
                mIntent = new Intent(this, ShopDetailsActivity.class);
                mIntent.putExtra("title", mGroupBuyOrderDetailBean.getShop_title());
                mIntent.putExtra("shop_id", mGroupBuyOrderDetailBean.getShop_id());
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Called by the presenter with the loaded order: closes the loading dialog and fills every
     * part of the screen. A reply without data leaves the screen as it was.
     */
    @Override
    public void paddingData(GroupBuyOrderDetailBean groupBuyOrderDetailBean) {
        ProgressHUD.dismiss();
        if (groupBuyOrderDetailBean == null) {
            Toast.makeText(this, "订单信息加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mGroupBuyOrderDetailBean = groupBuyOrderDetailBean;
        // Buttons are rebuilt first from the new bean; removeAllViews in autoAddBtn keeps a reload
        // from doubling them.
        autoAddBtn();

        //订单状态: only a cancelled order ("-1") gets the cancel colour and the failure icon.
        mTvGroupBuyOrderDetailStatus.setText(mGroupBuyOrderDetailBean.getOrder_status_label());
        if ("-1".equals(mGroupBuyOrderDetailBean.getOrder_status())) {
            mLlGroupBuyOrderDetailStatus.setBackgroundResource(R.color.order_cancle_status);
            mIvGroupBuyOrderDetailStatus.setVisibility(View.VISIBLE);
            mIvGroupBuyOrderDetailStatus.setImageResource(R.mipmap.ic_failed);
        } else {
            mLlGroupBuyOrderDetailStatus.setBackgroundResource(R.color.themecolor);
            mIvGroupBuyOrderDetailStatus.setVisibility(View.GONE);
        }

        //团购商品
        Utils.glideDisplayImage(this, mGroupBuyOrderDetailBean.getTuan_photo(), mIvGroupBuyOrderDetailIcon);
        mTvGroupBuyOrderDetailWay.setText(mGroupBuyOrderDetailBean.getTuan_title());
        // Prices are shown as the server's text after the currency sign from resources.
        mTvGroupBuyOrderDetailPrice.setText(getResources().getString(R.string.rmb) + text(mGroupBuyOrderDetailBean.getTuan_price()));
        // Views are reused across reloads, so each optional row sets both GONE and VISIBLE. A row
        // hidden on one load reappears when a later load brings a value.
        if (Utils.isEmpty(mGroupBuyOrderDetailBean.getMarket_price())) {
            mTvGroupBuyOrderDetailShopPrice.setVisibility(View.GONE);
        } else {
            mTvGroupBuyOrderDetailShopPrice.setVisibility(View.VISIBLE);
            mTvGroupBuyOrderDetailShopPrice.setText("门市价:" + getResources().getString(R.string.rmb) + mGroupBuyOrderDetailBean.getMarket_price());
        }

        //券码: one line per ticket, the number beside its use status. An order without tickets
        // (unpaid or cancelled) hides the whole part.
        List<GroupBuyOrderDetailBean.TicketsBean> tickets = mGroupBuyOrderDetailBean.getTickets();
        if (tickets == null || tickets.size() == 0) {
            mLlGroupBuyOrderDetailTicket.setVisibility(View.GONE);
        } else {
            mLlGroupBuyOrderDetailTicket.setVisibility(View.VISIBLE);
            // Numbers and statuses are built as two parallel columns with the same line breaks, so
            // line i of each column describes ticket i.
            StringBuilder numbers = new StringBuilder();
            StringBuilder states = new StringBuilder();
            for (int i = 0; i < tickets.size(); i++) {
                if (i > 0) {
                    numbers.append("\n");
                    states.append("\n");
                }
                // Numbering appears only with more than one ticket: a single ticket gives "券码: A",
                // while two give "券码1: A" and "券码2: B".
                numbers.append("券码").append(tickets.size() > 1 ? String.valueOf(i + 1) : "").append(": ")
                        .append(text(tickets.get(i).getNumber()));
                String label = tickets.get(i).getStatus_label();
                // Without a server label, status "0" reads as unused and any other value,
                // including null, as used.
                if (Utils.isEmpty(label)) {
                    label = "0".equals(tickets.get(i).getStatus()) ? "未使用" : "已使用";
                }
                states.append(label);
            }
            mTvGroupBuyOrderDetailJuanNum.setText(numbers.toString());
            mTvGroupBuyOrderDetailJuanUseStatus.setText(states.toString());
        }
        // The end date follows tuan_ltime alone, so it can show even when the ticket part is
        // hidden.
        if (Utils.isEmpty(mGroupBuyOrderDetailBean.getTuan_ltime())) {
            mTvGroupBuyOrderDetailEndDate.setVisibility(View.GONE);
        } else {
            mTvGroupBuyOrderDetailEndDate.setVisibility(View.VISIBLE);
            mTvGroupBuyOrderDetailEndDate.setText("有效期至:" + date(mGroupBuyOrderDetailBean.getTuan_ltime(), "yyyy-MM-dd"));
        }

        //商家信息
        mTvGroupBuyOrderDetailShopName.setText(mGroupBuyOrderDetailBean.getShop_title());
        mTvGroupBuyOrderDetailShopAddress.setText(mGroupBuyOrderDetailBean.getShop_addr());
        // Recomputed on each load from the positions given at launch and the shop position in the
        // new bean.
        mTvGroupBuyOrderDetailGoToShop.setText(distanceLabel());

        //订单信息
        mTvGroupBuyOrderDetailOrderId.setText(mGroupBuyOrderDetailBean.getOrder_id());
        // date() formats unix seconds and passes any other text through unchanged.
        mTvGroupBuyOrderDetailOrderTime.setText(date(mGroupBuyOrderDetailBean.getDateline(), "yyyy-MM-dd HH:mm"));
        mTvGroupBuyOrderDetailOrderTelNo.setText(mGroupBuyOrderDetailBean.getMobile());
        // A quantity of 2 shows as "x2"; a missing quantity shows just "x".
        mTvGroupBuyOrderDetailOrderNum.setText("x" + text(mGroupBuyOrderDetailBean.getTuan_number()));
        // The coupon and red-packet rows show only when they took something off.
        if (Utils.toFloat(mGroupBuyOrderDetailBean.getCoupon()) > 0) {
            mRlGroupBuyOrderDetailOrderTicket.setVisibility(View.VISIBLE);
            mTvGroupBuyOrderDetailOrderTicket.setText("-" + getResources().getString(R.string.rmb) + mGroupBuyOrderDetailBean.getCoupon());
        } else {
            mRlGroupBuyOrderDetailOrderTicket.setVisibility(View.GONE);
        }
        if (Utils.toFloat(mGroupBuyOrderDetailBean.getHongbao()) > 0) {
            mRlGroupBuyOrderDetailOrderHongbao.setVisibility(View.VISIBLE);
            mTvGroupBuyOrderDetailOrderHongbao.setText("-" + getResources().getString(R.string.rmb) + mGroupBuyOrderDetailBean.getHongbao());
        } else {
            mRlGroupBuyOrderDetailOrderHongbao.setVisibility(View.GONE);
        }
        mTvGroupBuyOrderDetailOrderTotalPrice.setText(getResources().getString(R.string.rmb) + text(mGroupBuyOrderDetailBean.getTotal_price()));
        mTvGroupBuyOrderDetailOrderRealPay.setText(getResources().getString(R.string.rmb) + text(mGroupBuyOrderDetailBean.getReal_pay()));
    }

    /**
     * On failure only the loading dialog closes and the message shows; the fields keep what they
     * last showed.
     */
    @Override
    public void dataRequestError(String msg) {
        ProgressHUD.dismiss();
        // An empty message shows nothing, so such a failure only closes the dialog.
        if (!Utils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // The body is the JSON text holding order_id; the same builder is used for the first load
        // and every reload.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", mOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGroupBuyOrderDetailPresenter.requestModelData(jsonObject.toString());
    }

    /**
     * 动态添加按钮: one button per entry of order_button, styled by its action like the order
     * list's buttons; enable "0" draws it grey and it does nothing when tapped.
     */
    private void autoAddBtn() {
        // Cleared first because this runs on every load, and the set of buttons changes as the
        // order's status does.
        mLlGroupBuyOrderDetailBtn.removeAllViews();
        final List<OrderButtonBean> buttons = mGroupBuyOrderDetailBean.getOrder_button();
        // With no buttons the whole bar is hidden; the next load that has buttons shows it again.
        if (buttons == null || buttons.size() == 0) {
            mLlGroupBuyOrderDetailBtn.setVisibility(View.GONE);
            return;
        }
        mLlGroupBuyOrderDetailBtn.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttons.size(); i++) {
            final OrderButtonBean button = buttons.get(i);
            TextView textView = new TextView(this);
            // Every button has the same fixed size from dimension resources. The right margin of
            // 14 passed to setMargins is in pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_65),
                    (int) getResources().getDimension(R.dimen.dp_25));
            params.setMargins(0, 0, 14, 0);
            textView.setLayoutParams(params);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setText(button.getTitle());
            // Only the exact string "0" disables a button; null or any other value counts as
            // enabled. Example: enable "0" with action pay_order gives a grey button that ignores
            // taps.
            final boolean enabled = !"0".equals(button.getEnable());
            // A button is themed only when it is enabled and its action is one that isThemeAction
            // lists; all others are grey.
            if (enabled && isThemeAction(button.getAction())) {
                textView.setBackgroundResource(R.drawable.bg_btn_shape);
                textView.setTextColor(getResources().getColor(R.color.themecolor));
            } else {
                textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                textView.setTextColor(getResources().getColor(R.color.third_txt_color));
            }
            // button and enabled are final copies made per iteration, so each listener acts on its
            // own entry.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enabled) {
                        onOrderButton(button.getAction());
                    }
                }
            });
            mLlGroupBuyOrderDetailBtn.addView(textView);
        }
    }

    /**
     * Actions that move the order forward get the theme colour; cancel, refund, buy again and
     * hurry are grey.
     */
    private boolean isThemeAction(String action) {
        return "money_direction".equals(action) || "pay_order".equals(action) || "view_code".equals(action)
                || "comment_order".equals(action) || "confirm_order".equals(action) || "view_comment".equals(action);
    }

    /**
     * Dispatches on the server's action name. An unknown action does nothing, so a new server
     * action needs its own branch here before its button works.
     */
    private void onOrderButton(String action) {
        if (mIntent != null) {
            mIntent = null;
        }
        if ("money_direction".equals(action)) {
            //退款去向
            mIntent = new Intent(this, WebActivity.class);
            // The refund and ticket pages are web pages whose URLs come from the order detail
            // itself.
            mIntent.putExtra("url", mGroupBuyOrderDetailBean.getTuikuan_url());
            startActivity(mIntent);
        } else if ("view_code".equals(action)) {
            //查看券码
            mIntent = new Intent(this, WebActivity.class);
            mIntent.putExtra("url", mGroupBuyOrderDetailBean.getTicket_url());
            startActivity(mIntent);
        } else if ("pay_order".equals(action)) {
            //去支付
            mIntent = new Intent(this, OrderPayActivity.class);
            // OrderPayActivity gets this single tuan order with the real_pay text as amount and
            // you_hui "0".
            mIntent.putExtra("pay", "one");
            mIntent.putExtra("type", "tuan");
            mIntent.putExtra("order_id", mGroupBuyOrderDetailBean.getOrder_id());
            mIntent.putExtra("amount", mGroupBuyOrderDetailBean.getReal_pay());
            mIntent.putExtra("you_hui", "0");
            startActivity(mIntent);
        } else if ("comment_order".equals(action)) {
            //去评价
            mIntent = new Intent(this, EvaluationPeopleActivity.class);
            // Writing a comment and viewing one both pass the order id with type "tuan".
            mIntent.putExtra("order_id", mGroupBuyOrderDetailBean.getOrder_id());
            mIntent.putExtra("type", "tuan");
            startActivity(mIntent);
        } else if ("view_comment".equals(action)) {
            //查看评价
            mIntent = new Intent(this, LookEvalutaionPeopleActivity.class);
            mIntent.putExtra("order_id", mGroupBuyOrderDetailBean.getOrder_id());
            mIntent.putExtra("type", "tuan");
            startActivity(mIntent);
        } else if ("again_order".equals(action)) {
            //再次购买: the deal's own page, where it is bought again.
            mIntent = new Intent(this, GroupDetailsActivity.class);
            mIntent.putExtra("tuan_id", mGroupBuyOrderDetailBean.getTuan_id());
            mIntent.putExtra("type", "group");
            startActivity(mIntent);
        } else if ("cancel_order".equals(action)) {
            //取消订单
            confirmThen("你确定要取消订单吗？", "client/v3/order/cancel", "订单已取消");
        } else if ("refund_order".equals(action)) {
            //申请退款
            confirmThen("你确定要退款吗？", "client/v3/order/refund", "退款申请已提交");
        } else if ("confirm_order".equals(action)) {
            //确认消费
            confirmThen("你确定已到店消费了吗？", "client/v3/order/confirm", "订单已确认");
        }
    }

    /**
     * Asks first, then posts the order action; a success shows the toast and reloads the order.
     */
    private void confirmThen(String message, final String api, final String doneTip) {
        // A new dialog is built on each call and replaces the field.
        mConfirmDialog = new ConfirmDialog(this);
        mConfirmDialog.setCaption("");
        mConfirmDialog.setMessage(message);
        // Outside taps do not close the dialog, so only its buttons act on it.
        mConfirmDialog.setCanceledOnTouchOutside(false);
        mConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The api and tip captured for this dialog decide which action is posted and what
                // the success toast says.
                postOrderAction(api, doneTip);
            }
        });
        mConfirmDialog.show();
    }

    private void postOrderAction(String api, final String doneTip) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the id from the loaded bean rather than mOrderId, so the action targets the
            // order the screen is showing.
            jsonObject.put("order_id", mGroupBuyOrderDetailBean.getOrder_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dismissed in both onSuccess and onFailure.
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        ImpJHHttp.getInstance().post(api, this, jsonObject.toString(), new RequestCallBack<CancleOrderBean>() {
            @Override
            public void onStart() {
            }

            /**
             * These replies carry nothing the screen reads, so only their error is checked; a
             * refusal becomes onFailure with the server's message.
             */
            @Override
            public CancleOrderBean onConvert(@NonNull String data) {
                // Example: {"error":"0"} converts to an empty bean. {"error":"12","message":"m"}
                // throws ConvertException with code 12 and message "m". A non-numeric error such
                // as "x" gives code -1.
                JsonObject reply = new JsonParser().parse(data).getAsJsonObject();
                String error = asText(reply.get("error"));
                if (!"0".equals(error)) {
                    int code = -1;
                    try {
                        code = Integer.parseInt(error);
                    } catch (NumberFormatException ignored) {
                        // keep -1
                    }
                    throw new ConvertException(code, asText(reply.get("message")));
                }
                return new CancleOrderBean();
            }

            @Override
            public void onSuccess(@NonNull String requestFlag, @NonNull CancleOrderBean response) {
                ProgressHUD.dismiss();
                Toast.makeText(GroupBuyOrderDetailActivity.this, doneTip, Toast.LENGTH_SHORT).show();
                // Reloads so the status and buttons reflect the action; this reload shows no
                // loading dialog.
                requestData();
            }

            @Override
            public void onFailure(@NonNull String requestFlag, @NonNull Exception t) {
                ProgressHUD.dismiss();
                String message = t.getMessage();
                // An exception without a message falls back to a generic failure text.
                Toast.makeText(GroupBuyOrderDetailActivity.this, Utils.isEmpty(message) ? "操作失败" : message,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private static String asText(JsonElement element) {
        // A missing or JSON-null member reads as "". The error check then treats it as a failure,
        // because "" is not "0" and does not parse, which gives code -1.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * "距你 1.53km" from the user's position to the shop; "到这里去" when either position is
     * unknown.
     */
    private String distanceLabel() {
        // The shop position arrives as text in the bean and is parsed with Utils.toFloat.
        double shopLat = Utils.toFloat(mGroupBuyOrderDetailBean.getLat());
        double shopLng = Utils.toFloat(mGroupBuyOrderDetailBean.getLng());
        // Any of the four coordinates equal to 0 counts as unknown and gives the plain label.
        if (mLat == 0 || mLng == 0 || shopLat == 0 || shopLng == 0) {
            return "到这里去";
        }
        // calculateLineDistance gives the straight-line distance in metres as a float.
        float distance = AMapUtils.calculateLineDistance(new LatLng(mLat, mLng), new LatLng(shopLat, shopLng));
        // Two decimals with at least one integer digit: 1530.4 m gives "距你 1.53km", and 820 m
        // gives "距你 820.00m".
        DecimalFormat df = new DecimalFormat("##0.00");
        // The switch to kilometres happens at exactly 1000 m, which shows as "1.00km".
        if (distance >= 1000) {
            return "距你 " + df.format(distance / 1000) + "km";
        }
        return "距你 " + df.format(distance) + "m";
    }

    /**
     * A time the server gives in unix seconds shown in the pattern; any other text as it is.
     */
    private static String date(String value, String pattern) {
        // Null or empty gives an empty string, so the row is blank rather than showing "null".
        if (Utils.isEmpty(value)) {
            return "";
        }
        // Only text that is all digits after trimming goes to Utils.convertDate; text with any
        // other character, such as a dash or a dot, is returned as it is.
        if (value.trim().matches("\\d+")) {
            return Utils.convertDate(value, pattern);
        }
        return value;
    }

    /**
     * Keeps string concatenation from printing "null" for missing fields, so a missing price shows
     * only the currency sign.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
