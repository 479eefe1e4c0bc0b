/*
 * Runs an order form for holding a restaurant seat: the user writes a request, may attach one
 * photo and a voice clip, picks an address, door number, contact, phone and a day and time, sets a
 * tip on a seek bar and may choose a red packet. Pricing comes from two chained server calls: the
 * "client/paotui/gongshi" reply sets the start price in gress and then triggers
 * "client/paotui/preinfo", whose reply fills the red-packet list and the default packet.
 * getTotalPrice reruns whenever the tip or the chosen packet changes, so gress, Pei_xiaofei and
 * hongbaoAmount together drive the shown total. The confirm button checks the fields and posts
 * everything to "client/paotui/seat". On success, the order id and the displayed total go to
 * OrderPayActivity and this screen finishes.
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
 * Serves as the click listener for the back, address, time, red-packet and confirm views, and as
 * the item listener for the photo adapter.
 */
public class SeatActivity extends BaseActivity implements View.OnClickListener, SelectedPhotoAdapter.OnPhotoItemClickListener {

    private ImageView mBack;
    private TextView mTitleName;
    private LinearLayout sound_file;
    private RecordButton mRecordbutton;
    private EditText mRequestEt;

    RecyclerView mRecyclerView;
    private SelectedPhotoAdapter mPhotoAdapter;
    private ImageCaptureManager captureManager;
    /**
     * Request code for AddressMapActivity; onActivityResult reads its "address" extra when this
     * code comes back with RESULT_OK.
     */
    private static final int REQUEST_ADDRESS_CODE = 180;
    /**
     * Request code for the album picker. The camera uses the literal 1 instead, so the two results
     * are told apart in onActivityResult.
     */
    public final static int REQUEST_PHOTO_PICKER_CODE = 2;
    private String mImagePath;
    private RunInfo runInfo;
    private LinearLayout mServiceAddrLl;
    private TextView mServiceAddrTv;
    private EditText mServiceDoorNumEt;
    private EditText mServiceContactEt;
    private EditText mServicePhoneEt;
    private LinearLayout mServiceTimeLl;
    private TextView mServiceTimeTv;
    private TextView mFeeTv;
    private TextView mTotalPriceTv;
    private Button mComFirmBtn;
    private View animView;
    /**
     * Filled by any of the three address results in onActivityResult and posted as lat/lng; both
     * stay 0.0 until one of them arrives.
     */
    private double servicelat;
    private double servicelng;
    /**
     * Stays null until the preinfo reply builds it, so tapping the red-packet row before then does
     * nothing.
     */
    private RedpacketPopupWindow redpacketPopupWindow;
    private SeekBar seekBar;
    private TextView num_tv;
    private TextView mPriceIntroTv;
    private DisplayMetrics displaysMetrics;
    /**
     * fDensity is the pixel shift of the tip label per unit of seek-bar progress, computed in
     * initData.
     */
    private double width, fDensity;
    private TextView mHongBaoNum;
    private LinearLayout mHongBaoLl;
    /**
     * Id of the chosen red packet, set by the preinfo default or a popup pick. While null,
     * JSONObject.put drops the "hongbao_id" key from the order.
     */
    private String mHongbao_id;
    /**
     * Amount text of the chosen packet, reused by the seek-bar listener so moving the tip keeps
     * the deduction.
     */
    private String hongbaoAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_queue);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        // Keeps the keyboard hidden when the screen opens, even though the form starts with edit
        // texts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("餐馆占座");

        mRequestEt = (EditText) findViewById(R.id.et_request_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A one-column grid, so the selected photos are stacked vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(manager);
        // The adapter gets the selectedPhotos list object itself. Field initialisers run before
        // onCreate, so it is non-null here, and later clear/addAll calls followed by
        // notifyDataSetChanged refresh the grid.
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);
        // Kept in a field because onActivityResult asks it for getCurrentPhotoPath after the
        // camera returns.
        captureManager = new ImageCaptureManager(this);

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
        mComFirmBtn.setOnClickListener(this);
        mPriceIntroTv = (TextView) findViewById(R.id.tv_start_price_introduce);

        mHongBaoNum = (TextView) findViewById(R.id.tv_hongbao);
        mHongBaoLl = (LinearLayout) findViewById(R.id.layout_Hongbao);
        mHongBaoLl.setOnClickListener(this);

    }

    /**
     * Posts {"amount": amount} as the "data" form part. The reply arrives in the preinfo branch of
     * onSuccesOperation, which dismisses the loading HUD. Because the HUD is shown after the post
     * call, an exception from the post skips it, and the error is only printed.
     */
    private void requestpreinfo(String amount, String url) {
        RequestParams params = new RequestParams(this);
        try {
            JSONObject postdata = new JSONObject();
            postdata.put("amount", amount);
            params.addFormDataPart("data", postdata.toString());
            HttpUtil.post(url, params, this);
            ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // The recorder saves to the same fixed path that soundUse checks for and request uploads.
        mRecordbutton.setSavePath(path);
        mRecordbutton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath, long time2) {
                // Integer division by 1000 drops any fraction: 3500 becomes 3, and the bar then
                // shows "3s".
                long millisecond = time2 / 1000;
                voice_time = (int) millisecond;
                soundUse(voice_time + "s");

            }
        });

        // A long press hides the voice bar. request only sends voice_time and the voice file while
        // the bar is visible, so hiding it removes the recording from the order. Returning false
        // leaves the long press unconsumed.
        sound_file.setOnLongClickListener(new View.OnLongClickListener() {


            @Override
            public boolean onLongClick(View v) {
                sound_file.setVisibility(View.GONE);

                return false;
            }
        });
        displaysMetrics = getResources().getDisplayMetrics();
        width = displaysMetrics.widthPixels;
        // For example, a 1080-pixel-wide screen where 51dp is 153px gives (1080 - 153) / 108 ≈
        // 8.58 pixels per progress unit.
        fDensity = (width - Utils.dip2px(this, 51)) / 108;

        // Must run after fDensity is set, because the listener multiplies progress by it.
        initSeekBarProgress();

        // Starts the pricing chain: its reply sets gress, which preinfo and every total depend on.
        requestPaoTuiData("client/paotui/gongshi");

    }

    private void initSeekBarProgress() {
        // Starting at 0 means no tip is added until the user drags the bar.
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Moves the tip label under the thumb, e.g. progress 10 × 8.58 gives a left margin
                // of 85 pixels.
                params.leftMargin = (int) (progress * fDensity);
                num_tv.setLayoutParams(params);
                // The tip is stored so that request can post it as "xf" and the red-packet popup
                // can reuse it.
                Pei_xiaofei = progress;
                // hongbaoAmount stays null until the preinfo reply arrives; getTotalPrice then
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

    private int voice_time;
    /**
     * One fixed file shared by recording, playback, the existence check and the upload.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jianghu.mp3";//音频文件路径
    private AnimationDrawable animation;
    /**
     * Order time set when the time dialog is confirmed and posted as "time"; it stays 0 until
     * then.
     */
    private long time;
    private TextView txttime;
    private String voicePath;
    /**
     * Start price from the gongshi reply and the base of every total; it is 0 until that reply
     * arrives. It is posted as "amount".
     */
    private int gress = 0;
    /**
     * Shows the voice bar with its duration only if the recording file exists. Otherwise nothing
     * changes and no voice is attached.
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
                    // Resets the previous view's icon before starting a new animation. Calling
                    // findViewById on v returns v itself, since the listener sits on the view with
                    // that id, so animView points back at the clicked view.
                    if (animView != null) {
                        animView.setBackgroundResource(R.mipmap.audio1_l);
                        animView = null;
                    }
                    animView = v.findViewById(R.id.id_recoder_anim);
                    animView
                            .setBackgroundResource(R.drawable.customer_audio_bg_l);
                    animation = (AnimationDrawable) animView.getBackground();
                    animation.start();
                    // When playback completes, the animation stops and the still icon returns.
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
    public void onClick(View view) {
        Intent intent = new Intent();
        // Any click first pauses a playing voice clip and its animation, so dialogs and navigation
        // don't overlap with playback.
        if (sound_file.getVisibility() == View.VISIBLE) {
            if (MediaManager.getmMediaPlayer() != null && MediaManager.getmMediaPlayer().isPlaying()) {
                if (animation != null && animation.isRunning()) {
                    MediaManager.pause();
                    animation.stop();
                }
            }
        }
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.button:
                // A logged-out user is sent to login and the form is not checked.
                if (!Auth.hasLogin()) {
                    Utils.getLogin(getContext());
                } else {
                    String service_time = mServiceTimeTv.getText().toString().trim();
                    String requestContent = mRequestEt.getText().toString().trim();
                    String addr = mServiceAddrTv.getText().toString().trim();
                    String plateNum = mServiceDoorNumEt.getText().toString().trim();
                    String contactName = mServiceContactEt.getText().toString().trim();
                    String contactPhone = mServicePhoneEt.getText().toString().trim();

                    // Drops the first character, the R.string.rmgs prefix that getTotalPrice
                    // writes, keeping only the number, e.g. "12.0".
                    totalPrice = mTotalPriceTv.getText().toString().trim().substring(1);
                    // The request text is checked first. Then all five service fields must be
                    // non-empty. The photo and voice stay optional.
                    if (Utils.isEmpty(requestContent)) {
                        Toast.makeText(getContext(), "购买的物件及要求不能为空!", Toast.LENGTH_SHORT).show();
                    } else if (!Utils.isEmpty(addr) && !Utils.isEmpty(plateNum) && !Utils.isEmpty(contactName)
                            && !Utils.isEmpty(contactPhone) && !Utils.isEmpty(service_time)) {
                        request("client/paotui/seat", addr, plateNum, contactName, contactPhone, requestContent, totalPrice);
                    } else {
                        Toast.makeText(getContext(), "请补全服务信息", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.service_addr_layout:
                // The picker depends on App.CURRENT_MAP; any other value opens nothing.
                if("gaodeMap".equals(App.CURRENT_MAP)){
                    intent.setClass(this, AddressMapActivity.class);
                    intent.putExtra("type", "pet");
                    intent.putExtra("table", "service");
                    startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                }else if("googleMap".equals(App.CURRENT_MAP)){
                    try {
                        // The Places picker's result comes back under PLACE_PICKER_REQUEST. Both
                        // Play Services exceptions only show a toast.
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
            case R.id.service_time_layout:
                setTime(mServiceTimeTv);
                break;
            case R.id.layout_Hongbao:
                // Null until the preinfo reply arrives, and then this does nothing.
                if (redpacketPopupWindow != null) {
                    redpacketPopupWindow.RedpacketPopupWindowShow();
                }
                break;

        }
    }

    /**
     * Builds the JSON "data" part from the form and shared state, adds photo and voice parts,
     * shows the HUD and posts. The reply is handled in the seat branch of onSuccesOperation.
     */
    public void request(String url, String addr, String house, String contact, String mobile, String intro, String totalPrice) {
        RequestParams params = new RequestParams(this);
        JSONObject postData = new JSONObject();

        try {
            postData.put("time", time);
            postData.put("addr", addr);
            postData.put("house", house);
            postData.put("contact", contact);
            postData.put("mobile", mobile);
            // For gaodeMap the stored coordinates pass through Utils.google_bd_encrypt before
            // sending. For googleMap they go as picked. For any other map value, lat/lng are left
            // out.
            if("gaodeMap".equals(App.CURRENT_MAP)){
                postData.put("lng", Utils.google_bd_encrypt(servicelat, servicelng).longitude);
                postData.put("lat", Utils.google_bd_encrypt(servicelat, servicelng).latitude);
            }else if("googleMap".equals(App.CURRENT_MAP)){
                postData.put("lng", servicelng);
                postData.put("lat", servicelat);
            }

            postData.put("intro", intro);
            // Uses the same visibility test as the voice upload below, so the duration and the
            // file are sent together or not at all.
            if (sound_file.getVisibility() == View.VISIBLE) {
                postData.put("voice_time", voice_time);
            }
            postData.put("hongbao_id", mHongbao_id);
            // "amount" carries the start price, not the displayed total; the tip goes separately
            // as "xf".
            postData.put("amount", gress);
            postData.put("xf", Pei_xiaofei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", postData.toString());

        if (selectedPhotos.size() != 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                // Each photo is compressed into a copy in the cache directory, leaving its source
                // file untouched, and the copy is attached.
                String path = selectedPhotos.get(i);
                params.addFormDataPart("photo", Utils.compressedCopy(this, path, i));
            }

        }
        if (sound_file.getVisibility() == View.VISIBLE) {
            // Sends the file at the shared recording path.
            params.addFormDataPart("voice", new File(path));
        }

        // Dismissed by the seat branch of onSuccesOperation or by onFailureOperation.
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    /**
     * Dispatches on the request url. Each branch dismisses the HUD, and any exception inside a
     * branch, such as a null field in the response, shows the error toast and saves crash info
     * instead of crashing.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case "client/paotui/seat":
                ProgressHUD.dismiss();
                try {
                    // An error code of "0" means success. Any other code shows the server's
                    // message and keeps the form.
                    if (response.error.equals("0")) {
                        Toast.makeText(getContext(), "下单成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this, OrderPayActivity.class);
                        intent.putExtra("type", "paotui");
                        intent.putExtra("order_id", response.data.order_id);
                        // The payment screen gets the total text captured when confirm was tapped,
                        // with a fixed discount of "0.00".
                        intent.putExtra("amount", totalPrice);
                        intent.putExtra("you_hui", "0.00");
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(ex);
                }
                break;

            case "client/paotui/gongshi":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        runInfo = response.data.config;
                        mPriceIntroTv.setText("起步价格 : " + runInfo.seat_start_price + "元");
                        // parseInt accepts only whole numbers. A start price such as "5.5" throws,
                        // reaches the catch below, and preinfo is never requested.
                        gress = Integer.parseInt(runInfo.seat_start_price);
                        num_tv.setText(gress + "");
                        mFeeTv.setText(getResources().getString(R.string.rmgs) + gress);
                        mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + gress);
                        // Chains the red-packet lookup using the start price just received.
                        requestpreinfo(gress + "", "client/paotui/preinfo");
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(ex);
                }
                break;
            case "client/paotui/preinfo":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {

                        // A non-empty packet list shows the row with the server's default packet.
                        // An empty list hides the row.
                        if (response.data.hongbaos != null && response.data.hongbaos.size() > 0) {
                            mHongBaoLl.setVisibility(View.VISIBLE);
                            mHongbao_id = response.data.hongbao.hongbao_id;
                            mHongBaoNum.setText(response.data.hongbao.deduct_lable);
                        } else {
                            mHongBaoLl.setVisibility(View.GONE);
                        }

                        // The list is refilled on every reply. addAll with a null hongbaos list
                        // throws, and the catch below leaves the popup unbuilt.
                        HongbaoAllDatas.clear();
                        HongbaoAllDatas.addAll(response.data.hongbaos);
                        // The popup receives the current default packet id along with the full
                        // list.
                        redpacketPopupWindow = new RedpacketPopupWindow(this, findViewById(R.id.ll_root), mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);
                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int p) {
                                // p indexes HongbaoAllDatas, the same list handed to the popup.
                                mHongbao_id = HongbaoAllDatas.get(p).hongbao_id;
                                // amount is parsed as a float, so a decimal packet amount is
                                // accepted here.
                                if (Float.parseFloat(HongbaoAllDatas.get(p).amount) != 0) {
                                    mHongBaoNum.setText("-" + getString(R.string.rmgs) + HongbaoAllDatas.get(p).amount);
                                } else {
                                    mHongBaoNum.setText("未使用红包");
                                }
                                hongbaoAmount = HongbaoAllDatas.get(p).amount;
                                getTotalPrice(gress, Pei_xiaofei, HongbaoAllDatas.get(p).amount);
                            }
                        });

                        // Applies the default packet at once, e.g. gress 10, packet "3" and tip 0
                        // show 7.0.
                        hongbaoAmount = response.data.hongbao.amount;
                        getTotalPrice(gress, Pei_xiaofei, response.data.hongbao.amount);

                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(ex);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Only dismisses the HUD; no field is reset, so a failed gongshi call leaves gress at 0.
     */
    @Override
    public void onFailureOperation(String url, String message, int errcode) {
        super.onFailureOperation(url, message, errcode);
        ProgressHUD.dismiss();
    }

    /**
     * Paths shown in the photo grid; the adapter holds this same list.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private List<String> photos = new ArrayList<>();
    /**
     * Request code for the Places picker, checked in onActivityResult before the camera and album
     * codes.
     */
    private final static int PLACE_PICKER_REQUEST = 0x321;

    /**
     * Posts {"type": "seat"}. Its reply is handled by the gongshi branch, which sets the start
     * price.
     */
    public void requestPaoTuiData(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject postData = new JSONObject();
        try {
            postData.put("type", "seat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", postData.toString());
        HttpUtil.post(url, params, this);

    }

    /**
     * Opens a dialog with three wheels: a day label, 24 hours and 60 minutes. On confirm it
     * computes time and writes the chosen label into textView.
     */
    private void setTime(final TextView textView) {
        List<String> data_list = new ArrayList<String>();
        data_list.add("今天");
        data_list.add("明天");
        data_list.add("后天");
        //小时
        List<String> list_hour = new ArrayList<String>();


        // Pads to two digits, e.g. 7 becomes "07", so labels fit the "HH:mm" pattern parsed later.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                list_hour.add("0" + i);
            } else {
                list_hour.add("" + i);
            }
        }
        //分钟
        List<String> list_fen = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                list_fen.add("0" + i);
            } else {
                list_fen.add("" + i);
            }
        }

        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        final View timepickerview = factory.inflate(R.layout.time_picker, null);
        final CycleWheelView day_wheel = (CycleWheelView) timepickerview.findViewById(R.id.cycleWheelView);
        final CycleWheelView hour_wheel = (CycleWheelView) timepickerview.findViewById(R.id.cycleWheelView1);
        final CycleWheelView minute_wheel = (CycleWheelView) timepickerview.findViewById(R.id.cycleWheelView2);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(timepickerview);
        day_wheel.setLabels(data_list);
        try {
            // Shows three rows per wheel. A failure is only printed and the wheel keeps its own
            // default.
            day_wheel.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }

        hour_wheel.setLabels(list_hour);
        try {
            hour_wheel.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }

        minute_wheel.setLabels(list_fen);
        try {
            minute_wheel.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }

        day_wheel.setCycleEnable(true);
        // The dialog always opens on the first day label at 00:00, not on an earlier choice.
        day_wheel.setSelection(0);
        day_wheel.setAlphaGradual(0.6f);
        day_wheel.setDivider(Color.parseColor("#abcdef"), 2);
        day_wheel.setSolid(Color.WHITE, Color.WHITE);
        day_wheel.setLabelColor(Color.BLUE);
        day_wheel.setLabelSelectColor(Color.RED);

        // The selection listeners only log. The chosen values are read when the positive button is
        // pressed.
        day_wheel.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);

            }
        });

        hour_wheel.setCycleEnable(true);
        hour_wheel.setSelection(0);
        hour_wheel.setAlphaGradual(0.6f);
        hour_wheel.setDivider(Color.parseColor("#abcdef"), 2);
        hour_wheel.setSolid(Color.WHITE, Color.WHITE);
        hour_wheel.setLabelColor(Color.BLUE);
        hour_wheel.setLabelSelectColor(Color.RED);

        hour_wheel.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);

            }
        });


        minute_wheel.setCycleEnable(true);
        minute_wheel.setSelection(0);
        minute_wheel.setAlphaGradual(0.6f);
        minute_wheel.setDivider(Color.parseColor("#abcdef"), 2);
        minute_wheel.setSolid(Color.WHITE, Color.WHITE);
        minute_wheel.setLabelColor(Color.BLUE);
        minute_wheel.setLabelSelectColor(Color.RED);

        minute_wheel.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String sday = day_wheel.getSelectLabel();
                String shour = hour_wheel.getSelectLabel();
                String sfen = minute_wheel.getSelectLabel();
                //现在的时间戳
                Calendar calendar = Calendar.getInstance();
                int new_year = calendar.get(Calendar.YEAR);
                int new_moth = calendar.get(Calendar.MONTH) + 1;
                int new_day = calendar.get(Calendar.DAY_OF_MONTH);
                // Today's date with the chosen hour and minute. Month and day are not zero-padded,
                // so a single-digit month appears as one digit.
                String todate = new_year + "-" + new_moth + "-" + new_day + " " + shour + ":" + sfen;
                String set_time = sday + " " + shour + ":" + sfen;
                //现在日期对应的时间戳
                System.out.println("now-->" + todate);
                // Utils.convertTime returns a numeric string that is parsed as a long below.
                String now = Utils.convertTime(todate, "yyyy-MM-dd HH:mm");
                System.out.println("now-->" + now);
                // The day labels pick the offset: the second adds 86400 and the third 172800, one
                // and two days in seconds. Every label in data_list matches one branch.
                if (sday.equals("今天")) {
                    time = Long.parseLong(now);
                    System.out.println("today-->" + time);
                } else if (sday.equals("明天")) {
                    time = Long.parseLong(now) + 86400;
                    System.out.println("nowl-->" + time);

                    String bb = Utils.convertDate(time, "yyyy-MM-dd HH:mm");
                    System.out.println("nowd-->" + bb);
                } else if (sday.equals("后天")) {
                    time = Long.parseLong(now) + 172800;
                    System.out.println("nowl-->" + time);

                    String bb = Utils.convertDate(time, "yyyy-MM-dd HH:mm");
                    System.out.println("nowd-->" + bb);
                }

                // The field shows the day label with hh:mm. Only time holds the computed
                // timestamp.
                textView.setText(set_time);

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

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground.
        MediaManager.pause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the media player when the activity is destroyed.
        MediaManager.release();
    }


    @Override
    public void onPhotoClick(View view, int position) {
        // A position equal to the list size is past the last photo, so it offers capture or album.
        // Any other position offers preview or delete.
        if (position == selectedPhotos.size()) {
            CommonDialog("拍照", "从相册选取", 1);
        } else {
            CommonDialog("预览照片", "删除照片", 2);
        }

    }

    /**
     * flag 1 wires the buttons to camera and album; any other flag wires them to preview and
     * delete.
     */
    private void CommonDialog(String button1, String button2, final int flag) {

        final CommonPhotoDialog dialog = new CommonPhotoDialog(this);
        dialog.setCameraButton(button1, new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (flag == 1) {
                    try {
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        // Request code 1 marks a camera result in onActivityResult. An IOException
                        // from preparing the capture is only printed.
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(SeatActivity.this, PreviewActivity.class);
                    // PreviewActivity gets the list through Global.selectedPhotos instead of
                    // intent extras.
                    Global.selectedPhotos = selectedPhotos;
                    startActivity(intent);
                }
            }
        });
        dialog.setAlbumButton(button2, new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (flag == 1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(SeatActivity.this);
                    // Limits the album picker to one photo.
                    intent.setPhotoCount(1);
                    startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);
                } else {
                    // Delete clears every selected photo, not only the one tapped.
                    selectedPhotos.clear();
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        });
        dialog.setCancleButton(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                dialog.dismiss();

            }
        });
        dialog.show();

        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width after show, once its window exists.
        lp.width = display.getWidth(); // 设置宽度
        dialog.getWindow().setAttributes(lp);


    }


    /**
     * Sorts results by request code: the map address, then the Places picker, then the camera and
     * album, and finally a result code of 1 from another address screen.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK){
            // With RESULT_OK, data is read without a null check, and its lat/lng strings must
            // parse as doubles.
            Data mData = (Data) data.getSerializableExtra("address");
            String mAddr = mData.addr + mData.house;
            Double lat = Double.parseDouble(mData.lat);
            Double lng = Double.parseDouble(mData.lng);
            mServiceAddrTv.setText(mAddr);
            servicelat = lat;
            servicelng = lng;
        }else if (requestCode == PLACE_PICKER_REQUEST){
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);
                LatLng latlng = place.getLatLng();
                mServiceAddrTv.setText(place.getAddress().toString()+place.getName().toString());
                servicelat = latlng.latitude;
                servicelng = latlng.longitude;
            }
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
                    if (data != null) {
                        // The new list replaces the old selection. A missing extra reuses the
                        // previous photos list.
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    selectedPhotos.clear();
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    mPhotoAdapter.notifyDataSetChanged();
                } else if (requestCode == 1) {
                    // The camera result replaces the selection with the single captured path.
                    photos = new ArrayList<>();
                    String path = captureManager.getCurrentPhotoPath();
                    photos.add(path);
                    selectedPhotos.clear();
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    mPhotoAdapter.notifyDataSetChanged();
                }
            } else if (resultCode == 1) {
                Bundle bundle = data.getExtras();
                String table = bundle.getString("table");
                if (table.equals("service")) {

                    mServiceAddrTv.setText(bundle.getString("Snippet") + bundle.getString("Title"));
                    servicelat = bundle.getDouble("lat");
                    servicelng = bundle.getDouble("lng");
                }

            }
        }
    }

    /**
     * Backs the red-packet popup; the index in its click callback refers to this list.
     */
    private ArrayList<HongbaoInfos> HongbaoAllDatas = new ArrayList<>();

    private int Pei_xiaofei;
    /**
     * Total text captured at confirm, without the prefix, and passed to OrderPayActivity.
     */
    String totalPrice = "0.00";
    private float TotalPrice;
    /**
     * Net price is the start price minus the red-packet amount, floored at 0.01, then plus the tip
     * from the seek bar. For example, gress 10, packet "3" and tip 5 give 12.0; packet "15" gives
     * 0.01 + 5 = 5.01. A null or empty homegress deducts nothing; other text that isn't a number
     * throws NumberFormatException.
     */
    private void getTotalPrice(int gress, int Pei_xiaofei, String homegress) {
        float hongbao = (homegress == null || homegress.isEmpty()) ? 0 : Float.parseFloat(homegress);
        // Equality also takes the else branch, so gress 10 with packet "10" gives 0.01 before the
        // tip.
        if (Float.parseFloat(gress + "") > hongbao) {
            TotalPrice = gress - hongbao;
        } else {
            TotalPrice = (float) 0.01;
        }
        TotalPrice = TotalPrice + Pei_xiaofei;
        // Rewrites the label with the tip value after each recalculation.
        num_tv.setText(Pei_xiaofei + "");
        mFeeTv.setText(getResources().getString(R.string.rmgs) + gress);
        // Shows the float as Java prints it, e.g. 12.0 as "12.0" after the prefix.
        mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + TotalPrice);
    }
}
