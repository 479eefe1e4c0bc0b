/*
 * Shows one mall product's details and lets the user change how many units of it are in a cart,
 * with a running cart summary along the bottom bar. onCreate reads the product id and binds views.
 * initData restores the cart from FoundNumberCache under the key "found_number" into shared Global
 * fields, then posts the detail request. onSuccesOperation fills in the product fields that the
 * add and subtract handlers then use. Each add or subtract updates the per-product count in
 * Global.found_maps and the totals, then writes them back to the cache; a successful add also
 * flies a ball image down the screen.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.model.FoundGoods;
import com.aldezo.communityclient.model.FoundNumberCache;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and its own network callback. The base class routes HTTP results
 * back into onSuccesOperation and onFailureOperation.
 */
public class MallProductDetailsActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout topLl;
    LinearLayout foundBottomLl;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private ImageView mRightIv;
    private TextView mNumberBottomTv;
    private TextView mTotalpriceTv;
    private TextView mPointBottomTv;
    private AppCompatButton mSureBtn;
    private ImageView mPicIv;
    private TextView mNameTv;
    private TextView mPointTv;
    private TextView mAmountTv;
    private TextView mPriceTv;
    private ImageView mSubIv;
    private TextView mNumberTv;
    private ImageView mAddIv;
    private ImageView mShopCarIv;
    WebView mDetailWb;
    private String product_id;
    /**
     * Holds the overlay layer made by the most recent setAnim call; it is replaced on every
     * animation.
     */
    private ViewGroup anim_mask_layout;
    /**
     * Stays null until the detail response arrives. The add and subtract handlers read price,
     * jifen and sku from it only after checking for null.
     */
    Detail details;
    private int pageNum = 1;
    private String key;
    /**
     * This product's quantity in the cart, kept equal to Global.found_maps.get(product_id) by
     * every branch that changes it.
     */
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_product_details);
        // Callers must start this screen with a "product_id" extra; the id keys the cart map and
        // the detail request.
        product_id = this.getIntent().getExtras().getString("product_id");
        initView();
        onCrash();
    }
    //初始化组件
    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mRightIv = (ImageView) findViewById(R.id.title_right_search);
        mNumberBottomTv = (TextView) findViewById(R.id.found_bottom_number_tv);
        mTotalpriceTv = (TextView) findViewById(R.id.found_bottom_totalprice_tv);
        mPointBottomTv = (TextView) findViewById(R.id.found_bottom_point_tv);
        mSureBtn = (AppCompatButton) findViewById(R.id.found_sure_btn);
        mPicIv = (ImageView) findViewById(R.id.found_pic_iv);
        mNameTv = (TextView) findViewById(R.id.found_name_tv);
        mPointTv = (TextView) findViewById(R.id.found_point_tv);
        mAmountTv = (TextView) findViewById(R.id.found_amount_tv);
        mPriceTv = (TextView) findViewById(R.id.found_price_tv);
        mSubIv = (ImageView) findViewById(R.id.found_sub_iv);
        mNumberTv = (TextView) findViewById(R.id.found_number_tv);
        mAddIv = (ImageView) findViewById(R.id.found_add_iv);
        mShopCarIv = (ImageView) findViewById(R.id.found_shopcar_iv);
        mDetailWb = (WebView) findViewById(R.id.found_detail_wb);
        foundBottomLl = (LinearLayout)findViewById(R.id.found_bottom_ll);
        topLl = (LinearLayout)findViewById(R.id.top_ll);
        mTitleTv.setText("商品详情");
        // Only back, add, subtract and the confirm button get click handling; mRightIv and
        // mShopCarIv are bound but not clickable here.
        mBackIv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        mSubIv.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    //初始化数据
    @Override
    public void initData() {
        // Cache key under which the whole cart summary (map, unit count, total price, total
        // points) is stored as one FoundGoods record.
        key = "found_number";
        // With no cached cart, everything starts at zero and the unit badge is hidden.
        if (!FoundNumberCache.getInstance().isExist(key)) {
            number = 0;
            mNumberTv.setText(number + "");
            mNumberBottomTv.setVisibility(View.GONE);
            mPointBottomTv.setText("0");
            mTotalpriceTv.setText(getString(R.string.rmgs) + "0");
        } else {
            // The cached record is copied into Global so the handlers below work on the shared
            // fields. Each copy calls loadAccount again.
            Global.found_maps = FoundNumberCache.getInstance().loadAccount(key).maps;
            Global.found_number = FoundNumberCache.getInstance().loadAccount(key).number;
            Global.found_totalprice = FoundNumberCache.getInstance().loadAccount(key).totalprice;
            Global.found_jifen = FoundNumberCache.getInstance().loadAccount(key).jifen;
            // A product not yet in the map is seeded with 0, so later reads of its entry return a
            // count rather than null.
            if (Global.found_maps.get(product_id) != null) {
                number = Global.found_maps.get(product_id);
            } else {
                Global.found_maps.put(product_id, 0);
                number = 0;
            }
            mNumberTv.setText(number + "");
            // found_number counts units across all products, so the badge can show even when this
            // product's count is 0.
            if (Global.found_number == 0) {
                mNumberBottomTv.setVisibility(View.GONE);
            } else {
                mNumberBottomTv.setVisibility(View.VISIBLE);
                mNumberBottomTv.setText(Global.found_number + "");
                // Totals are float sums. For example, three units at price "19.9" accumulate to
                // about 59.7, which the "#.##" pattern limits to two decimals.
                mPointBottomTv.setText(Utils.setFormat("#.##", Global.found_jifen + ""));
                mTotalpriceTv.setText(getString(R.string.rmgs) + Utils.setFormat("#.##", Global.found_totalprice + ""));
            }
        }
            // Sent in both branches, after the cart state is restored, so the counts are on screen
            // before the product fields arrive.
            request("client/mall/product/detail", product_id);
    }

    //请求网络
    public void request(String url, String product_id) {
        // The body is one form field "data" holding JSON, so product_id "42" is sent as
        // data={"product_id":"42"}.
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsonObject.toString());
        // This loading dialog is closed either in onSuccesOperation for the detail URL or in
        // onFailureOperation.
        ProgressHUD.showLoadingMessage(getContext(), "正在加载数据...", false);
        // Passes this activity as the callback; the same url string comes back to select the
        // branch in onSuccesOperation.
        HttpUtil.postPoint(url, requestParams, this);
    }

    //接受响应数据
    @Override
    public void onSuccesOperation(String url, PointResponse response) {
        super.onSuccesOperation(url, response);
        // The case label must match the URL literal used in initData exactly, or the response is
        // ignored and the loading dialog stays up.
        switch (url) {
            case "client/mall/product/detail":
                ProgressHUD.dismiss();
                //请求商品详情接收数据
                details = response.data.detail;
                mNameTv.setText(details.title);
                mPointTv.setText(details.jifen);
                mAmountTv.setText(details.sku);
                // The photo field is a path appended to Api.IMAGE_ADDRESS.
                Utils.displayImage(Api.IMAGE_ADDRESS + details.photo, mPicIv);
                // A null price is shown as 0 here, and the add and remove handlers also count it
                // as 0.
                if (details.price == null) {
                    mPriceTv.setText(getString(R.string.rmgs) + "0");
                } else {
                    mPriceTv.setText(getString(R.string.rmgs) + details.price);
                }
                // The info field is rendered as an HTML string with an empty base URL and UTF-8
                // encoding.
                mDetailWb.loadDataWithBaseURL("", details.info, "text/html", "UTF-8", "");
            break;
        }
    }

    //出错处理
    @Override
    public void onFailureOperation(String url, String message, int errorCode) {
        super.onFailureOperation(url, message, errorCode);
        // After a failure, details stays null, so add taps are ignored and subtract taps change
        // nothing unless the count is already 0.
        ProgressHUD.dismiss();
    }

    //点击物理返回键后执行的代码
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the same "back" marker as the title back button before finishing.
        Global.Tag = "back";
        this.finish();
    }
    @Override
    public void onClick(View v) {
        // A value of true means no ball animation; only a successful increment sets it to false.
        boolean isAnim = true;
        // One Intent is reused for either the login screen or the order screen.
        Intent inent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                Global.Tag = "back";
                this.finish();
                break;

            case R.id.found_sub_iv:
                // At zero the count is clamped and nothing is subtracted, so the totals never go
                // below what was added. Until the detail request has returned, nothing is
                // subtracted.
                if (number == 0) {
                    ToastUtil.show(this, R.string.不能再减啦);
                    mNumberBottomTv.setVisibility(View.GONE);
                    Global.found_maps.put(product_id, 0);
                } else if (details != null) {
                    number--;
                    Global.found_maps.put(product_id, number);
                    Global.found_totalprice -= details.price == null ? 0 : Float.parseFloat(details.price);
                    Global.found_number--;
                    Global.found_jifen -= Float.parseFloat(details.jifen);
                    mNumberTv.setText(number + "");
                    mNumberBottomTv.setText(Global.found_number + "");
                    mTotalpriceTv.setText(getString(R.string.rmgs) + Utils.setFormat("#.##", Global.found_totalprice + ""));
                    mPointBottomTv.setText(Utils.setFormat("#.##", Global.found_jifen + ""));
                    if (number == 0) {
                        mNumberBottomTv.setVisibility(View.GONE);
                    }
                }
                // Subtract writes back only when a cache record already exists. With an empty
                // cache, a tap at zero persists nothing, whereas add creates the record.
                FoundGoods foodGoods3 = FoundNumberCache.getInstance().loadAccount(key);
                if (foodGoods3 != null) {
                    foodGoods3.maps = Global.found_maps;
                    foodGoods3.number = Global.found_number;
                    foodGoods3.totalprice = Global.found_totalprice;
                    foodGoods3.jifen = Global.found_jifen;
                    FoundNumberCache.getInstance().saveAccount(foodGoods3, key);
                }
                break;
            case R.id.found_add_iv:
                // The selectable quantity is capped at the lower of the stock count and 99. If
                // details is still null because the detail request has not returned, the tap is
                // ignored. If sku is not an integer, this line throws.
                if (details == null) {
                    break;
                }
                // Worked cases: sku "150" caps at 99; with sku "5" and number 5, the out-of-stock
                // toast shows; with sku "0", the first tap already equals the cap.
                int amount = Integer.parseInt(details.sku);
                if (amount > 99) {
                    amount = 99;
                }
                if (amount == 0) {
                    amount = 0;
                }
                // At the cap, the map entry is rewritten to the cap value, the totals are
                // untouched and no animation runs.
                if (number == amount) {
                    isAnim = true;
                    if (amount == 99) {
                        ToastUtil.show(this, getString(R.string.不能再加啦));
                    } else {
                        ToastUtil.show(this,getString(R.string.库存不足));
                    }
                    Global.found_maps.put(product_id, amount);
                } else {
                    isAnim = false;
                    number++;
                    Global.found_maps.put(product_id, number);
                    // Cart totals are kept as running float sums in Global. Each add or remove
                    // applies exactly one unit of price and jifen, so both + and - must stay
                    // symmetric or the totals drift. A null price counts as 0.
                    Global.found_totalprice += details.price == null ? 0 : Float.parseFloat(details.price);
                    Global.found_number++;
                    Global.found_jifen += Float.parseFloat(details.jifen);
                    mNumberTv.setText(number + "");
                    if (Global.found_number > 0) {
                        mNumberBottomTv.setText(Global.found_number + "");
                        mNumberBottomTv.setVisibility(View.VISIBLE);
                    }
                    mTotalpriceTv.setText(getString(R.string.rmgs) + Utils.setFormat("#.##", Global.found_totalprice + ""));
                    mPointBottomTv.setText(Utils.setFormat("#.##", Global.found_jifen + ""));
                }
                // The whole shared state is saved after every add tap, including capped ones, and
                // a new FoundGoods is created if none is cached.
                FoundGoods foodGoods2 = FoundNumberCache.getInstance().loadAccount(key);
                if (foodGoods2 == null) {
                    foodGoods2 = new FoundGoods();
                }
                foodGoods2.maps = Global.found_maps;
                foodGoods2.number = Global.found_number;
                foodGoods2.totalprice = Global.found_totalprice;
                foodGoods2.jifen = Global.found_jifen;
                FoundNumberCache.getInstance().saveAccount(foodGoods2, key);
                if (!isAnim) {
                    // The ball starts at the add button's position in window coordinates.
                    int[] start_location = new int[2];
                    v.getLocationInWindow(start_location);
                    ImageView buyImg = new ImageView(this);
                    buyImg.setImageResource(R.mipmap.icon_ball_anim);
                    setAnim(buyImg, start_location);
                }
                break;
            case R.id.found_sure_btn:
                // The login check comes first, so a logged-out user is sent to log in even with
                // items in the cart.
                if (!Auth.hasLogin()) {
                    inent.setClass(MallProductDetailsActivity.this, LoginActivity.class);
                    startActivity(inent);
                } else {
                    // This checks units across the whole cart, not just this product, before
                    // opening the order screen.
                    if (Global.found_number == 0) {
                        Toast.makeText(this, getString(R.string.请先选择商品), Toast.LENGTH_SHORT).show();
                    } else {
                        inent.setClass(MallProductDetailsActivity.this, FoundCommitOrderActivity.class);
                        startActivity(inent);
                    }
                }
                break;
        }
    }

    /**
     * Builds a fresh overlay, places the ball over the tapped button and moves it by two
     * translations run together. The X move is linear and the Y move accelerates, so the ball
     * traces a falling curve.
     */
    public void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        int[] end_location = new int[2];
        mShopCarIv.getLocationInWindow(end_location);
        // Only the cart icon's y is used. For a button at x=900, y=800 and a cart icon at y=1700,
        // endX = -900 + 40 = -860 and endY = 900, so the ball ends 40px from the window's left
        // edge, level with the cart icon.
        int endX = 0 - start_location[0] + 40;
        int endY = end_location[1] - start_location[1];
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        // Passing false lets each child keep its own interpolator; the 500 ms duration set on the
        // set applies to both children.
        AnimationSet set = new AnimationSet(false);
        // Because the set does not fill after, the ball is not held at its end point; the end
        // listener hides it instead.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(500);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                v.setVisibility(View.GONE);
                // The ball's parent is the overlay layer from createAnimLayout, so that layer is
                // removed from the decor view along with the ball.
                Utils.removeAnimLayer((View) v.getParent());
            }
        });

    }

    /**
     * Each call adds a new transparent MATCH_PARENT LinearLayout to the decor view; when the
     * ball's animation ends, the ball is hidden and the layer removed.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Sets left and top margins equal to the window location, so the ball appears over the tapped
     * button; this works because the overlay fills the decor view from its origin. The view has
     * already been added in setAnim, and new layout params take effect on the next layout pass.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

}
