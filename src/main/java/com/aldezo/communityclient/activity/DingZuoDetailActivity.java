/*
 * Shows one booking fetched by its id. The user can cancel it while its status is "0", or delete
 * it once the status is "-1" or "2" or a cancel has succeeded. The id and a "from" tag come from
 * the launching intent; initData wires pull-down refresh and makes the first detail request. Every
 * request posts a JSON string in the form field "data" with this activity as the callback, and
 * onSuccesOperation routes each reply by its path. The detail reply fills the views, stores
 * dataInfos for the shop, map and phone taps, and sets isCancle, which decides whether the bottom
 * button cancels or deletes. "from" decides where back and the shop-name tap lead.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 *
 * @Description: 订座详情页
 */
public class DingZuoDetailActivity extends BaseActivity implements View.OnClickListener{

    ImageView mBackIv;                                                              //返回按钮
    TextView mTitleTv;                                                              //顶部标题
    ImageView mPhoneIv;                                                             //电话按钮
    TextView mStatusTv;                                                             //预定状态
    TextView mShopNameTv;                                                           //商家名称
    TextView mBookTimeTv;                                                           //预定时间
    TextView mNumberTv;                                                             //订座人数
    TextView mContactTv;                                                            //联系人姓名
    TextView mMobileTv;                                                             //联系人电话
    Button mCancleBtn;                                                              //取消/删除订座
    PullToRefreshScrollView scrollView;                                             //刷新控件

