/*
 * Lets a user place a paid "buy for me" errand order. The order holds what to buy, an optional buy
 * address, a delivery address with contact, a delivery time, an optional voice note and photo, an
 * expected price, a tip and a red packet. initData asks for the pricing config; its handler stores
 * runInfo, puts the start fee in gress and then asks for red packets for that amount. Chosen
 * addresses come back through onActivityResult, and once both buy and delivery coordinates are
 * nonzero, number() reprices by distance and red packets are fetched again. Submitting checks the
 * form, request() posts the order, and success hands the shown total to the payment screen.
 */
package com.aldezo.communityclient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.RequestParams;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.SelectedPhotoAdapter;
import com.aldezo.communityclient.dialog.CommonPhotoDialog;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.HongbaoInfos;
import com.aldezo.communityclient.model.RunInfo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ImageCaptureManager;
import com.aldezo.communityclient.utils.PhotoPickerIntent;
import com.aldezo.communityclient.utils.RedpacketPopupWindow;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.CycleWheelView;
import com.aldezo.communityclient.widget.FullyGridLayoutManager;
import com.aldezo.communityclient.widget.MediaManager;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.aldezo.communityclient.widget.RecordButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for every clickable row and as the photo adapter's callback. Every
 * reply for the three endpoints it calls arrives in onSuccesOperation or onFailureOperation, keyed
 * by the url string given to HttpUtil.post.
 */
public class HelpBuyActivity extends BaseActivity implements View.OnClickListener, SelectedPhotoAdapter.OnPhotoItemClickListener {
    private RadioGroup radioGroup;
    private TextView mFeeTv;
    private TextView mTotalPriceTv;
    private DisplayMetrics displaysMetrics;
    /**
     * Screen width in pixels, read in initData only to derive fDensity.
     */
    private double width;
    /**
     * Delivery time chosen in setTime's dialog and sent as "time"; it stays 0 until a day label is
     * confirmed.
     */
    private long time;
    private ToggleButton mToggleBt;
    private RedpacketPopupWindow redpacketPopupWindow;
    private EditText mRequestEt;
    private EditText mDanbaoAmountEt;
    private TextView mBuyAddrEt;
    private ImageView mBack;
    private TextView num_tv;
    private TextView mTitleName;
    private RadioButton noDirectAddr;
    private RadioButton directAddr;
    private LinearLayout mBuyAddrLl;
    private LinearLayout mReceiveAddrLl;
    private TextView mReceiveAddrTv;
    private EditText mReceiveDoorNumEt;
    private EditText mReceiveContactEt;
    private EditText mReceivePhoneEt;
    /**
     * Buy point coordinates; 0 means no buy point, and every distance check tests getlat against 0
     * before pricing by distance.
     */
    private double getlat;
    private double getlng;
    /**
     * Amount of the red packet now selected, kept so a tip change on the seek bar can recompute
     * the total without asking the server again.
     */
    private float hongbaoAmount;
    private LinearLayout mReceiveTimeLl;
    private TextView mReceiveTimeTv;
    private SeekBar seekBar;
    private Button mComFirmBtn;
    /**
     * Delivery point coordinates; like getlat, 0 means not yet chosen and blocks the distance
     * repricing.
     */
    private double outlat;
    private double outlng;
    /**
     * Length of the last recording in whole seconds, sent as "voice_time" only while the voice row
     * is visible.
     */
    private int voice_time;
    private String voicePath;
    private TextView mPriceIntoduceTv;
    private TextView mExDistancePriceTv;
    private EditText mEdYuguPrice;
    /**
     * Added to the fee when number() and the pricing handler write the total label and the red
     * packet request amount; a double field starts at 0.
     */
    private double danMount;
    private RecordButton mRecordbutton;
    private TextView txttime;
    private RecyclerView mRecyclerView;
    private SelectedPhotoAdapter mPhotoAdapter;
    private ImageCaptureManager captureManager;
    private LinearLayout sound_file;
    private View animView;
    private LinearLayout mHongBaoLl;
    /**
     * Pixels the tip label moves per seek bar step, so the label follows the thumb.
     */
    private double fDensity;
    /**
     * Id of the chosen red packet, sent as "hongbao_id"; it stays null until a red packet reply
     * supplies one.
     */
    private String mHongbao_id;
    private TextView mHongBaoNum;
    /**
     * Last total from getTotalPrice: fee less red packet, at least 0.01, plus tip.
     */
    private float TotalPrice;

