/*
 * Reads the place's title, address and coordinates from the intent, converts the coordinates into
 * the map's own system, and draws one marker with its info window, centred at zoom 16. When a shop
 * id is given and either the address or a readable position is missing, one detail request fills
 * in only the missing fields. The same drawing step then runs again. The position held after
 * drawing also feeds the directions button. The MapView receives every lifecycle call of the
 * activity, from onCreate on.
 */
package com.aldezo.communityclient.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家位置
 *
 * Shows one place (a shop, or the courier of an order) on the map with a marker and its info
 * window. Extras: "title" (title bar and marker title), "lat"/"lng" (the server's coordinates,
 * as text or as numbers), "address" (optional; shown under the map and in the info window) and
 * "shop_id" (optional; when the address or the coordinates are missing, they are read from the
 * shop's details).
 */
public class ShopMapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The request path. requestShop posts it and onSuccesOperation matches it, so both must use
     * the same string.
     */
    private static final String API_SHOP_DETAIL = "client/waimai/shop/detail";

    private ImageView mBack;
    private TextView mTitleName;
    private MapView mapView;
    private AMap aMap;
    private TextView mAddressTv;
    private TextView mNaviTv;

    private String title;
    private String address;
    private String shop_id;
    /**
     * Coordinates stay as text so that the shop's own lat and lng strings can replace them before
     * showPlace parses them again.
     */
    private String lat;
    private String lng;
    /** Where the marker sits, in the map's own coordinates; null until the coordinates are known. */
    private LatLng position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get the saved state in onCreate before initView calls getMap; together
        // with onResume, onPause, onSaveInstanceState and onDestroy below, it follows the
        // activity's lifecycle.
        mapView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        address = intent.getStringExtra("address");
        // shop_id, lat and lng go through extraText because callers may put them as numbers, which
        // getStringExtra would read as null.
        shop_id = extraText(intent, "shop_id");
        lat = extraText(intent, "lat");
        lng = extraText(intent, "lng");
        initView();
        onCrash();
    }

    /** An extra as text, whether the caller put a String or a number. */
    private static String extraText(Intent intent, String key) {
        // A missing extras bundle or key gives null; otherwise String.valueOf turns a Double 30.5
        // into "30.5" and an Integer 12 into "12".
        Bundle extras = intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText(Utils.isEmpty(title) ? "商家位置" : title);
        mAddressTv = (TextView) findViewById(R.id.tv_shop_map_address);
        mNaviTv = (TextView) findViewById(R.id.tv_shop_map_navi);
        mNaviTv.setText("导航");
        mNaviTv.setOnClickListener(this);
        // showPlace draws on aMap, so initView has to run before initData.
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    public void initData() {
        // Draws what the caller gave first, so the screen shows a place even if the request fails;
        // the position set here decides the request below.
        showPlace();
        // Example: shop_id "8" with an address, but lat "0" and lng "0": position is null, so the
        // shop's details are asked for.
        if (!Utils.isEmpty(shop_id) && (Utils.isEmpty(address) || position == null)) {
            requestShop();
        }
    }

    /** Puts the marker on the place and centres the map on it. */
    private void showPlace() {
        mAddressTv.setText(Utils.isEmpty(address) ? "" : address);
        mAddressTv.setVisibility(Utils.isEmpty(address) ? View.GONE : View.VISIBLE);
        position = toMapLatLng(lat, lng);
        // Clearing runs before the null check. A second call, after the shop's details arrive,
        // then drops the old marker instead of adding another, and a place that became unreadable
        // leaves no stale marker.
        aMap.clear();
        if (position == null) {
            return;
        }
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(position)
                .title(Utils.isEmpty(title) ? "商家位置" : title)
                .snippet(Utils.isEmpty(address) ? null : address)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_run_location)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        // The info window opens at once, so the title and address show without a tap on the
        // marker.
        marker.showInfoWindow();
    }

    /**
     * The server keeps coordinates in BD-09; the AMap map shows them after Utils.bd_lat/bd_lon,
     * as HouseMapActivity does. With the Google map the server's coordinates are used as they are.
     * Missing or unreadable coordinates give null.
     */
    private static LatLng toMapLatLng(String latText, String lngText) {
        if (Utils.isEmpty(latText) || Utils.isEmpty(lngText)) {
            return null;
        }
        double la;
        double ln;
        try {
            la = Double.parseDouble(latText.trim());
            ln = Double.parseDouble(lngText.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        // 0,0 is read as no coordinates rather than a real place, so such a shop gets no marker
        // and no directions.
        if (la == 0 && ln == 0) {
            return null;
        }
        if ("gaodeMap".equals(App.CURRENT_MAP)) {
            return new LatLng(Utils.bd_lat(la, ln), Utils.bd_lon(la, ln));
        }
        return new LatLng(la, ln);
    }

    /**
     * Sends {"shop_id": ...} as JSON text in the form part "data"; the answer comes back to this
     * activity through onSuccesOperation or onFailureOperation.
     */
    private void requestShop() {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("shop_id", shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(API_SHOP_DETAIL, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        // Every request posted with this activity as callback ends here, so comparing url ignores
        // answers for other paths.
        if (!API_SHOP_DETAIL.equals(url)) {
            return;
        }
        try {
            if ("0".equals(response.error) && response.data != null && response.data.waimai_detail != null) {
                Detail detail = response.data.waimai_detail;
                // Values from the caller win: address and title are filled only when missing, and
                // the shop's lat and lng replace the coordinates only when they gave no position.
                if (Utils.isEmpty(address)) {
                    address = detail.addr;
                }
                if (Utils.isEmpty(title)) {
                    title = detail.title;
                    mTitleName.setText(Utils.isEmpty(title) ? "商家位置" : title);
                }
                if (position == null) {
                    lat = detail.lat;
                    lng = detail.lng;
                }
                showPlace();
            }
        } catch (Exception e) {
            // A fault while reading the answer is written to the crash file rather than closing
            // the screen.
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onFailureOperation(String url, String message, int code) {
        // The place given by the caller stays on the map; only the details could not be read.
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_shop_map_navi:
                navigate();
                break;
        }
    }

    /** Hands the place to a map app of the device for directions. */
    private void navigate() {
        if (position == null) {
            Toast.makeText(this, "该商家尚未开通地图展示", Toast.LENGTH_SHORT).show();
            return;
        }
        String label = Utils.isEmpty(title) ? "" : "(" + title + ")";
        // The coordinates are those of the marker, so on the AMap map they are already converted.
        // Example: position 31.2,121.5 with title A gives geo:31.2,121.5?q=31.2,121.5(A).
        Uri uri = Uri.parse("geo:" + position.latitude + "," + position.longitude
                + "?q=" + position.latitude + "," + position.longitude + label);
        try {
            // When no app can open a geo address, startActivity throws ActivityNotFoundException,
            // which is turned into a message instead of a crash.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到可用的地图应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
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
    }
}
