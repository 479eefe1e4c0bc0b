/*
 * Lists the user's collected staff entries in a paged, pull-to-refresh list, and lets the user
 * cancel a collection by swiping a row. Requests go to two endpoints through HttpUtil with this
 * fragment as the callback, and onSuccesOperation tells the replies apart by URL. The pageNum
 * field is shared by the pull handlers and the callbacks: page 1 replaces the list, later pages
 * append, and errors roll the counter back. The position field carries the swiped row from the
 * menu click to the cancel reply, which removes that row.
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
import com.aldezo.communityclient.activity.RepairMasterDetailActivity;
import com.aldezo.communityclient.adapter.CollectionPeopleAdapter;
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

public class CollectionPeopleFragment extends BaseFragment {
    private SwipeListviewForScollView mListView;
    private CollectionPeopleAdapter adapter;
    private List<Data> items = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    /**
     * Page of the latest list request; onSuccesOperation reads it to choose between replacing and
     * appending.
     */
    private int pageNum = 1;
    /**
     * Row index recorded by the last swipe-menu click. It shadows the listeners' position
     * parameters, which is why the assignment there is qualified with the class name.
     */
    private int position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, null);
        initView(view);
        onCrash();


        return view;
    }

    private void initView(View view) {
        mListView = (SwipeListviewForScollView) view.findViewById(R.id.listView);
        ImageView textView = (ImageView) view.findViewById(R.id.iv_empty);
        // The list shows this image whenever the adapter has no rows.
        mListView.setEmptyView(textView);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scroll_view);
        // Every row gets one red delete item 90 dp wide; with a single item, the menu index is
        // always 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                openItem.setWidth(dp2px(90));
                openItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);

        adapter = new CollectionPeopleAdapter(getContext());
        mListView.setAdapter(adapter);


    }

    @Override
    public void initData() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the adapter's own list, the one the replies replace or
                // append to; staff_id is sent as a string.
                Data data = adapter.getDatas().get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), RepairMasterDetailActivity.class);
                intent.putExtra("staff_id", data.staff_id + "");
                intent.putExtra("name", data.name);
                intent.putExtra("from", data.from);
                startActivity(intent);
            }
        });

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Data data = adapter.getDatas().get(position);
                // The cancel sends the row's staff_id with type "2"; the row stays visible until
                // the reply reports success.
                requestCancle("client/member/collect/cancel", "2", data.staff_id + "");
                // Stored so the cancel reply can remove this row; a second swipe before that reply
                // overwrites it.
                CollectionPeopleFragment.this.position = position;
                return false;
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down resets to page 1, so the reply replaces the whole list instead of
                // appending.
                pageNum = 1;
                request("client/member/collect/items", 2, pageNum);
                // FinishRefresh does no background work, so the indicator closes right after this
                // call, not when the reply arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageNum is incremented before the request and rolled back if the request fails.
                // An empty page still advances the counter.
                pageNum++;
                request("client/member/collect/items", 2, pageNum);
                new FinishRefresh().execute();
            }
        });
        // The first load uses the current pageNum, which is 1 on a fresh fragment.
        request("client/member/collect/items", 2, pageNum);
    }

    public void requestCancle(String url, String type, String canId) {
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        RequestParams params = new RequestParams(this);

        // The body is one form part named "data" holding a JSON object, e.g.
        // {"type":"2","can_id":"15"}. A JSONException is only printed, and the request is still
        // sent.
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("can_id", canId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    public void request(String url, int type, int pageNum) {
        RequestParams params = new RequestParams(this);

        JSONObject object = new JSONObject();
        try {
            // Same "data" shape as requestCancle, but type goes as a number, e.g.
            // {"page":3,"type":2}.
            object.put("page", pageNum);
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        // Replies are routed by the exact URL string they were posted to; any other URL is
        // ignored.
        switch (url) {
            case "client/member/collect/items":
                try {
                    if (response.error.equals("0")) {
                        // Example: pulling up from page 1 sets pageNum to 2, so a successful reply
                        // appends its rows after those of the first page.
                        items = response.data.items;

                        if (pageNum == 1) {
                            adapter.setDatas(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(items);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Example: an error reply for page 3 sets pageNum back to 2, so the next
                        // pull-up asks for page 3 again; page 1 is never decremented.
                        if (pageNum > 1) pageNum--;
                        Utils.tipDialog(getActivity(), response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/collect/cancel":
                // The overlay shown by requestCancle is dismissed before the error code is
                // checked.
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getContext(), "取消成功", Toast.LENGTH_SHORT).show();
                        // Removes the row recorded in position, which requires that the list has
                        // not been reloaded since the swipe.
                        adapter.getDatas().remove(position);
                        adapter.notifyDataSetChanged();

                    } else {
                        Utils.tipDialog(getActivity(), response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int errorCode) {
        // Only a failed list request rolls back the page; a failed cancel changes nothing here.
        if ("client/member/collect/items".equals(url) && pageNum > 1) {
            pageNum--;
        }
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Runs onPostExecute on the main thread after an empty background step, so onRefreshComplete
     * is called after the refresh listener has returned.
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
