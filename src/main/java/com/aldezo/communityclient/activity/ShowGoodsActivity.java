/*
 * Product detail screen: it loads one product by the id passed in the starting Intent, shows its
 * photo, price, stock, spec choices and HTML description, and lets the user raise or lower a
 * quantity per spec. The path runs from onCreate reading product_id, to initData posting the
 * detail request, to onSuccesOperation filling detail and building one tag per spec. After that,
 * onClick adjusts number, maps, totalnumber and totalprice, and JudgeBottom refreshes the footer.
 * getShopOrder turns maps into mShopCarList, which feeds the cart popup in show() and the order
 * screen in GotoOrder. The header photo zooms when pulled down at the top of the scroll view and
 * springs back in replyImage, and the title bar fades in as the page scrolls past the photo.
 */
package com.aldezo.communityclient.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.aldezo.communityclient.adapter.ShowShopCarAdapter;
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

public class ShowGoodsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * product_id comes from the Intent, shop_id from the loaded detail, and spec_id is the id of
     * the currently selected spec; spec_id stays null for products without specs.
     */
    private String product_id, shop_id, spec_id;
    private Detail detail;
    private int section = 0;
    /**
     * Index into detail.specs of the selected spec; it stays -1 until a detail with at least one
     * spec has been loaded.
     */
    private int type_pos = -1;
    private List<TextView> tagList = new ArrayList<>();
    /**
     * number is the count for the selected spec (or for the whole product when it has no specs);
     * totalnumber is the count across all specs and drives the footer badge.
     */
    int number = 0, totalnumber = 0;
    /**
     * price holds the unit price last added or removed; totalprice is the running sum that is
     * compared with detail.min_amount.
     */
    float price, totalprice;
    private ImageView mShopCarIv, mAddIv, mSubIv, mPicIv, mBackIv;
    /**
     * Maps each spec_id to its chosen count; it is filled with zeros for every spec when the
     * detail loads, so lookups by a known spec id return a value.
     */
    public HashMap<String, Integer> maps = new HashMap<>();
    /**
     * Transparent overlay created on the decor view for each flying-ball animation.
     */
    private ViewGroup anim_mask_layout;
    private TextView mNameTv, mPriceTv, mStatementTv, mSalesTv, mSkuTv, mNumberTv,
            mSendPriceTv, mMsgTv, mTotalPriceTv, mTitleTv, mSaleOverTv;
    private LinearLayout mSpecLl, mBottomLl;
    private WebView mDishDetailwv;
    private LinearLayout mTransparentLl;
    private PopupWindow popupWindow;
    private DisplayMetrics metric;
    /**
     * Rebuilt from maps by getShopOrder before each popup or order; it is also handed to the cart
     * adapter and to the order screen.
     */
    private List<ShopMenuInfos> mShopCarList = new ArrayList<>();
    private TagLayout mTagTL;
    /**
     * True while a pull-down zoom is in progress, so the start position is recorded only once per
     * gesture.
     */
    private Boolean mScaling = false;
    ListenerScrollView scrollView;
    RelativeLayout mTitleRl, mChooseNumberLl;
    /**
     * Finger Y recorded when the zoom gesture starts at scroll position 0; zoom distance is
     * measured from it.
     */
    private float mFirstPosition = 0;
    ShowShopCarAdapter shopCarAdapter;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        // getExtras() must be non-null and carry "product_id", otherwise the request is built with
        // a null id or this line throws.
        product_id = getIntent().getExtras().getString("product_id");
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
        mTagTL = (TagLayout) findViewById(R.id.goods_tag);
        mShopCarIv = (ImageView) findViewById(R.id.shop_detail_shopcar);
        // The header photo is sized to the screen width with a 16:9 ratio, e.g. a 1080 px wide
        // screen gives 1080 * 9 / 16 = 607 px (integer division drops the .5).
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        ViewGroup.LayoutParams layoutParams = mPicIv.getLayoutParams();
        layoutParams.width = metric.widthPixels;
        layoutParams.height = metric.widthPixels * 9 / 16;
        mPicIv.setLayoutParams(layoutParams);
        // The width and height given here are replaced in show() before the popup is displayed.
        popupWindow = new PopupWindow(WindowManager.LayoutParams.FILL_PARENT, 55);
        mSubIv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mBottomLl.setOnClickListener(this);
        mStatementTv.setOnClickListener(this);
        // Pull-to-zoom: dragging down while the scroll view sits at the top enlarges the photo,
        // and lifting the finger animates it back.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ViewGroup.LayoutParams layoutParams = mPicIv.getLayoutParams();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 重置
                        mScaling = false;
                        replyImage();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The start Y is recorded only on the first move of a gesture and only
                        // when the view is scrolled to the top; when not at the top the event is
                        // left to the scroll view.
                        if (!mScaling) {
                            if (scrollView.getScrollY() == 0) {
                                mFirstPosition = motionEvent.getY();// 滚动到顶部时记录位置，否则正常返回
                            } else {
                                break;
                            }
                        }
                        // Example: a 100 px drag below the recorded position gives distance 60, so
                        // a 1080 px photo grows to 1140 x 641.
                        int distance = (int) ((motionEvent.getY() - mFirstPosition) * 0.6); // 滚动距离乘以一个系数
                        if (distance < 0) { // 当前位置比记录位置要小，正常返回
                            break;
                        }

                        // 处理放大
                        mScaling = true;
                        // Width and height grow together so the photo keeps its 16:9 ratio while
                        // zooming.
                        layoutParams.width = metric.widthPixels + distance;
                        layoutParams.height = (metric.widthPixels + distance) * 9 / 16;
                        mPicIv.setLayoutParams(layoutParams);
                        return true; // 返回true表示已经完成触摸事件，不再处理
                }

                // ACTION_UP and other actions return false, so the scroll view still receives them
                // after the zoom reset starts.
                return false;
            }
        });
        // Fades the title bar in as the photo scrolls away, so the bar is clear over the photo and
        // opaque once the photo has passed.
        scrollView.setOnChangeListener(new ListenerScrollView.onScrollChanged() {
            @Override
            public void onChanged(int l, int t, int old_l, int old_t) {

                // Skipping until the photo has a height avoids dividing by zero before the first
                // layout pass.
                if (mPicIv != null && mPicIv.getHeight() > 0) {

                    int shopHeight = mPicIv.getHeight();// 获取顶部图片高度

                    if (t < shopHeight) {

                        // Alpha is the share of the photo scrolled past, e.g. t = 300 with a 600
                        // px photo gives 0.5 * 255 = 127.
                        int title_alpha = (int) ((new Float(t) / new Float(shopHeight)) * 255);

                        // Only t <= 0 reaches here, i.e. the very top of the page, where the gray
                        // back icon is used.
                        if (title_alpha <= 0) {
                            title_alpha = 0;
                            mBackIv.setImageResource(R.mipmap.icon_back_gray);
                        } else {
                            mBackIv.setImageResource(R.mipmap.icon_back);
                        }
                        mTitleName.setTextColor(Color.argb(title_alpha, 255, 255, 255));

                        // mutate() gives this view its own drawable state, so changing alpha does
                        // not change other views sharing the same background resource.
                        mTitleRl.getBackground().mutate().setAlpha(title_alpha);

                    } else {
                        // Once scrolled past the photo the bar is fully opaque; the title color is
                        // left at the last value set above.
                        mBackIv.setImageResource(R.mipmap.icon_back);
                        mTitleRl.getBackground().mutate().setAlpha(255);
                    }
                }
            }
        });
    }

    // 重置图片
    public void replyImage() {
        // Animates the photo from its current zoomed size back to screen width x 9/16 over 200 ms.
        // Example: width 1140 against 1080 gives dw = 60, so halfway through (cVal 0.5) the width
        // is 1110.
        final ViewGroup.LayoutParams lp = mPicIv.getLayoutParams();
        final float w = mPicIv.getLayoutParams().width;// 图片当前宽度
        final float h = mPicIv.getLayoutParams().height;// 图片当前高度
        final float newW = metric.widthPixels;// 图片原宽度
        // widthPixels * 9 / 16 is computed in int before widening, so the target height matches
        // the size set in initView.
        final float newH = metric.widthPixels * 9 / 16;// 图片原高度

        // 计算动画过程中图片宽度和高度的增量
        final float dw = w - newW;
        final float dh = h - newH;

        // The animator runs 0 to 1; each frame subtracts that fraction of the size difference from
        // the starting size.
        ValueAnimator animator = ObjectAnimator.ofFloat(0, 1.0f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cVal = (Float) valueAnimator.getAnimatedValue();
                lp.width = (int) (w - dw * cVal);
                lp.height = (int) (h - dh * cVal);
                mPicIv.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    @Override
    public void initData() {
        // Counters are shown as 0 before the detail arrives, then the detail request is sent.
        mMsgTv.setText("0");
        mNumberTv.setText("0");
        requestGoodDetail();
    }

    private void requestGoodDetail() {
        // The product id is wrapped in a JSON object and sent as the single form field "data".
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
        // Passing this as the callback routes the reply to onSuccesOperation with the same path as
        // requestCode.
        HttpUtil.post("client/waimai/product/detail", params, this);
    }

    @Override
    public void onSuccesOperation(String requestCode, ApiResponse apiResponse) {
        super.onSuccesOperation(requestCode, apiResponse);
        // The hash selects the case cheaply, and the equals check below confirms the exact path,
        // since different strings can share a hash code.
        switch (requestCode.hashCode()) {
            case 240019270:// 商品详情
                if (requestCode.equals("client/waimai/product/detail")) {
                    ProgressHUD.dismiss();
                    try {
                        // Error "0" is treated as success; any other value dismisses the loader
                        // and shows the server message in a dialog.
                        if (apiResponse.error.equals("0")) {
                            detail = apiResponse.data.detail;
                            mNameTv.setText(detail.title);
                            mTitleTv.setText(detail.title);
                            mSalesTv.setText("月售：" + detail.sales);
                            shop_id = detail.shop_id;// 赋值参数
                            // sale_type "0" hides the stock line; otherwise stock is shown, and
                            // for a product without specs a stock of "0" swaps the quantity
                            // controls for the sold-out label.
                            if (detail.sale_type.equals("0")) {
                                mSkuTv.setVisibility(View.GONE);
                            } else {
                                if (!detail.is_spec.equals("1")) {
                                    if (detail.sale_sku.equals("0")) {
                                        mChooseNumberLl.setVisibility(View.GONE);
                                        mSaleOverTv.setVisibility(View.VISIBLE);
                                    } else {
                                        mChooseNumberLl.setVisibility(View.VISIBLE);
                                        mSaleOverTv.setVisibility(View.GONE);
                                    }
                                }
                                mSkuTv.setVisibility(View.VISIBLE);
                                mSkuTv.setText("库存:" + detail.sale_sku);
                            }
                            mPriceTv.setText(getResources().getString(R.string.rmgs) + detail.price);

                            // The first photo is used as the header image; a spec click can later
                            // swap it for the photo at the spec's index.
                            Utils.displayImage(Api.IMAGE_ADDRESS + detail.photos.get(0), mPicIv);
                            // The description is HTML text from the server, loaded with an empty
                            // base URL.
                            mDishDetailwv.loadDataWithBaseURL("", detail.intro, "text/html", "UTF-8", "");

                            Log.e("++++++++++", "is_spec=" + detail.is_spec);
                            // With specs, the first spec is preselected: its price, index and id
                            // become current, and each spec id is given a count of 0 in maps.
                            if (detail.is_spec.equals("1")) {
                                if (detail.specs.size() == 0) {
                                    mSpecLl.setVisibility(View.GONE);
                                } else {
                                    Log.e("++++++++++", "is_spec11111111111");
                                    price = detail.specs.get(0).price;
                                    type_pos = 0;
                                    spec_id = detail.specs.get(0).spec_id;
                                    mPriceTv.setText(getResources().getString(R.string.rmgs) + detail.specs.get(0).price);
                                    // maps must hold every spec id before any tag is clicked,
                                    // because the click handler unboxes maps.get(spec_id) into an
                                    // int.
                                    for (int a = 0; a < detail.specs.size(); a++) {
                                        maps.put(detail.specs.get(a).spec_id, 0);
                                    }
                                    mSpecLl.setVisibility(View.VISIBLE);
                                    Log.e("++++++++++", "detail.specs.size()=" + detail.specs.size());
                                    for (int a = 0; a < detail.specs.size(); a++) {
                                        final TextView tv = new TextView(this);
                                        tv.setText(detail.specs.get(a).spec_name);
                                        tv.setTextColor(getResources().getColor(R.color.third_txt_color));
                                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        linearParams.setMargins(10, 10, 10, 10);
                                        tv.setPadding(15, 10, 15, 10);
                                        tv.setLayoutParams(linearParams);

                                        // The first tag starts in the selected style so it matches
                                        // type_pos = 0 set above.
                                        if (a == 0) {
                                            tv.setTextColor(getResources().getColor(R.color.yellow_text));
                                            tv.setBackgroundResource(R.drawable.bg_btn_orange);
                                        } else {
                                            tv.setBackgroundResource(R.drawable.bg_btn_gray);
                                        }
                                        // The tag holds the spec index. The click handler uses it
                                        // to index detail.specs and, where there is one, detail.photos.
                                        tv.setTag(a);
                                        tagList.add(tv);
                                        // 选择商品
                                        tv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Selecting a spec makes it current, shows its price
                                                // and restores its own count from maps, so counts
                                                // per spec survive switching between them.
                                                Integer tag = (Integer) view.getTag();
                                                type_pos = tag;
                                                spec_id = detail.specs.get(type_pos).spec_id;
                                                mPriceTv.setText(getResources().getString(R.string.rmgs) + detail.specs.get(tag).price);
                                                number = maps.get(spec_id);
                                                mNumberTv.setText(number + "");
                                                // Photos are picked by spec index; a spec with no
                                                // matching photo keeps the current image.
                                                if (tag < detail.photos.size()) {
                                                    Utils.displayImage(Api.IMAGE_ADDRESS + detail.photos.get(tag), mPicIv);
                                                }
                                                // Restyles every tag so that only the clicked one
                                                // shows the selected colors.
                                                for (int i = 0; i < tagList.size(); i++) {
                                                    if (i == tag) {
                                                        tagList.get(i).setTextColor(getResources().getColor(R.color.yellow_text));
                                                        tagList.get(i).setBackgroundResource(R.drawable.bg_btn_orange);
                                                    } else {
                                                        tagList.get(i).setTextColor(getResources().getColor(R.color.third_txt_color));
                                                        tagList.get(i).setBackgroundResource(R.drawable.bg_btn_gray);
                                                    }
                                                }
                                            }
                                        });
                                        mTagTL.addView(tv);
                                    }
                                }
                            } else {
                                mSpecLl.setVisibility(View.GONE);
                            }
                        } else {
                            ProgressHUD.dismiss();
                            Utils.tipDialog(this, apiResponse.message);
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                        Utils.saveCrashInfo2File(e);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Set only after a successful increment so the flying-ball animation runs only when a unit
        // was really added.
        boolean isAdd = false;
        switch (view.getId()) {
            case R.id.shop_detail_sub:// 减号
                // Removing at zero is refused with a toast; otherwise the selected count and the
                // overall count fall by one and the unit price is subtracted from totalprice.
                if (number == 0) {
                    ToastUtil.show(this, getString(R.string.不能再减啦));
                } else {
                    number--;
                    totalnumber--;
                    mNumberTv.setText(number + "");
                    // Products with specs store the new count under the selected spec and use that
                    // spec's price; products without specs use detail.price parsed from text.
                    if (detail.is_spec.equals("1") && detail.specs.size() > 0) {
                        maps.put(detail.specs.get(type_pos).spec_id, number);
                        price = detail.specs.get(type_pos).price;
                        totalprice -= price;
                    } else {
                        price = Float.parseFloat(detail.price);
                        totalprice -= price;
                    }
                    // When the count reaches zero the minus button and the count slide out and are
                    // hidden.
                    if (number == 0) {//0时消失
                        Animation animationcout = AnimationUtils.loadAnimation(this, R.anim.translate_sub_in);
                        mSubIv.startAnimation(animationcout);
                        mNumberTv.startAnimation(animationcout);
                        mSubIv.setVisibility(View.GONE);
                        mNumberTv.setVisibility(View.GONE);
                    }
                    JudgeBottom();
                }
                break;
            case R.id.title_back:
                Global.isBack = true;
                finish();
                break;
            case R.id.shop_detail_add:// 加号
                // The limit is 99 unless sale_type is "1", in which case it is the stock count; it
                // is compared with the selected spec's count.
                int skucount = 99;
                if (detail.sale_type.equals("1")) {
                    skucount = Integer.parseInt(detail.sale_sku);
                }
                // Example: stock "5" and number 5 shows the out-of-stock toast; with no stock
                // limit, reaching 99 shows the cannot-add-more toast instead.
                if (number == skucount) {
                    if (skucount == 99) {
                        ToastUtil.show(this, getString(R.string.不能再加啦));
                    } else {
                        ToastUtil.show(this, getString(R.string.库存不足));
                    }
                } else {
                    // Going from zero to one first reveals the minus button and the count with a
                    // slide-in animation.
                    if (number == 0) {
                        Animation animationcout = AnimationUtils.loadAnimation(this, R.anim.translate_sub_out);
                        mSubIv.setVisibility(View.VISIBLE);
                        mNumberTv.setVisibility(View.VISIBLE);
                        mSubIv.startAnimation(animationcout);
                        mNumberTv.startAnimation(animationcout);
                    }
                    number++;
                    totalnumber++;
                    mNumberTv.setText(number + "");
                    if (detail.is_spec.equals("1") && detail.specs.size() > 0) {
                        maps.put(detail.specs.get(type_pos).spec_id, number);
                        price = detail.specs.get(type_pos).price;
                        totalprice += price;
                    } else {
                        price = Float.parseFloat(detail.price);
                        totalprice += price;
                    }
                    JudgeBottom();
                    isAdd = true;
                }
                // The ball starts at the plus button's window position and flies toward the cart
                // icon.
                if (isAdd) {
                    // 设置抛物线
                    int[] start_location = new int[2];
                    view.getLocationInWindow(start_location);
                    final ImageView imgageView = new ImageView(this);
                    imgageView.setImageResource(R.mipmap.icon_ball_anim);
                    setAnim(imgageView, start_location);
                }
                break;
            case R.id.order_clean:
                // Clearing the cart zeros every spec's count and all totals, resets the footer and
                // closes the popup; this button lives inside the popup and is wired in show().
                mShopCarList.clear();
                for (int a = 0; a < detail.specs.size(); a++) {
                    maps.put(detail.specs.get(a).spec_id, 0);
                }
                number = 0;
                price = 0;
                totalnumber = 0;
                totalprice = 0;
                mNumberTv.setText("0");
                mMsgTv.setText("0");
                mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", "0"));
                popupWindow.dismiss();
                break;

            case R.id.shop_detail_need:
                getShopOrder();
                // The cart list is rebuilt first so the empty check and the order screen see
                // current counts.
                if (mShopCarList.size() == 0) {
                    Toast.makeText(this, "暂无商品", Toast.LENGTH_SHORT).show();
                } else {
                    GotoOrder();
                }
                break;
            case R.id.details_bottom:
                getShopOrder();
                if (mShopCarList.size() == 0) {
                    Toast.makeText(this, "暂无商品", Toast.LENGTH_SHORT).show();
                } else {
                    // The footer toggles the cart popup: it opens it when hidden and closes it
                    // when showing.
                    if (!popupWindow.isShowing()) {
                        show();
                    } else {
                        popupWindow.dismiss();
                    }
                }
                break;
        }
    }

    private void getShopOrder() {
        // For products with specs, one entry is added per spec with a count above 0, titled
        // "title(spec name)". For products without specs, one entry is always added with the
        // current number, which may be 0.
        mShopCarList.clear();
        if (detail.is_spec.equals("1") && detail.specs.size() > 0) {
            for (int a = 0; a < detail.specs.size(); a++) {
                // Unboxing is safe here because maps holds every spec id after the detail loads.
                if (maps.get(detail.specs.get(a).spec_id) > 0) {
                    ShopMenuInfos shopMenuInfos = new ShopMenuInfos();
                    shopMenuInfos.title = detail.title + "(" + detail.specs.get(a).spec_name + ")";
                    shopMenuInfos.price = detail.specs.get(a).price;
                    shopMenuInfos.number = maps.get(detail.specs.get(a).spec_id);
                    shopMenuInfos.spec_id = detail.specs.get(a).spec_id;
                    shopMenuInfos.sale_type = detail.sale_type;
                    shopMenuInfos.is_spec = detail.is_spec;
                    shopMenuInfos.specs = detail.specs;
                    shopMenuInfos.skus = detail.sale_sku;
                    shopMenuInfos.product_id = detail.product_id;
                    mShopCarList.add(shopMenuInfos);
                }
            }
        } else {
            ShopMenuInfos shopMenuInfos = new ShopMenuInfos();
            shopMenuInfos.title = detail.title;
            shopMenuInfos.price = Float.parseFloat(detail.price);
            shopMenuInfos.number = number;
            shopMenuInfos.sale_type = detail.sale_type;
            shopMenuInfos.is_spec = detail.is_spec;
            // "-1" marks an entry that has no spec.
            shopMenuInfos.spec_id = "-1";
            shopMenuInfos.skus = detail.sale_sku;
            shopMenuInfos.product_id = detail.product_id;
            mShopCarList.add(shopMenuInfos);
        }
    }

    private void show() {
        // Each call inflates a new popup layout and a new adapter, so the popup always starts from
        // the current totals and cart list.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view1 = inflater.inflate(R.layout.pop_shopcar, null);

        // 设置弹出内容
        popupWindow.setContentView(view1);

        // 设置popWindow的背景，否则无效
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(dw);

        // 设置SelectPicPopupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.pw);

        popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
        // 设置弹出窗体的高
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        popupWindow.setFocusable(true);
        // The popup is anchored to the bottom of the view with id main, full screen width and
        // wrapping its content.
        popupWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        // Closing the popup also hides the dim overlay that is shown below.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTransparentLl.setVisibility(View.GONE);
            }
        });

        LinearLayout finis = (LinearLayout) view1.findViewById(R.id.order_clean);
        ListView lv = (ListView) view1.findViewById(R.id.shopcar_list);
        final TextView mPopMsgTv = (TextView) view1.findViewById(R.id.shopcar_msg);
        final TextView mPopTotalPriceTv = (TextView) view1.findViewById(R.id.shopcar_totalprice);
        final TextView mPopSettlementTv = (TextView) view1.findViewById(R.id.order_settlement);
        final TextView mPopSendPriceTv = (TextView) view1.findViewById(R.id.shopcar_sendprice);
        // Checkout shows only when totalprice is at least detail.min_amount; below it the minimum
        // amount is shown followed by 起送.
        if (totalprice < Float.parseFloat(detail.min_amount) ? false : true) {
            mPopSettlementTv.setVisibility(View.VISIBLE);
            mPopSendPriceTv.setVisibility(View.GONE);
        } else {
            mPopSettlementTv.setVisibility(View.GONE);
            mPopSendPriceTv.setVisibility(View.VISIBLE);
            mPopSendPriceTv.setText(getResources().getString(R.string.rmgs) + detail.min_amount + "起送");
        }
        // The badge is capped as text: counts above 99 show "99+".
        if (totalnumber > 99) {
            mPopMsgTv.setText("99+");
        } else {
            mPopMsgTv.setText(totalnumber + "");
        }
        mPopTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", totalprice + ""));
        mPopSettlementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoOrder();
            }
        });

        // The adapter starts from this screen's totals and reports each change back through
        // orderTips.
        shopCarAdapter = new ShowShopCarAdapter(ShowGoodsActivity.this);
        shopCarAdapter.totalnumber = totalnumber;
        shopCarAdapter.totalprice = totalprice;
        shopCarAdapter.setShopCarList(mShopCarList);
        shopCarAdapter.setOrderListener(new ShowShopCarAdapter.OnOrderListener() {
            @Override
            public void orderTips(String id, int quantity, int quantity_sum, float total) {
                // number takes the selected spec's count (or the reported quantity for products
                // without specs), and the product-page counter below displays it.
                totalnumber = quantity_sum;
                totalprice = total;
                // An id of "none" is not written into maps, so it only updates the totals.
                if (!id.equals("none")) {
                    maps.put(id, quantity);
                }
                // The counter follows the selected spec's stored count; without specs spec_id is
                // null, not in maps, so the reported quantity is used.
                number = maps.containsKey(spec_id) ? maps.get(spec_id) : quantity;
                if (totalnumber > 99) {
                    mMsgTv.setText("99+");
                    mPopMsgTv.setText("99+");
                } else {
                    mMsgTv.setText(totalnumber + "");
                    mPopMsgTv.setText(totalnumber + "");
                }
                mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", totalprice + ""));
                mPopTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", totalprice + ""));
                mNumberTv.setText(number + "");
                // The same minimum-amount rule is applied to both the popup and the page footer so
                // they stay in step.
                if (totalprice < Float.parseFloat(detail.min_amount) ? true : false) {
                    mPopSettlementTv.setVisibility(View.GONE);
                    mPopSendPriceTv.setVisibility(View.VISIBLE);
                    mPopSendPriceTv.setText(getResources().getString(R.string.rmgs) + detail.min_amount + "起送");
                    mSendPriceTv.setVisibility(View.VISIBLE);
                    mStatementTv.setVisibility(View.GONE);
                    mSendPriceTv.setText(getResources().getString(R.string.rmgs) + detail.min_amount + "起送");
                } else {
                    mPopSettlementTv.setVisibility(View.VISIBLE);
                    mPopSendPriceTv.setVisibility(View.GONE);
                    mSendPriceTv.setVisibility(View.GONE);
                    mStatementTv.setVisibility(View.VISIBLE);
                }
            }
        });

        lv.setAdapter(shopCarAdapter);

        // The overlay is shown before the list height is fixed to fit all rows, so the list does
        // not scroll inside the popup.
        mTransparentLl.setVisibility(View.VISIBLE);
        Utils.setListViewHeightBasedOnChildren(lv);
        finis.setOnClickListener(this);
    }


    private void GotoOrder() {
        // Without login the user is sent to the login screen and nothing is passed on; with login
        // the cart list is shared through Global.showGoodsList and the shop id, a "show" type flag
        // and the shop name go in the Intent.
        if (!Auth.hasLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // 转入确认订单页
            Global.showGoodsList = mShopCarList;
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("shop_id", shop_id);
            intent.putExtra("type", "show");
            intent.putExtra("shopName", detail.shop_title);
            startActivity(intent);
        }
    }

    private void JudgeBottom() {
        // Example: min_amount "20" and totalprice 15.5 shows the minimum-amount label and hides
        // the order button; at 20 or above it is the other way round. The badge here is not capped
        // at 99.
        if (totalprice < Float.parseFloat(detail.min_amount) ? true : false) {
            mSendPriceTv.setVisibility(View.VISIBLE);
            mStatementTv.setVisibility(View.GONE);
            mSendPriceTv.setText(getResources().getString(R.string.rmgs) + detail.min_amount + "起送");
        } else {
            mSendPriceTv.setVisibility(View.GONE);
            mStatementTv.setVisibility(View.VISIBLE);
        }
        mMsgTv.setText(totalnumber + "");
        mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", totalprice + ""));
    }


    /**
     * @Description: 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Adds a full-size transparent LinearLayout on top of the decor view so the ball can move
        // over all content using window coordinates.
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
     * @Description: 将View添加到动画层
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        // The start location is in window coordinates, so using it as margins in a full-window
        // layer puts the ball on top of the plus button.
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

    /**
     * @Description: 设置动画
     */
    public void setAnim(final View v, int[] start_location) {
        // A new layer is created for every ball, so several balls can fly at once; each removes
        // its own layer when it ends.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);

        int[] end_location = new int[2];// 存储动画结束位置的X、Y坐标
        int[] start_location2 = new int[2];
        mShopCarIv.getLocationInWindow(start_location2);//购物车位置

        // X displacement moves the ball from the button to 40 px from the left edge, e.g. start x
        // 900 gives -860. Y displacement is the cart icon's y minus the start y, e.g. 1800 - 1700
        // = 100.
        end_location[0] = 0 - start_location[0] + 40;// 动画位移的X坐标
        end_location[1] = start_location2[1] - start_location[1];// 动画位移的y坐标

        // 设置小球动画
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, end_location[0], 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new
                TranslateAnimation(0, 0, 0, end_location[1]);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // false lets each child keep its own interpolator; the 500 ms duration set on the set
        // applies to both moves.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimationY);
        animationSet.addAnimation(translateAnimationX);
        animationSet.setDuration(500);// 动画的执行时间
        view.startAnimation(animationSet);
        // 给动画添加事件监听
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始的时候，显示起来的小球
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The ball is hidden at the end and its layer taken off the decor view.
                v.setVisibility(View.GONE);// 完了就消失掉
                Utils.removeAnimLayer((View) v.getParent());
            }
        });
    }

}
