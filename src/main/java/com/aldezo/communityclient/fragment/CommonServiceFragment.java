/*
 * Lists the service entries in Global.attr and, on a tap, opens RepairComfirmOrderActivity with
 * that entry's fields plus Global.detail.from, tagged with type "service". The adapter and the
 * click handler both read Global.attr, so a tapped position matches its entry only while that list
 * stays the same between display and tap.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.RepairComfirmOrderActivity;
import com.aldezo.communityclient.adapter.CommonServiceAdapter;
import com.aldezo.communityclient.utils.Global;

public class CommonServiceFragment extends BaseFragment {
    private ListView listView;
    private CommonServiceAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_man_service, null);
        initView(view);
        onCrash();
        return view;
    }
    private void initView(View view) {
        listView=(ListView)view.findViewById(R.id.list_view);
        adapter=new CommonServiceAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Rows come from whatever Global.attr holds when initData runs.
        adapter.setDatas(Global.attr);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), RepairComfirmOrderActivity.class);
                intent.putExtra("type", "service");
                intent.putExtra("icon", Global.attr.get(position).icon);
                intent.putExtra("title", Global.attr.get(position).title);
                intent.putExtra("cate_id", Global.attr.get(position).cate_id);
                // start is sent as a string.
                intent.putExtra("start", Global.attr.get(position).start + "");
                intent.putExtra("info", Global.attr.get(position).info);
                intent.putExtra("photo", Global.attr.get(position).photo);
                // Price goes as one string joining the price, the yuan label and the unit; e.g. a
                // price of 30 and a unit of hour gives 30元/hour.
                intent.putExtra("price", Global.attr.get(position).price + "元/" + Global.attr.get(position).unit);
                // Global.detail must be set as well, or building the intent fails on the tap.
                intent.putExtra("from", Global.detail.from);
                startActivity(intent);
            }
        });

    }
    }
