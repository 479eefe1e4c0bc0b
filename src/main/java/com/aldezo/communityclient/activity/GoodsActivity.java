/*
 * Shows one product's detail page and lets the user change its count in a shopping cart kept in
 * static fields on Global. The "type" extra picks the cart model: "market" keeps counts in
 * Global.maps, keyed by product id or by product id + "_" + spec id, and any other type keeps them
 * on the menu item at Global.waimaiList[section].menuList[position] and its specs. initData posts
 * a detail request, and onSuccesOperation fills the views, selects the first spec (type_pos,
 * spec_id) and builds the spec tags. The add and subtract handlers then update the item count,
 * Global.number, Global.totalprice and Global.package_price, and refresh the badge, the total and
 * the minimum-order notice. getShopOrder flattens the cart into parallel lists that show() hands
 * to the popup adapter, and GotoOrder starts checkout.
 */
package com.aldezo.communityclient.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ShopCarAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.model.ShopMenuInfos;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.TagLayout;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.ListenerScrollView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The section and position extras pick the menu item that the takeaway branches read and
     * change; market branches address counts through Global.maps keys instead.
     */
    private TextView mTitleTv, mNameTv,mSalesTv, mMsgTv, mPriceTv, mSkuTv, mNumberTv, mTotalPriceTv, mStatementTv, mSendPriceTv;
    private ImageView mBackIv, mAddIv, mSubIv,mShopCarIv;
    private ImageView mPicIv;
    private WebView mDishDetailwv;
    private LinearLayout mBottomLl;
    RelativeLayout mTitleRl, mChooseNumberLl;
    private LinearLayout mTransparentLl;
    private LinearLayout mSpecLl;
    private int section = 0, position;
    private ShopCarAdapter shopCarAdapter;
    private PopupWindow popupWindow;
    private String shop_id;
    private String type;
    private String product_id;
    private String title;
    private Detail detail;
    private String spec_id;
    /**
     * Index into detail.specs of the selected spec. It is -1 until a detail reply with specs
     * arrives, and then 0 or the index of the last tapped tag. In market mode -1 also means the
     * maps key is the bare product_id rather than product_id + "_" + spec_id.
     */
    private int type_pos = 0 - 1;
    /**
     * The four cart lists run in parallel: index k in each describes the same popup row (the row
     * data, its section, its position in the takeaway menu, and its spec index, with -1 for no
     * spec). getShopOrder rebuilds them before each use.
     */
    private List<ShopMenuInfos> mShopCarList = new ArrayList<>();
    private List<Integer> mSectionList = new ArrayList<>();
    private List<Integer> mPosList = new ArrayList<>();
    private List<Integer> mSpecList = new ArrayList<>();
    /**
     * Spec tag views in spec order, so a tag's list index equals the spec index stored in its view
     * tag. The click handler relies on this to recolour the tags.
     */
    private List<TextView> tagList = new ArrayList<>();
    private TagLayout mTagTL;
    private String product_title;
    private ViewGroup anim_mask_layout;
    ListenerScrollView scrollView;
    /**
     * Filled once in initView. widthPixels is the resting width of the header image and the base
     * for its 16:9 height.
     */
    private DisplayMetrics metric;
    /**
     * True while a pull-down zoom is running. The touch handler then keeps the mFirstPosition
     * captured when the zoom began instead of resetting it on every move.
     */
    private Boolean mScaling = false;
    float price;
    public boolean isExist;
    /**
     * Touch Y at the moment the zoom started, measured while the scroll view was at its top.
     */
    private float mFirstPosition = 0;
    private TextView mSaleOverTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        Intent intent= getIntent();
        // Extras must be present: getExtras() is dereferenced and type is later compared with
        // equals. If position or section is missing, getInt returns 0.
        type = intent.getExtras().getString("type");
        product_id = intent.getExtras().getString("product_id");
        product_title = intent.getExtras().getString("product_title");
        shop_id = intent.getExtras().getString("shop_id");
        position = intent.getExtras().getInt("position");
        section = intent.getExtras().getInt("section");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mTitleRl = (RelativeLayout) findViewById(R.id.title);
        mNameTv = (TextView) findViewById(R.id.shop_detail_name);
        mSalesTv = (TextView) findViewById(R.id.shop_detail_sales);
        mMsgTv = (TextView) findViewById(R.id.shop_detail_msg);
        mNumberTv = (TextView) findViewById(R.id.shop_detail_number);
        mTotalPriceTv = (TextView) findViewById(R.id.shop_detail_totalprice);
        mStatementTv = (TextView) findViewById(R.id.shop_detail_need);
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mDishDetailwv = (WebView) findViewById(R.id.webView_dish_detail);
        mBottomLl = (LinearLayout) findViewById(R.id.details_bottom);
        mTransparentLl = (LinearLayout) findViewById(R.id.order_transparent);
        mSendPriceTv = (TextView) findViewById(R.id.detail_sendprice);
        mSpecLl = (LinearLayout) findViewById(R.id.goods_spec_ll);
        mPriceTv = (TextView) findViewById(R.id.shop_detail_price);
        mSkuTv = (TextView) findViewById(R.id.shop_detail_sales_sku);
        mSubIv = (ImageView) findViewById(R.id.shop_detail_sub);
        mAddIv = (ImageView) findViewById(R.id.shop_detail_add);
        mPicIv = (ImageView) findViewById(R.id.goods_pic_iv);
        scrollView = (ListenerScrollView) findViewById(R.id.scrollview);
        mChooseNumberLl = (RelativeLayout) findViewById(R.id.goods_choose_number);
        mSaleOverTv = (TextView) findViewById(R.id.sale_over_tv);
        mShopCarIv = (ImageView)findViewById(R.id.shop_detail_shopcar);
        mBackIv.setImageResource(R.mipmap.icon_back_gray);
        // The title bar starts fully transparent and becomes opaque as the page scrolls. mutate()
        // gives this view its own drawable state, so the alpha change does not reach other views
        // that share the same background resource.
        mTitleRl.getBackground().mutate().setAlpha(0);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        ViewGroup.LayoutParams linearParams = mPicIv.getLayoutParams(); //取图片当前的布局参数
        linearParams.width = metric.widthPixels;// 宽度设为屏幕宽度
        // For a 1080 px wide screen this gives 1080 * 9 / 16 = 607 after integer division.
        linearParams.height = metric.widthPixels * 9 / 16;// 高度按16:9计算

        mPicIv.setLayoutParams(linearParams); //使设置好的布局参数应用到图片
        mTagTL = (TagLayout) findViewById(R.id.goods_tag);
        // Created once and reused. show() replaces its content, width and height each time the
        // cart is opened.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, 55);
        mSubIv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mBottomLl.setOnClickListener(this);
        mStatementTv.setOnClickListener(this);
        // Implements the pull-down zoom. A move starts a zoom only while the scroll view is at
        // scroll position 0. If the view is not at the top, or the finger moved upward, the
        // handler returns false and normal scrolling handles the event.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
                                          @Override
                                          public boolean onTouch(View v, MotionEvent event) {
                                              ViewGroup.LayoutParams linearParams =
                                                      mPicIv.getLayoutParams();

                                              switch (event.getAction()) {
                                                  case MotionEvent.ACTION_MOVE:
                                                      if (mScaling == false){
                                                          //判断列表是否到了最顶部
                                                          if (scrollView.getScrollY() == 0){
                                                              // The first move at the top records its Y, so the
                                                              // distance on that move is 0 and only later moves
                                                              // enlarge the image.
                                                              mFirstPosition = event.getY();
                                                          }else {
                                                              break;
                                                          }
                                                      }
                                                      // Damped to 60% of the finger travel. Example: a 100
                                                      // px drag on a 1080 px screen gives distance 60,
                                                      // width 1140 and height 1140 * 9 / 16 = 641.
                                                      int distance = (int) ((event.getY() - mFirstPosition) * 0.6);
                                                      if (distance < 0){
                                                          break;
                                                      }
                                                      mScaling = true;
                                                      linearParams.width = metric.widthPixels + distance;
                                                      linearParams.height = (metric.widthPixels + distance) * 9 / 16;
                                                      mPicIv.setLayoutParams(linearParams);
                                                      // Returning true consumes the move, so the scroll
                                                      // view does not also scroll while the image is
                                                      // growing.
                                                      return true;
                                                  case MotionEvent.ACTION_UP:
                                                      mScaling = false;
                                                      // Runs on every finger lift. If no zoom happened,
                                                      // the current size already equals the resting size
                                                      // and the animation changes nothing.
                                                      replyImage();
                                                      break;
                                              }

                                              return false;
                                          }
                                      }
        );
        scrollView.setOnChangeListener(new ListenerScrollView.onScrollChanged() {
            @Override
            public void onChanged(int x, int y, int oldX, int oldY) {
                // Fades the title bar in over the height of the header image. Example: with an
                // image 607 px high and scroll y 300, alpha is 300 / 607 * 255 = 126.
                if(mPicIv!=null&&mPicIv.getHeight()>0){
                    int topHeight=mPicIv.getHeight();
                    if(y<topHeight){
                        int alpha = (int) (new Float(y)/(new Float(topHeight)) *255);
                        // At the very top the gray back icon is shown over the image. Any positive
                        // scroll switches to the normal icon.
                        if(alpha<=0){
                            alpha=0;
                            mBackIv.setImageResource(R.mipmap.icon_back_gray);
                        }
                        else{
                            mBackIv.setImageResource(R.mipmap.icon_back);
                        }
                        mTitleTv.setTextColor(Color.argb(alpha, 255,255,255));
                        mTitleRl.getBackground().mutate().setAlpha(alpha);
                    }else {
                        mBackIv.setImageResource(R.mipmap.icon_back);
                        mTitleRl.getBackground().mutate().setAlpha(255);
                    }
                }

            }
        });
    }

    /**
     * 回弹动画
     */
    public void replyImage() {
        // Animates the header image from its zoomed size back to screen width by 16:9 over 200 ms.
        // The size is interpolated linearly from the animated fraction.
        final ViewGroup.LayoutParams lp = mPicIv.getLayoutParams();
        final float w = mPicIv.getLayoutParams().width;// 图片当前宽度
        final float h = mPicIv.getLayoutParams().height;// 图片当前高度
        final float newW = metric.widthPixels;// 图片原宽度
        // Computed in int arithmetic before widening, so it matches the truncated height set in
        // initView.
        final float newH = metric.widthPixels * 9 / 16;// 图片原高度

        ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cVal = (Float) valueAnimator.getAnimatedValue();
                // Example: w 1140 and newW 1080 at fraction 0.5 gives 1140 - 60 * 0.5 = 1110.
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);
                mPicIv.setLayoutParams(lp);
            }
        });
        anim.start();
    }

    @Override
    public void initData() {
        // Shows the minimum-order notice before any change. In takeaway mode it also shows the
        // stored count: the item's own count for plain items, or the first spec's count for spec
        // items, because the first spec is the one selected once the detail arrives. The market
        // count is only shown after the detail reply.
        JudgeBottom();
        if (!type.equals("market")) {
            title = Global.waimaiList.get(section).menuList.get(position).title;
            if (Global.waimaiList.get(section).menuList.get(position).is_spec.equals("0")) {
                mNumberTv.setText("" + Global.waimaiList.get(section).menuList.get(position).number);
            } else {
                if(Global.waimaiList.get(section).menuList.get(position).specs.size()==0){
                    mNumberTv.setText("0");
                }else {
                    mNumberTv.setText("" + Global.waimaiList.get(section).menuList.get(position).specs.get(0).number);
                }

            }
        }
        // The badge caps at "99+". Every other place that updates it applies the same rule.
        if (Global.number > 99) {
            mMsgTv.setText("99+");
        } else {
            mMsgTv.setText("" + Global.number);
        }
        mTotalPriceTv.setText("¥" + Utils.setFormat("#.##", "" + Global.totalprice));
        if (!TextUtils.isEmpty(product_title)){
            mTitleTv.setText(product_title);
        }else {
            mTitleTv.setText("商品详情");
        }
        requestGoodDetail();
    }

    /**
     * Shows "¥<min>起送" and hides the checkout entry while the cart total is below
     * Global.min_amount; otherwise it shows checkout. Example: total 15 with minimum "20" shows
     * "¥20起送". Global.min_amount must parse as a float.
     */
    private void JudgeBottom() {
        if (Global.totalprice < Float.parseFloat(Global.min_amount)) {
            mSendPriceTv.setVisibility(View.VISIBLE);
            mStatementTv.setVisibility(View.GONE);
            mSendPriceTv.setText("¥" + Global.min_amount + "起送");
        } else {
            mSendPriceTv.setVisibility(View.GONE);
            mStatementTv.setVisibility(View.VISIBLE);
        }
    }

    private void requestGoodDetail() {
        // The request sends a single form field "data" holding JSON such as {"product_id":"..."}.
        // The reply comes back through onSuccesOperation under the same method string, where the
        // loading dialog is dismissed.
        RequestParams params = new RequestParams(this);
        JSONObject j = new JSONObject();
        try {
            j.put("product_id", product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", j.toString());
        ProgressHUD.showLoadingMessage(GoodsActivity.this, "正在加载数据...", false);
        HttpUtil.post("client/waimai/product/detail", params, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Global.isBack is set before finishing. onBackPressed sets the same flag.
            case R.id.title_back:
                Global.isBack = true;
                finish();
                break;
            case R.id.details_bottom:
                // The cart list is rebuilt from the global counts on every tap, so it reflects
                // changes made on other screens. The tap then toggles the popup.
                getShopOrder();
                if (mShopCarList.size() == 0) {
                    ToastUtil.show(this, "暂无商品");
                } else {
                    if (!popupWindow.isShowing()) {
                        show();
                    } else {
                        popupWindow.dismiss();
                    }
                }
                break;
            case R.id.shop_detail_add:
                // Adding needs detail for the stock limit and prices, so taps before a successful
                // detail reply do nothing.
                if (detail == null) {
                    break;
                }
                if (type.equals("market")) {
                    AddFromMarket(v);
                } else {
                    AddFromWaimai(v);
                }
                break;
            case R.id.shop_detail_sub:
                if (type.equals("market")) {
                    SubFromMarket();
                } else {
                    SubFromWaimai();
                }
                break;
            // The bottom checkout entry opens the order screen only when the rebuilt cart has at
            // least one row.
            case R.id.shop_detail_need:
                getShopOrder();
                if (mShopCarList.size() == 0) {
                    ToastUtil.show(this, "暂无商品");
                } else {
                    GotoOrder();
                }
                break;
            // This id belongs to the clear row inside the cart popup. show() sets this activity as
            // that row's click listener.
            case R.id.order_clean:
                if (type.equals("market")) {
                    CleanFromMarket();
                } else {
                    CleanFromWaimai();
                }
                mNumberTv.setText("0");
                break;
        }
    }

    /**
     * Zeroes every takeaway item and its specs, plus the global totals. Plain items whose number is
     * already 0 are skipped; a spec item's number holds only its last changed spec, so its specs
     * are always reset.
     */
    private void CleanFromWaimai() {
        mShopCarList.clear();
        Global.number = 0;
        Global.totalprice = 0;
        Global.package_price = 0;
        for (int j = 0; j < Global.waimaiList.size(); j++) {
            for (int i = 0; i < Global.waimaiList.get(j).menuList.size(); i++) {
                if (Global.waimaiList.get(j).menuList.get(i).number != 0 || Global.waimaiList.get(j).menuList.get(i).is_spec.equals("1")) {
                    if (Global.waimaiList.get(j).menuList.get(i).is_spec.equals("1")) {
                        for (int k = 0; k < Global.waimaiList.get(j).menuList.get(i).specs.size(); k++) {
                            Global.waimaiList.get(j).menuList.get(i).specs.get(k).number = 0;
                        }
                    }
                    Global.waimaiList.get(j).menuList.get(i).number = 0;
                }
            }
        }
        // Global.number was zeroed above, so this shows "0". The same badge logic is kept here as
        // elsewhere.
        if (Global.number > 99) {
            mMsgTv.setText("99+");
        } else {
            mMsgTv.setText("" + Global.number);
        }
        mTotalPriceTv.setText("¥" + Utils.setFormat("#.##", "" + Global.totalprice));
        // The popup is closed because its rows were built from the counts just cleared.
        popupWindow.dismiss();
    }

    /**
     * Clears the market cart. Instead of leaving keys absent, it writes an explicit 0 for every
     * product key and every product_spec key. Later reads unbox Global.maps.get(...) to int, and a
     * missing key would give null there.
     */
    private void CleanFromMarket() {
        mShopCarList.clear();
        Global.maps.clear();
        Global.maps = new HashMap<>();
        Global.number = 0;
        Global.totalprice = 0;
        Global.package_price = 0;
        for (int i = 0; i < Global.menuList.size(); i++) {
            if (Global.menuList.get(i).is_spec.equals("1")) {
                for (int j = 0; j < Global.menuList.get(i).specs.size(); j++) {
                    Global.maps.put(Global.menuList.get(i).product_id + "_" + Global.menuList.get(i).specs.get(j).spec_id, 0);
                    Global.menuList.get(i).specs.get(j).number = 0;
                }
            } else {
                Global.maps.put(Global.menuList.get(i).product_id, 0);
                Global.menuList.get(i).number = 0;
            }
        }
        mNumberTv.setText("" + Global.number);
        mMsgTv.setText("" + Global.number);
        mTotalPriceTv.setText("¥" + Utils.setFormat("#.##", "" + Global.totalprice));
        popupWindow.dismiss();
    }

    private void AddFromMarket(View v) {
        // Stock-limited items (sale_type "1") cap at sale_sku; all others cap at 99. Example:
        // sale_sku "3" with a count of 3 shows the stock-short toast, and no count changes and no
        // ball animation runs.
        int availableN;
        if (detail.sale_type.equals("1")) {
            availableN = Integer.parseInt(detail.sale_sku);
        } else {
            availableN = 99;
        }
        int n;
        // The key is the bare product id when no spec is selected, or product_id + "_" + spec_id
        // for the selected spec.
        if (type_pos == -1) {
            n = Global.maps.get(product_id);
        } else {
            n = Global.maps.get(product_id + "_" + spec_id);
        }
        boolean is_over = false;
        if (n == availableN) {
            if (availableN == 99) {
                    ToastUtil.show(this, getString(R.string.不能再加啦));
            } else {
                    ToastUtil.show(this, getString(R.string.库存不足));
            }
            is_over = true;
        } else {
            // Going from 0 to 1 reveals the subtract button and the count label.
            if (n == 0) {
                subButtonExpand();
            }
            if (type_pos == -1) {
                n = n + 1;
                Global.totalprice += Float.parseFloat(detail.price);
                Global.maps.put(product_id, n);
                mNumberTv.setText("" + n);
            } else {
                n = n + 1;
                // Spec items add the selected spec's price; plain items add detail.price parsed
                // from its string form.
                Global.totalprice += detail.specs.get(type_pos).price;
                mNumberTv.setText("" + n);
                Global.maps.put(product_id + "_" + spec_id, n);
            }
            Global.number = ++Global.number;
            // In market mode the package fee always comes from detail.package_price, whatever spec
            // is selected.
            Global.package_price += Float.parseFloat(detail.package_price);
            if (Global.number > 99) {
                mMsgTv.setText("99+");
            } else {
                mMsgTv.setText("" + Global.number);
            }
            mTotalPriceTv.setText("¥" + Utils.setFormat("#.##", "" + Global.totalprice));
            JudgeBottom();
        }
        // The flying-ball animation runs only when the count actually went up.
        if (!is_over) {
            int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
            v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
            ImageView imgBtn = new ImageView(this);// imgBtn是动画的图片，一个小球
            imgBtn.setImageResource(R.mipmap.icon_ball_anim);// 设置小球的图片
            setAnim(imgBtn, start_location);// 开始执行动画
        }

    }

    /**
     * Mirrors AddFromMarket. At 0 it only shows a toast. Otherwise it takes off the same price and
     * package fee that adding put on, and hides the subtract controls when the count returns to 0.
     */
    private void SubFromMarket() {
        int n;
        if (type_pos == -1) {
            n = Global.maps.get(product_id);
        } else {
            n = Global.maps.get(product_id + "_" + spec_id);
        }
        if (n == 0) {
            ToastUtil.show(this, getString(R.string.不能再减啦));
        } else {
            if (type_pos == -1) {
                n = n - 1;
                Global.totalprice -= Float.parseFloat(detail.price);
                Global.maps.put(product_id, n);
                mNumberTv.setText("" + n);
            } else {
                n = n - 1;
                Global.totalprice -= detail.specs.get(type_pos).price;
                mNumberTv.setText("" + n);
                Global.maps.put(product_id + "_" + spec_id, n);
            }
            Global.number = --Global.number;
            Global.package_price -= Float.parseFloat(detail.package_price);
            if (n == 0) {
                subButtonCollapsing();
            }
            if (Global.number > 99) {
                mMsgTv.setText("99+");
            } else {
                mMsgTv.setText("" + Global.number);
            }
            mTotalPriceTv.setText("¥" + Utils.setFormat("#.##", "" + Global.totalprice));
            JudgeBottom();
        }
    }

    private void SubFromWaimai() {
        // checkSubOpration throws before any state changes when the count is already 0. The catch
        // below turns that into a toast, so counts never go below zero and the totals stay
        // unchanged.
        try {
            if (Global.waimaiList.get(section).menuList.get(position).is_spec.equals("1")) {
                // For spec items with specs, the selected spec's count is decremented and the item
                // count is set to that value. A spec item with an empty spec list is handled like
                // a plain item.
                if (Global.waimaiList.get(section).menuList.get(position).specs.size() > 0) {
                    checkSubOpration(Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number);
                    Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number--;
                    Global.waimaiList.get(section).menuList.get(position).number = Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number;
                    Global.totalprice -= Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).price;
                    mNumberTv.setText("" + Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number);
                } else {
                    checkSubOpration(Global.waimaiList.get(section).menuList.get(position).number);
                    Global.waimaiList.get(section).menuList.get(position).number--;
                    Global.totalprice -= Global.waimaiList.get(section).menuList.get(position).price;
                    mNumberTv.setText("" + Global.waimaiList.get(section).menuList.get(position).number);
                }
            } else {
                checkSubOpration(Global.waimaiList.get(section).menuList.get(position).number);
                Global.waimaiList.get(section).menuList.get(position).number--;
                Global.totalprice -= Global.waimaiList.get(section).menuList.get(position).price;
                mNumberTv.setText("" + Global.waimaiList.get(section).menuList.get(position).number);
            }
            Global.number = --Global.number;
            // Package price comes off the same level that adding used: the spec's own
            // package_price for spec items, the item's otherwise.
            if (Global.waimaiList.get(section).menuList.get(position).is_spec.equals("1") && Global.waimaiList.get(section).menuList.get(position).specs.size() > 0) {
                Global.package_price -= Float.parseFloat(Global.waimaiList
                        .get(section).menuList.get(position).specs.get(type_pos).package_price);
            } else {
                Global.package_price -= Global.waimaiList.get(section).menuList.get(position).package_price;
            }
            // For spec items the item count mirrors the selected spec, so this collapses the
            // controls when that spec reaches 0.
            if (Global.waimaiList.get(section).menuList.get(position).number == 0) {
                subButtonCollapsing();
            }
            if (Global.number > 99) {
                mMsgTv.setText("99+");
            } else {
                mMsgTv.setText("" + Global.number);
            }
            mTotalPriceTv.setText("¥" + Utils.setFormat("#.##", "" + Global.totalprice));
            JudgeBottom();
        } catch (IllegalArgumentException e) {
            ToastUtil.show(this, e.getMessage());
        }

    }

    /**
     * Used as a guard: callers rely on the exception to skip the rest of the subtraction.
     */
    private void checkSubOpration(int number) {
        if (number == 0) {
            throw new IllegalArgumentException(getString(R.string.不能再减啦));
        }
    }

    /**
     * The slide animation starts before the views are set to GONE.
     */
    private void subButtonCollapsing() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_sub_in);
        mSubIv.startAnimation(animation);
        mNumberTv.startAnimation(animation);
        mSubIv.setVisibility(View.GONE);
        mNumberTv.setVisibility(View.GONE);
    }

    /**
     * 从外卖添加商品
     */
    private void AddFromWaimai(View v) {
        // Same limit rule as the market add: sale_sku when sale_type is "1", otherwise 99.
        int availableN;
        if (detail.sale_type.equals("1")) {
            availableN = Integer.parseInt(detail.sale_sku);
        } else {
            availableN = 99;
        }
        boolean is_over = false;
        // For spec items this compares the count of the spec selected now.
        int current = Global.waimaiList.get(section).menuList.get(position).number;
        if (Global.waimaiList.get(section).menuList.get(position).is_spec.equals("1") && Global.waimaiList.get(section).menuList.get(position).specs.size() > 0) {
            current = Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number;
        }
        if (current == availableN) {
            if (availableN == 99) {
                ToastUtil.show(this, getString(R.string.不能再加啦));
            } else {
                ToastUtil.show(this, getString(R.string.库存不足));
            }
            is_over = true;
        } else {
            // Spec items with specs raise the selected spec's count, copy it onto the item count,
            // and add the spec's price and its package_price parsed from a string. Plain items,
            // and spec items with no specs, raise the item's own count and add its float price and
            // package_price.
            if (Global.waimaiList.get(section).menuList.get(position).is_spec.equals("1")) {
                if (Global.waimaiList.get(section).menuList.get(position).specs.size() > 0) {
                    if (Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number == 0) {
                        subButtonExpand();
                    }
                    Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number++;
                    Global.waimaiList.get(section).menuList.get(position).number = Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number;
                    Global.totalprice += Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).price;
                    mNumberTv.setText("" + Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number);
                    if (Global.waimaiList.get(section).menuList.get(position).specs != null && Global.waimaiList.get(section).menuList.get(position).specs.size() > 0) {
                        Global.package_price += Float.parseFloat(Global.waimaiList
                                .get(section).menuList.get(position).specs.get(type_pos).package_price);
                    }
                } else {
                    if (Global.waimaiList.get(section).menuList.get(position).number == 0) {
                        subButtonExpand();
                    }
                    Global.waimaiList.get(section).menuList.get(position).number++;
                    Global.totalprice += Global.waimaiList.get(section).menuList.get(position).price;
                    mNumberTv.setText("" + Global.waimaiList.get(section).menuList.get(position).number);
                    Global.package_price += Global.waimaiList.get(section).menuList.get(position).package_price;
                }
            } else {
                if (Global.waimaiList.get(section).menuList.get(position).number == 0) {
                    subButtonExpand();
                }
                Global.waimaiList.get(section).menuList.get(position).number++;
                Global.totalprice += Global.waimaiList.get(section).menuList.get(position).price;
                mNumberTv.setText("" + Global.waimaiList.get(section).menuList.get(position).number);
                Global.package_price += Global.waimaiList.get(section).menuList.get(position).package_price;
            }
            // Global.number counts units across the whole cart, not distinct products.
            Global.number = ++Global.number;
            if (Global.number > 99) {
                mMsgTv.setText("99+");
            } else {
                mMsgTv.setText("" + Global.number);
            }
            mTotalPriceTv.setText("¥" + Utils.setFormat("#.##", "" + Global.totalprice));
            JudgeBottom();
        }
        if (!is_over) {
            int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
            v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
            ImageView imgBtn = new ImageView(this);// imgBtn是动画的图片，一个小球
            imgBtn.setImageResource(R.mipmap.icon_ball_anim);// 设置小球的图片
            setAnim(imgBtn, start_location);// 开始执行动画
        }
    }

    /**
     * The views are made visible before the animation starts, so the slide-out is drawn.
     */
    private void subButtonExpand() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_sub_out);
        mSubIv.setVisibility(View.VISIBLE);
        mNumberTv.setVisibility(View.VISIBLE);
        mSubIv.startAnimation(animation);
        mNumberTv.startAnimation(animation);
    }

    /**
     * Flattens the cart into mShopCarList and the parallel index lists used by the popup. Market
     * mode first copies every count from Global.maps onto Global.menuList and its specs, then adds
     * one row per product or spec with a count above zero. Takeaway mode scans every section;
     * mPosList is filled only in that branch.
     */
    private void getShopOrder() {
        if (type.equals("market")) {
            mSectionList.clear();
            mShopCarList.clear();
            mSpecList.clear();
            for (int i = 0; i < Global.menuList.size(); i++) {
                if (Global.menuList.get(i).is_spec.equals("1")) {
                    for (int j = 0; j < Global.menuList.get(i).specs.size(); j++) {
                        Global.menuList.get(i).specs.get(j).number = Global.maps.get(Global.menuList.get(i).product_id + "_" + Global.menuList.get(i).specs.get(j).spec_id);
                    }
                } else {
                    Global.menuList.get(i).number = Global.maps.get(Global.menuList.get(i).product_id);
                }
            }
            for (int i = 0; i < Global.menuList.size(); i++) {
                if (Global.menuList.get(i).is_spec.equals("1")) {
                    for (int j = 0; j < Global.menuList.get(i).specs.size(); j++) {
                        if (Global.maps.get(Global.menuList.get(i).product_id + "_" + Global.menuList.get(i).specs.get(j).spec_id) > 0) {
                            // A spec becomes a new row titled "name(spec)" with that spec's price
                            // and count. Example: product "Tea" with spec "Large" at count 2 gives
                            // row "Tea(Large)" with number 2 and spec index j.
                            ShopMenuInfos s = new ShopMenuInfos();
                            s.title = Global.menuList.get(i).title + "(" + Global.menuList.get(i).specs.get(j).spec_name + ")";
                            s.price = Global.menuList.get(i).specs.get(j).price;
                            s.number = Global.menuList.get(i).specs.get(j).number;
                            s.sale_type = Global.menuList.get(i).sale_type;
                            s.skus = Global.menuList.get(i).skus;
                            s.product_id = Global.menuList.get(i).product_id;
                            mSectionList.add(i);
                            mSpecList.add(j);
                            mShopCarList.add(s);
                        }
                    }
                } else {
                    // Plain products are added as the menu item object itself, with spec index -1.
                    if (Global.maps.get(Global.menuList.get(i).product_id) != 0) {
                        mSectionList.add(i);
                        mSpecList.add(0 - 1);
                        Global.menuList.get(i).number = Global.maps.get(Global.menuList.get(i).product_id);
                        mShopCarList.add(Global.menuList.get(i));
                    }
                }
            }
        } else {
            mSectionList.clear();
            mShopCarList.clear();
            mSpecList.clear();
            mPosList.clear();
            for (int j = 0; j < Global.waimaiList.size(); j++) {
                for (int i = 0; i < Global.waimaiList.get(j).menuList.size(); i++) {
                    if (Global.waimaiList.get(j).menuList.get(i).is_spec.equals("1")) {
                        for (int k = 0; k < Global.waimaiList.get(j).menuList.get(i).specs.size(); k++) {
                            if (Global.waimaiList.get(j).menuList.get(i).specs.get(k).number != 0) {
                                // Takeaway spec rows also carry the item's is_spec flag and a
                                // reference to its specs list, alongside section j, position i and
                                // spec index k in the parallel lists.
                                ShopMenuInfos s = new ShopMenuInfos();
                                s.title = Global.waimaiList.get(j).menuList.get(i).title + "(" + Global.waimaiList.get(j).menuList.get(i).specs.get(k).spec_name + ")";
                                s.price = Global.waimaiList.get(j).menuList.get(i).specs.get(k).price;
                                s.number = Global.waimaiList.get(j).menuList.get(i).specs.get(k).number;
                                s.is_spec = Global.waimaiList.get(j).menuList.get(i).is_spec;
                                s.specs = Global.waimaiList.get(j).menuList.get(i).specs;
                                s.sale_type = Global.waimaiList.get(j).menuList.get(i).sale_type;
                                s.skus = Global.waimaiList.get(j).menuList.get(i).skus;
                                s.product_id = Global.waimaiList.get(j).menuList.get(i).product_id;
                                mSectionList.add(j);
                                mPosList.add(i);
                                mSpecList.add(k);
                                mShopCarList.add(s);
                            }
                        }
                    } else {
                        // Plain takeaway items are added only when their own count is non-zero, as
                        // the menu item object itself with spec index -1.
                        if (Global.waimaiList.get(j).menuList.get(i).number != 0) {
                            mSectionList.add(j);
                            mPosList.add(i);
                            mSpecList.add(0 - 1);
                            mShopCarList.add(Global.waimaiList.get(j).menuList.get(i));
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the cart popup with fresh content each time: a white background, full screen width,
     * wrapping height, anchored to the bottom of the main layout. It also shows the dimming
     * overlay, which the dismiss listener hides again.
     */
    private void show() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_shopcar, null);
        popupWindow.setContentView(view);
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.pw);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTransparentLl.setVisibility(View.GONE);
            }
        });
        LinearLayout cleanLl = (LinearLayout) view.findViewById(R.id.order_clean);
        ListView shopCarLv = (ListView) view.findViewById(R.id.shopcar_list);
        final TextView mPopMsgTv = (TextView) view.findViewById(R.id.shopcar_msg);
        final TextView mPopTotalPriceTv = (TextView) view.findViewById(R.id.shopcar_totalprice);
        final TextView mPopSettlementTv = (TextView) view.findViewById(R.id.order_settlement);
        final TextView mPopSendPriceTv = (TextView) view.findViewById(R.id.shopcar_sendprice);
        // Uses detail.min_amount from the detail reply, or Global.min_amount as JudgeBottom does
        // after a refused one.
        final String min_amount = detail == null ? Global.min_amount : detail.min_amount;
        // The popup shows the settle button when the total reaches the minimum; otherwise it shows
        // the "¥<min>起送" notice.
        boolean isMore = !(Global.totalprice < Float.parseFloat(min_amount));
        if (isMore) {
            mPopSettlementTv.setVisibility(View.VISIBLE);
            mPopSendPriceTv.setVisibility(View.GONE);
        } else {
            mPopSettlementTv.setVisibility(View.GONE);
            mPopSendPriceTv.setVisibility(View.VISIBLE);
            mPopSendPriceTv.setText("¥" + min_amount + "起送");
        }
        if (Global.number > 99) {
            mPopMsgTv.setText("99+");
        } else {
            mPopMsgTv.setText("" + Global.number);
        }
        mPopTotalPriceTv.setText("¥" + Utils.setFormat("#.##", "" + Global.totalprice));
        mPopSettlementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoOrder();
            }
        });
        // Whenever the adapter invokes orderTips, the callback copies the global badge and total
        // into both the page and the popup. It then reshows the count for the spec or product
        // selected on this page and recomputes the minimum-order state on both.
        shopCarAdapter = new ShopCarAdapter(this, new ShopCarAdapter.OnOrderListener() {
            @Override
            public void orderTips() {
                if (Global.number > 99) {
                    mMsgTv.setText("99+");
                    mPopMsgTv.setText("99+");
                } else {
                    mMsgTv.setText("" + Global.number);
                    mPopMsgTv.setText("" + Global.number);
                }
                mTotalPriceTv.setText("¥" + Utils.setFormat("#.##", "" + Global.totalprice));
                mPopTotalPriceTv.setText("¥" + Utils.setFormat("#.##", "" + Global.totalprice));
                if (type.equals("market")) {
                    if (detail != null && detail.is_spec.equals("1")) {
                        mNumberTv.setText("" + String.valueOf(Global.maps.get(product_id + "_" + spec_id)));
                    } else {
                        mNumberTv.setText("" + String.valueOf(Global.maps.get(product_id)));
                    }
                } else {
                    Log.e("+++++++++++", "is_spec=" + Global.waimaiList.get(section).menuList.get(position).is_spec);
                    if (Global.waimaiList.get(section).menuList.get(position).is_spec.equals("1")) {
                        Log.e("+++++++++++", "type_pos=" + type_pos);
                        Log.e("+++++++++++", "section=" + section);
                        Log.e("+++++++++++", "position=" + position);
                        Log.e("+++++++++++", "number=" + Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number);
                        mNumberTv.setText("" + Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number);
                    } else {
                        mNumberTv.setText("" + Global.waimaiList.get(section).menuList.get(position).number);
                    }
                }

                boolean isMore = !(Global.totalprice < Float.parseFloat(min_amount));
                if (isMore) {
                    mPopSettlementTv.setVisibility(View.VISIBLE);
                    mPopSendPriceTv.setVisibility(View.GONE);
                    mSendPriceTv.setVisibility(View.GONE);
                    mStatementTv.setVisibility(View.VISIBLE);
                } else {
                    mPopSettlementTv.setVisibility(View.GONE);
                    mPopSendPriceTv.setVisibility(View.VISIBLE);
                    mPopSendPriceTv.setText("¥" + min_amount + "起送");
                    mSendPriceTv.setVisibility(View.VISIBLE);
                    mStatementTv.setVisibility(View.GONE);
                    mSendPriceTv.setText("¥" + min_amount + "起送");
                }
            }
        });
        // Market mode passes 1; other types pass 2 along with mPosList, which getShopOrder fills
        // only for takeaway rows.
        if (type.equals("market")) {
            shopCarAdapter.setNumber(1);
        } else {
            shopCarAdapter.setNumber(2);
            shopCarAdapter.setPosList(mPosList);
        }
        mTransparentLl.setVisibility(View.VISIBLE);
        shopCarAdapter.setShopCarList(mShopCarList);
        shopCarAdapter.setSectionList(mSectionList);
        shopCarAdapter.setmSpecList(mSpecList);
        shopCarLv.setAdapter(shopCarAdapter);
        Utils.setListViewHeightBasedOnChildren(shopCarLv);
        // Routes the clear row to this activity's onClick under R.id.order_clean.
        cleanLl.setOnClickListener(this);
    }

    private void GotoOrder() {
        Log.e("++++++++", "back=" + Global.isBack);
        // Without a login the user goes to the login screen and no order screen opens. Otherwise
        // the order screen receives the shop id, the cart type and the shop name.
        if (!Auth.hasLogin()) {
            startActivity(new Intent(GoodsActivity.this, LoginActivity.class));
        } else {
            Intent i = new Intent(GoodsActivity.this, ConfirmOrderActivity.class);
            i.putExtra("shop_id", shop_id);
            i.putExtra("type", type);
            // detail is null after a refused detail reply; the order screen then reads the name.
            i.putExtra("shopName", detail == null ? null : detail.shop_title);
            startActivity(i);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the same Global.isBack flag as the title back button.
        Global.isBack = true;
        finish();
    }

    @Override
    public void onSuccesOperation(String method, ApiResponse response) {
        super.onSuccesOperation(method, response);
        // Only the product detail reply is handled. An error value of "0" means success; any other
        // value shows the server message in a dialog, leaves detail null and keeps the add button
        // inactive.
        switch (method) {
            case "client/waimai/product/detail":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        detail = response.data.detail;

                        mNameTv.setText(detail.title);
                        mSalesTv.setText("月售：" + detail.sales);
                        // sale_type "0" hides the stock line. Otherwise stock is shown, and for
                        // non-spec items a stock of "0" replaces the count controls with the
                        // sold-out label.
                        if (detail.sale_type.equals("0")) {
                            mSkuTv.setVisibility(View.GONE);
                        } else {
                            if (!detail.is_spec.equals("1")){
                                if (detail.sale_sku.equals("0")){
                                    mChooseNumberLl.setVisibility(View.GONE);
                                    mSaleOverTv.setVisibility(View.VISIBLE);
                                }else {
                                    mChooseNumberLl.setVisibility(View.VISIBLE);
                                    mSaleOverTv.setVisibility(View.GONE);
                                }
                            }
                            mSkuTv.setVisibility(View.VISIBLE);
                            mSkuTv.setText("库存:" + detail.sale_sku);
                        }
                        // Uses the first photo as the header image. An exception thrown while
                        // filling the views, such as an empty photos list or a non-numeric price,
                        // is caught below, shown as a toast and saved by Utils.saveCrashInfo2File.
                        Utils.displayImage(Api.IMAGE_ADDRESS + detail.photos.get(0), mPicIv);
                        mDishDetailwv.loadDataWithBaseURL("", detail.intro, "text/html", "UTF-8", "");
                        Log.e("++++++++++", "is_spec=" + detail.is_spec);
                        if (detail.is_spec.equals("1")) {
                            // A spec item with no specs is shown like a plain item. In takeaway
                            // mode its menu price is replaced with the server price, so later
                            // totals use that value.
                            if (detail.specs.size() == 0) {
                                if (type.equals("market")) {
                                    mNumberTv.setText("" + String.valueOf(Global.maps.get(product_id)));
                                } else {
                                    Global.waimaiList.get(section).menuList.get(position).price = Float.parseFloat(detail.price);
                                }
                                mPriceTv.setText("¥" + detail.price);
                                mSpecLl.setVisibility(View.GONE);
                            } else {
                                Log.e("++++++++++", "is_spec11111111111");
                                // The first spec becomes the selection, which matches the count
                                // initData showed for takeaway items.
                                price = detail.specs.get(0).price;
                                type_pos = 0;
                                spec_id = detail.specs.get(0).spec_id;
                                mPriceTv.setText("¥" + detail.specs.get(0).price);
                                // A takeaway item's specs (with their counts) are already on the
                                // menu item from the menu reply, in the same order.
                                if (type.equals("market")) {
                                    mNumberTv.setText("" + String.valueOf(Global.maps.get(product_id + "_" + spec_id)));
                                }
                                mSpecLl.setVisibility(View.VISIBLE);
                                Log.e("++++++++++", "detail.specs.size()=" + detail.specs.size());
                                // One tag per spec. Each tag stores its index as its view tag, and
                                // the first tag starts highlighted to match type_pos 0.
                                for (int i = 0; i < detail.specs.size(); i++) {

                                    final TextView tagTv = new TextView(this);
                                    tagTv.setText(detail.specs.get(i).spec_name);
                                    tagTv.setTextColor(getResources().getColor(R.color.third_txt_color));
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); //设置TextView宽高为自适应
                                    params1.setMargins(10, 10, 10, 10);
                                    tagTv.setPadding(15, 10, 15, 10);
                                    tagTv.setLayoutParams(params1);
                                    if (i == 0) {
                                        tagTv.setTextColor(getResources().getColor(R.color.yellow_text));
                                        tagTv.setBackgroundResource(R.drawable.bg_btn_orange);
                                    } else {
                                        tagTv.setBackgroundResource(R.drawable.bg_btn_gray);
                                    }
                                    tagTv.setTag(i);
                                    tagList.add(tagTv);
                                    tagTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int number;
                                            Integer returnInt = (Integer) v.getTag();
                                            type_pos = returnInt;
                                            spec_id = detail.specs.get(type_pos).spec_id;
                                            mPriceTv.setText("¥" + detail.specs.get(returnInt).price);
                                            // The photo index follows the spec index; a spec with
                                            // no matching photo keeps the current image.
                                            if (returnInt < detail.photos.size()) {
                                                Utils.displayImage(Api.IMAGE_ADDRESS + detail.photos.get(returnInt), mPicIv);
                                            }
                                            if (type.equals("market")) {
                                                number = Global.maps.get(product_id + "_" + spec_id);
                                            } else {
                                                number = Global.waimaiList.get(section).menuList.get(position).specs.get(type_pos).number;
                                            }
                                            mNumberTv.setText("" + number);
                                            boolean isExpand = false;
                                            if (mSubIv.getVisibility() == View.VISIBLE) {
                                                isExpand = true;
                                            }
                                            if (number == 0 && isExpand) {
                                                subButtonCollapsing();
                                            } else if (number > 0 && !isExpand) {
                                                subButtonExpand();
                                            }
                                            // Restyles every tag so only the selected index stays
                                            // orange.
                                            for (int i = 0; i < tagList.size(); i++) {
                                                if (i == returnInt) {
                                                    tagList.get(i).setTextColor(getResources().getColor(R.color.yellow_text));
                                                    tagList.get(i).setBackgroundResource(R.drawable.bg_btn_orange);
                                                } else {
                                                    tagList.get(i).setTextColor(getResources().getColor(R.color.third_txt_color));
                                                    tagList.get(i).setBackgroundResource(R.drawable.bg_btn_gray);
                                                }
                                            }
                                        }
                                    });
                                    mTagTL.addView(tagTv);
                                }
                            }
                        } else {
                            // Plain items show the market count from Global.maps, or overwrite the
                            // takeaway menu price with the server value.
                            if (type.equals("market")) {
                                mNumberTv.setText("" + String.valueOf(Global.maps.get(product_id)));
                            } else {
                                Global.waimaiList.get(section).menuList.get(position).price = Float.parseFloat(detail.price);
                            }
                            mPriceTv.setText("¥" + detail.price);
                            mSpecLl.setVisibility(View.GONE);
                        }
                    } else {
                        ProgressHUD.dismiss();
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }


    }

    /**
     * Flies a ball image from the tapped button. X moves linearly and Y accelerates, so the path
     * curves; both run over 500 ms. The view is hidden and its layer removed when the set ends.
     */
    public void setAnim(final View v, int[] start_location) {
        // Every call adds a new full-screen layer to the decor view, removed when the animation
        // ends.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
        mShopCarIv.getLocationInWindow(end_location);// mShopCarIv是动画结束的位置（购物车）

        // 计算位移
        int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
        // Example: a button at window x 900 gives endX = -900 + 40 = -860, so the ball ends at x
        // 40; the Y offset brings it level with the cart icon.
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(
                0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(
                0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // false means each child keeps its own interpolator instead of sharing the set's.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(500);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                Utils.removeAnimLayer((View) v.getParent());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

    }

    // 创建动画层
    private ViewGroup createAnimLayout() {
        // A transparent full-size layer on the window's decor view draws the ball above all page
        // content.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view with margins equal to the given window coordinates, so the ball starts over
     * the tapped button. It returns the same view it was given.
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
