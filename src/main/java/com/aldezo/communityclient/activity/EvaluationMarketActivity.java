/*
 * Lets the user rate and review one order, then sends the review to the server. On start it posts
 * the order id to the comment-info endpoint; the reply sets the points text and a staff id, and a
 * staff id above zero shows the extra delivery-rating row. Listeners keep the star counts in
 * fields, a time dialog sets pei_time, and camera and gallery callbacks fill selectedPhotos, which
 * the photo grid adapter also reads. The submit button checks the three main ratings and the text,
 * then posts a multipart form with a JSON "data" part and one part per photo. On success it posts
 * a RefreshEvent and closes.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.SelectedPhotoAdapter;
import com.aldezo.communityclient.dialog.CommonPhotoDialog;
import com.aldezo.communityclient.dialog.PayDialog;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.FullyGridLayoutManager;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.aldezo.communityclient.widget.RatingBar;
import com.aldezo.communityclient.widget.UILImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and photo-grid listener; every server reply comes back through
 * onSuccesOperation, keyed by the endpoint path.
 */
public class EvaluationMarketActivity extends BaseActivity implements View.OnClickListener, SelectedPhotoAdapter.OnPhotoItemClickListener {
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;
    public static final int SELECT_IMAGE_RESULT_CODE = 200;
    RecyclerView mRecyclerView;
    private TextView mPointTv;
    private LinearLayout mSendTime;
    private ImageView mBack;
    private TextView mTitleName;
    private RatingBar mCommentRB;
    private RatingBar mTastRB;
    private RatingBar mServiceRB;
    private RatingBar mPeirb_pei_service;
    private int mPeiservice;
    private LinearLayout pei_ll;
    private Button mComfirm;
    private EditText mEvaluationET;
    private TextView mPayTimetv;
    /**
     * Request code for the camera, checked again in the camera callback; the gallery uses the
     * literal 10002 instead.
     */
    private final int CAPTURE_IMAGE = 10001;
    /**
     * Star counts stay 0 until their listener fires, and the submit check treats 0 as "not rated".
     */
    private int mCommentPoint = 0;
    private int mTastePoint = 0;
    private int mServicePoint = 0;
    /**
     * Starts as the "points" extra and is replaced by the server's jifen_total once comment info
     * arrives.
     */
    private String point;
    private SelectedPhotoAdapter mPhotoAdapter;
    public String mImagePath;
    /**
     * Sent unchanged as "0" when the user never picks a delivery time.
     */
    String pei_time = "0";
    /**
     * Labels go up in 10-minute steps, and initData maps each index to a minute count.
     */
    String[] payTime={"10分钟","20分钟","30分钟","40分钟","50分钟","1小时","1小时10分钟","1小时20分钟",
            "1小时30分钟","1小时40分钟","1小时50分钟","2小时","2小时10分钟","2小时20分钟","2小时30分钟",
            "2小时40分钟","2小时50分钟","3小时","3小时以上"};
    String[] split;
    String sendTime;
    /**
     * Maps each payTime label to the minute string that is sent as pei_time.
     */
    private HashMap<String,String> hashMap=new HashMap<>();
    String order_id;
    /**
     * Index of the last tapped grid cell, used by the preview and delete actions; it stays -1
     * until a cell is tapped.
     */
    private int mImagePostion=-1;
    /**
     * Owned by this activity and shared by reference with the adapter, the gallery preselection
     * and Global for preview, so changes must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    ArrayList<String> photos=new ArrayList<>();
    int staffid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_evaluation_market);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        order_id=getIntent().getStringExtra("order_id");
        point =getIntent().getStringExtra("points");
        // When present, the extra must parse as an int, or parseInt throws; an empty or missing
        // value gives 0.
        String intent_staffid=getIntent().getStringExtra("staffid");
        if(!TextUtils.isEmpty(intent_staffid)){
            staffid=Integer.parseInt(intent_staffid);
        }else {
            staffid=0;
        }
        // Posts the order id so the server reply can fill in the points and the staff id.
        requestData("client/v3/waimai/order/comment_info", order_id);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("评价");

        mRecyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4));

        mPhotoAdapter = new SelectedPhotoAdapter(EvaluationMarketActivity.this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);

        mCommentRB = (RatingBar) findViewById(R.id.rb_comment);
        mTastRB = (RatingBar) findViewById(R.id.rb_taste);
        mServiceRB = (RatingBar) findViewById(R.id.rb_service);
        mComfirm = (Button) findViewById(R.id.evaluation_btn);
        mComfirm.setOnClickListener(this);

        mEvaluationET = (EditText) findViewById(R.id.envaluate_edit);
        mPeirb_pei_service = (RatingBar) findViewById(R.id.rb_pei_service);
        mCommentRB.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                mCommentPoint = RatingCount;
            }


        });
        mTastRB.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                mTastePoint = RatingCount;
            }

        });
        mServiceRB.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                mServicePoint = RatingCount;
            }

        });
        mPeirb_pei_service.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                mPeiservice = RatingCount;
            }

        });

        mSendTime = (LinearLayout) findViewById(R.id.ll_send_time);
        mSendTime.setOnClickListener(this);
        mPayTimetv = (TextView) findViewById(R.id.tv_send_time);

        mPointTv = (TextView) findViewById(R.id.tv_obtain_point);
        // Looks up the same view as the earlier lookup of rb_pei_service, so the listener set
        // above stays attached.
        mPeirb_pei_service= (RatingBar) findViewById(R.id.rb_pei_service);
        pei_ll= (LinearLayout) findViewById(R.id.pei_ll);
    }

    @Override
    public void initData() {
        File file = new File(Environment.getExternalStorageDirectory(), "takeout/cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        // GalleryFinal.init registers the config that openCamera and openGalleryMuti later use.
        inintGallerFinal();

        // Every label but the last maps to i*10+10, so index 0 "10分钟" gives "10" and index 17
        // "3小时" gives "180".
        for(int i=0;i<payTime.length;i++){
            if(i<payTime.length-1){
                hashMap.put(payTime[i],""+(i*10+10));
            }else{
                // The last label, at index 18, takes (18-1)*10+10+1 = 181, one more than three
                // hours.
                hashMap.put(payTime[i],""+((i-1)*10+10+1));
            }
        }
    }

    //初始化图片选择器
    private void inintGallerFinal() {
        ThemeConfig theme = new ThemeConfig.Builder()
                .build();

        CoreConfig config = new CoreConfig.Builder(this, new UILImageLoader(), theme)
                .build();

        GalleryFinal.init(config);
    }

    //提交评价
    public void requestEvaluation(String url, String comment_content,String pei_time) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("score",mCommentPoint);
            json.put("score_fuwu",mServicePoint);
            json.put("score_kouwei",mTastePoint);
            // The delivery score is sent only when a staff id is known, which is also when its row
            // is visible.
            if(staffid>0){
                json.put("pei_score",mPeiservice);
            }
            json.put("content",comment_content);
            json.put("pei_time",pei_time);
            json.put("order_id",order_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addFormDataPart("data", json.toString());
        // Parts are named from 1, so two photos go out as photo1 and photo2.
        if (selectedPhotos.size() != 0) {
            for (int index = 0; index < selectedPhotos.size(); index++) {
                String fileName = "photo" + (index + 1);
                String filePath=selectedPhotos.get(index);
                // Each picture is compressed into a copy in the cache directory, leaving the
                // user's selected file untouched, and the copy is attached.
                params.addFormDataPart(fileName, Utils.compressedCopy(this, filePath, index));
            }
        }
        // The HUD is dismissed in onSuccesOperation or onFailureOperation, whichever the reply
        // reaches.
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String s, ApiResponse response) {
        super.onSuccesOperation(s, response);
        // The key is the same path string passed to HttpUtil.post, so each case must match its
        // request URL exactly.
        switch (s) {
            case "client/v3/waimai/order/comment_info":
                ProgressHUD.dismiss();
                // Any exception here, such as a null data object or a staff_id that is not
                // numeric, is caught; the user sees a toast and the error is written to the crash
                // file.
                try {
                    if (response.error.equals("0")) {
                        point = response.data.jifen_total;
                        String data_staff_id= response.data.staff_id;
                        // The server's staff id replaces the value from the intent, and an empty
                        // one resets it to 0.
                        if(!TextUtils.isEmpty(data_staff_id)){
                            staffid=Integer.parseInt(data_staff_id);
                        }else{
                            staffid=0;
                        }
                        if(staffid>0){
                            pei_ll.setVisibility(View.VISIBLE);
                        }else{
                            pei_ll.setVisibility(View.GONE);
                        }
                        mPointTv.setText("评价可得" + point + "个积分");
                    } else {
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/member/order/comment_handle":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getContext(), "评价成功", Toast.LENGTH_SHORT).show();
                        // The refresh event is posted before finish so that listeners reload the
                        // order state.
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                        finish();
                    } else {
                        Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String s, String error, int state) {
        super.onFailureOperation(s, error, state);
        // Without this, a failed request would leave the loading HUD on screen.
        ProgressHUD.dismiss();
    }

    public String getEvluationContent() {
        String content = mEvaluationET.getText().toString().trim();
        // After trimming, content that is only whitespace counts as empty and comes back as "".
        if (Utils.isEmpty(content)) {
            return "";
        }
        return content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.evaluation_btn:
                // Only the overall, taste and service ratings are required; the delivery rating
                // and photos are optional.
                if ((mCommentPoint > 0) && (mTastePoint > 0) && (mServicePoint > 0)) {
                    if (Utils.isEmpty(getEvluationContent())) {
                        Toast.makeText(getContext(), "请输入评价内容", Toast.LENGTH_SHORT).show();
                    } else {
                        requestEvaluation("client/member/order/comment_handle", getEvluationContent(),pei_time);
                    }
                } else {
                    Toast.makeText(getContext(), "亲, 请给个整体评价", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_send_time:
                // The dialog hands back the chosen label, which is shown with "送达" added.
                final PayDialog dialog=new PayDialog(EvaluationMarketActivity.this,R.style.DialogTheme, new PayDialog.OnSelecteTimeDialogListener() {
                    @Override
                    public void selecteTimes(String times) {
                        mPayTimetv.setText(times+ "送达");
                        if(times.equals("3小时以上")){
                            //181代表三个小时以上
                            pei_time="181";
                        }else{
                           split=times.split("分");
                            for(int i=0;i<split.length;i++){
                                pei_time=split[0];
                            }
                        }
                        // The minute count that initData built for the same label is what is sent,
                        // e.g. "2小时" gives "120".
                        pei_time=hashMap.get(times);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onPhotoClick(View view, int position) {

        // A position equal to the photo count points past the last photo, so it opens take/choose;
        // any smaller position refers to an existing photo and offers preview or delete.
        if (position == selectedPhotos.size()) {
            mImagePostion= position;
            CommonDialog("拍照","从相册选取",1);
        } else {
            mImagePostion= position;
            CommonDialog("预览照片","删除照片",2);
        }
    }

    //照片操作对话框：type为1时拍照或选图，否则预览或删除
    private void CommonDialog(String camera, String album,int type) {
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(EvaluationMarketActivity.this);
        photoDialog.setCameraButton(camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // type is 1 for the take/choose dialog; any other value makes both buttons act on
                // the photo at mImagePostion.
                if(type==1){
                    openCamera();
                }else{
                    Intent intent=new Intent();
                    intent.setClass(EvaluationMarketActivity.this,PreviewActivity.class);
                    // The preview screen gets the list through a static field, and only the index
                    // goes in the intent.
                    Global.selectedPhotos=selectedPhotos;
                    intent.putExtra("selectPostion",mImagePostion);
                    startActivity(intent);
                }
            }
        });
        photoDialog.setAlbumButton(album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==1){
                    openGallerySingle();
                }else{
                    // mImagePostion is an int, so this removes by index, not by value.
                    selectedPhotos.remove(mImagePostion);
                    mPhotoAdapter.notifyDataSetChanged();
                }

            }
        });
        photoDialog.setCancleButton( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });

        photoDialog.show();

        // Sets the dialog window to the full display width once it is shown.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams display_x = photoDialog.getWindow().getAttributes();
        display_x.width = display.getWidth();
        photoDialog.getWindow().setAttributes(display_x);

    }

    private void openCamera() {
        // Crop size is set to 100 by 100; a failure is ignored and the list stays unchanged.
        GalleryFinal.openCamera(CAPTURE_IMAGE, new FunctionConfig.Builder().setCropWidth(100).setCropHeight(100).build(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
               if (reqeustCode == CAPTURE_IMAGE) {
                    // Only the first result is used, and it is added after any photos already
                    // chosen.
                    PhotoInfo photoInfo = resultList.get(0);
                    selectedPhotos.add(photoInfo.getPhotoPath());
                    photos.clear();
                    photos.addAll(selectedPhotos);
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
            }
        });
    }

    private void openGallerySingle() {
        // Allows up to 4 picks and preselects the current list, so the picker opens with what the
        // user already chose.
        GalleryFinal.openGalleryMuti(10002, new FunctionConfig.Builder().setMutiSelectMaxSize(4).setCropWidth(100).setCropHeight(100).setSelected(selectedPhotos).build(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                if (reqeustCode == 10002) {
                    // The picker result replaces the whole list instead of adding to it, so photos
                    // the user deselected are dropped.
                    selectedPhotos.clear();
                    for(int i=0;i<resultList.size();i++){
                        selectedPhotos.add(resultList.get(i).getPhotoPath());
                    }
                    photos.addAll(selectedPhotos);
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
            }
        });
    }


    /**
     * The value of content goes out as order_id inside the JSON "data" part; the HUD shown here is
     * dismissed by the reply handlers.
     */
    public void requestData(String url, String content) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        HttpUtil.post(url, params, this);
    }
}
