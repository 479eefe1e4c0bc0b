/*
 * Collects a pet-care service order and its price on one screen: a request text, at most one
 * photo, an optional voice note, a service address from one of two map pickers chosen by
 * App.CURRENT_MAP, contact fields, a time from a three-wheel dialog and a tip set with a seek bar.
 * Pricing runs as a chain of posts whose replies come back to onSuccesOperation, keyed by path:
 * initData asks for the config, that reply sets the start fee gress and asks for red packets, and
 * the red-packet reply picks a default packet and fills the popup. The fields gress, Pei_xiaofei
 * and hongbaoAmount are shared state that getTotalPrice combines whenever the seek bar moves or a
 * packet is chosen. Submitting reads the displayed total back from its text view, posts the order
 * with its photo and voice, and on success opens OrderPayActivity and closes this screen.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.aldezo.communityclient.utils.Utils;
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
 * 宠物照顾界面
 */
public class LookPetActivity extends BaseActivity implements View.OnClickListener, SelectedPhotoAdapter.OnPhotoItemClickListener {
    /**
     * Read in initData only to take the screen width in pixels.
     */
    private DisplayMetrics displaysMetrics;
    /**
     * Feeds the fDensity calculation in initData.
     */
    private double width;//获取屏幕宽度像素值
    private EditText mRequestEt;//请求内容
    private ImageView mBack;
    private TextView mTitleName;
    private TextView mFeeTv;//配送费
    private TextView mPriceIntroTv;//价格介绍
    private TextView mTotalPriceTv;//总费用

    private LinearLayout mServiceAddrLl;//收货地址
    private TextView mServiceAddrTv;//收货地址
    private EditText mServiceDoorNumEt;//门牌号
    private EditText mServiceContactEt;//收货人姓名
    private EditText mServicePhoneEt;//收货人电话
    private TextView mServiceTimeTv;//收货时间
    private LinearLayout mServiceTimeLl;

    private Button mComFirmBtn;

    /**
     * Service coordinates, 0 until an address result arrives in onActivityResult; request sends
     * them raw or converted depending on the map in use.
     */
    private double servicelat;
    private double servicelng;
    /**
     * One fixed file for every recording, so each new recording overwrites the last; soundUse
     * checks that it exists and request uploads it.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jianghu.mp3";
    private RecordButton mRecordbutton;
    /**
     * Whole seconds, truncated from the recorder's milliseconds, so 2900 ms becomes 2.
     */
    private int voice_time;//录音时长
    private TextView txttime;
    private String voicePath; // 录音的路径

    /**
     * Set only by the confirm button of the setTime dialog and sent as the order's "time"; the
     * submit check looks at mServiceTimeTv, not at this field.
     */
    private long time;//选择的时间
    /**
     * Used for the album picker; the camera flow uses request code 1 instead.
     */
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;//拍照的requestCode
    /**
     * onActivityResult compares against the literal 180, which equals this value.
     */
    private static final int REQUEST_ADDRESS_CODE = 180;//选地址
    private ImageCaptureManager captureManager; // 相机拍照处理类

    /**
     * Shared between the playback click listener in soundUse and onClick, which stops a running
     * animation before handling any click.
     */
    private View animView;
    private AnimationDrawable animation;

    private LinearLayout sound_file;

    private SeekBar seekBar;
    private TextView num_tv;

    /**
     * Pixels to shift the tip label per seek bar step, computed in initData.
     */
    private double fDensity;
    /**
     * Start fee in whole units, 0 until the config reply sets it; sent as the order's "amount".
     */
    private int gress = 0;
    /**
     * The tip, equal to the seek bar progress; sent as "xf".
     */
    private int Pei_xiaofei;

    private RunInfo runInfo;
    /**
     * The same list instance the adapter displays, so every change is done in place and followed
     * by notifyDataSetChanged; the camera and album flows both replace it with a single path.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    RecyclerView mRecyclerView;
    /**
     * Scratch list for the latest picker or camera result before it is copied into selectedPhotos.
     */
    List<String> photos = new ArrayList<>();
    private SelectedPhotoAdapter mPhotoAdapter;

    /**
     * Filled from the total text view at submit time and passed to the payment screen.
     */
    private String totalPrice = "0.00";//总价

