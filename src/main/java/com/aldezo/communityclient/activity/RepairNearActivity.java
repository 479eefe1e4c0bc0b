/*
 * Shows a paged, pull-to-refresh list of nearby service workers that the user can narrow with a
 * two-level category popup and reorder with a four-option sort popup. The "from" extra picks
 * between the house and weixiu endpoint families, for both the worker list and the category tree.
 * Every list request goes through requestMaster with the current cate_id, orderby and pageNum
 * fields. Its reply, like the category reply, is handled by address in onSuccesOperation or
 * onFailureOperation. Popup choices are kept in static Global position fields, one set per
 * endpoint family, so a rebuilt popup highlights the last choice.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.aldezo.communityclient.adapter.BookAdapter;
import com.aldezo.communityclient.adapter.FirstClassAdapter;
import com.aldezo.communityclient.adapter.SecondClassAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.FirstClassItem;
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
 * Serves as the click listener for the back button and both filter tabs, and is passed as the
 * HttpUtil callback for every request it sends.
 */
public class RepairNearActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTitleTv, mTypeTv, mSortTv;
	private ImageView mBackIv, mTypeIv, mSortIv;
	private LinearLayout mTypeLl, mSortLl;
	LinearLayout mBackgroudLl;
	PullToRefreshListView mMasterListView;
	/**
	 * Rows gathered across pages. They are cleared only when a page-1 reply arrives, and the
	 * item-click handler indexes them by the clicked position.
	 */
	private List<Data> items = new ArrayList<Data>();
	/**
	 * Category tree for the type popup. Once a category reply succeeds, index 0 is the synthetic
	 * "全部" entry, so server category k sits at index k+1, and the Global first-level positions
	 * index into this list.
	 */
	private List<Data> mCateItems = new ArrayList<Data>();
	private ListView mLeftLv, mRightLv;
	BookAdapter bookAdapter;
	/**
	 * mPopupWindow is the sort popup and popupWindow the type popup. Each is built once, on its
	 * first use.
	 */
	private PopupWindow mPopupWindow, popupWindow;
	/**
	 * Parallel to images and to the position branches in showSortPopView: position 0 sends
	 * "dateline", 1 "score", 2 "juli" and 3 "order".
	 */
	String[] infos = { "智能排序", "好评优先", "距离最近", "销量最好"};
    int[] images = {R.mipmap.shop_zhineng_selected, R.mipmap.shop_comment_selected,
	          R.mipmap.shop_juli_selected, R.mipmap.shop_xiaoliang_selected};
    private ImageView mPicBgIv;
    
    /**
     * An empty value leaves orderby out of the request body.
     */
    String orderby;
    String from;
	/**
	 * One-based page index. It is reset to 1 on every filter, sort or pull-down change and raised
	 * on pull-up.
	 */
	int pageNum = 1;
	int itemCount;
	/**
	 * Category filter from the intent or the type popup; an empty value sends no cate_id.
	 */
	String cate_id;
	boolean isChooseType, isChooseSort;
	
	String title = null;
	private List<FirstClassItem> firstList;
	private List<SecondClassItem> secondList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near);
	    //内部有控件存在,所以应该在setContentView()的下面
		Intent intent = getIntent();
		// Any value other than "house" selects the weixiu endpoints throughout the activity.
		from = intent.getExtras().getString("from");
		cate_id = intent.getExtras().getString("cate_id");
		title = intent.getExtras().getString("title");
		initView();
		onCrash();
	}


	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mTypeLl = (LinearLayout) findViewById(R.id.choose_type_ll);
		mSortLl = (LinearLayout) findViewById(R.id.choose_sort_ll);
		mBackgroudLl = (LinearLayout) findViewById(R.id.repair_backgroud);
		mTypeTv = (TextView) findViewById(R.id.choose_type_txt);
		mSortTv = (TextView) findViewById(R.id.choose_sort_txt);
		mMasterListView = (PullToRefreshListView) findViewById(R.id.choose_listview);
		mTypeIv = (ImageView) findViewById(R.id.choose_type_iv);
		mSortIv = (ImageView) findViewById(R.id.choose_sort_iv);
		
		mMasterListView.setFocusable(false);
		bookAdapter = new BookAdapter(this);
		mMasterListView.setAdapter(bookAdapter);
		mTitleTv.setText("附近服务人员");
		mBackIv.setOnClickListener(this);
		mTypeLl.setOnClickListener(this);
		mSortLl.setOnClickListener(this);
		// Starts empty so the first list request carries no sort key.
		orderby = "";
		if (!TextUtils.isEmpty(title)) {
			// Shows the incoming category title on the type tab instead of the layout default.
			mTypeTv.setText(title);
		}
		// Enables both gestures used in initData: pull-down reloads page 1 and pull-up loads the
		// next page.
		mMasterListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	public void initData() {
		// Sends the first page and the category tree in parallel. Their replies can arrive in
		// either order because onSuccesOperation handles each by address.
		if (from.equals("house")) {
			requestMaster("client/house/items", cate_id, orderby, pageNum);
			requestCate("client/house/cate");
		} else {
			requestMaster("client/weixiu/items", cate_id, orderby, pageNum);
			requestCate("client/weixiu/cate");
		}
		bookAdapter.setOnItemClickListener(new BookAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BookAdapter adapter, int position) {
				// Opens the detail screen only while the global flag is false and sets it at once,
				// so repeated taps start at most one detail activity until the flag is cleared
				// again.
				if(!Global.isHongBao){
					Global.isHongBao = true;
					Intent intent = new Intent();
					intent.setClass(RepairNearActivity.this, RepairMasterDetailActivity.class);
					intent.putExtra("staff_id", items.get(position).staff_id +"");
					intent.putExtra("name", items.get(position).name);
					intent.putExtra("from", from);
					intent.putExtra("juli", items.get(position).juli);
					startActivity(intent);
				}
			}
		});
		
		// Clears all remembered popup selections for both families, so popups opened from this
		// screen start with nothing highlighted.
		Global.house_first_curPosition = -1;
		Global.house_second_curPosition = -1;
		Global.weixiu_first_curPosition = -1;
		Global.weixiu_second_curPosition = -1;
		Global.house_curPosition = -1;
		Global.weixiu_curPosition = -1;
		
		mMasterListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes onSuccesOperation replace the list instead of
				// appending to it.
				pageNum = 1;
				if (from.equals("house")) {
					requestMaster("client/house/items",cate_id, orderby, pageNum);
				} else {
					requestMaster("client/weixiu/items",cate_id, orderby, pageNum);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request. If the request fails, onFailureOperation steps
				// it back so the same page is asked for again.
				pageNum++;
				if (from.equals("house")) {
					requestMaster("client/house/items",cate_id, orderby, pageNum);
				} else {
					requestMaster("client/weixiu/items",cate_id, orderby, pageNum);
				}
			}
		});
	}
	
	private void requestCate(String address) {
		// Sends an empty JSON object in the "data" form field. Unlike requestMaster, it shows no
		// loading indicator.
		RequestParams params = new RequestParams(this);
		JSONObject jsonObject = new JSONObject();
		params.addFormDataPart("data", jsonObject.toString());
		HttpUtil.post(address, params, this);
	}
	
	private void requestMaster(String address, String cateid, String ord, int pn) {
		// Dismissed in onSuccesOperation or onFailureOperation for the items addresses.
		ProgressHUD.showLoadingMessage(this, "正在查找师傅...", false);
		RequestParams params = new RequestParams(this);
		JSONObject jsonObject = new JSONObject();
		try {
			// Latitude, longitude and page are always sent; cate_id and orderby are added only
			// when non-empty.
			jsonObject.put("lat", Global.myLat);
			jsonObject.put("lng", Global.myLng);
			jsonObject.put("page", pn);
			if (!Utils.isEmpty(cateid)) {
				jsonObject.put("cate_id", cateid);
			}
			if (!Utils.isEmpty(ord)) {
				jsonObject.put("orderby", ord);
			}
		} catch (JSONException e) {
			// If a put fails, the request is still sent with whatever fields were added before the
			// failure.
			e.printStackTrace();
		}
		params.addFormDataPart("data", jsonObject.toString());
		HttpUtil.post(address, params, this);
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back :
			this.finish();
			break;
		case R.id.choose_type_ll://一级分类
			isChooseType = true;
			isChooseSort = false;
			expandPopView();
			break;
		case R.id.choose_sort_ll://排序
			isChooseType = false;
			isChooseSort = true;
			expandPopView2();
			break;
		default : 
			break;
		}
	}
	
	private void expandPopView() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setFocusable(true); 
			popupWindow.setOutsideTouchable(true); 
			// Type popup is half the screen height and the full screen width.
			popupWindow.setHeight(ScreenUtils.getScreenH(this) / 2);
			popupWindow.setWidth(ScreenUtils.getScreenW(this));
			// Hides the dim backdrop that is shown whenever a popup opens.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mBackgroudLl.setVisibility(View.GONE);
				}
			});
		}
		if (isChooseType) {
			if (!popupWindow.isShowing()) {
				showTypePopView(popupWindow);
				mBackgroudLl.setVisibility(View.VISIBLE);
			} else {
				// Tapping the type tab while its popup is open swaps the dismiss listener so that
				// dismissing rebuilds and reshows the popup with fresh content; the listener then
				// puts back a background-overlay listener.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						showTypePopView(popupWindow);
						popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mBackgroudLl.setVisibility(View.GONE);
							}
						});
					}
				});
				popupWindow.dismiss();
			}
		} else {
			// Reached only when isChooseType is false, and then just closes an open type popup.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}
	
	private void expandPopView2() {
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(this);
			mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			mPopupWindow.setFocusable(true); 
			mPopupWindow.setOutsideTouchable(true); 
			// Sort popup height follows its content, unlike the fixed half-screen type popup.
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mBackgroudLl.setVisibility(View.GONE);
				}
			});
		}
		if (isChooseSort) {
			if (!mPopupWindow.isShowing()) {
				showSortPopView(mPopupWindow);
				mBackgroudLl.setVisibility(View.VISIBLE);
			} else {
				// Same reopen trick as the type popup. Because the backdrop-hiding listener is
				// replaced for that one dismissal, the backdrop stays visible while the sort popup
				// is rebuilt.
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						showSortPopView(mPopupWindow);
						mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mBackgroudLl.setVisibility(View.GONE);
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
	
	public void showTypePopView(final PopupWindow popupWindow) {
    	// Builds a fresh view and fresh adapters on each call, so mLeftLv and mRightLv always
    	// point at the most recently shown popup.
    	View mPopView = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.waimai_popup_layout, null);
    	mLeftLv = (ListView) mPopView.findViewById(R.id.pop_listview_left);
    	mRightLv = (ListView) mPopView.findViewById(R.id.pop_listview_right);
    	mPicBgIv = (ImageView) mPopView.findViewById(R.id.bg_pic);
        mPicBgIv.setVisibility(View.GONE);
        
    	final FirstClassAdapter firstAdapter = new FirstClassAdapter(RepairNearActivity.this, mCateItems);
    	// Restores the highlighted first-level row for the current family; -1 means nothing is
    	// highlighted.
    	if(from.equals("house")){
    		firstAdapter.curPosition = Global.house_curPosition;
    	} else {
    		firstAdapter.curPosition = Global.weixiu_curPosition;
    	}
    	firstAdapter.setType(2);
    	mLeftLv.setAdapter(firstAdapter);
    	final SecondClassAdapter secondAdapter = new SecondClassAdapter(RepairNearActivity.this);
    	// Until the category reply has arrived the list is empty, so the right pane gets no
    	// products.
    	if(mCateItems.size() > 0){
    		secondAdapter.setType(1);
    		if(from.equals("house")){
        		// Example: with no earlier choice (-1), the right pane shows
        		// mCateItems.get(0).products. That is the empty list of the "全部" entry, so the
        		// pane starts blank.
        		if(Global.house_curPosition > -1){
        			secondAdapter.curPosition = Global.house_second_curPosition;
        			secondAdapter.setProducts(mCateItems.get(Global.house_curPosition).products);
        		}else {
        			secondAdapter.curPosition = -1;
        			secondAdapter.setProducts(mCateItems.get(0).products);
				}
        	} else {
        		if(Global.weixiu_curPosition > -1){
        			secondAdapter.curPosition = Global.weixiu_second_curPosition;
        			secondAdapter.setProducts(mCateItems.get(Global.weixiu_curPosition).products);
        		}else {
        			secondAdapter.curPosition = -1;
        			secondAdapter.setProducts(mCateItems.get(0).products);
				}
        	}
    	}
    	mRightLv.setAdapter(secondAdapter);
    	
    	firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(FirstClassAdapter adapter, int position) {
				// Position 0 is the "全部" entry added in onSuccesOperation; choosing it clears
				// cate_id.
				if(position == 0){//选择全部的地方会没有二级列表
					cate_id = "";
					pageNum = 1;
					if(from.equals("house")){
	    				Global.house_curPosition = 0;
	    				Global.house_second_curPosition = -1;
	    				requestMaster("client/house/items", "", orderby, pageNum);
	        		} else {
	        			Global.weixiu_curPosition = 0;
		        		Global.weixiu_second_curPosition = -1;
	        			requestMaster("client/weixiu/items", "", orderby, pageNum);
	        		}
					mTypeTv.setText("全部");
					mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));
					popupWindow.dismiss();
				} else {
					// A first-level entry with sub-categories only swaps the right pane. The
					// request is sent and the popup closed only when a leaf is picked, either here
					// or in the second adapter.
					if(mCateItems.get(position).products.size() != 0){//展开二级列表
	            		if(from.equals("house")){
	            			// The earlier sub-row highlight is kept only when the user returns to
	            			// the same first-level entry it belongs to.
	            			if(Global.house_curPosition == position){
	            				secondAdapter.curPosition = Global.house_second_curPosition;
	            			} else {
	            				secondAdapter.curPosition = -1;
	            			}
	            		} else {
	            			if(Global.weixiu_curPosition == position){
	            				secondAdapter.curPosition = Global.weixiu_second_curPosition;
	            			} else {
	            				secondAdapter.curPosition = -1;
	            			}
	            		}
	            		secondAdapter.setProducts(mCateItems.get(position).products);
	            		secondAdapter.notifyDataSetChanged();
	            	} else {
	            		cate_id = mCateItems.get(position).cate_id;
	        			pageNum = 1;
	        			if(from.equals("house")){
	        				Global.house_curPosition = position;
		            		Global.house_second_curPosition = -1;
	        				requestMaster("client/house/items", cate_id, orderby, pageNum);
	            		} else {
	            			Global.weixiu_curPosition = position;
	        				Global.weixiu_second_curPosition = -1;
	            			requestMaster("client/weixiu/items", cate_id, orderby, pageNum);
	            		}
						popupWindow.dismiss();
	            	}
				}
				// Set on every branch, because the second adapter's click handler reads it to find
				// which group the tapped product belongs to.
				firstAdapter.curPosition = position;
                firstAdapter.notifyDataSetChanged();
			}
    	});
    	
    	secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(SecondClassAdapter adapter, int position) {
				// Example: with first-level row 2 selected and sub-row 1 tapped, cate_id becomes
				// mCateItems[2].products[1].cate_id converted to a string.
				cate_id = mCateItems.get(firstAdapter.curPosition).products.get(position).cate_id + "";
    			pageNum = 1;
    			mTypeTv.setText(mCateItems.get(firstAdapter.curPosition).products.get(position).title);
    			mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));
    			if(from.equals("house")){
    				// Both positions are saved, so a rebuilt popup reopens with this group and
    				// sub-row highlighted.
    				Global.house_curPosition = firstAdapter.curPosition;
            		Global.house_second_curPosition = position;
            		requestMaster("client/house/items", cate_id, orderby, pageNum);
        		} else {
        			Global.weixiu_curPosition = firstAdapter.curPosition;
            		Global.weixiu_second_curPosition = position;
        			requestMaster("client/weixiu/items", cate_id, orderby, pageNum);
        		}
    			popupWindow.dismiss();
			}
    	});
    	
    	// The content is attached only after both lists and their listeners are set up, and the
    	// popup is shown below the divider under the tabs.
    	popupWindow.setContentView(mPopView);
    	popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    	popupWindow.showAsDropDown(findViewById(R.id.choose_partline));
    }
	
	public void showSortPopView(final PopupWindow popupWindow) {
		View mPopView = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.waimai_popup_layout, null);
		popupWindow.setContentView(mPopView);
    	mLeftLv = (ListView) mPopView.findViewById(R.id.pop_listview_left);
    	mRightLv = (ListView) mPopView.findViewById(R.id.pop_listview_right);
    	mPicBgIv = (ImageView) mPopView.findViewById(R.id.bg_pic);
        mPicBgIv.setVisibility(View.GONE);
        LinearLayout leftLl = (LinearLayout) mPopView.findViewById(R.id.left_ll);
        // Hides the left pane so the shared two-pane layout shows a single list of sort options.
        leftLl.setVisibility(View.GONE);
        
        SecondClassAdapter secondAdapter = new SecondClassAdapter(RepairNearActivity.this);
        secondAdapter.setType(2);
        secondAdapter.setInfos(infos);
        secondAdapter.setImages(images);
        // Highlights the sort row from the same Global second-position field that the type popup
        // writes for sub-categories.
        if(from.equals("house")){
        	secondAdapter.curPosition = Global.house_second_curPosition;
        } else {
        	secondAdapter.curPosition = Global.weixiu_second_curPosition;
        }
        mRightLv.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(SecondClassAdapter adapter, int position) {
				if(position == 0){
					orderby = "dateline";
					mSortTv.setText("智能排序");
					mSortTv.setTextColor(getResources().getColor(R.color.themecolor));
				} else if(position == 1){
					orderby = "score";
					mSortTv.setText("好评优先");
					mSortTv.setTextColor(getResources().getColor(R.color.themecolor));
				} else if(position == 2){
					orderby = "juli";
					mSortTv.setText("距离最近");
					mSortTv.setTextColor(getResources().getColor(R.color.themecolor));
				} else {
					orderby = "order";
					mSortTv.setText("销量最好");
					mSortTv.setTextColor(getResources().getColor(R.color.themecolor));
				}
				if(from.equals("house")){
    				Global.house_second_curPosition = position;
            	} else {
            	    Global.weixiu_second_curPosition = position;
            	}
				// A new sort reloads from page 1 and keeps the current cate_id filter.
				pageNum = 1;
				if(from.equals("house")){
					requestMaster("client/house/items", cate_id, orderby, pageNum);
	    		} else {
	    			requestMaster("client/weixiu/items", cate_id, orderby, pageNum);
	    		}
				popupWindow.dismiss();
			}
        	
        });
        Utils.setListViewHeightBasedOnChildren(mRightLv);
    	popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    	popupWindow.showAsDropDown(findViewById(R.id.choose_partline));
	}
	
	@Override
	public void onSuccesOperation(String address, ApiResponse response) {
		// Parent handling runs first; the cases below then work on the reply keyed by the request
		// address.
		super.onSuccesOperation(address, response);
		switch (address) {
		case "client/house/items":
		case "client/weixiu/items":
			ProgressHUD.dismiss();
			try {
				// The string "0" in error marks success; any other value shows the server message
				// instead.
				if (response.error.equals("0")) {
					itemCount = response.data.items.size();
					// Page 1 replaces the list and later pages append. Example: two pages of 10
					// rows leave 20 rows in items.
					if (pageNum == 1) {
						items.clear();
					}
					for (int i = 0; i < itemCount; i++) {
						items.add(response.data.items.get(i));
					}
					bookAdapter.setItems(items);
					bookAdapter.notifyDataSetChanged();
					// Called in the success, error and exception paths so the refresh indicator
					// always stops.
					mMasterListView.onRefreshComplete();
				} else {
					Utils.tipDialog(this, response.message);
					mMasterListView.onRefreshComplete();
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
				mMasterListView.onRefreshComplete();
			}
			break;
		case "client/house/cate" :
			try {
				if (response.error.equals("0")) {
					// Prepends the synthetic "全部" entry with an empty product list. That entry is
					// why position 0 in the type popup means "all categories".
					Data data = new Data();
					data.title = "全部";
					data.products = new ArrayList<>();
					mCateItems.add(data);
					mCateItems.addAll(response.data.items);
					// Marks entries with sub-categories with arrow_exist "1" and all others "0",
					// including the "全部" entry.
					for(int i=0; i<mCateItems.size(); i++){
					    if(mCateItems.get(i).products.size() != 0){
					        mCateItems.get(i).arrow_exist = "1";
					    } else {
					    	mCateItems.get(i).arrow_exist = "0";
					    }
					}
				} else {
					Utils.tipDialog(this, response.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		case "client/weixiu/cate" :
			try {
				if (response.error.equals("0")) {
					Data data = new Data();
					data.title = "全部";
					data.products = new ArrayList<>();
					mCateItems.add(data);
					mCateItems.addAll(response.data.items);
					for(int i=0; i< mCateItems.size(); i++){
					    if(mCateItems.get(i).products.size() != 0){
					        mCateItems.get(i).arrow_exist = "1";
					    } else {
					    	mCateItems.get(i).arrow_exist = "0";
					    }
					}
				} else {
					Utils.tipDialog(this, response.message);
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
	public void onFailureOperation(String address, String msg, int code) {
		super.onFailureOperation(address, msg, code);
		// Only list requests have a loading indicator and refresh state to undo; category failures
		// only get the dialog below.
		if ("client/house/items".equals(address) || "client/weixiu/items".equals(address)) {
			ProgressHUD.dismiss();
			mMasterListView.onRefreshComplete();
			// Undoes the pull-up increment. Example: a failed page 3 sets pageNum back to 2, so
			// the next pull-up asks for page 3 again. Page 1 is never lowered.
			if (pageNum > 1) {
				pageNum--;
			}
		}
		// Shown for every failed request, whatever its address.
		Utils.tipDialog(this, "网络异常请检查网网络");
	}
}
