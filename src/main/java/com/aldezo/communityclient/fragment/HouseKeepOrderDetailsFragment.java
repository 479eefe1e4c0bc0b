/*
 * Shows the details of one order and lets the customer act on it, using the id read from the
 * hosting HouseKeepOrderDetailsActivity. The detail, cancel, reminder and confirm requests each
 * post a JSON object holding order_id as the form part "data" through HttpUtil, with this fragment
 * as the callback. onSuccesOperation then switches on the URL string to handle each reply. A
 * successful detail reply fills the status texts, contact and staff lists, photo grid, voice clip
 * and price rows, and picks one action button from order_status, pay_status and comment_status.
 * Successful cancel and confirm replies post a RefreshEvent, which this fragment receives on the
 * default EventBus between onCreate and onDestroy and answers by reloading the detail.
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
import com.aldezo.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.aldezo.communityclient.activity.LookEvalutaionPeopleActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.adapter.HouseCommonAdapter;
import com.aldezo.communityclient.adapter.PhotosAdapter;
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

/**
 * 家政订单
 */
public class HouseKeepOrderDetailsFragment extends CustomerBaseFragment implements View.OnClickListener {

    private NoScrollListView mContactMessageLv;
    /**
     * Adapter created with mode 0. It is fed six contact rows in a fixed order: contact, mobile,
     * from_name, addr, formatted fuwu_time, pay_code.
     */
    private HouseCommonAdapter mContactMessageAdapter;
    private NoScrollListView mServerMesageLv;
    /**
     * Adapter created with mode 1. It is attached to mServerMesageLv only inside the detail reply,
     * after its list is set, not in initView.
     */
    private HouseCommonAdapter mServerAdapter;
    /**
     * Feeds the NoScrollGridView with order.photos. It is replaced only when a reply carries a
     * non-null photo list.
     */
    private PhotosAdapter photoAdapter;
    private NoScrollListView mSendMsgLv;
    private HouseCommonAdapter mDispatchAdapter;
    private NoScrollGridView gridView;

    private PullToRefreshScrollView scrollView;
    /**
     * Root layout shown only after a detail reply whose error is "0".
     */
    private RelativeLayout mRootRl;

    private TextView mOrderNum;
    private TextView mOrderTime;
    private TextView mOrderStatusTv;
    /**
     * Shown with a cancel click handler only while order_status is 0. It is hidden for every other
     * status.
     */
    private TextView mCancelTv;
    private TextView mOrderTipTv;
    private TextView mTimeTv;
    private TextView mServerContentTv;

    /**
     * Clickable voice row. Its listener is installed anew on each detail reply that carries a
     * non-empty voice.
     */
    private RelativeLayout sound_file;
    private TextView mVoiceTimeTv;
    /**
     * Points at the view whose background runs the playback animation. The click handler resets it
     * to the idle drawable before re-pointing it at the clicked row's own animation child.
     */
    private View animView;

    /**
     * A single button reused for every order action. Each detail reply resets its background, then
     * chooses its text, visibility and listener.
     */
    private TextView mCommonOrderTv;
    private LinearLayout mComplainLl;
    private LinearLayout mReminderLl;
    private LinearLayout mServerLl;

