/*
 * Shows a swipe-to-delete list filled with four empty Data placeholders instead of server data.
 * Each row gets one red swipe-menu item with a delete icon. A row tap and a menu tap each only
 * show a toast with the row position. No request is made, so the contents never change after
 * initView.
 */
package com.aldezo.communityclient.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.CollectionOrderAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.widget.SwipeListviewForScollView;

import java.util.ArrayList;
import java.util.List;

public class CollectionOrderFragment extends BaseFragment {
    private SwipeListviewForScollView mListView;
    private CollectionOrderAdapter adapter;
    private List<Data> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = (SwipeListviewForScollView) view.findViewById(R.id.listView);
        // The list calls this creator to build each row's menu; the item is 90 dp wide, converted
        // to pixels through dp2px.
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

        adapter = new CollectionOrderAdapter(getContext());
        // The loop runs for i = 1 to 4, adding four entries that appear at positions 0 to 3.
        for (int i = 1; i < 5; i++) {
            Data data = new Data();
            items.add(data);
        }
        adapter.setDatas(items);
        adapter.notifyDataSetChanged();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getContext(), position + "", Toast.LENGTH_LONG).show();

            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The toast text is the position followed by "menu", e.g. "2menu" for the third
                // row.
                Toast.makeText(getContext(), position + "menu", Toast.LENGTH_LONG).show();
                return false;
            }
        });


    }

    /**
     * Converts dp to pixels with the display density and truncates the result; at density 2.0, 90
     * dp becomes 180 px, and at 1.5 it becomes 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
