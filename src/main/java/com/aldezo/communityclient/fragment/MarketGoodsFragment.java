/*
 * Shows one market shop's products as a paged grid, lets the user add or remove items, and keeps a
 * cart summary bar and a cart popup in step with those choices. initData restores the shop's saved
 * cart into Global and calls requestItems. On each reply, onSuccesOperation turns the products
 * into ShopMenuInfos rows, seeds zero counts in Global.maps for keys not seen before, merges new
 * products into Global.menuList, and gives the grid to MarketGoodsAdapter. The adapter's add and
 * subtract buttons change Global.maps, Global.number, Global.totalprice and Global.package_price,
 * then call back so the bar can redraw and a ball can fly to the cart icon. getShopOrder rebuilds
 * the cart rows from Global.menuList and Global.maps, and the popup and checkout both read those
 * rows.
 */
package com.aldezo.communityclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ConfirmOrderActivity;
import com.aldezo.communityclient.activity.GoodsActivity;
import com.aldezo.communityclient.activity.MarketDetailsActivity;
import com.aldezo.communityclient.adapter.ShopCarAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.MarketNumberCache;
import com.aldezo.communityclient.model.Products;
import com.aldezo.communityclient.model.ShopMenu;
import com.aldezo.communityclient.model.ShopMenuCaches;
import com.aldezo.communityclient.model.ShopMenuInfos;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MarketBroadcastReceiver;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.GridViewForScrollView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its views, the fragment depends on the shared cart state in Global, which other screens
 * also read and write. That is why onResume and initData redraw the bar from Global instead of
 * from local fields.
 */
