/*
 * Runs an order form for errands of type paidui. The user enters a request text, an optional photo
 * and recorded voice note, a service address, door number, contact, phone and time, and picks an
 * extra fee on a seek bar. Setup posts to client/paotui/gongshi for the start price, and that
 * reply triggers client/paotui/preinfo, which returns the red packets to offer. Each change of
 * seek bar or chosen packet recomputes the shown total through getTotalPrice. The confirm button
 * checks login and the required fields, then posts everything to client/paotui/paidui. Every
 * server reply arrives in onSuccesOperation, switched on the request path.
 */
package com.aldezo.communityclient.activity;

import android.app.AlertDialog;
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
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.SelectedPhotoAdapter;
import com.aldezo.communityclient.dialog.CommonPhotoDialog;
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
 * 代排队
 */
public class QueueActivity extends BaseActivity implements View.OnClickListener, SelectedPhotoAdapter.OnPhotoItemClickListener {
    /**
     * Request code for the place picker opened when the Google map is active; onActivityResult
     * handles it first and returns, so its result never reaches the photo branches.
     */
    private static final int PLACE_PICKER_REQUEST = 801;
    private ImageView mBack;
    private TextView mTitleName;
    private LinearLayout mServiceAddrLl, mServiceTimeLl;
    private TextView mServiceAddrTv, mServiceTimeTv;
    private EditText mRequestEt;
    RecyclerView mRecyclerView;
    private EditText mServiceDoorNumEt, mServiceContactEt, mServicePhoneEt;
    private TextView mFeeTv, mPriceIntroTv, mTotalPriceTv;
    private Button mComFirmBtn;
    private RecordButton mRecordbutton;
    private LinearLayout sound_file;
    /**
     * Request code 180 for AddressMapActivity; its reply is recognised in onActivityResult by
     * result code 0x01, not by this request code.
     */
    private static final int REQUEST_ADDRESS_CODE = 0xB4;
    private ImageCaptureManager captureManager;
    /**
     * One fixed file in the external storage root is the recorder's save target, the playback
     * source and the uploaded voice part, so each new recording overwrites the previous one.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jianghu.mp3";
    private SelectedPhotoAdapter mPhotoAdapter;
    private AnimationDrawable animation;//播放动画
    private View animView;
    private SeekBar seekBar;
    private TextView num_tv;
    private DisplayMetrics displaysMetrics;
    /**
     * Screen width in pixels and the pixels num_tv shifts per seek bar step; both are set in
     * initData and used in onProgressChanged.
     */
    private double width;
    private double fDensity;
    /**
     * Start price from the gongshi reply, parsed as an integer; it stays 0 until that reply
     * arrives and is sent as amount in the order.
     */
    private int gress = 0;

