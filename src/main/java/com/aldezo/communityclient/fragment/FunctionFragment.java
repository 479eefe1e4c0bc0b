/*
 * Shows a grid of service entries and, on tap, either opens a screen inside the app or loads the
 * entry's link in WebActivity. The entries come through the constructor or setFunction and are
 * handed unchanged to the grid adapter in initData, so a tapped grid position indexes the same
 * list. Each tap turns the entry's link into an info string through Utils and picks the route from
 * that string.
 */
package com.aldezo.communityclient.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.adapter.TitleGridAdapter;
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed because of the constructor that takes a list; a fragment recreated by the system uses the
 * no-argument constructor, so function is then the empty list.
 */
@SuppressLint("ValidFragment")
public class FunctionFragment extends BaseFragment {
    private GridViewForScrollView mFunctionGv;
    boolean[] isNative;
    private boolean native_flag;
    private List<Services> function = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    List<String> cates = new ArrayList<>();
    private TitleGridAdapter titleAdapter;

    public FunctionFragment() {
    }

    public FunctionFragment(List<Services> function) {
        this.function = function;
    }

    /**
     * Also stores the list in the shared static Global.function_fragment; it must be called before
     * initData, which is where the adapter receives the list.
     */
    public void setFunction(List<Services> function) {
        this.function = function;
        Global.function_fragment = function;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_function, null);
        initView(v);
        onCrash();
        return v;
    }

    private void initView(View v) {
        mFunctionGv = (GridViewForScrollView) v.findViewById(R.id.function_gridview);
    }

    @Override
    public void initData() {
        for(int i = 0;i<function.size();i++){
            Log.e("$$$$$$$$$$$","function="+function.get(i).title);
        }
        // The adapter is given the same list object that the click handler indexes, so grid
        // positions and list indices match.
        titleAdapter = new TitleGridAdapter(getActivity(), 1);
        titleAdapter.setServices(function);
        mFunctionGv.setAdapter(titleAdapter);
        mFunctionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.e("$$$$$$$$$$$", "onItemClick=" + position);
                // The raw link is reduced to an info string, and toNative is applied to that info
                // string rather than to the link.
                String info = Utils.getInfo(function.get(position).link);
                String Native = Utils.toNative(info);
                if (!Utils.isEmpty(info) && info.equals("#")) {
                    // "#" links do nothing
                } else {
                    // Native routes go through Utils.GoIntent with a tag taken from the info
                    // string; anything else opens the full original link and title in WebActivity.
                    if (Utils.isNative(Native)) {
                        String tag = Utils.getTips(info);
                        Log.e("$$$$$$$$$$$", "tag=" + tag);
                        Utils.GoIntent(getActivity(), Native, tag);
                    } else {
                        Log.e("$$$$$$$$$$$", "tag=" + "web");
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", function.get(position).link);
                        intent.putExtra("title", function.get(position).title);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    public void onFailureOperation(String tag, String msg, int code) {
        // Every failure shows the same network dialog whatever its code, and the base class
        // handler is not called.
        Utils.tipDialog(getActivity(), "网络异常请检查网网络");
    }
}