    /**
     * Registration here is paired with unregister in onDestroy, so RefreshEvents reach this
     * fragment for its whole lifetime.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_keep_order_details, null);
        // The hosting context must be HouseKeepOrderDetailsActivity or this cast throws
        // ClassCastException. The id read here is what every request sends.
        order_id = ((HouseKeepOrderDetailsActivity) getContext()).getId();
        initView(view);

        onCrash();

        return view;
    }

    //初始化View
    private void initView(View view) {
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.detail_scrollview);
        mRootRl = (RelativeLayout) view.findViewById(R.id.rl_root);
        mOrderNum = (TextView) view.findViewById(R.id.tv_order_number);
        mOrderTime = (TextView) view.findViewById(R.id.details_time);
        mOrderStatusTv = (TextView) view.findViewById(R.id.details_status);
        mOrderTipTv = (TextView) view.findViewById(R.id.details_tip);
        mCancelTv = (TextView) view.findViewById(R.id.details_exit_order);
        mTimeTv = (TextView) view.findViewById(R.id.tv_house_order_time);
        mServerContentTv = (TextView) view.findViewById(R.id.tv_server_content);
        gridView = (NoScrollGridView) view.findViewById(R.id.gv_keep_details);
        // The photo adapter is attached empty and filled later from the detail reply.
        photoAdapter = new PhotosAdapter(getActivity());
        gridView.setAdapter(photoAdapter);

        //订单操作
        mCommonOrderTv = (TextView) view.findViewById(R.id.tv_detail_common_btn);
        //底部投诉的点击事件
        mComplainLl = (LinearLayout) view.findViewById(R.id.detail_bottom_complain);
        // Both bottom bars route to this fragment's onClick, which switches on the view id.
        mComplainLl.setOnClickListener(this);

        mReminderLl = (LinearLayout) view.findViewById(R.id.detail_bottom_reminder);
        mReminderLl.setOnClickListener(this);
        //播放录音
        sound_file = (RelativeLayout) view.findViewById(R.id.yuying);
        mVoiceTimeTv = (TextView) view.findViewById(R.id.tv_voice_time);
        animView = view.findViewById(R.id.id_recoder_anim);
        //服务人员信息
        mServerLl = (LinearLayout) view.findViewById(R.id.ll_server_desc);
        //初始化联系信息
        mContactMessageLv = (NoScrollListView) view.findViewById(R.id.house_keep_details_contact);
        mContactMessageAdapter = new HouseCommonAdapter(getActivity(), 0);
        mContactMessageLv.setAdapter(mContactMessageAdapter);

        //初始化服务人员信息
        mServerMesageLv = (NoScrollListView) view.findViewById(R.id.house_keep_details_server);
        // Not attached to mServerMesageLv yet. The detail reply sets the server list first, then
        // attaches it.
        mServerAdapter = new HouseCommonAdapter(getActivity(), 1);

        //初始化下拉刷新
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Container into which the price rows are inflated. The row builders clear it first on
        // every render.
        order_LinearLayout = (LinearLayout) view.findViewById(R.id.order_LinearLayout);
    }

    //初始化数据
    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Builds an abbreviated date-and-time label for the pull header, showing when the
                // last refresh was started.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Reloads without the loading dialog, since the pull header already shows
                // progress.
                request("client/member/order/detail", false);
                // FinishRefresh does nothing in the background and calls onRefreshComplete on the
                // UI thread. The header therefore closes right after the request is sent, not when
                // the reply arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // isPrepared must be true before lazyLoad runs, because lazyLoad returns early while it is
        // false.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Sends the body as form part "data", holding for example {"order_id":"123"}. The reply comes
     * back to onSuccesOperation or onFailureOperation with the same url string, which selects the
     * handler.
     */
    public void request(String url, boolean showLoading) {
        RequestParams params = new RequestParams(HouseKeepOrderDetailsFragment.this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            // If put fails, the exception is only printed and the request still goes out with an
            // empty object.
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        // Pull-to-refresh passes false here. lazyLoad and the refresh event pass true, which shows
        // a dialog that the reply handler dismisses.
        if (showLoading) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
        }
        HttpUtil.post(url, params, this);
    }

    /**
     * 退单
     */
    public void requestCancelOrder(String url, String order_id) {
        RequestParams params = new RequestParams(HouseKeepOrderDetailsFragment.this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "正在申请退单", false);
        HttpUtil.post(url, params, this);
    }

