/*
 * Lets the user ask to become an errand runner. The button posts "client/data/staff_app" while a
 * loading HUD shows. On a success reply, and only if external storage is mounted, the returned URL
 * is offered in a confirm dialog, and confirming starts DownloadService with it.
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

public class ApplyRunFragment extends BaseFragment{
    private Button mApplyBtn;
    /**
     * Download URL from the most recent successful reply; it is also passed straight to the
     * dialog.
     */
    public String downloadurl ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_run,null);
        initView(view);
        onCrash();
        return view;
    }
    private void initView(View view) {
        mApplyBtn = (Button) view.findViewById(R.id.apply_btn);
    }

    @Override
    public void initData() {
        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap sends a new request, and the HUD shown by requestData is closed by
                // either reply handler.
                requestData("client/data/staff_app");
            }
        });
    }
    public void requestData(String action) {
        RequestParams params = new RequestParams(this);
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        HttpUtil.post(action, params, this);
    }

    @Override
    public void onSuccesOperation(String action, ApiResponse response) {
        super.onSuccesOperation(action, response);
        // Dismissed before parsing, so the HUD closes on every success callback, including error
        // replies.
        ProgressHUD.dismiss();
        try {
            // Replies with any error other than "0" close the HUD and show nothing else.
            if (response.error.equals("0")){
                downloadurl = response.url;
                //外部存储可读写
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String message = "确认下载跑腿APP成为跑腿小哥" ;
                    dialPhone(getContext(),message,downloadurl);

                }
            }

        } catch (Exception e){
            Toast.makeText(getActivity(), R.string.程序出现了异常, 0).show();
            Utils.saveCrashInfo2File(e);
        }

    }
    /**
     * Asks for confirmation before downloading. context and download are final because the click
     * listener captures them.
     */
    public void dialPhone(final Context context, String message,
                          final String download) {
        new ConfirmDialog(context)
                .setCaption("温馨提示")
                .setMessage(message + "?")
                .setNegativeButton("取    消",null)
                .setPositiveButton("确    认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                DownloadService.class);
                        // DownloadService reads the address from the "url" extra; the service is
                        // started, not bound, through the context passed in.
                        intent.putExtra("url", download);
                        context.startService(intent);
                    }
                }).show();
    }

    @Override
    public void onFailureOperation(String action, String msg, int showMsg) {
        super.onFailureOperation(action, msg, showMsg);
        // Only the HUD is closed here; any failure message comes from the base class.
        ProgressHUD.dismiss();

    }
}
