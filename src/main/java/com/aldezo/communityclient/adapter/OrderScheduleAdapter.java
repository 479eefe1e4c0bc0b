package com.aldezo.communityclient.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.model.Logs;
import com.aldezo.communityclient.model.Staff;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws an order's progress log as a vertical timeline, one row per Logs entry with its time, text
 * and a source icon. Shop and staff entries also get a phone line. The shop number (setShopNum),
 * the staff record (setStaff) and a tags list (setNUm) are read only when a row binds or its phone
 * icon is tapped, so set them before the list is shown. A tap on the phone icon goes through
 * dialPhone, which asks for confirmation and places the call only when CALL_PHONE is granted.
 */
public class OrderScheduleAdapter extends BaseAdapter {
	List<Logs> logs;
	private LayoutInflater mInflater;
	int online;
	// 配送员
	private Staff staff;
	// 店铺
	String mobile;
	/**
	 * tags holds row positions; getView reads only its last element, to choose which shop row
	 * shows the phone icon.
	 */
	List<Integer> nums = new ArrayList<Integer>();
	List<Integer> tags = new ArrayList<Integer>();
	int count = 0;
	private Context context;

	public OrderScheduleAdapter(Context context) {
		this.context = context;

		mInflater = LayoutInflater.from(context);

	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setLogs(List<Logs> logs) {
		this.logs = logs;
	}

	public int getCount() {
		return logs == null ? 0 : logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the view supplied by
		// ListView is null.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.adapter_order_schedule,
					null);

			holder.mTimeTv = (TextView) convertView
					.findViewById(R.id.schedule_time);
			holder.mStatusTv = (TextView) convertView
					.findViewById(R.id.schedule_status);
			holder.mPhoneLl = (LinearLayout) convertView
					.findViewById(R.id.schedule_phone_number_ll);
			holder.mPhoneNumTv = (TextView) convertView
					.findViewById(R.id.schedule_phone_number);
			holder.mPhoneIv = (ImageView) convertView
					.findViewById(R.id.schedule_phone);
			holder.mPhoneName = (TextView) convertView
					.findViewById(R.id.schedule_phone_name);
			holder.order_star = (ImageView) convertView
					.findViewById(R.id.order_star);

			holder.viewBt = convertView.findViewById(R.id.viewBt);
			holder.viewTop = convertView.findViewById(R.id.viewTop);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();

		}

		// Bind the data efficiently with the holder.
		holder.order_star.setImageResource(R.mipmap.icon_order_commit);
		// Together with the default icon set just above, these resets run on every bind because
		// rows are recycled; a row keeps nothing from the entry it showed before, and the branches
		// below show again what their source needs.
		holder.mStatusTv.setText(logs.get(position).log);
		holder.mTimeTv.setText(Utils.convertDate(logs.get(position).dateline,
				"yyyy-MM-dd HH:mm"));
		holder.mPhoneLl.setVisibility(View.INVISIBLE);
		holder.mPhoneIv.setVisibility(View.INVISIBLE);

		// 去掉竖线
		if (position == 0) {
			// The connector above the dot is hidden on the first row and the one below it on the
			// last row; with three logs, row 0 hides its top line, row 2 its bottom line and row 1
			// shows both, while a single log hides both.
			holder.viewTop.setVisibility(View.INVISIBLE);
		} else {
			holder.viewTop.setVisibility(View.VISIBLE);
		}
		if (position == logs.size() - 1) {
			holder.viewBt.setVisibility(View.INVISIBLE);
		} else {
			holder.viewBt.setVisibility(View.VISIBLE);
		}

		// shop
		if (logs.get(position).from.equals("shop")) {
			// from must be non-null, since equals is called on it. For a shop entry the icon shows
			// only on the row whose position equals the last element of tags; if tags is empty it
			// stays INVISIBLE from the reset above.
			holder.order_star.setImageResource(R.mipmap.icon_order_shop);
			holder.mPhoneLl.setVisibility(View.VISIBLE);
			if (tags.size() > 0) {
				if (position == tags.get(tags.size() - 1)) {
					holder.mPhoneIv.setVisibility(View.VISIBLE);
				} else {
					holder.mPhoneIv.setVisibility(View.GONE);
				}
			}
			holder.mPhoneName.setText("(商家电话");
			// The shown number is the log's own mobile, and the closing parenthesis pairs with the
			// one opened in the name label.
			holder.mPhoneNumTv.setText(logs.get(position).mobile + ")");

			holder.mPhoneIv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The call goes to the number from setShopNum, not the one shown from the log,
					// and is skipped when that number is empty.
					if (!Utils.isEmpty(mobile)) {
						dialPhone(context.getString(R.string.温馨提示),
								context.getString(R.string.您确定要拨打商家电话),
								mobile);
					}
				}
			});

		} else if (logs.get(position).from.equals("staff")) {
			holder.order_star.setImageResource(R.mipmap.icon_order_staff);
			holder.mPhoneLl.setVisibility(View.VISIBLE);
			// For a staff entry the icon shows whenever the log carries a mobile, but the call
			// dials staff.mobile, so setStaff must be called before the icon is tapped.
			if (logs.get(position).mobile != null) {
				holder.mPhoneIv.setVisibility(View.VISIBLE);
			} else {
				holder.mPhoneIv.setVisibility(View.GONE);
			}
			holder.mPhoneName.setText("(配送员");
			holder.mPhoneNumTv.setText(logs.get(position).mobile + ")");

			holder.mPhoneIv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialPhone(context.getString(R.string.温馨提示),
							context.getString(R.string.您确定要拨打配送员电话),
							staff.mobile);
				}
			});

		} else if (logs.get(position).from.equals("payment")) {
			// A payment entry only changes the icon; the phone views keep the hidden state from
			// the reset.
			holder.order_star.setImageResource(R.mipmap.icon_order_pay);

		} else {
			// 无电话栏,只有line
			holder.mPhoneIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView mTimeTv;
		private TextView mStatusTv;

		private LinearLayout mPhoneLl;
		private TextView mPhoneNumTv;
		private TextView mPhoneName;

		private ImageView mPhoneIv;
		private ImageView order_star;
		private View viewBt;
		private View viewTop;
	}

	/**
	 * Builds a ConfirmDialog whose message is the given text followed by the number and a question
	 * mark; the cancel button has no listener, and confirm tries the call.
	 */
	private void dialPhone(String title, String message, final String mobile) {
		final ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setCaption("温馨提示");
		dialog.setMessage(message + mobile + "?")
				.setCaption(title)
				.setNegativeButton(
						"取    消",
						null)
				.setPositiveButton(
						"确    认",
						new View.OnClickListener() {

							public void onClick(View v) {
								// Without the CALL_PHONE permission the user is sent to the app's
								// settings to grant it, as WebActivity does.
								if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
										!= PackageManager.PERMISSION_GRANTED) {
									ToastUtil.show(context, "请到应用设置申请权限！");
									return;
								}
								// This is reached only with CALL_PHONE granted, and ACTION_CALL
								// places the call straight away through a tel: URI built from the
								// number.
								String phone = mobile;
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ phone));
								context.startActivity(intent);

							}

						}).show();
	}

	/**
	 * Both lists are replaced by reference; tags must hold row positions, because getView compares
	 * its last element with a row's position.
	 */
	public void setNUm(List<Integer> nums, List<Integer> tags) {
		this.nums = nums;
		this.tags = tags;
	}

	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	// 商家的电话
	public void setShopNum(String mobile) {
		this.mobile = mobile;
	}
}
