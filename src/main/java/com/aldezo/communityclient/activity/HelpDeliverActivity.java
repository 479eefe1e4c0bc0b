/*
 * Runs a form for placing a delivery order: the user chooses pickup and drop-off addresses and
 * times, a weight, an item description, optional photos and a voice note, and a pei_xiaofei amount
 * on a seek bar. The pricing config comes from client/paotui/gongshi, and number turns it into the
 * fee gress once both coordinates are known. Each new gress is posted to client/paotui/preinfo,
 * whose reply supplies hongbao choices and refreshes the total. The total is gress minus the
 * hongbao amount, never below 0.01, plus pei_xiaofei. The confirm button validates the form, posts
 * it to client/paotui/song and on success opens the payment screen.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import com.aldezo.communityclient.adapter.UploadImageAdapter;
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
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.CycleWheelView;
import com.aldezo.communityclient.widget.FullyGridLayoutManager;
import com.aldezo.communityclient.widget.MediaManager;
import com.aldezo.communityclient.widget.NoScrollGridView;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.aldezo.communityclient.widget.RecordButton;
import com.aldezo.communityclient.widget.SelectPicPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks on every tappable row and button of the form, and to taps on items of the
 * selected-photo grid.
 */
public class HelpDeliverActivity extends BaseActivity implements View.OnClickListener, SelectedPhotoAdapter.OnPhotoItemClickListener {
    /**
     * Request code for the photo picker; onActivityResult uses it to replace the selected photos
     * with the picker's result.
     */
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;

    private String voicePath;
    /**
     * Pickup coordinates; a latitude of 0 means no pickup point yet, and every fee recalculation
     * is skipped until both getlat and outlat are nonzero.
     */
    private double getlat;
    private double getlng;
    /**
     * Drop-off coordinates, filled from the place picker or the map picker result, and swapped
     * with the pickup pair by the switch button.
     */
    private double outlat;
    private double outlng;
    /**
     * Recording length in whole seconds, truncated from the milliseconds RecordButton reports
     * (4700 ms gives 4), and sent as voice_time.
     */
    private int voice_time;

    private TextView getTimeText;
    private TextView outTimeText;
    private TextView outAddrTv;

    private TextView getAddrTv;
    private LinearLayout mGetAddrLl;
    private LinearLayout mGetTimeLl;
    private LinearLayout mReceiveTimeLl;
    private LinearLayout mReceiveAddrLl;

    private EditText mGetDoorNumEt;
    private EditText mGetContactEt;
    private EditText mGetContactPhoneEt;
    private EditText mReceiveDoorNumEt;
    private EditText mReceiveContactEt;
    private EditText mReceivePhoneEt;
    private EditText mWeightEt;
    private EditText mRequestEt;
    private TextView distanceText;
    private TextView mFeeTv;
    private TextView mTotalPriceTv;
    private TextView num_tv;
    private TextView txttime;

    private SelectPicPopupWindow menuWindow;
    private RedpacketPopupWindow redpacketPopupWindow;
    private RecordButton mRecordbutton;
    private LinearLayout sound_file;
    private View animView;
    AnimationDrawable animation = null;

    private ImageView mBack, mSwithIv;
    private TextView mTitleName;
    private SeekBar seekBar;
    private Button mConfirmBtn;

    RecyclerView mRecyclerView;
    private NoScrollGridView gridView;
    private UploadImageAdapter adapter;
    private ImageCaptureManager captureManager;
    private SelectedPhotoAdapter mPhotoAdapter;
    /**
     * Single recording file on external storage: RecordButton saves to it, soundUse checks that it
     * exists, and request uploads it while the voice row is visible.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jianghu.mp3";
    /**
     * Pickup time as a seconds value set by setTime with type "get"; o_time holds the drop-off
     * time, set with type "out".
     */
    private long time;
    private long o_time;
    /**
     * Whole-number weight from the weight field; any value that is not a whole number counts as 0,
     * and a weight of 0 blocks submitting.
     */
    private int weight = 0;
    /**
     * Distance between the two points in metres (values under 1000 are shown as less than 1 km);
     * divided by 1000 for the kilometre figure passed to number.
     */
    private double dis;
    /**
     * Snapshot of TotalPrice taken on submit and passed to the payment screen once the order
     * succeeds.
     */
    private String fee;
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    List<String> photos = new ArrayList<String>();

    /**
     * Records which address block a pending picker result belongs to (TABLE_GET or TABLE_OUT); set
     * when a picker is launched and checked in onActivityResult.
     */
    private int table_flag = 0;
    private DisplayMetrics displaysMetrics;
    private double width;
    /**
     * Pixels per seek-bar step, used to slide the num_tv label along with the thumb.
     */
    private double fDensity;
    private static final int REQUEST_ADDRESS_CODE = 180;
    /**
     * Used only to launch the map picker; its result is recognised by result code 1, not by this
     * request code.
     */
    private static final int REQUEST_ADDRESS_CODE_FOR_AMAP = 0x1234;
    /**
     * Equals the seek-bar progress; it is added to the total and sent to the server as xf.
     */
    private int pei_xiaofei = 0;//配消费
    /**
     * Pricing config from the gongshi reply; it stays null until that reply succeeds, and number
     * reads it, so no fee can be computed before then.
     */
    private RunInfo runInfo;
    private TextView mPriceIntoduceTv, mExDistancePriceTv, mExWeightTv;

