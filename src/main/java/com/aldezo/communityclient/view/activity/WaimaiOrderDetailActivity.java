/*
 * Shows one takeaway order's details, loaded by the order id from the launching intent, and keeps
 * them current while the screen is open. requestData sends that id to WaimaiOrderDetailPresenter,
 * which answers through paddingData or dataRequestError. paddingData stores the response in
 * mWaimaiOrderDetailBean, rebuilds the server-defined action buttons, restarts the payment
 * countdown and fills the delivery, map, price, discount and complaint views. Refreshes come from
 * onCreate, onResume, a 30-second Timer and each successful cancel, refund, confirm or urge
 * request. Click handlers and button listeners read the stored bean, and the reorder actions copy
 * its items into the shared Global cart before opening the shop screen.
 */
package com.aldezo.communityclient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationMarketActivity;
import com.aldezo.communityclient.activity.LookEvaluationShopActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.ShopMapActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.contract.WaimaiOrderContract;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.model.CancleOrderBean;
import com.aldezo.communityclient.net.ConvertException;
import com.aldezo.communityclient.net.ImpJHHttp;
import com.aldezo.communityclient.net.RequestCallBack;
import com.aldezo.communityclient.pojo.CuiDanBean;
import com.aldezo.communityclient.pojo.WaimaiOrderDetailBean;
import com.aldezo.communityclient.presenter.WaimaiOrderDetailPresenter;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.adapter.WaimaiOrderDetailOrderInfoRvAdapter;
import com.aldezo.communityclient.view.fragment.FragmentAMap;
import com.aldezo.communityclient.view.widget.BottomListDialog;
import com.aldezo.communityclient.view.widget.ChosePhoneDialog;
import com.aldezo.communityclient.widget.ProgressHUD;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the order-detail view contract, so the presenter built below with this activity
 * delivers each load result by calling paddingData on success or dataRequestError on failure.
 */
public class WaimaiOrderDetailActivity extends AppCompatActivity implements WaimaiOrderContract.IWaimaiOrderDetailView {

    /**
     * 公共头部
     */
    @BindView(R.id.iv_common_head_toolbar_back)
    ImageView mIvCommonHeadToolbarBack;
    @BindView(R.id.tv_common_head_toolbar_title)
    TextView tmVCommonHeadToolbarTitle;
    /**
     * 订单详情View
     */
    @BindView(R.id.ll_waimai_order_detail_btn)
    LinearLayout mLlWaimaiOrderDetailBtn;
    /**
     * Read once from the launching intent's "order_id" extra. requestData sends it, and the
     * comment and view-comment screens receive it. The cancel, refund, confirm and urge requests
     * send the bean's order id instead.
     */
    private String mOrderId;
    @BindView(R.id.tv_waimai_order_detail_status)
    TextView mTvWaimaiOrderDetailStatus;
    @BindView(R.id.tv_waimai_order_detail_count_down_timer_minute)
    TextView mTvWaimaiOrderDetailCountDownTimerMinute;
    @BindView(R.id.tv_waimai_order_detail_count_down_timer_second)
    TextView mTvWaimaiOrderDetailCountDownTimerSecond;
    /**
     * Holds the minute and second views. paddingData shows it only while an online-paid order is
     * unpaid and in status "0", and hides it otherwise.
     */
    @BindView(R.id.ll_waimai_order_detail_count_down_timer)
    LinearLayout mLlWaimaiOrderDetailCountDownTimer;
    /**
     * Payment countdown. paddingData cancels and replaces it on every refresh, the pay button
     * cancels and clears it before opening payment, and onDestroy cancels it. When it reaches
     * zero, onFinish calls cancleOrder.
     */
    private CountDownTimer mCountDownTimer;
    @BindView(R.id.ll_waimai_order_detail_peisong_way)
    LinearLayout mLlWaimaiOrderDetailPeisongWay;
    @BindView(R.id.tv_waimai_order_detail_peisong_way)
    TextView mTvWaimaiOrderDetailPeisongWay;
    @BindView(R.id.tv_waimai_order_detail_receive_time)
    TextView mTvWaimaiOrderDetailReceiveTime;
    @BindView(R.id.tv_waimai_order_detail_staff_name)
    TextView mTvWaimaiOrderDetailStaffName;
    @BindView(R.id.iv_waimai_order_detail_call_staff)
    ImageView mIvWaimaiOrderDetailCallStaff;
    @BindView(R.id.ll_waimai_order_detail_call_staff)
    LinearLayout mLlWaimaiOrderDetailCallStaff;
    @BindView(R.id.tv_waimai_order_detail_shop_info)
    TextView mTvWaimaiOrderDetailShopInfo;
    @BindView(R.id.tv_waimai_order_detail_package_price)
    TextView mTvWaimaiOrderDetailPackagePrice;
    @BindView(R.id.tv_waimai_order_detail_peisong_price)
    TextView mTvWaimaiOrderDetailPeisongPrice;
    @BindView(R.id.rl_waimai_order_detail_first_youhui)
    RelativeLayout mRlWaimaiOrderDetailFirstYouhui;
    @BindView(R.id.tv_waimai_order_detail_first_youhui)
    TextView mTvWaimaiOrderDetailFirstYouhui;
    @BindView(R.id.rl_waimai_order_detail_order_youhui)
    RelativeLayout mRlWaimaiOrderDetailOrderYouhui;
    @BindView(R.id.tv_waimai_order_detail_order_youhui)
    TextView mTvWaimaiOrderDetailOrderYouhui;
    @BindView(R.id.rl_waimai_order_detail_coupon)
    RelativeLayout mRlWaimaiOrderDetailCoupon;
    @BindView(R.id.tv_waimai_order_detail_coupon)
    TextView mTvWaimaiOrderDetailCoupon;
    @BindView(R.id.rl_waimai_order_detail_hongbao)
    RelativeLayout mRlWaimaiOrderDetailHongbao;
    @BindView(R.id.tv_waimai_order_detail_hongbao)
    TextView mTvWaimaiOrderDetailHongbao;
    @BindView(R.id.tv_waimai_order_detail_receiver_name)
    TextView mTvWaimaiOrderDetailReceiverName;
    @BindView(R.id.tv_waimai_order_detail_receiver_address)
    TextView mTvWaimaiOrderDetailReceiverAddress;
    @BindView(R.id.tv_waimai_order_detail_receiver_phone_num)
    TextView mTvWaimaiOrderDetailReceiverPhoneNum;
    @BindView(R.id.tv_waimai_order_detail_order_num)
    TextView mTvWaimaiOrderDetailOrderNum;
    @BindView(R.id.tv_waimai_order_detail_order_time)
    TextView mTvWaimaiOrderDetailOrderTime;
    @BindView(R.id.tv_waimai_order_detail_pay_way)
    TextView mTvWaimaiOrderDetailPayWay;
    @BindView(R.id.tv_waimai_order_detail_order_note_info)
    TextView mTvWaimaiOrderDetailOrderNoteInfo;
    @BindView(R.id.tv_waimai_order_detail_real_pay_status)
    TextView mTvWaimaiOrderDetailRealPayStatus;
    @BindView(R.id.tv_waimai_order_detail_real_pay_price)
    TextView mTvWaimaiOrderDetailRealPayPrice;
    @BindView(R.id.btn_waimai_order_detail_onemore_order)
    Button mBtnWaimaiOrderDetailOnemoreOrder;
    @BindView(R.id.tv_waimai_order_detail_staff_peisong_way)
    TextView tvWaimaiOrderDetailStaffPeisongWay;
    private LinearLayoutManager mManager;
    @BindView(R.id.sc_waimai_order_detail)
    ScrollView scWaimaiOrderDetail;
    /**
     * Static reference to the same scroll view as scWaimaiOrderDetail. onCreate assigns it by
     * findViewById after the ButterKnife binding.
     */
    public static ScrollView scrollView;
    /**
     * Hosts the FragmentAMap that onCreate adds. It is shown only for platform delivery when
     * show_map is not "0".
     */
    @BindView(R.id.fl_waimai_order_detail_map)
    FrameLayout mFlWaimaiOrderDetailMap;
    /**
     * Rider row with avatar and name. Shown for platform delivery only when the staff id parses to
     * a number above zero.
     */
    @BindView(R.id.rl_waimai_order_detail_staff_info)
    RelativeLayout mRlWaimaiOrderDetailStaffInfo;
    @BindView(R.id.iv_waimai_order_detail_staff_icon)
    CircleImageView mIvWaimaiOrderDetailStaffIcon;
    @BindView(R.id.rl_waimai_order_detail_receiver_add)
    RelativeLayout mRlWaimaiOrderDetailReceiverAdd;
    @BindView(R.id.rl_waimai_order_detail_shop_back_forward)
    RelativeLayout mRlWaimaiOrderDetailShopBackForward;
    @BindView(R.id.iv_waimai_order_detail_shop_back_forward)
    ImageView mIvWaimaiOrderDetailShopBackForward;
    @BindView(R.id.tv_waimai_order_detail_shop_addr)
    TextView mTvWaimaiOrderDetailShopAddr;
    /**
     * Opens ChosePhoneDialog, whose two callbacks dial the first and second entries of the bean's
     * phone list.
     */
    @BindView(R.id.iv_waimai_order_detail_call_staff_or_biz)
    ImageView mIvWaimaiOrderDetailCallStaffOrBiz;
    /**
     * Opens the complaint list dialog. paddingData hides this icon whenever the order has no
     * complaint entries.
     */
    @BindView(R.id.iv_waimai_order_detail_complaint_staff_or_biz)
    ImageView mIvWaimaiOrderDetailComplaintStaffOrBiz;
    @BindView(R.id.rv_waimai_order_detail_order_info)
    RecyclerView mRvWaimaiOrderDetailOrderInfo;
    @BindView(R.id.iv_waimai_order_detail_status_back_forward)
    ImageView mIvWaimaiOrderDetailStatusBackForward;

