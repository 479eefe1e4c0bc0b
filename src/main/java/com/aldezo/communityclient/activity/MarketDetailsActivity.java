/*
 * Shows one supermarket shop's detail page, with goods, evaluation and merchant tabs in a
 * ViewPager, a two-level category popup that filters the goods tab, and a favorite icon backed by
 * server calls. Every request goes through HttpUtil.post with this activity as callback, and
 * replies return to onSuccesOperation, which picks a branch by matching the URL string. Cart state
 * lives in static Global fields shared with other screens; on leaving, getCache copies it into
 * caches keyed by shop_id, or the "Again" tag clears it. initPopup must have run before the first
 * tab is tapped, because that tap reads popupWindow.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.FirstClassAdapter;
import com.aldezo.communityclient.adapter.PagerAdapter;
import com.aldezo.communityclient.adapter.SecondClassAdapter;
import com.aldezo.communityclient.dialog.DaYangDialog;
import com.aldezo.communityclient.fragment.MarketEvaluationFragment;
import com.aldezo.communityclient.fragment.MarketGoodsFragment;
import com.aldezo.communityclient.fragment.MarketMerchantFragment;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.MarketNumberCache;
import com.aldezo.communityclient.model.MarketShop;
import com.aldezo.communityclient.model.ShopIdInfos;
import com.aldezo.communityclient.model.ShopMenu;
import com.aldezo.communityclient.model.ShopMenuCaches;
import com.aldezo.communityclient.model.Shopinfo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ScreenUtils;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the title bar's back, share and favorite icons; the three tab headers use
 * OnTitleClickListener instead.
 */
