/*
 * Shows the details of one in-store purchase order and builds its action buttons from the server's
 * list. onCreate reads order_id, lng and lat from the launching Intent, then requestData shows a
 * loading HUD and passes a JSON body to the presenter. The presenter answers through paddingData
 * or dataRequestError, and both dismiss the HUD. paddingData stores the order in
 * mToShopBuyOrderDetailBean; autoAddBtn and the button listeners read that field, so clicks act on
 * the latest delivered order. Cancelling posts to the server and, on success, calls requestData
 * again, which redraws the status and buttons.
 */
package com.aldezo.communityclient.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.LookEvalutaionPeopleActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.contract.ToShopBuyOrderContract;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpJHHttp;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.pojo.ToShopBuyOrderDetailBean;
import com.aldezo.communityclient.presenter.ToShopBuyOrderDetailPresenter;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到店采购订单详情界面
 */

public class ToShopBuyOrderDetailActivity extends AppCompatActivity implements ToShopBuyOrderContract.IToShopBuyOrderDetailView {
    @BindView(R.id.tv_to_shop_buy_order_detail_pay_status)
    TextView mTvToShopBuyOrderDetailPayStatus;
    @BindView(R.id.tv_to_shop_buy_order_detail_shop_name)
    TextView mTvToShopBuyOrderDetailShopName;
    @BindView(R.id.tv_to_shop_buy_order_detail_take_amount)
    TextView mTvToShopBuyOrderDetailTakeAmount;
    @BindView(R.id.tv_to_shop_buy_order_detail_pay_amount)
    TextView mTvToShopBuyOrderDetailPayAmount;
    @BindView(R.id.tv_to_shop_buy_order_detail_order_no)
    TextView mTvToShopBuyOrderDetailOrderNo;
    @BindView(R.id.tv_to_shop_buy_order_detail_offer_info)
    TextView mTvToShopBuyOrderDetailOfferInfo;
    @BindView(R.id.tv_to_shop_buy_order_detail_take_time)
    TextView mTvToShopBuyOrderDetailTakeTime;
    @BindView(R.id.tv_to_shop_buy_order_detail_tel_no)
    TextView mTvToShopBuyOrderDetailTelNo;
    @BindView(R.id.iv_common_head_toolbar_back)
    ImageView mIvCommonHeadToolbarBack;
    @BindView(R.id.tv_common_head_toolbar_title)
    TextView mTvCommonHeadToolbarTitle;
    @BindView(R.id.ll_to_shop_buy_order_detail_btn)
    LinearLayout mLlToShopBuyOrderDetailBtn;
    /**
     * Created in the constructor, before onCreate, so it already exists when onCreate calls
     * requestData; the presenter reports back to this activity through the view interface.
     */
    private ToShopBuyOrderDetailPresenter mToShopBuyOrderDetailPresenter;
    /**
     * Null until onCreate reads the "order_id" extra; it goes into the detail request, the cancel
     * request and the extras of the pay and comment screens.
     */
    private String mOrderId;
    private String mLng;
    private String mLat;
    /**
     * Null until the first paddingData call; it is replaced on each reload and read again by every
     * button click.
     */
    private ToShopBuyOrderDetailBean mToShopBuyOrderDetailBean;
    /**
     * Reused for the two comment screens; each click replaces it with a new Intent.
     */
    private Intent mIntent;

    /**
     * Passing this lets the presenter call paddingData and dataRequestError on this activity.
     */
    public ToShopBuyOrderDetailActivity() {
        mToShopBuyOrderDetailPresenter = new ToShopBuyOrderDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_shop_buy_order_detail);

        // Binding must follow setContentView because the views are looked up in the window's
        // content; before that the lookups would find nothing.
        ButterKnife.bind(this);
        // The extras are read before requestData because the request body needs mOrderId.
        Intent intent = getIntent();
        mOrderId = intent.getStringExtra("order_id");
        mLng = intent.getStringExtra("lng");
        mLat = intent.getStringExtra("lat");