    /**
     * Latest order details from the presenter. It is null until the first paddingData and is
     * replaced on every refresh, so click handlers and button listeners always read the most
     * recent response.
     */
    private WaimaiOrderDetailBean mWaimaiOrderDetailBean;
    /**
     * Built during field initialization with this activity as its view, so it exists before
     * onCreate calls requestData.
     */
    private WaimaiOrderDetailPresenter mWaimaiOrderDetailPresenter=new WaimaiOrderDetailPresenter(this);
    /**
     * Polls the order details every 30 seconds from onCreate until onDestroy cancels it and sets
     * it to null.
     */
    private Timer mTimer;
    private WaimaiOrderDetailOrderInfoRvAdapter mWaimaiOrderDetailOrderInfoRvAdapter;
    /**
     * Recreated for each cancel, refund or confirm click. The negative buttons dismiss whichever
     * dialog the field holds at click time, which is the one most recently shown.
     */
    private ConfirmDialog mConfirmDialog;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    /**
     * Shared holder, reassigned to a fresh Intent before every startActivity in this class.
     */
    private Intent mIntent;
    /**
     * Created once in onCreate. Its phone callbacks are set again on every click of the call icon.
     */
    private ChosePhoneDialog mChosePhoneDialog;
    /**
     * Created once in onCreate. paddingData refreshes its titles from the complaint list, and the
     * complaint click sets its item listener again.
     */
    private BottomListDialog mBottomListDialog;

