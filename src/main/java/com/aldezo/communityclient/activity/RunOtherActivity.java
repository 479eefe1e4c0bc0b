/*
 * Screen for placing an "other" errand order: the user describes the request, may attach one photo
 * and one voice note, fills in the service address, contact, phone and time, sets a tip with a
 * seek bar and may pick a red packet discount. initData asks the server for the pricing config,
 * whose success handler stores the start price in gress and chains the pre-info request. That
 * request's handler builds the red packet popup and shows the first total. The seek bar and packet
 * choices keep gress, Pei_xiaofei and hongbaoAmount in the shared fields and recompute the total
 * through getTotalPrice. The confirm button validates the form and posts the order, and success
 * moves on to OrderPayActivity with the total read back from the price label.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.aldezo.communityclient.adapter.SelectedPhotoAdapter.OnPhotoItemClickListener;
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
import com.aldezo.communityclient.widget.CycleWheelView.CycleWheelViewException;
import com.aldezo.communityclient.widget.CycleWheelView.WheelItemSelectedListener;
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

public class RunOtherActivity extends BaseActivity implements OnClickListener, OnPhotoItemClickListener {
	/**
	 * Result code for the photo picker; the camera uses the literal 1, and onActivityResult tells
	 * these apart from REQUEST_ADDRESS_CODE and the resultCode 1 branch.
	 */
	public static final int REQUEST_PHOTO_PICKER_CODE = 2;
	private static final int REQUEST_ADDRESS_CODE = 180;
	private static final int PLACE_PICKER_REQUEST = 801;
	private ImageView mBack;
	private TextView mTitleName;
	private EditText mRequestEt;
	private SelectedPhotoAdapter mPhotoAdapter;
	private ImageCaptureManager captureManager;
	private String mImagePath;
	private String voicePath;

	RecyclerView mRecyclerView;
	private DisplayMetrics displaysMetrics;
	private double width;
	private RecordButton mRecordbutton;
	/**
	 * One fixed file: every new recording overwrites it, soundUse checks that it exists, and
	 * request uploads it when the voice panel is visible.
	 */
	private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jianghu.mp3";
	/**
	 * Length of the last recording in whole seconds, sent as voice_time.
	 */
	private int voice_time;
	private LinearLayout sound_file;
	private TextView txttime;
	private View animView;
	private AnimationDrawable animation;
	private TextView mFeeTv;
	private TextView mTotalPriceTv;
	private EditText mServiceDoorNumEt;
	private EditText mServiceContactEt;
	private EditText mServicePhoneEt;
	private TextView mServiceAddrTv;
	private TextView mServiceTimeTv;
	private LinearLayout mServiceAddrLl;
	private LinearLayout mServiceTimeLl;
	private SeekBar seekBar;
	private TextView num_tv;
	private Button mComFirmBtn;
	private TextView mPriceIntroTv;
	private RunInfo runInfo;
	/**
	 * Chosen service time, set only by the time dialog; whole days are added as 86400 per day, so
	 * the value is handled in seconds.
	 */
	private long time;
	private TextView mHongBaoNum;
	private LinearLayout mHongBaoLl;
	private RedpacketPopupWindow redpacketPopupWindow;
	private double servicelat;
	private double servicelng;
	/**
	 * Last computed total, written only by getTotalPrice and shown in mTotalPriceTv.
	 */
	private float TotalPrice;
	/**
	 * Pixels the tip label moves per seek bar step; computed in initData.
	 */
	private double fDensity;
	/**
	 * Start price from the server config, parsed as an int; stays 0 until that response arrives
	 * and is sent as "amount" with the order.
	 */
	private int gress = 0;
	/**
	 * Tip amount, equal to the seek bar progress and sent as "xf".
	 */
	private int Pei_xiaofei;
	/**
	 * Discount of the current packet, passed back into getTotalPrice whenever the seek bar moves.
	 */
	private float hongbaoAmount;
	/**
	 * Packet id sent with the order; it is set from the server default and replaced when the user
	 * picks another packet.
	 */
	private String mHongbao_id;
	/**
	 * Backing list of the packet popup; popup positions index straight into it.
	 */
	private ArrayList<HongbaoInfos> HongbaoAllDatas = new ArrayList<HongbaoInfos>();
	/**
	 * The adapter is built on this same list, so clearing or refilling it and calling
	 * notifyDataSetChanged refreshes the grid.
	 */
	private ArrayList<String> selectedPhotos = new ArrayList<>();
	List<String> photos = new ArrayList<>();
	/**
	 * Amount passed to the pay screen, captured from the price label when the order is confirmed.
	 */
	private String totalPrice="0.00";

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
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("其他");
		mRequestEt = (EditText) findViewById(R.id.et_request_content);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
		mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
		mPhotoAdapter.setOnPhotoItemClickListener(this);
		mRecyclerView.setAdapter(mPhotoAdapter);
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
	 * Posts the start price as JSON in the "data" form field; the reply arrives in the preinfo
	 * branch of onSuccesOperation, which closes the loading HUD opened here.
	 */
	private void requestpreinfo(String amount, String url) {
		RequestParams params = new RequestParams(this);
		JSONObject data = new JSONObject();
		try {
			data.put("amount", amount);
			params.addFormDataPart("data", data.toString());
			HttpUtil.post(url, params, this);
			ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		mRecordbutton.setSavePath(path);
		mRecordbutton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath, long time) {
				// Milliseconds to whole seconds by truncation, e.g. 3900 ms becomes 3 s.
				long v1 = time / 1000;
				voice_time = (int) v1;
				soundUse(voice_time + "s");
			}
		});
		sound_file.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				sound_file.setVisibility(View.GONE);
				// Hiding the panel also drops the voice note from the order, because request
				// checks this panel's visibility; returning false leaves the event unconsumed.
				return false;
			}
		});
		displaysMetrics = this.getResources().getDisplayMetrics();
		width = (double) displaysMetrics.widthPixels;
		// The free width after a 51 dp margin is split into 108 steps. For example, on a 1080 px
		// screen at density 3, 51 dp is about 153 px, so each step is about 8.58 px and progress
		// 50 puts the label about 429 px from the left.
		fDensity = (width - Utils.dip2px(this, 51)) / 108;
		initSeekBarProgress();
		requestPaoTuiData("client/paotui/gongshi");
	}

	/**
	 * Every progress change moves the label under the thumb and recomputes the total with the
	 * current start price and packet amount.
	 */
	private void initSeekBarProgress() {
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = (int) (arg1 * fDensity);
				num_tv.setLayoutParams(params);
				Pei_xiaofei = arg1;
				// The float amount is turned into a string here because getTotalPrice parses its
				// third argument back into a float.
				getTotalPrice(gress, Pei_xiaofei, hongbaoAmount + "");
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
	 * Does nothing if no recording file exists; otherwise it shows the voice panel with its length
	 * and makes a tap play the file with an animated icon.
	 */
	private void soundUse(String time) {
		if (new File(path).exists()) {
			voicePath = path;
			sound_file.setVisibility(View.VISIBLE);
			txttime.setText(time);
			animView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Puts the previous animation view back to the static icon before starting a
					// new playback.
					if (animView != null) {
						animView.setBackgroundResource(R.mipmap.audio1_l);
						animView = null;
					}
					// The clicked view carries this id itself, so the lookup returns the clicked
					// view.
					animView = view.findViewById(R.id.id_recoder_anim);
					animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
					animation = (AnimationDrawable) animView.getBackground();
					animation.start();
					MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// When playback ends, the animation stops and the static icon returns.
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
		if (sound_file.getVisibility() == View.VISIBLE) {
			if (MediaManager.getmMediaPlayer() != null) {
				if (MediaManager.getmMediaPlayer().isPlaying()) {
					if (animation != null && animation.isRunning()) {
						MediaManager.pause();
						animation.stop();
					}
				}
			}
		}
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.button:
			// A user who is not logged in is sent to login, and the form is not checked.
			if (!Auth.hasLogin()) {
				Utils.getLogin(getContext());
				break;
			}
			String serviceTime = mServiceTimeTv.getText().toString().trim();
			String requestContent = mRequestEt.getText().toString().trim();
			String serviceAddrString = mServiceAddrTv.getText().toString().trim();
			String serviceDoorNumString = mServiceDoorNumEt.getText().toString().trim();
			String serviceContactString = mServiceContactEt.getText().toString().trim();
			String servicePhoneString = mServicePhoneEt.getText().toString().trim();

			// Drops the first character of the price label, so it expects a one-character prefix
			// in front of the number set by getTotalPrice.
			totalPrice = mTotalPriceTv.getText().toString().trim().substring(1);

			// The request text is checked first, then all five service fields including the time;
			// the order is posted only when none is empty.
			if (Utils.isEmpty(requestContent)) {
				Toast.makeText(getContext(), "购买的物件及要求不能为空!", Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(serviceAddrString) || Utils.isEmpty(serviceDoorNumString)
					|| Utils.isEmpty(serviceContactString) || Utils.isEmpty(servicePhoneString) || Utils.isEmpty(serviceTime)) {
				Toast.makeText(getContext(), "请补全服务信息", Toast.LENGTH_SHORT).show();
			} else {
				request("client/paotui/other", serviceAddrString, serviceDoorNumString, serviceContactString,
						servicePhoneString, requestContent, totalPrice);
			}
			break;
		case R.id.service_addr_layout:
			// The address picker follows App.CURRENT_MAP: AddressMapActivity answers on
			// REQUEST_ADDRESS_CODE, and PlacePicker on PLACE_PICKER_REQUEST; any other value does
			// nothing.
			if (("gaodeMap").equals(App.CURRENT_MAP)) {
				intent.setClass(this, AddressMapActivity.class);
				intent.putExtra("type", "pet");
				intent.putExtra("table", "service");
				startActivityForResult(intent, REQUEST_ADDRESS_CODE);
			} else if (("googleMap").equals(App.CURRENT_MAP)) {
				try {
					PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
					startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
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
			// The popup exists only after a successful preinfo response, so until then the tap is
			// ignored.
			if (redpacketPopupWindow != null) {
				redpacketPopupWindow.RedpacketPopupWindowShow();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the order as a JSON "data" field plus multipart files; the payload carries the parts
	 * of the price (start price, tip, packet id), not a computed total.
	 */
	public void request(String url, String service_addr, String service_door_num, String service_contact,
			String service_phone, String request, String totalPrice) {
		RequestParams params = new RequestParams(this);
		JSONObject data = new JSONObject();
		try {
			data.put("time", time);
			data.put("addr", service_addr);
			data.put("house", service_door_num);
			data.put("contact", service_contact);
			data.put("mobile", service_phone);
            if (("gaodeMap").equals(App.CURRENT_MAP)) {
                // With the gaode map the stored coordinates are run through
                // Utils.google_bd_encrypt before sending; with the google map they are sent as
                // picked.
                data.put("lng",Utils.google_bd_encrypt(servicelat,servicelng).longitude);
                data.put("lat",Utils.google_bd_encrypt(servicelat,servicelng).latitude);
			}else if (("googleMap").equals(App.CURRENT_MAP)){
				data.put("lng",servicelng);
                data.put("lat",servicelat);
            }
			data.put("intro", request);
			if (sound_file.getVisibility() == View.VISIBLE) {
				data.put("voice_time", voice_time);
			}
			// When no packet was chosen the id is null, and org.json's put removes the key instead
			// of storing a value.
			data.put("hongbao_id", mHongbao_id);
			data.put("amount", gress);
			data.put("xf", Pei_xiaofei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", data.toString());
		// Each photo is attached under the same "photo" field name.
		if (selectedPhotos.size() != 0) {
			for (int i = 0; i < selectedPhotos.size(); i++) {
				String img_path = selectedPhotos.get(i);
				// Each photo is compressed into a copy in the cache directory, leaving the selected
				// file untouched, and the copy is attached.
				params.addFormDataPart("photo", Utils.compressedCopy(this, img_path, i));
			}
		}
		if (sound_file.getVisibility() == View.VISIBLE) {
			File voicefile = new File(path);
			params.addFormDataPart("voice", voicefile);
		}
		ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		HttpUtil.post(url, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse response) {
		super.onSuccesOperation(url, response);
		switch (url) {
		case "client/paotui/gongshi":
			ProgressHUD.dismiss();
			try {
				if (response.error.equals("0")) {
					runInfo = response.data.config;
					mPriceIntroTv.setText("起步价格 : " + runInfo.other_start_price + "元");
					// The start price must be an integer string; a value such as "5.5" throws here
					// and ends in the catch below.
					gress = Integer.parseInt(runInfo.other_start_price);
					num_tv.setText(gress + "");
					mFeeTv.setText(getResources().getString(R.string.rmgs)+ gress);
					mTotalPriceTv.setText(getResources().getString(R.string.rmgs)+ gress);
					// The pre-info request is chained here because it needs the start price as its
					// amount.
					requestpreinfo(gress + "", "client/paotui/preinfo");
				} else {
					Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(this,R.string.程序出现了异常,0).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		case "client/paotui/other":
			ProgressHUD.dismiss();
			try {
				if (response.error.equals("0")) {
					Toast.makeText(getContext(), "下单成功", Toast.LENGTH_SHORT).show();
					// The pay screen gets the amount taken from the label at confirm time with a
					// fixed zero discount; finish() keeps the form from coming back on Back.
					Intent intent = new Intent(this, OrderPayActivity.class);
					intent.putExtra("type", "paotui");
					intent.putExtra("order_id", response.data.order_id);
					intent.putExtra("amount", totalPrice);
					intent.putExtra("you_hui", "0.00");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(this,R.string.程序出现了异常,0).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		case "client/paotui/preinfo":
			ProgressHUD.dismiss();
			try {
				if (response.error.equals("0")) {
					// The packet row is shown only when the list has entries, and the server's
					// default packet is preselected.
					if (response.data.hongbaos != null && response.data.hongbaos.size() > 0) {
						mHongBaoLl.setVisibility(View.VISIBLE);
						mHongbao_id = response.data.hongbao.hongbao_id;
						mHongBaoNum.setText(response.data.hongbao.deduct_lable);
					} else {
						mHongBaoLl.setVisibility(View.GONE);
					}
					// Each successful response refills the list and builds a new popup around the
					// current packet id.
					HongbaoAllDatas.clear();
					HongbaoAllDatas.addAll(response.data.hongbaos);
					redpacketPopupWindow = new RedpacketPopupWindow(RunOtherActivity.this, findViewById(R.id.ll_root),mHongbao_id);
					redpacketPopupWindow.setDatas(HongbaoAllDatas);
					redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
						@Override
						public void onClieck(int positon) {
							mHongbao_id = HongbaoAllDatas.get(positon).hongbao_id;
							// An amount of zero is shown as "no packet used" instead of a zero
							// discount.
							if (Float.parseFloat(HongbaoAllDatas.get(positon).amount) != 0) {
								mHongBaoNum.setText("-" + getString(R.string.rmgs)+ HongbaoAllDatas.get(positon).amount);
							} else {
								mHongBaoNum.setText("未使用红包");
							}
							// The chosen amount is passed in directly, so the total is right
							// before hongbaoAmount is updated on the next line; that field then
							// serves later seek bar changes.
							getTotalPrice(gress, Pei_xiaofei, HongbaoAllDatas.get(positon).amount);
							hongbaoAmount = Float.parseFloat(HongbaoAllDatas.get(positon).amount);
						}
					});
					// The default packet amount gives the first total shown.
					hongbaoAmount = Float.parseFloat(response.data.hongbao.amount);
					getTotalPrice(gress, Pei_xiaofei, response.data.hongbao.amount);

				} else {
					Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(this,R.string.程序出现了异常,0).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String method, String message, int code) {
		super.onFailureOperation(method, message, code);
		ProgressHUD.dismiss();
	}


	/**
	 * Asks for the pricing config of the "other" type; it opens no HUD, and the gongshi branch
	 * still calls dismiss.
	 */
	public void requestPaoTuiData(String url) {
		RequestParams params = new RequestParams(this);
		JSONObject data = new JSONObject();
		try {
			data.put("type", "other");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", data.toString());
		HttpUtil.post(url, params, this);
	}

	/**
	 * Opens a three-wheel dialog with a day (today, tomorrow, the day after), an hour and a
	 * minute; on confirm it stores the epoch-style value in time and shows the label text.
	 */
	private void setTime(final TextView mServiceTime) {
		List<String> days = new ArrayList<String>();
		days.add("今天");
		days.add("明天");
		days.add("后天");
		List<String> hours = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			// Pads to two digits, e.g. 7 becomes "07", so hours and minutes read as HH and mm.
			if (i < 10) {
				hours.add("0" + i);
			} else {
				hours.add("" + i);
			}
		}
		List<String> minutes = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minutes.add("0" + i);
			} else {
				minutes.add("" + i);
			}
		}
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mInflater.inflate(R.layout.time_picker, null);
		final CycleWheelView cycleWheelView1 = (CycleWheelView) dialogView.findViewById(R.id.cycleWheelView);
		final CycleWheelView cycleWheelView2 = (CycleWheelView) dialogView.findViewById(R.id.cycleWheelView1);
		final CycleWheelView cycleWheelView3 = (CycleWheelView) dialogView.findViewById(R.id.cycleWheelView2);
		AlertDialog.Builder builder = new AlertDialog.Builder(RunOtherActivity.this);
		builder.setView(dialogView);

		cycleWheelView1.setLabels(days);
		try {
			// Three visible rows per wheel; a failure is only logged.
			cycleWheelView1.setWheelSize(3);
		} catch (CycleWheelViewException e) {
			e.printStackTrace();
		}
		cycleWheelView2.setLabels(hours);
		try {
			cycleWheelView2.setWheelSize(3);
		} catch (CycleWheelViewException e) {
			e.printStackTrace();
		}
		cycleWheelView3.setLabels(minutes);
		try {
			cycleWheelView3.setWheelSize(3);
		} catch (CycleWheelViewException e) {
			e.printStackTrace();
		}

		// Cycling lets a wheel wrap, e.g. from 23 back to 00.
		cycleWheelView1.setCycleEnable(true);
		cycleWheelView1.setSelection(0);
		cycleWheelView1.setAlphaGradual(0.6f);
		cycleWheelView1.setDivider(Color.parseColor("#abcdef"), 2);
		cycleWheelView1.setSolid(-1, -1);
		cycleWheelView1.setLabelColor(0xff0000ff);
		cycleWheelView1.setLabelSelectColor(0xffff0000);
		cycleWheelView1.setOnWheelItemSelectedListener(new WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				Log.d("setOnAutoAddBtnClick", label);
			}
		});
		cycleWheelView2.setCycleEnable(true);
		cycleWheelView2.setSelection(0);
		cycleWheelView2.setAlphaGradual(0.6f);
		cycleWheelView2.setDivider(Color.parseColor("#abcdef"), 2);
		cycleWheelView2.setSolid(-1, -1);
		cycleWheelView2.setLabelColor(0xff0000ff);
		cycleWheelView2.setLabelSelectColor(0xffff0000);
		cycleWheelView2.setOnWheelItemSelectedListener(new WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				Log.d("setOnAutoAddBtnClick", label);
			}
		});
		cycleWheelView3.setCycleEnable(true);
		cycleWheelView3.setSelection(0);
		cycleWheelView3.setAlphaGradual(0.6f);
		cycleWheelView3.setDivider(Color.parseColor("#abcdef"), 2);
		cycleWheelView3.setSolid(-1, -1);
		cycleWheelView3.setLabelColor(0xff0000ff);
		cycleWheelView3.setLabelSelectColor(0xffff0000);
		cycleWheelView3.setOnWheelItemSelectedListener(new WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				Log.d("setOnAutoAddBtnClick", label);
			}
		});
		// 设置确定后的回调函数
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String day = cycleWheelView1.getSelectLabel();
					String hour = cycleWheelView2.getSelectLabel();
					String minute = cycleWheelView3.getSelectLabel();

					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR); // 当前年
					// Calendar.MONTH starts at zero, hence the +1; month and day are not
					// zero-padded here, unlike hour and minute.
					int month = c.get(Calendar.MONTH) + 1; // 当前月
					int day1 = c.get(Calendar.DAY_OF_MONTH); // 当前日
					String now = year+"-"+month+"-"+day1+" "+hour+":"+minute;
					String time = day+" "+hour+":"+minute;
					System.out.println("now-->"+now);
					// The chosen hour and minute are applied to today's date and turned by
					// Utils.convertTime into a numeric string, which is parsed below.
					String time1 = Utils.convertTime(now, "yyyy-MM-dd HH:mm");
					System.out.println("now-->"+time1);
					// The day label adds an offset: today adds 0, tomorrow adds 86400 and the day
					// after adds 172800; the picked time is not compared with the current time.
					if (day.equals("今天")) {
						RunOtherActivity.this.time = Long.parseLong(time1);
						System.out.println("today-->"+RunOtherActivity.this.time);
					} else if (day.equals("明天")) {
						RunOtherActivity.this.time = Long.parseLong(time1)+86400;

						System.out.println("nowl-->"+RunOtherActivity.this.time);
						String time2 = Utils.convertDate(RunOtherActivity.this.time, "yyyy-MM-dd HH:mm");
						System.out.println("nowd-->"+time2);
					} else if (day.equals("后天")) {
						RunOtherActivity.this.time = Long.parseLong(time1)+86400*2;
						System.out.println("nowl-->"+RunOtherActivity.this.time);
						String time2 = Utils.convertDate(RunOtherActivity.this.time, "yyyy-MM-dd HH:mm");
						System.out.println("nowd-->"+time2);
					}
					// The field shows the day label and time, while the numeric value goes only
					// into time.
					mServiceTime.setText(time);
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
		MediaManager.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaManager.release();
	}

	@Override
	public void onPhotoClick(View v, int position) {
		if (position == selectedPhotos.size()) {
			CommonDialog("拍照", "从相册选取", 1);
		} else {
			CommonDialog("预览照片", "删除照片", 2);
		}
	}

	/**
	 * Type 1 offers the camera (request 1) or the album picker; type 2 offers preview, which hands
	 * the list over through Global.selectedPhotos, or delete, which clears every photo and not
	 * only the tapped one.
	 */
	private void CommonDialog(String textOne, String textTwo, final int type) {
		final CommonPhotoDialog dialog = new CommonPhotoDialog(this);
		dialog.setCameraButton(textOne, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					try {
						Intent intent = captureManager.dispatchTakePictureIntent();
						startActivityForResult(intent, 1);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(RunOtherActivity.this, PreviewActivity.class);
					Global.selectedPhotos = selectedPhotos;
					startActivity(intent);
				}
			}
		});
		dialog.setAlbumButton(textTwo, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					PhotoPickerIntent intent = new PhotoPickerIntent(RunOtherActivity.this);
					// The picker allows one photo, matching the single-photo selection the camera
					// branch keeps.
					intent.setPhotoCount(1);
					startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);
				} else {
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
		// After show(), the dialog window is stretched to the full display width.
		Display display = getWindowManager().getDefaultDisplay();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = display.getWidth();
		window.setAttributes(wlp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK) {
			Data addrs = (Data) data.getSerializableExtra("address");
			// The shown address is the street text followed by the house number, and the lat and
			// lng strings are parsed into the stored coordinates.
			String address = addrs.addr + addrs.house;
			Double lat = Double.parseDouble(addrs.lat);
			Double lng = Double.parseDouble(addrs.lng);
			mServiceAddrTv.setText(address);
			servicelat = lat;
			servicelng = lng;
		} else if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
				// If no data comes back, photos keeps its earlier value and that list is put back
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
				photos = new ArrayList<>();
				String imagePath = captureManager.getCurrentPhotoPath();
				photos.add(imagePath);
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

	/**
	 * The packet is taken off the start price, with a floor of 0.01, and then the tip is added.
	 * For example, start 10, packet "3" and tip 5 give 7 + 5 = 12.0, while packet "12" gives 0.01
	 * + 5 = 5.01.
	 */
	private void getTotalPrice(int gress, int pei_xiaofei, String hongbaoAmount) {
		if ((Float.parseFloat(gress + "") > Float.parseFloat(hongbaoAmount))) {
			TotalPrice = gress - Float.parseFloat(hongbaoAmount);
		} else {
			TotalPrice = (float) 0.01;
		}
		TotalPrice = TotalPrice + pei_xiaofei;
		// The label shows the field Pei_xiaofei, which the seek bar keeps equal to the tip
		// argument.
		num_tv.setText(Pei_xiaofei + "");
		mFeeTv.setText(getResources().getString(R.string.rmgs)+ gress);
		mTotalPriceTv.setText(getResources().getString(R.string.rmgs)+ TotalPrice);
	}
}
