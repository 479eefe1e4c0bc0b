/*
 * Shows a paged, pull-to-refresh list of shops near the stored location and opens a detail screen
 * for the tapped shop. initData wires the tap and refresh listeners and asks for page 1.
 * requestMarket posts the location, page and city code while a loading dialog shows, and the reply
 * comes back to onSuccesOperation keyed by the request path. pageNum and isRefresh are set by the
 * pull handlers before each request; they decide whether a reply replaces or extends items, and
 * which page a failure rolls back to. A full page keeps pull-up enabled and a short page turns it
 * off.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.aldezo.communityclient.adapter.MarketAdapter;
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
 * 超市
 */
public class MarketListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Rows of the pull-to-refresh list are backed by items; a tapped position counts the list's
	 * header row, so it indexes items once the header is taken off.
	 */
	PullToRefreshListView listView;//商家列表
	MarketAdapter adapter;//适配器
	private List<Data> items = new ArrayList<Data>();//商家实体
	int pageNum=1;// 页码
	/**
	 * True makes the next successful reply clear items before appending; pull-down sets it true
	 * and pull-up sets it false.
	 */
	boolean isRefresh = true;// 是否需要刷新东西
	/**
	 * Size of the last page received, compared with Global.PAGESIZE to decide whether more pages
	 * may exist.
	 */
	int count;// 返回的数据个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		initView();
		onCrash();
	}

	@Override
	protected void initView() {
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		mTitleBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("超市");
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		adapter=new MarketAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header rows from the tapped position; with one header, a tap on
				// position 1 becomes items index 0.
				position -= listView.getRefreshableView().getHeaderViewsCount();
				if(Utils.isFastDoubleClick()){
					return;
				}
				Intent intent = new Intent();
				// A shop whose tmpl_type is "waimai" opens WaimaiDetailsActivity without a
				// cate_id; any other type opens MarketDetailsActivity, which also gets cate_id.
				if (items.get(position).tmpl_type.equals("waimai")) {
					intent.setClass(MarketListActivity.this,WaimaiDetailsActivity.class);
					intent.putExtra("shop_id", items.get(position).shop_id);
					intent.putExtra("title", items.get(position).title);
					intent.putExtra("yy_status", items.get(position).yy_status);
					intent.putExtra("yysj_status", items.get(position).yysj_status);
					startActivity(intent);
				} else {
					intent.setClass(MarketListActivity.this,MarketDetailsActivity.class);
					intent.putExtra("shop_id", items.get(position).shop_id);
					intent.putExtra("cate_id", items.get(position).cate_id);
					intent.putExtra("title", items.get(position).title);
					intent.putExtra("yy_status", items.get(position).yy_status);
					intent.putExtra("yysj_status", items.get(position).yysj_status);
					startActivity(intent);
				}

			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MarketListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新下拉刷新的label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down restarts at page 1 and turns pull-up back on, in case a short page had
				// switched it off.
				pageNum = 1;
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				isRefresh = true;
				requestMarket(pageNum);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request; if it fails, onFailureOperation
				// lowers it again so the next pull-up asks for the same page.
				pageNum=++pageNum;
				isRefresh = false;
				requestMarket(pageNum);
			}
		});
		requestMarket(1);
	}
	/**
	 * Sends lat and lng as strings and the page number inside one JSON form field "data", with
	 * city_code as a separate field.
	 */
	private void requestMarket(int page) {
		RequestParams params = new RequestParams(this);// model请求参数实体
		JSONObject params1 = new JSONObject();
		try {
			params1.put("lat", "" + Global.point.getLatitude());
			params1.put("lng", "" + Global.point.getLongitude());
			params1.put("page", page);
		} catch (JSONException e) {
			// If building the JSON fails, the error is only printed and the request is still sent
			// with whatever fields were added.
			e.printStackTrace();
		}
		params.addFormDataPart("data", params1.toString());
		params.addFormDataPart("city_code", Global.city_code);
		ProgressHUD.showLoadingMessage(this, "正在载入...", false);//显示等待动画
		HttpUtil.post("client/waimai/shop/marketitems", params, this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}

	}
	@Override
	public void onSuccesOperation(String methodName, ApiResponse response) {
		super.onSuccesOperation(methodName, response);
		switch (methodName) {
		case "client/waimai/shop/marketitems":
			ProgressHUD.dismiss();
			try {
				// An error value of "0" means success; any other value shows the server's message
				// and leaves items unchanged.
				if (response.error.equals("0")) {
					 count = response.data.items.size();
					if (isRefresh) {
						items.clear();
					}
					for (int i = 0; i < count; i++) {
						items.add(response.data.items.get(i));
					}
					Log.e("+++++++++", "j="+count);
					// With PAGESIZE 10, a page of 10 rows keeps pull-up on; a page of 7 shows the
					// no-more-data toast and allows pull-down only.
					if (count==Global.PAGESIZE) {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						Toast.makeText(this, "没有更多数据了", 0).show();
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					// The adapter gets the same items list, so it sees later changes once
					// notified.
					adapter.setDatas(items);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				} else {
					listView.onRefreshComplete();
					Utils.tipDialog(this, response.message);
				}
			} catch (Exception e) {
				// Any exception while reading the reply is reported with a toast and written to
				// the crash file.
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String methodName, String result, int errorNo) {
		// Any network failure for any request removes the loading dialog, steps a failed pull-up
		// back to the page before it and shows one generic message.
		ProgressHUD.dismiss();
		listView.onRefreshComplete();
		if (pageNum > 1) {
			pageNum--;
		}
		Utils.tipDialog(this, "网络异常请检查网网络");
	}
	
}
