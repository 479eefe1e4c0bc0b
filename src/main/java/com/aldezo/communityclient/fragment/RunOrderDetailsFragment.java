/*
 * Loads one errand order by the id its host activity supplies, renders it, and lets the user pay,
 * cancel, confirm, rate, complain or hurry it. onCreate registers on EventBus, onCreateView reads
 * order_id and binds views, and initData installs pull-to-refresh and calls lazyLoad, which sends
 * the first detail request. Every request posts through HttpUtil with this fragment as callback,
 * and onSuccesOperation switches on the url string to render the order or react to cancel,
 * reminder or confirm. The field order, replaced by each detail response, is shared state that the
 * click handlers read at click time. A successful cancel or confirm posts a RefreshEvent that this
 * fragment receives itself, which refetches the details.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import com.aldezo.communityclient.activity.RunOrderDetailsActivity;
import com.aldezo.communityclient.adapter.OrderPhotoAdapter;
import com.aldezo.communityclient.adapter.RunCommonAdapter;
import com.aldezo.communityclient.model.Details;
import com.aldezo.communityclient.model.Order;
import com.aldezo.communityclient.model.Photos;
import com.aldezo.communityclient.model.Product;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.Shop;
import com.aldezo.communityclient.model.Staff;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NetMediaManager;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑腿订单详情界面
 */

public class RunOrderDetailsFragment extends CustomerBaseFragment implements View.OnClickListener {

    /**
     * Filled from the detail response in onSuccesOperation; nothing here is populated before the
     * first successful load.
     */
    private TextView mOrderStatusTv, mOrderTimeTv, mOrderTipTv, mRunTypeTv;   //订单状态，时间,标题
    private TextView mOrderIdTv, mTimeTv, mCancelOrderTv; //订单编号,时间,订单退单按钮
    private TextView mRunContentTv; // 跑腿内容
    private LinearLayout mServerInfo;  //服务员信息

    /**
     * Each adapter is built in initView with its own int argument (0 contact, 1 server, 3 take, 4
     * receive) and gets a fresh list of strings on every detail response.
     */
    RunCommonAdapter mContactMessageAdapter, mTakeMessageAdapter, mServerAdapter, mReceiveAdapter, mDispatchAdapter;  //订单adapter

    NoScrollListView mTakeMessageLv, mContactMessageLv, mServerMesageLv, mSendMsgLv, mReceiveMessageLv;  //订单列表

    private TextView mCommonOrderTv;   //跑腿 去支付 确认 去评价 查看评价(待服务状态)
    /**
     * Null until the first successful detail response and replaced on each refresh; the anonymous
     * listeners read this field when clicked, so they always see the latest order.
     */
    Order order;
    /**
     * Read from RunOrderDetailsActivity in onCreateView before initView runs; sent with the
     * detail, cancel and reminder requests and with some intents.
     */
    String order_id;
    private TextView mVoiceTimeTv;
    private LinearLayout order_LinearLayout;
    /**
     * Voice indicator whose background is swapped between a static icon and an animation; the
     * sound click listener reassigns it to the clicked view's child.
     */
    private View animView;

    private PullToRefreshScrollView scrollView;

    private GridView gridView;//图片展示
    private OrderPhotoAdapter photoAdapter;
    private RelativeLayout sound_file;
    private LinearLayout mComplainLl, mReminderLl;  //投诉,催单
    private RelativeLayout mRoot;   //根布局  没有网络时不显示

    private LinearLayout mTakeMessageLL, mReceiveMessageLL;

    /**
     * Set only at the end of initData, after the refresh listener is installed, so lazyLoad cannot
     * fire before the views are ready.
     */
    private boolean isPrepared = false;
    /**
     * Set true only after a detail response renders without throwing, so if the first load fails,
     * a later lazyLoad call sends the request again.
     */
    private boolean mHasLoadedOnce = false;   //界面是否只加载一次

