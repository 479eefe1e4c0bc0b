/*
 * Shows one shop's details. It reads title and shop_id from the launching intent, posts a detail
 * request, and fills the banner, rating, address, takeout, discount, group-deal, voucher and
 * comment sections from the reply. Every network call goes through HttpUtil.post with this
 * activity as the callback, and onSuccesOperation switches on the request path to choose which
 * part of the UI to update, so the paths in the request methods must match its case labels
 * exactly. The detail reply sets the detail fields that click handlers read later, and the
 * collect-status reply sets isAdd, which decides whether the attention icon adds or cancels. Touch
 * handling stretches the banner while the scroll view is at its top and animates it back on
 * release, and a scroll listener fades in the title bar as the banner scrolls away.
 */
package com.aldezo.communityclient.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.bumptech.glide.Glide;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.QuanAdapter;
import com.aldezo.communityclient.adapter.ShopDetailCommonAdapter;
import com.aldezo.communityclient.adapter.ShopEvaluationAdapter;
import com.aldezo.communityclient.adapter.TuanAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.model.ShopComment;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.StatusBarUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ListenerScrollView;
import com.aldezo.communityclient.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import me.xdj.view.MultiStateView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：商家详细信息页面
 */
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, MultiStateView.OnInflateListener {

    /**
     * hlistView, qlistView, wlistView and tlistView use the four ShopDetailCommonAdapter instances
     * below; mQuanLv, mTuanLv and mEvaluationLv use QuanAdapter, TuanAdapter and
     * ShopEvaluationAdapter.
     */
    private NoScrollListView hlistView, qlistView, wlistView, tlistView, mQuanLv, mTuanLv, mEvaluationLv;
    /**
     * Each adapter is built with its own tag string ("hui", "quan", "wai", "tuan") and is fed by a
     * different setter in the detail reply.
     */
    private ShopDetailCommonAdapter huiAdapter, quanAdapter, waiAdapter, tuanAdapter;
    private TextView mMoreTuanTv;
    private TextView mTitleName, mCommentsTv, mYouhuiTv, mPhotoCountsTv, mShopTitleTv, mShopAddrTv, mShopScoreTv, mAverAmountTv, mAllcomentTv, mCompareTv, mTotalPointsTv;
    private ImageView mBannerIv, mPhoneIv, mTitleBack, mRightIv, mRightSecondIv;
    private ListenerScrollView scrollView;
    /**
     * Filled once in initView with the display size; widthPixels is the base for the banner's
     * resting size in initView, onTouch and replyImage.
     */
    private DisplayMetrics metric;
    private RatingBar mShopRB, mCommentRb;
    /**
     * shop_id and title come from the intent, and title is replaced by the server title only when
     * the intent gave none. yy_status and yysj_status are copied from the takeout detail and
     * forwarded to the takeout or market screen.
     */
    private String shop_id, collect_status, title, yy_status, yysj_status;
    private RelativeLayout root_title;
    /**
     * All five stay null until the shop detail request succeeds; the four sub-details are read
     * from detail.waimai_detail, tuan_detail, quan_detail and maidan_detail.
     */
    private Detail detail, tuan_detail, quan_detail, wai_detail, maidan_detail;
    private LinearLayout mServerLl, mPaiHaoLl, mDingZuoLl, mDianCanLl;
    private QuanAdapter mQuanAdapter;
    private TuanAdapter mTuanAdapter;
    private ShopEvaluationAdapter commmntAdapter;
    private List<ShopComment> comments = new ArrayList<>();
    /**
     * Average star value shown both on mShopRB and, with a suffix, in mShopScoreTv.
     */
    private float starNUms;
    private MultiStateView mMultiStateView;

    /**
     * Y position where the current banner stretch started, and whether a stretch is in progress;
     * only onTouch changes them, and ACTION_UP resets mScaling.
     */
    private float mFirstPosition = 0;
    private Boolean mScaling = false;
    /**
     * 是否为添加
     */
    private boolean isAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        // The extras are read before initView because initView writes title into the title bar.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        shop_id = intent.getStringExtra("shop_id");
        // Resets the shared Global.isHongBao flag each time this screen is created.
        Global.isHongBao = false;
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        root_title = (RelativeLayout) findViewById(R.id.root_title);
        // The title bar starts fully transparent; mutate() keeps the alpha change on this view's
        // own drawable rather than on state shared with other views that use the same drawable
        // resource.
        root_title.getBackground().mutate().setAlpha(0);
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mRightIv = (ImageView) findViewById(R.id.iv_share);
        mRightSecondIv = (ImageView) findViewById(R.id.iv_attention);
        mPhoneIv = (ImageView) findViewById(R.id.iv_shop_phone);
        mBannerIv = (ImageView) findViewById(R.id.iv_shop_banner);
        mMultiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
        mMultiStateView.setOnInflateListener(this);
        scrollView = (ListenerScrollView) findViewById(R.id.scrollView);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The banner fills the screen width at a 16:9 ratio; on a 1080-pixel-wide screen the
        // height is 1080*9/16 = 607 after integer division.
        ViewGroup.LayoutParams layoutParams = mBannerIv.getLayoutParams();
        layoutParams.width = metric.widthPixels;
        layoutParams.height = metric.widthPixels * 9 / 16;
        mBannerIv.setLayoutParams(layoutParams);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, root_title);
        // onTouch below handles the banner stretch before the scroll view sees the event.
        scrollView.setOnTouchListener(this);
        scrollView.setOnChangeListener(new ListenerScrollView.onScrollChanged() {
            @Override
            public void onChanged(int l, int t, int oldl, int oldt) {
                // While the scroll offset t is inside the banner, t is mapped linearly to 0..255
                // and used for both the title text alpha and the bar background alpha; for a
                // 400-pixel banner, t = 100 gives 255*0.25 = 63. Past the banner the background is
                // made opaque and the text keeps its last color. A height of 0 before layout skips
                // the update.
                if (null != mBannerIv) {
                    int bannerHeight = mBannerIv.getHeight();
                    if (bannerHeight > 0) {
                        if (t < bannerHeight) {
                            t = (int) (255 * (new Float(t) / new Float(bannerHeight)));
                            // Overscroll can give a negative t; it is clamped so Color.argb and
                            // setAlpha get a value in range.
                            if (t <= 0) t = 0;
                            mTitleName.setTextColor(Color.argb(t, 255, 255, 255));
                            root_title.getBackground().mutate().setAlpha(t);
                        } else {
                            root_title.getBackground().mutate().setAlpha(255);
                        }
                    }
                }
            }
        });
        mPhotoCountsTv = (TextView) findViewById(R.id.tv_photo_counts);
        mShopTitleTv = (TextView) findViewById(R.id.tv_shop_title);
        mShopAddrTv = (TextView) findViewById(R.id.tv_shop_addr);
        mShopRB = (RatingBar) findViewById(R.id.rb_evaluation_shop);
        mShopScoreTv = (TextView) findViewById(R.id.tv_evaluate_score);
        mAverAmountTv = (TextView) findViewById(R.id.tv_average_amount);
        hlistView = (NoScrollListView) findViewById(R.id.hui_list);
        mCommentsTv = (TextView) findViewById(R.id.tv_comments);
        mAllcomentTv = (TextView) findViewById(R.id.tv_all_comment);
        mYouhuiTv = (TextView) findViewById(R.id.detail_order_youhui);
        mMoreTuanTv = (TextView) findViewById(R.id.detail_more_tuan);
        qlistView = (NoScrollListView) findViewById(R.id.quan_list);
        wlistView = (NoScrollListView) findViewById(R.id.wai_list);
        tlistView = (NoScrollListView) findViewById(R.id.tuan_list);
        mQuanLv = (NoScrollListView) findViewById(R.id.quan_shop_list);
        mTuanLv = (NoScrollListView) findViewById(R.id.tuan_shop_list);
        mEvaluationLv = (NoScrollListView) findViewById(R.id.evaluation_lv);
        mServerLl = (LinearLayout) findViewById(R.id.server_ll);
        mPaiHaoLl = (LinearLayout) findViewById(R.id.paihao_ll);
        mDingZuoLl = (LinearLayout) findViewById(R.id.dingzuo_ll);
        // title may still be null here; the detail reply fills it in when the intent gave none.
        mTitleName.setText(title);
        // Adapters are attached once; the detail reply later hands each its data and calls
        // notifyDataSetChanged.
        huiAdapter = new ShopDetailCommonAdapter(this, "hui");
        hlistView.setAdapter(huiAdapter);
        quanAdapter = new ShopDetailCommonAdapter(this, "quan");
        qlistView.setAdapter(quanAdapter);
        waiAdapter = new ShopDetailCommonAdapter(this, "wai");
        wlistView.setAdapter(waiAdapter);
        tuanAdapter = new ShopDetailCommonAdapter(this, "tuan");
        tlistView.setAdapter(tuanAdapter);
        commmntAdapter = new ShopEvaluationAdapter(this);
        mEvaluationLv.setAdapter(commmntAdapter);
        mQuanAdapter = new QuanAdapter(this);
        mQuanLv.setAdapter(mQuanAdapter);
        mTuanAdapter = new TuanAdapter(this);
        mTuanLv.setAdapter(mTuanAdapter);
        // All these views route to onClick, which switches on the view id.
        mYouhuiTv.setOnClickListener(this);
        mBannerIv.setOnClickListener(this);
        mPhoneIv.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        mAllcomentTv.setOnClickListener(this);
        mShopAddrTv.setOnClickListener(this);
        mMoreTuanTv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        mPaiHaoLl.setOnClickListener(this);
        mDingZuoLl.setOnClickListener(this);
        mRightSecondIv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Registers item click handlers for every list, then starts the detail request and, for
        // logged-in users, the collect-status request.
        hlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ShopDetailsActivity.this, ShopDiscountActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
            }
        });
        // Reads detail.lat and detail.lng, so it depends on detail having been set by a successful
        // detail reply.
        qlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ShopDetailsActivity.this, CashActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("lat", detail.lat);
                intent.putExtra("lng", detail.lng);
                startActivity(intent);
            }
        });
        // Takeout routing: an empty tmpl_type or "waimai" opens WaimaiDetailsActivity; any other
        // value opens MarketDetailsActivity, which also gets cate_id.
        wlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (Utils.isEmpty(wai_detail.tmpl_type)) {
                    intent.setClass(ShopDetailsActivity.this, WaimaiDetailsActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("title", wai_detail.title);
                    intent.putExtra("yy_status", yy_status);
                    intent.putExtra("yysj_status", yysj_status);
                    startActivity(intent);
                } else {
                    if (wai_detail.tmpl_type.equals("waimai")) {
                        intent.setClass(ShopDetailsActivity.this, WaimaiDetailsActivity.class);
                        intent.putExtra("shop_id", shop_id);
                        intent.putExtra("title", wai_detail.title);
                        intent.putExtra("yy_status", yy_status);
                        intent.putExtra("yysj_status", yysj_status);
                        startActivity(intent);
                    } else {
                        intent.setClass(ShopDetailsActivity.this, MarketDetailsActivity.class);
                        intent.putExtra("shop_id", shop_id);
                        intent.putExtra("cate_id", wai_detail.cate_id);
                        intent.putExtra("title", wai_detail.title);
                        intent.putExtra("yy_status", yy_status);
                        intent.putExtra("yysj_status", yysj_status);
                        startActivity(intent);
                    }

                }
            }
        });
        tlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ShopDetailsActivity.this, GroupGoodsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
            }
        });
        mQuanLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ShopDetailsActivity.this, GroupDetailsActivity.class);
                // position indexes quan_detail.childrens directly; this matches because
                // mQuanAdapter was given the first one or two entries of that same list in order.
                intent.putExtra("tuan_id", quan_detail.childrens.get(position).tuan_id);
                intent.putExtra("type", "xianjin");
                startActivity(intent);
            }
        });
        mTuanLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ShopDetailsActivity.this, GroupDetailsActivity.class);
                // Same indexing as the voucher list: mTuanAdapter holds a prefix of
                // tuan_detail.childrens, so position maps to the same child.
                intent.putExtra("tuan_id", tuan_detail.childrens.get(position).tuan_id);
                intent.putExtra("type", "group");
                startActivity(intent);
            }
        });
        request("client/shop/detail", "" + shop_id);
        // Without login no collect status is fetched, so the icon keeps its layout image and isAdd
        // stays false.
        if (Auth.hasLogin()) {
            requestAttention();
        }
    }

    private void requestCheckDingZuo(String url, String shop_id) {
        // Posts {"shop_id": ...} in the form field data to the dingzuo check path; the reply
        // decides whether to open an existing booking or start a new one.
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("shop_id", this.shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post("client/yuyue/dingzuo/checkdingzuo", params, this);
    }

    private void requestCheckPaidui(String url, String shop_id) {
        // Same body as the dingzuo check but sent to the paidui check path, handled by its own
        // case in onSuccesOperation.
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("shop_id", this.shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post("client/yuyue/paidui/checkpaidui", params, this);
    }

    /**
     * Asks whether the current user has collected this shop; can_id carries shop_id and type is
     * sent as 1, the same pair used by the add and cancel requests below.
     */
    private void requestAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("can_id", shop_id);
            obj.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post("client/member/collect/collect_status", params, this);
    }

    /**
     * Removes the shop from the user's collection; on success the reply handler sets isAdd back to
     * true.
     */
    private void requestCancleAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("can_id", shop_id);
            obj.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post("client/member/collect/cancel", params, this);
    }

    /**
     * Adds the shop to the user's collection; on success the reply handler sets isAdd to false.
     */
    private void requestAddAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("can_id", shop_id);
            obj.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post("client/member/collect/add", params, this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front and each case that navigates sets its target class and
        // extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.detail_more_tuan:
                intent.setClass(ShopDetailsActivity.this, GroupGoodsActivity.class);
                intent.putExtra("title", detail.title);
                intent.putExtra("shop_id", detail.shop_id);
                intent.putExtra("type", "group");
                startActivity(intent);
                break;
            case R.id.detail_order_youhui:
                // Logged-out users are sent to login and nothing else happens for this tap.
                if (!Auth.hasLogin()) { // 未登录
                    Utils.getLogin(getContext());
                    return;
                }
                intent.setClass(ShopDetailsActivity.this, ShopDiscountActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
                break;
            case R.id.iv_shop_banner: {
                // Tapping the banner opens GoodsDetailsActivity with only shop_id.
                intent.setClass(ShopDetailsActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
            }
            break;
            case R.id.tv_all_comment:
                intent.setClass(ShopDetailsActivity.this, AllShopCommentActivity.class);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
                // Called right after startActivity so the new screen opens with the activity_open
                // animation and no exit animation here.
                overridePendingTransition(R.anim.activity_open, 0);
                break;
            case R.id.iv_shop_phone:
                // Uses detail.mobile, so the phone button relies on the detail reply having
                // arrived.
                Utils.dialPhone(this, "您确定要拨打商家电话么？", detail.mobile);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.iv_attention:
                // isAdd picks the request: add when not collected, cancel when collected;
                // logged-out users go to login.
                if (Auth.hasLogin()) {
                    if (isAdd) {
                        requestAddAttention();
                    } else {
                        requestCancleAttention();
                    }
                } else {
                    Utils.getLogin(this);
                }
                break;
            case R.id.iv_share:
                if (Auth.hasLogin()) {
                    // Sharing only starts when Global.share, filled by the detail reply, has all
                    // four fields non-empty; otherwise the tap does nothing.
                    if (Global.share != null
                            && !TextUtils.isEmpty(Global.share.share_title)
                            && !TextUtils.isEmpty(Global.share.share_content)
                            && !TextUtils.isEmpty(Global.share.share_photo)
                            && !TextUtils.isEmpty(Global.share.share_url)) {
                        intent.setClass(ShopDetailsActivity.this, WebShareActivity.class);
                        intent.putExtra("title", Global.share.share_title);
                        intent.putExtra("content", Global.share.share_content);
                        intent.putExtra("url", Global.share.share_url);
                        intent.putExtra("imageurl", Global.share.share_photo);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_shop_addr:
                intent.setClass(ShopDetailsActivity.this, ShopMapActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("lat", detail.lat);
                intent.putExtra("lng", detail.lng);
                // The address text view holds detail.addr once the detail reply has been shown.
                intent.putExtra("address", mShopAddrTv.getText().toString());
                startActivity(intent);
                break;
            case R.id.paihao_ll:
                if (!Auth.hasLogin()) { // 未登录
                    Utils.getLogin(getContext());
                    return;
                }
                // The have_paidui check runs only after detail is loaded; before that the server
                // check is still sent.
                if (detail != null) {
                    if (detail.have_paidui.equals("0")) {
                        ToastUtil.show(this, "该商家还未开通排队功能");
                        return;
                    }
                }
                requestCheckPaidui("client/yuyue/paidui/checkpaidui", "" + shop_id);
                break;
            case R.id.dingzuo_ll:
                if (!Auth.hasLogin()) { // 未登录
                    Utils.getLogin(getContext());
                    return;
                }
                // Same gating as queuing: a loaded shop with have_dingzuo "0" shows a toast,
                // otherwise the server check decides.
                if (detail != null) {
                    if (detail.have_dingzuo.equals("0")) {
                        ToastUtil.show(this, "该商家还未开通订座功能");
                        return;
                    }
                }
                requestCheckDingZuo("client/yuyue/dingzuo/checkdingzuo", "" + shop_id);
                break;
        }
    }

    /**
     * Wraps shop_id in the data form field, sets the view state to 10002, then posts; used by
     * initData and by the retry button in onInflate.
     */
    public void request(String url, String shop_id) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("shop_id", shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        mMultiStateView.setViewState(10002);
        HttpUtil.post(url, params, this);
    }


    @Override
    public void onSuccesOperation(String url, ApiResponse data) {
        super.onSuccesOperation(url, data);
        switch (url) {
            // On error "0" the shop fields are stored and every section is refreshed; any other
            // error code sets state 10004 and toasts the server message.
            case "client/shop/detail": {
                try {
                    if (data.error.equals("0")) {
                        mMultiStateView.setViewState(10001);
                        detail = data.data.detail;
                        wai_detail = detail.waimai_detail;
                        tuan_detail = detail.tuan_detail;
                        quan_detail = detail.quan_detail;
                        maidan_detail = detail.maidan_detail;
                        // The server title is used only when the intent gave no title.
                        if (Utils.isEmpty(title)) {
                            title = detail.title;
                            mTitleName.setText(title);
                        }
                        // Stored globally so the share button can read it later.
                        Global.share = data.data.share;
                        // The banner path is appended to Api.IMAGE_ADDRESS; a failed load shows
                        // icon_defult.
                        Glide.with(this).load(Api.IMAGE_ADDRESS + detail.banner).error(R.mipmap.icon_defult).into(mBannerIv);
                        mShopAddrTv.setText(detail.addr);
                        // have_maidan drives both the discount text and the hlistView section.
                        if (detail.have_maidan.equals("1")) {
                            mYouhuiTv.setVisibility(View.VISIBLE);
                        } else {
                            mYouhuiTv.setVisibility(View.GONE);
                        }
                        // The average is score divided by comments, passed through
                        // Utils.setFloatFormat with 1; a score of 45 over 10 comments gives 4.5.
                        // Zero comments sets 0 so float division cannot produce NaN or infinity.
                        if (detail.comments == 0) {
                            starNUms = 0;
                        } else {
                            starNUms = Utils.setFloatFormat((float) detail.score / (float) detail.comments, 1);
                        }
                        mPhotoCountsTv.setText(detail.photo_count + "张");
                        mShopRB.setRating(starNUms);
                        mShopScoreTv.setText(starNUms + "分");
                        mAverAmountTv.setText("人均" + ":" + getResources().getString(R.string.rmgs) + detail.avg_amount);
                        mShopTitleTv.setText(detail.title);
                        if (detail.have_waimai.equals("1")) {
                            wlistView.setVisibility(View.VISIBLE);
                            // These two statuses are kept so the takeout item click can forward
                            // them.
                            yy_status = wai_detail.yy_status;
                            yysj_status = wai_detail.yysj_status;
                            waiAdapter.setWaiData(wai_detail);
                            waiAdapter.notifyDataSetChanged();
                        } else {
                            wlistView.setVisibility(View.GONE);
                        }
                        if (detail.have_maidan.equals("1")) {
                            hlistView.setVisibility(View.VISIBLE);
                            huiAdapter.setHuiData(maidan_detail);
                            huiAdapter.notifyDataSetChanged();
                        } else {
                            hlistView.setVisibility(View.GONE);
                        }
                        // With children, tlistView is hidden and mTuanLv shows the first two plus
                        // the more link; five children show entries 0 and 1. Without children the
                        // whole tuan_detail goes to tuanAdapter and tlistView keeps its current
                        // visibility.
                        if (detail.have_tuan.equals("1")) {
                            if (tuan_detail.childrens.size() > 0) {
                                tlistView.setVisibility(View.GONE);
                                mTuanLv.setVisibility(View.VISIBLE);
                                mMoreTuanTv.setVisibility(View.VISIBLE);
                                // at most the first two entries are shown here
                                List list = new ArrayList<>();
                                if (tuan_detail.childrens.size() > 2) {
                                    for (int i = 0; i < 2; i++) {
                                        list.add(tuan_detail.childrens.get(i));
                                    }
                                } else {
                                    list.addAll(tuan_detail.childrens);
                                }
                                mTuanAdapter.setChildrens(list);
                                mTuanAdapter.notifyDataSetChanged();
                            } else {
                                tuanAdapter.setTuanDatas(tuan_detail);
                                tuanAdapter.notifyDataSetChanged();
                                mMoreTuanTv.setVisibility(View.GONE);
                            }
                        } else {
                            tlistView.setVisibility(View.GONE);
                            mTuanLv.setVisibility(View.GONE);
                            mMoreTuanTv.setVisibility(View.GONE);
                        }
                        // Vouchers follow the group-deal layout rule but have no more link.
                        if (detail.have_quan.equals("1")) {
                            if (quan_detail.childrens.size() > 0) {
                                qlistView.setVisibility(View.GONE);
                                mQuanLv.setVisibility(View.VISIBLE);
                                List list = new ArrayList<>();
                                if (quan_detail.childrens.size() > 2) {
                                    for (int i = 0; i < 2; i++) {
                                        list.add(quan_detail.childrens.get(i));
                                    }
                                } else {
                                    list.addAll(quan_detail.childrens);
                                }
                                mQuanAdapter.setChildrens(list);
                                mQuanAdapter.notifyDataSetChanged();
                            } else {
                                quanAdapter.setQuanDatas(quan_detail);
                                quanAdapter.notifyDataSetChanged();
                            }
                        } else {
                            qlistView.setVisibility(View.GONE);
                            mQuanLv.setVisibility(View.GONE);
                        }
                        // An empty comment_counts shows "( 0 )" rather than an empty pair of
                        // brackets.
                        if (Utils.isEmpty(detail.comment_counts)) {
                            mCommentsTv.setText("( 0 )");
                        } else {
                            mCommentsTv.setText("(" + detail.comment_counts + ")");
                        }
                        // The comments field is replaced by the server list and handed to the
                        // evaluation adapter.
                        comments = detail.comment_detail;
                        commmntAdapter.setDatas(comments);
                        commmntAdapter.notifyDataSetChanged();
                    } else {
                        mMultiStateView.setViewState(10004);
                        Toast.makeText(getContext(), data.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while filling the screen is written by
                    // Utils.saveCrashInfo2File; the view state set at the top of the block stays.
                    Utils.saveCrashInfo2File(e);
                }
                break;
            }
            case "client/member/collect/collect_status": {
                try {
                    if (data.error.equals("0")) {
                        collect_status = data.data.collect_status;
                        // "0" means not collected, showing the plain icon and making the next tap
                        // an add; any other value shows the collected icon and makes the next tap
                        // a cancel.
                        if (collect_status.equals("0")) {
                            mRightSecondIv.setImageResource(R.mipmap.icon_attention);
                            isAdd = true;
                        } else {
                            mRightSecondIv.setImageResource(R.mipmap.icon_has_attention);
                            isAdd = false;
                        }
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
                break;
            }
            case "client/member/collect/add": {
                try {
                    if (data.error.equals("0")) {
                        // On success the icon and isAdd flip so the next tap cancels; a non-zero
                        // error shows the message in a dialog and leaves both unchanged.
                        mRightSecondIv.setImageResource(R.mipmap.icon_has_attention);
                        isAdd = false;
                        Toast.makeText(this, data.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(this, data.message);
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
            }
            break;
            case "client/member/collect/cancel": {
                try {
                    if (data.error.equals("0")) {
                        // The mirror of the add case: success flips the icon and makes the next
                        // tap an add.
                        mRightSecondIv.setImageResource(R.mipmap.icon_attention);
                        isAdd = true;
                        Toast.makeText(this, data.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(this, data.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
            }
            break;
            case "client/yuyue/dingzuo/checkdingzuo": {
                try {
                    if (data.error.equals("0")) {
                        // dingzuo_id is parsed as a number: "17" is above 0 and opens
                        // DingZuoDetailActivity with that id, while "0" opens DingZuoActivity for
                        // a new booking. A null or non-numeric id throws, which shows the error
                        // toast and logs the exception.
                        String isDingZuo = data.data.dingzuo_id;
                        Intent intent = new Intent();
                        if (Float.parseFloat(isDingZuo) > 0) {
                            intent.setClass(this, DingZuoDetailActivity.class);
                            intent.putExtra("dingzuo_id", isDingZuo);
                        } else {
                            intent.setClass(this, DingZuoActivity.class);
                            intent.putExtra("shop_id", shop_id);
                        }
                        startActivity(intent);
                    } else {
                        Utils.tipDialog(this, data.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
            }
            break;
            case "client/yuyue/paidui/checkpaidui": {
                try {
                    if (data.error.equals("0")) {
                        // Same rule as dingzuo: a positive paidui_id opens the existing ticket,
                        // otherwise PaiHaoActivity starts a new one; parse failures are only
                        // logged.
                        String isPaiDui = data.data.paidui_id;
                        Intent intent = new Intent();
                        if (Float.parseFloat(isPaiDui) > 0) {
                            intent.setClass(this, PaiHaoDetailActivity.class);
                            intent.putExtra("paidui_id", isPaiDui);
                        } else {
                            intent.setClass(this, PaiHaoActivity.class);
                            intent.putExtra("shop_id", shop_id);
                        }
                        startActivity(intent);
                    } else {
                        Utils.tipDialog(this, data.message);
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
            }
            break;
        }
    }


    @Override
    public void onFailureOperation(String url, String error, int errorCode) {
        super.onFailureOperation(url, error, errorCode);
        // Only a failed detail request changes the view state to 10004, which exposes the retry
        // button; other failures are only logged.
        if (url.equals("client/shop/detail")) {
            mMultiStateView.setViewState(10004);
        }
        Log.e("++++++++++++", error);
    }


    /**
     * 监听touch事件。当手指按在屏幕上滑动时，放大屏幕上下滑动放大或者缩小。 当松开手指时，屏幕还原
     *
     * @param v  被监听的控件
     * @param ev touch事件的参数
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // On ACTION_MOVE with no stretch in progress, the start Y is recorded only when the scroll
        // view is at its top; otherwise the event is passed on. The stretch is 0.6 times the
        // finger's travel below that start, so 100 pixels of drag on a 1080-wide screen sets width
        // 1140 and height 1140*9/16 = 641.
        ViewGroup.LayoutParams lp = mBannerIv.getLayoutParams();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mScaling) {
                    if (scrollView.getScrollY() == 0) {
                        mFirstPosition = ev.getY();// 滚动到顶部时记录位置，否则正常返回
                    } else {
                        break;
                    }
                }
                int distance = (int) ((ev.getY() - mFirstPosition) * 0.6); // 滚动距离乘以一个系数
                // Moving above the recorded start gives no stretch and lets the scroll view
                // scroll.
                if (distance < 0) { // 当前位置比记录位置要小，正常返回
                    break;
                }

                // 处理放大
                mScaling = true;
                lp.width = metric.widthPixels + distance;
                lp.height = (metric.widthPixels + distance) * 9 / 16;
                mBannerIv.setLayoutParams(lp);
                // Consuming the move keeps the scroll view still while the banner grows.
                return true; // 返回true表示已经完成触摸事件，不再处理
            case MotionEvent.ACTION_UP:
                // Releasing ends the stretch and animates the banner back to its resting size.
                mScaling = false;
                replyImage();
                break;
            default:
                break;
        }
        // Returning false passes every event except a stretching move on to the scroll view.
        return false;
    }

    /**
     * 回弹动画
     */
    public void replyImage() {
        // Captures the current size and the resting size, then interpolates between them over 200
        // ms.
        final ViewGroup.LayoutParams lp = mBannerIv.getLayoutParams();
        final float w = mBannerIv.getLayoutParams().width;// 图片当前宽度
        final float h = mBannerIv.getLayoutParams().height;// 图片当前高度
        final float newW = metric.widthPixels;// 图片原宽度
        // The height is computed in int before becoming a float, so a 1080-wide screen gives 607,
        // matching initView.
        final float newH = metric.widthPixels * 9 / 16;// 图片原高度

        ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration(200); // 动画时长200毫秒
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 根据时间因子的变化系数进行设置width/height
                float cVal = (Float) animation.getAnimatedValue();
                // The factor runs from 0 to 1; going from 1140x641 back to 1080x607, the halfway
                // value 0.5 gives width 1110 and height 624.
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);
                mBannerIv.setLayoutParams(lp);
            }
        });
        anim.start();
    }

    @Override
    public void onInflate(int viewState, View inflatedView) {
        // When the view for state 10004 is inflated, its tv_fresh button is wired to send the
        // detail request again, and request() switches the state back to 10002.
        if (viewState == 10004) {
            inflatedView.findViewById(R.id.tv_fresh)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            request("client/shop/detail", "" + shop_id);
                        }
                    });
        }
    }
}
