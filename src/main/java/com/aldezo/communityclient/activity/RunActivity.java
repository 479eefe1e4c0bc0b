/*
 * Shows a map of nearby couriers for an errand service above a grid of six service types, each of
 * which opens its own order screen. App.CURRENT_MAP picks the map: with "gaodeMap" the AMap view
 * asks for one location fix, and each time the camera settles it posts the visible bounds to
 * "client/paotui/map"; with "googleMap" the AMap view is hidden and replies are drawn through
 * mGoogleMap and googleCenterMarker. onSuccesOperation turns each reply into courier markers plus
 * a center marker whose AMap info window, filled by render, shows the courier count kept in
 * stfaffNum. The callbacks share XIAN, isMove and the map objects, so they rely on initMap having
 * run in onCreate.
 */
package com.aldezo.communityclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.RunHomeAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollGridView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AMap camera, location-source and info-window callbacks are registered in initGaodeMap, and
 * the location listener in activate.
 */
public class RunActivity extends BaseActivity implements
        AMap.InfoWindowAdapter, AdapterView.OnItemClickListener, LocationSource,
        AMap.OnCameraChangeListener, AMapLocationListener, OnMapReadyCallback {
    private static final String TAG = RunActivity.class.getSimpleName();
    private ImageView mBack;
    // 标题
    private TextView mTitleName;
    // gridView
    private NoScrollGridView gridView;
    //适配器
    private RunHomeAdapter adapter;
    /**
     * titles and icons are parallel arrays: index i of each makes grid cell i, and onItemClick
     * maps the same position to an activity, so all three must be reordered together.
     */
    private String[] titles = new String[]{"帮我送", "帮我买",
            "代排队", "宠物照顾", "餐馆占座", "其他"};
    /**
     * Icon resources in the same order as titles.
     */
    private int[] icons = new int[]{R.mipmap.icon_help_send, R.mipmap.icon_help_buy,
            R.mipmap.icon_help_lime, R.mipmap.icon_help_pet, R.mipmap.icon_help_seat, R.mipmap.icon_help_ohter};
    //屏幕宽度
    int width;
    //屏幕高度
    int height;
    //当前屏幕中心点坐标
    public LatLng XIAN;
    private MapView mapView;
    private AMap aMap;
    private GoogleMap mGoogleMap;
    private UiSettings mUiSettings;
    //获取我的位置，直接移到屏幕中心，显示附近骑手
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged drops fixes while it is null.
     */
    private OnLocationChangedListener mListener;
    //进度条
    private ProgressDialog progDialog = null;
    //判断高德地图移动还是跳动
    boolean isMove;
    /**
     * Disconnected in onDestroy only when non-null.
     */
    private GoogleApiClient googleApiClient;

    //附近有几个配送员
    private int stfaffNum;
    //第一次渲染信息窗口时不显示配送员数量
    private boolean isFrist = true;

    //左上角中点标记(googlemap)
    private Marker googleCenterMarker;
    //当前地方所有的配送员标记集合
    private List<Marker> googleMakerList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run);
        // The list must exist before any "client/paotui/map" reply, because the Google branch of
        // onSuccesOperation loops over it to remove old markers.
        googleMakerList = new ArrayList<Marker>();
        // initMap runs before initView and creates progDialog.
        initMap(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        Log.i("--------------", "RunActivity");
        // 获取手机屏幕的宽度、高度
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel size of the display, used by addMarkersToMap to pin the center marker on screen.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        mBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("跑腿");
        gridView = (NoScrollGridView) findViewById(R.id.ll_gv);
        //初始化适配器
        adapter = new RunHomeAdapter(this, icons, titles);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        // Any value other than the two map names leaves both containers visible and aMap null.
        if ("gaodeMap".equals(App.CURRENT_MAP)) {
            findViewById(R.id.fm_googlemap_container).setVisibility(View.GONE);
            initGaodeMap(savedInstanceState);
        } else if ("googleMap".equals(App.CURRENT_MAP)) {
            mapView.setVisibility(View.GONE);
        }
        // Created in every mode; the loading indicator that request actually shows is ProgressHUD.
        progDialog = new ProgressDialog(this);
    }

    private void initGaodeMap(Bundle savedInstanceState) {
        // The AMap MapView needs onCreate with the saved state before its map is fetched or drawn.
        mapView.onCreate(savedInstanceState);
        // The null check keeps an existing AMap instance instead of fetching a new one.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        // With this activity as location source, enabling my-location makes AMap call activate,
        // which starts the single fix.
        aMap.setLocationSource(RunActivity.this);
        aMap.setOnCameraChangeListener(this);// 屏幕坐标改变监听器
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // 设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setInfoWindowAdapter(this);
        //将地图移到中心点
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Global.lat, Global.lng)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // deactivate stops and destroys the location client and sets it to null, so the null check
        // below skips a second onDestroy.
        deactivate();
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Needs XIAN to be set, since the marker options use it as the position; onCameraChangeFinish
     * and onLocationChanged both set it before this runs.
     */
    public void addMarkersToMap() {

        MarkerOptions options = new MarkerOptions().position(XIAN).icon(BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_run_location));
        options.title("我的位置");
        com.amap.api.maps.model.Marker marker1 = aMap.addMarker(options);
        // Pins the marker by screen pixels: x is half the width, y is half of (height minus 60dp).
        // On a 1080x1920 screen where Utils.dip2px gives 180 for 60, the marker sits at (540,
        // 870).
        marker1.setPositionByPixels(width / 2, (height - Utils.dip2px(getContext(), 60)) / 2);
        // Showing the window makes AMap call getInfoWindow and render, which read stfaffNum, so
        // the count must be updated before this method is called.
        marker1.showInfoWindow();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // Single high-accuracy fix, reported to onLocationChanged on this activity.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getContext());
            mLocationOption = new AMapLocationClientOption();
            //设置为单次定位
            mLocationOption.setOnceLocation(true);
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes any late fix be ignored by onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Set to null so that the next activate builds a fresh client.
        mlocationClient = null;
    }


    /**
     * 移动结束后进行查询
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // XIAN follows the camera target so the re-added center marker sits at the new map center.
        XIAN = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        //东北点
        LatLng northeast = bounds.northeast;
        //西南点
        LatLng southwest = bounds.southwest;
        // false marks the query as coming from a camera move, so the reply keeps the user's zoom;
        // onLocationChanged sets it to true instead.
        isMove = false;
        request("client/paotui/map", northeast, southwest);
    }

    /**
     * 获取地图范围四个点
     *
     * @param url
     */
    public void request(String url, LatLng northeast, LatLng southwest) {
        // The HUD is dismissed in both onSuccesOperation and onFailureOperation for this URL.
        ProgressHUD.showLoadingMessage(RunActivity.this, "加载中.......", true);
        RequestParams params = new RequestParams();
        JSONObject jsonObj = new JSONObject();
        try {
            // In AMap mode each corner goes through Utils.google_bd_encrypt before sending; Google
            // mode sends raw coordinates. In any other mode the object stays empty but is still
            // posted.
            if ("gaodeMap".equals(App.CURRENT_MAP)) {
                jsonObj.put("NorthElat", Utils.google_bd_encrypt(northeast.latitude, northeast.longitude).latitude);
                jsonObj.put("NorthElng", Utils.google_bd_encrypt(northeast.latitude, northeast.longitude).longitude);
                jsonObj.put("SouthWlat", Utils.google_bd_encrypt(southwest.latitude, southwest.longitude).latitude);
                jsonObj.put("SouthWlng", Utils.google_bd_encrypt(southwest.latitude, southwest.longitude).longitude);
            } else if ("googleMap".equals(App.CURRENT_MAP)) {
                jsonObj.put("NorthElat", northeast.latitude);
                jsonObj.put("NorthElng", northeast.longitude);
                jsonObj.put("SouthWlat", southwest.latitude);
                jsonObj.put("SouthWlng", southwest.longitude);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the object built so far is still posted.
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObj.toString());
        // Passing this activity as the callback routes the reply to onSuccesOperation or
        // onFailureOperation, with the URL as the method name.
        HttpUtil.post(url, params, RunActivity.this);
    }

    @Override
    public void onSuccesOperation(String method, ApiResponse apiRs) {
        // method is the URL given to request, so each case matches one endpoint.
        super.onSuccesOperation(method, apiRs);
        switch (method) {
            case "client/paotui/map":
                ProgressHUD.dismiss();
                try {
                    // Only error "0" redraws; any other code leaves the existing markers as they
                    // are.
                    if (apiRs.error.equals("0")) {
                        if ("gaodeMap".equals(App.CURRENT_MAP)) {
                            // An empty list clears the map, sets the count to zero and re-adds the
                            // center marker, whose window then reads "附近没有配送员".
                            if (apiRs.data.items.size() == 0) {
                                aMap.clear();
                                stfaffNum = 0;
                                addMarkersToMap();
                            } else {
                                aMap.clear();
                                // isMove is true only for the query sent after a location fix, so
                                // zoom returns to 16 then and not after a user pan.
                                if (isMove) {
                                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                                }
                                for (int i = 0; i < apiRs.data.items.size(); i++) {
                                    //经纬度解码
                                    LatLng encrypt_latLng = Utils.bd_google_encrypt(Double.parseDouble(apiRs.data.items.get(i).lat), Double.parseDouble(apiRs.data.items.get(i).lng));
                                    MarkerOptions options = new MarkerOptions();
                                    options.position(encrypt_latLng);
                                    options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                            .decodeResource(getResources(), R.mipmap.icon_run_peo)));
                                    aMap.addMarker(options);
                                    stfaffNum = apiRs.data.items.size();
                                    addMarkersToMap();
                                }
                            }
                        } else if ("googleMap".equals(App.CURRENT_MAP)) {
                            // A null list is treated as empty, giving a count of zero.
                            if (apiRs.data.items == null) {
                                apiRs.data.items = new ArrayList<>();
                            }
                            stfaffNum = apiRs.data.items.size();
                            // googleCenterMarker must have been created by addGoogleMakerOfCenter
                            // before this reply; otherwise the exception is caught below.
                            googleCenterMarker.showInfoWindow();
                            Log.e(TAG, "onSuccesOperation: " + stfaffNum);
                            //先清除再标记
                            for (Marker marker : googleMakerList) {
                                marker.remove();
                            }
                            for (Data data : apiRs.data.items) {
                                com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(Double.parseDouble(data.lat), Double.parseDouble(data.lng));
                                com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                                options.position(latLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
                                        .fromResource(R.mipmap.icon_run_peo));
                                Marker marker = mGoogleMap.addMarker(options);
                                googleMakerList.add(marker);

                            }
                        }


                    }
                } catch (Exception e) {
                    // Any exception while parsing or drawing is written out through
                    // Utils.saveCrashInfo2File instead of ending the activity.
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }

    }

    /**
     * 监听自定义infowindow窗口的infowindow事件回调
     */
    @Override
    public View getInfoWindow(com.amap.api.maps.model.Marker marker) {
        // A fresh custom_info_window view is inflated on each call and filled by render;
        // getInfoContents builds the same view.
        View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        if (view.isShown()) {
            render(marker, view);
        } else {
            render(marker, view);
        }
        return view;
    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(com.amap.api.maps.model.Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        if (view.isShown()) {
            render(marker, view);
        } else {
            render(marker, view);
        }
        return view;
    }

    /**
     * 自定义infowinfow窗口
     */
    private void render(com.amap.api.maps.model.Marker marker, View view) {
        // The first render of either callback only clears isFrist and leaves the layout's own
        // snippet text; later renders write the count.
        if (!isFrist) {

            TextView snippet = ((TextView) view.findViewById(R.id.snippet));
            // For example, stfaffNum 0 gives "附近没有配送员" and 3 gives "附近有3个配送员".
            if (stfaffNum == 0) {
                snippet.setText("附近没有配送员");
            } else {
                snippet.setText("附近有" + stfaffNum + "个配送员");
            }
            view.setVisibility(View.VISIBLE);
        }
        // Shared by getInfoWindow and getInfoContents, so only the very first rendered window
        // skips the count.
        isFrist = false;
    }

    @Override
    public void onFailureOperation(String method, String error, int errnoResId) {
        // On failure only the HUD is dismissed; markers from the last successful reply stay on the
        // map.
        super.onFailureOperation(method, error, errnoResId);
        switch (method) {
            case "client/paotui/map":
                ProgressHUD.dismiss();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Positions follow the titles array, 0 to 5; any other position starts nothing.
        switch (position) {
            case 0:
                intent.setClass(this, HelpDeliverActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(this, HelpBuyActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent.setClass(this, QueueActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent.setClass(this, LookPetActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent.setClass(this, SeatActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent.setClass(this, RunOtherActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are ignored after deactivate, when mListener is null, and when the location is
        // null.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                // Passing the fix to the map's listener draws the my-location dot.
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                aMap.clear();
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                // XIAN becomes the fix so addMarkersToMap places the center marker there; bounds
                // are then read at zoom 16 for the query.
                XIAN = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
                //东北点
                LatLng northeast = bounds.northeast;
                //西南点
                LatLng southwest = bounds.southwest;
                addMarkersToMap();
                // Makes the reply reset the zoom to 16.
                isMove = true;
                request("client/paotui/map", northeast, southwest);
                // Stops the client after the first good fix; later camera moves drive queries
                // instead.
                mlocationClient.stopLocation();
            } else {
                // A failed fix is only logged with its code and info: no query is sent and no
                // retry is made.
                String errText = "定位失败" + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Adds a marker at the Google camera target, titled from a string resource, and keeps it in
     * googleCenterMarker for onSuccesOperation; each call adds a new marker and replaces the
     * field.
     */
    private void addGoogleMakerOfCenter(GoogleMap googleMap, boolean isShow) {
        com.google.android.gms.maps.model.LatLng latLng = googleMap.getCameraPosition().target;
        Log.e(TAG, "onCameraMove: " + latLng.toString());
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        markerOptions.title(getString(R.string.我的位置))
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_run_location))
                .position(latLng);
        // The previous googleCenterMarker, if any, stays on the map; only the field is
        // overwritten.
        googleCenterMarker = googleMap.addMarker(markerOptions);
        if (isShow) {
            googleCenterMarker.showInfoWindow();
        }
    }

    /**
     * Movement in progress is ignored; queries run only once movement ends, in
     * onCameraChangeFinish.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }
}
