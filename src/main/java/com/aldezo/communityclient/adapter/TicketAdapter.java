/*
 * Renders each coupon record from the inherited datas list as a row with its title, number, expiry
 * date, price and count, plus a QR image of its number. The QR image is read from a JPEG file
 * keyed by the number. QRCodeUtil writes that file first when it is missing, under the directory
 * getFileRoot picks. Tapping the QR image starts TicketDetailsActivity with the row's Data passed
 * as the "data" extra.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.TicketDetailsActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.QRCodeUtil;
import com.aldezo.communityclient.utils.Utils;

import java.io.File;

public class TicketAdapter extends BaseAdp<Data> {

	public TicketAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int i, View view, ViewGroup group) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_ticket, null);
			holder.mNameTv = (TextView) view.findViewById(R.id.ticket_name);
			holder.mPictureIv = (ImageView) view.findViewById(R.id.ticket_qr);
			holder.mPasswordTv = (TextView) view.findViewById(R.id.ticket_passwd);
			holder.mDatelineTv = (TextView) view.findViewById(R.id.ticket_dateline);
			holder.mPriceTv = (TextView) view.findViewById(R.id.ticket_price);
			holder.mNumberTv = (TextView) view.findViewById(R.id.ticket_number);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Captured as final so the click listener below refers to this row's item. The listener is
		// replaced on every bind, so a recycled row never opens the item it showed earlier.
		final Data item = datas.get(i);
		holder.mNameTv.setText(item.detail_title);
		holder.mPasswordTv.setText("密码：" + item.number);
		String date = Utils.convertDate(item.ltime, "yyyy-MM-dd");
		holder.mDatelineTv.setText("有效期至：" + date);
        holder.mPriceTv.setText(context.getResources().getString(R.string.rmgs)+ item.detail_price);
		holder.mNumberTv.setText("x"+item.count);
		// QR code images are cached on disk and only generated when missing
		String filepath = getFileRoot(context) + "/code" + item.number + ".jpg";
		// Starts true so an existing file is decoded directly. When the file is missing, it takes
		// the result of the 100x100 QR generation, and a false result skips decoding and leaves
		// the image view untouched.
		boolean txt = true;
		// The file name depends only on the coupon number: number 123456 gives
		// <root>/code123456.jpg, so two rows with the same number share one cached image.
		File file = new File(filepath);
		if (!file.exists()) {
			txt = QRCodeUtil.createQRImage(context, "black", item.number, 100, 100, null, filepath);
		}
		if (txt) {
			Bitmap bmp = BitmapFactory.decodeFile(filepath);
			holder.mPictureIv.setImageBitmap(bmp);
		}
		// The small QR code opens the coupon's detail, where its code is shown full-size.
		holder.mPictureIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// putExtra accepts the Data object only because Data is Serializable or
				// Parcelable, which the detail screen then reads back under the "data" key.
				context.startActivity(new Intent(context, TicketDetailsActivity.class).putExtra("data", item));
			}
		});

		return view;
	}
	

	private final class ViewHolder {
		private TextView mNameTv;
		private ImageView mPictureIv;
		private TextView mPasswordTv;
		private TextView mDatelineTv;
		private TextView mPriceTv;
		private TextView mNumberTv;
	}
	
	/**
	 * Uses the app-specific directory on external storage when the storage is mounted and
	 * getExternalFilesDir returns non-null. Otherwise it falls back to the app's internal files
	 * directory, so a path is always returned.
	 */
	private String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}

		return context.getFilesDir().getAbsolutePath();
	}
}
