/*
 * Offers three wheels for day, hour and minute. Confirming builds a display label and an
 * epoch-seconds timestamp, and passes them to the listener only when that moment is later than
 * now. initView fills the wheel lists and records each pick in week, hour, minute and pos, and
 * onClick reads those fields, so a wheel the user never scrolls keeps its default.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectDataDialog extends Dialog implements View.OnClickListener {

    WheelView mDataWv,mHourWv,mMinuteWv;
    TextView mCancleBtn,mSureBtn;
    List<String> dataList=new ArrayList<>();
    List<String> hourList=new ArrayList<>();
    List<String> minuteList=new ArrayList<>();
    Long tsLong;
    String week,hour,minute;
    int j,m,full;
    String[] data={"周日","周一","周二","周三","周四","周五","周六"};
    /**
     * chooseDate is in epoch seconds; pos is the picked day as an offset from today.
     */
    long chooseDate;
    long time;
    int pos=0;
    Context context;
    OnChooseDateListener chooseDateListener;
    public interface OnChooseDateListener{
        public void chooseData(String dateText, String timeStamp);
    }
    public SelectDataDialog(Context context,OnChooseDateListener chooseDateListener) {
        super(context, R.style.DialogTheme);
        this.context=context;
        this.chooseDateListener=chooseDateListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_data);
        initView();
    }

    private void initView() {
        mDataWv= (WheelView) findViewById(R.id.data_wv);
        mHourWv= (WheelView) findViewById(R.id.hour_wv);
        mMinuteWv= (WheelView) findViewById(R.id.minute_wv);
        mCancleBtn= (TextView) findViewById(R.id.cancle_btn);
        mSureBtn= (TextView) findViewById(R.id.sure_btn);
        // The defaults match the first wheel entries, so confirming without scrolling means today
        // at 00:00, which lies in the past and is refused with a toast.
        tsLong=System.currentTimeMillis()/1000;
        j= Integer.parseInt(Utils.currentDate("data"));
        chooseDate=tsLong;
        week="今天";

        hour="00";
        minute="00";
        long currentDate=chooseDate;
        // Seven day entries: "今天" first, then a month-day label with the weekday at (j+i)%7. With
        // j = 5, i = 3 gives data[1]. chooseDate is only scratch here and is recomputed on
        // confirm.
        for (int i=0;i<data.length;i++){
            if (i==0){
                dataList.add("今天");
            }else {
                chooseDate=currentDate+86400*i;
                dataList.add(Utils.convertDate(chooseDate,"MM月dd日")+" "+data[(j+i)%7]);
            }
        }
        // Runs 25 times, giving "00" through "24"; values under 10 get a leading zero.
        for (int i=0;i<25;i++){
            if (i<10)
                hourList.add("0"+i);
            else
                hourList.add(i+"");
        }
        // Six entries alternating between "00" and "30".
        minuteList.add("00");
        minuteList.add("30");
        minuteList.add("00");
        minuteList.add("30");
        minuteList.add("00");
        minuteList.add("30");
        mDataWv.setOffset(1);
        mDataWv.setItems(dataList);
        mDataWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int id, String item) {
                // id minus one is used on confirm as the number of days added to today, matching
                // the order of dataList.
                pos=id-1;
                week=item;
            }
        });
        mHourWv.setOffset(1);
        mHourWv.setItems(hourList);
        mHourWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int id, String item) {
                hour=item;

            }
        });
        mMinuteWv.setOffset(1);
        mMinuteWv.setItems(minuteList);
        mMinuteWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int id, String item) {
                minute=item;
            }
        });
        mCancleBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle_btn:
                dismiss();
                break;
            case R.id.sure_btn:
                // The replacement is stored in week, so after a refused confirm the label stays as
                // the date text rather than "今天".
                if (week.equals("今天")){
                    week=Utils.convertDate(tsLong,"MM月dd日");
                }
                chooseDate=tsLong+pos*86400;
                String date=week+" "+hour+":"+minute;
                // text is the chosen day and time as epoch seconds in string form; it is compared
                // with the current second below and passed on unchanged.
                String text=Utils.convertTime(Utils.convertDate(chooseDate,"yyyy-MM-dd")+" "+hour+":"+minute,"yyyy-MM-dd HH:mm");
                long time= new Date().getTime()/1000;
               // Only strictly later times are accepted; otherwise the dialog stays open and shows
               // a toast.
               if (time<Long.parseLong(text)){
                   chooseDateListener.chooseData(date,text);
                   dismiss();
               }else {
                   ToastUtil.show(context,"请选择正确时间段");
               }
                break;

        }
    }
}
