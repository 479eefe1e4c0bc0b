/*
 * Shows a share screen with a grid of four share targets (WeChat friend, WeChat Moments, QQ, QQ
 * Zone) and a QR code for a share link. The share data fills the shared `model` either from the
 * server invite endpoint, when the "share" extra equals "setting", or from `Global.share`
 * otherwise. Either path writes a QR image file into app storage and shows it in `mCodeSv`.
 * Tapping a grid cell builds an Umeng web share from `model` and sends it to the platform for that
 * position. `onActivityResult` hands results back to Umeng so that `shareListener` gets its
 * callbacks.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.facebook.drawee.view.SimpleDraweeView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ShareAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.ShareModel;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.QRCodeUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollGridView;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitleName;
    private SimpleDraweeView mCodeSv;
    private NoScrollGridView gridView;
    private Context context;
    private ShareAdapter adapter;

    /**
     * These two lists run in parallel with the grid: index i gives the label, the icon and the
     * grid position, and `share(position)` relies on this order (0 WeChat friend, 1 Moments, 2 QQ,
     * 3 QQ Zone).
     */
    private List<String> sharePlatforms = new ArrayList<>();
    private List<Integer> sharePlatformsIcon = new ArrayList<>();

    String share;// "setting" loads the invite info from the server

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // This is null when the extra is missing, and then the `Global.share` branch below runs.
        share = getIntent().getStringExtra("share");
        initView();
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = findViewById(R.id.title_name);
        mTitleName.setText("分享给好友");
        mCodeSv = findViewById(R.id.iv_second_code);
        gridView = findViewById(R.id.grid_view);

        sharePlatforms.add("微信好友");
        sharePlatforms.add("微信朋友圈");
        sharePlatforms.add("QQ好友");
        sharePlatforms.add("QQ空间");
        sharePlatformsIcon.add(R.mipmap.share_weixn_friend);
        sharePlatformsIcon.add(R.mipmap.share_weixin_circle_friends);
        sharePlatformsIcon.add(R.mipmap.share_qq_friend);
        sharePlatformsIcon.add(R.mipmap.share_qq_house);
        adapter = new ShareAdapter(this, sharePlatforms, sharePlatformsIcon);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(position);
            }
        });
        // Putting the constant first keeps a null `share` from throwing.
        if ("setting".equals(share)) {
            requestData("client/member/invite");
        } else {
            model.setImageUrl(Global.share.share_photo);
            model.setTitle(Global.share.share_title);
            model.setUrl(Global.share.share_url);
            model.setText(Global.share.share_content);
            // With no share URL, `model` still holds the `Global.share` values for sharing, but no
            // QR code is made or shown.
            if (Utils.isEmpty(Global.share.share_url)) {
                return;
            }
            // The current milliseconds go into the name, so each visit writes a new file, e.g.
            // qr_1700000000000.jpg under the root picked by `getFileRoot`.
            String codePaht = getFileRoot(ShareActivity.this) + File.separator
                    + "qr_" + System.currentTimeMillis() + ".jpg";
            File shareFile = new File(codePaht);
            boolean success = true;
            if (!shareFile.exists()) {
                // This encodes the share URL as a 300 by 300 image at `codePaht`; the view is only
                // updated when this reports success.
                success = QRCodeUtil.createQRImage(this, "black", Global.share.share_url, 300, 300, null, codePaht);

            }

            if (success) {
                Uri uri = Uri.fromFile(new File(codePaht));
                mCodeSv.setImageURI(uri);
            }

        }

    }

    private void share(int position) {
        UMImage thumb;
        // `TextUtils.isEmpty` covers both null and "", so a model with no photo falls back to the
        // launcher icon as thumbnail.
        if (TextUtils.isEmpty(model.getImageUrl())) {
            thumb = new UMImage(this, R.mipmap.ic_launcher);
        } else {
            thumb = new UMImage(this, model.getImageUrl());
        }
        UMWeb web = new UMWeb(model.getUrl());
        web.setTitle(model.getTitle());//标题
        web.setDescription(model.getText());//描述
        web.setThumb(thumb);  //缩略图
        ShareAction shareAction = new ShareAction(this).setCallback(shareListener)
                .withMedia(web);

        // Any position outside 0–3 builds the action but shares nothing. `Global.WX_TAG` is set
        // only before the two WeChat shares; the QQ paths leave it unchanged.
        if (position == 0) {
            Global.WX_TAG = "share";
            shareToWechat(shareAction);
        } else if (position == 1) {
            Global.WX_TAG = "share";
            shareToWechatMoments(shareAction);
        } else if (position == 2) {
            shareQQ(shareAction);
        } else if (position == 3) {
            shareQQZone(shareAction);
        }
    }

    // 分享到微信 好友
    private void shareToWechat(ShareAction shareAction) {
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    // 分享到微信 朋友圈
    private void shareToWechatMoments(ShareAction shareAction) {
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
    }

    // 分享到QQ
    public void shareQQ(ShareAction shareAction) {
        shareAction.setPlatform(SHARE_MEDIA.QQ).share();
    }

    // 分享到QQ空间
    public void shareQQZone(ShareAction shareAction) {
        shareAction.setPlatform(SHARE_MEDIA.QZONE).share();
    }

    /**
     * Umeng reports the outcome here. Start is ignored; success, error and cancel each show a long
     * toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, "成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // If the throwable has no message, string concatenation adds the text "null".
            Toast.makeText(ShareActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Field initializers run before `onCreate`, so `initView` and `share` can use `model` even
     * though it is declared this far down.
     */
    ShareModel model = new ShareModel();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * This posts with no extra parameters and shows a loading HUD first. `this` is passed as the
     * callback, so the reply arrives in `onSuccesOperation` or `onFailureOperation`.
     */
    public void requestData(String api) {
        RequestParams params = new RequestParams(this);
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        HttpUtil.post(api, params, this);
    }

    @Override
    public void onSuccesOperation(String api, ApiResponse response) {
        super.onSuccesOperation(api, response);
        switch (api) {
            case "client/member/invite":
                // The HUD is dismissed before the error code is checked, so it also closes when
                // the server reports an error, and in that case the screen keeps an empty model
                // and no QR code.
                ProgressHUD.dismiss();
                if (response.error.equals("0")) {
                    DataInfos data = response.data;
                    if (!Utils.isEmpty(data.share_photo)) {
                        Log.e("+++++++++++++", "isEmpty=" + data.share_photo.startsWith("http"));
                        // Full URLs are kept as they are; a relative path gets `Api.IMAGE_ADDRESS`
                        // in front, e.g. "img/a.jpg" becomes IMAGE_ADDRESS + "img/a.jpg". An empty
                        // photo leaves the image URL unset, so `share` uses the launcher icon.
                        if (data.share_photo.startsWith("http")) {
                            Log.e("+++++++++++++", "isEmpty=22222");
                            model.setImageUrl(data.share_photo);
                        } else {
                            Log.e("+++++++++++++", "isEmpty=333333");
                            model.setImageUrl(Api.IMAGE_ADDRESS + data.share_photo);
                        }
                    }

                    Log.e("+++++++++++++", "imodel===" + model.getImageUrl());
                    model.setTitle(data.share_title);
                    model.setUrl(data.share_url);
                    // The share description reuses the title, since the invite reply is not read
                    // for separate text here.
                    model.setText(data.share_title);

                    // This matches the QR step in `initView`, but uses the "code_" prefix and the
                    // URL from the server reply.
                    String codePaht = getFileRoot(ShareActivity.this) + File.separator
                            + "code_" + System.currentTimeMillis() + ".jpg";
                    File shareFile = new File(codePaht);
                    boolean success = true;
                    if (!shareFile.exists()) {
                        success = QRCodeUtil.createQRImage(this, "black", data.share_url, 300, 300, null, codePaht);
                    }

                    if (success) {
                        Uri uri = Uri.fromFile(new File(codePaht));
                        mCodeSv.setImageURI(uri);
                    }
                    Log.e("%%%%%%%%%%%%%%%%%%", "111111111111111");
                }
                break;

        }

    }

    /**
     * The app-specific external files directory is used when storage is mounted and the directory
     * is available; otherwise the internal files directory is used, so a path is always returned.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    public void onFailureOperation(String api, String errorMessage, int status) {
        super.onFailureOperation(api, errorMessage, status);
        // Any request failure closes the screen after the base class has handled it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng needs the results from the share apps passed through here to finish the share and
        // call `shareListener`.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