    private ArrayList<String> datas = new ArrayList<>();
    private LinearLayout mHongBaoLl;
    private TextView mHongBaoNum;
    /**
     * Sent as hongbao_id; it is replaced by the server's default hongbao in a preinfo reply or by
     * the user's pick in the popup.
     */
    private String mHongbao_id = "0";//默认红包ID

    /**
     * Hongbaos from the latest preinfo reply, cleared and refilled on each reply; the popup's
     * click callback indexes into this list.
     */
    private ArrayList<HongbaoInfos> HongbaoAllDatas = new ArrayList<>();

    private static final int TABLE_GET = 18;
    private static final int TABLE_OUT = 19;

    /**
     * Current fee as an integer: the start price after the gongshi reply, then each result of
     * number. It is shown in mFeeTv and sent as amount.
     */
    private int gress = 0;
    /**
     * Last total computed by getTotalPrice; submitting copies it into fee.
     */
    private float TotalPrice = 0;
    /**
     * Kept so that seek-bar changes can recompute the total without going back to the hongbao
     * list.
     */
    private float hongbaoAmount = 0;//红包金额
    private static final int PLACE_PICKER_REQUEST = 0x321;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_deliver);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        // Keeps the soft keyboard hidden when the screen opens, even though the form contains edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("帮我送");
        mRequestEt = (EditText) findViewById(R.id.et_request_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        // The adapter is given the selectedPhotos list itself, so later changes use clear or
        // addAll followed by notifyDataSetChanged rather than a new list.
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);
        captureManager = new ImageCaptureManager(this);

        mGetTimeLl = (LinearLayout) findViewById(R.id.get_time_layout);
        mGetAddrLl = (LinearLayout) findViewById(R.id.get_addr_layout);
        mGetDoorNumEt = (EditText) findViewById(R.id.get_plate);
        mGetContactEt = (EditText) findViewById(R.id.get_name);
        mGetContactPhoneEt = (EditText) findViewById(R.id.get_phone);
        getAddrTv = (TextView) findViewById(R.id.get_addr);
        getTimeText = (TextView) findViewById(R.id.get_time);

        mReceiveTimeLl = (LinearLayout) findViewById(R.id.out_time_layout);
        mReceiveAddrLl = (LinearLayout) findViewById(R.id.out_addr_layout);
        mReceiveDoorNumEt = (EditText) findViewById(R.id.out_plate);
        mReceiveContactEt = (EditText) findViewById(R.id.out_name);
        mReceivePhoneEt = (EditText) findViewById(R.id.out_phone);

        distanceText = (TextView) findViewById(R.id.distance_text);
        mFeeTv = (TextView) findViewById(R.id.tv_fee);
        mTotalPriceTv = (TextView) findViewById(R.id.tv_price);

        mWeightEt = (EditText) findViewById(R.id.et_product_weight);
        outTimeText = (TextView) findViewById(R.id.out_time);


        mReceiveAddrLl.setOnClickListener(this);
        outAddrTv = (TextView) findViewById(R.id.out_addr);

        mGetAddrLl.setOnClickListener(this);
        mGetTimeLl.setOnClickListener(this);
        mReceiveTimeLl.setOnClickListener(this);

        mRecordbutton = (RecordButton) findViewById(R.id.microphone);
        sound_file = (LinearLayout) findViewById(R.id.yuying);
        txttime = (TextView) findViewById(R.id.time_text);
        animView = findViewById(R.id.id_recoder_anim);
        // Recording and playback both use the fixed path, so a new recording goes to the same file
        // the voice row plays and uploads.
        mRecordbutton.setSavePath(path);
        mRecordbutton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath, long time) {
                long seconds = time / 1000;
                voice_time = (int) seconds;
                soundUse(voice_time + "s");
            }
        });
        // Hiding the voice row on a long press also removes the recording from the order, because
        // request attaches the voice file only while this row is visible.
        sound_file.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                sound_file.setVisibility(View.GONE);
                return false;
            }
        });
        displaysMetrics = getResources().getDisplayMetrics();
        width = displaysMetrics.widthPixels;
        //拖动条每一格进度对应的宽度，用于定位进度数字
        fDensity = (double) (width - Utils.dip2px(this, 51)) / 108.0;
        seekBar = (SeekBar) findViewById(R.id.seekBarId);
        num_tv = (TextView) findViewById(R.id.num_tv);
        mConfirmBtn = (Button) findViewById(R.id.button);
        mConfirmBtn.setOnClickListener(this);
        mSwithIv = (ImageView) findViewById(R.id.iv_switch);
        mSwithIv.setOnClickListener(this);
        mPriceIntoduceTv = (TextView) findViewById(R.id.tv_price_introduce);//起步价格介绍
        mExDistancePriceTv = (TextView) findViewById(R.id.tv_express_distance_price);//超出距离每公里收费
        mExWeightTv = (TextView) findViewById(R.id.tv_express_weight_price);
        mHongBaoLl = (LinearLayout) findViewById(R.id.layout_Hongbao);
        mHongBaoLl.setOnClickListener(this);
        mHongBaoNum = (TextView) findViewById(R.id.tv_hongbao);

    }

    @Override
    public void initData() {
        // The seek-bar listener is attached before the weight watcher, so the fee resets done
        // inside number already reach getTotalPrice.
        initSeekBarProgress();

        // Recomputes distance and fee on every edit of the weight field, because the fee depends
        // on weight as well as distance.
        mWeightEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Utils.isEmpty(mWeightEt.getText().toString().trim())) {
                    // Input that is not a whole number, such as a decimal or an overlong weight,
                    // counts as 0, as does empty input; a weight of 0 blocks submitting.
                    try {
                        weight = Integer.parseInt(mWeightEt.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        weight = 0;
                    }
                } else {
                    weight = 0;
                }
                // Both points must have been chosen; a latitude of exactly 0 counts as not chosen.
                if (outlat != 0 && getlat != 0) {
                    // The distance is truncated to whole metres here; in the saved-address branch
                    // and the map-picker drop-off branch it keeps its fraction.
                    dis = (int) Utils.Distance(getlat, getlng, outlat, outlng);
                    String disS = "";
                    // Under 1000 m the label reads less than 1km; otherwise metres are divided by
                    // 1000 and shown with up to two decimals.
                    if (dis < 1000) {
                        disS = "小于1km";
                    } else {
                        disS = Utils.setFormat("#.##", "" + dis / 1000) + "km";
                    }
                    distanceText.setText(disS);
                    // number receives the weight and whole kilometres, and it also resets the seek
                    // bar to 0. The new fee goes to preinfo, and the total is refreshed again when
                    // that reply arrives.
                    gress = number(weight, Integer.parseInt(Utils.setFormat("#", "" + dis / 1000)));
                    requestpreinfo("" + gress, "client/paotui/preinfo");
                }

            }
        });


        // Pricing config is requested once on start; until its reply arrives runInfo is null and
        // no fee can be computed.
        requestPaoTuiData("client/paotui/gongshi");

    }


    /**
     * 按计算后的运费请求预下单信息
     *
     * @param amount
     * @param s1
     */
    private void requestpreinfo(String amount, String s1) {
        // The fee is wrapped in a JSON object under the form part data. The reply is handled by
        // the client/paotui/preinfo case of onSuccesOperation; if building the request throws, the
        // stack trace is printed and nothing is posted.
        RequestParams params = new RequestParams(HelpDeliverActivity.this);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", amount);
            params.addFormDataPart("data", jsonObject.toString());
            HttpUtil.post(s1, params, HelpDeliverActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拖动条拖动监听器
    private void initSeekBarProgress() {
        // Starting at 0 means pei_xiaofei is 0 until the user drags the bar.
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            // 拖动条开始拖动时调用
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // 拖动条停止拖动时调用
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            // 拖动条进度改变时调用
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The label's left margin is fDensity × progress, so at 8.58 px per step, progress
                // 10 places it about 85 px from the start.
                double len = fDensity * progress;
                LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                l_params.leftMargin = (int) len;
                num_tv.setLayoutParams(l_params);
                // pei_xiaofei follows the bar, and the total is rebuilt from the current gress and
                // the last stored hongbao amount.
                pei_xiaofei = progress;
                getTotalPrice(gress, pei_xiaofei, "" + hongbaoAmount);
            }

        });
    }

    /**
     * Shows the voice row only when the recording file exists, so a failed recording leaves the
     * row hidden and no voice is uploaded.
     */
    private void soundUse(String time) {
        if (new File(path).exists()) {
            voicePath = path;
            sound_file.setVisibility(View.VISIBLE);
            txttime.setText(time);
            // Tapping the row restarts the play animation and plays the file through MediaManager;
            // on completion the animation stops and the static icon returns.
            animView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (animView != null) {
                        animView.setBackgroundResource(R.mipmap.audio1_l);
                        animView = null;
                    }
                    animView = view.findViewById(R.id.id_recoder_anim);
                    animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
                    animation = (AnimationDrawable) animView.getBackground();
                    animation.start();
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
     * Shows a three-wheel dialog (day, hour, minute). On confirm it writes the chosen moment in
     * seconds to time when type is "get", or to o_time when type is "out", and puts a readable
     * label in the given view.
     */
    private void setTime(final TextView view, final String type) {
        List<String> ds = new ArrayList<String>();
        ds.add("今天");
        ds.add("明天");
        ds.add("后天");

        Calendar c = Calendar.getInstance();
        c.get(Calendar.HOUR_OF_DAY);
        c.get(Calendar.MINUTE);

        List<String> hs = new ArrayList<String>();
        // Hours and minutes are two-digit strings (7 becomes "07"), so the built string matches
        // the HH:mm pattern used for parsing.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hs.add("0" + i);
            } else {
                hs.add(i + "");
            }
        }

        List<String> ms = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                ms.add("0" + i);
            } else {
                ms.add(i + "");
            }
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View l = inflater.inflate(R.layout.time_picker, null);
        final CycleWheelView d = (CycleWheelView) l.findViewById(R.id.cycleWheelView);
        final CycleWheelView h = (CycleWheelView) l.findViewById(R.id.cycleWheelView1);
        final CycleWheelView m = (CycleWheelView) l.findViewById(R.id.cycleWheelView2);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(l);

        d.setLabels(ds);
        try {
            // setWheelSize can throw CycleWheelViewException; it is only printed and the dialog is
            // still shown.
            d.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }

        h.setLabels(hs);
        try {
            h.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }

        m.setLabels(ms);
        try {
            m.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }

        // Wheels wrap around, and selection 0 preselects 今天 at 00:00.
        d.setCycleEnable(true);
        d.setSelection(0);
        d.setAlphaGradual(0.6f);
        d.setDivider(Color.parseColor("#abcdef"), 2);
        d.setSolid(Color.WHITE, 0xffffffff);
        d.setLabelColor(Color.BLUE);
        d.setLabelSelectColor(Color.RED);
        d.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);
            }
        });

        h.setCycleEnable(true);
        h.setSelection(0);
        h.setAlphaGradual(0.6f);
        h.setDivider(Color.parseColor("#abcdef"), 2);
        h.setSolid(Color.WHITE, 0xffffffff);
        h.setLabelColor(Color.BLUE);
        h.setLabelSelectColor(Color.RED);
        h.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);
            }
        });

        m.setCycleEnable(true);
        m.setSelection(0);
        m.setAlphaGradual(0.6f);
        m.setDivider(Color.parseColor("#abcdef"), 2);
        m.setSolid(Color.WHITE, 0xffffffff);
        m.setLabelColor(Color.BLUE);
        m.setLabelSelectColor(Color.RED);
        m.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                Log.d("setOnAutoAddBtnClick", label);
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                String day = d.getSelectLabel();
                String hour = h.getSelectLabel();
                String min = m.getSelectLabel();
                Calendar c = Calendar.getInstance();
                int year = c.get(c.YEAR);
                int mon = c.get(c.MONTH) + 1;
                int day2 = c.get(c.DATE);
                // Builds today's date with the chosen hour and minute; MONTH is zero-based in
                // Calendar, hence +1. The month and day are not zero-padded.
                String now = "" + year + "-" + mon + "-" + day2 + " " + hour + ":" + min;
                String text = day + " " + hour + ":" + min;
                System.out.println("now-->" + now);
                // Utils.convertTime returns the moment as a numeric string, which is parsed as a
                // long below; the day wheel then adds whole days to it.
                now = Utils.convertTime(now, "yyyy-MM-dd HH:mm");
                System.out.println("now-->" + now);
                long nowl = 0;
                if (day.equals("今天")) {
                    nowl = Long.parseLong(now);
                    System.out.println("today-->" + nowl);
                } else if (day.equals("明天")) {
                    nowl = Long.parseLong(now);
                    // 明天 adds 86400 (24 × 60 × 60) and 后天 adds 172800, so the value is handled in
                    // seconds; 09:30 on 明天 is today's 09:30 plus 86400.
                    nowl += 24 * 60 * 60;
                    System.out.println("nowl-->" + nowl);
                    String nowd = Utils.convertDate(nowl, "yyyy-MM-dd HH:mm");
                    System.out.println("nowd-->" + nowd);
                } else if (day.equals("后天")) {
                    nowl = Long.parseLong(now);
                    nowl += 24 * 60 * 60 * 2;
                    System.out.println("nowl-->" + nowl);
                    String nowd = Utils.convertDate(nowl, "yyyy-MM-dd HH:mm");
                    System.out.println("nowd-->" + nowd);
                }
                // The same dialog serves both time rows; type picks which field receives the
                // value.
                if (type.equals("get")) {
                    time = nowl;
                    System.out.println("ssss-->" + time);

                } else if (type.equals("out")) {
                    o_time = nowl;
                    System.out.println("ssss-->" + o_time);
                }
                // The row shows the day word and the time, not a calendar date.
                view.setText(text);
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


    /**
     * Returns the fee for weight x and whole kilometres y: start price, plus (x - start kg) ×
     * per-kg price when positive, plus (y - start km) × per-km price when positive, truncated to
     * int. Example: start price 10, start 5 kg at 2 per kg, start 3 km at 1.5 per km; x = 8, y = 6
     * gives 10 + 6 + 4.5 = 20.5, so 20. The config strings must parse as floats, or a
     * NumberFormatException is thrown.
     */
    public int number(float x, float y) {

        float startKg, startKm, addKm, addKg, freightWeight, startPrice;
        //起步价从网络上获取
        startKg = Float.parseFloat(runInfo.song_start_kg);
        addKg = Float.parseFloat(runInfo.song_addkg_price);
        startKm = Float.parseFloat(runInfo.song_start_km);
        addKm = Float.parseFloat(runInfo.song_addkm_price);
        Log.e("++++++++++++", "startKg=" + startKg);
        Log.e("++++++++++++", "addKg=" + addKg);
        Log.e("++++++++++++", "startKm=" + startKm);
        Log.e("++++++++++++", "addKm=" + addKm);

        Log.e("++++++++++++", "x=" + x);
        Log.e("++++++++++++", "y=" + y);
        startPrice = Float.parseFloat(runInfo.song_start_price);
        //重量超出部分
        freightWeight = startPrice + (x - startKg > 0 ? (x - startKg) * addKg : 0);//(x - startKg)表示:超出起步重量
        //里程超出部分
        freightWeight += y - startKm > 0 ? (y - startKm) * addKm : 0;
        // Stores the result in gress and resets the seek bar; if the bar was above 0, its listener
        // sets pei_xiaofei to 0 and recomputes the total with the new fee.
        gress = (int) freightWeight;
        seekBar.setProgress(0);
        Log.e("++++++++++++", "计算结果:" + gress);
        return gress;

    }

    @Override
    public void onClick(View v) {
        // One intent is shared by the two address branches, which set its target class and extras.
        Intent intent = new Intent();

        // Any click first pauses a playing voice note and stops its animation.
        if (sound_file.getVisibility() == View.VISIBLE && MediaManager.getmMediaPlayer() != null
                && MediaManager.getmMediaPlayer().isPlaying() && animation != null && animation.isRunning()) {
            MediaManager.pause();
            animation.stop();
        }

        if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.get_time_layout) {
            setTime(getTimeText, "get");
        } else if (v.getId() == R.id.out_time_layout) {
            setTime(outTimeText, "out");
        } else if (v.getId() == R.id.get_addr_layout) {
            // Only the pickup row requires login, since it opens the list of saved addresses.
            if (!Auth.hasLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            intent.setClass(HelpDeliverActivity.this, AddressActivity.class);
            intent.putExtra("type", "order");
            startActivityForResult(intent, REQUEST_ADDRESS_CODE);
            // Tags the pending result as pickup, since the saved-address branch of
            // onActivityResult fills fields only when table_flag is TABLE_GET.
            table_flag = TABLE_GET;
        } else if (v.getId() == R.id.out_addr_layout) {
            // The picker depends on App.CURRENT_MAP; any value other than the two handled here
            // makes this row do nothing.
            if ("gaodeMap".equals(App.CURRENT_MAP)) {
                intent.setClass(HelpDeliverActivity.this, AddressMapActivity.class);
                intent.putExtra("table", "out");
                intent.putExtra("type", "song");
                startActivityForResult(intent, REQUEST_ADDRESS_CODE_FOR_AMAP);
                table_flag = TABLE_OUT;
            } else if ("googleMap".equals(App.CURRENT_MAP)) {
                try {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    table_flag = TABLE_OUT;
                    startActivityForResult(builder.build(HelpDeliverActivity.this), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

        } else if (v.getId() == R.id.button)//确认按钮
        {

            // Login is checked before any field is read, so a logged-out user gets the login flow
            // and no validation toasts.
            if (!Auth.hasLogin()) {
                Utils.getLogin(getContext());
                return;
            }
            String getTime = getTimeText.getText().toString().trim();
            String outTime = outTimeText.getText().toString().trim();


            String getAddr = getAddrTv.getText().toString().trim() + "";
            String outAddr = outAddrTv.getText().toString().trim() + "";

            String getDoorNum = mGetDoorNumEt.getText().toString().trim();
            String outDoorNum = mReceiveDoorNumEt.getText().toString().trim();

            String getContact = mGetContactEt.getText().toString().trim();
            String outContact = mReceiveContactEt.getText().toString().trim();

            String getPhone = mGetContactPhoneEt.getText().toString().trim();
            String outPhone = mReceivePhoneEt.getText().toString().trim();

            String requestStr = mRequestEt.getText().toString().trim();

            // The fee sent to payment is the total last shown on screen.
            fee = TotalPrice + "";

            // Checks run in a fixed order: times, pickup block, drop-off block, description, fee,
            // weight. Only the first failure shows its toast, and nothing is sent until all pass.
            if (!Utils.isEmpty(getTime) && !Utils.isEmpty(outTime)) {
                if (!Utils.isEmpty(getAddr) && !Utils.isEmpty(getDoorNum) && !Utils.isEmpty(getContact) && !Utils.isEmpty(getPhone)) {
                    if (!Utils.isEmpty(outAddr) && !Utils.isEmpty(outDoorNum) && !Utils.isEmpty(outContact) && !Utils.isEmpty(outPhone)) {
                        if (!Utils.isEmpty(requestStr) && requestStr.length() != 0) {
                            if (!Utils.isEmpty(fee)) {
                                if (weight == 0) {
                                    Toast.makeText(getApplicationContext(), "物重不能为空", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The field o_time is passed before time; request's parameter
                                    // order turns this into JSON keys that match the o_ prefix, as
                                    // described there.
                                    request("client/paotui/song", "" + o_time, "" + time, getAddr, getDoorNum, getContact, getPhone, outAddr, outDoorNum, outContact, outPhone, requestStr, "" + voice_time, fee);

                                }
                            } else {
                                Toast.makeText(getContext(), "跑腿费不能为空", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "物件及要求不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "请补全收货信息", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请补全取货信息", Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(getContext(), "请选择时间", Toast.LENGTH_SHORT).show();

            }
        } else if (v.getId() == R.id.iv_switch)//切换取货件发货地址
        {
            // Swaps the two address blocks with their coordinates; the fare depends only on the
            // distance between them, so it stays as it is.
            String getAddress = getAddrTv.getText().toString().trim();
            String getDror = mGetDoorNumEt.getText().toString().trim();
            String getName = mGetContactEt.getText().toString().trim();
            String getPhone = mGetContactPhoneEt.getText().toString().trim();

            String outAddress = outAddrTv.getText().toString().trim();
            String outDror = mReceiveDoorNumEt.getText().toString().trim();
            String outName = mReceiveContactEt.getText().toString().trim();
            String outPhone = mReceivePhoneEt.getText().toString().trim();

            getAddrTv.setText(outAddress);
            mGetDoorNumEt.setText(outDror);
            mGetContactEt.setText(outName);
            mGetContactPhoneEt.setText(outPhone);
            outAddrTv.setText(getAddress);
            mReceiveDoorNumEt.setText(getDror);
            mReceiveContactEt.setText(getName);
            mReceivePhoneEt.setText(getPhone);
            // Coordinates move with the text, so the points submitted later match the addresses
            // shown in each block.
            double swapLat = getlat, swapLng = getlng;
            getlat = outlat;
            getlng = outlng;
            outlat = swapLat;
            outlng = swapLng;

        } else if (v.getId() == R.id.layout_Hongbao)//选择红包
        {
            // The popup exists only after the first successful preinfo reply; before that this tap
            // does nothing.
            if (redpacketPopupWindow != null)
                redpacketPopupWindow.RedpacketPopupWindowShow();
        }

    }

    //提交跑腿订单
    public void request(String path, String time, String o_time, String o_addr, String o_house, String o_contact, String o_mobile, String addr, String house, String contact, String mobile, String intro, String voiceTime, String fee) {


        // Keys with the o_ prefix carry the pickup block and unprefixed keys the drop-off block.
        // The parameter named time receives the field o_time (drop-off) and o_time receives the
        // field time (pickup), so JSON o_time holds the pickup time.
        RequestParams params = new RequestParams(HelpDeliverActivity.this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("o_time", o_time);
            jsonObject.put("time", time);
            jsonObject.put("o_addr", o_addr);
            jsonObject.put("o_house", o_house);
            jsonObject.put("o_contact", o_contact);
            jsonObject.put("o_mobile", o_mobile);
            jsonObject.put("addr", addr);
            jsonObject.put("house", house);
            jsonObject.put("contact", contact);
            jsonObject.put("mobile", mobile);


            // With "gaodeMap" both points are converted before sending; with "googleMap" the raw
            // coordinates are sent; any other map value sends no coordinates.
            if ("gaodeMap".equals(App.CURRENT_MAP)) {
                //将高德坐标转换为百度经纬度再发送到服务端
                jsonObject.put("o_lng", Utils.google_bd_encrypt(getlat, getlng).longitude);
                jsonObject.put("o_lat", Utils.google_bd_encrypt(getlat, getlng).latitude);
                jsonObject.put("lng", Utils.google_bd_encrypt(outlat, outlng).longitude);
                jsonObject.put("lat", Utils.google_bd_encrypt(outlat, outlng).latitude);

            } else if ("googleMap".equals(App.CURRENT_MAP)) {
                jsonObject.put("lat", outlat);
                jsonObject.put("lng", outlng);
                jsonObject.put("o_lat", getlat);
                jsonObject.put("o_lng", getlng);
            }


            jsonObject.put("intro", intro);
            jsonObject.put("weight", weight);
            jsonObject.put("voice_time", voiceTime);

            // The hongbao id, the fee gress and pei_xiaofei are sent as separate values;
            // TotalPrice itself is not in this JSON.
            jsonObject.put("hongbao_id", mHongbao_id);
            jsonObject.put("amount", gress);
            jsonObject.put("xf", pei_xiaofei);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON goes into the data part; if a put throws, the keys added up to that point are
        // still sent.
        params.addFormDataPart("data", jsonObject.toString());
        // Each photo is compressed into a copy in the cache directory, so the original file is
        // kept as it is.
        if (selectedPhotos.size() != 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String path1 = selectedPhotos.get(i);
                params.addFormDataPart("photo", Utils.compressedCopy(this, path1, i));
            }
        }

        // The voice file is attached only while its row is visible, which also excludes a
        // recording hidden by a long press.
        if (sound_file.getVisibility() == View.VISIBLE) {
            params.addFormDataPart("voice", new File(this.path));
        }

        // The loading overlay is dismissed in onSuccesOperation or onFailureOperation.
        ProgressHUD.showLoadingMessage(HelpDeliverActivity.this, "请稍等...", false);

        HttpUtil.post(path, params, HelpDeliverActivity.this);
    }

    /**
     * 请求跑腿数据
     */
    public void requestPaoTuiData(String path) {

        RequestParams params = new RequestParams(HelpDeliverActivity.this);
        JSONObject jsonObject = new JSONObject();
        try {
            // Asks for the pricing of type song; the reply is handled in the client/paotui/gongshi
            // case of onSuccesOperation.
            jsonObject.put("type", "song");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(path, params, HelpDeliverActivity.this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses voice playback when the screen leaves the foreground.
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared media player when the screen is destroyed.
        MediaManager.release();
    }

    @Override
    public void onPhotoClick(View v, int position) {
        // A position equal to the list size is the slot after the last photo and offers camera or
        // album; any other position is an existing photo and offers preview or delete.
        if (position == selectedPhotos.size()) {
            CommonDialog("拍照", "从相册选取", 1);
        } else {
            CommonDialog("预览照片", "删除照片", 2);
        }
    }

    /**
     * One dialog for both uses: type 1 makes its buttons camera and album, type 2 makes them
     * preview and delete.
     */
    private void CommonDialog(String btnText, String btnText2, final int type) {
        final CommonPhotoDialog dialog = new CommonPhotoDialog(this);
        dialog.setCameraButton(btnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    try {
                        // The camera result comes back with request code 1 and is read from
                        // captureManager's current photo path; if the intent cannot be prepared,
                        // the error is only printed.
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(HelpDeliverActivity.this, PreviewActivity.class);
                    // PreviewActivity gets the same list object through Global, not a copy.
                    Global.selectedPhotos = selectedPhotos;
                    startActivity(intent);
                }
            }
        });
        dialog.setAlbumButton(btnText2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(HelpDeliverActivity.this);
                    // The picker is limited to one photo, matching the camera branch, which also
                    // keeps a single photo.
                    intent.setPhotoCount(1);
                    startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);
                } else {
                    // Delete clears the whole selection, not only the tapped photo.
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

        // After show, the dialog window is widened to the full screen width.
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (d.getWidth()); // 设置宽度
        dialog.getWindow().setAttributes(lp);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //REQUEST_ADDRESS_CODE的选址回调
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK) {

            Data address = (Data) data.getSerializableExtra("address");
            // The address label joins addr and house, and house also fills the door-number field.
            String addr = address.addr + address.house;
            // Saved addresses are BD-09; the map and the fee work in GCJ-02.
            Double lat = Utils.bd_lat(Double.parseDouble(address.lat), Double.parseDouble(address.lng));
            Double lng = Utils.bd_lon(Double.parseDouble(address.lat), Double.parseDouble(address.lng));
            String contect = address.contact;
            String mobile = address.mobile;
            String plates = address.house;

            if (table_flag == TABLE_GET) {
                getAddrTv.setText(addr);
                mGetDoorNumEt.setText(plates);
                mGetContactEt.setText(contect);
                mGetContactPhoneEt.setText(mobile);
                getlat = lat;
                getlng = lng;

                //获取到地址后直接计算两点间距离的费用
                if (outlat != 0 && getlat != 0) {
                    // This branch keeps the fractional distance; the km value for number is still
                    // formatted with # and parsed as an int.
                    dis = Utils.Distance(getlat, getlng, outlat, outlng);
                    String disS = "";
                    if (dis < 1000) {
                        disS = "小于1km";
                    } else {
                        disS = Utils.setFormat("#.##", dis / 1000 + "") + "km";
                    }
                    distanceText.setText(disS);
                    gress = number(weight, Integer.parseInt(Utils.setFormat("#", "" + dis / 1000)));
                    requestpreinfo("" + gress, "client/paotui/preinfo");
                }
            }

            // The return keeps this result out of the photo and map-picker handling below.
            return;
        } else if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            // Place picker results fill only the drop-off block; the label joins the place's
            // address and name.
            final Place place = PlacePicker.getPlace(HelpDeliverActivity.this, data);
            String address = place.getAddress().toString();
            String details = place.getName().toString();
            final LatLng latlng = place.getLatLng();

            if (table_flag == TABLE_OUT) {
                outAddrTv.setText(String.format("%s%s", address, details));
                outlat = latlng.latitude;
                outlng = latlng.longitude;

                //获取到地址后直接计算两点间距离的费用
                if (outlat != 0 && getlat != 0) {
                    // Here the distance is truncated to whole metres, and the label below uses #,
                    // so it shows whole kilometres without decimals.
                    dis = (int) Utils.Distance(getlat, getlng, outlat, outlng);
                    String disS = "";
                    if (dis < 1000) {
                        disS = "小于1km";
                    } else {
                        disS = Utils.setFormat("#", dis / 1000 + "") + "km";
                    }
                    distanceText.setText(disS);
                    gress = number(weight, Integer.parseInt(Utils.setFormat("#", "" + dis / 1000)));
                    requestpreinfo("" + gress, "client/paotui/preinfo");
                }
            }

            return;
        }

        // Photo results are used only when the user confirmed; a cancelled picker or camera leaves
        // the current photos unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
                if (data != null) {
                    // The picker returns its paths under SELECTED_PHOTOS; with no data, the
                    // previous photos list is used again.
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();


            } else if (requestCode == 1) {
                // A camera result replaces the whole selection with the one captured photo.
                photos = new ArrayList<String>();
                String path = captureManager.getCurrentPhotoPath();
                photos.add(path);
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();
            }

        }

        // The map picker reports with result code 1 and a bundle whose table value is "out" for
        // drop-off; any other value fills the pickup block. data must not be null here.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            if ("out".equals(bundle.getString("table"))) {
                // The label joins the bundle's Snippet and Title, and the coordinates come from
                // the lat and lng extras.
                outAddrTv.setText(String.format("%s%s", bundle.getString("Snippet"), bundle.getString("Title")));
                outlat = bundle.getDouble("lat");
                outlng = bundle.getDouble("lng");

                //获取到地址后直接计算两点间距离的费用
                if (outlat != 0 && getlat != 0) {
                    dis = Utils.Distance(getlat, getlng, outlat, outlng);
                    String disS = "";
                    if (dis < 1000) {
                        disS = "小于1km";
                    } else {
                        disS = Utils.setFormat("#.##", dis / 1000 + "") + "km";
                    }
                    distanceText.setText(disS);
                    gress = number(weight, Integer.parseInt(Utils.setFormat("#", "" + dis / 1000)));
                    requestpreinfo("" + gress, "client/paotui/preinfo");
                }
            } else {
                getAddrTv.setText(String.format("%s%s", bundle.getString("Snippet"), bundle.getString("Title")));
                getlat = bundle.getDouble("lat");
                getlng = bundle.getDouble("lng");

                //获取到地址后直接计算两点间距离的费用
                if (outlat != 0 && getlat != 0) {
                    dis = (int) Utils.Distance(getlat, getlng, outlat, outlng);
                    String disS = "";
                    if (dis < 1000) {
                        disS = "小于1km";
                    } else {
                        disS = Utils.setFormat("#", dis / 1000 + "") + "km";
                    }
                    distanceText.setText(disS);
                    gress = number(weight, Integer.parseInt(Utils.setFormat("#", "" + dis / 1000)));
                    requestpreinfo("" + gress, "client/paotui/preinfo");
                }
            }
        }
    }

    /**
     * Dispatches each reply by its request path; an error value of "0" means success, otherwise
     * the server message is shown. Exceptions, such as number-parsing failures, are passed to
     * Utils.saveCrashInfo2File.
     */
    @Override
    public void onSuccesOperation(String path, ApiResponse response) {

        super.onSuccesOperation(path, response);

        switch (path) {
            case "client/paotui/song":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {

                        Toast.makeText(getContext(), "下单成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(HelpDeliverActivity.this, OrderPayActivity.class);
                        intent.putExtra("type", "paotui");
                        // Payment receives the order id, the fee string and a discount of "0.00",
                        // and this screen closes so Back does not return to the submitted form.
                        intent.putExtra("order_id", response.data.order_id);
                        intent.putExtra("amount", fee);
                        intent.putExtra("you_hui", "0.00");
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/paotui/gongshi":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        runInfo = response.data.config;
                        mPriceIntoduceTv.setText("起步价格 : " + runInfo.song_start_price + "元," + "起步里程 :" + runInfo.song_start_km + "公里," + "起步重量 : " + runInfo.song_start_kg + "公斤");
                        mExDistancePriceTv.setText(runInfo.song_addkm_price + "元");
                        mExWeightTv.setText(runInfo.song_addkg_price + "元");
                        //初始化运费也是起步价，根据网络返回的信息动态设置gress的初始值
                        gress = Integer.parseInt(runInfo.song_start_price);

                        // A first preinfo request with the start price loads hongbaos before any
                        // address is chosen.
                        requestpreinfo("" + gress, "client/paotui/preinfo");

                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/paotui/preinfo":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // The hongbao row is shown only when the list is non-empty; a default
                        // hongbao from the server sets the id and label.
                        if (response.data.hongbaos != null && response.data.hongbaos.size() > 0) {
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

                        // The popup is rebuilt on each reply and given the current hongbao id, so
                        // it reflects the latest list and selection.
                        redpacketPopupWindow = new RedpacketPopupWindow(HelpDeliverActivity.this, findViewById(R.id.ll_root), mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);
                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int posi) {
                                // A pick updates the id, the label and the total; its amount
                                // string must parse as a float.
                                mHongbao_id = HongbaoAllDatas.get(posi).hongbao_id;
                                // A packet amount of 0 means no packet is used.
                                if (Float.parseFloat(HongbaoAllDatas.get(posi).amount) != 0) {
                                    mHongBaoNum.setText("-" + getString(R.string.rmgs) + HongbaoAllDatas.get(posi).amount);
                                } else {
                                    mHongBaoNum.setText("未使用红包");
                                }
                                getTotalPrice(gress, pei_xiaofei, HongbaoAllDatas.get(posi).amount);
                                hongbaoAmount = Float.parseFloat(HongbaoAllDatas.get(posi).amount);
                            }
                        });
                        // With no default hongbao the amount is "0", so the total is gress +
                        // pei_xiaofei.
                        String defaultAmount = response.data.hongbao != null ? response.data.hongbao.amount : "0";
                        hongbaoAmount = Float.parseFloat(defaultAmount);
                        getTotalPrice(gress, pei_xiaofei, defaultAmount);
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    /**
     * 计算总的的金额
     */
    private void getTotalPrice(int amout, int pei_xf, String hongbao_price) {     //总金额 = 运费 + 配消费-红包价格
        // A hongbao below the fee is subtracted; otherwise the fee part becomes 0.01. Then
        // pei_xiaofei is added: fee 20, hongbao 5, pei_xiaofei 3 gives 18; fee 4, hongbao 5,
        // pei_xiaofei 3 gives 3.01.
        if (Float.parseFloat("" + amout) > Float.parseFloat(hongbao_price)) {
            TotalPrice = amout - Float.parseFloat(hongbao_price);
        } else {
            TotalPrice = 0.01f;
        }
        TotalPrice = TotalPrice + pei_xf;
        // The label shows the field pei_xiaofei; every call site passes that same field as pei_xf.
        num_tv.setText("" + pei_xiaofei);
        mFeeTv.setText("￥" + amout + "");
        mTotalPriceTv.setText("￥" + TotalPrice + "");
    }

    @Override
    public void onFailureOperation(String e, String path, int resultCode) {
        super.onFailureOperation(e, path, resultCode);
        // Any failed request removes the loading overlay, so it never stays up after an error.
        ProgressHUD.dismiss();

    }


}
