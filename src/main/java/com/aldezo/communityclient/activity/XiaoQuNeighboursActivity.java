/*
 * Shows the community posts feed as a paged pull-to-refresh list and lets the user start a new
 * neighbourhood post or second-hand listing. RequestData posts a page number to the feed endpoint.
 * onSuccesOperation replaces or appends items, decides whether pulling up is still allowed and
 * switches the multi-state view, while onFailureOperation undoes a load-more page advance. pageNum
 * and isRefresh are shared by the pull listeners, onResume and both callbacks, and must be set
 * before each RequestData call so the reply is merged the right way.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.XiaoQuNeighboursAdapter;
import com.aldezo.communityclient.dialog.CommonPhotoDialog;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import me.xdj.view.SimpleMultiStateView;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoQuNeighboursActivity extends BaseActivity implements View.OnClickListener{

    private TextView title_name;
    private ImageView title_back,xiaoqu_issue;
    private SimpleMultiStateView multiStateView;
    private PullToRefreshListView xiaoqu_neighbours_lv;
    private XiaoQuNeighboursAdapter adapter;
    private List<Data> items = new ArrayList<>();
    /**
     * 1-based number of the page last requested.
     */
    int pageNum = 1;
    /**
     * Number of items in the latest page received.
     */
    int itemCount;
    /**
     * True when the next reply should replace the list, false when it should be appended to it.
     */
    boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoqu_neighbours);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        multiStateView = (SimpleMultiStateView) findViewById(R.id.multi_state_view);
        xiaoqu_neighbours_lv = (PullToRefreshListView) findViewById(R.id.xiaoqu_neighbours_lv);
        xiaoqu_issue = (ImageView) findViewById(R.id.xiaoqu_issue);
        xiaoqu_issue.setVisibility(View.VISIBLE);
        adapter = new XiaoQuNeighboursAdapter(this);
        xiaoqu_neighbours_lv.setAdapter(adapter);
        title_name.setText("社区邻里");
        xiaoqu_issue.setOnClickListener(this);
        title_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The first page is requested as soon as initData runs, before the pull listener is
        // attached.
        RequestData(pageNum);
        xiaoqu_neighbours_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(XiaoQuNeighboursActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down restarts from page 1 in replace mode and turns pull-up back on, since
                // a short page may have switched it off.
                pageNum = 1;
                isRefresh = true;
                xiaoqu_neighbours_lv.setMode(PullToRefreshBase.Mode.BOTH);
                RequestData(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page numbers advance before the request and are rolled back on failure, so a
                // failed load-more asks for the same page again on the next pull.
                pageNum = pageNum + 1;
                isRefresh = false;
                RequestData(pageNum);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.xiaoqu_issue:
                CommonDialog("发布邻里圈", "发布二手");
                break;
        }
    }

    /**
     * The parameter shadows the field; every caller passes the field's current value.
     */
    private void RequestData(int pageNum){
        ProgressHUD.showLoadingMessage(XiaoQuNeighboursActivity.this, "正在加载", false);
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("page", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/xiaoqu/tieba/items", params, this);
    }

    @Override
    public void onSuccesOperation(String urlName, ApiResponse response) {
        super.onSuccesOperation(urlName, response);
        ProgressHUD.dismiss();
        switch (urlName) {
            case "client/xiaoqu/tieba/items":
                try {
                    if (response.error.equals("0")) {
                        itemCount = response.data.items.size();
                        // A refresh reply replaces the list; a load-more reply is appended after
                        // the existing items.
                        if (isRefresh) items.clear();
                        for (int k = 0; k < itemCount; k++) {
                            items.add(response.data.items.get(k));
                        }
                        // A page whose size differs from Global.PAGESIZE is taken as the last one:
                        // pull-up is turned off, and beyond page 1 a no-more-data toast shows. If
                        // PAGESIZE were 10, a page 3 with 4 items is appended and further loading
                        // stops, while a full page of 10 keeps both pull directions.
                        if (itemCount != Global.PAGESIZE) {
                            xiaoqu_neighbours_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (pageNum != 1) {
                                ToastUtil.show(XiaoQuNeighboursActivity.this, "没有更多数据啦");
                            }
                        } else {
                            xiaoqu_neighbours_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        adapter.setDatas(items);
                        adapter.notifyDataSetChanged();
                        xiaoqu_neighbours_lv.onRefreshComplete();
                        if (pageNum == 1 && items.size() == 0) {
                            // 10003 is passed to SimpleMultiStateView for an empty first page. The
                            // state is reset to content here when data arrives later.
                            multiStateView.setViewState(10003);
                        } else {
                            // 10001 is the state passed for any later page or a non-empty first
                            // page.
                            multiStateView.setViewState(10001);
                        }
                    } else {
                        if (!isRefresh) pageNum = pageNum - 1;
                        ToastUtil.show(XiaoQuNeighboursActivity.this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String urlName, String errorInfo, int index) {
        super.onFailureOperation(urlName, errorInfo, index);
        // onRefreshComplete ends the pull animation so the list can be pulled again; the server's
        // errorInfo is shown unchanged.
        xiaoqu_neighbours_lv.onRefreshComplete();
        if (!isRefresh) pageNum = pageNum - 1;
        ProgressHUD.dismiss();
        ToastUtil.show(XiaoQuNeighboursActivity.this, errorInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a post or a new one: the list reloads from its first page.
        pageNum = 1;
        isRefresh = true;
        RequestData(pageNum);
    }

    /**
     * Reuses the photo dialog's two buttons as a choice of post type: the first opens
     * IssueLinliActivity, the second IssueSecondhandActivity, and cancel only dismisses.
     */
    private void CommonDialog(String str1, String str2) {
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(XiaoQuNeighboursActivity.this);
        photoDialog.setCameraButton(str1 , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XiaoQuNeighboursActivity.this,IssueLinliActivity.class);
                startActivity(intent);
            }
        });
        photoDialog.setAlbumButton(str2 , new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(XiaoQuNeighboursActivity.this,IssueSecondhandActivity.class);
                startActivity(intent);
            }
        });
        photoDialog.setCancleButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
        Display d3 = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp3 = photoDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Stretches the menu to the display's full width.
        lp3.width = d3.getWidth();
        photoDialog.getWindow().setAttributes(lp3);
    }


}
