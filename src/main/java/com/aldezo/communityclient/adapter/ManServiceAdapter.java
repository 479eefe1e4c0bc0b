/*
 * Shows one row per service attribute from the inherited datas list. Each row has an icon fetched
 * from the image host, the title, the unit price with its unit, and the starting fee. setPosition
 * stores an index and asks the widget to rebind the rows.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Attr;
import com.aldezo.communityclient.utils.Utils;

public class ManServiceAdapter extends BaseAdp<Attr> {
    public ManServiceAdapter(Context context) {
        super(context);
    }

    private class ViewHolder{
        ImageView headimage;
        TextView title,content,text;
    }

    int position;
    public void setPosition(int position){
        this.position=position;
        // notifyDataSetChanged makes the widget call getView again for the rows on screen.
        notifyDataSetChanged();;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // The holder is created once per inflated row and recovered from the view tag when the row
        // is reused.
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder =new ViewHolder();
            view =mInflater.inflate(R.layout.adapter_man_service, null);
            viewHolder.headimage= (ImageView) view.findViewById(R.id.head_image);
            viewHolder.content= (TextView) view.findViewById(R.id.content);
            viewHolder.text= (TextView) view.findViewById(R.id.text);
            viewHolder.title= (TextView) view.findViewById(R.id.title);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
       Attr attr =datas.get(i);
       // The icon path is relative and is joined to the image host before loading.
       Utils.displayImage(Api.IMAGE_ADDRESS+attr.icon,viewHolder.headimage);
       viewHolder. title.setText(attr.title);
       // The price and unit are joined into one billing line. For example, price 30 with unit
       // "hour" ends in "30元/hour".
       viewHolder. content.setText("计费方式："+attr.price+"元/"+attr.unit);
       // start is shown as the minimum fee, followed by a suffix meaning "and up".
       viewHolder. text.setText("服务费用："+attr.start+"元起");
       return view;
    }

}
