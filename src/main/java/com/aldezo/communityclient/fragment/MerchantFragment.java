/*
 * Shows a paged, pull-to-refresh list of shops with a search button and three drop-down filters:
 * category, area with business district, and ordering. Filter choices are kept in fields (cate_id,
 * area_id, business_id, order, range) and as position indices on Global, so a popup that is
 * rebuilt from scratch each time can still mark the last choice. Each choice resets to page 1 and
 * calls requestItem. All three requests post one JSON "data" form part through HttpUtil with this
 * fragment as callback, and onSuccesOperation routes the replies by URL: categories fill
 * mCateItems, areas fill mNearItems, and shop pages replace or extend items depending on
 * isRefresh. The popups read mCateItems and mNearItems when they are built, so they show whatever
 * the last category and area replies left there.
 */
package com.aldezo.communityclient.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.SearchActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.adapter.FirstClassAdapter;
import com.aldezo.communityclient.adapter.GroupListAdapter;
import com.aldezo.communityclient.adapter.SecondClassAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.FirstClassItem;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.model.SecondClassItem;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ScreenUtils;
import com.aldezo.communityclient.utils.StatusBarUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment that acts as both the HTTP callback (through BaseFragment's onSuccesOperation and
 * onFailureOperation) and the click listener for the three filter tabs and the search icon.
 */
