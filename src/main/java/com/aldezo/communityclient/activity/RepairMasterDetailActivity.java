/*
 * Shows one worker's profile for either the house or the repair service, using staff_id, name and
 * from taken from the launching intent. When initData runs it posts a detail request to the
 * endpoint that from selects, plus a follow-status query; HttpUtil hands each reply to
 * onSuccesOperation, which matches the endpoint string, fills the header, copies parts of the
 * reply into Global and only then gives the pager its three-page adapter. The follow icon sends an
 * add or a cancel request depending on isAdd, which the status reply and each add or cancel reply
 * keep up to date.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.CommonTitleAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.NoSlideViewPager;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.aldezo.communityclient.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairMasterDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIv, mRightIv, mRightSecondIv;
    private TextView mTitleTv, mDistanceTv;
    private TextView mMasterAuthTv, mMasterAgeTv, mMasterNameTv, mServiceNumberTv, mChooseServiceTv, mChooseIntroduceTv, mChooseEvaTv;
    private ImageView mMasterVipIv;
    private RatingBar mStarRb;
    private NoSlideViewPager mViewPager;
    /**
     * Values copied from the intent extras. from decides the detail endpoint ("house" or anything
     * else), so it must be non-null before initData calls equals on it.
     */
    String staff_id, name, juli, from;
    /**
     * Page the pager opens on once its adapter is set; it stays 0, matching the show(0) styling
     * done in initView.
     */
    private int NUM = 0;

    RoundImageView mMasterPicIv;
    /**
     * Raw follow flag from the status reply; "0" means not followed, any other value means
     * followed.
     */
    String collect_status;
    /**
     * True when the next tap on the follow icon should add a follow, false when it should cancel
     * one. It starts false, so a logged-in tap before the status reply arrives sends a cancel
     * request.
     */
    private boolean isAdd;
    /**
     * Profile from the latest successful detail reply; the same object is also stored in
     * Global.detail.
     */
    Detail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_detail);
        Intent intent = getIntent();
        // getExtras() must return a bundle, so the intent has to carry extras; a key that is
        // absent gives a null string.
        staff_id = intent.getExtras().getString("staff_id");
        name = intent.getExtras().getString("name");
        from = intent.getExtras().getString("from");
        juli = intent.getExtras().getString("juli");
        Global.isHongBao = false;
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) this.findViewById(R.id.title_back);
        mTitleTv = (TextView) this.findViewById(R.id.title_name);
        mRightIv = (ImageView) this.findViewById(R.id.title_right_search);
        mRightSecondIv = (ImageView) this.findViewById(R.id.title_right_refresh);

        // The shared title bar's search and refresh icons are reused as the share and follow
        // buttons. Their ids stay title_right_search and title_right_refresh, and onClick matches
        // on those ids.
        mRightIv.setVisibility(View.VISIBLE);
        mRightSecondIv.setVisibility(View.VISIBLE);
        mRightIv.setImageResource(R.mipmap.icon_share);
        mRightSecondIv.setImageResource(R.mipmap.icon_attention);
        
        mMasterPicIv = (RoundImageView) this.findViewById(R.id.deteils_master_pic);
        mMasterVipIv = (ImageView) this.findViewById(R.id.deteils_master_vip);
        mMasterNameTv = (TextView) this.findViewById(R.id.deteils_mastername);
        mMasterAgeTv = (TextView) this.findViewById(R.id.deteils_age);
        mMasterAuthTv = (TextView) this.findViewById(R.id.deteils_master_auth);

        mServiceNumberTv = (TextView) this.findViewById(R.id.details_service_number);
        mStarRb = (RatingBar) this.findViewById(R.id.details_star_service);
        mChooseServiceTv = (TextView) this.findViewById(R.id.details_choose_service);
        mChooseIntroduceTv = (TextView) this.findViewById(R.id.details_choose_introduce);
        mChooseEvaTv = (TextView) this.findViewById(R.id.details_choose_eva);
        mViewPager = (NoSlideViewPager) this.findViewById(R.id.detail_viewpager);

        mTitleTv.setText(name);
        mBackIv.setOnClickListener(this);
        mRightSecondIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);

        // Indices 0, 1 and 2 are both the pager page and the branch of show that highlights the
        // tapped segment.
        mChooseServiceTv.setOnClickListener(new OnTitleClickListener(0));
        mChooseIntroduceTv.setOnClickListener(new OnTitleClickListener(1));
        mChooseEvaTv.setOnClickListener(new OnTitleClickListener(2));

        // Styles the first tab before the pager has an adapter; the adapter is only attached when
        // a detail reply succeeds.
        show(0);
    }

    @Override
    public void initData() {
        // The dialog is closed by the detail branches of onSuccesOperation or by
        // onFailureOperation.
        ProgressHUD.showLoadingMessage(RepairMasterDetailActivity.this, "加载数据中...", false);
        // Any value other than "house" falls through to the repair endpoint, and onSuccesOperation
        // has one branch for each of the two URLs.
        if (from.equals("house")) {
            requestDetail("client/house/staffdetail");
        } else {
            requestDetail("client/weixiu/staffdetail");
        }
        Global.staff_id = staff_id;
        // Sends nothing when the user is not logged in, leaving the default icon and isAdd false.
        requestAttention();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from sign-in (started by the follow icon), the icon and the next tap follow the
        // member's state.
        requestAttention();
    }

    /**
     * 维修/房产 ：request detail data
     */
    private void requestDetail(String URL) {
        RequestParams params = new RequestParams(this);
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("staff_id", staff_id);
            // Both coordinates come from Global.lat and Global.lng passed through
            // Utils.google_bd_encrypt; it is called twice, taking latitude from the first result
            // and longitude from the second.
            jsons.put("lat", Utils.google_bd_encrypt(Global.lat, Global.lng).latitude);
            jsons.put("lng", Utils.google_bd_encrypt(Global.lat, Global.lng).longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each request in this class sends its JSON as text in a single form field named "data".
        params.addFormDataPart("data", jsons.toString());
        // The reply comes back to onSuccesOperation with this same URL string, which is why that
        // switch lists both detail endpoints.
        HttpUtil.post(URL, params, this);
    }

    /**
     * 判断 是否关注
     */
    private void requestAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("can_id", staff_id);
            // type 2 is sent by the status, add and cancel requests alike; all three must agree
            // for the status to match what add and cancel change.
            jsons.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsons.toString());
        // The params are built either way, but the query goes out only for a logged-in user.
        if (Auth.hasLogin()) {
            HttpUtil.post("client/member/collect/collect_status", params, this);
        }
    }

    /**
     * 已经关注 取消
     */
    private void requestCancleAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("can_id", staff_id);
            jsons.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsons.toString());
        // No login check here; onClick checks login before calling this or requestAddAttention.
        HttpUtil.post("client/member/collect/cancel", params, this);
    }

    /**
     * 添加 关注
     */
    private void requestAddAttention() {
        RequestParams params = new RequestParams(this);
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("can_id", staff_id);
            jsons.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsons.toString());
        HttpUtil.post("client/member/collect/add", params, this);
    }

    /**
     * Restyles the three-part segmented control: 0 highlights the left segment, 1 the centre, and
     * any other value the right.
     */
    private void show(final int index) {
        if (index == 0) {
            mChooseServiceTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_blue_left));
            mChooseIntroduceTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_white_center));
            mChooseEvaTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_white_right));
            mChooseServiceTv.setTextColor(getResources().getColor(R.color.white));
            mChooseIntroduceTv.setTextColor(getResources().getColor(R.color.themecolor));
            mChooseEvaTv.setTextColor(getResources().getColor(R.color.themecolor));

            // Padding is set again after the backgrounds because swapping a background can replace
            // a view's padding with the drawable's own padding.
            mChooseServiceTv.setPadding(40, 20, 40, 20);
            mChooseIntroduceTv.setPadding(40, 20, 40, 20);
            mChooseEvaTv.setPadding(40, 20, 40, 20);
        } else if (index == 1) {
            mChooseServiceTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_white_left));
            mChooseIntroduceTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_blue_center));
            mChooseEvaTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_white_right));
            mChooseServiceTv.setTextColor(getResources().getColor(R.color.themecolor));
            mChooseIntroduceTv.setTextColor(getResources().getColor(R.color.white));
            mChooseEvaTv.setTextColor(getResources().getColor(R.color.themecolor));

            mChooseServiceTv.setPadding(40, 20, 40, 20);
            mChooseIntroduceTv.setPadding(40, 20, 40, 20);
            mChooseEvaTv.setPadding(40, 20, 40, 20);
        } else {
            mChooseServiceTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_white_left));
            mChooseIntroduceTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_white_center));
            mChooseEvaTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_blue_right));
            mChooseServiceTv.setTextColor(getResources().getColor(R.color.themecolor));
            mChooseIntroduceTv.setTextColor(getResources().getColor(R.color.themecolor));
            mChooseEvaTv.setTextColor(getResources().getColor(R.color.white));

            mChooseServiceTv.setPadding(40, 20, 40, 20);
            mChooseIntroduceTv.setPadding(40, 20, 40, 20);
            mChooseEvaTv.setPadding(40, 20, 40, 20);
        }
    }

    /**
     * Each title keeps its own index; a tap moves the pager to that page and then restyles the
     * segments to match.
     */
    public class OnTitleClickListener implements View.OnClickListener {
        private int index = 0;

        public OnTitleClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
            show(index);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right_refresh://关注
                // A user who is not logged in goes to LoginActivity instead; on return onRestart
                // re-queries the follow status.
                if (Auth.hasLogin()) {
                    // isAdd true means not followed yet, so the tap adds; false means followed, so
                    // it cancels.
                    if (isAdd) {
                        requestAddAttention();//添加
                    } else {
                        requestCancleAttention();//取消
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.title_right_search:
                Intent intent = new Intent();
                intent.setClass(RepairMasterDetailActivity.this, ShareActivity.class);
                intent.putExtra("share", "detail");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        // The base handler runs first, before this class looks at the endpoint.
        super.onSuccesOperation(url, response);
        switch (url) {
            case "client/weixiu/staffdetail"://维修
                // The loading dialog is closed before parsing, so it also closes when the reply
                // reports an error or parsing throws.
                ProgressHUD.dismiss();
                try {
                    // error "0" means success; any other code shows the server's message in a
                    // dialog and leaves the views unchanged.
                    if (response.error.equals("0")) {
                        detail = response.data.detail;
                        // These parts of the reply are stored in Global before the pager gets its
                        // adapter at the end of this branch.
                        Global.attr = response.data.attr;
                        Global.count = response.data.count;
                        Global.detail = detail;
                        Global.share = response.data.share;
                        Utils.displayImage(Api.IMAGE_ADDRESS + detail.face, mMasterPicIv);
                        mMasterNameTv.setText(detail.name);
                        // avg_score arrives as text, e.g. "4.5" gives 4.5 stars. A null or
                        // non-numeric value throws, and the catch below then skips the remaining
                        // views and the pager setup.
                        mStarRb.setRating(Float.parseFloat(detail.avg_score));
                        // For example, orders 12 displays "服务12次".
                        mServiceNumberTv.setText("服务" + detail.orders + "次");
                        Global.infos = detail.intro;
                        // Only verify_name 1 shows the badge and the verified label; any other
                        // value hides the badge and makes the label invisible, so it still takes
                        // up its space.
                        if (detail.verify_name==1) {
                            mMasterVipIv.setVisibility(View.VISIBLE);
                            mMasterAuthTv.setText("已认证");
                        }else{
                            mMasterVipIv.setVisibility(View.GONE);
                            mMasterAuthTv.setText("");
                            mMasterAuthTv.setVisibility(View.INVISIBLE);
                        }
                        // A new adapter is built on each successful reply, and the pager starts at
                        // page NUM.
                        mViewPager.setAdapter(new CommonTitleAdapter(getSupportFragmentManager()));
                        mViewPager.setOffscreenPageLimit(0);
                        mViewPager.setCurrentItem(NUM);
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // Same steps as the repair branch above; keep the two in step so both services show
            // the profile the same way.
            case "client/house/staffdetail"://房产
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        detail = response.data.detail;
                        Global.attr = response.data.attr;
                        Global.count = response.data.count;
                        Global.detail = detail;
                        Global.share = response.data.share;
                        Utils.displayImage(Api.IMAGE_ADDRESS + detail.face, mMasterPicIv);
                        mMasterNameTv.setText(detail.name);
                        mStarRb.setRating(Float.parseFloat(detail.avg_score));
                        mServiceNumberTv.setText("服务" + detail.orders+ "次");
                        Global.infos = detail.intro;
                        if (detail.verify_name==1) {
                            mMasterVipIv.setVisibility(View.VISIBLE);
                            mMasterAuthTv.setText("已认证");
                        }else{
                            mMasterVipIv.setVisibility(View.GONE);
                            mMasterAuthTv.setText("");
                            mMasterAuthTv.setVisibility(View.INVISIBLE);
                        }

                        mViewPager.setAdapter(new CommonTitleAdapter(getSupportFragmentManager()));
                        mViewPager.setOffscreenPageLimit(0);
                        mViewPager.setCurrentItem(NUM);
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/collect/collect_status":
                try {
                    // A non-zero error is ignored here: the icon and isAdd keep their previous
                    // values and nothing is shown.
                    if (response.error.equals("0")) {
                        collect_status = response.data.collect_status;
                        // For example, "0" shows the outline icon and sets isAdd so the next tap
                        // adds; "1" shows the followed icon and the next tap cancels.
                        if (collect_status.equals("0")) {
                            mRightSecondIv.setImageResource(R.mipmap.icon_attention);
                            isAdd = true;
                        } else {
                            mRightSecondIv.setImageResource(R.mipmap.icon_has_attention);
                            isAdd = false;
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/collect/add":
                try {
                    // After a successful add the screen switches to the followed state, so the
                    // next tap sends a cancel.
                    if (response.error.equals("0")) {
                        mRightSecondIv.setImageResource(R.mipmap.icon_has_attention);
                        isAdd = false;
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/collect/cancel":
                try {
                    // After a successful cancel the screen goes back to the not-followed state, so
                    // the next tap adds again.
                    if (response.error.equals("0")) {
                        mRightSecondIv.setImageResource(R.mipmap.icon_attention);
                        isAdd = true;
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

        }
    }

    @Override
    public void onFailureOperation(String url, String s, int i) {
        super.onFailureOperation(url, s, i);
        ProgressHUD.dismiss();
    }
}
