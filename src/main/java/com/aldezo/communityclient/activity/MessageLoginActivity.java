/*
 * Runs either phone-and-SMS-code login or the binding of a WeChat account to a phone number,
 * chosen by the "title" extra. Requesting a code posts magic/sendsms; if the server answers that
 * an image code is needed, a popup collects it and the SMS request is sent again with img_code.
 * For binding, initData exchanges the WeChat refresh token for an access token, then fetches the
 * nickname and avatar URL into fields that requestBindWechat later sends. Server replies are
 * sorted by url in onSuccesOperation. On success the profile is saved to shared preferences and
 * Global is updated. Back navigation goes through backAboveActivity, which may post a refresh
 * event first.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ImageCodeUtils;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.TimeCount;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.utils.WechatModel;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*
* 快速登录界面
* */
public class MessageLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two buttons share R.id.code with mObtainBtn, and the two EditTexts share their ids with
     * mUserMobileEt and mVerficodeEt, so each pair refers to one view.
     */
    Button mLoginBtn, mCodeBtn;
    EditText mUserNameEt, mVerifyNumberEt;
    Intent launchIntent;
    private RelativeLayout mPhoneLoginRl;
    private ImageView mBack;
    /**
     * Read in initData and sent with the SMS login request as register_id and open_id.
     */
    String registrationID, DEVICE_ID;
    /**
     * openid, unionid and refresh_token come from the launch extras in bind mode; nickname and
     * headimgurl stay null until the WeChat user-info call succeeds; ImageCodes holds the last
     * image code entered in the popup.
     */
    private String unionid, openid, refresh_token, nickname, headimgurl, ImageCodes;
    private Button mObtainBtn;
    private EditText mUserMobileEt;
    private TextView mTitleName;
    private EditText mVerficodeEt;
    private TimeCount time;
    private Button mComfirmBtn;
    private SharedPreferences sharedPreferences;
    private String title;
    private String phone, verifyNumber;
    /**
     * Optional launch extras; when either is non-empty, leaving the screen posts a refresh event.
     */
    private String back,Where;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_login);
        launchIntent = getIntent();
        // getExtras() is dereferenced before the null check below, so launching without a "title"
        // extra ends here.
        title = launchIntent.getExtras().getString("title");
        if(launchIntent!=null) {
          // getStringExtra returns null for an absent key; backAboveActivity treats null and ""
          // the same through TextUtils.isEmpty.
          back =  launchIntent.getStringExtra("back");
          Where=  launchIntent.getStringExtra("Where");
        }
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mUserMobileEt = (EditText) findViewById(R.id.user_phone);
        mVerficodeEt = (EditText) findViewById(R.id.login_verifynumber);
        time = new TimeCount(45000, 1000, mObtainBtn, this);
        mObtainBtn = (Button) findViewById(R.id.code);
        mObtainBtn.setOnClickListener(this);
        mPhoneLoginRl = (RelativeLayout) findViewById(R.id.rl_phone_login);
        mUserNameEt = (EditText) findViewById(R.id.user_phone);
        mVerifyNumberEt = (EditText) findViewById(R.id.login_verifynumber);
        mCodeBtn = (Button) findViewById(R.id.code);
        mLoginBtn = (Button) findViewById(R.id.login);
        mPhoneLoginRl.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);

    }

    @Override
    public void initData() {
        TelephonyManager telephoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        DEVICE_ID = telephoneManager.getDeviceId();
        sharedPreferences = getSharedPreferences("SettingData", Context.MODE_PRIVATE);
        // Falls back to "0" when no registration id has been stored in the "SettingData"
        // preferences.
        registrationID = sharedPreferences.getString("registrationID", "0");
        // In bind mode the WeChat identifiers come from the launch extras, and the profile lookup
        // starts at once so nickname and avatar may be ready before the user submits.
        if (title.equals("微信绑定")) {
            openid = launchIntent.getExtras().getString("openid");
            refresh_token = launchIntent.getExtras().getString("refresh_token");
            unionid = launchIntent.getExtras().getString("unionid");
            requestRefresWechat(refresh_token);
        }
        // Replaces any earlier TimeCount held in time; sendVerifyCode starts whichever instance is
        // stored here last.
        time = new TimeCount(60000, 1000, mCodeBtn, this);
        if (title.equals("短信登录")) {
            mTitleName.setText("立即登录");
        } else {
            mTitleName.setText("绑定微信");
        }
    }

    public void requestMessageLogin(String url, String mobile, String sms_code) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            object.put("sms_code", sms_code);
            // Sends the stored registration id and the device id along with the credentials.
            object.put("register_id", registrationID);
            object.put("open_id", DEVICE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                backAboveActivity();
                break;
            case R.id.code:
                sendVerifyCode();
                break;
            case R.id.login:
                login();
                break;
            case R.id.rl_phone_login:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    //点击登录
    private void login() {
        // The trimmed inputs are kept in fields because requestBindWechat reads phone and
        // verifyNumber from them, not from parameters.
        phone = mUserNameEt.getText().toString().trim();
        verifyNumber = mVerifyNumberEt.getText().toString().trim();
        // Checks run in order: empty phone, then Utils.isMobileNumber, then empty code, and each
        // failure shows only its own toast.
        if (phone.equals("")) {
            Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show();
        } else {
            if (!Utils.isMobileNumber(phone)) {
                Toast.makeText(this, "手机号长度为11位!", Toast.LENGTH_SHORT).show();
            } else {
                if (verifyNumber.equals("")) {
                    Toast.makeText(this, "验证码为空!", Toast.LENGTH_SHORT).show();
                } else {
                    // Any title other than the SMS-login one takes the WeChat bind path.
                    if (title.equals("短信登录")) {
                        requestMessageLogin("client/member/passport/login", phone, verifyNumber);
                    } else {
                        mLoginBtn.setText("绑定微信");
                        requestBindWechat(openid);
                    }
                }
            }
        }
    }

    //微信绑定参数
    private void requestBindWechat(String openid) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", phone);
            object.put("sms_code", verifyNumber);
            object.put("wx_openid", openid);
            object.put("wx_unionid", unionid);
            // org.json's put with a null value removes the key, so if the WeChat profile lookup
            // has not succeeded, wx_nickname and wx_headimgurl are left out of the request.
            object.put("wx_nickname", nickname);
            object.put("wx_headimgurl", headimgurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/member/passport/wxbind", params, this);
    }

    private void sendVerifyCode() {
        String mobile = mUserNameEt.getText().toString().trim();
        if (mobile.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT).show();
        } else {
            if (!Utils.isMobileNumber(mobile)) {
                Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT).show();
            } else {
                // The countdown starts before the request is sent, so it runs even if the SMS
                // request later fails.
                time.start();
                sendSMS("magic/sendsms", mobile);
            }
        }

    }

    public void sendSMS(String url, String mobile) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            // img_code is added only after the image-code popup has supplied one; it stays set and
            // is sent with every later SMS request on this screen.
            if (ImageCodes != null) {
                object.put("img_code", ImageCodes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }


    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        switch (url) {
            case "magic/sendsms":
                try {
                    if (response.error.equals("0")) {
                        // An sms_code of "1" in a successful reply means the server wants an image
                        // code first, so the popup opens instead of a code being sent.
                        if (response.data.sms_code.equals("1")) {
                            //处理弹出图形验证码
                            showSmscodePopuwindow(this, mUserMobileEt.getText().toString());
                        } else {
                            displayToast("请稍等！");
                        }
                    } else {
                        displayToast(response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(MessageLoginActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/passport/wxbind":
                try {
                    if (response.error.equals("0")) {
                        DataInfos dataInfos = response.data;
                        // Stores the returned profile and session token, then records the WeChat
                        // ids so later launches can tell this account is bound.
                        SharedPreferencesUtil.saveData(getContext(), "mobile", response.data.mobile);
                        SharedPreferencesUtil.saveData(getContext(), "nickname", response.data.nickname);
                        SharedPreferencesUtil.saveData(getContext(), "face", response.data.face);
                        SharedPreferencesUtil.saveData(getContext(), "token", response.data.token);
                        SharedPreferencesUtil.saveData(getContext(), "wxbind", "wxlogin");
                        SharedPreferencesUtil.saveData(getContext(), "openid", openid);
                        SharedPreferencesUtil.saveData(getContext(), "unionid", unionid);
                        /*红包*/
                        Global.isHongBao = true;
                        Global.wx_type = "1";//微信登录标志
                        Intent intent = new Intent();
                        intent.setClass(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.show(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(MessageLoginActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/passport/login":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        // This first event is posted before the new token is saved; the "jpsh"
                        // event below is posted only after Global.tags and Global.uid hold the new
                        // user's values.
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                        //登陆成功刷新状态
                        DataInfos dataInfo = response.data;
                        SharedPreferencesUtil.saveData(getContext(), "mobile", response.data.mobile);
                        SharedPreferencesUtil.saveData(getContext(), "nickname", response.data.nickname);
                        SharedPreferencesUtil.saveData(getContext(), "face", response.data.face);
                        SharedPreferencesUtil.saveData(getContext(), "token", response.data.token);
                        Global.tags = dataInfo.tags;
                        Global.uid = dataInfo.uid;
                        EventBus.getDefault().post(new RefreshEvent("jpsh"));
                        // Leaves through backAboveActivity, so a caller that passed "back" or
                        // "Where" also gets the refresh event.
                        backAboveActivity();
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MessageLoginActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int statusCode) {
        // The base class handles the failure first; dismissing here closes any HUD shown by
        // requestMessageLogin.
        super.onFailureOperation(url, msg, statusCode);
        ProgressHUD.dismiss();
    }

    private void requestRefresWechat(final String refresh_token) {
        // Uses the Retrofit 1 callback API. A successful exchange passes the new access token
        // straight to requestUserInfo. Failure is ignored, which leaves nickname and headimgurl
        // null for the bind request.
        WechatModel.apiService().requestRefresWechat("YOUR_WECHAT_APP_ID", "refresh_token", refresh_token, new Callback<WechatRepo>() {
            @Override
            public void success(WechatRepo wechatRepo, Response response) {
                String access_tokens = wechatRepo.access_token;
                requestUserInfo(access_tokens);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void requestUserInfo(String access_tokens) {
        // Needs openid from the launch extras as well as the fresh access token. The results only
        // fill fields, so their effect depends on arriving before the user taps login.
        WechatModel.apiService().requestUserInfo(access_tokens, openid, new Callback<WechatRepo>() {
            @Override
            public void success(WechatRepo wechatRepo, Response response) {
                headimgurl = wechatRepo.headimgurl;
                nickname = wechatRepo.nickname;
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * The listener stores the entered image code before resending, so sendSMS includes it as
     * img_code. The popup is anchored to the R.id.layout view.
     */
    private void showSmscodePopuwindow(final Context mContext, final String Mobile) {
        //处理弹出图形验证码
        ImageCodeUtils imageCodeUtils = new ImageCodeUtils(mContext, new ImageCodeUtils.SandSmsCodeListener() {
            @Override
            public void SendSmsCode(String ImageCode) {
                ImageCodes = ImageCode;
                if (!TextUtils.isEmpty(Mobile)) {
                    sendSMS("magic/sendsms", Mobile);
                } else {
                    ToastUtil.show(mContext, "手机号不能为空");
                }
            }
        });
        imageCodeUtils.ShowImageCodePoouWindow(findViewById(R.id.layout));
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the title back arrow, so the refresh event is
        // posted in both cases.
        backAboveActivity();
    }

    public void backAboveActivity() {
        // Both branches finish; the only difference is that the "reFrsh" event is posted when
        // either launch extra is non-empty.
        if(TextUtils.isEmpty(back)&&TextUtils.isEmpty(Where)){
            finish();
        }else {
            EventBus.getDefault().post(new RefreshEvent("reFrsh"));
            finish();
        }

    }
}
