/*
 * Handles the account and app settings taps in onClick and keeps the shown details in step with
 * the server. The activity is the view for two presenters. SettingsPresenter loads details into
 * setSettingsDetails, handles WeChat bind and unbind, and checks for updates. UpdatePhonePresenter
 * runs the phone-change flow: checkNeedGraphVerify starts it, and answers come back through
 * showGraphDialog, setGraphVerifyImage, imageCodeError or replaceView. Details are fetched again
 * on every resume and after each bind or unbind. The version name and Glide cache size are read
 * locally in initData.
 */
package com.aldezo.communityclient.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.SettingsContract;
import com.aldezo.communityclient.pojo.MineBean;
import com.aldezo.communityclient.presenter.SettingsPresenter;
import com.aldezo.communityclient.presenter.UpdatePhonePresenter;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.GlideCacheUtils;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.UpdateAppUtils;
import com.aldezo.communityclient.view.adapter.ModifyPasswordActivity;
import com.aldezo.communityclient.view.fragment.UpdatePhoneActivity;
import com.aldezo.communityclient.view.widget.ConfirmDialog;
import com.aldezo.communityclient.view.widget.GraphVerifyDialog;
import com.aldezo.communityclient.view.widget.ModifyPasswordDialog;

/**
 * Settings screen. Many actions read mMineBean, which is set only in setSettingsDetails. Until the
 * first response arrives, a tap on phone, WeChat, contact, about or feedback does nothing.
 */
public class SettingsActivity extends BaseActivity implements SettingsContract.SettingsView, SettingsContract.UpdatePhoneView, View.OnClickListener {

    private ImageView ivBack;
    private TextView tvLoginOut;
    private RelativeLayout rlProfile;
    private RelativeLayout rlBindWeChat;
    private RelativeLayout rlModifyPassword;
    private RelativeLayout rlModifyPhone;
    private RelativeLayout rlContact;
    private TextView tvPhonePreview;
    private RelativeLayout rlAboutUs;
    private RelativeLayout rlPush;//新消息推送
    private RelativeLayout rlUpdate;
    private RelativeLayout rlClearCache;
    private TextView tvVersion;
    /**
     * Created in initData; it loads details in onResume and is released in onDestroy.
     */
    private SettingsContract.SettingsPresenter iSettingsPresenter;
    private ConfirmDialog mConfirmDialog;
    private ModifyPasswordDialog mModifyPasswordDialog;
    private TextView tvSitePhone;
    private MineBean mMineBean;
    private TextView tvWxbindStatus;
    private TextView tvCacheSize;
    private RelativeLayout rlFeedback;
    /**
     * Reports back through the SettingsContract.UpdatePhoneView methods that this activity
     * implements.
     */
    private SettingsContract.UpdatePhonePresenter mUpdatePhonePresenter;
    /**
     * One dialog is used for every captcha round; its listener is replaced each time
     * showGraphDialog runs.
     */
    private GraphVerifyDialog mGraphVerifyDialog;

    @Override
    public void initView() {

        setContentView(R.layout.activity_settings);

        ivBack = findViewById(R.id.iv_back);
        tvLoginOut = findViewById(R.id.btn_un_login);
        rlProfile = findViewById(R.id.rl_profile);
        rlBindWeChat = findViewById(R.id.rl_bind_wechat);
        rlModifyPhone = findViewById(R.id.rl_modify_phone);
        rlContact = findViewById(R.id.rl_contact);
        rlFeedback = findViewById(R.id.rl_feedback);
        tvPhonePreview = findViewById(R.id.tv_phone_preview);
        tvSitePhone = findViewById(R.id.tv_contact_phone);
        tvVersion = findViewById(R.id.tv_version);
        tvCacheSize = findViewById(R.id.tv_cache_size);
        rlAboutUs = findViewById(R.id.rl_about_us);
        rlClearCache = findViewById(R.id.rl_clear_cache);
        rlUpdate = findViewById(R.id.rl_update);
        rlModifyPassword = findViewById(R.id.rl_modify_password);
        rlPush = findViewById(R.id.rl_push);
        tvWxbindStatus = findViewById(R.id.tv_wxbind_status);
        mGraphVerifyDialog = new GraphVerifyDialog(this);
    }