    /**
     * Shared by both address pickers, so table_flag, not the request code, tells which address a
     * result belongs to.
     */
    private int REQUEST_ADDRESS_CODE=180;
    /**
     * Fixed recording file: each new recording replaces it, soundUse plays it, and request()
     * uploads it as "voice".
     */
    private String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/jianghu.mp3";
    /**
     * Current delivery fee. The pricing reply sets it to the start price and number() sets it to
     * the distance price; it is sent as "amount" and is the base for getTotalPrice.
     */
    private float gress =0;
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    /**
     * Last photo list from the picker or camera; selectedPhotos is refilled from it, and
     * selectedPhotos is what the adapter shows and request() uploads.
     */
    List<String> photos = new ArrayList<>();
    /**
     * Pricing config from the "client/paotui/gongshi" reply; it is null until that reply succeeds,
     * and number() reads three of its fields.
     */
    private RunInfo runInfo;
    /**
     * Distance between buy and delivery points, after the divide by 1000 in onActivityResult.
     */
    private double distance;
    /**
     * Which address picker was opened last, TABLE_GET or TABLE_OUT. onActivityResult uses it to
     * decide which coordinates a REQUEST_ADDRESS_CODE result updates. It starts at 0, which
     * matches neither.
     */
    private int table_flag = 0;
    private static final int TABLE_GET = 18;
    private static final int TABLE_OUT = 19;
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;
    /**
     * Buy address text read at submit; request() refuses to send when it is empty while the buy
     * address row is shown.
     */
    String o_addr;
    AnimationDrawable animation = null;
    /**
     * Tip in whole currency units, equal to the seek bar progress and sent as "xf".
     */
    private int Pei_xiaofei = 0;
    /**
     * Total label text without its first character, taken at submit and passed as "amount" to the
     * payment screen.
     */
    String totalPrice;
    /**
     * Red packets from the latest reply; the popup's click handler indexes into this list by the
     * clicked position.
     */
    private ArrayList<HongbaoInfos> HongbaoAllDatas = new ArrayList<>();
    private static final int PLACE_PICKER_REQUEST = 801;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_buy);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initView();
        onCrash();
    }


    /**
     * Posts {"amount": amout} as the "data" form field. The loading HUD shown after the post is
     * dismissed by the preinfo reply handler or by onFailureOperation. If building the request
     * throws, the trace is printed and no HUD appears.
     */
    private void requestpreinfo(String amout,String url) {
        RequestParams params = new RequestParams(this);
        try {
            JSONObject json = new JSONObject();
             json.put("amount", amout);
            params.addFormDataPart("data", json.toString());
            HttpUtil.post(url, params, this);
            ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds views and attaches listeners only. Prices and red packets are filled in later, by
     * initData's pricing request and the handlers that follow.
     */
    @Override
    protected void initView() {
        // Keeps the soft keyboard closed when the screen opens, even though the first field is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("帮我买");
        mRequestEt = (EditText) findViewById(R.id.et_request_content);
        mRecordbutton = (RecordButton) findViewById(R.id.microphone);
        sound_file = (LinearLayout) findViewById(R.id.yuying);
        txttime = (TextView) findViewById(R.id.time_text);
        animView = findViewById(R.id.id_recoder_anim);
        //照片list列表
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // One-column grid for the photo list, which holds at most one photo because the picker is
        // limited to one and the camera result replaces the list.
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        // The code later changes selectedPhotos in place and then calls notifyDataSetChanged on
        // this adapter.
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);
        captureManager = new ImageCaptureManager(this);
        // The recorder writes to the same fixed path that soundUse checks and request() uploads.
        mRecordbutton.setSavePath(path);
        mRecordbutton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, long time) {
                // Integer division drops the fraction, so a 2,900 ms recording shows and is sent
                // as "2s".
                long s = time / 1000;
                voice_time = (int) s;
                soundUse(voice_time + "s");
            }
        });
        // A long press hides the voice row. request() attaches the voice file and its length only
        // while the row is visible, so hiding it removes the voice from the order. Returning false
        // leaves the long press unconsumed.
        sound_file.setOnLongClickListener(new View.OnLongClickListener() {
             @Override
             public boolean onLongClick(View v) {
                 sound_file.setVisibility(View.GONE);
                 return false;
             }
         });
        radioGroup = (RadioGroup) findViewById(R.id.addre);
        directAddr = (RadioButton) findViewById(R.id.radioButton1);
        noDirectAddr = (RadioButton) findViewById(R.id.radioButton2);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing a buy address only shows its row; the fee changes when an address is
                // actually picked in onActivityResult.
                if (checkedId == directAddr.getId()) {
                    directAddr.setBackgroundResource(R.mipmap.icon_radio_checked);
                    noDirectAddr.setBackgroundResource(R.mipmap.icon_radio_unchecked);
                    mBuyAddrLl.setVisibility(View.VISIBLE);
                } else if (checkedId == noDirectAddr.getId()) {
                    directAddr.setBackgroundResource(R.mipmap.icon_radio_unchecked);
                    noDirectAddr.setBackgroundResource(R.mipmap.icon_radio_checked);
                    mBuyAddrLl.setVisibility(View.GONE);
                    // Choosing "no specific buy address" clears the buy coordinates. Then
                    // number(0, 0) resets the fee to the start price, and the red packets are
                    // asked for again for that fee.
                    getlng = 0;
                    getlat = 0;
                    number(0,0);
                    requestpreinfo(""+gress,"client/paotui/preinfo");
                }
            }
        });
        mBuyAddrLl = (LinearLayout) findViewById(R.id.get_addr_layout);
        mBuyAddrLl.setOnClickListener(this);
        mBuyAddrEt = (TextView) findViewById(R.id.get_addr);
        mFeeTv = (TextView) findViewById(R.id.tv_fee);
        mTotalPriceTv = (TextView) findViewById(R.id.tv_price);
        mReceiveAddrLl = (LinearLayout) findViewById(R.id.out_addr_layout);
        mReceiveAddrLl.setOnClickListener(this);
        mReceiveAddrTv = (TextView) findViewById(R.id.out_addr);
        mReceiveDoorNumEt = (EditText) findViewById(R.id.out_plate);
        mReceiveContactEt = (EditText) findViewById(R.id.out_name);
        mReceivePhoneEt = (EditText) findViewById(R.id.out_phone);
        mReceiveTimeLl = (LinearLayout) findViewById(R.id.out_time_layout);
        mReceiveTimeLl.setOnClickListener(this);
        mReceiveTimeTv = (TextView) findViewById(R.id.out_time);
        seekBar = (SeekBar) findViewById(R.id.seekBarId);
        num_tv = (TextView) findViewById(R.id.num_tv);
        mComFirmBtn = (Button) findViewById(R.id.button);
        mComFirmBtn.setOnClickListener(this);
        mPriceIntoduceTv = (TextView) findViewById(R.id.tv_price_introduce);
        mExDistancePriceTv = (TextView) findViewById(R.id.tv_express_distance_price);
        mEdYuguPrice = (EditText) findViewById(R.id.YuguPrice);
        mHongBaoNum = (TextView) findViewById(R.id.tv_hongbao);
        mHongBaoLl = (LinearLayout) findViewById(R.id.layout_Hongbao);
        mHongBaoLl.setOnClickListener(this);
    }



    @Override
    public void initData() {
        displaysMetrics = getResources().getDisplayMetrics();
        width = displaysMetrics.widthPixels;
        // Splits the screen width, less a 51 dp margin, into 108 steps. If dip2px returns 153 on a
        // 1080-pixel-wide screen, each step is (1080 - 153) / 108 ≈ 8.58 px.
        fDensity = (width - Utils.dip2px(HelpBuyActivity.this, 51)) / 108;
        // The seek bar gets its listener before the pricing request is sent, so a reply that moves
        // the fee always finds the tip handler in place.
        initSeekBarProgress();
        requestPaoTuiData("client/paotui/gongshi");
    }

    //处理seekbar百分比
    private void initSeekBarProgress() {
        // Set to 0 before the listener is attached, so this call cannot start a price update.
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                // Moves the tip label with the thumb: progress 10 at 8.58 px per step gives a left
                // margin of 85 px after the int cast.
                linearParams.leftMargin = (int) (i * fDensity);
                num_tv.setLayoutParams(linearParams);
                // Each progress step is one unit of tip. With gress 12, a red packet of 3 and
                // progress 5, getTotalPrice shows a total of 14.0.
                Pei_xiaofei=i;
                getTotalPrice(gress,Pei_xiaofei,""+hongbaoAmount);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }



    /**
     * Acts only if a recording exists at path: it stores the path, shows the voice row with its
     * length and sets the click listener that plays the file.
     */
    private void soundUse(String time) {
        File file = new File(path);
        if (file.exists()) {
            voicePath = path;
            sound_file.setVisibility(View.VISIBLE);
            txttime.setText(time);
            animView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the static icon back on the previously held view before the clicked one
                    // is animated, so only one view shows the playing animation.
                    if (animView != null) {
                        animView.setBackgroundResource(R.mipmap.audio1_l);
                        animView = null;
                    }
                    // v is the clicked view, and findViewById on a view returns that view itself
                    // when its own id matches.
                    animView = (View) v.findViewById(R.id.id_recoder_anim);
                    animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
                    /**
                     * 播放放话录音播放动画
                     */
                    animation = (AnimationDrawable) animView.getBackground();
                    animation.start();
                    // When playback ends the animation stops and the static icon returns. Pausing
                    // from onClick or onPause does not reach this listener.
                    MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            animation.stop();
                            animView.setBackgroundResource(R.mipmap.audio1_l);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Any click on the screen first pauses a voice note that is playing with its animation
        // running, before the clicked view is handled.
        if (sound_file != null && sound_file.getVisibility() == View.VISIBLE) {
            if (MediaManager.getmMediaPlayer() != null && MediaManager.getmMediaPlayer().isPlaying()) {
                if (animation != null && animation.isRunning()) {
                    MediaManager.pause();
                    animation.stop();
                }

            }
        }
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.out_time_layout:
                setTime(mReceiveTimeTv);
                break;
            case R.id.button:
                // Without a login the order is not checked or sent; the login screen opens
                // instead.
                if (!Auth.hasLogin()) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }  else {
                    String receiveTime = mReceiveTimeTv.getText().toString().trim();
                    o_addr = mBuyAddrEt.getText().toString().trim();
                    String receiveAddr = mReceiveAddrTv.getText().toString().trim();
                    String doorNum = mReceiveDoorNumEt.getText().toString().trim();
                    String contact = mReceiveContactEt.getText().toString().trim();
                    String phone = mReceivePhoneEt.getText().toString().trim();
                    String requestContent = mRequestEt.getText().toString().trim();
                    // substring(1) drops the leading "￥" that number and getTotalPrice write, so
                    // "￥14.0" becomes "14.0".
                    String fee = mFeeTv.getText().toString().trim().substring(1);
                    totalPrice = mTotalPriceTv.getText().toString().trim().substring(1);
                    // Checks run in order, and only the first failure is reported: request
                    // content, then all five delivery fields, then an expected price above 500
                    // ("600" is refused, "500" passes). The buy address is checked later, inside
                    // request().
                    if (Utils.isEmpty(requestContent)) {
                        Toast.makeText(getContext(), "购买物件及要求不能为空!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Utils.isEmpty(receiveAddr) || Utils.isEmpty(doorNum) || Utils.isEmpty(contact) || Utils.isEmpty(phone) || Utils.isEmpty(receiveTime)) {
                            Toast.makeText(getContext(), "请补全收货信息", Toast.LENGTH_SHORT).show();
                        }else{
                            if(!TextUtils.isEmpty(mEdYuguPrice.getText())&&Double.parseDouble(mEdYuguPrice.getText().toString())>500){
                                ToastUtil.show(this, "预估价格不能超过500元");
                            }else{
                                request("client/paotui/buy", receiveAddr, doorNum, contact, phone, requestContent, fee);
                            }
                        }
                    }
                }
                break;
            case R.id.get_addr_layout:
                // Set before launching so the result handler treats the returned coordinates as
                // the buy point.
                table_flag = TABLE_GET;
                // The map mode string picks the screen: "gaodeMap" opens AddressMapActivity with
                // type "mai", and its result arrives with result code 1 in the TABLE_GET branch of
                // onActivityResult. "googleMap" opens the Play Services place picker with the same
                // request code.
                if("gaodeMap".equals(App.CURRENT_MAP)){
                    Intent intent1 = new Intent();
                    intent1.setClass(this, AddressMapActivity.class);
                    intent1.putExtra("type", "mai");
                    intent1.putExtra("table", "table");
                    startActivityForResult(intent1, REQUEST_ADDRESS_CODE);
                }else if("googleMap".equals(App.CURRENT_MAP)){
                    try {
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        startActivityForResult(builder.build(this), REQUEST_ADDRESS_CODE);
                    } catch (GooglePlayServicesRepairableException e) {
                        Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }


                break;
            case R.id.out_addr_layout:
                // Saved delivery addresses need a login. The AddressActivity result comes back as
                // RESULT_OK with a serializable "address" extra, handled under TABLE_OUT.
                if (!Auth.hasLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    intent.setClass(this, AddressActivity.class);
                    intent.putExtra("type", "order");
                    startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                    table_flag = TABLE_OUT;
                }
                break;
            case R.id.layout_Hongbao:
                // The popup exists only after a successful red packet reply, so tapping this row
                // before one arrives does nothing.
                if (redpacketPopupWindow != null) {
                    redpacketPopupWindow.RedpacketPopupWindowShow();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Shows three cycling wheels: a day label (today, tomorrow, day after), an hour from "00" to
     * "23" and a minute from "00" to "59", all zero-padded. Confirming stores an absolute time in
     * time and writes the readable choice into textView.
     */
    private void setTime(final TextView textView) {

        List<String> list1 = new ArrayList<String>();
        list1.add("今天");
        list1.add("明天");
        list1.add("后天");
        final List<String> list2 = new ArrayList<String>();
        // Single digits get a leading zero so each label is two characters: 7 becomes "07".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                list2.add("0" + i);
            } else {
                list2.add("" + i);
            }
        }
        final List<String> list3 = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                list3.add("0" + i);
            } else {
                list3.add("" + i);
            }
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.time_picker, null);
        final CycleWheelView cycleWheelView1 = (CycleWheelView) view1.findViewById(R.id.cycleWheelView);
        final CycleWheelView cycleWheelView2 = (CycleWheelView) view1.findViewById(R.id.cycleWheelView1);
        final CycleWheelView cycleWheelView3 = (CycleWheelView) view1.findViewById(R.id.cycleWheelView2);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(view1);
        cycleWheelView1.setLabels(list1);
        try {
            // Three visible rows per wheel; if the wheel rejects the size, the trace is printed
            // and the dialog still opens.
            cycleWheelView1.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        cycleWheelView2.setLabels(list2);
        try {
            cycleWheelView2.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        cycleWheelView3.setLabels(list3);
        try {
            cycleWheelView3.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        // All three wheels share the same styling, start at their first label and wrap from the
        // last label back to the first.
        cycleWheelView1.setCycleEnable(true);
        cycleWheelView1.setSelection(0);
        cycleWheelView1.setAlphaGradual(0.6f);
        cycleWheelView1.setDivider(Color.parseColor("#abcdef"), 2);
        cycleWheelView1.setSolid(0xffffffff, 0xffffffff);
        cycleWheelView1.setLabelColor(Color.BLUE);
        cycleWheelView1.setLabelSelectColor(Color.RED);
        // The selection listeners only log; the values are read from the wheels when the positive
        // button is pressed.
        cycleWheelView1.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);
            }
        });
        cycleWheelView2.setCycleEnable(true);
        cycleWheelView2.setSelection(0);
        cycleWheelView2.setAlphaGradual(0.6f);
        cycleWheelView2.setDivider(Color.parseColor("#abcdef"), 2);
        cycleWheelView2.setSolid(0xffffffff, 0xffffffff);
        cycleWheelView2.setLabelColor(Color.BLUE);
        cycleWheelView2.setLabelSelectColor(Color.RED);
        cycleWheelView2.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);
            }
        });
        cycleWheelView3.setCycleEnable(true);
        cycleWheelView3.setSelection(0);
        cycleWheelView3.setAlphaGradual(0.6f);
        cycleWheelView3.setDivider(Color.parseColor("#abcdef"), 2);
        cycleWheelView3.setSolid(0xffffffff, 0xffffffff);
        cycleWheelView3.setLabelColor(Color.BLUE);
        cycleWheelView3.setLabelSelectColor(Color.RED);
        cycleWheelView3.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String item1 = cycleWheelView1.getSelectLabel();
                String item2 = cycleWheelView2.getSelectLabel();
                String item3 = cycleWheelView3.getSelectLabel();
                String d;
                Calendar calendar = Calendar.getInstance();
                // Builds today's date with the chosen hour and minute. MONTH is zero-based, hence
                // +1, and month and day are not zero-padded.
                d = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + item2 + ":" + item3;
                String s = item1 + " " + item2 + ":" + item3;
                System.out.println("now-->" + d);
                // The result of Utils.convertTime is parsed as a long below, so it must be all
                // digits.
                d = Utils.convertTime(d, "yyyy-MM-dd HH:mm");
                System.out.println("now-->" + d);

                if (item1.equals("今天")) {

                    time = Long.parseLong(d);

                    System.out.println("today-->" + time);
                } else if (item1.equals("明天")) {
                    // A day is added as 3600 * 24 = 86400 and two days as 172800, so time is
                    // treated as a count of seconds. For "明天", "09", "30" the value is today at
                    // 09:30 plus 86400.
                    time = Long.parseLong(d) + 3600 * 24;
                    System.out.println("nowl-->" + time);
                    d = Utils.convertDate(time, "yyyy-MM-dd HH:mm");
                    System.out.println("nowd-->" + d);
                } else if (item1.equals("后天")) {
                    time = Long.parseLong(d) + 3600 * 48;
                    System.out.println("nowl-->" + time);
                    d = Utils.convertDate(time, "yyyy-MM-dd HH:mm");
                    System.out.println("nowd-->" + d);
                }
                // The field shows the label form, such as "明天 09:30", while time holds the
                // absolute value that request() sends.
                textView.setText(s);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //查询价格
    public void requestPaoTuiData(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("type", "buy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        HttpUtil.post(url, params, this);
    }

    //计算价格
    public float number(float weight, float distance) {
        Log.i("number------", "x-------" + weight + "-----y------" + distance);

        float startDis = Float.parseFloat(runInfo.buy_start_km);
        float externPrice = Float.parseFloat(runInfo.buy_addkm_price);
        float startPrice = Float.parseFloat(runInfo.buy_start_price);
        float extnDistance=distance-startDis;
        float resultPrice;
        if (extnDistance > 0) {
            distance = distance - startDis;
            resultPrice = startPrice + externPrice * distance;
        } else {
            resultPrice = startPrice ;
        }
        // The int cast drops the fraction, so a price of 10.8 becomes 10.0.
        resultPrice = (int) resultPrice;
        num_tv.setText(""+resultPrice);
        mFeeTv.setText("￥" + resultPrice);
        mTotalPriceTv.setText("￥" + (resultPrice+danMount));
        seekBar.setProgress(0);// 重新计算配送费后小费归零
        // The fee is kept in gress so the tip listener, request() and the next red packet request
        // use it. Every caller then sends a red packet request, whose reply recomputes the total
        // with the red packet included.
        gress = resultPrice;
        return resultPrice;
    }
    /**
     * Builds the order JSON and posts it with the photo and voice files. It returns before the HUD
     * is shown if the buy address row is visible but o_addr is empty. The other argument values
     * have already been checked by onClick.
     */
    public void request(String url,String addr,String house,String contact,String mobile,String intro,String fee) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("time", time);
            // Buy coordinates are sent only when the buy address row is shown. Under "gaodeMap"
            // they go through Utils.google_bd_encrypt, and under "googleMap" the raw values are
            // sent.
            if(mBuyAddrLl.getVisibility() == View.VISIBLE){
                if(Utils.isEmpty(o_addr)){
                    Toast.makeText(getContext(), "购买地址不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    json.put("o_addr", o_addr);
                if("gaodeMap".equals(App.CURRENT_MAP)){
                        json.put("o_lng", Utils.google_bd_encrypt(getlat, getlng).longitude);
                        json.put("o_lat", Utils.google_bd_encrypt(getlat, getlng).latitude);
                    }else if("googleMap".equals(App.CURRENT_MAP)){
                        json.put("o_lng", getlng);
                        json.put("o_lat",getlat);

                    }
                    }
             }
            json.put("addr", addr);
            json.put("house", house);
            json.put("contact", contact);
            json.put("mobile", mobile);
            // Delivery coordinates follow the same rule as the buy coordinates: converted under
            // "gaodeMap", raw under "googleMap".
            if("gaodeMap".equals(App.CURRENT_MAP)){
                json.put("lng", Utils.google_bd_encrypt(outlat, outlng).longitude);
                json.put("lat", Utils.google_bd_encrypt(outlat, outlng).latitude);
            }else if("googleMap".equals(App.CURRENT_MAP)){
                json.put("lng", outlng);
                json.put("lat",outlat);

            }
            json.put("intro", intro);
            // expected_price goes as the typed text and only when the field is not empty; onClick
            // has already refused values above 500.
            if (!TextUtils.isEmpty(mEdYuguPrice.getText())) {
                json.put("expected_price", mEdYuguPrice.getText().toString());
            }
            // Matches the voice file attached below, so voice_time is sent only when a voice file
            // is.
            if (sound_file.getVisibility() == View.VISIBLE) {
                json.put("voice_time", voice_time);
            }
            // "amount" is the delivery fee alone. The tip goes separately as "xf", and the red
            // packet is identified by hongbao_id rather than an amount.
            json.put("hongbao_id", mHongbao_id);
            json.put("amount", gress);
            json.put("xf",Pei_xiaofei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        // Each photo is compressed into a copy in the app cache directory before the copy is
        // attached under the repeated "photo" field.
        if(selectedPhotos.size()!=0){
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String currentPhotoPath = selectedPhotos.get(i);
                params.addFormDataPart("photo", Utils.compressedCopy(this, currentPhotoPath, i));
            }
        }
        // The voice file goes under "voice" only while its row is visible, so a recording hidden
        // by a long press is left out.
        if (sound_file.getVisibility() == View.VISIBLE) {
            params.addFormDataPart("voice", new File(path));
        }
        // The HUD is dismissed by the "client/paotui/buy" reply or by onFailureOperation.
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // Dispatches on the url passed to HttpUtil.post. Only the order and red packet cases
        // dismiss the HUD, because the pricing request shows none.
        switch (url) {
            case "client/paotui/buy":
                ProgressHUD.dismiss();
                try {
                    // On success it opens the payment screen with the new order id, the total text
                    // taken at submit and a discount of "0.00". Global.infos is set to "buy"
                    // before the start. finish() closes this screen so Back does not return to the
                    // filled form.
                    if (response.error.equals("0")) {
                        Toast.makeText(getContext(), "下单成功", Toast.LENGTH_SHORT).show();
                        //支付金额
                        Intent intent = new Intent(this, OrderPayActivity.class);
                        intent.putExtra("type", "paotui");
                        intent.putExtra("order_id", response.data.order_id);
                        intent.putExtra("amount", totalPrice);
                        intent.putExtra("you_hui", "0.00");
                        Global.infos = "buy";
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(HelpBuyActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/paotui/gongshi":

                try {
                    if (response.error.equals("0")) {
                        // runInfo is stored first, so number() can price by distance even if a
                        // later step in this block throws.
                        runInfo = response.data.config;
                        mPriceIntoduceTv.setText("起步价格 : " + runInfo.buy_start_price + "元,起步里程" + " : " + runInfo.buy_start_km);
                        mExDistancePriceTv.setText("" + runInfo.buy_addkm_price + "元");
                        // Integer.parseInt rejects a start price like "10.5". The exception is
                        // caught below and leaves the fee labels and red packet request unset.
                        gress = Integer.parseInt(runInfo.buy_start_price);
                        num_tv.setText(""+Pei_xiaofei);
                        mFeeTv.setText("￥" + gress);
                        mTotalPriceTv.setText("￥" + (gress+danMount));
                        // The red packet request sends the fee plus danMount, the same figure just
                        // written to the total label.
                        requestpreinfo(""+(gress+danMount),"client/paotui/preinfo")  ;

                    }
                }catch (Exception e) {
                    Toast.makeText(HelpBuyActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/paotui/preinfo":

                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // The red packet row is shown only when the list is non-empty.
                        // response.data.hongbao holds the default selection, and its amount (0 when
                        // it is missing) is parsed below even when the list is empty.
                        if ((response.data.hongbaos) != null && (response.data.hongbaos).size() > 0) {
                            mHongBaoLl.setVisibility(View.VISIBLE);
                            if (response.data.hongbao != null) {
                                mHongbao_id = response.data.hongbao.hongbao_id;
                                mHongBaoNum.setText(response.data.hongbao.deduct_lable);
                            }
                        } else {
                            mHongBaoLl.setVisibility(View.GONE);
                        }
                        HongbaoAllDatas.clear();
                        // A missing list leaves the popup empty.
                        if (response.data.hongbaos != null) {
                            HongbaoAllDatas.addAll(response.data.hongbaos);
                        }
                        // The popup is rebuilt on every reply, with the current mHongbao_id as its
                        // selection, so it always shows the newest list.
                        redpacketPopupWindow = new RedpacketPopupWindow(HelpBuyActivity.this, findViewById(R.id.ll_root),mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);
                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int postion) {
                                //切换选中的红包并重新计算总价
                                mHongbao_id = HongbaoAllDatas.get(postion).hongbao_id;
                                // An amount of "0" shows "未使用红包" instead of a deduction. Either
                                // way the total is recomputed right away from gress, the tip and
                                // the new amount.
                                if (Float.parseFloat(HongbaoAllDatas.get(postion).amount) != 0) {
                                    mHongBaoNum.setText("-" + HelpBuyActivity.this.getString(R.string.rmgs) + HongbaoAllDatas.get(postion).amount);
                                } else {
                                    mHongBaoNum.setText("未使用红包");
                                }
                                getTotalPrice(gress,Pei_xiaofei,HongbaoAllDatas.get(postion).amount);
                                // Stored after the total is recomputed, so later tip changes use
                                // this red packet too.
                                hongbaoAmount = Float.parseFloat(HongbaoAllDatas.get(postion).amount);

                            }
                        });
                        // Without a default red packet the total is computed as if none were used,
                        // with an amount of "0".
                        String defaultAmount = response.data.hongbao != null ? response.data.hongbao.amount : "0";
                        hongbaoAmount = Float.parseFloat(defaultAmount);
                        getTotalPrice(gress,Pei_xiaofei,defaultAmount);
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(HelpBuyActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;


        }
    }

    /**
     * The fee minus the red packet, but at least 0.01 when the red packet covers the whole fee,
     * plus the tip. Fee 12, red packet 3, tip 5 gives 14.0; fee 10, red packet 10, tip 0 gives
     * 0.01. The float is written as "￥14.0", and onClick later strips the "￥".
     */
    private void getTotalPrice(Float mPrice,int peixiaofei,String hongbaoAmount) {

        float redPacket = Float.parseFloat(""+mPrice) > Float.parseFloat(hongbaoAmount) ? Float.parseFloat(""+mPrice) - Float.parseFloat(hongbaoAmount) : 0.01f;
        TotalPrice=redPacket+peixiaofei;
        num_tv.setText(""+Pei_xiaofei);
        mFeeTv.setText("￥" + mPrice);
        mTotalPriceTv.setText("￥" + TotalPrice);
    }

    @Override
    public void onFailureOperation(String url, String error, int code) {
        // Dismisses the HUD for every url, so a failed order or red packet request does not leave
        // it spinning.
        super.onFailureOperation(url, error, code);
        ProgressHUD.dismiss();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops voice playback when the screen leaves the foreground.
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the screen is destroyed.
        MediaManager.release();
    }
    /**
     * Results are routed by code pairs. REQUEST_ADDRESS_CODE with RESULT_OK carries a saved
     * delivery address. REQUEST_ADDRESS_CODE with result code 1 carries a buy point from the map
     * screen. Other RESULT_OK results come from the photo picker or camera. Other result code 1
     * results carry a "table" extra naming the address they belong to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK) {
            if (table_flag == TABLE_OUT) {
                Data addressInfo = (Data) data.getSerializableExtra("address");
                String addr = addressInfo.addr + addressInfo.house;
                // Both coordinates come from parsing the saved address's lat and lng strings and
                // passing them through Utils.bd_lat and Utils.bd_lon. A lat or lng that is not a
                // number throws NumberFormatException here.
                Double lat=Utils.bd_lat(Double.parseDouble(addressInfo.lat), Double.parseDouble(addressInfo.lng));
                Double lng=Utils.bd_lon(Double.parseDouble(addressInfo.lat), Double.parseDouble(addressInfo.lng));
                String name = addressInfo.contact;
                String phone = addressInfo.mobile;
                String door = addressInfo.house;
                mReceiveAddrTv.setText(addr);
                // Only non-empty saved values replace what the user typed in the door, contact and
                // phone fields.
                if (!TextUtils.isEmpty(door)) {
                    mReceiveDoorNumEt.setText(door);
                }
                if (!TextUtils.isEmpty(name)) {
                    mReceiveContactEt.setText(name);
                }
                if (!TextUtils.isEmpty(phone)) {
                    mReceivePhoneEt.setText(phone);
                }
                outlat=lat;
                outlng=lng;
                if (outlat!=0&&getlat!=0){
                    // Pricing starts only when both points are set. The distance is divided by
                    // 1000 and cast to int, so 8700 becomes 8.7 and then 8 before number() prices
                    // it.
                    distance=Utils.Distance(getlat,getlng,outlat,outlng)/1000;
                    gress= (int) number(0,(int)distance);
                    requestpreinfo(""+gress,"client/paotui/preinfo");
                }
            }

        }else if (resultCode == 1&&requestCode == REQUEST_ADDRESS_CODE) {
                if (table_flag == TABLE_GET) {
                    Bundle bundle = data.getExtras();
                    getlat = bundle.getDouble("lat");
                    getlng = bundle.getDouble("lng");
                    // The buy label shows only the "Snippet" extra; "Title" is read but not shown.
                    String title = bundle.getString("Title");
                    String address = bundle.getString("Snippet");
                    if (outlat != 0 && getlat != 0) {
                        distance = Utils.Distance(getlat, getlng, outlat, outlng) / 1000;
                        gress = (int) number(0, (int) distance);
                        requestpreinfo("" + gress, "client/paotui/preinfo");
                      }
                       mBuyAddrEt.setText(address);
            }

        }else if(resultCode == RESULT_OK){
            // A picker result replaces the whole selection with the returned list. If data is
            // null, the previous photos list is reused.
            if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
                if (data != null) {
                    photos = data
                            .getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();
            } else if (requestCode == 1) {
                photos = new ArrayList<>();
                String currentPhotoPath = captureManager.getCurrentPhotoPath();
                photos.add(currentPhotoPath);
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();
            }

        }else if(resultCode==1){
            // Here the "table" extra, not table_flag, picks which address to update. "out" and
            // "get" both show "Snippet" followed by "Title" and then trigger the same distance
            // repricing.
            Bundle bundle = data.getExtras();
            String table=bundle.getString("table");
            if(table.equals("out")){
               mReceiveAddrTv.setText(bundle.getString("Snippet")+bundle.getString("Title"));
                outlat=bundle.getDouble("lat");
                outlng=bundle.getDouble("lng");
                if (outlat!=0&&getlat!=0){
                    distance=Utils.Distance(getlat,getlng,outlat,outlng)/1000;
                    gress= (int) number(0,(int)distance);
                    requestpreinfo(""+gress,"client/paotui/preinfo");
                }

            }else if(table.equals("get")){
                mBuyAddrEt.setText(bundle.getString("Snippet")+bundle.getString("Title"));
                getlat=bundle.getDouble("lat");
                getlng=bundle.getDouble("lng");
                if (outlat!=0&&getlat!=0){
                    distance=Utils.Distance(getlat,getlng,outlat,outlng)/1000;
                    gress= (int) number(0,(int)distance);
                    requestpreinfo(""+gress,"client/paotui/preinfo");
                }
            }
        }
    }
    @Override
    public void onPhotoClick(View photoView, int positon) {
        if(positon==selectedPhotos.size()){
            CommonDialog("拍照","从相册选取",1);
        }else{
            CommonDialog("预览照片","删除照片",2);
        }

    }
    /**
     * type 1 offers camera or album; any other type offers preview or delete. The same two buttons
     * change meaning with type, and the onClick handlers branch on it.
     */
    private void CommonDialog(String text1,String text2,int type) {
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(this);
        photoDialog.setCameraButton(text1, new View.OnClickListener() {
            public void onClick(View v) {
                if(type==1) {
                    try {
                        // ImageCaptureManager builds the capture intent and the file path it later
                        // reports. If that throws IOException, the trace is printed and no camera
                        // opens.
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    Intent intent = new Intent();
                    intent.setClass(HelpBuyActivity.this, PreviewActivity.class);
                    // The preview screen reads the list from Global.selectedPhotos rather than
                    // from the intent.
                    Global.selectedPhotos = selectedPhotos;
                    startActivity(intent);
                }

            }
        });

        photoDialog.setAlbumButton(text2, new View.OnClickListener() {
            public void onClick(View v) {
                if(type==1) {
                    PhotoPickerIntent picker = new PhotoPickerIntent(HelpBuyActivity.this);
                    // The picker is limited to one photo, which keeps the one-column grid to a
                    // single image.
                    picker.setPhotoCount(1);
                    startActivityForResult(picker, REQUEST_PHOTO_PICKER_CODE);
                }else{
                    // Delete clears the whole selection, not just the tapped photo, and refreshes
                    // the grid.
                    selectedPhotos.clear();
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        });

        photoDialog.setCancleButton(new View.OnClickListener() {
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
        // After show(), the dialog's width is set to the display width so it spans the screen.
        Display d = getWindowManager().getDefaultDisplay();
        // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams lp = photoDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        lp.width = (int) d.getWidth(); // 宽度设置为屏幕的1.0
        photoDialog.getWindow().setAttributes(lp);
    }
}
