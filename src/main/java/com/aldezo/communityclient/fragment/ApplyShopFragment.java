/*
 * Shows a single apply button. Tapping it posts to client/data/shop_app behind a loading overlay,
 * and a successful reply supplies a download URL. When external storage is mounted, a confirmation
 * dialog appears, and confirming starts DownloadService with that URL in the "url" extra. The
 * overlay is dismissed in both the success and the failure callback.
 */
package com.aldezo.communityclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.DownloadService;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

public class ApplyShopFragment extends BaseFragment {
    private Button mApplyBtn;
    /**
     * Holds the URL from the latest successful reply; each success overwrites it before it is
     * handed to dialPhone.
     */
    private String downloadurl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_shop, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        mApplyBtn = (Button) view.findViewById(R.id.apply_btn);

    }

    @Override
    public void initData() {
        // The listener is attached in initData, not initView, and each tap sends a new request.
        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData("client/data/shop_app");
            }
        });
    }

    public void requestData(String url) {
        // No form fields are added; the fragment serves both as the params owner and as the
        // callback that receives the reply.
        RequestParams params = new RequestParams(this);

        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        ProgressHUD.dismiss();
        String external = Environment.getExternalStorageState();
        try {
            // A non-zero error code, or storage that is not mounted, ends here with the overlay
            // gone and nothing shown.
            if (response.error.equals("0")) {
                downloadurl = response.url;
                if (external.equals(Environment.MEDIA_MOUNTED)) {

                    dialPhone(getContext(), "确认商家APP成为店员", downloadurl);

                }
            }
        } catch (Exception e) {
            // Any exception in the block, such as a null error field, shows the generic error
            // string resource and is passed to Utils.saveCrashInfo2File.
            Toast.makeText(getActivity(), R.string.程序出现了异常, 0).show();
            Utils.saveCrashInfo2File(e);
        }
    }


    /**
     * Asks for confirmation, then starts downloading the app from the given url.
     *
     * @param context
     * @param s
     * @param downloadurl
     */
    public void dialPhone(final Context context, String s, String downloadurl) {

        // The builder chains a caption, the message with a question mark appended, a cancel button
        // with no listener and a confirm button; nothing runs until confirm is tapped.
        new ConfirmDialog(context)
                .setCaption("温馨提示")
                .setMessage(s + "?")
                .setNegativeButton("取    消", null)
                .setPositiveButton("确    认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The service is started from the dialog's context, and the URL reaches it
                        // only through the "url" extra.
                        Intent intent = new Intent(context, DownloadService.class);
                        intent.putExtra("url", downloadurl);
                        context.startService(intent);
                    }
                })
                .show();

    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }
}
