/*
 * Shows one shop's detail card, filled from a single "client/waimai/shop/detail" request that
 * initData sends using shop_id. setShop_id must therefore be called first. A successful reply
 * fills the name, rating, monthly sales, logo, minimum order, delivery time and fee, notice,
 * address, hours and phone. It also keeps the detail object for click handling and stores the
 * reply's share data in Global.share. Promotions reach ShopDiscountAdapter as two lists, infos and
 * isHas. onClick handles the dial icon, which opens a dial confirmation, and the location row,
 * which opens ShopMapActivity with the shop's title, lat and lng.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ShopMapActivity;
import com.aldezo.communityclient.adapter.ShopDiscountAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ListViewForScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketMerchantFragment extends BaseFragment implements View.OnClickListener{
    private ImageView mPicIv, mDialPhoneIv;
    private TextView mNameTv, mSaleTv, mSendPriceTv, mDeliveryTv, mDistributionTv, mNoticeTv, mShopAddrTv, mShopOpentimeTv, mShopPhoneTv;
    private ListViewForScrollView mActionLv;
    private RatingBar mEvaRb;

    private LinearLayout merchant_location_ll;

    /**
     * Stays null until the detail request succeeds, so onClick ignores the location row before
     * then.
     */
    private Detail waimai_detail;

    private ShopDiscountAdapter discountAdapter;
    private String shop_id;
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_merchant,null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        mPicIv = (ImageView) view.findViewById(R.id.merchant_pic);
        mNameTv = (TextView) view.findViewById(R.id.merchant_name);
        mEvaRb = (RatingBar) view.findViewById(R.id.evaluation_rb);
        mSaleTv = (TextView) view.findViewById(R.id.merchant_sale);
        mSendPriceTv = (TextView) view.findViewById(R.id.merchant_send_price);
        mDeliveryTv = (TextView) view.findViewById(R.id.merchant_delivery);
        mDistributionTv = (TextView) view.findViewById(R.id.merchant_distribution);
        mNoticeTv = (TextView) view.findViewById(R.id.merchant_notice);
        mActionLv = (ListViewForScrollView) view.findViewById(R.id.merchant_listview);
        mShopAddrTv = (TextView) view.findViewById(R.id.merchant_addr);
        mShopOpentimeTv = (TextView) view.findViewById(R.id.merchant_opentime);
        mShopPhoneTv = (TextView) view.findViewById(R.id.merchant_phone);

        // The location row is clickable as soon as the view is built. The dial icon gets its
        // listener only after a reply with a phone number.
        merchant_location_ll = (LinearLayout) view.findViewById(R.id.merchant_location_ll);
        merchant_location_ll.setOnClickListener(this);

        mDialPhoneIv = (ImageView) view.findViewById(R.id.merchant_dial_phone);

        discountAdapter = new ShopDiscountAdapter(getActivity());
        mActionLv.setAdapter(discountAdapter);
    }

    @Override
    public void initData() {
        requestShopInfos();
    }

    private void requestShopInfos() {
        // The request body is {"shop_id"} as JSON in the form field "data". The reply returns
        // through onSuccesOperation under the same path.
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("shop_id",shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/waimai/shop/detail", params, this);
    }

    /**
     * isHas holds one flag per promotion slot, in this order: first-order amount, youhui_title,
     * payment mode. infos holds only the values that are present, plus a payment code. For
     * example, first_amount "0.00", a non-empty youhui_title X, online_pay "1" and is_daofu "0"
     * give infos [X, "1"] and isHas [false, true, true].
     */
    private List<String> infos = new ArrayList<>();
    private List<Boolean> isHas = new ArrayList<>();
    @Override
    public void onSuccesOperation(String apiPath, ApiResponse response) {
        super.onSuccesOperation(apiPath, response);
        switch (apiPath) {
            case "client/waimai/shop/detail":
                if (response.error.equals("0")) {
                    waimai_detail = response.data.waimai_detail;
                    // Global.share is shared state, so any other reader of it sees this shop's
                    // share data after this reply.
                    Global.share = response.data.share;

                    mNameTv.setText(waimai_detail.title);
                    DecimalFormat decimalFormat=new DecimalFormat("#");

                    // Zero comments give a rating of 0 instead of dividing by zero. For example,
                    // score 38 and comments 8 give 4.75, which is passed with 1 to
                    // Utils.setFloatFormat.
                    if (waimai_detail.comments == 0) {
                        mEvaRb.setRating(0);
                    } else {
                        mEvaRb.setRating(Utils.setFloatFormat((Float.parseFloat(String.valueOf(waimai_detail.score)) / Float.parseFloat(String.valueOf(waimai_detail.comments))), 1));
                    }

                    mSaleTv.setText("月售" + waimai_detail.orders);

                    Utils.displayImage(Api.IMAGE_ADDRESS + waimai_detail.logo, mPicIv);

                    mSendPriceTv.setText(getResources().getString(R.string.rmgs) + waimai_detail.min_amount);
                    mDeliveryTv.setText(waimai_detail.pei_time + "分钟");
                    // Only the exact string "0" is shown as free. Any other text is shown after
                    // the currency string.
                    if (waimai_detail.freight_price.equals("0")) {
                        mDistributionTv.setText("免");
                    } else {
                        mDistributionTv.setText(getResources().getString(R.string.rmgs) + waimai_detail.freight_price);
                    }
                    if (Utils.isEmpty(waimai_detail.info)) {
                        mNoticeTv.setText("商家尚无公告");
                    } else {
                        mNoticeTv.setText(waimai_detail.info);
                    }


                    // Only the exact string "0.00" marks the first-order slot as absent.
                    if(waimai_detail.first_amount.equals("0.00")){
                        isHas.add(false);
                    }else{
                        infos.add(waimai_detail.first_amount);
                        isHas.add(true);
                    }

                    if(!Utils.isEmpty(waimai_detail.youhui_title)){
                        infos.add(waimai_detail.youhui_title);
                        isHas.add(true);
                    }else{
                        isHas.add(false);
                    }

                    // The two flags map to payment codes "0" to "3". If either flag holds any
                    // other value, no code is added, but the third isHas flag below is still
                    // added.
                    if (waimai_detail.online_pay.equals("1") && waimai_detail.is_daofu.equals("1")) {
                        //在线支付、货到付款
                        infos.add("0");
                    } else if (waimai_detail.online_pay.equals("1") && waimai_detail.is_daofu.equals("0")) {

                        //在线支付
                        infos.add("1");
                    } else if (waimai_detail.online_pay.equals("0") && waimai_detail.is_daofu.equals("1")) {

                        //货到付款
                        infos.add("2");
                    } else if (waimai_detail.online_pay.equals("0") && waimai_detail.is_daofu.equals("0")) {
                        //暂不支付在线
                        infos.add("3");
                    }

                    // The payment slot's flag is added as true on every successful reply.
                    isHas.add(true);

                    mShopAddrTv.setText(waimai_detail.addr);

                    // TextUtils.isEmpty treats both null and "" as empty, so the hours line is
                    // hidden in either case.
                    if(!TextUtils.isEmpty(waimai_detail.yy_time)){
                        mShopOpentimeTv.setText("营业时间：周一至周日 " + waimai_detail.yy_time);
                    }else{
                        mShopOpentimeTv.setVisibility(View.GONE);
                    }

                    // With no phone, the dial icon is hidden and gets no listener. The dial case
                    // in onClick is therefore reached only after a reply with a phone number.
                    if (Utils.isEmpty(waimai_detail.phone)) {
                        mShopPhoneTv.setText("联系商家：暂无号码");
                        mDialPhoneIv.setVisibility(View.GONE);
                    } else {
                        mShopPhoneTv.setText("联系商家：" + waimai_detail.phone);
                        mDialPhoneIv.setVisibility(View.VISIBLE);
                        mDialPhoneIv.setOnClickListener(this);
                    }


                    //优惠活动

                    discountAdapter.setInfos(infos);
                    discountAdapter.setIsHas(isHas);
                    discountAdapter.notifyDataSetChanged();
                    if (waimai_detail.yysj_status.equals("0")) {
                        //不在营业时间
                    }
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String apiPath, String message, int errorCode) {
        // A failed request only shows a toast. waimai_detail stays null, so the location row does
        // nothing.
        super.onFailureOperation(apiPath, message, errorCode);
        Toast.makeText(getActivity(), "网络异常请检查网网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case can run only after the success branch set the listener, so waimai_detail
            // is already set here.
            case R.id.merchant_dial_phone:
                //拨打商家电话
                Utils.dialPhone(getActivity(),"您确认要拨打商家电话",waimai_detail.phone);
                break;
            case R.id.merchant_location_ll:
                if (waimai_detail == null) {
                    break;
                }
                // Only lat is checked to decide whether the map can open. lng is passed through as
                // it is.
                if (Utils.isEmpty(waimai_detail.lat)) {
                    Toast.makeText(getActivity(), "该商家尚未开通地图展示", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShopMapActivity.class);
                    intent.putExtra("title", waimai_detail.title);
                    intent.putExtra("lat", waimai_detail.lat);
                    intent.putExtra("lng", waimai_detail.lng);
                    startActivity(intent);
                }
                break;
        }
    }
}