public class MarketDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTitleBack;
    private TextView mTitleName;
    private ImageView mRightIv;
    private ImageView mRightSecondIv;

    /**
     * Tab headers and their underline images, in page order 0 to 2; allText also shows the title
     * of the category picked in the popup.
     */
    ToggleButton allText;
    TextView prePayText;
    TextView preSendText;
    ImageView all_text_bottom;
    ImageView prepay_text_bottom;
    ImageView presend_text_bottom;
    /**
     * Static, so it holds the view from the most recently created instance of this activity.
     */
    public static LinearLayout mTransparentLl;

    ViewPager mViewPager;
    /**
     * Kept parallel with titleList: index 0 goods, 1 evaluation, 2 merchant, the same indices used
     * by the tab listeners, show and setTabTitleColor.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titleList = new ArrayList<String>();
    PagerAdapter pagerAdapter;
    MarketGoodsFragment goodsFragment;

    private int NUM = 0;
    /**
     * Read from the launching intent; used to build every request body and the cache keys in
     * getCache.
     */
    String shop_id;
    /**
     * Starts as the category passed in and is replaced by each popup selection before it goes to
     * goodsFragment.
     */
    String cate_id;
    String title;
    /**
     * Server value where "0" means the shop is not yet a favorite.
     */
    String collect_status;
    String yysj_status;
    String yy_status;

    /**
     * Index 0 is a local "全部" item with no children, added ahead of the server's categories, so
     * the popup always has it first once loaded.
     */
    private List<Data> mCateItems = new ArrayList<>();
    /**
     * True means the next tap on the favorite icon adds the shop, false means it cancels. Set only
     * by server replies and false until then.
     */
    private boolean isAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_details);
        Intent intent = getIntent();
        shop_id = intent.getExtras().getString("shop_id");
        cate_id = intent.getExtras().getString("cate_id");
        title = intent.getExtras().getString("title");
        yysj_status = intent.getExtras().getString("yysj_status");
        initView();
        onCrash();
    }

    /**
     * Posts {"shop_id": ...} as the form field "data"; the url must equal a case label in
     * onSuccesOperation for the reply to be handled.
     */
    private void requestCate(String url) {
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shop_id", shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, requestParams, this);
    }

    @Override
    protected void initView() {
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mRightIv = (ImageView) findViewById(R.id.title_right_search);
        mRightSecondIv = (ImageView) findViewById(R.id.title_right_refresh);
        mRightIv.setVisibility(View.VISIBLE);
        mRightSecondIv.setVisibility(View.VISIBLE);
        mRightIv.setImageResource(R.mipmap.icon_share);
        mRightSecondIv.setImageResource(R.mipmap.icon_attention);
        if (Utils.isEmpty(title))
            mTitleName.setText("商超店铺");
        else
            mTitleName.setText(title);

        allText = (ToggleButton) findViewById(R.id.text1);
        prePayText = (TextView) findViewById(R.id.text2);
        preSendText = (TextView) findViewById(R.id.text3);
        all_text_bottom = (ImageView) findViewById(R.id.all_text_bottom);
        prepay_text_bottom = (ImageView) findViewById(R.id.prepay_text_bottom);
        presend_text_bottom = (ImageView) findViewById(R.id.presend_text_bottom);
        mTransparentLl = (LinearLayout) findViewById(R.id.detail_transparent);

        // The indices passed here must match the order of fragments added below.
        allText.setOnClickListener(new OnTitleClickListener(0));
        prePayText.setOnClickListener(new OnTitleClickListener(1));
        preSendText.setOnClickListener(new OnTitleClickListener(2));
        mRightSecondIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.shop_viewpager);
        // Kept in a field so popup selections can push a new category to this fragment later.
        goodsFragment = new MarketGoodsFragment();
        goodsFragment.setCate_id(cate_id, false);
        goodsFragment.setShop_id(shop_id);
        MarketEvaluationFragment evaluationFragment = new MarketEvaluationFragment();
        evaluationFragment.setShop_id(shop_id);
        MarketMerchantFragment merchantFragment = new MarketMerchantFragment();
        merchantFragment.setShop_id(shop_id);
        titleList.add("全部");
        titleList.add("评价");
        titleList.add("商家");
        fragments.add(goodsFragment);
        fragments.add(evaluationFragment);
        fragments.add(merchantFragment);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
        mViewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        // Swipes keep the header in step: underline and text color follow the selected page.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
                setTabTitleColor(position);
            }
        });
        // The page listener is not called for this first selection, so the header is synced by
        // hand.
        mViewPager.setCurrentItem(NUM);
        setTabTitleColor(NUM);
        show(NUM);
    }

    @Override
    public void initData() {
        findView();
        initPopup();
        requestCate("client/waimai/product/marketgoodscate");
        requestAttention();
        // Resets the remembered first-level choice, so the next popup fills its right list from
        // item 0's children.
        Global.market_curPosition = -1;
        Log.e("++++++++++++++", "yysj_status11111==" + yysj_status);
        // A yysj_status of "0" opens a blocking dialog; submitting it closes this activity.
        if (!TextUtils.isEmpty(yysj_status) && yysj_status.equals("0")) {
            DaYangDialog dialog2 = new DaYangDialog(this, new DaYangDialog.OnDyListener() {
                @Override
                public void onBack(boolean isSubmit) {
                    if (isSubmit) {
                        finish();
                    }
                }

            });
            dialog2.show();//显示对话框
            dialog2.setCanceledOnTouchOutside(false);//不关闭对话框
        }
    }

    /**
     * 请求是否已经添加
     */
    private void requestAttention() {
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("can_id", shop_id);
            jsonObject.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
        HttpUtil.post("client/member/collect/collect_status", requestParams, this);
    }

    /**
     * 取消收藏
     */
    private void requestCancleAttention() {
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("can_id", shop_id);
            jsonObject.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post("client/member/collect/cancel", requestParams, this);
    }

    /**
     * 添加关注
     */
    private void requestAddAttention() {
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("can_id", shop_id);
            jsonObject.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post("client/member/collect/add", requestParams, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // A null tag is normalized to "" so the equals check below cannot throw.
                if (Global.Tag == null) {
                    Global.Tag = "";
                }
                if (Global.Tag.equals("Again")) {
                    Global.Tag = "";
                    Global.maps.clear();
                    Global.number = 0;
                    Global.package_price = 0;
                    Global.totalprice = 0;
                } else {
                    getCache();
                }
                finish();
                break;
            case R.id.title_right_search:
                // Despite the view ID, this icon is set to the share image and opens
                // ShareActivity.
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("share", "detail");
                startActivity(intent);
                break;
            case R.id.title_right_refresh:
                // Favorite toggling needs a logged-in user; otherwise the login screen opens and
                // nothing is sent.
                if (Auth.hasLogin()) {
                    if (isAdd) {
                        requestAddAttention();
                    } else {
                        requestCancleAttention();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Global.Tag == null) {
            Global.Tag = "";
        }
        if (Global.Tag.equals("Again")) {
            Global.Tag = "";
            Global.maps.clear();
            Global.number = 0;
            Global.package_price = 0;
            Global.totalprice = 0;
        } else {
            getCache();
        }
        finish();
    }

    /**
     * Persists or clears this shop's cart from the Global fields. Cache keys are built from
     * shop_id; for example, shop_id "12" gives "number_12" and "market_12". A Global.number of 0
     * means an empty cart, so the cached entries are removed instead of being saved.
     */
    private void getCache() {
        String market_number = "number_" + shop_id; // 购买数量
        String market_shop = "market_" + shop_id;
        // The number cache stores only the maps; an existing entry gets Global.maps written over
        // it.
        if (MarketNumberCache.getInstance().isExist(market_number)) {
            if (Global.number != 0) {
                MarketShop marketShop = MarketNumberCache.getInstance()
                        .loadAccount(market_number);
                marketShop.maps = Global.maps;
                MarketNumberCache.getInstance().saveAccount(marketShop, market_number);
            } else {
                MarketNumberCache.getInstance().clearAccount(market_number);
            }
        } else {
            // A new entry is created only for a non-empty cart, so leaving with nothing bought
            // writes nothing.
            if (Global.number != 0) {
                MarketShop marketShop = new MarketShop();
                marketShop.maps = Global.maps;
                MarketNumberCache.getInstance().saveAccount(marketShop, market_number);
            }
        }

        // 存取列表
        if (ShopMenuCaches.getInstance().isExist(market_shop)) {
            if (Global.number != 0) {
                ShopMenu shopMenu = ShopMenuCaches.getInstance().loadAccount(market_shop);
                shopMenu.number = Global.number;
                shopMenu.package_price = Global.package_price;
                shopMenu.totalprice = Global.totalprice;
                shopMenu.min_amount = Global.min_amount;
                shopMenu.shop_id = shop_id;
                ShopMenuCaches.getInstance().saveAccount(shopMenu, market_shop);
            } else {
                ShopMenuCaches.getInstance().clearAccount(market_shop);
                // When the cart is emptied, shop_id is also removed from the saved list of shops
                // with carts.
                Shopinfo shopinfo = ShopIdInfos.getInstance().loadAccount();
                for (int j = 0; j < shopinfo.market_shopid.size(); j++) {
                    if (shopinfo.market_shopid.get(j).equals(shop_id)) {
                        shopinfo.market_shopid.remove(j);
                        ShopIdInfos.getInstance().saveAccount(shopinfo);
                    }
                }
            }
        } else {
            if (Global.number != 0) {
                // A first save writes a full snapshot, menuList included, then adds shop_id to the
                // saved shop list, creating that list if none exists.
                getStorage(false);
                if (ShopIdInfos.getInstance().isExist()) {
                    Shopinfo shopinfo = ShopIdInfos.getInstance().loadAccount();
                    shopinfo.market_shopid.add(shop_id);
                    ShopIdInfos.getInstance().saveAccount(shopinfo);
                } else {
                    Shopinfo shopinfo = new Shopinfo();
                    shopinfo.market_shopid = new ArrayList<>();
                    shopinfo.market_shopid.add(shop_id);
                    ShopIdInfos.getInstance().saveAccount(shopinfo);
                }

            }
        }
    }

    /**
     * Builds a new ShopMenu from the current Global cart fields and saves it under "market_" +
     * shop_id, replacing any entry there.
     */
    private void getStorage(boolean isShopCar) {
        String market_shop = "market_" + shop_id;
        ShopMenu shopMenu = new ShopMenu();
        shopMenu.menuList = Global.menuList;
        shopMenu.number = Global.number;
        shopMenu.package_price = Global.package_price;
        shopMenu.totalprice = Global.totalprice;
        shopMenu.min_amount = Global.min_amount;
        shopMenu.shop_id = shop_id;
        ShopMenuCaches.getInstance().saveAccount(shopMenu, market_shop);
    }

    /**
     * Array order matches page order; for example, position 1 colors prePayText with themecolor
     * and the other two black.
     */
    private void setTabTitleColor(int position) {
        TextView[] titles = {allText, prePayText, preSendText};
        for (int i = 0; i < titles.length; i++) {
            titles[i].setTextColor(getResources().getColor(position == i ? R.color.themecolor : R.color.black));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each underline's space, so the header layout does not shift
     * between tabs.
     */
    private void show(int position) {
        all_text_bottom.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        prepay_text_bottom.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        presend_text_bottom.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Every header switches the pager. Header 0 also toggles the category popup, but opens it only
     * after categories have loaded; before that it just switches page.
     */
    public class OnTitleClickListener implements View.OnClickListener {

        private int index = 0;

        public OnTitleClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
            if (index == 0) {
                if (!popupWindow.isShowing()) {
                    if (mCateItems.size() > 0) {
                        tab1OnClick();
                    }
                } else {
                    popupWindow.dismiss();
                }
            }
        }
    }

    private View darkView;

    private Animation animIn;

    private Animation animOut;

    /**
     * darkView is made visible while the popup is open and hidden by the dismiss listener.
     */
    private void findView() {
        darkView = findViewById(R.id.main_darkview);
        animIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
        animOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);
    }

    private PopupWindow popupWindow;

    /**
     * Created only once; half the screen high and full width. Focusable and outside-touchable let
     * touches outside close it, and the background is set in showPopupWindow.
     */
    private void initPopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setHeight(ScreenUtils.getScreenH(this) / 2);
            popupWindow.setWidth(ScreenUtils.getScreenW(this));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    darkView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void tab1OnClick() {
        // Opens the popup and shows darkView together; the dismiss listener set in initPopup hides
        // darkView again.
        if (!popupWindow.isShowing()) {
            showPopupWindow();
            darkView.setVisibility(View.VISIBLE);
        } else {
            // When the popup is already open, it is reopened only after the dismiss animation
            // ends. The listener then puts back the one that hides darkView on later dismisses.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showPopupWindow();
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            darkView.setVisibility(View.GONE);
                        }
                    });
                }
            });
            popupWindow.dismiss();
        }
    }

    private ListView leftLV;
    private ListView rightLV;

    private boolean flag = false;

    /**
     * Inflates a new view on each call, so both lists are rebuilt from mCateItems and the Global
     * positions. mCateItems must not be empty, since item 0 may be read.
     */
    private void showPopupWindow() {
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.waimai_popup_layout, null);
        popupWindow.setContentView(popupWindow_view);

        leftLV = (ListView) popupWindow_view.findViewById(R.id.pop_listview_left);
        rightLV = (ListView) popupWindow_view.findViewById(R.id.pop_listview_right);
        final FirstClassAdapter firstAdapter = new FirstClassAdapter(this, mCateItems);
        firstAdapter.curPosition = Global.market_curPosition;
        firstAdapter.setType(2);
        leftLV.setAdapter(firstAdapter);
        final SecondClassAdapter secondAdapter = new SecondClassAdapter(this);
        secondAdapter.curPosition = Global.merchant_type_second_curPosition;
        // A saved first-level choice picks the right list's source; for example,
        // market_curPosition 2 shows the third item's children.
        if (Global.market_curPosition > -1) {
            secondAdapter.setProducts(mCateItems.get(Global.market_curPosition).childrens);
        } else {
            secondAdapter.setProducts(mCateItems.get(0).childrens);
        }
        secondAdapter.setType(1);
        rightLV.setAdapter(secondAdapter);
        firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FirstClassAdapter adapter, int position) {
                // Position 0 is the local "全部" item: the goods fragment gets an empty cate_id, the
                // header shows its title and the popup closes without saving a position.
                if (position == 0) {
                    cate_id = "";
                    allText.setText("全部");
                    goodsFragment.setCate_id(cate_id, true);
                    cate_id = mCateItems.get(position).cate_id;
                    allText.setText(mCateItems.get(position).title);
                    popupWindow.dismiss();
                } else {
                    // An item with children only swaps the right list and leaves the popup open.
                    // The earlier second-level highlight is kept only if this is the same
                    // first-level item saved before.
                    if (mCateItems.get(position).childrens.size() != 0) {
                        if (Global.market_curPosition == position) {
                            secondAdapter.curPosition = Global.merchant_type_second_curPosition;
                        } else {
                            secondAdapter.curPosition = -1;
                        }
                        secondAdapter.setProducts(mCateItems.get(position).childrens);
                        secondAdapter.notifyDataSetChanged();
                    } else {
                        // An item without children is a final choice: the second-level selection
                        // is cleared, the position is saved and the goods are filtered at once.
                        Global.merchant_type_second_curPosition = -1;
                        cate_id = mCateItems.get(position).cate_id;
                        Global.market_curPosition = position;
                        cate_id = mCateItems.get(position).cate_id;
                        goodsFragment.setCate_id(cate_id, true);
                        allText.setText(mCateItems.get(position).title);
                        popupWindow.dismiss();
                    }
                    // Highlights the tapped item in all non-zero cases; the second-level listener
                    // below relies on this index.
                    firstAdapter.curPosition = position;
                    firstAdapter.notifyDataSetChanged();

                }
            }
        });
        secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SecondClassAdapter adapter, int position) {
                // The parent is found through firstAdapter.curPosition. When the popup opens with
                // market_curPosition -1, the right list holds item 0's empty children, so no row
                // exists to tap until a parent is picked.
                cate_id = mCateItems.get(firstAdapter.curPosition).childrens.get(position).cate_id + "";

                // Both positions are saved in Global so the next popup opens with the same
                // highlights.
                Global.market_curPosition = firstAdapter.curPosition;
                Global.merchant_type_second_curPosition = position;
                goodsFragment.setCate_id(cate_id, true);
                allText.setText(mCateItems.get(firstAdapter.curPosition).childrens.get(position).title);
                popupWindow.dismiss();
            }
        });
        Utils.setListViewHeightBasedOnChildren(leftLV);
        popupWindow.setContentView(popupWindow_view);
        // White background for the popup window.
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        // Anchored under the divider line, so the popup drops down below the tab headers.
        popupWindow.showAsDropDown(findViewById(R.id.main_div_line));
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case "client/waimai/product/marketgoodscate":
                try {
                    if (response.error.equals("0")) {
                        // Prepends the "全部" item with an empty child list, then appends the
                        // server's items to mCateItems.
                        Data data = new Data();
                        data.title = "全部";
                        data.childrens = new ArrayList<>();
                        mCateItems.add(data);
                        mCateItems.addAll(response.data.items);
                        // Sets arrow_exist to "1" for items with children and "0" otherwise; for
                        // example, the local item always gets "0".
                        for (int i = 0; i < mCateItems.size(); i++) {
                            if (mCateItems.get(i).childrens.size() != 0) {
                                mCateItems.get(i).arrow_exist = "1";
                            } else {
                                mCateItems.get(i).arrow_exist = "0";
                            }
                        }
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/collect/collect_status":
                // Dismissed before the checks, so the HUD closes even when the server returns an
                // error.
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        collect_status = response.data.collect_status;
                        // "0" shows the outline icon and makes the next tap add; any other value
                        // shows the filled icon and makes it cancel. On an error reply isAdd keeps
                        // its default false.
                        if (collect_status.equals("0")) {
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
            case "client/member/collect/cancel":
                try {
                    // On success the icon and isAdd flip back to the not-favorited state, and the
                    // server's message is shown.
                    if (response.error.equals("0")) {
                        mRightSecondIv.setImageResource(R.mipmap.icon_attention);
                        isAdd = true;
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/collect/add":
                try {
                    // On success the icon and isAdd switch to the favorited state, and the
                    // server's message is shown.
                    if (response.error.equals("0")) {
                        mRightSecondIv.setImageResource(R.mipmap.icon_has_attention);
                        isAdd = false;
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String errMsg, int errCode) {
        super.onFailureOperation(url, errMsg, errCode);
        ProgressHUD.dismiss();
    }
}
