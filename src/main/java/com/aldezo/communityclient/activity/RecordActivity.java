/*
 * Lists exchange records page by page from "client/mall/order/items": pulling down reloads page 1
 * and pulling up fetches the next page. pageNum is shared state that is changed before each
 * request and read by the reply handler to choose between replacing the adapter data (page 1) and
 * appending to it. When a request fails or returns an error, pageNum is rolled back, so the next
 * pull up asks for the same page again.
 */
package com.aldezo.communityclient.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.aldezo.communityclient.adapter.RecordAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mTitleName;
	PullToRefreshListView mRecordListView;
	RecordAdapter mRecordAdapter;
	List<Data> items = new ArrayList<Data>();
	/**
	 * The page last requested, starting at 1; it must not change between a request and its reply,
	 * or the reply is replaced or appended wrongly.
	 */
	int pageNum = 1;
	/**
	 * Holds only the most recently received page, not the whole list.
	 */
	List<Data> datas = new ArrayList<Data>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		initView();
		onCrash();
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("兑换记录");
		mRecordListView = (PullToRefreshListView) findViewById(R.id.record_listview);
		mRecordAdapter = new RecordAdapter(this);
		mRecordListView.setAdapter(mRecordAdapter);
	}

	@Override
	public void initData() {
		mRecordListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The pull-down header shows the current date and time in abbreviated
						// form.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Resetting to 1 makes the reply replace the whole list.
						pageNum = 1;
						request("client/mall/order/items", pageNum + "", false);
						// Ends the refresh animation right after the request is sent, not when its
						// reply arrives.
						new FinishRefresh().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request, e.g. from 2 to 3 to request "3"; a
						// failure rolls it back to 2.
						pageNum++;
						request("client/mall/order/items", pageNum + "", false);
						new FinishRefresh().execute();
					}
				});
		// Only this first load shows the blocking indicator, since the pull gestures have their
		// own.
		request("client/mall/order/items", pageNum + "", true);
	}

	/**
	 * The page number is sent as a string inside the "data" JSON, e.g. {"page":"2"}.
	 */
	private void request(String paths, String pageNum, boolean showLoading) {
		if (showLoading) {
			ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
		}
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", obj.toString());
		HttpUtil.post(paths, params, this);
	}

	@Override
	public void onSuccesOperation(String path, ApiResponse response) {

		switch (path) {
		case "client/mall/order/items":
			ProgressHUD.dismiss();
			try {

				if (response.error.equals("0")) {
					datas = response.data.items;
					if (pageNum == 1) {
						mRecordAdapter.setDatas(datas);
						mRecordAdapter.notifyDataSetChanged();

					} else {
						mRecordAdapter.appendDatas(datas);
						mRecordAdapter.notifyDataSetChanged();
					}
				} else if (pageNum > 1) {
					pageNum--;
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String path, String msg, int code) {
		ProgressHUD.dismiss();
		// Same rollback as for an error reply, so the next pull up retries the failed page.
		if (pageNum > 1) pageNum--;
		displayToast(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		}

	}

	/**
	 * Does no background work; it calls onRefreshComplete from onPostExecute on the UI thread
	 * after the refresh listener has returned.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			mRecordListView.onRefreshComplete();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
}
