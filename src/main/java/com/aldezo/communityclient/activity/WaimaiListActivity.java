/*
 * Shows a paged list of takeaway shops near Global.point and lets the user narrow it through three
 * drop-down popups: a two-level category picker, a sort list and a filter list. Each choice stores
 * a query field (cate_id, order or filter) and calls requestItem, which posts the fields as one
 * JSON "data" form part. Replies come back through onSuccesOperation and onFailureOperation,
 * dispatched by request URL. The category reply also fills the sort and filter menus, so those
 * popups stay empty until it arrives. Chosen positions are kept in static Global fields so a popup
 * reopens with the last choice highlighted; pull-down reloads page 1, and pull-up appends the next
 * page.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.FirstClassAdapter;
import com.aldezo.communityclient.adapter.SecondClassAdapter;
import com.aldezo.communityclient.adapter.ShopAdapter;
import com.aldezo.communityclient.adapter.WaiMaiListActivitySort;
import com.aldezo.communityclient.adapter.WaimaiTypeAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.FirstClassItem;
import com.aldezo.communityclient.model.PointItems;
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

/**
 * Acts as its own click listener for the back button and the three filter tabs, and as item
 * listener for the shop list.
 */
public class WaimaiListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	TextView mTitleTv;
	ImageView mTypeIv, mSortIv, mScreenIv;
	TextView mTypeTv;
	TextView mSortTv;
	TextView mScreenTv;
	LinearLayout mSortLl, mScreenLl;
	LinearLayout mTypeLl;
	ListView mLeftLv;
	private ListView mRightLv;

	private PullToRefreshListView listView;
	ShopAdapter adapter;
	ImageView mBgPicIv;
	/**
	 * Dimming overlay shown while a popup is open; each popup's usual dismiss listener hides it
	 * again.
	 */
	private View darkView;

	private PopupWindow popupWindow;
	private PopupWindow mSortPw;
	View mDivLine;
	private PopupWindow mFilterPW;

	/**
	 * Which tab was tapped last; onClick sets exactly one of these true before calling the
	 * matching expand method, which reads it.
	 */
	boolean isChooseType;
	boolean isChooseSort;
	boolean isChooseFilter;

	/**
	 * First-level categories from the cate reply, each carrying its second-level list in
	 * childrens; the type popup treats index 0 as "all categories".
	 */
	List<Data> mCateItems = new ArrayList<>();
	/**
	 * Shops shown in the list, built up across pages; cleared only when an items reply arrives
	 * while isRefresh is true.
	 */
	List<Data> items = new ArrayList<>();
	/**
	 * Sort options from the cate reply; each reply replaces this list, and isSelecFlag marks the
	 * option the user picked.
	 */
	List<PointItems> sortItems = new ArrayList<>();
	private WaiMaiListActivitySort mWaiMaiListActivitySort;

	/**
	 * Query fields sent by requestItem; each is left out of the request while Utils.isEmpty
	 * reports it empty.
	 */
	String cate_id, order, area_id, business_id, range, filter;
	/**
	 * Number of shops in the latest page reply; compared with Global.PAGESIZE to decide whether
	 * more pages may follow.
	 */
	int itemCount;
	/**
	 * Page last requested, starting at 1; pull-up increments it before requesting, and a failed
	 * pull-up steps it back.
	 */
	int pageNum = 1;
	/**
	 * True when the next items reply should replace the list rather than extend it; pull-up sets
	 * it false, while pull-down and every filter change set it true.
	 */
	boolean isRefresh = true;
	/**
	 * 分类的二级菜单
	 */
	private List<SecondClassItem> secondList;
	/**
	 * 分类的一级菜单
	 */
	private List<FirstClassItem> firstList;
	/**
	 * 更多筛选的菜单
	 */
	private List<PointItems> filterList = new ArrayList<PointItems>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimai_list);
		// Category preselected by the caller; when absent, the request is not filtered by category
		// and the cate reply matches no title.
		cate_id = getIntent().getStringExtra("cate_id");
		initView();
		onCrash();
	}

	@Override
	protected void initView() {
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		mTitleBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("外卖");
		mTitleTv = (TextView) findViewById(R.id.home_title_tv);
		mTypeTv = (TextView) findViewById(R.id.home_type_txt);
		mSortTv = (TextView) findViewById(R.id.home_sort_txt);
		mScreenTv = (TextView) findViewById(R.id.home_screen_txt);
		mTypeLl = (LinearLayout) findViewById(R.id.home_type);
		mSortLl = (LinearLayout) findViewById(R.id.home_sort);
		mScreenLl = (LinearLayout) findViewById(R.id.home_screen);
		mTypeIv = (ImageView) findViewById(R.id.home_type_pic);
		mSortIv = (ImageView) findViewById(R.id.home_sort_pic);
		mScreenIv = (ImageView) findViewById(R.id.home_screen_pic);
		mDivLine = findViewById(R.id.main_div_line);
		darkView = findViewById(R.id.main_darkview);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);

		adapter = new ShopAdapter(this);
		listView.setAdapter(adapter);
		// The pull-to-refresh list counts its header rows in click positions, which is why
		// onItemClick shifts them.
		listView.setOnItemClickListener(this);

		mTypeLl.setOnClickListener(this);
		mSortLl.setOnClickListener(this);
		mScreenLl.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Pull-down restarts from page 1 and also reloads categories, since the cate reply
		// rebuilds the sort and filter menus; it re-enables both pull directions in case the last
		// short page had turned pull-up off.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(WaimaiListActivity.this,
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
				listView.setMode(Mode.BOTH);

				requestCate("client/v2/waimai/shop/cate");
				requestItem("client/v2/waimai/shop/items", pageNum);
			}

			// Pull-up fetches only the next page; with isRefresh false the reply is appended to
			// items instead of replacing them.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNum += 1;
				refreshView.setPullLabel("上拉加载");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开加载");
				isRefresh = false;

				requestItem("client/v2/waimai/shop/items", pageNum);
			}
		});
		// First load: page 1 of shops plus the categories, both sent while isRefresh still holds
		// its initial true, so both replies replace their lists.
		requestCate("client/v2/waimai/shop/cate");
		requestItem("client/v2/waimai/shop/items", 1);
		// -1 means nothing selected; resetting these statics keeps choices from an earlier visit
		// from being highlighted.
		Global.waimai_type_first_curPosition = -1;
		Global.waimai_type_second_curPosition = -1;
		Global.waimai_type_curPosition = -1;
		Global.waimai_sort_first_curPosition = -1;
		Global.waimai_sort_second_curPosition = -1;
		Global.waimai_sort_curPosition = -1;
		Global.waimai_filter_curPosition = -1;
	}

	/**
	 * Builds the shop query from the current location and each set filter field and posts it; the
	 * reply lands in the items case of onSuccesOperation, and both reply paths dismiss the loading
	 * overlay shown here.
	 */
	private void requestItem(String url, int page) {
		ProgressHUD.showLoadingMessage(this, "正在载入...", false);

		RequestParams params = new RequestParams(this);
		JSONObject data = new JSONObject();
		try {
			data.put("lat", Global.point.getLatitude() + "");
			data.put("lng", Global.point.getLongitude() + "");
			if (!Utils.isEmpty(cate_id)) {
				data.put("cate_id", cate_id);
			}
			if (!Utils.isEmpty(order)) {
				// The "dateline" sort key is sent as an empty order value; any other key is sent
				// as it is.
				if (order.equals("dateline")) {
					data.put("order", "");
				} else {
					data.put("order", order);
				}
			}
			if (!Utils.isEmpty(area_id)) {
				data.put("area_id", area_id);
			}
			if (!Utils.isEmpty(business_id)) {
				data.put("business_id", business_id);
			}
			if (!Utils.isEmpty(range)) {
				data.put("range", range);
			}
			if (!Utils.isEmpty(filter)) {
				data.put("filter", filter);
			}
			// page is always sent, unlike the optional fields above.
			data.put("page", page);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", data.toString());
		HttpUtil.post(url, params, this);
	}

	/**
	 * Categories are requested with an empty JSON object as data; the one reply carries
	 * categories, sort options and filters together.
	 */
	private void requestCate(String url) {
		RequestParams params = new RequestParams(this);
		JSONObject data = new JSONObject();
		params.addFormDataPart("data", data.toString());
		HttpUtil.post(url, params, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;

		case R.id.home_type:
			isChooseType = true;
			isChooseSort = false;
			isChooseFilter = false;
			expandPopView();
			break;

		case R.id.home_sort:
			isChooseType = false;
			isChooseSort = true;
			isChooseFilter = false;
			expandPopView2();
			break;
		case R.id.home_screen:
			isChooseType = false;
			isChooseSort = false;
			isChooseFilter = true;
			expandPopView3();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions include the list's header rows, so they are shifted to index items; with
		// one header, the first shop arrives as 1 and becomes 0.
		position -= listView.getRefreshableView().getHeaderViewsCount();
		// A tap that Utils.isFastDoubleClick flags opens nothing, so a quick double tap does not
		// start two detail screens.
		if (!Utils.isFastDoubleClick()) {
			Intent intent = new Intent();
			if (items != null) {
				// A shop whose tmpl_type is "waimai" opens the takeaway detail screen; any other
				// type opens the market detail screen, which also receives the shop's cate_id.
				if (items.get(position).tmpl_type.equals("waimai")) {
					intent.setClass(this, WaimaiDetailsActivity.class);
				} else {
					intent.setClass(this, MarketDetailsActivity.class);
					intent.putExtra("cate_id", items.get(position).cate_id);
				}
				intent.putExtra("title", items.get(position).title);
				intent.putExtra("shop_id", items.get(position).shop_id);
				intent.putExtra("yysj_status", items.get(position).yysj_status);
				startActivity(intent);
			}
		}
	}

	/** 展开分类列表 */
	private void expandPopView() {

		// The popup is built once and reused; only its content view is rebuilt each time it is
		// shown.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(ScreenUtils.getScreenW(this));
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							darkView.setVisibility(View.GONE);
						}
					});

		}
		// When the popup is already open, it is closed and shown again with fresh content: the
		// dismiss listener is swapped for one that re-shows the menu, and that listener then puts
		// back the usual one that hides darkView.
		if (isChooseType) {
			if (!popupWindow.isShowing()) {
				showTypePopView(popupWindow);
				darkView.setVisibility(View.VISIBLE);
			} else {
				popupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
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

	/** 展开排序列表 */
	private void expandPopView2() {

		// Same lifecycle as the category popup, applied to the sort menu.
		if (mSortPw == null) {
			mSortPw = new PopupWindow(this);
			mSortPw.setAnimationStyle(R.style.PopupWindowAnimation);
			mSortPw.setFocusable(true);
			mSortPw.setOutsideTouchable(true);
			mSortPw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			mSortPw.setWidth(ScreenUtils.getScreenW(this));
			mSortPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					darkView.setVisibility(View.GONE);
				}
			});

		}
		if (isChooseSort) {
			if (!mSortPw.isShowing()) {
				showSortPopView(mSortPw);
				darkView.setVisibility(View.VISIBLE);
			} else {
				mSortPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						showSortPopView(mSortPw);
						mSortPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								darkView.setVisibility(View.GONE);
							}
						});
					}
				});
				mSortPw.dismiss();
			}
		} else {
			if (mSortPw.isShowing()) {
				mSortPw.dismiss();
			}
		}
	}

	/** 展开筛选筛选列表 */
	private void expandPopView3() {

		// Same lifecycle as the other popups; here the width is read from the default display.
		if (mFilterPW == null) {
			mFilterPW = new PopupWindow(this);
			mFilterPW.setAnimationStyle(R.style.PopupWindowAnimation);
			mFilterPW.setFocusable(true);
			mFilterPW.setOutsideTouchable(true);
			mFilterPW.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			mFilterPW.setWidth(getWindowManager().getDefaultDisplay().getWidth());
			mFilterPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					darkView.setVisibility(View.GONE);
				}
			});

		}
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

	/** 加载筛选菜单 */
	private void showFilterPopView(final PopupWindow mPopupWindow) {
		// Reuses the two-pane popup layout with the left pane and background picture hidden, so
		// only the right list of filters shows.
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.popup_layout, null);
		mPopupWindow.setContentView(view);

		mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
		mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
		mBgPicIv = (ImageView) view.findViewById(R.id.bg_pic);
		mBgPicIv.setVisibility(View.GONE);
		LinearLayout mLeftLl = (LinearLayout) view.findViewById(R.id.left_ll);
		mLeftLl.setVisibility(View.GONE);

		SecondClassAdapter adapter = new SecondClassAdapter(this);
		adapter.setType(5);
		adapter.setCate(filterList);
		// Highlights the filter chosen last time; -1 highlights none.
		adapter.curPosition = Global.waimai_filter_curPosition;
		mRightLv.setAdapter(adapter);
		adapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(SecondClassAdapter adapter,
					int waimai_filter_curPosition) {
				// Picking a filter shows its title on the tab, sends its cate_id as filter and
				// reloads from page 1.
				mScreenTv.setText(filterList.get(waimai_filter_curPosition).title);
				mScreenTv.setTextColor(getResources().getColor(R.color.themecolor));

				Global.waimai_filter_curPosition = waimai_filter_curPosition;
				pageNum = 1;
				isRefresh = true;
				filter = filterList.get(waimai_filter_curPosition).cate_id;
				requestItem("client/v2/waimai/shop/items", pageNum);
				mPopupWindow.dismiss();
			}
		});
		Utils.setListViewHeightBasedOnChildren(mRightLv);

		ColorDrawable dw = new ColorDrawable(0xffffffff);
		mFilterPW.setBackgroundDrawable(dw);

		mFilterPW.showAsDropDown(findViewById(R.id.main_div_line));
	}

	/** 加载排序菜单 */
	private void showSortPopView(final PopupWindow mPopupWindow) {
		// A new adapter is built on each show over the current sortItems, so it reflects the
		// latest cate reply and its selection flags.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_strot,
				null);
		ListView sortListView = (ListView) view.findViewById(R.id.mSortListview);
		mWaiMaiListActivitySort = new WaiMaiListActivitySort(this, sortItems);
		sortListView.setAdapter(mWaiMaiListActivitySort);
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pageNum = 1;
				isRefresh = true;
				range = "";
				mPopupWindow.dismiss();
				mSortTv.setText(sortItems.get(position).title);
				order = sortItems.get(position).cate_id;
				// Marks only the tapped option as selected for the adapter to highlight; tapping
				// position 2 of 4 leaves the flags false, false, true, false.
				for (int i = 0; i < sortItems.size(); i++) {
					if (position == i) {
						sortItems.get(i).isSelecFlag = true;
					} else {
						sortItems.get(i).isSelecFlag = false;
					}
				}
				mWaiMaiListActivitySort.notifyDataSetChanged();
				mSortTv.setTextColor(getResources().getColor(R.color.themecolor));
				requestItem("client/v2/waimai/shop/items", pageNum);
			}
		});
		mPopupWindow.setContentView(view);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		mPopupWindow.showAsDropDown(mDivLine);
	}

	/**
	 * 加载左边和右边ListView
	 */
	public void showTypePopView(final PopupWindow popupWindow) {
		// The left list shows first-level categories and the right list the children of the
		// highlighted one, or of the first category when none is highlighted.
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.waimai_popup_layout, null);

		mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
		mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
		mBgPicIv = (ImageView) view.findViewById(R.id.bg_pic);

		final FirstClassAdapter firstAdapter = new FirstClassAdapter(this,
				mCateItems);
		firstAdapter.curPosition = Global.waimai_type_curPosition;
		mLeftLv.setAdapter(firstAdapter);
		final WaimaiTypeAdapter secondAdapter = new WaimaiTypeAdapter(this);

		// Until the cate reply has filled mCateItems, the right list is given no products.
		if (mCateItems.size() > 0) {
			if (firstAdapter.curPosition > -1) {
				secondAdapter
						.setProducts(mCateItems.get(firstAdapter.curPosition).childrens);
			} else {
				secondAdapter.setProducts(mCateItems.get(0).childrens);
			}
			secondAdapter.curPosition = Global.waimai_type_second_curPosition;
		}
		mRightLv.setAdapter(secondAdapter);

		firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(FirstClassAdapter adapter,
					int waimai_type_curPosition) {
				// Position 0 on the left means all categories: cate_id is cleared, the choice
				// recorded and the list reloaded at once.
				if (waimai_type_curPosition == 0) {
					cate_id = "";
					isRefresh = true;
					pageNum = 1;
					Global.waimai_type_curPosition = 0;
					Global.waimai_type_first_curPosition = 0;
					Global.waimai_type_second_curPosition = -1;
					requestItem("client/v2/waimai/shop/items", pageNum);
					mTypeTv.setText("全部分类");
					mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));
					popupWindow.dismiss();
				} else {
					// A category with children only switches the right list to them and keeps the
					// popup open; the earlier child highlight is kept only when returning to the
					// category chosen last time.
					if (mCateItems.get(waimai_type_curPosition).childrens.size() != 0) {
						if (Global.waimai_type_curPosition == waimai_type_curPosition) {
							secondAdapter.curPosition = Global.waimai_type_second_curPosition;
						} else {
							secondAdapter.curPosition = -1;
						}
						secondAdapter.setProducts(mCateItems.get(waimai_type_curPosition).childrens);
						secondAdapter.notifyDataSetChanged();
					} else {
						// A category without children is applied directly as the cate_id filter;
						// its first-level index is also stored as the second-level position.
						cate_id = mCateItems.get(waimai_type_curPosition).cate_id;
						isRefresh = true;
						pageNum = 1;
						Global.waimai_type_curPosition = waimai_type_curPosition;
						Global.waimai_type_first_curPosition = -1;
						Global.waimai_type_second_curPosition = waimai_type_curPosition;
						requestItem("client/v2/waimai/shop/items", pageNum);
						mTypeTv.setText(mCateItems.get(waimai_type_curPosition).title);
						mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));
						popupWindow.dismiss();
					}
				}
				// The left highlight follows the tap in every branch, so the right-list handler
				// below knows which parent its rows belong to.
				firstAdapter.curPosition = waimai_type_curPosition;
				firstAdapter.notifyDataSetChanged();
			}
		});

		mRightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int waimai_type_second_curPosition, long id) {

				// With nothing tapped on the left, the right list shows the first category's
				// children, so index 0 is taken as the parent.
				if (firstAdapter.curPosition < 0) {
					firstAdapter.curPosition = 0;
				}
				// Appending "" turns the child's cate_id into a String, matching the
				// String.valueOf comparison in the cate reply.
				cate_id = mCateItems.get(firstAdapter.curPosition).childrens
						.get(waimai_type_second_curPosition).cate_id + "";
				pageNum = 1;
				isRefresh = true;
				Global.waimai_type_curPosition = firstAdapter.curPosition;
				Global.waimai_type_first_curPosition = -1;
				Global.waimai_type_second_curPosition = waimai_type_second_curPosition;
				requestItem("client/v2/waimai/shop/items", pageNum);
				mTypeTv.setText(mCateItems.get(firstAdapter.curPosition).childrens
					.get(waimai_type_second_curPosition).title);
				mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));
				popupWindow.dismiss();
			}
		});

		popupWindow.setContentView(view);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(findViewById(R.id.main_div_line));
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse responseData) {
		super.onSuccesOperation(url, responseData);
		switch (url) {
		case "client/v2/waimai/shop/items":
			ProgressHUD.dismiss();
			try {
				if (responseData.error.equals("0")) {
					// A page 1 reply with isRefresh true replaces items; a page 2 reply with
					// isRefresh false appends to them.
					itemCount = responseData.data.items.size();
					if (isRefresh) {
						items.clear();
					}
					for (int i = 0; i < itemCount; i++) {
						items.add(responseData.data.items.get(i));
					}
					Log.e("+++++++++", "j=" + itemCount);
					// A page shorter than Global.PAGESIZE is taken as the last one, so pull-up is
					// turned off; if PAGESIZE were 10, a reply of 7 shops would leave only
					// pull-down.
					if (itemCount != Global.PAGESIZE) {
						listView.setMode(Mode.PULL_FROM_START);
					} else {
						listView.setMode(Mode.BOTH);
					}
					adapter.setDatas(items);
					adapter.notifyDataSetChanged();
					// Ends the refresh animation for pull-down, pull-up and filter reloads alike.
					listView.onRefreshComplete();
				} else {
					Utils.tipDialog(this, responseData.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		case "client/v2/waimai/shop/cate":
			try {
				if (responseData.error.equals("0")) {// 请求成功
					// The three menus are cleared only while isRefresh is true, so a reply
					// arriving while it is false adds to them.
					if (isRefresh) {
						mCateItems.clear();
						sortItems.clear();
						filterList.clear();
					}

					mCateItems.addAll(responseData.data.items);
					Log.e("@@@@@@@@@@@", "cate2222222");
					Log.e("@@@@@@@@@@@", "cate_id==" + cate_id);
					/** 根据cate_id显示当前选中的分类名称 */
					for (int i = 0; i < mCateItems.size(); i++) {
						if (mCateItems.get(i).cate_id.equals(cate_id)) {
							mTypeTv.setText(mCateItems.get(i).title);
						}
						for (int j = 0; j < mCateItems.get(i).childrens.size(); j++) {
							if (String.valueOf(mCateItems.get(i).childrens.get(j).cate_id)
									.equals(cate_id)) {
								mTypeTv.setText(mCateItems.get(i).childrens.get(j).title);
							}
						}
					}

					Log.e("@@@@@@@@@@@", "cate3333333");
					// 将外卖的排序方式添加到sortItems中
					sortItems = responseData.data._order;
					for (int i = 0; i < sortItems.size(); i++) {
						sortItems.get(i).isSelecFlag = false;
					}
					// 添加更多的筛选到filterList中
					filterList.addAll(responseData.data.filter);
				} else {
					Utils.tipDialog(this, responseData.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailureOperation(String url, String msg, int statecode) {
		super.onFailureOperation(url, msg, statecode);
		Log.e("@@@@@@@@@@@", "msg==" + msg);
		if ("client/v2/waimai/shop/items".equals(url)) {
			ProgressHUD.dismiss();
			listView.onRefreshComplete();
			if (!isRefresh) {
				pageNum -= 1;
			}
		}
	}

}