    /**
     * Binds views, starts loading, sets up the product list, starts the polling timer, prepares
     * the two dialogs and attaches the map fragment. The map fragment must be registered because
     * paddingData later casts the manager's first fragment to FragmentAMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waimai_order_detail);
        ButterKnife.bind(this);
        // If the extra is missing this is null, and org.json's put with a null value removes the
        // key, so the request body becomes "{}".
        mOrderId = getIntent().getStringExtra("order_id");
        // The loading overlay stays until paddingData or dataRequestError dismisses it. It is not
        // cancelable, which is the false argument.
        ProgressHUD.showLoadingMessage(this,getResources().getString(R.string.正在加载数据),false);

        //1.请求网络加载订单详情数据
        requestData();
        // Fills the static field with the already bound scroll view, so code that holds only the
        // static reference can reach this screen's ScrollView.
        scrollView=(ScrollView)findViewById(R.id.sc_waimai_order_detail);

        //3.底部订单详情适配
        mWaimaiOrderDetailOrderInfoRvAdapter = new WaimaiOrderDetailOrderInfoRvAdapter(this);
        // A vertical LinearLayoutManager lists the ordered products one under another. paddingData
        // supplies the data through the adapter's setData.
        mManager = new LinearLayoutManager(this);
        mRvWaimaiOrderDetailOrderInfo.setLayoutManager(mManager);
        mRvWaimaiOrderDetailOrderInfo.setAdapter(mWaimaiOrderDetailOrderInfoRvAdapter);

        //计时器
        mTimer = new Timer();
        // With a delay of 0 and a period of 30000 ms, the first refresh runs at once and later
        // ones follow every 30 seconds. The task runs on the Timer's own background thread, not
        // the main thread. Together with onCreate and onResume, opening the screen therefore
        // issues about three requests almost at once.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestData();
            }
        }, 0, 30000);


        // Tapping outside the phone chooser closes it, and its window background is set to
        // transparent two lines below, so only the dialog's own layout shows.
        mChosePhoneDialog = new ChosePhoneDialog(this);
        mChosePhoneDialog.setCanceledOnTouchOutside(true);
        mBottomListDialog = new BottomListDialog(this);
        mChosePhoneDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Adds the map fragment that paddingData later gets back as the first fragment in the
        // manager, unless a recreated screen got it back already.
        if (mFragmentManager.findFragmentById(R.id.fl_waimai_order_detail_map) == null) {
            transaction.add(R.id.fl_waimai_order_detail_map, new FragmentAMap());
        }
        // commit schedules the transaction instead of running it at once, so the fragment is
        // attached shortly after onCreate returns, while the first load is still in flight.
        transaction.commit();

    }

    /**
     * Reloads on every return to the screen, for example after payment, evaluation or a web page.
     * That way buttons, status and countdown reflect changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen, so it cancels no order once the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Timer.cancel stops all future scheduled runs, though a run already executing may still
        // finish. The field is then cleared, so the timer is not used again.
        mTimer.cancel();
        mTimer = null;

    }

    /**
     * Routes clicks on the bound views by id. Every branch except the back button reads
     * mWaimaiOrderDetailBean, so these handlers assume a load has completed before the user taps.
     */
    @OnClick({2131297016, 2131296380, 2131296912, 2131297015, 2131297017, 2131297614, 2131297013, 2131297014,
            2131298240, 2131297128})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_head_toolbar_back:
                this.finish();
                break;
            case R.id.iv_waimai_order_detail_status_back_forward:
                //外卖订单状态详情
                if (mWaimaiOrderDetailBean.getProgress_url() != null) {
                    if (mIntent != null) {
                        mIntent = null;
                    }
                    mIntent = new Intent(this, WebActivity.class);
                    mIntent.putExtra("url", mWaimaiOrderDetailBean.getProgress_url());
                    startActivity(mIntent);
                }

