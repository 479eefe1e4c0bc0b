/*
 * Shows the property notices for the current xiaoqu (Global.xiaoQuID) as a paged list, with pull
 * down to reload and pull up to load the next page. pageNum and isRefresh are shared between the
 * pull listener and both response callbacks. A reload sets page 1 and clears the list, while a
 * load-more advances the page and appends to it. A failed load-more moves pageNum back, and
 * pull-up is turned off once a page comes back shorter than Global.PAGESIZE.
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
import com.aldezo.communityclient.adapter.XiaoQuNotifyAdapter;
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

public class XiaoQuNotifyActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView title_back;
	private TextView title_name;
	private PullToRefreshListView xiaoqu_notification_lv;
	private List<Data> items = new ArrayList<Data>();
	private XiaoQuNotifyAdapter adapter;
	private SimpleMultiStateView multiStateView;
	/**
	 * The page last requested, starting at 1.
	 */
	int pageNum = 1;
	/**
	 * Number of items in the last successful page.
	 */
	int itemCount;
	/**
	 * True for page-1 loads; decides whether items is cleared, whether the adapter is attached
	 * again and whether a failure moves pageNum back.
	 */
	boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoqu_notification);
		initView();
		onCrash();
	}

	@Override
	protected void initView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		multiStateView = (SimpleMultiStateView) findViewById(R.id.multi_state_view);
		title_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("物业通知");
		adapter = new XiaoQuNotifyAdapter(this);
		// The adapter is created here but attached to the list only after the first successful
		// page-1 response.
		xiaoqu_notification_lv = (PullToRefreshListView) findViewById(R.id.xiaoqu_notification_lv);
	}

	@Override
	public void initData() {
		// The first load uses the defaults pageNum 1 and isRefresh true, so it behaves like a
		// pull-down reload.
		RequestData(pageNum);
		xiaoqu_notification_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新事件
						String label = DateUtils.formatDateTime(
								XiaoQuNotifyActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						pageNum = 1;
						isRefresh = true;
						// Turns pull-up back on, since an earlier short page may have limited the
						// list to pulling from the top.
						xiaoqu_notification_lv.setMode(PullToRefreshBase.Mode.BOTH);
						RequestData(pageNum);
					}

					// pageNum is advanced before the request is sent; if it fails, both failure
					// paths step it back, e.g. 3 becomes 4 and then 3 again, so the next pull-up
					// asks for page 4 once more.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多
						pageNum++;
						isRefresh = false;
						RequestData(pageNum);
					}
				});

	}

	private void RequestData(int pagenum) {
		ProgressHUD.showLoadingMessage(this, "正在加载", false);
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("xiaoqu_id", Global.xiaoQuID);
			json.put("page", pagenum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", json.toString());
		HttpUtil.post("client/xiaoqu/news/items", params,
				XiaoQuNotifyActivity.this);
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

	@Override
	public void onSuccesOperation(String url, ApiResponse result) {
		super.onSuccesOperation(url, result);
		ProgressHUD.dismiss();
		switch (url) {
		case "client/xiaoqu/news/items":
			try {
				if (result.error.equals("0")) {
					itemCount = result.data.items.size();
					if (isRefresh) {
						items.clear();
					}
					for (int i = 0; i < itemCount; i++) {
						items.add(result.data.items.get(i));
						Log.e("1111111111111", "size=" + items.size());
					}
					// Any page whose size is not exactly PAGESIZE, including an empty one, is
					// taken as the last, so only pull-down stays available; a full page keeps
					// pull-up on.
					if (itemCount != Global.PAGESIZE) {
						xiaoqu_notification_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						xiaoqu_notification_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}
					adapter.SetData(items);
					// The adapter is set again after every page-1 load.
					if (isRefresh) {
						xiaoqu_notification_lv.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// Ends the pull animation so the user can pull again.
					xiaoqu_notification_lv.onRefreshComplete();
					// The empty state is shown only when page 1 has no items; a page 1 with items
					// switches the view back to its content.
					if(pageNum==1){
					if (items.size() == 0) {
						multiStateView.setViewState(10003);
					} else {
						multiStateView.setViewState(10001);
					}
					}
				} else {
					ToastUtil.show(this, result.message);
					// Only a failed load-more moves the page back; a failed reload is already on
					// page 1.
					if (!isRefresh) {
						pageNum--;
					}
					xiaoqu_notification_lv.onRefreshComplete();
				}

			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, 0).show();
				Utils.saveCrashInfo2File(e);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Covers transport or HTTP failures: it shows a generic server-error toast, moves pageNum back
	 * for a load-more and stops the pull animation.
	 */
	@Override
	public void onFailureOperation(String url, String result, int statusCode) {
		super.onFailureOperation(url, result, statusCode);
		ProgressHUD.dismiss();
		ToastUtil.show(this, "服务器出了点问题");
		if (!isRefresh) {
			pageNum--;
		}
		xiaoqu_notification_lv.onRefreshComplete();
	}

}
