/*
 * Renders one of four short detail lists for an errand order, chosen by the int type given to the
 * constructor: 0 reads contactMessage, 1 reads serverInfo, 3 reads takeMessage and 4 reads
 * receiveMessage. Each row puts a fixed Chinese label, picked by position, before the string at
 * that position in the chosen list. For type 0, the string set through setType also picks the
 * labels, and time entries go through Utils.convertDate with the pattern "yyyy-MM-dd HH:mm" before
 * display. Every row uses the adapter_run_common layout and keeps its views in a ViewHolder tag,
 * so recycled rows skip findViewById.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RunCommonAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private int type;
	/**
	 * Lists start empty rather than null, so getCount returns 0 until a setter supplies data.
	 */
	private List<String> contactMessage = new ArrayList<String>();
	private List<String> serverInfo = new ArrayList<String>();
	private List<String> takeMessage = new ArrayList<String>();
	private List<String> receiveMessage = new ArrayList<String>();
	private String runType;

	public RunCommonAdapter(Context context, int type) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		if (type == 0) {
			// The null checks matter only after a setter has been handed null.
			return contactMessage != null ? contactMessage.size() : 0;
		}  else if (type == 1) {
			return serverInfo != null ? serverInfo.size() : 0;
		} else if(type == 3) {
			return takeMessage != null ? takeMessage.size() : 0;
		} else if(type == 4) {
			return receiveMessage != null ? receiveMessage.size() : 0;
		} else {
			// Any other type, such as 2, reports two rows, but getView sets no text for it, so
			// those rows keep whatever the inflated or recycled view holds.
			return 2;
		}

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_run_common, null);
			holder = new ViewHolder();
			holder.tips = (TextView) convertView.findViewById(R.id.common_tips);
			holder.time = (TextView) convertView.findViewById(R.id.common_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.common_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == 0) {
			// time and icon are hidden in every handled type; only tips carries text.
			holder.time.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			holder.tips.setVisibility(View.VISIBLE);
			// For "song" only entries 0 and 1, the pickup and receive times, are labelled; the
			// "paidui" and default layouts label entries 0 to 3, and later entries get no new
			// text.
			if ("song".equals(runType)) {
				if (position == 0) {
					String mdate = Utils.convertDate(contactMessage.get(position), "yyyy-MM-dd HH:mm");
					holder.tips.setText("取货时间:" + mdate);
				} else if (position == 1) {
					String mdate = Utils.convertDate(contactMessage.get(position), "yyyy-MM-dd HH:mm");
					holder.tips.setText("收货时间:" + mdate);
				}
			} else if ("paidui".equals(runType)) {
				if (position == 0) {
					holder.tips.setVisibility(View.VISIBLE);
					holder.tips.setText("联系人:" + contactMessage.get(position));
				} else if (position == 1) {
					holder.tips.setText("联系电话:" + contactMessage.get(position));
				} else if (position == 2) {
					holder.tips.setText("服务地址:" + contactMessage.get(position));
				} else if (position == 3) {
					String mdate = Utils.convertDate(contactMessage.get(position), "yyyy-MM-dd HH:mm");
					holder.tips.setText("服务时间:" + mdate);
				}
			} else {
				// Any other runType, including null since equals is called on the literal, uses
				// the delivery contact layout.
				if (position == 0) {
					holder.tips.setVisibility(View.VISIBLE);
					holder.tips.setText("联系人:" + contactMessage.get(position));
				} else if (position == 1) {
					holder.tips.setText("联系电话:" + contactMessage.get(position));
				} else if (position == 2) {
					holder.tips.setText("收货地址:" +  contactMessage.get(position));
				} else if (position == 3) {
					String mdate = Utils.convertDate(contactMessage.get(position), "yyyy-MM-dd HH:mm");
					holder.tips.setText("收货时间:" + mdate);
				}
			}
		}  else if (type == 1) {
			// Tips is shown again on each bind because position 2 hides it, and a recycled row
			// would otherwise stay hidden; the third serverInfo entry is never displayed.
			holder.tips.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			
			if (position == 0) {
				holder.tips.setText("联系人:" + serverInfo.get(position));
				holder.tips.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				holder.tips.setText("联系电话:" + serverInfo.get(position));
				holder.tips.setVisibility(View.VISIBLE);
			}  else if (position == 2) {
				holder.tips.setVisibility(View.GONE);
			}
		} else if (type == 3) {
			holder.tips.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			if (position == 0) {
				holder.tips.setText("取货地址:" + takeMessage.get(position));
			} else if (position == 1) {
				holder.tips.setText("门牌号:" + takeMessage.get(position));
			} else if (position == 2) {
				holder.tips.setText("联系人:" + takeMessage.get(position));
			} else if (position == 3) {
				holder.tips.setText("联系电话:" + takeMessage.get(position));
			} 
		} else if(type == 4) {
			holder.tips.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			if (position == 0) {
				holder.tips.setText("收货地址:" + receiveMessage.get(position));
			} else if (position == 1) {
				holder.tips.setText("门牌号:" + receiveMessage.get(position));
			} else if (position == 2) {
				holder.tips.setText("联系人:" + receiveMessage.get(position));
			} else if (position == 3) {
				holder.tips.setText("联系电话:" + receiveMessage.get(position));
			} 
		}

		return convertView;
	}

	/**
	 * Setters replace the list reference and do not call notifyDataSetChanged; the caller
	 * refreshes the list.
	 */
	public void setContactMessage(List<String> contactMessage) {
		this.contactMessage = contactMessage;
	}
	
	public void setServerInfo(List<String> serverInfo) {
		this.serverInfo = serverInfo;
	}
	
	/**
	 * setType sets the string runType read in the type-0 branch, not the int type fixed by the
	 * constructor.
	 */
	public void setType(String type) {
		this.runType = type;
	}
	
	public void setTakeMessage(List<String> takeMessage) {
		this.takeMessage = takeMessage;
	}
	
	public void setReceiveMessage(List<String> receiveMessage) {
		this.receiveMessage = receiveMessage;
	}

	private final class ViewHolder {
		private TextView tips;
		private TextView time;
		private ImageView icon;
	}
}
