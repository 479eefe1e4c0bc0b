/*
 * Hosts an AMap map view and marks one point on it through setData. onCreateView inflates the
 * layout, ties the map container to WaimaiOrderDetailActivity's static scrollView, passes the
 * saved state to the MapView, and then runs init to fetch the map and set its listeners and
 * controls. setData needs that setup to be done first because it uses the aMap field.
 * onDestroyView tears the MapView down.
 */
package com.aldezo.communityclient.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.amap.api.services.core.LatLonPoint;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.view.activity.WaimaiOrderDetailActivity;
import com.aldezo.communityclient.widget.MapContainer;

public class FragmentAMap extends Fragment implements AMap.OnCameraChangeListener, AMapLocationListener, LocationSource {

    MapView mMvFragmentAmap;
    private View mView = null;
    private AMap aMap;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private UiSettings mUiSettings;
    private LatLonPoint point;
    private MapContainer mapContainer;

    private static float mStartLat;
    private static float mStartLng;
    private static float mEndLat;
    private static float mEndLng;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_amap, container, false);
        mMvFragmentAmap = (MapView) mView.findViewById(R.id.mv_fragment_amap);
        mapContainer = (MapContainer) mView.findViewById(R.id.map_container);
        // The container gets whatever that static field holds at the moment this view is created.
        mapContainer.setScrollView(WaimaiOrderDetailActivity.scrollView);
        mMvFragmentAmap.onCreate(savedInstanceState);// 此方法必须调用
        // init must come after MapView.onCreate because it reads the map from the view.
        init();
        return mView;
    }

    /**
     * mMvFragmentAmap.onDestroy();销毁地图
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMvFragmentAmap != null) {
            // Pairs with the onCreate call in onCreateView; the null check covers a view that was
            // never created.
            mMvFragmentAmap.onDestroy();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // AMap and UiSettings are taken again whenever the view is recreated with a new MapView.
        if (aMap == null || aMap != mMvFragmentAmap.getMap()) {
            // UiSettings is fetched again along with the map, so the control settings below act on
            // the current map.
            aMap = mMvFragmentAmap.getMap();
            mUiSettings = aMap.getUiSettings();

        }
        // Registers this fragment as the map's location source and as its camera listener.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
        mUiSettings.setMyLocationButtonEnabled(false);// 隐藏默认的定位按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE); // 设置定位的类型为定位模式
        mUiSettings.setZoomControlsEnabled(false);// 隐藏地图缩放按钮
    }

    /**
     * 对地图需要达到某种状态时调用的方法
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 对地图的状态改变完成时调用的方法
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
    }

    @Override
    public void deactivate() {
    }


    /**
     * Requires onCreateView to have run, since aMap is set in init. Each call adds another marker,
     * and earlier markers are not removed here.
     */
    public void setData(LatLng latLng, String address) {
        // Centres the camera 0.001 degrees of latitude north of the point, so the marker sits a
        // little below the centre: for a point at 30.000, the view is centred on 30.001.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latLng.latitude + 0.001, latLng.longitude)));
        // Zoom is set to level 16 in a second move, after the centre change.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//设置缩放比例
        // 添加点标记
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_staff_peisong))
                .title(address);
        Marker marker = aMap.addMarker(markerOptions);
        // Opens the info window with the address title at once, without waiting for a tap.
        marker.showInfoWindow();
        Log.i("=============", latLng + "info:" + address+"");
    }
}
