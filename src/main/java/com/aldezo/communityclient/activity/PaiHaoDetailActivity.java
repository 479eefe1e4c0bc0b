/*
 * Shows one queue number fetched from the server by the id passed in the launching intent, and
 * lets the user cancel it while it is active or delete it once it is cancelled or finished.
 * initData wires pull-down refresh and sends the first detail request. Each request posts a "data"
 * form part holding JSON with paidui_id, and the reply comes back through onSuccesOperation keyed
 * by the same path string. A detail reply fills the views, stores dataInfos for the shop, phone
 * and map taps, and sets isCancle, which decides what the bottom button does. The "from" extra
 * decides where the back action and the shop-name tap lead.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.CancleDialog;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaiHaoDetailActivity extends BaseActivity implements View.OnClickListener{

    ImageView mBackIv;
    TextView mTitleTv;
    ImageView mPhoneIv;
    TextView mStatusTv;
    TextView mShopNameTv;
    TextView mTimeTv;
    TextView mWaitTimeTv;
    TextView mZhuoHaoNumTv;
    TextView mZhuoHaoCateTv;
    TextView mZhuoHaoTipTv;
    RelativeLayout mDataRl;
    LinearLayout mEmptyLl;
    LinearLayout mShopLocateLl;

    Button mCancleBtn;
    PullToRefreshScrollView scrollView;

    /**
     * Queue number id from the "paidui_id" extra; it is the only value sent in the detail and
     * delete requests, and it goes with the reason in the cancel request.
     */
    String paidui_id;
    /**
     * Caller marker from the "from" extra: "paidui" makes going back open BookActivity, and "book"
     * lets the shop name open the shop page.
     */
    String from;
    // true when the order is already cancelled/finished, so the button deletes it instead
    boolean isCancle;

    /**
     * Null until the first detail reply with error "0"; each later successful detail reply
     * replaces it.
     */
    DataInfos dataInfos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paihao_detail);
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // this call would throw.
        paidui_id = getIntent().getExtras().getString("paidui_id");
        from = getIntent().getExtras().getString("from");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mPhoneIv = (ImageView) findViewById(R.id.title_right_search);
        mStatusTv = (TextView) findViewById(R.id.status_tv);
        mShopNameTv = (TextView) findViewById(R.id.shop_name_tv);
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mWaitTimeTv = (TextView) findViewById(R.id.wait_time_tv);
        mZhuoHaoNumTv = (TextView) findViewById(R.id.zhuohao_num_tv);
        mZhuoHaoTipTv = (TextView) findViewById(R.id.zhuohao_tip_tv);
        mZhuoHaoCateTv = (TextView) findViewById(R.id.zhuohao_tv);
        mDataRl = (RelativeLayout) findViewById(R.id.data_ll);
        mEmptyLl = (LinearLayout) findViewById(R.id.empty_ll);
        mShopLocateLl = (LinearLayout) findViewById(R.id.shop_position_ll);
        mCancleBtn = (Button) findViewById(R.id.cancle_btn);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);

        // Only pull-down refresh is enabled, and it reloads the detail; the pull-up callback below
        // is left empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The title bar's right icon is reused as a call-the-shop button with a phone image.
        mPhoneIv.setVisibility(View.VISIBLE);
        mPhoneIv.setImageResource(R.mipmap.icon_mobile);
        mTitleTv.setText("号单详情");

        mCancleBtn.setOnClickListener(this);
        mShopNameTv.setOnClickListener(this);
        mShopLocateLl.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mPhoneIv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> view) {
                requestPaidui("client/yuyue/paidui/detail");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> view) {

            }
        });
        // Initial load; the same request is repeated on every pull-down and after a successful
        // cancel.
        requestPaidui("client/yuyue/paidui/detail");
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.title_back:
                // When opened from the "paidui" flow, back opens BookActivity and sets Global.Tag
                // to "Book" before this screen closes; any other origin just closes.
                if (!TextUtils.isEmpty(from) && from.equals("paidui")){
                    intent.setClass(PaiHaoDetailActivity.this, BookActivity.class);
                    startActivity(intent);
                    Global.Tag = "Book";
                }
                finish();
                break;

            case R.id.shop_name_tv:
                if (dataInfos != null && !TextUtils.isEmpty(from) && from.equals("book")){
                    intent.setClass(PaiHaoDetailActivity.this, ShopDetailsActivity.class);
                    // dataInfos is only set by a successful detail response, so this and the other
                    // shop clicks do nothing if tapped before it arrives.
                    intent.putExtra("shop_id",dataInfos.shop_detail.shop_id);
                    intent.putExtra("title",dataInfos.shop_detail.title);
                    startActivity(intent);
                }
                // This finish runs whether or not the shop page was opened, so tapping the shop
                // name always closes this screen.
                finish();
                break;

            case R.id.title_right_search:
                if (dataInfos != null){
                    Utils.dialPhone(PaiHaoDetailActivity.this,"您确定要拨打商家电话么？",dataInfos.shop_detail.phone);
                }
                break;

            case R.id.cancle_btn:
                // isCancle false means the number is still active, so a reason dialog leads to the
                // cancel request; when true, a confirmation dialog leads to the delete request.
                if (!isCancle){
                    new CancleDialog(PaiHaoDetailActivity.this, "paidui", new CancleDialog.OnCancleDialogListener() {
                        @Override
                        public void cancle(String reason) {
                            Log.e("+++++++++++++","reason====="+ reason);
                            requestCancle("client/yuyue/paidui/cancel",reason);
                        }
                    }).show();

                }else {
                    // Final so the negative-button listener can dismiss it; the positive button
                    // sends the delete without dismissing here.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(PaiHaoDetailActivity.this);
                    confirmDialog.setCaption("温馨提示").setMessage("删除后排号信息无法恢复，您确定要删除吗？").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestDelete("client/yuyue/paidui/delete");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;

            case R.id.shop_position_ll:
                // The map needs coordinates from the loaded detail, so the tap is ignored until
                // that detail arrives.
                if (dataInfos == null){
                    break;
                }
                intent.setClass(PaiHaoDetailActivity.this,ShopMapActivity.class);
                intent.putExtra("title",dataInfos.shop_detail.title);
                intent.putExtra("lat",dataInfos.shop_detail.lat);
                intent.putExtra("lng",dataInfos.shop_detail.lng);
                intent.putExtra("address",dataInfos.shop_detail.addr);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the steps after it repeat the
        // title-back behaviour so BookActivity is reopened for the "paidui" origin.
        super.onBackPressed();
        if (!TextUtils.isEmpty(from) && from.equals("paidui")){
            Intent intent = new Intent();
            intent.setClass(PaiHaoDetailActivity.this, BookActivity.class);
            startActivity(intent);
            Global.Tag = "Book";
        }
        finish();
    }

    /**
     * Each request helper builds JSON with paidui_id, sends it as the "data" form part, and posts
     * to a fixed path that must match a case in onSuccesOperation or the reply is ignored.
     */
    private void requestDelete(String url) {
        RequestParams params = new RequestParams(PaiHaoDetailActivity.this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("paidui_id",paidui_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data",obj.toString());
        HttpUtil.post("client/yuyue/paidui/delete", params,this);
    }

    /**
     * Cancel also sends the reason text chosen in CancleDialog.
     */
    private void requestCancle(String url, String cancleText) {
        RequestParams params = new RequestParams(PaiHaoDetailActivity.this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("paidui_id",paidui_id);
            obj.put("reason",cancleText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data",obj.toString());
        HttpUtil.post("client/yuyue/paidui/cancel", params,this);

    }

    private void requestPaidui(String paihao_detail) {
        RequestParams params = new RequestParams(PaiHaoDetailActivity.this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("paidui_id",paidui_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data",obj.toString());
        HttpUtil.post("client/yuyue/paidui/detail", params,this);
    }

    @Override
    public void onSuccesOperation(String path, ApiResponse resp) {
        super.onSuccesOperation(path, resp);
        switch (path){
            case "client/yuyue/paidui/detail":
                try {
                    // Only error "0" counts as success; any other value shows the server message
                    // and swaps the data view for the empty view.
                    if (resp.error.equals("0")){
                        dataInfos = resp.data;
                        mStatusTv.setText(dataInfos.order_status_label);
                        // For example, a shop title "Cafe" and paidui_id "57" give "Cafe(号单:57)".
                        mShopNameTv.setText(dataInfos.shop_detail.title+"(号单:"+dataInfos.paidui_id+")");
                        // Status "0" shows the taken time with a fixed label; any other status
                        // appends the server's own status label to the time.
                        if (dataInfos.order_status.equals("0")){
                            mTimeTv.setText(Utils.convertDate(dataInfos.dateline,"yyyy-MM-dd HH:mm")+" 已取号");
                        }else {
                            mTimeTv.setText(Utils.convertDate(dataInfos.dateline,"yyyy-MM-dd HH:mm")+" "+dataInfos.order_status_label);
                        }
                        // An empty wait time is shown as zero minutes, while "15" becomes "15分钟";
                        // likewise zhuo_wait_nums "3" below becomes "3桌".
                        if (Utils.isEmpty(dataInfos.wait_time)){
                            mWaitTimeTv.setText("0分钟");
                        }else {
                            mWaitTimeTv.setText(dataInfos.wait_time+"分钟");
                        }
                        mZhuoHaoNumTv.setText(dataInfos.zhuo_wait_nums+"桌");
                        mZhuoHaoCateTv.setText(dataInfos.zhuohao_detail.zhuohao_cate_title);
                        mZhuoHaoTipTv.setText(dataInfos.zhuohao_detail.title);

                        // Status "-1" or "2" turns the button into delete, a status that parses to
                        // 0 turns it into cancel, and any other status such as "1" hides it. A
                        // non-numeric status makes Float.parseFloat throw, which lands in the
                        // catch below.
                        if (dataInfos.order_status.equals("-1") || dataInfos.order_status.equals("2")){
                            isCancle = true;
                            mCancleBtn.setText("删除订单");
                        }else if (Float.parseFloat(dataInfos.order_status) == 0){
                            isCancle = false;
                            mCancleBtn.setText("取消排队");
                        }else {
                            mCancleBtn.setVisibility(View.GONE);
                        }
                        // Stops the pull-to-refresh indicator once the views are filled.
                        scrollView.onRefreshComplete();
                    }else {
                        ToastUtil.show(PaiHaoDetailActivity.this,resp.message);
                        mDataRl.setVisibility(View.GONE);
                        mEmptyLl.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    Toast.makeText(PaiHaoDetailActivity.this, R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/yuyue/paidui/cancel":
                try {
                    if (resp.error.equals("0")){
                        // After a successful cancel the button switches to delete, and the detail
                        // is loaded again so the status shows the cancelled number.
                        isCancle = true;
                        mCancleBtn.setText("删除订单");
                        requestPaidui("client/yuyue/paidui/detail");
                    }
                }catch (Exception e){
                    Toast.makeText(PaiHaoDetailActivity.this, R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/yuyue/paidui/delete":
                try {
                    if (resp.error.equals("0")){
                        // A deleted number has nothing left to show, so the screen closes; a
                        // non-zero error leaves it open without any message.
                        finish();
                    }
                }catch (Exception e){
                    Toast.makeText(PaiHaoDetailActivity.this, R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String path, String meg, int errorNo) {
        super.onFailureOperation(path, meg, errorNo);

    }
}
