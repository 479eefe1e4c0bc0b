/*
 * Keeps the WeChat account data from the launching intent in fields, shows the steps in one
 * container through replace(), and turns the final bind call into a stored sign-in and an activity
 * result. The fragments call back into it through the ReplaceFragment and BindPhoneInterface
 * methods it implements. initView runs before initData, but requestBind is only called later by a
 * fragment, so the fields are set by then.
 */
package com.aldezo.communityclient.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.BindPhoneContract;
import com.aldezo.communityclient.interfaces.BindPhoneInterface;
import com.aldezo.communityclient.interfaces.ReplaceFragment;
import com.aldezo.communityclient.model.BindPhoneModel;
import com.aldezo.communityclient.pojo.WxBindBean;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.view.fragment.BindPhoneFragment;
import com.orhanobut.hawk.Hawk;

/**
 * Binds a phone number to a WeChat sign-in that has none yet: the number (BindPhoneFragment), its
 * SMS code (BindPhoneSmsVerifyFragment), then requestBind sends the number with the WeChat
 * account's data. On success the token of the signed-in account is stored and the screen answers
 * RESULT_OK; backing out answers RESULT_CANCELED.
 */
public class BindPhoneActivity extends BaseActivity implements ReplaceFragment, BindPhoneInterface {

    /**
     * These keys are shared by getIntentForBindWxAndPhone and initData; changing one means
     * changing both.
     */
    private static final String INTENT_PARAM_OPENID = "openid";
    private static final String INTENT_PARAM_UNIONID = "unionid";
    private static final String INTENT_PARAM_NICKNAME = "nickname";
    private static final String INTENT_PARAM_FACE = "face";

    private String openid;
    private String unionid;
    private String nickname;
    private String face;
    private BindPhoneContract.BindPhoneModel bindPhoneModel;

    /**
     * The intent that binds a phone to the WeChat account the sign-in returned.
     */
    public static Intent getIntentForBindWxAndPhone(Context context, String openid, String unionid,
                                                    String nickname, String face) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(INTENT_PARAM_OPENID, openid);
        intent.putExtra(INTENT_PARAM_UNIONID, unionid);
        intent.putExtra(INTENT_PARAM_NICKNAME, nickname);
        intent.putExtra(INTENT_PARAM_FACE, face);
        return intent;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
        // The first step is added only when the container is empty, so a screen recreated after
        // rotation keeps the fragment the system restored instead of stacking a new one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new BindPhoneFragment()).commit();
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing extras read as null and are passed on unchanged.
        openid = intent.getStringExtra(INTENT_PARAM_OPENID);
        unionid = intent.getStringExtra(INTENT_PARAM_UNIONID);
        nickname = intent.getStringExtra(INTENT_PARAM_NICKNAME);
        face = intent.getStringExtra(INTENT_PARAM_FACE);
        bindPhoneModel = new BindPhoneModel();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void replace(Fragment fragment) {
        // No back stack entry: Back leaves the flow instead of going back one step.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    /**
     * Called by BindPhoneSmsVerifyFragment once the SMS code of the phone is checked.
     */
    @Override
    public void requestBind(final String phone) {
        // The number comes from the fragment, and unionid, nickname and face come from the intent.
        // Both callbacks check isFinishing because the answer may arrive after the user has left
        // the screen.
        bindPhoneModel.reqeuestBindPhoneForWxLogin(phone, unionid, nickname, face, new BindPhoneContract.ResultCallback() {
            @Override
            public void onSuccess(WxBindBean wxBindBean) {
                if (isFinishing()) {
                    return;
                }
                // The token is stored before the caller hears RESULT_OK and opens the main screen.
                if (wxBindBean != null) {
                    Auth.signIn(wxBindBean.getToken(), wxBindBean.getUid(), wxBindBean.getTags());
                }
                // Reached with or without a bean, so a null bean still stores the phone and
                // answers RESULT_OK, only without a sign-in.
                Hawk.put("user_phone", phone);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String error) {
                if (isFinishing()) {
                    return;
                }
                // A failure keeps the screen open on the current step so the user can try again; a
                // null message falls back to a generic one.
                Toast.makeText(BindPhoneActivity.this, error == null ? "绑定失败" : error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
