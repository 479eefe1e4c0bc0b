/*
 * Lets the user pick a place. A one-shot AMap fix sets the city and runs a nearby search for POIs
 * of type 商务住宅, while typed keywords run a search scoped to the city. Both searches fill one list,
 * which can show either POIs or suggested cities. The city can come from the launching intent, the
 * fix, CityActivity or a tapped suggested city, and cityCode scopes every later search. Tapping a
 * POI writes its converted coordinates, title and city code into Global, sets the RESULT_OK reply
 * and asks MainActivity for the city id. The screen then finishes in the response callbacks,
 * whether that request succeeds or fails.
 */
package com.aldezo.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.LocationAdapter;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位显示地址页面
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AMapLocationListener{

	/**
	 * 查询城市请求码
	 */
	private static final int REQUEST_CITY_NAME_CODE = 0X123;
	EditText mSearchEt;
	private TextView mSearchTv;
	private ListView listView;
	private LocationAdapter adapter;

	private TextView title_tar;


	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;


	/**
	 * Both queries are kept so each listener can compare a returned result's query with the latest
	 * one and drop results from a superseded search.
	 */
	private PoiSearch.Query query1;// Poi查询条件类
	private PoiSearch.Query query2;// Poi查询条件类

	/**
	 * Shared by both searches; it only ever holds the most recently accepted result.
	 */
	private PoiResult poiResult; // poi返回的结果

	/**
	 * poiItems1 collects nearby results and poiItems2 keyword results; onResume empties both when
	 * Global.isBack is set.
	 */
	private List<PoiItem> poiItems1 = new ArrayList<PoiItem>();
	private List<PoiItem> poiItems2 = new ArrayList<PoiItem>();

	/**
	 * Passed as the city argument of both queries, so it may hold a city code or, as
	 * onLocationChanged shows, a city name.
	 */
	private String cityCode;
	/**
	 * Stays 0: every keyword search restarts at the first page.
	 */
	private int currentPage =0;
	private String cityName;// 城市名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent.getExtras()!=null){
			cityName=intent.getStringExtra("cityName");
		}
		setContentView(R.layout.activity_location);
		initView();
	}

	/**
	 * Views and the adapter are bound before startLocation because onLocationChanged writes to
	 * title_tar and the adapter. With setOnceLocation(true), the single fix drives the first
	 * nearby search.
	 */
	@Override
	protected void initView() {
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		mTitleBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("选择位置");
		title_tar= (TextView) findViewById(R.id.title_tar);
		mSearchEt = (EditText) findViewById(R.id.edit_text);
		mSearchTv = (TextView) findViewById(R.id.location_search);
		title_tar.setOnClickListener(this);
		mSearchTv.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new LocationAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		//初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//设置定位回调监听
		mLocationClient.setLocationListener(this);
		//初始化AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置是否只定位一次
		mLocationOption.setOnceLocation(true);
		//设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();


	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ENTER key-down is consumed, and an empty field gives a toast here, while the search
		// button ignores it silently.
		if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()&&event.getAction()==KeyEvent.ACTION_DOWN){
			String keyWord=mSearchEt.getText().toString();
			String errorStr="请输入搜索地址";
			if(Utils.isEmpty(keyWord)){
				ToastUtil.show(getContext(), errorStr);
			}else{
				doSearchQuery2(keyWord);
			}

			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			// CityActivity answers with cityName and cityCode extras, read in onActivityResult
			// under this request code.
			case R.id.title_tar:
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), CityActivity.class);
				startActivityForResult(intent, REQUEST_CITY_NAME_CODE);
				break;
			case R.id.location_search:
				String keyWord2 = mSearchEt.getText().toString();
				if(!Utils.isEmpty(keyWord2)){
					doSearchQuery2(keyWord2);
				}

				break;
		}
	}

	/**
	 * The adapter holds PoiItem or SuggestionCity rows depending on what the last search produced,
	 * so the row type decides between a new search and picking a place.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object row = adapter.getItem(position);
		if (row instanceof SuggestionCity) {
			// a city where the keyword finds places: the search goes on there
			cityName = ((SuggestionCity) row).getCityName();
			cityCode = ((SuggestionCity) row).getCityCode();
			title_tar.setText(cityName);
			doSearchQuery2(mSearchEt.getText().toString());
			return;
		}
		PoiItem item = (PoiItem) row;
		// Global gets the point converted by Utils.google_bd_encrypt, while the reply's location
		// extra carries the POI's own LatLonPoint unchanged.
		LatLng gpsLatLng = Utils.google_bd_encrypt(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()) ;
		Global.point = new LatLonPoint(gpsLatLng.latitude, gpsLatLng.longitude);
		Global.lat=Global.myLat=gpsLatLng.latitude;
		Global.lng=Global.myLng=gpsLatLng.longitude;
		Global.home_titles=item.getTitle();
		Global.city_code = item.getCityCode();
		// Read and reset in onResume, where it clears both result lists.
		Global.isBack = true;
		Intent intent = new Intent();
		intent.putExtra("cityCode", item.getCityCode());
		intent.putExtra("cityName", item.getCityName());
		intent.putExtra("address", item.getTitle());
		intent.putExtra("location", item.getLatLonPoint());
		// The result is set before the network request, so the caller receives this place even
		// when the request fails and onFailureOperation finishes the screen.
		this.setResult(Activity.RESULT_OK, intent);
		// The place's city id reaches Global.city_id before the caller reloads with it, as a city
		// picked in CityActivity does; the screen closes on the reply.
		MainActivity.requestCityID(this);
	}

	/**
	 * Reply to MainActivity.requestCityID: Global.city_id changes only when error is "0", and the
	 * screen closes either way.
	 */
	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		if (apiResponse.error.equals("0")) {
			Global.city_id = apiResponse.data.city_id;
		}
		finish();
	}

	@Override
	public void onFailureOperation(String url, String message, int code) {
		finish();
	}



	/**
	 * A null location or a nonzero error code only logs, leaving the title, cityCode and list
	 * untouched.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (null != aMapLocation) {
			//可在其中解析amapLocation获取相应内容。
		if (aMapLocation.getErrorCode() == 0) {
			//定位成功回调信息，设置相关消息
			aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
			aMapLocation.getLatitude();//获取纬度
			aMapLocation.getLongitude();//获取经度
			aMapLocation.getAccuracy();//获取精度信息
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date date = new Date(aMapLocation.getTime());
			df.format(date);//定位时间
			aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
			aMapLocation.getCountry();//国家信息
			aMapLocation.getProvince();//省信息

			// A city passed in the intent or chosen earlier wins over the located city; the title
			// becomes visible only after a successful fix.
			if (TextUtils.isEmpty(cityName)) {
				cityName = aMapLocation.getCity();
				title_tar.setText(cityName);
				title_tar.setVisibility(View.VISIBLE);
			} else {
				title_tar.setText(cityName);
				title_tar.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(cityCode)) {
				// Example: opened with cityName "Shanghai" while the fix is in "Beijing", the
				// names differ, so cityCode becomes "Shanghai" and searches go by name; if both
				// were "Beijing", the fix's city code is used. A code already set by CityActivity
				// or a suggested city is kept.
				cityCode = TextUtils.equals(cityName, aMapLocation.getCity()) ? aMapLocation.getCityCode() : cityName;
			}
			aMapLocation.getDistrict();//城区信息
			aMapLocation.getStreet();//街道信息
			aMapLocation.getStreetNum();//街道门牌号信息
			aMapLocation.getCityCode();//城市编码
			aMapLocation.getAdCode();//地区编码
			LatLonPoint point = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
			adapter.setPoint(point);
			doSearchQuery(point);
		} else {
			//显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
			Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
		}
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(LatLonPoint point) {
		// An empty keyword plus the type gives all POIs of that type in cityCode, first page, up
		// to 15 items, further limited to 2000 m around point below.
		query1 = new PoiSearch.Query("", "商务住宅", cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
		query1.setPageSize(15);// 设置每页最多返回多少条poiitem
		query1.setPageNum(0);// 设置查第一页

		// With no point nothing is searched, although query1 has already been replaced.
		if (point != null) {
			PoiSearch poiSearch = new PoiSearch(this, query1);
			poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

				@Override
				public void onPoiSearched(PoiResult result, int rCode) {
					// 此方法是为了返回的点的结果进行处理
					if (rCode == 1000) {
						if (result != null && result.getQuery() != null) {// 搜索poi的结果
							// Only result code 1000 is handled; other codes, and results of an
							// older query1, are dropped without feedback.
							if (result.getQuery().equals(query1)) {// 是否是同一条
								poiResult = result;
								// Items are appended to poiItems1, not replacing it, so rows build
								// up until onResume clears the list.
								poiItems1.addAll(poiResult.getPois());

								List<SuggestionCity> suggestionCities = poiResult
										.getSearchSuggestionCitys();// 当搜索不到POI点时，返回与关键字相关的几个的城市

								// POIs take priority over suggested cities; with neither, the list
								// keeps what it showed before.
								if (poiItems1 != null && poiItems1.size() > 0) {
									adapter.setDatas(poiItems1);// 设置listView显示内容
								} else if (suggestionCities != null&& suggestionCities.size() > 0) {
									adapter.setDatas(suggestionCities);
								}
							}
						}
					}

				}

				@Override
				public void onPoiItemSearched(PoiItem item, int rCode) {

				}

			});
			// Radius of 2000 metres around the fix.
			poiSearch.setBound(new PoiSearch.SearchBound(point, 2000, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery2(String keyWord) {
		// Resetting the page and list first keeps rows from a previous keyword out of the new
		// results.
		currentPage = 0;
		// 新的关键字搜索，清除上一次的结果
		poiItems2.clear();
		// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
		query2 = new PoiSearch.Query(keyWord, "", cityCode);
		query2.setPageSize(10);// 设置每页最多返回多少条poiitem
		query2.setPageNum(currentPage);// 设置查第一页

		// No bound is set, so the keyword search covers the whole city in cityCode, 10 items per
		// page.
		PoiSearch poiSearch = new PoiSearch(this, query2);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				// 此方法是为了返回的点的结果进行处理
				if (rCode == 1000) {
					if (result != null && result.getQuery() != null) {// 搜索poi的结果
						// As in doSearchQuery, a late reply to an earlier keyword no longer
						// matches query2 and is ignored.
						if (result.getQuery().equals(query2)) {// 是否是同一条
							poiResult = result;
							poiItems2.addAll(poiResult.getPois());

							List<SuggestionCity> suggestionCities = poiResult
									.getSearchSuggestionCitys();// 当搜索不到POI点时，返回与关键字相关的几个的城市

							if (poiItems2 != null && poiItems2.size() > 0) {
								adapter.setDatas(poiItems2);// 设置listView显示内容
							} else if (suggestionCities != null&& suggestionCities.size() > 0) {
								adapter.setDatas(suggestionCities);
							}
						}
					}
				}

			}

			@Override
			public void onPoiItemSearched(PoiItem item, int rCode) {

			}

		});

		poiSearch.searchPOIAsyn();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Set when a POI is picked; on the next resume both lists are emptied and the title shows
		// the current cityName.
		if (Global.isBack) {
			Global.isBack = false;
			title_tar.setText(cityName);
			poiItems1.clear();
			poiItems2.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stores the picked city for the next search; a cancelled pick changes nothing, and the
		// title is refreshed in onResume only when Global.isBack is set.
		if(requestCode==REQUEST_CITY_NAME_CODE&&resultCode== Activity.RESULT_OK){
			cityName = data.getStringExtra("cityName");
			cityCode=data.getStringExtra("cityCode");
		}
	}
}