                break;
            // Both the shop row and its arrow open the shop screen with the shop title and id. For
            // self-pickup orders paddingData hides the arrow, while the row stays tappable.
            case R.id.rl_waimai_order_detail_shop_back_forward:
                //去商铺页面
                if (mIntent != null) {
                    mIntent = null;
                }
                mIntent = new Intent(this, WaimaiDetailsActivity.class);
                mIntent.putExtra("title", mWaimaiOrderDetailBean.getShop_title());
                mIntent.putExtra("shop_id", mWaimaiOrderDetailBean.getShop_id());
                startActivity(mIntent);
                break;
            case R.id.iv_waimai_order_detail_shop_back_forward:
                //去商铺页面
                if (mIntent != null) {
                    mIntent = null;
                }
                mIntent = new Intent(this, WaimaiDetailsActivity.class);
                mIntent.putExtra("title", mWaimaiOrderDetailBean.getShop_title());
                mIntent.putExtra("shop_id", mWaimaiOrderDetailBean.getShop_id());
                startActivity(mIntent);
                break;
            // Opens the shop map with the bean's o_lat and o_lng, the same coordinates paddingData
            // uses as the shop's position when it measures the rider's distance in status "2".
            case R.id.tv_waimai_order_detail_shop_addr:
                //看店铺地图
                if (mIntent != null) {
                    mIntent = null;
                }
                mIntent = new Intent(this, ShopMapActivity.class);
                mIntent.putExtra("title", mWaimaiOrderDetailBean.getShop_title());
                mIntent.putExtra("shop_id", mWaimaiOrderDetailBean.getShop_id());
                mIntent.putExtra("lat", mWaimaiOrderDetailBean.getO_lat());
                mIntent.putExtra("lng", mWaimaiOrderDetailBean.getO_lng());
                mIntent.putExtra("address", mWaimaiOrderDetailBean.getShop_addr());
                startActivity(mIntent);
                mBottomListDialog.dismiss();
                break;
            case R.id.ll_waimai_order_detail_call_staff:
                //联系配送人员
                if (mWaimaiOrderDetailBean.getStaff().getMobile() != null) {
                    Utils.dialPhone(this, mWaimaiOrderDetailBean.getStaff().getName(), mWaimaiOrderDetailBean.getStaff().getMobile());
                }
                break;
            // Rebuilds the shared Global cart from this order's products, then opens that shop's
            // screen. The again_order button in autoAddBtn repeats the same steps.
            case R.id.btn_waimai_order_detail_onemore_order:
                //继续添加商品
                Global.Tag = "Again";
                Global.number = 0;
                Global.package_price = 0.0f;
                Global.totalprice = 0.0f;
                Global.maps.clear();
                for (int i = 0; i < mWaimaiOrderDetailBean.getProducts().size(); i++) {
                    // Products without a spec (spec_id "0") are keyed by product id alone, others
                    // by "productId_specId". For example, product 7 ×2 at 10.5 with package 1,
                    // plus product 9 spec 3 ×1 at 20 with package 0.5, gives number 3, totalprice
                    // 41.0, package_price 2.5 and maps {"7":2, "9_3":1}.
                    if (mWaimaiOrderDetailBean.getProducts().get(i).getSpec_id().equals("0")) {
                        // Quantities must parse as integers and prices as floats. Integer.parseInt
                        // and Float.parseFloat throw NumberFormatException on anything else.
                        Global.number = Global.number + Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                        Global.totalprice = Global.totalprice + Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_price()) * Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                        Global.package_price = Global.package_price + Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getPackage_price()) * Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                        Global.maps.put(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_id(), Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number()));
                    } else {
                        Global.number = Global.number + Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                        Global.totalprice = Global.totalprice + Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_price()) * Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                        Global.package_price = Global.package_price + Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getPackage_price()) * Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                        Global.maps.put(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_id() + "_" + mWaimaiOrderDetailBean.getProducts().get(i).getSpec_id(), Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number()));
                    }
                }

                if (mIntent != null) {
                    mIntent = null;
                }
                mIntent = new Intent(this, WaimaiDetailsActivity.class);
                mIntent.putExtra("title", mWaimaiOrderDetailBean.getShop_title());
                mIntent.putExtra("shop_id", mWaimaiOrderDetailBean.getShop_id());
                startActivity(mIntent);
                break;
            case R.id.iv_waimai_order_detail_call_staff_or_biz:
                //联系商家或配送员
                mChosePhoneDialog.show();
                // callBiz dials the first phone entry and callStaff the second, so the staff
                // option expects the server to send at least two phone entries in that order.
                mChosePhoneDialog.setOnChosePhoneDialogMenu(new ChosePhoneDialog.OnChosePhoneDialogMenuListener() {
                    @Override
                    public void callBiz() {
                        //联系商家
                        if (mWaimaiOrderDetailBean.getPhones().get(0).getPhone() != null) {
                            Utils.dialPhone(WaimaiOrderDetailActivity.this, mWaimaiOrderDetailBean.getPhones().get(0).getTitle(), mWaimaiOrderDetailBean.getPhones().get(0).getPhone());
                        }
                    }

                    @Override
                    public void callStaff() {
                        //联系配送员
                        if (mWaimaiOrderDetailBean.getPhones().get(1).getPhone() != null) {
                            Utils.dialPhone(WaimaiOrderDetailActivity.this, mWaimaiOrderDetailBean.getPhones().get(1).getTitle(), mWaimaiOrderDetailBean.getPhones().get(1).getPhone());
                        }
                    }
                });
                break;
            case R.id.iv_waimai_order_detail_complaint_staff_or_biz:
                //投诉商家或者骑手
                mBottomListDialog.show();
                // The selected position indexes straight into the bean's complaint list, which
                // paddingData also passed to setTitleData, so row pos opens complaint pos's link.
                mBottomListDialog.setOnBottomListDialogListener(new BottomListDialog.BottomListDialogListener() {
                    @Override
                    public void setBottomListDialogListener(View view, int pos) {
                        if (mIntent != null) {
                            mIntent=null;
                        }
                        mIntent = new Intent(WaimaiOrderDetailActivity.this, WebActivity.class);
                        mIntent.putExtra("url", mWaimaiOrderDetailBean.getComplaint().get(pos).getLink());
                        startActivity(mIntent);
                        mBottomListDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 界面数据显示
     *
     * @param waimaiOrderDetailBean
     */
    @Override
    public void paddingData(WaimaiOrderDetailBean waimaiOrderDetailBean) {
        // Runs for every successful load, both the first one and each refresh. It rebuilds the
        // whole screen from the new bean, starting by dropping the loading overlay shown in
        // onCreate.
        ProgressHUD.dismiss();
        mWaimaiOrderDetailBean = waimaiOrderDetailBean;
        // Clears the previous refresh's buttons before autoAddBtn adds the new set. autoAddBtn
        // also clears them at its start.
        mLlWaimaiOrderDetailBtn.removeAllViews();
        //添加按钮
        autoAddBtn();
        //订单状态
        mTvWaimaiOrderDetailStatus.setText(mWaimaiOrderDetailBean.getOrder_status_label());
        //倒计时，先停掉上一次刷新留下的
        if (mCountDownTimer != null) {
            // Without this cancel, every 30-second refresh would leave another countdown running,
            // and each one would call cancleOrder when it finished.
            mCountDownTimer.cancel();
        }
        // The countdown is hidden for cash on delivery (online_pay "0"), once payment status is
        // not "0", or once the order status is not "0". Only an unpaid online order in status "0"
        // gets a countdown.
        if ("0".equals(mWaimaiOrderDetailBean.getOnline_pay()) || !"0".equals(mWaimaiOrderDetailBean.getPay_status())
                || !"0".equals(mWaimaiOrderDetailBean.getOrder_status())) {
            mLlWaimaiOrderDetailCountDownTimer.setVisibility(View.GONE);
        } else {
            mLlWaimaiOrderDetailCountDownTimer.setVisibility(View.VISIBLE);
            // limit_time is in seconds and ticks come every 1000 ms. For example, "900" gives
            // 900000 ms, shown from "15" minutes "00" seconds downward. Each refresh restarts from
            // the server's current limit_time.
            mCountDownTimer = new CountDownTimer(Integer.parseInt(mWaimaiOrderDetailBean.getLimit_time()) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // onTick receives the remaining milliseconds. At 125000 ms the two views read
                    // "02" and "05".
                    mTvWaimaiOrderDetailCountDownTimerMinute.setText(formatTimeMinute(millisUntilFinished));
                    mTvWaimaiOrderDetailCountDownTimerSecond.setText(formatTimeSecond(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // When the time runs out, the order is cancelled with no confirmation dialog,
                    // and the cancel's success handler then reloads the details.
                    cancleOrder();
                }
            };
            mCountDownTimer.start();
        }
        //配送方式
        if ("0".equals(mWaimaiOrderDetailBean.getPei_type())) {
            //商家配送
            if ("-1".equals(mWaimaiOrderDetailBean.getOrder_status())) {
                // For merchant delivery (pei_type "0"), a cancelled order (status "-1") hides the
                // delivery-way row. Any other status shows it labelled as delivered by the
                // merchant.
                mLlWaimaiOrderDetailPeisongWay.setVisibility(View.GONE);
            } else {
                mLlWaimaiOrderDetailPeisongWay.setVisibility(View.VISIBLE);
                mTvWaimaiOrderDetailPeisongWay.setText(getResources().getString(R.string.peisong_by_biz));
            }
        } else if ("1".equals(mWaimaiOrderDetailBean.getPei_type())) {
            //平台配送
            if (Double.parseDouble(mWaimaiOrderDetailBean.getStaff().getStaff_id()) > 0) {
                mRlWaimaiOrderDetailStaffInfo.setVisibility(View.VISIBLE);
            } else {
                mRlWaimaiOrderDetailStaffInfo.setVisibility(View.GONE);
            }
            mLlWaimaiOrderDetailPeisongWay.setVisibility(View.VISIBLE);
            // The rider's avatar loads through Glide-backed Utils.glideDisplayImage into the
            // circular image view, and the name fills the text next to it.
            Utils.glideDisplayImage(this, mWaimaiOrderDetailBean.getStaff().getFace(), mIvWaimaiOrderDetailStaffIcon);
            mTvWaimaiOrderDetailPeisongWay.setText(getResources().getString(R.string.peisong_by_staff));
            mTvWaimaiOrderDetailStaffName.setText(mWaimaiOrderDetailBean.getStaff().getName());
            // show_map "0" hides the map frame. Any other value shows it, and the rider marker is
            // updated only for order status "2" or "3".
            if ("0".equals(mWaimaiOrderDetailBean.getShow_map())) {
                mFlWaimaiOrderDetailMap.setVisibility(View.GONE);
            } else {
                mFlWaimaiOrderDetailMap.setVisibility(View.VISIBLE);
                // Status "2" measures the rider's distance to the shop (o_lat and o_lng). Status
                // "3" measures it to the receiver (lat and lng). Both pass the rider's position
                // and a label to the first fragment in the manager, which must be the FragmentAMap
                // added in onCreate.
                if ("2".equals(mWaimaiOrderDetailBean.getOrder_status())) {
                    // Coordinates arrive as strings and are parsed as floats before building
                    // LatLng. A missing or malformed value throws NumberFormatException.
                    String distance = calculDistance(new LatLng(Float.parseFloat(mWaimaiOrderDetailBean.getStaff().getLat()), Float.parseFloat(mWaimaiOrderDetailBean.getStaff().getLng())),
                            new LatLng(Float.parseFloat(mWaimaiOrderDetailBean.getO_lat()), Float.parseFloat(mWaimaiOrderDetailBean.getO_lng())));
                    ((FragmentAMap) mFragmentManager.getFragments().get(0)).setData(new LatLng(Float.parseFloat(mWaimaiOrderDetailBean.getStaff().getLat()), Float.parseFloat(mWaimaiOrderDetailBean.getStaff().getLng())), "配送员距离商家 " + distance);
                } else if ("3".equals(mWaimaiOrderDetailBean.getOrder_status())) {
                    String distance = calculDistance(new LatLng(Float.parseFloat(mWaimaiOrderDetailBean.getStaff().getLat()), Float.parseFloat(mWaimaiOrderDetailBean.getStaff().getLng())),
                            new LatLng(Float.parseFloat(mWaimaiOrderDetailBean.getLat()), Float.parseFloat(mWaimaiOrderDetailBean.getLng())));
                    ((FragmentAMap) mFragmentManager.getFragments().get(0)).setData(new LatLng(Float.parseFloat(mWaimaiOrderDetailBean.getStaff().getLat()), Float.parseFloat(mWaimaiOrderDetailBean.getStaff().getLng())), "配送员距你 " + distance);
                }
            }
            // A pei_time of "0" means deliver at once and shows the immediate-delivery label. Any
            // other value is shown as sent.
            if ("0".equals(mWaimaiOrderDetailBean.getPei_time())) {
                mTvWaimaiOrderDetailReceiveTime.setText(getResources().getString(R.string.immediate_delivery));
            } else {
                mTvWaimaiOrderDetailReceiveTime.setText(mWaimaiOrderDetailBean.getPei_time());
            }
        } else if ("3".equals(mWaimaiOrderDetailBean.getPei_type())) {
            //商家自提
            mLlWaimaiOrderDetailPeisongWay.setVisibility(View.VISIBLE);
            mTvWaimaiOrderDetailPeisongWay.setText(getResources().getString(R.string.peisong_by_self_lift));
            // Self pickup (pei_type "3") hides the receiver address and the shop arrow. It shows
            // the shop address text as a theme-coloured "look location" link instead, whose click
            // opens ShopMapActivity.
            mRlWaimaiOrderDetailReceiverAdd.setVisibility(View.GONE);
            mIvWaimaiOrderDetailShopBackForward.setVisibility(View.GONE);
            mTvWaimaiOrderDetailShopAddr.setVisibility(View.VISIBLE);
            mTvWaimaiOrderDetailShopAddr.setText(getResources().getString(R.string.look_location));
            mTvWaimaiOrderDetailShopAddr.setTextColor(getResources().getColor(R.color.themecolor));
            // Same pei_time rule as platform delivery, with the immediate self-pickup label
            // instead.
            if ("0".equals(mWaimaiOrderDetailBean.getPei_time())) {
                mTvWaimaiOrderDetailReceiveTime.setText(getResources().getString(R.string.immediate_self_lift));
            } else {
                mTvWaimaiOrderDetailReceiveTime.setText(mWaimaiOrderDetailBean.getPei_time());
            }
        } else if ("4".equals(mWaimaiOrderDetailBean.getPei_type())) {
            //到店消费
            mBtnWaimaiOrderDetailOnemoreOrder.setVisibility(View.GONE);
        }
        //店铺和订单信息
        mTvWaimaiOrderDetailShopInfo.setText(mWaimaiOrderDetailBean.getShop_title());
        //菜品总价
        mTvWaimaiOrderDetailPackagePrice.setText(getResources().getString(R.string.rmb) + mWaimaiOrderDetailBean.getPackage_price());
        //配送费
        mTvWaimaiOrderDetailPeisongPrice.setText(getResources().getString(R.string.rmb) + mWaimaiOrderDetailBean.getFreight());
        /**
         * 判断是否显示了
         */
        if (!Utils.isEmpty(mWaimaiOrderDetailBean.getFirst_youhui())) {
            // Each discount row shows only when its value is non-empty and parses above zero. For
            // example, "3.5" shows the currency sign plus "3.5", while "0" or "0.00" hides the
            // row.
            if (Double.parseDouble(mWaimaiOrderDetailBean.getFirst_youhui()) > 0) {
                mRlWaimaiOrderDetailFirstYouhui.setVisibility(View.VISIBLE);
                mTvWaimaiOrderDetailFirstYouhui.setText(getResources().getString(R.string.rmb) + mWaimaiOrderDetailBean.getFirst_youhui());
            } else {
                mRlWaimaiOrderDetailFirstYouhui.setVisibility(View.GONE);
            }


        } else {
            mRlWaimaiOrderDetailFirstYouhui.setVisibility(View.GONE);
        }
        // The order discount, coupon and red-packet rows below follow the same rule as the
        // first-order discount: present and above zero, or hidden.
        if (!Utils.isEmpty(mWaimaiOrderDetailBean.getOrder_youhui())) {
            if (Double.parseDouble(mWaimaiOrderDetailBean.getOrder_youhui()) > 0) {
                mRlWaimaiOrderDetailOrderYouhui.setVisibility(View.VISIBLE);
                mTvWaimaiOrderDetailOrderYouhui.setText(getResources().getString(R.string.rmb) + mWaimaiOrderDetailBean.getOrder_youhui());
            } else {
                mRlWaimaiOrderDetailOrderYouhui.setVisibility(View.GONE);
            }
        } else {
            mRlWaimaiOrderDetailOrderYouhui.setVisibility(View.GONE);
        }
        if (!Utils.isEmpty(mWaimaiOrderDetailBean.getCoupon())) {
            if (Double.parseDouble(mWaimaiOrderDetailBean.getCoupon()) > 0) {
                mRlWaimaiOrderDetailCoupon.setVisibility(View.VISIBLE);
                mTvWaimaiOrderDetailCoupon.setText(getResources().getString(R.string.rmb) + mWaimaiOrderDetailBean.getCoupon());
            } else {
                mRlWaimaiOrderDetailCoupon.setVisibility(View.GONE);
            }
        } else {
            mRlWaimaiOrderDetailCoupon.setVisibility(View.GONE);
        }
        if (!Utils.isEmpty(mWaimaiOrderDetailBean.getHongbao())) {
            if (Double.parseDouble(mWaimaiOrderDetailBean.getHongbao()) > 0) {
                mRlWaimaiOrderDetailHongbao.setVisibility(View.VISIBLE);
                mTvWaimaiOrderDetailHongbao.setText(getResources().getString(R.string.rmb) + mWaimaiOrderDetailBean.getHongbao());
            } else {
                mRlWaimaiOrderDetailHongbao.setVisibility(View.GONE);
            }
        } else {
            mRlWaimaiOrderDetailHongbao.setVisibility(View.GONE);
        }
        //收货地址
        mTvWaimaiOrderDetailReceiverAddress.setText(mWaimaiOrderDetailBean.getAddr());
        // Receiver name and phone come from the bean's contact and mobile fields. The address line
        // just above uses addr.
        mTvWaimaiOrderDetailReceiverName.setText(mWaimaiOrderDetailBean.getContact());
        mTvWaimaiOrderDetailReceiverPhoneNum.setText(mWaimaiOrderDetailBean.getMobile());

        // Shows the bean's order id, which may differ in form from the intent's id stored in
        // mOrderId.
        mTvWaimaiOrderDetailOrderNum.setText(mWaimaiOrderDetailBean.getOrder_id());
        mTvWaimaiOrderDetailOrderTime.setText(mWaimaiOrderDetailBean.getDateline());
        // An empty pay_code means nothing has been paid yet. Cash on delivery then shows "货到付款"
        // and an online order shows "未支付". Otherwise the pay code text is shown as sent.
        if (Utils.isEmpty(mWaimaiOrderDetailBean.getPay_code())) {
            if ("0".equals(mWaimaiOrderDetailBean.getOnline_pay())) {
                mTvWaimaiOrderDetailPayWay.setText("货到付款");
            } else {
                mTvWaimaiOrderDetailPayWay.setText("未支付");
            }
        } else {
            mTvWaimaiOrderDetailPayWay.setText(mWaimaiOrderDetailBean.getPay_code());
        }

        if (Utils.isEmpty(mWaimaiOrderDetailBean.getIntro())) {
            mTvWaimaiOrderDetailOrderNoteInfo.setText("暂无备注");
        } else {
            mTvWaimaiOrderDetailOrderNoteInfo.setText(mWaimaiOrderDetailBean.getIntro());
        }
        // Only cash-on-delivery orders relabel the amount as "需付:". Online orders keep the label
        // from the layout.
        if ("0".equals(mWaimaiOrderDetailBean.getOnline_pay())) {

            mTvWaimaiOrderDetailRealPayStatus.setText("需付:");
        }

        // real_pay is shown as sent, prefixed with the currency sign, with no rounding or
        // reformatting.
        mTvWaimaiOrderDetailRealPayPrice.setText(getResources().getString(R.string.rmb) + mWaimaiOrderDetailBean.getReal_pay());
        //底部订单列表
        mWaimaiOrderDetailOrderInfoRvAdapter.setData(mWaimaiOrderDetailBean.getProducts());

        // The complaint icon is shown when there are complaint entries and hidden otherwise. The
        // dialog's titles always follow the latest complaint list.
        if (mWaimaiOrderDetailBean.getComplaint().size() > 0) {
            // The complaint icon is shown only when the bean has complaint entries.
            mIvWaimaiOrderDetailComplaintStaffOrBiz.setVisibility(View.VISIBLE);
            mBottomListDialog.setTitleData(mWaimaiOrderDetailBean.getComplaint());
        } else {
            mIvWaimaiOrderDetailComplaintStaffOrBiz.setVisibility(View.GONE);
            mBottomListDialog.setTitleData(mWaimaiOrderDetailBean.getComplaint());
            // Dismissing here closes an open complaint dialog when a refresh finds that the
            // complaints are gone, so it cannot offer positions that no longer exist in the list.
            mBottomListDialog.dismiss();
        }

    }

    /**
     * A failed load only drops the loading overlay. Views already filled by an earlier paddingData
     * stay as they were, and the timer keeps trying every 30 seconds.
     */
    @Override
    public void dataRequestError(String error) {
        ProgressHUD.dismiss();
    }

    /**
     * Builds {"order_id": mOrderId} and hands it to the presenter, which reports back through
     * paddingData or dataRequestError. Callers include onCreate, onResume, the timer thread and
     * every success callback below.
     */
    public void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put can throw JSONException only for a non-finite number, never for a string, so the
            // catch cannot leave params half-built for this key.
            jsonObject.put("order_id", mOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        mWaimaiOrderDetailPresenter.requestModelData(params);
    }

    /**
     * 自动添加按钮
     */
    private void autoAddBtn() {
        // Rebuilds the button bar from the bean's order_button list, one TextView per entry in
        // server order. Each gets a style from its enable flag and action, plus a click listener
        // that acts on the action it finds at click time.
        mLlWaimaiOrderDetailBtn.removeAllViews();
        // An empty button list hides the bar, and a list with buttons shows it again.
        if (mWaimaiOrderDetailBean.getOrder_button().size() == 0) {
            // An empty list hides the whole bar. A non-empty list shows it again, since an earlier
            // refresh may have hidden it.
            mLlWaimaiOrderDetailBtn.setVisibility(View.GONE);
        } else {
            mLlWaimaiOrderDetailBtn.setVisibility(View.VISIBLE);
            for (int i = 0; i < mWaimaiOrderDetailBean.getOrder_button().size(); i++) {
                TextView textView = new TextView(this);
                // Each button uses the dp_65 × dp_25 dimensions, converted to pixels, with 12sp
                // text.
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_65), (int) getResources().getDimension(R.dimen.dp_25));
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(12);
                LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                // setMargins takes pixels, so the 14 px gap between buttons varies with screen
                // density, unlike the dp-based size.
                parentParams.setMargins(0, 0, 14, 0);
                textView.setLayoutParams(parentParams);
                textView.setGravity(17);
                //说明按钮有效
                if ("1".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getEnable())) {
                    //退款去向
                    if ("money_direction".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getAction())) {
                        // Enabled buttons are styled by action. money_direction, pay_order,
                        // view_code, comment_order, confirm_order and view_comment get the
                        // theme-coloured outline. cancel_order, refund_order, again_order and
                        // cui_order get the gray one.
                        textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        //取消订单
                    } else if ("cancel_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                        textView.setTextColor(getResources().getColor(R.color.third_txt_color));
                        //申请退款
                    } else if ("refund_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                        textView.setTextColor(getResources().getColor(R.color.third_txt_color));
                        //订单支付
                    } else if ("pay_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                        //去核销
                    } else if ("view_code".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                        //去评价
                    } else if ("comment_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                        //再来一单
                    } else if ("again_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                        textView.setTextColor(getResources().getColor(R.color.third_txt_color));
                        //催单
                    } else if ("cui_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                        textView.setTextColor(getResources().getColor(R.color.third_txt_color));
                        //确认收货
                    } else if ("confirm_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                        //看评价
                    } else if ("view_comment".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getAction())) {
                        textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                        textView.setBackgroundResource(R.drawable.bg_btn_shape);
                        textView.setTextColor(getResources().getColor(R.color.themecolor));
                    }
                    //按钮无效
                } else if ("0".equals(mWaimaiOrderDetailBean.getOrder_button().get(i).getEnable())) {

                    // A disabled button ("0") is gray and setEnabled(false). A disabled View does
                    // not deliver taps to its OnClickListener, so the listener attached below
                    // never runs for it.
                    textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                    textView.setBackgroundResource(R.drawable.bg_btn_shape_gray);
                    textView.setTextColor(getResources().getColor(R.color.third_txt_color));
                    textView.setEnabled(false);
                }

                // The title is set for every entry, so a button with an unrecognised action or
                // enable value still shows its text, with the default TextView style.
                textView.setText(mWaimaiOrderDetailBean.getOrder_button().get(i).getTitle());
                mLlWaimaiOrderDetailBtn.addView(textView);

                // pos is captured, but the listener reads the button list from
                // mWaimaiOrderDetailBean at click time. This relies on each refresh rebuilding the
                // buttons, so position pos still names the same action.
                final int pos = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // view_code opens the bean's ticket_url and money_direction opens
                        // tuikuan_url, both in WebActivity.
                        if ("view_code".equals(mWaimaiOrderDetailBean.getOrder_button().get(pos).getAction())) {
                            //去核销
                            if (mIntent != null) {
                                mIntent = null;
                            }
                            mIntent = new Intent(WaimaiOrderDetailActivity.this, WebActivity.class);
                            mIntent.putExtra("url", mWaimaiOrderDetailBean.getTicket_url());
                            startActivity(mIntent);
                        } else if ("money_direction".equals(mWaimaiOrderDetailBean.getOrder_button().get(pos).getAction())) {
                            //退款去向
                            if (mIntent != null) {
                                mIntent = null;
                            }
                            mIntent = new Intent(WaimaiOrderDetailActivity.this, WebActivity.class);
                            mIntent.putExtra("url", mWaimaiOrderDetailBean.getTuikuan_url());
                            startActivity(mIntent);
                        } else if ("again_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(pos).getAction())) {
                            //再来一单
                            Global.Tag = "Again";
                            Global.number = 0;
                            Global.package_price = 0.0f;
                            Global.totalprice = 0.0f;
                            Global.maps.clear();
                            for (int i = 0; i < mWaimaiOrderDetailBean.getProducts().size(); i++) {
                                if (mWaimaiOrderDetailBean.getProducts().get(i).getSpec_id().equals("0")) {
                                    Global.number = Global.number + Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                                    Global.totalprice = Global.totalprice + Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_price()) * Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                                    Global.package_price = Global.package_price + Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getPackage_price()) * Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                                    Global.maps.put(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_id(), Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number()));
                                } else {
                                    Global.number = Global.number + Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                                    Global.totalprice = Global.totalprice + Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_price()) * Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                                    Global.package_price = Global.package_price + Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getPackage_price()) * Float.parseFloat(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number());
                                    Global.maps.put(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_id() + "_" + mWaimaiOrderDetailBean.getProducts().get(i).getSpec_id(), Integer.parseInt(mWaimaiOrderDetailBean.getProducts().get(i).getProduct_number()));
                                }
                            }

                            if (mIntent != null) {
                                mIntent = null;
                            }
                            mIntent = new Intent(WaimaiOrderDetailActivity.this, WaimaiDetailsActivity.class);
                            mIntent.putExtra("title", mWaimaiOrderDetailBean.getShop_title());
                            mIntent.putExtra("shop_id", mWaimaiOrderDetailBean.getShop_id());
                            startActivity(mIntent);
                        } else if ("cancel_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(pos).getAction())) {
                            //取消订单
                            mConfirmDialog = new ConfirmDialog(WaimaiOrderDetailActivity.this);
                            mConfirmDialog.setCaption("");
                            mConfirmDialog.setMessage("你确定要取消订单吗？");
                            mConfirmDialog.setCanceledOnTouchOutside(false);
                            mConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mConfirmDialog.dismiss();
                                }
                            });
                            mConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancleOrder();
                                }
                            });
                            mConfirmDialog.show();
                        } else if ("cui_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(pos).getAction())) {
                            //催单
                            cuiOrder();
                        } else if ("refund_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(pos).getAction())) {
                            //申请退款
                            mConfirmDialog = new ConfirmDialog(WaimaiOrderDetailActivity.this);
                            mConfirmDialog.setCaption("");
                            mConfirmDialog.setMessage("你确定要退款吗？");
                            mConfirmDialog.setCanceledOnTouchOutside(false);
                            mConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mConfirmDialog.dismiss();
                                }
                            });
                            mConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    refundOrder();
                                }
                            });
                            mConfirmDialog.show();
                        } else if ("comment_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(pos).getAction())) {
                            //去评价
                            if (mIntent != null) {
                                mIntent = null;
                            }
                            // The evaluation screen receives the intent's mOrderId, not the bean's
                            // order id.
                            mIntent = new Intent(WaimaiOrderDetailActivity.this, EvaluationMarketActivity.class);
                            mIntent.putExtra("order_id", mOrderId);
                            startActivity(mIntent);
                        } else if ("confirm_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(pos).getAction())) {
                            //确认收货
                            mConfirmDialog = new ConfirmDialog(WaimaiOrderDetailActivity.this);
                            mConfirmDialog.setCaption("");
                            mConfirmDialog.setMessage("你确定订单已送达吗？");
                            mConfirmDialog.setCanceledOnTouchOutside(false);
                            mConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mConfirmDialog.dismiss();
                                }
                            });
                            mConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmOrder();
                                }
                            });
                            mConfirmDialog.show();
                        } else if ("view_comment".equals(mWaimaiOrderDetailBean.getOrder_button().get(pos).getAction())) {
                            //看评价
                            if (mIntent != null) {
                                mIntent = null;
                            }
                            mIntent = new Intent(WaimaiOrderDetailActivity.this, LookEvaluationShopActivity.class);
                            mIntent.putExtra("order_id", mOrderId);
                            // LookEvaluationShopActivity is opened with type "tuan" together with
                            // the order id.
                            mIntent.putExtra("type", "tuan");
                            startActivity(mIntent);
                        } else if ("pay_order".equals(mWaimaiOrderDetailBean.getOrder_button().get(pos).getAction())) {
                            // Stopping and clearing the countdown before opening payment keeps it
                            // from cancelling the order while the user pays. If the order is still
                            // unpaid on return, onResume's reload starts a new countdown.
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                                mCountDownTimer = null;
                            }
                            //去付款
                            if (mIntent != null) {
                                mIntent = null;
                            }
                            // The payment screen gets a single-order payment ("one") of type
                            // "waimai", the bean's order id, real_pay as the amount and a discount
                            // of "0".
                            mIntent = new Intent(WaimaiOrderDetailActivity.this, OrderPayActivity.class);
                            mIntent.putExtra("pay", "one");
                            mIntent.putExtra("type", "waimai");
                            mIntent.putExtra("order_id", mWaimaiOrderDetailBean.getOrder_id());
                            mIntent.putExtra("amount", mWaimaiOrderDetailBean.getReal_pay());
                            mIntent.putExtra("you_hui", "0");
                            startActivity(mIntent);
                        }
                    }
                });
            }

        }

    }

    /**
     * 将毫秒转换成分
     *
     * @param timems
     * @return
     */
    public String formatTimeMinute(long timems) {
        // Whole minutes, zero-padded to two digits. For example, 125000 ms gives 2 → "02". 600000
        // ms gives "10", and anything of 100 minutes or more prints three digits, e.g. "100".
        int minute = (int) (timems / 1000 / 60);
        if (minute < 10) {
            return "0" + minute;
        } else {
            return minute + "";
        }
    }

    /**
     * 将毫秒转换成秒
     *
     * @param timems
     * @return
     */
    public String formatTimeSecond(long timems) {
        // Seconds within the current minute. For example, 125000 ms gives 125 % 60 = 5 → "05", and
        // 59999 ms gives 59 → "59".
        int second = (int) (timems / 1000 % 60);
        if (second < 10) {
            return "0" + second;
        } else {
            return second + "";
        }
    }

    /**
     * 取消订单
     */
    private void cancleOrder() {
        // Reached from the cancel dialog's confirm button and from the countdown's onFinish. Both
        // send the bean's order id to the cancel endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", mWaimaiOrderDetailBean.getOrder_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        // A successful cancel reloads the details; a refusal shows the server's message.
        ImpJHHttp.getInstance().post("client/v3/order/cancel", this, params, new RequestCallBack<CancleOrderBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull String url, @NonNull CancleOrderBean cancleOrderBean) {
                requestData();
            }

            @Override
            public void onFailure(@NonNull String url, @NonNull Exception e) {
                Toast.makeText(WaimaiOrderDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
}

            @Override
            public void onFinish() {

            }

            @Override
            public CancleOrderBean onConvert(@NonNull String response) {
                return ConvertException.unlessRefused(response, new CancleOrderBean());
            }
        });
    }

    /**
     * 退款
     */
    private void refundOrder() {
        // Reached only from the refund dialog's confirm button. It posts the bean's order id, and
        // the response is converted the same way as a cancel.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", mWaimaiOrderDetailBean.getOrder_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        // A successful refund reloads the details and shows a toast; a refusal shows its message.
        ImpJHHttp.getInstance().post("client/v3/order/refund", this, params, new RequestCallBack<CancleOrderBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull String url, @NonNull CancleOrderBean cancleOrderBean) {
                requestData();
                Toast.makeText(WaimaiOrderDetailActivity.this, "订单退款成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull String url, @NonNull Exception e) {
                Toast.makeText(WaimaiOrderDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
}

            @Override
            public void onFinish() {

            }

            @Override
            public CancleOrderBean onConvert(@NonNull String response) {
                return ConvertException.unlessRefused(response, new CancleOrderBean());
            }
        });
    }

    /**
     * 确认送达
     */
    private void confirmOrder() {
        // Reached only from the confirm-delivery dialog. The request body holds just the bean's
        // order id, like the other order actions.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", mWaimaiOrderDetailBean.getOrder_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        // A successful confirmation reloads the details and shows a toast; a refusal shows its
        // message.
        ImpJHHttp.getInstance().post("client/v3/order/confirm", this, params, new RequestCallBack<CancleOrderBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull String url, @NonNull CancleOrderBean cancleOrderBean) {
                requestData();
                Toast.makeText(WaimaiOrderDetailActivity.this, "订单已确认送达！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull String url, @NonNull Exception e) {
                Toast.makeText(WaimaiOrderDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
}

            @Override
            public void onFinish() {

            }

            @Override
            public CancleOrderBean onConvert(@NonNull String response) {
                return ConvertException.unlessRefused(response, new CancleOrderBean());
            }
        });
    }

    /**
     * 催单
     */
    private void cuiOrder() {
        // Sends the urge request straight from the cui_order button, with no dialog, using the
        // bean's order id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", mWaimaiOrderDetailBean.getOrder_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        // Success reloads the details, so the server can change or disable the urge button, then
        // shows "催单成功". A refusal or failure shows the exception's message.
        ImpJHHttp.getInstance().post("client/v3/waimai/order/cuidan", this, params, new RequestCallBack<CuiDanBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull String url, @NonNull CuiDanBean cancleOrderBean) {
                requestData();
                Toast.makeText(WaimaiOrderDetailActivity.this, "催单成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull String url, @NonNull Exception e) {
                Toast.makeText(WaimaiOrderDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public CuiDanBean onConvert(@NonNull String response) {
                return ConvertException.unlessRefused(response, new CuiDanBean());
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 计算两点的距离
     *
     * @return
     */
    private String calculDistance(LatLng start, LatLng end) {
        // The "##0.00" pattern always prints at least one integer digit and exactly two decimals.
        // For example, 5 m becomes "5.00m".
        DecimalFormat df = new DecimalFormat("##0.00");//格式化
        float distance;
        // AMapUtils.calculateLineDistance returns the straight-line distance in metres between the
        // two coordinates, ignoring roads.
        distance = AMapUtils.calculateLineDistance(start, end);
        // From 1000 m the value is shown in kilometres, e.g. 1250 → "1.25km", and below that in
        // metres, e.g. 850 → "850.00m". The check runs before rounding, so 999.996 prints
        // "1000.00m".
        if (distance >= 1000) {
            distance = distance / 1000;
            return df.format(distance) + "km";
        } else {
            return df.format(distance) + "m";
        }
    }
}
