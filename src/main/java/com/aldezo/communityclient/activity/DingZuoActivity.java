/*
 * Collects a table booking for one shop and submits it. The shop id arrives in the launching
 * intent. Two dialogs fill the party size and the booking time, and the room toggle and the two
 * gender rows set flags. The text fields are read only when the confirm button is tapped. Confirm
 * runs its checks in a fixed order, and once all pass, requestDingZuo packs every value into one
 * JSON string posted as the form field "data". The reply comes back through onSuccesOperation,
 * which on success opens the booking detail screen and closes this form.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.ChooseNumDialog;
import com.aldezo.communityclient.dialog.SelectDataDialog;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description: 在线订座页面
 */
public class DingZuoActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBackIv;                          //返回键
    TextView mTitleTv;                          //标题
    LinearLayout mChooseDataLl;                 //选择日期
    TextView mDataTv;                           //日期
    LinearLayout mChooseNumLl;                  //选择就餐人数
    TextView mNumberTv;                         //就餐人数
    ToggleButton mChooseRoomTb;                 //选择包厢
    EditText mContactEt;                        //联系人姓名
    LinearLayout mChooseManLl;                  //男士
    LinearLayout mChooseWomanLl;                //女士
    ImageView mChooseManIv;                     //男性选择图标
    ImageView mChooseWomanIv;                   //女性选择图标
    EditText mMobileEt;                         //手机号
    EditText mNoteEt;                           //备注
    Button mZhanZuoBtn;                         //确认订座

    /**
     * Built once in initView and reused on every tap of the party-size row; its callback writes
     * paidui_number.
     */
    ChooseNumDialog chooseNumDialog;
    String shop_id;
    /**
     * Party size as returned by the number dialog; it stays null until a choice is made, and while
     * it is empty the confirm checks stop at the first step.
     */
    String paidui_number;
    /**
     * Holds the second argument of the date dialog callback, which is what the request sends as
     * yuyue_time; the first argument is only displayed.
     */
    String yuyue_time;
    String mobile;
    String contact;
    String note;
    /**
     * Room flag sent to the server: "1" when the toggle is checked, "0" otherwise.
     */
    String is_baoxiang;
    /**
     * -1 means no gender chosen yet and blocks submission; 0 is set by the man row and 1 by the
     * woman row, and requestDingZuo turns them into a suffix on the contact name.
     */
    private int isnan = -1;//男女标识符；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingzuo);
        // Requires the launching intent to carry an extras bundle with "shop_id"; it is stored
        // once and sent with the booking.
        shop_id = this.getIntent().getExtras().getString("shop_id");
        initView();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mChooseDataLl = (LinearLayout) findViewById(R.id.choose_data_ll);
        mDataTv = (TextView) findViewById(R.id.data_tv);
        mChooseNumLl = (LinearLayout) findViewById(R.id.choose_number_ll);
        mNumberTv = (TextView) findViewById(R.id.number_tv);
        mChooseRoomTb = (ToggleButton) findViewById(R.id.choose_room_tb);
        mContactEt = (EditText) findViewById(R.id.contact_et);
        mChooseManLl = (LinearLayout) findViewById(R.id.choose_man_ll);
        mChooseWomanLl = (LinearLayout) findViewById(R.id.choose_woman_ll);
        mChooseManIv = (ImageView) findViewById(R.id.choose_man_iv);
        mChooseWomanIv = (ImageView) findViewById(R.id.choose_woman_iv);
        mMobileEt = (EditText) findViewById(R.id.mobile_et);
        mNoteEt = (EditText) findViewById(R.id.note_et);
        mZhanZuoBtn = (Button) findViewById(R.id.zhanzuo_btn);

        mTitleTv.setText("在线订座");
        // The toggle is checked before its listener is attached below, so the listener does not
        // fire for this and is_baoxiang is set by hand on the next line to match.
        mChooseRoomTb.setChecked(true);
        is_baoxiang = "1";
        mChooseRoomTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_baoxiang = "1";
                } else {
                    is_baoxiang = "0";
                }
            }
        });
        mZhanZuoBtn.setOnClickListener(this);
        mChooseDataLl.setOnClickListener(this);
        mChooseNumLl.setOnClickListener(this);
        mChooseManLl.setOnClickListener(this);
        mChooseWomanLl.setOnClickListener(this);
        mBackIv.setOnClickListener(this);


        //选择就餐人数对话框
        chooseNumDialog = new ChooseNumDialog(DingZuoActivity.this, new ChooseNumDialog.OnSelecteNumDialogListener() {

            @Override
            public void selecteNum(String selectNumber) {
                paidui_number = selectNumber;
                // The count text is made visible only once a first choice arrives.
                mNumberTv.setVisibility(View.VISIBLE);
                mNumberTv.setText(selectNumber);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_data_ll:       //选择日期
                // The callback shows the readable text in mDataTv and keeps the second value in
                // yuyue_time for the request.
                SelectDataDialog chooseDateDialog = new SelectDataDialog(DingZuoActivity.this, new SelectDataDialog.OnChooseDateListener() {
                    @Override
                    public void chooseData(String data, String date) {
                        mDataTv.setVisibility(View.VISIBLE);
                        mDataTv.setText(data);
                        yuyue_time = date;

                    }
                });
                chooseDateDialog.show();
                // The window is adjusted after show(): the animation style is applied and the
                // width is set to the full display width so the dialog spans the screen.
                Window dialogWindow = chooseDateDialog.getWindow();
                dialogWindow.setWindowAnimations(R.style.dialog_animstyle);
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = chooseDateDialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                chooseDateDialog.getWindow().setAttributes(lp);
                break;

            case R.id.choose_number_ll:     //选择就餐人数
                if (chooseNumDialog != null) {
                    // setwheelViewnumber runs before every show, not only the first one.
                    chooseNumDialog.setwheelViewnumber();
                    chooseNumDialog.show();
                }
                break;

            case R.id.choose_man_ll:        //选择男
                // The two image swaps keep one radio icon checked; only isnan decides what is
                // sent.
                mChooseManIv.setImageResource(R.mipmap.radio_checked);
                mChooseWomanIv.setImageResource(R.mipmap.radio_unchecked);
                isnan = 0;
                break;

            case R.id.choose_woman_ll:      //选择女
                mChooseWomanIv.setImageResource(R.mipmap.radio_checked);
                mChooseManIv.setImageResource(R.mipmap.radio_unchecked);
                isnan = 1;
                break;

            case R.id.zhanzuo_btn:          //确认订座
                // Text fields are reread on every tap, so edits made after a failed check are
                // picked up, and contact starts again from the raw name before requestDingZuo adds
                // its suffix.
                mobile = mMobileEt.getText().toString();
                contact = mContactEt.getText().toString();
                note = mNoteEt.getText().toString();
                // Checks run in this order and stop at the first gap: party size, time, phone,
                // name, gender; only one toast appears per tap, and the note is never checked.
                if (Utils.isEmpty(paidui_number)) {
                    ToastUtil.show(DingZuoActivity.this, "请选择就餐人数！");
                } else if (Utils.isEmpty(yuyue_time)) {
                    ToastUtil.show(DingZuoActivity.this, "请选择预定时间！");
                } else if (Utils.isEmpty(mobile)) {
                    ToastUtil.show(DingZuoActivity.this, "请填写您的联系方式！");
                } else if (Utils.isEmpty(contact)) {
                    ToastUtil.show(DingZuoActivity.this, "请填写您的姓名！");
                } else if (isnan == -1) {
                    ToastUtil.show(DingZuoActivity.this, "请选择性别！");
                } else {
                    // This path string must match the case in onSuccesOperation, which routes the
                    // reply by it.
                    requestDingZuo("client/yuyue/dingzuo/create");
                }
                break;

            case R.id.title_back:               //返回键
                finish();
                break;
        }
    }


    /**
     * @param url
     * @return void
     * @Title: requestDingZuo
     * @Description: 在线订座
     */
    private void requestDingZuo(String url) {
        RequestParams params = new RequestParams(DingZuoActivity.this);
        JSONObject params1 = new JSONObject();
        try {
            // Every value goes in as a string, including yuyue_number and is_baoxiang.
            params1.put("shop_id", shop_id);
            params1.put("yuyue_time", yuyue_time);
            params1.put("yuyue_number", paidui_number);
            params1.put("is_baoxiang", is_baoxiang);
            params1.put("notice", note);
            // The gender is folded into the contact name rather than sent alone: a name "王" with
            // isnan 0 becomes "王先生", and with 1 becomes "王女士".
            if (isnan == 0) {
                contact = contact + "先生";
            } else if (isnan == 1) {
                contact = contact + "女士";
            }
            params1.put("contact", contact);
            params1.put("mobile", mobile);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole object is serialized into one form field named "data", and this activity is
        // passed as the target for the reply.
        params.addFormDataPart("data", params1.toString());
        HttpUtil.post(url, params, this);
    }


    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // Only the create path is handled here; replies for other paths get just the base handling
        // above.
        switch (url) {
            case "client/yuyue/dingzuo/create":            //在线订座
                try {
                    // An error value of "0" marks success; any other value shows the server's
                    // message and keeps the form open for another try.
                    if (response.error.equals("0")) {
                        String dingzuo_id = response.data.dingzuo_id;
                        Intent intent = new Intent();
                        // The detail screen gets from = "dingzuo", which makes its back handling
                        // open BookActivity instead of returning here, and this form finishes so
                        // it leaves the back stack.
                        intent.setClass(DingZuoActivity.this, DingZuoDetailActivity.class);
                        intent.putExtra("from", "dingzuo");
                        intent.putExtra("dingzuo_id", dingzuo_id);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.show(DingZuoActivity.this, response.message);
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, such as a missing field in
                    // response.data, ends in a generic toast and a call to
                    // Utils.saveCrashInfo2File.
                    Toast.makeText(DingZuoActivity.this,
                            R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }


    }

    /**
     * Failures get only the base class handling, and the form stays as filled.
     */
    @Override
    public void onFailureOperation(String url, String errorMsg, int statysCode) {
        super.onFailureOperation(url, errorMsg, statysCode);
    }
}
