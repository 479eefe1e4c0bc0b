/*
 * Lists the user's housing records, each showing city, xiaoqu title, building, unit and home
 * numbers and an audit badge. Tapping a row writes the record into static Global fields and then
 * either broadcasts a choice or opens XiaoQuActivity, depending on Global.choosename. When
 * Global.isManage is set, each row also offers edit and delete actions. Delete is a form post
 * whose result comes back to this adapter through its HttpOperation callback, which reports the
 * outcome and sends the same broadcast.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EnteringXiaoQuActivity;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.view.activity.XiaoQuActivity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the ApiResponse callback does anything; the other HttpOperation callbacks are empty.
 */
public class ChooseXiaoquAdapter extends BaseAdapter implements HttpOperation {
    /**
     * This same list object is handed to the edit screen as a Serializable extra.
     */
    private List<Data> items;
    private LayoutInflater mInflater;
    private Context context;

    public ChooseXiaoquAdapter(Context context, List<Data> items) {
        this.items = items;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Eleven child views are looked up once per inflated row and cached in the holder stored
        // as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.xiaoqu_items, null);
            holder.check_xiaoqu_rb = (RadioButton) convertView.findViewById(R.id.check_xiaoqu_rb);
            holder.city_name_tv = (TextView) convertView.findViewById(R.id.city_name_tv);
            holder.xiaoqu_name_tv = (TextView) convertView.findViewById(R.id.xiaoqu_name_tv);
            holder.number_ridgepole = (TextView) convertView.findViewById(R.id.number_ridgepole);
            holder.number_unit = (TextView) convertView.findViewById(R.id.number_unit);
            holder.number_home = (TextView) convertView.findViewById(R.id.number_home);
            holder.renzheng_1 = (Button) convertView.findViewById(R.id.renzheng_1);
            holder.edit_ly = (LinearLayout) convertView.findViewById(R.id.edit_ly);
            holder.alert_rl = (RelativeLayout) convertView.findViewById(R.id.alert_rl);
            holder.delect_rl = (RelativeLayout) convertView.findViewById(R.id.delect_rl);
            holder.xiaoqu_item_ly = (LinearLayout) convertView.findViewById(R.id.xiaoqu_item_ly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A middle dot is appended so the city reads as a prefix to the xiaoqu name, e.g. city "A"
        // shows as "A·".
        holder.city_name_tv.setText(items.get(position).city_name+"·");
        holder.xiaoqu_name_tv.setText(items.get(position).xiaoqu_title);
        holder.number_ridgepole.setText(items.get(position).house_louhao);
        holder.number_unit.setText(items.get(position).house_danyuan);
        holder.number_home.setText(items.get(position).house_huhao);
        // The listener is replaced on each getView call, so a recycled row always acts on its
        // current position.
        holder.xiaoqu_item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In choose mode the tapped record's xiaoqu id and title go into Global, isBack is
                // set and a broadcast is sent; otherwise the title and yezhu_id are stored and
                // XiaoQuActivity is started.
                if (Global.choosename) {
                    Global.chooseXiaoQuID = items.get(position).xiaoqu_id;
                    Global.chooseXiaoName = items.get(position).xiaoqu_title;
                    Global.isBack = true;
                    SendBroadcast();
                }else {
                    Intent intent = new Intent(context, XiaoQuActivity.class);
                    Global.xiaoQuName = items.get(position).xiaoqu_title;
                    Global.yezhuID = items.get(position).yezhu_id;
                    Global.isChoose = true;
                    Global.Tag = "xiaoqu";
                    context.startActivity(intent);
                }

            }
        });
        // An audit value of "0" shows the in-progress badge on a blue shape and "1" shows the
        // certified badge on the default shape; any other value leaves whatever text and
        // background the recycled row last had.
        if (items.get(position).audit.equals("0")) {
            holder.renzheng_1.setText("认证中");
            holder.renzheng_1.setBackground(context.getResources().getDrawable(R.drawable.button_shape_blue));
        }else if (items.get(position).audit.equals("1")){
            holder.renzheng_1.setText("已认证");
            holder.renzheng_1.setBackground(context.getResources().getDrawable(R.drawable.button_shape));
        }


        // The edit and delete listeners are attached only in manage mode; outside it the whole
        // edit row is hidden.
        if (Global.isManage) {
            holder.edit_ly.setVisibility(View.VISIBLE);
            holder.alert_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,EnteringXiaoQuActivity.class);
                    // The cast needs the runtime list to be Serializable, otherwise it throws
                    // ClassCastException; position and type "2" travel with it.
                    intent.putExtra("list", (Serializable) items);
                    intent.putExtra("position",position);
                    intent.putExtra("type","2");
                    context.startActivity(intent);
                }
            });
            holder.delect_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record's yezhu_id is sent, even though the helper's parameter is called
                    // xiaoqu_id.
                    delectXiaoQU(items.get(position).yezhu_id);
                }
            });
        }else {
            holder.edit_ly.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onFailureOperation(String path, String message, int error) {

    }

    @Override
    public void onSuccesOperation(String path, PointResponse response) {

    }

    @Override
    public void onSuccesOperation(String path, WechatRepo response) {

    }

    @Override
    public void onSuccesOperation(String path, ApiResponse response) {
        // Responses are routed by request path, and only the delete path is handled.
        switch (path) {
            case "client/xiaoqu/yezhu/delete":
                // An error code of "0" counts as success. The items list is not edited here, so
                // notifyDataSetChanged redraws the current list, and the broadcast tells listeners
                // the data changed.
                if (response.error.equals("0")) {
                    ToastUtil.show(context, "删除成功");
                    notifyDataSetChanged();
                    SendBroadcast();
                }else {
                    ToastUtil.show(context,"删除失败");
                }
                break;
        }
    }

    @Override
    public void onSuccesOperation(String path, MapResponse response) {

    }

    //删除业主功能
    private void delectXiaoQU(String xiaoqu_id){
        // Sends one form field, "data", holding JSON such as {"yezhu_id":12} for the id "12".
        RequestParams requestParams = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Integer.parseInt throws NumberFormatException for a non-numeric id, and the
            // JSONException handler does not catch it.
            jsonObject.put("yezhu_id",Integer.parseInt(xiaoqu_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data",jsonObject.toString());
        // This adapter is passed as the callback, so the result arrives in onSuccesOperation.
        HttpUtil.post("client/xiaoqu/yezhu/delete",requestParams,this);
    }

    private void SendBroadcast(){
        // The same action and the message "yes" are used after both a choice and a successful
        // delete.
        Intent intent = new Intent("jianghuCommunity.MESSAGE_RECEIVED_ACTION");
        intent.putExtra("message", "yes");
        context.sendBroadcast(intent);
    }

    private final class ViewHolder {
        private TextView city_name_tv,xiaoqu_name_tv,number_ridgepole,number_unit,number_home;
        private RadioButton check_xiaoqu_rb;
        private Button renzheng_1;
        private LinearLayout edit_ly;
        private RelativeLayout alert_rl,delect_rl;
        private LinearLayout xiaoqu_item_ly;
    }
}
