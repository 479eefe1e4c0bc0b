/*
 * Shows a login screen with two tabs, password login and SMS code login, and starts a WeChat
 * authorization request from the quick-login icon. The WeChat result arrives later as a new intent
 * carrying a WxLoginBean. A wxbind result opens BindPhoneActivity for a result, and a wxlogin
 * result signs in with the returned token and moves to MainActivity. After a successful phone
 * bind, onActivityResult also moves to MainActivity and closes this screen.
 */
package com.aldezo.communityclient.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MainActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.pojo.WxLoginBean;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.view.NoAnimateViewPager;
import com.aldezo.communityclient.view.adapter.LoginFragmentAdapter;
import com.aldezo.communityclient.view.fragment.PasswdLoginFragment;
import com.aldezo.communityclient.view.fragment.SmsVerifyLoginFragment;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录注册界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;

    private TabLayout mTbIndicate;
    private NoAnimateViewPager mVpContainer;
    private LoginFragmentAdapter fragmentAdapter;
    /**
     * Fragments and tab titles are paired by position, index 0 for password login and index 1 for
     * SMS code, and the adapter reads both lists.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tbTitles = new ArrayList<>();
    private ImageView ivQuickLogin;
    private static final String INTENT_PARAM_WX = "wxData"; // 意图中微信登录数据
    private static final int REQUEST_CODE_BIND_PHONE_FOR_WXLOGIN = 291; // 请求码-微信登录绑定手机号码

    /**
     * Builds the intent that hands WeChat login data back to this activity; onNewIntent reads the
     * bean back with getSerializableExtra under the same key.
     */
    public static Intent getWxLoginActivity(Context context, WxLoginBean wxLoginBean) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_PARAM_WX, wxLoginBean);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent without the wxData extra yields null, which handleWxLogin ignores.
        super.onNewIntent(intent);
        // 获取微信登录数据
        WxLoginBean wxData = (WxLoginBean) intent.getSerializableExtra(INTENT_PARAM_WX);
        handleWxLogin(wxData);
    }

    /**
     * 处理微信登录数据
     * @param wxData
     */
    private void handleWxLogin(WxLoginBean wxData) {
        if (wxData == null) {
            return;
        }
        // Any wxtype other than the two exact strings, null included, falls through to the error
        // toast.
        String wxType = wxData.getWxtype();
        // 需要绑定手机号码
        if ("wxbind".equals(wxType)) {
            // The outcome returns to onActivityResult under REQUEST_CODE_BIND_PHONE_FOR_WXLOGIN;
            // this screen stays open until then.
            startActivityForResult(
                    BindPhoneActivity.getIntentForBindWxAndPhone(
                            this, wxData.getWx_openid(), wxData.getWx_unionid(),
                            wxData.getNickname(), wxData.getFace()), REQUEST_CODE_BIND_PHONE_FOR_WXLOGIN);
        } else if ("wxlogin".equals(wxType)) {
            // 微信登录返回的token
            Auth.signIn(wxData.getToken(), wxData.getUid(), wxData.getTags());
            // finish removes the login screen from the back stack, so pressing back in
            // MainActivity does not return here.
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        } else {
            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login_and_register);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        mTbIndicate = (TabLayout) findViewById(R.id.tb_indicate);
        mVpContainer = (NoAnimateViewPager) findViewById(R.id.vp_container);
        mVpContainer.setCanScroll(false);

        ivQuickLogin = (ImageView) findViewById(R.id.iv_quick_login);
        ivQuickLogin.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // 账号登录
        fragments.add(new PasswdLoginFragment());
        // 验证码登录
        fragments.add(new SmsVerifyLoginFragment());

        tbTitles.add(getString(R.string.passwd_login));
        tbTitles.add(getString(R.string.verify_code_login));

        fragmentAdapter = new LoginFragmentAdapter(getSupportFragmentManager(), fragments, tbTitles);
        mVpContainer.setAdapter(fragmentAdapter);
        // setupWithViewPager takes tab labels from the adapter's titles, so it must run after
        // setAdapter.
        mTbIndicate.setupWithViewPager(mVpContainer);

    }


    @Override
    public void initEvent() {
        ivQuickLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.iv_quick_login :
                wxLogin();
                break;
            case R.id.iv_back :
                finish();
                break;
        }
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks WeChat for profile access; state is sent back unchanged
        // in the response.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // Set in shared static state before sendReq, so the value is in place when the WeChat
        // response comes back outside this activity.
        Global.WX_TAG = "Login";
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, Api.WECHAT.APP_ID);
        wxApi.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_BIND_PHONE_FOR_WXLOGIN :
                // A cancelled or failed bind leaves the user on the login screen.
                if (RESULT_OK == resultCode) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }
                break;
        }
    }
}
