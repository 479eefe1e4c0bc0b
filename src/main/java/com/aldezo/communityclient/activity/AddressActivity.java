/*
 * Loads the whole address list by requesting pages one after another, then lets the user pick,
 * edit, add or delete an address. refresh() resets to page 1 and shows the overlay. Each API_ITEMS
 * reply appends its items to addresses and, while pages come back full, requests the next one; the
 * overlay is dismissed after the last page. Deletes and returns from ModifyAddressActivity both
 * end in refresh(), so every change is shown through a full reload rather than a local edit.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.AddressAdapter;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.model.Data;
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
 * Lists the member's saved addresses (client/member/addr/items), adds one and edits one on
 * ModifyAddressActivity (the place is picked there on AddressMapActivity; a new address is sent
 * through ModifyAddressPresenter / ModifyAddressModel) and deletes one after a confirmation.
 *
 * Opened with the extra "type" "order" or "integr" it is a picker: a tap on an address finishes
 * the screen with RESULT_OK and the tapped Data as the Serializable extra "address". Any other
 * type ("fragment_mine" or none) only manages the list; a tap then edits the address.
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AddressAdapter.OnItemClickListener {

    private static final String API_ITEMS = "client/member/addr/items";
    private static final String API_DELETE = "client/member/addr/delete";

    /** ModifyAddressActivity answers this request with MODIFY_RESULT_CODE after a create, an update or a delete. */
    private static final int REQUEST_MODIFY = 295;
    private static final int MODIFY_RESULT_CODE = 131;

    private ImageView mBack;
    private TextView mTitleName;
    private ListView mListView;
    private View mEmptyView;
    private Button mAddBtn;

    private AddressAdapter adapter;
    /**
     * Holds every page of the current load. It is cleared only when a page-1 reply arrives.
     */
    private final List<Data> addresses = new ArrayList<>();
    private String type;
    /**
     * Next page to request. Replies are judged by this field, not by the page they were requested
     * for, so only one load should run at a time.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        type = getIntent().getStringExtra("type");
        initView();
        // initView() must run first, because initData() calls refresh(), whose reply writes to the
        // adapter.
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
        // The empty view shows whenever the adapter has no rows, including during the first load.
        mListView.setEmptyView(mEmptyView);
        adapter = new AddressAdapter(this, type);
        // The adapter's edit and delete actions call back into modify and delete on this screen.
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

    /**
     * The parameter shadows the field. Callers pass the field's current value.
     */
    private void requestItems(int page) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is one form field, data, holding JSON such as {"page":2}.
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
                        // Old rows are dropped when the page-1 reply arrives, not when refresh()
                        // is called. Until then the previous list stays on screen.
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
                        // Rows are shown after every page, not only at the end. A copy is passed
                        // because setDatas keeps the list it is given, and addresses keeps
                        // changing while pages arrive.
                        adapter.setDatas(new ArrayList<>(addresses));
                        adapter.notifyDataSetChanged();
                    } else {
                        // A server error on any page stops the load. Rows from earlier pages stay
                        // in addresses and on screen.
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
                    // A successful delete reloads the list from page 1 instead of removing the row
                    // locally.
                    refresh();
                } else {
                    displayToast(response.message);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String message, int code) {
        // A failure of either call closes the overlay and ends a paged load where it stopped.
        // displayToast shows an empty text if the message is null.
        ProgressHUD.dismiss();
        displayToast(message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to getCount()-1 are ignored, because getItem would throw for them.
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
            // In manage mode, a tap on a row does the same as the adapter's edit action.
            modify(position, item);
        }
    }

    @Override
    public void modify(int pos, Data data) {
        Intent intent = new Intent(this, ModifyAddressActivity.class);
        intent.putExtra("item", data);
        // The row's position is not passed on. The result only triggers a full reload.
        startActivityForResult(intent, REQUEST_MODIFY);
    }

    @Override
    public void delete(int pos, final String addr_id) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCaption("温馨提示").setMessage("确定要删除该地址吗？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only from the positive button; the negative button
                // has no listener.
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
                // Without the "item" extra ModifyAddressActivity adds a new address.
                startActivityForResult(new Intent(this, ModifyAddressActivity.class), REQUEST_MODIFY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code ModifyAddressActivity sends after a change reloads the list.
        // RESULT_CANCELED or any other code leaves it as it is.
        if (requestCode == REQUEST_MODIFY && resultCode == MODIFY_RESULT_CODE) {
            refresh();
        }
    }
}
