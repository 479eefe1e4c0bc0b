/*
 * Lists place search results with their distance from a reference point. The same list can instead
 * hold SuggestionCity entries, which are shown as a city name and a result count. getView checks
 * each row's runtime type, so rows of any other type fail the PoiItem cast.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.aldezo.communityclient.BaseAdp;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Utils;

public class LocationAdapter extends BaseAdp<PoiItem> {
	/**
	 * The origin for distances. It must be set before any PoiItem row is drawn, because getView
	 * reads it with no null check.
	 */
	private LatLonPoint point;
	public LocationAdapter(Context context) {
		super(context);
	}
	public void setPoint(LatLonPoint point) {
		this.point = point;
	}
	@Override
	public View getView(final int position, View contentView, ViewGroup vp) {
		final ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.adapter_location, null);
			holder.mTitle = (TextView) contentView.findViewById(R.id.title);
			holder.mDistance = (TextView) contentView.findViewById(R.id.distance);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		Object row = getItem(position);
		if (row instanceof SuggestionCity) {
			// LocationActivity lists the cities where a keyword finds places when its city has none
			holder.mTitle.setText(((SuggestionCity) row).getCityName());
			// The count is appended to a fixed suffix, so a city with 12 matches shows "12个结果".
			holder.mDistance.setText(((SuggestionCity) row).getSuggestionNum() + "个结果");
			// Returning early skips the distance code below, which needs a PoiItem's coordinates.
			return contentView;
		}
		PoiItem item = (PoiItem) row;
		holder.mTitle.setText(item.getTitle());
		// The distance runs from the reference point to the item's coordinates and is formatted by
		// Utils.getShortDistance. The result follows the fixed prefix.
		String distance = Utils.getShortDistance(point.getLatitude(), point.getLongitude(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
		holder.mDistance.setText("距离"+distance);
		return contentView;
	}
	private final class ViewHolder {
		private TextView mTitle;
		private TextView mDistance;
	}
}