    private static final int PLACE_PICKER_REQUEST = 801;//谷歌地图拿地址

    private LinearLayout mHongBaoLl;//显示红包的布局
    private TextView mHongBaoNum;//红包金额
    /**
     * Null until the red-packet reply sets the default; a popup selection overwrites it.
     */
    private String mHongbao_id;//红包id;
    private RedpacketPopupWindow redpacketPopupWindow;
    /**
     * Kept as the server's string so getTotalPrice can parse it; null until the red-packet reply
     * arrives.
     */
    private String hongbaoAmount;//红包的金额(减免掉的金额)
    /**
     * The same list instance is handed to the popup, so clearing and refilling it here updates
     * what the popup shows.
     */
    private ArrayList<HongbaoInfos> HongbaoAllDatas = new ArrayList<>();
    /**
     * Sets up the layout and views; the network chain starts from initData, not from here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_queue);
        // Installs a VM policy built from a fresh builder, replacing the process-wide one; the
        // policy takes the builder's state at the moment build() is called.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initView();
        //上传错误信息
        onCrash();
    }

    /**
     * 请求红包的使用情况
     * @param json
     * @param URL
     */
    private void requestpreinfo(String json, String URL) {
        // Posts the start fee under "amount" inside a JSON "data" form part; the reply lands in
        // the "client/paotui/preinfo" case, which dismisses the loading HUD shown here after the
        // post.
        RequestParams mParams = new RequestParams(this);
        try {
            JSONObject jb = new JSONObject();
            jb.put("amount", json);
            mParams.addFormDataPart("data", jb.toString());
            HttpUtil.post(URL, mParams, this);
            ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Binds every view and listener; the photo adapter works on selectedPhotos and the record
     * button writes to path.
     */
    @Override
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("宠物照顾");
        mRequestEt = (EditText) findViewById(R.id.et_request_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // One column, so photos stack vertically.
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);
        captureManager = new ImageCaptureManager(this);

        mRecordbutton = (RecordButton) findViewById(R.id.microphone);
        sound_file = (LinearLayout) findViewById(R.id.yuying);
        txttime = (TextView) findViewById(R.id.time_text);
        animView = findViewById(R.id.id_recoder_anim);
        mRecordbutton.setSavePath(path);
        mRecordbutton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, long timee) {
                // Integer division drops the fraction, so a 1999 ms recording reports 1 s.
                long secondsA = (long) (timee / (1000));
                voice_time = (int) secondsA;
                soundUse(voice_time + "s"); // 这里是录音的长度
            }
        });

        // Hiding the voice bubble also drops the voice from the order, since request attaches
        // voice only while sound_file is visible.
        sound_file.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                sound_file.setVisibility(View.GONE);
                return false;
            }
        });
        mFeeTv = (TextView) findViewById(R.id.tv_fee);
        mTotalPriceTv = (TextView) findViewById(R.id.tv_price);
        mServiceAddrLl = (LinearLayout) findViewById(R.id.service_addr_layout);
        mServiceAddrLl.setOnClickListener(this);
        mServiceAddrTv = (TextView) findViewById(R.id.service_addr);
        mServiceDoorNumEt = (EditText) findViewById(R.id.service_plate);
        mServiceContactEt = (EditText) findViewById(R.id.service_name);
        mServicePhoneEt = (EditText) findViewById(R.id.service_phone);
        mServiceTimeLl = (LinearLayout) findViewById(R.id.service_time_layout);
        mServiceTimeLl.setOnClickListener(this);
        mServiceTimeTv = (TextView) findViewById(R.id.service_time);
        seekBar = (SeekBar) findViewById(R.id.seekBarId);
        num_tv = (TextView) findViewById(R.id.num_tv);
        mComFirmBtn = (Button) findViewById(R.id.button);
        mComFirmBtn.setOnClickListener(this);
        mPriceIntroTv = (TextView) findViewById(R.id.tv_start_price_introduce);
        mHongBaoNum = (TextView) findViewById(R.id.tv_hongbao);
        mHongBaoLl = (LinearLayout) findViewById(R.id.layout_Hongbao);
        mHongBaoLl.setOnClickListener(this);
    }

    /**
     * Worked example of fDensity: width 1080 px with dip2px(51) giving 153 px yields (1080 - 153)
     * / 108 ≈ 8.58 px per seek bar step. The config request posted here starts the pricing chain.
     */
    @Override
    public void initData() {
        displaysMetrics = getResources().getDisplayMetrics();
        width = displaysMetrics.widthPixels;
        fDensity = (width - Utils.dip2px(LookPetActivity.this, 51)) / 108;
        initSeekBarProgress();
        requestPaoTuiData("client/paotui/gongshi");
    }

    /**
     * 滑动物体动画
     */
    private void initSeekBarProgress() {
        // Set before the listener is attached, so this reset triggers no price recalculation.
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Cast truncates, so progress 10 at 8.58 px per step gives a 85 px margin.
                layoutParams.leftMargin = (int) (progress * fDensity);
                num_tv.setLayoutParams(layoutParams);
                Pei_xiaofei = progress;
                // This recomputes the total on every seekbar move. It passes hongbaoAmount, which
                // is only set after the preinfo response arrives; before that getTotalPrice
                // deducts nothing.
                getTotalPrice(gress, Pei_xiaofei, hongbaoAmount);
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
     * 录音的播放控件
     *
     * @param url 录音时长文字
     */
    private void soundUse(final String url) {
        // When the recording file is missing nothing changes: the bubble stays hidden and
        // voicePath keeps its previous value.
        if (new File(path).exists()) {
            voicePath = path;
            sound_file.setVisibility(View.VISIBLE);
            txttime.setText(url);
            // Each finished recording installs a new listener on the bubble, replacing the old
            // one.
            animView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the static icon on the previous view before restarting the
                    // animation.
                    if (animView != null) {
                        animView.setBackgroundResource(R.mipmap.audio1_l);
                        animView = null;
                    }
                    // 播放动画
                    animView = v.findViewById(R.id.id_recoder_anim);
                    animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
                    animation = (AnimationDrawable) animView.getBackground();
                    animation.start();
                    // 播放录音
                    MediaManager.playSound(path,
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // On completion the animation stops and the static icon
                                    // returns, ready for the next play.
                                    animation.stop();
                                    animView.setBackgroundResource(R.mipmap.audio1_l);
                                }
                            });

                }
            });
        }
    }

    /**
     * Before any click is handled, a playing voice note is paused and its animation stopped, but
     * only when both are running.
     */
    @Override
    public void onClick(View v) {
        // Only the map branch uses this intent.
        Intent intent = new Intent();
        if (sound_file.getVisibility() == View.VISIBLE) {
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
            case R.id.layout_Hongbao://红包的布局
                // The popup exists only after the red-packet reply, so a tap before then does
                // nothing.
                if (redpacketPopupWindow != null) {
                    redpacketPopupWindow.RedpacketPopupWindowShow();
                }
                break;

            case R.id.service_time_layout:
                setTime(mServiceTimeTv);
                break;

            case R.id.service_addr_layout:
                // The gaode picker returns under REQUEST_ADDRESS_CODE and the Google PlacePicker
                // under PLACE_PICKER_REQUEST; any other map value opens nothing.
                if ("gaodeMap".equals(App.CURRENT_MAP)) {
                    intent.setClass(LookPetActivity.this, AddressMapActivity.class);
                    intent.putExtra("type", "pet");
                    intent.putExtra("table", "service");
                    startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                } else if ("googleMap".equals(App.CURRENT_MAP)) {
                    try {
                        startActivityForResult(new PlacePicker.IntentBuilder().build(this), PLACE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.button:
                // Not logged in: opens the login flow and stops without validating anything.
                if (!Auth.hasLogin()) {
                    Utils.getLogin(getContext());
                    return;
                }
                String time = mServiceTimeTv.getText().toString().trim();
                String content = mRequestEt.getText().toString().trim();
                String addr = mServiceAddrTv.getText().toString().trim();
                String plate = mServiceDoorNumEt.getText().toString().trim();
                String name = mServiceContactEt.getText().toString().trim();
                String phone = mServicePhoneEt.getText().toString().trim();
                // Drops the first character, the prefix written in front of the amount, so with a
                // one-character prefix "X13.0" gives "13.0".
                totalPrice = mTotalPriceTv.getText().toString().trim().substring(1);
                // The request text is checked first and has its own message; the other five fields
                // share one message.
                if (Utils.isEmpty(content)) {
                    Toast.makeText(getContext(), "购买的物件及要求不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.isEmpty(addr) || Utils.isEmpty(plate) || Utils.isEmpty(name) || Utils.isEmpty(phone) || Utils.isEmpty(time)) {
                    Toast.makeText(getContext(), "请补全服务信息", Toast.LENGTH_SHORT).show();
                } else {
                    // Arguments are passed by position: addr, plate, name, phone, content and
                    // totalPrice map to request's start, finish, goods, tips, remarks and
                    // tripType.
                    request("client/paotui/chongwu", addr, plate, name, phone, content, totalPrice);
                }
                break;
        }
    }

    /**
     * Builds the order JSON, attaches photos and voice as extra form parts, and posts; the reply
     * comes back in the "client/paotui/chongwu" case. Parameter mapping into JSON: start→addr,
     * finish→house, goods→contact, tips→mobile, remarks→intro; tripType is not put into the JSON.
     */
    public void request(String URL, String start, String finish, String goods, String tips, String remarks, String tripType) {
        RequestParams mParams = new RequestParams(this);
        JSONObject jb = new JSONObject();
        try {
            // This is the time field set by the setTime dialog, not the display text checked in
            // onClick.
            jb.put("time", time);
            jb.put("addr", start);
            jb.put("house", finish);
            jb.put("contact", goods);
            jb.put("mobile", tips);
            // Coordinates go through Utils.google_bd_encrypt only on the gaode path; with any
            // other map value no lat or lng is sent.
            if ("gaodeMap".equals(App.CURRENT_MAP)) {
                jb.put("lng", Utils.google_bd_encrypt(servicelat, servicelng).longitude);
                jb.put("lat", Utils.google_bd_encrypt(servicelat, servicelng).latitude);
            } else if ("googleMap".equals(App.CURRENT_MAP)) {
                jb.put("lng", servicelng);
                jb.put("lat", servicelat);
            }
            jb.put("intro", remarks);
            if (sound_file.getVisibility() == View.VISIBLE) {
                jb.put("voice_time", voice_time);
            }
            // With mHongbao_id null, org.json's put removes the key, so no packet id goes out.
            jb.put("hongbao_id", mHongbao_id);//红包id不用不传递
            // The start fee, not the displayed total; the tip goes separately below.
            jb.put("amount", gress);
            //消费的小费
            jb.put("xf", Pei_xiaofei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mParams.addFormDataPart("data", jb.toString());
        // Each photo is uploaded as a compressed copy, indexed by its position in the list.
        if (selectedPhotos.size() != 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String fileOne = selectedPhotos.get(i);
                //对图片进行压缩
                mParams.addFormDataPart("photo", Utils.compressedCopy(this, fileOne, i));
            }
        }
        if (sound_file.getVisibility() == View.VISIBLE) {
            mParams.addFormDataPart("voice", new File(path)); // 录音文件存放路径
        }

        // Dismissed either by the chongwu reply or by onFailureOperation.
        ProgressHUD.showLoadingMessage(LookPetActivity.this, "请稍等...", false);
        HttpUtil.post(URL, mParams, this);
    }

    /**
     * Asks for the pricing config for the "chongwu" type with no loading HUD; the reply sets gress
     * and chains into requestpreinfo.
     */
    public void requestPaoTuiData(String URL) {
        RequestParams mParams = new RequestParams(this);
        JSONObject jb = new JSONObject();
        try {
            jb.put("type", "chongwu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mParams.addFormDataPart("data", jb.toString());
        HttpUtil.post(URL, mParams, this);
    }

    /**
     * 选择时间滚轮视图
     */
    private void setTime(final TextView tv_time) {
        // Day wheel labels are today, tomorrow and the day after; the hour and minute wheels hold
        // zero-padded values.
        List<String> data1 = new ArrayList<>();
        data1.add("今天");
        data1.add("明天");
        data1.add("后天");
        List<String> data2 = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Zero-pads single digits, so 7 becomes "07" and the label fits the HH:mm pattern used
            // on confirm.
            if (i < 10) {
                data2.add("0" + i);
            } else {
                data2.add("" + i);
            }
        }
        List<String> data3 = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                data3.add("0" + i);
            } else {
                data3.add("" + i);
            }
        }
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view3 = layoutInflater.inflate(R.layout.time_picker, null);

        final CycleWheelView cycleWheelView = (CycleWheelView) view3
                .findViewById(R.id.cycleWheelView);
        final CycleWheelView cycleWheelView2 = (CycleWheelView) view3
                .findViewById(R.id.cycleWheelView1);
        final CycleWheelView cycleWheelView3 = (CycleWheelView) view3
                .findViewById(R.id.cycleWheelView2);
        AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
        builder3.setView(view3);
        cycleWheelView.setLabels(data1);
        try {
            // A wheel-size error is only printed; the dialog still shows.
            cycleWheelView.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        cycleWheelView2.setLabels(data2);
        try {
            cycleWheelView2.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        cycleWheelView3.setLabels(data3);
        try {
            cycleWheelView3.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        cycleWheelView.setCycleEnable(true);
        cycleWheelView.setSelection(0);
        cycleWheelView.setAlphaGradual(0.6f);
        cycleWheelView.setDivider(Color.parseColor("#abcdef"), 2);
        cycleWheelView.setSolid(0xFFFFFFFF, 0xFFFFFFFF);
        cycleWheelView.setLabelColor(0xFF0000FF);
        cycleWheelView.setLabelSelectColor(0xFFFF0000);
        // The selection listeners only log; values are read from the wheels when the confirm
        // button is pressed.
        cycleWheelView
                .setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String label) {
                        Log.d("setOnAutoAddBtnClick", label);
                    }
                });
        cycleWheelView2.setCycleEnable(true);
        cycleWheelView2.setSelection(0);
        cycleWheelView2.setAlphaGradual(0.6f);
        cycleWheelView2.setDivider(Color.parseColor("#abcdef"), 2);
        cycleWheelView2.setSolid(0xFFFFFFFF, 0xFFFFFFFF);
        cycleWheelView2.setLabelColor(0xFF0000FF);
        cycleWheelView2.setLabelSelectColor(0xFFFF0000);
        cycleWheelView2
                .setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String label) {
                        Log.d("setOnAutoAddBtnClick", label);
                    }
                });
        cycleWheelView3.setCycleEnable(true);
        cycleWheelView3.setSelection(0);
        cycleWheelView3.setAlphaGradual(0.6f);
        cycleWheelView3.setDivider(Color.parseColor("#abcdef"), 2);
        cycleWheelView3.setSolid(0xFFFFFFFF, 0xFFFFFFFF);
        cycleWheelView3.setLabelColor(0xFF0000FF);
        cycleWheelView3.setLabelSelectColor(0xFFFF0000);
        cycleWheelView3
                .setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String label) {
                        Log.d("setOnAutoAddBtnClick", label);
                    }
                });
        builder3.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Builds today's date with the chosen hour and minute, converts it with
                // Utils.convertTime and adds 86400 per day offset, so the value is handled as
                // seconds. Example: choosing 明天 14:30 gives today at 14:30 plus 86400.
                String day = cycleWheelView.getSelectLabel();
                String hour = cycleWheelView2.getSelectLabel();
                String minute = cycleWheelView3.getSelectLabel();
                Calendar c = Calendar.getInstance();
                String now = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + hour + ":" + minute;
                String now2 = day + " " + hour + ":" + minute;
                System.out.println("now-->" + now);
                String ll = Utils.convertTime(now, "yyyy-MM-dd HH:mm");
                System.out.println("now-->" + ll);
                if (day.equals("今天")) {
                    time = Long.parseLong(ll);
                    System.out.println("today-->" + time);
                } else if (day.equals("明天")) {
                    time = Long.parseLong(ll) + 86400;
                    System.out.println("nowl-->" + time);
                    String timeString = Utils.convertDate(time, "yyyy-MM-dd HH:mm");
                    System.out.println("nowd-->" + timeString);
                } else if (day.equals("后天")) {
                    time = Long.parseLong(ll) + 86400 + 86400;
                    System.out.println("nowl-->" + time);
                    String timeString = Utils.convertDate(time, "yyyy-MM-dd HH:mm");
                    System.out.println("nowd-->" + timeString);
                }
                // The field shows the label form, such as "明天 14:30", while time holds the number.
                tv_time.setText(now2);

                dialog.cancel();
            }
        });
        builder3.setNegativeButton("取消",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder3.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops voice playback whenever the screen leaves the foreground.
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared player once the screen is gone.
        MediaManager.release();
    }

    @Override
    public void onPhotoClick(View v, int position) {
        // A position equal to the list size is the slot after the last photo, which offers camera
        // or album; any other position offers preview or delete.
        if (position == selectedPhotos.size()) {
            CommonDialog("拍照", "从相册选取", 1);
        } else {
            CommonDialog("预览照片", "删除照片", 2);
        }
    }

    /**
     * 底部对话框
     *
     * @param label1
     * @param label2
     * @param type
     */
    private void CommonDialog(String label1, final String label2, final int type) {
        // Type 1 gives camera and album buttons; type 2 gives preview and delete.
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(this);
        photoDialog.setCameraButton(label1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    try {
                        // The camera result returns under request code 1 and its path is read back
                        // from captureManager.
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LookPetActivity.this, PreviewActivity.class);
                    // The preview screen gets the photos through the static Global.selectedPhotos
                    // rather than the intent.
                    Global.selectedPhotos = selectedPhotos;
                    startActivity(intent);
                }
            }
        });
        photoDialog.setAlbumButton(label2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(LookPetActivity.this);
                    intent.setPhotoCount(1);
                    startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);
                } else {
                    // Delete clears the whole selection, not just the tapped photo.
                    selectedPhotos.clear();
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        });
        photoDialog.setCancleButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
        // The window width is set after show(), stretching the dialog to the full screen width.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = photoDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = display.getWidth();   //宽度设置为屏幕
        photoDialog.getWindow().setAttributes(p);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address object's addr and house are joined for display; lat and lng arrive as
        // strings, and Double.parseDouble throws on a non-numeric value.
        if (requestCode == 180 && resultCode == RESULT_OK) {
            Data planAddr = (Data) data
                    .getSerializableExtra("address");
            String addr = planAddr.addr + planAddr.house;
            Double lat = Double.parseDouble(planAddr.lat);
            Double lng = Double.parseDouble(planAddr.lng);
            mServiceAddrTv.setText(addr);
            servicelat = lat;
            servicelng = lng;
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
                    // When data is null, photos keeps its earlier value and that is copied back
                    // into the selection.
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    selectedPhotos.clear();
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    mPhotoAdapter.notifyDataSetChanged();
                } else if (requestCode == 1) {
                    // A camera shot replaces any existing selection with the single new path.
                    photos = new ArrayList<>();
                    String picPath = captureManager.getCurrentPhotoPath();
                    photos.add(picPath);
                    selectedPhotos.clear();
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    mPhotoAdapter.notifyDataSetChanged();
                }
            } else if (resultCode == 1) {
                Bundle bundle = data.getExtras();
                if (bundle.getString("table").equals("service")) {
                    mServiceAddrTv.setText(bundle.getString("Snippet") + bundle.getString("Title"));
                    servicelat = bundle.getDouble("lat");
                    servicelng = bundle.getDouble("lng");
                }
            }
        }
    }

    /**
     * Handles the three replies by path: order submit, pricing config and red-packet info.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse data) {
        super.onSuccesOperation(url, data);
        switch (url) {
            case "client/paotui/chongwu":
                ProgressHUD.dismiss();
                try {
                    if (data.error.equals("0")) {
                        Toast.makeText(getContext(), "下单成功", Toast.LENGTH_SHORT).show();
                        // The amount passed on is the total captured at submit, which already has
                        // the red packet deducted, while you_hui is sent as a fixed "0.00".
                        Intent i = new Intent(LookPetActivity.this,OrderPayActivity.class);
                        i.putExtra("type","paotui");
                        //下单返回的订单id号
                        i.putExtra("order_id",data.data.order_id);
                        //订单支出的费用
                        i.putExtra("amount",totalPrice);
                        i.putExtra("you_hui","0.00");
                        startActivity(i);
                        finish();

                    } else {
                        Toast.makeText(getContext(), data.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(LookPetActivity.this, R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/paotui/gongshi":
                try {
                    runInfo = data.data.config;
                    mPriceIntroTv.setText("起步价格 : " + runInfo.chongwu_start_price + "元");
                    // The start price must be a whole-number string, since Integer.parseInt throws
                    // on "15.5"; that lands in the catch and the red-packet request is never sent.
                    gress = Integer.parseInt(runInfo.chongwu_start_price);
                    num_tv.setText(gress + "");
                    mFeeTv.setText(getResources().getString(R.string.rmgs)+gress);
                    mTotalPriceTv.setText(getResources().getString(R.string.rmgs)+gress);
                    requestpreinfo(gress + "", "client/paotui/preinfo");
                } catch (Exception e) {
                    Toast.makeText(LookPetActivity.this, R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/paotui/preinfo":
                ProgressHUD.dismiss();
                try {
                    if (data.error.equals("0")) {
                        // The packet row appears only when the list is non-empty; the default id
                        // and label come from the separate hongbao object.
                        if (data.data.hongbaos != null && data.data.hongbaos.size() > 0) {
                            mHongBaoLl.setVisibility(View.VISIBLE);
                            mHongbao_id = data.data.hongbao.hongbao_id;
                            mHongBaoNum.setText(data.data.hongbao.deduct_lable);
                        } else {
                            mHongBaoLl.setVisibility(View.GONE);
                        }
                        HongbaoAllDatas.clear();
                        HongbaoAllDatas.addAll(data.data.hongbaos);

                        // A new popup is built on every reply, seeded with the current default id.
                        redpacketPopupWindow = new RedpacketPopupWindow(LookPetActivity.this, findViewById(R.id.ll_root), mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);
                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int position) {
                                // Choosing a packet updates the id, label and amount, then
                                // recomputes the total with the current fee and tip.
                                mHongbao_id = HongbaoAllDatas.get(position).hongbao_id;
                                // An amount of 0 is how the list represents "no red packet used".
                                if (Float.parseFloat(HongbaoAllDatas.get(position).amount) != 0) {
                                    mHongBaoNum.setText("-" + getString(R.string.rmgs) + HongbaoAllDatas.get(position).amount);
                                } else {
                                    mHongBaoNum.setText("未使用红包");
                                }
                                hongbaoAmount = HongbaoAllDatas.get(position).amount;
                                getTotalPrice(gress, Pei_xiaofei, HongbaoAllDatas.get(position).amount);
                            }
                        });
                        // Applies the default packet to the total as soon as the reply arrives.
                        hongbaoAmount = data.data.hongbao.amount;
                        getTotalPrice(gress, Pei_xiaofei, data.data.hongbao.amount);

                    } else {
                        Toast.makeText(getContext(), data.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(LookPetActivity.this, R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }

    }


    @Override
    public void onFailureOperation(String url, String error, int errno) {
        super.onFailureOperation(url, error, errno);
        ProgressHUD.dismiss();
    }
    /**
     * Only written inside getTotalPrice; the submit reads the total from the text view, not from
     * here.
     */
    private float TotalPrice;
    /**
     * 获取付款的总金额
     *
     * @param gressTotal 界面上的费用
     * @param xf         消费的小费
     * @param heamount   红包的金额
     */
    private void getTotalPrice(int gressTotal, int xf, String heamount) {
        // Total price rule: the start fee minus the selected red packet amount, floored at 0.01
        // when the packet covers the whole fee, then the tip is added. Example: fee 15, packet
        // "5", tip 3 gives 10 + 3 = 13. Fee 15, packet "20", tip 3 gives 0.01 + 3 = 3.01. A null
        // or empty heamount deducts nothing; a non-numeric one throws here.
        float hongbao = (heamount == null || heamount.isEmpty()) ? 0 : Float.parseFloat(heamount);
        // The comparison is strict, so a packet equal to the fee also hits the floor: fee 15,
        // packet "15" gives 0.01.
        if (Float.parseFloat(gressTotal + "") > hongbao) {
            //大于红包里面的金额
            TotalPrice = gressTotal - hongbao;
        } else {
            //小于
            TotalPrice = 0.01f;
        }
        TotalPrice = TotalPrice + xf;
        // Shows the field Pei_xiaofei rather than xf; every caller passes Pei_xiaofei, so the two
        // match.
        num_tv.setText(Pei_xiaofei + "");
        mFeeTv.setText(getResources().getString(R.string.rmgs) + gressTotal);//起步费
        // The float is printed as Java formats it, so 13 appears as "13.0"; this text is what the
        // submit reads back.
        mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + TotalPrice);//总费用
    }
}
