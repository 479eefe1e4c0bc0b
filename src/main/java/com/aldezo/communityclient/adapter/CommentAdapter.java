/*
 * Renders comment rows with the author's avatar and nickname, the time and the text. When the
 * comment targets another member, a connecting label and a second nickname are also shown. The
 * inflater, context and item list are inherited from BaseAdp, and rows are recycled through a
 * ViewHolder.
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
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

public class CommentAdapter extends BaseAdp<Data> {

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.xiaoqu_comment_items, null);
			holder.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
			holder.name_1 = (TextView) convertView.findViewById(R.id.name_1);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.name_2 = (TextView) convertView.findViewById(R.id.name_2);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.contact = (TextView) convertView.findViewById(R.id.contact);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Data entity = datas.get(position);
		// An at_uid of "0" means there is no target member. at_uid must be non-null, since equals
		// is called on it, and at_member must be present in the other case, since its nickname is
		// read. Both branches set the visibility of text and name_2 because a recycled row may
		// carry the state of the other kind of comment.
		if(!entity.at_uid.equals("0")){
		    holder.name_1.setText(entity.member.nickname);
		    Utils.displayImage(Api.IMAGE_ADDRESS+entity.member.face, holder.icon_img);
		    holder.text.setVisibility(View.VISIBLE);
		    holder.name_2.setVisibility(View.VISIBLE);
		    holder.name_2.setText(entity.at_member.nickname);
		    // Both branches format dateline with the yyyy-MM-dd HH:mm pattern.
		    holder.time.setText(Utils.convertDate(entity.dateline, "yyyy-MM-dd HH:mm"));
		    holder.contact.setText(entity.content);
		}
		else{
		    holder.text.setVisibility(View.GONE);
		    holder.name_2.setVisibility(View.GONE);
		    holder.name_1.setText(entity.member.nickname);
		    Utils.displayImage(Api.IMAGE_ADDRESS+entity.member.face, holder.icon_img);
		    holder.time.setText(Utils.convertDate(entity.dateline, "yyyy-MM-dd HH:mm"));
		    holder.contact.setText(entity.content);
		}
		return convertView;
	}

	private final class ViewHolder {
		private ImageView icon_img;
		private TextView name_1,name_2,text;
		private TextView time;
		private TextView contact;
		
	}
}
