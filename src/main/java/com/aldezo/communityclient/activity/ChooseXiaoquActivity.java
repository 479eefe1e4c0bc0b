/*
 * Shows the user's list from client/xiaoqu/yezhu/items, with swipe-to-refresh and a management
 * mode. The list reloads on every resume, on each swipe, and when a broadcast with
 * MESSAGE_RECEIVED_ACTION carries the message "yes". The receiver registered in initData is
 * released in onDestroy. The right title label switches between 管理 and 取消, writes Global.isManage
 * and redraws the adapter. The back button either closes the screen or, when Global.isXiaoQuWrong
 * is set, opens MainActivity on page 0.
 */
package com.aldezo.communityclient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ChooseXiaoquAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.List;

public class ChooseXiaoquActivity extends BaseActivity implements View.OnClickListener {

	private TextView mMiddlename, mRightname;
	private ListView mchoose_xiaoqu_lv;
	private ImageView mTitleback;
	/**
	 * Null until the first successful response, then replaced as a whole on each load.
	 */
	private List<Data> items;
	private RelativeLayout mAdd_address_ly;
	private ChooseXiaoquAdapter xiaoquAdapter;
	private SwipeRefreshLayout mRefresh_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_xiaoqu);
		initView();
		onCrash();
	}

	@Override
	protected void initView() {
		// Every visit starts outside management mode, which matches the 管理 label set below.
		Global.isManage=false;
		mTitleback = (ImageView) findViewById(R.id.title_back);
		mMiddlename = (TextView) findViewById(R.id.title_name);
		mRightname = (TextView) findViewById(R.id.title_right_name);
		mchoose_xiaoqu_lv = (ListView) findViewById(R.id.choose_xiaoqu_lv);
		mRefresh_layout=(SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		mAdd_address_ly = (RelativeLayout) findViewById(R.id.add_address_ly);
		mRightname.setText("管理");
		mMiddlename.setText("我的小区");
		mMiddlename.setVisibility(View.VISIBLE);
		mRightname.setVisibility(View.VISIBLE);
		mRefresh_layout.setColorSchemeColors(getResources().getColor(R.color.green));
		mTitleback.setOnClickListener(this);
		mAdd_address_ly.setOnClickListener(this);
		mRightname.setOnClickListener(this);
	}

	@Override
	public void initData() {
		resquestXiaoqu("client/xiaoqu/yezhu/items");
		// The receiver is registered once here and is paired with the unregisterReceiver call in
		// onDestroy.
		registerMessageReceiver();
		mRefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				resquestXiaoqu("client/xiaoqu/yezhu/items");
			}
		});

		mchoose_xiaoqu_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			/**firstVisibleItem 表示在当前屏幕显示的第一个listItem在整个listView里面的位置, 下标从0开始
			 * visibleItemCount表示在现时屏幕可以见到的ListItem的总数
			 * totalItemCount 表示ListView的ListItem总数
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: if the first visible item is 0 but its top is at -40, the list is
				// partly scrolled, enable stays false, and a downward swipe scrolls the list. An
				// empty list has no children, so refreshing is disabled.
				boolean enable = false;
				if(mchoose_xiaoqu_lv != null && mchoose_xiaoqu_lv.getChildCount() > 0){
					//如果第一项可见才允许下拉
					boolean firstItem = mchoose_xiaoqu_lv.getFirstVisiblePosition() == 0;
					//如果mListView对应的第一个孩子的Top为0才允许下拉，否则，说明ListView没有滚动到顶部，有一部分在屏幕外部不可见
					boolean top = mchoose_xiaoqu_lv.getChildAt(0).getTop() == 0;
					enable = firstItem && top ;
				}
				mRefresh_layout.setEnabled(enable);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				// Instead of finishing, this branch starts MainActivity on page 0 and sets
				// Global.isUse on the way.
				if (Global.isXiaoQuWrong) {
					Intent intent=new Intent(ChooseXiaoquActivity.this,MainActivity.class);
					intent.putExtra("page",0);
					Global.isUse=true;
					// Clearing the flag means only the first back press after it was set takes
					// this route.
					Global.isXiaoQuWrong=false;
					startActivity(intent);
				} else
					finish();
				break;
			case R.id.title_right_name:
				// The label text is itself the mode state, so these literals must match each other
				// and the one set in initView.
				if(mRightname.getText().toString().equals("管理")) {
					Global.isManage=true;
					mRightname.setText("取消");
					// The adapter is null until the first successful load, so the mode can change
					// before any rows exist.
					if(xiaoquAdapter!=null)
					xiaoquAdapter.notifyDataSetChanged();
				}else if (mRightname.getText().toString().equals("取消")) {
					Global.isManage=false;
					mRightname.setText("管理");
					if(xiaoquAdapter!=null)
					xiaoquAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.add_address_ly:
				Intent intent = new Intent();
				intent.setClass(ChooseXiaoquActivity.this, EnteringXiaoQuActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;

		}
	}

	private void resquestXiaoqu(String url) {
		ProgressHUD.showLoadingMessage(ChooseXiaoquActivity.this, "正在加载", false);
		RequestParams params = new RequestParams(ChooseXiaoquActivity.this);
		// No JSON data field is sent here; the params built with this activity's context are the
		// whole request.
		HttpUtil.post(url, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse response) {
		super.onSuccesOperation(url, response);
		switch (url) {
			case "client/xiaoqu/yezhu/items":
				// Dismissed only inside this case, because this is the only url this screen posts.
				ProgressHUD.dismiss();
				try {
					if (response.error.equals("0")) {
						mRefresh_layout.setRefreshing(false);
						items = response.data.items;
						// Each load builds a new adapter, so later mode toggles redraw the rows
						// from the latest response.
						xiaoquAdapter = new ChooseXiaoquAdapter(this, items);
						mchoose_xiaoqu_lv.setAdapter(xiaoquAdapter);
					} else {
						Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Utils.saveCrashInfo2File(e);
				}
				break;
		}

	}

	@Override
	public void onFailureOperation(String url, String errMsg, int errCode) {
		super.onFailureOperation(url, errMsg, errCode);
		ProgressHUD.dismiss();
		// Both the HUD and the swipe spinner are cleared, since either one may be showing
		// depending on what started the request.
		mRefresh_layout.setRefreshing(false);
		Toast.makeText(getContext(),"哎呀。。。服务器出了点小问题",Toast.LENGTH_SHORT).show();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so changes made on screens opened from here appear
		// without a manual swipe.
		resquestXiaoqu("client/xiaoqu/yezhu/items");
	}

	public static final String MESSAGE_RECEIVED_ACTION = "jianghuCommunity.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	private MessageReceiver mMessageReceiver;

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only affects ordered broadcasts. A normal broadcast reaches the receiver
		// without any ordering.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				// Only the exact message "yes" acts. With Global.choosename set the screen closes;
				// otherwise the list reloads.
				if (messge.equals("yes")) {
					if(Global.choosename){
						finish();
					}else {
						resquestXiaoqu("client/xiaoqu/yezhu/items");
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered by registerMessageReceiver in initData.
		unregisterReceiver(mMessageReceiver);
	}
}
