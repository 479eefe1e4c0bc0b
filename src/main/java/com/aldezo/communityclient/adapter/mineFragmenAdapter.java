/*
 * Binds minefragmentItemmodel entries from BaseAdp's list into rows with a title and a thumbnail
 * loaded by Glide. Child views are cached in a tagged ViewHolder, so recycled rows skip lookups.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.minefragmentItemmodel;

public class mineFragmenAdapter extends BaseAdp {

    public mineFragmenAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_functionlist, null);
            holder = new ViewHolder();
            holder.mPicIv = (ImageView) convertView.findViewById(R.id.function_pic);
            holder.mTipsTv = (TextView) convertView.findViewById(R.id.function_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires the shared list to hold minefragmentItemmodel objects.
        minefragmentItemmodel itemmodel = (minefragmentItemmodel) datas.get(position);
        holder.mTipsTv.setText(itemmodel.getTitle());
        // The thumbnail path is prefixed with Api.IMAGE_ADDRESS. The same empty icon shows while
        // the image loads and replaces it if loading fails, so a recycled row never keeps the old
        // picture.
        Glide.with((Context) context).load(Api.IMAGE_ADDRESS + itemmodel.getThumb())
                .placeholder(R.mipmap.icon_popwindow_empty)
                .error(R.mipmap.icon_popwindow_empty)
                .into(holder.mPicIv);
        return convertView;
    }
    private final class ViewHolder {
        private ImageView mPicIv;
        private TextView mTipsTv;
    }
}