public class MerchantFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Number of shops in the last items reply, compared with Global.PAGESIZE to decide whether
     * more pages can be pulled.
     */
    int itemCount;
    ToggleButton home_type_txt, home_sort_txt, home_screen_txt;
    ImageView mTypeIv, mSortIv, mScreenIv, mSearchIv;
    TextView mTypeTv, mSortTv, mScreenTv;
    LinearLayout mTypeLl, mSortLl, mScreenLl;
    /**
     * firstList, secondList, popupWindow's siblings and the list views below hold the state of the
     * category, area and ordering popups; each popup is created once and its content is rebuilt on
     * every show.
     */
    private List<FirstClassItem> firstList;
    private List<SecondClassItem> secondList;
    /**
     * Category popup, created lazily in expandPopView.
     */
    private PopupWindow popupWindow;
    /**
     * Area and business-district popup, created lazily in expandPopView2.
     */
    private PopupWindow mPopupWindow;
    /**
     * Ordering popup, created lazily in expandPopView3.
     */
    private PopupWindow mFilterPW;
    /**
     * Reassigned by whichever popup was built last, so they only point at the currently shown
     * popup's columns.
     */
    private ListView mLeftLv, mRightLv;

    TextView mTitleTv;
    ImageView mTitleBack;
    TextView mTitleName;
    /**
     * Dimming overlay shown while a popup is open and hidden by each popup's dismiss listener.
     */
    private View darkView;
    private RelativeLayout rl_title;
    GroupListAdapter groupAdapter;


    /**
     * Category filter sent as cate_id; an empty value means no category.
     */
    String cate_id;

    //排序
    String business_id;
    String area_id;
    private PullToRefreshListView listView;
    /**
     * Page requested by the next pull-up; starts at 1 and is reset to 1 by every new filter or
     * refresh.
     */
    int pageNum = 1;
    /**
     * When true, the next items reply replaces the list; when false, it is appended as a further
     * page.
     */
    boolean isRefresh = true;

    /**
     * Category tree for the type popup; index 0 is always a synthetic entry added in
     * onSuccesOperation.
     */
    List<Data> mCateItems = new ArrayList<Data>();
    /**
     * Shops shown in the list, in the order they arrived page by page.
     */
    List<Data> items = new ArrayList<Data>();
    /**
     * Areas for the sort popup, each with its own business list for the right column.
     */
    List<Data> mNearItems = new ArrayList<Data>();
    /**
     * Holds the _order list from the last category reply.
     */
    List<PointItems> sortItems = new ArrayList<PointItems>();

    /**
     * isChooseType, isChooseSort and isChooseFilter tell the expand methods which tab was tapped;
     * onClick sets exactly one of them to true.
     */
    boolean isChooseFilter;

    /**
     * infos and images are parallel arrays indexed by the ordering popup's row; index 0 to 3 map
     * to the order values set in showFilterPopView.
     */
    String[] infos = {"智能排序", "离我最近", "好评优先", "人均最低"};
    int[] images = {R.mipmap.shop_zhineng_selected, R.mipmap.shop_juli_selected, R.mipmap.shop_comment_selected, R.mipmap.shop_xiaoliang_selected};
    //排序条件
    String order;
    String range;

    boolean isChooseType;
    boolean isChooseSort;
    boolean isNear = true;

    ImageView mBgPicIv;
    /**
     * Anchor view: all three popups drop down below this divider.
     */
    View mDivLine;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with a null parent, so the root's own layout parameters come only from the
        // fragment container.
        View view = inflater.inflate(R.layout.fragment_home_merchant, null);
        // initView runs before onCrash, so all view references exist before the view is returned.
        initView(view, savedInstanceState);
        onCrash();
        return view;
    }

    private void initView(View view, Bundle savedInstanceState) {
        Log.e("++++++++", "initView");
        // Title bar for this screen: the back arrow is hidden and the search icon is shown.
        mTitleBack = (ImageView)view.findViewById(R.id.title_back);
        mTitleBack.setVisibility(View.GONE);
        mTitleName = (TextView)view.findViewById(R.id.title_name);
        mSearchIv = (ImageView)view.findViewById(R.id.title_right_search);
        mSearchIv.setVisibility(View.VISIBLE);
        mTitleName.setText("商家");
        mTitleTv = (TextView)view.findViewById(R.id.home_title_tv);

        mTypeTv = (TextView) view.findViewById(R.id.home_type_txt);
        mSortTv = (TextView) view.findViewById(R.id.home_sort_txt);
        mScreenTv = (TextView) view.findViewById(R.id.home_screen_txt);
        mTypeIv = (ImageView) view.findViewById(R.id.home_type_pic);
        mSortIv = (ImageView) view.findViewById(R.id.home_sort_pic);
        mScreenIv = (ImageView) view.findViewById(R.id.home_screen_pic);
        mTypeLl = (LinearLayout) view.findViewById(R.id.home_type);
        mSortLl = (LinearLayout) view.findViewById(R.id.home_sort);
        mScreenLl = (LinearLayout) view.findViewById(R.id.home_screen);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        darkView = view.findViewById(R.id.main_darkview);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mDivLine = view.findViewById(R.id.main_div_line);

        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getActivity(), rl_title);

        // The shop adapter starts empty; rows are supplied by groupAdapter.setDatas in the items
        // success branch.
        groupAdapter = new GroupListAdapter(getActivity());
        listView.setAdapter(groupAdapter);
        // The three tab containers and the search icon share onClick, which dispatches on the view
        // id.
        mTypeLl.setOnClickListener(this);
        mSortLl.setOnClickListener(this);
        mScreenLl.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Takes the category that may have been chosen on another screen, so the first items
        // request is already filtered by it.
        cate_id = Global.cate_id;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the details screen only while Global.isHongBao is false and sets it to
                // true before starting, so further taps are ignored until it is cleared again.
                if(!Global.isHongBao){
                    Global.isHongBao = true;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShopDetailsActivity.class);
                    // The pull-to-refresh list view counts its header row in the positions, so
                    // position 1 is the first shop of items.
                    intent.putExtra("title", items.get(position - 1).title);
                    intent.putExtra("shop_id",
                            items.get(position - 1).shop_id);
                    startActivity(intent);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The last-updated label is the current date and time, abbreviated, shown in the
                // pull header.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull-down restarts from page 1 and reloads categories and areas as well as
                // shops.
                pageNum = 1;
                refreshView.setPullLabel("下拉刷新");
                refreshView.setRefreshingLabel("正在载入...");
                refreshView.setReleaseLabel("放开刷新");
                isRefresh = true;
                // Restores pull-up, since a short earlier page may have switched the list to
                // PULL_FROM_START.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                requestCate("client/shop/cate");
                requestNear("client/shop/business");
                requestItem("client/shop/items", pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request; onFailureOperation steps it back
                // if this page fails.
                pageNum++;
                refreshView.setPullLabel("上拉加载");
                refreshView.setRefreshingLabel("正在载入...");
                refreshView.setReleaseLabel("放开加载");
                // Marks the reply as a further page so onSuccesOperation appends instead of
                // clearing.
                isRefresh = false;
                requestItem("client/shop/items", pageNum);
            }
        });

        // Initial load with a literal page 1; pageNum already starts at 1.
        requestCate("client/shop/cate");
        requestNear("client/shop/business");
        requestItem("client/shop/items", 1);

        // -1 on every Global index means nothing is selected, so the popups open with no
        // highlighted row.
        Global.merchant_type_first_curPosition = -1;
        Global.merchant_type_second_curPosition = -1;
        Global.merchant_type_curPosition = -1;
        Global.merchant_sort_first_curPosition = -1;
        Global.merchant_sort_second_curPosition = -1;
        Global.merchant_sort_curPosition = -1;
        Global.merchant_filter_curPosition = -1;
    }

    /**
     * Loads the area list for the sort popup, sending Global.city_code; the reply lands in the
     * "client/shop/business" branch.
     */
    private void requestNear(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject data = new JSONObject();
        try {
            data.put("city_code", Global.city_code);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.addFormDataPart("data", data.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Global.isShopList is a one-shot flag: it is consumed here with the category it came with,
        // and the stored title is shown on the type tab only when it is non-empty.
        if (Global.isShopList) {
            Global.isShopList = false;
            // Applied before the refetch below, so the reloaded list is filtered by the category
            // brought in from Global.
            cate_id = Global.cate_id;
            if (!Utils.isEmpty(Global.title)) {
                mTypeTv.setText(Global.title);
            }
        }
        // Every resume refetches all three lists from page 1 and replaces the existing items.
        pageNum = 1;
        isRefresh = true;
        requestCate("client/shop/cate");
        requestNear("client/shop/business");
        requestItem("client/shop/items", 1);
    }

    /**
     * Builds the shop-list query from the current location and filter fields and posts it; the
     * reply goes to the items branch of onSuccesOperation or to onFailureOperation.
     */
    private void requestItem(String url, int pageNumber) {
        // The loading dialog is dismissed in the items success branch, when the server reports an
        // error, or in onFailureOperation. It is not dismissed on an exception.
        ProgressHUD.showLoadingMessage(getActivity(), "正在载入...", false);
        RequestParams params = new RequestParams(this);
        JSONObject data = new JSONObject();
        try {
            // Latitude and longitude are sent as strings and read from Global.point on every call,
            // so each page uses the current point.
            data.put("lat", "" + Global.point.getLatitude());
            data.put("lng", "" + Global.point.getLongitude());
            // Filter keys are sent only when set, so an empty string clears a filter.
            if (!Utils.isEmpty(cate_id)) {
                data.put("cate_id", cate_id);
            }
            if (!Utils.isEmpty(area_id)) {
                data.put("area_id", area_id);
            }
            if (!Utils.isEmpty(business_id)) {
                data.put("business_id", business_id);
            }
            // range is emptied when a business district is picked, which drops this key from later
            // requests.
            if (!Utils.isEmpty(range)) {
                data.put("range", range);
            }
            if (!Utils.isEmpty(order)) {
                //点击智能排序传空
                if (order.equals("dateline")) {
                    data.put("order", "");
                } else {
                    data.put("order", order);
                }
            }
            // The page comes from the argument, not pageNum, so callers decide which page is
            // fetched.
            data.put("page", pageNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.addFormDataPart("data", data.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * Loads the category tree; the data part is an empty JSON object because this request takes no
     * parameters.
     */
    private void requestCate(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject data = new JSONObject();
        params.addFormDataPart("data", data.toString());
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onClick(View view) {
        // Each tab sets only its own flag before calling its expand method; the other popups are
        // left as they are.
        switch (view.getId()) {
        case R.id.title_right_search:
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            startActivity(intent);
            break;
        case R.id.home_type:
            isChooseType = true;
            isChooseSort = false;
            isChooseFilter = false;
            expandPopView();
            break;

        case R.id.home_sort:
            isChooseType = false;
            isChooseSort = true;
            isChooseFilter = false;
            expandPopView2();
            break;

        case R.id.home_screen:
            isChooseType = false;
            isChooseSort = false;
            isChooseFilter = true;
            expandPopView3();
            break;

        default:
            break;
        }
    }

    /**
     * Creates the category popup on first use: focusable, closed by outside touches, full screen
     * width and as tall as its content.
     */
    private void expandPopView() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getActivity());
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ScreenUtils.getScreenW(getActivity()));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    darkView.setVisibility(View.GONE);

                }
            });
        }

        if (isChooseType) {
            // Not showing: the content is built and shown and the screen behind is dimmed.
            if (!popupWindow.isShowing()) {

                showTypePopView(popupWindow);
                darkView.setVisibility(View.VISIBLE);
            } else {
                //关掉dismiss监听
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showTypePopView(popupWindow);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
     * Creates the area popup on first use with half the screen height; of the two setWidth calls
     * the later one, the display width, takes effect.
     */
    private void expandPopView2() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(getActivity());
            mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setHeight(ScreenUtils.getScreenH(getActivity())/2);
            mPopupWindow.setWidth(ScreenUtils.getScreenW(getActivity()));
            mPopupWindow.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    darkView.setVisibility(View.GONE);
                }
            });
        }

        if (isChooseSort) {
            // Same show-or-rebuild logic as expandPopView, applied to mPopupWindow and
            // showSortPopView.
            if (!mPopupWindow.isShowing()) {
                showSortPopView(mPopupWindow);
                darkView.setVisibility(View.VISIBLE);
            } else {
                //关掉dismiss监听
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showSortPopView(mPopupWindow);
                        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
     * Creates the ordering popup on first use, as tall as its content and as wide as the display.
     */
    private void expandPopView3() {
        if (mFilterPW == null) {
            mFilterPW = new PopupWindow(getActivity());
            mFilterPW.setAnimationStyle(R.style.PopupWindowAnimation);
            mFilterPW.setFocusable(true);
            mFilterPW.setOutsideTouchable(true);
            mFilterPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mFilterPW.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
            mFilterPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    darkView.setVisibility(View.GONE);
                }
            });
        }

        if (isChooseFilter) {
            // Same show-or-rebuild logic as expandPopView, applied to mFilterPW and
            // showFilterPopView.
            if (!mFilterPW.isShowing()) {
                showFilterPopView(mFilterPW);
                darkView.setVisibility(View.VISIBLE);
            } else {
                //关掉dismiss监听
                mFilterPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showFilterPopView(mFilterPW);
                        mFilterPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            public void onDismiss() {
                                darkView.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                mFilterPW.dismiss();
            }
        } else {
            if (mFilterPW.isShowing()) {
                mFilterPW.dismiss();
            }
        }


    }

    /**
     * Builds the ordering popup from the shared two-column layout, hiding the left column and the
     * background picture so only a single list of the four options remains.
     */
    private void showFilterPopView(final PopupWindow filterPopup) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_layout, null);
        filterPopup.setContentView(view);

        mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
        mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
        mBgPicIv = (ImageView)view.findViewById(R.id.bg_pic);
        mBgPicIv.setVisibility(View.GONE);
        LinearLayout left_ll = (LinearLayout)view.findViewById(R.id.left_ll);
        left_ll.setVisibility(View.GONE);

        final SecondClassAdapter adapter = new SecondClassAdapter(getActivity());
        // Type -1 makes the adapter show the infos and images arrays instead of a product list.
        adapter.setType(-1);
        adapter.setImages(images);
        adapter.setInfos(infos);
        // Restores the last chosen ordering row; -1 leaves no row marked.
        adapter.curPosition = Global.merchant_filter_curPosition;
        mRightLv.setAdapter(adapter);
        //点击右面时
        adapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SecondClassAdapter secondClassAdapter,
                                    int merchant_filter_curPosition) {
                // Maps the row to an order value: 0 gives "dateline", 1 "juli", 2 "score", any
                // other row "avg_amount". For example, tapping row 2 sets order to "score" and the
                // tab label to infos[2].
                if (merchant_filter_curPosition == 0) {
                    order = "dateline";
                    mScreenTv.setText("智能排序");
                    mScreenTv.setTextColor(getResources().getColor(R.color.themecolor));
                } else if (merchant_filter_curPosition == 1) {
                    order = "juli";
                    mScreenTv.setText("离我最近");
                } else if(merchant_filter_curPosition == 2){
                    order = "score";
                    mScreenTv.setText("好评优先");
                    mScreenTv.setTextColor(getResources().getColor(R.color.themecolor));
                } else {
                    order = "avg_amount";
                    mScreenTv.setText("人均最低");
                    mScreenTv.setTextColor(getResources().getColor(R.color.themecolor));
                }
                // The label is set again from infos by the same index, and every row, row 1
                // included, ends with the theme colour.
                mScreenTv.setText(infos[merchant_filter_curPosition]);
                mScreenTv.setTextColor(getResources().getColor(R.color.themecolor));
                Global.merchant_filter_curPosition = merchant_filter_curPosition;
                // The new page 1 replaces the old items.
                pageNum = 1;
                isRefresh = true;
                requestItem("client/shop/items", pageNum);
                filterPopup.dismiss();
            }
        });
        // Sizes the list to fit all its rows, so the popup's WRAP_CONTENT height matches the four
        // options.
        Utils.setListViewHeightBasedOnChildren(mRightLv);

        // Gives the popup an opaque white background before it is anchored under the divider.
        filterPopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        filterPopup.showAsDropDown(mDivLine);
    }

    /**
     * Builds the area popup: areas on the left, the chosen area's business districts on the right.
     * The content view is attached only after both adapters and listeners are set.
     */
    private void showSortPopView(final PopupWindow sortPopup) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_layout, null);

        mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
        mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
        mBgPicIv = (ImageView)view.findViewById(R.id.bg_pic);
        mBgPicIv.setVisibility(View.GONE);
        final FirstClassAdapter firstAdapter = new FirstClassAdapter(getActivity(),mNearItems);
        // firstAdapter and secondAdapter both use type 3 for the area layout.
        firstAdapter.setType(3);
        firstAdapter.curPosition = Global.merchant_sort_curPosition;
        mLeftLv.setAdapter(firstAdapter);

        final SecondClassAdapter secondAdapter = new SecondClassAdapter(getActivity());
        // The right column is pre-filled only when the saved area index falls inside the current
        // list; -1, or an index past a shorter reloaded list, leaves it empty.
        if(Global.merchant_sort_curPosition > -1 && Global.merchant_sort_curPosition < mNearItems.size()){
            secondAdapter.setProducts(mNearItems.get(Global.merchant_sort_curPosition).business);
        }
        secondAdapter.curPosition = Global.merchant_sort_second_curPosition;
        secondAdapter.setType(3);
        mRightLv.setAdapter(secondAdapter);
        //点击左面时
        firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FirstClassAdapter adapter, int merchant_sort_curPosition) {


                // area_id changes on every left tap, even when the area still needs a district
                // choice, so the next request carries it.
                area_id = mNearItems.get(merchant_sort_curPosition).area_id;

                // An area without districts is a final choice: business_id is emptied, which drops
                // it from the request, and the list reloads from page 1.
                if(mNearItems.get(merchant_sort_curPosition).business.size() == 0){
                    pageNum = 1;
                    isRefresh = true;
                    business_id = "";

                    Global.merchant_sort_curPosition = merchant_sort_curPosition;
                    Global.merchant_sort_second_curPosition = -1;

                    mSortTv.setText(mNearItems.get(merchant_sort_curPosition).area_name);
                    mSortTv.setTextColor(getResources().getColor(R.color.themecolor));
                    requestItem("client/shop/items", pageNum);
                    sortPopup.dismiss();

                } else {
                    // Keeps the saved district highlight only when the same area is reopened;
                    // switching areas clears it.
                    if (Global.merchant_sort_curPosition == merchant_sort_curPosition) {
                        secondAdapter.curPosition = Global.merchant_sort_second_curPosition;
                    } else {
                        secondAdapter.curPosition = -1;
                    }
                    // The left highlight moves to the tapped area, and the right column swaps to
                    // that area's districts without closing the popup.
                    firstAdapter.curPosition = merchant_sort_curPosition;
                    firstAdapter.notifyDataSetChanged();
                    secondAdapter.setProducts(mNearItems.get(merchant_sort_curPosition).business);
                    secondAdapter.notifyDataSetChanged();
                }


            }
        });
        //点击右面时
        secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SecondClassAdapter adapter,
                                    int merchant_sort_second_curPosition) {
                // A district replaces any range filter; area_id stays as set by the left tap.
                pageNum = 1;
                range = "";
                // The district is looked up through firstAdapter.curPosition, the area last tapped
                // or restored, and its id is turned into a string.
                business_id = "" + mNearItems.get(firstAdapter.curPosition).business.get(merchant_sort_second_curPosition).business_id;
                mSortTv.setText(mNearItems.get(firstAdapter.curPosition).business.get(merchant_sort_second_curPosition).business_name);
                mSortTv.setTextColor(getResources().getColor(R.color.themecolor));
                Global.merchant_sort_second_curPosition = merchant_sort_second_curPosition;
                // Both indices are saved only now, so closing the popup without picking a district
                // keeps the earlier selection.
                Global.merchant_sort_curPosition = firstAdapter.curPosition;
                isRefresh = true;
                requestItem("client/shop/items", pageNum);
                sortPopup.dismiss();
            }
        });
        sortPopup.setContentView(view);
        sortPopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        sortPopup.showAsDropDown(mDivLine);

    }

    /**
     * Builds the category popup: top-level categories on the left and the children of the tapped
     * one on the right.
     */
    public void showTypePopView(final PopupWindow popupWindow){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_layout, null);
        mLeftLv = (ListView) view.findViewById(R.id.pop_listview_left);
        mRightLv = (ListView) view.findViewById(R.id.pop_listview_right);
        final FirstClassAdapter firstAdapter = new FirstClassAdapter(getActivity(),mCateItems);
        firstAdapter.curPosition = Global.merchant_type_first_curPosition;
        mLeftLv.setAdapter(firstAdapter);

        final SecondClassAdapter secondAdapter = new SecondClassAdapter(getActivity());
        // The right column starts with the children of entry 0, the synthetic entry whose list is
        // empty, so it stays blank until a category with children is tapped.
        if(mCateItems.size() > 0){
            secondAdapter.setProducts(mCateItems.get(0).childrens);
            secondAdapter.setType(1);
            // Restores the child highlight only when the saved top-level index is 0.
            if(Global.merchant_type_curPosition == 0){
                secondAdapter.curPosition = Global.merchant_type_second_curPosition;
            }
        }
        mRightLv.setAdapter(secondAdapter);
        //点击左面时
        firstAdapter.setOnItemClickListener(new FirstClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FirstClassAdapter adapter, int merchant_type_curPosition) {

                // Entry 0 is the synthetic "全部": cate_id is cleared and page 1 is loaded.
                if (merchant_type_curPosition == 0) {
                    cate_id = "";
                    pageNum = 1;
                    isRefresh = true;

                    Global.merchant_type_curPosition = 0;
                    Global.merchant_type_first_curPosition = 0;
                    Global.merchant_type_second_curPosition = -1;
                    requestItem("client/shop/items", pageNum);
                    mTypeTv.setText("全部");
                    Global.title = "";
                    mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));
                    popupWindow.dismiss();
                } else {
                    // A category with children only fills the right column; one without children
                    // is applied at once, like entry 0 but with its own cate_id.
                    if(mCateItems.get(merchant_type_curPosition).childrens.size() != 0){
                        if(Global.merchant_type_curPosition == merchant_type_curPosition){
                            secondAdapter.curPosition = Global.merchant_type_second_curPosition;
                        } else {
                            secondAdapter.curPosition = -1;
                        }
                        secondAdapter.setProducts(mCateItems.get(merchant_type_curPosition).childrens);
                        secondAdapter.notifyDataSetChanged();
                    }
                    else {
                        pageNum = 1;
                        isRefresh = true;
                        // Every selection empties Global.title, the same field onResume reads for
                        // the tab label.
                        Global.title = "";
                        cate_id = mCateItems.get(merchant_type_curPosition).cate_id;
                        Global.merchant_type_curPosition = merchant_type_curPosition;
                        Global.merchant_type_first_curPosition = merchant_type_curPosition;
                        Global.merchant_type_second_curPosition = -1;
                        requestItem("client/shop/items", pageNum);
                        mTypeTv.setText(mCateItems.get(merchant_type_curPosition).title);
                        mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));
                        popupWindow.dismiss();
                    }
                    // For any row other than 0 the left highlight moves to the tapped row, in both
                    // branches.
                    firstAdapter.curPosition = merchant_type_curPosition;
                    firstAdapter.notifyDataSetChanged();
                }


            }
        });
        //点击右面时
        secondAdapter.setOnItemClickListener(new SecondClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SecondClassAdapter adapter, int merchant_type_second_curPosition) {
                // The child's cate_id, as a string, replaces the filter; the parent comes from
                // firstAdapter.curPosition.
                cate_id = ""
                        + mCateItems.get(firstAdapter.curPosition).childrens
                        .get(merchant_type_second_curPosition).cate_id;

                pageNum = 1;
                isRefresh = true;

                Global.title = "";
                // Both indices are saved together, so a later popup can restore the parent and
                // child highlight as a pair.
                Global.merchant_type_curPosition = firstAdapter.curPosition;
                Global.merchant_type_second_curPosition = merchant_type_second_curPosition;

                mTypeTv.setText(mCateItems.get(firstAdapter.curPosition). childrens
                        .get(merchant_type_second_curPosition).title);
                mTypeTv.setTextColor(getResources().getColor(R.color.themecolor));

                requestItem("client/shop/items", pageNum);
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.showAsDropDown(mDivLine);

    }

    /**
     * Routes each reply by its URL; the base class handler runs first.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);

        switch (url) {
            //商家列表
            case "client/shop/items":
                try {
                    // "0" in response.error is success; any other value shows response.message in
                    // a dialog.
                    if (response.error.equals("0")) {
                        ProgressHUD.dismiss();

                        Log.e("++++++++", "");

                        // isRefresh decides between clear-and-fill and append: a refresh of 8
                        // shops leaves 8 rows, and a following page of 8 makes 16.
                        itemCount = response.data.shop_items.size();
                        if (isRefresh) {
                            items.clear();
                        }
                        for (int i = 0; i < itemCount; i++) {
                            items.add(response.data.shop_items.get(i));
                        }

                        // A page shorter or longer than Global.PAGESIZE is taken as the last one,
                        // and pull-up is disabled. If PAGESIZE is 10 and 7 shops arrive, only
                        // pull-down remains.
                        if (itemCount != Global.PAGESIZE) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        groupAdapter.setDatas(items);
                        groupAdapter.notifyDataSetChanged();

                        // Ends the pull indicator after the adapter has the new rows.
                        listView.onRefreshComplete();
                    } else {
                        ProgressHUD.dismiss();
                        Utils.tipDialog(getActivity(), response.message);
                    }
                } catch (Exception e) {
                    // Any exception while reading a reply shows a toast and is written to a crash
                    // file through Utils.saveCrashInfo2File.
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            //分类
            case "client/shop/cate":
                try {
                    if (response.error.equals("0")) {
                        // The list is rebuilt on every reply, with the synthetic entry at index 0
                        // and an empty children list, so index 0 never opens a right column.
                        mCateItems.clear();
                        Data data = new Data();

                        data.title = "全部";
                        data.icon = "1";

                        data.childrens = new ArrayList<>();

                        data.arrow_exist = "0";
                        mCateItems.add(data);

                        mCateItems.addAll(response.data.items);
                        // arrow_exist becomes "1" for categories with children and "0" otherwise,
                        // overriding the "0" set on the synthetic entry with the same value.
                        for (int i = 0; i < mCateItems.size(); i++) {
                            if (mCateItems.get(i).childrens.size() != 0) {
                                mCateItems.get(i).arrow_exist = "1";
                            } else {
                                mCateItems.get(i).arrow_exist = "0";
                            }
                        }

                        //排序条件
                        sortItems = response.data._order;


                    } else {
                        Utils.tipDialog(getActivity(), response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            //附近
            case "client/shop/business":
                try {
                    // Replaces the area list with the reply's items; a missing data part ends in
                    // the catch below.
                    mNearItems.clear();

                    for (int i = 0; i < response.data.items.size(); i++) {
                        mNearItems.add(response.data.items.get(i));
                    }
                    // arrow_exist is "1" only for areas that have districts to show in the right
                    // column.
                    for (int i = 0; i < mNearItems.size(); i++) {
                        if (mNearItems.get(i).business.size() != 0) {
                            mNearItems.get(i).arrow_exist = "1";
                        } else {
                            mNearItems.get(i).arrow_exist = "0";
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
        Log.e("+++++++++++", "msg==" + msg);
        Log.e("+++++++++++", "code==" + code);
        if ("client/shop/items".equals(url)) {
            ProgressHUD.dismiss();
            listView.onRefreshComplete();
            // A failed further page undoes the increment from onPullUpToRefresh. For example, a
            // failed page 3 sets pageNum back to 2, so the next pull-up asks for page 3 again.
            if (!isRefresh && pageNum > 1) {
                pageNum--;
            }
        }
    }

}
