/*
 * Shows coin recharge options and adds one extra trailing row where the user can type a custom
 * amount. The public select_position marks which row is highlighted. When the custom row is the
 * selected one, its EditText becomes editable and each text change is passed to
 * OnSelecteCoinListener. Call setItems before the list is drawn and setSelecteCoinListener before
 * the custom row can be typed into.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;

import java.util.List;

public class CoinAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * This listener is called without a null check from the text watcher, so it must be set before
     * the custom field is edited.
     */
    OnSelecteCoinListener selecteCoinListener;

    Context context;
    List<Data> items;
    /**
     * Defaults to 0, so the first option starts highlighted; a change shows only after the list is
     * redrawn.
     */
    public int select_position;

    public CoinAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setSelecteCoinListener(OnSelecteCoinListener selecteCoinListener) {
        this.selecteCoinListener = selecteCoinListener;
    }

    public interface OnSelecteCoinListener {
        public void selecteCoin(String coin);
    }

    public void setItems(List<Data> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // One extra row is added for the custom entry: 3 options give 4 rows, with positions 0–2
        // as options and 3 as custom. A null list gives 0 rows.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_coin, null);
            holder.mChongTv = (TextView) convertView
                    .findViewById(R.id.duobao_chong_tv);
            holder.mTipTv = (TextView) convertView.findViewById(R.id.duobao_tip_tv);
            holder.mYuanTv = (TextView) convertView.findViewById(R.id.duobao_yuan_tv);
            holder.mEditEt = (EditText) convertView.findViewById(R.id.duobao_edit_et);
            holder.mLabelIv = (ImageView) convertView.findViewById(R.id.label);
            holder.mBackgroudLl = (LinearLayout) convertView.findViewById(R.id.backgroud_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position equal to items.size() is the trailing custom row. It hides the yuan and tip
        // labels, shrinks the title, and shows the EditText, which is not focusable until the row
        // is selected.
        if (position == items.size()) {
            Log.e("1111111111","1111111111");
            holder.mYuanTv.setVisibility(View.GONE);
            holder.mChongTv.setText("自定义夺宝币数量");
            holder.mChongTv.setTextSize(10);
            holder.mChongTv.setTextColor(context.getResources().getColor(R.color.title_color));
            holder.mEditEt.setVisibility(View.VISIBLE);
            holder.mEditEt.setFocusable(false);
            holder.mTipTv.setVisibility(View.GONE);

        } else {
            holder.mYuanTv.setVisibility(View.VISIBLE);
            // Regular rows show the chong amount, with a tip built from song, e.g. song "10" gives
            // "送10个夺宝币".
            holder.mChongTv.setText(items.get(position).chong);
            holder.mChongTv.setTextSize(16);
            holder.mChongTv.setTextColor(context.getResources().getColor(R.color.organge));
            holder.mTipTv.setText("送" + items.get(position).song + "个夺宝币");
            holder.mEditEt.setVisibility(View.GONE);
            holder.mTipTv.setVisibility(View.VISIBLE);
        }

        // The selected row gets the white theme background and the selected label; every other row
        // gets the gray background and the normal label.
        if (select_position == position) {
            holder.mBackgroudLl
                    .setBackgroundResource(R.drawable.bg_btn_theme_white);
            holder.mLabelIv.setImageResource(R.mipmap.label_selected);
            if (position == items.size()){
                Log.e("1111111111","222222222");
                // Focus is enabled and requested only when the custom row is the selected one, so
                // the user can type straight away.
                holder.mEditEt.setFocusableInTouchMode(true);
                holder.mEditEt.setFocusable(true);
                holder.mEditEt.requestFocus();
                holder.mEditEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        // Concatenating with "" turns the text into a String, and an emptied field
                        // sends "".
                        selecteCoinListener.selecteCoin(charSequence+"");
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        } else {
            holder.mBackgroudLl
                    .setBackgroundResource(R.drawable.bg_btn_gray_white);
            holder.mLabelIv.setImageResource(R.mipmap.label_normal);
        }
        return convertView;
    }

    private final class ViewHolder {
        private TextView mChongTv;
        private TextView mTipTv;
        private TextView mYuanTv;
        private EditText mEditEt;
        private LinearLayout mBackgroudLl;
        private ImageView mLabelIv;
    }
}
