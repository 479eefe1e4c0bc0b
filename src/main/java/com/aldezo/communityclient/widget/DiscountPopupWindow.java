/*
 * Bottom-anchored popup listing coupons in a vertical RecyclerView with dividers. The constructor
 * builds the window, inflates its content and wires up a DiscountAdapter. setData and
 * setCurrentCouponId pass straight to that adapter, and show places the window. Item taps flow
 * from the adapter through onItemClick to the caller's PopItemClickListener, and a close icon
 * dismisses the window.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.DiscountAdapter;
import com.aldezo.communityclient.model.DataInfos;

import java.util.List;

/**
 * 描述:优惠券列表弹窗
 */

public class DiscountPopupWindow implements View.OnClickListener , DiscountAdapter.OnItemClickListener {

    private PopupWindow discountPopupWindow;
    private Context context;
    private View parent;
    private RecyclerView rvDiscount;
    private DiscountAdapter discountAdapter;
    private PopItemClickListener listener;

    /**
     * Must be called before any coupon is tapped, because onItemClick calls the listener without a
     * null check.
     */
    public void setItemClickListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param context 打开窗口者的context
     * @param parent  window依附在View上
     */
    public DiscountPopupWindow(Context context, View parent) {
        this.context = context;
        this.parent = parent;
        init();
    }

    private void init() {
        discountPopupWindow = new PopupWindow();
        // Takes the full parent width and only as much height as the coupon list content needs.
        discountPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        discountPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        discountPopupWindow.setBackgroundDrawable(null);
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_discount, null, false);
        discountPopupWindow.setContentView(popView);
        ((ImageView)popView.findViewById(R.id.iv_close)).setOnClickListener(this);
        rvDiscount = popView.findViewById(R.id.rv_discount_list);
        rvDiscount.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvDiscount.setLayoutManager(new LinearLayoutManager(context));
        discountAdapter = new DiscountAdapter();
        rvDiscount.setAdapter(discountAdapter);
        // The popup itself is the adapter's click listener and relays each tap outward.
        discountAdapter.setOnItemClickListener(this);

    }

    /**
     * 设置数据源
     */
    public void setData(List<DataInfos.CouponBean> data) {
        discountAdapter.setData(data);
    }

    /**
     * 设置默认适配器选择项
     *
     * @param couponId 默认优惠券id
     */
    public void setCurrentCouponId(String couponId) {
        discountAdapter.setDefaultDiscount(couponId);
    }

    /**
     * 显示popWindow
     */
    public void show() {
        // Anchored to the bottom of the window that parent belongs to, with no offset, so parent
        // has to be attached to a window when this runs.
        discountPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 关闭popWindow
     */
    public void dismiss() {
        // The guard makes closing an already hidden popup a no-op.
        if (discountPopupWindow != null && discountPopupWindow.isShowing()) {
            discountPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so no other id reaches this switch.
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(DataInfos.CouponBean couponBean,int pos) {
        // Logs each tap's position at error level under the tag position before forwarding it.
        Log.e("position",pos+"");
        listener.onItemClick(couponBean,pos);
    }
    public interface PopItemClickListener{
         void onItemClick(DataInfos.CouponBean couponBean,int pos);
    }
}
