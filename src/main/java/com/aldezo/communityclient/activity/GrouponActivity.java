/*
 * Shows a paged list of group-buy items fetched from the server, which three drop-down popups
 * filter by category, by area or distance, and by sort order. Each filter choice is stored in one
 * of the fields cate_id, area_id, business_id, range and order, resets paging to page one and
 * calls requestItems, whose response reaches onSuccesOperation and either replaces or extends
 * items. The category and area lists load at start and again on pull-down into mTypeItems and
 * mCateItems, each with a locally built entry placed first, and the category and area popups stay
 * closed until those lists are non-empty. Popup highlights persist through static position fields
 * on Global, which initData resets to -1.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.FirstClassAdapter;
import com.aldezo.communityclient.adapter.GroupShopAdapter;
import com.aldezo.communityclient.adapter.SecondClassAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.FirstClassItem;
import com.aldezo.communityclient.model.Products;
import com.aldezo.communityclient.model.SecondClassItem;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ScreenUtils;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the filter bars and back button and as the item listener for the
 * result list. Because every request passes this to HttpUtil.post, it also receives every network
 * callback, and the URL tells those callbacks apart.
 */
public class GrouponActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    LinearLayout mTypeLl;
    LinearLayout mNearLl;
    LinearLayout mSortLl;
    private ListView mLeftLv;
    ListView mRightLv;
    PullToRefreshListView mListView;
    TextView groupon_type_txt;
    TextView groupon_near_txt;
    TextView groupon_sort_txt;
    GroupShopAdapter groupAdapter;

    /**
     * Labels of the sort popup. Index i pairs with images[i] and with the order value that
     * showSortPopView assigns to row i.
     */
    String[] infos = new String[]{"智能排序", "离我最近", "好评优先", "人均最低"};
    int[] images = new int[]{R.mipmap.shop_zhineng_selected, R.mipmap.shop_comment_selected, R.mipmap.shop_juli_selected, R.mipmap.shop_xiaoliang_selected};

    private ImageView mPicBgIv;
    /**
     * onClick sets exactly one of the three isChoose flags before the matching expand method reads
     * it.
     */
    boolean isChooseType;
    boolean isChooseNear;
    boolean isChooseSort;
    /**
     * The type popup and the area popup share this window, so opening one while the other shows
     * swaps the content. Whichever of expandPopView and expandPopView1 creates it first fixes its
     * height.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupWindows;
    /**
     * Holds the sort popup only.
     */
    private PopupWindow mPopupWindow;
    /**
     * True while the area popup's left selection is the local nearby entry at index 0. In that
     * case a right-hand pick sets range instead of business_id.
     */
    boolean isNear = true;
    /**
     * Page last requested. Any new filter or pull-down sets it to 1, and pull-up raises it.
     */
    int pageNum = 1;
    int itemCount;
    /**
     * Tells the success handlers whether to clear their list before adding the response. Only a
     * pull-up load sets it to false.
     */
    boolean isRefresh = true;
    private View darkView;
    /**
     * Filter values sent by requestItems, each one only when Utils.isEmpty reports it as
     * non-empty.
     */
    String cate_id;
    String area_id;
    String business_id;
    String range;
    String order;
    /**
     * items backs the result list, mCateItems feeds the area popup and mTypeItems feeds the type
     * popup.
     */
    List<Data> items = new ArrayList<Data>();
    List<Data> mCateItems = new ArrayList<Data>();
    List<Data> mTypeItems = new ArrayList<Data>();
    private List<SecondClassItem> secondList;
    private List<FirstClassItem> firstList;
    boolean isClick;

    {
        // area_id and business_id start empty, while cate_id, range and order start null.
        area_id = "";
        business_id = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupon);
        // initView only binds views and the type bar. The other listeners and the first requests
        // are set up in initData.
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        groupon_near_txt = (TextView) findViewById(R.id.groupon_near_txt);
        groupon_sort_txt = (TextView) findViewById(R.id.groupon_sort_txt);
        groupon_type_txt = (TextView) findViewById(R.id.groupon_type_txt);
        mTypeLl = (LinearLayout) findViewById(R.id.groupon_type);
        mNearLl = (LinearLayout) findViewById(R.id.groupon_near);
        mSortLl = (LinearLayout) findViewById(R.id.groupon_sort);
        mListView = (PullToRefreshListView) findViewById(R.id.groupon_listview);
        darkView = findViewById(R.id.main_darkview);
        mTitleTv.setText("团购");
        groupon_type_txt.setText("全部");
        // The adapter gets the items list only once a page arrives in onSuccesOperation.
        groupAdapter = new GroupShopAdapter(this);
        mListView.setAdapter(groupAdapter);
        // Only the type bar gets its listener here. The area bar, the sort bar and the back button
        // get theirs in initData.
        mTypeLl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Pull-down reloads page one together with both filter lists, while pull-up fetches only
        // the next page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        GrouponActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Stamps the pull-down header with the current date and time before reloading.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                // Turns pull-up back on, since a short previous page may have turned it off.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                isRefresh = true;
                requestNear();
                requestCate("client/shop/cate");
                requestItems(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. A failed load steps pageNum back in
                // onFailureOperation.
                pageNum++;
                // Tells the items handler to append this page instead of replacing the list.
                isRefresh = false;
                requestItems(pageNum);
            }
        });
        mListView.setOnItemClickListener(this);
        // First load sends page 1 of items plus the area and category lists without waiting on
        // each other, so their responses may arrive in any order.
        requestItems(1);
        requestNear();
        requestCate("client/shop/cate");
        mBackIv.setOnClickListener(this);
        mNearLl.setOnClickListener(this);
        mSortLl.setOnClickListener(this);
        // Resets the stored popup selections to -1, which the popups read as no earlier choice, so
        // highlights kept on Global from before do not carry over.
        Global.merchant_type_first_curPosition = -1;
        Global.merchant_type_second_curPosition = -1;
        Global.merchant_type_curPosition = -1;
        Global.merchant_sort_first_curPosition = -1;
        Global.merchant_sort_second_curPosition = -1;
        Global.merchant_sort_curPosition = -1;
        Global.merchant_filter_curPosition = -1;
    }

    /**
     * Posts an empty JSON object as the data form field. The category tree comes back to
     * onSuccesOperation under the same URL.
     */
    private void requestCate(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * Asks for the areas and business districts of Global.city_code. The answer fills mCateItems
     * in onSuccesOperation.
     */
    private void requestNear() {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("city_code", Global.city_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post("client/shop/business", params, this);
    }

    /**
     * Builds the query for one page. It holds the position as strings, each optional filter only
     * when that filter is set, and the page number. city_code is also sent as its own form field
     * next to the JSON.
     */
    private void requestItems(int page) {
        // The loading dialog is dismissed by the items success handler, by onFailureOperation
        // or by onPause.
        ProgressHUD.showLoadingMessage(this, "正在载入...", false);
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("lat", Global.myLat + "");
            object.put("lng", Global.myLng + "");
            if (!Utils.isEmpty(cate_id)) {
                object.put("cate_id", cate_id);
            }
            if (!Utils.isEmpty(area_id)) {
                object.put("area_id", area_id);
            }
            if (!Utils.isEmpty(business_id)) {
                object.put("business_id", business_id);
            }
            if (!Utils.isEmpty(range)) {
                object.put("range", range);
            }
            if (!Utils.isEmpty(order)) {
                // The smart-sort choice stores order as dateline, but the request sends it as an
                // empty order value.
                if (order.equals("dateline")) {
                    object.put("order", "");
                } else {
                    object.put("order", order);
                }
            }
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        params.addFormDataPart("city_code", Global.city_code);
        // The answer arrives at onSuccesOperation or onFailureOperation under this URL.
        HttpUtil.post("client/tuan/items", params, this);
    }

    /**
     * Each filter bar sets its own flag and clears the other two before opening its popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.groupon_type:
                isChooseType = true;
                isChooseNear = false;
                isChooseSort = false;
                expandPopView();
                break;
            case R.id.groupon_near:
                isChooseType = false;
                isChooseNear = true;
                isChooseSort = false;
                expandPopView1();
                break;
            case R.id.groupon_sort:
                isChooseType = false;
                isChooseNear = false;
                isChooseSort = true;
                expandPopView2();
                break;
            case R.id.title_back:
                finish();
                break;
        }

    }

    /**
     * Opens the category popup when it is closed and rebuilds it in place when it is open. While
     * mTypeItems is still empty it only closes the window, so a tap before the category response
     * arrives shows nothing.
     */
    private void expandPopView() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(GrouponActivity.this);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            // Because the window is focusable and outside-touchable, a tap outside closes it,
            // which fires the dismiss listener that hides the dark overlay.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ScreenUtils.getScreenW(this));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    darkView.setVisibility(View.GONE);
                }
            });
        }
        // isChooseType is true whenever onClick leads here, so in practice the else branch covers
        // the case where no categories have loaded yet.
        if (isChooseType && !mTypeItems.isEmpty()) {
            if (!popupWindow.isShowing()) {
                showTypePopView(popupWindow);
                darkView.setVisibility(View.VISIBLE);
            } else {
                // Swapping the dismiss listener lets the rebuild happen only after the old content
                // is gone. showTypePopView replaces it with one that hides the overlay, so later
                // dismissals do not re-show the popup.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        showTypePopView(popupWindow);//重新展示

                    }
                });
                popupWindow.dismiss();
            }
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Sort counterpart of expandPopView. Its list is the fixed infos array, so it needs no loaded
     * data.
     */
    private void expandPopView2() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(GrouponActivity.this);
            mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    darkView.setVisibility(View.GONE);
                }
            });
        }

        if (isChooseSort) {
            if (!mPopupWindow.isShowing()) {
                showSortPopView(mPopupWindow);
                darkView.setVisibility(View.VISIBLE);
            } else {
                // The popup is rebuilt once the old content is gone. Unlike showTypePopView,
                // showSortPopView sets no dismiss listener, so this callback puts back the one
                // that only hides the overlay, and the next dismissal closes the popup for good.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        showSortPopView(mPopupWindow);//重新展示
                        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                darkView.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                mPopupWindow.dismiss();
            }
        } else {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }

    }

    /**
     * Area counterpart of expandPopView, reusing the same PopupWindow. It waits for mCateItems,
     * which the business response fills.
     */
    private void expandPopView1() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(GrouponActivity.this);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // The half-screen height applies only when this method is the one that creates the
            // window.
            popupWindow.setHeight(ScreenUtils.getScreenH(this) / 2);
            popupWindow.setWidth(ScreenUtils.getScreenW(this));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    darkView.setVisibility(View.GONE);
                }
            });
        }

        if (isChooseNear && !mCateItems.isEmpty()) {
            if (!popupWindow.isShowing()) {
                showNearPopView(popupWindow);
                darkView.setVisibility(View.VISIBLE);
            } else {
                // showNearPopView also sets no dismiss listener, so the listener that hides the
                // overlay is put back after the rebuild.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        showNearPopView(popupWindow);//重新展示
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                darkView.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                popupWindow.dismiss();
            }
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

    }

    /**
     * Fills the sort popup with a single right-hand list of the four infos labels and images, and
     * highlights the last sort choice kept in Global.merchant_filter_curPosition. The parameter
     * shadows the field of the same name.
     */
    private void showSortPopView(final PopupWindow mPopupWindow) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.waimai_popup_layout, null);
        mPopupWindow.setContentView(view);
        mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
        mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
        mPicBgIv = (ImageView) view.findViewById(R.id.bg_pic);
        // Sort uses only the right-hand list, so the picture and the left column are hidden.
        mPicBgIv.setVisibility(View.GONE);
        LinearLayout left_ll = (LinearLayout) view.findViewById(R.id.left_ll);
        left_ll.setVisibility(View.GONE);
        final SecondClassAdapter adapter = new SecondClassAdapter(this);
        adapter.setType(2);
        adapter.setInfos(infos);
        adapter.setImages(images);
        adapter.curPosition = Global.merchant_filter_curPosition;
        mRightLv.setAdapter(adapter);
        adapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(SecondClassAdapter adapter, int position) {
                // Maps the row to the server order key: row 0 gives dateline, which requestItems
                // sends empty, row 1 juli, row 2 score, and any other row avg_amount. For example,
                // row 2 sends order=score and relabels the sort bar.
                if (position == 0) {
                    order = "dateline";
                    groupon_sort_txt.setText("智能排序");
                    groupon_sort_txt.setTextColor(getResources().getColor(R.color.themecolor));
                } else if (position == 1) {
                    order = "juli";
                    groupon_sort_txt.setText("离我最近");
                    groupon_sort_txt.setTextColor(getResources().getColor(R.color.themecolor));
                } else if (position == 2) {
                    order = "score";
                    groupon_sort_txt.setText("好评优先");
                    groupon_sort_txt.setTextColor(getResources().getColor(R.color.themecolor));
                } else {
                    order = "avg_amount";
                    groupon_sort_txt.setText("人均最低");
                    groupon_sort_txt.setTextColor(getResources().getColor(R.color.themecolor));
                }
                // A new sort restarts from page one and replaces the list.
                pageNum = 1;
                isRefresh = true;
                requestItems(pageNum);
                Global.merchant_filter_curPosition = position;
                mPopupWindow.dismiss();
            }
        });
        //触摸别的地方也能让其收缩
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.showAsDropDown(findViewById(R.id.main_div_line));
    }

    /**
     * Builds the two-column area popup, with areas from mCateItems on the left and the selected
     * area's businesses on the right. Index 0 is the local nearby entry, whose six rows are
     * distances rather than businesses.
     */
    private void showNearPopView(final PopupWindow popupWindow) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.waimai_popup_layout, null);
        mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
        mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
        mPicBgIv = (ImageView) view.findViewById(R.id.bg_pic);
        mPicBgIv.setVisibility(View.GONE);
        final FirstClassAdapter firstAdapter = new FirstClassAdapter(this, mCateItems);
        firstAdapter.setType(3);
        firstAdapter.curPosition = Global.merchant_sort_curPosition;
        mLeftLv.setAdapter(firstAdapter);
        final SecondClassAdapter secondAdapter = new SecondClassAdapter(this);
        //读取上一次记录
        isNear = Global.merchant_sort_curPosition <= 0;
        if (Global.merchant_sort_curPosition > -1) {
            secondAdapter.setProducts(mCateItems.get(Global.merchant_sort_curPosition).business);
        } else {
            secondAdapter.setProducts(mCateItems.get(0).business);
        }
        secondAdapter.curPosition = Global.merchant_sort_second_curPosition;
        secondAdapter.setType(3);
        mRightLv.setAdapter(secondAdapter);
        firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(FirstClassAdapter adapter, int position) {
                if (position == 0) {
                    isNear = true;
                    groupon_near_txt.setText("附近");
                    groupon_type_txt.setTextColor(getResources().getColor(R.color.themecolor));
                } else {
                    isNear = false;
                }
                // area_id is assigned on every left click, including one that only switches the
                // right column, and it goes out with the next request.
                area_id = mCateItems.get(position).area_id;
                // An area without business districts is a final choice. It applies the filter,
                // records the position with no second position and closes the popup.
                if (mCateItems.get(position).business.size() == 0) {
                    pageNum = 1;
                    isRefresh = true;
                    groupon_near_txt.setText(mCateItems.get(position).area_name);
                    groupon_near_txt.setTextColor(getResources().getColor(R.color.themecolor));
                    requestItems(pageNum);
                    //记录选择状态
                    Global.merchant_sort_curPosition = position;
                    Global.merchant_sort_second_curPosition = -1;
                    popupWindow.dismiss();
                } else {
                    Log.e("++++++++++++", "Global.merchant_sort_curPosition=" + Global.merchant_sort_curPosition);
                    Log.e("++++++++++++", "position222=" + position);
                    // Keeps the right-hand highlight only when returning to the area whose choice
                    // is stored. The stored left position changes only when a final pick is made.
                    if (Global.merchant_sort_curPosition == position) {
                        secondAdapter.curPosition = Global.merchant_sort_second_curPosition;
                    } else {
                        secondAdapter.curPosition = -1;
                    }
                    firstAdapter.curPosition = position;
                    firstAdapter.notifyDataSetChanged();
                    secondAdapter.setProducts(mCateItems.get(position).business);
                    secondAdapter.notifyDataSetChanged();
                }
            }
        });
        secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SecondClassAdapter adapter, int position) {
                // Commits both positions, taking the left one from the adapter, because a left
                // click that only switches columns moves the adapter highlight but not Global.
                Global.merchant_sort_second_curPosition = position;
                Global.merchant_sort_curPosition = firstAdapter.curPosition;
                // In nearby mode the right rows are the six distance entries built in
                // onSuccesOperation, mapped by position to range in km: 0 gives 0.5, 1 gives 1, 2
                // gives 3, 3 gives 5, 4 gives 10 and any other row gives 100. For example, row 3
                // sends range=5 and labels the bar 5km. business_id is cleared so that a distance
                // and a district are not sent together.
                if (isNear) {
                    business_id = "";
                    if (position == 0) {
                        range = "0.5";
                        groupon_near_txt.setText("附近");
                        groupon_near_txt.setTextColor(getResources().getColor(R.color.themecolor));
                    } else if (position == 1) {
                        range = "1";
                        groupon_near_txt.setText(range + "km");
                        groupon_near_txt.setTextColor(getResources().getColor(R.color.themecolor));
                    } else if (position == 2) {
                        range = "3";
                        groupon_near_txt.setText(range + "km");
                        groupon_near_txt.setTextColor(getResources().getColor(R.color.themecolor));
                    } else if (position == 3) {
                        range = "5";
                        groupon_near_txt.setText(range + "km");
                        groupon_near_txt.setTextColor(getResources().getColor(R.color.themecolor));
                    } else if (position == 4) {
                        range = "10";
                        groupon_near_txt.setText(range + "km");
                        groupon_near_txt.setTextColor(getResources().getColor(R.color.themecolor));
                    } else {
                        range = "100";
                        groupon_near_txt.setText("全城");
                        groupon_near_txt.setTextColor(getResources().getColor(R.color.themecolor));
                    }

                } else {
                    // For a real area, the district's business_id replaces any distance filter,
                    // and area_id stays as the left click set it.
                    range = "";
                    business_id = mCateItems.get(firstAdapter.curPosition).business.get(position).business_id + "";
                    groupon_near_txt.setText(mCateItems.get(firstAdapter.curPosition).business.get(position).business_name);
                    groupon_near_txt.setTextColor(getResources().getColor(R.color.themecolor));
                }
                isRefresh = true;
                pageNum = 1;
                requestItems(pageNum);
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        //触摸别的地方也能让其收缩
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.showAsDropDown(findViewById(R.id.main_div_line));
    }

    /**
     * Builds the two-column category popup from mTypeItems, with top categories on the left and
     * the chosen one's childrens on the right, and restores the highlights from the Global
     * merchant_type positions. Index 0 is the local all entry.
     */
    public void showTypePopView(final PopupWindow popupWindow) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.waimai_popup_layout, null);
        mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
        mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
        final FirstClassAdapter firstAdapter = new FirstClassAdapter(this, mTypeItems);
        firstAdapter.curPosition = Global.merchant_type_curPosition;
        mLeftLv.setAdapter(firstAdapter);
        final SecondClassAdapter secondAdapter = new SecondClassAdapter(this);
        secondAdapter.curPosition = Global.merchant_type_second_curPosition;
        //读取上一次记录
        if (Global.merchant_type_curPosition > -1) {
            secondAdapter.setProducts(mTypeItems.get(Global.merchant_type_curPosition).childrens);
        } else {
            secondAdapter.setProducts(mTypeItems.get(0).childrens);
        }
        secondAdapter.setType(1);
        mRightLv.setAdapter(secondAdapter);

        firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FirstClassAdapter adapter, int position) {
                // The all row clears cate_id, which requestItems then leaves out, and closes the
                // popup at once.
                if (position == 0) {
                    cate_id = "";
                    pageNum = 1;
                    isRefresh = true;
                    groupon_type_txt.setText("全部");
                    Global.merchant_type_curPosition = 0;
                    Global.merchant_type_second_curPosition = -1;
                    groupon_type_txt.setTextColor(getResources().getColor(R.color.themecolor));
                    requestItems(pageNum);
                    popupWindow.dismiss();
                } else {
                    // A category without children is a final choice.
                    if (mTypeItems.get(position).childrens.size() == 0) {
                        Global.merchant_type_second_curPosition = -1;
                        cate_id = mTypeItems.get(position).cate_id;
                        pageNum = 1;
                        isRefresh = true;
                        Global.merchant_type_curPosition = position;
                        requestItems(pageNum);
                        groupon_type_txt.setText(mTypeItems.get(position).title);
                        groupon_type_txt.setTextColor(getResources().getColor(R.color.themecolor));
                        popupWindow.dismiss();
                    } else {
                        Log.e("++++++++++++", "Global.merchant_type_curPosition=" + Global.merchant_type_curPosition);
                        Log.e("++++++++++++", "position=" + position);
                        // Otherwise it only switches the right column, keeping that column's
                        // highlight only if this is the category already stored.
                        if (Global.merchant_type_curPosition == position) {
                            secondAdapter.curPosition = Global.merchant_type_second_curPosition;
                        } else {
                            secondAdapter.curPosition = -1;
                        }
                        secondAdapter.setProducts(mTypeItems.get(position).childrens);
                        secondAdapter.notifyDataSetChanged();
                    }
                    // The left highlight moves for every non-zero row, but only a final pick
                    // writes Global.merchant_type_curPosition.
                    firstAdapter.curPosition = position;
                    firstAdapter.notifyDataSetChanged();
                }
            }

        });

        secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SecondClassAdapter adapter, int position) {
                // The child's cate_id narrows the list. Both positions are stored so that a
                // reopened popup shows this pick.
                cate_id = mTypeItems.get(firstAdapter.curPosition).childrens.get(position).cate_id + "";
                pageNum = 1;
                isRefresh = true;
                requestItems(pageNum);
                //选中state付给一级
                Global.merchant_type_curPosition = firstAdapter.curPosition;
                Global.merchant_type_second_curPosition = position;
                groupon_type_txt.setText(mTypeItems.get(firstAdapter.curPosition).childrens.get(position).title);
                groupon_type_txt.setTextColor(getResources().getColor(R.color.themecolor));
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        //触摸别的地方会回复原样
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.showAsDropDown(findViewById(R.id.main_div_line));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.setVisibility(View.GONE);
            }
        });
        darkView.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches every response by URL. Each branch catches any exception, shows a toast and
     * writes the exception with Utils.saveCrashInfo2File instead of letting it propagate.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        switch (url) {
            case "client/tuan/items":
                ProgressHUD.dismiss();
                try {
                    // An error value of "0" marks success. Any other value completes the refresh
                    // and shows response.message.
                    if (response.error.equals("0")) {
                        itemCount = response.data.items.size();
                        if (isRefresh) {
                            items.clear();
                        }
                        for (int i = 0; i < itemCount; i++) {
                            items.add(response.data.items.get(i));
                        }
                        // A page of any size other than Global.PAGESIZE counts as the last one, so
                        // pull-up is turned off, while a full page keeps it on. For example, after
                        // a full page 1, a pull-up asks for page 2, and if that returns fewer rows
                        // only pull-down remains.
                        if (itemCount != Global.PAGESIZE) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        groupAdapter.setItems(items);
                        groupAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                    } else {
                        mListView.onRefreshComplete();
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/shop/business":
                ProgressHUD.dismiss();
                try {
                    // The list is cleared only if isRefresh is true when this response arrives.
                    if (isRefresh) {
                        mCateItems.clear();
                    }
                    // Local nearby entry, placed first. showNearPopView maps its six rows, in this
                    // order, by position to range values, so the two must change together.
                    Data data = new Data();
                    data.area_name = "附近";
                    List<Products> products = new ArrayList<Products>();
                    Products product = new Products();
                    product.business_name = "附近";
                    products.add(product);
                    product = new Products();
                    product.business_name = "1km";
                    products.add(product);
                    product = new Products();
                    product.business_name = "3km";
                    products.add(product);
                    product = new Products();
                    product.business_name = "5km";
                    products.add(product);
                    product = new Products();
                    product.business_name = "10km";
                    products.add(product);
                    product = new Products();
                    product.business_name = "全城";
                    products.add(product);
                    data.business = products;
                    mCateItems.add(data);
                    // The nearby entry is kept even when the server reports an error, so the area
                    // popup still opens, with distances only.
                    if (response.error.equals("0")) {
                        for (int i = 0; i < response.data.items.size(); i++) {
                            mCateItems.add(response.data.items.get(i));
                        }
                    }
                    // arrow_exist marks areas that have districts to open, and the nearby entry,
                    // with its six rows, gets 1.
                    for (int i = 0; i < mCateItems.size(); i++) {
                        if (mCateItems.get(i).business.size() != 0) {
                            mCateItems.get(i).arrow_exist = "1";
                        } else {
                            mCateItems.get(i).arrow_exist = "0";
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/shop/cate":
                try {
                    if (response.error.equals("0")) {
                        if (isRefresh) {
                            mTypeItems.clear();
                        }
                        // Local all entry at index 0 with no children, which showTypePopView
                        // treats as clearing the category.
                        Data data = new Data();
                        data.title = "全部";
                        data.icon = "1";
                        data.childrens = new ArrayList<>();
                        mTypeItems.add(data);
                        mTypeItems.addAll(response.data.items);
                        // arrow_exist is 1 for categories with children and 0 otherwise.
                        for (int i = 0; i < mTypeItems.size(); i++) {
                            if (mTypeItems.get(i).childrens.size() != 0) {
                                mTypeItems.get(i).arrow_exist = "1";
                            } else {
                                mTypeItems.get(i).arrow_exist = "0";
                            }
                        }
                    } else {
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    /**
     * For the items request it stops the spinner and the refresh indicator and undoes a pull-up's
     * page advance. For example, a failed load of page 3 sets pageNum back to 2, so the next
     * pull-up asks for 3 again. Every failed URL shows the same network tip.
     */
    @Override
    public void onFailureOperation(String url, String error, int code) {
        if ("client/tuan/items".equals(url)) {
            ProgressHUD.dismiss();
            mListView.onRefreshComplete();
            if (!isRefresh && pageNum > 1) {
                pageNum--;
            }
        }
        Utils.tipDialog(this, "网络异常请检查网网络");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isClick blocks opening the detail screen twice before onResume clears it.
        if (!isClick) {
            isClick = true;
            Intent intent = new Intent();
            intent.setClass(this, GroupGoodsActivity.class);
            // The list view counts its pull-to-refresh header row, so position 1 is items' first.
            intent.putExtra("title", items.get(position - 1).title);
            intent.putExtra("shop_id", items.get(position - 1).shop_id);
            intent.putExtra("type", "group");
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isClick is reset only when another screen set Global.isBack; the flag is consumed here.
        if (Global.isBack) {
            Global.isBack = false;
            isClick = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any loading dialog still showing when the screen leaves the foreground.
        ProgressHUD.dismiss();
    }
}
