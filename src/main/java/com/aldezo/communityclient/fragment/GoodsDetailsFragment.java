/*
 * Shows a shop's album as a grid of photos and opens a full-screen picture viewer when one is
 * tapped. initData takes the shop id from the hosting GoodsDetailsActivity, sets the tap handler,
 * marks the fragment prepared and calls lazyLoad. lazyLoad sends the album request only when the
 * fragment is visible and prepared, and stops once a load has succeeded. The reply callback fills
 * both the adapter and the photo list that is handed to the viewer.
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

public class GoodsDetailsFragment extends CustomerBaseFragment{
    private GridView gridView;
    private GoodsDetailsAdapter adapter;
    private List<Data> items = new ArrayList<>();

    private ImageView mEmptyView;
    private String shop_id;
    /**
     * Becomes true at the end of initData, once shop_id and the tap handler exist; lazyLoad does
     * nothing before then.
     */
    private boolean isPrepared = false;
    /**
     * Set only after a reply with error "0", so a failed or rejected request leaves lazyLoad free
     * to try again the next time it runs.
     */
    private boolean mHasLoadedOnce = false;

    /**
     * Photo paths are appended in reply order, so on the first load index i matches grid position
     * i, which the tap handler passes to the viewer as the starting photo.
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
        // The grid shows iv_empty whenever the adapter has no items, including before the first
        // reply arrives.
        gridView.setEmptyView(mEmptyView);


        adapter = new GoodsDetailsAdapter(getActivity());

        gridView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The cast requires the host to be a GoodsDetailsActivity; any other host throws
        // ClassCastException.
        shop_id = ((GoodsDetailsActivity)getContext()).getId();


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShowPictureActivity.class);
                // The position is sent as a String extra, for example "3", not as an int.
                intent.putExtra("position", "" + position);
                intent.putStringArrayListExtra("photos", photoList);
                startActivity(intent);
            }
        });
        isPrepared = true;

        lazyLoad();
    }

    /**
     * Puts shop_id and type into one JSON string in the form field "data", shows the loading HUD,
     * then posts with this fragment as the callback, so the reply comes back through
     * onSuccesOperation or onFailureOperation.
     */
    public void requestData(String api, String shop_id, String type) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();

        try {
            json.put("shop_id", shop_id);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addFormDataPart("data", json.toString());
        ProgressHUD.showLoadingMessage(getContext(), "正在加载数据...", false);
        HttpUtil.post(api, params, this);
    }


    @Override
    public void onSuccesOperation(String api, ApiResponse response) {
        super.onSuccesOperation(api, response);
        switch (api) {
            case "client/shop/album/item":
                ProgressHUD.dismiss();
                try {
                    // Only error "0" counts as success; any other code shows the server's message
                    // and leaves mHasLoadedOnce false.
                    if (response.error.equals("0")) {
                        items = response.data.items;
                        for(int i = 0; i < items.size(); i++){
                            photoList.add(items.get(i).photo);
                        }
                        adapter.setDatas(items);
                        adapter.notifyDataSetChanged();
                        mHasLoadedOnce = true;
                    } else {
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
    public void onFailureOperation(final String api, String message, int code) {
        // The success path is never reached on failure, so the HUD from requestData must be
        // dismissed here.
        ProgressHUD.dismiss();
        super.onFailureOperation(api, message, code);
    }


    @Override
    protected void lazyLoad() {
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        // The album is always requested with type "0" from this path.
        requestData("client/shop/album/item", shop_id, "0");
    }
}
