/*
 * Screen for listing an item for sale. The user fills in a title, description, price, phone number
 * and contact name, picks a community through ChooseXiaoquActivity, and attaches up to 4 album
 * photos or one camera shot. The pick arrives through Global fields read in onResume. Photos
 * arrive in onActivityResult and live in selectedPhotos, which backs the grid adapter. Grid taps
 * open a CommonPhotoDialog that either adds photos or previews and deletes one. Once every text
 * field is filled, SendContent posts a multipart request, and the result comes back through
 * onSuccesOperation or onFailureOperation.
 */
package com.aldezo.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.SelectedPhotoAdapter;
import com.aldezo.communityclient.dialog.CommonPhotoDialog;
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

public class IssueSecondhandActivity extends BaseActivity implements View.OnClickListener, SelectedPhotoAdapter.OnPhotoItemClickListener {
    private ImageView title_back;
    private TextView title_name, title_right_name;
    private RelativeLayout choose_xiaqu_rl;
    private TextView xiaoqu_name;
    /**
     * Community id copied from Global in onResume and sent as it stands; it starts empty.
     */
    private String xiaoquid = "";
    private EditText content_et;
    private EditText title_et;
    private EditText contact_et;
    private EditText mobile_et;
    private EditText price_et;
    private ScrollView mScrollView;
    RecyclerView mRecyclerView;
    private ImageCaptureManager captureManager;
    private String mImagePath;
    private SelectedPhotoAdapter mPhotoAdapter;
    /**
     * Upload paths in grid order. The adapter is built with this list, and every change below is
     * paired with notifyDataSetChanged. Picker and camera results overwrite it, the dialog's
     * delete shrinks it, and SendContent reads it.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Grid index of the tapped photo; stored before the type-2 dialog opens so its delete button
     * knows which entry to remove.
     */
    private int mClickedPosition;
    /**
     * Request code for the album picker; the camera result uses 1, and onActivityResult branches
     * on the two.
     */
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;
    /**
     * Holds the last picker list or camera-shot list between results; a picker result without an
     * Intent falls back to it.
     */
    List<String> photos = new ArrayList<>();
    /**
     * Each one is filled only when its field passes the emptiness check in onClick.
     */
    String content, title, contact, mobile, price;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_secondhand);
        initView();
    }

    @Override
    protected void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_right_name = (TextView) findViewById(R.id.title_right_name);
        content_et = (EditText) findViewById(R.id.content_et);
        title_et = (EditText) findViewById(R.id.title_et);
        contact_et = (EditText) findViewById(R.id.contact_et);
        mobile_et = (EditText) findViewById(R.id.mobile_et);
        price_et = (EditText) findViewById(R.id.price_et);
        choose_xiaqu_rl = (RelativeLayout) findViewById(R.id.choose_xiaqu_rl);
        xiaoqu_name = (TextView) findViewById(R.id.xiaoqu_name);
        title_name.setText("发布二手");
        title_right_name.setVisibility(View.VISIBLE);
        title_right_name.setText("发布");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(IssueSecondhandActivity.this, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        captureManager = new ImageCaptureManager(this);
        mRecyclerView.setAdapter(mPhotoAdapter);
        mPhotoAdapter.setOnPhotoItemClickListener(this);


        choose_xiaqu_rl.setOnClickListener(this);
        title_right_name.setOnClickListener(this);
        title_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.choose_xiaqu_rl://选择小区
                Intent intent = new Intent(IssueSecondhandActivity.this, ChooseXiaoquActivity.class);
                // Flags that the chooser was opened from this screen; onResume clears it on the way
                // back.
                Global.choosename = true;
                startActivity(intent);

                break;
            case R.id.title_right_name:
                // Fields are checked in the order title, description, price, phone, contact. The
                // first empty one shows its toast and stops. For example, with title and
                // description filled but no price, only the price toast appears and no request is
                // made.
                if (!title_et.getText().toString().equals("")) {
                    title = title_et.getText().toString();
                    if (!content_et.getText().toString().equals("")) {
                        content = content_et.getText().toString();
                        if (!price_et.getText().toString().equals("")) {
                            price = price_et.getText().toString();
                            if (!mobile_et.getText().toString().equals("")) {
                                mobile = mobile_et.getText().toString();
                                if (!contact_et.getText().toString().equals("")) {
                                    contact = contact_et.getText().toString();
                                    // Sends xiaoquid as onResume last set it, along with the five
                                    // checked values.
                                    SendContent(xiaoquid, content, mobile, title, price, contact);

                                } else
                                    ToastUtil.show(IssueSecondhandActivity.this, "请填写联系人");
                            } else
                                ToastUtil.show(IssueSecondhandActivity.this, "填写联系方式方便于转让哦");
                        } else
                            ToastUtil.show(IssueSecondhandActivity.this, "价格还没填呢");
                    } else
                        ToastUtil.show(IssueSecondhandActivity.this, "写点介绍吧");
                } else
                    ToastUtil.show(IssueSecondhandActivity.this, "还没填写标题呢");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            //选择照片回调
            if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
                if (data != null) {
                    // The whole picker selection takes the place of the grid's contents, e.g.
                    // choosing 1 photo when 4 are shown leaves 1. If the extra is null, the grid
                    // stays cleared.
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();

            } else if (requestCode == 1) {
                //拍照回调
                photos = new ArrayList<>();
                // Taken from the captureManager that produced the camera intent in CommonDialog.
                String currentPhotoPath = captureManager.getCurrentPhotoPath();
                photos.add(currentPhotoPath);
                // A single camera shot replaces everything picked before it.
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
        // Tapping one past the last photo (position 2 when 2 are shown) asks how to add photos.
        // Tapping an existing photo asks whether to preview it or delete it.
        if (position == selectedPhotos.size()) {
            CommonDialog("拍照", "从相册选取", 1);

        } else {
            //弹出预览对话框
            mClickedPosition = position;
            CommonDialog("预览照片", "删除照片", 2);
        }
    }

    /**
     * 普通的弹出dialog
     *
     * @param btnText
     */
    private void CommonDialog(String btnText, String btncontent, final int type) {
        // Type 1 wires the buttons to camera and album; other types wire them to preview and to
        // deleting the entry at mClickedPosition.
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(this);
        photoDialog.setCameraButton(btnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    try {
                        // If this throws IOException, the trace is printed and no camera is
                        // launched.
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(IssueSecondhandActivity.this, PreviewActivity.class);
                    // The preview screen receives this exact list instance via Global.
                    Global.selectedPhotos = selectedPhotos;
                    startActivity(intent);
                }
            }
        });

        photoDialog.setAlbumButton(btncontent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    //跳转到相册选取
                    PhotoPickerIntent intent = new PhotoPickerIntent(IssueSecondhandActivity.this);
                    // At most 4 photos can be picked from the album.
                    intent.setPhotoCount(4);
                    startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);

                } else {
                    // Removes only the tapped photo.
                    selectedPhotos.remove(mClickedPosition);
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
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = photoDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度为屏幕宽度
        photoDialog.getWindow().setAttributes(p);     //设置生效

    }

    /**
     * 发布二手
     *
     * @param xiaoqu_id
     */
    private void SendContent(String xiaoqu_id, String content, String mobile, String title, String price, String contact) {
        // Packs the six values into a JSON "data" part and attaches one part per photo. "from" =
        // "trade" tells this listing apart on the endpoint that the text-post screen also uses
        // with "topic".
        RequestParams requestParams = new RequestParams(IssueSecondhandActivity.this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city_id", Global.city_id);
            jsonObject.put("xiaoqu_id", xiaoqu_id);
            jsonObject.put("from", "trade");
            jsonObject.put("mobile", mobile);
            jsonObject.put("title", title);
            jsonObject.put("price", price);
            jsonObject.put("content", content);
            jsonObject.put("contact", contact);
        } catch (JSONException e) {
            // After a JSONException the trace is printed and the request is still sent with the
            // keys added so far.
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsonObject.toString());

        if (selectedPhotos.size() != 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String imgPath = selectedPhotos.get(i);
                // A compressed copy is written to the cache directory on the calling thread and
                // attached; the original file is left untouched.
                // Parts are named from 1, e.g. two photos give photo1 and photo2.
                requestParams.addFormDataPart("photo" + (i + 1), Utils.compressedCopy(this, imgPath, i));
            }
        }
        // Dismissed again by whichever callback, success or failure, arrives.
        ProgressHUD.showLoadingMessage(getContext(), "请稍等", false);
        // This activity is the callback target for the reply.
        HttpUtil.post("client/xiaoqu/tieba/create", requestParams, IssueSecondhandActivity.this);
    }

    @Override
    public void onSuccesOperation(String flag, ApiResponse api) {
        super.onSuccesOperation(flag, api);
        ProgressHUD.dismiss();
        try {
            // Error code "0" closes the screen and confirms with a toast; other codes show
            // api.message. A null api.error makes equals throw, and the catch then shows a generic
            // toast and records the exception with Utils.saveCrashInfo2File.
            if (api.error.equals("0")) {
                finish();
                ToastUtil.show(IssueSecondhandActivity.this, "发布成功");
            } else {
                ToastUtil.show(IssueSecondhandActivity.this, api.message);
            }
        } catch (Exception e) {
            Toast.makeText(IssueSecondhandActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onFailureOperation(String flag, String strMsg, int errorNo) {
        // strMsg and errorNo are passed only to the superclass; the user sees a fixed message.
        super.onFailureOperation(flag, strMsg, errorNo);
        ProgressHUD.dismiss();
        ToastUtil.show(IssueSecondhandActivity.this, "服务器出了点问题");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by the chooser on return; clearing it stops later resumes from re-reading a stale
        // pick.
        if (Global.isBack) {
            xiaoquid = Global.chooseXiaoQuID;
            Log.e("1111111111111", "id=" + xiaoquid);
            xiaoqu_name.setText(Global.chooseXiaoName);
            Global.isBack = false;
        }
        // Back from the chooser, picked or not: its rows open communities again.
        Global.choosename = false;
    }

}
