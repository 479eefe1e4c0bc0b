/*
 * Lets a resident send either a complaint or suggestion or, when the "type" extra is anything
 * other than "1", a repair request, with a contact name, phone, text and attached photos. initView
 * reads the mode from the type extra and wires the click handlers. onClick checks the form in a
 * fixed order and hands off to SendContent or SendBaoxiuContent, which each build a multipart
 * request and post it through HttpUtil with this activity as the callback. The selectedPhotos list
 * is shared by the adapter, the picker and camera results in onActivityResult, the preview/delete
 * dialog and the upload loops. Replies come back to onSuccesOperation or onFailureOperation keyed
 * by endpoint path, and both dismiss the loading HUD shown before posting.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.SelectedPhotoAdapter;
import com.aldezo.communityclient.dialog.CommonPhotoDialog;
import com.aldezo.communityclient.dialog.RepairSelectTimeDialog;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ImageCaptureManager;
import com.aldezo.communityclient.utils.PhotoPickerIntent;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.FullyGridLayoutManager;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar, phone icon, record link and time row, and as
 * the photo adapter's item listener, so taps on photo tiles reach onPhotoClick.
 */
public class XiaoQuComplainActivity extends BaseActivity implements View.OnClickListener,SelectedPhotoAdapter.OnPhotoItemClickListener{

