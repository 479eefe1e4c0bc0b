/*
 * Shows the progress of one order: a status header, a pull-to-refresh list of log entries, one
 * action button whose text and behaviour depend on the order, and, for some delivery orders, a map
 * with the staff member's position. Each refresh goes through request, which posts the order id to
 * "client/member/order/log". onSuccesOperation fills the header, button, adapter and map from the
 * reply, and showMap hands off to addMarkersToMap. The same request is fired by lazyLoad on first
 * show, by pull-down, by RefreshEvent messages and by a Timer that ticks every three seconds until
 * the order leaves status 3. Either an AMap MapView or a Google SupportMapFragment draws the map,
 * chosen by App.CURRENT_MAP.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.CustomerBaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ComplainShopActivity;
import com.aldezo.communityclient.activity.EvaluationMarketActivity;
import com.aldezo.communityclient.activity.LookEvaluationShopActivity;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.PictureDisplayActivity;
import com.aldezo.communityclient.activity.ShopMapActivity;
import com.aldezo.communityclient.adapter.OrderScheduleAdapter;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.DataLog;
import com.aldezo.communityclient.model.Logs;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.Staff;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.LogUtils;
import com.aldezo.communityclient.utils.QRCodeUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderScheduleFragment extends CustomerBaseFragment implements View.OnClickListener,
        AMap.OnMapClickListener,OnMapReadyCallback{

    /**
     * Replaced by the log list of each successful log response, and the adapter is given that same
     * list.
     */
    private List<Logs> logs = new ArrayList<Logs>();

    private PullToRefreshScrollView scrollView;
    NoScrollListView mListView;
    OrderScheduleAdapter scheduleAdapter;
    private TextView mOrderStatusTv,mOrderTimeTv,mOrderTipTv;
    private LinearLayout mComplainLl, mReminderLl, mRootRl;
    private TextView mCommonBtn;
    private  View viewLine;
    /**
     * Set in initData once the listener and adapter exist; lazyLoad does nothing until it is true.
     */
    private boolean isPrepared = false;
    /**
     * Set after the first successful log response, so lazyLoad never issues a second request with
     * the loading dialog.
     */
    private boolean mHasLoadedOnce = false;

    Staff staff;
    DataInfos data;
    DataLog dataLog;

    /**
     * Read from the host activity in onCreateView and sent with every request made here.
     */
    private String order_id;

    /**
     * Text for the map marker. It keeps this initial value, or the last computed one, when a
     * response carries no staff coordinates.
     */
    private String distance = "不确定";

    /**
     * Decided anew by each log response and read by showMap.
     */
    private boolean isShowMap = false;
    private MapView mapView;
    private AMap aMap;
    private FrameLayout fmMap;
    /**
     * Built from the converted staff coordinates in the same branch that sets isShowMap to true,
     * so showMap reaches addMarkersToMap only after it is set.
     */
    private LatLng STAFFADDRESS;
    double map_lat;
    double map_lng;
    private GoogleMap mGoogleMap;
    /**
     * Created on the first Google placement. Later responses move it and retitle it rather than
     * adding another.
     */
    private Marker googleMarker;      //地图上的点

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy. It lets onEventMainThread receive refresh messages.
        EventBus.getDefault().register(this);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_schedule, null);

        // The host must be MarketOrderDetails, or this cast throws a ClassCastException.
        order_id = ((MarketOrderDetails) getContext()).getId();

        // 获取地图控件引用
        mapView = (MapView) view.findViewById(R.id.staff_address_map);
        // 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);


        // Only one map stays visible. Any other CURRENT_MAP value hides neither map and requests
        // no Google map.
        if ("gaodeMap".equals(App.CURRENT_MAP)) {
            view.findViewById(R.id.fm_googlemap_container).setVisibility(View.GONE);
        } else if ("googleMap".equals(App.CURRENT_MAP)) {
            mapView.setVisibility(View.GONE);
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.fm_googlemap_container, mapFragment, "google_map").commit();
            // The map arrives later in onMapReady. Until then mGoogleMap is null and
            // addMarkersToMap returns early.
            mapFragment.getMapAsync(OrderScheduleFragment.this);
        }

        initView(view);
        onCrash();

        return view;
    }

    // 定义 Handler 对象
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The timer sends only code 1. Polls pass false so that the loading dialog does not
            // flash every three seconds.
            if (msg.what == 1) {
                request("client/member/order/log",  false);

            }
            super.handleMessage(msg);
        }

    };

    // 定义 Timer 对象
    Timer timer = new Timer(true);

    // 定义需要执行的任务
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // 需要做的事:发送消息
            Message message = new Message();
            message.what = 1;
            // Passes the tick from the timer's daemon thread to the handler. The request and all
            // view updates then run on the handler's looper thread and not on the timer thread.
            handler.sendMessage(message);
        }
    };

    private void initView(View view) {

        mRootRl = (LinearLayout) view.findViewById(R.id.rl_root_market);

        viewLine = (View) view.findViewById(R.id.view_line);
        mOrderStatusTv = (TextView) view.findViewById(R.id.details_schedule_status);
        mOrderTimeTv = (TextView) view.findViewById(R.id.details_schedule_time);
        mOrderTipTv = (TextView) view.findViewById(R.id.details_schedule_tip);
        mComplainLl = (LinearLayout) view.findViewById(R.id.schedule_bottom_complain);
        mComplainLl.setOnClickListener(this);
        mReminderLl = (LinearLayout) view.findViewById(R.id.schedule_bottom_reminder);
        mReminderLl.setOnClickListener(this);
        mCommonBtn = (TextView) view.findViewById(R.id.tv_common_btn);

        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.schedule_scrollView);
        mListView = (NoScrollListView) view.findViewById(R.id.order_schedule_listview);

        // Only pull-down is enabled, so the empty onPullUpToRefresh is not reached.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        fmMap = (FrameLayout) view.findViewById(R.id.fm_map);
    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Same request as the timer's, with no loading dialog.
                request("client/member/order/log", false);
                // Ends the refresh animation on the next UI pass without waiting for the log
                // response.
                new FinishRefresh().execute();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        scheduleAdapter = new OrderScheduleAdapter(getContext());
        mListView.setAdapter(scheduleAdapter);

        // Must come before lazyLoad, which returns at once while isPrepared is false.
        isPrepared=true;
        lazyLoad();
        // The first tick comes after 1000 ms and the next ones every 3000 ms, for example at 1 s,
        // 4 s and 7 s.
        timer.schedule(task, 1000, 3000);// 1s后启动任务，每 3s执行一次
    }

    /**
     * Has no background work. It only runs onRefreshComplete on the UI thread after the current
     * callback has returned.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            scrollView.onRefreshComplete();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // MapView needs each lifecycle call forwarded, as here and in onPause, onSaveInstanceState
        // and onDestroy.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Sends one form part named "data" holding {"order_id": ...}. The reply is matched by the same
     * path string in onSuccesOperation, and a failure goes to onFailureOperation.
     */
    public void request(String url, boolean isShowLoading) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        if (isShowLoading) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
        }
        HttpUtil.post(url, params, this);
    }

    @Override
    protected void lazyLoad() {
        // Requests only when the base class reports the fragment visible, the views are prepared
        // and no log has loaded yet.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        request("client/member/order/log", true);
    }

    /**
     * Uses its parameter, not the field. The caller in onClick passes the field.
     */
    public void requestReminder(String url, String order_id) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    public void requestConfrimOrder(String url, String order_id) {
        RequestParams params = new RequestParams(this);
        // The dialog is shown before the body is built; it is dismissed in the
        // "client/order/confirm" case or on failure.
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case "client/order/cuidan":
                ProgressHUD.dismiss();
                try {
                    // An error code of "0" means success. Any other code shows the server message,
                    // and an exception falls to the generic toast.
                    if (response.error.equals("0")) {
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
            case "client/order/confirm":
                //确认完成
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {

                        Toast.makeText(getActivity(), "确认完成", Toast.LENGTH_SHORT).show();
                        // This fragment's own subscriber turns this event into a fresh log
                        // request, so the page updates after confirmation.
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                    } else {
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
            case "client/order/cancel":
                ProgressHUD.dismiss();
                //取消订单
                try {
                    if(response.error.equals("0")){
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        // Also picked up by onEventMainThread, which reloads the log.
                        EventBus.getDefault().post(new RefreshEvent("market_detail_order_refresh"));
                    } else {
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e){
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/order/log":
                try {
                    if (response.error.equals("0")) {
                        // The root layout is shown only once a log has loaded. The dialog is
                        // dismissed on both the success and error branches.
                        mRootRl.setVisibility(View.VISIBLE);
                        ProgressHUD.dismiss();
                        data = response.data;

                        dataLog = response.data.log;

                        logs = dataLog.log;



                        staff = dataLog.staff;


                        mOrderStatusTv.setText(dataLog.order_status_label);
                        mOrderTipTv.setText(dataLog.order_status_warning);

                        // A non-numeric status throws here. The catch below then shows the generic
                        // toast and skips the rest of the update.
                        int status = Integer.parseInt(dataLog.order_status);

                        // Delivery types "0" and "3" never get a distance or a map.
                        if(!dataLog.pei_type.equals("0")&&!dataLog.pei_type.equals("3")) {
                            if (!Utils.isEmpty(staff.lng) || !Utils.isEmpty(staff.lat)) {
                                // Both the order and staff coordinates pass through Utils.bd_lat
                                // and Utils.bd_lon before Utils.Distance. The result is compared
                                // with 1000 and labelled in metres.
                                double distanceDou = Utils.Distance(Utils.bd_lat(Double.parseDouble(dataLog.lat), Double.parseDouble(dataLog.lng)),
                                        Utils.bd_lon(Double.parseDouble(dataLog.lat), Double.parseDouble(dataLog.lng)),
                                        Utils.bd_lat(Double.parseDouble(staff.lat), Double.parseDouble(staff.lng)),
                                        Utils.bd_lon(Double.parseDouble(staff.lat), Double.parseDouble(staff.lng)));
                                // Under 1000 the value is formatted with "#.#" plus "m", so 850.27
                                // gives about 850.3m. Otherwise it is divided first, so 2345
                                // becomes 2.345 and then about 2.3km.
                                if(distanceDou < 1000){
                                    distance = Utils.setFormat("#.#", distanceDou + "") + "m";
                                } else {
                                    distance = Utils.setFormat("#.#", distanceDou / 1000 + "") + "km";
                                }
                            }
                            // For whole numbers only status 3 passes this test. That status alone
                            // shows the map and keeps the polling going.
                            if (2 < status && status < 4) {
                                Log.e("++++++++++++", "order_status11111111111");
                                isShowMap = true;
                                map_lat = Utils.bd_lat(Double.parseDouble(staff.lat), Double.parseDouble(staff.lng));
                                map_lng = Utils.bd_lon(Double.parseDouble(staff.lat), Double.parseDouble(staff.lng));

                                STAFFADDRESS = new LatLng(map_lat, map_lng);
                            } else {
                                Log.e("++++++++++++", "order_status22222222222");
                                isShowMap = false;
                                // A cancelled Timer takes no new tasks, so polling stops for good
                                // once any other status arrives for these delivery types.
                                timer.cancel();
                            }
                        } else {
                            isShowMap = false;
                        }

                        // Visibility and the theme background are reset on each response, so the
                        // gray look from the fallback branch does not carry over.
                        mCommonBtn.setVisibility(View.VISIBLE);
                        mCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);

                        // Unpaid new orders show the pay action only when online payment is "1";
                        // otherwise the button is hidden.
                        if ("0".equals(dataLog.order_status) && "0".equals(dataLog.pay_status)) {
                            if (dataLog.online_pay.equals("1")) {
                                mCommonBtn.setText("去支付");
                                mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent orderIntent = new Intent(getActivity(), OrderPayActivity.class);

                                        // The three discount fields are parsed and added. For
                                        // example "2", "3.5" and "0" give 5.5, passed on as the
                                        // string "5.5".
                                        Double you_hui = Double.parseDouble(dataLog.first_youhui) + Double.parseDouble(dataLog.order_youhui) + Double.parseDouble(dataLog.hongbao);

                                        orderIntent.putExtra("pay", "one");
                                        orderIntent.putExtra("type", "waimai");

                                        orderIntent.putExtra("order_id", dataLog.order_id);
                                        orderIntent.putExtra("amount", dataLog.amount);
                                        orderIntent.putExtra("you_hui", "" + you_hui);

                                        startActivity(orderIntent);
                                        // Closes the details screen behind the payment screen.
                                        getActivity().finish();
                                    }
                                });
                            } else {
                                mCommonBtn.setVisibility(View.GONE);
                            }
                        } else if ("1".equals(dataLog.order_status) && dataLog.pei_type.equals("3")) {
                            // The reminder entry is hidden in this pickup state.
                            mReminderLl.setVisibility(View.GONE);

                            mCommonBtn.setText("自提码");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), PictureDisplayActivity.class);
                                    intent.putExtra("spend_number", dataLog.spend_number);
                                    // Draws a 300 by 300 black QR image of spend_number into
                                    // Global.filePath and stores the result flag in
                                    // Global.isQRImage. Only the number travels in the intent.
                                    Global.isQRImage = QRCodeUtil.createQRImage(getActivity(),
                                            "black", dataLog.spend_number, 300, 300,
                                            null, Global.filePath);

                                    startActivity(intent);
                                }
                            });
                        } else if ("2".equals(dataLog.order_status) && dataLog.pei_type.equals("3")) {
                            // Same action with a gray QR image. This branch sets no button text,
                            // so the text stays as it was.
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), PictureDisplayActivity.class);
                                    intent.putExtra("spend_number", dataLog.spend_number);

                                    Global.isQRImage = QRCodeUtil.createQRImage(getActivity(),
                                            "gray", dataLog.spend_number, 300, 300, null, Global.filePath);

                                    startActivity(intent);
                                }
                            });
                        } else if ("4".equals(dataLog.order_status) || "3".equals(dataLog.order_status)) {
                            // Status 3 reaches here for every delivery type, including those that
                            // also show the map.
                            mCommonBtn.setText("确认完成");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestConfrimOrder("client/order/confirm", dataLog.order_id);
                                }
                            });
                        } else if ("8".equals(dataLog.order_status) && "0".equals(dataLog.comment_status)) {

                            mCommonBtn.setText("去评价");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), EvaluationMarketActivity.class);
                                    intent.putExtra("order_id", dataLog.order_id);
                                    // The points total comes from the outer data, not from the
                                    // log.
                                    intent.putExtra("points", data.jifen_total);

                                    // The staff id is added only when it is present and greater
                                    // than zero, so null or "0" leaves it out.
                                    if(dataLog.staff_id != null && Integer.parseInt(dataLog.staff_id) > 0){
                                        intent.putExtra("staffid", ""+dataLog.staff_id);
                                    }

                                    getContext().startActivity(intent);
                                }
                            });


                        } else if ("8".equals(dataLog.order_status) && "1".equals(dataLog.comment_status)) {

                            mCommonBtn.setText("查看评价");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // Uses the fragment's order_id, while the evaluate branch uses
                                    // dataLog.order_id.
                                    intent.putExtra("order_id", order_id);
                                    intent.setClass(getActivity(), LookEvaluationShopActivity.class);
                                    getContext().startActivity(intent);
                                }
                            });
                        }
                        else {
                            // Any other state shows its label on a gray button. The listener from
                            // an earlier state is removed.
                            mCommonBtn.setText(dataLog.order_status_label);
                            mCommonBtn.setOnClickListener(null);
                            mCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                        }

                        // Formatted as "yyyy-MM-dd HH:mm" and shown in brackets next to the order
                        // label.
                        String time = Utils.convertDate(dataLog.dateline, "yyyy-MM-dd HH:mm");


                        mOrderTimeTv.setText("(" + time + "下单)");

                        List<Integer> gonePositions = new ArrayList<Integer>();
                        List<Integer> shopPositions = new ArrayList<Integer>();
                        // Records the positions of staff and shop entries. For froms [shop, staff,
                        // user, staff], gonePositions is [1, 3] and shopPositions is [0].
                        for (int i = 0; i < logs.size(); i++) {
                            if (logs.get(i).from.equals("staff")) {
                                gonePositions.add(i);
                            }
                            if (logs.get(i).from.equals("shop")) {
                                shopPositions.add(i);
                            }
                        }

                        boolean isExit = true;
                        // Only the first staff entry gets the staff mobile; in the example above
                        // that is index 1.
                        for (int i = 0; i < logs.size(); i++) {
                            if (logs.get(i).from.equals("staff")) {
                                if (isExit) {
                                    logs.get(i).mobile = staff.mobile;
                                    isExit = false;
                                }

                            }
                        }

                        scheduleAdapter.setLogs(logs);
                        scheduleAdapter.setNUm(gonePositions, shopPositions);

                        // A shop id of "0" means no shop phone is given to the adapter.
                        if (!dataLog.shop.shop_id.equals("0")) {
                            scheduleAdapter.setShopNum(dataLog.shop.mobile);
                        }

                        scheduleAdapter.setStaff(staff);
                        scheduleAdapter.notifyDataSetChanged();

                        // Runs after the adapter update, using the isShowMap and STAFFADDRESS just
                        // set.
                        showMap();

                        // From here on lazyLoad does nothing; only the timer, pull-down and events
                        // reload.
                        mHasLoadedOnce = true;
                    } else {
                        ProgressHUD.dismiss();
                        LogUtils.e(" OrderScheduleFragment", "失败");
                    }
                } catch (Exception e) {
                    // Covers parse failures and null fields anywhere in the update above, leaving
                    // the page partly updated.
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }

    }

    @Override
    public void onFailureOperation(String url, String error, int errorNo) {
        super.onFailureOperation(url, error, errorNo);
        // Dismisses the dialog for any failed path, whichever request raised it.
        ProgressHUD.dismiss();
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        // Matches both the events this fragment posts after confirm or cancel and any other poster
        // of the same messages.
        if (msg.equals("market_detail_order_refresh") ||
                msg.equals("order_pay_refresh")) {

            request("client/member/order/log",  false);

        }
    }

    /**
     * 显示地图
     */
    public void showMap() {
        Log.e("++++++++++++", "isShowMap=" + isShowMap);
        // When hidden, the divider line takes the map's place.
        if (isShowMap) {
            Log.e("++++++++++++", "isShowMap111111111");
            viewLine.setVisibility(View.GONE);
            fmMap.setVisibility(View.VISIBLE);

            // Asks the parents not to intercept touches, so the enclosing scroll view does not
            // take over map gestures.
            fmMap.requestDisallowInterceptTouchEvent(true);
            mapView.requestDisallowInterceptTouchEvent(true);
            // The AMap instance is fetched once and reused on later responses.
            if (aMap == null) {
                aMap = mapView.getMap();
            }

            // Taps on the AMap go to onMapClick below.
            aMap.setOnMapClickListener(this);

            addMarkersToMap();
        } else {
            Log.e("++++++++++++", "isShowMap2222222222");
            fmMap.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
        }
    }
    private void addMarkersToMap() {

        if ("gaodeMap".equals(App.CURRENT_MAP)) {
            // AMap uses the converted STAFFADDRESS. Each call replaces the marker at it and centres
            // the camera at zoom 16.
            aMap.clear();
            MarkerOptions staffOption = new MarkerOptions().position(STAFFADDRESS).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_address));
            staffOption.snippet("距终点" + distance);

            // Same marker settings as the Google branch below, which shows the distance as a title
            // instead of a snippet.
            staffOption.draggable(true);
            aMap.addMarker(staffOption).showInfoWindow();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(STAFFADDRESS));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
        } else if ("googleMap".equals(App.CURRENT_MAP)) {
            // Before onMapReady there is nothing to draw on. The next poll or refresh tries again.
            if (mGoogleMap == null)
                return;
            try {
                // Uses the staff coordinates as received, without the bd_lat and bd_lon conversion
                // the AMap branch applies. Parse errors are caught below.
                com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(Double.parseDouble(staff.lat), Double.parseDouble(staff.lng));
                if (googleMarker == null) {
                    com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                    markerOptions.position(latLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_address)).title("距终点" + distance).draggable(true);
                    googleMarker = mGoogleMap.addMarker(markerOptions);
                } else {
                    googleMarker.setPosition(latLng);
                    googleMarker.setTitle("距终点" + distance);
                }
                googleMarker.showInfoWindow();
                // Centres on the staff position at zoom 16 on every update, matching the AMap
                // branch.
                mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 16f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

        // Opens the full map screen with the staff coordinates as the strings received. It can be
        // reached only after showMap, so staff is set by then.
        Intent intent = new Intent();
        intent.setClass(getActivity(), ShopMapActivity.class);

        intent.putExtra("title", "送餐");
        intent.putExtra("lat", staff.lat);
        intent.putExtra("lng", staff.lng);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // dataLog is null until the first log response, so a tap before then does nothing.
        if (dataLog == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.schedule_bottom_complain:

                // Complaints are allowed only for a status above 0, so "0" and negative statuses
                // get the refusal toast.
                int status = Integer.parseInt(dataLog.order_status);

                if (status > 0) {
                    Intent intent = new Intent(getContext(), ComplainShopActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "当前状态不可投诉", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.schedule_bottom_reminder:
                // Reminders are refused for statuses "0", "-1" and "8". Every other status posts
                // to "client/order/cuidan".
                if ("0".equals(dataLog.order_status) || "-1".equals(dataLog.order_status) || "8".equals(dataLog.order_status)) {
                    Toast.makeText(getActivity(), "当前状态不可催单", Toast.LENGTH_SHORT).show();
                } else {
                    requestReminder("client/order/cuidan", order_id);
                }

                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        // Does the same as onMapClick, for taps on the Google map.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopMapActivity.class);

                intent.putExtra("title", "送餐");
                intent.putExtra("lat", staff.lat);
                intent.putExtra("lng", staff.lng);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView saves its own state into the fragment's bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);

        // Cancel has no effect if the log response already cancelled the timer.
        if (timer != null) {
            timer.cancel();
        }
    }
}