    @Override
    public void initData() {

        mUpdatePhonePresenter = new UpdatePhonePresenter(this);

        mConfirmDialog = new ConfirmDialog(this);

        mModifyPasswordDialog = new ModifyPasswordDialog(this);

        iSettingsPresenter = new SettingsPresenter(this);

        tvVersion.setText(getVersion());
        // Any value returned by getCacheSize is printed with an M suffix, so a result of 3.2 shows
        // as "3.2M".
        tvCacheSize.setText(String.format("%sM", GlideCacheUtils.getInstance().getCacheSize()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so signing out elsewhere closes this screen when it comes back
        // to the front.
        if(!Auth.hasLogin()){//未登录时关闭本页面
            finish();
        }
        // Fetched on every resume, so a phone number changed on a screen opened from here shows
        // when the member returns.
        iSettingsPresenter.getSettingsDetails();
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
        rlProfile.setOnClickListener(this);
        rlModifyPhone.setOnClickListener(this);
        rlBindWeChat.setOnClickListener(this);
        rlModifyPassword.setOnClickListener(this);
        rlContact.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlPush.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // A single Intent is shared by all branches and captured by the anonymous listeners below,
        // hence final. Each branch sets a class or an action before starting it.
        final Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_profile:
                intent.setClass(this, ProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_modify_phone:
                if (mMineBean == null) break;
                // The current mobile number is sent. The presenter's answer arrives through one of
                // the UpdatePhoneView callbacks, such as showGraphDialog or replaceView.
                mUpdatePhonePresenter.checkNeedGraphVerify(mMineBean.getMobile());
                break;
            case R.id.rl_bind_wechat:
                // The tag is a Boolean set in setSettingsDetails, with mMineBean.
                if (mMineBean == null) break;
                // True means bound, since the tag is set from a non-empty wx_unionid, so each tap
                // reverses the current state.
                if((boolean)tvWxbindStatus.getTag()){
                    iSettingsPresenter.unBindWeChat();
                }else{
                    iSettingsPresenter.bindWeChat();
                }
                break;
            case R.id.rl_modify_password:
                // The listener is set again on each tap. Both choices only set a target class on
                // the shared intent and start it.
                mModifyPasswordDialog.setChoiceMenuListener(new ModifyPasswordDialog.ChoiceMenuListener() {
                    @Override
                    public void onUsePassword() {
                        intent.setClass(SettingsActivity.this,ModifyPasswordActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onForgetPassword() {
                        intent.setClass(SettingsActivity.this,ForgetPasswordActivity.class);
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.rl_contact:
                if (mMineBean == null) break;
                // setTips returns the dialog, which allows the chaining. The site phone number is
                // shown as the prompt text.
                mConfirmDialog.setTips(mMineBean.getSite_phone()).setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void cancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void define(Dialog dialog) {
                        // A direct call needs the CALL_PHONE permission at runtime. Without it,
                        // the member is sent to the app's settings to grant it, as WebActivity does.
                        if (ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which is why the permission is checked first.
                            intent.setAction("android.intent.action.CALL");
                            intent.setData(Uri.parse("tel:" + mMineBean.getSite_phone()));
                            startActivity(intent);
                        } else {
                            Toast.makeText(SettingsActivity.this, "请到应用设置申请权限！", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.btn_un_login:
                // This is the same ConfirmDialog as the contact branch; setTips and setListener
                // overwrite whatever that branch left on it.
                mConfirmDialog.setTips("确定退出登录?").setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void cancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void define(Dialog dialog) {
                        // The screen closes only when signOut returns true; the dialog is
                        // dismissed either way.
                        if(Auth.signOut()){
                            finish();
                        }
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.rl_push:
                // The package name and uid extras tell the system settings screen which app's
                // notification page to show.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                startActivity(intent);
                break;
            case R.id.rl_update:
                iSettingsPresenter.checkUpdate();
                break;
            case R.id.rl_clear_cache:
                // After clearing, the size is read again so the label updates at once instead of
                // waiting for the next initData.
                GlideCacheUtils.getInstance().clearDiskCache();
                tvCacheSize.setText(String.format("%sM", GlideCacheUtils.getInstance().getCacheSize()));
                Toast.makeText(this,"缓存已清空",Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_about_us:
                if (mMineBean == null) break;
                // The URL comes from the latest details, which is why mMineBean must be loaded
                // first.
                JHRoute.route(mMineBean.getAbout_url());
                break;
            case R.id.rl_feedback:
                if (mMineBean == null) break;
                JHRoute.route(mMineBean.getFeedback_url());
                break;
            default:
                break;
        }
    }

    @Override
    public void replaceView() {
        // The screen receives the current mobile number under the "phone" extra.
        Intent intent = new Intent(this,UpdatePhoneActivity.class);
        intent.putExtra("phone",mMineBean.getMobile());
        startActivity(intent);
    }

    @Override
    public void setSettingsDetails(MineBean mineBean) {

        mMineBean = mineBean;

        //为了隐藏手机号码的中间4位
        tvPhonePreview.setText(mMineBean.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        // Both null and an empty string count as not bound, because TextUtils.isEmpty treats them
        // alike.
        boolean bindSuccess = !TextUtils.isEmpty(mineBean.getWx_unionid());
        tvWxbindStatus.setText(bindSuccess?R.string.已绑定:R.string.未绑定);
        // onClick reads this tag to choose between bind and unbind.
        tvWxbindStatus.setTag(bindSuccess);
        tvSitePhone.setText(mMineBean.getSite_phone());
    }

    @Override
    public void bindWxSuccess() {
        Toast.makeText(this,R.string.绑定成功,Toast.LENGTH_SHORT).show();
        // Fetched again so the status text and the tag match the new binding.
        iSettingsPresenter.getSettingsDetails();
    }

    @Override
    public void bindWxFail(String fail) {
        Toast.makeText(this,fail,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String message) {

        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();

    }

    @Override
    public void hasUpdate(String title, String versionName, String content, String apkUrl,  boolean isUpdateForce) {

        // The version code is fixed at 8888, so the local version code is always lower. isCancel
        // receives the same value as isForce.
        UpdateAppUtils.from(this)
                .checkBy(1001)
                .showNotification(true)
                .serverVersionName(versionName)
                .updateInfo(content)
                .apkPath(apkUrl)
                .serverVersionCode(8888)
                .needFitAndroidN(false)
                .downloadBy(1003)
                .isForce(isUpdateForce)
                .isCancel(isUpdateForce)
                .update();
    }

    @Override
    public void noUpdate(String fail) {
        Toast.makeText(this,fail,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void unBindSuccess() {
        // As after a bind, a fresh fetch updates the status text and the tag.
        iSettingsPresenter.getSettingsDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter the view is gone, after the activity has finished its own teardown.
        iSettingsPresenter.onDestroy();
    }

    /**
     * 返回当前程序版本名
     */
    public String getVersion() {
        try {
            PackageManager manager = getPackageManager();
            // Flags of 0 ask for the basic package info only, which includes versionName.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any lookup failure shows a string resource instead of the version name.
            return getString(R.string.can_not_find_version_name);
        }
    }

    @Override
    public void showGraphDialog() {
        // The listener is rebuilt on each call, so commit uses whatever mMineBean holds at that
        // moment.
        mGraphVerifyDialog.setListener(new GraphVerifyDialog.GraphVerifyListener() {
            @Override
            public void refreshImage() {
                // The new image does not come back here; it arrives later through
                // setGraphVerifyImage.
                mUpdatePhonePresenter.getGraphVerifyCode();
            }

            @Override
            public void cancel(GraphVerifyDialog graphVerifyDialog) {
                graphVerifyDialog.dismiss();
            }

            @Override
            public void commit(GraphVerifyDialog graphVerifyDialog, String code) {
                // An empty code keeps the dialog open and shows a toast. A non-empty code sends
                // the mobile number with the typed captcha for an SMS code, then closes the
                // dialog.
                if(!TextUtils.isEmpty(code)){
                    mUpdatePhonePresenter.getSmsVerifyCode(mMineBean.getMobile(),code);
                    graphVerifyDialog.dismiss();
                }else{
                    Toast.makeText(SettingsActivity.this, "图形验证码不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });
        mGraphVerifyDialog.show();
        // The first captcha image is requested only after the dialog is shown, and it fills in
        // through setGraphVerifyImage.
        mUpdatePhonePresenter.getGraphVerifyCode();
    }

    @Override
    public void setGraphVerifyImage(Bitmap bitmap) {
        // The presenter calls this both for the first captcha image and for each refresh.
        mGraphVerifyDialog.setGraphVerifyCode(bitmap);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        Toast.makeText(this,errorMessage,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void imageCodeError(String errMsg) {
        Toast.makeText(this,errMsg,Toast.LENGTH_SHORT).show();
        // commit dismissed the dialog before the answer arrived, so it is shown again for another
        // try.
        mGraphVerifyDialog.show();
    }
}
