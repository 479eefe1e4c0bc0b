/*
 * Shows the number passed as the "spend_number" extra and, when Global.isQRImage is set, an image
 * decoded from Global.filePath on a white background; any touch closes the screen.
 */
package com.aldezo.communityclient.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Global;

public class PictureDisplayActivity extends Activity {

    ImageView mPicture;
    TextView mNumber;
    String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_display);
        onCrash();
    }

    /**
     * Runs view binding and then data loading, swallowing any exception, so a missing extra or
     * unreadable file leaves a partly filled screen instead of a crash.
     */
    private void onCrash(){
        try {
            initView();
            initData();
        }catch (Exception e){
        }
    }

    protected void initView() {
        mPicture = (ImageView) findViewById(R.id.iv_picture);
        mNumber = (TextView) findViewById(R.id.display_number);
    }

    public void initData() {
        number = getIntent().getExtras().getString("spend_number");
        mNumber.setText(number);
        if(Global.isQRImage){
            mPicture.setImageBitmap(BitmapFactory.decodeFile(Global.filePath));
            mPicture.setBackgroundResource(R.drawable.bg_rectangular_white);
        }

    }

    /**
     * Any touch finishes the activity; returning true consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
