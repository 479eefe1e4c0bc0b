/*
 * Shows one shop's takeaway menu as two linked lists: categories on the left and a sectioned
 * product list with pinned headers on the right. A shopping cart sits on top of them, and its
 * counts and totals live in the shared Global fields. initData either restores a cached cart
 * stored under "waimai_" plus shop_id, or zeroes the totals and posts a request whose response
 * builds Global.waimaiList. The plus and minus buttons in SectionedAdapter change per-item counts
 * and the Global totals, then call back into the fragment to refresh the bottom bar and fly a ball
 * toward the cart icon. The bottom bar rebuilds the cart rows with getShopOrder and shows them in
 * a popup, and settlement opens order confirmation or login; shop_id must be set before initData
 * runs, since both the cache key and the request use it.
 */
package com.aldezo.communityclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ConfirmOrderActivity;
import com.aldezo.communityclient.activity.GoodsActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.adapter.LeftAdapter;
import com.aldezo.communityclient.adapter.ShopCarAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Cate;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.Products;
import com.aldezo.communityclient.model.ShopCache;
import com.aldezo.communityclient.model.ShopMenu;
import com.aldezo.communityclient.model.ShopMenuInfos;
import com.aldezo.communityclient.model.StorageInfo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.PinnedHeaderListView;
import com.aldezo.communityclient.widget.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for both kinds of click: onItemClick serves the left category list, and onClick
 * serves the bottom bar, the settlement button and the popup's clear button.
 */
