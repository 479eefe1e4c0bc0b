/*
 * Registers a new member by mobile number, SMS code and password. sendVerifyCode starts a
 * countdown on the obtain button and posts "magic/sendsms"; if the reply asks for an image code, a
 * popup collects one and the SMS request is sent again with it. register validates the form and
 * posts "client/member/passport/signup", and both replies come back to onSuccesOperation keyed by
 * method. When the Hawk flag "needAreaCode" is set, an area-code picker is shown and each mobile
 * sent is prefixed as "code-number", using the picked code or else the stored default. A
 * successful signup closes the activity.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ImageCodeUtils;
import com.aldezo.communityclient.utils.TimeCount;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mTitleBack;
    private TextView mTitleName;
    private Button mObtainBtn;
    private Button mRegisterBtn;
    private EditText mUserMobileEt;
    private EditText mVerifyNumEt;
    private EditText mUserPwdEt;
    private EditText mUserRePwdEt;
    private TextView mXieYiTv;
    private TimeCount time;
    /**
     * Image code from the popup; once set it is included in every later SMS request from this
     * activity.
     */
    private String ImageCodes;
    private String mUserMobile,mVerifyNum,mUserPwd,mUserRePwd;
    private TextView mAreaCode;
    /**
     * Null until the picker returns a code; while null, requests fall back to the Hawk
     * "default_code".
     */
    private String  areaCode;
    private CheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registers);
        initView();
    }

    /**
     * Only called when "needAreaCode" is set, so mAreaCode stays null otherwise; the picker can
     * only be opened by tapping this widget, so onActivityResult finds it set.
     */
    private void showAreaCodeWidget() {
        mAreaCode = (TextView) findViewById(R.id.choose_area_code);
        mAreaCode.setOnClickListener(this);
        mAreaCode.setVisibility(View.VISIBLE);
        mAreaCode.setText(String.format("+%s", Hawk.get("default_code")));
    }

    @Override
    protected void initView() {
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("注册");
        mUserMobileEt = (EditText) findViewById(R.id.user_mobile);
        mVerifyNumEt = (EditText) findViewById(R.id.register_verify_number);
        mUserPwdEt = (EditText) findViewById(R.id.user_pwd);
        mUserRePwdEt = (EditText) findViewById(R.id.user_re_pwd);
        mObtainBtn = (Button) findViewById(R.id.obtain_code);
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mXieYiTv = (TextView) findViewById(R.id.xieyi);
        if (Hawk.get("needAreaCode", false)) {
            showAreaCodeWidget();
        }
        mXieYiTv.setOnClickListener(this);
        mObtainBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        // A 45000 ms countdown with 1000 ms steps, tied to the obtain button; sendVerifyCode
        // starts it.
        time = new TimeCount(45000, 1000, mObtainBtn, this);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // The agreement box gates registration: unchecked makes the button gray, not clickable and
        // labeled "未同意协议".
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mRegisterBtn.setBackgroundResource(R.drawable.common_btn_bg);
                    mRegisterBtn.setClickable(true);
                    mRegisterBtn.setText("立即注册");
                }else{
                    mRegisterBtn.setBackgroundResource(R.drawable.gray_btn_bg);
                    mRegisterBtn.setClickable(false);
                    mRegisterBtn.setText("未同意协议");
                }
            }
        });

        // Set after the listener is installed so that, if the box starts unchecked, the change
        // passes through the listener and the button gets its enabled look.
        mCheckBox.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.register_btn:
                register();
                break;
            case R.id.obtain_code:
                sendVerifyCode();
                break;
            // 选择区号
            case R.id.choose_area_code:
                intent.setClass(this, ChooseAreaCodeActivity.class);
                // Request code 1 is the one onActivityResult checks for the picked area code.
                startActivityForResult(intent, 1);
                break;
            case R.id.xieyi:
                intent.setClass(this, WebActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url", Api.URL + "about/protocol/");
                startActivity(intent);
                break;
        }
    }


    /**
     * 注册操作
     */
    public void register() {
        // Inputs are trimmed first, so surrounding spaces in a password are dropped before the
        // length and match checks.
        mUserMobile = mUserMobileEt.getText().toString().trim();
        mVerifyNum = mVerifyNumEt.getText().toString().trim();
        mUserPwd = mUserPwdEt.getText().toString().trim();
        mUserRePwd = mUserRePwdEt.getText().toString().trim();
        // Checks run in this order and stop at the first failure with its own toast; a valid
        // mobile and code with password "12345" stops at "密码不少于6位".
        if (Utils.isEmpty(mUserMobile)) {
            displayToast("手机号为空!");
           return;
        }
        if (!Utils.isMobileNumber(mUserMobile)) {
            displayToast("手机号长度为11位!");
            return;
        }
        if (Utils.isEmpty(mVerifyNum)) {
            displayToast("验证码为空!");
            return;
        }
        if (Utils.isEmpty(mUserPwd)) {
            displayToast("密码为空!");
            return;
        }
        if (mUserPwd.length() < 6) {
            displayToast("密码不少于6位");
            return;
        }
        if (!mUserPwd.equals(mUserRePwd)) {
            displayToast("两次输入的密码不同！");
            return;
        }
        requestRegister("client/member/passport/signup", mUserMobile, mUserPwd, mVerifyNum);
    }

    public void requestRegister(String method, String mobile, String passwd, String sms_code) {
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // With area codes enabled the number is sent as "code-number", so code 852 and number
            // 5551234 give "852-5551234"; otherwise the bare number is sent.
            if (Hawk.get("needAreaCode", false)) {
                if (areaCode == null) {
                    Log.e("phone", String.format("%s-%s", Hawk.get("default_code"), mobile));
                    jsonObject.put("mobile", String.format("%s-%s", Hawk.get("default_code"), mobile));
                } else {
                    Log.e("phone", String.format("%s-%s", areaCode, mobile));
                    jsonObject.put("mobile", String.format("%s-%s", areaCode, mobile));
                }
            } else {
                jsonObject.put("mobile", mobile);
            }
            jsonObject.put("passwd", passwd);
            jsonObject.put("sms_code", sms_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // As in sendSMS, the whole JSON object travels as the single form field "data".
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(method, params, this);
    }


    /**
     * 发送短信验证码
     */
    private void sendVerifyCode() {
        String mTel = mUserMobileEt.getText().toString().trim();
        if (mTel.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT).show();
            //注册的手机号必须为11位
        } else if (!Utils.isMobileNumber(mTel)) {
            Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts before the request is posted, so it runs even if the SMS
            // request then fails.
            time.start();
            sendSMS("magic/sendsms", mTel);
        }

    }

    /**
     * 获取短信验证码
     */
    public void sendSMS(String method, String mobiles) {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            if (Hawk.get("needAreaCode", false)) {
                if (areaCode == null) {


                    jsonObject.put("mobile", String.format("%s-%s", Hawk.get("default_code"), mobiles));
                } else {
                    jsonObject.put("mobile", String.format("%s-%s", areaCode, mobiles));
                }
            } else {
                jsonObject.put("mobile", mobiles);
            }
            // Null until the popup has supplied a code, so the first request carries only the
            // mobile.
            if (ImageCodes != null) {
                jsonObject.put("img_code", ImageCodes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(method, params, this);
    }

    @Override
    public void onSuccesOperation(String method, ApiResponse response) {
        switch (method) {
            case "magic/sendsms":
                try {
                    if (response.error.equals("0")) {
                        // An sms_code of "1" in a successful reply asks for an image code: the
                        // popup opens and its callback resends the request. Any other value only
                        // shows "请稍等！".
                        if (response.data.sms_code.equals("1")) {
                            showSmscodePopuwindow(RegisterActivity.this, mUserMobileEt.getText().toString());
                        } else {
                            displayToast("请稍等！");
                        }
                    } else {
                        displayToast(response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/passport/signup":
                // Only requestRegister shows the loading dialog in this activity, so only this
                // branch dismisses it.
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        finish();
                        displayToast("注册成功");
                    } else {
                        displayToast(response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String method, String result, int errorNo) {
        // Handles both methods alike, including SMS sends that showed no dialog, so a failure of
        // either request clears any dialog and shows result.
        ProgressHUD.dismiss();
        displayToast(result);
    }

    /**
     * The mobile is captured when the popup opens; the callback stores the entered image code and
     * calls sendSMS directly, so the resend skips sendVerifyCode's mobile check and does not
     * restart the countdown. The popup is anchored to the view R.id.layout.
     */
    private void showSmscodePopuwindow(final Context context, final String mobile) {
        ImageCodeUtils imageCodeUtils = new ImageCodeUtils(context, new ImageCodeUtils.SandSmsCodeListener() {
            @Override
            public void SendSmsCode(String imageCode) {
                ImageCodes = imageCode;
                if (!TextUtils.isEmpty(mobile)) {
                    sendSMS("magic/sendsms", mobile);
                } else {
                    ToastUtil.show(RegisterActivity.this, "手机号不能为空");
                }
            }
        });
        imageCodeUtils.ShowImageCodePoouWindow(findViewById(R.id.layout));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only RESULT_OK updates the code, so cancelling the picker keeps the previous or
                // default code; later sendSMS and requestRegister calls use the new one.
                if (resultCode == RESULT_OK) {
                    areaCode = data.getStringExtra("area_code");
                    mAreaCode.setText(String.format("+%s", areaCode));
                }
                break;
        }
    }
}
