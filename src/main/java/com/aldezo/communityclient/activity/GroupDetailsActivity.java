/*
 * Loads and shows one group-buy deal, taking its tuan_id and type from the launching intent.
 * initView binds the views and listeners, and initData sets the title and calls requestDetails.
 * Every request passes this activity as its callback, and onSuccesOperation branches on the
 * request path. The detail response fills the screen and stores detail, shop_id and tuwen_url,
 * then asks for the shop's follow status, whose reply sets isAdd. The click handlers and
 * onItemClick read detail, so they depend on a detail response having arrived, and onNewIntent
 * reloads the page for a new tuan_id.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.GroupGoodsAdapter;
import com.aldezo.communityclient.adapter.ShopEvaluationAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.ListViewForScrollView;

import me.xdj.view.MultiStateView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情
 */
public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MultiStateView.OnInflateListener {

    /**
     * Assigned only from a successful detail response. Buy, picture-and-text details, more deals,
     * phone and related-item taps all read its fields.
     */
    Detail detail;
    ImageView mRightIv;
    ImageView mRightSecondIv;
    ImageView mShopPicIv;
    TextView mShopNameTv;
    TextView mYouhuiInfoTv;
    TextView mPriceTv;
    TextView mMarketPriceTv;
    TextView mShopInfosTv;
    TextView mShopAddrTv;
    TextView mSalesTv;
    TextView mDatelineTv;
    TextView mRulesTv;
    TextView mBuyBtn;
    TextView mJuliTv;
    ImageView mCallPhoneIv;
    TextView mDetailsTv;
    private ListViewForScrollView mTuanLv;
    private ListViewForScrollView mEvaLv;
    LinearLayout mTuanLl;
    LinearLayout mEvaLl;
    LinearLayout mGroupLl;
    private MultiStateView mMultiStateView;
    TextView mAllComment;
    ImageView mTuanStatusIv;
    private GroupGoodsAdapter tuanAdapter;
    private ShopEvaluationAdapter evaAdapter;

    float starNUms;

    /**
     * Taken from detail.tuwen_url and passed to WebDetailsActivity under the "detail" extra.
     */
    String tuwen_url;
    /**
     * Copied from detail.shop_id. It is the can_id for the follow status, add and cancel requests,
     * and it is passed to the all-comments screen.
     */
    String shop_id;
    String tuan_id;
    /**
     * Compared with "xianjin" only to choose the title suffix, and passed unchanged to related
     * deals opened from this page.
     */
    String type;
    String collect_status;
    /**
     * True when the follow status said the shop is not followed, so tapping the follow icon sends
     * an add. False sends a cancel. It is false until a status, add or cancel reply sets it.
     */
    private boolean isAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        Intent intent = getIntent();
        // getExtras() must be non-null and hold both keys, because initData calls equals on type.
        tuan_id = intent.getExtras().getString("tuan_id");
        type = intent.getExtras().getString("type");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mRightIv = (ImageView) findViewById(R.id.title_right_search);
        mRightSecondIv = (ImageView) findViewById(R.id.title_right_refresh);

        // The title bar's search and refresh slots are reused as the share and follow buttons
        // through the icons set below.
        mRightIv.setVisibility(View.VISIBLE);
        mRightSecondIv.setVisibility(View.VISIBLE);

        mRightIv.setImageResource(R.mipmap.icon_share);
        mRightSecondIv.setImageResource(R.mipmap.icon_attention);

        mMultiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
        // Lets onInflate attach a reload handler to the error layout when that state is first
        // inflated.
        mMultiStateView.setOnInflateListener(this);

        mShopPicIv = (ImageView) findViewById(R.id.details_shop_pic);
        Utils.setImage(this, mShopPicIv, 1.0, 0.6);

        mShopNameTv = (TextView) findViewById(R.id.details_shop_name);
        mYouhuiInfoTv = (TextView) findViewById(R.id.details_shop_youhui);
        mPriceTv = (TextView) findViewById(R.id.detail_price);
        mMarketPriceTv = (TextView) findViewById(R.id.detail_market_price);
        mSalesTv = (TextView) findViewById(R.id.detail_sales);
        mBuyBtn = (TextView) findViewById(R.id.detail_buy);

        mShopInfosTv = (TextView) findViewById(R.id.detail_shop_title);
        mShopAddrTv = (TextView) findViewById(R.id.detail_addr);
        mJuliTv = (TextView) findViewById(R.id.detail_juli);
        mCallPhoneIv = (ImageView) findViewById(R.id.detail_call_phone);
        mDatelineTv = (TextView)findViewById(R.id.detail_dateline);
        mRulesTv = (TextView)findViewById(R.id.detail_rules);

        mDetailsTv = (TextView) findViewById(R.id.detail_shop_detail);

        mTuanLv = (ListViewForScrollView) findViewById(R.id.detail_tuan_lv);
        mEvaLv = (ListViewForScrollView) findViewById(R.id.detail_eva_lv);

        mTuanLl = (LinearLayout) findViewById(R.id.detail_tuan_ll);
        mEvaLl = (LinearLayout) findViewById(R.id.detail_eva_ll);
        mGroupLl = (LinearLayout) findViewById(R.id.detail_group_ll);

        tuanAdapter = new GroupGoodsAdapter(this);
        mTuanLv.setAdapter(tuanAdapter);

        evaAdapter = new ShopEvaluationAdapter(this);
        mEvaLv.setAdapter(evaAdapter);

        // Tapping a related deal opens another detail page for it, through onItemClick.
        mTuanLv.setOnItemClickListener(this);

        mBuyBtn.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        mGroupLl.setOnClickListener(this);
        mCallPhoneIv.setOnClickListener(this);
        mRightSecondIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        mDetailsTv.setOnClickListener(this);

        mAllComment = (TextView) findViewById(R.id.tv_all_comment);

        mTuanStatusIv = (ImageView) findViewById(R.id.iv_tuan_status);


        mAllComment.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both branches send the same request, and only the title suffix differs.
        if (type.equals("xianjin")) {
            requestDetails();
            mTitleName.setText("团购详情-现金券");
        } else {
            requestDetails();
            mTitleName.setText("团购详情-团购");
        }
    }

    private void requestDetails() {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            // The current location is sent as text. The server's reply supplies the distance label
            // shown in mJuliTv.
            json.put("lat", Global.point.getLatitude() + "");//纬度
            json.put("lng", Global.point.getLongitude() + "");//经度
            json.put("tuan_id", tuan_id); //团购id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object travels as one form field named "data", the same as in every other
        // request here.
        params.addFormDataPart("data", json.toString());
        mMultiStateView.setViewState(10002);//加载中
        // The reply comes back to onSuccesOperation or onFailureOperation under this same path
        // string.
        HttpUtil.post("client/tuan/detail", params, this);
    }

    /**
     * Guests send nothing, so their follow icon keeps its default image and isAdd stays false.
     */
    private void requestAttention(String can_id) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("can_id", can_id);
            // All three follow requests send type 1 together with the shop id.
            json.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        if (Auth.hasLogin()) {
            HttpUtil.post("client/member/collect/collect_status", params, this);
        }
    }

    /**
     * Uses the shop_id field, so it only works after a detail response has set it.
     */
    private void requestCancleAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("can_id", shop_id);
            json.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        HttpUtil.post("client/member/collect/cancel", params, this);
    }

    private void requestAddAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("can_id", shop_id);
            json.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        HttpUtil.post("client/member/collect/add", params, this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused, and each case that navigates sets its own target class before
        // starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // All the extras come from detail, so this needs the detail response to have loaded.
            case R.id.detail_shop_detail://图文详情
                intent.setClass(this, WebDetailsActivity.class);
                intent.putExtra("detail", tuwen_url);
                intent.putExtra("title", detail.title);
                intent.putExtra("price",detail.price);
                intent.putExtra("tuan_id",detail.tuan_id);
                intent.putExtra("shop_id",detail.shop_id);
                intent.putExtra("max_buy",detail.max_buy);
                intent.putExtra("stock_num",detail.stock_num);
                intent.putExtra("stock_type",detail.stock_type);
                startActivity(intent);
                break;
            case R.id.detail_buy://购买
                // Guests are sent to the login screen instead of ordering.
                if (!Auth.hasLogin()) {
                    openActivity(LoginActivity.class);
                } else {
                    intent.setClass(this, GroupCommitOrderActivity.class);
                    intent.putExtra("tuan_id",detail.tuan_id);
                    intent.putExtra("shop_id",detail.shop_id);
                    intent.putExtra("price",detail.price);
                    intent.putExtra("title",detail.title);
                    intent.putExtra("max_buy",detail.max_buy);
                    intent.putExtra("stock_num",detail.stock_num);
                    intent.putExtra("stock_type",detail.stock_type);
                    startActivity(intent);
                }
                break;
            case R.id.detail_group_ll://更多团购
                intent.setClass(this, GroupGoodsActivity.class);
                // With an empty title and type "group", GroupGoodsActivity shows the title "-团购",
                // because its type is not "xianjin".
                intent.putExtra("title", "");
                intent.putExtra("shop_id", detail.shop_id);
                intent.putExtra("type", "group");
                startActivity(intent);
                break;
            case R.id.detail_call_phone://打电话
                // Shows a toast when no phone number is recorded. Otherwise it asks for
                // confirmation before dialling.
                if (Utils.isEmpty(detail.mobile)) {
                    Toast.makeText(this, "该商家电话暂未录入", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.dialPhone(this, "您确定要拨打商家电话么?", detail.mobile);
                }
                break;
            case R.id.title_right_refresh://关注
                if (Auth.hasLogin()) {
                    // Which request is sent depends on the last status reply. Not followed sends
                    // an add, and followed sends a cancel.
                    if (isAdd) { //添加关注
                        requestAddAttention();
                    } else {
                        requestCancleAttention();
                    }
                } else
                    openActivity(LoginActivity.class);
                break;
            case R.id.title_right_search://分享
                // For guests the tap does nothing. The share fields come from Global.share, which
                // the detail response sets.
                if (Auth.hasLogin()) {
                    intent.setClass(this, WebShareActivity.class);
                    intent.putExtra("title", Global.share.share_title);
                    intent.putExtra("content", Global.share.share_content);
                    intent.putExtra("url", Global.share.share_url);
                    intent.putExtra("imageurl", Global.share.share_photo);
                    startActivity(intent);
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_all_comment://全部评价
                intent.setClass(this, AllShopCommentActivity.class);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
                // Runs after startActivity so that the new screen plays the open animation. The 0
                // means the outgoing screen has no animation.
                overridePendingTransition(R.anim.activity_open, 0);
                break;
        }
    }

    @Override
    public void onSuccesOperation(String operation, ApiResponse response) {
        super.onSuccesOperation(operation, response);
        switch (operation) {
            case "client/tuan/detail"://商家、团购详情
                try {
                    // An error of "0" means success. Any other value shows the server's message
                    // and leaves the loading state as it is.
                    if (response.error.equals("0")) {

                        mMultiStateView.setViewState(10001);//显示内容

                        // detail and shop_id must be set before requestAttention, because that
                        // request and the later follow taps use them.
                        detail = response.data.detail;
                        // The photo field is a path relative to Api.IMAGE_ADDRESS.
                        Utils.displayImage( Api.IMAGE_ADDRESS + detail.photo, mShopPicIv);
                        Global.share = response.data.share;
                        shop_id = detail.shop_id;
                        tuwen_url = detail.tuwen_url;

                        // Asks for this shop's follow status (logged-in users only), which sets
                        // the follow icon and isAdd.
                        requestAttention(shop_id);

                        mShopNameTv.setText(detail.title);
                        mYouhuiInfoTv.setText(detail.desc);
                        mPriceTv.setText("¥" + Utils.tackInt(detail.price));
                        mShopAddrTv.setText(detail.addr);
                        mMarketPriceTv.setText("门市价：¥" + Utils.tackInt(detail.market_price));
                        mShopInfosTv.setText(detail.shop_title);
                        // Shows real plus virtual sales. For example, sales "12" and virtual_sales
                        // "30" display "已售42". A non-numeric value throws, and the catch below
                        // then switches to the error state.
                        mSalesTv.setText("已售" + (Integer.parseInt(detail.sales) + Integer.parseInt(detail.virtual_sales)));
                        mJuliTv.setText(detail.juli_label);
                        // Shows the validity range as two dates in yyyy.MM.dd form joined by "-".
                        mDatelineTv.setText(Utils.convertDate(detail.stime,"yyyy.MM.dd")+"-"+Utils.convertDate(detail.ltime,"yyyy.MM.dd"));
                        mRulesTv.setText(detail.notice);
                        // Comparing with the constant first is fine when tuan_status is null.
                        // Expired and off-sale deals hide the buy button and show a status badge,
                        // and any other status shows the buy button and hides the badge.
                        if ("expired".equals(detail.tuan_status)){//过期
                            mTuanStatusIv.setVisibility(View.VISIBLE);
                            mBuyBtn.setVisibility(View.GONE);
                            mTuanStatusIv.setImageResource(R.mipmap.ic_tuan_late);
                        }else  if ("off_sales".equals(detail.tuan_status)){//下架
                            mTuanStatusIv.setVisibility(View.VISIBLE);
                            mBuyBtn.setVisibility(View.GONE);
                            mTuanStatusIv.setImageResource(R.mipmap.ic_tuan_xiajia);
                        }else {
                            mTuanStatusIv.setVisibility(View.GONE);
                            mBuyBtn.setVisibility(View.VISIBLE);
                        }
                        tuanAdapter.setItems(detail.other);
                        tuanAdapter.notifyDataSetChanged();

                        // An empty comment list hides the list and leaves the adapter's old data.
                        // onNewIntent makes the list visible again before reloading.
                        if (detail.comment_list.size() != 0) {
                            evaAdapter.setDatas(detail.comment_list);
                            evaAdapter.notifyDataSetChanged();
                        } else {
                            mEvaLv.setVisibility(View.GONE);
                        }
                        ScrollView view = (ScrollView) findViewById(R.id.detail_scrollview);
                        view.smoothScrollTo(0, 20);
                        Global.share = response.data.share;

                    } else
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    // Any exception while filling the page, including a number parse failure,
                    // replaces the content with the error state, shows a toast and saves crash
                    // info to a file.
                    mMultiStateView.setViewState(10004);//出错
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(ex);
                }
                break;
            case "client/member/collect/collect_status"://关注状态
                try {
                    if (response.error.equals("0")) {
                        collect_status = response.data.collect_status;
                        // Also sets the icon to match, so the icon and isAdd stay in step for the
                        // next tap.
                        if (collect_status.equals("0")) {//未关注
                            mRightSecondIv.setImageResource(R.mipmap.icon_attention);
                            isAdd = true;
                        } else {
                            mRightSecondIv.setImageResource(R.mipmap.icon_has_attention);
                            isAdd = false;
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/collect/add"://添加关注
                try {
                    // After a successful add, isAdd becomes false, so the next tap sends a cancel.
                    if (response.error.equals("0")) {//关注成功
                        mRightSecondIv.setImageResource(R.mipmap.icon_has_attention);
                        isAdd = false;
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/collect/cancel"://取消关注
                try {
                    if (response.error.equals("0")) {
                        // After a successful cancel, isAdd becomes true, so the next tap sends an
                        // add again.
                        mRightSecondIv.setImageResource(R.mipmap.icon_attention);
                        isAdd = true;
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String operation, String content, int errorNo) {
        super.onFailureOperation(operation, content, errorNo);
        Log.e("onFailureOperation", "url: " + operation);
        Log.e("onFailureOperation", "msg: " + content);
        Log.e("onFailureOperation", "code: " + errorNo);
        // This runs for every failed request, including the follow requests, and switches the
        // whole page to the error state.
        mMultiStateView.setViewState(10004);//出错
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//item点击
        Intent intent = new Intent();
        intent.setClass(this, GroupDetailsActivity.class);
        // The position indexes detail.other, the same list given to tuanAdapter. The current type
        // is passed on unchanged.
        intent.putExtra("tuan_id", detail.other.get(position).tuan_id);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        tuan_id = getIntent().getExtras().getString("tuan_id");
        // Makes visible again any list that an earlier empty comment list hid, before the new data
        // arrives.
        mTuanLl.setVisibility(View.VISIBLE);
        mTuanLv.setVisibility(View.VISIBLE);
        mEvaLl.setVisibility(View.VISIBLE);
        mEvaLv.setVisibility(View.VISIBLE);
        requestDetails();
    }


    @Override
    public void onInflate(int viewState , View view) {
        // Only the error layout gets a handler, and its tv_fresh view re-sends the detail request.
        if(viewState == 10004){//出错页面，点击重新加载
        view.findViewById(R.id.tv_fresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDetails();
            }
        });
        }
    }
}
