/*
 * Binds review records from the inherited datas list into rows. Each row shows the review text, a
 * star score, the reviewer's name and the review date. The inflater, the data list and the row
 * count all come from BaseAdp.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

public class ManEvaluateAdapter extends BaseAdp<Data> {
    public ManEvaluateAdapter(Context context) {
        super(context);
    }

    private final class ViewHolder {
        private TextView mTitle;
        private RatingBar ratingBar;
        private TextView mTime;
        private TextView mContent;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder =new ViewHolder();
            view =mInflater.inflate(R.layout.adapter_man_evaluate, null);
            viewHolder.ratingBar= (RatingBar) view.findViewById(R.id.ratingbar);
            viewHolder.mTitle= (TextView) view.findViewById(R.id.title);
            viewHolder.mTime= (TextView) view.findViewById(R.id.time);
            viewHolder.mContent= (TextView) view.findViewById(R.id.content);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        // Rows are recycled, so every field is set again on each bind.
        Data data = datas.get(i);
        // The review text goes into the title view, and the reviewer's nickname goes into the
        // content view.
        viewHolder.mTitle.setText(data.content);
        // score must be a numeric string. Float.parseFloat throws on null or non-numeric text, so
        // a missing score makes the bind fail.
        viewHolder.ratingBar.setRating(Float.parseFloat(data.score));
        viewHolder.mContent.setText("来自"+data.nickname);
        // dateline is formatted by Utils.convertDate and shown to the day only.
        viewHolder.mTime.setText(Utils.convertDate(data.dateline,"yyyy-MM-dd"));
        return view;
    }
}
