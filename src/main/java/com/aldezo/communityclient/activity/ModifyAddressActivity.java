/*
 * Fills an address form, lets the user place the address on the map that App.CURRENT_MAP selects,
 * and sends it to the server. New addresses go through ModifyAddressPresenter, which answers in
 * modifyAddressSuccess or modifyAddressFailure. Updates and deletes are posted directly with
 * HttpUtil and answered in onSuccesOperation or onFailureOperation, keyed by URL. The lat and lng
 * fields are shared by the map result handler, initData and both senders; on the Gaode map they
 * hold map coordinates and are converted with google_bd_encrypt just before sending. The input
 * values are read into fields only when the save button is pressed.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.aldezo.communityclient.contract.ModifyAddressContract;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.presenter.ModifyAddressPresenter;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址界面
 *
 */
public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener,
        ModifyAddressContract.ModifyAddressView {
    /**
     * Edits one saved address passed in as the "item" extra, or adds a new one when started without
     * it; a successful create, update or delete returns RESULTCODE (131) to the caller and finishes.
     */
    private ImageView mBack;//返回
    private TextView mTitleName;//标题
    private ImageView mRight;//右按钮
    private TextView mMap;

    private Button mModifyAddressBtn;//修改地址按钮
    private EditText mUserName;//用户名
    private EditText mUseMobile;//用户电话
    private EditText mAddress;//用户地址
    private EditText mHouse;//具体地址

    /**
     * Stay 0 until a map result or initData fills them, so a new address saved without a map pick
     * carries the 0, 0 point (converted first on the Gaode map).
     */
    private double lat = 0;
    private double lng = 0;
    private String addr;
    /**
     * Not changed anywhere on this screen: 0 for a new address, the stored value when editing, and
     * sent back as is.
     */
    private int is_default = 0;
    /**
     * Only set from the edited address, so it stays null when adding; update and delete both send
     * it.
     */
    private String addr_id;
    private String contact;
    private String mobile;
    private String house;
    private Data item;
    private RadioGroup radioGroup;
    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioButton rbThree;
    private RadioButton rbFour;

    private int RESULTCODE = 131;
    /**
     * 0 means no type has been picked; the radio listener sets 1 to 4 for rb_one to rb_four.
     */
    private int type = 0;
    /**
     * Request code for the Google place picker; onActivityResult tells its result apart from the
     * Gaode map screen's by this code.
     */
    private static final int PLACE_PICKER_REQUEST = 801;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_modify_address);
            // Without the "item" extra the screen adds a new address.
            this.item = (Data) this.getIntent().getSerializableExtra("item");
            this.initView();
            onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText(item == null ? "新增地址" : "修改地址");
        mRight = (ImageView) findViewById(R.id.title_right_search);
        // The right title icon becomes the delete button, shown only when an existing address is
        // edited, because deleting needs its addr_id.
        mRight.setVisibility(item == null ? View.GONE : View.VISIBLE);
        mRight.setImageResource(R.mipmap.ic_delete);
        mRight.setOnClickListener(this);

        mMap = (TextView) findViewById(R.id.tv_map);
        mMap.setOnClickListener(this);

        mUserName = (EditText) findViewById(R.id.user_address_name);
        mUseMobile = (EditText) findViewById(R.id.user_address_phone);
        mAddress = (EditText) findViewById(R.id.user_address);
        // Disabled so the address text comes only from a map pick in onActivityResult or from the
        // stored address.
        mAddress.setEnabled(false);
        mHouse = (EditText) findViewById(R.id.tv_house);
        mModifyAddressBtn = (Button) findViewById(R.id.modify_address_btn);
        mModifyAddressBtn.setOnClickListener(this);
        radioGroup = (RadioGroup) this.findViewById(R.id.rg_address);
        rbOne = (RadioButton) this.findViewById(R.id.rb_one);
        rbTwo = (RadioButton) this.findViewById(R.id.rb_two);
        rbThree = (RadioButton) this.findViewById(R.id.rb_three);
        rbFour = (RadioButton) this.findViewById(R.id.rb_four);

        // Only pre-checks the radio button; initData starts the type field from the address.
        if (item == null) {
            // A new address starts with no type checked.
        } else if (item.type.equals("1")) {
            rbOne.setChecked(true);
        } else if (item.type.equals("2")) {
            rbTwo.setChecked(true);
        } else if (item.type.equals("3")) {
            rbThree.setChecked(true);
        } else if (item.type.equals("4")) {
            rbFour.setChecked(true);
        }
        // Registered after the pre-check above, so those setChecked calls do not fire it; picking
        // rb_three later, for example, sets type to 3.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_one:
                        type = 1;
                        break;
                    case R.id.rb_two:
                        type = 2;
                        break;
                    case R.id.rb_three:
                        type = 3;
                        break;
                    case R.id.rb_four:
                        type = 4;
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        if(item!=null){
            this.mUserName.setText(item.contact);
            this.mUseMobile.setText(item.mobile);
            this.mAddress.setText(item.addr);
            this.mHouse.setText(item.house);
            // Stored coordinates arrive as strings; an empty one leaves its field at 0.
            if (!Utils.isEmpty(item.lat)){
                lat = Double.parseDouble(item.lat);
            }
            if (!Utils.isEmpty(item.lng)){
                lng = Double.parseDouble(item.lng);
            }
            // The address keeps BD-09 coordinates; request() converts map (GCJ-02) ones, so go back to those.
            if ("gaodeMap".equals(App.CURRENT_MAP)) {
                com.amap.api.maps.model.LatLng gcj = Utils.bd_google_encrypt(lat, lng);
                lat = gcj.latitude;
                lng = gcj.longitude;
            }
            this.addr_id = item.addr_id;
            this.contact = item.contact;
            this.mobile = item.mobile;
            this.house = item.house;
            this.type = Utils.tackInt(item.type);
            this.is_default = item.is_default;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Gaode map branch fills this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.title_right_search:
                // Posts the delete straight away; the answer is handled under the same URL in
                // onSuccesOperation.
                this.deleteAddress("client/member/addr/delete", true);
                break;
            case R.id.tv_map:
                // If the map is neither Gaode nor Google, tapping the map text does nothing.
                if ("gaodeMap".equals(App.CURRENT_MAP)){
                    addr = mAddress.getText().toString().trim();
                    intent.setClass(ModifyAddressActivity.this, AddressMapActivity.class);
                    intent.putExtra("result", addr);
                    // The fixed "table" and "type" extras are passed to AddressMapActivity as
                    // given; "mod" marks this as the address form (adding or editing).
                    intent.putExtra("table", "123456");
                    intent.putExtra("type", "mod");
                    // Request code 0; the map screen's answer is recognised in onActivityResult by
                    // result code 1 instead.
                    startActivityForResult(intent, 0);
                }else if ("googleMap".equals(App.CURRENT_MAP)){
                    try {
                        // A missing or outdated Play services install throws before the picker
                        // opens; either case only shows a toast.
                        startActivityForResult(new PlacePicker.IntentBuilder().build(this), PLACE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        Toast.makeText(this,"GooglePlayService is not availability!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Toast.makeText(this,"GooglePlayService is not availability!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.modify_address_btn:
                // The four inputs are copied into fields here, trimmed, because request and
                // createAddress read the fields, not the views.
                contact = mUserName.getText().toString().trim();
                mobile = mUseMobile.getText().toString().trim();
                addr = mAddress.getText().toString().trim();
                house = mHouse.getText().toString().trim();
                // item decides the path: without one, the presenter creates the address; with one,
                // a direct update is posted.
                if (item == null) {
                    createAddress();
                } else {
                    request("client/member/addr/update", true);
                }
                break;

            default:
                break;
        }
    }

    // 修改地址方法
    private void request(String url, boolean isShow) {
        // isShow is true at the only call, so the loading HUD is always shown; onSuccesOperation
        // or onFailureOperation dismisses it.
        if (isShow) {
            ProgressHUD.showLoadingMessage(this, "请稍后...", false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("addr_id", this.addr_id);
            object.put("contact", this.contact);
            object.put("mobile", this.mobile);
            object.put("addr", this.addr);
            object.put("house", this.house);
            object.put("is_default", this.is_default);
            // Any map value other than Gaode or Google leaves lat and lng out of the payload
            // entirely.
            if ("gaodeMap".equals(App.CURRENT_MAP)) {
                object.put("lat", Utils.google_bd_encrypt(lat, lng).latitude);
                object.put("lng", Utils.google_bd_encrypt(lat, lng).longitude);
            }else if ("googleMap".equals(App.CURRENT_MAP)) {
                object.put("lat", lat);
                object.put("lng", lng);
            }
            object.put("type", this  .type);
            Log.e("selectXXXXXXre", this.type + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole payload travels as one JSON string in the form part named data.
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    // 新增地址方法: client/member/addr/create through ModifyAddressPresenter, coordinates as request() sends them
    private void createAddress() {
        ProgressHUD.showLoadingMessage(this, "请稍后...", false);
        // Starts from the raw values, so unlike request, a map other than Gaode sends lat and lng
        // unconverted instead of omitting them.
        String sLat = String.valueOf(lat), sLng = String.valueOf(lng);
        if ("gaodeMap".equals(App.CURRENT_MAP)) {
            sLat = String.valueOf(Utils.google_bd_encrypt(lat, lng).latitude);
            sLng = String.valueOf(Utils.google_bd_encrypt(lat, lng).longitude);
        }
        // Every value goes to the presenter as a string; with no radio button picked, type goes as
        // "0".
        new ModifyAddressPresenter(this).createAddress(contact, mobile, addr, house, String.valueOf(type), sLat, sLng,
                String.valueOf(is_default));
    }

    @Override
    public void modifyAddressSuccess(String message) {
        ProgressHUD.dismiss();
        // Same result code as update and delete, so the caller sees one code for create, update
        // and delete alike.
        setResult(RESULTCODE, new Intent());
        finish();
        displayToast("添加成功");
    }

    @Override
    public void modifyAddressFailure(String error) {
        ProgressHUD.dismiss();
        // The HUD is closed but the screen stays open with the inputs kept.
        displayToast(error);
    }

    @Override
    public void deleteAddressSuccess(String message) {
    }

    @Override
    public void deleteAddressFailure(String error) {
    }

    // 删除地址方法
    private void deleteAddress(String url, boolean isShow) {
        if (isShow) {
            ProgressHUD.showLoadingMessage(this, "请稍后...", false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("addr_id", this.addr_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        // Only update and delete are answered here; create answers through the presenter
        // callbacks.
        switch (url) {
            case "client/member/addr/update": {
                ProgressHUD.dismiss();
                try {
                    // error "0" means success; any other value shows the server message and keeps
                    // the screen open. An exception, such as a null error field, shows a generic
                    // toast and is written to the crash file.
                    if (response.error.equals("0")) {
                        Intent intent = new Intent();
                        ModifyAddressActivity.this.setResult(RESULTCODE,
                                intent);
                        ModifyAddressActivity.this.finish();
                        this.displayToast("修改成功");
                    } else {
                        this.displayToast(response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(ModifyAddressActivity.this,
                            R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
            }
            break;
            case "client/member/addr/delete": {
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Intent intent = new Intent();
                        ModifyAddressActivity.this.setResult(RESULTCODE,intent);
                        ModifyAddressActivity.this.finish();
                        this.displayToast("删除成功");
                    } else {
                        this.displayToast(response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(ModifyAddressActivity.this,
                            R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
            }
            break;
        }
    }
    @Override
    public void onFailureOperation(String url, String error, int op) {
        // A failed update or delete post ends here with the HUD closed and the error text shown.
        ProgressHUD.dismiss();
        this.displayToast(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The place picker's result is handled and returned from first, so code 801 never reaches
        // the Gaode check below.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);
                String toastMsg = place.getAddress().toString();
                place.getName().toString();
                LatLng latLngPlace = place.getLatLng();

                mAddress.setText(toastMsg);

                // Google coordinates are stored as picked; on the Google map request and
                // createAddress send them unconverted.
                lat = latLngPlace.latitude;
                lng = latLngPlace.longitude;
                Log.e("--------", "onActivityResult: " + "address=" + place.getAddress() + ";name=" + place.getName() + ";local=" +place.getLocale());
            }
            return;
        }
        // Result code 1 is the Gaode map screen's answer; its Snippet fills the address and its
        // Title the house field.
        if (resultCode == 1) {
            Bundle bun = data.getExtras();
            mAddress.setText(bun.getString("Snippet"));
            mHouse.setText(bun.getString("Title"));
            lat = bun.getDouble("lat");
            lng = bun.getDouble("lng");
        }
    }

}
