/*
 * Shows a strip of seven days starting today and a grid of one-hour repair slots from 9:00 to
 * 20:00. It reports the start text of the picked slot and the chosen day in epoch seconds to the
 * listener given at construction. initView builds the day labels, one slot adapter per day and all
 * click wiring. The day list, the front/back arrows and setChooseDateAdapter share pos (selected
 * day, 0..6) and chooseDate (seconds), and each of them updates both together. A slot tap reaches
 * getTime through its adapter's callback, and a touch outside the content layout dismisses the
 * dialog.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.DataAdapter;
import com.aldezo.communityclient.adapter.RepairTimeAdapter;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.GridViewForScrollView;
import com.aldezo.communityclient.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * description:选择日期
 */
public class RepairSelectTimeDialog extends Dialog implements View.OnClickListener{

    ViewPager viewpager;
    TextView week1, week2, week3, week4, week5;
    TextView date1, date2, date3, date4, date5;
    RepairTimeAdapter time1Adapter, time2Adapter, time3Adapter, time4Adapter;
    RepairTimeAdapter time5Adapter, time6Adapter, time7Adapter;
    LinearLayout time1, time2, time3, time4, time5;
    /**
     * j walks the weekday index while the day labels are built, and m continues from Sunday once j
     * passes Saturday; full is the current hour minus 9, the slot offset for today.
     */
    int j, m, full;
    HorizontalListView listview;
    DataAdapter dataAdapter;
    LinearLayout mAllLl;
    ImageView mFrontIv,mBackIv;
    GridViewForScrollView gridView;
    String time;
    /**
     * Eleven one-hour slots from 9:00 to 20:00; the first label has two leading spaces, which
     * getTime relies on when it cuts out the start time.
     */
    String[] times = { "  9:00-10:00", "10:00-11:00", "11:00-12:00", "12:00-13:00", "13:00-14:00", "14:00-15:00", "15:00-16:00",
            "16:00-17:00", "17:00-18:00", "18:00-19:00", "19:00-20:00" };
    private Context context;
    private int NUM = 0;
    /**
     * Weekday names indexed from Sunday at 0, so the index read from Utils.currentDate("data")
     * must fall in 0..6.
     */
    String[] data = { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
    List<String> weekList = new ArrayList<String>();
    String hour;
    /**
     * Selected day as an offset from today, 0..6; written by the day list and by the arrow
     * buttons.
     */
    int pos = 0;
    /**
     * Selected day in epoch seconds, built by adding whole days of 86400 s to the time the dialog
     * opened.
     */
    Long chooseDate;
    private   OnSelectTimeDialogListener selectTimeDialogListener;

    /**
     * Receives the slot start text and the chosen day in epoch seconds.
     */
    public interface OnSelectTimeDialogListener{
        public void selectTime(String time,Long timeLong);
    }
    public RepairSelectTimeDialog(Context context,
                                  OnSelectTimeDialogListener selectTimeDialogListener) {
        // Only stores the context and listener; the views do not exist until onCreate runs, so
        // nothing may touch them before the dialog is created.
        super(context, R.style.DialogTheme);
        this.context=context;
        this.selectTimeDialogListener=selectTimeDialogListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_time);
        // initView needs the content view set first, because every findViewById looks in the
        // dialog_select_time layout.
        initView();
    }

