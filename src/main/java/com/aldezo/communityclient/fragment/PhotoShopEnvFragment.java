/*
 * Shows a shop's album photos in a grid, fetched once from the server when the fragment is ready
 * and visible. initView builds the grid and then calls lazyLoad, which posts the shop id and type
 * as JSON through HttpUtil with this fragment as the callback. onSuccesOperation, matched by the
 * request path used as the tag, stores the returned items, collects their photo URLs into
 * photoList and refreshes the adapter. Tapping a cell opens ShowPictureActivity with that position
 * and the full photo list.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.CustomerBaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.GoodsDetailsActivity;
import com.aldezo.communityclient.activity.ShowPictureActivity;
import com.aldezo.communityclient.adapter.GoodsDetailsAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoShopEnvFragment extends CustomerBaseFragment {


    private ImageView mEmptyView;
    private GridView gridView;
    private List<Data> items = new ArrayList<>();

    private GoodsDetailsAdapter adapter;

    private String shop_id;



    /**
     * Set at the end of initView so lazyLoad never requests data before the grid and adapter
     * exist.
     */
    private boolean isPrepared = false;

    /**
     * Becomes true only after a successful response with error "0"; it stops further requests and
     * lets a recreated view reuse items without refetching.
     */
    private boolean mHasLoadedOnce = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_details, null);
        initView(view);
        return view;
    }


    private void initView(View view) {

        // Requires the host to be GoodsDetailsActivity; any other host makes this cast throw.
        shop_id = ((GoodsDetailsActivity) getContext()).getId();

        mEmptyView = (ImageView) view.findViewById(R.id.iv_empty);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setEmptyView(mEmptyView);
        adapter = new GoodsDetailsAdapter(getActivity());
        // When the view is rebuilt after data already loaded, the new adapter is filled from the
        // cached items, since lazyLoad will not request again.
        if (mHasLoadedOnce) {
            adapter.setDatas(items);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShowPictureActivity.class);
                // The position is sent as a string, for example index 3 becomes "3", so the
                // receiver must read it as a string extra.
                intent.putExtra("position", "" + i);
                intent.putStringArrayListExtra("photos", photoList);
                startActivity(intent);
            }
        });
        isPrepared = true;
        lazyLoad();
    }

    public void requestData(String uri, String shop_id, String type) {

        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server receives one form field, "data", holding JSON such as
        // {"shop_id":"12","type":"1"}.
        requestParams.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(getContext(), "正在加载数据...", false);
        HttpUtil.post(uri, requestParams, this);
    }

    @Override
    public void onSuccesOperation(String tag, ApiResponse response) {
        super.onSuccesOperation(tag, response);
        switch (tag) {
            case "client/shop/album/item":
                ProgressHUD.dismiss();
                try {
                    // Any exception here, including a null error or data, is caught below and
                    // logged to file instead of crashing.
                    if (response.error.equals("0")) {
                        items = response.data.items;
                        // Appends each item's photo in grid order, so a grid index matches the
                        // same index in photoList.
                        for (int i = 0; i < items.size(); i++) {
                            photoList.add(items.get(i).photo);
                        }
                        adapter.setDatas(items);
                        adapter.notifyDataSetChanged();
                        mHasLoadedOnce = true;
                    } else {
                        Toast.makeText(getContext(),response.message,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }

    }

    @Override
    public void onFailureOperation(String tag, String message, int error) {
        // Dismissed before the base handler so the loading overlay never stays up after a failed
        // request.
        ProgressHUD.dismiss();
        super.onFailureOperation(tag, message, error);
    }

    /**
     * Passed whole to the viewer on each click; it is only filled after a successful load.
     */
    ArrayList<String> photoList = new ArrayList<>();

    @Override
    protected void lazyLoad() {
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        // Type "1" is the only type this fragment requests.
        requestData("client/shop/album/item", shop_id, "1");
    }
}
