/*
 * Binds a list of shop records into RecyclerView rows, each filled with name, rating, monthly
 * sales, delivery time and fee, distance, delivery-type and status labels, and up to seven
 * activity tags. Callers replace the list through addData, setDataList or setData, each of which
 * redraws the whole list. A map keyed by shop_id, shared across binds, records whether a shop's
 * activity panel has been toggled, so the state survives view recycling. Tapping the arrow area
 * flips that state and rebinds every row. Tapping a row opens a waimai or market details screen,
 * chosen by the shop's template type, and then notifies an optional listener with the position.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.MarketDetailsActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int END_MORE = 0x003;
    private final LayoutInflater layoutInflater;
    private OnClickListener listener;

    private List<Data> data;
    /**
     * Toggle state per shop_id; a missing entry is treated like false. It is keyed by shop id
     * rather than position, so the state follows the shop when the list is replaced or reordered.
     */
    private HashMap<String, Boolean> selected = new HashMap<>();
    private int foot_status = 2;

    private Context context;
    /**
     * init
     */

    public ShopItemAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 刷新内容的方法
     */

    public void addData(List<Data> data) {
        if (data == null)
            return;
        // Copies into a fresh list, so later edits to the caller's list don't reach the adapter,
        // unlike setDataList, which keeps the caller's reference. A null argument returns early
        // and leaves the current data shown.
        this.data = new ArrayList<>();
        this.data.addAll(data);      //重新刷新内容
        notifyDataSetChanged();
    }

    /**
     * 带有刷新 recyclerview 的方法
     */
    public void setDataList(List<Data> data) {
        // Keeps the caller's list itself, so edits made to it later show on the next redraw; null
        // empties the view because getItemCount then returns 0.
        this.data = data;  //刷新内容
        notifyDataSetChanged();  //刷新布局显示
    }

    /**
     * 回调接口的绑定
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<Data> data) {
        // Same effect as setDataList.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from the same shop layout whatever the viewType, so each holder
        // reaching onBindViewHolder is a NormalItmeViewHolder and the cast there holds.
        View view = layoutInflater.inflate(R.layout.adapter_shop_item, parent, false);
        return new NormalItmeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Data items = data.get(position);
        NormalItmeViewHolder itemHolder = (NormalItmeViewHolder) holder;

        itemHolder.tvShopName.setText(items.title);
        // score must parse as a float; a null or non-numeric value throws here, outside the try
        // block below.
        itemHolder.shopStar.setRating(Float.parseFloat(items.score));
        itemHolder.tvSaleNum.setText("月售" + items.orders + "份");
        if (Utils.isEmpty(items.pei_time_lable)) {
            itemHolder.tvFreightTime.setText("0分钟");
        } else {
            itemHolder.tvFreightTime.setText(items.pei_time_lable);
        }
        // 免配送费
        if (Float.parseFloat(items.freight_price) == 0) {
            // Any freight_price that parses to zero, such as "0" or "0.00", takes this branch.
            itemHolder.tvFreight.setText("起送价￥" + items.min_amount + "|免配送费");
        } else {
            // Example: min_amount "20" and freight_price "3.5" show 起送价￥20|配送费￥3.5.
            itemHolder.tvFreight.setText("起送价￥" + items.min_amount + "|配送费￥" + items.freight_price);

        }
        itemHolder.tvDistance.setText(items.juli_label);
        // The count covers every activity entry, including titles that match none of the seven
        // tags below.
        itemHolder.tvHuodongNum.setText(items.activity_list.size() + "个活动");


        // 设置配送类型 1和2显示平台专送
        if (items.pei_type.equals("1") || items.pei_type.equals("2")) {
            itemHolder.mPeiTypeTv.setText("平台专送");
            itemHolder.mPeiTypeTv.setVisibility(View.VISIBLE);
        } else {
            // Any other pei_type hides the label; pei_type must be non-null because equals is
            // called on it.
            itemHolder.mPeiTypeTv.setVisibility(View.GONE);
        }

        // 营业状态为0时显示状态标签
        if (items.yysj_status.equals("0")) {
            itemHolder.mStatusTv.setVisibility(View.VISIBLE);
        } else {
            itemHolder.mStatusTv.setVisibility(View.GONE);
        }


        try {
            // All seven tags are hidden first because a recycled holder may still show tags from a
            // previous shop; only titles found in this shop's list are turned back on.
            itemHolder.tvShou.setVisibility(View.GONE);
            itemHolder.tvJian.setVisibility(View.GONE);
            itemHolder.tvTuan.setVisibility(View.GONE);
            itemHolder.tvFan.setVisibility(View.GONE);
            itemHolder.tvFu.setVisibility(View.GONE);
            itemHolder.tvQuan.setVisibility(View.GONE);
            itemHolder.tvZhe.setVisibility(View.GONE);

            // If two entries share a title, the later entry's activity text wins, since each match
            // overwrites the same view.
            for (int i = 0; i < items.activity_list.size(); i++) {

                if ("首".equals(items.activity_list.get(i).title)) {
                    itemHolder.tvShou.setVisibility(View.VISIBLE);
                    itemHolder.tvShou.setText(items.activity_list.get(i).activity);
                }
                if ("满".equals(items.activity_list.get(i).title)) {
                    itemHolder.tvJian.setVisibility(View.VISIBLE);
                    itemHolder.tvJian.setText(items.activity_list.get(i).activity);
                }
                if ("团".equals(items.activity_list.get(i).title)) {
                    itemHolder.tvTuan.setVisibility(View.VISIBLE);
                    itemHolder.tvTuan.setText(items.activity_list.get(i).activity);
                }
                if ("返".equals(items.activity_list.get(i).title)) {
                    itemHolder.tvFan.setVisibility(View.VISIBLE);
                    itemHolder.tvFan.setText(items.activity_list.get(i).activity);
                }
                if ("付".equals(items.activity_list.get(i).title)) {
                    itemHolder.tvFu.setVisibility(View.VISIBLE);
                    itemHolder.tvFu.setText(items.activity_list.get(i).activity);
                }
                if ("券".equals(items.activity_list.get(i).title)) {
                    itemHolder.tvQuan.setVisibility(View.VISIBLE);
                    itemHolder.tvQuan.setText(items.activity_list.get(i).activity);
                }
                if ("折".equals(items.activity_list.get(i).title)) {
                    itemHolder.tvZhe.setVisibility(View.VISIBLE);
                    itemHolder.tvZhe.setText(items.activity_list.get(i).activity);
                }
            }

        } catch (Exception e) {
            Toast.makeText(context, R.string.程序出现了异常, 0);
            // Any exception while setting tags is written out through Utils.saveCrashInfo2File,
            // and binding continues with the steps below.
            Utils.saveCrashInfo2File(e);
        }


        /**
         * 点击小箭头 其中控制条目展开
         */
        itemHolder.rlAllHuodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap on a shop stores true, and each later tap flips the stored value.
                // notifyDataSetChanged then rebinds all rows so the panel visibility set below
                // picks up the change.
                if (selected.get(items.shop_id) != null) {
                    selected.put(items.shop_id, !selected.get(items.shop_id));
                } else {
                    selected.put(items.shop_id, true);
                }

                notifyDataSetChanged();
            }
        });

        /**
         * 点击条目
         */
        itemHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.isFastDoubleClick gates only the navigation; the listener callback below
                // still runs on every tap.
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    if (items != null) {
                        // Only tmpl_type "waimai" opens WaimaiDetailsActivity; any other value
                        // opens MarketDetailsActivity, which also receives cate_id.
                        if (items.tmpl_type.equals("waimai")) { // 外卖店铺进入外卖详情页
                            intent.setClass(context, WaimaiDetailsActivity.class);
                        } else {
                            intent.setClass(context, MarketDetailsActivity.class);
                            intent.putExtra("cate_id", items.cate_id);
                        }
                        intent.putExtra("title", items.title);
                        intent.putExtra("shop_id", items.shop_id);
                        intent.putExtra("yysj_status", items.yysj_status);
                        context.startActivity(intent);

                    }
                }
                /**
                 * 使用回调接口通知点击
                 */
                if (listener != null) {
                    // position is the value captured when this row was last bound.
                    listener.onClick(v, position);  //传递被点击的 view 和位置
                }

            }
        });


        // 根据不同活动状态显示不同的界面
        if (selected.get(items.shop_id) != null && selected.get(items.shop_id)) {

            // A true entry hides the full activity panel and marks the arrow selected, while false
            // or no entry shows it. Example: a shop tapped once holds true, so its panel stays
            // hidden until the next tap.
            itemHolder.llAllHuodong.setVisibility(View.GONE);
            itemHolder.ivHuodongStatus.setSelected(true);

        } else {
            itemHolder.llAllHuodong.setVisibility(View.VISIBLE);
            itemHolder.ivHuodongStatus.setSelected(false);
        }
        // The toggle area is only clickable and llHuodong only visible when a shop has more than
        // two activities. With two or fewer, the arrow area ignores taps, so the stored state for
        // that shop can't change.
        if (items.activity_list.size() > 2) {
            itemHolder.llHuodong.setVisibility(View.VISIBLE);
            itemHolder.rlAllHuodong.setClickable(true);
            itemHolder.rlAllHuodong.setEnabled(true);

        } else {
            itemHolder.rlAllHuodong.setClickable(false);
            itemHolder.llHuodong.setVisibility(View.GONE);
            itemHolder.rlAllHuodong.setEnabled(false);
        }


        //显示图片
        Utils.glideDisplayImage(context, items.logo, itemHolder.ivShopLogo);
    }

    @Override
    public int getItemCount() {
        // Data is null until a setter is called with a list, and in that case the list shows no
        // rows.
        return data == null ? 0 : data.size();      //条目的个数
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id.
        return position;
    }


    /**
     * 子控件适配 初始化加载更多的显示界面
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llEendMore;

        public FooterViewHolder(View view) {
            super(view);
            // Holds the end-of-list layout found by id ll_end.
            llEendMore = (LinearLayout) view.findViewById(R.id.ll_end);
        }
    }

    /**
     * 店铺条目的显示部分
     */
    class NormalItmeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private LinearLayout llShopInfo;

        private ImageView ivShopLogo;
        private TextView tvShopName;
        private RatingBar shopStar;
        private TextView tvSaleNum;
        private TextView tvFreightTime;
        private TextView tvFreight;
        private TextView tvDistance;


        private RelativeLayout rlAllHuodong;
        private TextView tvHuodongNum;
        private ImageView ivHuodongStatus;
        private LinearLayout llAllHuodong;
        private TextView tvShou;
        private TextView tvJian;
        private TextView tvTuan;
        private TextView tvFan;
        private TextView tvFu;
        private TextView tvQuan;
        private TextView tvZhe;
        private TextView tvHuodongNumm;
        private LinearLayout llHuodong;
        private TextView mPeiTypeTv;
        private TextView mStatusTv;


        public NormalItmeViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
            llShopInfo = (LinearLayout) view.findViewById(R.id.ll_shopInfo);
            ivShopLogo = (ImageView) view.findViewById(R.id.iv_shop_logo);
            tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
            shopStar = (RatingBar) view.findViewById(R.id.shop_star);
            tvSaleNum = (TextView) view.findViewById(R.id.tv_sale_num);
            tvFreightTime = (TextView) view.findViewById(R.id.tv_freight_time);
            tvFreight = (TextView) view.findViewById(R.id.tv_freight);
            tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            rlAllHuodong = (RelativeLayout) view.findViewById(R.id.rl_all_huodong);
            llAllHuodong = (LinearLayout) view.findViewById(R.id.ll_all_huodong);
            tvShou = (TextView) view.findViewById(R.id.tv_shou);
            tvJian = (TextView) view.findViewById(R.id.tv_jian);
            tvQuan = (TextView) view.findViewById(R.id.tv_quan);
            tvZhe = (TextView) view.findViewById(R.id.tv_zhe);
            tvFu = (TextView) view.findViewById(R.id.tv_fu);
            tvFan = (TextView) view.findViewById(R.id.tv_fan);
            tvTuan = (TextView) view.findViewById(R.id.tv_tuan);
            mStatusTv = (TextView) view.findViewById(R.id.status_tv);
            // The delivery-type label is the view with id tv_label_son.
            mPeiTypeTv = (TextView) view.findViewById(R.id.tv_label_son);
            llHuodong = (LinearLayout) view.findViewById(R.id.ll_huodong);
            tvHuodongNum = (TextView) view.findViewById(R.id.tv_huodong_num);
            ivHuodongStatus = (ImageView) view.findViewById(R.id.iv_huodong_status);
        }
    }

    /**
     * 条目点击的回调
     */

    public interface OnClickListener {            //自定义监听事件 view 点击的控件 position 点击位置
        /**
         * Called after any navigation, with the tapped row view and its bound position.
         */
        void onClick(View view, int position);
    }

}
