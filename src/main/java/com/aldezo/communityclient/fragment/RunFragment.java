/*
 * Inflates the fragment_run layout and returns it, with no other setup in onCreateView. The class
 * holds fields for a map, location client, grid adapter and progress dialog, plus a six-entry
 * title array and a matching icon array.
 */
package com.aldezo.communityclient.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.RunHomeAdapter;
import com.aldezo.communityclient.widget.NoScrollGridView;

public class RunFragment extends BaseFragment {

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private TextView mTitleName;
    private NoScrollGridView gridView;
    private RunHomeAdapter adapter;
    /**
     * titles and icons are parallel arrays: the entry at index i pairs titles[i] with icons[i].
     * Adding or removing an item means changing both arrays at the same index.
     */
    private String[] titles = new String[]{"帮我送", "帮我买", "代排队", "宠物照顾", "餐馆占座", "其他"};
    private int[] icons = new int[]{R.mipmap.icon_help_send, R.mipmap.icon_help_buy, R.mipmap.icon_help_lime, R.mipmap.icon_help_pet, R.mipmap.icon_help_seat, R.mipmap.icon_help_ohter};
    int width, height;

    private ImageView mRelocationIv, mBack;
    private UiSettings mUiSettings;
    public LatLng XIAN;
    private int stfaffNum;
    private ProgressDialog progDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_run, null);
        return view;
    }

}
