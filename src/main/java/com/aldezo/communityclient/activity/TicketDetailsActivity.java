/*
 * Shows one coupon passed in through the intent extra "data": its title, price, password number,
 * expiry time, and a QR code that encodes the number. The QR image is written as a JPEG under the
 * directory chosen by getFileRoot. It is then loaded into the SimpleDraweeView from a file Uri.
 * The back arrow only finishes the activity.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.QRCodeUtil;
import com.aldezo.communityclient.utils.Utils;

import java.io.File;

/**
 * 优惠卷详情
 */
public class TicketDetailsActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mBack;
    private TextView mTitleName;
    private TextView mTitckTitleTv;
    private TextView mPriceTv;
    private TextView mPasswordTv;
    private TextView mEndTimeTv;
    private SimpleDraweeView mCodeSv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        initView();
    }

    @Override
    protected void initView() {
        // The extra must be present, because every setText below dereferences data. A missing
        // extra fails with a NullPointerException.
        Data data = (Data) getIntent().getSerializableExtra("data");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("券的详情");
        mTitckTitleTv = (TextView) findViewById(R.id.tv_ticket_title);
        mTitckTitleTv.setText(data.detail_title);
        mPriceTv = (TextView) findViewById(R.id.tv_price);
        mPriceTv.setText(getResources().getString(R.string.rmgs) + data.detail_price);
        mPasswordTv = (TextView) findViewById(R.id.tv_password);
        mPasswordTv.setText("密码:" + data.number);
        mEndTimeTv = (TextView) findViewById(R.id.tv_ticket_time);
        // ltime goes through Utils.convertDate with a minute-precision pattern, and the result is
        // shown after the "valid until" label.
        String endTime = Utils.convertDate(data.ltime, "yyyy-MM-dd HH:mm");
        mEndTimeTv.setText("有效期至:" + endTime);
        mCodeSv = (SimpleDraweeView) findViewById(R.id.iv_second_code);
        //有序列号，产生一张二维码图片
        String filename = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        //indicates that whether bitmap is valid or not.
        boolean bitmap = true;
        // The file name embeds the current time in milliseconds, so the file normally does not
        // exist yet. A new 300 by 300 image is therefore generated each time the screen opens.
        // createQRImage reports through its return value whether the image was produced, and the
        // view is loaded only when it was.
        if (!(new File(filename)).exists()) {
            bitmap = QRCodeUtil.createQRImage(this, "black", data.number, 300, 300, null, filename);
        }
        if (bitmap) {
            Uri uri = Uri.fromFile(new File(filename));
            mCodeSv.setImageURI(uri);
        }

    }

    private String getFileRoot(Context context) {
        // Prefers the app-specific external files directory when storage is mounted.
        // getExternalFilesDir can still return null, and in that case, as when storage is absent,
        // internal app storage is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