    private TextView txttime;
    /**
     * Paths of the photos to upload; the adapter renders this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Last result from the picker or camera, copied into selectedPhotos.
     */
    List<String> photos = new ArrayList<>();
    /**
     * Total read back from the price label when confirming, minus its first character, and passed
     * to the payment screen as amount.
     */
    String totalPrice = "0.00";
    /**
     * Service location, set from the place picker or from AddressMapActivity's extras; stays 0
     * until an address is picked.
     */
    private double servicelat;
    private double servicelng;
    /**
     * Service time chosen in setTime and sent as time; 0 unless setTime was confirmed.
     */
    private long time;
    /**
     * Seconds of the last recording, sent only while the voice panel is visible.
     */
    private int voice_time;
    private String voicePath;
    private RunInfo runInfo;
    private LinearLayout mHongBaoLl;
    /**
     * Extra fee in whole units, equal to the seek bar progress.
     */
    private int Pei_xiaofei;
    /**
     * Last computed total: start price less packet, floored at 0.01, plus the extra fee.
     */
    private float TotalPrice;
    private String mHongbao_id;//选中的红包
    private RedpacketPopupWindow redpacketPopupWindow;
    private TextView mHongBaoNum;
    /**
     * Amount string of the selected red packet; null before preinfo answers, which getTotalPrice
     * treats as no deduction.
     */
    private String hongbaoAmount;
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;
    /**
     * Red packets from preinfo, handed to the popup through setDatas and indexed by the position
     * the popup reports on a click.
     */
    private ArrayList<HongbaoInfos> HongbaoAllDatas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_queue);
        //隐式调用系统相机拍照时适配Android 7.0中报android.os.FileUriExposedException的解决方案
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // initView only finds views and sets listeners; the adapter, seek bar and first price
        // request are set up in initData.
        initView();
        onCrash();
    }

    /**
     * Posts the start price as amount to fetch the red packets that apply to it. It is called from
     * the gongshi branch once gress is known, and its reply is handled in the preinfo branch. The
     * loading overlay shown here is dismissed by that branch or by onFailureOperation.
     */
    private void requestpreinfo(String totalPrice, String url) {
        RequestParams params = new RequestParams(this);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", totalPrice);
            params.addFormDataPart("data", jsonObject.toString());
            HttpUtil.post(url, params, this);
            ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);

        mRequestEt = (EditText) findViewById(R.id.et_request_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecordbutton = (RecordButton) findViewById(R.id.microphone);
        sound_file = (LinearLayout) findViewById(R.id.yuying);
        txttime = (TextView) findViewById(R.id.time_text);
        animView = (View) findViewById(R.id.id_recoder_anim);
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
        mPriceIntroTv = (TextView) findViewById(R.id.tv_start_price_introduce);
        // The recorder writes to the shared path; its listener receives the duration in
        // milliseconds.
        mRecordbutton.setSavePath(path);
        mRecordbutton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, long time) {
                // This reassigns the listener's own parameter, not the field holding the service
                // time. Integer division truncates, so 3500 ms becomes 3 and the panel shows 3s.
                time = time / 1000;
                voice_time = (int) time;
                // soundUse checks the fixed path, not audioPath.
                soundUse(voice_time + "s");
            }
        });
        mTitleName.setText("代排队");
        mBack.setOnClickListener(this);
        mComFirmBtn.setOnClickListener(this);

        // 红包
        mHongBaoNum = (TextView) findViewById(R.id.tv_hongbao);
        mHongBaoLl = (LinearLayout) findViewById(R.id.layout_Hongbao);
        // Clicks on the packet row do nothing until the preinfo branch builds the popup; that
        // branch also shows or hides the row.
        mHongBaoLl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Single-column grid for the photo cells.
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        // The adapter holds the selectedPhotos list itself, so editing that list and calling
        // notifyDataSetChanged refreshes the cells.
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);
        captureManager = new ImageCaptureManager(this);

        // Long-pressing the voice panel hides it, and that is how a recording is dropped: request
        // and onClick treat the panel's visibility as the flag for whether a voice note exists.
        sound_file.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                sound_file.setVisibility(View.GONE);
                return false;
            }
        });
        displaysMetrics = getResources().getDisplayMetrics();
        // fDensity spreads the width less a 51 dp margin over 108 steps. For example, a width of
        // 1080 px with a 153 px margin gives (1080-153)/108 ≈ 8.58 px per step, so progress 10
        // moves the label about 85 px.
        width = displaysMetrics.widthPixels;
        //每一格进度对应的像素偏移
        fDensity = (width - Utils.dip2px(QueueActivity.this, 51)) / 108;
        initSeekBarProgress();
        // First server call; its reply sets the start price and chains the preinfo request.
        requestPaoTuiData("client/paotui/gongshi");
    }

    private void initSeekBarProgress() {
        // Progress starts at 0, so there is no extra fee until the user drags.
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Moves num_tv along with the thumb; the margin is truncated to whole pixels.
                ll.leftMargin = (int) (progress * fDensity);
                num_tv.setLayoutParams(ll);
                Pei_xiaofei = progress;
                // The total is recomputed on every change from the start price and the selected
                // packet amount, which is still null before preinfo answers.
                getTotalPrice(gress, Pei_xiaofei, hongbaoAmount);
            }
        });
    }

    /**
     * Shows the voice panel only if the recording file exists; otherwise nothing changes and no
     * voice is sent. It stores voicePath and wires playback to the panel's animation view.
     */
    private void soundUse(String sound_time) {
        File file = new File(path);
        if (file.exists()) {
            voicePath = path;
            sound_file.setVisibility(View.VISIBLE);
            txttime.setText(sound_time);
            animView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the previous animation view to the still icon before the field is
                    // reused for the tapped view.
                    if (animView != null) {
                        animView.setBackgroundResource(R.mipmap.audio1_l);
                        animView = null;
                    }
                    // findViewById on a view returns that view itself when its id matches, so
                    // animView becomes the tapped view.
                    animView = v.findViewById(R.id.id_recoder_anim);
                    animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
                    // The customer_audio_bg_l background is cast to AnimationDrawable, so that
                    // resource must be an animation list.
                    animation = (AnimationDrawable) animView.getBackground();
                    animation.start();
                    // On completion the animation stops and the still icon comes back; onClick
                    // stops it earlier if another control is tapped.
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

    /**
     * Every tap first stops a playing voice note and its animation, then dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        // The intent is used only by the address case.
        Intent intent = new Intent();
        if (sound_file.getVisibility() == View.VISIBLE && MediaManager.getmMediaPlayer() != null
                && MediaManager.getmMediaPlayer().isPlaying() && animation != null && animation.isRunning()) {
            MediaManager.pause();
            animation.stop();
        }
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.layout_Hongbao:
                // 红包
                if (redpacketPopupWindow != null) {
                    // The popup exists only after a successful preinfo reply; before that the tap
                    // does nothing.
                    redpacketPopupWindow.RedpacketPopupWindowShow();
                }
                break;
            case R.id.service_addr_layout:
                // App.CURRENT_MAP picks the address source: gaodeMap opens AddressMapActivity and
                // googleMap opens the Play services place picker. Any other value does nothing.
                if ("gaodeMap".equals(App.CURRENT_MAP)) {
                    intent.setClass(this, AddressMapActivity.class);
                    // The table extra comes back in the reply, and onActivityResult accepts it
                    // only when it is service.
                    intent.putExtra("type", "line");
                    intent.putExtra("table", "service");
                    startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                } else if ("googleMap".equals(App.CURRENT_MAP)) {
                    try {
                        PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
                        Intent googleintent = intentBuilder.build(this);
                        // Start the Intent by requesting a result,
                        // identified by a request code.
                        startActivityForResult(googleintent, PLACE_PICKER_REQUEST);

                    } catch (GooglePlayServicesRepairableException e) {
                        // Both Play services failures show the same toast and leave the address
                        // unchanged.
                        Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.service_time_layout:
                setTime(mServiceTimeTv);
                break;
            case R.id.button:
                // A user who is not logged in is sent to login and no order is built.
                if (!Auth.hasLogin()) {
                    Utils.getLogin(getContext());
                    break;
                }
                String serviceTime = mServiceTimeTv.getText().toString().trim();
                String detail = mRequestEt.getText().toString().trim();
                String serviceAddr = mServiceAddrTv.getText().toString().trim();
                String doorNum = mServiceDoorNumEt.getText().toString().trim();
                String phoneNum = mServicePhoneEt.getText().toString().trim();
                String contact = mServiceContactEt.getText().toString().trim();
                // Drops the first character of the price label, which is the currency prefix
                // getTotalPrice writes, leaving a number such as 12.0.
                totalPrice = mTotalPriceTv.getText().toString().trim().substring(1);
                // The request text is checked first, then the five service fields together; the
                // first failure shows a toast and returns without posting.
                if (Utils.isEmpty(detail)) {
                    Toast.makeText(getContext(), "购买的物件及要求不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.isEmpty(serviceAddr) || Utils.isEmpty(doorNum)
                        || Utils.isEmpty(contact) || Utils.isEmpty(phoneNum)
                        || Utils.isEmpty(serviceTime)) {
                    Toast.makeText(getContext(), "请补全服务信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The paidui reply is handled in onSuccesOperation.
                request("client/paotui/paidui", serviceAddr, doorNum, contact, phoneNum, detail, totalPrice);
                break;
        }
    }

    /**
     * Builds the order body as one JSON string in the data part, then adds photo and voice file
     * parts, shows the loading overlay and posts. The reply comes back through onSuccesOperation
     * under the same url.
     */
    public void request(String url, String addr, String house, String contact, String mobile, String intro, String getPrice) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            // Service time from setTime; 0 unless it was confirmed there.
            json.put("time", time);
            json.put("addr", addr);
            json.put("house", house);
            json.put("contact", contact);
            json.put("mobile", mobile);
            // With gaodeMap the picked coordinates pass through Utils.google_bd_encrypt before
            // sending, and the conversion runs once for each key. With googleMap they are sent as
            // picked, and with any other map no lng or lat is written.
            if ("gaodeMap".equals(App.CURRENT_MAP)) {
                json.put("lng", Utils.google_bd_encrypt(servicelat, servicelng).longitude);
                json.put("lat", Utils.google_bd_encrypt(servicelat, servicelng).latitude);
            } else if ("googleMap".equals(App.CURRENT_MAP)) {
                json.put("lng", servicelng);
                json.put("lat", servicelat);
            }
            json.put("intro", intro);
            // voice_time is sent only while the panel is visible, matching the voice file part
            // below.
            if (sound_file.getVisibility() == View.VISIBLE) {
                json.put("voice_time", voice_time);
            }
            // 红包id
            json.put("hongbao_id", mHongbao_id);
            // 起步价
            json.put("amount", gress);
            // 配送费
            json.put("xf", Pei_xiaofei);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The packet id, start price and extra fee are written just above. A null mHongbao_id
        // removes that key, because JSONObject.put with a null value deletes the mapping. All
        // fields travel as one JSON string.
        params.addFormDataPart("data", json.toString());

        // Each photo is compressed into a copy in the cache directory, and the copy is attached.
        if (selectedPhotos.size() != 0) {
            // One photo part is added per entry, each under the name photo, with the index i
            // passed to Utils.compressedCopy.
            for (int i = 0; i < selectedPhotos.size(); i++) {
                //压缩照片
                String picPath = selectedPhotos.get(i);
                // The destination is a separate file, so the picked photo is left untouched.
                params.addFormDataPart("photo", Utils.compressedCopy(this, picPath, i));
            }
        }
        //是否传播语音
        if (sound_file.getVisibility() == View.VISIBLE) {
            // Uploads the fixed recording path, the same file the recorder writes and the panel
            // plays.
            params.addFormDataPart("voice", new File(path));
        }
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    /**
     * Asks for the pricing config of type paidui. Unlike the other requests it shows no loading
     * overlay, though its reply dismisses one anyway.
     */
    public void requestPaoTuiData(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("type", "paidui");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * Shows a three-wheel dialog for day, hour and minute. On confirm it writes the label text to
     * txtview and stores a numeric value in time.
     */
    private void setTime(final TextView txtview) {
        List<String> labelsDay = new ArrayList<String>();
        labelsDay.add("今天");
        labelsDay.add("明天");
        labelsDay.add("后天");

        List<String> labelshour = new ArrayList<String>();
        // Labels are zero-padded to two digits, 00 to 23 and 00 to 59, so the built string fits
        // HH:mm.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                labelshour.add("0" + i);
            } else {
                labelshour.add(i + "");
            }
        }

        List<String> labelsminute = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                labelsminute.add("0" + i);
            } else {
                labelsminute.add(i + "");
            }
        }

        LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflaterDl.inflate(R.layout.time_picker, null);

        final CycleWheelView cycleWheelViewDay = (CycleWheelView) layout.findViewById(R.id.cycleWheelView);
        final CycleWheelView cycleWheelViewHour = (CycleWheelView) layout.findViewById(R.id.cycleWheelView1);
        final CycleWheelView cycleWheelViewMinute = (CycleWheelView) layout.findViewById(R.id.cycleWheelView2);
        AlertDialog.Builder customDialog = new AlertDialog.Builder(this);
        customDialog.setView(layout);

        cycleWheelViewDay.setLabels(labelsDay);
        try {
            cycleWheelViewDay.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        cycleWheelViewHour.setLabels(labelshour);
        try {
            cycleWheelViewHour.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        cycleWheelViewMinute.setLabels(labelsminute);
        try {
            cycleWheelViewMinute.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }

        // All three wheels get the same styling and start at their first label, so the default
        // pick is today 00:00.
        cycleWheelViewDay.setCycleEnable(true);//是否可以循环滑动
        cycleWheelViewDay.setSelection(0);//初始化时显示的数据
        cycleWheelViewDay.setAlphaGradual(0.6f);//设置非中间项的透明度
        cycleWheelViewDay.setDivider(Color.parseColor("#abcdef"), 2);//中间横线的颜色和高度
        cycleWheelViewDay.setSolid(Color.WHITE, Color.WHITE);//中间条目和其他条目的背景色
        cycleWheelViewDay.setLabelColor(Color.BLUE);//条目字体颜色
        cycleWheelViewDay.setLabelSelectColor(Color.RED);//选中字体颜色
        // The selection listeners only log; the values are read when the dialog is confirmed.
        cycleWheelViewDay.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);
            }

        });

        cycleWheelViewHour.setCycleEnable(true);//是否可以循环滑动
        cycleWheelViewHour.setSelection(0);//初始化时显示的数据
        cycleWheelViewHour.setAlphaGradual(0.6f);//设置非中间项的透明度
        cycleWheelViewHour.setDivider(Color.parseColor("#abcdef"), 2);//中间横线的颜色和高度
        cycleWheelViewHour.setSolid(Color.WHITE, Color.WHITE);//中间条目和其他条目的背景色
        cycleWheelViewHour.setLabelColor(Color.BLUE);//条目字体颜色
        cycleWheelViewHour.setLabelSelectColor(Color.RED);//选中字体颜色
        cycleWheelViewHour.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);
            }

        });

        cycleWheelViewMinute.setCycleEnable(true);//是否可以循环滑动
        cycleWheelViewMinute.setSelection(0);//初始化时显示的数据
        cycleWheelViewMinute.setAlphaGradual(0.6f);//设置非中间项的透明度
        cycleWheelViewMinute.setDivider(Color.parseColor("#abcdef"), 2);//中间横线的颜色和高度
        cycleWheelViewMinute.setSolid(Color.WHITE, Color.WHITE);//中间条目和其他条目的背景色
        cycleWheelViewMinute.setLabelColor(Color.BLUE);//条目字体颜色
        cycleWheelViewMinute.setLabelSelectColor(Color.RED);//选中字体颜色
        cycleWheelViewMinute.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);
            }

        });


        customDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String day = cycleWheelViewDay.getSelectLabel();
                        String hour = cycleWheelViewHour.getSelectLabel();
                        String minute = cycleWheelViewMinute.getSelectLabel();

                        // Builds today's date with the chosen hour and minute. Month and day are
                        // appended without zero padding, and the string is then read with the
                        // pattern yyyy-MM-dd HH:mm by Utils.convertTime.
                        Calendar calendar = Calendar.getInstance();
                        StringBuilder stringBuilderNow = new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
                                .append((calendar.get(Calendar.MONTH) + 1)).append("-").append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ").append(hour).append(":").append(minute);
                        StringBuilder stringBuilder = new StringBuilder().append(day).append(" ").append(hour).append(":").append(minute);
                        System.out.println("now-->" + stringBuilderNow.toString());
                        // The result must be numeric, since each branch parses it with
                        // Long.parseLong.
                        String now = Utils.convertTime(stringBuilderNow.toString(), "yyyy-MM-dd HH:mm");
                        System.out.println("now-->" + now);
                        // The labels compared here are the same three added at the top; time stays
                        // unchanged for any other label.
                        if (day.equals("今天")) {
                            time = Long.parseLong(now);
                            System.out.println("today-->" + time);
                        } else if (day.equals("明天")) {
                            // Tomorrow adds 86400 and the day after adds 172800, a day's worth of
                            // seconds each, so now must be in seconds for these offsets to land on
                            // the following days.
                            time = Long.parseLong(now) + 24 * 60 * 60;
                            System.out.println("nowl-->" + time);
                            String nowd = Utils.convertDate(time, "yyyy-MM-dd HH:mm");
                            System.out.println("nowd-->" + nowd);
                        } else if (day.equals("后天")) {
                            time = Long.parseLong(now) + 2 * 24 * 60 * 60;
                            System.out.println("nowl-->" + time);
                            String nowd = Utils.convertDate(time, "yyyy-MM-dd HH:mm");
                            System.out.println("nowd-->" + nowd);
                        }
                        // onClick checks this label text for emptiness; time itself is only sent.
                        txtview.setText(stringBuilder.toString());
                        dialog.cancel();
                    }
                });
        customDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses any voice playback when the screen leaves the foreground.
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the activity is destroyed.
        MediaManager.release();
    }

    @Override
    public void onPhotoClick(View view, int position) {
        // A position equal to the list size is the cell after the last photo, which offers camera
        // or album; any photo cell offers preview or delete. With one photo, position 1 opens the
        // add dialog and position 0 the edit dialog.
        if (position == selectedPhotos.size()) {
            final int TYPE_PREVIEW = 1;
            CommonDialog("拍照", "从相册选取", TYPE_PREVIEW);
        } else {
            final int TYPE_DELETE = 2;
            CommonDialog("预览照片", "删除照片", TYPE_DELETE);
        }

    }

    /**
     * 弹出常用的dialog
     *
     * @param camera 拍照
     * @param album  从相册选取
     */
    private void CommonDialog(String camera, String album, final int type) {
        // The same two buttons change meaning with type: 1 means add (camera, album) and 2 means
        // edit (preview, delete).
        final CommonPhotoDialog dialog = new CommonPhotoDialog(this);
        dialog.setCameraButton(camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    try {
                        // Camera capture uses request code 1, and onActivityResult reads the photo
                        // path back from captureManager, so this same manager instance must still
                        // exist then.
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(QueueActivity.this, PreviewActivity.class);
                    // The preview screen reads the photos through the static
                    // Global.selectedPhotos, which now points at this list.
                    Global.selectedPhotos = selectedPhotos;
                    startActivity(intent);
                }
            }
        });
        dialog.setAlbumButton(album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(QueueActivity.this);
                    // The picker allows one photo, and its result replaces the whole list.
                    intent.setPhotoCount(1);
                    startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);
                } else {
                    // Delete clears every photo, not only the tapped one.
                    selectedPhotos.clear();
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        });
        dialog.setCancleButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // 设置参数
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Stretches the dialog to the full display width.
        p.width = d.getWidth(); // 宽度设置为屏幕

        dialog.getWindow().setAttributes(p); // 设置生效
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Place picker results are handled first and return early, so a cancelled pick leaves the
        // address as it was.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The user has selected a place. Extract the name and address.
                Place place = PlacePicker.getPlace(this, data);

                final CharSequence near = place.getAddress();
                final CharSequence name = place.getName();
                final LatLng latLng = place.getLatLng();

                // The address text is the place address followed directly by its name, with no
                // separator.
                mServiceAddrTv.setText(near.toString() + name.toString());
                servicelat = latLng.latitude;
                servicelng = latLng.longitude;

            }
            return;
        }
        // 照片选取
        if (resultCode == RESULT_OK) {
            // Album results carry SELECTED_PHOTOS. If data is null, the previous photos list is
            // reused; a null list just empties the selection.
            if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();
            } else if (requestCode == 1) {
                // Camera result: the list becomes the single path captureManager saved.
                photos = new ArrayList<>();
                photos.add(captureManager.getCurrentPhotoPath());
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == 0x01) {
            // Result code 0x01 is the address screen's reply. Its extras must hold table, Snippet,
            // Title, lat and lng, and only table service is accepted.
            Bundle bundle = data.getExtras();
            if (bundle.getString("table").equals("service")) {
                mServiceAddrTv.setText(bundle.getString("Snippet") + bundle.getString("Title"));
                servicelat = bundle.getDouble("lat");
                servicelng = bundle.getDouble("lng");
            }
        }
    }

    /**
     * All three POSTs of this screen land here. The base handler runs first, then each branch
     * dismisses the overlay and applies the data on error 0, or toasts the server message
     * otherwise. An exception in a branch is toasted and passed to Utils.saveCrashInfo2File.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse data) {
        super.onSuccesOperation(url, data);
        switch (url) {
            case "client/paotui/paidui":
                ProgressHUD.dismiss();
                try {
                    if (data.error.equals("0")) {
                        Toast.makeText(getContext(), "下单成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(QueueActivity.this, OrderPayActivity.class);
                        intent.putExtra("type", "paotui");
                        // The amount passed on is the string read from the price label at confirm,
                        // and you_hui is fixed at 0.00.
                        intent.putExtra("order_id", data.data.order_id);
                        intent.putExtra("amount", totalPrice);
                        intent.putExtra("you_hui", "0.00"); // 不是优惠
                        startActivity(intent);
                        // finish removes the form from the back stack once the payment screen is
                        // opened.
                        finish();
                    } else {
                        Toast.makeText(getContext(), data.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/paotui/gongshi":
                ProgressHUD.dismiss();
                try {
                    if (data.error.equals("0")) {

                        runInfo = data.data.config;
                        mPriceIntroTv.setText("起步价格 : " + runInfo.paidui_start_price + "元");
                        // The start price must be an integer string. A decimal value would fail
                        // Integer.parseInt and end in the catch, leaving gress at 0 and sending no
                        // preinfo request.
                        gress = Integer.parseInt(runInfo.paidui_start_price);
                        num_tv.setText("" + gress);
                        mFeeTv.setText(getResources().getString(R.string.rmgs) + gress);
                        mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + gress);

                        // preinfo is requested only after gress is set, so the packets are fetched
                        // for the current start price.
                        requestpreinfo("" + gress, "client/paotui/preinfo");

                    } else {
                        Toast.makeText(getContext(), data.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/paotui/preinfo":
                ProgressHUD.dismiss();
                try {
                    if (data.error.equals("0")) {
                        // With packets available, the row shows the server's default packet id and
                        // label; otherwise the row is hidden and mHongbao_id keeps its earlier
                        // value.
                        if (data.data.hongbaos != null && data.data.hongbaos.size() > 0) {
                            mHongBaoLl.setVisibility(View.VISIBLE);
                            mHongbao_id = data.data.hongbao.hongbao_id;
                            mHongBaoNum.setText(data.data.hongbao.deduct_lable);
                        } else {
                            mHongBaoLl.setVisibility(View.GONE);
                        }
                        // 重新给变量赋值
                        HongbaoAllDatas.clear();
                        // The list is cleared and refilled rather than replaced, so the popup and
                        // the click handler index the same object.
                        HongbaoAllDatas.addAll(data.data.hongbaos);
                        // 添加红包布局
                        redpacketPopupWindow = new RedpacketPopupWindow(QueueActivity.this, findViewById(R.id.ll_root), mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);
                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int position) {
                                // A click updates the id, label and amount of the selected packet,
                                // then recomputes the total.
                                mHongbao_id = HongbaoAllDatas.get(position).hongbao_id;
                                // An amount of 0 is the "no packet" entry. The amount is parsed
                                // as a float, so a decimal packet amount is accepted here.
                                if (Float.parseFloat(HongbaoAllDatas.get(position).amount) != 0) {
                                    mHongBaoNum.setText("-" + getString(R.string.rmgs) + HongbaoAllDatas.get(position).amount);
                                } else {
                                    mHongBaoNum.setText("未使用红包");
                                }
                                hongbaoAmount = HongbaoAllDatas.get(position).amount;

                                getTotalPrice(gress, Pei_xiaofei, HongbaoAllDatas.get(position).amount);

                            }
                        });

                        // The first total uses the server's default packet amount. For example,
                        // start 10 and a default packet of 3 give 7 before any extra fee.
                        hongbaoAmount = data.data.hongbao.amount;
                        getTotalPrice(gress, Pei_xiaofei, data.data.hongbao.amount);

                    } else {
                        Toast.makeText(getContext(), data.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
        }
    }

    @Override
    public void onFailureOperation(String url, String error, int msg) {
        // Any failed request dismisses the overlay and leaves the form as it was.
        super.onFailureOperation(url, error, msg);
        ProgressHUD.dismiss();
    }

    // 计算总价格
    private void getTotalPrice(int gress, int pei_fei, String amount) {

        // 没有红包金额时不抵扣
        float hongbao = (amount == null || amount.isEmpty()) ? 0 : Float.parseFloat(amount);
        // 起步价和红包的大小
        if (Float.parseFloat("" + gress) > hongbao) {
            // The deduction applies only when the start price is above the packet; otherwise the
            // base becomes 0.01. Start 10, packet 3, fee 5 gives 7 + 5 = 12.0; start 10, packet
            // 15, fee 5 gives 0.01 + 5, about 5.01. A null or empty amount counts as 0, and a
            // non-numeric one throws NumberFormatException.
            TotalPrice = gress - hongbao;
        } else {
            // 最少1分钱
            TotalPrice = (float) 0.01;
        }
        // The extra fee is added after the floor, so the packet never reduces it.
        TotalPrice = TotalPrice + pei_fei;

        // The labels use the field Pei_xiaofei, not the pei_fei argument; every caller passes that
        // field, so the two agree. The total is shown in float form such as 12.0, and onClick
        // later strips the first character of this text.
        num_tv.setText("" + Pei_xiaofei);
        mFeeTv.setText(getResources().getString(R.string.rmgs) + gress);
        mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + TotalPrice);
    }
}
