/*
 * Lets the user pick an address on an AMap map, either by panning the map or by typing a keyword,
 * and hands the chosen POI back to the calling screen. When the map calls activate, locating
 * starts, and the first good fix centres the camera and stops the client. Each finished camera
 * move runs a 5000-metre nearby search around the new centre, which fills listView1. Typed text
 * runs a keyword search whose results fill both lists. Tapping a row returns table, lat, lng,
 * Title and Snippet as result code 1, and the "type" extra picks the target class.
 */
package com.aldezo.communityclient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.PointAdapter;

import java.util.List;

/**
 *选择下单地址
 */
public class AddressMapActivity extends BaseActivity implements
        AMap.OnCameraChangeListener, AMapLocationListener, LocationSource, TextWatcher,View.OnClickListener,View.OnFocusChangeListener {
    private MapView mapView;
    private LinearLayout maplinear;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Callback the map passes to activate; deactivate clears it, so onLocationChanged relies on
     * activate having run since the last deactivate.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private LatLng mLocalLatlng;
    private PoiSearch poiSearch;
    /**
     * Map centre after the last finished camera move; it is set only in onCameraChangeFinish, and
     * doSearchQuery does nothing while it is null.
     */
    private LatLonPoint mPonit;
    /**
     * Latest queries issued; a search callback shows a result only when its query equals the
     * current one, so replies to older queries are dropped.
     */
    private PoiSearch.Query query1,query2;
    private EditText search_view;
    private ListView listView1, listView2;
    private PointAdapter adapter1,adapter2;
    /**
     * Backing lists for the row click handlers; only the search callbacks assign them, so they
     * stay null until a search returns at least one item.
     */
    private List<PoiItem> poiItems1,poiItems2;
    private int currentPage = 0;// 当前页面，从0开始计数
    private Intent intent;
    /**
     * Extras read in initView: result only decides whether quxiao starts hidden, table is passed
     * back unchanged, and type chooses the Intent target class on a row click.
     */
    private String result,cityCode,table,type;
    public static final int RUN_REQUEST_CODE = 200;
    private ImageView title_back,cancleView;
    private TextView quxiao;
    private MyLocationStyle myLocationStyle;
    /**
     * The map view is set up before initView, because initView needs mapView.getMap(); deepType is
     * read from resources only after initView has run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);
        mapView = (MapView) findViewById(R.id.map);
        // MapView must receive the activity lifecycle itself; this call and those in onResume,
        // onPause, onSaveInstanceState and onDestroy forward it.
        mapView.onCreate(savedInstanceState);
        listView1 = (ListView) findViewById(R.id.listView1);
        listView2 = (ListView) findViewById(R.id.listView2);
        adapter1 = new PointAdapter(this);
        adapter2 = new PointAdapter(this);
        listView1.setAdapter(adapter1);
        listView2.setAdapter(adapter2);
        title_back=(ImageView)findViewById(R.id.title_back);
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL); //未处理的按键启动本地搜索
        initView();

        // POI category string used as the type filter by both the nearby search and the keyword
        // search.
        deepType = getString(R.string.高德POI类型);
    }

    protected void initView() {
        // The map and its UiSettings are fetched once; a later call of initView keeps the same
        // AMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }

        intent=getIntent();
        result=intent.getStringExtra("result");
        table=intent.getStringExtra("table");
        type=intent.getStringExtra("type");
        // 设置定位监听
        aMap.setLocationSource(this);
        aMap.setOnCameraChangeListener(this);
        // 设置是否显示定位按钮
        mUiSettings.setMyLocationButtonEnabled(true);
        // 以屏幕中心缩放地图
        mUiSettings.setZoomInByScreenCenter(true);
        // With this activity as the location source, enabling my-location makes the map call
        // activate, which starts locating.
        aMap.setMyLocationEnabled(true);
        progDialog = new ProgressDialog(this);
        search_view = (EditText) findViewById(R.id.search_view);
        maplinear = (LinearLayout) findViewById(R.id.maplinear);
        quxiao = (TextView) findViewById(R.id.quxiao);
        cancleView=(ImageView)findViewById(R.id.title_right_cancle);

        cancleView.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        search_view.setOnFocusChangeListener(this);
        search_view.addTextChangedListener(this);
        title_back.setOnClickListener(this);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position > poiItems1.size())
                    return;
                // poiItems1 holds whatever the last nearby or keyword search returned, which is
                // also what adapter1 shows.
                PoiItem poi = poiItems1.get(position);
                Intent intent=new Intent();
                // Target class by type: mod and add go to ModifyAddressActivity, mai to
                // HelpBuyActivity, song to HelpDeliverActivity, line to QueueActivity; any other
                // value leaves the Intent with no class set.
                if(type.equals("mod")){
                    intent.setClass(AddressMapActivity.this, ModifyAddressActivity.class);
                }
                if(type.equals("add")){
                    intent.setClass(AddressMapActivity.this, ModifyAddressActivity.class);
                }else if(type.equals("mai")){
                    intent.setClass(AddressMapActivity.this, HelpBuyActivity.class);
                }else if(type.equals("song")){
                    intent.setClass(AddressMapActivity.this, HelpDeliverActivity.class);
                }else if(type.equals("line")){
                    intent.setClass(AddressMapActivity.this, QueueActivity.class);
                }
                // Result contract read by the caller: table echoed back, the coordinates as
                // doubles, and the POI title and snippet.
                Bundle bundle=new Bundle();
                bundle.putString("table",table);
                bundle.putDouble("lat",poi.getLatLonPoint().getLatitude());
                bundle.putDouble("lng",poi.getLatLonPoint().getLongitude());
                bundle.putString("Title",poi.getTitle());
                bundle.putString("Snippet",poi.getSnippet());
                intent.putExtras(bundle);
                Log.e("result",table);
                // Result code 1 is used, not RESULT_OK (-1), so the caller must test for 1.
                AddressMapActivity.this.setResult(1,intent);
                finish();
            }

        });
        // mod and mai map as for listView1, pet goes to LookPetActivity, and every other type,
        // including add, song and line, goes to HelpDeliverActivity.
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position > poiItems2.size())
                    return;
                // poiItems2 is assigned only by the keyword search, so this list always reflects
                // the latest matching keyword reply.
                PoiItem poi = poiItems2.get(position);

                Intent intent=new Intent();
                if(type.equals("mod")){
                    intent.setClass(AddressMapActivity.this,
                            ModifyAddressActivity.class);
                } else if(type.equals("mai")){
                    intent.setClass(AddressMapActivity.this,
                            HelpBuyActivity.class);
                }else if(type.equals("pet")){
                    intent.setClass(AddressMapActivity.this, LookPetActivity.class);
                }
                else{
                    intent.setClass(AddressMapActivity.this,
                            HelpDeliverActivity.class);
                }
                Bundle bundle=new Bundle();
                bundle.putString("table",table);
                bundle.putDouble("lat",poi.getLatLonPoint().getLatitude());
                bundle.putDouble("lng",poi.getLatLonPoint().getLongitude());
                bundle.putString("Title",poi.getTitle());
                bundle.putString("Snippet",poi.getSnippet());
                intent.putExtras(bundle);
                Log.e("result2",table);
                AddressMapActivity.this.setResult(1,intent);
                finish();
            }
        });
        if(result!=null&&!"".equals(result)){
            quxiao.setVisibility(View.GONE);
        }else{
            System.out.println(result+"result");
        }
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if(focus){
            maplinear.setVisibility(View.GONE);
            quxiao.setVisibility(View.VISIBLE);
            listView2.setVisibility(View.VISIBLE);

        }else{
            listView2.setVisibility(View.GONE);
            // 失去焦点后,隐藏键盘
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
            }
            maplinear.setVisibility(View.VISIBLE);
            quxiao.setVisibility(View.GONE);
            cancleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
            // clearFocus also fires onFocusChange(false), which restores the map panel.
            // setText("") reaches afterTextChanged, but blank text returns early there, so no
            // search runs.
            case R.id.quxiao:
                search_view.setText("");
                quxiao.setVisibility(View.GONE);
                search_view.clearFocus();
                // 隐藏键盘
                InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(im.isActive()) {
                    im.hideSoftInputFromWindow(search_view.getWindowToken(), 0);
                }
                break;
            // Stays in search mode but empties it; removing listView2's adapter blanks the list
            // until doSearchQuery2 attaches it again.
            case R.id.title_right_cancle:
                search_view.setText("");
                cancleView.setVisibility(View.GONE);
                quxiao.setVisibility(View.VISIBLE);
                listView2.setAdapter(null);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyWord = s.toString().trim();
        if(keyWord.isEmpty()){
            return ;
        }
        doSearchQuery2(keyWord);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        quxiao.setVisibility(View.GONE);
        cancleView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // deactivate destroys the location client; a new one is built only when the map next calls
        // activate.
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // After onPause's deactivate the client is normally already null; the check covers that
        // case.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap() {
        // The marker is draggable and placed at fixed screen pixels: centred across and a quarter
        // of (height - 48) down, e.g. a 1080x1920 display gives (540, 468).
        Marker mMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.mayposition)).draggable(true));
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        mMarker.setPositionByPixels(width / 2, (height- 48) / 4);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mPonit = new LatLonPoint(cameraPosition.target.latitude,
                cameraPosition.target.longitude);
        doSearchQuery();
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    // 再次周边搜索
    protected void doSearchQuery() {
        aMap.setOnMapClickListener(null);
        currentPage = 0;
        query1 = new PoiSearch.Query("",deepType,"");
        // 设置每页最多返回多少条poiitem
        query1.setPageSize(10);
        // 设置查第一页
        query1.setPageNum(currentPage);
        if (mPonit != null) {
            poiSearch = new PoiSearch(this, query1);
            poiSearch.setBound(new PoiSearch.SearchBound(mPonit, 5000));// 设置搜索区域为以mPonit点为圆心，其周围5000米范围
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

                @Override
                public void onPoiSearched(PoiResult result, int rCode) {

                    // Only result code 1000 is handled; failed, empty or outdated replies leave
                    // the previous list in place.
                    if (rCode == 1000) {
                        if (result != null && result.getQuery() != null) {
                            if (result.getQuery().equals(query1)) {
                                List<PoiItem> pois = result.getPois();
                                if (pois != null && pois.size() > 0) {
                                    poiItems1 = pois;
                                    adapter1.setItem(poiItems1);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int arg1) {

                }
            });
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix with a non-zero error code is ignored and locating goes on; the first good fix
        // stops the client, so the camera is centred once per activation, at zoom 18.
        if (amapLocation.getErrorCode() != 0) {
            return;
        }
        mLocationClient.stopLocation();
        mLocalLatlng = new LatLng(amapLocation.getLatitude(),
                amapLocation.getLongitude());
        // Passing the fix to the map's listener draws the location marker.
        mListener.onLocationChanged(amapLocation);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocalLatlng, 18));
        cityCode = amapLocation.getCityCode();
        doSearchQuery();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is always replaced, but the client is built only when none exists, so a
        // repeated activate reuses a running client.
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();

            myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(4);
            // 自定义系统定位蓝点
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色


            aMap.setMyLocationStyle(myLocationStyle);

            // 设置定位监听
            mLocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);

            mLocationClient.stopLocation();
            // Locating runs until onLocationChanged receives the first valid fix and stops it.
            mLocationClient.startLocation();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void deactivate() {
        // Called by the map and from onPause; it destroys the client and drops the listener so the
        // next activate builds a fresh client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mListener = null;
            mLocationClient = null;
        }
    }

    /**
     * Empty until onCreate loads the resource string after initView.
     */
    String deepType = "";
    private ProgressDialog progDialog = null;

    // 再次查询搜索
    protected void doSearchQuery2(String keyWord) {
        // Keyword search in the deepType category with no bound and an empty city, first page of
        // 10 items.
        currentPage = 0;
        query2 = new PoiSearch.Query(keyWord,deepType,"");
        // 设置每页最多返回多少条poiitem
        query2.setPageSize(10);
        // 设置查第一页
        query2.setPageNum(currentPage);

        PoiSearch poiSearch2 = new PoiSearch(this, query2);
        poiSearch2.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(PoiResult result, int rCode) {

                if (rCode == 1000) {
                    if (result != null && result.getQuery() != null) {
                        if (result.getQuery().equals(query2)) {
                            List<PoiItem> pois = result.getPois();
                            if (pois != null && pois.size() > 0) {
                                // A matching keyword reply replaces both lists, so listView1 and
                                // its click handler also switch to the keyword results.
                                poiItems1 = pois;
                                poiItems2 = pois;
                                adapter1.setItem(poiItems1);
                                adapter2.setItem(poiItems2);
                                // Reattached on every reply because the clear button, Back and
                                // Enter detach the adapter from listView2.
                                listView2.setAdapter(adapter2);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int arg1) {

            }
        });
        poiSearch2.searchPOIAsyn();// 异步搜索
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("4--------------------"+event.getKeyCode() +"---------------------"+event.getAction() );
        // Back on key down: in search mode it leaves search mode and consumes the key; otherwise
        // it closes the screen. Either way it returns true and skips normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //在这边处理屏蔽返回键

            if(search_view.hasFocus()){
                InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(im.isActive()) {
                    // The keyboard is hidden before clearFocus, while search_view still supplies
                    // the focused window token.
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                cancleView .setVisibility(View.GONE);
                search_view.setText("");
                // Clearing focus fires onFocusChange(false), which restores the map panel; the
                // empty text does not start a search.
                search_view.clearFocus();
                listView2.setAdapter(null);
            }else{
                finish();
            }
            return true;
        }
        // Enter is checked on both key down and key up. With text present it only leaves search
        // mode, because each edit has already searched. With empty text it returns false without
        // calling super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
            if(!TextUtils.isEmpty(search_view.getText().toString())) {
                InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(im.isActive()) {
                    im.hideSoftInputFromWindow(search_view.getWindowToken(), 0);
                }
                cancleView.setVisibility(View.GONE);
                search_view.clearFocus();
                listView2.setAdapter(null);
                return true;
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
