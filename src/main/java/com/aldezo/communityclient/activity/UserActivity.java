/*
 * Account screen that shows the saved nickname, phone and avatar, and routes each row to its own
 * action. Those actions are opening the password, nickname or phone editors, uploading a new
 * avatar, binding or unbinding WeChat, and logging out. Requests sent with this activity as
 * callback return through onSuccesOperation, keyed by endpoint path; the WeChat bind request uses
 * its own anonymous HttpOperation instead. An avatar update runs in four steps: a popup choice,
 * then startActivityForResult, then onActivityResult setting path, then request uploading that
 * file. The shared Global.wx_type flag, "1" while bound, drives both the bind label and whether
 * the bind row binds or unbinds.
 */
package com.aldezo.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.EventModel;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ImageCaptureManager;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.PhotoPickerIntent;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.aldezo.communityclient.widget.SelectPicPopupWindow;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情信息
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {
    public static final int PHOTOZOOM_REQUEST_CODE = 0;
    /**
     * Request codes matched in onActivityResult. The take-photo result is used only when it
     * reports RESULT_OK.
     */
    public static final int PHOTOTAKE_REQUEST_CODE = 1;
    public static final int REQUEST_PHOTO_PICKER_CODE = 3;

    private ImageView mBack;
    private TextView mTitleName;

    private RelativeLayout mModifyPasswordRl;// 修改密码
    private RelativeLayout mModifyNickRl;// 修改昵称
    private RelativeLayout mModifyPhoneRl;// 修改手机号
    private RelativeLayout mModifyHeadRl;// 修改头像
    private RelativeLayout mBindRl;//绑定资料

    private Button mConfrim;// 退出登录
    SelectPicPopupWindow menuWindow; //拍照弹出框

    private ImageView mHead;// 头像
    private TextView mNickName;// 头像区域的昵称
    private TextView mPhone;// 头像区域的手机号
    private TextView mWeixinbindTv;//微信绑定

    private ImageCaptureManager captureManager;
    /**
     * Set in onActivityResult just before request(action) runs. request reads it to build the
     * upload, so it must point at the compressed file.
     */
    private String path; //图片的路径
    private List<String> photos = new ArrayList<>();

    private String photoSaveName;
    private String photoSavePath;

    /**
     * Assigned only in initData. The bind branch of onClick calls sendReq on it.
     */
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        // 替换VmPolicy,允许以file://形式的Uri交给其他应用
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        captureManager = new ImageCaptureManager(this);

        initView();

        onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("账户信息");

        mModifyPasswordRl = (RelativeLayout) findViewById(R.id.rl_modify_passord);
        mModifyPasswordRl.setOnClickListener(this);
        mModifyNickRl = (RelativeLayout) findViewById(R.id.rl_modify_nick);
        mModifyNickRl.setOnClickListener(this);
        mModifyPhoneRl = (RelativeLayout) findViewById(R.id.rl_modify_phone);
        mModifyPhoneRl.setOnClickListener(this);
        mConfrim = (Button) findViewById(R.id.exit_login);
        mConfrim.setOnClickListener(this);
        mModifyHeadRl = (RelativeLayout) findViewById(R.id.rl_head);
        mModifyHeadRl.setOnClickListener(this);
        mBindRl = (RelativeLayout) findViewById(R.id.rl_bind);
        mBindRl.setOnClickListener(this);
        mWeixinbindTv = (TextView) findViewById(R.id.arrow_into_weixin);
        if(Global.wx_type.equals("1")){
            mWeixinbindTv.setText("已绑定");
        }
    }


    @Override
    public void initData() {
        // Creates the cache folder under external storage when it is missing. mkdirs also creates
        // any missing parent folders.
        File file = new File(Environment.getExternalStorageDirectory(), "takeout/cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        photoSaveName = System.currentTimeMillis()+".png";
        photoSavePath = Environment.getExternalStorageDirectory()+"/takeout/cache/";
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    /**
     * 刷新头像、昵称和手机号
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Views are looked up and refilled on every resume, so values changed by the editor
        // screens started from onClick appear on return. Missing preference entries default to
        // empty strings.
        mHead = (ImageView) findViewById(R.id.head);
        mNickName = (TextView)findViewById(R.id.name);
        mNickName.setText((String) SharedPreferencesUtil.getData(getContext(),"nickname",""));// 设置昵称
        mPhone = (TextView)findViewById(R.id.phone);
        mPhone.setText((String) SharedPreferencesUtil.getData(getContext(),"mobile",""));// 设置手机号
        String faceUrl = (String) SharedPreferencesUtil.getData(this, "face", "");
        // A stored value starting with "http:" is used as a full address. Anything else is
        // appended to Api.IMAGE_ADDRESS, so "a/b.png" becomes IMAGE_ADDRESS followed by "a/b.png".
        if(faceUrl.startsWith("http:")){
            Utils.displayImage(faceUrl, mHead);
        }else{
            Utils.displayImage(Api.IMAGE_ADDRESS+ SharedPreferencesUtil.getData(getContext(),"face",""),mHead);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click, and only the three editor cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_modify_passord:
                intent.setClass(this, ModifyPassWdActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_modify_nick:
                intent.setClass(this, ModifyNickActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_modify_phone:
                intent.setClass(this, ModifyPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_bind:// 绑定/解绑
                // wx_type "1" means already bound, so the same row unbinds. Otherwise the WeChat
                // app is asked for authorization, and the reply later arrives as an EventModel
                // handled by onEventMainThread.
                if (Global.wx_type.equals("1")) {// 已经绑定,执行解绑操作
                    requestUnBind();
                } else {
                    ProgressHUD.showLoadingMessage(this, "正在跳转...", true);
                    Global.WX_TAG = "Bind";
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    msgApi.sendReq(req);// 呼起微信应用
                }
                break;
            case R.id.title_back:
                finish();
                break;

            case R.id.rl_head:
                // A new popup is built on each tap and stored in menuWindow so that itemsOnClick
                // can dismiss it.
                menuWindow = new SelectPicPopupWindow(UserActivity.this, itemsOnClick);
                menuWindow.showAtLocation(UserActivity.this.findViewById(R.id.title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.exit_login:// 退出当前账号
                requestLoginOut();
                break;
        }
    }

    /**
     * 发送退出当前账号登录的请求
     */
    private void requestLoginOut(){
        RequestParams params = new RequestParams();
        ProgressHUD.showLoadingMessage(this, "正在退出...", false);
        // Sends no parameters. The reply is handled under the "client/passport/loginout" case of
        // onSuccesOperation.
        HttpUtil.post("client/passport/loginout", params, this);
    }

    /**
     * 解绑操作
     */
    private void requestUnBind(){
        RequestParams params = new RequestParams();
        ProgressHUD.showLoadingMessage(this, "正在解绑...", false);
        HttpUtil.post("client/member/nobindweixin", params, this);
    }


    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){
        public void onClick(View v) {
            // The popup is dismissed first for any button, including ones that match no case.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    menuWindow.dismiss();
                    Intent intent = null;
                    try {
                        // If creating the capture intent throws IOException, no camera activity
                        // starts and nothing reaches onActivityResult.
                        intent = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, PHOTOTAKE_REQUEST_CODE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_pick_photo:
                    menuWindow.dismiss();
                    PhotoPickerIntent intentSelect = new PhotoPickerIntent(UserActivity.this);
                    intentSelect.setPhotoCount(1);
                    startActivityForResult(intentSelect, REQUEST_PHOTO_PICKER_CODE);
                    break;
                default:
                    break;
            }

        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍照后的
        if (requestCode == PHOTOTAKE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
           // The camera output is compressed in place, with the same path as source and target,
           // before it is uploaded.
           path = captureManager.getCurrentPhotoPath();
            Utils.compressPicture(path, path);
            request("client/member/updateface");
        }
        //选取照片后的
        else if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
            // The picker result is taken whatever its resultCode. With no data, photos keeps its
            // previous contents.
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // Only the first selected path is used, which matches the single-photo limit set on
            // the picker intent.
            if (photos.size() > 0) {
                path = photos.get(0);
                // Compressed into a copy in the cache directory, so the picked file stays as it was.
                path = Utils.compressedCopy(this, path, 0).getAbsolutePath();
                request("client/member/updateface");
            }
        }
    }



    /**
     * 上传头像操作
     *
     * @param action 请求接口
     */
    public void request(String action) {
        RequestParams params = new RequestParams();
        // Requires path to be set already. The file is sent as the form part "face".
        params.addFormDataPart("face",new File(path));
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(action, params, this);
    }

    @Override
    public void onSuccesOperation(String action, ApiResponse jsonResponse) {
        // The base class sees every response first. The switch then handles the three endpoints
        // this activity posts to with itself as callback.
        super.onSuccesOperation(action, jsonResponse);
        switch (action) {
            case "client/member/updateface":
                ProgressHUD.dismiss();
                try {
                    // Success closes the screen. A failure code shows the server message in a
                    // dialog and keeps the screen open.
                    if (jsonResponse.error.equals("0")) {
                            displayToast("上传成功");
                            finish();
                    } else {
                        Utils.tipDialog(this, jsonResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
            case "client/member/nobindweixin":
                ProgressHUD.dismiss();
                try {
                    if (jsonResponse.error.equals("0")) {
                        // Clears the shared flag so that a later tap on the bind row binds again
                        // instead of unbinding. The label is set here because onResume does not
                        // refresh it.
                        Global.wx_type = "0";
                        displayToast("解绑成功");
                        mWeixinbindTv.setText("未绑定");
                        SharedPreferencesUtil.saveData(getContext(),"wxbind","wxbind");
                    } else {
                        Utils.tipDialog(this, jsonResponse.message);
                    }
                } catch (Exception e){
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/passport/loginout":
                ProgressHUD.dismiss();
                try {
                    if (jsonResponse.error.equals("0")) {
                            // Local state is cleared in this order before finish: saved
                            // preferences, the Auth session, the shared cookie store, then the
                            // WeChat flag. On a failure code nothing is cleared.
                            SharedPreferencesUtil.cleanData(this);
                            Auth.signOut();
                            App.cookieStore = null;
                            Global.wx_type = "0";
                            finish();
                    } else {
                        ToastUtil.show(this, jsonResponse.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 通过EventBus接收WXEntryActivity返回的数据
     */
    @Subscribe
    public void onEventMainThread(EventModel res){
        // Every event's message is logged, but only type 0 starts a bind request. Other types are
        // ignored.
        Log.e("++++++++++++",res.getMsg());
        switch (res.getType()){
            case 0:
                // This HUD is dismissed by the anonymous callback in requestWechatBind, on both
                // success and failure.
                ProgressHUD.showLoadingMessage(this, "请稍等", false);
                requestWechatBind(res.getOpenid(),res.getUnionid(),res.getHeadimgurl(),res.getNickname());
                break;

        }
    }

    /**
     * 微信绑定请求
     * @param unionid 微信返回的unionid
     * @param openid  微信返回的openid
     */
    private void requestWechatBind(final String openid, String unionid, final String face, final String nickname){
        RequestParams params = new RequestParams(this);
        JSONObject data = new JSONObject();
        try {
            data.put("wx_openid", openid);
            data.put("wx_unionid", unionid);
            data.put("wx_nickname", nickname);
            data.put("wx_face", face);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The four WeChat fields travel as one JSON string in the "data" form field.
        params.addFormDataPart("data",data.toString());

        // A dedicated callback handles this endpoint, so the activity's own onSuccesOperation has
        // no case for it.
        HttpUtil.post("client/member/bindweixin", params, new HttpOperation() {

            @Override
            public void onSuccesOperation(String action, ApiResponse jsonResponse) {
                ProgressHUD.dismiss();
                // On success the WeChat nickname and avatar replace the saved ones, which shows
                // them on the next onResume, and the flag is set to bound. A non-zero error code
                // only dismisses the HUD.
                if (jsonResponse.error.equals("0")) {
                    SharedPreferencesUtil.saveData(getContext(),"nickname",nickname);
                    SharedPreferencesUtil.saveData(getContext(),"face",face);
                    Global.wx_type = "1";
                    mWeixinbindTv.setText("已绑定");
                }
            }

            // The other response-type overloads are required by HttpOperation and do nothing for
            // this request.
            @Override
            public void onSuccesOperation(String action, PointResponse jsonResponse) {

            }

            @Override
            public void onSuccesOperation(String action, WechatRepo jsonResponse) {

            }

            @Override
            public void onSuccesOperation(String action, MapResponse jsonResponse) {

            }

            @Override
            public void onFailureOperation(String action, String errorMsg, int errorNo) {
                // Failure only hides the HUD. No message is shown and the bind state is left
                // unchanged.
                ProgressHUD.dismiss();
            }
        });
    }

}