    /**
     * 催单
     */
    public void requestReminder(String url, String order_id) {
        RequestParams params = new RequestParams(HouseKeepOrderDetailsFragment.this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * Last parsed order. It is null until the first successful detail reply, which is why onClick
     * checks it before acting.
     */
    Order order;
    private String order_id;
    private LinearLayout order_LinearLayout;

    @Override
    protected void lazyLoad() {
        // Returns when the fragment is not visible, not yet prepared, or already rendered.
        // mHasLoadedOnce is set only at the end of a successful detail render, so a failed first
        // load is retried on the next lazyLoad.
        if (!isVisible || !isPrepared || mHasLoadedOnce) {
            return;
        }
        request("client/member/order/detail", true);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case "client/member/order/detail":
                ProgressHUD.dismiss();
                try {
                    // A non-"0" error on the detail leaves all views as they were and keeps
                    // mHasLoadedOnce false.
                    if (response.error.equals("0")) {
                        mRootRl.setVisibility(View.VISIBLE);
                        List<String> contactList = new ArrayList<>();
                        List<String> serverList = new ArrayList<>();
                        List<String> sendMsgList = new ArrayList<>();
                        final List<Photos> photos;
                        final List<Voices> voiceList;
                        //获取order对象
                        order = response.data.order;
                        Staff staff = order.staff;
                        Details details = order.detail;
                        voiceList = order.voice;
                        photos = order.photos;

                        mOrderStatusTv.setText(order.order_status_label);
                        mOrderTipTv.setText(order.order_status_warning);

                        // The cancel link's handler sends the field order_id from the activity,
                        // not order.order_id.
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

                        //订单号
                        mOrderNum.setText(order.order_id);
                        //订单时间
                        String order_time = Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm");
                        String fuwu_time = Utils.convertDate(details.fuwu_time, "yyyy-MM-dd HH:mm");
                        mOrderTime.setText("(" + order_time + "下单" + ")");
                        //订单下单时间
                        mTimeTv.setText(order_time + "下单");
                        //获取联系人信息
                        contactList.add(order.contact);
                        contactList.add(order.mobile);
                        contactList.add(order.from_name);
                        contactList.add(order.addr);
                        contactList.add(fuwu_time);
                        contactList.add(order.pay_code);
                        mContactMessageAdapter.setContactMessage(contactList);
                        mContactMessageAdapter.notifyDataSetChanged();

                        mServerContentTv.setText(order.intro);
                        //订单金额明细
                        inintOrderLayout(details, order_LinearLayout);

                        //获取服务人员相关信息
                        if (staff != null) {
                            mServerLl.setVisibility(View.VISIBLE);
                            // A staff_id of "0" yields one placeholder row instead of name and
                            // mobile. A null staff leaves the list empty and hides the section.
                            if ("0".equals(staff.staff_id)) {
                                serverList.add("等待系统指派人员");
                            } else {
                                serverList.add(staff.name);
                                serverList.add(staff.mobile);
                            }
                        } else {
                            mServerLl.setVisibility(View.GONE);
                        }
                        mServerAdapter.setServerInfo(serverList);
                        // Setting the adapter on every reply is what makes the list show the new
                        // server rows.
                        mServerMesageLv.setAdapter(mServerAdapter);
                        //订单图片
                        if (photos != null) {
                            photoAdapter.setPhotos(photos);
                            photoAdapter.notifyDataSetChanged();
                        }
                        // Only the first voice entry is used. A null or empty list, or an empty
                        // voice string per Utils.isEmpty, hides the player and shows "(无)".
                        if (voiceList != null && !voiceList.isEmpty()) {
                            final Voices voice = voiceList.get(0);
                            if (Utils.isEmpty(voice.voice)) {
                                sound_file.setVisibility(View.GONE);
                                mVoiceTimeTv.setText("(无)");
                            } else {
                                sound_file.setVisibility(View.VISIBLE);
                                // The length is shown in seconds, e.g. voice_time 12 shows "12s".
                                mVoiceTimeTv.setText(voice.voice_time + "s");
                                sound_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Stops the previous row from showing the active drawable
                                        // before the clicked row's animation child takes over, so
                                        // only one clip appears to play.
                                        if (animView != null) {
                                            animView.setBackgroundResource(R.drawable.audio1_l);
                                            animView = null;
                                        }
                                        animView = v.findViewById(R.id.id_recoder_anim);
                                        animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
                                        final AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                        animation.start();
                                        // Clicks stay blocked until the completion callback
                                        // re-enables them, preventing overlapping playback of the
                                        // same clip.
                                        sound_file.setClickable(false);

                                        NMediaManager.playSound(voice.voice,
                                                new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        // Uses the field animView, which still points at the
                                                        // view started in this click unless another click
                                                        // replaced it.
                                                        animView.setBackgroundResource(R.drawable.audio1_l);
                                                        sound_file.setClickable(true);
                                                        animation.stop();
                                                    }
                                                }, new MediaPlayer.OnErrorListener() {
                                                    @Override
                                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                                        // Returning false tells MediaPlayer the error was
                                                        // not handled, so it then calls the completion
                                                        // listener. That listener restores the icon and
                                                        // clickability.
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
                        //订单操作
                        mCommonOrderTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
                        // Branches are tested in order and the first match configures the button.
                        // For example, status 0 with pay_status 1 matches none, so the button is
                        // hidden.
                        if (order.order_status == 0 && order.pay_status == 0) {
                            mCommonOrderTv.setVisibility(View.VISIBLE);
                            //待支付
                            mCommonOrderTv.setText("去支付");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    // "pay" is "one" for this first payment and "two" for the
                                    // balance payment below. The amount and discount come straight
                                    // from the order.
                                    intent.putExtra("pay", "one");
                                    intent.putExtra("type", "house");
                                    intent.putExtra("order_id", order.order_id);
                                    intent.putExtra("amount", order.amount);
                                    intent.putExtra("you_hui", order.order_youhui);
                                    startActivity(intent);
                                }
                            });
                        } else if (order.order_status == 4) {
                            //待结算
                            mCommonOrderTv.setVisibility(View.VISIBLE);
                            mCommonOrderTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonOrderTv.setText("待结算");
                        } else if (order.order_status == 5 && Double.parseDouble(details.danbao_amount) < Double.parseDouble(details.jiesuan_price)) {
                            //需要支付
                            mCommonOrderTv.setVisibility(View.VISIBLE);
                            mCommonOrderTv.setText("需补差价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    intent.putExtra("pay", "two");
                                    intent.putExtra("type", "house");
                                    intent.putExtra("order_id", order.order_id);
                                    // The amount is Utils.subDounble(jiesuan_price,
                                    // danbao_amount), and no discount is passed for this second
                                    // payment.
                                    intent.putExtra("amount", Utils.subDounble(Double.parseDouble(details.jiesuan_price), Double.parseDouble(details.danbao_amount)) + "");
                                    intent.putExtra("you_hui", "0.00");
                                    startActivity(intent);
                                    // Unlike the first payment, the detail screen is closed after
                                    // opening the payment screen.
                                    getActivity().finish();
                                }
                            });
                        } else if (order.order_status == 5 && Double.parseDouble(details.danbao_amount) >= Double.parseDouble(details.jiesuan_price)) {
                            //需要完成
                            mCommonOrderTv.setVisibility(View.VISIBLE);
                            mCommonOrderTv.setText("确认完成");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirms with order.order_id. The reply posts the refresh
                                    // event that reloads this screen.
                                    requestConfrimOrder("client/order/confirm", order.order_id);
                                }
                            });
                        } else if (order.order_status == 8 && order.comment_status.equals("0")) {
                            //去评价
                            mCommonOrderTv.setVisibility(View.VISIBLE);
                            mCommonOrderTv.setText("去评价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), EvaluationPeopleActivity.class);
                                    intent.putExtra("type", "house");
                                    intent.putExtra("order_id", order.order_id);
                                    // The value of Global.jifen is forwarded as the "point" extra.
                                    intent.putExtra("point", Global.jifen);
                                    getContext().startActivity(intent);
                                }
                            });
                        } else if (order.order_status == 8 && order.comment_status.equals("1")) {
                            //查看评价
                            mCommonOrderTv.setVisibility(View.VISIBLE);
                            mCommonOrderTv.setText("查看评价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("type", "house");
                                    // Passes the field order_id read from the activity, while the
                                    // other branches use order.order_id.
                                    intent.putExtra("order_id", order_id);
                                    intent.setClass(getActivity(), LookEvalutaionPeopleActivity.class);
                                    getContext().startActivity(intent);
                                }
                            });
                        } else if (order.order_status == 3 || order.order_status == -1) {
                            mCommonOrderTv.setVisibility(View.VISIBLE);
                            mCommonOrderTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonOrderTv.setText(order.order_status_label);
                            mCommonOrderTv.setOnClickListener(null);
                        } else {
                            // Any other status, such as 4 with a non-matching case above, hides
                            // the button. Status 4 itself is caught earlier.
                            mCommonOrderTv.setVisibility(View.GONE);
                        }
                        // Set only after the whole render succeeded, which stops lazyLoad from
                        // requesting again.
                        mHasLoadedOnce = true;
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // On success, the posted event reaches onEventMainThread, which reloads the detail
            // with the loading dialog.
            case "client/order/cancel":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("house_detail_order_refresh"));
                    } else {
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // A reminder reply only shows a toast. It does not reload the detail.
            case "client/order/cuidan":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // Same flow as cancel: on success, a toast is shown and a refresh event is posted.
            case "client/order/confirm":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getActivity(), "确认订单成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("house_detail_order_refresh"));
                    } else {
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }
    //结束下拉刷新
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Set in initData. lazyLoad will not request while it is false.
     */
    private boolean isPrepared = false;
    /**
     * Becomes true after the first successful detail render and is never reset here.
     */
    private boolean mHasLoadedOnce = false;

    /**
     * 订单金额明细
     *
     * @param status
     * @param linearLayout
     */

    private void inintOrderLayout(Details status, LinearLayout linearLayout) {
        if (order.order_status == -1) {
            linearLayout.removeAllViews();
        } else if (order.pay_status == 0) {//未支付
            orderPriceVerify(status, linearLayout);
        } else {
            orderPayDetail(status, linearLayout);//订单明细
        }
    }

    //未支付
    private void orderPriceVerify(Details status, LinearLayout linearLayout) {
        // Clears rows left by a previous render, since the container persists across reloads.
        linearLayout.removeAllViews();
        linearLayout.removeAllViews();
        View item = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
        TextView tvItem = (TextView) item.findViewById(R.id.item_text);
        TextView tvPrice = (TextView) item.findViewById(R.id.item_price);
        tvItem.setText("订单总额：");
        // Every amount is prefixed with the rmgs string resource and shown as the raw server
        // string.
        tvPrice.setText(getResources().getString(R.string.rmgs) + order.detail.danbao_amount);
        linearLayout.addView(item);
        //红包抵扣
        View item1 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
        TextView tvItem1 = (TextView) item1.findViewById(R.id.item_text);
        TextView tvPrice1 = (TextView) item1.findViewById(R.id.item_price);
        tvItem1.setText("红包抵扣：");
        tvPrice1.setText(getResources().getString(R.string.rmgs) + order.detail.hongbao);
        linearLayout.addView(item1);
    }

    /**
     * Adds rows top to bottom: the total, danbao_amount when it is not null, hongbao when
     * hongbao_id is not empty, and finally the actually-paid row.
     */
    private void orderPayDetail(Details status, LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        View item = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
        TextView tvItem = (TextView) item.findViewById(R.id.item_text);
        TextView tvPrice = (TextView) item.findViewById(R.id.item_price);

        // Statuses 5 and 8 show jiesuan_price as the total. Other paid statuses show
        // danbao_amount.
        if (order.order_status == 5) {
            tvItem.setText("订单总额：");
            tvPrice.setText(getResources().getString(R.string.rmgs) + order.detail.jiesuan_price);
            linearLayout.addView(item);
        } else if (order.order_status == 8) {
            tvItem.setText("订单总额：");
            tvPrice.setText(getResources().getString(R.string.rmgs) + order.detail.jiesuan_price);
            linearLayout.addView(item);
        } else {
            //已支付
            tvItem.setText("订单总额：");
            tvPrice.setText(getResources().getString(R.string.rmgs) + order.detail.danbao_amount);
            linearLayout.addView(item);
        }
        //订单定金（已支付）
        View item1 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
        TextView tvItem1 = (TextView) item1.findViewById(R.id.item_text);
        TextView tvPrice1 = (TextView) item1.findViewById(R.id.item_price);
        if (order.detail.danbao_amount != null) {
            tvItem1.setText("定金（已支付）:");
            tvPrice1.setText(getResources().getString(R.string.rmgs) + order.detail.danbao_amount);
            linearLayout.addView(item1);
        }
        //红包抵扣（如果有）
        if (!TextUtils.isEmpty(order.hongbao_id)) {
            View item2 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
            TextView tvItem2 = (TextView) item2.findViewById(R.id.item_text);
            TextView tvPrice2 = (TextView) item2.findViewById(R.id.item_price);
            tvItem2.setText("红包抵扣：");
            tvPrice2.setText(getResources().getString(R.string.rmgs) + order.detail.hongbao);
            linearLayout.addView(item2);
        }

        if (order.order_status == 5) {
            // Compares the raw strings, so "100" and "100.00" count as different and the row is
            // added.
            if (!order.detail.jiesuan_price.equals(order.detail.danbao_amount)) {
                View item3 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                TextView tvItem3 = (TextView) item3.findViewById(R.id.item_text);
                TextView tvPrice3 = (TextView) item3.findViewById(R.id.item_price);
                tvItem3.setText("实际已支付：");
                // Float subtraction of hongbao from jiesuan_price. For example, "150" and "20"
                // display as 130.0 after the prefix.
                tvPrice3.setText(getResources().getString(R.string.rmgs) + (Float.parseFloat(order.detail.jiesuan_price) - Float.parseFloat(order.detail.hongbao)));
                linearLayout.addView(item3);
            }
        } else if (order.order_status == 8) {
            //实际已支付
            View item3 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
            TextView tvItem3 = (TextView) item3.findViewById(R.id.item_text);
            TextView tvPrice3 = (TextView) item3.findViewById(R.id.item_price);
            tvItem3.setText("实际已支付：");
            // Status 8 always adds the paid row, computed the same way as status 5.
            tvPrice3.setText(getResources().getString(R.string.rmgs) + (Float.parseFloat(order.detail.jiesuan_price) - Float.parseFloat(order.detail.hongbao)));
            linearLayout.addView(item3);
        } else {
            //实际已支付
            View item3 = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
            TextView tvItem3 = (TextView) item3.findViewById(R.id.item_text);
            TextView tvPrice3 = (TextView) item3.findViewById(R.id.item_price);
            tvItem3.setText("实际已支付：");
            // Other paid statuses subtract hongbao from danbao_amount. For example, "100" and "10"
            // display 90.0.
            tvPrice3.setText(getResources().getString(R.string.rmgs) + (Float.parseFloat(order.detail.danbao_amount) - Float.parseFloat(order.detail.hongbao)));
            linearLayout.addView(item3);
        }
    }

    //确认订单
    public void requestConfrimOrder(String url, String order_id) {
        RequestParams params = new RequestParams(HouseKeepOrderDetailsFragment.this);
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onFailureOperation(String url, String err, int errno) {
        super.onFailureOperation(url, err, errno);
        ProgressHUD.dismiss();
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent rf) {
        /**
         *操作完成后刷新当前界面
         */
        String msg = rf.getmMsg();
        // Reloads with the loading dialog, even if mHasLoadedOnce is already true.
        if (msg.equals("house_detail_order_refresh") || msg.equals("order_pay_refresh"))
            request("client/member/order/detail", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //投诉 ,催单，
    @Override
    public void onClick(View v) {
        // Ignores taps until a detail reply has set order.
        if (order == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.detail_bottom_complain:
                // A complaint is allowed only when pay_status is 1 and a staff with a non-null
                // mobile is present. Otherwise a toast refuses it.
                if(order.pay_status == 1 && order.staff != null && order.staff.mobile !=null) {
                    //显示投诉
                    Intent intent = new Intent(getContext(), ComplainPeopleActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "当前状态不可投诉", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detail_bottom_reminder:
                // A reminder is refused for order_status 0, -1 and 8. Every other status sends the
                // cuidan request, with no dialog shown.
                if (order.order_status == 0 ||
                        order.order_status == -1 ||
                        order.order_status == 8) {
                    Toast.makeText(getActivity(), "当前状态不可催单", Toast.LENGTH_SHORT).show();
                } else {
                    requestReminder("client/order/cuidan", order_id);
                }
                break;
        }
    }
}
