/*
 * Binds a list of complaint or repair records to rows that show the contact, a formatted time, a
 * status label, the text, up to four photos and one or two action buttons. The buttons call
 * Request_Record, which posts the record id to a server path. The adapter is its own HttpOperation
 * callback, so the result returns to onSuccesOperation; on success it shows a toast and sends a
 * broadcast. Global.type is read both when a button is clicked and when the request is built: "1"
 * picks report_id with the report paths, and any other value picks baoxiu_id with the baoxiu
 * paths.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainRecordAdapter extends BaseAdapter implements HttpOperation

{

	private LayoutInflater mInflater;

	private List<Data> items;

	private Context context;
     
    /**
     * Label of the row being bound; getView sets it and shows it at once, so it never carries over
     * between rows.
     */
    String Status;
	/**
	 * The caller's list is kept by reference; getCount reads its size on each call, so edits to
	 * that list show up after notifyDataSetChanged.
	 */
	public ComplainRecordAdapter(Context context, List<Data> list) {
		this.context = context;

		mInflater = LayoutInflater.from(context);
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Data record, so callers must index into
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A new row is inflated and its child views are looked up once, then cached in a
		// ViewHolder via setTag; a recycled row reuses that holder and only its contents are
		// rebound.
		if (convertView == null)

		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.complain_record_items,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.record_status = (TextView) convertView
					.findViewById(R.id.record_status);
			holder.record_content = (TextView) convertView
					.findViewById(R.id.record_content);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.iv4 = (ImageView) convertView.findViewById(R.id.iv4);
			holder.button_1 = (Button) convertView.findViewById(R.id.button_1);
			holder.button_2 = (Button) convertView.findViewById(R.id.button_2);
			holder.image_ly = (LinearLayout) convertView.findViewById(R.id.image_ly);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.name.setText(items.get(position).contact);

		// dateline is handed straight to Utils.convertDate and shown with the pattern yyyy-MM-dd
		// HH:mm.
		String time = Utils.convertDate(items.get(position).dateline,
				"yyyy-MM-dd HH:mm");
		holder.time.setText(time);
        


		// "-1" gives 已撤销 and "0" gives 待处理; any other value, including an unknown one, falls to
		// 已处理. status must not be null, because equals is called on it.
		if (items.get(position).status.equals("-1")) {
			Status = "已撤销";

		} else if (items.get(position).status.equals("0")) {
			Status = "待处理";

		} else {
			Status = "已处理";

		}
		
		holder.record_status.setText(Status);
		
		holder.record_content.setText(items.get(position).content);

		// The views past the row's photos are hidden first: a recycled row may have shown more.
		// A count above 4 matches no branch.
		holder.iv2.setVisibility(View.GONE);
		holder.iv3.setVisibility(View.GONE);
		holder.iv4.setVisibility(View.GONE);
		// Each branch makes the container and the first N image views visible, then loads
		// Api.IMAGE_ADDRESS plus the photo path into each one. For example, two photos show iv1
		// and iv2, while iv3 and iv4 stay GONE from the reset above.
		if (items.get(position)._photos.length == 4) {
			holder.image_ly.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
			holder.iv4.setVisibility(View.VISIBLE);
			Utils.displayImage(Api.IMAGE_ADDRESS
					+ items.get(position)._photos[0], holder.iv1);
			Utils.displayImage(Api.IMAGE_ADDRESS
					+ items.get(position)._photos[1], holder.iv2);
			Utils.displayImage(Api.IMAGE_ADDRESS
					+ items.get(position)._photos[2], holder.iv3);
			Utils.displayImage(Api.IMAGE_ADDRESS
					+ items.get(position)._photos[3], holder.iv4);

		}

		else if (items.get(position)._photos.length == 3) {
			holder.image_ly.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);

			Utils.displayImage(Api.IMAGE_ADDRESS
					+ items.get(position)._photos[0], holder.iv1);
			Utils.displayImage(Api.IMAGE_ADDRESS
					+ items.get(position)._photos[1], holder.iv2);
			Utils.displayImage(Api.IMAGE_ADDRESS
					+ items.get(position)._photos[2], holder.iv3);

		} else if (items.get(position)._photos.length == 2) {
			holder.image_ly.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);

			Utils.displayImage(Api.IMAGE_ADDRESS
					+ items.get(position)._photos[0], holder.iv1);
			Utils.displayImage(Api.IMAGE_ADDRESS
					+ items.get(position)._photos[1], holder.iv2);

		} else if (items.get(position)._photos.length == 1) {
			holder.image_ly.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			Utils.displayImage(Api.IMAGE_ADDRESS
					+ items.get(position)._photos[0], holder.iv1);

		}

		else if (items.get(position)._photos.length == 0) {
			// With no photos the whole container is hidden, so iv1 is never reset on its own.
			holder.image_ly.setVisibility(View.GONE);

		} 
		
		

		// Button_2 ("提醒") shows only for pending rows.
		holder.button_2.setVisibility(View.GONE);
		// The text set here also decides the action later: a click on a button reading "删除" sends
		// type 3 (delete), and any other text sends type 2 (cancel). Pending rows get cancel plus
		// remind; every other row gets delete only.
		if (items.get(position).status.equals("-1")) {
			holder.button_1.setVisibility(View.VISIBLE);
			holder.button_1.setText("删除");
		} else if (items.get(position).status.equals("0")) {
			holder.button_1.setVisibility(View.VISIBLE);
			holder.button_2.setVisibility(View.VISIBLE);
			holder.button_1.setText("撤销");
			holder.button_2.setText("提醒");
		} else {

			holder.button_1.setVisibility(View.VISIBLE);
			holder.button_1.setText("删除");
		}

		// The listener is set again on every bind so that it uses this row's position. The button
		// text is read when the click happens, not when the row is bound.
		holder.button_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This check must agree with the one in Request_Record. That method chooses the
				// JSON key and the server path from the same Global.type.
				if (Global.type.equals("1")) // 普通移动报事
				{
					if (holder.button_1.getText().equals("删除")) {
						Request_Record(items.get(position).report_id, 3);
						

					} else {

						Request_Record(items.get(position).report_id, 2);

					}

				} else {
					if (holder.button_1.getText().equals("删除")) {
						Request_Record(items.get(position).baoxiu_id, 3);
					
						

					} else {

						Request_Record(items.get(position).baoxiu_id, 2);

					}

				}

			}
		});

		// button_2 always sends type 1, which posts to a tixing path.
		holder.button_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Global.type.equals("1")) // 普通移动报事
				{

					Request_Record(items.get(position).report_id, 1);

				} else {

					Request_Record(items.get(position).baoxiu_id, 1);

				}

			}
		});

		return convertView;
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse response) {

		switch (url) {

		case "client/xiaoqu/report/tixing": {
			if (response.error.equals("0")) {
				ToastUtil.show(context, "提醒成功");
				SendBroadcast();

			} else {
				ToastUtil.show(context, response.message);

			}
		}
			break;

		case "client/xiaoqu/report/cancel": {
			if (response.error.equals("0")) {
				ToastUtil.show(context, "撤销成功");
				SendBroadcast();
			} else {
				ToastUtil.show(context, response.message);

			}
		}
			break;

		case "client/xiaoqu/report/delete": {
			if (response.error.equals("0")) {
				ToastUtil.show(context, "删除成功");
				SendBroadcast();

			} else {
				ToastUtil.show(context, response.message);

			}
		}
			break;
		case "client/xiaoqu/baoxiu/tixing": {
			if (response.error.equals("0")) {
				ToastUtil.show(context, "提醒成功");
				SendBroadcast();

			} else {
				ToastUtil.show(context, response.message);

			}
		}
			break;

		case "client/xiaoqu/baoxiu/cancel": {
			if (response.error.equals("0")) {
				ToastUtil.show(context, "撤销成功");
				SendBroadcast();

			} else {
				ToastUtil.show(context, response.message);

			}
		}
			break;

		case "client/xiaoqu/baoxiu/delete": {
			if (response.error.equals("0")) {
				ToastUtil.show(context, "删除成功");
				SendBroadcast();

			} else {
				ToastUtil.show(context, response.message);

			}
		}
			break;

		default:
			break;
		}

	}

	/**
	 * This adapter only receives ApiResponse results, so the other response callbacks do nothing.
	 */
	@Override
	public void onSuccesOperation(String url, MapResponse response) {

	}

	@Override
	public void onSuccesOperation(String url, PointResponse response) {

	}

	@Override
	public void onSuccesOperation(String url, WechatRepo response) {

	}



	@Override
	public void onFailureOperation(String url, String strMsg, int errorNo) {
		ToastUtil.show(context, "操作失败");
	}

	/**
	 * Sends a form field "data" holding a JSON object, {"report_id": id} or {"baoxiu_id": id}.
	 * Type 1 posts to tixing, 2 to cancel and 3 to delete; any other type builds the body but
	 * posts nothing. A JSONException is only printed.
	 */
	private void Request_Record(String aim_id, int type) {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		if (Global.type.equals("1")) {
			try {
				jsonObject.put("report_id", aim_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		else {
			try {
				jsonObject.put("baoxiu_id", aim_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params.addFormDataPart("data", jsonObject.toString());

		if (Global.type.equals("1"))

		{
			if (type == 1)
				HttpUtil.post("client/xiaoqu/report/tixing", params, this);
			else if (type == 2)
				HttpUtil.post("client/xiaoqu/report/cancel", params, this);
			else if (type == 3)
				HttpUtil.post("client/xiaoqu/report/delete", params, this);

		} else

		{
			if (type == 1)
				HttpUtil.post("client/xiaoqu/baoxiu/tixing", params, this);
			else if (type == 2)
				HttpUtil.post("client/xiaoqu/baoxiu/cancel", params, this);
			else if (type == 3)
				HttpUtil.post("client/xiaoqu/baoxiu/delete", params, this);
		}
	}

	/**
	 * The adapter does not change items itself. This broadcast, with the extra "message" set to
	 * "yes", lets any receiver registered for the action respond to the change.
	 */
	private void SendBroadcast() {
		Intent mIntent = new Intent("jianghuCommunity.MESSAGE_RECEIVED_ACTION");
		mIntent.putExtra("message", "yes");
		context.sendBroadcast(mIntent);

	}

	/**
	 * Holds the child views of one row so that they are looked up only when the row is inflated.
	 */
	private class ViewHolder {
		private TextView name, time, record_status, record_content;
		private ImageView iv1, iv2, iv3, iv4;
		private LinearLayout image_ly;
		private Button button_1, button_2;

	}
}