public class MarketGoodsFragment extends BaseFragment implements View.OnClickListener {
	public static final String KEY_MESSAGE = "message";
	public static final String MESSAGE = "GET_CATEID";
	private GridViewForScrollView gridView;
	private PullToRefreshScrollView scrollView;
	private MarketGoodsAdapter adapter;
	TextView mNumberTv, mTotalPriceTv, mStatementTv, mSendPriceTv;
	ImageView mShopCarIv;
	LinearLayout mBottomLl;
	private ViewGroup anim_mask_layout;// 动画层
	/**
	 * Category filter sent with every page request. requestItems leaves it out of the request when
	 * Utils.isEmpty reports it empty.
	 */
	private String cate_id = "";
	List<Products> products = new ArrayList<Products>();
	private PopupWindow popupWindow;
	/**
	 * Rows for every page loaded so far. It is cleared only when isChange is set, so a pull-up
	 * appends the new page and a category change or reload replaces the list.
	 */
	List<ShopMenuInfos> shopMenu = new ArrayList<ShopMenuInfos>();
	private Data shopinfo;
	/**
	 * pageNum is the last page requested. Both failure paths step it back, so the next pull-up
	 * asks for the same page again. productCount is the size of the last reply and decides whether
	 * pulling for more stays enabled.
	 */
	int pageNum = 1, productCount;
	/**
	 * mShopCarList, mSectionList and mSpecList are parallel lists filled by getShopOrder. Entry k
	 * of each gives a cart row, the index of its product in Global.menuList, and its spec index,
	 * or -1 for a product without specs.
	 */
	List<ShopMenuInfos> mShopCarList = new ArrayList<ShopMenuInfos>();
	List<Integer> mSectionList = new ArrayList<Integer>();
	List<Integer> mSpecList = new ArrayList<Integer>();
	private String shopName;
	ShopCarAdapter shopCarAdapter;
	private String title;
	MarketBroadcastReceiver receiver;
	/**
	 * isExist is scratch state for the merge into Global.menuList in onSuccesOperation. It is
	 * reset for each product.
	 */
	boolean isExist,isType=false;
	private String shop_id;
	/**
	 * When isChange is set, the next successful reply clears shopMenu before adding rows, so the
	 * grid is replaced instead of extended. The reply then clears the flag.
	 */
	boolean isRefrish = false, isChange = false;
	/**
	 * Per-shop cache keys built in initData: "market_" plus shop_id holds the cart totals, and
	 * "number_" plus shop_id holds the count map. For shop "7" they are "market_7" and "number_7".
	 */
	String key, key1;
	HashMap<String, Integer> maps = new HashMap<String, Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_market_order, null);
		initView(view);
		onCrash();
		return view;
	}

	/**
	 * initData and requestItems both read shop_id, so it has to be set before they run. Otherwise
	 * the cache keys and the request carry null.
	 */
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	/**
	 * With isApply true, this resets paging and requests page 1 of the chosen category, with
	 * isChange set so the grid is replaced. For example, setCate_id("12", true) requests page 1
	 * with cate_id "12", and a later pull-up asks for page 2 of "12". With isApply false nothing
	 * is requested. The stored filter becomes empty and pageNum goes back to 1.
	 */
	public void setCate_id(String cate_id, boolean isApply) {
		Log.e("+++++++++", "isApply="+isApply);
		Log.e("+++++++++", "cate_id=" + cate_id);
		isChange = true;
		if (isApply) {
			if (cate_id.equals("0")) {//全部
				isType=false;
				isRefrish = true;
				pageNum = 1;
				requestItems(pageNum, cate_id);
			} else {
				isType=true;
				isRefrish = true;
				pageNum = 1;
				requestItems(pageNum, cate_id);
			}
		} else {
			// This clears the parameter, not the field, so the assignment below stores an empty
			// filter.
			cate_id="";
			pageNum = 1;
		}

		// The request above got the category as an argument, so storing the field afterwards does
		// not change it. Later pull-ups and onResume read this field.
		this.cate_id = cate_id;
	}

	/**
	 * Looks up the bar views and the grid. It also creates the single popup that show() reuses,
	 * resizing it each time it opens.
	 */
	private void initView(View view) {
		Log.e("+++++++++", "initView");
		mNumberTv = (TextView) view.findViewById(R.id.shopcar_msg);
		mTotalPriceTv = (TextView) view.findViewById(R.id.shopcar_totalprice);
		mStatementTv = (TextView) view.findViewById(R.id.order_statement);
		mBottomLl = (LinearLayout) view.findViewById(R.id.shop_order_bottom);
		mSendPriceTv = (TextView) view.findViewById(R.id.order_sendprice);
		gridView = (GridViewForScrollView) view.findViewById(R.id.grid_view);
		scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.scrollView);
		mShopCarIv = (ImageView) view.findViewById(R.id.wash_shopcar);

		// Only pulling up from the end is active, so the list can load further pages. Pull-down
		// does nothing here.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mBottomLl.setOnClickListener(this);
		mStatementTv.setOnClickListener(this);
		popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, 55);
		// These starting values make the first request from initData ask for page 1.
		isRefrish = true;
		pageNum = 1;
	}

	/**
	 * Wires up pull-up paging and the grid adapter, restores the cart totals into Global, then
	 * requests the first page with no category.
	 */
	@Override
	public void initData() {
		/** 下拉刷新、上啦加载事件监听 **/
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					// 下拉监听
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}

					// 上啦监听
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// pageNum is raised before the request. The error paths lower it again if
						// this page fails.
						pageNum = pageNum + 1;
						isRefrish = false;
						requestItems(pageNum, cate_id);
					}
				});
		// Each time a count changes, the adapter calls orderTips, and this listener redraws the
		// bar from the Global totals.
		adapter = new MarketGoodsAdapter(getActivity(),
				new MarketGoodsAdapter.OnGoodsListener() {
					@Override
					public void orderTips() {
						// Counts above 99 are shown as "99+" so the badge keeps a fixed width.
						if (Global.number > 99) {
							mNumberTv.setText("99+");
						} else {
							mNumberTv.setText("" + Global.number);
						}
						mTotalPriceTv.setText(getActivity().getResources()
								.getString(R.string.rmgs)
								+ Utils.setFormat("#.##",
										"" + Global.totalprice));
						JudgeBottom();
					}

					@Override
					public void animation(ImageView iv, int[] location) {
						// The subtract button passes a null image, so only additions start the
						// flying-ball animation.
						if (iv != null) {
							setAnim(iv, location);
						}

					}
				});
		gridView.setAdapter(adapter);
		Log.e("+++++++++", "initView");
		// Setting a missing Tag to an empty string keeps the equals check below from throwing.
		if (Global.Tag == null) {
			Global.Tag = "";
		}
		Log.e("+++++++++++", "Global.Tag=" + Global.Tag);
		// In this branch the Global cart was already filled before this screen opened, so it is
		// only drawn, not loaded or reset.
		if (Global.Tag.equals("Again")) {//再来一单后选择商品
			if (Global.number > 99) {
				mNumberTv.setText("99+");
			} else {
				mNumberTv.setText("" + Global.number);
			}
			mTotalPriceTv.setText(getActivity().getResources().getString(
					R.string.rmgs)
					+ Utils.setFormat("#.##", "" + Global.totalprice));
			JudgeBottom();
		} else {
			key = "market_" + shop_id;
			key1 = "number_" + shop_id;
			// The count map and the totals are restored from two separate cache entries, so either
			// one can exist without the other.
			if (MarketNumberCache.getInstance().isExist(key1)) {
				Global.maps = MarketNumberCache.getInstance()
						.loadAccount(key1).maps;
			}
			if (ShopMenuCaches.getInstance().isExist(key)) {
				ShopMenu menu = ShopMenuCaches.getInstance().loadAccount(key);
				Global.number = menu.number;
				Global.package_price = menu.package_price;
				Global.totalprice = menu.totalprice;
				Global.min_amount = menu.min_amount;
				if (Global.number > 99) {
					mNumberTv.setText("99+");
				} else {
					mNumberTv.setText("" + Global.number);
				}
				mTotalPriceTv.setText(getActivity().getResources().getString(
						R.string.rmgs)
						+ Utils.setFormat("#.##", "" + Global.totalprice));
				JudgeBottom();
			} else {
				Log.e("++++++++", "waimai_22222222");
				// With no saved totals, the cart counters and the merged product list are reset.
				// Global.maps is left as it is, and counts stay in it until the next reply reads
				// them.
				Global.number = 0;
				Global.package_price = 0;
				Global.totalprice = 0;
				if (Global.menuList != null) {
					Global.menuList.clear();
				}
			}
		}

		// The first page is always requested without a category, whatever is stored in cate_id.
		requestItems(pageNum, "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 请求网络
	 */
	private void requestItems(int page, String cate_id) {
		ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
		RequestParams params = new RequestParams(this);
		JSONObject data = new JSONObject();
		try {
			data.put("shop_id", shop_id);
			data.put("page", page);
			if (!Utils.isEmpty(cate_id))
				data.put("cate_id", cate_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", data.toString());
		ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
		// Passing this fragment as the callback sends the result to the two handlers below.
		HttpUtil.post("client/waimai/product/marketitems", params, this);
	}

	/**
	 * 重写onResume
	 */
	public void onResume() {

		super.onResume();
		if (Global.isBack) {
			Global.isBack = false;
			if (Global.number > 99) {
				mNumberTv.setText("99+");
			} else {
				mNumberTv.setText("" + Global.number);
			}
			isChange = true;
			pageNum = 1;
			Log.e("+++++++++", "onResume");
			Log.e("+++++++++", "cate_id="+cate_id);
			requestItems(pageNum, cate_id);
			mTotalPriceTv.setText(getResources().getString(R.string.rmgs)
					+ Utils.setFormat("#.##", "" + Global.totalprice));
		}
	}

	@Override
	public void onSuccesOperation(String method, ApiResponse response) {
		super.onSuccesOperation(method, response);
		switch (method) {
		case "client/waimai/product/marketitems":
			ProgressHUD.dismiss();
			try {
				// An error code of "0" means success. Any other code shows the server message and
				// steps the page back.
				if (response.error.equals("0")) {
					ProgressHUD.dismiss();
					shopinfo = response.data.shopinfo;
					// The shop's minimum order amount is copied into Global and into every row,
					// and JudgeBottom and show() compare the total against it.
					Global.min_amount = shopinfo.min_amount;
					shopName = shopinfo.title;
					productCount = response.data.products.size();
					Log.e("+++++++++++", "j="+productCount);
					
					if (isChange) {
						shopMenu.clear();
						isChange = false;
					}
					Log.e("+++++++++++", "shopMenu="+shopMenu.size());
					for (int j = 0; j < productCount; j++) {
						Log.e("++++++++++++++", "11111111111111");
						ShopMenuInfos shop = new ShopMenuInfos();
						shop.shop_id = response.data.products.get(j).shop_id;
						shop.cate_id = "" + response.data.products.get(j).cate_id;
						shop.product_id = response.data.products.get(j).product_id;
						shop.title = response.data.products.get(j).title;
						shop.price = response.data.products.get(j).price;
						shop.package_price = response.data.products.get(j).package_price;
						// A product with no stored count gets 0 written under its bare product_id.
						// This key is seeded for spec products too, so the adapter and
						// getShopOrder can unbox Global.maps lookups for any listed product
						// without meeting null.
						if (Global.maps.get(shop.product_id) == null) {
							Global.maps.put(shop.product_id, 0);
							shop.number = 0;
						} else {
							Log.e("+++++++++", "number="
									+ String.valueOf(Global.maps
											.get(shop.product_id)));
							shop.number = Global.maps.get(shop.product_id);
						}
						shop.min_amount = shopinfo.min_amount;
						shop.skus = response.data.products.get(j).sale_sku;
						shop.sale_type = response.data.products.get(j).sale_type;
						shop.photo = response.data.products.get(j).photo;
						shop.is_spec = response.data.products.get(j).is_spec;
						// Spec products keep one count per spec under the key product_id + "_" +
						// spec_id. For example, product "5" with spec "2" uses "5_2". Missing keys
						// are seeded with 0 in the same way.
						if (shop.is_spec.equals("1")) {
							shop.specs = response.data.products.get(j).specs;
							if (shop.specs.size() > 0) {
								for (int m = 0; m < shop.specs.size(); m++) {
									if (Global.maps.get(shop.product_id + "_"
											+ shop.specs.get(m).spec_id) == null) {
										Global.maps.put(
												shop.product_id + "_"
														+ shop.specs.get(m).spec_id,
												0);
										shop.specs.get(m).number = 0;
									} else {
										shop.specs.get(m).number = Global.maps
												.get(shop.product_id + "_"
														+ shop.specs.get(m).spec_id);
									}
								}
							}
						} else {
							shop.specs = response.data.products.get(j).specs;
						}
						Log.e("++++++++++++++", "22222222222");
						shopMenu.add(shop);
						Log.e("++++++++++++++", "33333333333");
					}
					Log.e("++++++++++++++", "shopMenu="+shopMenu.size());
					// Merges the products into the shared list by product_id. Products not yet
					// there are appended, and existing entries keep their old objects. If menuList
					// holds ids 1 and 2 and this page has 2 and 3, only 3 is added.
					if(Global.menuList==null){
						Global.menuList=new ArrayList<ShopMenuInfos>();
					}
					for(int j=0;j<shopMenu.size();j++){
						isExist=false;
						for(int k=0;k<Global.menuList.size();k++){
							if(Global.menuList.get(k).product_id.equals(shopMenu.get(j).product_id)){
								isExist=true;
								break;
							}
						}
						if(!isExist){
							Global.menuList.add(shopMenu.get(j));
						}
					}
					
					// The adapter receives shopMenu itself, so it shows every page loaded since
					// the last reset.
					adapter.setDatas(shopMenu);
					adapter.notifyDataSetChanged();

					// A full page means more may follow, so pulling stays on. A short page turns
					// it off. If PAGESIZE were 10 and 7 products came back, pull-up would be
					// disabled until a reload sets the mode again.
					if (productCount != Global.PAGESIZE) {
						scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}

					// The minimum-amount label is shown first, and JudgeBottom then swaps in the
					// checkout button once the total reaches the minimum.
					mSendPriceTv.setVisibility(View.VISIBLE);
					mStatementTv.setVisibility(View.GONE);
					JudgeBottom();
					scrollView.onRefreshComplete();
				} else {
					ProgressHUD.dismiss();
					if (pageNum > 1) pageNum--;
					scrollView.onRefreshComplete();
					Toast.makeText(getActivity(), response.message,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.程序出现了异常, 0).show();
				Utils.saveCrashInfo2File(e);
			}
			break;
		}
	}

	/**
	 * Runs for every failed request path. It hides the loader, steps a page above 1 back, and ends
	 * the pull animation, so a failed pull-up can be repeated.
	 */
	public void onFailureOperation(String method, String result, int errorNO) {
		super.onFailureOperation(method, result, errorNO);
		ProgressHUD.dismiss();
		if (pageNum > 1) pageNum--;
		scrollView.onRefreshComplete();
		Toast.makeText(getActivity(), "网络异常请检查网网络", Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_order_bottom: // 底部购物车
			Log.e("++++++++++", "mShopCarList=" + mShopCarList.size());
			// The cart rows are rebuilt from Global before the check, so changes made in the grid
			// since the last rebuild are counted.
			getShopOrder();
			Log.e("++++++++++", "mShopCarList111=" + mShopCarList.size());
			if (mShopCarList.size() == 0) {
				Toast.makeText(getActivity(), "暂无商品", Toast.LENGTH_SHORT).show();
			} else {
				// Tapping the bar opens the popup when it is closed and closes it when it is open.
				if (!popupWindow.isShowing()) {
					show();
				} else {
					popupWindow.dismiss();
				}
			}
			break;

		// Zeroes the shared counters and starts a fresh count map, reloads page 1, and then writes
		// 0 under every product key and spec key in Global.menuList. After that, lookups in the
		// adapter and in getShopOrder still find a value.
		case R.id.order_clean:// 清空购物车
			mShopCarList.clear();
			Global.maps.clear();
			Global.maps=new HashMap<String, Integer>();
			Global.number = 0;
			Global.totalprice = 0;
			Global.package_price=0;
			isChange = true;
			Log.e("+++++++++", "Clean");
			// Page 1 is requested with isChange set, so the grid is replaced and shows the zero
			// counts; the next pull-up asks for page 2.
			pageNum = 1;
			requestItems(pageNum, cate_id);
			for (int i = 0; i < Global.menuList.size(); i++) {
				if (Global.menuList.get(i).is_spec.equals("1")) {
					for (int j = 0; j < Global.menuList.get(i).specs.size(); j++) {
						Global.maps.put(Global.menuList.get(i).product_id + "_"
								+ Global.menuList.get(i).specs.get(j).spec_id, 0);
						Global.menuList.get(i).specs.get(j).number = 0;
					}
				} else {
					Global.maps.put(Global.menuList.get(i).product_id, 0);
					Global.menuList.get(i).number = 0;
				}
			}

			mNumberTv.setText("" + Global.number);
			mTotalPriceTv.setText(getResources().getString(R.string.rmgs)
					+ Utils.setFormat("#.##", "" + Global.totalprice));
			popupWindow.dismiss();
			break;
		// The checkout text in the bar goes to order confirmation only when at least one cart row
		// exists.
		case R.id.order_statement:
			getShopOrder();
			if (mShopCarList.size() == 0) {
				Toast.makeText(getActivity(), "暂无商品", Toast.LENGTH_SHORT).show();
			} else {
				GotoOrder();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Fills the popup with a fresh cart layout each time, sized to the screen width and anchored
	 * to the bottom of R.id.main. While the popup is open, MarketDetailsActivity.mTransparentLl is
	 * shown, and the dismiss listener hides it again.
	 */
	private void show() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.pop_shopcar, null);
		popupWindow.setContentView(view);
		Drawable d = new ColorDrawable(Color.WHITE);
		popupWindow.setBackgroundDrawable(d);
		popupWindow.setAnimationStyle(R.style.pw);
		int a = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		popupWindow.setWidth(a);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation((View) getActivity().findViewById(R.id.main),
				Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				MarketDetailsActivity.mTransparentLl.setVisibility(View.GONE);
			}
		});
		LinearLayout mOrderClean = (LinearLayout) view
				.findViewById(R.id.order_clean);
		ListView mShopCarListView = (ListView) view
				.findViewById(R.id.shopcar_list);
		final TextView mPopMsg = (TextView) view.findViewById(R.id.shopcar_msg);
		final TextView mPopTotalPrice = (TextView) view
				.findViewById(R.id.shopcar_totalprice);
		final TextView mPopSettlement = (TextView) view
				.findViewById(R.id.order_settlement);
		final TextView mPopSendPrice = (TextView) view
				.findViewById(R.id.shopcar_sendprice);

		// show() is reached only with a non-empty cart, built from Global.menuList, so index 0
		// exists. For example, with a minimum of "20" and a total of 15.5, the settle button is
		// hidden and the minimum-amount label is shown.
		if (!(Global.totalprice < Float.parseFloat(Global.menuList.get(0).min_amount))) {
			mPopSettlement.setVisibility(View.VISIBLE);
			mPopSendPrice.setVisibility(View.GONE);
		} else {
			mPopSettlement.setVisibility(View.GONE);
			mPopSendPrice.setVisibility(View.VISIBLE);
			mPopSendPrice.setText(getResources().getString(R.string.rmgs)
					+ shopinfo.min_amount + "起送");
		}

		if (Global.number > 99) {
			mPopMsg.setText("99+");
		} else {
			mPopMsg.setText("" + Global.number);
		}
		mPopTotalPrice.setText(getResources().getString(R.string.rmgs)
				+ Utils.setFormat("#.##", "" + Global.totalprice));

		mPopSettlement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GotoOrder();
			}
		});

		// Changes made inside the popup's list redraw the grid, the bar and the popup header
		// together. This check compares against shopinfo.min_amount, which is the same value
		// JudgeBottom reads through the first menu entry.
		shopCarAdapter = new ShopCarAdapter(getActivity(),
				new ShopCarAdapter.OnOrderListener() {

					@Override
					public void orderTips() {
						adapter.notifyDataSetChanged();

						if (Global.number > 99) {
							mNumberTv.setText("99+");
							mPopMsg.setText("99+");
						} else {
							mNumberTv.setText("" + Global.number);
							mPopMsg.setText("" + Global.number);
						}

						mTotalPriceTv.setText(getResources().getString(
								R.string.rmgs)
								+ Utils.setFormat("#.##", ""
										+ Global.totalprice));
						mPopTotalPrice.setText(getResources().getString(
								R.string.rmgs)
								+ Utils.setFormat("#.##", ""
										+ Global.totalprice));
						if (!(Global.totalprice < Float
								.parseFloat(shopinfo.min_amount))) {
							mPopSettlement.setVisibility(View.VISIBLE);
							mPopSendPrice.setVisibility(View.GONE);

							mSendPriceTv.setVisibility(View.GONE);
							mStatementTv.setVisibility(View.VISIBLE);
						} else {
							mPopSettlement.setVisibility(View.GONE);
							mPopSendPrice.setVisibility(View.VISIBLE);
							mPopSendPrice.setText(getResources().getString(
									R.string.rmgs)
									+ shopinfo.min_amount + "起送");

							mSendPriceTv.setVisibility(View.VISIBLE);
							mStatementTv.setVisibility(View.GONE);
							mSendPriceTv.setText(getResources().getString(
									R.string.rmgs)
									+ shopinfo.min_amount + "起送");

						}
					}
				});
		shopCarAdapter.setNumber(1);
		// The adapter receives the three parallel lists built by getShopOrder.
		shopCarAdapter.setShopCarList(mShopCarList);
		shopCarAdapter.setmSpecList(mSpecList);
		shopCarAdapter.setSectionList(mSectionList);
		mShopCarListView.setAdapter(shopCarAdapter);
		// The list's height is set from its rows so the popup's wrapped height fits them.
		Utils.setListViewHeightBasedOnChildren(mShopCarListView);

		MarketDetailsActivity.mTransparentLl.setVisibility(View.VISIBLE);
		mOrderClean.setOnClickListener(this);

	}

	/**
	 * Rebuilds the cart rows from scratch. A spec product gets one new row per spec with a count
	 * above zero. The row is titled title(spec_name), uses the spec's price, and gets spec index
	 * j. For example, "Milk" with spec "Small" counted 2 gives the row "Milk(Small)", number 2. A
	 * product without specs adds its own menu entry with spec index -1. The counts found are also
	 * written back into the menu entries.
	 */
	private void getShopOrder() {
		mSectionList.clear();
		mShopCarList.clear();
		mSpecList.clear();
		for (int i = 0; i < Global.menuList.size(); i++) {
			if (Global.menuList.get(i).is_spec.equals("1")) {

				for (int j = 0; j < Global.menuList.get(i).specs.size(); j++) {
					// The unboxing here relies on every spec key of every product in
					// Global.menuList having been seeded in Global.maps.
					if (Global.maps.get(Global.menuList.get(i).product_id
							+ "_" + Global.menuList.get(i).specs.get(j).spec_id) > 0) {
						ShopMenuInfos info = new ShopMenuInfos();
						info.title = Global.menuList.get(i).title
								+ "("
								+ Global.menuList.get(i).specs.get(j).spec_name
								+ ")";
						info.price = Global.menuList.get(i).specs.get(j).price;
						info.number = Global.maps.get(Global.menuList.get(i).product_id+"_"+Global.menuList.get(i).specs.get(j).spec_id);
						info.sale_type = Global.menuList.get(i).sale_type;
						info.skus = Global.menuList.get(i).skus;
						info.product_id=Global.menuList.get(i).product_id;
						Global.menuList.get(i).specs.get(j).number=Global.maps.get(Global.menuList.get(i).product_id+"_"+Global.menuList.get(i).specs.get(j).spec_id);
						mSectionList.add(i);
						mSpecList.add(j);
						mShopCarList.add(info);
					}

				}
			} else {
				if (Global.maps.get(Global.menuList.get(i).product_id) != 0) {
					mSectionList.add(i);
					mSpecList.add(-1);
					Global.menuList.get(i).number=Global.maps.get(Global.menuList.get(i).product_id);
					mShopCarList.add(Global.menuList.get(i));
				}
			}
		}
	}

	/**
	 * A user who is not logged in is sent to login instead, and nothing else happens. Otherwise
	 * order confirmation opens with the shop id, the type "market" and the shop name.
	 */
	private void GotoOrder() {
		if (!Auth.hasLogin()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
			intent.putExtra("shop_id", shop_id);
			intent.putExtra("type", "market");
			intent.putExtra("shopName", shopName);
			startActivity(intent);
		}
	}

	/**
	 * Chooses between the minimum-amount label and the checkout button. It does nothing while the
	 * merged list is empty. Entries added by this fragment all carry the shop's min_amount, so the
	 * first one stands for the shop. With a minimum of "20", a total of 19.9 shows the label and
	 * 20 shows checkout.
	 */
	private void JudgeBottom() {
		if (Global.menuList == null || Global.menuList.size() == 0) {

		} else {
			if (Global.totalprice < Float
					.parseFloat(Global.menuList.get(0).min_amount)) {
				mSendPriceTv.setVisibility(View.VISIBLE);
				mStatementTv.setVisibility(View.GONE);
				mSendPriceTv.setText(getActivity().getResources().getString(
						R.string.rmgs)
						+ shopinfo.min_amount + "起送");
			} else {
				mSendPriceTv.setVisibility(View.GONE);
				mStatementTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * 小球从点击位置飞向购物车的动画
	 * 
	 * @param v 动画小球
	 * 
	 * @param startLocation 动画起始位置
	 */
	public void setAnim(View v, int[] startLocation) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小图片imageView添加到动画层
		View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
		int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
		mShopCarIv.getLocationInWindow(endLocation);// 购物车图标的位置
		// 计算位移
		int endX = 0 - startLocation[0] + 40;// 动画位移的X坐标
		// Vertical distance, in window coordinates, from the tap point down to the cart icon.
		int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

		TranslateAnimation translateAnimX = new TranslateAnimation(0, endX, 0,
				0);
		translateAnimX.setInterpolator(new LinearInterpolator());
		translateAnimX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimX.setFillAfter(true);

		TranslateAnimation translateAnimY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimY.setInterpolator(new AccelerateInterpolator());
		translateAnimY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimX.setFillAfter(true);
		// false means each child keeps its own interpolator, so the two axes combine into a curved
		// path.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimY);
		set.addAnimation(translateAnimX);
		// A duration set on the set applies to both child animations.
		set.setDuration(500);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画开始的时候
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画结束的时候
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				Utils.removeAnimLayer((View) v.getParent());
			}
		});

	}

	/**
	 * @Description: 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE - 1);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description: 将View添加到动画层
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 
	 * 菜品列表适配器
	 * */

	public static class MarketGoodsAdapter extends BaseAdp {

		private OnGoodsListener goodsListener;
		private LayoutInflater mInflater;
		protected Context context;

		public MarketGoodsAdapter(Context context,
				OnGoodsListener listener) {
			super(context);
			mInflater = LayoutInflater.from(context);
			goodsListener = listener;
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			View view;
			// 检测View的缓存内容，防止重复生成View对象
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.adapter_market_order, null);
				holder.mDishsName = (TextView) view
						.findViewById(R.id.body_dishes_name);
				holder.mDishsPrice = (TextView) view
						.findViewById(R.id.body_dishes_price);
				holder.mDishsNumber = (TextView) view
						.findViewById(R.id.body_number);
				holder.mDishsPic = (ImageView) view
						.findViewById(R.id.body_dishes_pic);
				holder.mSub = (ImageView) view.findViewById(R.id.body_sub);
				holder.mAdd = (ImageView) view.findViewById(R.id.body_add);
				holder.mChooseTypeTv = (TextView) view
						.findViewById(R.id.order_choose_type);
				holder.mChooseNumLl = (RelativeLayout) view
						.findViewById(R.id.order_choose_number);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			final ShopMenuInfos bean = (ShopMenuInfos) datas.get(position);
			// While the count map is empty, the stored number is not refreshed, and the visibility
			// check at the end is skipped as well.
			if (bean != null && Global.maps.size()>0) {
				bean.number = Global.maps.get(bean.product_id);
				if (bean.number > 0) {
					holder.mSub.setVisibility(View.VISIBLE);
					holder.mDishsNumber.setVisibility(View.VISIBLE);
				} else if (bean.number == 0) {
					holder.mSub.setVisibility(View.GONE);
					holder.mDishsNumber.setVisibility(View.GONE);
				}
			}
			holder.mDishsName.setText(bean.title);
			holder.mDishsPrice.setText("¥" + bean.price);
			Utils.displayImage(Api.IMAGE_ADDRESS + bean.photo,
					holder.mDishsPic);
			// The count shown is read straight from the map, so a recycled row shows the count for
			// its current product.
			holder.mDishsNumber.setText("" + String.valueOf(Global.maps.get(bean.product_id)));
			// No tag on the picture: Glide keeps its own request there.
			holder.mDishsPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					Intent localIntent = new Intent();
					localIntent.setClass(MarketGoodsAdapter.this.context,
							GoodsActivity.class);

					localIntent.putExtra("product_id", bean.product_id);
					localIntent.putExtra("product_title", bean.title);
					localIntent.putExtra("shop_id", bean.shop_id);
					localIntent.putExtra("position", position);
					localIntent.putExtra("type", "market");
					MarketGoodsAdapter.this.context
							.startActivity(localIntent);
				}
			});
			// Spec products are chosen on the goods screen, so the row shows a spec button that
			// opens it, and the plus/minus counter is hidden.
			if (bean.is_spec.equals("1")) {
				holder.mChooseTypeTv.setVisibility(View.VISIBLE);
				holder.mChooseTypeTv.setText("选规格");
				holder.mChooseTypeTv.setTextColor(context.getResources()
						.getColor(R.color.themecolor));
				holder.mChooseTypeTv.setBackgroundResource(R.drawable.bg_choose_round);
				holder.mChooseTypeTv.setTag(position);
				holder.mChooseTypeTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView1) {
						Integer position = (Integer) paramView1.getTag();
						Intent localIntent = new Intent();
						localIntent.setClass(MarketGoodsAdapter.this.context,
								GoodsActivity.class);

						localIntent.putExtra("product_id", bean.product_id);
						localIntent.putExtra("product_title", bean.title);
						localIntent.putExtra("shop_id", bean.shop_id);
						localIntent.putExtra("position", position);
						localIntent.putExtra("type", "market");
						MarketGoodsAdapter.this.context
								.startActivity(localIntent);
					}
				});
				holder.mChooseNumLl.setVisibility(View.GONE);
			} else {
				// A product without specs shows the counter when sale_type is "0" or skus is not
				// "0". Otherwise it shows a sold-out label. For example, sale_type "1" with skus
				// "0" is sold out.
				if (bean.sale_type.equals("0") || !bean.skus.equals("0")) {
					holder.mChooseNumLl.setVisibility(View.VISIBLE);
					holder.mChooseTypeTv.setVisibility(View.GONE);
				} else {
					holder.mChooseNumLl.setVisibility(View.GONE);
					holder.mChooseTypeTv.setVisibility(View.VISIBLE);
					holder.mChooseTypeTv.setText("已售罄");
					holder.mChooseTypeTv.setTextColor(context.getResources().getColor(R.color.white));
					holder.mChooseTypeTv.setBackgroundResource(R.drawable.bg_sale_round);
				}
			}
			holder.mSub.setTag(position);
			// At a count of zero this only shows a toast. Otherwise it lowers the product count,
			// Global.number, the total price and the packaging total by one unit, and then calls
			// orderTips.
			holder.mSub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					Integer position = (Integer) paramView.getTag();
					bean.number = Global.maps.get(bean.product_id);
					if (bean.number == 0) {
						ToastUtil.show(MarketGoodsAdapter.this.context,
								MarketGoodsAdapter.this.context
										.getString(R.string.不能再减啦));
						Global.maps.put(bean.product_id, 0);
					} else {
						bean.number--;
						Global.maps.put(bean.product_id, bean.number);
						Global.number--;
						Global.totalprice = Global.totalprice - bean.price;
						Global.package_price=Global.package_price-bean.package_price;
						holder.mDishsNumber.setText("" + bean.number);

						goodsListener.orderTips();
					}

					// When the count reaches zero, the minus button and the count slide out and
					// are hidden.
					if (bean.number == 0) {
						Animation hyperspaceJumpAnimation = AnimationUtils
								.loadAnimation(MarketGoodsAdapter.this.context,
										R.anim.translate_sub_in);
						holder.mSub.startAnimation(hyperspaceJumpAnimation);
						holder.mDishsNumber
								.startAnimation(hyperspaceJumpAnimation);
						holder.mSub.setVisibility(View.GONE);
						holder.mDishsNumber.setVisibility(View.GONE);
					}
					// Passing null images here means the listener starts no ball animation.
					goodsListener.animation(null, null);
				}

			});
			holder.mAdd.setTag(position);
			// The limit is 99 when sale_type is "0" and the stock in skus otherwise. With skus "3"
			// and a count of 3, a stock toast is shown, nothing changes and no ball flies. Below
			// the limit, all four shared totals rise by one unit.
			holder.mAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Integer position = (Integer) view.getTag();
					int maxNumber = 0;
					if (bean.sale_type.equals("0")) {
						maxNumber = 99;
					} else {
						maxNumber = Integer.parseInt(bean.skus);
					}
					boolean Isflag = false;
					bean.number = Global.maps.get(bean.product_id);
					if (bean.number == maxNumber) {
						if (maxNumber == 99) {
							ToastUtil.show(MarketGoodsAdapter.this.context,
									MarketGoodsAdapter.this.context
											.getString(R.string.不能再加啦));
						} else {
							ToastUtil.show(MarketGoodsAdapter.this.context,
									MarketGoodsAdapter.this.context
											.getString(R.string.库存不足));
						}
						Isflag = true;

					} else {

						// The first unit added makes the minus button and the count slide into
						// view.
						if (bean.number == 0) {
							Animation hyperspaceJumpAnimation = AnimationUtils
									.loadAnimation(
											MarketGoodsAdapter.this.context,
											R.anim.translate_sub_out);
							holder.mSub.setVisibility(View.VISIBLE);
							holder.mDishsNumber.setVisibility(View.VISIBLE);
							holder.mSub
									.startAnimation(hyperspaceJumpAnimation);
							holder.mDishsNumber
									.startAnimation(hyperspaceJumpAnimation);
							holder.mDishsNumber.setText("" + bean.number);

						}
						bean.number++;
						Global.number++;
						Global.totalprice = Global.totalprice + bean.price;
						Global.package_price=Global.package_price+bean.package_price;
						holder.mDishsNumber.setText("" + bean.number);
						Global.maps.put(bean.product_id, bean.number);
						goodsListener.orderTips();
					}
					// The ball starts from the tapped plus button's position in the window, and
					// only when a unit was actually added.
					if (!Isflag) {
						int[] start_location = new int[2];
						view.getLocationInWindow(start_location);
						ImageView imageView = new ImageView(
								MarketGoodsAdapter.this.context);
						imageView
								.setImageResource(R.mipmap.icon_ball_anim);
						goodsListener.animation(imageView, start_location);
					}
				}

			});

			// Visibility is set again at the end because recycled row views may still show the
			// previous product's state.
			if (Global.maps.size() > 0) {
				if (Global.maps.get(bean.product_id) > 0) {
					holder.mSub.setVisibility(View.VISIBLE);
					holder.mDishsNumber.setVisibility(View.VISIBLE);
				} else {
					holder.mSub.setVisibility(View.GONE);
					holder.mDishsNumber.setVisibility(View.GONE);
				}
			}
			return view;
		}

		private final class ViewHolder {
			private TextView mDishsName, mDishsPrice, mDishsNumber,
					mChooseTypeTv;
			private ImageView mDishsPic, mSub, mAdd;
			RelativeLayout mChooseNumLl;

		}

		/**
		 * orderTips is called after every count change. animation is called with a ball image and
		 * its start position, or with nulls when no ball should fly.
		 */
		protected interface OnGoodsListener {
			void orderTips();

			public void animation(ImageView iv, int[] start_location);
		}

	}
}
