/*
 * Lists service providers, each row showing a name, an order count, a distance, a star rating, an
 * avatar and a nested grid of images. SetList supplies two parallel lists in one call and then
 * asks the widget to rebind. mList holds one image list per row, and datas holds the matching
 * provider record. The row count comes from mList alone, so datas must have at least as many
 * entries, at the same indices.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManAdapter extends BaseAdapter {
    /**
     * Index i here pairs with datas.get(i). Each inner list is handed whole to a GridViewAdapter
     * for that row.
     */
    private ArrayList<ArrayList<HashMap<String, Object>>> mList;
    private Context mContext;
    private List<Data> datas;

    public ManAdapter(Context context) {
        mContext = context;
    }

    public void SetList(ArrayList<ArrayList<HashMap<String, Object>>> list,List<Data> datas) {
        mList = list;
        this.datas=datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mList is null until SetList is called, which gives an empty list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        View v = view;
        ViewHolder viewHold;
        if (v == null) {
            viewHold = new ViewHolder();
            // Inflating with a null parent and false gives the row root no layout params from the
            // list until it is attached.
            v = LayoutInflater.from(mContext).inflate(R.layout.adapter_man, null, false);
            viewHold.imageView= (ImageView) v.findViewById(R.id.head_image);
            viewHold.mName= (TextView) v.findViewById(R.id.name);
            viewHold.mNumber= (TextView) v.findViewById(R.id.number);
            viewHold.mDistance= (TextView) v.findViewById(R.id.distance);
            viewHold.gridView= (GridView) v.findViewById(R.id.grid_view);
            viewHold.rating= (RatingBar) v.findViewById(R.id.ratingbar_kw);
            v.setTag(viewHold);
        }else {
            viewHold = (ViewHolder) v.getTag();
        }
        // Looked up by the same index as mList, which relies on the parallel-list rule.
        Data data=datas.get(i);
        viewHold.mName.setText(data.name);
        viewHold.mNumber.setText("服务"+data.orders+"次");
        viewHold.mDistance.setText(data.juli);
        // The rating bar shows the record's sales field, not a score.
        viewHold.rating.setRating(data.sales);
        if (mList!=null) {
            // findViewById returns null when the layout lacks an id, so each optional view is
            // checked before use.
            if (viewHold.imageView!=null){
                Utils.displayImage(Api.IMAGE_ADDRESS+data.face,viewHold.imageView);
            }
            if(viewHold.gridView!=null ){
                ArrayList<HashMap<String, Object>> listImageItem = mList.get(i);
                // A new grid adapter is built on every bind, so a recycled row never keeps the
                // previous row's images.
                GridViewAdapter gridViewAdapter = new GridViewAdapter(mContext, listImageItem);
                viewHold.gridView.setAdapter(gridViewAdapter);
            }
        }
        return v;
    }
    private class ViewHolder{
        ImageView imageView;
        TextView mName,mNumber,mDistance;
        GridView gridView;
        RatingBar rating;
    }
}
