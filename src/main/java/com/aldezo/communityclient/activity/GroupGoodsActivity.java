/*
 * Shows one shop's deals as a paged pull-to-refresh list. onCreate reads title, shop_id and type,
 * and initData attaches the adapter and refresh listener, sets the title and requests page 1.
 * Pull-down resets pageNum to 1 and sets isRefresh so that the reply replaces items. Pull-up
 * increments pageNum and clears isRefresh so that the reply is appended. The size of each page
 * sets whether pull-up stays enabled, and tapping a row opens GroupDetailsActivity.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.GroupGoodsAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The number of items in the latest page, compared with Global.PAGESIZE to detect the last
     * page.
     */
    int itemCount;
    String shop_id;
    String title;
    String type;
    GroupGoodsAdapter goodsAdapter;

    private ImageView mBackIv;
    private TextView mTitleTv;
    PullToRefreshListView mListView;
    /**
     * A 1-based page number shared by the refresh listener and both response handlers.
     */
    int pageNum = 1;
    /**
     * Tells the response handler whether to clear items before adding the page. Each pull sets it
     * before its request.
     */
    boolean isRefresh = true;
    /**
     * All pages loaded so far. It backs the adapter and is what onItemClick indexes.
     */
    List<Data> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_goods);
        Intent intent = getIntent();
        title = intent.getExtras().getString("title");
        shop_id = intent.getExtras().getString("shop_id");
        type=intent.getExtras().getString("type");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mListView = (PullToRefreshListView) findViewById(R.id.group_listview);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        goodsAdapter = new GroupGoodsAdapter(this);
        mListView.setAdapter(goodsAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(GroupGoodsActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                // Re-enables pull-up, which an earlier short page may have turned off.
                mListView.setMode(PullToRefreshBase.Mode.BOTH); //下拉 上拉
                isRefresh = true;
                requestGoods(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ++pageNum;
                // Pull-up appends the next page. A failed request steps pageNum back, so the next
                // pull-up asks for that page again.
                isRefresh = false;
                requestGoods(pageNum);
            }
        });

        // Both branches request page 1 the same way, and only the title suffix differs.
        if ("xianjin".equals(type)){
            mTitleTv.setText(title+"-现金券");
            requestGoods(pageNum);
        }else{
            mTitleTv.setText(title+"-团购");
            requestGoods(pageNum);
        }
    }

    private void requestGoods(int pageNum) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("shop_id", shop_id);
            // The page number goes inside the "data" JSON next to the shop id.
            json.put("page", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        HttpUtil.post("client/tuan/goods", params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                Global.isBack=true;
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global.isBack=true;
        finish();
    }

    @Override
    public void onSuccesOperation(String content, ApiResponse response) {
        super.onSuccesOperation(content, response);
        switch (content) {
            case "client/tuan/goods":
                try {
                    if (response.error.equals("0")) {
                        itemCount = response.data.items.size();
                        // Only a refresh discards old rows. A pull-up page is added after them.
                        if (isRefresh) {
                            items.clear();
                        }
                        for (int i = 0; i < itemCount; i++) {
                            items.add(response.data.items.get(i));
                        }

                        // A page shorter than Global.PAGESIZE is taken as the last one, so only
                        // pull-down stays enabled. A full last page keeps pull-up on, and the next
                        // pull returns 0 items, which then turns it off.
                        if (itemCount != Global.PAGESIZE)
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //仅下拉
                        else
                            mListView.setMode(PullToRefreshBase.Mode.BOTH); //下拉 上拉
                        // The same list is handed back each time, followed by a change
                        // notification.
                        goodsAdapter.setItems(items);
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        if (!isRefresh) pageNum--;
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(ex);
                }
                // Runs after success, a server error or an exception, so the refresh indicator
                // always stops.
                mListView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onFailureOperation(String operation, String content, int errorNo) {
        super.onFailureOperation(operation, content, errorNo);
        // Stops the indicator and, for a pull-up, steps pageNum back so that the same page is
        // requested next time.
        mListView.onRefreshComplete();
        if (!isRefresh) pageNum--;
        Utils.tipDialog(this, "网络异常请检查网网络");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, GroupDetailsActivity.class);
        // The list view counts its pull-to-refresh header row, so position 1 is items' first.
        intent.putExtra("tuan_id", items.get(position - 1).tuan_id);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
