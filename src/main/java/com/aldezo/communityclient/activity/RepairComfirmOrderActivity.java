/*
 * Drives an order-confirmation screen for one service category, which the caller's intent extras
 * describe: title, images, the deposit "start", cate_id, type and "from". The user picks a time in
 * a dialog and an address from AddressActivity's result. Staff choice comes back through Global
 * flags read in onResume. Photos come from the camera or a picker, and a recorded voice clip is
 * optional. initData sends a preinfo request whose success handler loads red packets, sets
 * mHongbao_id and computes TotalPrice through getTotalPrice. The commit button validates the form
 * and then calls requestCreate, which posts a multipart form. The "from" extra picks the weixiu or
 * house endpoint for both requests, and a successful create opens OrderPayActivity with the order
 * id and TotalPrice.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.SelectedPhotoAdapter;
import com.aldezo.communityclient.dialog.CommonPhotoDialog;
import com.aldezo.communityclient.dialog.RepairSelectTimeDialog;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.HongbaoInfos;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ImageCaptureManager;
import com.aldezo.communityclient.utils.PhotoPickerIntent;
import com.aldezo.communityclient.utils.RedpacketPopupWindow;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.FullyGridLayoutManager;
import com.aldezo.communityclient.widget.MediaManager;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.aldezo.communityclient.widget.RecordButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单确认界面
 *
 */
