/*
 * Binds convenience-service entries from the inherited datas list to reused rows, showing title,
 * address, use count and category. Each bind attaches two click listeners that capture the row's
 * Data. The phone icon asks for confirmation through Utils.dialPhone before dialing. The row body
 * opens ServerDetailActivity, passing the entry's title and bianmin_id as extras and also storing
 * bianmin_id in Global.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ServerDetailActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;

public class ServerAdapter extends BaseAdp<Data> {
	public ServerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// mInflater comes from BaseAdp; this adapter keeps no inflater of its own.
			convertView = mInflater.inflate(R.layout.convenience_serve_items, null);
			holder.server_name = (TextView) convertView.findViewById(R.id.server_name);
			holder.server_addr = (TextView) convertView.findViewById(R.id.server_addr);
			holder.server_usercount = (TextView) convertView.findViewById(R.id.server_usercount);
			holder.call_phone = (ImageView) convertView.findViewById(R.id.call_phone);
			holder.server_cate = (Button) convertView.findViewById(R.id.server_cate);
			holder.server_ly = (LinearLayout) convertView.findViewById(R.id.server_ly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below can capture the item bound to this row.
		final Data items = datas.get(position);
		holder.server_name.setText(items.title);
		holder.server_addr.setText("地址:" + items.addr);
		holder.server_usercount.setText("使用次数:" + items.views + "次");
		// A new listener replaces the old one on each bind, so a recycled row never dials the
		// number of its previous item.
		holder.call_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a confirmation prompt with this message before dialing the item's phone
				// field.
				Utils.dialPhone(context, "确定要拨打电话么？", items.phone);
			}
		});
		holder.server_cate.setText(items.cate_title);
		holder.server_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, ServerDetailActivity.class);
				Log.e("11111111111111", "titlename=" + items.title);
				Log.e("11111111111111", "bianminid=" + items.bianmin_id);
				// The detail activity receives the title and id under the keys "titlename" and
				// "bianminid".
				it.putExtra("titlename", items.title);
				it.putExtra("bianminid", items.bianmin_id);
				// The id is also written to the shared static Global.bianmin_id before the
				// activity starts, so code that reads Global sees the last tapped entry.
				Global.bianmin_id = items.bianmin_id;
				context.startActivity(it);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		private TextView server_name;
		private TextView server_addr;
		private TextView server_usercount;
		private ImageView call_phone;
		private Button server_cate;
		private LinearLayout server_ly;
	}
}
