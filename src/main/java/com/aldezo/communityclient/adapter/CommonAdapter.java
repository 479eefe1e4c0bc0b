/*
 * Drives several order-screen lists from one row layout, with the mode fixed by type in the
 * constructor: 1 for delivery time and order note, 2 for cart lines, 3 for group-buy products, 4
 * for buyer details and 5 for staff details. Each mode reads its own list or array, which must be
 * filled through the matching setter before the list is shown. getCount and getView branch on type
 * to choose it. isShow is read by two modes: in mode 1 it hides the delivery-time row, and in mode
 * 4 it makes the address row open the shop map.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ShopMapActivity;
import com.aldezo.communityclient.model.Product;
import com.aldezo.communityclient.model.ShopMenuInfos;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;

import java.util.List;

public class CommonAdapter extends BaseAdapter {
    /**
     * Set once in the constructor. For counting rows, any value other than 1 to 4 falls through to
     * staffInfo.
     */
    private int type;
    private LayoutInflater mInflater;
    List<ShopMenuInfos> mShopCarList;
    /**
     * Shared switch: it hides row 0 in mode 1 and enables the map tap on the address row in mode
     * 4.
     */
    boolean isShow = false;
    /**
     * Expected to hold two entries, the delivery-time text at index 0 and the order-note text at
     * index 1. Mode 1 reads both, so they must be set before the rows are drawn.
     */
    private String[] tips;
    private int color;
    List<Product> products;
    List<String> buyerInfo;
    List<String> staffInfo;
    private Context context;

    public CommonAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        mInflater = LayoutInflater.from(context);
    }

    public void setShopCarList(List<ShopMenuInfos> shopCarList) {
        mShopCarList = shopCarList;
    }

    public void setIsShow(boolean s) {
        isShow = s;
    }

    public void setTips(String[] tips) {
        this.tips = tips;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setBuyerInfo(List<String> infos) {
        this.buyerInfo = infos;
    }

    public void setStaffInfo(List<String> infos) {
        this.staffInfo = infos;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getCount() {
        // Mode 1 always has two rows whatever tips holds; the other modes treat a null list as
        // empty.
        if (type == 1) {// 时间，和备注
            return 2;
        } else if (type == 2) {
            return mShopCarList == null ? 0 : mShopCarList.size();
        } else if (type == 3) {
            return products == null ? 0 : products.size();
        } else if (type == 4) {
            return buyerInfo == null ? 0 : buyerInfo.size();
        }
        return staffInfo == null ? 0 : staffInfo.size();

    }

    @Override
    public Object getItem(int position) {
        // In mode 1 the row index itself serves as the item.
        if (type == 1) {// 时间，和备注
            return position;
        } else if (type == 2) {
            return mShopCarList.get(position);
        } else if (type == 3) {
            return products.get(position);
        }
        return buyerInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // All modes share adapter_common, and the branches below show or hide its child views
            // to suit the mode.
            convertView = mInflater.inflate(R.layout.adapter_common, null);
            holder.mTipsTv = (TextView) convertView.findViewById(R.id.common_tips);
            holder.mNumTv = (TextView) convertView.findViewById(R.id.common_number);
            holder.mArrow = (ImageView) convertView.findViewById(R.id.common_arrow);
            holder.mPriceTv = (TextView) convertView.findViewById(R.id.common_price);
            holder.mAllLl = (LinearLayout) convertView.findViewById(R.id.common_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 送达时间和订单备注
        if (type == 1) {
            holder.mArrow.setVisibility(View.VISIBLE);
            holder.mNumTv.setVisibility(View.GONE);
            if (position == 0) {
                // With isShow set, the whole delivery-time row is hidden while the note row stays
                // visible.
                if (isShow == true) {
                    holder.mAllLl.setVisibility(View.GONE);
                } else {
                    holder.mAllLl.setVisibility(View.VISIBLE);
                    holder.mTipsTv.setText("送达时间");
                    // The placeholder texts 选择时间 and 添加备注 are drawn in the secondary text colour,
                    // and any chosen value uses the theme colour. For example, tips of {"选择时间",
                    // "加辣"} gives a placeholder-coloured time and a theme-coloured note.
                    if (tips[0].equals("选择时间")) {
                        holder.mPriceTv.setTextColor(context.getResources().getColor(R.color.second_txt_color));
                    } else {
                        holder.mPriceTv.setTextColor(context.getResources().getColor(R.color.themecolor));
                    }
                    holder.mPriceTv.setText(tips[0]);
                }
            } else {
                holder.mAllLl.setVisibility(View.VISIBLE);
                holder.mTipsTv.setText("订单备注");
                if (tips[1].equals("添加备注")) {
                    holder.mPriceTv.setTextColor(context.getResources().getColor(R.color.second_txt_color));
                } else {
                    holder.mPriceTv.setTextColor(context.getResources().getColor(R.color.themecolor));
                }
                holder.mPriceTv.setText(tips[1]);
            }
        } else if (type == 2) {// 购物车
            holder.mNumTv.setVisibility(View.VISIBLE);
            holder.mArrow.setVisibility(View.GONE);
            holder.mTipsTv.setText(mShopCarList.get(position).title);
            // Quantity gets an x prefix, so number 3 shows as x3. The price is the rmgs string
            // followed by the float price turned into a string and passed to Utils.setFormat with
            // the #.## pattern.
            holder.mNumTv.setText("x" + mShopCarList.get(position).number);
            float t = mShopCarList.get(position).price;
            holder.mPriceTv.setText(context.getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", t + ""));
        } else if (type == 3) {// 团购
            holder.mArrow.setVisibility(View.GONE);
            Product p = products.get(position);
            holder.mTipsTv.setText(p.product_name);
            holder.mNumTv.setText("x" + p.product_number);
            // product_price is passed to Utils.setFormat directly, while the cart price above is
            // converted from a float first.
            holder.mPriceTv.setText(context.getResources().getString(R.string.rmgs)
                    + Utils.setFormat("#.##", p.product_price));
        }

        // 买家信息
        if (type == 4) {
            holder.mNumTv.setVisibility(View.GONE);
            holder.mArrow.setVisibility(View.GONE);
            holder.mPriceTv.setVisibility(View.GONE);
            holder.mTipsTv.setTextColor(context.getResources().getColor(R.color.third_txt_color));
            if (position == 0) {// 联系人
                holder.mTipsTv.setText("联系人: " + buyerInfo.get(position));
            } else if (position == 1) {// 联系电话
                holder.mTipsTv.setText("联系电话: " + buyerInfo.get(position));
            } else if (position == 2) {// 服务地址
                holder.mTipsTv.setText("服务地址: " + buyerInfo.get(position));
                // The address may wrap across lines. With isShow set, tapping it opens
                // ShopMapActivity with Global.shopName, Global.shop_lat and Global.shop_lng, not
                // with the address text shown.
                holder.mTipsTv.setSingleLine(false);
                if(isShow){
                    holder.mTipsTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, ShopMapActivity.class);
                            intent.putExtra("title", Global.shopName);
                            intent.putExtra("lat", Global.shop_lat);
                            intent.putExtra("lng", Global.shop_lng);
                            context.startActivity(intent);
                        }
                    });
                }
            } else if (position == 3) {// 下单时间
                holder.mTipsTv.setText("下单时间: " + buyerInfo.get(position));
            } else if (position == 4) {// 支付方式
                holder.mTipsTv.setText("支付方式: " + buyerInfo.get(position));
            } else if (position == 5) {// 送达时间
                holder.mTipsTv.setText("送达时间:" + buyerInfo.get(position));
            } else if (position == 6) {// 订单备注
                holder.mTipsTv.setText("订单备注:" + buyerInfo.get(position));
            }
        }

        // 工作人员信息
        if (type == 5) {
            holder.mNumTv.setVisibility(View.GONE);
            holder.mArrow.setVisibility(View.GONE);
            holder.mPriceTv.setVisibility(View.GONE);
            holder.mTipsTv.setTextColor(context.getResources().getColor(R.color.third_txt_color));
            // Row 0 shows the delivery method, and every later row is labelled as a phone number.
            if (position == 0) {// 配送方式
                holder.mTipsTv.setText("配送方式:" + staffInfo.get(position));
            } else {// 联系电话
                holder.mTipsTv.setText("联系电话:" + staffInfo.get(position));
            }
        }
        return convertView;
    }

    private final class ViewHolder {
        private TextView mTipsTv;
        private TextView mNumTv;
        private TextView mPriceTv;
        private ImageView mArrow;
        private LinearLayout mAllLl;
    }
}
