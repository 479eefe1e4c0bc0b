/*
 * Lists HongbaoInfos from the inherited datas list, each row showing its use_lable text and a
 * selector icon. The selection is tracked by id in hongbao_id, not by position. SetPostionFlag
 * stores a new id and refreshes, and getView loads the enabled icon with Glide only for rows whose
 * id equals it. The default "0" selects any rows that carry that id.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.HongbaoInfos;

public class RedpacketAdapter extends BaseAdp {

    private String hongbao_id = "0";

    public RedpacketAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the selection and redraws at once, so callers need no separate refresh. For
     * example, passing "12" marks every row whose hongbao_id is "12".
     */
    public void SetPostionFlag(String hongbao_id) {
        Log.e("******", "=======" + hongbao_id);
        this.hongbao_id = hongbao_id;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolde maCallList = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.redpacket_apadter_item, null);
            maCallList = new ViewHolde(convertView);

            convertView.setTag(maCallList);
        } else {
            maCallList = (ViewHolde) convertView.getTag();
        }
        HongbaoInfos item = (HongbaoInfos) datas.get(position);


        // Each row's hongbao_id must be non-null, because equals is called on it.
        if (item.hongbao_id.equals(hongbao_id)) {
            Glide.with(context).load(R.mipmap.index_selector_enable)
                    .into(maCallList.mImageSelect);
        } else {
            Glide.with(context).load(R.mipmap.index_selector_disable)
                    .into(maCallList.mImageSelect);
        }
        maCallList.mTvHongbao.setText(item.use_lable);


        return convertView;
    }

    public class ViewHolde {
        private TextView mTvHongbao;
        private ImageView mImageSelect;

        public ViewHolde(View rowView) {
            mTvHongbao = (TextView) rowView.findViewById(R.id.mTvHongbao);
            mImageSelect = (ImageView) rowView.findViewById(R.id.mImageSelect);
        }
    }
}