public class RepairComfirmOrderActivity extends BaseActivity implements View.OnClickListener,
        SelectedPhotoAdapter.OnPhotoItemClickListener {
    /**
     * 选择照片
     */
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;
    private ImageView mBackIv; // 后退
    private TextView mTitleTv; // 标题

    private LinearLayout mHeadLl; // 头部
    private ImageView mHeadIv; // 头部图片
    private TextView mHeadTitleTv; // 头部标题
    private TextView mHeadPriceTv; // 头部价格
    private TextView mHeadServiceTv; // 头部服务

    private LinearLayout mSystemLl; // 系统
    private LinearLayout mTimeLl; // 时间
    private LinearLayout mFloorLl; // 楼层
    private LinearLayout mAddressLl; // 地址
    private LinearLayout mPhoneLl; // 电话

    private LinearLayout mHongBaoLl; // 红包
    private TextView mHongBaoNum; // 红包
    /**
     * Built only inside a successful preinfo handler, which is also where the red-packet row that
     * opens it is made visible when the response lists red packets.
     */
    private RedpacketPopupWindow redpacketPopupWindow;
    private TextView mSystemTv; // 系统选择
    private TextView mTimeTv; // 服务时间
    EditText mFloorEt; // 楼层
    private TextView mAddressTv; // 地址
    EditText mPhoneEt; // 电话
    private TextView mChooseTv; // 选择信息

    private RecordButton mVoiceBtn; // 语音
    private RecordButton mRecordbutton; // 录音按钮
    EditText mIntroEt; // 服务要求
    private TextView mDepositeTv; // 定金

    private Button mCommitBtn; // 提交按钮

    private ImageCaptureManager captureManager; // 拍照
    /**
     * Holds the photo paths shown by mPhotoAdapter, which gets this list in initView. Every change
     * clears and refills it in place and then calls notifyDataSetChanged. It is also handed to
     * PreviewActivity through Global.selectedPhotos.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private SelectedPhotoAdapter mPhotoAdapter; // 图片适配器
    RecyclerView mRecyclerView;
    /**
     * Staging list for the last picker or camera result; its contents are copied into
     * selectedPhotos right after it is set.
     */
    List<String> photos = null;

    // 信息
    private String cate_id; // 品类id
    private String type; // 品类类型
    /**
     * Set only from the address screen's result; while empty, the commit button refuses to send
     * the order.
     */
    String addr_id; // 地址id
    String address; // 完整地址
    Data items;
    String phone; // 电话

    /**
     * Filled from Global.detail in initData for "service" types, or from Global.staff_id in
     * onResume; requestCreate sends it only when non-empty.
     */
    String staff_id; // 小二id
    /**
     * Set only by the time dialog; the value stored is the output of Utils.convertTime, not the
     * text shown in mTimeTv.
     */
    String fuwu_time; // 服务时间
    String intro; // 服务要求

    /**
     * Kept apart from 1 (camera) and REQUEST_PHOTO_PICKER_CODE (2) so onActivityResult can tell
     * the three results apart.
     */
    private int REQUEST_ADDRESS_CODE = 180; // 地址码

    /**
     * Whole seconds, truncated: a 2900 ms recording stores 2.
     */
    private int voice_time; // 语音时长
    private LinearLayout sound_file; // 语音布局
    private TextView txttime; // 语音时间
    /**
     * Fixed file on external storage that the recorder writes to; a new recording overwrites it,
     * and requestCreate uploads this same file as "voice".
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jianghu.mp3"; // 语音路径
    private String voicePath; // 语音路径
    /**
     * Starts as the recorder animation view and is reassigned on each playback so the previous
     * animation can be reset to its static image.
     */
    private View animView;
    /**
     * Sent as hongbao_id; stays "0" unless preinfo supplies a default red packet or the user picks
     * one in the popup.
     */
    private String mHongbao_id = "0"; // 红包id
    private ArrayList<HongbaoInfos> HongbaoAllDatas = new ArrayList<>(); // 红包信息

    private String title; // 服务标题
    private String start; // 定金
    private String info; // 服务信息
    private String price; // 服务价格
    private String photo; // 头部图片
    private String typeImage; // 头部图片路径
    /**
     * "repair" or "weixiu" routes both requests to the weixiu endpoints; any other value, null
     * included, goes to the house endpoints.
     */
    private String from; // 从哪个界面跳转
    /**
     * Written only by getTotalPrice and passed as "amount" to OrderPayActivity after a successful
     * create.
     */
    private String TotalPrice; // 总定金

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_order);
        // getExtras() is read with no null check, so callers must always put extras on the intent;
        // "type" must also be non-null, because initData calls equals on it.
        Intent intent = getIntent();
        // 头部图片
        typeImage = intent.getExtras().getString("icon");
        // 标题
        title = intent.getExtras().getString("title");
        // 服务id
        cate_id = intent.getExtras().getString("cate_id");
        // 定金
        start = intent.getExtras().getString("start");
        // 服务信息
        info = intent.getExtras().getString("info");
        // 头部图片
        photo = intent.getExtras().getString("photo");
        // 服务价格
        price = intent.getExtras().getString("price");
        // 服务类型
        type = intent.getExtras().getString("type");
        // 从哪个界面跳转过来
        from = intent.getExtras().getString("from");
        // 将选择师傅的位置置为-1
        Global.position = -1;
        // Views are bound here, after every extra has been read, because initView writes title,
        // typeImage and start into the header.
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mHeadLl = (LinearLayout) findViewById(R.id.order_head_ll);
        mHeadIv = (ImageView) findViewById(R.id.order_head_image);
        mHeadTitleTv = (TextView) findViewById(R.id.order_title);
        mHeadPriceTv = (TextView) findViewById(R.id.order_head_price);
        mHeadServiceTv = (TextView) findViewById(R.id.order_head_service);

        mSystemLl = (LinearLayout) findViewById(R.id.form_system_ll);
        mTimeLl = (LinearLayout) findViewById(R.id.form_time_ll);
        mFloorLl = (LinearLayout) findViewById(R.id.form_floor_ll);
        mAddressLl = (LinearLayout) findViewById(R.id.form_address_ll);
        mPhoneLl = (LinearLayout) findViewById(R.id.form_phone_ll);
        mSystemTv = (TextView) findViewById(R.id.form_system);
        mTimeTv = (TextView) findViewById(R.id.form_time);
        mFloorEt = (EditText) findViewById(R.id.form_floor);
        mAddressTv = (TextView) findViewById(R.id.form_address);
        mPhoneEt = (EditText) findViewById(R.id.form_phone);
        mChooseTv = (TextView) findViewById(R.id.form_choose);

        mVoiceBtn = (RecordButton) findViewById(R.id.microphone);
        mIntroEt = (EditText) findViewById(R.id.order_require);
        mDepositeTv = (TextView) findViewById(R.id.order_deposite);

        mCommitBtn = (Button) findViewById(R.id.order_commit_btn);

        mTitleTv.setText(title);
        mHeadTitleTv.setText(title);
        // The header image URL is Api.IMAGE_ADDRESS with the "icon" extra appended; the separate
        // "photo" extra is only forwarded to ServiceDetailActivity.
        Utils.displayImage(Api.IMAGE_ADDRESS + typeImage, mHeadIv);
        mHeadServiceTv.setText("定金：" + getResources().getString(R.string.rmgs) + start);
        // Shows the raw deposit at first: start "50" displays "50元". A successful preinfo replaces
        // this through getTotalPrice.
        mDepositeTv.setText(start + "元");

        // Looks up the same view id as mVoiceBtn; the recorder is configured through this
        // reference.
        mRecordbutton = (RecordButton) findViewById(R.id.microphone);
        sound_file = (LinearLayout) findViewById(R.id.yuying);
        txttime = (TextView) findViewById(R.id.time_text);
        animView = findViewById(R.id.id_recoder_anim);
        mRecordbutton.setSavePath(path);
        mRecordbutton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath, long time) {

                // Converts the recorded length to whole seconds: 3400 ms gives 3, shown as "3s" by
                // soundUse if the file exists.
                long millis = time;
                long seconds = millis / 1000;
                voice_time = (int) seconds;
                soundUse(voice_time + "s");
            }
        });

        sound_file.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Hiding the voice row is what drops the clip from the order, because
                // requestCreate attaches voice data only while this row is visible. Returning
                // false leaves the long press unconsumed.
                sound_file.setVisibility(View.GONE);
                return false;
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        // The adapter reports a position equal to selectedPhotos.size() for its trailing add slot,
        // which onPhotoClick relies on.
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);
        // Created once here and used twice: to build the camera intent and, in onActivityResult,
        // to read back the path of the photo it wrote.
        captureManager = new ImageCaptureManager(this);
        mHongBaoLl = (LinearLayout) findViewById(R.id.order_hongbao);
        mHongBaoLl.setOnClickListener(this);
        mHongBaoNum = (TextView) findViewById(R.id.common_number);

        mBackIv.setOnClickListener(this);
        mSystemLl.setOnClickListener(this);
        mTimeLl.setOnClickListener(this);
        mAddressLl.setOnClickListener(this);
        mHeadLl.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 如果是服务则赋值
        if (type.equals("service")) {
            Global.position = -1;
            mChooseTv.setText(Global.detail.name);
            staff_id = Global.detail.staff_id + "";
        }

        // 发送请求
        requestpreinfo();
    }

    /**
     * 请求红包信息
     */
    private void requestpreinfo() {
        try {
            // The preinfo form carries a single "data" part whose JSON holds only cate_id.
            RequestParams params = new RequestParams(this);
            JSONObject dataJson = new JSONObject();
            dataJson.put("cate_id", cate_id);
            params.addFormDataPart("data", dataJson.toString());
            // The loading HUD is dismissed in onSuccesOperation for both preinfo URLs and in
            // onFailureOperation.
            ProgressHUD.showLoadingMessage(this, "请稍等...", false);
            if ("repair".equals(from) || "weixiu".equals(from)) {
                HttpUtil.post("client/weixiu/order/preinfo", params, this);
            } else {
                HttpUtil.post("client/house/order/preinfo", params, this);
            }
        } catch (Exception e) {
            // A failure while building the request is only printed, and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * 录音
     *
     * @param text
     */
    private void soundUse(String text) {

        // The clip row appears only when the recorder actually produced the file at path;
        // otherwise the callback leaves the screen unchanged.
        if (new File(path).exists()) {
            voicePath = path;
            sound_file.setVisibility(View.VISIBLE);
            txttime.setText(text);
            // A new listener replaces the old one after each recording; every tap replays the same
            // file at path.
            animView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放的时候，要改变图像
                    if (animView != null) {
                        // Resets the previously animated view to its static image before starting
                        // a new animation.
                        animView.setBackgroundResource(R.mipmap.audio1_l);
                        animView = null;
                    }

                    // 播放动画
                    animView = v.findViewById(R.id.id_recoder_anim);
                    animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
                    // The cast holds only if that background resource is an animation-list
                    // drawable.
                    final AnimationDrawable anim = (AnimationDrawable) animView.getBackground();

                    anim.start();
                    // 播放音频
                    MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // 播放完毕
                            anim.stop();
                            // Restores the static image when playback ends, using whichever view
                            // animView points to at that moment.
                            animView.setBackgroundResource(R.mipmap.audio1_l);
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // One Intent is shared by every branch that starts another screen.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.form_system_ll:
                // The staff choice does not come back as a result; the chosen screen's outcome is
                // read from Global flags in onResume.
                intent.setClass(this, RepairChooseMasterActivity.class);
                intent.putExtra("from", from);
                intent.putExtra("cate_id", cate_id);
                startActivity(intent);
                break;
            case R.id.form_time_ll:
                RepairSelectTimeDialog dialog = new RepairSelectTimeDialog(RepairComfirmOrderActivity.this,
                        new RepairSelectTimeDialog.OnSelectTimeDialogListener() {
                            @Override
                            public void selectTime(String time, Long date) {
                                // The picked day is formatted as yyyy-MM-dd and joined to the slot
                                // text with a space for display. That string then goes through
                                // Utils.convertTime with pattern "yyyy-MM-dd HH:mm", and the
                                // converted value is what gets sent.
                                String currentDate = Utils.convertDate(date, "yyyy-MM-dd");
                                mTimeTv.setText(currentDate + " " + time);
                                fuwu_time = currentDate + " " + time;
                                fuwu_time = Utils.convertTime(fuwu_time, "yyyy-MM-dd HH:mm");
                            }
                        });
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
                // The width is set after show(), widening the dialog to the full display width.
                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = defaultDisplay.getWidth();
                dialog.getWindow().setAttributes(layoutParams);
                break;
            case R.id.form_address_ll:
                // Logged-out users are sent to LoginActivity and must tap the address row again
                // after logging in.
                if (!Auth.hasLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    intent.setClass(this, AddressActivity.class);
                    intent.putExtra("type", "integr");
                    startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                }
                break;
            case R.id.order_commit_btn:
                // 得到电话，地址，服务要求等
                phone = mPhoneEt.getText().toString();
                // The address text and the floor text are joined with no separator, for example
                // "X" and "3-201" give "X3-201". This string is only checked for emptiness;
                // requestCreate sends addr_id.
                address = mAddressTv.getText().toString() + mFloorEt.getText().toString();
                intro = mIntroEt.getText().toString();
                // Checks run in this order: time, then address and addr_id, then phone, then
                // requirements. The first one that fails shows a toast and stops the submit.
                if (Utils.isEmpty(fuwu_time)) {
                    Toast.makeText(RepairComfirmOrderActivity.this, "请先选择服务时间！", Toast.LENGTH_SHORT).show();
                } else if (Utils.isEmpty(address) || Utils.isEmpty(addr_id)) {
                    Toast.makeText(RepairComfirmOrderActivity.this, "请先选择服务地址！", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isEmpty(phone)) {
                        Toast.makeText(RepairComfirmOrderActivity.this, "请先输入联系方式！", Toast.LENGTH_SHORT).show();
                    } else if (Utils.isEmpty(mIntroEt.getText().toString())) {
                        Toast.makeText(RepairComfirmOrderActivity.this, "请先输入你的要求", Toast.LENGTH_SHORT).show();
                    } else {
                        requestCreate();
                    }
                }
                break;
            case R.id.order_head_ll:
                intent.setClass(this, ServiceDetailActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("photo", photo);
                intent.putExtra("start", start);
                intent.putExtra("info", info);
                startActivity(intent);
                break;
            case R.id.order_hongbao:
                // Opens the red-packet list; a choice made there runs the onClieck callback set in
                // the preinfo handler.
                redpacketPopupWindow.RedpacketPopupWindowShow();
                break;
        }
    }

    /**
     * 发送确认请求
     */
    private void requestCreate() {
        RequestParams params = new RequestParams(this);
        JSONObject dataJson = new JSONObject();
        try {
            // danbao_amount is the raw deposit "start", not the discounted TotalPrice; the red
            // packet travels separately as hongbao_id.
            dataJson.put("cate_id", cate_id);
            dataJson.put("city_id", Global.city_id);
            dataJson.put("addr_id", addr_id);
            dataJson.put("fuwu_time", fuwu_time);
            dataJson.put("intro", intro);
            dataJson.put("danbao_amount", start);
            dataJson.put("hongbao_id", mHongbao_id);
            // staff_id is left out entirely when no staff member has been chosen.
            if (!Utils.isEmpty(staff_id)) {
                dataJson.put("staff_id", staff_id);
            }
            // Voice fields are tied to the clip row's visibility, so hiding the row with a long
            // press removes both the duration and the file.
            if (sound_file.getVisibility() == View.VISIBLE) {
                dataJson.put("voice_time", voice_time);
            }

        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with whatever keys were
            // added before the failure.
            e.printStackTrace();
        }
        String data = dataJson.toString();
        if (sound_file.getVisibility() == View.VISIBLE) {
            params.addFormDataPart("voice", new File(path));
        }
        if (selectedPhotos.size() != 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String path = selectedPhotos.get(i);
                // Compresses each photo into a cache copy, leaving the original untouched, before it
                // is attached; every photo goes under the same form field name "photo".
                params.addFormDataPart("photo", Utils.compressedCopy(this, path, i));
            }

        }

        // The JSON "data" part is added after the file parts; its order in the form follows the
        // calls.
        params.addFormDataPart("data", data);
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        // Logs the current "from" value before the endpoint is chosen from it.
        Log.e("++++++++", "from=" + from);
        // As in preinfo, "repair" and "weixiu" create a weixiu order and any other "from" value a
        // house order.
        if ("repair".equals(from) || "weixiu".equals(from)) {
            HttpUtil.post("client/weixiu/order/create", params, this);
        } else {
            HttpUtil.post("client/house/order/create", params, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared as it is read, so a returned staff choice is applied once. If both
        // flags are set, the isHongBao branch runs last and its labels win.
        if (Global.isBack) {
            Global.isBack = false;
            staff_id = Global.staff_id;
            mChooseTv.setText(Global.name);
            mSystemTv.setText("选择师傅");
        }
        // Resets the labels to system assignment but still copies Global.staff_id into staff_id.
        if (Global.isHongBao) {
            Global.isHongBao = false;
            staff_id = Global.staff_id;
            mSystemTv.setText("系统指派人员");
            mChooseTv.setText("选择服务人员,否则系统随机指定");
        }
    }

    @Override
    public void onPhotoClick(View v, int position) {
        // Position equal to the list size is the trailing add slot. With no photos, position 0
        // offers camera or album; with one photo, position 0 offers preview or delete and position
        // 1 offers adding.
        if (position == selectedPhotos.size()) {
            CommonDialog("拍照", "从相册选取", 1);
        } else {
            CommonDialog("预览照片", "删除照片", 2);
        }
    }

    /**
     * 底部菜单
     *
     * @param camera  拍照
     * @param gallery 相册
     */
    private void CommonDialog(String camera, String gallery, final int type) {
        // The type parameter hides the field of the same name. 1 gives camera and album buttons, 2
        // gives preview and delete; each button branches on it.
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(this);
        photoDialog.setCameraButton(camera, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 1) {
                    try {
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        // Request code 1 marks the camera result in onActivityResult.
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 预览照片
                    Intent intent = new Intent();
                    intent.setClass(RepairComfirmOrderActivity.this, PreviewActivity.class);
                    // PreviewActivity reads the list through Global rather than through intent
                    // extras.
                    Global.selectedPhotos = selectedPhotos;
                    startActivity(intent);
                }
            }
        });
        photoDialog.setAlbumButton(gallery, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(RepairComfirmOrderActivity.this);
                    // The picker is asked for one photo. Both add paths clear selectedPhotos
                    // before adding, so delete clearing the whole list removes the one photo
                    // shown.
                    intent.setPhotoCount(1);
                    startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);
                } else {
                    // 删除照片
                    selectedPhotos.clear();
                    mPhotoAdapter.notifyDataSetChanged();
                }

            }
        });
        photoDialog.setCancleButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
        // Widens the bottom menu to the full display width after show(), as the time dialog does.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = photoDialog.getWindow().getAttributes();
        layoutParams.width = defaultDisplay.getWidth();
        photoDialog.getWindow().setAttributes(layoutParams);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; a cancelled camera, picker or address screen leaves
        // the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
                // When data is null, photos keeps its previous value, and selectedPhotos is
                // refilled from that earlier result.
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();
            } else if (requestCode == 1) {
                // 拍照返回
                photos = new ArrayList<>();
                // The camera writes to the file captureManager created, so its path is read back
                // here rather than from data.
                String path = captureManager.getCurrentPhotoPath();
                Log.e("++++++++++", "path=" + path);
                photos.add(path);
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_ADDRESS_CODE) {
                // Requires data carrying a Data object under "address". addr_id comes from it, and
                // floor and phone are prefilled but stay editable before commit.
                items = (Data) data.getSerializableExtra("address");
                addr_id = items.addr_id;
                mAddressTv.setText(items.addr);
                mFloorEt.setText(items.house);
                mPhoneEt.setText(items.mobile);
            }
        }
    }

    @Override
    public void onSuccesOperation(String requestUrl, ApiResponse response) {
        super.onSuccesOperation(requestUrl, response);
        // Dispatches on the same path strings passed to HttpUtil.post; each case dismisses the
        // loading HUD first.
        switch (requestUrl) {
            case "client/house/order/create":
                ProgressHUD.dismiss();
                try {
                    // error "0" means success; any other value shows the server's message.
                    if (response.error.equals("0")) {
                        DataInfos data = response.data;
                        Intent intent = new Intent(this, OrderPayActivity.class);
                        intent.putExtra("type", "house");
                        intent.putExtra("order_id", data.order_id);
                        // you_hui is always "0.00" here. The red-packet discount is already inside
                        // TotalPrice, which preinfo set through getTotalPrice.
                        intent.putExtra("you_hui", "0.00");
                        intent.putExtra("amount", TotalPrice);
                        startActivity(intent);
                        // Closing this screen means backing out of payment does not return to the
                        // filled-in form.
                        finish();
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception, including a null field in the response, shows a generic toast
                    // and is saved through Utils.saveCrashInfo2File.
                    Toast.makeText(RepairComfirmOrderActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/house/order/preinfo":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // With a non-empty list, the row is shown and the server's default red
                        // packet, response.data.hongbao, becomes the selected id and label. With
                        // an empty list, mHongbao_id keeps its current value.
                        if (response.data.hongbaos != null && response.data.hongbaos.size() > 0) {
                            mHongBaoLl.setVisibility(View.VISIBLE);
                            mHongbao_id = response.data.hongbao.hongbao_id;
                            mHongBaoNum.setText(response.data.hongbao.deduct_lable);
                        } else {
                            mHongBaoLl.setVisibility(View.GONE);
                        }
                        HongbaoAllDatas.clear();
                        HongbaoAllDatas.addAll(response.data.hongbaos);
                        // 设置数据源
                        redpacketPopupWindow = new RedpacketPopupWindow(RepairComfirmOrderActivity.this,
                                findViewById(R.id.bd_bottomsheet), mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);
                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int index) {
                                // 设置红包id
                                mHongbao_id = HongbaoAllDatas.get(index).hongbao_id;
                                // 设置ui显示
                                if (Float.parseFloat(HongbaoAllDatas.get(index).amount) != 0) {
                                    mHongBaoNum.setText("-" + getString(R.string.rmgs) + HongbaoAllDatas.get(index).amount);
                                } else
                                    mHongBaoNum.setText("未使用红包");
                                // 获取总金额
                                getTotalPrice(HongbaoAllDatas.get(index).amount, start);
                            }
                        });
                        // 获取总金额
                        getTotalPrice(response.data.hongbao.amount, start);
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(RepairComfirmOrderActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

            case "client/weixiu/order/create":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        DataInfos data = response.data;
                        Intent intent = new Intent(this, OrderPayActivity.class);
                        intent.putExtra("type", "weixiu");
                        intent.putExtra("order_id", data.order_id);
                        intent.putExtra("you_hui", "0.00");
                        intent.putExtra("amount", TotalPrice);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(RepairComfirmOrderActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // Same handling as the house preinfo case; only the endpoint differs.
            case "client/weixiu/order/preinfo":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        if (response.data.hongbaos != null && response.data.hongbaos.size() > 0) {
                            mHongBaoLl.setVisibility(View.VISIBLE);
                            mHongbao_id = response.data.hongbao.hongbao_id;
                            mHongBaoNum.setText(response.data.hongbao.deduct_lable);
                        } else {
                            mHongBaoLl.setVisibility(View.GONE);
                        }
                        HongbaoAllDatas.clear();
                        HongbaoAllDatas.addAll(response.data.hongbaos);
                        // 设置数据源
                        redpacketPopupWindow = new RedpacketPopupWindow(RepairComfirmOrderActivity.this,
                                findViewById(R.id.bd_bottomsheet), mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);

                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int index) {
                                // 设置红包id
                                mHongbao_id = HongbaoAllDatas.get(index).hongbao_id;
                                // 设置ui显示
                                if (Float.parseFloat(HongbaoAllDatas.get(index).amount) != 0) {
                                    mHongBaoNum.setText("-" + getString(R.string.rmgs) + HongbaoAllDatas.get(index).amount);
                                } else
                                    mHongBaoNum.setText("未使用红包");
                                // 获取总金额
                                getTotalPrice(HongbaoAllDatas.get(index).amount, start);
                            }
                        });
                        // 获取总金额
                        getTotalPrice(response.data.hongbao.amount, start);
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(RepairComfirmOrderActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String requestUrl, String error_msg, int statusCode) {
        super.onFailureOperation(requestUrl, error_msg, statusCode);
        // Covers all four requests: the message is logged and the HUD dismissed, with no toast and
        // no change to the form.
        Log.e("+++++++++", error_msg);
        ProgressHUD.dismiss();
    }

    /**
     * 定金 - 红包 = 总金额
     *
     * @param red 红包
     * @param dep 定金
     */
    public void getTotalPrice(String red, String dep) {
        // Deposit minus red packet, with a floor of 0.01. Red "10" and deposit "50" give 40.0,
        // shown after the rmgs prefix and stored as "40.0". Red "50" or "60" with deposit "50"
        // fail the strict less-than test and give "0.01". Non-numeric text throws
        // NumberFormatException.
        if (Float.parseFloat(red) < Float.parseFloat(dep)) {
            mDepositeTv.setText(getResources().getString(R.string.rmgs) + (Float.parseFloat(dep) - Float.parseFloat(red)));
            TotalPrice = (Float.parseFloat(dep) - Float.parseFloat(red)) + "";
        } else {
            mDepositeTv.setText(getResources().getString(R.string.rmgs) + "0.01");
            TotalPrice = "0.01";
        }
    }
}
