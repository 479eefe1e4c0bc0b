/*
 * Lists today's delivery or pickup times: an as-soon-as-possible entry chosen by type, then
 * 15-minute windows that begin one hour after the current quarter hour and run up to
 * Global.overTime. Tapping a row passes its text to the listener and closes the dialog. Every
 * boundary is handled as epoch seconds parsed from "yyyy-MM-dd HH:mm" strings whose date part
 * comes from getTimeStr.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.TimeAdapter;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeDialog extends Dialog {

	long end, start;
	OnSelecteTimeDialogListener selecteTimeDialogListener;
	List<String> mTimeList = new ArrayList<String>();
	ListView listView;
	TimeAdapter timeAdapter;
	String serviceTime,sendTime,startTime,overTime,currentTime;
	String type;
	Context context;


	public interface OnSelecteTimeDialogListener {
		public void selecteTimes(String time);
	}
	public TimeDialog(Context context, int theme, String type,OnSelecteTimeDialogListener selecteTimeDialogListener) {
		super(context, theme);
		this.context=context;
		this.type=type;
		this.selecteTimeDialogListener = selecteTimeDialogListener;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time);
		listView = (ListView) findViewById(R.id.time_select);


		startTime=getTimeStr()+" "+ Global.startTime;
		// Today's date joined with the closing time from Global, so that value must be in HH:mm
		// form for the parse below.
		overTime=getTimeStr()+" "+Global.overTime;
		// Round the current time down to the nearest quarter hour
		String current=new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
		String[] times=current.split(":");
		// Example: at 10:37 the minutes fall in 30..44, so currentTime is today at 10:30.
		if (Integer.parseInt(times[1])<15){
			currentTime =getTimeStr()+" "+times[0]+":00";
		}else if (Integer.parseInt(times[1])>=15&&Integer.parseInt(times[1])<30){
			currentTime =getTimeStr()+" "+times[0]+":15";
		}else if (Integer.parseInt(times[1])>=30&&Integer.parseInt(times[1])<45){
			currentTime =getTimeStr()+" "+times[0]+":30";
		}else if (Integer.parseInt(times[1])>=45){
			currentTime =getTimeStr()+" "+times[0]+":45";
		}

		// Only the exact value "ziti" gives the pickup label; any other type gets the delivery
		// label.
		if (type.equals("ziti")){
			mTimeList.add("尽快自提");
		}else {
			mTimeList.add("尽快送达");
		}

		start=Long.parseLong(Utils.convertTime(currentTime,"yyyy-MM-dd HH:mm"));
		end=Long.parseLong(Utils.convertTime(overTime,"yyyy-MM-dd HH:mm"));
		// 15-minute slots, the first one starting an hour from now
		for (int i=0;service<end;i++){
			if (i==0){
				send=start+3600;
				service=send+15*60;
				sendTime=Utils.convertDate(send,"HH:mm");
				serviceTime=Utils.convertDate(service,"HH:mm");
				// Only the first window is checked against end. If it already runs past closing,
				// nothing is added, service is above end, and the list keeps just the first entry.
				if (service<=end){
					mTimeList.add(sendTime+"-"+serviceTime);
				}
			}else {
				send=service;
				service=send+15*60;
				sendTime=Utils.convertDate(send,"HH:mm");
				serviceTime=Utils.convertDate(service,"HH:mm");
				// Later windows are added without that check; the loop condition has already
				// tested that the previous window ended before end.
				mTimeList.add(sendTime+"-"+serviceTime);
			}
		}


		timeAdapter = new TimeAdapter(getContext(), mTimeList);
		listView.setAdapter(timeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Row 0 returns the as-soon-as-possible label itself.
				selecteTimeDialogListener.selecteTimes(mTimeList.get(position));
				dismiss();
			}
		});

	}
	String year,monthStr,dayStr;
	long service,send;
	int hour;
	/**
	 * Builds "year-month-day" from Utils.currentDate; the result must match the yyyy-MM-dd part of
	 * the parse pattern used in onCreate.
	 */
	private String getTimeStr() {
		year = Utils.currentDate("year");
		monthStr = Utils.currentDate("month");
		dayStr = Utils.currentDate("day2");
		return year + "-" + monthStr + "-" + dayStr;
	}
}
