/*
 * Builds two menus of order categories from the server's client/app/info reply and opens the
 * matching order screen when an entry is tapped. Each onResume clears both lists, refreshes the
 * adapters and requests the info again, so the menus are rebuilt from the latest reply on every
 * return to the screen. The success callback appends entries in a fixed order. The click handlers
 * map list positions back to screens by that same order, so the two must change together.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.DiscountOrderActivity;
import com.aldezo.communityclient.activity.GroupOrderActivity;
import com.aldezo.communityclient.activity.HouseKeepOrderActivity;
import com.aldezo.communityclient.activity.MarketOrderActivity;
import com.aldezo.communityclient.activity.RepairOrderActivity;
import com.aldezo.communityclient.activity.RunOrderActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.adapter.CategoryAdapter;
import com.aldezo.communityclient.adapter.CategoryTwoAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Model_add_function;
import com.aldezo.communityclient.model.OrderItemData;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollListView;

import java.util.ArrayList;

public class CategoryOrderFragment extends BaseFragment implements HttpOperation {
    private NoScrollListView mListView;
    private NoScrollListView mListViewTwo;
    private CategoryAdapter adapter;
    private CategoryTwoAdapter adapterTwo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_order, null);
        initView(view);


        return view;
    }

    /**
     * The fragment fills these lists in place and then calls notifyDataSetChanged on the adapters
     * built from them, rather than handing the adapters new lists.
     */
    private ArrayList<OrderItemData> FristListviewData = new ArrayList<>();
    private ArrayList<OrderItemData> TwoListviewData = new ArrayList<>();

    private void initView(View view) {

        mListView = (NoScrollListView) view.findViewById(R.id.lv_category_one);
        adapter = new CategoryAdapter(FristListviewData, getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap acts only when Utils.isFastDoubleClick() returns false; otherwise it is
                // dropped.
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    // Positions follow the add order in onSuccesOperation: 0 GroupOrderActivity, 1
                    // DiscountOrderActivity, 2 MarketOrderActivity, and 3 the web page, which
                    // exists only when have_weidian is "1".
                    switch (position) {
                        case 0:


                            intent.setClass(getContext(), GroupOrderActivity.class);
                            startActivity(intent);

                            break;
                        case 1:

                            intent.setClass(getActivity(), DiscountOrderActivity.class);
                            startActivity(intent);

                            break;
                        case 2:


                            intent.setClass(getContext(), MarketOrderActivity.class);
                            startActivity(intent);
                            break;
                        case 3:


                            intent.setClass(getContext(), WebActivity.class);
                            // The mall order page is loaded in WebActivity from a path appended to
                            // Api.mallURL and passed in the "url" extra.
                            intent.putExtra("url", Api.mallURL + "mall/ucenter/order/index");
                            startActivity(intent);

                            break;
                    }

                }


            }
        });


        mListViewTwo = (NoScrollListView) view.findViewById(R.id.lv_category_two);
        adapterTwo = new CategoryTwoAdapter(TwoListviewData, getActivity());
        mListViewTwo.setAdapter(adapterTwo);
        mListViewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    // Positions 0 to 2 match the three staff entries in add order: housekeeping,
                    // repair and run orders. This list has entries only when have_staff is "1".
                    switch (position) {
                        case 0:

                            intent.setClass(getContext(), HouseKeepOrderActivity.class);
                            startActivity(intent);
                            break;
                        case 1:

                            intent.setClass(getContext(), RepairOrderActivity.class);
                            startActivity(intent);
                            break;
                        case 2:

                            intent.setClass(getContext(), RunOrderActivity.class);
                            startActivity(intent);

                            break;


                    }
                }

            }
        });
    }

    public void requestData(String url) {
        // No form fields are added; the reply comes back to onSuccesOperation or
        // onFailureOperation on this fragment.
        RequestParams params = new RequestParams(this);

        HttpUtil.post(url, params, this);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the request stops entries from an earlier visit from being doubled when
        // the reply appends again. Notifying at once shows empty lists until the reply arrives.
        FristListviewData.clear();
        TwoListviewData.clear();
        adapter.notifyDataSetChanged();
        adapterTwo.notifyDataSetChanged();
        requestData("client/app/info");
    }


    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // On any error code, the lists stay empty after the clear in onResume.
        if (response.error.equals("0")) {

            // A reply with error "0" is expected to carry data.add_function, and its flags decide
            // which optional entries appear.
            Model_add_function model_add_function = response.data.add_function;
            String weidian = model_add_function.getHave_weidian();

            // The one variable is reassigned for each entry, so every add puts a new object into
            // the list.
            OrderItemData data = new OrderItemData();
            data.setTitle("团购");

            data.setIcon(R.mipmap.order_group);
            data.setType("tuan");
            FristListviewData.add(data);


            data = new OrderItemData();
            data.setTitle("优惠");

            data.setIcon(R.mipmap.order_youhui);
            data.setType("youhui");
            FristListviewData.add(data);
            data = new OrderItemData();

            data.setTitle("外卖");

            data.setIcon(R.mipmap.order_market);
            data.setType("waimai");
            FristListviewData.add(data);

            // Example: with have_weidian "1" the first list holds four entries and position 3
            // opens the mall page. With any other value or null it holds three, so position 3
            // never occurs.
            if (weidian != null && weidian.equals("1")) {

                data = new OrderItemData();

                data.setTitle("商城");

                data.setIcon(R.mipmap.order_shangcheng);
                data.setType("weidian");
                FristListviewData.add(data);

            }

            adapter.notifyDataSetChanged();
            String staff_ex = model_add_function.getHave_staff();

            // An empty or null have_staff skips the notify, which does no harm because onResume
            // already notified after clearing. Any other value that is not "1" notifies with the
            // list still empty.
            if (!TextUtils.isEmpty(staff_ex)) {
                if (staff_ex != null && staff_ex.equals("1")) {

                    OrderItemData dataex = new OrderItemData();
                    dataex.setTitle("家政");
                    dataex.setIcon(R.mipmap.order_housework);
                    dataex.setType("staff");
                    TwoListviewData.add(dataex);
                    dataex = new OrderItemData();
                    dataex.setTitle("维修");

                    dataex.setIcon(R.mipmap.order_repair);
                    dataex.setType("staff");
                    TwoListviewData.add(dataex);
                    dataex = new OrderItemData();
                    dataex.setTitle("跑腿");

                    dataex.setIcon(R.mipmap.order_run);
                    dataex.setType("staff");
                    TwoListviewData.add(dataex);
                }

                adapterTwo.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // A failed request leaves both lists as onResume cleared them.
        super.onFailureOperation(url, msg, code);

    }
}