    /**
     * Registration here pairs with the unregister in onDestroy, so RefreshEvents reach this
     * fragment for its whole lifetime.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 初始化事件总线
         */
        EventBus.getDefault().register(this);
    }

    /**
     * The cast of getContext() means this fragment only works inside RunOrderDetailsActivity; any
     * other host throws ClassCastException.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout params of the root element are not resolved
        // against a parent.
        View view = inflater.inflate(R.layout.fragment_run_order_details, null);
        order_id = (((RunOrderDetailsActivity) getContext())).getId();
        initView(view);
        onCrash();
        return view;
    }

    /**
     * Binds every view and creates the adapters; the take and receive sections start hidden and
     * are shown only when a "song" order is rendered.
     */
    private void initView(View v) {

        scrollView = (PullToRefreshScrollView) v.findViewById(R.id.detail_scrollview);
        // PULL_FROM_START enables only pull-down, so onPullUpToRefresh is never triggered.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mRoot = (RelativeLayout) v.findViewById(R.id.rl_root);
        mComplainLl = (LinearLayout) v.findViewById(R.id.detail_bottom_complain);
        mComplainLl.setOnClickListener(this);
        mReminderLl = (LinearLayout) v.findViewById(R.id.detail_bottom_reminder);
        mReminderLl.setOnClickListener(this);

        mServerInfo = (LinearLayout) v.findViewById(R.id.ll_sever_info);

        mOrderStatusTv = (TextView) v.findViewById(R.id.run_details_status);
        mOrderTimeTv = (TextView) v.findViewById(R.id.run_details_time);
        mOrderTipTv = (TextView) v.findViewById(R.id.run_details_tip);
        mRunTypeTv = (TextView) v.findViewById(R.id.tv_run_type);

        mOrderIdTv = (TextView) v.findViewById(R.id.tv_order_id);
        mTimeTv = (TextView) v.findViewById(R.id.tv_time);
        mCancelOrderTv = (TextView) v.findViewById(R.id.details_exit_order);

        mRunContentTv = (TextView) v.findViewById(R.id.tv_run_content);
        gridView = (GridView) v.findViewById(R.id.grid_view);
        photoAdapter = new OrderPhotoAdapter(getActivity());
        gridView.setAdapter(photoAdapter);

        sound_file = (RelativeLayout) v.findViewById(R.id.yuying);
        mVoiceTimeTv = (TextView) v.findViewById(R.id.tv_voice_time);
        animView = v.findViewById(R.id.run_recoder_anim);

        mTakeMessageLL = (LinearLayout) v.findViewById(R.id.ll_take_message);
        mTakeMessageLL.setVisibility(View.GONE);
        mTakeMessageLv = (NoScrollListView) v.findViewById(R.id.run_take_message);
        mTakeMessageAdapter = new RunCommonAdapter(getActivity(), 3);
        mTakeMessageLv.setAdapter(mTakeMessageAdapter);
        mReceiveMessageLL = (LinearLayout) v.findViewById(R.id.ll_receive_message);
        mReceiveMessageLL.setVisibility(View.GONE);
        mReceiveAdapter = new RunCommonAdapter(getActivity(), 4);
        mReceiveMessageLv = (NoScrollListView) v.findViewById(R.id.run_receive_message);

        mReceiveMessageLv.setAdapter(mReceiveAdapter);
        mContactMessageLv = (NoScrollListView) v.findViewById(R.id.run_details_contact);
        mContactMessageAdapter = new RunCommonAdapter(getActivity(), 0);
        mContactMessageLv.setAdapter(mContactMessageAdapter);
        mServerMesageLv = (NoScrollListView) v.findViewById(R.id.run_details_server);
        mServerAdapter = new RunCommonAdapter(getActivity(), 1);
        mServerMesageLv.setAdapter(mServerAdapter);
        mCommonOrderTv = (TextView) v.findViewById(R.id.tv_detail_common_btn);

        order_LinearLayout = (LinearLayout) v.findViewById(R.id.order_LinearLayout);

    }

    /**
     * Installs pull-to-refresh, then marks the fragment prepared and tries the first load through
     * lazyLoad.
     */
    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Label combines abbreviated date and time, shown as the last-updated text on the
                // pull header.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Refresh requests run without the loading HUD, since the pull header already
                // shows progress.
                request("client/member/order/detail", false);
                // Ends the pull animation right after an empty background step, independent of
                // when the response arrives.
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
     * Sends the first detail request only when the fragment is visible, prepared and not yet
     * loaded; all three must hold.
     */
    @Override
    protected void lazyLoad() {
        if (isVisible && !mHasLoadedOnce && isPrepared) {
            request("client/member/order/detail", true);
        } else {
            return;
        }
    }

    /**
     * Sends a form part "data" holding a JSON object with the order id, e.g. order_id "123" gives
     * {"order_id":"123"}; with a null id org.json drops the key and sends {}. The result arrives
     * in onSuccesOperation or onFailureOperation under the same url.
     */
    public void request(String url, boolean isShowLoading) {
        RequestParams params = new RequestParams(this);
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", data.toString());
        if (isShowLoading) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
        }
        HttpUtil.post(url, params, this);
    }

    /**
     * 确认完成
     */
    public void requestConfrimOrder(String url, String id) {
        RequestParams params = new RequestParams(this);
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", data.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * Each branch dismisses the HUD first and treats error "0" as success; any exception while
     * handling is caught, shown as a toast and written to the crash file.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/member/order/detail":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        // Lists are created fresh per response, so repeated refreshes replace
                        // adapter content rather than append to it.
                        List<Product> orderProducts = new ArrayList<>();  //商品列表
                        List<String> contactMes = new ArrayList<>();
                        List<String> takeMsg = new ArrayList<>();
                        List<String> serverMsg = new ArrayList<>();
                        List<String> goMsg = new ArrayList<>();
                        List<String> receiveMsg = new ArrayList<>();
                        /**
                         * 数据处理
                         */
                        mRoot.setVisibility(View.VISIBLE);
                        order = apiResponse.data.order;
                        Shop shop = order.shop;  //商店
                        Staff sever = order.staff;  //服务员
                        List<Product> products = order.products;//商品
                        Details details = order.detail;
                        Log.e("+++++++++++", "order_status=" + order.order_status);
                        Log.e("+++++++++++", "comment_status=" + order.comment_status);
                        // Rebuilds the amount rows from order fields; a non-numeric hongbao throws
                        // here and lands in the catch below.
                        inintOrderLayout(details, order_LinearLayout);
                        // Only the first voice entry is used; its duration gets an "s" suffix,
                        // e.g. voice_time 12 shows "12s".
                        if (order.voice != null && !order.voice.isEmpty()) {
                            String sound_path = order.voice.get(0).voice;
                            sound_file.setVisibility(View.VISIBLE);
                            mVoiceTimeTv.setText(order.voice.get(0).voice_time + "s");
                        } else {
                            sound_file.setVisibility(View.GONE);
                            mVoiceTimeTv.setText("(无)");
                        }
                        // The listener is set even when the sound view is hidden, and it reads
                        // order.voice at click time.
                        sound_file.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Resets the previous indicator to the static icon before
                                // animating the newly clicked one.
                                if (animView != null) {
                                    animView.setBackgroundResource(R.mipmap.audio1_l);
                                    animView = null;
                                }
                                // v is sound_file, so this finds the indicator child inside it.
                                animView = v.findViewById(R.id.run_recoder_anim);
                                animView.setBackgroundResource(R.drawable.customer_audio_bg_r);
                                AnimationDrawable animationDrawable = (AnimationDrawable) animView.getBackground();
                                animationDrawable.start();
                                // Taps are ignored during playback; onCompletion restores
                                // clickability and the static icon.
                                sound_file.setClickable(false);
                                NetMediaManager.playSound(order.voice.get(0).voice, new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        animView.setBackgroundResource(R.mipmap.audio1_l);
                                        sound_file.setClickable(true);
                                    }
                                });
                            }
                        });
                        List<Photos> photos = order.photos;
                        //设置gridview
                        if (order.photos != null) {
                            gridView.setVisibility(View.VISIBLE);
                            photoAdapter.setPhotos(photos);
                            photoAdapter.notifyDataSetChanged();
                        } else {
                            gridView.setVisibility(View.GONE);
                        }

                        mOrderStatusTv.setText(order.order_status_label);
                        //订单时间
                        String time = Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm");
                        mOrderTimeTv.setText("(" + time + "下单)");
                        mOrderTipTv.setText(order.order_status_warning);
                        mOrderIdTv.setText(order.order_id);
                        mTimeTv.setText(time + "下单");

                        // A "song" order gets two contact entries (o_time, time); "paidui" and
                        // every other type get four (contact, mobile, addr, time). The adapter
                        // also receives the type.
                        if ("song".equals(details.type)) {
                            contactMes.add(details.o_time);
                            contactMes.add(details.time);
                        } else if ("paidui".equals(details.type)) {
                            contactMes.add(details.contact);
                            contactMes.add(details.mobile);
                            contactMes.add(details.addr);
                            contactMes.add(details.time);

                        } else {
                            contactMes.add(details.contact);
                            contactMes.add(details.mobile);
                            contactMes.add(details.addr);
                            contactMes.add(details.time);
                        }
                        mContactMessageAdapter.setContactMessage(contactMes);
                        mContactMessageAdapter.setType(details.type);
                        mContactMessageAdapter.notifyDataSetChanged();

                        mRunContentTv.setText(order.intro);
                        // Server info is shown only for status above zero; if staff is null, the
                        // adapter keeps whatever list it held before.
                        if (order.order_status > 0) {
                            mServerInfo.setVisibility(View.VISIBLE);
                            if (sever != null) {
                                serverMsg.add(sever.name);
                                serverMsg.add(sever.mobile);
                                serverMsg.add(sever.updatetime);
                                mServerAdapter.setServerInfo(serverMsg);
                                mServerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mServerInfo.setVisibility(View.GONE);
                        }
                        // "song" also fills the pick-up section from the o_ fields of details and
                        // the receive section from the order's own address fields.
                        String type = details.type;
                        if ("buy".equals(type)) {
                            mRunTypeTv.setText("帮我买");
                        } else if ("song".equals(type)) {//帮我送要加上收货方信息
                            mRunTypeTv.setText("帮我送");
                            mTakeMessageLL.setVisibility(View.VISIBLE);
                            if (details != null) {
                                takeMsg.add(details.o_addr);
                                takeMsg.add(details.o_house);
                                takeMsg.add(details.o_contact);
                                takeMsg.add(details.o_mobile);
                                mTakeMessageAdapter.setTakeMessage(takeMsg);
                                mTakeMessageAdapter.notifyDataSetChanged();
                            }
                            mReceiveMessageLL.setVisibility(View.VISIBLE);
                            receiveMsg.add(order.addr);
                            receiveMsg.add(order.house);
                            receiveMsg.add(order.contact);
                            receiveMsg.add(order.mobile);
                            mReceiveAdapter.setReceiveMessage(receiveMsg);
                            mReceiveAdapter.notifyDataSetChanged();
                        } else if ("seat".equals(type)) {
                            mRunTypeTv.setText("帮我占位");
                        } else if ("chongwu".equals(type)) {
                            mRunTypeTv.setText("帮我照看宠物");
                        } else if ("paidui".equals(type)) {
                            mRunTypeTv.setText("代排队");
                        } else {
                            mRunTypeTv.setText("其他");
                        }
                        // The cancel button appears only for status 0 and sends the cancel request
                        // with the order_id field.
                        if (order.order_status == 0) {
                            mCancelOrderTv.setVisibility(View.VISIBLE);
                            mCancelOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //退单
                                    requestCancelOrder("client/order/cancel", order_id);
                                }
                            });
                        } else {
                            mCancelOrderTv.setVisibility(View.GONE);
                        }
                        // The theme background is restored on every render because the final else
                        // branch switches the button to gray.
                        mCommonOrderTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
                        mCommonOrderTv.setVisibility(View.VISIBLE);
                        // Checked in order: unpaid new order, then status 4, then status 8 by
                        // comment_status, else gray. For example, status 0 with pay_status 1 falls
                        // through to the gray button showing the status label.
                        if (order.order_status == 0 && order.pay_status == 0) {
                            mCommonOrderTv.setText("去支付");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    intent.putExtra("pay", "one");
                                    intent.putExtra("type", "paotui");
                                    intent.putExtra("order_id", order.order_id);
                                    intent.putExtra("amount", order.amount);
                                    intent.putExtra("you_hui", order.order_youhui);
                                    startActivity(intent);
                                    // The host activity closes after the pay screen opens, so
                                    // returning from payment does not show this stale detail.
                                    getActivity().finish();
                                }
                            });

                        } else if ("buy".equals(details.type) && 4 == order.order_status) {
                            mCommonOrderTv.setText("确认完成");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestConfrimOrder("client/order/confirm", order.order_id);
                                }
                            });
                        } else if (!"buy".equals(details.type) && 4 == order.order_status) {
                            mCommonOrderTv.setText("确认完成");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestConfrimOrder("client/order/confirm", order.order_id);
                                }
                            });
                        } else if (order.order_status == 8 && order.comment_status.equals("0")) {  //去评价
                            mCommonOrderTv.setText("去评价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), EvaluationPeopleActivity.class);
                                    intent.putExtra("order_id", order.order_id);
                                    intent.putExtra("type", "paotui");
                                    getContext().startActivity(intent);

                                }
                            });

                        } else if (order.order_status == 8 && order.comment_status.equals("1")) {   //查看评价
                            mCommonOrderTv.setText("查看评价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("type", "paotui");
                                    intent.putExtra("order_id", order_id);
                                    intent.setClass(getActivity(), LookEvalutaionPeopleActivity.class);
                                    getContext().startActivity(intent);
                                }
                            });
                        } else {
                            mCommonOrderTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonOrderTv.setText(order.order_status_label);
                            // Clearing the listener keeps a tap from running a handler left over
                            // from an earlier render.
                            mCommonOrderTv.setOnClickListener(null);
                        }
                        mHasLoadedOnce = true;
                    } else {
                        // A non-"0" error shows the server message in a dialog and leaves
                        // mHasLoadedOnce unchanged.
                        Utils.tipDialog(getActivity(), apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
            // On success, the posted event is received by this fragment and triggers a fresh
            // detail request.
            case "client/order/cancel":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("run_detail_order_refresh"));
                    } else {
                        Utils.tipDialog(getActivity(), apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cuidan":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(getActivity(), apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // On success, the posted "order_pay_refresh" also triggers a refetch here; a failure
            // is shown as a toast rather than a dialog.
            case "client/order/confirm":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getActivity(), "确认订单完成", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                    } else {
                        Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;


        }

    }

    /*
     * 设置订单金额
     */
    private void inintOrderLayout(Details details, LinearLayout order_LinearLayout) {
        //每次重新绘制订单金额
        order_LinearLayout.removeAllViews();
        // Status -1 leaves the amount area empty after the clear above.
        if (order.order_status == -1) {
            return;
        }
        //红包抵扣
        if (!TextUtils.isEmpty(order.hongbao) && Float.parseFloat(order.hongbao) > 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
            TextView item_text = (TextView) view.findViewById(R.id.item_text);
            TextView item_price = (TextView) view.findViewById(R.id.item_price);
            item_text.setText("红包抵扣" + ":");
            item_price.setText(getResources().getString(R.string.rmgs) + order.hongbao);
            order_LinearLayout.addView(view);
        }

        //跑腿费
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
        TextView item_text = (TextView) view.findViewById(R.id.item_text);
        TextView item_price = (TextView) view.findViewById(R.id.item_price);
        if (order.pay_status == 1 || order.order_status == 5) {
            item_text.setText("跑腿费" + ":(已支付)");
        } else {
            item_text.setText("跑腿费" + ":(未支付)");
        }
        item_price.setText(getResources().getString(R.string.rmgs) + order.amount);
        order_LinearLayout.addView(view);


    }

    /**
     * 退单
     */

    public void requestCancelOrder(String url, String id) {
        // Sent from the cancel button; the HUD appears after the body is built and is dismissed in
        // the cancel branch of onSuccesOperation.
        RequestParams params = new RequestParams(this);
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", data.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "正在申请退单", false);
        HttpUtil.post(url, params, this);
    }

    /**
     * 催单
     */

    public void requestReminder(String url, String order_id) {
        // The parameter shadows the field of the same name; onClick passes the field.
        RequestParams params = new RequestParams(this);
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", data.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    /**
     * Dismisses the HUD for any failed url; status 1003 gets the network-check message and every
     * other code gets the busy message.
     */
    @Override
    public void onFailureOperation(String url, String err_msg, int statusCode) {
        super.onFailureOperation(url, err_msg, statusCode);
        ProgressHUD.dismiss();
        if (statusCode == 1003) {
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
        } else {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        }


    }

    /**
     * eventbus定义接受事件
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent refreshEvent) {
        // Only the two messages posted by the cancel and confirm branches trigger a refetch
        // without the HUD; other messages are ignored.
        String mMssg = refreshEvent.getmMsg();
        if (mMssg.equals("run_detail_order_refresh") || mMssg.equals("order_pay_refresh")) {
            request("client/member/order/detail", false);
        }
    }

    /**
     * 销毁event总线
     */
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onClick(View v) {
        // order is null until the first detail response, so a tap before then does nothing.
        if (order == null) {
            return;
        }
        // Complaint needs a paid order with a staff mobile. Reminder is refused for status 0,
        // status -1, or status 8 with a staff mobile, e.g. status 4 sends the request while status
        // 8 with staff.mobile shows a toast.
        switch (v.getId()) {
            case R.id.detail_bottom_complain:   //投诉
                if (order.pay_status == 1 && order.staff != null
                        && order.staff != null && order.staff.mobile != null) {
                    Intent intent = new Intent(getContext(), ComplainPeopleActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "当前状态不可投诉", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detail_bottom_reminder:   //催单
                if (order.order_status != 0 && order.order_status != -1 &&
                        !(order.order_status == 8 && order.staff != null && order.staff.mobile != null)) {
                    //催单
                    requestReminder("client/order/cuidan", order_id);
                } else {
                    Toast.makeText(getActivity(), "当前状态不可催单", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Does nothing in the background, so onPostExecute runs soon after on the UI thread and closes
     * the pull-to-refresh header.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            scrollView.onRefreshComplete();
        }

    }

}
