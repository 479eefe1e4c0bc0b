package com.aldezo.communityclient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.AddressAdapter;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.interfaces.ModifyAddressListener;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.ModifyAddressModel;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址管理界面
 *
 * Lists the member's saved addresses (client/member/addr/items), adds one (the place is picked on
 * AddressMapActivity, the rest is filled in a form and sent through ModifyAddressModel), edits one
 * on ModifyAddressActivity and deletes one after a confirmation.
 *
 * Opened with the extra "type" "order" or "integr" it is a picker: a tap on an address finishes
 * the screen with RESULT_OK and the tapped Data as the Serializable extra "address". Any other
 * type ("fragment_mine" or none) only manages the list; a tap then edits the address.
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AddressAdapter.OnItemClickListener {

    private static final String API_ITEMS = "client/member/addr/items";
    private static final String API_DELETE = "client/member/addr/delete";

    /** ModifyAddressActivity answers this request with MODIFY_RESULT_CODE after an update or a delete. */
    private static final int REQUEST_MODIFY = 295;
    private static final int MODIFY_RESULT_CODE = 131;
    /** AddressMapActivity answers with result code 1 and the picked place in the extras. */
    private static final int REQUEST_MAP = 296;
    private static final int MAP_RESULT_CODE = 1;
    private static final int PLACE_PICKER_REQUEST = 297;

    /** Address types of the form, in the order of the type codes 1-4 that AddressAdapter shows. */
    private static final String[] TYPE_LABELS = {"公司", "家", "学校", "其他"};

    private ImageView mBack;
    private TextView mTitleName;
    private ListView mListView;
    private View mEmptyView;
    private Button mAddBtn;

    private AddressAdapter adapter;
    private final List<Data> addresses = new ArrayList<>();
    private String type;
    private int page = 1;

    // The add form and the place picked for it.
    private AlertDialog addDialog;
    private EditText mContactEt;
    private EditText mMobileEt;
    private TextView mAddrTv;
    private EditText mHouseEt;
    private Spinner mTypeSp;
    private CheckBox mDefaultCb;
    private String newAddr;
    private double newLat;
    private double newLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        type = getIntent().getStringExtra("type");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText(isPicking() ? "选择收货地址" : "收货地址");

        mListView = (ListView) findViewById(R.id.address_listview);
        mEmptyView = findViewById(R.id.address_empty);
        mListView.setEmptyView(mEmptyView);
        adapter = new AddressAdapter(this, type);
        adapter.setOnItemDeleteListener(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mAddBtn = (Button) findViewById(R.id.add_address_btn);
        mAddBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        refresh();
    }

    /** Whether the screen was opened to pick an address for an order or a points exchange. */
    private boolean isPicking() {
        return "order".equals(type) || "integr".equals(type);
    }

    /** Loads the list again from the first page. */
    private void refresh() {
        page = 1;
        ProgressHUD.showLoadingMessage(this, "正在加载...", false);
        requestItems(page);
    }

    private void requestItems(int page) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(API_ITEMS, params, this);
    }

    private void requestDelete(String addr_id) {
        ProgressHUD.showLoadingMessage(this, "请稍后...", false);
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("addr_id", addr_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(API_DELETE, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        switch (url) {
            case API_ITEMS:
                try {
                    if ("0".equals(response.error)) {
                        List<Data> items = response.data == null ? null : response.data.items;
                        if (page == 1) {
                            addresses.clear();
                        }
                        if (items != null) {
                            addresses.addAll(items);
                        }
                        // A full page may have a next one; the book is read to its end.
                        if (items != null && items.size() >= Global.PAGESIZE) {
                            page++;
                            requestItems(page);
                        } else {
                            ProgressHUD.dismiss();
                        }
                        adapter.setDatas(new ArrayList<>(addresses));
                        adapter.notifyDataSetChanged();
                    } else {
                        ProgressHUD.dismiss();
                        displayToast(response.message);
                    }
                } catch (Exception e) {
                    ProgressHUD.dismiss();
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case API_DELETE:
                ProgressHUD.dismiss();
                if ("0".equals(response.error)) {
                    displayToast("删除成功");
                    refresh();
                } else {
                    displayToast(response.message);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String message, int code) {
        ProgressHUD.dismiss();
        displayToast(message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        Data item = (Data) adapter.getItem(position);
        if (isPicking()) {
            Intent intent = new Intent();
            intent.putExtra("address", item);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            modify(position, item);
        }
    }

    @Override
    public void modify(int pos, Data data) {
        Intent intent = new Intent(this, ModifyAddressActivity.class);
        intent.putExtra("item", data);
        startActivityForResult(intent, REQUEST_MODIFY);
    }

    @Override
    public void delete(int pos, final String addr_id) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCaption("温馨提示").setMessage("确定要删除该地址吗？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDelete(addr_id);
            }
        }).setNegativeButton("取消", null);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.add_address_btn:
                showAddDialog();
                break;
            case R.id.tv_add_address_map:
                pickPlace();
                break;
        }
    }

    /** The form of a new address; the place itself comes from the map picker. */
    private void showAddDialog() {
        newAddr = null;
        newLat = 0;
        newLng = 0;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_address, null);
        mContactEt = (EditText) view.findViewById(R.id.et_add_address_contact);
        mMobileEt = (EditText) view.findViewById(R.id.et_add_address_mobile);
        mAddrTv = (TextView) view.findViewById(R.id.tv_add_address_map);
        mAddrTv.setHint("点击选择地址");
        mAddrTv.setOnClickListener(this);
        mHouseEt = (EditText) view.findViewById(R.id.et_add_address_house);
        mTypeSp = (Spinner) view.findViewById(R.id.sp_add_address_type);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, TYPE_LABELS);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSp.setAdapter(typeAdapter);
        mTypeSp.setSelection(TYPE_LABELS.length - 1);
        mDefaultCb = (CheckBox) view.findViewById(R.id.cb_add_address_default);
        mDefaultCb.setText("设为默认地址");

        addDialog = new AlertDialog.Builder(this)
                .setTitle("新增地址")
                .setView(view)
                .setPositiveButton("保存", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        addDialog.show();
        // Set after show() so that a form with a missing field stays open.
        addDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAddress();
            }
        });
    }

    private void pickPlace() {
        if ("googleMap".equals(App.CURRENT_MAP)) {
            try {
                startActivityForResult(new PlacePicker.IntentBuilder().build(this), PLACE_PICKER_REQUEST);
            } catch (GooglePlayServicesRepairableException e) {
                Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
            } catch (GooglePlayServicesNotAvailableException e) {
                Toast.makeText(this, "GooglePlayService is not availability!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(this, AddressMapActivity.class);
            intent.putExtra("result", newAddr == null ? "" : newAddr);
            intent.putExtra("table", "");
            intent.putExtra("type", "add");
            startActivityForResult(intent, REQUEST_MAP);
        }
    }

    private void createAddress() {
        String contact = mContactEt.getText().toString().trim();
        String mobile = mMobileEt.getText().toString().trim();
        String house = mHouseEt.getText().toString().trim();
        if (Utils.isEmpty(contact)) {
            displayToast("请输入联系人");
            return;
        }
        if (Utils.isEmpty(mobile)) {
            displayToast("请输入联系电话");
            return;
        }
        if (Utils.isEmpty(newAddr)) {
            displayToast("请选择地址");
            return;
        }
        // Addresses are stored in the server's (BD-09) coordinates, as ModifyAddressActivity sends them.
        double lat = newLat;
        double lng = newLng;
        if ("gaodeMap".equals(App.CURRENT_MAP)) {
            lat = Utils.google_bd_encrypt(newLat, newLng).latitude;
            lng = Utils.google_bd_encrypt(newLat, newLng).longitude;
        }
        String code = String.valueOf(mTypeSp.getSelectedItemPosition() + 1);
        String isDefault = mDefaultCb.isChecked() ? "1" : "0";
        ProgressHUD.showLoadingMessage(this, "请稍后...", false);
        new ModifyAddressModel().createAddress(String.valueOf(lat), String.valueOf(lng), isDefault, contact, mobile,
                newAddr, house, code, new ModifyAddressListener() {
                    @Override
                    public void modifySuccess(String success) {
                        ProgressHUD.dismiss();
                        displayToast(Utils.isEmpty(success) ? "添加成功" : success);
                        if (addDialog != null) {
                            addDialog.dismiss();
                        }
                        refresh();
                    }

                    @Override
                    public void modifyFailure(String failure) {
                        ProgressHUD.dismiss();
                        displayToast(failure);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MODIFY) {
            if (resultCode == MODIFY_RESULT_CODE) {
                refresh();
            }
        } else if (requestCode == REQUEST_MAP) {
            if (resultCode == MAP_RESULT_CODE && data != null && data.getExtras() != null && mAddrTv != null) {
                Bundle bundle = data.getExtras();
                newAddr = bundle.getString("Snippet");
                if (Utils.isEmpty(newAddr)) {
                    newAddr = bundle.getString("Title");
                }
                newLat = bundle.getDouble("lat");
                newLng = bundle.getDouble("lng");
                mAddrTv.setText(newAddr);
                if (Utils.isEmpty(mHouseEt.getText().toString())) {
                    mHouseEt.setText(bundle.getString("Title"));
                }
            }
        } else if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK && mAddrTv != null) {
                Place place = PlacePicker.getPlace(this, data);
                newAddr = place.getAddress().toString();
                newLat = place.getLatLng().latitude;
                newLng = place.getLatLng().longitude;
                mAddrTv.setText(newAddr);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (addDialog != null && addDialog.isShowing()) {
            addDialog.dismiss();
        }
        super.onDestroy();
    }
}
