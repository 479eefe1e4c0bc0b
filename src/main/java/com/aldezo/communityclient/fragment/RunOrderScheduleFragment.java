/*
 * Shows the progress of one run order and the actions allowed at its current status, inside the
 * host RunOrderDetailsActivity. The order log is posted with the order id and the API path, and
 * the reply comes back to onSuccesOperation, which switches on that same path. The log reply fills
 * the status texts, the cancel link, the bottom action button and the adapter of log entries.
 * Cancel and confirm replies post a RefreshEvent that this fragment also receives, so it reloads
 * the log. EventBus registration in onCreate is paired with unregistration in onDestroy, and the
 * first load goes through lazyLoad.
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
import com.aldezo.communityclient.activity.RunOrderDetailsActivity;
import com.aldezo.communityclient.adapter.OrderScheduleAdapter;
import com.aldezo.communityclient.model.DataLog;
import com.aldezo.communityclient.model.Logs;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.Staff;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RunOrderScheduleFragment extends CustomerBaseFragment implements View.OnClickListener {
    /**
     * Status label, warning text and order time; the log reply rewrites all three each time.
     */
    private TextView mOrderStatusTv;
    private TextView mOrderTipTv;
    private TextView mOrderTimeTv;

    /**
     * Cancel link, shown only while the order status is "0".
     */
    private TextView mCancelOrderTv;

    /**
     * Bottom button whose text, background and click action are reset by every log reply according
     * to the order and pay status.
     */
    private TextView mCommonBtn;

    private LinearLayout mComplainLl;
    private LinearLayout mReminderLl;

    /**
     * Content root, made visible by each successful log reply.
     */
    private LinearLayout mRootRl;

    /**
     * List of log entries filled through scheduleAdapter.
     */
    NoScrollListView mListView;
    OrderScheduleAdapter scheduleAdapter;

    /**
     * Latest log reply; null until the first success, and the click handlers read it at click
     * time, not when they were attached.
     */
    DataLog dataLog;
    /**
     * Order id taken from the host activity in onCreateView and sent with every request.
     */
    private String order_id;

    private PullToRefreshScrollView scrollView;

    /**
     * Replaced as a whole by each successful log reply, then handed to the adapter.
     */
    private List<Logs> logs = new ArrayList<>();
    /*标志位，标志已经初始化完成*/
    private boolean isPrepared = false;
    /*标志位，是否已被加载*/
    private boolean mHasLoadedOnce = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events reach the fragment for
        // its whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_schedule, null);

        // The host must be a RunOrderDetailsActivity; any other host makes this cast throw.
        order_id = ((RunOrderDetailsActivity) getContext()).getId();

        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        mRootRl = (LinearLayout) view.findViewById(R.id.rl_root_market);

        mOrderStatusTv = (TextView) view.findViewById(R.id.details_schedule_status);
        mOrderTimeTv = (TextView) view.findViewById(R.id.details_schedule_time);
        mOrderTipTv = (TextView) view.findViewById(R.id.details_schedule_tip);
        mCommonBtn = (TextView) view.findViewById(R.id.tv_common_btn);
        mCancelOrderTv = (TextView) view.findViewById(R.id.run_details_exit_order);

        mComplainLl = (LinearLayout) view.findViewById(R.id.schedule_bottom_complain);
        mComplainLl.setOnClickListener(this);

        mReminderLl = (LinearLayout) view.findViewById(R.id.schedule_bottom_reminder);
        mReminderLl.setOnClickListener(this);

        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.schedule_scrollView);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh below does nothing.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView = (NoScrollListView) view.findViewById(R.id.order_schedule_listview);
        // The adapter starts empty and gets logs, index lists and staff on each successful log
        // reply.
        scheduleAdapter = new OrderScheduleAdapter(getContext());
        mListView.setAdapter(scheduleAdapter);
    }

    @Override
    public void initData() {
        // Pull-down stamps the current time as the last-updated label and resends the log request
        // without a loading dialog.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                request("client/member/order/log", false);
                // Started right after the request is sent, so the pull animation ends without
                // waiting for the server reply.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        // isPrepared is set only after the listener is attached, so lazyLoad cannot request before
        // the view is wired.
        isPrepared = true;
        lazyLoad();

    }

    /*请求*/
    public void request(String API, boolean isShow) {
        // Builds a form with one part "data" holding a JSON object {"order_id": ...}; the reply is
        // routed back by the API string.
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        // isShow is true only for the first lazy load; pull-down and event refreshes load without
        // a dialog.
        if (isShow) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
        }
        HttpUtil.post(API, params, this);
    }


    /*取消订单*/
    public void requestCancelOrder(String API, String order_id) {
        // Same body as request but never shows a loading dialog, which is why the cancel reply
        // does not dismiss one.
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(API, params, this);
    }


    /*催单*/
    public void requestReminder(String API, String order_id) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        // The dialog stays up until the cuidan reply or a failure dismisses it.
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        HttpUtil.post(API, params, this);
    }

    /**
     * 确认完成
     */
    public void requestConfrimOrder(String API, String order_id) {
        RequestParams params = new RequestParams(this);
        // Shown before the body is built; dismissed by the confirm reply or onFailureOperation.
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", obj.toString());
        HttpUtil.post(API, params, this);
    }


    /**
     * Staff member from the latest log reply; the complaint check in onClick needs it and its
     * mobile to be non-null.
     */
    Staff staff = null;

    @Override
    public void onSuccesOperation(String API, ApiResponse info) {
        super.onSuccesOperation(API, info);
        // Each case label must equal the path string the request was sent with, or the reply is
        // ignored.
        switch (API) {
            case "client/member/order/log":
                // Dismissed whether or not this request showed a dialog.
                ProgressHUD.dismiss();
                try {
                    // An error field of "0" marks success; any other value shows the server
                    // message in a dialog.
                    if (info.error.equals("0")) {
                        mRootRl.setVisibility(View.VISIBLE);
                        dataLog = info.data.log;

                        logs = dataLog.log;
                        staff = dataLog.staff;

                        mOrderStatusTv.setText(dataLog.order_status_label);
                        mOrderTipTv.setText(dataLog.order_status_warning);

                        if ("0".equals(dataLog.order_status)) {
                            mCancelOrderTv.setVisibility(View.VISIBLE);
                            // The listener posts the cancel request for the order id held by the
                            // fragment.
                            mCancelOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCancelOrder("client/order/cancel", order_id);
                                }
                            });
                        } else {
                            mCancelOrderTv.setVisibility(View.GONE);
                        }

                        // Visibility and theme background are reset on every reply so the gray
                        // style of a previous unmatched status does not stay.
                        mCommonBtn.setVisibility(View.VISIBLE);
                        mCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);

                        // The first matching branch wins, so an unpaid order with status "0"
                        // always gets the pay button. Every status not matched below falls through
                        // to a gray button that shows the status label and has no click action.
                        if (dataLog.order_status.equals("0") && dataLog.pay_status.equals("0")) {
                            mCommonBtn.setText("去支付");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent(getActivity(), OrderPayActivity.class);
                                    it.putExtra("pay", "one");
                                    it.putExtra("type", "paotui");
                                    it.putExtra("order_id", dataLog.order_id);
                                    it.putExtra("amount", dataLog.amount);
                                    it.putExtra("you_hui", dataLog.order_youhui);
                                    startActivity(it);
                                    // The host activity closes once the payment screen opens.
                                    getActivity().finish();
                                }
                            });
                        } else if (dataLog.paotui_type.equals("buy") && dataLog.order_status.equals("4")) {
                            mCommonBtn.setText("确认完成");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestConfrimOrder("client/order/confirm", dataLog.order_id);
                                }
                            });
                        } else if (!dataLog.paotui_type.equals("buy") && "4".equals(dataLog.order_status)) {
                            mCommonBtn.setText("确认完成");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestConfrimOrder("client/order/confirm", dataLog.order_id);
                                }
                            });
                        } else if (dataLog.order_status.equals("8") && dataLog.comment_status.equals("0")) {
                            mCommonBtn.setText("去评价");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(),
                                            EvaluationPeopleActivity.class);
                                    intent.putExtra("order_id", dataLog.order_id);
                                    intent.putExtra("type", "paotui");
                                    getContext().startActivity(intent);
                                }
                            });
                        } else if (dataLog.order_status.equals("8") && dataLog.comment_status.equals("1")) {
                            mCommonBtn.setText("查看评价");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("type", "paotui");
                                    // Sends the fragment's order id, while the other branches send
                                    // the id from the reply.
                                    intent.putExtra("order_id", order_id);
                                    intent.setClass(getActivity(),
                                            LookEvalutaionPeopleActivity.class);
                                    getContext().startActivity(intent);
                                }
                            });
                        } else {
                            mCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonBtn.setText(dataLog.order_status_label);
                            // Clears any action attached by an earlier reply, so the gray button
                            // does nothing when tapped.
                            mCommonBtn.setOnClickListener(null);
                        }

                        // The reply's dateline is formatted with this pattern and shown in
                        // parentheses with the ordered suffix.
                        String date = Utils.convertDate(dataLog.dateline, "yyyy-MM-dd HH:mm");
                        mOrderTimeTv.setText("(" + date + "下单)");

                        // Index lists of entries by source: for entries from member, staff, shop,
                        // staff the lists are staffNum [1, 3] and shopNum [2].
                        List<Integer> staffNum = new ArrayList<>();
                        List<Integer> shopNum = new ArrayList<>();
                        for (int i = 0; i < logs.size(); i++) {
                            if (logs.get(i).from.equals("staff")) {
                                staffNum.add(i);
                            }
                            if (logs.get(i).from.equals("shop")) {
                                shopNum.add(i);
                            }
                        }
                        boolean flag = true;

                        // only the first staff entry gets the staff's mobile number
                        for (int i = 0; i < logs.size(); i++) {
                            if (logs.get(i).from.equals("staff") && flag) {
                                logs.get(i).mobile = staff.mobile;
                                flag = false;
                            }
                        }

                        // Logs, index lists and staff go to the adapter before one
                        // notifyDataSetChanged redraws the list.
                        scheduleAdapter.setLogs(logs);
                        scheduleAdapter.setNUm(staffNum, shopNum);
                        scheduleAdapter.setStaff(staff);
                        scheduleAdapter.notifyDataSetChanged();
                        // Set only after a full success, so a failed or error reply leaves
                        // lazyLoad able to try again.
                        mHasLoadedOnce = true;//变量设为true


                    } else {
                        Utils.tipDialog(getActivity(), info.message);
                    }
                } catch (Exception e) {
                    // Any exception in this block, such as a missing field in the reply, ends here
                    // with a toast and Utils.saveCrashInfo2File.
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cancel":
                try {
                    if (info.error.equals("0")) {

                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        // This fragment also subscribes, so the cancel is followed by a silent
                        // reload of the log.
                        EventBus.getDefault().post(new RefreshEvent("run_detail_order_refresh"));

                    } else {
                        Utils.tipDialog(getActivity(), info.message);
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cuidan":
                // Closes the dialog opened by requestReminder.
                ProgressHUD.dismiss();
                try {
                    if (info.error.equals("0")) {
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(getActivity(), info.message);
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/confirm":
                // Closes the dialog opened by requestConfrimOrder before any result is shown.
                ProgressHUD.dismiss();
                try {
                    if (info.error.equals("0")) {
                        Toast.makeText(getActivity(), "确认订单成功", Toast.LENGTH_SHORT).show();
                        // Triggers the same silent reload as a successful cancel.
                        EventBus.getDefault().post(new RefreshEvent("run_detail_order_refresh"));
                    } else {
                        // Unlike the other cases, a rejected confirm is shown as a toast rather
                        // than a dialog.
                        Toast.makeText(getActivity(), info.message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String API, String errorMsg, int errorNo) {
        super.onFailureOperation(API, errorMsg, errorNo);
        // Runs for every API, so a loading dialog never outlives a failed request; codes other
        // than 1001, 1003 and 1004 show nothing further.
        ProgressHUD.dismiss();
        if (errorNo == 1003) {
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
        } else if (errorNo == 1001) {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        } else if (errorNo == 1004) {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        // Reloads on both the refresh posted after cancel or confirm and "order_pay_refresh".
        if (msg.equals("run_detail_order_refresh") || msg.equals("order_pay_refresh")) {
            // No loading dialog, matching the pull-down refresh.
            request("client/member/order/log", false);
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only when all three hold: visible, initData done and no log loaded yet; once a log
        // has loaded, later reloads come only from pull-down or events.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        request("client/member/order/log", true);
    }


    /**
     * Empty background task; its completion ends the pull-to-refresh animation.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, where the pull view can be updated.
            scrollView.onRefreshComplete();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //投诉业务员
            case R.id.schedule_bottom_complain:

                // dataLog is null until the first successful log response, and a tap before then
                // is refused. Complaints need a paid order and an assigned staff member with a
                // mobile number.
                if (dataLog != null && dataLog.pay_status.equals("1") && staff != null && staff.mobile != null) {
                    Intent intent = new Intent(getContext(), ComplainPeopleActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "当前状态不可投诉", Toast.LENGTH_SHORT).show();
                }

                break;
            //催单
            case R.id.schedule_bottom_reminder:
                // Reminders are refused before the log has loaded and for status "0", "-1" and
                // "8". Any other status, including ones this screen does not label, sends the
                // cuidan request.
                if (dataLog == null || dataLog.order_status.equals("0") || dataLog.order_status.equals("-1")
                        || dataLog.order_status.equals("8")) {
                    Toast.makeText(getActivity(), "当前状态不可催单", Toast.LENGTH_SHORT).show();
                } else {
                    // Any status that passes the check sends the request with the fragment's order
                    // id and shows a wait dialog.
                    requestReminder("client/order/cuidan", order_id);
                }
                break;
        }
    }


}
