/*
 * Turns one shop's cart into a takeaway order and then hands off to payment or to the order
 * detail. initData clears the per-order values left in Global, builds the cart lines with
 * buildCart, sets up the three lists and asks for preinfo; the reply fills in the fee and options
 * that needPay and showPrices read. The address comes back through onActivityResult, while the
 * note and the red packet come back through Global flags read in onResume. Commit checks login,
 * address, time and pay way, then posts create. On success, clearCart empties every copy of the
 * cart before the next screen opens.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.CommonAdapter;
import com.aldezo.communityclient.adapter.PaywayAdapter;
import com.aldezo.communityclient.dialog.TimeDialog;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.MarketNumberCache;
import com.aldezo.communityclient.model.ShopIdInfos;
import com.aldezo.communityclient.model.ShopMenu;
import com.aldezo.communityclient.model.ShopMenuCaches;
import com.aldezo.communityclient.model.ShopMenuInfos;
import com.aldezo.communityclient.model.Shopinfo;
import com.aldezo.communityclient.model.SpecialInfos;
import com.aldezo.communityclient.model.StorageInfo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.view.activity.WaimaiOrderDetailActivity;
import com.aldezo.communityclient.widget.ListViewForScrollView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单: confirms the cart of one shop before it becomes a takeaway order. Opened with the
 * extras "shop_id", "type" and "shopName"; type says where the cart is held:
 * <ul>
 * <li>"waimai": Global.waimaiList, the menu sections with each item's (or spec's) number;</li>
 * <li>"market": Global.menuList with the counts in Global.maps (key product_id, or
 * product_id + "_" + spec_id);</li>
 * <li>"show": Global.showGoodsList, the lines of a single product.</li>
 * </ul>
 * The screen asks client/waimai/order/preinfo for the default address, the delivery fee and what
 * the shop offers (online pay, cash on delivery, self pick-up, business hours); it still works
 * with none of that when the call fails. The user picks the address (AddressActivity, type
 * "order"), the delivery time (TimeDialog), a note (NoteActivity, back through Global.note), a red
 * packet (RedpaperActivity, back through Global.hongbao_id / Global.amount) and the pay way
 * (PaywayAdapter, through Global.position). client/waimai/order/create makes the order; the cart
 * is then emptied, and an online order goes on to OrderPayActivity (type "waimai"), a cash one to
 * its detail screen.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /** Request code of the address picker. */
    private static final int REQUEST_ADDRESS_CODE = 180;
    /** TimeDialog's first entries: deliver / pick up as soon as possible. */
    private static final String ASAP_DELIVERY = "尽快送达";
    /**
     * Matched together with ASAP_DELIVERY in the time callback; both map to pei_time "0". The
     * pick-up toggle also writes one of the two into tips[0].
     */
    private static final String ASAP_ZITI = "尽快自提";
    /** The note row's placeholder, which CommonAdapter (type 1) draws in the secondary colour. */
    private static final String NOTE_HINT = "添加备注";

    private ImageView mBackIv;
    private TextView mTitleTv;
    private LinearLayout mAddrLl;
    private TextView mUserinfoTv;
    private TextView mAddrTv;
    private LinearLayout mPeiTypeLl;
    private TextView mPeiTypeTv;
    private TextView mShopNameTv;
    private ListViewForScrollView mGoodsLv;
    private LinearLayout mPackageLl;
    private TextView mPackageTv;
    private TextView mFreightTv;
    private LinearLayout mHongbaoLl;
    private TextView mHongbaoTv;
    private ListViewForScrollView mInfoLv;
    private ListViewForScrollView mPaywayLv;
    private TextView mTotalPriceTv;
    private TextView mCommitTv;

    /**
     * Type 2 lists the cart lines and type 1 the time and note rows; the pay way list has its own
     * adapter.
     */
    private CommonAdapter mGoodsAdapter;
    private CommonAdapter mInfoAdapter;
    private PaywayAdapter mPaywayAdapter;

    private String shop_id;
    private String type;
    private String shopName;
    /** The cart lines shown and ordered: title, unit price, number, product_id and spec_id ("0": none). */
    private List<ShopMenuInfos> mShopCarList = new ArrayList<>();
    /** "product_id:spec_id:number" per line, comma separated, e.g. "12:0:2,15:7:1". */
    private String products;

    /**
     * Amounts as floats: buildCart sets goodsPrice and packagePrice, preinfo sets freight, and
     * onResume sets hongbaoAmount; needPay combines all four.
     */
    private float goodsPrice;
    private float packagePrice;
    private float freight;
    private float hongbaoAmount;
    /**
     * "0" means no red packet. onResume turns an empty Global.hongbao_id into this value.
     */
    private String hongbao_id = "0";
    /**
     * Null until the preinfo default arrives or the user picks an address; commit refuses to send
     * without it unless the user is picking up.
     */
    private String addr_id;
    /** Texts of the time and note rows, read by CommonAdapter type 1. */
    private String[] tips = new String[]{ASAP_DELIVERY, NOTE_HINT};
    /** "0" for as soon as possible (the default), otherwise the chosen slot, e.g. "12:15-12:30". */
    private String pei_time = "0";
    /**
     * Sent as intro and filled from Global.note in onResume.
     */
    private String note = "";

    /** What the shop offers, from preinfo: online pay, cash on delivery, self pick-up. */
    private boolean supportOnline = true;
    private boolean supportDaofu = false;
    private boolean supportZiti = false;
    /** The shop's own delivery kind (pei_type "0" by the shop, "1" by the platform). */
    private String shopPeiType = "0";
    /** True while the user picks the order up at the shop (pei_type "3"). */
    private boolean isZiti = false;
    /** Set while the create call runs, so a second tap does not make a second order. */
    private boolean isCommitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        Intent intent = getIntent();
        shop_id = intent.getStringExtra("shop_id");
        type = intent.getStringExtra("type");
        shopName = intent.getStringExtra("shopName");
        // A missing type is read as "waimai", which is also where any unknown type falls in
        // buildCart and clearCart.
        if (type == null) {
            type = "waimai";
        }
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mAddrLl = (LinearLayout) findViewById(R.id.confirm_addr_ll);
        mUserinfoTv = (TextView) findViewById(R.id.confirm_userinfo_tv);
        mAddrTv = (TextView) findViewById(R.id.confirm_addr_tv);
        mPeiTypeLl = (LinearLayout) findViewById(R.id.confirm_peitype_ll);
        mPeiTypeTv = (TextView) findViewById(R.id.confirm_peitype_tv);
        mShopNameTv = (TextView) findViewById(R.id.confirm_shop_name_tv);
        mGoodsLv = (ListViewForScrollView) findViewById(R.id.confirm_goods_lv);
        mPackageLl = (LinearLayout) findViewById(R.id.confirm_package_ll);
        mPackageTv = (TextView) findViewById(R.id.confirm_package_tv);
        mFreightTv = (TextView) findViewById(R.id.confirm_freight_tv);
        mHongbaoLl = (LinearLayout) findViewById(R.id.confirm_hongbao_ll);
        mHongbaoTv = (TextView) findViewById(R.id.confirm_hongbao_tv);
        mInfoLv = (ListViewForScrollView) findViewById(R.id.confirm_info_lv);
        mPaywayLv = (ListViewForScrollView) findViewById(R.id.confirm_payway_lv);
        mTotalPriceTv = (TextView) findViewById(R.id.confirm_totalprice_tv);
        mCommitTv = (TextView) findViewById(R.id.confirm_commit_btn);

        mTitleTv.setText("确认订单");
        mUserinfoTv.setText(R.string.请选择收货地址);
        // The address line stays hidden until showAddress fills it. The delivery-kind row stays
        // hidden until preinfo says the shop offers pick-up.
        mAddrTv.setVisibility(View.GONE);
        mPeiTypeLl.setVisibility(View.GONE);
        mHongbaoTv.setText("选择红包");

        mBackIv.setOnClickListener(this);
        mAddrLl.setOnClickListener(this);
        mPeiTypeLl.setOnClickListener(this);
        mHongbaoLl.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A red packet, a note and a pay way belong to one order: what an earlier order left in
        // Global does not carry over.
        Global.note = "";
        Global.hongbao_id = "";
        Global.amount = "";
        Global.isHongBao = false;
        // Row 0 of the pay way list (online) is the starting choice; applyPreinfo may move it to
        // row 1.
        Global.position = 0;

        // Must run before requestPreinfo, which sends the products string and goodsPrice built
        // here.
        buildCart();
        // An empty cart closes the screen at once, and the return keeps the adapters and the
        // preinfo request from being set up.
        if (mShopCarList.size() == 0) {
            Toast.makeText(this, "暂无商品", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mShopNameTv.setText(Utils.isEmpty(shopName) ? "" : shopName);

        mGoodsAdapter = new CommonAdapter(this, 2);
        mGoodsAdapter.setShopCarList(mShopCarList);
        mGoodsLv.setAdapter(mGoodsAdapter);

        mInfoAdapter = new CommonAdapter(this, 1);
        mInfoAdapter.setTips(tips);
        mInfoLv.setAdapter(mInfoAdapter);
        mInfoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the time and row 1 the note. NoteActivity is started without a result,
                // and its note is read back in onResume.
                if (position == 0) {
                    chooseTime();
                } else {
                    Intent intent = new Intent(ConfirmOrderActivity.this, NoteActivity.class);
                    startActivity(intent);
                }
            }
        });

        mPaywayAdapter = new PaywayAdapter(this, new PaywayAdapter.OnOrderListener() {
            @Override
            public void orderTips(int tag) {
                // The choice itself is kept in Global.position by the adapter.
            }
        });
        // Starts with the defaults (online only, no cash on delivery) until applyPreinfo sets the
        // shop's real options.
        mPaywayAdapter.setIsOnLine(supportOnline);
        mPaywayAdapter.setIsPay(supportDaofu);
        mPaywayLv.setAdapter(mPaywayAdapter);

        // Prices are shown before preinfo answers, with freight still 0.
        showPrices();
        requestPreinfo();
    }

    /**
     * Collects the lines with a nonzero number from the cart named by type, with the goods total
     * and the package fee.
     */
    private void buildCart() {
        mShopCarList.clear();
        goodsPrice = 0;
        packagePrice = 0;
        if ("market".equals(type)) {
            for (int i = 0; i < Global.menuList.size(); i++) {
                ShopMenuInfos item = Global.menuList.get(i);
                // A spec product is counted per spec in Global.maps under "product_id_spec_id",
                // for example "12_7", and its line title gets the spec name in brackets.
                if ("1".equals(item.is_spec) && item.specs != null) {
                    for (int j = 0; j < item.specs.size(); j++) {
                        SpecialInfos spec = item.specs.get(j);
                        // A missing map key counts as 0 through count, so products never touched
                        // are left out.
                        int number = count(Global.maps.get(item.product_id + "_" + spec.spec_id));
                        if (number > 0) {
                            addLine(item.title + "(" + spec.spec_name + ")", spec.price, number, item.product_id, spec.spec_id);
                        }
                    }
                } else {
                    int number = count(Global.maps.get(item.product_id));
                    if (number > 0) {
                        addLine(item.title, item.price, number, item.product_id, "0");
                    }
                }
            }
            // The package fee is taken whole from Global and is not worked out per line.
            packagePrice = Global.package_price;
        } else if ("show".equals(type)) {
            for (int i = 0; i < Global.showGoodsList.size(); i++) {
                ShopMenuInfos item = Global.showGoodsList.get(i);
                if (item.number > 0) {
                    // "-1" marks the line of a product without specs.
                    String specId = Utils.isEmpty(item.spec_id) || "-1".equals(item.spec_id) ? "0" : item.spec_id;
                    addLine(item.title, item.price, item.number, item.product_id, specId);
                }
            }
        } else {
            for (int i = 0; i < Global.waimaiList.size(); i++) {
                ShopMenu section = Global.waimaiList.get(i);
                if (section.menuList == null) {
                    continue;
                }
                for (int j = 0; j < section.menuList.size(); j++) {
                    ShopMenuInfos item = section.menuList.get(j);
                    // A spec item is ordered by its specs' numbers, not its own.
                    if ("1".equals(item.is_spec) && item.specs != null) {
                        for (int m = 0; m < item.specs.size(); m++) {
                            SpecialInfos spec = item.specs.get(m);
                            if (spec.number > 0) {
                                addLine(item.title + "(" + spec.spec_name + ")", spec.price, spec.number, item.product_id, spec.spec_id);
                            }
                        }
                    } else if (item.number > 0) {
                        addLine(item.title, item.price, item.number, item.product_id, "0");
                    }
                }
            }
            packagePrice = Global.package_price;
        }
        // Commas go only between lines, so a single line gives "12:0:2" with no trailing comma.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mShopCarList.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            ShopMenuInfos line = mShopCarList.get(i);
            builder.append(line.product_id).append(":").append(line.spec_id).append(":").append(line.number);
        }
        products = builder.toString();
        // A negative fee from Global is clamped to 0, so it cannot lower the total.
        if (packagePrice < 0) {
            packagePrice = 0;
        }
    }

    private void addLine(String title, float price, int number, String productId, String specId) {
        ShopMenuInfos line = new ShopMenuInfos();
        line.title = title;
        line.price = price;
        line.number = number;
        line.product_id = productId;
        // An empty spec id is stored as "0", which the products string uses to mean no spec.
        line.spec_id = Utils.isEmpty(specId) ? "0" : specId;
        mShopCarList.add(line);
        // Keeps a running goods total: a price of 12.5 with a number of 2 adds 25.
        goodsPrice += price * number;
    }

    private static int count(Integer value) {
        // Unboxes a map count and takes a missing entry as 0.
        return value == null ? 0 : value;
    }

    /**
     * Goods, package fee and delivery fee, less the red packet; never below 0.01, as the other
     * order screens charge.
     */
    private float needPay() {
        // Freight is left out while picking up. For example, goods 30 + package 2 + freight 5 −
        // red packet 40 = −3, which charges 0.01, and so does a total of exactly 0.
        float total = goodsPrice + packagePrice + (isZiti ? 0 : freight) - hongbaoAmount;
        return total > 0 ? total : 0.01f;
    }

    private String money(float value) {
        // The currency sign comes from a string resource; the value is rounded to two places and
        // then formatted with the pattern "#.##".
        return getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Utils.setFloatFormat(value, 2));
    }

    private void showPrices() {
        if (packagePrice > 0) {
            mPackageLl.setVisibility(View.VISIBLE);
            mPackageTv.setText(money(packagePrice));
        } else {
            mPackageLl.setVisibility(View.GONE);
        }
        // While picking up, the freight row shows a text instead of an amount, in line with
        // needPay leaving freight out.
        mFreightTv.setText(isZiti ? "到店自提免配送费" : money(freight));
        mTotalPriceTv.setText("合计:" + money(needPay()));
    }

    /**
     * Asks for the default address, the delivery fee and the shop's options. Nothing here is
     * needed to order: on failure the screen keeps its defaults (no fee, online pay only).
     */
    private void requestPreinfo() {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("shop_id", shop_id);
            object.put("products", products);
            // amount here is the goods total alone, before the package fee, freight and red
            // packet, written with two decimals.
            object.put("amount", Utils.setFormat("0.00", "" + goodsPrice));
        } catch (JSONException e) {
            // On an exception the request still goes out with whatever was put before it.
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(this, getString(R.string.正在加载数据), false);
        HttpUtil.post("client/waimai/order/preinfo", params, this);
    }

    private void requestCreate() {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("shop_id", shop_id);
            object.put("products", products);
            // An address is sent only for delivery; picking up sends pei_type "3" and no addr_id.
            if (!isZiti) {
                object.put("addr_id", addr_id);
            }
            // applyPreinfo never stores "3" in shopPeiType, so "3" always means the user chose
            // pick-up.
            object.put("pei_type", isZiti ? "3" : shopPeiType);
            object.put("pei_time", pei_time);
            object.put("intro", note);
            object.put("hongbao_id", hongbao_id);
            // Global.position is the row of the pay way list: 0 online, 1 cash on delivery.
            object.put("online_pay", Global.position == 1 ? "0" : "1");
            // The client-side total from needPay is sent with two decimals.
            object.put("amount", Utils.setFormat("0.00", "" + needPay()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        // Set before the post and cleared in both the success and failure paths for create, so
        // commit taps are ignored until an answer arrives.
        isCommitting = true;
        ProgressHUD.showLoadingMessage(this, getString(R.string.正在提交订单), false);
        HttpUtil.post("client/waimai/order/create", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // Both paths dismiss the loading dialog. A preinfo reply with an error is ignored without
        // a message, so the defaults stay.
        switch (url) {
            case "client/waimai/order/preinfo":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        applyPreinfo(response);
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/waimai/order/create":
                ProgressHUD.dismiss();
                // Cleared before the reply is parsed, so even a reply that fails to parse lets the
                // user tap commit again.
                isCommitting = false;
                try {
                    if (response.error.equals("0")) {
                        String order_id = response.data.order_id;
                        // The server's amount wins over the one worked out here.
                        String amount = Utils.isEmpty(response.data.need_pay)
                                ? Utils.setFormat("0.00", "" + needPay()) : response.data.need_pay;
                        // The pay way picks the next screen: row 1 (cash) opens the order's
                        // detail, and any other row opens the payment screen.
                        boolean online = Global.position != 1;
                        // The cart is emptied only once the order exists; an error reply leaves it
                        // in place for another try.
                        clearCart();
                        Intent intent = new Intent();
                        if (online) {
                            intent.setClass(this, OrderPayActivity.class);
                            intent.putExtra("type", "waimai");
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("amount", amount);
                            intent.putExtra("you_hui", "0");
                        } else {
                            intent.setClass(this, WaimaiOrderDetailActivity.class);
                            intent.putExtra("order_id", order_id);
                        }
                        startActivity(intent);
                        // Closing this screen means that going back from the next one does not
                        // return to an order that has already been made.
                        finish();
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
    public void onFailureOperation(String url, String message, int errorCode) {
        super.onFailureOperation(url, message, errorCode);
        // Dismissed for any failed call, so a failed preinfo leaves the defaults with no message.
        ProgressHUD.dismiss();
        if ("client/waimai/order/create".equals(url)) {
            isCommitting = false;
            Utils.tipDialog(this, "网络异常请检查网网络");
        }
    }

    /**
     * Takes the default address (unless one was picked already), the delivery fee and the shop's
     * options from the preinfo reply.
     */
    private void applyPreinfo(ApiResponse response) {
        Data addr = response.data.addr;
        // The default address fills in only when none is chosen yet, so a pick made before the
        // reply arrived is not overwritten.
        if (addr != null && !Utils.isEmpty(addr.addr_id) && Utils.isEmpty(addr_id)) {
            showAddress(addr);
        }
        freight = Utils.toFloat(response.data.freight);
        Data shop = response.data.shopinfo;
        if (shop != null) {
            if (Utils.isEmpty(shopName) && !Utils.isEmpty(shop.title)) {
                shopName = shop.title;
                mShopNameTv.setText(shopName);
            }
            // An absent online_pay keeps online pay: it is the way every shop takes.
            supportOnline = !"0".equals(shop.online_pay);
            supportDaofu = "1".equals(shop.is_daofu);
            supportZiti = "1".equals(shop.is_ziti);
            // pei_type "3" is pick-up, which the user chooses here, so the shop's value is taken
            // only when it is some other kind.
            if (!Utils.isEmpty(shop.pei_type) && !"3".equals(shop.pei_type)) {
                shopPeiType = shop.pei_type;
            }
            // Opening and closing times go to Global, where chooseTime and TimeDialog read them,
            // and only when they look like H:MM or HH:MM.
            if (isTime(shop.yy_stime)) {
                Global.startTime = shop.yy_stime;
            }
            if (isTime(shop.yy_ltime)) {
                Global.overTime = shop.yy_ltime;
            }
            // A shop offering neither way still gets online pay, so the pay way list always has a
            // usable row.
            if (!supportOnline && !supportDaofu) {
                supportOnline = true;
            }
            // The preselected row follows the options: online (0) when offered, otherwise cash
            // (1). This also replaces any row the user tapped before the reply came.
            Global.position = supportOnline ? 0 : 1;
            mPaywayAdapter.setIsOnLine(supportOnline);
            mPaywayAdapter.setIsPay(supportDaofu);
            mPaywayAdapter.notifyDataSetChanged();
            // The delivery/pick-up toggle appears only when the shop offers pick-up; otherwise
            // isZiti stays false.
            if (supportZiti) {
                mPeiTypeLl.setVisibility(View.VISIBLE);
                mPeiTypeTv.setText(isZiti ? "到店自提" : "商家配送");
            }
        }
        showPrices();
    }

    private static boolean isTime(String text) {
        // Accepts for example "8:30" or "22:00" but not "8:3" or "22:00:00"; the hour and minute
        // are not range-checked.
        return text != null && text.trim().matches("\\d{1,2}:\\d{2}");
    }

    private void showAddress(Data address) {
        addr_id = address.addr_id;
        mUserinfoTv.setText(text(address.contact) + "  " + text(address.mobile));
        mAddrTv.setVisibility(View.VISIBLE);
        // The street and house parts are joined with no separator between them.
        mAddrTv.setText(text(address.addr) + text(address.house));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The delivery (or pick-up) time: TimeDialog lists "as soon as possible" and quarter-hour
     * slots from an hour ahead up to the shop's closing time (Global.overTime).
     */
    private void chooseTime() {
        // Missing or malformed shop hours fall back to 08:00 to 22:00 before the dialog reads
        // them.
        if (Utils.isEmpty(Global.startTime) || !isTime(Global.startTime)) {
            Global.startTime = "08:00";
        }
        if (Utils.isEmpty(Global.overTime) || !isTime(Global.overTime)) {
            Global.overTime = "22:00";
        }
        TimeDialog dialog = new TimeDialog(this, R.style.DialogTheme, isZiti ? "ziti" : "peisong",
                new TimeDialog.OnSelecteTimeDialogListener() {
                    @Override
                    public void selecteTimes(String time) {
                        tips[0] = time;
                        // Either "as soon as possible" text becomes pei_time "0"; any other entry
                        // is sent as the slot text itself.
                        pei_time = ASAP_DELIVERY.equals(time) || ASAP_ZITI.equals(time) ? "0" : time;
                        mInfoAdapter.notifyDataSetChanged();
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The dialog is stretched to the display's full width.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.confirm_addr_ll:
                // Picking an address needs a login; without one, the login screen opens and the
                // tap does nothing more.
                if (!Auth.hasLogin()) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, AddressActivity.class);
                    // "order" makes AddressActivity a picker that returns the "address" extra.
                    intent.putExtra("type", "order");
                    startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                }
                break;
            case R.id.confirm_peitype_ll:
                // Only shown when the shop offers pick-up: each tap switches delivery and pick-up.
                isZiti = !isZiti;
                mPeiTypeTv.setText(isZiti ? "到店自提" : "商家配送");
                // Picking up hides the address row, and commit then skips its address check.
                mAddrLl.setVisibility(isZiti ? View.GONE : View.VISIBLE);
                // A slot chosen for the other way falls back to "as soon as possible".
                pei_time = "0";
                tips[0] = isZiti ? ASAP_ZITI : ASAP_DELIVERY;
                mInfoAdapter.notifyDataSetChanged();
                // The totals are redrawn because freight drops out of needPay while picking up.
                showPrices();
                break;
            case R.id.confirm_hongbao_ll:
                intent.setClass(this, RedpaperActivity.class);
                // RedpaperActivity hands the chosen packet back through Global when opened for an
                // order; it checks the packet's minimum against Global.totalprice.
                intent.putExtra("type", "order");
                startActivity(intent);
                break;
            case R.id.confirm_commit_btn:
                // A tap while a create call is running is dropped.
                if (isCommitting) {
                    return;
                }
                if (!Auth.hasLogin()) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else if (!isZiti && Utils.isEmpty(addr_id)) {
                    Toast.makeText(this, R.string.请先选择收货地址, Toast.LENGTH_SHORT).show();
                } else if (Utils.isEmpty(pei_time)) {
                    Toast.makeText(this, isZiti ? "请选择自提时间" : "请选择送达时间", Toast.LENGTH_SHORT).show();
                } else if (Global.position != 0 && Global.position != 1) {
                    Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    requestCreate();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the address shown.
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK && data != null) {
            Data address = (Data) data.getSerializableExtra("address");
            if (address != null) {
                showAddress(address);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NoteActivity hands its note back through Global.note with Global.isBack set.
        if (Global.isBack) {
            Global.isBack = false;
            note = Global.note == null ? "" : Global.note;
            // An empty note shows the placeholder again instead of a blank row.
            tips[1] = Utils.isEmpty(note) ? NOTE_HINT : note;
            // mInfoAdapter is still null if initData returned early on an empty cart.
            if (mInfoAdapter != null) {
                mInfoAdapter.notifyDataSetChanged();
            }
        }
        // RedpaperActivity hands the chosen packet back with Global.isHongBao set.
        if (Global.isHongBao) {
            Global.isHongBao = false;
            // An empty id is sent as "0", meaning no red packet.
            hongbao_id = Utils.isEmpty(Global.hongbao_id) ? "0" : Global.hongbao_id;
            hongbaoAmount = Utils.toFloat(Global.amount);
            // A zero or missing amount shows the packet as not used.
            mHongbaoTv.setText(hongbaoAmount > 0 ? "-" + money(hongbaoAmount) : "未使用红包");
            showPrices();
        }
    }

    /**
     * Empties the cart the order was made from, with its saved copy, so the shop screens show an
     * empty cart when the user comes back; Global.isBack makes them redraw.
     */
    private void clearCart() {
        if ("market".equals(type)) {
            // Every key stays with 0: the market screens read the map unboxed.
            for (String key : Global.maps.keySet()) {
                Global.maps.put(key, 0);
            }
            for (int i = 0; i < Global.menuList.size(); i++) {
                ShopMenuInfos item = Global.menuList.get(i);
                item.number = 0;
                if (item.specs != null) {
                    for (int j = 0; j < item.specs.size(); j++) {
                        item.specs.get(j).number = 0;
                    }
                }
            }
            // The shared count, total and package fee go back to 0, so the next buildCart starts
            // with no package fee.
            Global.number = 0;
            Global.totalprice = 0;
            Global.package_price = 0;
            String marketNumber = "number_" + shop_id;
            String marketShop = "market_" + shop_id;
            // The saved copies are keyed by shop id: "number_<id>" and "market_<id>" for a market
            // cart, and "waimai_<id>" for a takeaway cart.
            if (MarketNumberCache.getInstance().isExist(marketNumber)) {
                MarketNumberCache.getInstance().clearAccount(marketNumber);
            }
            if (ShopMenuCaches.getInstance().isExist(marketShop)) {
                ShopMenuCaches.getInstance().clearAccount(marketShop);
            }
            removeSavedShop(false);
        } else if ("show".equals(type)) {
            // A show cart is replaced with a new empty list instead of being cleared, and it has
            // no saved copy.
            Global.showGoodsList = new ArrayList<>();
        } else {
            for (int i = 0; i < Global.waimaiList.size(); i++) {
                ShopMenu section = Global.waimaiList.get(i);
                if (section.menuList == null) {
                    continue;
                }
                for (int j = 0; j < section.menuList.size(); j++) {
                    ShopMenuInfos item = section.menuList.get(j);
                    item.number = 0;
                    if (item.specs != null) {
                        for (int m = 0; m < item.specs.size(); m++) {
                            item.specs.get(m).number = 0;
                        }
                    }
                }
            }
            Global.number = 0;
            Global.totalprice = 0;
            Global.package_price = 0;
            String cacheId = "waimai_" + shop_id;
            if (StorageInfo.getInstance().isExist(cacheId)) {
                StorageInfo.getInstance().clearAccount(cacheId);
            }
            removeSavedShop(true);
        }
        if ("Again".equals(Global.Tag)) {
            Global.Tag = "";
        }
        Global.note = "";
        Global.hongbao_id = "";
        Global.amount = "";
        Global.isBack = true;
    }

    /**
     * Drops this shop from the index of shops with a saved cart.
     */
    private void removeSavedShop(boolean waimai) {
        // Without a saved index there is nothing to remove.
        if (!ShopIdInfos.getInstance().isExist()) {
            return;
        }
        Shopinfo shopinfo = ShopIdInfos.getInstance().loadAccount();
        List<String> ids = waimai ? shopinfo.waimai_shopid : shopinfo.market_shopid;
        // The index is saved back only when the id was in it, since List.remove(Object) reports
        // whether it removed anything.
        if (ids != null && ids.remove(shop_id)) {
            ShopIdInfos.getInstance().saveAccount(shopinfo);
        }
    }
}
