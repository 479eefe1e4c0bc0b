/*
 * Lists the user's appointments for one of two pages, chosen by the pageIndex given at
 * construction: page 0 counts queue items and page 1 counts seat-booking items. getItemCount takes
 * the size of the list for the current page. onBindViewHolder fills each item_my_appointment row
 * with fixed texts and hides some views, and the two pages differ only in the button background.
 * The holder's fields are filled by ButterKnife.bind through the matching binding class. Any other
 * page index gives zero rows.
 */
package com.aldezo.communityclient.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.pojo.BookSeatsBean;
import com.aldezo.communityclient.pojo.QueueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的号单 我的订座的适配器
 */


public class MyAppointmentRvAdapter extends RecyclerView.Adapter<MyAppointmentRvAdapter.MyAppointmentRecyclerViewHolder> {

    private Context mContext;
    /**
     * Set only by the constructor, so a given adapter always shows one page type.
     */
    private int mPageIndex;
    private List<QueueBean.ItemsBean> mQueueDataList = new ArrayList<>();
    private List<BookSeatsBean.ItemsBean> mBookSeatsDataList = new ArrayList<>();


    public MyAppointmentRvAdapter(Context context, int pageIndex) {
        this.mContext = context;
        this.mPageIndex = pageIndex;

    }

    /**
     * Appends to what is already there, so passing the same list twice doubles the rows; no notify
     * call is made here, so the RecyclerView is not told of the change.
     */
    public void setmQueueDataList(List<QueueBean.ItemsBean> queueDataList) {
        this.mQueueDataList.addAll(queueDataList);
    }

    /**
     * Same append behaviour as the queue setter, for page 1.
     */
    public void setmBookSeatsDataList(List<BookSeatsBean.ItemsBean> bookSeatsDataList) {
        this.mBookSeatsDataList.addAll(bookSeatsDataList);
    }


    @Override
    public MyAppointmentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_appointment, parent, false);
        return new MyAppointmentRvAdapter.MyAppointmentRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyAppointmentRecyclerViewHolder holder, int position) {
        // Rows take only fixed strings; neither position nor the data lists are read here, so each
        // row on a page shows the same content.
        switch (mPageIndex) {
            case 0:
                holder.mTvItemMyAppointmentOperate.setText("等待商户确认接单");
                holder.mTvItemMyAppointmentExceptedWait.setText("到店时间");
                // GONE removes the view from the layout, so the neighbouring text takes its space.
                holder.mTvItemMyAppointmentExceptedTime.setVisibility(View.GONE);
                holder.mTvItemMyAppointmentExceptedTimeMinutes.setText("2018-5-10-12:06");
                holder.mTvItemMyAppointmentNeedWait.setText("就餐人数");
                holder.mTvItemMyAppointmentNeedNum.setVisibility(View.GONE);
                holder.mTvItemMyAppointmentNeedTable.setText("2人");
                holder.mBtnItemMyAppointmentWaitOrBook.setText("订座");
                holder.mBtnItemMyAppointmentWaitOrBook.setBackgroundColor(Color.GREEN);
                holder.mTvItemMyAppointmentStatusInfo.setVisibility(View.GONE);
                break;
            case 1:
                holder.mTvItemMyAppointmentOperate.setText("等待商户确认接单");
                holder.mTvItemMyAppointmentExceptedWait.setText("到店时间");
                holder.mTvItemMyAppointmentExceptedTime.setVisibility(View.GONE);
                holder.mTvItemMyAppointmentExceptedTimeMinutes.setText("2018-5-10-12:06");
                holder.mTvItemMyAppointmentNeedWait.setText("就餐人数");
                holder.mTvItemMyAppointmentNeedNum.setVisibility(View.GONE);
                holder.mTvItemMyAppointmentNeedTable.setText("2人");
                holder.mBtnItemMyAppointmentWaitOrBook.setText("订座");
                // parseColor reads a #RRGGBB string and would throw IllegalArgumentException on a
                // malformed one.
                holder.mBtnItemMyAppointmentWaitOrBook.setBackgroundColor(Color.parseColor("#FFB54C"));
                holder.mTvItemMyAppointmentStatusInfo.setVisibility(View.GONE);
                break;
            // Other indexes bind nothing, but getItemCount gives 0 for them, so no rows are bound.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {

        // Example: pageIndex 1 with 5 queue items and 3 booking items returns 3; pageIndex 2
        // returns 0.
        int itemcount = 0;
        switch (mPageIndex) {
            case 0:
                itemcount = mQueueDataList.size();
                break;
            case 1:
                itemcount = mBookSeatsDataList.size();
                break;
            default:
                break;
        }

        return itemcount;
    }

    /**
     * Fields are left non-private because the binding class assigns them directly.
     */
    class MyAppointmentRecyclerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_my_appointment_shop_name)
        TextView mTvItemMyAppointmentShopName;
        @BindView(R.id.tv_item_my_appointment_operate)
        TextView mTvItemMyAppointmentOperate;
        @BindView(R.id.tv_item_my_appointment_excepted_wait)
        TextView mTvItemMyAppointmentExceptedWait;
        @BindView(R.id.tv_item_my_appointment_excepted_time)
        TextView mTvItemMyAppointmentExceptedTime;
        @BindView(R.id.tv_item_my_appointment_excepted_time_minutes)
        TextView mTvItemMyAppointmentExceptedTimeMinutes;
        @BindView(R.id.tv_item_my_appointment_need_wait)
        TextView mTvItemMyAppointmentNeedWait;
        @BindView(R.id.tv_item_my_appointment_need_num)
        TextView mTvItemMyAppointmentNeedNum;
        @BindView(R.id.tv_item_my_appointment_need_table)
        TextView mTvItemMyAppointmentNeedTable;
        @BindView(R.id.btn_item_my_appointment_wait_or_book)
        Button mBtnItemMyAppointmentWaitOrBook;
        @BindView(R.id.tv_item_my_appointment_status_info)
        TextView mTvItemMyAppointmentStatusInfo;

        MyAppointmentRecyclerViewHolder(View view) {
            super(view);
            // Binds all ten annotated ids now, so a row layout missing one of them throws when the
            // holder is created.
            ButterKnife.bind(this, view);
        }
    }
}