    LinearLayout mShopLocateLl;                                                     //商家地址地址
    RelativeLayout mDataRl;
    LinearLayout mEmptyLl;
    /**
     * Null until the first successful detail reply; the shop-name, map and phone handlers skip
     * their work while it is null.
     */
    DataInfos dataInfos;
    /**
     * When false the button opens the cancel dialog; when true it asks to delete. It starts false,
     * so a tap before the detail arrives takes the cancel path.
     */
    boolean isCancle;
    String dingzuo_id;
    /**
     * Origin tag from the intent. "dingzuo" is what the booking form passes after a create and
     * makes back open BookActivity; "book" lets the shop name open the shop page.
     */
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingzuo_detail);
        // Both extras are read from the intent's bundle, so the activity expects to be started
        // with extras present.
        dingzuo_id = this.getIntent().getExtras().getString("dingzuo_id");
        from = this.getIntent().getExtras().getString("from");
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
        mBookTimeTv = (TextView) findViewById(R.id.book_time_tv);
        mNumberTv = (TextView) findViewById(R.id.number_tv);
        mContactTv = (TextView) findViewById(R.id.contact_tv);
        mMobileTv = (TextView) findViewById(R.id.mobile_tv);
        mCancleBtn = (Button) findViewById(R.id.cancle_btn);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);

        mShopLocateLl = (LinearLayout) findViewById(R.id.shop_position_ll);
        mDataRl = (RelativeLayout) findViewById(R.id.data_ll);
        mEmptyLl = (LinearLayout) findViewById(R.id.empty_ll);
        // Only pull-from-start is enabled, so a pull down is the one gesture that triggers a
        // refresh here.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mTitleTv.setText("订座详情");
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
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull down repeats the same detail request, and its reply resets the views and
                // isCancle.
                requestDingzuo("client/yuyue/dingzuo/detail");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        requestDingzuo("client/yuyue/dingzuo/detail");
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.cancle_btn:           //取消订单
                if (!isCancle){
                    // The reason chosen in the cancel dialog is passed straight to requestCancle;
                    // "dingzuo" is the type string handed to the dialog.
                    CancleDialog cancleDialog = new CancleDialog(DingZuoDetailActivity.this, "dingzuo", new CancleDialog.OnCancleDialogListener() {
                        @Override
                        public void cancle(String reason) {
                            requestCancle("client/yuyue/dingzuo/cancel",reason);
                        }
                    });
                    cancleDialog.show();
                }else{
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    // Delete needs a second confirmation. The positive button only sends the
                    // request, and the screen closes when the delete reply reports success.
                    confirmDialog.setCaption("温馨提示").setMessage("删除后预约订单不在显示，您确定要删除吗？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    //调用删除订单接口
                                    requestDelete("client/yuyue/dingzuo/delete");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Backing out of the confirmation re-enables the button and closes the
                            // dialog without sending any request.
                            mCancleBtn.setEnabled(true);
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;

            case R.id.shop_name_tv:         //商家名称
                // Only when opened with from "book" does this open the shop page. The screen
                // closes for other values too.
                if (!TextUtils.isEmpty(from)&&from.equals("book")){
                    // dataInfos is null until the detail reply arrives; a tap before that does
                    // nothing here, and likewise in the map and phone cases.
                    if (dataInfos == null) break;
                    intent.setClass(DingZuoDetailActivity.this, ShopDetailsActivity.class);
                    intent.putExtra("shop_id",dataInfos.shop_detail.shop_id);
                    intent.putExtra("title",dataInfos.shop_detail.title);
                    startActivity(intent);
                }
                finish();
                break;


            case R.id.title_back:
                // When this screen follows a new booking, the form has already finished itself, so
                // back opens BookActivity and sets Global.Tag to "Book" rather than revealing
                // whatever lies below.
                if (!TextUtils.isEmpty(from)&&from.equals("dingzuo")){
                    intent.setClass(DingZuoDetailActivity.this, BookActivity.class);
                    startActivity(intent);
                    Global.Tag = "Book";
                }
                finish();
                break;

            case R.id.shop_position_ll:     //商家位置
                if (dataInfos == null) break;
                // Passes the shop's title, coordinates and address from the detail reply to the
                // map screen.
                intent.setClass(DingZuoDetailActivity.this, ShopMapActivity.class);
                intent.putExtra("title",dataInfos.shop_detail.title);
                intent.putExtra("lat",dataInfos.shop_detail.lat);
                intent.putExtra("lng",dataInfos.shop_detail.lng);
                intent.putExtra("address",dataInfos.shop_detail.addr);
                startActivity(intent);
                break;
            case R.id.title_right_search:
                if (dataInfos == null) break;
                // Hands Utils.dialPhone a prompt text and the shop phone taken from the detail
                // reply.
                Utils.dialPhone(DingZuoDetailActivity.this,"您确定要拨打商家电话么？",dataInfos.shop_detail.phone);
                break;

        }
    }


    @Override
    public void onBackPressed() {
        // Mirrors the toolbar back button: when the screen was opened from the booking form, it
        // opens BookActivity and sets Global.Tag to "Book".
        super.onBackPressed();
        if (!TextUtils.isEmpty(from)&&from.equals("dingzuo")){
            Intent intent = new Intent();
            intent.setClass(DingZuoDetailActivity.this, BookActivity.class);
            startActivity(intent);
            Global.Tag = "Book";
        }
        finish();
    }


    /**
     * @Title: requestDelete
     * @Description: 删除订座
     * @param url
     * @return void
     */
    private void requestDelete(String url) {
        // Sends only dingzuo_id; the reply is handled by the delete case of onSuccesOperation
        // through the same path string.
        RequestParams params = new RequestParams(DingZuoDetailActivity.this);
        JSONObject params1 = new JSONObject();
        try {
            params1.put("dingzuo_id", dingzuo_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", params1.toString());
        HttpUtil.post("client/yuyue/dingzuo/delete", params, this);
    }



    /**
     * @Title: requestCancle
     * @Description: 取消订座
     * @param url
     * @param reason
     * @return void
     */
    private void requestCancle(String url, String reason){
        RequestParams params = new RequestParams(DingZuoDetailActivity.this);
        JSONObject params1 = new JSONObject();
        try {
            // The cancel request carries the booking id and the reason text from the cancel
            // dialog.
            params1.put("dingzuo_id",dingzuo_id);
            params1.put("reason",reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", params1.toString());
        HttpUtil.post("client/yuyue/dingzuo/cancel", params, this);

    }

    /**
     * @Title: requestDingzuo
     * @Description: 订座详情
     * @param url
     * @return void
     */
    private void requestDingzuo(String url){
        // Carries only dingzuo_id and serves both the first load and every refresh, including the
        // one after a cancel.
        RequestParams params = new RequestParams(DingZuoDetailActivity.this);
        JSONObject params1 = new JSONObject();
        try {
            params1.put("dingzuo_id", dingzuo_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", params1.toString());
        HttpUtil.post("client/yuyue/dingzuo/detail", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url){
            case "client/yuyue/dingzuo/detail":            //订座详情
                try{
                    if (response.error.equals("0")){
                        // Storing the reply here is what enables the shop-name, map and phone
                        // handlers.
                        dataInfos = response.data;
                        mStatusTv.setText(dataInfos.order_status_label);
                        // The shop title is followed by the booking id in brackets: title "Shop"
                        // with id 12 shows "Shop(号单:12)".
                        mShopNameTv.setText(dataInfos.shop_detail.title+"(号单:"+dataInfos.dingzuo_id+")");
                        // Party size plus the table title: 4 with a title "大厅" gives "4人 大厅".
                        mNumberTv.setText(dataInfos.yuyue_number+"人 "+dataInfos.zhuohao_detail.title);
                        mContactTv.setText(dataInfos.contact);
                        mMobileTv.setText(dataInfos.mobile);
                        // yuyue_time is formatted once per pattern and also parsed with
                        // Long.parseLong for the weekday, so it must be a whole-number string;
                        // otherwise the parse throws into the catch below. The shown line reads
                        // date, weekday and time separated by spaces, as in "06-18 <weekday>
                        // 19:30".
                        String date = Utils.convertDate(dataInfos.yuyue_time,"MM-dd");
                        String time = Utils.convertDate(dataInfos.yuyue_time,"HH:mm");
                        String week = Utils.currentDayOfWeek(Long.parseLong(dataInfos.yuyue_time));
                        mBookTimeTv.setText(date+" "+week+" "+time);
                        //用于订单在待确认时候的取消订座
                        if (dataInfos.order_status.equals("-1")||dataInfos.order_status.equals("2")) {      //订单已经被拒绝了或者结束了。
                            isCancle = true;
                            mCancleBtn.setText("删除订单");
                        } else {
                            // Statuses are compared as text first and then parsed as a number, so
                            // "0" and "0.0" both give cancel mode. Any other numeric status hides
                            // the button, and a non-numeric one throws into the catch below.
                            if (Float.parseFloat(dataInfos.order_status)==0){           //订单待确认的时候
                                isCancle = false;
                                mCancleBtn.setText("取消订座");
                            }else{
                                mCancleBtn.setVisibility(View.GONE);
                            }
                        }
                        // Ends the pull-to-refresh indicator once the views are filled.
                        scrollView.onRefreshComplete();
                    }else {
                        ToastUtil.show(DingZuoDetailActivity.this,response.message);
                        // A failed detail reply swaps the data area for the empty view, with the
                        // server message shown as a toast.
                        mDataRl.setVisibility(View.GONE);
                        mEmptyLl.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    // Any exception while reading the reply, such as a null nested object, ends in
                    // a generic toast and a call to Utils.saveCrashInfo2File.
                    Toast.makeText(DingZuoDetailActivity.this,
                            R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;

            case "client/yuyue/dingzuo/cancel":            //取消订座
                try{
                    if (response.error.equals("0")){
                        // After a cancel succeeds the same button switches to delete, and the detail
                        // is asked again so the status line shows the cancelled booking.
                        isCancle = true;
                        ToastUtil.show(DingZuoDetailActivity.this,"取消订座成功！");
                        mCancleBtn.setText("删除订单");
                        requestDingzuo("client/yuyue/dingzuo/detail");
                    }else {
                        ToastUtil.show(DingZuoDetailActivity.this,response.message);
                    }
                }catch (Exception e){
                    Toast.makeText(DingZuoDetailActivity.this,
                            R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;


            case "client/yuyue/dingzuo/delete":            //删除订座
                try {
                    if (response.error.equals("0")) {
                        ToastUtil.show(DingZuoDetailActivity.this, "成功删除！");
                        // After a delete the screen just closes; unlike back, it does not open
                        // BookActivity even when from is "dingzuo".
                        finish();
                    } else {
                        ToastUtil.show(DingZuoDetailActivity.this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(DingZuoDetailActivity.this,
                            R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String errorMsg, int statysCode) {
        // Failures get only the base class handling, and the views keep what they showed.
        super.onFailureOperation(url, errorMsg, statysCode);
    }
}
