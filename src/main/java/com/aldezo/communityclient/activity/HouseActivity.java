/*
 * Shows a home-service catalogue: a POST to "client/house/cate" returns categories, each with its
 * products, and the reply is reshaped into parallel title and icon arrays plus one list of product
 * maps per category for HouseListAdapter. HttpUtil.post is given this activity as the callback.
 * Replies come back in onSuccesOperation, which dispatches on the URL, and transport failures come
 * back in onFailureOperation. A loading HUD is shown before the request and dismissed on either
 * path. The title-bar right icon opens RepairNearActivity with a "house" source extra.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.HouseListAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HouseActivity extends BaseActivity implements View.OnClickListener {

    ListView mListView;
    private ImageView refreshImage;
    HouseListAdapter adapter;
    /**
     * One inner list per category, in the same order as the titles and icons arrays built
     * alongside it, so index i of all three describes the same category.
     */
    private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {

        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("家政");

        mListView = (ListView) findViewById(R.id.list_view);

        refreshImage = (ImageView) findViewById(R.id.title_right_search);
        refreshImage.setVisibility(View.VISIBLE);
        refreshImage.setImageResource(R.mipmap.ic_people_list);
        refreshImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        request("client/house/cate");
        // MODULE_TAG is app-wide static state, so whichever screen sets it last decides its value
        // for any code that reads it.
        Global.MODULE_TAG = "HOUSE";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.title_right_search:
                Intent intent = new Intent();
                intent.setClass(this, RepairNearActivity.class);
                intent.putExtra("title", "全部");
                intent.putExtra("from", "house");
                startActivity(intent);
                break;
        }
    }

    private void request(String url) {
        ProgressHUD.showLoadingMessage(getContext(), "正在加载", false);
        RequestParams params = new RequestParams(this);
        // The endpoint gets no filters here, so the "data" field carries an empty JSON object,
        // serialised as "{}".
        JSONObject jsonObject = new JSONObject();
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(final String url, ApiResponse response) {
        super.onSuccesOperation(url, response);

        switch (url) {

            case "client/house/cate":
                // Dismissed before parsing, so the HUD closes even when the server reports an
                // error or the parsing below throws.
                ProgressHUD.dismiss();
                try {
                    // An error code of "0" means success; any other value shows the server's
                    // message in a dialog and leaves the current list as it was.
                    if (response.error.equals("0")) {
                        List<com.aldezo.communityclient.model.Data> items = response.data.items;
                        final String[] titles = new String[items.size()];
                        final String[] icons = new String[items.size()];
                        mArrayList = new ArrayList<>();
                        // For example, two categories holding 3 and 0 products give titles and
                        // icons of length 2 and mArrayList holding a list of 3 maps followed by an
                        // empty list.
                        for (int i = 0; i < items.size(); i++) {
                            titles[i] = items.get(i).title;
                            icons[i] = items.get(i).icon;
                            ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
                            for (int j = 0; j < items.get(i).products.size(); j++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("content", items.get(i).products.get(j).title);
                                map.put("image", items.get(i).products.get(j).icon);
                                map.put("photo", items.get(i).products.get(j).photo);
                                // cate_id is stored as a String while the other values keep their
                                // model types, so readers of the map must cast each key
                                // accordingly.
                                map.put("cate_id", String.valueOf(items.get(i).products.get(j).cate_id));
                                map.put("start", items.get(i).products.get(j).start);
                                map.put("info", items.get(i).products.get(j).info);
                                // Joins amount and unit into one display string, e.g. price 30
                                // with unit "次" gives "30元/次".
                                map.put("price", items.get(i).products.get(j).price + "元/" +items.get(i).products.get(j).unit);
                                arrayList.add(map);
                            }
                            mArrayList.add(arrayList);
                        }
                        // A fresh adapter replaces any earlier one on every successful reply.
                        adapter = new HouseListAdapter(mArrayList, titles, icons, this);
                        adapter.setType(1);
                        mListView.setAdapter(adapter);
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (final Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String errorString, String message, int statusCode) {
        // Every transport failure shows the same fixed dialog; errorString, message and statusCode
        // are not shown to the user.
        ProgressHUD.dismiss();
        Utils.tipDialog(this, "网络异常请检查网网络");
    }
}
