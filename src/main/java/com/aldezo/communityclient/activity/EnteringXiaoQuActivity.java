/*
 * Lets the user either apply to join a xiaoqu (type "1") or edit an existing yezhu record taken
 * from a list passed in the intent. onCreate reads the type, list and position extras and binds
 * the views, and initData sets the titles and listeners; in edit mode it also fills the fields
 * from items at position. Tapping the xiaoqu row opens ChooseXiaoQuNameActivity, and onResume
 * later reads the chosen name from Global, with Global.isResume marking that a choice exists.
 * Submitting checks each field in turn, adds the 栋 and 单元 suffixes and posts one JSON form part to
 * the create or edit path. onSuccesOperation closes the screen only when the server's error is
 * "0".
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnteringXiaoQuActivity extends BaseActivity implements View.OnClickListener {//入驻小区
    String TAG = "EnteringXiaoQuActivity";
    private ImageView title_back,right_iv;//创建标题中的返回
    private TextView title_name;//创建标题中的标题
    private TextView title_right_name;//定义标题中的“提交”
    private RelativeLayout xiaoqu_name_rl;//小区名称
    private EditText building_id,until_id,home_id,contactname,contactmobile;//分别为楼号，单元号，户号，联系人，联系人手机
    private TextView xiaoqu_name_tv,text_1,text_2;//左边小字+号，右边选择中的小区名称
    /**
     * Hold the values last taken from the form for sending; buildingid and untilid already carry
     * their suffixes, e.g. an input of "3" becomes "3栋" and "2" becomes "2单元".
     */
    private String type,xiaoquid,buildingid,untilid,homeid,contact,mobile;//type值为1时申请入驻，否则为修改，xiaoquid为小区ID，buildingid为楼号（楼号+栋），untilid单元号（单元号+单元），homeid户号，contact联系人姓名
    /**
     * Index into items of the record being edited; it is -1 when the extra is missing, and only
     * the edit-mode branches read it.
     */
    int position;
    /**
     * Records passed in the "list" extra; read only in edit mode, and only at index position.
     */
    private List<Data> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_xiaoqu);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        items = (List<Data>) intent.getSerializableExtra("list");
        position = intent.getIntExtra("position", -1);

        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        // Cleared on entry, so a choice left over from an earlier visit does not pass the submit
        // check until onResume sets it again.
        Global.isResume = false;
        xiaoqu_name_rl = (RelativeLayout) findViewById(R.id.xiaoqu_name_rl);//小区名称
        building_id = (EditText) findViewById(R.id.building_id);//楼号
        until_id = (EditText) findViewById(R.id.until_id);//单元号
        contactname = (EditText) findViewById(R.id.contactname);//联系人姓名
        home_id = (EditText) findViewById(R.id.home_id);//户号ID
        contactmobile = (EditText) findViewById(R.id.contactmobile);
        xiaoqu_name_tv = (TextView) findViewById(R.id.xiaoqu_name_tv);//选择小区名称
        title_back = (ImageView) findViewById(R.id.title_back);//自定义标题的返回按钮
        title_name = (TextView) findViewById(R.id.title_name);//自定义标题的内容
        title_right_name = (TextView) findViewById(R.id.title_right_name);//自定义标题的“提交”
        right_iv = (ImageView) findViewById(R.id.right_iv);//自定义标题的向右

        text_1 = (TextView) findViewById(R.id.text_1);//楼号前的+号
        text_2 = (TextView) findViewById(R.id.text_2);//单元号前的+号

        // The title and the right-hand action show in both modes; initData supplies their text per
        // mode.
        title_name.setVisibility(View.VISIBLE);
        title_right_name.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        //申请入驻小区
        if (type.equals("1")) {
            title_name.setText("申请入驻小区");
            title_right_name.setText("提交");
            title_right_name.setOnClickListener(this);//标题中的“提交”设置监听
            xiaoqu_name_rl.setOnClickListener(this);//小区名称
            title_back.setOnClickListener(this);//返回设置监控监听
            right_iv.setVisibility(View.VISIBLE);//显示向右
        } else {
            title_name.setText("修改小区");
            title_right_name.setText("保存");
            // The stored numbers carry the "栋" and "单元" suffixes that submitting appends: the
            // fields show them without.
            xiaoqu_name_tv.setText(items.get(position).xiaoqu_title);
            building_id.setText(items.get(position).house_louhao.replace("栋", ""));
            until_id.setText(items.get(position).house_danyuan.replace("单元", ""));
            home_id.setText(items.get(position).house_huhao);
            contactname.setText(items.get(position).contact);
            contactmobile.setText(items.get(position).mobile);

            title_right_name.setOnClickListener(this);
            title_back.setOnClickListener(this);//返回设置监控监听
            right_iv.setVisibility(View.GONE);


        }

        //楼号编辑框内容改变的监听
        building_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0){
                    text_1.setVisibility(View.VISIBLE);
                }else {
                    text_1.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //单元号编辑框内容改变的监听
        until_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0){
                    text_2.setVisibility(View.VISIBLE);
                }else {
                    text_2.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Handles the xiaoqu row (add mode only), the submit action and the back button; each id
        // here was given this activity as its listener in initData.
        switch (v.getId()) {
            case R.id.xiaoqu_name_rl://选择小区，跳转到小区列表
                intent = new Intent(this, ChooseXiaoQuNameActivity.class);
                startActivity(intent);
                break;
            case R.id.title_right_name:
                if (type.equals("1")) {
                    // Global.isResume becomes true only when onResume takes back a selection, so
                    // here it means a xiaoqu was chosen and Global.xiaoQuID holds its id.
                    if (Global.isResume){//有没有选择小区
                        xiaoquid = Global.xiaoQuID;
                        // Fields are checked in on-screen order and only the first empty one is
                        // reported; the text is not trimmed, so a field holding only spaces
                        // passes.
                        if (! building_id.getText().toString().equals("")){//是否有填写楼号
                            buildingid = building_id.getText().toString() + "栋";
                            if (! until_id.getText().toString().equals("")){//是否有填写单元号
                                untilid = until_id.getText().toString() + "单元";
                                if (! home_id.getText().toString().equals("")){//是否有填写户号
                                    homeid = home_id.getText().toString();
                                    if (! contactname.getText().toString().equals("")){//是否有填写联系人姓名
                                        contact = contactname.getText().toString();
                                        if (! contactmobile.getText().toString().equals("")){//是否有填写联系人电话
                                            mobile = contactmobile.getText().toString();
                                            AddXiaoQu(xiaoquid, buildingid, untilid, homeid, contact, mobile);//传过去请求
                                        }else {
                                            ToastUtil.show(this, "请输入手机号");
                                        }
                                    }else {
                                        ToastUtil.show(this, "请输入联系人姓名");
                                    }
                                }else {
                                    ToastUtil.show(this, "请输入户号");
                                }
                            }else {
                                ToastUtil.show(this, "请输入单元号");
                            }
                        }else {
                            ToastUtil.show(this, "请输入楼栋号");
                        }
                    } else {
                        ToastUtil.show(this, "请选择小区");
                    }
                } else {
                    // Edit mode runs the same field checks but skips the xiaoqu check and sends
                    // the record's yezhu_id instead of a xiaoqu id.
                    if (! building_id.getText().toString().equals("")){//是否有填写楼号
                        buildingid = building_id.getText().toString() + "栋";
                        if (! until_id.getText().toString().equals("")){//是否有填写单元号
                            untilid = until_id.getText().toString() + "单元";
                            if (! home_id.getText().toString().equals("")){//是否有填写户号
                                homeid = home_id.getText().toString();
                                if (! contactname.getText().toString().equals("")){//是否有填写联系人姓名
                                    contact = contactname.getText().toString();
                                    if (! contactmobile.getText().toString().equals("")){//是否有填写联系人电话
                                        mobile = contactmobile.getText().toString();
                                        EditXiaoQu(items.get(position).yezhu_id, buildingid, untilid, homeid, contact, mobile);//传过去请求
                                    }else {
                                        ToastUtil.show(this, "请输入手机号");
                                    }
                                }else {
                                    ToastUtil.show(this, "请输入联系人姓名");
                                }
                            }else {
                                ToastUtil.show(this, "请输入户号");
                            }
                        }else {
                            ToastUtil.show(this, "请输入单元号");
                        }
                    }else {
                        ToastUtil.show(this, "请输入楼栋号");
                    }
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Global.isBack marks a return that carries a selection; resetting it right away stops a
        // later resume from applying the same name again, and setting isResume lets submitting go
        // ahead.
        if (Global.isBack) {
            Global.isBack = false;
            xiaoqu_name_tv.setText(Global.xiaoQuName);

            Global.isResume = true;
        }

    }

    /**
     * Shows the progress HUD, puts all six fields into one JSON object and sends it as a single
     * form part named "data", e.g. {"xiaoqu_id":12,"house_louhao":"3栋",…}; xiaoqu_id is sent as a
     * number, not text. The HUD stays up until onSuccesOperation or onFailureOperation dismisses
     * it.
     */
    private void AddXiaoQu(String xiaoqu_id, String house_louhao, String house_danyuan, String house_huhao, String contact, String mobile) {
        ProgressHUD.showLoadingMessage(this, "正在提交信息 请稍候", false);
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("xiaoqu_id", Integer.parseInt(xiaoqu_id));
            data.put("house_louhao", house_louhao);
            data.put("house_danyuan", house_danyuan);
            data.put("house_huhao", house_huhao);
            data.put("contact", contact);
            data.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", data.toString());
        HttpUtil.post("client/xiaoqu/yezhu/create", params, this);
    }

    /**
     * Builds the same request as AddXiaoQu, but it is keyed by the record's yezhu_id and posted to
     * the edit path.
     */
    private void EditXiaoQu(String yezhu_id, String house_louhao, String house_danyuan, String house_huhao, String contact, String mobile) {
        ProgressHUD.showLoadingMessage(this, "正在提交信息 请稍候", false);
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("yezhu_id", Integer.parseInt(yezhu_id));
            data.put("house_louhao", house_louhao);
            data.put("house_danyuan", house_danyuan);
            data.put("house_huhao", house_huhao);
            data.put("contact", contact);
            data.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", data.toString());
        HttpUtil.post("client/xiaoqu/yezhu/edit", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse result){
        super.onSuccesOperation(url, result);
        switch (url) {
            case "client/xiaoqu/yezhu/create":
                try {
                    ProgressHUD.dismiss();
                    if (result.error.equals("0")) {
                        Global.isResume = false;
                        Toast.makeText(EnteringXiaoQuActivity.this, "您的信息提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(EnteringXiaoQuActivity.this, result.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/xiaoqu/yezhu/edit":
                try {
                    ProgressHUD.dismiss();
                    if (result.error.equals("0")) {
                        Global.isResume = false;
                        Toast.makeText(EnteringXiaoQuActivity.this, "您的信息修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(EnteringXiaoQuActivity.this, result.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String failureMsg, int errorCode) {
        super.onFailureOperation(url, failureMsg, errorCode);
        ProgressHUD.dismiss();
        Toast.makeText(this, "哎呀,服务器出了点小问题", Toast.LENGTH_SHORT).show();
        Log.e(TAG, "code=" + errorCode);
    }
}
