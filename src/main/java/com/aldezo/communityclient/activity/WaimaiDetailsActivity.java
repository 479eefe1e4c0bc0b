/*
 * Shows one takeaway shop as three swipeable pages (menu, evaluations, merchant) with a share
 * button and a follow/unfollow button in the title bar. onCreate reads shop_id, title and
 * yysj_status from the launching intent before initView builds the tabs and pager. initData asks
 * the server for the follow state and, when yysj_status is "0", opens a dialog that can close the
 * screen. Server replies come back through onSuccesOperation, keyed by request path, which
 * switches isAdd and the follow icon. Leaving through the back arrow or back key runs getCache,
 * which syncs the cart held in Global into storage under "waimai_" plus the shop id and keeps the
 * ShopIdInfos id list in step.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.PagerAdapter;
import com.aldezo.communityclient.dialog.DaYangDialog;
import com.aldezo.communityclient.fragment.MarketEvaluationFragment;
import com.aldezo.communityclient.fragment.MarketMerchantFragment;
import com.aldezo.communityclient.fragment.WaimaiGoodsFragment;
import com.aldezo.communityclient.model.ShopCache;
import com.aldezo.communityclient.model.ShopIdInfos;
import com.aldezo.communityclient.model.Shopinfo;
import com.aldezo.communityclient.model.StorageInfo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaimaiDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to all three fragments, sent as can_id in every follow request, and used in the cache
     * key.
     */
    private String shop_id;
    private String title;
    /**
     * yysj_status comes from the intent extras; the value "0" makes initData show the blocking
     * dialog.
     */
    private String yysj_status, yy_status;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    ImageView mRightIv;
    ImageView mRightSecondIv;
    public static LinearLayout mTransparentLl;
    PagerAdapter pagerAdapter;
    /**
     * Index of the page shown first; 0 selects the menu page.
     */
    private int NUM = 0;

    TextView allText, prePayText, preSendText;
    ImageView all_text_bottom, prepay_text_bottom, presend_text_bottom;
    ViewPager mViewPager;

    private String collect_status;
    /**
     * True means the next tap on the follow icon sends an add request, false means it sends a
     * cancel. It is false until a collect_status reply sets it.
     */
    private boolean isAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waimai_details);
        Intent intent = getIntent();
        // The launching intent must carry an extras bundle, since getExtras() is dereferenced
        // directly.
        shop_id = intent.getExtras().getString("shop_id");
        title = intent.getExtras().getString("title");
        yysj_status = intent.getExtras().getString("yysj_status");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        // A missing or empty title falls back to a fixed heading.
        if (Utils.isEmpty(title))
            mTitleName.setText("外卖店铺");
        else {
            mTitleName.setText(title);
        }
        mRightIv = (ImageView) findViewById(R.id.title_right_search);
        mRightSecondIv = (ImageView) findViewById(R.id.title_right_refresh);
        mRightIv.setVisibility(View.VISIBLE);
        mRightSecondIv.setVisibility(View.VISIBLE);
        mRightIv.setImageResource(R.mipmap.icon_share);
        mRightSecondIv.setImageResource(R.mipmap.icon_attention);
        mTransparentLl = (LinearLayout) findViewById(R.id.order_transparent);
        allText = (TextView) findViewById(R.id.text1);
        prePayText = (TextView) findViewById(R.id.text2);
        preSendText = (TextView) findViewById(R.id.text3);
        all_text_bottom = (ImageView) findViewById(R.id.all_text_bottom);
        prepay_text_bottom = (ImageView) findViewById(R.id.prepay_text_bottom);
        presend_text_bottom = (ImageView) findViewById(R.id.presend_text_bottom);
        // Each label's index matches its fragment's position in the fragments list.
        allText.setOnClickListener(new OnTitleClickListener(0));
        prePayText.setOnClickListener(new OnTitleClickListener(1));
        preSendText.setOnClickListener(new OnTitleClickListener(2));
        mRightSecondIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.shop_viewpager);
        WaimaiGoodsFragment orderFragment = new WaimaiGoodsFragment();
        orderFragment.setShop_id(shop_id);
        MarketEvaluationFragment evaluationFragment = new MarketEvaluationFragment();
        evaluationFragment.setShop_id(shop_id);
        MarketMerchantFragment marketMerchantFragment = new MarketMerchantFragment();
        marketMerchantFragment.setShop_id(shop_id);
        // titleList and fragments must keep the same order and length, because the pager position
        // is also the index used by show and setTabTitleColor.
        titleList.add("菜单");
        titleList.add("评价");
        titleList.add("商家");
        fragments.add(orderFragment);
        fragments.add(evaluationFragment);
        fragments.add(marketMerchantFragment);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
        mViewPager.setAdapter(pagerAdapter);
        // With only three pages, no page is ever more than two away, so a limit of 3 keeps every
        // created page alive instead of rebuilding it on tab switches.
        mViewPager.setOffscreenPageLimit(3);
        // Both swipes and label taps reach this listener, so the label color and underline always
        // follow the visible page.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
                setTabTitleColor(position);
            }
        });
        // The listener may not fire when the item does not change, so the first tab's color and
        // underline are applied directly below.
        mViewPager.setCurrentItem(NUM);
        setTabTitleColor(NUM);
        show(NUM);
    }

    @Override
    public void initData() {
        requestAttention();
        // The isEmpty check comes first so a null extra never reaches equals.
        if (!TextUtils.isEmpty(yysj_status) && yysj_status.equals("0")) {
            DaYangDialog dialog = new DaYangDialog(this, new DaYangDialog.OnDyListener() {
                @Override
                public void onBack(boolean sendLastLocation) {
                    // Only a true result closes the screen; false leaves it open.
                    if (sendLastLocation) {
                        finish();
                    }
                }
            });
            dialog.show();
            // Tapping outside does not dismiss the dialog, so the user has to answer it.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Sends {"can_id": shop_id, "type": 1} as the form field "data". Guests send nothing, so isAdd
     * stays false and the icon keeps its default image.
     */
    private void requestAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        // A put failure is only printed; the request still goes out with whatever fields were
        // added.
        try {
            object.put("can_id", shop_id);
            object.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        if (Auth.hasLogin()) {
            HttpUtil.post("client/member/collect/collect_status", params, this);
        }
    }

    /**
     * Same payload as requestAttention, posted to the cancel path. No login check here because
     * onClick checks first.
     */
    private void requestCancleAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("can_id", shop_id);
            object.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/member/collect/cancel", params, this);
    }

    /**
     * Same payload again, posted to the add path; the reply is handled in onSuccesOperation.
     */
    private void requestAddAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("can_id", shop_id);
            object.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/member/collect/add", params, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // The cart is saved before finishing so it is restored next time this shop is
                // opened.
                getCache();
                finish();
                break;
            case R.id.title_right_search:
                Intent intent1 = new Intent(this, WebShareActivity.class);
                // Share fields are read from Global.share at tap time, so they reflect whatever it
                // holds then.
                Log.e("========", Global.share.toString());
                intent1.putExtra("title", Global.share.share_title);
                intent1.putExtra("content", Global.share.share_content);
                intent1.putExtra("url", Global.share.share_url);
                intent1.putExtra("imageurl", Global.share.share_photo);
                startActivity(intent1);
                break;
            case R.id.title_right_refresh:
                // Guests go to the login screen; logged-in users follow or unfollow depending on
                // isAdd.
                if (Auth.hasLogin()) {
                    if (isAdd) {
                        requestAddAttention();
                    } else {
                        requestCancleAttention();
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the same cart save as the back arrow so either way out keeps storage in step.
        getCache();
        finish();
    }

    /**
     * Four cases, decided by whether "waimai_" + shop_id is stored and whether Global.number is
     * zero. Example with shop_id "12": stored and number 3 overwrites the stored cart under
     * "waimai_12"; stored and number 0 deletes it and drops "12" from the id list; not stored and
     * number 3 writes a new cache and adds "12"; not stored and number 0 does nothing.
     */
    private void getCache() {
        String cacheId = "waimai_" + shop_id;
        Log.e("++++++++", "Cache0000000=" + cacheId);
        if (StorageInfo.getInstance().isExist(cacheId)) {
            if (Global.number != 0) {
                Log.e("++++++++", "Cache111111111=" + cacheId);
                // The stored object is reloaded and its fields overwritten rather than built
                // fresh, so any other stored fields keep their values.
                ShopCache shopCache = StorageInfo.getInstance().loadAccount(cacheId);
                shopCache.shopMenus = Global.waimaiList;
                shopCache.enableList = Global.enableList;
                shopCache.shop_id = shop_id;
                shopCache.totalprice = Global.totalprice;
                shopCache.package_price = Global.package_price;
                shopCache.number = Global.number;
                shopCache.min_amount = Global.min_amount;
                StorageInfo.getInstance().saveAccount(shopCache, cacheId);
            } else {
                Log.e("++++++++", "Cache222222222=" + cacheId);
                StorageInfo.getInstance().clearAccount(cacheId);
                Shopinfo shopinfo = ShopIdInfos.getInstance().loadAccount();
                // Removes this shop's id from the saved id list, saving the list after each
                // removal.
                for (int i = 0; i < shopinfo.waimai_shopid.size(); i++) {
                    if (shopinfo.waimai_shopid.get(i).equals(shop_id)) {
                        shopinfo.waimai_shopid.remove(i);
                        ShopIdInfos.getInstance().saveAccount(shopinfo);
                    }
                }
            }
        } else {
            if (Global.number != 0) {// 如果原来没存,但是push了,就去保存
                getStorage(false);// 保存缓存
                // The id list is created on first use; otherwise this shop's id is appended to the
                // existing list.
                if (ShopIdInfos.getInstance().isExist()) {
                    Shopinfo shopinfo = ShopIdInfos.getInstance().loadAccount();
                    shopinfo.waimai_shopid.add(shop_id);
                    ShopIdInfos.getInstance().saveAccount(shopinfo);
                } else {
                    Shopinfo shopinfo = new Shopinfo();
                    shopinfo.waimai_shopid = new ArrayList<>();
                    shopinfo.waimai_shopid.add(shop_id);
                    ShopIdInfos.getInstance().saveAccount(shopinfo);
                }
            }

        }
    }

    /**
     * Builds a fresh cache object from the Global cart fields and stores it under the same key
     * format that getCache checks.
     */
    private void getStorage(boolean clear) {
        String cacheId = "waimai_" + shop_id;
        ShopCache shopCache = new ShopCache();
        shopCache.shopMenus = Global.waimaiList;
        shopCache.enableList = Global.enableList;
        shopCache.package_price = Global.package_price;
        shopCache.shop_id = shop_id;
        shopCache.totalprice = Global.totalprice;
        shopCache.number = Global.number;
        shopCache.min_amount = Global.min_amount;
        StorageInfo.getInstance().saveAccount(shopCache, cacheId);
    }

    private void setTabTitleColor(int position) {
        // Order must match the pager positions: index 0 is the menu label.
        TextView[] textViews = new TextView[]{allText, prePayText, preSendText};

        for (int i = 0; i < textViews.length; i++) {
            // The label at the selected position gets the theme color and every other label turns
            // black.
            textViews[i].setTextColor(getResources().getColor(position == i ? R.color.themecolor : R.color.black));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each underline's space, so the labels do not shift when
     * selection changes.
     */
    private void show(int index) {
        all_text_bottom.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        prepay_text_bottom.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        presend_text_bottom.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSuccesOperation(String operation, ApiResponse response) {
        super.onSuccesOperation(operation, response);
        // The case strings must match the paths passed to HttpUtil.post exactly, or the reply is
        // ignored.
        switch (operation) {
            case "client/member/collect/collect_status":
                try {
                    // An error value of "0" marks success; other replies leave the icon and isAdd
                    // unchanged.
                    if (response.error.equals("0")) {
                        collect_status = response.data.collect_status;
                        // "0" means the shop is not followed, so the icon shows the follow image
                        // and the next tap adds; any other value means followed and the next tap
                        // cancels.
                        if (collect_status.equals("0")) {
                            mRightSecondIv.setImageResource(R.mipmap.icon_attention);
                            isAdd = true;
                        } else {
                            mRightSecondIv.setImageResource(R.mipmap.icon_has_attention);
                            isAdd = false;
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(WaimaiDetailsActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/collect/add":
                try {
                    if (response.error.equals("0")) {
                        // After a successful add the icon shows followed and isAdd flips, so the
                        // next tap cancels.
                        mRightSecondIv.setImageResource(R.mipmap.icon_has_attention);
                        isAdd = false;
                        Toast.makeText(WaimaiDetailsActivity.this, response.message, Toast.LENGTH_SHORT).show();
                    } else {
                        // A failed add shows the server's message in a dialog and leaves the state
                        // unchanged.
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(WaimaiDetailsActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/collect/cancel":
                try {
                    if (response.error.equals("0")) {
                        // After a successful cancel the icon returns to the follow image and the
                        // next tap adds again.
                        mRightSecondIv.setImageResource(R.mipmap.icon_attention);
                        isAdd = true;
                        Toast.makeText(WaimaiDetailsActivity.this, response.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(WaimaiDetailsActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

        }
    }

    @Override
    public void onFailureOperation(String operation, String message, int code) {
        // Failures get only the base class handling; the icon and isAdd keep their last values.
        super.onFailureOperation(operation, message, code);
    }

    /**
     * Switches the pager to a fixed page index set when the listener is created.
     */
    public class OnTitleClickListener implements View.OnClickListener {

        private int index = 0;

        public OnTitleClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Changing the page fires onPageSelected, which updates label colors and underlines.
            mViewPager.setCurrentItem(index);
        }
    }

}
