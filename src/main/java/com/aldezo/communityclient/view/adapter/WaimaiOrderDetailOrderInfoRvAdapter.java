/*
 * Fills a RecyclerView list with the products of one order detail, one row per product showing its
 * image, name, spec name, quantity and price. setData stores the list and triggers a full rebind.
 * Until it is called, the list is null and the count is zero, so no row is bound. Each row is
 * inflated from one layout and wrapped in a holder whose view fields Butter Knife fills in its
 * constructor.
 */
package com.aldezo.communityclient.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.pojo.WaimaiOrderDetailBean;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class WaimaiOrderDetailOrderInfoRvAdapter extends RecyclerView.Adapter<WaimaiOrderDetailOrderInfoRvAdapter.WaimaiOrderDetailOrderInfoRvHolder> {
    private Context mContext;
    /**
     * Holds only the most recently inflated row view; each call of onCreateViewHolder overwrites
     * it.
     */
    private View mView;
    private List<WaimaiOrderDetailBean.ProductsBean> mDatas;

    public WaimaiOrderDetailOrderInfoRvAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public WaimaiOrderDetailOrderInfoRvAdapter.WaimaiOrderDetailOrderInfoRvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // resolves the row's layout params.
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_waimai_order_detail_info, parent, false);
        return new WaimaiOrderDetailOrderInfoRvAdapter.WaimaiOrderDetailOrderInfoRvHolder(mView);
    }

    @Override
    public void onBindViewHolder(WaimaiOrderDetailOrderInfoRvAdapter.WaimaiOrderDetailOrderInfoRvHolder holder, int position) {
        Utils.glideDisplayImage(mContext, mDatas.get(position).getProduct_photo(), holder.mIvItemWaimaiOrderDetailInfoGoodsImg);
        holder.mTvItemWaimaiOrderDetailInfoWay.setText(mDatas.get(position).getProduct_name());
        holder.mTvItemWaimaiOrderDetailInfoGoods.setText(mDatas.get(position).getSpec_name());
        // Quantity gets an x prefix and price a yuan sign, so a quantity of 2 shows as x2 and a
        // price of 12.5 as ￥12.5.
        holder.mTvItemWaimaiOrderDetailInfoGoodsNum.setText("x" + mDatas.get(position).getProduct_number());
        holder.mTvItemWaimaiOrderDetailInfoGoodsPrice.setText("￥" + mDatas.get(position).getProduct_price());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setData(List<WaimaiOrderDetailBean.ProductsBean> detailProducts) {
        this.mDatas = detailProducts;
        // Rebinds every visible row, since no changed item range is known.
        notifyDataSetChanged();
    }

    class WaimaiOrderDetailOrderInfoRvHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_waimai_order_detail_info_way)
        TextView mTvItemWaimaiOrderDetailInfoWay;
        @BindView(R.id.tv_item_waimai_order_detail_info_goods)
        TextView mTvItemWaimaiOrderDetailInfoGoods;
        @BindView(R.id.tv_item_waimai_order_detail_info_goods_num)
        TextView mTvItemWaimaiOrderDetailInfoGoodsNum;
        @BindView(R.id.tv_item_waimai_order_detail_info_goods_price)
        TextView mTvItemWaimaiOrderDetailInfoGoodsPrice;
        @BindView(R.id.iv_item_waimai_order_detail_info_goods_img)
        ImageView mIvItemWaimaiOrderDetailInfoGoodsImg;

        public WaimaiOrderDetailOrderInfoRvHolder(View view) {
            super(view);
            // Fills the annotated fields from view; they stay null until this call.
            ButterKnife.bind(this, view);
        }
    }
}