        requestData();
    }

    /**
     * Only the toolbar back button is routed here, and it simply closes the screen.
     */
    @OnClick(R.id.iv_common_head_toolbar_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_head_toolbar_back:
                finish();
                break;


        }
    }

    /**
     * Called by the presenter with the loaded order. It dismisses the loading HUD, stores the
     * bean, rebuilds the button row and then fills the text views.
     */
    @Override
    public void paddingData(ToShopBuyOrderDetailBean data) {
        ProgressHUD.dismiss();
        Log.i("--------------------", "ToShopBuyOrderDetailActivity:" + data.getOrder_status_label());
        mToShopBuyOrderDetailBean = data;
        // autoAddBtn runs before the text views are filled, and reads the bean just stored.
        autoAddBtn();
        if (mToShopBuyOrderDetailBean != null) {
            ProgressHUD.dismiss();
            // Only order_status "-1" together with pay_status "0" gets the cancelled look: a
            // background colour and a failure icon on the left. For example, status "-1" with
            // pay_status "1" falls to the last branch and only sets the label. Every branch shows
            // the same order_status_label text.
            if ("-1".equals(mToShopBuyOrderDetailBean.getOrder_status()) && "0".equals(mToShopBuyOrderDetailBean.getPay_status())) {
                mTvToShopBuyOrderDetailPayStatus.setText(mToShopBuyOrderDetailBean.getOrder_status_label());
                mTvToShopBuyOrderDetailPayStatus.setBackgroundResource(R.color.order_cancle_status);
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_failed);
                // setCompoundDrawables draws the drawable within the bounds it already has, so the
                // bounds are set here to its minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvToShopBuyOrderDetailPayStatus.setCompoundDrawables(drawable, null, null, null);
            } else if ("0".equals(mToShopBuyOrderDetailBean.getOrder_status())) {
                mTvToShopBuyOrderDetailPayStatus.setText(mToShopBuyOrderDetailBean.getOrder_status_label());
            } else {
                mTvToShopBuyOrderDetailPayStatus.setText(mToShopBuyOrderDetailBean.getOrder_status_label());
            }

            // Each value is shown exactly as the bean holds it, with no formatting of amounts or
            // dates.
            mTvToShopBuyOrderDetailShopName.setText(mToShopBuyOrderDetailBean.getShop_title());
            mTvToShopBuyOrderDetailTakeAmount.setText(mToShopBuyOrderDetailBean.getTotal_price());//采购金额
            mTvToShopBuyOrderDetailPayAmount.setText(mToShopBuyOrderDetailBean.getAmount());//实付金额
            mTvToShopBuyOrderDetailOrderNo.setText(mToShopBuyOrderDetailBean.getOrder_id());
            mTvToShopBuyOrderDetailOfferInfo.setText(mToShopBuyOrderDetailBean.getIntro());
            mTvToShopBuyOrderDetailTakeTime.setText(mToShopBuyOrderDetailBean.getDateline());
            mTvToShopBuyOrderDetailTelNo.setText(mToShopBuyOrderDetailBean.getMobile());
        }
    }

    /**
     * Only the HUD is dismissed; the error text is not shown, and whatever the views held before
     * stays on screen.
     */
    @Override
    public void dataRequestError(String error) {
        ProgressHUD.dismiss();
    }

    /**
     * 动态添加按钮
     */
    private void autoAddBtn() {
        // Clearing first keeps the row from collecting duplicates when the order is reloaded, for
        // example after a cancel. If the list is null the row stays empty; otherwise one TextView
        // is added per entry, in list order.
        mLlToShopBuyOrderDetailBtn.removeAllViews();
        if (mToShopBuyOrderDetailBean.getOrder_button() != null) {
            for (int i = 0; i < mToShopBuyOrderDetailBean.getOrder_button().size(); i++) {
                TextView textView = new TextView(this);
                // Width and height come from the dp_65 and dp_25 dimension resources, already in
                // pixels and truncated to int. The text size of 12 is in sp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_65),
                        (int) getResources().getDimension(R.dimen.dp_25));
                textView.setLayoutParams(params);
                textView.setTextSize(12);
                //重新设置right大小
                LinearLayout.LayoutParams btnReSizeParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                btnReSizeParams.setMargins(0, 0, 14, 0);
                textView.setLayoutParams(btnReSizeParams);
                textView.setGravity(Gravity.CENTER);
                // Enable "1" styles the button by its action: money_direction, pay_order,
                // view_code, comment_order, confirm_order and view_comment use the theme colour;
                // cancel_order, refund_order, again_order and cui_order use gray. An unknown
                // action keeps the default TextView style.
                if ("1".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getEnable())) {
                    if ("money_direction".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                    } else if ("cancel_order".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                        textView.setTextColor(getResources().getColor(R.color.third_txt_color));
                    } else if ("refund_order".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                        textView.setTextColor(getResources().getColor(R.color.third_txt_color));
                    } else if ("pay_order".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                    } else if ("view_code".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                    } else if ("comment_order".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                    } else if ("again_order".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                        textView.setTextColor(getResources().getColor(R.color.third_txt_color));
                    } else if ("cui_order".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                        textView.setTextColor(getResources().getColor(R.color.third_txt_color));
                    } else if ("confirm_order".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                    } else if ("view_comment".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                    }
                } else if ("0".equals(mToShopBuyOrderDetailBean.getOrder_button().get(i).getEnable())) {
                    textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                    textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    textView.setTextColor(getResources().getColor(R.color.third_txt_color));
                    // setOnClickListener below makes the view clickable again, so the view is
                    // disabled instead, which keeps clicks from reaching its listener.
                    textView.setEnabled(false);
                }
                // The title is set again for every entry, so a button whose action or enable value
                // matched no branch still shows its text.
                textView.setText(mToShopBuyOrderDetailBean.getOrder_button().get(i).getTitle());
                mLlToShopBuyOrderDetailBtn.addView(textView);
                // This is a final copy of i for the listener. The listener uses it to look up the
                // action in the bean field when the click happens, not when the button is built.
                final int position = i;
                //设置textView的点击事件
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // money_direction opens WebActivity with tuikuan_url, and view_code opens
                        // it with ticket_url.
                        if ("money_direction".equals(mToShopBuyOrderDetailBean.getOrder_button().get(position).getAction())) {
                            Intent intent = new Intent(ToShopBuyOrderDetailActivity.this, WebActivity.class);
                            startActivity(intent.putExtra("url", mToShopBuyOrderDetailBean.getTuikuan_url()));
                        } else if ("view_code".equals(mToShopBuyOrderDetailBean.getOrder_button().get(position).getAction())) {
                            Intent intent = new Intent(ToShopBuyOrderDetailActivity.this, WebActivity.class);
                            startActivity(intent.putExtra("url", mToShopBuyOrderDetailBean.getTicket_url()));
                        } else if ("pay_order".equals(mToShopBuyOrderDetailBean.getOrder_button().get(position).getAction())) {
                            // The payment screen gets fixed values for pay ("one"), type
                            // ("maidan") and you_hui ("0"), together with this order's id and its
                            // amount.
                            startActivity(new Intent(ToShopBuyOrderDetailActivity.this, OrderPayActivity.class)
                                    .putExtra("pay", "one").putExtra("type", "maidan").putExtra("order_id", mOrderId)
                                    .putExtra("amount", mToShopBuyOrderDetailBean.getAmount()).putExtra("you_hui", "0"));
                        } else if ("cancel_order".equals(mToShopBuyOrderDetailBean.getOrder_button().get(position).getAction())) {
                            cancelOrder();

                        } else if ("comment_order".equals(mToShopBuyOrderDetailBean.getOrder_button().get(position).getAction())) {
                            if (mIntent != null) {
                                mIntent = null;
                            }
                            // Both comment screens get the same order id and the type "maidan".
                            mIntent = new Intent(ToShopBuyOrderDetailActivity.this, EvaluationPeopleActivity.class);
                            mIntent.putExtra("order_id", mOrderId);
                            mIntent.putExtra("type", "maidan");
                            startActivity(mIntent);
                        } else if ("view_comment".equals(mToShopBuyOrderDetailBean.getOrder_button().get(position).getAction())) {
                            if (mIntent != null) {
                                mIntent = null;
                            }
                            mIntent = new Intent(ToShopBuyOrderDetailActivity.this, LookEvalutaionPeopleActivity.class);
                            mIntent.putExtra("order_id", mOrderId);
                            mIntent.putExtra("type", "maidan");
                            startActivity(mIntent);
                        }
                    }
                });
            }
        }
    }

    /** Cancels the order (client/v3/order/cancel) and reloads it; a refusal shows its message. */
    private void cancelOrder() {
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        // The body is built as text; for mOrderId "123" it is {"order_id":"123"}.
        ImpJHHttp.getInstance().post("client/v3/order/cancel", this, "{\"order_id\":\"" + mOrderId + "\"}",
                new ImpRequestCallBack<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(@NonNull String api, @NonNull BaseResponse<String> response) {
                        Toast.makeText(ToShopBuyOrderDetailActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
                        requestData();
                    }

                    @Override
                    public void onFailure(@NonNull String api, @NonNull Exception e) {
                        ProgressHUD.dismiss();
                        // The toast shows the exception's own message as the user-facing text.
                        Toast.makeText(ToShopBuyOrderDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 请求数据
     */
    public void requestData() {
        ProgressHUD.showLoadingMessage(this, "正在加载", false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", mOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String params = jsonObject.toString();
        // The result comes back later, through paddingData or dataRequestError.
        mToShopBuyOrderDetailPresenter.requestModelData(params);
    }
}
