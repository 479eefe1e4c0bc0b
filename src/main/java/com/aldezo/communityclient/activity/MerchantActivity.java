/*
 * Shows a pull-to-refresh list of shops near Global.point, with three dropdown popups that narrow
 * it by category, by area or business district, and by ordering. The choices for the popups come
 * from one "client/v2/shop/cate" request, and shop pages come from "client/v2/shop/discover";
 * onSuccesOperation handles both replies, told apart by their action string. Each commit in a
 * popup writes a filter field (cate_id, area_id, business_id or order), resets pageNum to 1 with
 * isRefresh true, and asks for page 1 again, so the reply replaces the list instead of adding to
 * it. Committed rows are kept in Global positions, where -1 means none, so a popup built again
 * highlights the last choice.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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

public class MerchantActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Page that the next discover request asks for; a pull-down resets it to 1, a pull-up advances
	 * it, and a failed request rolls it back.
	 */
	int pageNum = 1;
	private PullToRefreshListView listView;
	/**
	 * True when the next reply should replace the lists and false when it should append to them;
	 * it starts true, so the first replies fill empty lists.
	 */
	boolean isRefresh = true;
	GroupListAdapter groupAdapter;
	private PopupWindow popupWindow;
	private PopupWindow mPopupWindow;
	private PopupWindow mFilterPW;
	private ListView mLeftLv;
	private ListView mRightLv;
	ImageView mBgPicIv;
	/**
	 * Dimming overlay, shown while a popup is open and hidden by each popup's dismiss listener.
	 */
	private View darkView; 
	private List<FirstClassItem> firstList;
	private List<SecondClassItem> secondList;
	/**
	 * Top-level categories from the cate reply, each with its child categories, used by the type
	 * popup.
	 */
	List<Data> mCateItems = new ArrayList<Data>(); 
	/**
	 * Shops shown in the list; the same list object is handed to groupAdapter on each reply.
	 */
	List<Data> items = new ArrayList<Data>();
	LinearLayout mTypeLl;
	LinearLayout mSortLl;
	LinearLayout mScreenLl;
	TextView mTitleName;
	ImageView mTitleBack;
	TextView mTitleRightTv;
	TextView mTitleTv;
	TextView mTypeTv;
	TextView mSortTv;
	TextView mScreenTv;
	ImageView mTypeIv;
	ImageView mSortIv;
	ImageView mScreenIv;
	int itemCount;
	
	/**
	 * Exactly one of these three flags is set by onClick before it calls the matching expand
	 * method.
	 */
	boolean isChooseType;
	boolean isChooseSort;
	boolean isChooseFilter;
	
	/**
	 * Filter values sent with each discover request; requestItem leaves out any field that is
	 * empty.
	 */
	String cate_id,business_id,order,area_id;
	String range;
	TextView home_type_txt ;
	TextView home_sort_txt ;
	TextView home_screen_txt ;
	
	List<Data> mNearItems = new ArrayList<Data>(); //NEARBY
	/**
	 * Ordering choices for the filter popup; each cate reply replaces this list rather than adding
	 * to it.
	 */
	List<PointItems> sortItems = new ArrayList<PointItems>();
	String []infos = {"智能排序","离我最近","好评优先","人均最低"};
	int images[] = {R.mipmap.shop_zhineng_selected,R.mipmap.shop_comment_selected,
			R.mipmap.shop_juli_selected,R.mipmap.shop_xiaoliang_selected};
	
	boolean isNear = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home_merchant);
		
		initView();
		// initView runs before onCrash, so the views and adapters exist before anything else uses
		// them.
		onCrash();		
	}

	@Override
	protected void initView() {
		Log.e("++++++++", "initView");
		
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		mTitleBack.setVisibility(View.VISIBLE);
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("商家");
		mTitleTv = (TextView) findViewById(R.id.home_title_tv);
		
		mTypeTv = (TextView) findViewById(R.id.home_type_txt);
		mSortTv = (TextView) findViewById(R.id.home_sort_txt);
		mScreenTv = (TextView) findViewById(R.id.home_screen_txt);
		
		mTypeIv = (ImageView) findViewById(R.id.home_type_pic);
		mSortIv = (ImageView) findViewById(R.id.home_sort_pic);
		mScreenIv = (ImageView) findViewById(R.id.home_screen_pic);
		
		mTypeLl = (LinearLayout) findViewById(R.id.home_type);
		mSortLl = (LinearLayout) findViewById(R.id.home_sort);
		mScreenLl = (LinearLayout) findViewById(R.id.home_screen);
		
		darkView = (View) findViewById(R.id.main_darkview);
		
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		// The adapter is attached while empty; onSuccesOperation fills it once the first discover
		// reply arrives.
		groupAdapter = new GroupListAdapter(this);
		listView.setAdapter(groupAdapter);
		
		home_type_txt = (TextView) findViewById(R.id.home_type_txt);
		home_sort_txt = (TextView) findViewById(R.id.home_sort_txt);
		home_screen_txt = (TextView) findViewById(R.id.home_screen_txt);
		
		mTypeLl.setOnClickListener(this);
		mSortLl.setOnClickListener(this);
		mScreenLl.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		Intent intent = getIntent();
		// cate_id from the launching screen becomes the first category filter, and requestItem
		// sends it only when it is not empty.
		if(intent != null){
			cate_id = intent.getStringExtra("cate_id");
		}
		
		/**
		 * 跳其详情页
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The flag is set before the detail screen starts, so further taps do nothing
				// while it stays true, which stops one tap from opening two detail screens.
				if(!Global.isHongBao){
					Global.isHongBao = true;
					Intent intent = new Intent();
					intent.setClass(MerchantActivity.this, ShopDetailsActivity.class);
					// The pull-to-refresh list view counts its header row in the positions, so
					// position 1 is the first shop of items.
					intent.putExtra("title", items.get(position - 1).title);
					intent.putExtra("shop_id", items.get(position - 1).shop_id);
					startActivity(intent);
				}
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(MerchantActivity.this,
								System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// A pull-down always reloads from page 1, and isRefresh set to true makes
						// both replies clear their lists first.
						pageNum = 1;
						refreshView.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
						refreshView.setRefreshingLabel("正在载入...");// 刷新时
						refreshView.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
						isRefresh = true;
						// Mode BOTH turns pull-up back on after a short page set the list to
						// pull-down only.
						listView.setMode(PullToRefreshBase.Mode.BOTH);
						// Categories, areas and orderings are fetched again along with the shops,
						// and their reply replaces the old rows because isRefresh is true.
						requestCate("client/v2/shop/cate");
						requestItem("client/v2/shop/discover", pageNum);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// pageNum is advanced before the request and rolled back in
						// onFailureOperation, so the next pull-up asks for a failed page again.
						pageNum++;
						refreshView.setPullLabel("上拉加载");// 刚上拉时，显示的提示
						refreshView.setRefreshingLabel("正在载入...");// 刷新时
						refreshView.setReleaseLabel("放开加载");// 上来达到一定距离时，显示的提示
						// False makes the discover reply append this page to items instead of
						// replacing them.
						isRefresh = false;
						requestItem("client/v2/shop/discover", pageNum);
					}
				});
		
		// This first load relies on isRefresh starting true, so both replies fill empty lists.
		requestCate("client/v2/shop/cate"); 
		requestItem("client/v2/shop/discover", 1);
		
		//提交查询/筛选其reset
		Global.merchant_type_first_curPosition = -1;
		Global.merchant_type_second_curPosition = -1;
		Global.merchant_type_curPosition = -1;
												
		Global.merchant_sort_first_curPosition = -1;
		Global.merchant_sort_second_curPosition = -1;
		Global.merchant_sort_curPosition = -1;
		
		Global.merchant_filter_curPosition = -1;
		
		// A category title left in Global.title by another screen labels the type tab; otherwise
		// the tab shows the "all" label.
		if(!Utils.isEmpty(Global.title)){
			mTypeTv.setText(Global.title);
			
		}else{
			mTypeTv.setText("全部");
		}
	}
	
	/**
	 * 请求商家列表（带当前筛选条件）
	 */
	private void requestItem(String action, int page) {
		// Only discover requests show the loading HUD, and every discover reply or failure
		// dismisses it.
		ProgressHUD.showLoadingMessage(this, "正在载入...", false);
		RequestParams params = new RequestParams(this);
		
		JSONObject object = new JSONObject();
		try {
			// Coordinates are sent as strings built by string concatenation.
			object.put("lat", ""+Global.point.getLatitude());
			object.put("lng", ""+Global.point.getLongitude());
			if(!Utils.isEmpty(cate_id)){
				object.put("cate_id", cate_id);
			}
			if(!Utils.isEmpty(area_id)){
				object.put("area_id", area_id);
			}
			if(!Utils.isEmpty(business_id)){
				object.put("business_id", business_id);
			}
			if(!Utils.isEmpty(range)){
				object.put("range", range);
			}
			if(!Utils.isEmpty(order)){ 
				// The "dateline" ordering is sent as an empty order value; any other non-empty
				// order is sent as it is.
				if(order.equals("dateline")){
					object.put("order", "");
				}else{
					object.put("order", order);
				}
			}
			object.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The server gets the whole query as one form field named "data" that holds the JSON text.
		params.addFormDataPart("data", object.toString());
		HttpUtil.post(action, params, this);
	}

	/**
	 * 请求分类、商圈和排序数据
	 */
	private void requestCate(String action) {
		RequestParams params = new RequestParams(this);
		// The cate request posts an empty JSON object and shows no loading HUD, so it runs
		// silently next to the discover request.
		JSONObject object = new JSONObject();
		params.addFormDataPart("data", object.toString());
		HttpUtil.post(action, params, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_type:
			isChooseType = true;
			isChooseSort = false;
			isChooseFilter = false;
			expandPopView();
			break;
		case R.id.home_sort:
			isChooseSort = true;
			isChooseType = false;
			isChooseFilter = false;
			expandPopView2();
			break;
		case R.id.home_screen:
			isChooseSort = false;
			isChooseType = false;
			isChooseFilter = true;
			expandPopView3();
			break;
		default:
			break;
		}
	}
	/**
	 * 分类
	 */
	private void expandPopView(){
		if(popupWindow == null){
			popupWindow =	new   PopupWindow(this);
			popupWindow .setAnimationStyle( R.style.PopupWindowAnimation);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// The popup is created only once and reused; on a 1920-pixel-high screen it is 960
			// pixels tall and as wide as the screen.
			popupWindow.setHeight(ScreenUtils.getScreenH(this)/2);
			popupWindow.setWidth(ScreenUtils.getScreenW(this));
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					darkView.setVisibility(View.GONE);
				}
			});
		}
		if(isChooseType){
			if(!popupWindow.isShowing()){
				showTypePopView(popupWindow);
				darkView.setVisibility(View.VISIBLE);
			}else{
				// If the popup is already showing, it is rebuilt only after the dismiss finishes.
				// The one-shot listener then puts the dark-view listener back for later dismisses.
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
		}else{
			// This branch runs only when the type flag is false, and it just closes the popup.
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	}
	
	/**
	 * sort
	 */
	private void expandPopView2(){
		if(mPopupWindow == null) {
			mPopupWindow = new PopupWindow(this);
			mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setHeight(ScreenUtils.getScreenH(this) / 2);
			mPopupWindow.setWidth(ScreenUtils.getScreenW(this));
			
			// This second call replaces the width set just above, so the popup ends up as wide as
			// the default display.
			mPopupWindow.setWidth(getWindowManager().getDefaultDisplay()
					.getWidth());
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					darkView.setVisibility(View.GONE);
				}
			});
		}
		if (isChooseSort) {
			if (!mPopupWindow.isShowing()) {
				showSortPopView(mPopupWindow);
				darkView.setVisibility(View.VISIBLE);
			} else {
				mPopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
	
	//filter
	private void expandPopView3(){
		if(mFilterPW == null) {
			mFilterPW = new PopupWindow(this);
			mFilterPW.setAnimationStyle(R.style.PopupWindowAnimation);
			mFilterPW.setFocusable(true);
			mFilterPW.setOutsideTouchable(true);
			// WRAP_CONTENT lets the popup fit its list, which showFilterPopView sizes to its rows.
			mFilterPW.setHeight(LayoutParams.WRAP_CONTENT);
			
			mFilterPW.setWidth(getWindowManager().getDefaultDisplay()
					.getWidth());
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
				mFilterPW
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
	/**
	 * Builds a new view each time it opens, with a single column of orderings, sized to fit all
	 * its rows.
	 */
	private void showFilterPopView(PopupWindow filterPopupWindow) {
		LayoutInflater supInflater = (LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View  view = supInflater.inflate(R.layout.popup_layout, null);
		filterPopupWindow.setContentView(view);
		mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
		mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
		mBgPicIv = (ImageView) view.findViewById(R.id.bg_pic);
		// The picture and the left column are hidden because orderings have no second level.
		mBgPicIv.setVisibility(View.GONE);
		
		LinearLayout leftlv = (LinearLayout) view.findViewById(R.id.left_ll);
		leftlv.setVisibility(View.GONE);
		
		SecondClassAdapter adapter=new SecondClassAdapter(this);
		adapter.setType(5);
		adapter.setCate(sortItems);
		// Highlights the ordering committed last, or none when the stored position is -1.
		adapter.curPosition = Global.merchant_filter_curPosition;
		mRightLv.setAdapter(adapter);
		
		adapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(SecondClassAdapter adapter,int position) {
				// The cate_id of the chosen item is sent as the order value, and the "dateline"
				// one is sent as an empty order.
				order = sortItems.get(position).cate_id;
				mScreenTv.setText(sortItems.get(position).title);
				mScreenTv.setTextColor(getResources().getColor(R.color.themecolor));
				
				Global.merchant_filter_curPosition = position;
				//request data
				pageNum = 1;
				isRefresh = true;
				requestItem("client/v2/shop/discover", pageNum);
				filterPopupWindow.dismiss();
			}
		});
		
		Utils.setListViewHeightBasedOnChildren(mRightLv);
		filterPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		filterPopupWindow.showAsDropDown(findViewById(R.id.main_div_line));
	}
	
	/**
	 * Builds a two-column popup: areas on the left, and the business districts of the current area
	 * on the right.
	 */
	private void showSortPopView(PopupWindow mPopupWindow) {
		LayoutInflater supInflater = (LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = supInflater.inflate(R.layout.popup_layout, null);

		mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
		mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
		mBgPicIv = (ImageView) view.findViewById(R.id.bg_pic);
		mBgPicIv.setVisibility(View.GONE);

		FirstClassAdapter firstAdapter = new FirstClassAdapter(this,mNearItems);
		firstAdapter.setType(3);
		firstAdapter.curPosition = Global.merchant_sort_curPosition;
		mLeftLv.setAdapter(firstAdapter);

		SecondClassAdapter secondAdapter = new SecondClassAdapter(this);
		// The right column is filled only when an area was committed before, because -1 cannot
		// index mNearItems.
		if(Global.merchant_sort_curPosition > -1){
			secondAdapter.setProducts(mNearItems.get(Global.merchant_sort_curPosition).business);
		}
		secondAdapter.curPosition = Global.merchant_sort_second_curPosition;
		secondAdapter.setType(3);
		mRightLv.setAdapter(secondAdapter);
		firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(FirstClassAdapter adapter,
					int position) {
				
				// area_id is set on any left tap, including taps that only open the right column
				// without committing a choice.
				area_id = mNearItems.get(position).area_id;
				// An area with no business districts applies right away and clears any business_id
				// chosen before.
				if(mNearItems.get(position).business.size() == 0){
					business_id = "";
					pageNum = 1;
					isRefresh = true;
		
					mSortTv.setText(mNearItems.get(position).area_name);
					mSortTv.setTextColor(getResources().getColor(R.color.themecolor));
					
					Global.merchant_sort_curPosition = position;
					Global.merchant_sort_second_curPosition = -1;
					
					//request data
					requestItem("client/v2/shop/discover", pageNum);
					mPopupWindow.dismiss();
				}else{
					// The right highlight is kept only when the area shown is the one committed
					// before; a different area starts with no right row selected.
					if(Global.merchant_sort_curPosition == position){
						secondAdapter.curPosition = Global.merchant_sort_second_curPosition;
					}else{
						secondAdapter.curPosition = -1;
					}
					firstAdapter.curPosition = position;
					firstAdapter.notifyDataSetChanged();
					secondAdapter.setProducts(mNearItems.get(position).business);
					secondAdapter.notifyDataSetChanged();
				}
			}
		});

		secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(SecondClassAdapter adapter,int position) {
				pageNum = 1;
				// Choosing a business district clears range, so the request narrows by area and
				// district alone.
				range = "";
				// The right column has rows only once a left row is current, so
				// firstAdapter.curPosition is a valid index here.
				business_id = ""+mNearItems.get(firstAdapter.curPosition).business.get(position).business_id;
				mSortTv.setText(mNearItems.get(firstAdapter.curPosition).business.get(position).business_name);
				mSortTv.setTextColor(getResources().getColor(R.color.themecolor));
				
				Global.merchant_sort_second_curPosition = position;
				// Both Global positions are committed together, so the popup reopens on this area
				// and district.
				Global.merchant_sort_curPosition = firstAdapter.curPosition;
				isRefresh = true;
				//request data
				requestItem("client/v2/shop/discover", pageNum);
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setContentView(view);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.showAsDropDown(findViewById(R.id.main_div_line));
	}
	
	/**
	 * 分类展示 启动
	 * (listView)
	 */
	public void showTypePopView(PopupWindow popupWindow2){
		LayoutInflater supInflater = (LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = supInflater.inflate(R.layout.popup_layout, null);

		mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
		mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);

		final FirstClassAdapter firstAdapter = new FirstClassAdapter(this,mCateItems); 
		firstAdapter.curPosition = Global.merchant_type_curPosition;
		mLeftLv.setAdapter(firstAdapter);

		final SecondClassAdapter secondAdapter = new SecondClassAdapter(this);
		// With no categories loaded yet, the right column stays empty and no type is set on its
		// adapter.
		if(mCateItems.size() > 0){ 
			if(Global.merchant_type_curPosition > -1){
				secondAdapter.setProducts(mCateItems.get(Global.merchant_type_curPosition).childrens);
			}else{
				secondAdapter.setProducts(mCateItems.get(0).childrens);
			}
			secondAdapter.setType(1);
			secondAdapter.curPosition = Global.merchant_type_second_curPosition;
		}
		mRightLv.setAdapter(secondAdapter);
		firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(FirstClassAdapter adapter,int position) {
				// Row 0 stands for all categories: it clears cate_id and commits at once, whatever
				// children it has.
				if(position == 0){
					cate_id = "";
					pageNum = 1;
					isRefresh = true;
		
					
					Global.merchant_type_curPosition = 0;
					Global.merchant_type_first_curPosition = 0;
					Global.merchant_type_second_curPosition = -1;
					//request data
					requestItem("client/v2/shop/discover", pageNum);
					
					mTypeTv.setText("全部");
					// Global.title is cleared whenever a category is committed, so a later
					// initData does not bring back the title from the launching screen.
					Global.title = "";
					mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));
					popupWindow2.dismiss();
				}else{
					// A row with children only opens its right column, while a row without
					// children is committed as the category at once.
					if(mCateItems.get(position).childrens.size() != 0){
						if(Global.merchant_type_curPosition == position){
							secondAdapter.curPosition = Global.merchant_type_second_curPosition;
						}else{
							secondAdapter.curPosition = -1;
						}
						secondAdapter.setProducts(mCateItems.get(position).childrens);
						secondAdapter.notifyDataSetChanged();
					}else{
						pageNum = 1;
						isRefresh = true;
						Global.title = "";
						
						cate_id = mCateItems.get(position).cate_id;
						Global.merchant_type_curPosition = position;
						Global.merchant_type_first_curPosition = position;
						Global.merchant_type_second_curPosition = -1;
						//request Data
						requestItem("client/v2/shop/discover", pageNum);
						
						// 点击更新数据
						mTypeTv.setText(mCateItems.get(position).title);
						mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));
						popupWindow2.dismiss();
					}
						// The left highlight follows each tap on a row other than row 0, even one
						// that only opens its children.
						firstAdapter.curPosition = position;
						firstAdapter.notifyDataSetChanged();
				}
			}
		});
		//二级列表
		secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(SecondClassAdapter adapter,int position) {
				// The index comes from the left row last tapped, or row 0 whose children are shown
				// when none was. The Global type position is then set to match, so reopening the
				// popup restores both columns.
				if (firstAdapter.curPosition < 0) {
					firstAdapter.curPosition = 0;
				}
				cate_id = ""+mCateItems.get(firstAdapter.curPosition).childrens.get(position).cate_id;
				pageNum = 1;
				isRefresh = true; 
				Global.title = "";
				
				Global.merchant_type_curPosition = firstAdapter.curPosition; 
				Global.merchant_type_second_curPosition = position;
				//request data
				mTypeTv.setText(mCateItems.get(firstAdapter.curPosition).childrens.get(position).title);
				mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));
				requestItem("client/v2/shop/discover", pageNum);
				popupWindow2.dismiss();
			}
		});
		popupWindow2.setContentView(view);
		popupWindow2.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow2.showAsDropDown(findViewById(R.id.main_div_line));
	}
	
	@Override
	public void onSuccesOperation(String action, ApiResponse object) {
		super.onSuccesOperation(action, object);
		
		switch (action){
		case "client/v2/shop/discover":
			try {
				
				// An error value of "0" means success; any other value shows the server message
				// and ends the refresh.
				if (object.error.equals("0")) {
					ProgressHUD.dismiss();
					//商家信息
					itemCount = object.data.shop_items.size();
					// On page 1 (isRefresh true) the old shops are dropped; on a pull-up the new
					// page is added after them.
					if (isRefresh)
						items.clear();
					for (int i = 0; i < itemCount; i++) {
						items.add(object.data.shop_items.get(i));
					}
					
					// Exactly 10 shops keep pull-up on; any other count, such as 7 or 0, is taken
					// as the last page and leaves pull-down only.
					if (itemCount != 10) {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					groupAdapter.setDatas(items);
					groupAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				} else {
					ProgressHUD.dismiss();
					listView.onRefreshComplete();
					Utils.tipDialog(this, object.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		case "client/v2/shop/cate":
			try {
				if (object.error.equals("0")) {
					// The three lists are cleared only while isRefresh is true; otherwise the new
					// rows are added after the old ones.
					if (isRefresh){
						mCateItems.clear(); 
						mNearItems.clear();
						sortItems.clear();
					}
					mCateItems.addAll(object.data.items);
					for (int i = 0; i < mCateItems.size(); i++) {
						// arrow_exist marks which category rows have a second level: "1" when they
						// have children and "0" when they do not.
						if (mCateItems.get(i).childrens.size() != 0) {
							mCateItems.get(i).arrow_exist = "1";
						} else {
							mCateItems.get(i).arrow_exist = "0";
						}
					}
					for (int i = 0; i < object.data.citys.size(); i++) {
						mNearItems.add(object.data.citys.get(i));
					}
					// Areas are marked the same way, by whether they hold business districts.
					for (int i = 0; i < mNearItems.size(); i++) {
						if (mNearItems.get(i).business.size() != 0) {
							mNearItems.get(i).arrow_exist = "1";
						} else {
							mNearItems.get(i).arrow_exist = "0";
						}
					}
					sortItems = object.data._order;
				} else {
					Utils.tipDialog(this, object.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String action, String message, int code) {
		super.onFailureOperation(action, message, code);
		// Only discover failures need this cleanup; a failed cate request leaves the popup lists
		// as they were.
		if ("client/v2/shop/discover".equals(action)) {
			ProgressHUD.dismiss();
			listView.onRefreshComplete();
			// The page is rolled back but never below 1; for example, a failed pull-up for page 3
			// sets pageNum to 2, so the next pull-up asks for page 3 again.
			if (pageNum > 1) {
				pageNum--;
			}
		}
	}

}
