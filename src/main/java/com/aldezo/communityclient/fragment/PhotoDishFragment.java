/*
 * Shows a shop's album photos in a grid and loads them lazily, only once the fragment is both
 * visible and prepared. initData reads the shop id from the hosting GoodsDetailsActivity, marks
 * the fragment prepared and calls lazyLoad. lazyLoad stops requesting after the first successful
 * reply. That reply fills the adapter and a parallel list of photo values, which a tap hands to
 * ShowPictureActivity along with the tapped position. A loading dialog is shown before the request
 * and dismissed on success or failure.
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

public class PhotoDishFragment extends CustomerBaseFragment {

    private GridView gridView;


    private ImageView mEmptyView;
    private List<Data> items = new ArrayList<>();
    private GoodsDetailsAdapter adapter;
    private String shop_id;
    /**
     * Set in initData once the views and shop_id exist; lazyLoad does nothing before that.
     */
    private boolean isPrepared = false;
    /**
     * Set only after a successful reply, so a failed or rejected load is tried again on the next
     * lazyLoad.
     */
    private boolean mHasLoadedOnce = false;
    /**
     * Holds the photo of each item in the same order as items, so one grid position indexes both.
     */
    ArrayList<String> photoList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_details, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        mEmptyView = (ImageView) view.findViewById(R.id.iv_empty);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        // The empty-state image shows while the adapter has no items.
        gridView.setEmptyView(mEmptyView);
        adapter = new GoodsDetailsAdapter(getActivity());
        // When the view is rebuilt after data has arrived, the kept items go to the new adapter
        // instead of being requested again.
        if (mHasLoadedOnce) {
            adapter.setDatas(items);
        }
        gridView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The host activity must be GoodsDetailsActivity, or this cast throws.
        shop_id = ((GoodsDetailsActivity) getContext()).getId();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShowPictureActivity.class);
                // The position is passed as a string extra, e.g. "3" for the fourth cell.
                intent.putExtra("position", position + "");
                intent.putStringArrayListExtra("photos", photoList);
                startActivity(intent);
            }
        });
        isPrepared = true;
        lazyLoad();
    }

    public void requestData(String path, String shop_id, String type) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("shop_id", shop_id);
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        // The dialog is dismissed in onFailureOperation, or in onSuccesOperation for the album
        // path only.
        ProgressHUD.showLoadingMessage(getContext(), "正在加载数据...", false);
        HttpUtil.post(path, params, this);
    }

    @Override
    public void onSuccesOperation(String path, ApiResponse response) {
        super.onSuccesOperation(path, response);
        switch (path) {
            case "client/shop/album/item":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // Replaces items with the reply's list and appends its photos to
                        // photoList; mHasLoadedOnce keeps this from running again, which would
                        // otherwise add the photos twice.
                        items = response.data.items;
                        for (int i = 0; i < items.size(); i++) {
                            photoList.add(items.get(i).photo);
                        }
                        adapter.setDatas(items);
                        adapter.notifyDataSetChanged();
                        mHasLoadedOnce = true;
                    } else {
                        // On a non-zero error code the server's message is shown and
                        // mHasLoadedOnce stays false.
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String path, String message, int statusCode) {
        ProgressHUD.dismiss();
        super.onFailureOperation(path, message, statusCode);
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited from CustomerBaseFragment; a request goes out only when the
        // fragment is visible, prepared and not yet loaded.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        } else {
            requestData("client/shop/album/item", shop_id, "2");
        }
    }
}
