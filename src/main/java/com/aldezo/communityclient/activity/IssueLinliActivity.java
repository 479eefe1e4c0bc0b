/*
 * Screen for writing a text post: the user types text, picks a community through
 * ChooseXiaoquActivity and attaches photos, then everything goes out as one multipart request. The
 * community pick comes back through Global fields that onResume reads. Photos come back in
 * onActivityResult from the camera (request 1) or the album picker (request 2) and are kept in
 * selectedPhotos, the list the grid adapter is built over. Grid taps open a CommonPhotoDialog
 * whose buttons mean camera/album or preview/delete depending on its type. SendContent posts the
 * form, and HttpUtil answers through onSuccesOperation or onFailureOperation.
 */
package com.aldezo.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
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

public class IssueLinliActivity extends BaseActivity implements View.OnClickListener, SelectedPhotoAdapter.OnPhotoItemClickListener {
    private ImageView title_back;
    private TextView title_name, title_right_name;
    private RelativeLayout choose_xiaqu_rl;
    private TextView xiaoqu_name;
    /**
     * Stays empty until onResume copies a pick from Global; the send button refuses to post while
     * it is empty.
     */
    private String xiaoquid = "";
    private EditText content_et;
    RecyclerView mRecyclerView;
    private ImageCaptureManager captureManager;
    private String mImagePath;
    private SelectedPhotoAdapter mPhotoAdapter;
    /**
     * Paths of the photos to upload, in grid order. The adapter is constructed with this list, and
     * each change here is followed by notifyDataSetChanged. onActivityResult replaces its
     * contents, the dialog's delete removes one entry, and SendContent reads it.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Index of the photo last tapped in the grid; set just before the preview/delete dialog opens
     * and read by its delete button.
     */
    private int mClickedPosition;
    /**
     * Album picker request code; the camera uses the literal 1, so onActivityResult can tell the
     * two results apart.
     */
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;
    /**
     * Last list returned by the picker or built for a camera shot; it is kept between results, so
     * a picker result with no Intent rebuilds the grid from it.
     */
    List<String> photos = new ArrayList<>();
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_linli);
        initView();
    }

    @Override
    protected void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_right_name = (TextView) findViewById(R.id.title_right_name);
        content_et = (EditText) findViewById(R.id.content_et);
        choose_xiaqu_rl = (RelativeLayout) findViewById(R.id.choose_xiaqu_rl);
        xiaoqu_name = (TextView) findViewById(R.id.xiaoqu_name);
        title_name.setText("发布邻里圈");
        title_right_name.setVisibility(View.VISIBLE);
        title_right_name.setText("发布");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(IssueLinliActivity.this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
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
                Intent intent = new Intent(IssueLinliActivity.this, ChooseXiaoquActivity.class);
                // Marks that the chooser was opened from here; onResume clears it on the way back.
                Global.choosename = true;
                startActivity(intent);

                break;
            case R.id.title_right_name:
                // Checks run in order, text first and then community; the first one that fails
                // shows a toast and nothing is sent.
                if (!content_et.getText().toString().equals("")) {
                    content = content_et.getText().toString();
                    // A non-empty xiaoquid means onResume has seen a pick; the id actually posted
                    // is then read again from Global.chooseXiaoQuID.
                    if (!xiaoquid.equals("")) {
                        xiaoquid = Global.chooseXiaoQuID;
                        SendContent(xiaoquid, content);

                    } else
                        ToastUtil.show(IssueLinliActivity.this, "还没选择小区呢");
                } else
                    ToastUtil.show(IssueLinliActivity.this, "说点什么吧");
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
                    // The picker's selection replaces the grid rather than adding to it, so
                    // picking 2 photos when 3 are shown leaves 2. A null extra makes the check
                    // below leave the grid empty.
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
                // Read from the same captureManager that built the camera intent in CommonDialog.
                String currentPhotoPath = captureManager.getCurrentPhotoPath();
                photos.add(currentPhotoPath);
                // A camera shot also replaces the whole selection: with 3 photos in the grid,
                // taking one leaves only that one.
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
        // A position equal to the list size is one past the last photo (e.g. 4 when 4 are shown)
        // and opens the add dialog, type 1. Any lower position opens preview/delete, type 2, for
        // that photo.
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
        // Type 1 maps the two buttons to camera and album; any other type maps them to preview and
        // to deleting the photo at mClickedPosition. The button texts come from the caller.
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(this);
        photoDialog.setCameraButton(btnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    try {
                        // An IOException is only printed, and then no camera activity is started.
                        Intent intent = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(IssueLinliActivity.this, PreviewActivity.class);
                    // Gives the preview screen this same list object through Global, not a copy.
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
                    PhotoPickerIntent intent = new PhotoPickerIntent(IssueLinliActivity.this);
                    // Caps the album pick at 4 photos.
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
     * 发布邻里圈
     *
     * @param xiaoqu_id
     * @param content
     */
    private void SendContent(String xiaoqu_id, String content) {
        // Builds one multipart request: a "data" part holding the fields as JSON, plus one part
        // per photo. "from" = "topic" sets this post apart from the secondhand screen, which calls
        // the same endpoint with "trade".
        RequestParams requestParams = new RequestParams(IssueLinliActivity.this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city_id", Global.city_id);
            jsonObject.put("xiaoqu_id", xiaoqu_id);
            jsonObject.put("from", "topic");
            jsonObject.put("content", content);
        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with whatever keys were
            // put before it.
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsonObject.toString());

        if (selectedPhotos.size() != 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String imgPath = selectedPhotos.get(i);
                // Compresses into a copy in the cache directory, leaving the source file untouched,
                // and uploads the copy; this runs on the calling thread before the request.
                // Parts are numbered from 1, e.g. 3 photos give photo1, photo2, photo3.
                requestParams.addFormDataPart("photo" + (i + 1), Utils.compressedCopy(this, imgPath, i));
            }
        }
        // The HUD stays up until onSuccesOperation or onFailureOperation dismisses it.
        ProgressHUD.showLoadingMessage(getContext(), "请稍等", false);
        // Passes this activity as the callback, so the reply arrives in the two methods below.
        HttpUtil.post("client/xiaoqu/tieba/create", requestParams, IssueLinliActivity.this);
    }

    @Override
    public void onSuccesOperation(String flag, ApiResponse api) {
        super.onSuccesOperation(flag, api);
        ProgressHUD.dismiss();
        try {
            // An error code of "0" means success: the screen closes and a toast confirms. Any
            // other code shows the server's message. If api.error is null, equals throws, and the
            // catch shows a generic toast and saves the exception through Utils.
            if (api.error.equals("0")) {
                finish();
                ToastUtil.show(IssueLinliActivity.this, "发布成功");
            } else {
                ToastUtil.show(IssueLinliActivity.this, api.message);
            }
        } catch (Exception e) {
            Toast.makeText(IssueLinliActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onFailureOperation(String flag, String strMsg, int errorNo) {
        // Only a generic toast is shown; strMsg and errorNo reach the superclass alone.
        super.onFailureOperation(flag, strMsg, errorNo);
        ProgressHUD.dismiss();
        ToastUtil.show(IssueLinliActivity.this, "服务器出了点问题");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isBack is set by the community chooser; resetting it makes a later resume without a
        // new pick keep the current choice.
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
