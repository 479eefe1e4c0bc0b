/*
 * Lists the dishes in a shopping cart, each row showing title, price and count, with minus and
 * plus buttons that change that dish's number in place. Running totals of item count and price
 * live in public fields; each tap only adds to or subtracts from them. After each change the
 * adapter reports the spec id or "none", the dish's new count and both totals to the
 * OnOrderListener, which is called without a null check. setShopCarList only swaps the list
 * reference and calls no notify method.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.ShopMenuInfos;

import java.util.List;

public class ShowShopCarAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Both totals start at 0 and the row buttons only adjust them, so an owner that wants them to
     * match existing counts assigns them directly.
     */
    public int totalnumber;
    public float totalprice;
    public OnOrderListener orderListener;

    List<ShopMenuInfos> shopCarList;

    public ShowShopCarAdapter(Context context) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOrderListener(OnOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    public void setShopCarList(List<ShopMenuInfos> shopCarList) {
        this.shopCarList = shopCarList;
    }

    @Override
    public int getCount() {
        return  shopCarList == null ? 0:shopCarList.size();
    }

    @Override
    public Object getItem(int position) {
        return shopCarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Views are looked up once per new row and cached in the tag; recycled rows reuse
            // them.
            convertView = mInflater.inflate(R.layout.adapter_shop_car, null);

            holder.mDishesNameTv = convertView.findViewById(R.id.shop_dishes);
            holder.mDishesPrice = convertView.findViewById(R.id.shop_dishes_price);
            holder.mDishesNum = convertView.findViewById(R.id.shop_dishes_number);
            holder.mDishesSub = convertView.findViewById(R.id.shop_dishes_sub);
            holder.mDishesAdd = convertView.findViewById(R.id.shop_dishes_add);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mDishesNameTv.setText(shopCarList.get(position).title);
        holder.mDishesPrice.setText(context.getResources().getString(R.string.rmgs) + shopCarList.get(position).price);
        holder.mDishesNum.setText(shopCarList.get(position).number+"");


        // holder is assigned more than once, so the anonymous listeners can't capture it; this
        // single-assignment copy can.
        ViewHolder viewHolder = holder;
        holder.mDishesSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of 0 stops at a toast, so this button never takes the number below zero.
                if (shopCarList.get(position).number == 0) {
                    Toast.makeText(context, "不能再减啦", Toast.LENGTH_SHORT).show();
                } else {
                    shopCarList.get(position).number --;
                    // Example: price 12.5, number 2, totals 3 and 30.0; one tap gives number 1,
                    // totalnumber 2 and totalprice 17.5.
                    totalnumber -= 1;
                    viewHolder.mDishesNum.setText(shopCarList.get(position).number + "");

                    // Spec items report their spec_id and others report "none"; the price
                    // subtracted is the same in both branches.
                    if (shopCarList.get(position).is_spec.equals("1") && shopCarList.get(position).specs.size() >0){
                        // 有规格时按规格 id 回调
                        totalprice -= shopCarList.get(position).price;
                        orderListener.orderTips(shopCarList.get(position).spec_id,shopCarList.get(position).number,totalnumber,totalprice);
                    }else {
                        // 没有规格时以 "none" 回调
                        totalprice -= shopCarList.get(position).price;
                        orderListener.orderTips("none",shopCarList.get(position).number,totalnumber,totalprice);
                    }
                }
            }
        });

        viewHolder.mDishesAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             // The default cap is 99 per dish; when sale_type is "1", the cap comes from skus,
             // which must parse as an integer.
             int skusPirceNum = 99;

                if (shopCarList.get(position).sale_type.equals("1")) {     // sale_type 为 1 时以 skus 作为数量上限

                    skusPirceNum = Integer.parseInt(shopCarList.get(position).skus);

                }



            // At the cap the tap stops at a toast. Example: with skus "5", number 5 is blocked,
            // while number 4 rises to 5.
            if (shopCarList.get(position).number == skusPirceNum) {           // 已达到数量上限
                Toast.makeText(context, "不能再加啦", Toast.LENGTH_SHORT).show();
            } else {
                shopCarList.get(position).number ++;
                totalnumber += 1;
                viewHolder.mDishesNum.setText(shopCarList.get(position).number + "");

                    if (shopCarList.get(position).is_spec.equals("1") && shopCarList.get(position).specs.size() >0){
                        // 有规格时按规格 id 回调

                        totalprice += shopCarList.get(position).price;
                        orderListener.orderTips(shopCarList.get(position).spec_id,shopCarList.get(position).number,totalnumber,totalprice);
                    }else {
                        // 没有规格时以 "none" 回调
                        totalprice += shopCarList.get(position).price;
                        orderListener.orderTips("none",shopCarList.get(position).number,totalnumber,totalprice);
                    }
            }
            }
        });

        return convertView;
    }

    private final class ViewHolder {
        private TextView mDishesNameTv;
        private TextView mDishesPrice;
        private TextView mDishesNum;
        private ImageView mDishesSub;
        private ImageView mDishesAdd;
    }

    public interface OnOrderListener{
        /**
         * SpecId is the spec id or "none", number is the dish's new count, and the totals are the
         * adapter's running values after the change.
         */
        void orderTips(String SpecId, int number ,int totalnumber,float totalprice);
    }
}
