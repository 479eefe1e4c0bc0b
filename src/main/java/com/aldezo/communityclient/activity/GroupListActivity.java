/*
 * Shows a titled list screen whose adapter is filled with nine default-constructed Data entries.
 * Tapping a row opens GroupDetailsActivity with that row's tuan_id and the type "group", and the
 * title back arrow closes the screen.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.GroupListAdapter;
import com.aldezo.communityclient.model.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购列表
 */
public class GroupListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private ListView listView;
    private GroupListAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        initView();
        onCrash();
    }

    @Override
    protected void initView()
    {
        mTitleBack = (ImageView)findViewById(R.id.title_back);
        mTitleName = (TextView)findViewById(R.id.title_name);

        listView = (ListView)findViewById(R.id.list_view);

        mTitleName.setText("团购");

        mTitleBack.setOnClickListener(this);
    }

    @Override
    public void initData(){

        // initData reads listView, so it has to run after initView has looked it up.
        adapter = new GroupListAdapter(this);

        List<Data> list = new ArrayList<>();
        // The nine rows are default-constructed Data objects, so each row's tuan_id is whatever a
        // new Data starts with.
        for(int i=0;i<9;i++){
            list.add(new Data());
        }
        adapter.setDatas(list);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){

            case R.id.title_back:
                finish();
                break;

        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GroupDetailsActivity.class);
        // position indexes the adapter's own list directly, which holds because no header rows are
        // added to this ListView.
        intent.putExtra("tuan_id", adapter.getDatas().get(position).tuan_id);
        intent.putExtra("type", "group");
        startActivity(intent);
    }
}
