/*
 * Shows the progress log of a housekeeping order and offers only the actions its current status
 * allows. The order id comes from the host activity. The log is requested once through lazyLoad,
 * again on pull-down, and again whenever a matching RefreshEvent arrives. Every request posts a
 * JSON form field "data" holding order_id. Replies come back through onSuccesOperation, keyed by
 * request path, which fills the header, hands the log list to the adapter and wires the bottom
 * button. A successful cancel or confirm posts a refresh event that this same fragment receives,
 * so the log reloads after the action.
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
import com.aldezo.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.aldezo.communityclient.activity.LookEvalutaionPeopleActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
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

public class HouseKeepOrderScheduleFragment extends CustomerBaseFragment implements View.OnClickListener
{
    /**
     * 下拉刷新
     */
    private PullToRefreshScrollView scrollView;
    private NoScrollListView mListView;
    private List<Data> datas = new ArrayList<>();
    /**
     * 日志轨迹
     */
    private List<Logs> logs = new ArrayList<>();
    /**
     * 订单详情
     */
    DataLog dataLog;
    private OrderScheduleAdapter scheduleAdapter;
    /**
     * 订单编号
     */
    private String order_id;
    /**
     * 订单状态
     */
    private TextView mOrderStatusTv;
    /**
     * public button
     */
    private TextView mCommonTv,mCancelOrder;
    private LinearLayout mRoot;
    /**
     * Set at the end of initData; together with mHasLoadedOnce it gates lazyLoad, so the first
     * request waits until the pull listener is installed.
     */
    private boolean isPrepared = false;
    /**
     * Becomes true only after a log reply with error "0" has been fully applied. A failed first
     * load leaves it false, so lazyLoad can try again. Pull-down and refresh events call request
     * directly and are not gated by it.
     */
    private boolean mHasLoadedOnce = false;
    private TextView mOrderTimeTv,mOrderTipTv;
    private LinearLayout mComplainLl,mReminderLl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events reach this instance
        // even while its view is being recreated.
        EventBus.getDefault().register(this);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_schedule, null);
        // The host must be HouseKeepOrderDetailsActivity, or this cast throws. order_id is read
        // here, before any request needs it.
        order_id = ((HouseKeepOrderDetailsActivity) getContext()).getId();
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        mRoot = (LinearLayout) view.findViewById(R.id.rl_root_market);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.schedule_scrollView);
        mListView = (NoScrollListView) view.findViewById(R.id.order_schedule_listview);
        mOrderStatusTv = (TextView) view.findViewById(R.id.details_schedule_status);
        mCommonTv = (TextView) view.findViewById(R.id.tv_common_btn);
        mCancelOrder = (TextView) view.findViewById(R.id.run_details_exit_order);
        mOrderTimeTv = (TextView) view.findViewById(R.id.details_schedule_time);
        mOrderTipTv = (TextView) view.findViewById(R.id.details_schedule_tip);
        mComplainLl = (LinearLayout) view.findViewById(R.id.schedule_bottom_complain);
        mComplainLl.setOnClickListener(this);
        mReminderLl = (LinearLayout) view.findViewById(R.id.schedule_bottom_reminder);
        mReminderLl.setOnClickListener(this);
        scheduleAdapter = new OrderScheduleAdapter(getContext());
        mListView.setAdapter(scheduleAdapter);
        // Only pull-down is enabled, which matches the empty onPullUpToRefresh below.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // No dialog here, since the pull header already shows progress.
                request("client/member/order/log",false);
                // Closes the pull header as soon as an empty background task posts back, without
                // waiting for the log reply.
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
     * Wraps order_id in a JSON string under the form field "data". The reply arrives in
     * onSuccesOperation or onFailureOperation under the same uri, and both dismiss the dialog
     * shown when showDialog is true.
     */
    public void request(String uri,boolean showDialog){
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("order_id", order_id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        params.addFormDataPart("data", jsonObject.toString());
        if (showDialog)
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...",false);
        HttpUtil.post(uri, params, this);
    }
    @Override
    protected void lazyLoad() {
        // Returns unless the fragment is visible, initData has run, and no load has succeeded yet.
        if(!isVisible || !isPrepared||mHasLoadedOnce) return;
        request("client/member/order/log",true);
    }
    /**
     * doInBackground does nothing, so onPostExecute runs on the main thread right after the task
     * starts and ends the pull animation.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Simulates a background job.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            scrollView.onRefreshComplete();
        }
    }
    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url,response);
        // Each case handles one request path and dismisses the loading dialog first, so the dialog
        // closes whatever the result.
        switch (url){
            case "client/member/order/log":
                ProgressHUD.dismiss();
                try
                {
                    if (response.error.equals("0"))
                    {
                        mRoot.setVisibility(View.VISIBLE);
                        dataLog = response.data.log;
                        Staff staff = dataLog.staff;
                        logs = dataLog.log;
                        mOrderStatusTv.setText(dataLog.order_status_label);
                        String dateline = dataLog.dateline;
                        String date = Utils.convertDate(dateline, "yyyy-MM-dd HH:mm");
                        mOrderTimeTv.setText("("+date+"下单)");
                        mOrderTipTv.setText(dataLog.order_status_warning);
                        //避免手机号码码四次,接单者手机号码返回0次
                        List<Integer> nums = new ArrayList<Integer>();
                        List<Integer> shops = new ArrayList<Integer>();
                        // nums collects the positions of entries from "staff" and shops the
                        // positions of those from "shop". For entries from staff, shop, staff
                        // these are [0, 2] and [1].
                        for (int i = 0; i < logs.size(); i++)
                        {
                            if (logs.get(i).from.equals("staff"))
                                nums.add(i);
                            if (logs.get(i).from.equals("shop"))
                                shops.add(i);
                        }
                        // Only the first "staff" entry receives the staff member's mobile. comple
                        // turns false after that entry, so later staff entries keep whatever
                        // mobile they already had.
                        boolean comple = true;
                        for (int i = 0; i < logs.size(); i++)
                        {
                            if (logs.get(i).from.equals("staff")&&comple){
                                logs.get(i).mobile = staff.mobile;
                                comple= false;
                            }
                        }
                        // The adapter gets the list, the position lists and the staff before a
                        // single notifyDataSetChanged, so it redraws with all three set.
                        scheduleAdapter.setLogs(logs);
                        scheduleAdapter.setNUm(nums, shops);
                        scheduleAdapter.setStaff(staff);
                        scheduleAdapter.notifyDataSetChanged();
                        // Cancelling is offered only for status "0", whatever the pay_status.
                        if ("0".equals(dataLog.order_status))
                        {
                            mCancelOrder.setVisibility(View.VISIBLE);
                            mCancelOrder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCancelOrder("client/order/cancel", order_id);
                                }
                            });
                        } else
                            mCancelOrder.setVisibility(View.GONE);
                        //点击事件底部按钮的不同显示,分别表示待结算,和验收
                        mCommonTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
                        // The theme background is restored first because the gray branches below
                        // change it, and this same view is reused on every reload.
                        mCommonTv.setVisibility(View.VISIBLE);
                        // Branch order matters here. Status "0" with pay_status "0" means unpaid
                        // and shows the pay button. Status "0" with any other pay_status matches
                        // none of the later tests, so it ends in the last branch, which hides the
                        // button.
                        if ("0".equals(dataLog.order_status) &&"0".equals(dataLog.pay_status))
                        {
                            mCommonTv.setText("去支付");
                            mCommonTv.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    intent.putExtra("pay", "one");
                                    intent.putExtra("type","house");
                                    intent.putExtra("order_id", dataLog.order_id);
                                    intent.putExtra("amount", dataLog.amount);
                                    intent.putExtra("you_hui",dataLog.order_youhui);
                                    startActivity(intent);
                                    // The host activity is finished once the payment screen has
                                    // been started.
                                    getActivity().finish();
                                }
                            });
                        }
                        else if (dataLog.order_status.equals("4"))
                        {
                            mCommonTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonTv.setText(("待结算"));
                        } else if ("5".equals(dataLog.order_status) && Double.parseDouble(dataLog.danbao_amount) < Double.parseDouble(dataLog.jiesuan_price))
                        {
                            // For status "5", danbao_amount is compared with jiesuan_price as
                            // doubles. For example, "50" against "80" lands here, while "80"
                            // against "80" takes the confirm branch below. A non-numeric value
                            // throws and is caught by the outer handler.
                            mCommonTv.setText("需补差价");
                            mCommonTv.setVisibility(View.VISIBLE);
                            mCommonTv.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    intent.putExtra("pay", "two");
                                    intent.putExtra("type","house");
                                    intent.putExtra("order_id", dataLog.order_id);
                                    // The amount sent is Utils.subDounble of jiesuan_price and
                                    // danbao_amount, passed on as a string. you_hui is fixed at
                                    // "0.00" for this second payment.
                                    double subDounble = Utils.subDounble(Double.parseDouble(dataLog.jiesuan_price), Double.parseDouble(dataLog.danbao_amount));
                                    intent.putExtra("amount", subDounble + "");
                                    intent.putExtra("you_hui", "0.00");
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                        } else if ("5".equals(dataLog.order_status) && Double.parseDouble(dataLog.danbao_amount) >= (Double.parseDouble(dataLog.jiesuan_price)))
                        {
                            mCommonTv.setText("确认完成");
                            mCommonTv.setVisibility(View.VISIBLE);
                            mCommonTv.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v) {
                                    // The reply is handled in the "client/order/confirm" case,
                                    // which reloads the log through a RefreshEvent on success.
                                    requestConfrimOrder("client/order/confirm", dataLog.order_id);
                                }
                            });
                        } else if ("8".equals(dataLog.order_status) && "0".equals(dataLog.comment_status))
                        {
                            mCommonTv.setText("去评价");
                            mCommonTv.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), EvaluationPeopleActivity.class);
                                    intent.putExtra("type", "house");
                                    intent.putExtra("order_id", dataLog.order_id);
                                    // Global.jifen is passed on as the point extra.
                                    intent.putExtra("point", Global.jifen);
                                    getContext().startActivity(intent);
                                }
                            });
                        } else if ("8".equals(dataLog.order_status) && "1".equals(dataLog.comment_status))
                        {
                            mCommonTv.setText("查看评价");
                            mCommonTv.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v) {
                                    // This branch uses the fragment's own order_id, while the
                                    // other buttons use dataLog.order_id.
                                    Intent intent = new Intent();
                                    intent.putExtra("type", "house");
                                    intent.putExtra("order_id", order_id);
                                    intent.setClass(getActivity(), LookEvalutaionPeopleActivity.class);
                                    getContext().startActivity(intent);
                                }
                            });
                        } else if ("3".equals(dataLog.order_status)||"-1".equals(dataLog.order_status))
                        {
                            // Statuses "3" and "-1" show their server label on a gray button, and
                            // the listener is cleared so a tap does nothing.
                            mCommonTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonTv.setText(dataLog.order_status_label);
                            mCommonTv.setOnClickListener(null);
                        } else
                        {
                            // Any other combination hides the button, such as status "8" with a
                            // comment_status other than "0" or "1".
                            mCommonTv.setVisibility(View.GONE);
                        }
                        // Set only after every view is filled, so an exception above leaves it
                        // false and a later lazyLoad retries.
                        mHasLoadedOnce = true;
                    } else
                    {
                        //返回错误
                        LogUtils.e("HouseKeepOrderScheduleFragment","失败");
                        // The server's message is shown in a dialog, and mHasLoadedOnce stays
                        // false.
                        Utils.tipDialog(getActivity(),response.message);
                    }
                } catch (Exception e)
                {
                    //服务器返回数据为空时
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    // Any exception while reading the reply is caught here, including one from a
                    // missing field. It is written to file and reported with a toast.
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cancel":
                ProgressHUD.dismiss();
                try
                {
                    if (response.error.equals("0"))
                    {
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        // This fragment is itself subscribed, so the event triggers a fresh log
                        // request with a dialog.
                        EventBus.getDefault().post(new RefreshEvent("house_detail_order_refresh"));
                    } else
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                } catch (Exception e)
                {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cuidan":
                ProgressHUD.dismiss();
                try
                {
                    if (response.error.equals("0"))
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                } catch (Exception e)
                {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/confirm":
                ProgressHUD.dismiss();
                try
                {
                    if (response.error.equals("0"))
                    {
                        Toast.makeText(getActivity(), "确认订单成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("house_detail_order_refresh"));
                    } else
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                } catch (Exception e)
                {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
        }
    }
    //完成按钮事件
    public void requestConfrimOrder(String url, String order_id)
    {
        // Uses the same payload as request, but always shows the dialog before posting.
        RequestParams params = new RequestParams(this);
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...",false);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("order_id", order_id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, params, this);
    }
    @Override
    public void onFailureOperation(String url, String errorMsg, int errorNo) {
        super.onFailureOperation(url, errorMsg, errorNo);
        // Only the dialog is closed and no message is shown. For the log request, mHasLoadedOnce
        // stays false.
        ProgressHUD.dismiss();
    }
    /**
     * 订单详情刷新
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        // @Subscribe sets no thread mode, so this runs on the thread that posts the event. Both
        // accepted messages reload the log with a dialog.
        String mMsg = event.getmMsg();
        if (mMsg.equals("house_detail_order_refresh")||mMsg.equals("order_pay_refresh")){
            request("client/member/order/log", true);
        }
    }
    /***
     * 客户取消订单
     *
     * @param url
     */
    public void requestCancelOrder(String url, String order_id)
    {
        // The reply is handled in the "client/order/cancel" case, which posts a refresh event on
        // success.
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("order_id", order_id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "正在取消订单...",false);
        HttpUtil.post(url, params, this);
    }

    public void requestReminder(String url, String order_id)
    {
        // The reply is handled in the "client/order/cuidan" case, which only shows a toast and
        // does not reload the log.
        RequestParams requestParams = new RequestParams(this);
        JSONObject data = new JSONObject();
        try
        {
            data.put("order_id", order_id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", data.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...",false);
        HttpUtil.post(url, requestParams, this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // dataLog is assigned only after a successful log response; a tap before then does
        // nothing.
        if (dataLog == null)
            return;
        switch (v.getId()){
            case R.id.schedule_bottom_complain:
                // Complaints need a paid order with an assigned staff member who has a mobile
                // number.
                if (dataLog.pay_status.equals("1")&&dataLog.staff!=null&&dataLog.staff.mobile!=null)
                {
                    Intent intent = new Intent(getContext(), ComplainPeopleActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                } else
                    Toast.makeText(getActivity(), "当前状态不可投诉", Toast.LENGTH_SHORT).show();
                break;
            case R.id.schedule_bottom_reminder:
                // Reminders are refused for statuses "0", "-1" and "8". Any other status, such as
                // "4", sends the request.
                if (dataLog.order_status.equals("0") || dataLog.order_status.equals("-1") || dataLog.order_status.equals("8"))
                {
                    Toast.makeText(getActivity(), "当前状态不可催单", Toast.LENGTH_SHORT).show();

                } else
                {
                    requestReminder("client/order/cuidan", order_id);
                }
                break;
        }
    }
}
