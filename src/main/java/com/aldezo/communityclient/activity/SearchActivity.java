/*
 * Lets the user search shops by title near a position fetched once at startup. initView wires the
 * views and, depending on App.CURRENT_MAP, starts either the AMap one-shot locator or a Google API
 * client whose connection callback asks Places for the current place; either path writes the lat
 * and lng fields. Pressing Enter or tapping the search label sends the typed title with those
 * coordinates to client/v2/shop/discover through HttpUtil. The reply comes back through the
 * BaseActivity callback onSuccesOperation, which fills the list adapter, and tapping a row opens
 * ShopDetailsActivity with that shop's id and title.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.GroupListAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索店铺
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the Google connection log lines.
     */
    public static final String TAG = SearchActivity.class.getSimpleName();
    private ImageView mBack;
    private EditText mInputEt;
    private ListView mSearchListView;
    private TextView mSearchTv;
    private GroupListAdapter adapter;
    private AMapLocationListener mListener;
    public AMapLocationListener mLocationListener;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    /**
     * Position written by whichever location callback ran; both stay 0.0 until one delivers, so a
     * search made before that sends "0.0" for each.
     */
    private double lat;
    private double lng;
    private GoogleApiClient googleApiClient;
    /**
     * Holds the shop list from the last successful discover reply; the adapter is given the same
     * reply's list.
     */
    List<Data> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mSearchListView = (ListView) findViewById(R.id.search_list_view);
        adapter = new GroupListAdapter(this);
        mSearchListView.setAdapter(adapter);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到店铺详情界面
                Data data= (Data) adapter.getItem(position);
                // The clicked row's Data comes from the adapter at the tapped position, so it
                // reflects the list last passed to setDatas.
                Intent intent = new Intent(getContext(),ShopDetailsActivity.class);
                intent.putExtra("shop_id",data.shop_id);
                intent.putExtra("title",data.title);
                startActivity(intent);
            }
        });
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mSearchTv.setOnClickListener(this);
        mInputEt = (EditText) findViewById(R.id.et_search);//搜索输入框

        // Only an exact "gaodeMap" selects the AMap locator; any other value falls through to the
        // Google path.
        if (App.CURRENT_MAP.equals("gaodeMap")) {
            initLocation();
        } else {
            initGoogleService();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down half of an Enter press starts a search and is consumed, so one press sends
        // one request; the up event and all other keys go on to normal dispatch.
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            String title = mInputEt.getText().toString();
            if (Utils.isEmpty(title)) {
                ToastUtil.show(getContext(), "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
            } else {
                // Coordinates go out as decimal strings made by concatenation, e.g. a latitude of
                // 31.5 becomes "31.5".
                requestData("client/v2/shop/discover", lat + "", lng + "", title);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sets up a single high-accuracy AMap fix with address data; the listener and the options are
     * both attached to the client before startLocation is called.
     */
    private void initLocation() {
        //初始化定位
        mLocationOption = new AMapLocationClientOption();//设置定位参数
        mlocationClient = new AMapLocationClient(this);//初始化定位
        //异步获取定位结果
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                Log.e("lat", amapLocation.getLatitude() + "");
                Log.e("lin", amapLocation.getLongitude() + "");
                Log.e("city", amapLocation.getCity() + "");
                Log.e("Road", amapLocation.getRoad() + "");
                Log.e("District", amapLocation.getDistrict() + "");
                if (amapLocation != null) {
                    // An error code of 0 marks a usable fix; any other code only logs the code and
                    // message and leaves lat and lng unchanged.
                    if (amapLocation.getErrorCode() == 0) {
                        int locationType = amapLocation.getLocationType();//定位的方式
                        // kept in BD-09, the app's one system (see SplashActivity)
                        LatLng bd = Utils.google_bd_encrypt(amapLocation.getLatitude(), amapLocation.getLongitude());
                        // The converted pair, not the raw AMap coordinates, is what later searches
                        // send.
                        lat = bd.latitude;//获取纬度
                        lng = bd.longitude;//获取经度

                        double accuracy = amapLocation.getAccuracy();//精度信息
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        df.format(date);//定位时间

                        //以下是获取定位地址详细信息
                        String address = amapLocation.getAddress();//地址信息
                        String country = amapLocation.getCountry();//国家
                        String province = amapLocation.getProvince();//省
                        String city = amapLocation.getCity();//城市
                        String district = amapLocation.getDistrict();//城市区域信息
                        String street = amapLocation.getRoad();//街道
                        String cityCode = amapLocation.getCityCode();
                        String adCode = amapLocation.getAdCode();

                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        };
        //设置定位回调监听
        mlocationClient.setLocationListener(mLocationListener);
        //设置定位模式：Battery_Saving低功耗 Device_Sensors仅设备 Hight_Accuracy高精度
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息
        // One fix is requested, so lat and lng are not refreshed while the screen stays open.
        mLocationOption.setOnceLocation(true);//设置是否发送单次定位
        mLocationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI
        mLocationOption.setMockEnable(false);//设置是否允许模拟位置，这里不允许模拟位置
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //开始定位
        mlocationClient.startLocation();
    }

    /**
     * Builds a client with only the place-detection API and connects it; the position lookup waits
     * for onConnected, and a failed connection only logs, leaving lat and lng at their previous
     * values.
     */
    private void initGoogleService() {
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        // google服务连接成功后获取当前位置
                        getGoogleLocation();
                        Log.e(TAG, "onConnected: ");
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        //google服务连接失败的回调
                        Log.e(TAG, "onConnectionFailed: " + connectionResult.getErrorCode() + ":" + connectionResult.getErrorMessage());
                    }
                }).addApi(Places.PLACE_DETECTION_API).build();
        //建立连接
        googleApiClient.connect();


    }

    /**
     * Builds a second client with the geo-data and place-detection APIs, auto-managed by this
     * activity so its connection follows the activity lifecycle, and asks Places for the current
     * place with no filter.
     */
    private void getGoogleLocation() {
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, null)
                .build();

        // Without fine-location permission nothing is requested and no prompt is shown here, so
        // lat and lng keep their old values.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限时不获取位置
            return;
        }
        Places.PlaceDetectionApi.getCurrentPlace(mGoogleApiClient, null).setResultCallback(
                new ResultCallback<PlaceLikelihoodBuffer>() {
                    @Override
                    public void onResult(@NonNull PlaceLikelihoodBuffer likelyPlaces) {
                        // Only the first likelihood entry is used, and its LatLng is stored as is,
                        // without the conversion the AMap path applies.
                        Iterator<PlaceLikelihood> iterator = likelyPlaces.iterator();
                        if (iterator.hasNext()) {
                            PlaceLikelihood likelihood = iterator.next();
                            double latitude = likelihood.getPlace().getLatLng().latitude;
                            double longitude = likelihood.getPlace().getLatLng().longitude;
                            lat = latitude;
                            lng = longitude;
                        } else {
                            likelyPlaces.release();
                        }
                    }
                }
        );
    }


    @Override
    public void onClick(View v) {
        // The back arrow finishes the activity; the search label repeats the Enter-key empty check
        // but reports it with a plain Toast instead of ToastUtil.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_search:
                String title = mInputEt.getText().toString();
                if (Utils.isEmpty(title)) {
                    Toast.makeText(getContext(), "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9", Toast.LENGTH_SHORT).show();
                } else {
                    //搜索数据
                    requestData("client/v2/shop/discover", lat + "", lng + "", title);
                }
                break;
        }
    }

    /**
     * 请求搜索数据
     *
     * @param url
     * @param title
     */
    public void requestData(String url, String lat_s, String lng_s, String title) {
        // Packs lat, lng and title as strings into one JSON object sent as the single form field
        // "data".
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        // With a non-null key and string values put cannot fail here, so the catch only prints.
        try {
            //依次添加参数
            jsonObject.put("lat", lat_s);
            jsonObject.put("lng", lng_s);
            jsonObject.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        // The loading indicator is shown before posting and dismissed in both onSuccesOperation
        // and onFailureOperation, so every reply path needs that dismiss call.
        ProgressHUD.showLoadingMessage(this, "\u8bf7\u7a0d\u7b49...", false);
        //发送请求
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String method, ApiResponse result) {
        super.onSuccesOperation(method, result);
        // The switch keys on the URL passed to requestData, so this label must match it exactly.
        switch (method) {
            case "client/v2/shop/discover":
                // Dismissed before the reply is read, so the indicator goes away even if the
                // checks below throw.
                ProgressHUD.dismiss();
                try {
                    // An error value of "0" marks success; any other value shows the server's
                    // message instead.
                    if (result.error.equals("0")) {
                        items = result.data.shop_items;
                        List<Data> dataList = result.data.shop_items;
                        // An empty list only shows a toast; the adapter keeps showing the previous
                        // results.
                        if (dataList.size() == 0) {
                            Toast.makeText(getContext(), "\u6ca1\u6709\u641c\u5230\u5bf9\u5e94\u7684\u5e97\u94fa", Toast.LENGTH_SHORT).show();
                        } else {
                           Log.e("\u6211\u8981\u6dfb\u52a0\u6570\u636e","\u6dfb\u52a0\u6570\u636e");
                            adapter.setDatas(dataList);
                        }
                    } else {
                        Toast.makeText(getContext(), result.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e ) {
                    // Any exception while reading the reply, such as a null data object, shows a
                    // generic toast and passes the exception to Utils.saveCrashInfo2File.
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String method, String msg, int statusCode) {
        // Apart from the base class handling, failure only dismisses the loading indicator.
        super.onFailureOperation(method, msg, statusCode);
        ProgressHUD.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The AMap client is torn down on every pause, including when a shop detail screen opens,
        // and nothing here restarts it, so lat and lng keep their last values.
        deactivate();
    }

    /**
     * 销毁定位
     */
    public void deactivate() {
        mListener = null;
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            //停止定位后，本地定位服务并不会被销毁
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

}
