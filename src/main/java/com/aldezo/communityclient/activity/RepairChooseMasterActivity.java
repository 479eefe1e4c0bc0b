/*
 * Lets the user pick a worker for a repair or housekeeping order. The from extra chooses the
 * endpoint and the title. The request sends the cate_id extra with the user's coordinates after
 * conversion by Utils.google_bd_encrypt. Returned workers fill ChooseMasterAdapter and are kept in
 * items, so a tap can look up the chosen row. The choice goes back through static fields on Global
 * rather than a result Intent: a row tap stores its position, name, mobile and staff_id, the
 * system-recommend button clears them, and then the screen finishes.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ChooseMasterAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修选择师傅
 */
public class RepairChooseMasterActivity extends BaseActivity implements View.OnClickListener {


    PullToRefreshListView mListView;
    private ImageView mBackIv;
    private TextView mTitleTv;

    /**
     * Button that lets the system choose the worker instead of the user.
     */
    private TextView mSystemTv;
    String from;
    String cate_id;
    private ChooseMasterAdapter chooseMasterAdapter;
    /**
     * Last list returned by the server; it is null until a response arrives, and row taps index
     * into it.
     */
    private List<Data> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_choose);
        Intent intent = getIntent();
        // The caller must put both extras in the Intent; from must also be non-null, since
        // initData calls equals on it.
        from = intent.getExtras().getString("from");
        cate_id = intent.getExtras().getString("cate_id");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {

        mListView = (PullToRefreshListView) findViewById(R.id.choose_listview);
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        chooseMasterAdapter = new ChooseMasterAdapter(this);
        mListView.setAdapter(chooseMasterAdapter);
        mSystemTv = (TextView) findViewById(R.id.choose_system);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择指定师傅
                position -= mListView.getRefreshableView().getHeaderViewsCount();
                Global.position = position;
                // Sets isBack to signal that a worker was picked; staff_id is stored as a string,
                // so a numeric id of 12 becomes "12".
                Global.isBack = true;
                Global.name = items.get(position).name;
                Global.mobile = items.get(position).mobile;
                Global.staff_id = items.get(position).staff_id + "";
                chooseMasterAdapter.notifyDataSetChanged();
                finish();
            }
        });
        mBackIv.setOnClickListener(this);
        mSystemTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Only the exact value house picks the housekeeping list; any other value, repair
        // included, loads repair workers.
        if (from.equals("house")) {
            mTitleTv.setText("选择阿姨");
            requestMaster("client/house/items");
        } else {
            mTitleTv.setText("选择师傅");
            requestMaster("client/weixiu/items");
        }
    }

    private void requestMaster(String url) {
        ProgressHUD.showLoadingMessage(this, "正在查找师傅...", false);
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            // The conversion runs twice on the same Global coordinates, once for each field read
            // from its result.
            object.put("lat", Utils.google_bd_encrypt(Global.lat, Global.lng).latitude);
            object.put("lng", Utils.google_bd_encrypt(Global.lat, Global.lng).longitude);
            object.put("cate_id", cate_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.choose_system:
                //系统推荐
                Global.position = -1;
                Global.staff_id = "";
                Global.isHongBao = true;
                finish();
                break;
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case "client/weixiu/items":

                ProgressHUD.dismiss();
                try {

                    // Error code "0" means success, and the new list fully replaces the previous
                    // one. Other codes show the server message.
                    if (response.error.equals("0")) {
                        items = response.data.items;
                        chooseMasterAdapter.setItems(items);
                        chooseMasterAdapter.notifyDataSetChanged();
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // Same handling as the repair branch; which case runs depends on the URL that initData
            // chose.
            case "client/house/items":

                ProgressHUD.dismiss();
                try {

                    if (response.error.equals("0")) {
                        items = response.data.items;
                        chooseMasterAdapter.setItems(items);
                        chooseMasterAdapter.notifyDataSetChanged();
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String strMsg, int errorNo) {
        // The parent's handler runs first, then a tip dialog tells the user the network failed.
        super.onFailureOperation(url, strMsg, errorNo);
        Utils.tipDialog(this, "网络异常请检查网网络");
    }
}
