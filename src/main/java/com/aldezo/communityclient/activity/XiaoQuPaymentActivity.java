/*
 * Shows the resident's bill records in a pull-to-refresh list, loaded page by page from the
 * "client/xiaoqu/bill/items" endpoint. RequestData posts the resident id and page number, and the
 * reply comes back to onSuccesOperation or onFailureOperation. These callbacks share pageNum,
 * isRefresh and items with the pull listeners and onResume. A pull-down or a resume goes back to
 * page 1 and replaces the rows, while a pull-up asks for the next page and appends to them.
 * Whether pull-up stays enabled depends on how many rows the last page returned.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.XiaoQuPaymentAdapter;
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

public class XiaoQuPaymentActivity extends BaseActivity implements View.OnClickListener{
    private ImageView title_back;
    private TextView title_name;
    private PullToRefreshListView payment_record_lv;
    private XiaoQuPaymentAdapter adapter;
    /**
     * Rows gathered across pages; a response clears them only when isRefresh is true, so pull-up
     * responses append to what is already shown.
     */
    private List<Data> items=new ArrayList<Data>();
    /**
     * Compared with Global.PAGESIZE to decide whether another page may exist.
     */
    int itemCount;//一次请求加载到条目数
    /**
     * One-based page number sent with each request; it is stepped back when a pull-up request
     * fails.
     */
    int pageNum=1;
    /**
     * True for loads that start again from page 1 (pull-down, resume) and false for pull-up; it is
     * read when the response arrives to choose between replacing and appending.
     */
    boolean isRefresh=true;
    private SimpleMultiStateView multiStateView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoqu_payment);

        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        title_back=(ImageView)findViewById(R.id.title_back);
        multiStateView=(SimpleMultiStateView)findViewById(R.id.multi_state_view);

        title_back.setOnClickListener(this);
        title_name=(TextView)findViewById(R.id.title_name);
        title_name.setVisibility(View.VISIBLE);
        title_name.setText("缴费账单");
        payment_record_lv=(PullToRefreshListView)findViewById(R.id.payment_record_lv);
        // The adapter is attached to the list only when a request succeeds, in onSuccesOperation.
        adapter=new XiaoQuPaymentAdapter(this);
    }

    @Override
    public void initData() {
        RequestData(Global.yezhuID,pageNum);
        payment_record_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Current date and time in abbreviated form, shown as the pull header's
                // last-updated text.
                String label = DateUtils.formatDateTime(
                        XiaoQuPaymentActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
                pageNum=1;
                isRefresh=true;
                // Mode BOTH turns pull-up back on after a short earlier page disabled it; if the
                // new first page is also short, onSuccesOperation switches it off again.
                payment_record_lv
                        .setMode(PullToRefreshBase.Mode.BOTH);
                RequestData(Global.yezhuID, pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum advances before the response arrives; a failed request steps it back.
                pageNum++;
                isRefresh=false;
                RequestData(Global.yezhuID, pageNum);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Shows a loading message, then sends the JSON {"yezhu_id", "page"} as one "data" form field;
     * this activity receives the result, and both callbacks dismiss the message.
     */
    private void RequestData(String yezhu_id,int page){
        ProgressHUD.showLoadingMessage(this, "正在加载", false);
        RequestParams params=new RequestParams();
        JSONObject object=new JSONObject();
        try {
            object.put("yezhu_id",yezhu_id);
            object.put("page",page);
        } catch (JSONException e) {
            // If put throws, the trace is printed and the request is still sent with the fields
            // already added.
            e.printStackTrace();
        }

        params.addFormDataPart("data",object.toString());
        HttpUtil.post("client/xiaoqu/bill/items",params,this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        ProgressHUD.dismiss();
        // Only the bill endpoint is handled here; other urls are left to the base class call
        // above.
        switch(url){
            case "client/xiaoqu/bill/items":
                try {
                    // An error code of "0" is success; any other code shows the server's message
                    // instead.
                    if(response.error.equals("0")){
                        itemCount=response.data.items.size();
                        if(isRefresh)
                        {
                            items.clear();
                        }
                        for(int i=0;i<itemCount;i++){
                            items.add(response.data.items.get(i));
                            Log.e("1111111111111", "size=" + items.size());
                        }

                        // A page shorter than Global.PAGESIZE is taken as the last, so only
                        // pull-down remains. A full page keeps pull-up on, so if the final page
                        // holds exactly PAGESIZE rows, one more pull-up returns 0 rows before
                        // pull-up is disabled.
                        if(itemCount!= Global.PAGESIZE){
                            payment_record_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        else
                        {
                            payment_record_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // The shared items list is handed to the adapter, and the adapter is set
                        // on the list view again on every success.
                        adapter.setdata(items);
                        payment_record_lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Ends the pull header animation; the server-error and network-failure
                        // paths also call it.
                        payment_record_lv.onRefreshComplete();

                        // The empty state appears only when page 1 has no rows; an empty later
                        // page keeps the existing rows on screen.
                        if(pageNum==1&&items.size()==0){
                            // empty state
                            multiStateView.setViewState(10003);
                        }
                        else{
                            multiStateView.setViewState(10001);
                        }
                    }
                    else{
                        ToastUtil.show(this,response.message);
                        // Only a failed pull-up steps back. For example, pulling up from page 2
                        // requests page 3; on error pageNum returns to 2, so the next pull-up asks
                        // for page 3 again. Page-1 loads leave it unchanged.
                        if(!isRefresh&&pageNum>1){
                            pageNum--;
                        }
                        payment_record_lv.onRefreshComplete();
                    }
                }
                catch(Exception e){
                    // Any exception while reading the response shows a generic toast and saves the
                    // crash details to a file.
                    Toast.makeText(this, R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, and reloads from the first
        // page.
        pageNum=1;
        isRefresh=true;
        RequestData(Global.yezhuID,pageNum);
    }

    @Override
    public void onFailureOperation(String url, String error, int code) {
        super.onFailureOperation(url, error, code);
        ProgressHUD.dismiss();
        ToastUtil.show(this,"服务器出了点问题");
        // Same step-back rule as the server-error branch, so a retried pull-up asks for the same
        // page.
        if(!isRefresh&&pageNum>1){
            pageNum--;
        }
        payment_record_lv.onRefreshComplete();
    }
}
