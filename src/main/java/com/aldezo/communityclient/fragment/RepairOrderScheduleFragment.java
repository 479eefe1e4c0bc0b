/*
 * Shows the progress of one repair order inside RepairOrderDetailsActivity. It reads the order id
 * from that host, posts it to the order log endpoint, and fills a status header, a log list and
 * one status-dependent action button from the reply. Each request goes through HttpUtil.post with
 * this fragment as callback, and onSuccesOperation routes replies by the url string they were sent
 * with. The first load is lazy: it waits for visibility, for initData to have run, and for no
 * earlier successful load. Later reloads come from pull-to-refresh and from RefreshEvent messages,
 * which cancel and confirm post after they succeed.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.CustomerBaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ComplainPeopleActivity;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.LookEvalutaionPeopleActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.RepairOrderDetailsActivity;
import com.aldezo.communityclient.adapter.OrderScheduleAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.DataLog;
import com.aldezo.communityclient.model.Logs;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.Staff;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.LogUtils;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairOrderScheduleFragment extends CustomerBaseFragment implements View.OnClickListener {
    /**
     * Copied from the host activity in onCreateView and sent as the only field of the log, cancel
     * and reminder requests.
     */
    private String order_id;
    private TextView mCancelOrder, mOrderStatusTv, mOrderTimeTv, mOrderTipTv;
    private TextView mCommonTv;
    private NoScrollListView mListView;
    private PullToRefreshScrollView scrollView;
    private LinearLayout mComplainLl, mReminderLl;
    private LinearLayout mRoot;
    /**
     * Staff entry from the latest successful log reply; onClick's complain check reads it.
     */
    private Staff staff;
    private OrderScheduleAdapter scheduleAdapter;
    private List<Data> datas = new ArrayList<>();
    private List<Logs> logs = new ArrayList<>();
    /**
     * Latest log payload, null until the first successful reply. The click listeners created in
     * onSuccesOperation read this field when tapped, so they always see the newest reply, not the
     * one present when they were attached.
     */
    DataLog dataLog;
    /**
     * Set at the end of initData, after the refresh listener exists; lazyLoad refuses to request
     * before then.
     */
    private boolean isPrepared = false;
    /**
     * Becomes true only after a successful log reply, so a failed or thrown first load leaves it
     * false and the next lazyLoad tries again.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; until then this fragment receives RefreshEvent
        // posts.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_* attributes are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_order_schedule, null);
        // Requires the host to be a RepairOrderDetailsActivity; any other host makes this cast
        // throw ClassCastException.
        order_id = ((RepairOrderDetailsActivity) getContext()).getId();
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View v) {
        mRoot = (LinearLayout) v.findViewById(R.id.rl_root_market);
        scrollView = (PullToRefreshScrollView) v.findViewById(R.id.schedule_scrollView);
        mListView = (NoScrollListView) v.findViewById(R.id.order_schedule_listview);
        mOrderStatusTv = (TextView) v.findViewById(R.id.details_schedule_status);
        mCommonTv = (TextView) v.findViewById(R.id.tv_common_btn);
        mCancelOrder = (TextView) v.findViewById(R.id.run_details_exit_order);
        mOrderTimeTv = (TextView) v.findViewById(R.id.details_schedule_time);
        mOrderTipTv = (TextView) v.findViewById(R.id.details_schedule_tip);
        mComplainLl = (LinearLayout) v.findViewById(R.id.schedule_bottom_complain);
        mComplainLl.setOnClickListener(this);
        mReminderLl = (LinearLayout) v.findViewById(R.id.schedule_bottom_reminder);
        mReminderLl.setOnClickListener(this);
        scheduleAdapter = new OrderScheduleAdapter(getContext());
        mListView.setAdapter(scheduleAdapter);
        // Only pull-down is enabled, so the empty pull-up callback below is not expected to fire.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Installs the pull-down handler, then marks the fragment prepared and tries the lazy load;
     * this order matters because lazyLoad checks isPrepared.
     */
    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The current time, with date and time abbreviated, becomes the "last updated"
                // text under the pull indicator.
                String label = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
                // Silent reload: the false flag skips the loading HUD.
                request("client/member/order/log", false);
                // Stops the pull indicator once the empty task posts back to the main thread,
                // without waiting for the log reply.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        isPrepared = true;
        lazyLoad();
    }


    /**
     * Does no background work; it only makes onRefreshComplete run in a later main-thread callback
     * instead of inside onPullDownToRefresh itself.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            scrollView.onRefreshComplete();
        }

    }

    /**
     * Sends a form field "data" holding the JSON object {"order_id": order_id}. With flag true a
     * blocking HUD is shown first. The reply reaches onSuccesOperation under the same url, or
     * onFailureOperation.
     */
    public void request(String url, boolean flag) {
        RequestParams params = new RequestParams(this);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonParams.toString());
        if (flag) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...",
                    false);
        }
        HttpUtil.post(url, params, this);
    }

    /**
     * Same JSON payload as request, but always shows the HUD; the order id comes from the caller,
     * which passes dataLog.order_id.
     */
    public void requestConfrimOrder(String url, String order_id) {
        RequestParams params = new RequestParams(this);
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonParams.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    protected void lazyLoad() {
        // For example, visible, prepared and not yet loaded: a request with the HUD is sent. After
        // one successful reply, every later call returns here.
        if (!isVisible || !isPrepared || mHasLoadedOnce) {
            return;
        }
        request("client/member/order/log", true);

    }

    @Override
    public void onSuccesOperation(String url, ApiResponse result) {
        super.onSuccesOperation(url, result);
        switch (url) {

            case "client/member/order/log":
                ProgressHUD.dismiss();
                try {
                    // An error value of "0" is treated as success in all four branches; any other
                    // value shows the server's message.
                    if (result.error.equals("0")) {
                        mRoot.setVisibility(View.VISIBLE);
                        dataLog = result.data.log;
                        logs = dataLog.log;
                        staff = result.data.log.staff;
                        mOrderStatusTv.setText(dataLog.order_status_label);
                        // dateline is converted into a "yyyy-MM-dd HH:mm" string for the order
                        // time line.
                        String astrictTime = Utils.convertDate(dataLog.dateline,
                                "yyyy-MM-dd HH:mm");
                        mOrderTimeTv.setText("(" + astrictTime + "下单)");
                        mOrderTipTv.setText(dataLog.order_status_warning);
                        scheduleAdapter.setLogs(logs);
                        scheduleAdapter.notifyDataSetChanged();
                        // The cancel link appears only for status "0"; in every other status it is
                        // hidden.
                        if ("0".equals(dataLog.order_status)) {
                            mCancelOrder.setVisibility(View.VISIBLE);
                            mCancelOrder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCancelOrder("client/order/cancel", order_id);
                                }
                            });
                        } else {
                            mCancelOrder.setVisibility(View.GONE);
                        }
                        // Background and visibility are reset on each reply because the gray
                        // branch changes the background and the final branch hides the button.
                        // Without the reset, a button styled for an earlier status would carry
                        // over to the next one.
                        mCommonTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
                        mCommonTv.setVisibility(View.VISIBLE);
                        // The branches are tried in order and the first match sets the button.
                        // Example: order_status "0" with pay_status "1" matches none of them and
                        // reaches the final else, which hides the button.
                        if ("0".equals(dataLog.order_status) && "0".equals(dataLog.pay_status)) {
                            mCommonTv.setText("去支付");
                            mCommonTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    intent.putExtra("pay", "one");
                                    intent.putExtra("type", "weixiu");
                                    intent.putExtra("order_id", dataLog.order_id);
                                    intent.putExtra("amount", dataLog.amount);
                                    intent.putExtra("you_hui", dataLog.order_youhui);
                                    startActivity(intent);
                                    // Closes the host details activity once the pay screen has
                                    // been started.
                                    getActivity().finish();
                                }
                            });
                        } else if ("5".equals(dataLog.order_status) && Double.parseDouble(dataLog.danbao_amount) < Double.parseDouble(dataLog.jiesuan_price)) {
                            mCommonTv.setText("需补差价");
                            mCommonTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    intent.putExtra("pay", "two");
                                    intent.putExtra("type", "weixiu");
                                    intent.putExtra("order_id", dataLog.order_id);
                                    intent.putExtra("you_hui", "0.00");
                                    // The make-up amount is settlement minus escrow, which is
                                    // positive in this branch.
                                    intent.putExtra("amount", "" + Utils.subDounble(Double.valueOf(Double.parseDouble(dataLog.jiesuan_price)), Double.valueOf(Double.parseDouble(dataLog.danbao_amount))));
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                        } else if ("5".equals(dataLog.order_status) && Double.parseDouble(dataLog.danbao_amount) >= Double.parseDouble(dataLog.jiesuan_price)) {
                            mCommonTv.setVisibility(View.VISIBLE);
                            mCommonTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
                            mCommonTv.setText("确认完成");
                            mCommonTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestConfrimOrder("client/order/confirm", dataLog.order_id);
                                }
                            });
                        } else if ("8".equals(dataLog.order_status) && "0".equals(dataLog.comment_status)) {
                            mCommonTv.setText("去评价");
                            mCommonTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent(getActivity(), EvaluationPeopleActivity.class);
                                    it.putExtra("type", "weixiu");
                                    it.putExtra("order_id", dataLog.order_id);
                                    // The value of Global.jifen at tap time is passed as "point".
                                    it.putExtra("point", Global.jifen);
                                    getContext().startActivity(it);
                                }
                            });
                        } else if ("8".equals(dataLog.order_status) && "1".equals(dataLog.comment_status)) {
                            mCommonTv.setText("查看评价");
                            mCommonTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("type", "weixiu");
                                    // This passes the fragment's order_id from the host activity,
                                    // not dataLog.order_id as the other branches do.
                                    intent.putExtra("order_id", order_id);
                                    intent.setClass(getActivity(), LookEvalutaionPeopleActivity.class);
                                    getContext().startActivity(intent);
                                }
                            });
                        } else if ("3".equals(dataLog.order_status) || "-1".equals(dataLog.order_status)) {
                            mCommonTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonTv.setText(dataLog.order_status_label);
                            mCommonTv.setOnClickListener(null);
                        } else {
                            mCommonTv.setVisibility(View.GONE);
                        }
                        // Reached only when every step above succeeded; an exception earlier
                        // leaves the flag false.
                        mHasLoadedOnce = true;
                    } else {
                        LogUtils.e("HouseKeepOrderScheduleFragment", "失败");
                        // The server's message is shown in a dialog, and the views stay as they
                        // were.
                        Utils.tipDialog(getActivity(), result.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cancel":
                ProgressHUD.dismiss();
                try {
                    if (result.error.equals("0")) {
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        // This fragment's own subscriber receives the event and reloads the log
                        // silently, so the new status replaces the cancel link and button.
                        EventBus.getDefault().post(new RefreshEvent("repair_detail_order_refresh"));
                    } else {
                        Toast.makeText(getActivity(), result.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // A successful reminder shows only a toast and does not reload the log.
            case "client/order/cuidan":
                ProgressHUD.dismiss();
                try {
                    if (result.error.equals("0")) {
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), result.message, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
            case "client/order/confirm":
                ProgressHUD.dismiss();
                try {
                    if (result.error.equals("0")) {
                        Toast.makeText(getActivity(), "确认订单成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("repair_detail_order_refresh"));
                    } else {
                        Toast.makeText(getActivity(), result.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int errorno) {
        super.onFailureOperation(url, msg, errorno);
        // Dismisses the HUD on any failure, whatever the url; the pull indicator is stopped
        // separately by FinishRefresh.
        ProgressHUD.dismiss();
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent refresh) {
        String message = refresh.getmMsg();
        // Only these two messages trigger a silent log reload; any other message is ignored.
        if (message.equals("repair_detail_order_refresh") || message.equals("order_pay_refresh")) {
            request("client/member/order/log", false);
        }

    }

    /**
     * Sends the same {"order_id": ...} payload with a cancelling HUD; the reply is handled by the
     * "client/order/cancel" branch.
     */
    public void requestCancelOrder(String url, String order_id) {
        RequestParams params = new RequestParams(this);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonParams.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "正在取消订单...",
                false);
        HttpUtil.post(url, params, this);
    }

    /**
     * Sends the same payload with a HUD; the reply is handled by the "client/order/cuidan" branch,
     * which only toasts.
     */
    public void requestReminder(String url, String order_id) {
        RequestParams params = new RequestParams(this);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonParams.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed fragment and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // dataLog is null until the first log response arrives, so a tap on either bottom button
        // before then does nothing.
        if (dataLog == null) {
            return;
        }
        // Only the complain and reminder containers are given this listener in initView.
        switch (view.getId()) {
            case R.id.schedule_bottom_complain:
                // only paid orders with an assigned staff member can be complained about
                if (dataLog.pay_status.equals("1") && staff != null && staff.mobile != null) {
                    Intent intent = new Intent(getContext(), ComplainPeopleActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "当前状态不可投诉", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.schedule_bottom_reminder:
                // Reminders are refused for status "0", "-1" and "8". Any other status, for
                // example "5", sends the reminder request.
                if (dataLog.order_status.equals("0") || dataLog.order_status.equals("-1") || dataLog.order_status.equals("8")) {
                    Toast.makeText(getActivity(), "当前状态不可催单", Toast.LENGTH_SHORT).show();
                } else {
                    requestReminder("client/order/cuidan", order_id);
                }

                break;
        }
    }
}
