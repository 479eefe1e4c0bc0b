/*
 * Lets the user change the nickname. The confirm button checks that the trimmed input is not empty
 * and posts it as the nickname field of a JSON data part to client/member/updatename. When the
 * server answers error "0", the name is saved under the nickname key in shared preferences and the
 * screen closes.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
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
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickActivity extends BaseActivity implements View.OnClickListener{

	private EditText mNameEt;
	private Button mConfirm;
	private ImageView mBack;
	private TextView mTitleName;
	/**
	 * Set by modifyName before the post and read again on success, so the saved value is the one
	 * that was sent.
	 */
	private String mNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_nick);
		this.initView();
	}

	@Override
	protected void initView() {
		mBack = (ImageView) this.findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitleName = (TextView) this.findViewById(R.id.title_name);
		mTitleName.setText("修改昵称");

		mNameEt = (EditText)findViewById(R.id.et_name);
		mConfirm = (Button)findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			this.modifyName();
			break;

		case R.id.title_back:
			this.finish();
			break;
		}
	}

	private void modifyName() {
		mNickName = mNameEt.getText().toString().trim();
		// The input is trimmed first, so a name made only of spaces counts as empty and is never
		// sent.
		if (!Utils.isEmpty(mNickName)){
			this.request("client/member/updatename", mNickName);
		}else{
			this.displayToast("输入不能为空");
		}
	}

	private void request(String url, String name) {
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			object.put("nickname", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", object.toString());
		// The HUD is dismissed in both response callbacks.
		ProgressHUD.showLoadingMessage(this.getContext(), "请稍等...", false);
		HttpUtil.post(url, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse response) {
		switch (url) {
		case "client/member/updatename":
			ProgressHUD.dismiss();
			try {
			// Any error other than "0" shows the server message and keeps the screen open for
			// another try.
			if (response.error.equals("0")){
				SharedPreferencesUtil.saveData(this.getContext(), "nickname", mNickName);
				this.displayToast("修改昵称成功");
				this.finish();
			}else{
				this.displayToast(response.message);
			}
		}catch (Exception e) {
				// An exception while reading the reply shows a generic toast and is written to the
				// crash file.
				Toast.makeText(ModifyNickActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String url, String error, int op) {
		// A failed post only closes the HUD; no message is shown and the screen stays open.
		ProgressHUD.dismiss();
	}
}
