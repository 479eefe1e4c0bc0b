/*
 * Resets the login password through an SMS code. Tapping the code button validates the phone,
 * starts a 45 second countdown and posts magic/sendsms; if the reply asks for an image code, a
 * popup collects one and resends the SMS with it. The confirm button checks phone, code and both
 * passwords, then posts the code and new password to client/member/passwd and closes on success.
 * When the stored needAreaCode flag is on, an area code picker is shown, and its choice, or the
 * stored default_code, is prefixed to the number in SMS requests. areaCode and ImageCodes are
 * shared state that every later sendSMS call reads.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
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

/**
 * 通过手机号修改密码界面
 *
 */
public class ModifyPassWdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the area code picker; onActivityResult accepts its answer only with
	 * RESULT_OK (-1).
	 */
	private static final int AREA_CODE_REQUEST = 1;

	private ImageView mBack;//返回
	private TextView mTitleName;//标题
	private TextView mAreaCode;//区号
	private EditText mPhoneEt;//手机号文本内容
	private EditText mCodeEt;//验证码文本内容
	private EditText mUserPwdEt;//密码文本内容
	private EditText mUserRePwdEt;//再次密码文本内容
	private Button mConfirm;//确定按钮
	private Button mCodeBtn;//验证码按钮

	private String mPhone;//手机号
	private String mCode;//验证码
	private String mUserPwd;//密码
	private String mUserRePwd;//再次输入密码
	private TimeCount time;//计时
	private String areaCode;//区号
    /**
     * Set by the image code popup and then sent with every later SMS request from this screen.
     */
    private String ImageCodes;//图片验证码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_forget);
		this.initView();
	}

	/**
	 * Called only when needAreaCode is on, so mAreaCode stays null otherwise; the cast passes the
	 * stored default_code as a single format argument, shown until a pick replaces it.
	 */
	private void showAreaCodeWidget() {
		mAreaCode = (TextView) this.findViewById(R.id.choose_area_code);
		mAreaCode.setOnClickListener(this);
		mAreaCode.setVisibility(View.VISIBLE);
		mAreaCode.setText(String.format("+%s",(Object) Hawk.get("default_code")));
	}

	@Override
	protected void initView() {
		if (Hawk.get("needAreaCode",false)){
			showAreaCodeWidget();
		}
		mBack = (ImageView) this.findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitleName = (TextView) this.findViewById(R.id.title_name);
		mTitleName.setText("登录密码修改");

		mPhoneEt = (EditText)findViewById(R.id.user_phone);
		mCodeEt = (EditText)findViewById(R.id.et_verifynumber);
		mUserPwdEt = (EditText)findViewById(R.id.user_pwd);
		mUserRePwdEt = (EditText)findViewById(R.id.user_re_pwd);

		mConfirm = (Button)findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
		mCodeBtn = (Button)findViewById(R.id.code_btn);
		mCodeBtn.setOnClickListener(this);

		// 45000 ms counting down in 1000 ms ticks, so 45 ticks drive mCodeBtn.
		time = new TimeCount(45000, 1000,mCodeBtn,this);	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_area_code:
			Intent changePhone=new Intent();
			changePhone.setClass(this, ChooseAreaCodeActivity.class);
			this.startActivityForResult(changePhone, AREA_CODE_REQUEST);
			break;
		case R.id.confirm:
			this.modifyPasswd();
			break;

		case R.id.code_btn:
			this.sendVerifyCode();
			break;

		case R.id.title_back:
			this.finish();
			break;
		}
	}

	/**
	 * 修改密码调用接口的方法
	 */
	private void modifyPasswd() {
		// Checks run in order and stop at the first failure; a six-character password that differs
		// from the repeat, for example, passes the length check and stops at the match check.
		this.mPhone = mPhoneEt.getText().toString().trim();
		this.mCode = mCodeEt.getText().toString().trim();
		this.mUserPwd = mUserPwdEt.getText().toString().trim();
		this.mUserRePwd = mUserRePwdEt.getText().toString().trim();
		
		if (mPhone.equals("")) {
			Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT)
					.show();
		}else if (!Utils.isMobileNumber(mPhone)) {
			Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT)
					.show();
		}else if (Utils.isEmpty(mCode)) {
			Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT)
					.show();
		}else if (Utils.isEmpty(mUserPwd)) {
			this.displayToast("密码为空!");
		}else if (mUserPwd.length() < 6) {
			this.displayToast("密码不少于6位");
		} else if (!mUserPwd.equals(mUserRePwd)) {
			this.displayToast("两次输入的密码不同！");
		}else {
			// Only the code and the new password are sent; the phone number is checked here but is
			// not part of this request.
			this.request("client/member/passwd", mCode, mUserPwd);
		}
	}

	/**
	 * 修改密码接口方法
	 */
	private void request(String url,String code,String userpwd) {
		// Dismissed in the passwd branch of onSuccesOperation or in onFailureOperation.
		ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			object.put("sms_code", code);
			object.put("new_passwd", userpwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", object.toString());
		HttpUtil.post(url, params, this);
	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		String phone = this.mPhoneEt.getText().toString().trim();

		if (phone.equals("")) {
			Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT)
					.show();
		}else if (!Utils.isMobileNumber(phone)) {
			Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT)
					.show();
		}else{
			// The countdown starts before the SMS request is sent and runs whatever the server
			// answers.
			time.start();
			this.sendSMS("magic/sendsms", phone);
		}
	}

	/**
	 * 发送验证码
	 */
	public void sendSMS(String url, String phone) {
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			// With area codes on, mobile is sent as code, dash, number: areaCode "1" and phone
			// "5550100" give "1-5550100"; until a code is picked, the stored default_code is used.
			if (Hawk.get("needAreaCode",false)){
				if (areaCode == null) {
					object.put("mobile", Hawk.get("default_code")+"-"+ phone);
				}else {
					object.put("mobile", areaCode+"-"+ phone);
				}
			}else {
				object.put("mobile", phone);
			}
            // Left out until the image code popup has supplied a code.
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
		case "client/member/passwd":
			ProgressHUD.dismiss();
			try {
				if (response.error.equals("0")) {
					this.displayToast("密码修改成功");
					this.finish();
				} else {
					this.displayToast(response.message);
				}
			} catch (Exception e) {
				Toast.makeText(ModifyPassWdActivity.this,
						R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		// No HUD is shown for this request, so this branch dismisses none. sms_code "1" in the
		// reply asks for an image code and opens the popup; any other value only tells the user to
		// wait.
		case "magic/sendsms":
            try {
                if (response.error.equals("0")) {
                    if (response.data.sms_code.equals("1")) {
                        showSmscodePopuwindow(this, mPhoneEt.getText().toString());
                    } else {
                        this.displayToast("请稍等！");
                    }
                } else {
                    this.displayToast(response.message);
                }
            } catch (Exception e) {
                Toast.makeText(ModifyPassWdActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                Utils.saveCrashInfo2File(e);
            }
            break;
		default:
			break;
		}
	}

	@Override
	public void onFailureOperation(String url, String error, int op) {
		ProgressHUD.dismiss();
		// Any failed post, the SMS request included, shows the same network tip dialog.
		Utils.tipDialog(this, "网络可能异常,请检查网络");
	}

    /**
     * 展示图片验证码弹窗
     */
	private void showSmscodePopuwindow(Context context, final String Mobile) {
		// The popup's callback saves the entered image code and resends the SMS for the number
		// that was in the phone field when the popup opened.
		ImageCodeUtils imageCodeUtils = new ImageCodeUtils(context, new ImageCodeUtils.SandSmsCodeListener() {
            @Override
            public void SendSmsCode(String imageCode) {
				ImageCodes = imageCode;
				if (!TextUtils.isEmpty(Mobile)) {
					sendSMS("magic/sendsms", Mobile);
				}else {
					ToastUtil.show(context, "手机号不能为空");
				}
            }
        });
		imageCodeUtils.ShowImageCodePoouWindow(this.findViewById(R.id.layout));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mAreaCode is set only when the area code widget was shown, and tapping that widget is
        // the only way this request starts.
        if (requestCode == AREA_CODE_REQUEST && resultCode == -1) {
            areaCode = data.getStringExtra("area_code");
            mAreaCode.setText(String.format("+%s",areaCode));
        }
    }

}
