/*
 * Checkout screen for the mall cart kept in the shared Global fields. Once initView has bound the
 * views, initData picks the products with a nonzero count, takes the shipping charge and fills the
 * bottom bar. It also hands the adapter a callback that keeps the FoundNumberCache entry under key
 * in step with the Global totals and plays a fly-to-cart animation. AddressActivity supplies
 * addr_id through onActivityResult. The confirm button turns productList into cart_str and posts
 * the order. On success the Global cart is reset and the pay screen or the order list opens,
 * depending on the goods total.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.FoundAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.FoundGoods;
import com.aldezo.communityclient.model.FoundNumberCache;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.ListViewForScrollView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundCommitOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Products with a nonzero count, in Global.productList order; filled once in initData and
     * later read to build cart_str.
     */
    List<PointItems> productList = new ArrayList<>();
    FoundAdapter foundAdapter;
    /**
     * Cache key for FoundNumberCache, set in initData and set again before the cache is cleared
     * after an order.
     */
    String key;
    private ViewGroup anim_mask_layout;
    TextView mTitleTv;
    ImageView mBackIv;
    TextView mUserinfoTv;
    TextView mAddrTv;
    TextView mBottomNumberTv;
    TextView mBottomTotalpriceTv;
    TextView mBottomPointTv;
    AppCompatButton mSureBtn;
    LinearLayout mChooseAddrLl;
    ListViewForScrollView mFoundLv;
    ImageView mShopCarIv;
    /**
     * Stays null until an address comes back from AddressActivity; submitting is refused while it
     * is empty.
     */
    String addr_id;
    String cart_str;
    String order_id;
    String dateline;
    /**
     * Largest per-product freight in productList, not their sum; it stays 0 when the list is
     * empty.
     */
    float freight;
    TextView mFreightTv;
    /**
     * Request code for the address picker; onActivityResult only reacts to this value.
     */
    private int REQUEST_ADDRESS_CODE = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_commit);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mBottomNumberTv = (TextView) findViewById(R.id.found_bottom_number_tv);
        mBottomTotalpriceTv = (TextView) findViewById(R.id.found_bottom_totalprice_tv);
        mBottomPointTv = (TextView) findViewById(R.id.found_bottom_point_tv);
        mSureBtn = (AppCompatButton) findViewById(R.id.found_sure_btn);
        mBottomPointTv = (TextView) findViewById(R.id.found_bottom_point_tv);
        mUserinfoTv = (TextView) findViewById(R.id.found_userinfo_tv);
        mAddrTv = (TextView) findViewById(R.id.found_addr_tv);
        mChooseAddrLl = (LinearLayout) findViewById(R.id.found_choose_addr_ll);
        mFoundLv = (ListViewForScrollView) findViewById(R.id.found_lv);
        mShopCarIv = (ImageView) findViewById(R.id.found_shopcar_iv);
        mFreightTv = (TextView) findViewById(R.id.commit_freight);

        mTitleTv.setText(R.string.提交订单);
        mUserinfoTv.setText(R.string.请选择收货地址);
        // The address line stays hidden until onActivityResult fills it.
        mAddrTv.setVisibility(View.GONE);

        mBackIv.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mChooseAddrLl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        key = "found_number";

        //找出Global.found_maps中数量不为0的商品并存入productList
        Log.e("productList", "Global.productList=" + Global.productList.size());
        // A product with no map entry gets a 0 entry and a count of 0. A product with an entry
        // takes that count, and only nonzero counts are kept. For example, with map {A:2} and
        // products A and B, B gains the entry B:0 and productList ends as [A].
        for (int i = 0; i < Global.productList.size(); i++) {
            Log.e("productList", "found_maps=" + (Global.found_maps.get(Global.productList.get(i).product_id) == null));
            if (Global.found_maps.get(Global.productList.get(i).product_id) == null) {
                Global.found_maps.put(Global.productList.get(i).product_id, 0);
                Global.productList.get(i).number = 0;
            } else {
                int number = Global.found_maps.get(Global.productList.get(i).product_id);
                Global.productList.get(i).number = number;
                Log.e("+++++++++", "number=" + Global.productList.get(i).number);
                if (Global.productList.get(i).number != 0) {
                    productList.add(Global.productList.get(i));
                }
            }
        }

        //处理邮费
        for (int i = 0; i < productList.size(); i++) {
            // The first item seeds freight and later items only raise it. Freights "5", "8" and
            // "0" give 8.
            if (i==0) {
                freight = Utils.toFloat(productList.get(i).freight);
            } else {
                if (freight<Utils.toFloat(productList.get(i).freight)) {
                    freight = Utils.toFloat(productList.get(i).freight);
                }
            }
        }
        // Float concatenation prints the value with a decimal, so 8 shows as "8.0" after the rmgs
        // prefix.
        mFreightTv.setText(getString(R.string.rmgs)+freight);

        foundAdapter = new FoundAdapter(this, new FoundAdapter.OnGoodsListener() {
            @Override
            public void orderTips(ImageView iv, int[] location) {
                // iv may be null, in which case no animation runs and only the figures are
                // updated.
                if (iv != null) {
                    setAnim(iv, location);
                }

                Log.e("++++++++++++", "number=" + Global.found_number);
                // With an entry already cached, a zero count removes the entry and otherwise
                // overwrites it. With no entry, one is created only for a nonzero count, so a zero
                // count leaves the screen as it was.
                if (FoundNumberCache.getInstance().isExist(key)) {
                    Log.e("++++++++++++", "11111111111111");
                    if (Global.found_number == 0) {
                        mBottomNumberTv.setVisibility(View.GONE);
                        mBottomPointTv.setText("" + Utils.setFormat("#.##", "" + Global.found_jifen));
                        mBottomTotalpriceTv.setText(getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.found_totalprice));
                        //更新缓存
                        FoundNumberCache.getInstance().clearAccount(key);
                    } else {
                        //更新缓存
                        FoundGoods foundGoods = FoundNumberCache.getInstance().loadAccount(key);
                        // The same map object is stored, not a copy, so later changes to
                        // Global.found_maps are seen through foundGoods too.
                        foundGoods.maps = Global.found_maps;
                        foundGoods.number = Global.found_number;
                        foundGoods.totalprice = Global.found_totalprice;
                        foundGoods.jifen = Global.found_jifen;
                        FoundNumberCache.getInstance().saveAccount(foundGoods, key);

                        mBottomPointTv.setText("" + Utils.setFormat("#.##", "" + Global.found_jifen));
                        mBottomTotalpriceTv.setText(getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.found_totalprice));
                        mBottomNumberTv.setVisibility(View.VISIBLE);
                        mBottomNumberTv.setText("" + Global.found_number);
                    }
                } else {
                    Log.e("++++++++++++", "22222222222");
                    if (Global.found_number != 0) {
                        //缓存加入
                        FoundGoods foundGoods = new FoundGoods();
                        foundGoods.maps = Global.found_maps;
                        foundGoods.number = Global.found_number;
                        foundGoods.totalprice = Global.found_totalprice;
                        foundGoods.jifen = Global.found_jifen;
                        FoundNumberCache.getInstance().saveAccount(foundGoods, key);

                        mBottomNumberTv.setVisibility(View.VISIBLE);
                        mBottomNumberTv.setText("" + Global.found_number);
                        mBottomPointTv.setText("" + Utils.setFormat("#.##", "" + Global.found_jifen));
                        mBottomTotalpriceTv.setText(getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.found_totalprice));
                    }
                }
            }
        });

        //底部数量展示
        if (Global.found_number != 0) {
            mBottomNumberTv.setVisibility(View.VISIBLE);
            mBottomNumberTv.setText("" + Global.found_number);
            mBottomPointTv.setText("" + Utils.setFormat("#.##", "" + Global.found_jifen));
            mBottomTotalpriceTv.setText(getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.found_totalprice));
        } else {
            mBottomNumberTv.setVisibility(View.GONE);
            mBottomPointTv.setText("" + Utils.setFormat("#.##", "0"));
            mBottomTotalpriceTv.setText(getString(R.string.rmgs) + Utils.setFormat("#.##", "0"));
        }

        //设置数据
        foundAdapter.setProductList(productList);
        mFoundLv.setAdapter(foundAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                // Global.Tag is set to "back" before leaving, whichever branch follows.
                Global.Tag = "back";

                // Only with an empty cart is MallActivity opened again; otherwise the screen just
                // closes.
                if (Global.found_number == 0) {
                    intent.setClass(this, MallActivity.class);
                    startActivity(intent);
                }

                finish();
                break;
            case R.id.found_sure_btn:
                // Builds "id:count" pairs joined by commas, so [A x2, B x1] gives "A:2,B:1". The
                // last pair is added outside the loop to avoid a trailing comma. productList must
                // hold at least one item, because index size()-1 is read.
                cart_str = "";
                for (int i = 0; i < productList.size()-1; i++) {
                    cart_str = cart_str + productList.get(i).product_id + ":" + productList.get(i).number + ",";
                }
                cart_str =  cart_str + productList.get(productList.size()-1).product_id + ":" + productList.get(productList.size()-1).number;

                Log.e("++++++++++++", "cart_str=" + cart_str);

                // cart_str is built before this check, so it is rebuilt on every tap even when no
                // address is set.
                if (Utils.isEmpty(addr_id)) {
                    Toast.makeText(this, R.string.请先选择收货地址, Toast.LENGTH_SHORT).show();
                } else {
                    requestCreate("client/mall/order/create");
                }
                break;
            case R.id.found_choose_addr_ll:
                // Guests go to login first. Otherwise the picker opens with type "order", and its
                // result comes back to onActivityResult under REQUEST_ADDRESS_CODE.
                if (!Auth.hasLogin()) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, AddressActivity.class);
                    intent.putExtra("type", "order");
                    startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        Global.Tag = "back";

        if (Global.found_number == 0) {
            intent.setClass(this, MallActivity.class);
            startActivity(intent);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the earlier address and addr_id
        // unchanged.
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK) {
            // The picker must return a Data object under the "address" extra. Contact and mobile
            // go on one line, and addr joined with house goes on the next.
            Data address = (Data) data.getSerializableExtra("address");
            mUserinfoTv.setText(address.contact + "  " + address.mobile);
            mAddrTv.setVisibility(View.VISIBLE);
            mAddrTv.setText(address.addr + address.house);
            addr_id = address.addr_id;
        }
    }


    /**
     * Sends a single form field "data" holding JSON {"addr_id": ..., "mcart": cart_str}. The
     * result returns to onSuccesOperation or onFailureOperation with url as apiPath.
     */
    private void requestCreate(String url) {
        ProgressHUD.showLoadingMessage(this, getString(R.string.正在提交订单), false);

        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("addr_id", addr_id);
            object.put("mcart", cart_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.postPoint(url, params, this);
    }


    @Override
    public void onSuccesOperation(String apiPath, PointResponse response) {
        switch (apiPath) {
            case "client/mall/order/create":
                ProgressHUD.dismiss();
                try {
                    // An error of "0" means the order was created. Any other value shows the
                    // server message. An exception, such as a missing field, is caught, shown as a
                    // toast and written to the crash file.
                    if (response.error.equals("0")) {
                        order_id = response.data.order_id;


                        // A positive goods total goes to payment. A zero total (for example
                        // points-only goods) skips payment and opens the order list.
                        if (Global.found_totalprice > 0) {
                            // Seconds since the epoch, passed to the pay screen as a string.
                            dateline = "" + System.currentTimeMillis() / 1000;

                            key = "found_number";

                            if (FoundNumberCache.getInstance().isExist(key)) {
                                FoundNumberCache.getInstance().clearAccount(key);
                            }

                            //计算邮费+商品总价
                            float totalprice = Global.found_totalprice + freight;
                            //刷新界面数量
                            Global.found_number = 0;
                            Global.found_totalprice = 0;
                            Global.found_jifen = 0;
                            // Clearing the shared cart makes the mall screens show an empty cart
                            // after an order. The zero-price branch clears it the same way.
                            Global.found_maps.clear();


                            Intent intent1 = new Intent();
                            intent1.setClass(this, FoundOrderPayActivity.class);
                            intent1.putExtra("order_id", order_id);
                            intent1.putExtra("dateline", dateline);
                            intent1.putExtra("totalprice", "" + totalprice);
                            startActivity(intent1);
                        } else {
                            key = "found_number";

                            if (FoundNumberCache.getInstance().isExist(key)) {
                                FoundNumberCache.getInstance().clearAccount(key);
                            }

                            Global.found_number = 0;
                            Global.found_totalprice = 0;
                            Global.found_jifen = 0;
                            Global.found_maps.clear();

                            Intent intent1 = new Intent();
                            intent1.setClass(this, FoundOrderActivity.class);
                            intent1.putExtra("order_id", order_id);
                            startActivity(intent1);
                        }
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
    public void onFailureOperation(String apiPath, String messge, int errorno) {
        ProgressHUD.dismiss();
    }

    /**
     * Flies v from startLocation (window coordinates) toward the cart icon. The horizontal move is
     * linear and the vertical move accelerates, so the path curves, and both last 800 ms.
     */
    public void setAnim(final View v, int[] startLocation) {
        anim_mask_layout = null;
        // Each call adds a new full-window layer to the decor view; it is removed when the
        // animation ends.
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        // v is placed in the layer with margins equal to its start position, so the translations
        // below start from where the tap was.
        final View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
        int[] endLocation = new int[2];
        mShopCarIv.getLocationInWindow(endLocation); // 购物车的坐标

        // Moves v to 40 px from the window's left edge, whatever the cart's x position. With start
        // (600, 300) and cart y 1700, endX is -560 and endY is 1400.
        int endX = 0 - startLocation[0] + 40;
        int endY = endLocation[1] - startLocation[1];

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0,
                0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0); // 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
                endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false lets each child keep its own interpolator instead of sharing one.
        AnimationSet set = new AnimationSet(false);
        // With fillAfter false on the set, the view does not hold its end position, and it is
        // hidden at the end anyway.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden at the end and its layer taken off the window.
                v.setVisibility(View.GONE);
                Utils.removeAnimLayer((View) v.getParent());
            }
        });
    }

    private ViewGroup createAnimLayout() {
        // The layer is attached to the decor view so it covers the whole window, above the
        // activity's own layout.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // Every layer gets this same fixed id, so layers from overlapping animations share it.
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Returns the same view it was given. The margins only take effect because the parent is a
     * LinearLayout and these are LinearLayout.LayoutParams.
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
