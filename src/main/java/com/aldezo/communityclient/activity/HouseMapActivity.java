/*
 * Shows a map with a marker whose info window reports how many service workers are nearby, and
 * lets the user open a nearby-list screen or an order screen. The intent extra type picks the
 * endpoint: "house" queries client/house/map, and any other value queries client/weixiu/map. Three
 * events each read the corners of the visible region, post them through request, and let
 * onSuccesOperation redraw one marker per returned worker: setUpMap, a successful location fix and
 * every finished camera move. These paths share Global.lat/lng, XIAN and stfaffNum; the response
 * handler writes stfaffNum and render reads it when the info window is built.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseMapActivity extends BaseActivity  implements View.OnClickListener ,LocationSource ,AMapLocationListener,AMap.OnCameraChangeListener, AMap.InfoWindowAdapter{
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    boolean isMove;
    /**
     * Number of workers in the last successful response, set to 0 after an empty result; render
     * turns it into the info window text.
     */
    private int stfaffNum;
    private ImageView refreshImage;
    private String title;

    private Button button;//立即下单
    /**
     * Decides which map endpoint is queried and is forwarded as "from" to the screens opened from
     * here.
     */
    private String type;
    private String start;
    private String info;
    private String photo;
    private String price;
    private String cate_id;
    private String icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_map);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before its map is used, and the
        // lifecycle methods below forward onResume, onPause, onSaveInstanceState and onDestroy in
        // the same way.
        mapView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The launching intent is expected to carry all these string extras; type must be non-null
        // because setUpMap and the camera callback call type.equals.
        type = intent.getExtras().getString("type");
        title = intent.getExtras().getString("title");
        icon = intent.getExtras().getString("icon");
        cate_id = intent.getExtras().getString("cate_id");
        start =  intent.getExtras().getString("start");
        info = intent.getExtras().getString("info");
        photo = intent.getExtras().getString("photo");
        price = intent.getExtras().getString("price");
        initView();//初始化View
        onCrash();
    }

    @Override
    protected void initView() {

        mTitleBack = (ImageView)findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);//监听
        mTitleName = (TextView)findViewById(R.id.title_name);
        mTitleName.setText(title);
        refreshImage = (ImageView)findViewById(R.id.title_right_search);
        refreshImage.setVisibility(View.VISIBLE);
        refreshImage.setImageResource(R.mipmap.ic_people_list);
        refreshImage.setOnClickListener(this);//监听
        button = (Button)findViewById(R.id.button);
        button.setOnClickListener(this);//监听
    }


    @Override
    public void initData() {
        // Builds the map objects only once; a later call with aMap already set does nothing, so
        // listeners and markers are not registered twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
    }

    /**
     * 高德地图初始化。实现定位功能，控件美化
     */
    private void setUpMap() {

        // Registers this activity as location source, camera listener and info window adapter, so
        // the callbacks below drive every query.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnCameraChangeListener(this);
        aMap.setInfoWindowAdapter(this);
        // Starts from the last position kept in Global, which location fixes and camera moves keep
        // updating.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Global.lat, Global.lng)));
        XIAN = new LatLng(Global.lat,Global.lng);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//设置缩放大小

        // The visible region is read after the zoom to 16, so the query box matches what the user
        // sees at that zoom.
        LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng right = bounds.northeast;
        LatLng left = bounds.southwest;
        if (type.equals("house")){
            request("client/house/map",left,right);
        }else{
            request("client/weixiu/map",left,right);
        }

        // Drawn before any response arrives, when stfaffNum is still 0, so the first info window
        // shows the no-workers text.
        addMarkersToMap();// 往地图上添加marker
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right_search:
                intent.setClass(this, RepairNearActivity.class);
                intent.putExtra("cate_id", cate_id);
                intent.putExtra("title", title);
                intent.putExtra("icon", icon);
                intent.putExtra("from", type);
                startActivity(intent);
                break;
            // Ordering requires login; without it Utils.getLogin is called and no screen opens.
            // The order screen receives type "Map", while this screen's own type travels as
            // "from".
            case R.id.button:
                if (!Auth.hasLogin()) {
                    Utils.getLogin(getContext());
                } else {
                    intent.setClass(this, RepairComfirmOrderActivity.class);
                    intent.putExtra("cate_id", cate_id);
                    intent.putExtra("from", type);
                    intent.putExtra("title", title);
                    intent.putExtra("icon", icon);
                    intent.putExtra("start", start);
                    intent.putExtra("info", info);
                    intent.putExtra("photo", photo);
                    intent.putExtra("price", price);
                    intent.putExtra("type", "Map");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // deactivate stops and destroys the location client and clears the listener, so no fix is
        // delivered while paused; the next activate call builds a new client.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client may already be null here after deactivate ran in onPause.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Centre point of the own-position marker, refreshed by setUpMap, by each location fix and by
     * each finished camera move.
     */
    public LatLng XIAN ;
    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap() {
        MarkerOptions markerOptions = new MarkerOptions().position(XIAN).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_run_location));
        markerOptions.title("我的位置");
        Marker marker2= aMap.addMarker(markerOptions);
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Pins the marker to a screen pixel instead of a map coordinate, centred horizontally and
        // a little above the middle; on a 1080×1920 display it sits at (540, 862).
        marker2.setPositionByPixels(width/2, (height-196)/2);
        // Showing the info window runs getInfoWindow and render, so the text reflects stfaffNum at
        // this moment.
        marker2.showInfoWindow();
    }

    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is used only while activate has registered a listener; error code 0 means success,
        // and any other code is logged with its error info.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null&& amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                // Zooms to 14 before reading the visible region, so the query covers this wider
                // view.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));  //设置缩放大小
                Global.lat = amapLocation.getLatitude();
                Global.lng = amapLocation.getLongitude();
                XIAN = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());

                LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
                LatLng right = bounds.northeast;
                LatLng left = bounds.southwest;
                if (type.equals("house")){
                    request("client/house/map",left,right);
                }else{
                    request("client/weixiu/map",left,right);
                }
                addMarkersToMap();

                // Location stops after the first successful fix; after that, queries come only
                // from camera moves.
                mlocationClient.stopLocation();
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created and started only when none exists, so repeated activate calls just
        // replace the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Clearing the field lets activate create a fresh client after a pause.
        mlocationClient = null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each finished pan or zoom stores the new centre globally and re-queries for the new
        // visible region; markers are redrawn only when the response arrives.
        Global.lat = cameraPosition.target.latitude;
        Global.lng = cameraPosition.target.longitude;
        XIAN = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng right = bounds.northeast;
        LatLng left = bounds.southwest;
        isMove = false;
        if (type.equals("house")){
            request("client/house/map",left,right);
        }else{
            request("client/weixiu/map",left,right);
        }

    }

    /**
     * Posts the south-west and north-east corners, each passed through Utils.google_bd_encrypt, as
     * a JSON string in form field "data" to the given endpoint; the reply comes back in
     * onSuccesOperation or onFailureOperation.
     */
    private void request(String url,LatLng left, LatLng right) {
        RequestParams params = new RequestParams(this);
        JSONObject hm = new JSONObject();
        try {
            hm.put("leftbottomlng", Utils.google_bd_encrypt(left.latitude, left.longitude).longitude);
            hm.put("leftbottomlat", Utils.google_bd_encrypt(left.latitude, left.longitude).latitude);
            hm.put("righttoplng", Utils.google_bd_encrypt(right.latitude, right.longitude).longitude);
            hm.put("righttoplat", Utils.google_bd_encrypt(right.latitude, right.longitude).latitude);
            Log.e("++++++++++++++", "leftbottomlng=" + Utils.google_bd_encrypt(left.latitude, left.longitude).longitude);
            Log.e("++++++++++++++","leftbottomlat="+Utils.google_bd_encrypt(left.latitude, left.longitude).latitude);
            Log.e("++++++++++++++","righttoplng="+Utils.google_bd_encrypt(right.latitude, right.longitude).longitude);
            Log.e("++++++++++++++","righttoplat="
                    + Utils.google_bd_encrypt(right.latitude, right.longitude).latitude);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The request is posted only if none of the four transformed values equals 0; otherwise
        // nothing is sent, no callback follows, and the current markers stay.
        if ((Utils.google_bd_encrypt(left.latitude, left.longitude).longitude!=0)&&(Utils.google_bd_encrypt(left.latitude, left.longitude).latitude!=0)&&(Utils.google_bd_encrypt(right.latitude, right.longitude).longitude!=0)&&(Utils.google_bd_encrypt(right.latitude, right.longitude).latitude!=0)) {
            params.addFormDataPart("data", hm.toString());
            HttpUtil.postMap(url, params, this);
        }
    }
    @Override
    public void onSuccesOperation(String url, MapResponse response) {
        super.onSuccesOperation(url, response);
        // url tells which request returned; the two endpoints are handled alike except for the
        // worker icon.
        switch (url) {
            case "client/house/map":
                try {
                    ProgressHUD.dismiss();
                    // An error value of "0" marks success; any other value shows response.message
                    // in a dialog and leaves the map as it is.
                    if (response.error.equals("0")) {
                        ArrayList<MapResponse.UserItem> items = new ArrayList<>();
                        if (response.data.items.size() == 0) {
                            // aMap.clear removes every marker, including the own-position one, so
                            // addMarkersToMap must follow to redraw it.
                            aMap.clear();
                            stfaffNum = 0;
                            addMarkersToMap();

                        } else {
                            aMap.clear();
                            for (int i = 0; i < response.data.items.size(); i++) {
                                LatLng latLng = null;
                                // Each item's lat and lng strings are parsed and fed to
                                // Utils.bd_lat and Utils.bd_lon to get the marker position; a
                                // string that does not parse throws into the catch below.
                                latLng = new LatLng(Utils.bd_lat(Double.parseDouble(response.data.items.get(i).lat), Double.parseDouble(response.data.items.get(i).lng)),
                                        Utils.bd_lon(Double.parseDouble(response.data.items.get(i).lat), Double.parseDouble(response.data.items.get(i).lng)));
                                MarkerOptions options = new MarkerOptions();
                                options.position(latLng);
                                options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_aunt)));
                                aMap.addMarker(options);
                                stfaffNum = response.data.items.size();
                                addMarkersToMap();

                            }
                        }
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception ex) {
                    // Any exception during handling ends in a toast and a crash log via
                    // Utils.saveCrashInfo2File; markers added before the failure stay on the map.
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(ex);
                }
                break;
            case "client/weixiu/map":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        ArrayList<MapResponse.UserItem> items = new ArrayList<>();
                        if (response.data.items.size() == 0) {
                            aMap.clear();
                            stfaffNum = 0;
                            addMarkersToMap();

                        } else {
                            aMap.clear();
                            for (int i = 0; i < response.data.items.size(); i++) {
                                LatLng latLng = null;
                                latLng = new LatLng(Utils.bd_lat(Double.parseDouble(response.data.items.get(i).lat), Double.parseDouble(response.data.items.get(i).lng)),
                                        Utils.bd_lon(Double.parseDouble(response.data.items.get(i).lat), Double.parseDouble(response.data.items.get(i).lng)));
                                MarkerOptions options = new MarkerOptions();
                                options.position(latLng);
                                // Same handling as the house case, but workers are drawn with the
                                // icon_master image.
                                options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_master)));
                                aMap.addMarker(options);
                                stfaffNum = response.data.items.size();
                                addMarkersToMap();
                            }
                        }
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(ex);
                }


                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String message, int statusCode) {
       // Every failed request shows the same network-error dialog, whatever the url or status
       // code.
       Utils.tipDialog(this, "网络异常请检查网网络");
    }
    /**
     * Fills the snippet text from stfaffNum: 0 gives the no-workers message, and 3 gives
     * "附近有3个服务人员".
     */
    private void render(Marker marker, View view) {
        TextView textView = ((TextView) view.findViewById(R.id.snippet));
        if (stfaffNum==0){
            textView.setText("附近没有服务人员");
        }else {
            String str = "附近有"+stfaffNum+"个服务人员";
            textView.setText(str);
        }
    }
    @Override
    public View getInfoWindow(Marker marker) {
        View view = null;
        view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        boolean shown = view.isShown();
        render(marker, view);
        return view;
    }
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
