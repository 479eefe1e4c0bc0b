/*
 * Shows the user's collected shops in a swipe-to-delete list inside a pull-to-refresh scroll view,
 * loading them page by page from client/member/collect/items with type 1. Pull-down resets pageNum
 * to 1 so the reply replaces the adapter's rows, and pull-up advances pageNum so the reply is
 * appended. Swiping a row and tapping its delete item records selectedPosition and posts a cancel
 * request, and the cancel reply later removes that row. Both kinds of request answer through
 * onSuccesOperation or onFailureOperation, which branch on the url and share pageNum and
 * selectedPosition with the listeners.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.adapter.CollectionShopAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.aldezo.communityclient.widget.SwipeListviewForScollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionShopFragment extends BaseFragment {
    private SwipeListviewForScollView mListView;
    private CollectionShopAdapter adapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Holds only the last page returned, not every row shown; the adapter keeps the accumulated
     * list.
     */
    private List<Data> items =new ArrayList<>();
    /**
     * 1-based page counter shared by the refresh listeners and the response handlers; when it is 1
     * a successful reply replaces the adapter's rows, otherwise the reply is appended.
     */
    int pageNum=1;
/**
 * Row index of the last swiped delete; the cancel reply removes this index, so a second swipe
 * before the first reply arrives overwrites it.
 */
int selectedPosition;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, null);
        initView(view);
        return  view;
    }

    private void initView(View view) {
        mListView = (SwipeListviewForScollView) view.findViewById(R.id.listView);
        ImageView mEmpty = (ImageView) view.findViewById(R.id.iv_empty);
        // The list shows this image in its place whenever the adapter reports no rows.
        mListView.setEmptyView(mEmpty);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scroll_view);
        // Each row gets exactly one menu item 90dp wide, so the menu index passed to the click
        // listener is always 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9,63, 0x25)));
                // set item width
                item.setWidth(dp2px(90));
                // set a icon
                item.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(item);
            }
        };
// set creator
        mListView.setMenuCreator(creator);
        adapter = new CollectionShopAdapter(getContext());
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter's accumulated list, so taps on rows from appended
                // pages still find their shop.
                Data data = adapter.getDatas().get(position);
                Intent intent=new Intent();
                intent.setClass(getActivity(), ShopDetailsActivity.class);
                intent.putExtra("shop_id",data.shop_id);
                intent.putExtra("title",data.title);
                startActivity(intent);
            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Data data = adapter.getDatas().get(position);
                selectedPosition=position;
                // The row stays in the list until the cancel reply succeeds; the type here is the
                // string "1", while the list request sends the integer 1.
                requestCancle("client/member/collect/cancel","1",data.shop_id);
                return false;
            }

        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Stamps the pull header with the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum=1;
                request("client/member/collect/items",1,pageNum,false);
                // FinishRefresh only passes through an empty background step before closing the
                // header, so the indicator ends soon after the request is sent, not when its reply
                // comes.
                new FinishRefresh() .execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request, rolled back if the request fails, and not if it
                // returns no rows.
                pageNum++;
                request("client/member/collect/items",1,pageNum,false);
                new FinishRefresh() .execute();
            }

        });
        // Initial load of page 1 with a blocking loading dialog, unlike the pull handlers, which
        // rely on the pull header instead.
        request("client/member/collect/items",1,pageNum,true);

    }
    /**
     * Posts type and can_id as a JSON string in a single "data" form field; the loading dialog it
     * shows is dismissed by either response handler.
     */
    public void requestCancle(String url,String type,String can_id) {

        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", type);
            jsonObject.put("can_id", can_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, params, this);
    }
    /**
     * Builds the same single "data" form field as requestCancle, carrying page and type;
     * isProgressHUD decides whether a loading dialog appears.
     */
    public void request(String url,int type,int page,boolean isProgressHUD) {

        if(isProgressHUD){
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("page", page);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, params, this);
    }
    @Override
    public void onSuccesOperation(String url, ApiResponse result) {
        // The two switches pick a branch by url: the first compares hash codes and confirms with
        // equals, setting c to 0 for the list url or 1 for the cancel url; any other url leaves c
        // at its starting value, so neither case runs.
        char c=65535;
        switch (url.hashCode()) {
            case -109839446:
                if (url.equals("client/member/collect/items")) {
                    c = 0;
                }
                break;
            case 700880848:
                if (url.equals("client/member/collect/cancel")) {
                    c = 1;
                }
                break;
        }
        switch (c) {
            case 0:
                // Called for every list reply, including pull requests that showed no dialog.
                ProgressHUD.dismiss();
                try {

                    if (result.error.equals("0")) {
                        items = result.data.items;
                        // pageNum, not the page in the reply, decides replace versus append; e.g.
                        // after two pull-ups pageNum is 3, so page 3's rows go after pages 1 and
                        // 2.
                        if (pageNum == 1) {
                            adapter.setDatas(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(items);
                            adapter.notifyDataSetChanged();
                        }
                    }else
                    {
                        // Undoes the pull-up increment so the next pull-up asks for the same page
                        // again; page 1 is never decremented.
                        if (pageNum > 1) pageNum--;
                        Utils.tipDialog(getActivity(), result.message);
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply is shown as a toast and written to
                    // the crash file instead of propagating.
                    Toast.makeText(getActivity(), R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case 1:
                ProgressHUD.dismiss();
                try {

                    if (result.error.equals("0")) {
                        Toast.makeText(getContext(), "取消成功", Toast.LENGTH_SHORT).show();
                        // Removes the row at the stored index from the adapter's list, then
                        // redraws.
                        adapter.getDatas().remove(selectedPosition);
                        adapter.notifyDataSetChanged();
                    }else
                    {
                        Utils.tipDialog(getActivity(), result.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }

    }

    @Override
    public void onFailureOperation(String url, String msg, int errorCode) {
        // Every failure closes the dialog, but only a list request past page 1 rolls pageNum back,
        // so a failed cancel leaves paging untouched.
        ProgressHUD.dismiss();
        if ("client/member/collect/items".equals(url) && pageNum > 1) {
            pageNum--;
        }
        Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
    }

    /**
     * Converts dp to pixels with the current display density; e.g. 90dp at a density of 2.0 gives
     * 180 pixels, truncated by the cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
    /**
     * Runs an empty background step, after which onPostExecute calls onRefreshComplete on the main
     * thread.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mScrollView.onRefreshComplete();
        }

    }

}
