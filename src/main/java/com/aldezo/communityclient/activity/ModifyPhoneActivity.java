/*
 * Lets the user rebind the account to a new mobile number by entering the password, the new number
 * and an SMS code. The current number is read from shared preferences, and confirming posts all
 * the values to the server. Asking for a code starts a TimeCount on the code button and posts the
 * new number to the SMS endpoint. If the server asks for an image code, a popup collects it into
 * ImageCodes and sends the SMS request again. When the Hawk flag "needAreaCode" is set, numbers
 * are sent as "code-number". Replies come back through onSuccesOperation, keyed by endpoint path.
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
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.TimeCount;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText mUserNewPhoneEt;
	private EditText mUserPwdEt;
	private Button mCodeBtn;
	private TextView mTitleName;
	private EditText mCodeEt;
	private Button mConfirm;
	private TextView mPhoneEt;
	private ImageView mBack;
	//延迟计时器
	private TimeCount time;
	private String mNewPhone;
	private String mUserPwd;
	private String mCode;
	private String mPhone;
	private TextView mAreaCode;
	/**
	 * Stays null until a code is picked in ChooseAreaCodeActivity, so request and sendSMS fall
	 * back to the Hawk "default_code" until then.
	 */
	private String areaCode;
	/**
	 * Filled in by the image-code popup and then sent as img_code on every later SMS request;
	 * nothing clears it.
	 */
	private String ImageCodes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		initView();
	}
	private void showAreaCodeWidget() {
		mAreaCode =  (TextView) findViewById(R.id.choose_area_code);
		mAreaCode.setOnClickListener(this);
		mAreaCode.setVisibility(View.VISIBLE);
		// Shows the stored default with a "+" in front, so a stored "852" appears as "+852".
		mAreaCode.setText(String.format("+%s", (Object) Hawk.get("default_code")));
	}
	@Override
	protected void initView() {
		// mAreaCode is only assigned here, so it stays null unless the flag is set. The chooser
		// that writes to it in onActivityResult can only be opened by clicking this widget.
		if(Hawk.get("needAreaCode",false)){
			showAreaCodeWidget();
		}
		mBack =  (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("换绑手机号");
		mPhoneEt = (TextView) findViewById(R.id.phone);
		// Shows the number stored under "mobile", or an empty string if none is stored.
		// modifyPhone validates this shown value as well.
		mPhoneEt.setText((String)SharedPreferencesUtil.getData(getContext(), "mobile", ""));
		mUserPwdEt = (EditText) findViewById(R.id.user_pwd);
		mUserNewPhoneEt = (EditText) findViewById(R.id.user_new_phone);
		mCodeEt = (EditText) findViewById(R.id.modify_verifynumber);
		mConfirm = (Button) findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
		mCodeBtn = (Button) findViewById(R.id.btn_code);
		mCodeBtn.setOnClickListener(this);
		// Built once and reused for every code request. It is bound to mCodeBtn with a 30000 ms
		// length and a 1000 ms step.
		time = new TimeCount(30000, 1000,mCodeBtn,this);

	}
	/**
	 * The checks run in a fixed order and stop at the first failure with a toast: current number,
	 * password, new number, then SMS code. For example, a valid new number with an empty code
	 * field stops at the code check and sends nothing.
	 */
	public void modifyPhone(){
		mPhone = mPhoneEt.getText().toString().trim();
		mUserPwd = mUserPwdEt.getText().toString().trim();
		mNewPhone = mUserNewPhoneEt.getText().toString().trim();
		mCode = mCodeEt.getText().toString().trim();
		if(mPhone.equals("")) {
			Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT).show();
		}
		
		else if (!Utils.isMobileNumber(mPhone) ) {
			Toast toast = Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT);
			toast.show(); 
		}
		
		else if (mUserPwd.equals("")) {// 输入的密码为空
			Toast toast = Toast.makeText(getApplicationContext(), "密码为空",Toast.LENGTH_SHORT);
			toast.show();
		}
		
		else if(Utils.isEmpty(mNewPhone)) {
			Toast.makeText(getApplicationContext(), "新手机号为空!", Toast.LENGTH_SHORT).show();
		}
		
		else if (!Utils.isMobileNumber(mNewPhone) ) {
			Toast toast = Toast.makeText(getApplicationContext(), "新手机号长度为11位!", Toast.LENGTH_SHORT);
			toast.show(); 
		}		else if (Utils.isEmpty(mCode) ) {
			Toast toast = Toast.makeText(getApplicationContext(), "验证码为空",Toast.LENGTH_SHORT);
			toast.show();
		}
		else{
			// This path is also the action key that onSuccesOperation matches to handle the reply.
			String apiUrl = "client/member/updatemobile";
			request(apiUrl,mCode,mNewPhone);
		}
	}

	/**
	 * Sends the fields as one JSON string in the form part "data". With the area-code flag on and
	 * no code chosen, a default of "852" and a new number "12345678" become "852-12345678".
	 */
	private void request(String url, String sms_code, String new_mobile){
		RequestParams params = new RequestParams(this);
		JSONObject data = new JSONObject();
		try {
			data.put("sms_code", sms_code);
			if(Hawk.get("needAreaCode",false)){
				if(areaCode==null){
					data.put("new_mobile", Hawk.get("default_code")+"-"+new_mobile);
				}else{
					data.put("new_mobile", areaCode+"-"+new_mobile);
				}
			}else{
				data.put("new_mobile", new_mobile);
			}

			// The password comes from the mUserPwd field and not from a parameter, so this relies
			// on modifyPhone having read it first.
			data.put("passwd", mUserPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", data.toString());
		HttpUtil.post(url, params, this);
	}
	
	/**
	 * Validates the new-number field, not the current one, because the SMS code is sent to the new
	 * number.
	 */
	private void sendVerifyCode(){
		//验证手机号
		String PhoneNumber = mUserNewPhoneEt.getText().toString().trim();
		if (PhoneNumber.equals("") ) {
			Toast toast = Toast.makeText(getApplicationContext(),"手机号为空!",Toast.LENGTH_SHORT);toast.show();
		}
		else if (!Utils.isMobileNumber(PhoneNumber) ) {
			Toast toast = Toast.makeText(getApplicationContext(),"手机号长度为11位!", Toast.LENGTH_SHORT);toast.show(); 
		}
		else{
			// The countdown starts before the request is sent, so it runs even if the request then
			// fails.
			time.start();
			//发送信息：取验证码
			sendSMS("magic/sendsms", PhoneNumber);
		}
	}
	//发送信息：取验证码
	public void sendSMS(String url, String mobile){
		
		// Prefixes the area code the same way request does. img_code is added only after the
		// image-code popup has supplied one.
		RequestParams params = new RequestParams(this);
		JSONObject data = new JSONObject();
		try {
			if(Hawk.get("needAreaCode",false)){
				if(areaCode==null){
					data.put("mobile", Hawk.get("default_code")+"-"+mobile);
				}else{
					data.put("mobile", areaCode+"-"+mobile);
				}
			}else{
				data.put("mobile", mobile);
			}
			if (ImageCodes!=null) {
				data.put("img_code",ImageCodes);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", data.toString());
		HttpUtil.post(url, params, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.confirm:
			modifyPhone();
			break;
		case R.id.btn_code:
			sendVerifyCode();
			break;
		case R.id.choose_area_code:
			// Request code 1 is the value onActivityResult checks for when the chosen area code
			// comes back.
			Intent intent = new Intent();
			intent.setClass(this,ChooseAreaCodeActivity.class);
			startActivityForResult(intent,1);
		default:
			break;
		}
	}
	
	@Override
	public void onSuccesOperation(String action, ApiResponse response) {
		switch (action) {
		case "client/member/updatemobile":
			try {
				if(response.error.equals("0")){
					// Saving under "mobile" means this screen shows the new number as the current
					// one the next time it opens.
					SharedPreferencesUtil.saveData(getContext(), "mobile", mNewPhone);
					finish();
				}else{
					displayToast(response.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		case "magic/sendsms":
			try {
				if(response.error.equals("0")){
					// When sms_code is "1", the server wants an image code first, so the popup
					// opens for the number in the new-number field. Any other value only shows a
					// wait message.
					if (response.data.sms_code.equals("1")) {
						showSmscodePopuwindow(ModifyPhoneActivity.this,mUserNewPhoneEt.getText().toString());
					}else {
						displayToast("请稍等！");
					}
				}else{
					displayToast(response.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The listener keeps the entered image code and resends the SMS request to the number captured
	 * when the popup opened. If that number is empty, it shows a toast and sends nothing.
	 */
	private void showSmscodePopuwindow(final Context context , final String Mobile){
		ImageCodeUtils imageCodeUtils = new ImageCodeUtils(context,
				new ImageCodeUtils.SandSmsCodeListener() {
					@Override
					public void SendSmsCode(String code) {
						ImageCodes = code;
						if (!TextUtils.isEmpty(Mobile)) {
							sendSMS("magic/sendsms", Mobile);
						}else {
							ToastUtil.show(context,"手机号不能为空");
						}
					}
				});
		imageCodeUtils.ShowImageCodePoouWindow(findViewById(R.id.layout));
	}


	/**
	 * 回调方法，从第二个页面回来的时候会执行这里
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 returning RESULT_OK is used. The chosen code then feeds both requests and
		// is displayed with a "+" prefix.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			areaCode = data.getStringExtra("area_code");
			mAreaCode.setText(String.format("+%s",areaCode));
		}
	}
	/**
	 * Left empty without calling super, so failed requests get no handling on this screen.
	 */
	@Override
	public void onFailureOperation(String action, String message, int statusCode) {
		
	}
}
