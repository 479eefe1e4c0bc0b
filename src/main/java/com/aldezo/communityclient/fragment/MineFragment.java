/*
 * Builds the account page: a header with avatar, name, phone and balances, a four-cell
 * order-status grid, a fixed function list and a list of server-sent links. onCreateView inflates
 * the layout and binds views in initView; initData then attaches adapters, the pull-to-zoom header
 * image and listeners, and must run before onResume, which uses typeAdapter. onResume paints
 * cached SharedPreferences values and, when a token is stored, posts client/member/info;
 * onSuccesOperation saves the reply back to preferences, refreshes the views and keeps returned
 * URLs in fields the click handlers read. Clicks that need an account check the stored token first
 * and call Utils.getLogin when it is empty.
 */
package com.aldezo.communityclient.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.AddressActivity;
import com.aldezo.communityclient.activity.BalanceActivity;
import com.aldezo.communityclient.activity.BookActivity;
import com.aldezo.communityclient.activity.CollectionActivity;
import com.aldezo.communityclient.activity.IntegralActivity;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.activity.MessageActivity;
import com.aldezo.communityclient.activity.OrderStatusActivity;
import com.aldezo.communityclient.view.activity.SettingsActivity;
import com.aldezo.communityclient.activity.UserActivity;
import com.aldezo.communityclient.activity.WaitUseActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.adapter.FunctionListAdapter;
import com.aldezo.communityclient.adapter.TypeAdapter;
import com.aldezo.communityclient.adapter.mineFragmenAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.minefragmentItemmodel;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.StatusBarUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.GridViewForScrollView;
import com.aldezo.communityclient.widget.ListViewForScrollView;
import com.aldezo.communityclient.widget.ListenerScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Adapter for the second list; it is given the datas list of server links after each
     * successful member-info reply.
     */
    mineFragmenAdapter mmineFragmenAdapter;
    FunctionListAdapter firstAdapter;
    TypeAdapter typeAdapter;
    ImageView mPicIv;
    ListViewForScrollView mFirstLv;
    GridViewForScrollView mTypeGv;
    ListViewForScrollView mSecondLv;
    ImageView mSetIv;
    ImageView mMessageIv;
    CircleImageView mHeadIv;
    TextView mUsernameTv;
    TextView mMobileTv;
    TextView mMoneyTv;
    TextView mHongbaoTv;
    LinearLayout mOrderLl;
    LinearLayout mMoneyLl;
    LinearLayout mHongbaoLl;
    LinearLayout mPointLl;
    RelativeLayout mHeadLl;
    TextView mPointTv;
    FrameLayout mTopFl;
    ImageView ivSignIn;
    /**
     * Labels for the order-status grid, in cell order; positions 0 to 3 here match the cases in
     * onItemClick for type_gv and the order of the counts put into numbers.
     */
    String[] infos = new String[]{"待付款", "待使用", "待评价", "已取消"};
    /**
     * Icons for the grid, index-aligned with infos, so both arrays must stay the same length.
     */
    int[] images = new int[]{R.mipmap.icon_wait_pay, R.mipmap.icon_wait_pay,R.mipmap.icon_wait_eva, R.mipmap.icon_wait_cancle};
    /**
     * Labels for the first function list; positions 0 to 4 match the first_lv cases in
     * onItemClick, so reordering here changes which screen each row opens.
     */
    String[] firstInfos = new String[]{"收货地址", "我的收藏", "积分商城","我的预约", "我要推广"};
    /**
     * Icons index-aligned with firstInfos.
     */
    int[] firstImages = new int[]{R.mipmap.icon_mine_address, R.mipmap.icon_collection, R.mipmap.icon_integral,R.mipmap.icon_mine_yuyue, R.mipmap.my_icon_nav};
    /**
     * Badge counts for the grid cells in the same order as infos; cleared when logged out and
     * refilled from each member-info reply.
     */
    List<Integer> numbers = new ArrayList<Integer>();
    LinearLayout ll_title;
    /**
     * Sign-in page URL from the last member-info reply; null until one arrives, and the sign-in
     * click does nothing while it is empty.
     */
    private String mSignIn;
    /**
     * Coupon page URL from the last member-info reply; the coupon row opens it only when it is
     * non-empty.
     */
    private String mYouhui;
    ListenerScrollView scrollView;
    /**
     * Screen size captured in initData; it gives the resting size of the header image that the
     * zoom gesture and replyImage grow from and return to.
     */
    private DisplayMetrics metric;
    /**
     * True while a downward pull is enlarging the header image; set on the first move at the top
     * of the scroll view and reset on finger up.
     */
    private Boolean mScaling = false;
    /**
     * Touch y at which the current pull began; the zoom distance is measured from here.
     */
    private float mFirstPosition = 0;
    /**
     * Promotion URL from the reply; an empty value makes the promotion row show a toast instead of
     * opening a page.
     */
    private String tuiguang;
    /**
     * Points-mall URL from the reply; the points-mall row opens it without a login check.
     */
    private String jifen_mall;
    String qianghb_url;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null root means the layout params declared on the root of fragment_mine
        // are not applied against container.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        initView(view);
        onCrash();
        return view;
    }

    /**
     * Only looks up views and wires the sign-in and coin listeners; adapters and the rest of the
     * listeners are set in initData, which depends on these lookups having run.
     */
    private void initView(View view) {
        ivSignIn= (ImageView) view.findViewById(R.id.tv_sign_in);
        ivSignIn.setOnClickListener(this);
        mPointTv = (TextView) view.findViewById(R.id.point_tv);
        mPointTv = (TextView) view.findViewById(R.id.point_tv);
        mMobileTv = (TextView) view.findViewById(R.id.mobile_tv);
        mHongbaoTv = (TextView) view.findViewById(R.id.hongbao_tv);
        mMoneyTv = (TextView) view.findViewById(R.id.money_tv);
        mUsernameTv = (TextView) view.findViewById(R.id.username_tv);
        mSetIv = (ImageView) view.findViewById(R.id.set_iv);
        mMessageIv = (ImageView) view.findViewById(R.id.message_iv);
        mHeadLl = (RelativeLayout) view.findViewById(R.id.head_ll);
        mPointLl = (LinearLayout) view.findViewById(R.id.point_ll);
        mHongbaoLl = (LinearLayout) view.findViewById(R.id.hongbao_ll);
        mMoneyLl = (LinearLayout) view.findViewById(R.id.money_ll);
        mOrderLl = (LinearLayout) view.findViewById(R.id.order_ll);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        mFirstLv = (ListViewForScrollView) view.findViewById(R.id.first_lv);
        mSecondLv = (ListViewForScrollView) view.findViewById(R.id.second_lv);
        mTypeGv = (GridViewForScrollView) view.findViewById(R.id.type_gv);
        mHeadIv = (CircleImageView) view.findViewById(R.id.head_iv);
        scrollView = (ListenerScrollView) view.findViewById(R.id.scrollview);
        mTopFl = (FrameLayout) view.findViewById(R.id.top_ll);
        mPicIv= (ImageView) view.findViewById(R.id.pic_iv);
        // Makes the status bar transparent, then pads the title bar so its content is not drawn
        // under it.
        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getActivity(), ll_title);
        mJinbill= (LinearLayout) view.findViewById(R.id.jinbi_ll);
        mJinbill.setOnClickListener(this);
        mJinbiTv= (TextView) view.findViewById(R.id.jinbi_tv);
        mViewJinbi=view.findViewById(R.id.mJinbiView);
    }
    /**
     * Coin row, its divider view and its text; initData shows or hides all three together.
     */
    LinearLayout mJinbill;
    TextView mJinbiTv;
    View mViewJinbi;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData() {
        // Feature switch read from preferences; the coin row is shown only when it holds exactly
        // "1", and a missing or other value hides it.
        String isOpen= (String) SharedPreferencesUtil.getData(getActivity(), "have_gongqiu","");
        if(TextUtils.isEmpty(isOpen) || !isOpen.equals("1")){
            mJinbill.setVisibility(View.GONE);
            mViewJinbi.setVisibility(View.GONE);
            mJinbiTv.setVisibility(View.GONE);
        }else{
            mJinbill.setVisibility(View.VISIBLE);
            mViewJinbi.setVisibility(View.VISIBLE);
            mJinbiTv.setVisibility(View.VISIBLE);
        }
        // The grid starts with labels and icons only; badge numbers are supplied later by onResume
        // or onSuccesOperation.
        typeAdapter = new TypeAdapter(getActivity());
        typeAdapter.setInfos(infos);
        typeAdapter.setImages(images);
        mTypeGv.setAdapter(typeAdapter);
        firstAdapter = new FunctionListAdapter(getActivity(),firstInfos);
        firstAdapter.setImages(firstImages);
        mFirstLv.setAdapter(firstAdapter);
        mmineFragmenAdapter = new mineFragmenAdapter(getActivity());
        mSecondLv.setAdapter(mmineFragmenAdapter);
        mSecondLv.setOnItemClickListener(this);
        //下拉图片放大
        metric = new DisplayMetrics();
        // Reads the display size in pixels so the header image can be sized relative to the screen
        // rather than to its layout.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        ViewGroup.LayoutParams layoutParams=mPicIv.getLayoutParams();
        layoutParams.width=metric.widthPixels;
        // Resting height is 5/32 of the screen height in integer arithmetic; on a 1080 by 1920
        // screen that is 5*1920/32 = 300 px, with width 1080 px.
        layoutParams.height=5*metric.heightPixels/32;
        mPicIv.setLayoutParams(layoutParams);

        // Pull-to-zoom: while the scroll view is at its top, dragging down enlarges the header
        // image instead of scrolling, and lifting the finger animates it back.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ViewGroup.LayoutParams layoutParams = mPicIv.getLayoutParams();
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        // When not yet zooming, a move counts only if the content is scrolled to
                        // the top; that move records its own y as the start, so it yields distance
                        // 0 and arms zooming for the following moves.
                        if (!mScaling){
                            if (scrollView.getScrollY() == 0){
                                mFirstPosition = motionEvent.getY();
                            }else{
                                break;
                            }
                        }
                        // Damped by 0.6, so a 100 px drag grows the image by 60 px.
                        int distance = (int) ((motionEvent.getY()-mFirstPosition)*0.6);
                        // An upward drag gives a negative distance; breaking out returns false so
                        // the scroll view scrolls normally.
                        if(distance<0){
                            break;
                        }
                        mScaling = true;
                        // Width grows by the full distance while height keeps the 5/32 ratio of
                        // screen height plus distance; with distance 60 on 1080 by 1920 this gives
                        // width 1140 and height 5*1980/32 = 309.
                        layoutParams.width = metric.widthPixels+distance;

                        layoutParams.height = 5*(distance+ metric.heightPixels)/32;
                        mPicIv.setLayoutParams(layoutParams);
                        // Returning true consumes the move so the scroll view does not scroll
                        // while the image is being stretched.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Clears the zoom state so the next gesture must again start from the top;
                        // returning false afterwards still lets the scroll view see the up event.
                        mScaling = false;
                        //图片回弹动画
                        replyImage();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // All these views share this fragment as listener; onClick and onItemClick tell them apart
        // by view id.
        mSetIv.setOnClickListener(this);
        mMessageIv.setOnClickListener(this);
        mPointLl.setOnClickListener(this);
        mHongbaoLl.setOnClickListener(this);
        mMoneyLl.setOnClickListener(this);
        mOrderLl.setOnClickListener(this);
        mHeadLl.setOnClickListener(this);
        mTypeGv.setOnItemClickListener(this);
        mFirstLv.setOnItemClickListener(this);
        mSecondLv.setOnItemClickListener(this);
    }

    /**
     * Animates the header image from its current size back to the resting size computed as in
     * initData. A value from 0 to 1 over 200 ms linearly interpolates each side: with w 1140 and
     * newW 1080, a value of 0.5 gives 1140 - 60*0.5 = 1110. The same LayoutParams object is
     * changed and reapplied on every frame.
     */
    public void replyImage() {
        final ViewGroup.LayoutParams lp = mPicIv.getLayoutParams();
        final float w = mPicIv.getLayoutParams().width ;
        final float h =  mPicIv.getLayoutParams().height ;
        final float newW = metric.widthPixels ;
        // The product and division are done in int before widening to float, so this matches the
        // int height set in initData exactly.
        final float newH = 5*metric.heightPixels/32 ;
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                lp.width = (int) (w - (w-newW) * cVal);
                lp.height = (int) (h - (h-newH) * cVal);
                mPicIv.setLayoutParams(lp);
            }
        });
        anim.start();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Logged-out branch: shows placeholders, zeroes the balances and clears the badge counts;
        // the avatar still loads from whatever face value is cached.
        if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
            mUsernameTv.setText("请登录");
            mMobileTv.setVisibility(View.GONE);
            Utils.displayImage(Api.IMAGE_ADDRESS+ SharedPreferencesUtil.getData(getContext(),"face",""),mHeadIv);
            mMoneyTv.setText("0.0元");
            mHongbaoTv.setText("0个");
            mPointTv.setText("0分");
            mJinbiTv.setText("0金币");
            numbers.clear();
            typeAdapter.setNumbers(numbers);
            typeAdapter.notifyDataSetChanged();
        }else{
            // Logged-in branch: first shows the values cached by the last successful reply so the
            // header is filled at once, then asks the server for fresh ones.
            Utils.displayImage(Api.IMAGE_ADDRESS + SharedPreferencesUtil.getData(getContext(), "face", ""), mHeadIv);
            mUsernameTv.setText((String) SharedPreferencesUtil.getData(getContext(), "nickname", ""));
            mMobileTv.setVisibility(View.VISIBLE);
            mMobileTv.setText((String) SharedPreferencesUtil.getData(getContext(), "mobile", ""));
            mMoneyTv.setText((String) SharedPreferencesUtil.getData(getContext(), "money", "") + "元");
            mHongbaoTv.setText((String) SharedPreferencesUtil.getData(getContext(), "hongbao_count", "") + "个");
            mPointTv.setText((String) SharedPreferencesUtil.getData(getContext(), "jifen", "") + "分");
            // Issued on every resume while logged in, so returning from another screen refreshes
            // balances and counts.
            requestInfo("client/member/info");
        }
    }

    /**
     * Posts to the given endpoint with this fragment passed as the handler; the reply comes back
     * through onSuccesOperation or onFailureOperation keyed by the same api string.
     */
    private void requestInfo(String api) {
        HttpUtil.post(api, new RequestParams(this), this);
    }

    @Override
    public void onSuccesOperation(String api, ApiResponse response) {
        // Only the member-info endpoint is handled; replies for any other api string are ignored.
        switch (api) {
            case "client/member/info":
                try {
                    // An error value of "0" marks success; any other value leaves every view and
                    // cached value unchanged.
                    if(response.error.equals("0")){
                        mSignIn=response.data.qiandao_url;
                        mYouhui=response.data.youhui_url;
                        // The link list is replaced, not appended to, so repeated resumes do not
                        // duplicate rows; onItemClick for second_lv indexes into this same list.
                        datas.clear();
                        datas.addAll(response.data.extend);
                        mmineFragmenAdapter.setDatas(datas);
                        mmineFragmenAdapter.notifyDataSetChanged();
                        DataInfos infos=response.data;
                        tuiguang=response.data.tuiguang;
                        jifen_mall=response.data.jifen_mall;
                        // The points-mall URL is cached only when non-empty, so an empty reply
                        // keeps the previously saved value.
                        if(!TextUtils.isEmpty(infos.jifen_mall))
                            SharedPreferencesUtil.saveData(getContext(),"jifen_mall", infos.jifen_mall);
                        // These values are cached so the next onResume can show them before the
                        // network reply arrives.
                        SharedPreferencesUtil.saveData(getContext(), "nickname",infos.nickname);
                        SharedPreferencesUtil.saveData(getContext(), "face",infos.face);
                        SharedPreferencesUtil.saveData(getContext(), "mobile", infos.mobile);
                        SharedPreferencesUtil.saveData(getContext(), "money",infos.money);
                        SharedPreferencesUtil.saveData(getContext(), "hongbao_count", infos.hongbao_count);
                        SharedPreferencesUtil.saveData(getContext(), "jifen", infos.jifen);
                        SharedPreferencesUtil.saveData(getContext(), "my_qianghb", infos.my_qianghb);
                        qianghb_url=infos.my_qianghb;
                        Utils.displayImage(Api.IMAGE_ADDRESS+infos.face,mHeadIv);
                        Log.e("======", "wx_openid: "+infos.wx_openid );
                        Log.e("======", "wx_unionid: "+infos.wx_unionid );
                        // The global flag becomes "0" only when both WeChat ids are empty, and "1"
                        // when either is present.
                        if(TextUtils.isEmpty(infos.wx_openid)&&TextUtils.isEmpty(infos.wx_unionid)){
                            Global.wx_type="0";
                        }else{
                            Global.wx_type="1";
                            Log.e("======", "on: 000" );
                        }
                        mUsernameTv.setText(infos.nickname);
                        mMobileTv.setText(infos.mobile);
                        mMoneyTv.setText(infos.money+"元");
                        mHongbaoTv.setText(infos.hongbao_count+"个");
                        mPointTv.setText(infos.jifen+"分");
                        // Any unread message count above zero switches to the icon with a marker;
                        // parseInt throws on a missing or non-numeric count, which lands in the
                        // catch below.
                        if(Integer.parseInt(infos.msg_new_count)>0){
                            mMessageIv.setImageResource(R.mipmap.icon_has_msg);
                        }else{
                            mMessageIv.setImageResource(R.mipmap.icon_msg);
                        }
                        // Counts are added in grid order: pending payment, tickets to use, pending
                        // review, and a fixed 0 for the cancelled cell, which never shows a server
                        // count.
                        numbers.clear();
                        numbers.add(Integer.parseInt(infos.go_pay_count));
                        numbers.add(Integer.parseInt(infos.tuan_ticket_count));
                        numbers.add(Integer.parseInt(infos.no_comment_count));
                        numbers.add(0);
                        typeAdapter.setNumbers(numbers);
                        typeAdapter.notifyDataSetChanged();
                        // The coin text is updated only when the reply carries a gold value,
                        // otherwise the previous text stays.
                        if(!TextUtils.isEmpty(response.data.gold))
                            mJinbiTv.setText(response.data.gold+"金币");
                        Log.e("+++++++++++", "Mine11111");
                    }else{
                        Log.e("+++++++++++", "Mine222222");
                    }
                }catch (Exception e){
                    Toast.makeText(getActivity(), R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

        }
    }
    @Override
    public void onFailureOperation(String api, String url, int statusCode) {
    }

    @Override
    public void onClick(View view) {
        // One Intent is created per click and given its target only in the branch taken.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.head_ll:
                    // This branch and the type_gv cases compare the stored token with "" directly,
                    // while the others use Utils.isEmpty.
                    if (SharedPreferencesUtil.getData(getContext(), "token","").equals("")){
                        Utils.getLogin(getContext());
                    }else {
                            intent.setClass(getContext(), UserActivity.class);
                            startActivity(intent);
                    }
                break;
            case R.id.point_ll:
                if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))){
                    Utils.getLogin(getContext());
                }else {
                    intent.setClass(getActivity(),IntegralActivity.class);
                    intent.putExtra("type","fragment_mine");
                    startActivity(intent);
                }
                break;
            case R.id.hongbao_ll:
                if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))){
                    Utils.getLogin(getContext());
                }else {
                    // The coupon page opens only if the last reply supplied a URL; otherwise the
                    // tap does nothing.
                    if(!TextUtils.isEmpty(mYouhui)){
                        Intent intent1=new Intent(getActivity(), WebActivity.class);
                        intent1.putExtra("url",mYouhui);
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.money_ll:
                if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))){
                    Utils.getLogin(getContext());
                }else {
                    intent.setClass(getContext(), BalanceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.message_iv:
                if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))){
                    Utils.getLogin(getContext());
                }else {
                    intent.setClass(getContext(), MessageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.order_ll:
                ((MainActivity) getContext()).switchFragment(3);
                break;
            case R.id.set_iv:
                // Settings opens without a login check.
                intent.setClass(getContext(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_sign_in://签到
                if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))){
                    Utils.getLogin(getContext());
                }else {
                    if(!TextUtils.isEmpty(mSignIn)){
                        Intent intent1=new Intent(getActivity(), WebActivity.class);
                        intent1.putExtra("url",mSignIn);
                        startActivity(intent1);
                    }
                }

                break;
            case R.id.jinbi_ll:
                if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))){
                    Utils.getLogin(getContext());
                }else {
                    intent.setClass(getActivity(), WebActivity.class);
                    // The coin page URL is built from the API base rather than taken from the
                    // member-info reply.
                    intent.putExtra("url",Api.URL+"/ucenter/gold/index");
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Link rows from the last successful reply; empty until then, which is why second_lv clicks
     * check its size.
     */
    public ArrayList<minefragmentItemmodel> datas=new ArrayList<>();
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Dispatches on the id of the list or grid that was tapped, then on the row position
        // within it.
        switch (parent.getId()) {
            case R.id.type_gv:
                switch (position) {
                    case 0:
                        if (SharedPreferencesUtil.getData(getContext(), "token","").equals("")){
                            Utils.getLogin(getContext());
                        }else {
                            intent.setClass(getContext(), OrderStatusActivity.class);
                            // The status extra selects which order list OrderStatusActivity shows;
                            // positions 0, 2 and 3 reuse that screen and position 1 opens a
                            // separate one.
                            intent.putExtra("status", "wait");
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if (SharedPreferencesUtil.getData(getContext(), "token","").equals("")){
                            Utils.getLogin(getContext());
                        }else {
                            intent.setClass(getContext(), WaitUseActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (SharedPreferencesUtil.getData(getContext(), "token","").equals("")){
                            Utils.getLogin(getContext());
                        }else {
                            intent.setClass(getContext(), OrderStatusActivity.class);
                            intent.putExtra("status", "evaluate");
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        if (SharedPreferencesUtil.getData(getContext(), "token","").equals("")){
                            Utils.getLogin(getContext());
                        }else {
                            intent.setClass(getContext(), OrderStatusActivity.class);
                            intent.putExtra("status", "cancle");
                            startActivity(intent);
                        }
                        break;
                }
                break;
            case R.id.first_lv:
                switch (position) {
                    case 0:
                        if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))){
                            Utils.getLogin(getContext());
                        }else {
                            intent.setClass(getContext(), AddressActivity.class);
                            intent.putExtra("type","fragment_mine");
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))){
                            Utils.getLogin(getContext());
                        }else {
                            intent.setClass(getContext(), CollectionActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        // The points mall needs no login and opens only when the reply supplied
                        // its URL.
                        if(!TextUtils.isEmpty(jifen_mall)){
                            intent.setClass(getContext(), WebActivity.class);
                            intent.putExtra("url",jifen_mall);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))){
                            Utils.getLogin(getContext());
                        }else {
                            intent.setClass(getContext(), BookActivity.class);
                            // Sets a global tag before opening the booking screen.
                            Global.Tag="Book";
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        if(Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                            Utils.getLogin(getContext());
                        }else {
                            if(!TextUtils.isEmpty(tuiguang)){
                                Intent intent1=new Intent(getActivity(), WebActivity.class);
                                intent1.putExtra("url",tuiguang);
                                startActivity(intent1);
                            }else{
                                ToastUtil.show(getActivity(),getString(R.string.推广链接不能为空));
                            }
                        }
                            break;
                }
                break;
            case R.id.second_lv:
                // The row position indexes datas directly, so the list handed to the adapter and
                // this one must stay in the same order.
                if(datas.size()>0){
                    Intent intent1=new Intent(getActivity(), WebActivity.class);
                    intent1.putExtra("url",datas.get(position).getLink());
                    startActivity(intent1);
                }
                break;
        }
    }

}
