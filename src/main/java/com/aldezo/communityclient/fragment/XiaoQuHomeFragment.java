/*
 * Shows a neighbourhood home screen with a banner carousel, two advert images, an eight-icon
 * navigation grid and a shop list, all filled from the "client/xiaoqu/index" endpoint.
 * RequestIndex posts the resident id from Global on every onResume and on each pull-down, and the
 * reply comes back through onSuccesOperation or onFailureOperation under that same path string as
 * its tag. A successful reply stores the property phone and neighbourhood id in Global, rebuilds
 * the shop list, loads the adverts and fills the carousel once. A refused reply shows a toast and
 * then opens the neighbourhood chooser. Taps on the grid, adverts and banners open other
 * activities, and links go either to a native screen through Utils or to WebActivity. initView
 * binds the views that initData, the reply handlers and the click handlers use, so it must run
 * before them.
 */
package com.aldezo.communityclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ChooseXiaoquActivity;
import com.aldezo.communityclient.activity.ConvenienceServeActivity;
import com.aldezo.communityclient.activity.RunActivity;
import com.aldezo.communityclient.activity.WaimaiListActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.activity.XiaoQuComplainActivity;
import com.aldezo.communityclient.activity.XiaoQuNeighboursActivity;
import com.aldezo.communityclient.activity.XiaoQuNotifyActivity;
import com.aldezo.communityclient.activity.XiaoQuPaymentActivity;
import com.aldezo.communityclient.adapter.NavGridAdapter;
import com.aldezo.communityclient.adapter.XiaoQuHomeShopAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.advs;
import com.aldezo.communityclient.model.bannerslist;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.CycleViewPager;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.StatusBarUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.utils.ViewFactory;
import com.aldezo.communityclient.widget.ListViewForScrollView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoQuHomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CycleViewPager cycleViewPager;
    private GridView gview;
    private ImageView adv_one, adv_two, ivBack;
    private ListViewForScrollView shop_items_lv;
    private TextView title_name;
    private List<String> nav_list_title;
    private NavGridAdapter navadapter;
    private PullToRefreshScrollView xiaoqu_home_scrollview;
    private List<Data> items;
    private XiaoQuHomeShopAdapter xiaoquhomeadapter;
    /**
     * Adverts from the most recent successful reply; null until then. Only the first two entries
     * are shown or clicked.
     */
    private advs[] Advs_list;
    /**
     * Banner data kept for click lookup. It is set only when the carousel is filled, so it matches
     * the views the pager shows.
     */
    private List<bannerslist> Bannerslist;
    private LinearLayout cyc_ly;
    private RelativeLayout rl_root;
    /**
     * Starts true and is cleared once the carousel is filled, which blocks later replies from
     * rebuilding it.
     */
    boolean isNoAddBanner = true;
    //导航图标
    private int[] nav_list_img = {//nav icon
            R.mipmap.xiaoqu_nav_one, R.mipmap.xiaoqu_nav_two,
            R.mipmap.xiaoqu_nav_three, R.mipmap.xiaoqu_nav_four,
            R.mipmap.xiaoqu_nav_five, R.mipmap.xiaoqu_nav_six,
            R.mipmap.xiaoqu_nav_seven, R.mipmap.xiaoqu_nav_eight,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and returned as the fragment's view once its child views are
        // bound.
        View view = inflater.inflate(R.layout.activity_xiaoqu_home_page, null);
        initView(view);
        onCrash();
        return view;
    }

    /**
     * Binds the views, sizes the carousel box and wires the listeners. Data loading is left to
     * initData and onResume.
     */
    private void initView(View view) {
        // Stays 0 if no WindowManager is returned, which gives the carousel box zero width and
        // height.
        int screenWidth = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            screenWidth = wm.getDefaultDisplay().getWidth();//屏幕的width
        }
        // The carousel is looked up through the host activity's fragment manager by id, not
        // through the inflated view.
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.xiaoqu_home_cycle_viewpager);
        gview = (GridView) view.findViewById(R.id.gview);
        adv_one = (ImageView) view.findViewById(R.id.adv_one);
        adv_two = (ImageView) view.findViewById(R.id.adv_two);
        shop_items_lv = (ListViewForScrollView) view.findViewById(R.id.shop_items_lv);
        title_name = (TextView) view.findViewById(R.id.title_name);
        xiaoqu_home_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.xiaoqu_home_scrollview);
        cyc_ly = (LinearLayout) view.findViewById(R.id.cyc_ly);
        rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cyc_ly
                .getLayoutParams();
        params.width = screenWidth;
        // The box keeps an 8:3 ratio to the screen width. For example, a width of 1080 px gives a
        // height of 405 px.
        params.height = (int) (screenWidth * 0.375);
        title_name.setOnClickListener(this);
        adv_one.setOnClickListener(this);
        adv_two.setOnClickListener(this);
        gview.setOnItemClickListener(this);
        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getActivity(), rl_root);
        // Only pull-down is enabled, so onPullDownToRefresh is the only callback that reloads
        // data.
        xiaoqu_home_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void initData() {
        // The eight labels are in grid order and line up with nav_list_img and the positions in
        // onItemClick.
        nav_list_title = new ArrayList<>();
        nav_list_title.add("通知");
        nav_list_title.add("缴费");
        nav_list_title.add("报修");
        nav_list_title.add("投诉");
        nav_list_title.add("便民");
        nav_list_title.add("跑腿");
        nav_list_title.add("商家");
        nav_list_title.add("邻里");
        navadapter = new NavGridAdapter(getActivity(), nav_list_img, nav_list_title);
        gview.setAdapter(navadapter);
        navadapter.notifyDataSetChanged();
        xiaoqu_home_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshView.setPullLabel("下拉加载");
                refreshView.setRefreshingLabel("正在载入...");
                refreshView.setReleaseLabel("放开加载");
                // Each pull-down reloads the whole page with the current Global.yezhuID.
                // onSuccesOperation or onFailureOperation later ends the spinner.
                RequestIndex(Global.yezhuID);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // This sets labels only and requests nothing, because the PULL_FROM_START mode set
                // in initView does not allow a pull-up.
                refreshView.setPullLabel("上拉加载");
                refreshView.setRefreshingLabel("正在载入...");
                refreshView.setReleaseLabel("放开加载");
            }
        });
    }


    /**
     * Sends the resident id as a JSON string in a form field named "data". For example, "42" is
     * sent as data={"yezhu_id":42}. The path passed to HttpUtil.post is also the tag that
     * onSuccesOperation switches on.
     */
    private void RequestIndex(String yezhuid) {
        // The loading overlay stays up until one of the two reply handlers dismisses it.
        ProgressHUD.showLoadingMessage(getActivity(), "正在加载", false);
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            // The id must be a decimal string, because parseInt turns it into a JSON number rather
            // than a string.
            json.put("yezhu_id", Integer.parseInt(yezhuid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        HttpUtil.post("client/xiaoqu/index", params, this);
    }

    @Override
    public void onSuccesOperation(String tag, ApiResponse response) {
        super.onSuccesOperation(tag, response);
        ProgressHUD.dismiss();
        switch (tag) {
            case "client/xiaoqu/index":
                try {
                    // An error code of "0" means the server accepted the request. Any other code
                    // goes to the else branch, where the server's message is shown.
                    if (response.error.equals("0")) {
                        // These two values are published through Global for use outside this
                        // fragment.
                        Global.wuyephone = response.data.xiaoqu.phone;
                        Global.xiaoQuID = response.data.xiaoqu.xiaoqu_id;
                        items = response.data.items;
                        // A new adapter is built on every reply, so the shop list always shows
                        // exactly the latest items.
                        xiaoquhomeadapter = new XiaoQuHomeShopAdapter(getActivity(), items);
                        shop_items_lv.setAdapter(xiaoquhomeadapter);
                        Advs_list = response.data.adv_list;
                        // Each slot is filled only if the reply has enough adverts. With one
                        // advert, adv_two keeps its previous image.
                        if (Advs_list.length > 0) {
                            Utils.displayImage(Api.IMAGE_ADDRESS + Advs_list[0].thumb, adv_one);
                        }
                        if (Advs_list.length > 1) {
                            Utils.displayImage(Api.IMAGE_ADDRESS + Advs_list[1].thumb, adv_two);
                        }
                        // The banner pager is filled only once per fragment instance, from the
                        // first reply that has banners. Later refreshes from onResume or pull-down
                        // update the shop list and the two adverts but keep the first banner set.
                        if (isNoAddBanner && response.data.banner_list.size() > 0) {
                            Bannerslist = response.data.banner_list;
                            ArrayList<String> banner_list = new ArrayList<>();
                            for (int i = 0; i < Bannerslist.size(); i++) {
                                // Each banner's photo path is prefixed with the image host to form
                                // a full URL.
                                banner_list.add(Api.IMAGE_ADDRESS + Bannerslist.get(i).photo);
                            }
                            List<ImageView> views = new ArrayList<>();
                            // The banner list is built padded for endless wrap: a copy of the last
                            // image goes first and a copy of the first image goes last, so 3
                            // banners give 5 views ordered last, 1, 2, 3, first.
                            views.add(ViewFactory.getImageView(getActivity(), banner_list.get(banner_list.size() - 1)));
                            for (int i = 0; i < banner_list.size(); i++) {
                                views.add(ViewFactory.getImageView(getContext(), banner_list.get(i)));
                            }
                            views.add(ViewFactory.getImageView(getContext(), banner_list.get(0)));
                            // Turns on wrap-around and auto-advance, with the interval set to
                            // 2000, before the page indicator is centred.
                            cycleViewPager.setCycle(true);
                            cycleViewPager.setData(views, banner_list, mAdCycleViewListener);
                            cycleViewPager.setWheel(true);
                            cycleViewPager.setTime(2000);
                            cycleViewPager.setIndicatorCenter();
                            isNoAddBanner = false;
                        }
                    } else {
                        // On refusal, the shop list, adverts and banners are left as they were.
                        ToastUtil.show(getActivity(), response.message);
                        // Timer runs this task on a background thread, not the main thread; a
                        // screen left by then opens nothing.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Activity activity = getActivity();
                                if (activity == null) return;
                                Intent it = new Intent(activity, ChooseXiaoquActivity.class);
                                activity.startActivity(it);
                                // This flag is set only after the chooser has been started, and
                                // only if the fragment still has an activity.
                                Global.isXiaoQuWrong = true;
                            }
                        }, 1500);
                    }
                } catch (Exception e) {
                    // Any exception while applying the reply is shown as a toast and saved with
                    // Utils.saveCrashInfo2File, and the pull spinner is still reset below.
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                // The pull-to-refresh spinner is reset on success, refusal and failure alike.
                xiaoqu_home_scrollview.onRefreshComplete();
                break;
        }

    }

    @Override
    public void onFailureOperation(String tag, String message, int statusCode) {
        super.onFailureOperation(tag, message, statusCode);
        ProgressHUD.dismiss();
        ToastUtil.show(getActivity(), "哎呀  服务器好像出了点问题。。");
        xiaoqu_home_scrollview.onRefreshComplete();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes the host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.adv_one:
                // Clicks use the adverts from the most recent response. Tapping before any load,
                // or tapping a slot the response did not fill, does nothing.
                if (Advs_list == null || Advs_list.length < 1) break;
                // The advert link goes through Utils.getInfo first. Links starting with "#" and
                // empty links do nothing.
                String link = Utils.getInfo(Advs_list[0].link);
                String str = Utils.toNative(link);
                if (!link.startsWith("#")) {
                    if (!Utils.isEmpty(link)) {
                        // When the converted link is native, Utils.GoIntent opens it. Otherwise
                        // the raw advert link and title go to WebActivity.
                        if (Utils.isNative(str)) {
                            String tips = Utils.getTips(link);
                            Utils.GoIntent(getActivity(), str, tips);
                        } else {
                            Intent it = new Intent(getActivity(), WebActivity.class);
                            it.putExtra("url", Advs_list[0].link);
                            it.putExtra("title", Advs_list[0].title);
                            startActivity(it);
                        }
                    }
                }
                break;
            case R.id.adv_two:
                // Same routing as the first advert, using the second entry.
                if (Advs_list == null || Advs_list.length < 2) break;
                String link1 = Utils.getInfo(Advs_list[1].link);
                if (!link1.startsWith("#")) {
                    if (!Utils.isEmpty(link1)) {
                        if (Utils.isNative(link1)) {
                            String tips = Utils.getTips(link1);
                            Utils.GoIntent(getActivity(), link1, tips);
                        } else {
                            Intent it = new Intent(getActivity(), WebActivity.class);
                            it.putExtra("url", Advs_list[1].link);
                            it.putExtra("title", Advs_list[1].title);
                            startActivity(it);
                        }
                    }
                }
                break;
            case R.id.title_name:
                // Opens the neighbourhood chooser. When the user comes back, onResume reloads the
                // page and resets the title from Global.xiaoQuName.
                Intent it = new Intent();
                it.setClass(getActivity(), ChooseXiaoquActivity.class);
                startActivity(it);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        RequestIndex(Global.yezhuID);
        title_name.setText(Global.xiaoQuName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent();
        switch (position) {
            case 0:// 通知
                intent.setClass(getActivity(), XiaoQuNotifyActivity.class);
                startActivity(intent);
                break;
            case 1:// 缴费
                intent.setClass(getActivity(), XiaoQuPaymentActivity.class);
                startActivity(intent);
                break;
            case 2:// 报修
                intent.setClass(getActivity(), XiaoQuComplainActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case 3:// 投诉
                intent.setClass(getActivity(), XiaoQuComplainActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case 4:// 便民
                intent.setClass(getActivity(), ConvenienceServeActivity.class);
                startActivity(intent);
                break;
            case 5:// 跑腿
                intent.setClass(getActivity(), RunActivity.class);
                startActivity(intent);
                break;
            case 6:// 商家
                intent.setClass(getActivity(), WaimaiListActivity.class);
                startActivity(intent);
                break;
            case 7:// 邻里
                intent.setClass(getActivity(), XiaoQuNeighboursActivity.class);
                startActivity(intent);
                break;
        }
    }

    // Banner点击事件
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(String linkUrl, int postion, View imageView) {
            if (cycleViewPager.isCycle()) {
                // One is subtracted from postion, which matches the padded view list where real
                // banners start at index 1. For example, postion 1 reads Bannerslist entry 0.
                if (!TextUtils.isEmpty(Bannerslist.get(postion - 1).url)) {
                    String link = Utils.getInfo(Bannerslist.get(postion-1).url);
                    if (!link.startsWith("#")) {
                        if (!Utils.isEmpty(link)) {
                            // Routing works as for the adverts: native links go through
                            // Utils.GoIntent, and other links open WebActivity with the banner's
                            // url and title.
                            if (Utils.isNative(link)) {
                                String tips = Utils.getTips(link);
                                Utils.GoIntent(getActivity(), link, tips);
                            } else {
                                Intent it = new Intent(getActivity(), WebActivity.class);
                                it.putExtra("url", Bannerslist.get(postion-1).url);
                                it.putExtra("title", Bannerslist.get(postion-1).title);
                                startActivity(it);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPageChange(int position) {
        }

    };
}
