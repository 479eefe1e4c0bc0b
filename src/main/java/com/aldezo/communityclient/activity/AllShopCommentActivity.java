/*
 * Shows a shop's comments and its average star score, loading them page by page from the
 * "client/shop/comment/items" endpoint. The first load in initData shows a loading HUD. A
 * pull-down reloads page 1 and a pull-up asks for the next page. onSuccesOperation replaces or
 * appends the adapter's rows according to pageNum. The refresh handlers and the response callbacks
 * share pageNum, which is lowered again when a request fails or returns a non-zero error.
 */
package com.aldezo.communityclient.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.AllShopEvaluationAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.Shop;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *店铺详情所有评论
 */
public class AllShopCommentActivity extends BaseActivity implements View.OnClickListener {
    private NoScrollListView listView;
    private TextView mTitleName;
    private ImageView mBack;
    private AllShopEvaluationAdapter commmntAdapter;
    private List<Data> comments=new ArrayList<>();
    /**
     * Average rating shown both as text with a "分" suffix and in the RatingBar.
     */
    private float starNUms;
    private TextView mPointsTv;
    private RatingBar ratingBar;
    private PullToRefreshScrollView scrollView;
    /**
     * Page last requested, starting at 1; page 1 replaces the list and later pages append to it.
     */
    private int pageNum=1;
    private String shop_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        shop_id=getIntent().getStringExtra("shop_id");
        mBack=(ImageView)findViewById(R.id.title_back);
        mTitleName=(TextView)findViewById(R.id.title_name);
        scrollView=(PullToRefreshScrollView)findViewById(R.id.comment_scrollView);
        listView=(NoScrollListView)findViewById(R.id.evaluation_lv);
        ratingBar = (RatingBar)findViewById(R.id.rb_total_comment);
        mPointsTv=(TextView)findViewById(R.id.tv_total_points);
        mTitleName.setText("所有评论");
        mBack.setOnClickListener(this);
        commmntAdapter=new AllShopEvaluationAdapter(this);
        listView.setAdapter(commmntAdapter);
    }

    @Override
    public void initData() {
        // Each pull sends a request and also starts FinishRefresh, which ends the refresh
        // animation at once rather than waiting for the reply.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to page 1 makes the reply replace the list instead of appending.
                pageNum = 1;
                requestData("client/shop/comment/items",pageNum+"",shop_id,false);
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageNum is raised before the request and lowered again on failure, so the next
                // pull-up asks for a failed page again.
                ++pageNum;
                requestData("client/shop/comment/items",pageNum+"",shop_id,false);
                new FinishRefresh().execute();
            }
        });
        // Only this first load passes load_finish as true and shows the HUD.
        requestData("client/shop/comment/items",pageNum+"",shop_id,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                overridePendingTransition(0, R.anim.activity_close);
                break;
        }
    }

    // 请求数据
    public void requestData(String path, String page,String shop_id, boolean load_finish) {
        // Sends page and shop_id as a JSON string in the form field "data"; onSuccesOperation
        // matches the reply by the same path string.
        RequestParams params = new RequestParams(this);
        JSONObject jo = new JSONObject();
        {
            try {
                jo.put("page", page);
                jo.put("shop_id", shop_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.addFormDataPart("data", jo.toString());
        if (load_finish) {
            ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
        }
        HttpUtil.post(path, params, this);
    }

    @Override
    public void onSuccesOperation(String method, ApiResponse response) {
        super.onSuccesOperation(method, response);
        switch (method) {
            case "client/shop/comment/items":
                // Dismissed for every reply, even when no HUD was shown for a pull refresh.
                ProgressHUD.dismiss();

                try {
                    if(response.error.equals("0")){
                        comments=response.data.items;
                        Shop shop=response.data.shop;
                        // The average is score divided by comments, and a count of "0" avoids
                        // dividing by zero. E.g. score "47" with comments "10" gives 4.7 before
                        // setFloatFormat(…, 1).
                        if("0".equals(shop.comments)){
                            starNUms=0;
                        }else{
                            starNUms= Utils.setFloatFormat(Float.parseFloat(shop.score)/Float.parseFloat(shop.comments),1);
                        }
                        mPointsTv.setText(starNUms+"分");
                        ratingBar.setRating(starNUms);
                        // The score is recomputed from each reply's shop data, while the rows are
                        // replaced only for page 1.
                        if(pageNum==1){
                            commmntAdapter.setDatas(comments);
                            commmntAdapter.notifyDataSetChanged();
                        }else{
                            commmntAdapter.appendDatas(comments);
                            commmntAdapter.notifyDataSetChanged();
                        }
                    } else if (pageNum > 1) {
                        pageNum--;
                    }
                } catch (Exception e) {
                    Toast.makeText(this,R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
        }
    }

    @Override
    public void onFailureOperation(String method, String strMsg, int statusCode) {
        super.onFailureOperation(method, strMsg, statusCode);
        // On failure the HUD is dismissed and pageNum is lowered back to the last loaded page.
        ProgressHUD.dismiss();
        if (pageNum > 1) pageNum--;
    }
    /**
     * 结束下拉/上拉刷新状态
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 提示加载完毕
            scrollView.onRefreshComplete();
        }
    }
}
