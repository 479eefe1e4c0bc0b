/*
 * Shows a QR-code scanner and opens the decoded text as a URL in WebActivity. A CaptureFragment
 * with a custom layout is placed in the container, and its analyze callback either starts the web
 * page or reports a failure. In every outcome this activity then finishes, so a single scan always
 * closes the scanner screen.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ChongqingjzbActivity extends FragmentActivity{
    private View mHeadView;
    private ImageView mIvBack;
    private TextView mTitleContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saoyisao_layout);
        mHeadView=(View) this.findViewById(R.id.headview);
        mIvBack=(ImageView) mHeadView.findViewById(R.id.title_back);
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.activity_chongqingjzb);
        mTitleContent=(TextView) mHeadView.findViewById(R.id.title_name);
        mTitleContent.setText("扫一扫");
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The callback is attached before the transaction commits, so every decode result goes to
        // the handler below.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }
    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // A null or empty result closes the scanner without opening anything.
            if(result!=null&&result.length()>0){
                Intent	intent2=new Intent(ChongqingjzbActivity.this,WebActivity.class);
                intent2.putExtra("url", result);
                startActivity(intent2);
                // Finishing right after startActivity takes the scanner off the back stack, so
                // Back from the web page skips it.
                finish();
            }else
                finish();
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode also ends the screen, after a long toast; it does not keep scanning.
            Toast.makeText(ChongqingjzbActivity.this, "解析失败", Toast.LENGTH_LONG).show();
            finish();
        }
    };
}