    private void initView() {
        mFrontIv= (ImageView) findViewById(R.id.time_front);
        mBackIv= (ImageView) findViewById(R.id.time_back);
        mAllLl= (LinearLayout) findViewById(R.id.time_all);
        gridView = (GridViewForScrollView) findViewById(R.id.time_data);
        listview = (HorizontalListView) findViewById(R.id.time_listview);
        mFrontIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        // Seconds, not milliseconds: every later day step adds 86400 to this value.
        final Long tsLong = System.currentTimeMillis()/1000;
        j = Integer.parseInt(Utils.currentDate("data"));
        chooseDate = tsLong;

        // Build the 7-day labels starting from today, wrapping past Saturday
        for (int i = 0; i < data.length; i++) {
            // Example with j starting at 4: the labels are today, data[5] and data[6]; j then
            // reaches 7, m is reset to 0, and data[0..3] fill the last four, giving seven labels
            // in all.
            if (j < 7) {
                // Only the first pass can match, since j rises by one on each pass.
                if (j == Integer.parseInt(Utils.currentDate("data"))) {
                    weekList.add("今天");
                } else {
                    weekList.add(data[j]);
                }
                j++;
                if (j == 7) {
                    m = 0;
                }
            } else {
                weekList.add(data[m]);
                m++;

            }
        }

        // At 14:xx this gives 5, the index of "14:00-15:00"; only today's adapter receives this
        // offset, and the other days get none.
        full = Integer.parseInt(Utils.currentDate("hour"))-9;
        dataAdapter = new DataAdapter(context);
        dataAdapter.setTsLong(tsLong);
        dataAdapter.setWeekList(weekList);
        listview.setAdapter(dataAdapter);

        // The adapters used in this listener are assigned further down, and initView returns
        // before any click can arrive, so they exist by the time it runs.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int pos, long arg3) {
                // Tapping day 3 gives tsLong + 259200, which is three days after the opening time.
                chooseDate=tsLong+86400*pos;
                switch (pos) {
                    case 0:
                        // The parameter pos hides the field, so the field is written through the
                        // outer-class reference; the arrow buttons read it later.
                        RepairSelectTimeDialog.this.pos = pos;
                        dataAdapter.setChoose(pos);
                        dataAdapter.notifyDataSetChanged();
                        // Today's adapter gets the hour offset again each time day 0 is picked.
                        time1Adapter.setPos(full);
                        time1Adapter.setTime(1);
                        gridView.setAdapter(time1Adapter);
                        break;
                    case 1:
                        RepairSelectTimeDialog.this.pos = pos;
                        dataAdapter.setChoose(pos);
                        dataAdapter.notifyDataSetChanged();
                        time2Adapter.setTime(2);
                        gridView.setAdapter(time2Adapter);
                        break;
                    case 2:
                        RepairSelectTimeDialog.this.pos = pos;
                        dataAdapter.setChoose(pos);
                        dataAdapter.notifyDataSetChanged();
                        time3Adapter.setTime(3);
                        gridView.setAdapter(time3Adapter);
                        break;
                    case 3:
                        RepairSelectTimeDialog.this.pos = pos;
                        dataAdapter.setChoose(pos);
                        dataAdapter.notifyDataSetChanged();
                        time4Adapter.setTime(4);
                        gridView.setAdapter(time4Adapter);
                        break;
                    case 4:
                        RepairSelectTimeDialog.this.pos = pos;
                        dataAdapter.setChoose(pos);
                        dataAdapter.notifyDataSetChanged();
                        time5Adapter.setTime(5);
                        gridView.setAdapter(time5Adapter);
                        break;
                    case 5:
                        RepairSelectTimeDialog.this.pos = pos;
                        dataAdapter.setChoose(pos);
                        dataAdapter.notifyDataSetChanged();
                        time6Adapter.setTime(6);
                        gridView.setAdapter(time6Adapter);
                        break;
                    case 6:
                        RepairSelectTimeDialog.this.pos = pos;
                        dataAdapter.setChoose(pos);
                        dataAdapter.notifyDataSetChanged();
                        time7Adapter.setTime(7);
                        gridView.setAdapter(time7Adapter);
                        break;
                    default:
                        break;
                }

            }
        });

        // Seven adapters over the same slot array, one per day, so each day keeps its own adapter
        // state; every callback goes to getTime.
        time1Adapter = new RepairTimeAdapter(context, times,
                new RepairTimeAdapter.OnSelectTimeListener() {

                    @Override
                    public void selectTime(int position, String time) {
                        getTime(position,time);
                    }
                });
        time2Adapter = new RepairTimeAdapter(context, times,
                new RepairTimeAdapter.OnSelectTimeListener() {

                    @Override
                    public void selectTime(int position, String time) {
                        getTime(position,time);
                    }
                });
        time3Adapter = new RepairTimeAdapter(context, times,
                new RepairTimeAdapter.OnSelectTimeListener() {

                    @Override
                    public void selectTime(int position, String time) {
                        getTime(position,time);
                    }
                });
        time4Adapter = new RepairTimeAdapter(context, times,
                new RepairTimeAdapter.OnSelectTimeListener() {

                    @Override
                    public void selectTime(int position, String time) {
                        getTime(position,time);
                    }
                });
        time5Adapter = new RepairTimeAdapter(context, times,
                new RepairTimeAdapter.OnSelectTimeListener() {

                    @Override
                    public void selectTime(int position, String time) {
                        getTime(position,time);
                    }
                });
        time6Adapter = new RepairTimeAdapter(context, times,
                new RepairTimeAdapter.OnSelectTimeListener() {

                    @Override
                    public void selectTime(int position, String time) {
                        getTime(position,time);
                    }
                });
        time7Adapter = new RepairTimeAdapter(context, times,
                new RepairTimeAdapter.OnSelectTimeListener() {

                    @Override
                    public void selectTime(int position, String time) {
                        getTime(position,time);
                    }
                });
        // Day 0 is shown first, matching the initial pos of 0 and chooseDate of tsLong.
        time1Adapter.setPos(full);
        time1Adapter.setTime(1);
        gridView.setAdapter(time1Adapter);
    }
    /**
     * Dismisses first, then cuts the start time out of the slot label and hands it to the listener
     * along with chooseDate as it stands at the moment of the tap.
     */
    private void getTime(int position,String time){
        dismiss();
        // The first slot carries two leading spaces, so it is one char longer
        if (position== 0){
            // Position 0 is "  9:00-10:00", and six characters give "  9:00" with the padding
            // kept; later labels such as "10:00-11:00" give "10:00".
            this.time=time.substring(0,6);
            selectTimeDialogListener.selectTime(this.time,chooseDate);
        }
        else {
            this.time=time.substring(0,5);
            selectTimeDialogListener.selectTime(this.time,chooseDate);
        }
    }
    private void setTabTitleColor(int index) {
        TextView weekViews[] = { week1, week2, week3, week4, week5 };
        TextView dateViews[] = { date1, date2, date3, date4, date5 };
        for (int i = 0; i < weekViews.length; i++) {
            weekViews[i].setTextColor(context.getResources().getColor(
                    index == i ? R.color.themecolor : R.color.title_color));
            dateViews[i].setTextColor(context.getResources().getColor(
                    index == i ? R.color.themecolor : R.color.third_txt_color));
        }
    }

    public class OnTitleClickListener implements View.OnClickListener {
        private int index = 0;

        public OnTitleClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View arg0) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to the dialog window and are compared with the content layout's
        // size, with 10 px of slack on the left, top and right and 20 px below. With a 600 px wide
        // layout, x = 605 keeps the dialog open and x = 615 dismisses it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Dismiss when touching outside the content area
            if (event.getX() >= -10 && event.getY() >= -10
                    && event.getX() < mAllLl.getWidth() + 10
                    && event.getY() < mAllLl.getHeight() + 20) {

            } else {
                dismiss();
            }
        }
        // Every touch is reported as handled, whether or not it dismissed the dialog.
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Next-day arrow: moves pos and chooseDate forward together by one day, stopping at
            // day 6.
            case R.id.time_back:
                // At the last day, chooseDate is rebuilt from the current clock plus six days
                // instead of being incremented, and the list and grid are refreshed without
                // moving.
                if (pos==6){
                    chooseDate=System.currentTimeMillis()/1000+86400*6;
                    dataAdapter.setChoose(pos);
                    dataAdapter.notifyDataSetChanged();
                    // Unlike a list tap, this only swaps the grid adapter and does not call
                    // setTime or setPos again.
                    setChooseDateAdapter(pos);
                }else {
                    pos++;
                    chooseDate+=86400;
                    dataAdapter.setChoose(pos);
                    dataAdapter.notifyDataSetChanged();
                    setChooseDateAdapter(pos);
                }
                break;
            // Previous-day arrow: the mirror of the next-day arrow, stopping at day 0, where
            // chooseDate is reset to the current time.
            case R.id.time_front:

                if (pos==0) {
                    chooseDate=System.currentTimeMillis()/1000;
                    dataAdapter.setChoose(pos);
                    dataAdapter.notifyDataSetChanged();
                    setChooseDateAdapter(pos);
                } else {
                    pos--;
                    chooseDate-=86400;
                    dataAdapter.setChoose(pos);
                    dataAdapter.notifyDataSetChanged();
                    setChooseDateAdapter(pos);
                }
                break;

        }


    }

    /**
     * Maps a day offset 0..6 to that day's slot adapter; any other value leaves the grid as it is.
     */
    public void setChooseDateAdapter(int pos){
        switch (pos) {
            case 0:
                gridView.setAdapter(time1Adapter);
                break;
            case 1:
                gridView.setAdapter(time2Adapter);
                break;
            case 2:
               gridView.setAdapter(time3Adapter);
                break;
            case 3:
                gridView.setAdapter(time4Adapter);
                break;
            case 4:
                gridView.setAdapter(time5Adapter);
                break;
            case 5:
                gridView.setAdapter(time6Adapter);
                break;
            case 6:
                gridView.setAdapter(time7Adapter);
                break;
            default:
                break;
        }
    }
}
