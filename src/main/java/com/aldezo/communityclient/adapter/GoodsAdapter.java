/*
 * Feeds a list of PointItems into a list widget, one row per item, each showing a picture, points,
 * title, price and a quantity with minus and plus buttons. Tapping the picture opens
 * MallProductDetailsActivity for that item's product_id. The buttons change the item's own number
 * field and, in step, the shared counters in Global: found_number, found_totalprice, found_jifen
 * and the found_maps entry keyed by product_id. After each tap the adapter calls OnGoodsListener,
 * passing an image and a screen position only when an item was actually added.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MallProductDetailsActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.orhanobut.logger.Logger;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Both quantity buttons call this without a null check, so it must be set before the user taps
     * plus or minus.
     */
    private OnGoodsListener goodsListener;
    private LayoutInflater mInflater;
    /**
     * The list is held by reference, so the buttons write their quantity changes into the caller's
     * PointItems objects.
     */
    List<PointItems> items;

    public interface OnGoodsListener {
        /**
         * Gets null for both arguments after a minus tap, and a new ImageView with the tapped
         * button's window x and y after a successful plus tap.
         */
        void orderTips(ImageView img, int[] loaction);
    }

    public GoodsAdapter(Context context, OnGoodsListener goodsListener) {
        super();
        this.context = context;
        this.goodsListener = goodsListener;
        mInflater = LayoutInflater.from(context);
    }

    public void setGoodsListener(OnGoodsListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    /**
     * The list must not be null here because its size is logged before it is stored.
     */
    public void setItems(List<PointItems> items) {
        Log.e("==============", "items: " + items.size());
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        View v;
        final ViewHolder holder;
        // Only new rows inflate and look up their views; recycled rows reuse the ViewHolder kept
        // in the view tag.
        if (arg1 == null) {
            v = mInflater.inflate(R.layout.find_goods, null);
            holder = new ViewHolder();
            holder.mPicIv = (ImageView) v.findViewById(R.id.found_pic_iv);
            holder.mPointTv = (TextView) v.findViewById(R.id.found_point_tv);
            holder.mNameTv = (TextView) v.findViewById(R.id.found_name_tv);
            holder.mPriceTv = (TextView) v.findViewById(R.id.found_price_tv);
            holder.mSubIv = (ImageView) v.findViewById(R.id.found_sub_iv);
            holder.mAddIv = (ImageView) v.findViewById(R.id.found_add_iv);
            holder.mNumberTv = (TextView) v.findViewById(R.id.found_number_tv);
            v.setTag(holder);
        } else {
            v = arg1;
            holder = (ViewHolder) v.getTag();
        }

        Utils.displayImage(Api.IMAGE_ADDRESS + items.get(position).photo, holder.mPicIv);
        holder.mPointTv.setText(Utils.setFormat("#", items.get(position).jifen + "") + context.getString(R.string.积分));
        Log.e("==============", "title: " + items.get(position).title);
        holder.mNameTv.setText(items.get(position).title);
        holder.mNumberTv.setText(items.get(position).number + "");
        // Listeners are set again on every bind so that a recycled row acts on its current
        // position, not the one it was first built for.
        holder.mPicIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MallProductDetailsActivity.class);
                intent.putExtra("product_id", items.get(position).product_id);
                context.startActivity(intent);
            }
        });
        holder.mPriceTv.setText(context.getString(R.string.rmgs) + items.get(position).price);
        holder.mSubIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At zero the count is not lowered and the Global totals stay unchanged, but the
                // map entry is still written as 0.
                if (items.get(position).number == 0) {
                    Toast.makeText(context, R.string.不能再减啦, Toast.LENGTH_SHORT).show();
                    Global.found_maps.put(items.get(position).product_id, 0);
                } else {
                    // Each minus step takes one unit and that item's price and points off the
                    // running totals, mirroring the plus branch.
                    Global.found_number--;
                    items.get(position).number--;
                    Global.found_maps.put(items.get(position).product_id, items.get(position).number);
                    Global.found_totalprice -= items.get(position).price;
                    Global.found_jifen -= items.get(position).jifen;
                    holder.mNumberTv.setText(items.get(position).number + "");
                }

                // The listener is told after every minus tap, including the one refused at zero.
                goodsListener.orderTips(null, null);
            }

        });
        holder.mAddIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean add = true;
                // sku must be a numeric string, since Integer.parseInt throws on anything else;
                // the limit is then capped at 99.
                int sku = Integer.parseInt(items.get(position).sku);
                if (sku > 99) {
                    sku = 99;
                }

                if (sku == 0) {
                    sku = 0;
                }
                Logger.e("sku===" + sku);

                // Example: sku "150" caps to 99, so at number 99 the 不能再加啦 message shows; sku "5"
                // at number 5 shows the 库存不足 message instead, and in both cases only the map entry
                // changes, set to the limit.
                if (items.get(position).number == sku) {
                    Logger.e("11111111111");
                    if (sku == 99) {
                        ToastUtil.show(context, context.getString(R.string.不能再加啦));
                    } else {
                        ToastUtil.show(context, context.getString(R.string.库存不足));
                    }
                    add = false;
                    Global.found_maps.put(items.get(position).product_id, sku);

                } else {
                    items.get(position).number++;
                    Global.found_maps.put(items.get(position).product_id, items.get(position).number);
                    Global.found_totalprice += items.get(position).price;
                    Global.found_number++;
                    Global.found_jifen += items.get(position).jifen;
                    holder.mNumberTv.setText(items.get(position).number + "");
                }
                if (add) {
                    // The tapped button's window coordinates and a new ImageView holding
                    // icon_ball_anim go to the listener.
                    int[] loaction = new int[2];
                    v.getLocationInWindow(loaction);
                    ImageView iv = new ImageView(context);
                    iv.setImageResource(R.mipmap.icon_ball_anim);
                    goodsListener.orderTips(iv, loaction);
                }

            }

        });
        return v;
    }

    /**
     * Caches a row's views so getView skips findViewById when the row is reused.
     */
    private final class ViewHolder {
        private ImageView mPicIv;
        private TextView mPointTv;
        private TextView mNameTv;
        private TextView mPriceTv;
        private ImageView mSubIv;
        private ImageView mAddIv;
        private TextView mNumberTv;

    }
}
