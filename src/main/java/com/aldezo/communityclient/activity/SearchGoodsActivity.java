/*
 * Searches takeaway items by keyword and keeps a local history of past keywords. Setup posts for
 * hot keywords to fill a grid; typing, Enter, a hot keyword or a history entry each go through
 * initRequest, which swaps the hot/history panel llAll for the result list and posts the keyword
 * with Global.myLat and Global.myLng. Replies return to onSuccesOperation keyed by URL. History
 * lives in DatabaseUtil: keywords are saved when the field is cleared or a hot keyword or result
 * is tapped, and the list is reloaded in onResume and after a clear.
 */
package com.aldezo.communityclient.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.HotAdapter;
import com.aldezo.communityclient.adapter.SearchHistoryAdapter;
import com.aldezo.communityclient.adapter.ShopItemAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.sortlistview.ClearEditText;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.DatabaseUtil;
import com.aldezo.communityclient.utils.DividerDecoration;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsActivity extends BaseActivity {
    /**
     * Keywords from the last successful hot reply; it stays null until one arrives, and the grid
     * click reads it by the tapped index.
     */
    private String[] hotwaimai;
    private LinearLayout llAll;
    private Toolbar toolbar;
    private ClearEditText etContent;
    private HotAdapter hotAdapter;
    private ShopItemAdapter searchResultAdapter;
    private RecyclerView searchResultListView;
    private LinearLayoutManager searchResultManager;

    private SearchHistoryAdapter searchHistoryAdapter;
    private RecyclerView searchHistoryListView;
    private LinearLayoutManager searchHistoryManager;

    private GridView gvHot;
    private TextView tvDelete;
    private ImageView ivSearch;
    private List<Data> items;
    private List<String> searchHistoryData = new ArrayList<>();
    /**
     * Field text after the latest edit; the clear listener saves it to history when non-empty.
     */
    private String afterText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        initView();
    }

    @Override
    protected void initView() {
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        etContent = (ClearEditText) findViewById(R.id.et_content);
        gvHot = (GridView) findViewById(R.id.gv_hot);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        ivSearch = (ImageView) findViewById(R.id.iv_search);

        searchHistoryListView = (RecyclerView) findViewById(R.id.rv_history);
        searchResultListView = (RecyclerView) findViewById(R.id.search_list_view);


        // Posted during setup; the reply lands in onSuccesOperation under the hotwaimai case and
        // fills hotAdapter.
        requstHot("client/v2/waimai/shop/hotwaimai");

        /**
         * 只供左边的返回按钮使用
         */
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.e("onFocusChange", "hasFocus: " + b);
            }
        });

        // Clearing saves the discarded keyword first and then reloads history, so the new entry
        // shows at once; the delete label is hidden when history is empty.
        etContent.setClearListener(new ClearEditText.OnClearListener() {
            @Override
            public void onClear() {
                if (!TextUtils.isEmpty(afterText)) {
                    DatabaseUtil.insert(afterText);
                }

                if (DatabaseUtil.search().size() > 0) {
                    // The assignment keeps searchHistoryData equal to the list the adapter shows;
                    // DatabaseUtil.search runs twice here, once for the size test and once for the
                    // data.
                    searchHistoryAdapter.setData(searchHistoryData = DatabaseUtil.search());
                    tvDelete.setVisibility(View.VISIBLE);
                } else {
                    tvDelete.setVisibility(View.GONE);
                }
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.e("onFocusChange", "beforeTextChanged-----: " + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.e("onFocusChange", "onTextChanged-----: " + charSequence);
                // Emptying the field restores the hot/history panel and hides results; any
                // non-empty change searches at once, so each keystroke sends a request.
                if (charSequence.toString().isEmpty()) {
                    ivSearch.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.GONE);
                    llAll.setVisibility(View.VISIBLE);
                } else {
                    ivSearch.setVisibility(View.GONE);
                    initRequest(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                afterText = editable.toString();
                Log.e("onFocusChange", "afterTextChanged-----: " + afterText);

            }
        });

        // One divider decoration is shared by both lists.
        DividerDecoration decoration = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.dp_1)
                .setColorResource(R.color.list_item)
                .build();

        hotAdapter = new HotAdapter(this);
        gvHot.setAdapter(hotAdapter);
        gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideSoftKeyboard(SearchGoodsActivity.this);
                String s = hotwaimai[i];
                // The tapped keyword is saved to history before it is searched.
                DatabaseUtil.insert(s);

                etContent.setText(s);
                // Moves the cursor to the end so further typing appends to the keyword.
                etContent.setSelection(s.length());
                initRequest(s);
            }
        });


        searchResultManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchResultAdapter = new ShopItemAdapter(this);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultListView.setLayoutManager(searchResultManager);
        searchResultListView.addItemDecoration(decoration);

        searchResultAdapter.setOnClickListener(new ShopItemAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                hideSoftKeyboard(SearchGoodsActivity.this);
                // Tapping a result only hides the keyboard and saves the trimmed keyword to
                // history; nothing is opened here.
                DatabaseUtil.insert(etContent.getText().toString().trim());
            }
        });

        searchHistoryManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchHistoryAdapter = new SearchHistoryAdapter(this);
        searchHistoryListView.setLayoutManager(searchHistoryManager);
        searchHistoryListView.setAdapter(searchHistoryAdapter);
        searchHistoryListView.addItemDecoration(decoration);

        searchHistoryAdapter.setOnClickListener(new SearchHistoryAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                hideSoftKeyboard(SearchGoodsActivity.this);
                // position indexes searchHistoryData, which onResume and the clear button load. It
                // must match the list the adapter was given.
                String key = searchHistoryData.get(position);
                etContent.setText(key);
                etContent.setSelection(key.length());
                initRequest(key);
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(SearchGoodsActivity.this);
                // Removes every stored keyword and empties the history list view.
                DatabaseUtil.deleteAll();
                searchHistoryAdapter.setData(null);
                Toast.makeText(SearchGoodsActivity.this, "\u6e05\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            String keyword = etContent.getText().toString();
            // Unlike SearchActivity, empty input is swallowed with no message, but Enter is still
            // consumed.
            if (!Utils.isEmpty(keyword)) {
                //搜索数据
                ivSearch.setVisibility(View.GONE);
                initRequest(keyword.toString());
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up keywords saved while the activity was away.
        searchHistoryData = DatabaseUtil.search();
        if (searchHistoryData.size() > 0) {
            searchHistoryAdapter.setData(searchHistoryData);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the result list and hides the hot/history panel before posting; coordinates come from
     * Global.myLat and Global.myLng, not from a locator in this class.
     */
    private void initRequest(String foodname) {
        searchResultListView.setVisibility(View.VISIBLE);
        llAll.setVisibility(View.GONE);
        requestData("client/v2/waimai/shop/items", "" + Global.myLat, "" + Global.myLng, foodname);
    }

    /**
     * Back and the toolbar arrow first clear a non-empty query and return to the hot/history
     * panel; only a press with an empty field finishes the activity.
     */
    private void closeActivity() {
        if (etContent.getText().toString().isEmpty()) {
            finish();
        } else {
            etContent.setText("");
            searchResultListView.setVisibility(View.GONE);
            llAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求搜索数据
     *
     * @param url
     * @param foodname
     */
    private void requestData(String url, String lat_s, String lng_s, String foodname) {
        // Same payload as the shop search, one form field "data" holding lat, lng and title as
        // JSON strings, but no loading indicator is shown.
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            //依次添加参数
            jsonObject.put("lat", lat_s);
            jsonObject.put("lng", lng_s);
            jsonObject.put("title", foodname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * Sends an empty parameter set; the URL alone selects the hot-keyword reply.
     */
    public void requstHot(String url) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String method, ApiResponse result) {
        super.onSuccesOperation(method, result);
        switch (method) {
            case "client/v2/waimai/shop/hotwaimai":
                try {
                    if (result.error.equals("0")) {
                        hotwaimai = result.data.hotwaimai;
                        // A null or empty array leaves the grid as it was.
                        if (hotwaimai != null && hotwaimai.length > 0) {
                            hotAdapter.setData(hotwaimai);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

            case "client/v2/waimai/shop/items":
                try {
                    if (result.error.equals("0")) {
                        items = result.data.items;
                        // An empty list shows a toast and hides the keyboard, then still goes to
                        // the adapter, which replaces any earlier results.
                        if (items.size() < 1) {
                            Toast.makeText(getContext(), "\u6ca1\u6709\u641c\u5230\u5bf9\u5e94\u7684\u5e97\u94fa", Toast.LENGTH_SHORT).show();
                            hideSoftKeyboard(this);
                        }
                        searchResultAdapter.setData(items);
                        searchResultAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), result.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // An exception while reading the reply hides the result list before the
                    // generic toast and crash log.
                    searchResultListView.setVisibility(View.GONE);

                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back uses the same two-step close as the toolbar arrow.
        closeActivity();
    }

    /**
     * Uses the focused view's window token, so with no focused view nothing happens; flag 2 is
     * InputMethodManager.HIDE_NOT_ALWAYS.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View localView = activity.getCurrentFocus();
        if (localView != null) {
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    localView.getWindowToken(), 2);
        }
    }
}