public class WaimaiGoodsFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    ListView mLeftLv;
    PinnedHeaderListView mRightLv;
    ImageView mShopCarIv;
    TextView mMsgTv;
    TextView mTotalPriceTv;
    TextView mSettlementTv;
    TextView mSendPriceTv;
    LinearLayout mOrderBottomLl;
    LinearLayout mNoOrderLl;
    private ViewGroup anim_mask_layout;// 动画层
    private PopupWindow popupWindow;
    /**
     * True once initData has loaded a cached cart for this shop; false whenever goods are
     * requested from the server instead.
     */
    public boolean isExist;
    public int storage_pos;
    private List<Products> products;
    SectionedAdapter rightAdapter;
    /**
     * Static so that the static mHandler can reach it; each new fragment instance replaces it in
     * initView, so the handler always drives the most recently created left list.
     */
    static LeftAdapter leftAdapter;
    /**
     * Last section index whose header mHandler has applied; compared against each new message to
     * skip redundant redraws of the left list.
     */
    static int header;
    static int position;
    List<Cate> cateList;
    List<ShopMenu> menuList = new ArrayList<ShopMenu>();
    ShopMenu orderInfos;
    ShopMenuInfos order;
    /**
     * Cart rows rebuilt by getShopOrder; kept index-aligned with mSectionList, mPosList and
     * mSpecList.
     */
    List<ShopMenuInfos> mShopCarList = new ArrayList<ShopMenuInfos>();
    ShopCarAdapter shopCarAdapter;
    String title;
    boolean isOrderlist;
    private static int totalnumber;
    private static float totalprice;
    boolean isFirst = true;
    /**
     * For cart row k these three lists hold the section index, the item index inside that section,
     * and the spec index (-1 for items without specs) that locate the row's source in
     * Global.waimaiList.
     */
    List<Integer> mSectionList = new ArrayList<>();
    List<Integer> mPosList = new ArrayList<>();
    List<Integer> mSpecList = new ArrayList<>();
    float min_amount;
    /**
     * Flat row position of each section header in the right list, filled after goods load and
     * published as Global.enableList.
     */
    List<Integer> mEnableList = new ArrayList<>();
    List<Data> items;
    String shopName;
    ShopCache shopCache;
    int j;
    /**
     * Sent as "page" in the goods request; nothing in this class changes it from 1.
     */
    int pageNum = 1;
    String shop_id;

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waimai_goods, null);
        // Only the views and the left adapter are wired here; the right adapter, popup and data
        // loading are set up later in initData.
        initView(view);
        onCrash();
        return view;
    }

    /**
     * Looks up the fixed views and hides the empty-state layout until a response reports zero
     * categories. It registers this fragment for left-list item clicks, bottom-bar clicks and
     * settlement clicks.
     */
    private void initView(View view) {
        mNoOrderLl = (LinearLayout) view.findViewById(R.id.no_order);
        mLeftLv = (ListView) view.findViewById(R.id.order_leftlist);
        mOrderBottomLl = (LinearLayout) view.findViewById(R.id.shop_order_bottom);
        mShopCarIv = (ImageView) view.findViewById(R.id.wash_shopcar);
        mMsgTv = (TextView) view.findViewById(R.id.shopcar_msg);
        mTotalPriceTv = (TextView) view.findViewById(R.id.shopcar_totalprice);
        mSettlementTv = (TextView) view.findViewById(R.id.order_settlement);
        mSendPriceTv = (TextView) view.findViewById(R.id.order_sendprice);
        mRightLv = (PinnedHeaderListView) view.findViewById(R.id.order_rightlist);
        mNoOrderLl.setVisibility(View.GONE);
        leftAdapter = new LeftAdapter(getActivity());
        mLeftLv.setAdapter(leftAdapter);
        mLeftLv.setOnItemClickListener(this);
        mOrderBottomLl.setOnClickListener(this);
        mSettlementTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The adapter reports back through two callbacks. orderTips runs after each count change:
        // it refreshes the badge (capped as "99+" above 99), the total formatted with "#.##", and
        // the settlement/minimum bar. animation receives null from the minus button, so the null
        // check plays the ball only for additions.
        rightAdapter = new SectionedAdapter(getActivity(), new SectionedAdapter.OnOrderListener() {
            @Override
            public void orderTips() {
                if (Global.number > 99) {
                    mMsgTv.setText("99+");
                } else {
                    mMsgTv.setText("" + Global.number);
                }
                mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.totalprice));
                JudgeBottom();
            }

            @Override
            public void animation(ImageView iv_left, int[] start_location) {
                if (iv_left != null) {
                    setAnim(iv_left, start_location);
                }
            }
        });
        mRightLv.setAdapter(rightAdapter);
        // Created once with placeholder sizes; show() sets the width to the screen width and the
        // height to wrap content before each display.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, 55);
        // 判断当前店铺在缓存中是否存在
        String key = "waimai_" + shop_id;
        Log.e("++++++++", "key=" + key);
        // A null Tag is turned into an empty string so the equals calls here and in
        // onSuccesOperation cannot throw. With Tag "Again" the cache is skipped, the current
        // Global count and total are shown unchanged, and the response handler restores item
        // counts from Global.maps instead of zeroing them.
        if (Global.Tag == null)
            Global.Tag = "";
        if (Global.Tag.equals("Again")) {
            isExist = false;
            if (Global.number > 99) {
                mMsgTv.setText("99+");
            } else {
                mMsgTv.setText("" + Global.number);
            }
            mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.totalprice));
            requestGoods();
        } else {
            // On a cache hit every cart field is copied from ShopCache into Global, and both lists
            // are bound to the cached menu, so no request is sent.
            if (StorageInfo.getInstance().isExist(key)) {
                Log.e("++++++++", "waimai_11111111");
                ShopCache shopCache = StorageInfo.getInstance().loadAccount(key);
                Global.enableList = shopCache.enableList;
                Global.waimaiList = shopCache.shopMenus;
                Global.totalprice = shopCache.totalprice;
                Global.package_price = shopCache.package_price;
                Global.number = shopCache.number;
                Global.min_amount=shopCache.min_amount;

                leftAdapter.setProducts(Global.waimaiList);
                leftAdapter.notifyDataSetChanged();

                rightAdapter.setList(Global.waimaiList);
                rightAdapter.notifyDataSetChanged();

                if (Global.number > 99) {
                    mMsgTv.setText("99+");
                } else {
                    mMsgTv.setText("" + Global.number);
                }
                mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.totalprice));
                JudgeBottom();
                isExist = true;
            } else {
                Log.e("++++++++", "waimai_22222222");
                isExist = false;
            }
            // On a cache miss the totals are zeroed before the request, so the cart starts empty
            // while the goods load.
            if (!isExist) {
                Global.number = 0;
                Global.package_price = 0;
                Global.totalprice = 0;
                requestGoods();
            }
        }

    }

    /**
     * Packs shop_id and page into one JSON string sent as the form part "data", for example
     * {"shop_id":"12","page":1}. The reply comes back to onSuccesOperation, where the same path
     * string selects the handling branch.
     */
    private void requestGoods() {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("shop_id", shop_id);
            object.put("page", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());

        HttpUtil.post("client/waimai/product/items",
                params, this);
    }

    /**
     * The right list is flat: each section occupies one header row followed by its items. So the
     * row for category p is the sum of (item count + 1) over all earlier sections. With sections
     * of 3 and 5 items, tapping category 2 gives (3+1)+(5+1) = 10. Tapping the category that is
     * already selected does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent.getId() == R.id.order_leftlist) {
            if (leftAdapter.curPosition != position) {
                leftAdapter.curPosition = position;
                leftAdapter.notifyDataSetChanged();
                int totalleft = 0;
                for (int i = 0; i <= position; i++) {
                    if (i == 0) {
                        totalleft = 0;
                    } else {
                        totalleft += Global.waimaiList.get(i - 1).menuList.size() + 1;
                    }
                }
                mRightLv.setSelection(totalleft);
            }
        }
    }

    /**
     * 设置item中控件的数据及点击事件的处理
     */
    public static class SectionedAdapter extends SectionedBaseAdapter {
        /**
         * Every setList call in this file passes Global.waimaiList itself, so counts changed
         * through Global.waimaiList appear here on the next redraw.
         */
        List<ShopMenu> list;
        boolean isEnable = false;
        Context context;
        private OnOrderListener orderListener;

        public SectionedAdapter(Context context, OnOrderListener orderListener) {
            this.context = context;
            this.orderListener = orderListener;
        }


        public void setList(List<ShopMenu> list) {
            this.list = list;
        }


        /**
         * Rows are not looked up through getItem; the views read their data directly from list by
         * section and position.
         */
        @Override
        public Object getItem(int section, int position) {
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0;
        }

        @Override
        public int getSectionCount() {
            // Before any data is set the list is null, which gives zero sections and an empty
            // right list.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getCountForSection(int section) {
            // A section whose menuList is null is shown with no item rows.
            return list.get(section).menuList == null ? 0 : list.get(section).menuList.size();
        }

        /**
         * Reuses convertView when given, but finds the child views again and attaches new
         * listeners on every bind, so each listener captures the section and position of the
         * current row. A row takes one of three states. Spec items show a "选规格" button that opens
         * GoodsActivity instead of plus and minus. Items with sale_type other than "0" and stock
         * "0" show sold out. All others show the plus/minus controls, with minus and count hidden
         * while the count is 0.
         */
        @Override
        public View getItemView(final int section, final int position,
                                View convertView, ViewGroup parent) {
            LinearLayout layout = null;
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflator.inflate(
                        R.layout.adapter_section_body, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            TextView mDishsName = (TextView) layout.findViewById(R.id.body_dishes_name);
            TextView mDishsPrice = (TextView) layout.findViewById(R.id.body_dishes_price);
            ImageView mImg = (ImageView) layout.findViewById(R.id.body_dishes_pic);
            TextView mDishsNumber = (TextView) layout.findViewById(R.id.body_number);
            TextView mSales = (TextView) layout.findViewById(R.id.body_dishes_sales);
            TextView mChooseType = (TextView) layout.findViewById(R.id.order_choose_type);
            LinearLayout mChooseNumber = (LinearLayout) layout.findViewById(R.id.order_choose_number);
            ImageView mSub = (ImageView) layout.findViewById(R.id.body_sub);
            ImageView mAdd = (ImageView) layout.findViewById(R.id.body_add);
            mDishsName.setText(list.get(section).menuList.get(position).title);
            mDishsPrice.setText(context.getResources().getString(R.string.rmgs) + list.get(section).menuList.get(position).price);
            mSales.setText("月售:" + list.get(section).menuList.get(position).sales);
            Utils.displayImage(Api.IMAGE_ADDRESS + list.get(section).menuList.get(position).photo, mImg
            );
            mDishsNumber.setText(list.get(section).menuList.get(position).number + "");
            if (list.get(section).menuList.get(position).number > 0) {
                mDishsNumber.setVisibility(View.VISIBLE);
                mSub.setVisibility(View.VISIBLE);
            } else {
                mDishsNumber.setVisibility(View.GONE);
                mSub.setVisibility(View.GONE);
                if (Global.waimaiList.get(section).menuList.get(position).number == 0) {
                    mSub.clearAnimation();
                    mDishsNumber.clearAnimation();
                    mSub.setVisibility(View.GONE);
                    mDishsNumber.setVisibility(View.GONE);
                }
            }
            // Spec counts are chosen in GoodsActivity; it receives section and position so it can
            // address the same entry in Global.waimaiList.
            if (list.get(section).menuList.get(position).is_spec.equals("1")) {
                mChooseType.setVisibility(View.VISIBLE);
                mChooseType.setText("选规格");
                mChooseType.setBackgroundResource(R.drawable.bg_choose_round);
                mChooseType.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, GoodsActivity.class);
                        intent.putExtra("product_id", Global.waimaiList.get(section).menuList.get(position).product_id);
                        intent.putExtra("product_title", Global.waimaiList.get(section).menuList.get(position).title);
                        intent.putExtra("shop_id", Global.waimaiList.get(section).menuList.get(position).shop_id);
                        intent.putExtra("section", section);
                        intent.putExtra("position", position);
                        intent.putExtra("type", "waimai");
                        context.startActivity(intent);
                    }
                });
                mChooseNumber.setVisibility(View.GONE);
            } else {
                // Stock matters only when sale_type is not "0"; the plus handler likewise caps
                // sale_type "0" items at 99 rather than at their stock.
                if (!Global.waimaiList.get(section).menuList.get(position).sale_type.equals("0")) {
                    if (Global.waimaiList.get(section).menuList.get(position).skus.equals("0")) {
                        mChooseNumber.setVisibility(View.GONE);
                        mChooseType.setVisibility(View.VISIBLE);
                        mChooseType.setText("已售完");
                        mChooseType.setBackgroundResource(R.drawable.bg_sale_round);
                        if (Global.waimaiList.get(section).menuList.get(position).number == 0) {
                            mSub.clearAnimation();
                            mSub.setVisibility(View.GONE);
                            mDishsNumber.clearAnimation();
                            mDishsNumber.setVisibility(View.GONE);
                        }
                    } else {
                        mChooseNumber.setVisibility(View.VISIBLE);
                        mChooseType.setVisibility(View.GONE);
                    }
                } else {
                    mChooseNumber.setVisibility(View.VISIBLE);
                    mChooseType.setVisibility(View.GONE);
                }
            }
            // Tapping the photo opens the same GoodsActivity screen as the spec button, with the
            // same extras.
            mImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsActivity.class);
                    intent.putExtra("product_id", Global.waimaiList.get(section).menuList.get(position).product_id);
                    intent.putExtra("product_title", Global.waimaiList.get(section).menuList.get(position).title);
                    intent.putExtra("shop_id", Global.waimaiList.get(section).menuList.get(position).shop_id);
                    intent.putExtra("section", section);
                    intent.putExtra("position", position);
                    intent.putExtra("type", "waimai");
                    context.startActivity(intent);
                }
            });


            // Takes one unit off the item count and its price and package price off the Global
            // totals, then refreshes through orderTips. At a count of 0 it shows a toast and
            // changes nothing.
            mSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Global.waimaiList.get(section).menuList.get(position).number == 0) {
                        ToastUtil.show(context, context.getString(R.string.不能再减啦));
                    } else {
                        Global.waimaiList.get(section).menuList.get(position).number--;
                        Global.number--;
                        Global.totalprice -= Global.waimaiList
                                .get(section).menuList.get(position).price;
                        Global.package_price -= Global.waimaiList.get(section).menuList.get(position).package_price;
                        mDishsNumber.setText(Global.waimaiList.get(section).menuList.get(position).number + "");
                        orderListener.orderTips();
                    }
                    // This check runs after the decrement and also when the count was already 0,
                    // so the minus button and count leave with translate_sub_in whenever the count
                    // ends at zero.
                    if (Global.waimaiList.get(section).menuList.get(position).number == 0) {
                        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_sub_in);
                        mSub.startAnimation(hyperspaceJumpAnimation);
                        mDishsNumber.startAnimation(hyperspaceJumpAnimation);
                        mSub.setVisibility(View.GONE);
                        mDishsNumber.setVisibility(View.GONE);

                    }
                    // Null arguments make the fragment's callback skip the ball animation.
                    orderListener.animation(null, null);
                }
            });


            // Limit is 99 when sale_type is "0", otherwise the parsed stock; for those items skus
            // must be a decimal integer string or parseInt throws. At the limit a toast is shown,
            // nothing changes, and isFlag suppresses the ball. Example: skus "3" and count 3 gives
            // "库存不足".
            mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isFlag = false;
                    int skus;
                    if (Global.waimaiList.get(section).menuList.get(position).sale_type.equals("0")) {
                        skus = 99;
                    } else {
                        skus = Integer.parseInt(Global.waimaiList.get(section).menuList.get(position).skus);
                    }
                    if (Global.waimaiList.get(section).menuList.get(position).number == skus) {
                        if (skus == 99) {
                            ToastUtil.show(context, context.getString(R.string.不能再加啦));
                        } else {
                            ToastUtil.show(context, context.getString(R.string.库存不足));
                        }
                        isFlag = true;
                    } else {
                        // Going from 0 to 1 reveals the minus button and count with
                        // translate_sub_out before the increment below.
                        if (Global.waimaiList.get(section).menuList.get(position).number == 0) { // 跟0判断是否可执行动画
                            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_sub_out);
                            mSub.setVisibility(View.VISIBLE);
                            mDishsNumber.setVisibility(View.VISIBLE);
                            mSub.startAnimation(hyperspaceJumpAnimation);
                            mDishsNumber.startAnimation(hyperspaceJumpAnimation);
                            mDishsNumber.setText(Global.waimaiList.get(section).menuList.get(position).number + "");
                        }
                        Global.waimaiList.get(section).menuList.get(position).number++;
                        Global.number++;
                        Global.totalprice += Global.waimaiList.get(section).menuList.get(position).price;
                        Global.package_price += Global.waimaiList.get(section).menuList.get(position).package_price;
                        mDishsNumber.setText(Global.waimaiList.get(section).menuList.get(position).number + "");
                        orderListener.orderTips();
                    }
                    if (!isFlag) {
                        // The ball starts at the plus button's window coordinates, and a fresh
                        // ImageView is made for each tap.
                        int[] start_location = new int[2];
                        v.getLocationInWindow(start_location);
                        ImageView mImg_Anim = new ImageView(context);
                        mImg_Anim.setImageResource(R.mipmap.icon_ball_anim);
                        orderListener.animation(mImg_Anim, start_location);
                    }
                }
            });

            return layout;
        }

        /**
         * Besides setting the title, it posts the section index to mHandler, which highlights that
         * category in the left list. Drawing headers while scrolling therefore keeps the left
         * selection following the right list.
         */
        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            LinearLayout layout = null;
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflator.inflate(
                        R.layout.adapter_section_header, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            ((TextView) layout.findViewById(R.id.textItem))
                    .setText(list.get(section).title);
            Message message = new Message();
            message.what = section;
            mHandler.sendMessage(message);
            return layout;
        }

        /**
         * Implemented by the fragment in initData; used by the plus and minus handlers.
         */
        protected interface OnOrderListener {
            public void orderTips();

            public void animation(ImageView mImg_Anim, int[] start_location);
        }
    }

    /**
     * Runs on the main looper after the header has been drawn. Because it is static it touches
     * only the static fields, and it redraws the left list only when the section differs from
     * header, which starts at 0.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what != header) {
                header = msg.what;
                position = msg.arg1;
                leftAdapter.curPosition = header;
                leftAdapter.notifyDataSetChanged();

            }
        }

    };

    /**
     * Shows the cart popup from mShopCarList, so getShopOrder must have filled it first, which
     * onClick does. The popup is anchored to the bottom of the host activity's R.id.main view.
     * WaimaiDetailsActivity.mTransparentLl stays visible while the popup is open and is hidden
     * again on dismiss.
     */
    private void show() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View shopView = layoutInflater.inflate(R.layout.pop_shopcar, null);

        popupWindow.setContentView(shopView);
        ColorDrawable cd = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.pw);
        popupWindow.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WaimaiDetailsActivity.mTransparentLl.setVisibility(View.GONE);
            }
        });

        LinearLayout layout_clean = (LinearLayout) shopView
                .findViewById(R.id.order_clean);
        ListView mListShopCar = (ListView) shopView
                .findViewById(R.id.shopcar_list);
        TextView mPopMsgTv = (TextView) shopView.findViewById(R.id.shopcar_msg);
        TextView mPopTotalPriceTv = (TextView) shopView.findViewById(R.id.shopcar_totalprice);
        TextView mPopSettlementTv = (TextView) shopView.findViewById(R.id.order_settlement);
        TextView mPopSendPriceTv = (TextView) shopView.findViewById(R.id.shopcar_sendprice);

        boolean isFlag = false;
        // Settlement appears only when the total reaches the minimum order amount, which Global
        // holds as a string and is parsed on each check. With a minimum of "20" and a total of
        // 18.5, the "起送" label shows instead.
        if (Global.totalprice < Float.parseFloat(Global.min_amount)) {
            isFlag = false;
        } else {
            isFlag = true;
        }
        if (isFlag) {
            mPopSettlementTv.setVisibility(View.VISIBLE);
            mPopSendPriceTv.setVisibility(View.GONE);
        } else {
            mPopSettlementTv.setVisibility(View.GONE);
            mPopSendPriceTv.setVisibility(View.VISIBLE);
            mPopSendPriceTv.setText(getResources().getString(R.string.rmgs) + Global.min_amount + "起送");
        }
        if (Global.number > 99) {
            mPopMsgTv.setText("99+");
        } else {
            mPopMsgTv.setText("" + Global.number);
        }

        mPopTotalPriceTv.setText("¥" + Utils.setFormat("#.##", Global.totalprice+""));

        mPopSettlementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoOrder();
            }
        });

        // Called after a popup row changes a count. It refreshes the badge and total in both the
        // bottom bar and the popup, rebinds the right list so item counters match, and reapplies
        // the minimum-amount rule to both bars.
        shopCarAdapter = new ShopCarAdapter(getActivity(), new ShopCarAdapter.OnOrderListener() {
            @Override
            public void orderTips() {
                if (Global.number > 99) {
                    mMsgTv.setText("99+");
                    mPopMsgTv.setText("99+");
                } else {
                    mMsgTv.setText("" + Global.number);
                    mPopMsgTv.setText("" + Global.number);
                }
                mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.totalprice));
                mPopTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.totalprice));
                rightAdapter.setList(Global.waimaiList);
                rightAdapter.notifyDataSetChanged();
                boolean isflag = false;
                if (Global.totalprice < Float.parseFloat(Global.min_amount)) {
                    isflag = false;
                } else {
                    isflag = true;
                }
                if (isflag) {
                    mPopSettlementTv.setVisibility(View.VISIBLE);
                    mPopSendPriceTv.setVisibility(View.GONE);
                    mSendPriceTv.setVisibility(View.GONE);
                    mSettlementTv.setVisibility(View.VISIBLE);
                } else {
                    mPopSettlementTv.setVisibility(View.GONE);
                    mPopSendPriceTv.setVisibility(View.VISIBLE);
                    mPopSendPriceTv.setText(getResources().getString(R.string.rmgs) + Global.min_amount + "起送");
                    mSendPriceTv.setVisibility(View.VISIBLE);
                    mSettlementTv.setVisibility(View.GONE);
                    mSendPriceTv.setText(getResources().getString(R.string.rmgs) + Global.min_amount + "起送");
                }

            }
        });
        shopCarAdapter.setNumber(2);
        // These index lists let the adapter find where each row's count lives in
        // Global.waimaiList, including the spec index for spec rows.
        shopCarAdapter.setSectionList(mSectionList);
        shopCarAdapter.setPosList(mPosList);
        shopCarAdapter.setmSpecList(mSpecList);
        shopCarAdapter.setShopCarList(mShopCarList);
        mListShopCar.setAdapter(shopCarAdapter);
        Utils.setListViewHeightBasedOnChildren(mListShopCar);

        WaimaiDetailsActivity.mTransparentLl.setVisibility(View.VISIBLE);
        // The clear button is handled by this fragment's onClick under order_clean.
        layout_clean.setOnClickListener(this);
    }

    /**
     * Handles three clicks. Clear empties the cart and closes the popup. Settlement and the bottom
     * bar first rebuild the cart with getShopOrder, so their emptiness check reflects the current
     * counts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_clean:
                // Totals are zeroed directly rather than decremented, then every non-zero item and
                // every spec item is reset below.
                mShopCarList.clear();
                Global.number = 0;
                Global.totalprice = 0;
                Global.package_price = 0;
                for (int i = 0; i < Global.waimaiList.size(); i++) {
                    for (int j = 0; j < Global.waimaiList.get(i).menuList.size(); j++) {
                        // A spec item's own number holds only the spec changed last, so its specs
                        // are reset whatever that number is.
                        if (Global.waimaiList.get(i).menuList.get(j).number != 0 || Global.waimaiList.get(i).menuList.get(j).is_spec.equals("1")) {
                            if (Global.waimaiList.get(i).menuList.get(j).is_spec.equals("1")) {
                                for (int m = 0; m < Global.waimaiList.get(i).menuList.get(j).specs.size(); m++) {
                                    Global.waimaiList.get(i).menuList.get(j).specs.get(m).number = 0;
                                }
                            }
                            Global.waimaiList.get(i).menuList.get(j).number = 0;
                        }
                    }
                }
                // Rebinding hides the count and minus controls of every row now at zero.
                rightAdapter.setList(Global.waimaiList);
                rightAdapter.notifyDataSetChanged();
                if (Global.number > 99) {
                    mMsgTv.setText("99+");
                } else {
                    mMsgTv.setText("" + Global.number);
                }
                mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.totalprice));
                popupWindow.dismiss();
                break;
            // With a non-empty cart this goes to GotoOrder, which sends the user to login first
            // when needed.
            case R.id.order_settlement:
                getShopOrder();
                if (mShopCarList.size() == 0) {
                    Toast.makeText(getActivity(), "暂无商品", Toast.LENGTH_SHORT).show();
                } else {
                    GotoOrder();
                }
                break;
            // With a non-empty cart the bottom bar toggles the popup open or closed.
            case R.id.shop_order_bottom:
                getShopOrder();
                if (mShopCarList.size() == 0) {
                    Toast.makeText(getActivity(), "暂无商品", Toast.LENGTH_SHORT).show();
                } else {
                    if (!popupWindow.isShowing()) {
                        show();
                    } else {
                        popupWindow.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * When Global.isBack is set, the flag is cleared and the right list, badge, total and bottom
     * bar are redrawn from Global; otherwise nothing is refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Global.isBack) {
            Global.isBack = false;
            rightAdapter.setList(Global.waimaiList);
            rightAdapter.notifyDataSetChanged();
            if (Global.number > 99) {
                mMsgTv.setText("99+");
            } else {
                mMsgTv.setText("" + Global.number);
            }
            mTotalPriceTv.setText(getResources().getString(R.string.rmgs) + Utils.setFormat("#.##", "" + Global.totalprice));
            JudgeBottom();
        }
    }

    /**
     * Rebuilds the cart from scratch. For a spec item it makes one new row per spec with a
     * non-zero count, titled "title(spec_name)" and carrying that spec's price, count and stock;
     * the item's own count is ignored. Example: Tea with Large 2 and Small 0 yields one row
     * "Tea(Large)" with number 2. Items without specs contribute their menu entry when its count
     * is non-zero.
     */
    private void getShopOrder() {
        mSectionList.clear();
        mShopCarList.clear();
        mSpecList.clear();
        mPosList.clear();
        for (int i = 0; i < Global.waimaiList.size(); i++) {
            for (int j = 0; j < Global.waimaiList.get(i).menuList.size(); j++) {
                if (Global.waimaiList.get(i).menuList.get(j).is_spec.equals("1")) {
                    Log.e("++++++++++", "title=" + Global.waimaiList.get(i).menuList.get(j).title);
                    title = Global.waimaiList.get(i).menuList.get(j).title;
                    for (int m = 0; m < Global.waimaiList.get(i).menuList.get(j).specs.size(); m++) {
                        if (Global.waimaiList.get(i).menuList.get(j).specs.get(m).number != 0) {
                            ShopMenuInfos infos = new ShopMenuInfos();
                            infos.title = title + "(" + Global.waimaiList.get(i).menuList.get(j).specs.get(m).spec_name + ")";
                            infos.price = Global.waimaiList.get(i).menuList.get(j).specs.get(m).price;
                            infos.number = Global.waimaiList.get(i).menuList.get(j).specs.get(m).number;
                            infos.skus = Global.waimaiList.get(i).menuList.get(j).specs.get(m).sale_sku;
                            mSectionList.add(i);
                            mPosList.add(j);
                            mSpecList.add(m);
                            mShopCarList.add(infos);
                        }
                    }
                } else {
                    if (Global.waimaiList.get(i).menuList.get(j).number != 0) {
                        mSectionList.add(i);
                        mPosList.add(j);
                        mSpecList.add(-1);
                        // The menu entry itself is added, not a copy, so a count changed through
                        // this cart row also changes the entry in Global.waimaiList.
                        mShopCarList.add(Global.waimaiList.get(i).menuList.get(j));
                    }
                }
            }
        }
    }

    /**
     * error "0" marks success; anything else shows the server message in a dialog. Any exception
     * while building the menu is caught, reported with a toast and written to the crash file.
     */
    @Override
    public void onSuccesOperation(String operation, ApiResponse response) {
        super.onSuccesOperation(operation, response);
        switch (operation) {
            case "client/waimai/product/items":
                try {
                    if (response.error.equals("0")) {
                        products = response.data.products;
                        shopName = response.data.shopinfo.title;
                        Global.min_amount = response.data.shopinfo.min_amount;
                        // An empty category list switches to the empty-state layout, but the
                        // Global menu and both adapters are still rebound below.
                        if (products.size() == 0) {
                            mNoOrderLl.setVisibility(View.VISIBLE);
                            mLeftLv.setVisibility(View.GONE);
                            mRightLv.setVisibility(View.GONE);
                        } else {
                            mLeftLv.setVisibility(View.VISIBLE);
                            mRightLv.setVisibility(View.VISIBLE);
                            for (int i = 0; i < products.size(); i++) {
                                // Builds one ShopMenu per category and one ShopMenuInfos per
                                // product, copying the display, price and stock fields from the
                                // response.
                                orderInfos = new ShopMenu();
                                orderInfos.menuList = new ArrayList<ShopMenuInfos>();
                                orderInfos.cate_id = products.get(i).cate_id;
                                orderInfos.shop_id = products.get(i).shop_id;
                                orderInfos.title = products.get(i).title;
                                for (int j = 0; j < products.get(i).child.size(); j++) {
                                    order = new ShopMenuInfos();
                                    order.product_id = products.get(i).child.get(j).product_id;
                                    order.title = products.get(i).child.get(j).title;
                                    order.sales = products.get(i).child.get(j).sales;
                                    order.shop_id = products.get(i).child.get(j).shop_id;
                                    order.photo = products.get(i).child.get(j).photo;
                                    order.price = products.get(i).child.get(j).price;
                                    order.skus = products.get(i).child.get(j).sale_sku;
                                    order.sale_type = products.get(i).child.get(j).sale_type;
                                    order.is_spec = products.get(i).child.get(j).is_spec;
                                    // With Tag "Again", counts come from Global.maps: keys are the
                                    // product_id for the item and product_id + "_" + spec_id for
                                    // each spec. Missing keys are stored as 0 so later lookups
                                    // find them. Otherwise spec counts are reset to 0, and the
                                    // item's number keeps whatever value a new ShopMenuInfos
                                    // starts with.
                                    if (Global.Tag.equals("Again")) {
                                        if (order.is_spec.equals("1")) {
                                            order.specs = products.get(i).child.get(j).specs;
                                            if (order.specs.size()>0) {
                                                for (int k = 0; k < products.get(i).child.get(j).specs.size(); k++) {
                                                    if (Global.maps.get(order.product_id+"_"+order.specs.get(k).spec_id) == null) {
                                                        Global.maps.put(order.product_id+"_"+order.specs.get(k).spec_id,0);
                                                        order.specs.get(k).number=0;
                                                    }else{
                                                        order.specs.get(k).number=Global.maps.get(order.product_id+"_"+order.specs.get(k).spec_id) ;
                                                    }
                                                }
                                            }
                                        }
                                        if(Global.maps.get(order.product_id) == null){
                                            Global.maps.put(order.product_id,0);
                                            order.number = 0;
                                        }else{
                                            order.number = Global.maps.get(order.product_id);
                                        }
                                    } else {
                                        if (products.get(i).child.get(j).is_spec.equals("0")) {
                                            order.specs = products.get(i).child.get(j).specs;
                                        } else {
                                            order.specs = products.get(i).child.get(j).specs;
                                            for (int k = 0; k < order.specs.size(); k++) {
                                                order.specs.get(k).number = 0;
                                            }
                                        }
                                    }
                                    order.package_price = products.get(i).child.get(j).package_price;
                                    orderInfos.menuList.add(order);
                                }
                                menuList.add(orderInfos);
                            }
                        }
                        // The built menu becomes the shared Global menu for both adapters and
                        // every other method here. The bar first shows the minimum-amount label,
                        // and JudgeBottom then corrects it against the current total.
                        Global.waimaiList = menuList;
                        leftAdapter.setProducts(Global.waimaiList);
                        leftAdapter.notifyDataSetChanged();
                        rightAdapter.setList(Global.waimaiList);
                        rightAdapter.notifyDataSetChanged();
                        mSendPriceTv.setVisibility(View.VISIBLE);
                        mSettlementTv.setVisibility(View.GONE);
                        mSendPriceTv.setText(getResources().getString(R.string.rmgs) + Global.min_amount + "起送");
                        // Same header-row formula as onItemClick, applied to the response's child
                        // lists. Child sizes 2 and 4 with a third category give [0, 3, 8].
                        for (int i = 0; i < products.size(); i++) {
                            int totalEnable = 0;
                            for (int j = 0; j <= i; j++) {
                                if (j == 0) {
                                    totalEnable = 0;
                                } else {
                                    totalEnable += products.get(j - 1).child.size() + 1;
                                }
                            }
                            mEnableList.add(totalEnable);
                        }
                        JudgeBottom();
                        Global.enableList = mEnableList;
                        Global.share = response.data.share;
                    } else {
                        Utils.tipDialog(getActivity(),response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    /**
     * Any failed request, whatever its operation, shows the same network error dialog.
     */
    @Override
    public void onFailureOperation(String operation, String errorMessage,
                                   int errorNo) {
        super.onFailureOperation(operation, errorMessage, errorNo);
        Utils.tipDialog(getActivity(), "网络异常请检查网网络");
    }

    /**
     * Without a login the user goes to LoginActivity first. The order intent carries only shop_id,
     * the type "waimai" and the shop name.
     */
    private void GotoOrder() {
        if (!Auth.hasLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
            intent.putExtra("shop_id", shop_id);
            intent.putExtra("type", "waimai");
            intent.putExtra("shopName", shopName);
            startActivity(intent);
        }
    }

    /**
     * A total equal to the minimum already counts as reached. With a minimum of "15", a total of
     * 15 shows settlement and 14.9 shows the "起送" label.
     */
    private void JudgeBottom() {
        if (Global.totalprice < Float.parseFloat(Global.min_amount)) {
            mSendPriceTv.setVisibility(View.VISIBLE);
            mSettlementTv.setVisibility(View.GONE);
            mSendPriceTv.setText(getResources().getString(R.string.rmgs) + Global.min_amount + "起送");
        } else {
            mSendPriceTv.setVisibility(View.GONE);
            mSettlementTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the ball on a new transparent full-window layer at the plus button's window coordinates
     * and runs two translations together for 500 ms. X moves linearly by 40 minus the start x, so
     * the ball always ends 40 px from the left edge. Y accelerates down to the cart icon's y.
     * Example: start (600, 300) and cart y 1700 give endX -560 and endY 1400. Each tap creates its
     * own layer.
     */
    public void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        int[] end_location = new int[2];// 存储动画结束位置的XY坐标
        mShopCarIv.getLocationInWindow(end_location);// shopCarIv是那个购物车
        // 计算位移
        int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);

        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);

        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // false keeps each child's own interpolator, so X stays linear while Y accelerates, giving
        // a curved path.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(500);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                Utils.removeAnimLayer((View) v.getParent());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * @return 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // The layer is added straight to the window's decor view and fills it with a transparent
        // background. Margins measured in window coordinates therefore place the ball where the
        // plus button was.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 按起始坐标设置小球在动画层中的位置
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // Positions the ball with left and top margins equal to the start location and returns the
        // same view it was given; the ball is already a child of the layer.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
}