    private ImageView title_back,mPhoneIv;
    private TextView title_name, search_record, title_right_name,wuye_phone,yuyuetime_tv;
    private EditText complain_name_et, complain_phone_et, complain_content_et;
    /**
     * These hold the last values read from the form. yuyue_time is written by the time dialog (in
     * seconds).
     */
    String name,phone,content,type,yuyue_time;
    private RelativeLayout yuyuetime;
    RecyclerView mRecyclerView;
    private SelectedPhotoAdapter mPhotoAdapter;
    /**
     * Changed only in place (clear, addAll, remove), each time followed by notifyDataSetChanged,
     * so the adapter built in initView over this list refreshes.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Paths from the most recent picker or camera result, before they are copied into
     * selectedPhotos.
     */
    List<String> photos = new ArrayList<>();
    public static final int PHOTOZOOM_REQUEST_CODE = 0;
    /**
     * Request codes matched in onActivityResult: camera capture and gallery picker.
     */
    public static final int PHOTOTAKE_REQUEST_CODE = 1;
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;
    private String path;
    private ImageCaptureManager captureManager = null;
    private String mImagePath;
    /**
     * Index of the existing photo whose preview/delete dialog was last opened.
     */
    private int clickedPosition;
    /**
     * Whether the last repair submit passed the time check.
     */
    boolean right = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_xiaoqu);
        type=getIntent().getStringExtra("type");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_right_name = (TextView) findViewById(R.id.title_right_name);
        wuye_phone=(TextView)findViewById(R.id.wuye_phone);
        mPhoneIv=(ImageView) findViewById(R.id.phone_iv);
        search_record = (TextView) findViewById(R.id.search_record);
        complain_name_et = (EditText) findViewById(R.id.complain_name_et);
        complain_phone_et = (EditText) findViewById(R.id.complain_phone_et);
        complain_content_et = (EditText) findViewById(R.id.complain_content_et);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        yuyuetime = (RelativeLayout) findViewById(R.id.yuyuetime);
        yuyuetime_tv = (TextView) findViewById(R.id.yuyuetime_tv);
        // Attached photos are laid out four per row.
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4));
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        captureManager = new ImageCaptureManager(XiaoQuComplainActivity.this);
        mRecyclerView.setAdapter(mPhotoAdapter);
        title_name.setVisibility(View.VISIBLE);

        // Only repair mode makes the expected-time row visible, and only repair mode requires a
        // time when submitting.
        if(type.equals("1")) {
            title_name.setText("投诉建议");
        }else{
            title_name.setText("报修");
            yuyuetime.setVisibility(View.VISIBLE);
        }
        yuyuetime.setOnClickListener(this);
        mPhoneIv.setOnClickListener(this);
        title_back.setOnClickListener(this);
        title_right_name.setOnClickListener(this);
        search_record.setOnClickListener(this);
    }

    @Override
    public void initData() {
        title_right_name.setVisibility(View.VISIBLE);
        title_right_name.setText("提交");
        // The displayed property phone is Global.wuyephone, the same number the phone icon dials.
        wuye_phone.setText("物业电话 :" + Global.wuyephone);
        // The photo click listener is set here and not in initView, so photo taps reach
        // onPhotoClick only once initData has run.
        mPhotoAdapter.setOnPhotoItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.phone_iv:
                Utils.dialPhone(XiaoQuComplainActivity.this, "您确定要拨打商家电话么？", Global.wuyephone);
                break;
            case R.id.search_record:
                Intent intent = new Intent(XiaoQuComplainActivity.this, ComplainRecordActivity.class);
                // The record screen opens in the same mode: "1" for complaints, "2" for any other
                // type.
                if(type.equals("1")) {
                    intent.putExtra("type", "1");
                }else{
                    intent.putExtra("type","2");
                }
                startActivity(intent);
                break;
            case R.id.yuyuetime:
                RepairSelectTimeDialog timeDialog = new RepairSelectTimeDialog(XiaoQuComplainActivity.this, new RepairSelectTimeDialog.OnSelectTimeDialogListener() {
                    @Override
                    public void selectTime(String time, Long millis) {
                        // millis is formatted only to the day; the hour and minute come from the
                        // separate time string.
                        String date = Utils.convertDate(millis, "yyyy-MM-dd");
                        yuyuetime_tv.setText(date + " " + time);
                         // The date and time are first joined as shown on screen, then passed to
                         // Utils.convertTime with the "yyyy-MM-dd HH:mm" pattern: seconds.
                         yuyue_time = date+" "+time;
                        yuyue_time = Utils.convertTime(yuyue_time, "yyyy-MM-dd HH:mm");

                    }
                });
                timeDialog.setCanceledOnTouchOutside(true);
                timeDialog.setCancelable(true);
                timeDialog.show();
                // Widens the dialog window to the display's full width.
                Display d3 = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp3 = timeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                lp3.width = d3.getWidth();
                timeDialog.getWindow().setAttributes(lp3);
                break;
            case R.id.title_right_name:
                // Checks run name, phone, time (repair only), then content; an empty name or phone
                // stops the chain with its own toast, and each value is stored into its field as
                // it passes.
                if(!complain_name_et.getText().toString().equals("")){
                    name = complain_name_et.getText().toString();
                    if(!complain_phone_et.getText().toString().equals("")){
                        phone = complain_phone_et.getText().toString();
                        if(!type.equals("1")){
                            // A time counts as chosen once the label no longer shows its
                            // placeholder prompt; right carries the result down to the send
                            // branch.
                            if(!yuyuetime_tv.getText().toString().equals("选择期望处理时间（一周内）")){
                                right = true;
                            }else{
                                right = false;
                                ToastUtil.show(XiaoQuComplainActivity.this,"请选择预约时间");
                            }
                        }
                        if(!complain_content_et.getText().toString().equals("")){
                            content = complain_content_et.getText().toString();
                            if(type.equals("1")) {
                                SendContent(name, phone, content);
                            }else{
                                // When right is false the content is still read, but no repair
                                // request is sent.
                                if(right){
                                    SendBaoxiuContent(yuyue_time,name,phone,content);
                                }
                            }
                        }else{
                            ToastUtil.show(XiaoQuComplainActivity.this,"请填写建议或投诉内容");
                        }
                    }else{
                        ToastUtil.show(XiaoQuComplainActivity.this,"请填写联系人手机号");
                    }
                }else{
                    ToastUtil.show(XiaoQuComplainActivity.this,"请填写联系人姓名");
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the current selection stays as it was.
        if (resultCode == RESULT_OK) {
            // The picker's SELECTED_PHOTOS list replaces the selection instead of adding to it.
            if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
                if (data != null)
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();
            } else if(requestCode == PHOTOTAKE_REQUEST_CODE){


                    // The camera wrote the photo into the file the capture manager made for it.
                    path = captureManager.getCurrentPhotoPath();
                    // A camera shot also replaces the whole selection, leaving only the new file's
                    // path.
                    photos = new ArrayList<>();
                    photos.add(path);
                    selectedPhotos.clear();
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    mPhotoAdapter.notifyDataSetChanged();

            }
        }
    }


    @Override
    public void onPhotoClick(View v, int position) {
        // A position equal to the list size is the slot after the last photo and opens capture
        // choices (mode 1); a smaller position is an existing photo and opens preview/delete (mode
        // 2). With three photos, position 3 offers camera or gallery, and positions 0 to 2 offer
        // preview or delete.
        if (position == selectedPhotos.size()) {
            CommonDialog("拍照","从相册选取",1);
        } else {
            clickedPosition = position;
            CommonDialog("预览照片","删除照片",2);
        }
    }

    /**
     * One two-button dialog serves both menus: in mode 1 the buttons open the camera and the
     * gallery picker, in mode 2 they preview the photos and delete the photo at clickedPosition.
     */
    private void CommonDialog(String str1,String str2, final int mode) {
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(this);
        photoDialog.setCameraButton(str1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    try {
                        // If dispatchTakePictureIntent throws IOException, the exception is only
                        // printed and no camera activity starts.
                        startActivityForResult(captureManager.dispatchTakePictureIntent(), PHOTOTAKE_REQUEST_CODE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }else{
                    Intent intent = new Intent();
                    intent.setClass(XiaoQuComplainActivity.this, PreviewActivity.class);
                    // The photo list reaches PreviewActivity through the global field, not through
                    // the intent.
                    Global.selectedPhotos = selectedPhotos;
                    startActivity(intent);
                }
            }
        });
        photoDialog.setAlbumButton(str2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(XiaoQuComplainActivity.this);
                    // The gallery picker is capped at four photos per pick.
                    intent.setPhotoCount(4);
                    startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);
                }else{
                    // Delete removes only the photo that was tapped.
                    selectedPhotos.remove(clickedPosition);
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        });
        photoDialog.setCancleButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
        Display d3 = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp3 = photoDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp3.width = d3.getWidth();
        photoDialog.getWindow().setAttributes(lp3);
    }

    /**
     * Builds the complaint request: a "data" form part holding the JSON fields, with the resident
     * id taken from Global.yezhuID, plus one part per photo. With two photos, parts photo1 and
     * photo2 carry entries 0 and 1 of selectedPhotos.
     */
    private void SendContent(String contact,String mobile,String content){
        RequestParams params = new RequestParams(this);

        JSONObject json = new JSONObject();
        try {
            json.put("yezhu_id", Global.yezhuID);
            json.put("contact",contact);
            json.put("mobile",mobile);
            json.put("content", content);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        if(selectedPhotos.size()!=0){
            for(int i = 0; i < selectedPhotos.size(); i++){
                String filenames = selectedPhotos.get(i);


                // Each file is compressed into a cache copy, leaving the user's chosen file
                // untouched, before it is attached.
                params.addFormDataPart("photo" + (i + 1), Utils.compressedCopy(this, filenames, i));
            }

        }

        // The loading HUD shown here is dismissed by whichever callback below answers.
        ProgressHUD.showLoadingMessage(getContext(), "请稍等", false);
        HttpUtil.post("client/xiaoqu/report/create", params, this);
    }

    /**
     * Same request shape as SendContent with one extra yuyue_date field, the converted time set by
     * the time dialog, posted to the repair endpoint.
     */
    private void SendBaoxiuContent(String yuyue_date,String contact,String mobile,String content){
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("yezhu_id", Global.yezhuID);
            json.put("yuyue_date", yuyue_date);
            json.put("contact",contact);
            json.put("mobile",mobile);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        if(selectedPhotos.size()!=0){
            for(int i =0;i<selectedPhotos.size();i++){
                String filenames = selectedPhotos.get(i);
                params.addFormDataPart("photo"+(i+1),Utils.compressedCopy(this, filenames, i));
            }
        }

        ProgressHUD.showLoadingMessage(getContext(), "请稍等", false);
        HttpUtil.post("client/xiaoqu/baoxiu/create", params, this);
    }

    @Override
    public void onSuccesOperation(String urlName, ApiResponse response) {
        super.onSuccesOperation(urlName, response);
        ProgressHUD.dismiss();
        switch (urlName) {
            case "client/xiaoqu/report/create":
                try {
                    if (response.error.equals("0")) {
                        ToastUtil.show(XiaoQuComplainActivity.this,"您的投诉或建议我们已经收到 会尽快处理");
                        finish();
                    } else {
                        ToastUtil.show(XiaoQuComplainActivity.this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/xiaoqu/baoxiu/create":
                try {
                    if (response.error.equals("0")) {
                        ToastUtil.show(XiaoQuComplainActivity.this,"您的报修请求我们已经收到 会尽快处理");
                        finish();
                    } else {
                        ToastUtil.show(XiaoQuComplainActivity.this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String urlName, String errorInfo, int index) {
        super.onFailureOperation(urlName, errorInfo, index);
        ProgressHUD.dismiss();
        // Failures on either endpoint get the same generic server-problem toast; errorInfo is not
        // shown.
        ToastUtil.show(XiaoQuComplainActivity.this, "服务器好像出了问题");
    }
}
