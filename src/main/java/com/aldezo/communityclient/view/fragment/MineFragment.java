/*
 * Builds the "mine" tab: a header with avatar, nickname and unread-message badge, four account
 * tiles (balance, coupons, favourable, integral), a four-column orders grid and a stack of
 * function lists. The presenter is asked for data in initData and again on every onResume. Results
 * come back through the MineContract view methods: login fills the header and tiles and keeps the
 * response in mBean, noLogin resets them, loadMyOrders feeds the grid and loadFunctions rebuilds
 * the function lists. Taps that need a user open LoginActivity when nobody is logged in; otherwise
 * they open a screen or route to a link taken from mBean.
 */
package com.aldezo.communityclient.view.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jauker.widget.BadgeView;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MessageActivity;
import com.aldezo.communityclient.contract.MineContract;
import com.aldezo.communityclient.pojo.MineBean;
import com.aldezo.communityclient.presenter.MinePresenter;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.StatusBarUtil;
import com.aldezo.communityclient.activity.BalanceActivity;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.view.activity.ProfileActivity;
import com.aldezo.communityclient.view.activity.SettingsActivity;
import com.aldezo.communityclient.view.adapter.MineFunctionsItemAdapter;
import com.aldezo.communityclient.view.adapter.MineMyOrdersAdapter;
import com.aldezo.communityclient.view.widget.ConfirmDialog;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class MineFragment extends LazyFragment implements MineContract.IMineView, View.OnClickListener {
    private ImageView ivNotify;
    private ImageView ivSignin;
    private RecyclerView rvMyOrders;
    private ImageView ivSettings;
    private Toolbar tlBarLayout;
    private MineMyOrdersAdapter myOrdersAdapter;
    private MineContract.IMinePresenter iMinePresenter;
    private ImageView ivHeadIcon;
    private TextView tvNickName;
    private TextView tvBalance;
    private TextView tvCoupons;
    private TextView tvFavourable;
    private TextView tvIntegral;
    private LinearLayout llRecyclerContainer;
    private RelativeLayout rlBalance;
    private RelativeLayout rlCoupons;
    private RelativeLayout rlFavourable;
    private RelativeLayout rlIntegral;
    /**
     * Unread-message badge drawn over ivNotify. Its count is set in login and zeroed in noLogin.
     */
    private BadgeView mBadgeView;
    /**
     * Last response handed to login(), and the source of the sign-in, coupon, favourable and
     * integral links. noLogin leaves it as it is.
     */
    private MineBean mBean;
    /**
     * Created once in initData and reused each time the settings icon is tapped while logged out.
     */
    private ConfirmDialog mConfirmDialog;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Created here, before initData and onResume call requestData on it.
        iMinePresenter = new MinePresenter(this);
        // Inflated with a null parent, so the root element's layout_ attributes have no parent to
        // apply to.
        return inflater.inflate(R.layout.fragment_new_mine, null, false);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void initView() {

        tlBarLayout = (Toolbar) rootView.findViewById(R.id.tl_mine_bar);
        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getActivity(), tlBarLayout);

        ivSettings = (ImageView) rootView.findViewById(R.id.iv_settings);
        ivSettings.setOnClickListener(this);

        ivNotify = (ImageView) rootView.findViewById(R.id.iv_notify);
        ivNotify.setOnClickListener(this);
        // The badge is attached to ivNotify at its top-right corner with a red background, and
        // shows nothing until login or noLogin sets a count.
        mBadgeView = new BadgeView(getContext());
        mBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        mBadgeView.setTargetView(ivNotify);
        mBadgeView.setBackground(16, Color.parseColor("#FF0000"));

        ivSignin = (ImageView) rootView.findViewById(R.id.iv_sign_in);
        ivSignin.setOnClickListener(this);

        ivHeadIcon = (ImageView) rootView.findViewById(R.id.iv_head_icon);
        ivHeadIcon.setOnClickListener(this);

        tvNickName = (TextView) rootView.findViewById(R.id.tv_nickname);

        rlBalance = (RelativeLayout) rootView.findViewById(R.id.rl_balance);
        rlBalance.setOnClickListener(this);
        tvBalance = (TextView) rootView.findViewById(R.id.tv_balance);

        rlCoupons = (RelativeLayout) rootView.findViewById(R.id.rl_coupons);
        rlCoupons.setOnClickListener(this);
        tvCoupons = (TextView) rootView.findViewById(R.id.tv_coupons);

        rlFavourable = (RelativeLayout) rootView.findViewById(R.id.rl_favourable);
        rlFavourable.setOnClickListener(this);
        tvFavourable = (TextView) rootView.findViewById(R.id.tv_favourable);

        rlIntegral = (RelativeLayout) rootView.findViewById(R.id.rl_integral);
        rlIntegral.setOnClickListener(this);
        tvIntegral = (TextView) rootView.findViewById(R.id.tv_integral);

        llRecyclerContainer = (LinearLayout) rootView.findViewById(R.id.ll_recycler_container);

        rvMyOrders = (RecyclerView) rootView.findViewById(R.id.rv_my_orders);
        // Four orders per row, so five order entries would fill one row and wrap the fifth onto a
        // second row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        // Auto-measure, fixed size and disabled nested scrolling together let the grid take the
        // full height of its items and not scroll on its own.
        manager.setAutoMeasureEnabled(true);
        manager.setSmoothScrollbarEnabled(true);
        rvMyOrders.setLayoutManager(manager);
        rvMyOrders.setHasFixedSize(true);
        rvMyOrders.setNestedScrollingEnabled(false);
        myOrdersAdapter = new MineMyOrdersAdapter(getContext());
        rvMyOrders.setAdapter(myOrdersAdapter);
    }

    @Override
    public void initData() {
        mConfirmDialog = new ConfirmDialog(getContext());
        // First load. onResume asks again, so returning from login, profile or settings refreshes
        // the header.
        iMinePresenter.requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        iMinePresenter.requestData();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every branch; each case sets its own target class before
        // startActivity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_head_icon:
                // The avatar asks the presenter about login state; the other taps use
                // Auth.hasLogin(), and settings checks the stored token.
                if (!iMinePresenter.hasLogin()) {
                    intent.setClass(getContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    intent.setClass(getContext(), ProfileActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_notify:
                if (Auth.hasLogin()) {
                    intent.setClass(getContext(), MessageActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_settings:
                // Settings treats any value stored under "user_token" in Hawk as logged in.
                if (Hawk.get("user_token") != null) {
                    intent.setClass(getContext(), SettingsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Logged out: a confirm dialog says "You are not logged in yet, please log in
                    // first." Confirming opens LoginActivity; cancelling only closes the dialog.
                    mConfirmDialog
                            .setTips("你还未登录、请先登录。")
                            .setListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void cancel(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void define(Dialog dialog) {
                                    // The listener captures the same intent, which is effectively
                                    // final, and fills it in only when the user confirms.
                                    intent.setClass(getContext(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
            case R.id.iv_sign_in:
                // A logged-in tap routes to the sign-in link from the last response; a logged-out
                // tap opens LoginActivity.
                if (Auth.hasLogin()) {
                    // mBean is set only in login(). If a logged-in user taps here before the first
                    // response arrives, there is no link yet and the tap does nothing.
                    if (mBean != null) {
                        JHRoute.route(mBean.getQiandao_url());
                    }
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.rl_balance:
                // Balance opens a native screen, so unlike the other tiles it does not depend on
                // mBean.
                if (Auth.hasLogin()) {
                    intent.setClass(getContext(), BalanceActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_coupons:
                if (Auth.hasLogin()) {
                    if (mBean != null) {
                        JHRoute.route(mBean.getQuan_url());
                    }
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_favourable:
                if (Auth.hasLogin()) {
                    if (mBean != null) {
                        JHRoute.route(mBean.getYouhui_url());
                    }
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_integral:
                if (Auth.hasLogin()) {
                    if (mBean != null) {
                        JHRoute.route(mBean.getJifen_url());
                    }
                } else {
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void login(MineBean bean) {
        mBean = bean;
        // The unread count arrives as a string and is parsed. Any value above 99 shows the
        // ninety_nine_plus string at the smaller size 8 so it fits the badge; for example "120"
        // takes this branch, while "7" shows 7.
        if (Integer.parseInt(bean.getMsg_new_count()) > 99) {
            mBadgeView.setTextSize(8);
            mBadgeView.setText(R.string.ninety_nine_plus);
        } else {
            mBadgeView.setBadgeCount(Integer.parseInt(bean.getMsg_new_count()));
        }
        // The avatar URL is loaded with the logged-out icon as a placeholder until the image
        // arrives.
        Glide.with(getContext())
                .load(bean.getFace())
                .placeholder(R.mipmap.ic_un_login)
                .into(ivHeadIcon);
        tvNickName.setText(bean.getNickname());
        // Balance, counts and points are displayed as the strings the response holds, with no
        // formatting.
        tvBalance.setText(bean.getMoney());
        tvCoupons.setText(bean.getQuan_count());
        tvFavourable.setText(bean.getYouhui_count());
        tvIntegral.setText(bean.getJifen());
        // The points screen's mall button (IntegralActivity) opens the saved link.
        SharedPreferencesUtil.saveData(getContext(), "jifen_mall", bean.getJifen_mall());
    }

    @Override
    public void noLogin() {
        mBadgeView.setBadgeCount(0);
        Glide.with(getContext())
                .load(R.mipmap.ic_un_login)
                .into(ivHeadIcon);
        tvNickName.setText(getString(R.string.str_un_login));
        tvBalance.setText("0");
        tvCoupons.setText("0");
        tvFavourable.setText("0");
        tvIntegral.setText("0");
    }

    @Override
    public void loadMyOrders(MineBean bean) {
        // Hands the order entries to the grid adapter, which replaces what the grid showed before.
        myOrdersAdapter.setDataList(bean.getOrder_group());
    }

    // one vertical list per function group
    @Override
    public void loadFunctions(MineBean bean) {
        // Clears the lists built by the previous call first; since data is requested on every
        // resume, they would otherwise pile up in duplicate.
        llRecyclerContainer.removeAllViews();
        // Each element of function_group is itself a list, and makeRecyclerView turns each one
        // into its own RecyclerView.
        for (int i = 0, size = bean.getFunction_group().size(); i < size; i++) {
            makeRecyclerView(bean.getFunction_group().get(i));
        }
    }

    /**
     * Builds one full-width, content-height vertical list for a single group and appends it to the
     * container. The 15 bottom margin is in pixels, because LayoutParams take raw pixel values.
     */
    private void makeRecyclerView(List<MineBean.FunctionGroupBean> list) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 15;

        RecyclerView mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        MineFunctionsItemAdapter adapter = new MineFunctionsItemAdapter(getContext());
        adapter.setFunctionListData(list);
        mRecyclerView.setAdapter(adapter);

        llRecyclerContainer.addView(mRecyclerView, params);
    }
}
