/*
 * Shows the member's discount-payment orders in a pull-to-refresh list that loads one page at a
 * time. initData wires item taps, pull-down and pull-up to request, which posts the page as JSON
 * through HttpUtil with this activity as the callback. onSuccesOperation then either replaces or
 * appends the adapter rows, depending on pageNum at the moment the reply arrives. Error replies
 * and failures step pageNum back, and a RefreshEvent with message "order_pay_refresh" reloads page
 * 1. pageNum is the only state shared between sending a request and reading its reply.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.aldezo.communityclient.adapter.DiscountOderAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠买单订单
 */
public class DiscountOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBack;
	private TextView mTitleName;
	private PullToRefreshListView listview;
	private DiscountOderAdapter adapter;
	/**
	 * Holds only the most recent page received; the adapter keeps the full list that is on screen.
	 */
	private List<Data> datas = new ArrayList<Data>();
	/**
	 * Page to ask for next and the page that the next reply is read as; it starts at 1 and error
	 * handling never takes it below 1.
	 */
	int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_order);
		initView();
		onCrash();

	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("优惠买单订单");
		listview = (PullToRefreshListView) findViewById(R.id.list_view);
		ImageView iv_empty = (ImageView) findViewById(R.id.iv_empty);
		// The empty image takes the list's place while the adapter has no rows.
		listview.setEmptyView(iv_empty);

		adapter = new DiscountOderAdapter(this);
		listview.setAdapter(adapter);
	}

	@Override
	public void initData() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the adapter's list, not from datas, so it matches what is
				// on screen after appends. Row 0 is the pull-to-refresh header.
				Data item = (Data) adapter.getDatas().get(position - 1);
				Intent intent = new Intent(getContext(),
						DiscountOrderDetailsActivity.class);
				intent.putExtra("order_id", item.order_id);
				startActivity(intent);
			}
		});

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to 1 makes the reply replace every row instead of appending to them.
				pageNum = 1;
				request("client/member/order/items", "maidan", "1",
						pageNum + "", false);
				// Ends the refresh indicator as soon as the request is sent, not when the reply
				// comes back.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the reply arrives; an empty page still leaves pageNum
				// advanced, a failed one steps it back.
				pageNum += 1;
				request("client/member/order/items", "maidan", "1",
						pageNum + "", false);
				new FinishRefresh().execute();
			}

		});
		// First load of page 1, the only request here that shows the loading HUD.
		request("client/member/order/items", "maidan", "1", pageNum + "", true);

	}

	/**
	 * Sends the three values as strings in one JSON object in the "data" form part, e.g.
	 * {"from":"maidan","type":"1","page":"2"}; the result comes back through onSuccesOperation or
	 * onFailureOperation, matched by url.
	 */
	public void request(String url, String from, String type, String page,
			boolean isLoading) {
		RequestParams params = new RequestParams(this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", from);
			jsonObject.put("type", type);
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", jsonObject.toString());
		if (isLoading) {
			ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
		}
		HttpUtil.post(url, params, this);

	}

	@Override
	public void onSuccesOperation(String url, ApiResponse response) {
		super.onSuccesOperation(url, response);
		switch (url) {
		case "client/member/order/items":
			ProgressHUD.dismiss();
			try {
				if (response.error.equals("0")) {
					datas = response.data.items;

					// Page 1 replaces the rows; any later page is appended, e.g. a pull-up to page
					// 2 adds its items below page 1.
					if (pageNum == 1) {
						adapter.setDatas(datas);
						adapter.notifyDataSetChanged();
					} else {
						adapter.appendDatas(datas);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Undoes the pull-up increment so the next pull-up asks for the same page
					// again.
					if (pageNum > 1) pageNum--;
					Utils.tipDialog(this, response.message);
				}
			} catch (Exception ex) {
				// Any exception while reading the reply, such as a missing data or items field,
				// ends here with a toast and a crash log.
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(ex);
			}
			break;
		}

	}

	@Subscribe
	public void onEventMainThread(RefreshEvent event) {
		// A payment event reloads page 1 without the HUD, so the list shows the new order state.
		if (event.getmMsg().equals("order_pay_refresh")) {
			pageNum = 1;
			request("client/member/order/items", "maidan", "1", pageNum + "",
					false);
		}

	}
	@Override
	public void onFailureOperation(String url, String errorMsg, int code) {
		super.onFailureOperation(url, errorMsg, code);
		ProgressHUD.dismiss();
		// Same step-back as an error reply, so a failed page is requested again on the next
		// pull-up.
		if (pageNum > 1) pageNum--;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The background step does nothing; onPostExecute runs on the main thread after the refresh
	 * callback has returned, which is when the pull-to-refresh view is told to finish.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			listview.onRefreshComplete();
		}
	}

}
