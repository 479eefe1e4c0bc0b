/*
 * Shows the signed-in member's message list, with paging, marking as read, deleting one message
 * and clearing them all. Each action posts a JSON "data" form field through HttpUtil with this
 * activity as the callback, and onSuccesOperation or onFailureOperation picks the handler by
 * comparing the returned url with the same literal paths used to send. pageNum and deletePosition
 * are set before a request and read when its response arrives, so they carry state across the
 * round trip. The adapter owns the displayed list: page 1 replaces it, later pages append, and
 * deletions act on it in place.
 */
package com.aldezo.communityclient.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.MessageAdapter;
import com.aldezo.communityclient.dialog.ConfirmDialog;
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

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack, mRight;
    private SwipeListviewForScollView mListView;
    private ImageView mEmptyView;
    private TextView mTitleName;
    private MessageAdapter adapter;
    private List<Data> datas = new ArrayList<>();
    private PullToRefreshScrollView scrollView;
    /**
     * One-based page sent with list requests; 1 means the response replaces the list, anything
     * higher means it is appended.
     */
    private int pageNum = 1;
    /**
     * Filter values sent unchanged with every list request; they are never changed on this screen.
     */
    private String type = "0";
    private String is_read = "2";
    /**
     * Adapter index of the row whose delete request is in flight, or -1 when the whole list is
     * being cleared; the delmsg handler reads it when the response arrives.
     */
    private int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("消息中心");
        mListView = (SwipeListviewForScollView) findViewById(R.id.listView);
        mEmptyView = (ImageView) findViewById(R.id.iv_empty);
        mListView.setEmptyView(mEmptyView);
        mRight = (ImageView) findViewById(R.id.title_right_search);
        mRight.setVisibility(View.VISIBLE);
        mRight.setImageResource(R.mipmap.icon_delete);
        mRight.setOnClickListener(this);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(dp2px(90));
                item.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(item);
            }
        };

        mListView.setMenuCreator(creator);
        adapter = new MessageAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list, so this stays valid only while that
                // list is not replaced between layout and click.
                Data data = adapter.getDatas().get(position);
                // Only rows whose is_read is "0" trigger a request; the success handler then
                // reloads page 1 to show the new state.
                if (data.is_read.equals("0")) {
                    requestRead("client/member/readmsg", data.message_id);
                }
            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Stored for the delmsg response handler, which removes this index once the server
                // confirms.
                deletePosition = position;
                Data data = adapter.getDatas().get(position);
                requesetCancelMessage("client/member/delmsg", data.message_id);
                return false;
            }
        });

        scrollView = (PullToRefreshScrollView) findViewById(R.id.message_scrollView);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                request("client/member/msg", type, is_read, "" + pageNum, false);
                // FinishRefresh has an empty background step, so it only defers onRefreshComplete
                // to a later main-thread pass after this callback returns. The pull indicator
                // closes at once, whether or not the list request has answered.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageNum is raised before the request; onFailureOperation lowers it again if the
                // request fails, so the next pull-up retries that page.
                pageNum++;
                request("client/member/msg", type, is_read, "" + pageNum, false);
                new FinishRefresh().execute();
            }
        });
        // Only this first load shows the loading HUD; refresh and paging requests pass false and
        // rely on the pull indicator.
        request("client/member/msg", type, is_read, "" + pageNum, true);
    }

    /**
     * The caller's type and is_read parameters shadow the fields of the same names. The answer
     * comes back through onSuccesOperation keyed by url.
     */
    private void request(String url, String type, String is_read, String page, boolean showLoading) {
        if (showLoading) {
            ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("is_read", is_read);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    public void requestRead(String url, String message_id) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("message_id", message_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        switch (url) {
            case "client/member/msg":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // datas holds only the page just received, not the full list; the adapter
                        // keeps the accumulated rows.
                        datas = response.data.items;
                        if (pageNum == 1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.appendDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        //设置清空按钮是否显示
                        if(Integer.parseInt(response.data.total_count)>0){
                            mRight.setVisibility(View.VISIBLE);
                        }else{
                            mRight.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(MessageActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/readmsg":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // The list is reloaded from page 1 without the HUD, so rows loaded from
                        // later pages are dropped until the user pages down again.
                        pageNum = 1;
                        request("client/member/msg", type, is_read, "" + pageNum, false);
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MessageActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/delmsg":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // -1 comes from the clear-all confirmation; any other value is the swiped
                        // row, removed by index from the adapter's own list.
                        if (deletePosition == -1) {
                            adapter.getDatas().clear();
                            adapter.notifyDataSetChanged();
                            mRight.setVisibility(View.GONE);
                        } else {
                            adapter.getDatas().remove(deletePosition);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MessageActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }

    }

    public void requesetCancelMessage(String url, String message_id) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("message_id", message_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(this.getContext(), "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onFailureOperation(String url, String msg, int statusCode) {
        ProgressHUD.dismiss();
        // Undoes the pull-up increment only for list requests past page 1. Example: a failed
        // request for page 3 leaves pageNum at 2, so the next pull-up asks for page 3 again. Other
        // urls only dismiss the HUD and show the message.
        if ("client/member/msg".equals(url) && pageNum > 1) {
            pageNum--;
        }
        displayToast(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right_search:
                confirm(getString(R.string.确认清空消息吗));
                break;
        }
    }

    /**
     * Converts density-independent units to pixels for the current screen; the cast truncates, so
     * 90 dp at density 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void confirm(String message) {
        new ConfirmDialog(this).setCaption(message).setNegativeButton("取    消", null).setPositiveButton("确    认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 clears all messages
                deletePosition = -1;
                // The literal "-1" is sent as message_id, matching deletePosition = -1 so the
                // success handler empties the whole list.
                requesetCancelMessage("client/member/delmsg", "-1");
            }
        }).show();
    }

    /**
     * The background step does nothing; onPostExecute runs on the main thread, where the
     * pull-to-refresh view must be told the refresh is over.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            scrollView.onRefreshComplete();
        }
    }
}
