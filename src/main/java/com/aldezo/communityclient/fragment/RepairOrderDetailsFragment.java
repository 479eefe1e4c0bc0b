/*
 * Shows one repair order fetched by its id and lets the customer act on it: cancel, pay, pay a
 * difference, confirm, evaluate, complain or send a reminder. onCreateView reads the id from the
 * host activity and binds views; initData wires pull-to-refresh and calls lazyLoad, which sends
 * the first detail request. Every request posts through HttpUtil with this fragment as callback,
 * and onSuccesOperation switches on the url string to render or toast. The parsed order is kept in
 * a field that the click handlers read, and a successful cancel or confirm posts a RefreshEvent
 * that this same fragment receives to reload.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.aldezo.communityclient.adapter.PhotosAdapter;
import com.aldezo.communityclient.adapter.RepairCommonAdapter;
import com.aldezo.communityclient.model.Details;
import com.aldezo.communityclient.model.Order;
import com.aldezo.communityclient.model.Photos;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.Staff;
import com.aldezo.communityclient.model.Voices;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NMediaManager;
import com.aldezo.communityclient.widget.NoScrollGridView;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

//维修订单详情
public class RepairOrderDetailsFragment extends CustomerBaseFragment implements View.OnClickListener {
    /**
     * Set true at the end of initData, after the refresh listener is wired; lazyLoad sends nothing
     * until then.
     */
    private boolean isPrepared = false; // isPrepared是否初始化完成
    /**
     * Set only after a detail response with error "0" renders without an exception, so a failed or
     * broken first load lets a later lazyLoad try again. Pull-to-refresh and RefreshEvent reloads
     * call request directly and ignore this flag.
     */
    private boolean mHasLoadedOnce = false; // 是否已经加载过一次，第二次就不再去请求数据了
    /**
     * Read once from the host RepairOrderDetailsActivity in onCreateView and sent as order_id in
     * every request body.
     */
    private String order_id;

    /**
     * Latest order parsed from a detail response; null until the first successful one, which is
     * why onClick checks it before reading status fields.
     */
    Order order;

    private PullToRefreshScrollView scrollView;
    private RelativeLayout mRootRl;
    private RelativeLayout sound_file;
    private TextView mOrderNum;
    private TextView mOrderTime;

    private TextView mServerContentTv;
    private RepairCommonAdapter mContactMessageAdapter;
    private RepairCommonAdapter mDispatchAdapter;
    private RepairCommonAdapter mServerAdapter;

    private TextView mTimeTv;
    private NoScrollListView mContactMessageLv;

    private NoScrollListView mSendMsgLv;

    private NoScrollListView mServerMesageLv;

    private TextView mCancelTv;

    private PhotosAdapter photoAdapter;
    private NoScrollGridView gridView;//图片展示
    private TextView mCommonOrderTv;

    private LinearLayout mComplainLl;//底部投诉

    private LinearLayout mReminderLl;//底部催单

    private TextView mVoiceTimeTv;

    /**
     * Bound to the recorder animation view in initView, then replaced by the one found inside the
     * tapped voice row; the play handler resets its background before animating again.
     */
    private View animView;

    private LinearLayout order_LinearLayout;
    private TextView mOrderTipTv;
    private TextView mOrderStatusTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so refresh events arrive for as long as the
        // fragment exists, not only while its view is shown.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a RepairOrderDetailsActivity, because getContext() is cast to it to
        // read the order id; any other host throws ClassCastException here.
        View view = inflater.inflate(R.layout.fragment_repair_order_details, null);
        // 获取数据
        order_id = ((RepairOrderDetailsActivity) getContext()).getId();
        // 初始化
        initView(view);

        onCrash();

        return view;
    }

    private void initView(View view) {
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.detail_scrollview);
        mRootRl = (RelativeLayout) view.findViewById(R.id.rl_root);//主要部分
        mOrderNum = (TextView) view.findViewById(R.id.tv_order_number);//订单号
        mOrderTime = (TextView) view.findViewById(R.id.details_time);//下单时间
        mOrderStatusTv = (TextView) view.findViewById(R.id.details_status);//订单状态

        mOrderTipTv = (TextView) view.findViewById(R.id.details_tip);//订单提示
        mCancelTv = (TextView) view.findViewById(R.id.details_exit_order);//申请退单

        mTimeTv = (TextView) view.findViewById(R.id.tv_house_order_time);
        mServerContentTv = (TextView) view.findViewById(R.id.tv_server_content);
        gridView = (NoScrollGridView) view.findViewById(R.id.gv_keep_details);//图片
        photoAdapter = new PhotosAdapter(getActivity());
        gridView.setAdapter(photoAdapter);
        mCommonOrderTv = (TextView) view.findViewById(R.id.tv_detail_common_btn);//按钮

        mComplainLl = (LinearLayout) view.findViewById(R.id.detail_bottom_complain);
        // Both bottom bars route to onClick below, which ignores taps until an order has loaded.
        mComplainLl.setOnClickListener(this);
        mReminderLl = (LinearLayout) view.findViewById(R.id.detail_bottom_reminder);
        mReminderLl.setOnClickListener(this);

        sound_file = (RelativeLayout) view.findViewById(R.id.yuying);//语音
        mVoiceTimeTv = (TextView) view.findViewById(R.id.tv_voice_time);
        animView = (View) view.findViewById(R.id.id_recoder_anim);//动画

        mContactMessageLv = (NoScrollListView) view.findViewById(R.id.house_keep_details_contact);//购买信息

        // Mode 0 is used for the purchaser rows filled from the detail response; this list gets
        // its adapter now, while mServerAdapter below (mode 1) is only attached once a response
        // arrives.
        mContactMessageAdapter = new RepairCommonAdapter(getActivity(), 0);
        mContactMessageLv.setAdapter(mContactMessageAdapter);

        // 服务信息
        mServerMesageLv = (NoScrollListView) view.findViewById(R.id.house_keep_details_server);
        mServerAdapter = new RepairCommonAdapter(getActivity(), 1);

        // Only pull-down is enabled, so the widget does not trigger onPullUpToRefresh below.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//从头部开始刷新

        order_LinearLayout= (LinearLayout) view.findViewById(R.id.order_LinearLayout);


    }


    /**
     * Runs after the views exist, since it uses scrollView; it ends by marking the fragment
     * prepared and trying the first load.
     */
    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Stamps the refresh header with the current date and time, abbreviated, as the
                // last-updated label.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
                // Reloads without the loading dialog; the pull-to-refresh header is the only
                // progress shown.
                request("client/member/order/detail", false);
                // The task does no background work, so onPostExecute runs on a later main-thread
                // pass and closes the header right after the request is sent, not when the
                // response arrives.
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
     * Posts {"order_id": ...} as the form field data. The url doubles as the string
     * onSuccesOperation switches on, so a changed url must be changed there too. isLoading true
     * shows a loading dialog that the success or failure callback dismisses.
     */
    public void request(String url, boolean isLoading) {
        RequestParams requestParams = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", json.toString());
        if (isLoading) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
        }
        HttpUtil.post(url, requestParams, this);
    }

    /**
     * Same body shape as request, with the id passed in; success toasts and posts the refresh
     * event that reloads this screen.
     */
    public void requestCancelOrder(String url, String order_id) {
        RequestParams requestParams = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", json.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "正在申请退单", false);
        HttpUtil.post(url, requestParams, this);
    }

    /**
     * Sends a reminder for the order; the result is only a toast, nothing on screen changes.
     */
    public void requestReminder(String url, String order_id) {
        RequestParams requestParams = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", json.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        HttpUtil.post(url, requestParams, this);
    }

    /**
     * Confirms a finished order; on success the refresh event reloads the details so the button
     * reflects the new status.
     */
    public void requestConfrimOrder(String url, String order_id) {
        RequestParams requestParams = new RequestParams(this);
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", json.toString());
        HttpUtil.post(url, requestParams, this);
    }


    @Override
    protected void lazyLoad() {
        // All three gates must pass: visible (isVisible is inherited, not declared here), prepared
        // by initData, and not yet loaded. This first load is the only one that shows the loading
        // dialog.
        if (!isVisible || !isPrepared || mHasLoadedOnce) {
            return;
        }
        String url = "client/member/order/detail";
        request(url, true);
    }


    /**
     * Each branch dismisses the loading dialog first, then checks error "0". Any exception while
     * rendering, such as a null detail or a non-numeric amount in parseDouble, is caught, toasted
     * and saved with Utils.saveCrashInfo2File, leaving mHasLoadedOnce unchanged.
     */
    @Override
    public void onSuccesOperation(String tag, ApiResponse response) {
        super.onSuccesOperation(tag, response);
        switch (tag) {
            case "client/member/order/detail":
                ProgressHUD.dismiss();
                try {
                    // A non-zero error leaves the screen as it was, with no message shown.
                    if (response.error.equals("0")) {// 返回成功
                        mRootRl.setVisibility(View.VISIBLE);

                        List<String> phoneArray = new ArrayList<>();
                        List<String> listItemArray = new ArrayList<>();

                        //订单
                        order = response.data.order;
                        //服务人员
                        Staff staff  = order.staff;
                        Details detail = order.detail;
                        //预约相册
                        List<Photos> modelDetailPhotos=new ArrayList<>();
                        //预约语音
                        List<Voices> voice = order.voice;

                        mOrderStatusTv.setText(order.order_status_label);//订单状态
                        mOrderTipTv.setText(order.order_status_warning);//温馨提示
                        // Only status 0 offers the cancel text; its listener is set again on each
                        // render and sends order_id from the host activity.
                        if (order.order_status == 0) {
                            mCancelTv.setVisibility(View.VISIBLE);
                            mCancelTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCancelOrder("client/order/cancel", order_id);
                                }
                            });
                        } else {
                            mCancelTv.setVisibility(View.GONE);
                        }

                        mOrderNum.setText(order.order_id);

                        // Both timestamps use the same pattern; fuwu_time feeds the service-time
                        // entry below.
                        String orderTime = Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm");
                        String fuwuTime = Utils.convertDate(detail.fuwu_time, "yyyy-MM-dd HH:mm");

                        mOrderTime.setText("("+orderTime + "下单)");//客户下单时间

                        mTimeTv.setText(orderTime+"下单");

                        // Six values go to the adapter as one list in this fixed order: contact,
                        // mobile, cate_title, addr, formatted fuwu_time, pay_code.
                        phoneArray.add(order.contact);
                        phoneArray.add(order.mobile);
                        phoneArray.add(order.detail.cate_title);
                        phoneArray.add(order.addr);
                        phoneArray.add(fuwuTime);//服务时间
                        phoneArray.add(order.pay_code);
                        mContactMessageAdapter.setContactMessage(phoneArray);
                        mContactMessageAdapter.notifyDataSetChanged();

                        mServerContentTv.setText(order.intro);


                        // A staff_id of "0" yields a single placeholder line; otherwise the name
                        // and mobile are listed. With no staff object the list stays empty.
                        if(staff!=null){
                            if("0".equals(staff.staff_id)){
                                listItemArray.add("等待系统指派人员");
                            }else {
                                listItemArray.add(staff.name);
                                listItemArray.add(staff.mobile);
                            }

                        }
                        mServerAdapter.setServerInfo(listItemArray);
                        // Attaching the adapter here, on every response, makes the list redraw
                        // from the fresh server info.
                        mServerMesageLv.setAdapter(mServerAdapter);

                        // Must follow the assignment of order above, because inintOrderLayout
                        // reads the order field rather than only its detail argument.
                        inintOrderLayout(detail,order_LinearLayout);


                        // A non-null photo list is shown even when empty; only a null list hides
                        // the grid.
                        if (null != order.photos) {
                            modelDetailPhotos = order.photos;
                            gridView.setVisibility(View.VISIBLE);
                            photoAdapter.setPhotos(modelDetailPhotos);
                            photoAdapter.notifyDataSetChanged();
                        } else {
                            gridView.setVisibility(View.GONE);
                        }

                        // Only the first voice entry is used. A missing list, an empty list or an
                        // empty voice path all hide the player and show (无).
                        if (null != voice && !voice.isEmpty()) {
                            final Voices voices = voice.get(0);
                            if (Utils.isEmpty(voices.voice)) {
                                sound_file.setVisibility(View.GONE);
                                mVoiceTimeTv.setText("(无)");
                            } else {
                                sound_file.setVisibility(View.VISIBLE);
                                mVoiceTimeTv.setText(voices.voice_time + "s");
                                sound_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Restores the static icon on whichever view was animating
                                        // before switching to the one inside the tapped row.
                                        if (animView != null) {
                                            animView.setBackgroundResource(R.drawable.audio1_l);
                                            animView = null;
                                        }
                                        animView = v.findViewById(R.id.id_recoder_anim);
                                        animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
                                        final AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                        animation.start();
                                        // Clicks stay disabled until playback completes, so a
                                        // second tap cannot start another playback meanwhile;
                                        // onCompletion restores the icon, re-enables clicks and
                                        // stops the frame animation.
                                        sound_file.setClickable(false);
                                        NMediaManager.playSound(voices.voice, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                animView.setBackgroundResource(R.drawable.audio1_l);
                                                sound_file.setClickable(true);
                                                animation.stop();
                                            }
                                        }, new MediaPlayer.OnErrorListener() {

                                            @Override
                                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                                return false;
                                            }
                                        });
                                    }
                                });
                            }

                        } else {
                            sound_file.setVisibility(View.GONE);
                            mVoiceTimeTv.setText("(无)");
                        }

                        // The button is reset to the theme background and shown before the status
                        // checks, so each branch only adjusts what differs; branches are tried in
                        // order and the first match wins.
                        mCommonOrderTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
                        mCommonOrderTv.setVisibility(View.VISIBLE);

                        // Unpaid status 0 goes to payment with the full amount and the order
                        // discount; the host activity is closed after starting payment.
                        if (order.order_status == 0 && order.pay_status == 0) {
                            mCommonOrderTv.setText("去支付");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    intent.putExtra("pay", "one");
                                    intent.putExtra("type", "weixiu");
                                    intent.putExtra("order_id", order.order_id);
                                    intent.putExtra("amount", order.amount);
                                    intent.putExtra("you_hui", order.order_youhui);//订单优惠
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                        }
                        else if (order.order_status == 5 &&  Double.parseDouble(detail.danbao_amount)< Double.parseDouble(detail.jiesuan_price)) {
                            // Status 5 with danbao_amount below jiesuan_price, e.g. "80.00"
                            // against "100.00", asks for the difference: amount is computed by
                            // Utils.subDounble from jiesuan_price and danbao_amount, and the
                            // discount is fixed at "0.00". A null or non-numeric amount throws in
                            // the condition and lands in the outer catch.
                            mCommonOrderTv.setText("需补差价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    intent.putExtra("pay", "two");
                                    intent.putExtra("type", "weixiu");
                                    intent.putExtra("order_id", order.order_id);
                                    intent.putExtra("amount",
                                            "" + Utils.subDounble(Double.valueOf(Double.parseDouble(detail.jiesuan_price)), Double.valueOf(Double.parseDouble(detail.danbao_amount))));
                                    intent.putExtra("you_hui", "0.00");
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                        } else if (order.order_status == 5 &&  Double.parseDouble(detail.danbao_amount)>= Double.parseDouble(detail.jiesuan_price)) {
                            // Status 5 where danbao_amount covers jiesuan_price, e.g. equal
                            // "100.00" values, needs no extra payment, so the button confirms
                            // completion instead.
                            mCommonOrderTv.setVisibility(View.VISIBLE);
                            mCommonOrderTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
                            mCommonOrderTv.setText("确认完成");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestConfrimOrder("client/order/confirm", order.order_id);
                                }
                            });

                        }
                        else if (order.order_status == 8&&order.comment_status.equals("0")){//去评价
                            // comment_status is compared as a string: "0" offers evaluation and
                            // "1" viewing, any other value falls through and hides the button, and
                            // a null comment_status at status 8 throws and is caught below.
                            mCommonOrderTv.setText("去评价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(),EvaluationPeopleActivity.class);
                                    intent.putExtra("type","weixiu");
                                    intent.putExtra("order_id",order.order_id);
                                    // Global.jifen is read when the button is tapped, not when the
                                    // order renders.
                                    intent.putExtra("point", Global.jifen);
                                    getContext().startActivity(intent);
                                }
                            });
                        }else if (order.order_status == 8&&order.comment_status.equals("1")){//查看评价
                            mCommonOrderTv.setText("查看评价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("type", "weixiu");
                                    // Uses order_id from the host activity, where the evaluate
                                    // branch uses order.order_id.
                                    intent.putExtra("order_id", order_id);
                                    intent.setClass(getActivity(),LookEvalutaionPeopleActivity.class);
                                    getContext().startActivity(intent);
                                }
                            });

                        } else if (order.order_status == 3 || order.order_status == -1) {
                            // For statuses 3 and -1 the button only shows the status label in
                            // gray, and any earlier click listener is cleared.
                            mCommonOrderTv.setOnClickListener(null);
                            mCommonOrderTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonOrderTv.setText(order.order_status_label);
                        }
                        else {
                            // Every other combination, such as status 0 already paid or status 8
                            // with an unknown comment_status, hides the button.
                            mCommonOrderTv.setVisibility(View.GONE);
                        }

                        mHasLoadedOnce = true;
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cancel":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        // This fragment is itself subscribed, so the event reloads the details
                        // after a cancel.
                        EventBus.getDefault().post(new RefreshEvent("repair_detail_order_refresh"));
                    } else {
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cuidan":
                ProgressHUD.dismiss();
                try {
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
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getActivity(), "确认订单成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("repair_detail_order_refresh"));
                    } else {
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }

    }

    /**
     * 金额
     */
    private void inintOrderLayout(Details details, LinearLayout order_LinearLayout)
    {
        // Rebuilds the amount rows from scratch on every render. Status -1 shows no rows; unpaid
        // orders show the total as danbao_amount plus a hongbao row; paid orders show a total,
        // deposit and hongbao rows, then status-specific paid and owed rows.
        order_LinearLayout.removeAllViews();
        if(order.order_status==-1)
        {
            order_LinearLayout.removeAllViews();
        }
        else {
            // Unpaid: the total is danbao_amount and the second row shows hongbao, both as raw
            // strings after ￥.
            if(order.pay_status==0)//未支付
            {
                order_LinearLayout.removeAllViews();
                order_LinearLayout.removeAllViews();
                View child1 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);

                TextView Item_text = (TextView) child1.findViewById(R.id.item_text);
                TextView Item_price = (TextView) child1.findViewById(R.id.item_price);
                Item_text.setText("订单总额：");
                Item_price.setText("￥" + order.detail.danbao_amount);
                order_LinearLayout.addView(child1);

                View child2 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                TextView Item_text2 = (TextView) child2.findViewById(R.id.item_text);
                TextView Item_price2 = (TextView) child2.findViewById(R.id.item_price);
                Item_text2.setText("红包抵扣：");
                Item_price2.setText("￥" + order.detail.hongbao);
                order_LinearLayout.addView(child2);

            }else{
                View child1 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);

                TextView Item_text = (TextView) child1.findViewById(R.id.item_text);
                TextView Item_price = (TextView) child1.findViewById(R.id.item_price);
                // Statuses 5 and 8 show jiesuan_price as the total; any other paid status shows
                // danbao_amount.
                if(order.order_status==5)
                {
                    Item_text.setText("订单总额：");
                    Item_price.setText("￥" + order.detail.jiesuan_price);
                    order_LinearLayout.addView(child1);
                }else if(order.order_status==8)
                {
                    Item_text.setText("订单总额：");
                    Item_price.setText("￥" + order.detail.jiesuan_price);
                    order_LinearLayout.addView(child1);
                }
                else {
                    Item_text.setText("订单总额：");
                    Item_price.setText("￥" + order.detail.danbao_amount);
                    order_LinearLayout.addView(child1);
                }



                View child2 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                TextView Item_text2 = (TextView) child2.findViewById(R.id.item_text);
                TextView Item_price2 = (TextView) child2.findViewById(R.id.item_price);
                // Deposit and hongbao rows appear only when danbao_amount is non-null; the hongbao
                // row is gated on the same field.
                if(order.detail.danbao_amount!=null){
                    Item_text2.setText("定金（已支付）:");
                    Item_price2.setText("￥" + order.detail.danbao_amount);
                    order_LinearLayout.addView(child2);
                }

                View child3 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                TextView Item_text3 = (TextView) child3.findViewById(R.id.item_text);
                TextView Item_price3 = (TextView) child3.findViewById(R.id.item_price);
                if(order.detail.danbao_amount!=null){
                    Item_text3.setText("红包抵扣:");
                    Item_price3.setText("￥" + order.detail.hongbao);
                    order_LinearLayout.addView(child3);
                }

                if(order.order_status==5)
                {
                    // Compares the raw strings, so "100" against "100.00" counts as different and
                    // shows a zero owed row. Example: danbao_amount "80", hongbao "5",
                    // jiesuan_price "100" shows paid ￥75.0 and owed ￥20.0.
                    if(!order.detail.jiesuan_price.equals(order.detail.danbao_amount))
                    {
                        View child4 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                        TextView Item_text4 = (TextView) child4.findViewById(R.id.item_text);
                        TextView Item_price4 = (TextView) child4.findViewById(R.id.item_price);
                        Item_text4.setText("实际已支付：");
                        Item_price4.setText("￥" + (Float.parseFloat(order.detail.danbao_amount)-Float.parseFloat(order.detail.hongbao)));
                        order_LinearLayout.addView(child4);

                        View child5 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                        TextView Item_text5 = (TextView) child5.findViewById(R.id.item_text);
                        TextView Item_price5 = (TextView) child5.findViewById(R.id.item_price);
                        Item_text5.setText("需补价格：");
                        Item_price5.setText("￥" + (Double.parseDouble(order.detail.jiesuan_price)-Double.parseDouble(order.detail.danbao_amount)));
                        order_LinearLayout.addView(child5);

                    }

                }else if(order.order_status==8){
                    // Status 8 always shows both rows; the owed row is jiesuan_price minus
                    // danbao_amount even when that is zero or negative.
                    View child4 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                    TextView Item_text4 = (TextView) child4.findViewById(R.id.item_text);
                    TextView Item_price4 = (TextView) child4.findViewById(R.id.item_price);
                    Item_text4.setText("需补价格：");
                    Item_price4.setText("￥" + (Double.parseDouble(order.detail.jiesuan_price)-Double.parseDouble(order.detail.danbao_amount)));
                    order_LinearLayout.addView(child4);

                    View child5 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                    TextView Item_text5 = (TextView) child5.findViewById(R.id.item_text);
                    TextView Item_price5 = (TextView) child5.findViewById(R.id.item_price);
                    Item_text5.setText("实际已支付：");
                    Item_price5.setText("￥" + order.detail.jiesuan_price);
                    // The displayed paid value is jiesuan_price minus hongbao as a float, e.g.
                    // "100" and "5" give ￥95.0.
                    Item_price5.setText("￥" + (Float.parseFloat(order.detail.jiesuan_price)-Float.parseFloat(order.detail.hongbao)));

                    order_LinearLayout.addView(child5);


                }else {
                    // Other paid statuses show danbao_amount minus hongbao as paid; a null
                    // danbao_amount throws here and is caught by the caller's catch in
                    // onSuccesOperation.
                    View child4 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                    TextView Item_text4 = (TextView) child4.findViewById(R.id.item_text);
                    TextView Item_price4 = (TextView) child4.findViewById(R.id.item_price);
                    Item_text4.setText("实际已支付：");
                    Item_price4.setText("￥" + (Float.parseFloat(order.detail.danbao_amount)-Float.parseFloat(order.detail.hongbao)));
                    order_LinearLayout.addView(child4);

                }



            }
        }
        }

    @Override
    public void onFailureOperation(String tag, String message, int code) {
        super.onFailureOperation(tag, message, code);
        // Dismisses the loading dialog for any tag, so a failed cancel, reminder or confirm also
        // clears it; pull-to-refresh relies on FinishRefresh to close its header.
        ProgressHUD.dismiss();
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent msg) {
        String hintMsg = msg.getmMsg();
        if (hintMsg.equals("repair_detail_order_refresh") || hintMsg.equals("order_pay_refresh"))
            request("client/member/order/detail", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the bus keeps delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Used only to call onRefreshComplete on the main thread after the current refresh callback
     * returns.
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

    @Override
    public void onClick(View v) {
        // order is null until the first detail response, so a tap before then does nothing.
        if (order == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.detail_bottom_complain:
                // Complaints need a paid order (pay_status 1) with assigned staff that has a
                // mobile; anything else shows a not-allowed toast.
                if (order.pay_status == 1&&order.staff!=null&&order.staff.mobile!=null) {
                    Intent intent = new Intent(getContext(), ComplainPeopleActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "当前状态不可投诉", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detail_bottom_reminder:
                // Reminders go out for any status except 0, -1 and 8, e.g. status 3 or 5 sends the
                // request.
                if (order.order_status != 0 && order.order_status != -1 && order.order_status != 8) {
                    requestReminder("client/order/cuidan", order_id);
                } else {
                    Toast.makeText(getActivity(), "当前状态不可催单", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
