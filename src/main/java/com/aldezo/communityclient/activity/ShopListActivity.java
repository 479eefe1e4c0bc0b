/*
 * Shows a paged, pull-to-refresh list of shops and lets the user narrow it through three drop-down
 * popups. initData registers the pull handlers and sends three requests: the category tree, the
 * city's areas with their business districts, and page 1 of shops. Each response arrives in
 * onSuccesOperation under its request path. The filter fields cate_id, area_id, business_id, range
 * and order are set by popup clicks and read by requestItem. A click that re-queries resets
 * pageNum to 1 with isRefresh true, so the new page replaces the list, while pull-up appends the
 * next page.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.FirstClassAdapter;
import com.aldezo.communityclient.adapter.GroupListAdapter;
import com.aldezo.communityclient.adapter.SecondClassAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.FirstClassItem;
import com.aldezo.communityclient.model.Products;
import com.aldezo.communityclient.model.SecondClassItem;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ScreenUtils;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Dim overlay made visible whenever a popup opens; each popup's dismiss listener hides it
	 * again.
	 */
	private View darkView;
	private PullToRefreshListView listView;
	/**
	 * One-based page number of the latest shop request; onFailureOperation lowers it again when a
	 * later page fails.
	 */
	int pageNum = 1;
	/**
	 * When true, the next shop response replaces items instead of appending to them; the business
	 * response also clears mNearItems only while it is true.
	 */
	boolean isRefresh = true;
	ToggleButton home_type_txt, home_sort_txt, home_screen_txt;
	/**
	 * Records which header button was tapped last; each onClick branch sets exactly one of the
	 * three to true before opening its popup.
	 */
	boolean isChooseType, isChooseSort, isChooseFilter;

	private List<FirstClassItem> firstList;
	private List<SecondClassItem> secondList;
	private PopupWindow popupWindow;
	private ListView mLeftLv;
	private ListView mRightLv;
	TextView mSortTv, mScreenTv,mTypeTv;
	TextView mTitleTv;
	ImageView mSortIv, mScreenIv,mTypeIv;
	/**
	 * Stays null until the category response succeeds, and the type popup refuses to open until
	 * then.
	 */
	List<Data> mCateItems;
	int itemCount;
	/**
	 * Current filters for requestItem; a null or empty value is left out of the request.
	 */
	String cate_id,area_id,business_id,range,order;
	/**
	 * Rows gathered across every loaded page; they are both the list adapter's data and the lookup
	 * source for onItemClick.
	 */
	List<Data> items = new ArrayList<Data>();
	GroupListAdapter groupAdapter;
	private PopupWindow mPopupWindow,mFilterPW; // 浮动下拉框
	/**
	 * Entry 0 is a built-in "nearby" entry whose six children stand for distances; the server's
	 * areas follow it.
	 */
	List<Data> mNearItems = new ArrayList<Data>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		// Expects the launching Intent to carry extras; the cate_id read here is only the starting
		// category and is replaced by a choice in the type popup.
		Bundle bundle = getIntent().getExtras();
		cate_id = bundle.getString("cate_id");
		initView();
		onCrash();
	}

	@Override
	protected void initView() {
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		mTitleBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("商家");
		mTitleTv = (TextView) findViewById(R.id.home_title_tv);
		mTypeTv = (TextView) findViewById(R.id.home_type_txt);
		mSortTv = (TextView) findViewById(R.id.home_sort_txt);
		mScreenTv = (TextView) findViewById(R.id.home_screen_txt);
		mTypeIv = (ImageView) findViewById(R.id.home_type_pic);
		mSortIv = (ImageView) findViewById(R.id.home_sort_pic);
		mScreenIv = (ImageView) findViewById(R.id.home_screen_pic);
		darkView = findViewById(R.id.main_darkview);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		groupAdapter = new GroupListAdapter(this);
		listView.setAdapter(groupAdapter);
		listView.setOnItemClickListener(this);
		// These use the same ids as mTypeTv, mSortTv and mScreenTv, looked up again as
		// ToggleButton; the click listeners are attached through these references.
		home_type_txt = (ToggleButton) findViewById(R.id.home_type_txt);
		home_type_txt.setOnClickListener(this);
		home_sort_txt = (ToggleButton) findViewById(R.id.home_sort_txt);
		home_sort_txt.setOnClickListener(this);
		home_screen_txt = (ToggleButton) findViewById(R.id.home_screen_txt);
		home_screen_txt.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// OnRefreshListener2 gives separate callbacks for pull-down (reload page 1) and pull-up
		// (next page).
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ShopListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum = 1;
				refreshView.setPullLabel("下拉刷新");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开刷新");

				isRefresh = true;
				// Re-enables pull-up, because a short last page earlier switched the list to
				// pull-from-start only.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				requestItem("client/shop/items", pageNum);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request and rolled back in onFailureOperation if the
				// request fails, so the next pull-up asks for that page again.
				pageNum++;
				refreshView.setPullLabel("上拉加载");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开加载");
				isRefresh = false;
				requestItem("client/shop/items", pageNum);
			}
		});
		// The three requests are independent and may complete in any order, so each popup checks
		// that its own data has arrived before it opens.
		requestCate("client/shop/cate");
		requestNear("client/shop/business");
		requestItem("client/shop/items", 1);
	}
	/*
	 * 列出所有商家
	 */
	private void requestItem(String url,int pageNum){
		// Not cancelable; onSuccesOperation and onFailureOperation dismiss it for the shop path.
		ProgressHUD.showLoadingMessage(this, "正在载入...", false);
		RequestParams params = new RequestParams(this);
		JSONObject req = new JSONObject();
		try {
			// Coordinates are sent as strings built from Global.point; page is sent as a JSON
			// number.
			req.put("lat", ""+Global.point.getLatitude());
			req.put("lng", ""+Global.point.getLongitude());
			if(!Utils.isEmpty(cate_id)){
				req.put("cate_id", cate_id);
			}
			if(!Utils.isEmpty(area_id)){
				req.put("area_id", area_id);
			}
			if(!Utils.isEmpty(business_id)){
				req.put("business_id", business_id);
			}
			if(!Utils.isEmpty(range)){
				req.put("range", range);
			}
			if(!Utils.isEmpty(order)){
				// The first sort option stores "dateline" locally but is sent as an empty order
				// value.
				if(order.equals("dateline"))
					req.put("order", "");
				else
					req.put("order", order);
			}
			req.put("page", pageNum);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// All parameters travel as JSON text in a single form field named "data".
		params.addFormDataPart("data", req.toString());
		HttpUtil.post(url,params,this);
	}
	
	/*
	 * 取得分类及分类属性
	 */
	private void requestCate(String url){
		RequestParams params = new RequestParams(this);
		JSONObject req = new JSONObject();
		// Sends an empty JSON object, so the category request carries no filters.
		params.addFormDataPart("data", req.toString());
		HttpUtil.post(url,params,this);
	}
	/* 
	 * 列出城区附近商圈
	 */
	private void requestNear(String url){
		RequestParams params = new RequestParams(this);
		JSONObject req = new JSONObject();
		try {
			// Areas are asked for the current Global.city_code.
			req.put("city_code", ""+Global.city_code);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		params.addFormDataPart("data", req.toString());
		HttpUtil.post(url,params,this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.home_type_txt:
			isChooseType = true;
			isChooseSort = false;
			isChooseFilter = false;
			expandPopView();
			break;
		case R.id.home_sort_txt:
			isChooseType = false;
			isChooseSort = true;
			isChooseFilter = false;
			expandPopView2();
			break;
		case R.id.home_screen_txt:
			isChooseType = false;
			isChooseSort = false;
			isChooseFilter = true;
			expandPopView3();
			break;
		}
	}
	/**
	 * Four sort labels for the filter popup; positions 0 to 3 map to the order values "dateline",
	 * "juli", "score" and "avg_amount".
	 */
	String[] infos = { "智能排序", "离我最近", "好评优先", "人均最低"};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, ShopDetailsActivity.class);
		// The list view counts its pull-to-refresh header row, so row 1 is items' first shop.
		intent.putExtra("title", items.get(position - 1).title);
		intent.putExtra("shop_id", items.get(position - 1).shop_id);
		
		startActivity(intent);
	}
	private void expandPopView() {
		// Built lazily on first use and then reused for every later opening.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(ScreenUtils.getScreenW(this));

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					darkView.setVisibility(View.GONE);
				}
			});
		}

		// While mCateItems is still null, or another button set the flags, a tap only closes this
		// popup if it is open.
		if (isChooseType && mCateItems != null) {
			if (!popupWindow.isShowing()) {
				showTypePopView(popupWindow);
				darkView.setVisibility(View.VISIBLE);
			} else {
				// When the popup is already showing, it is re-shown through a one-shot dismiss
				// listener, so the content is rebuilt after the dismiss finishes. The listener then
				// puts back the one that hides darkView on later dismisses.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						showTypePopView(popupWindow);
						popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								darkView.setVisibility(View.GONE);
							}
						});
					}
				});
				popupWindow.dismiss();
			}
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}
	// 弹出排序框
	private void expandPopView2() {
		// Built lazily like the type popup; of the two width calls, the display width from the
		// second is the one kept.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(this);
			mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setWidth(ScreenUtils.getScreenW(this));
			mPopupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()); // 指定宽度

			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					darkView.setVisibility(View.GONE);
				}
			});
		}

		// Opens only after the business response has added at least the nearby entry, which is
		// added even when that response reports an error.
		if (isChooseSort && !mNearItems.isEmpty()) {
			if (!mPopupWindow.isShowing()) {
				showSortPopView(mPopupWindow);
				darkView.setVisibility(View.VISIBLE);
			} else {
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						showSortPopView(mPopupWindow);
						mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								darkView.setVisibility(View.GONE);
							}
						});
					}
				});
				mPopupWindow.dismiss();
			}
		} else {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	}
	// 弹出筛选框
	private void expandPopView3() {
		if (mFilterPW == null) {
			mFilterPW = new PopupWindow(this);
			mFilterPW.setAnimationStyle(R.style.PopupWindowAnimation);
			mFilterPW.setFocusable(true);
			mFilterPW.setOutsideTouchable(true);
			mFilterPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mFilterPW.setWidth(getWindowManager().getDefaultDisplay().getWidth()); // 指定宽度
			mFilterPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					darkView.setVisibility(View.GONE);
				}
			});
		}

		// Has no data precondition, because its list is the fixed infos array.
		if (isChooseFilter) {
			if (!mFilterPW.isShowing()) {
				showFilterPopView(mFilterPW);
				darkView.setVisibility(View.VISIBLE);
			} else {
				mFilterPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						showFilterPopView(mFilterPW);
						mFilterPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								darkView.setVisibility(View.GONE);
							}
						});
					}
				});
				mFilterPW.dismiss();
			}
		} else {
			if (mFilterPW.isShowing()) {
				mFilterPW.dismiss();
			}
		}
	}
	/*
	 * 弹出筛选
	 */
	private void showFilterPopView(final PopupWindow mPopupWindow) {
		// Inflates a new view every time, so adapters and listeners are rebuilt on each opening.
		View view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_layout,
				null);
		mPopupWindow.setContentView(view);

		mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
		mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
		
		// Only the right column is used here, and it shows infos.
		mLeftLv.setVisibility(View.GONE); // 取消左侧大分类

		final SecondClassAdapter adapter = new SecondClassAdapter(this);
		adapter.setType(2);
		adapter.setInfos(infos);
		mRightLv.setAdapter(adapter);
		adapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
			public void onItemClick(SecondClassAdapter adapter, int curPosition) {
				// Example: tapping "离我最近" at position 1 sets order to "juli" before the reload.
				if(curPosition == 0){
					order = "dateline";
				}else if(curPosition == 1){
					order = "juli";
				}else if(curPosition == 2){
					order = "score";
				}else{
					order = "avg_amount";
				}
				// Changing the order restarts at page 1, and the new page replaces the old rows.
				pageNum = 1;
				isRefresh = true;
				requestItem("client/shop/items", pageNum);
				mPopupWindow.dismiss();
			}
		});
		// Sizes the list to its rows so the WRAP_CONTENT popup fits them.
		Utils.setListViewHeightBasedOnChildren(mRightLv);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE)); // 要为popWindow设置一个背景才有效
		// Anchored below main_div_line, as the other two popups are.
		mPopupWindow.showAsDropDown(findViewById(R.id.main_div_line));
	}
	/*
	 * 弹出排序
	 */
	private void showSortPopView(final PopupWindow mPopupWindow) {
		View view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_layout,
				null);
		
		mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
		mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
		
		// Left column lists mNearItems: the nearby entry first, then the server areas.
		final FirstClassAdapter firstAdapter = new FirstClassAdapter(this,mNearItems);
		firstAdapter.setType(1);
		mLeftLv.setAdapter(firstAdapter);
		// The left column opens with position 0 highlighted, the nearby entry, so right-column
		// clicks mean distances until another area is picked.
		isNear = true;
		Log.e("++++++++", "mNearItems="+mNearItems.size());
		Log.e("++++++++", "business="+mNearItems.get(0).business.size());
		final SecondClassAdapter secondAdapter = new SecondClassAdapter(this);
		secondAdapter.setProducts(mNearItems.get(0).business);
		secondAdapter.setType(3);
		mRightLv.setAdapter(secondAdapter);

		firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {
			public void onItemClick(FirstClassAdapter adapter, int curPosition) {
				if(curPosition == 0){
					isNear = true;
				}else{
					isNear = false;
				}
				// area_id is taken from the tapped entry, including the nearby entry at position
				// 0.
				area_id = mNearItems.get(curPosition).area_id;
				// An area with no business districts reloads at once with business and range
				// cleared; otherwise the query waits for a right-column choice.
				if(mNearItems.get(curPosition).business.size() == 0){
					business_id = "";
					range = "";
					pageNum = 1;
					isRefresh = true;
					requestItem("client/shop/items", pageNum);
				}
				firstAdapter.curPosition = curPosition;
				firstAdapter.notifyDataSetChanged();
				secondAdapter.setProducts(mNearItems.get(curPosition).business);
				secondAdapter.notifyDataSetChanged();
			}
		});
		
		Utils.setListViewHeightBasedOnChildren(mLeftLv);
		Utils.setListViewHeightBasedOnChildren(mRightLv);
		
		secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
			public void onItemClick(SecondClassAdapter adapter, int curPosition) {
				pageNum = 1;
				isRefresh = true;
				// Nearby mode clears area and business and picks a radius. Example: position 2,
				// labelled "3km", gives range "3"; position 0 gives "0.5" and position 5, "全城",
				// gives "100".
				if(isNear){
					area_id = "";
					business_id = "";
					if(curPosition == 0){
						range = "0.5";
					}else if(curPosition == 1){
						range = "1";
					}else if(curPosition == 2){
						range = "3";
					}else if(curPosition == 3){
						range = "5";
					}else if(curPosition == 4){
						range = "10";
					}else{
						range = "100";
					}
				}else{
					range = "";
					// The business id comes from the area still highlighted on the left, and the
					// area_id set by the left click is kept.
					business_id = mNearItems.get(firstAdapter.curPosition).business.get(curPosition).business_id+"";
				}
				requestItem("client/shop/items", pageNum);
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow.setContentView(view);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE)); // 要为popWindow设置一个背景才有效
		mPopupWindow.showAsDropDown(findViewById(R.id.main_div_line));
	}
	/**
	 * True while the nearby entry is selected in the sort popup; it decides whether a right-column
	 * click sets a range or a business district.
	 */
	boolean isNear = false;
	// 弹出的popwindow
	public void showTypePopView(final PopupWindow popupWindow) {
		// 重新加载视图避免视图重叠
		View view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_layout,
				null);
		
		mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
		mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);

		final FirstClassAdapter firstAdapter = new FirstClassAdapter(this,
				mCateItems);
		// Restores the category last highlighted in this screen through Global.shop_position, or
		// the first one when none was. The right column starts with the children of that entry.
		firstAdapter.curPosition = Math.max(Global.shop_position, 0);
		mLeftLv.setAdapter(firstAdapter);

		final SecondClassAdapter secondAdapter = new SecondClassAdapter(this);
		secondAdapter.setProducts(mCateItems.get(firstAdapter.curPosition).childrens);
		secondAdapter.setType(1);
		mRightLv.setAdapter(secondAdapter);

		firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {
			public void onItemClick(FirstClassAdapter adapter, int curPosition) {
				firstAdapter.curPosition = curPosition;
				Global.shop_position = curPosition;
				firstAdapter.notifyDataSetChanged();
				secondAdapter.setProducts(mCateItems.get(curPosition).childrens);
				secondAdapter.notifyDataSetChanged();
			}
		});
		
		Utils.setListViewHeightBasedOnChildren(mLeftLv);
		Utils.setListViewHeightBasedOnChildren(mRightLv);
		
		secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
			public void onItemClick(SecondClassAdapter adapter, int curPosition) {
				// The chosen subcategory replaces any cate_id passed in by the Intent.
				cate_id = mCateItems.get(firstAdapter.curPosition).childrens.get(curPosition).cate_id+"";
				pageNum = 1;
				isRefresh = true;
				requestItem("client/shop/items", pageNum);
				popupWindow.dismiss();
			}
		});
		// 设置contentView
		popupWindow.setContentView(view);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE)); // 要为popWindow设置一个背景才有效
		popupWindow.showAsDropDown(findViewById(R.id.main_div_line));
	}
	
	@Override
	public void onSuccesOperation(String tag, ApiResponse response) {
		super.onSuccesOperation(tag, response);
		// The case labels are the same path strings passed to HttpUtil.post by the request
		// methods.
		switch (tag) {
			case "client/shop/items":
				try {
					// An error value of "0" means success; any other value shows the server
					// message in a dialog.
					if(response.error.equals("0")){
						ProgressHUD.dismiss();
						Log.e("++++++++", "client/shop/items");
						itemCount = response.data.items.size();
						if(isRefresh)
							items.clear();
						for (int j = 0; j < itemCount; j++) {
							items.add(response.data.items.get(j));
						}
						// A page whose size differs from Global.PAGESIZE is treated as the last
						// one, so pull-up is turned off. A full page keeps both directions, since
						// more pages may follow.
						if(itemCount != Global.PAGESIZE){
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// The adapter gets the whole accumulated list each time, not only the new
						// page.
						groupAdapter.setDatas(items);
						groupAdapter.notifyDataSetChanged();
						// Ends the pull animation, as the error branch below also does.
						listView.onRefreshComplete();
					}else{
						ProgressHUD.dismiss();
						listView.onRefreshComplete();
						Utils.tipDialog(ShopListActivity.this, response.message);
					}
				} catch (Exception e) {
					Toast.makeText(this, R.string.程序出现了异常, 0).show();
					Utils.saveCrashInfo2File(e);
				}
				break;
			case "client/shop/cate":
				try {
					if(response.error.equals("0")){
						// A successful response replaces the category list outright.
						mCateItems = response.data.items;
					}else{
						Utils.tipDialog(ShopListActivity.this, response.message);
					}
				} catch (Exception e) {
					Toast.makeText(this, R.string.程序出现了异常, 0).show();
					Utils.saveCrashInfo2File(e);
				}
				break;
			case "client/shop/business":
				try {
					if(isRefresh){
						mNearItems.clear();
					}
					// The synthetic nearby entry is rebuilt on each response. Its six children
					// line up with the six ranges chosen in showSortPopView.
					Data byNear = new Data();
					byNear.area_name = "附近";
					List<Products> nearItems = new ArrayList<Products>();
					Products products1 = new Products();
					products1.business_name = "附近";
					nearItems.add(products1);
					Products products11 = new Products();
					products11.business_name = "1km";
					nearItems.add(products11);
					Products products12 = new Products();
					products12.business_name = "3km";
					nearItems.add(products12);
					Products products13 = new Products();
					products13.business_name = "5km";
					nearItems.add(products13);
					Products products14 = new Products();
					products14.business_name = "10km";
					nearItems.add(products14);
					Products products15 = new Products();
					products15.business_name = "全城";
					nearItems.add(products15);
					byNear.business = nearItems;
					// The area list's adapter (type 1) reads every entry's icon and children.
					byNear.icon = "";
					byNear.childrens = nearItems;
					// It is added before the error check, so position 0 always holds the nearby
					// entry even when the server returns no areas.
					mNearItems.add(byNear);
					if(response.error.equals("0")){
						for (int i = 0; i < response.data.items.size(); i++) {
							mNearItems.add(response.data.items.get(i));
						}
					}else{
						Utils.tipDialog(ShopListActivity.this, response.message);
					}
				} catch (Exception e) {
					Toast.makeText(this, R.string.程序出现了异常, 0).show();
					Utils.saveCrashInfo2File(e);
				}
				break;
		}
	}

	@Override
	public void onFailureOperation(String tag, String message, int code) {
		super.onFailureOperation(tag, message, code);
		// Only the shop request gets failure handling here; category and business failures are
		// left to the base class.
		if ("client/shop/items".equals(tag)) {
			ProgressHUD.dismiss();
			listView.onRefreshComplete();
			// Example: if loading page 3 fails, pageNum drops back to 2, so the next pull-up asks
			// for page 3 again. A failed page 1 leaves it at 1.
			if (pageNum > 1) {
				pageNum--;
			}
		}
	}
}
