/*
 * Builds a rating form for one order and posts it as a multipart request. initView reads the
 * extras and wires the views. initData fills the tip and points line and prepares GalleryFinal,
 * which the photo dialog needs. The selectedPhotos list is shared by the grid adapter, the picker,
 * the preview screen and the upload, so every change to it is made in place and followed by
 * notifyDataSetChanged. Submitting checks the score, the text and the order id in that order, then
 * sends; the reply comes back through onSuccesOperation or onFailureOperation.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.FullyGridLayoutManager;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.aldezo.communityclient.widget.RatingBar;
import com.aldezo.communityclient.widget.UILImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价  界面
 *
 * Rates a finished order of the service areas: the staff member who served it (paotui run
 * errands, house keeping, weixiu repairs) or, for tuan group buys and maidan bills, the shop.
 * Extras: "type" (paotui|tuan|house|weixiu|maidan; may be missing), "order_id" and "point" (the
 * points the comment earns, as text; may be missing). The score, the text and up to four photos
 * are sent with client/member/order/comment_handle, as EvaluationMarketActivity does for
 * takeaway orders; on success the order screens are told to reload ("order_pay_refresh").
 */
public class EvaluationPeopleActivity extends BaseActivity implements View.OnClickListener,
        SelectedPhotoAdapter.OnPhotoItemClickListener {

    /**
     * Also the key that onSuccesOperation matches, so replies to other requests are passed over.
     */
    private static final String API_COMMENT = "client/member/order/comment_handle";
    /**
     * Request codes handed to GalleryFinal and checked again in its callbacks, so a camera result
     * is never taken as a gallery result or the other way round.
     */
    private static final int CAPTURE_IMAGE = 10001;
    private static final int PICK_IMAGE = 10002;
    /**
     * Caps the photos in four places: the grid's column count, the gallery's selection limit, the
     * guard on camera adds and the loop that truncates a gallery result.
     */
    private static final int MAX_PHOTOS = 4;

    private ImageView mBack;
    private TextView mTitleName;
    private TextView mTipTv;
    private RatingBar mScoreRB;
    private EditText mEvaluationET;
    private RecyclerView mRecyclerView;
    private TextView mPointTv;
    private Button mComfirm;

    private SelectedPhotoAdapter mPhotoAdapter;
    /**
     * The adapter, the preview screen and the gallery preselection all hold this same object. It
     * is final and only ever cleared, added to or removed from, so none of them is left with a
     * stale list.
     */
    private final ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Position of the last tile tapped, or -1 before any tap. The dialog buttons read it when they
     * are clicked, not when the dialog is built.
     */
    private int mImagePostion = -1;

    private String type;
    private String order_id;
    private String point;
    /**
     * 0 means the user has not rated yet; onClick refuses to submit while it is 0 or less.
     */
    private int mScore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_people);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        // Keeps the keyboard closed until the user taps the text box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Any of these three extras may be null: a null type gives the generic tip, a null point
        // hides the points line, and a null order id is caught at submit.
        type = getIntent().getStringExtra("type");
        order_id = getIntent().getStringExtra("order_id");
        point = getIntent().getStringExtra("point");

        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("评价");

        mTipTv = (TextView) findViewById(R.id.tv_evaluation_tip);
        mScoreRB = (RatingBar) findViewById(R.id.rb_comment);
        mScoreRB.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                // Always holds the latest star count, which is what requestEvaluation sends as
                // "score".
                mScore = RatingCount;
            }
        });
        mEvaluationET = (EditText) findViewById(R.id.envaluate_edit);
        mEvaluationET.setHint("说说您对本次服务的感受吧");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, MAX_PHOTOS));
        // The adapter gets the live list, not a copy, so it shows whatever the photo callbacks put
        // there.
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);

        mPointTv = (TextView) findViewById(R.id.tv_obtain_point);
        mComfirm = (Button) findViewById(R.id.evaluation_btn);
        mComfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTipTv.setText(tipFor(type));
        // Orders that earn nothing (or whose points the caller did not send) show no points line.
        if (Utils.isEmpty(point) || "0".equals(point.trim())) {
            mPointTv.setVisibility(View.GONE);
        } else {
            mPointTv.setVisibility(View.VISIBLE);
            mPointTv.setText("评价可得" + point + "个积分");
        }
        // GalleryFinal must be set up before the photo dialog opens the camera or the gallery.
        ThemeConfig theme = new ThemeConfig.Builder().build();
        CoreConfig config = new CoreConfig.Builder(this, new UILImageLoader(), theme).build();
        GalleryFinal.init(config);
    }

    /** What is being rated, by order type: the shop for group buys and bills, else the staff. */
    private static String tipFor(String type) {
        if ("tuan".equals(type)) {
            return "请为本次团购的商家打分";
        } else if ("maidan".equals(type)) {
            return "请为本次消费的商家打分";
        } else if ("paotui".equals(type)) {
            return "请为本次跑腿的服务人员打分";
        } else if ("house".equals(type)) {
            return "请为本次家政的服务人员打分";
        } else if ("weixiu".equals(type)) {
            return "请为本次维修的服务人员打分";
        }
        // Reached for a null type or any value not listed above.
        return "请为本次服务打分";
    }

    private String getEvaluationContent() {
        // Trimmed so that text made only of spaces counts as empty in onClick; the same trimmed
        // text is what gets sent.
        return mEvaluationET.getText().toString().trim();
    }

    //提交评价
    private void requestEvaluation(String content) {
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
            // Sent as a JSON number, while order_id and content go as strings.
            json.put("score", mScore);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The text fields travel as one JSON "data" part, the photos as parts photo1, photo2, ...
        params.addFormDataPart("data", json.toString());
        // Numbering starts at 1, so two photos become photo1 and photo2; with no photos only the
        // "data" part is sent.
        for (int index = 0; index < selectedPhotos.size(); index++) {
            String filePath = selectedPhotos.get(index);
            // Compress into a copy in the cache so the picked original stays as it is.
            params.addFormDataPart("photo" + (index + 1), Utils.compressedCopy(this, filePath, index));
        }
        // Both reply callbacks dismiss this HUD.
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        // This activity is the listener, so the result arrives in one of the two callbacks below.
        HttpUtil.post(API_COMMENT, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // The HUD is left alone for other URLs, since it belongs to the comment request.
        if (!API_COMMENT.equals(url)) {
            return;
        }
        ProgressHUD.dismiss();
        try {
            if ("0".equals(response.error)) {
                Toast.makeText(getContext(), "评价成功", Toast.LENGTH_SHORT).show();
                // Posted before finish() so the order screens reload while this one closes.
                EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                finish();
            } else {
                // The server's message is shown and the screen stays open, so the user can change
                // the input and try again.
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Anything thrown while handling the reply is written to the crash file and reported
            // with the generic message; the HUD has already been dismissed.
            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onFailureOperation(String url, String error, int code) {
        super.onFailureOperation(url, error, code);
        // Dismissed for every failed URL; an empty error text gives no toast.
        ProgressHUD.dismiss();
        if (!Utils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.evaluation_btn:
                // Only the first failing check is reported; for example a score of 3 with blank
                // text shows "请输入评价内容" and sends nothing.
                if (mScore <= 0) {
                    Toast.makeText(getContext(), "亲, 请给个整体评价", Toast.LENGTH_SHORT).show();
                } else if (Utils.isEmpty(getEvaluationContent())) {
                    Toast.makeText(getContext(), "请输入评价内容", Toast.LENGTH_SHORT).show();
                } else if (Utils.isEmpty(order_id)) {
                    Toast.makeText(getContext(), "订单信息有误", Toast.LENGTH_SHORT).show();
                } else {
                    requestEvaluation(getEvaluationContent());
                }
                break;
        }
    }

    @Override
    public void onPhotoClick(View view, int position) {
        // The tile after the last photo adds one; a photo itself can be previewed or removed.
        mImagePostion = position;
        // The photos take positions 0 to size-1, so with two photos, positions 0 and 1 open the
        // preview/delete dialog and position 2, the add tile, opens camera/gallery.
        if (position == selectedPhotos.size()) {
            photoDialog("拍照", "从相册选取", true);
        } else {
            photoDialog("预览照片", "删除照片", false);
        }
    }

    /**
     * One dialog with two buttons in two modes: with add the first button opens the camera and the
     * second the gallery; without it they preview or delete the photo at mImagePostion.
     */
    private void photoDialog(String first, String second, final boolean add) {
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(this);
        photoDialog.setCameraButton(first, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                if (add) {
                    openCamera();
                } else {
                    // activity.PreviewActivity shows the local photos of Global.selectedPhotos.
                    Global.selectedPhotos = selectedPhotos;
                    Intent intent = new Intent(EvaluationPeopleActivity.this, PreviewActivity.class);
                    intent.putExtra("selectPostion", mImagePostion);
                    startActivity(intent);
                }
            }
        });
        photoDialog.setAlbumButton(second, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                if (add) {
                    openGallery();
                } else if (mImagePostion >= 0 && mImagePostion < selectedPhotos.size()) {
                    selectedPhotos.remove(mImagePostion);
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
        // Full display width, set after show().
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = photoDialog.getWindow().getAttributes();
        params.width = display.getWidth();
        photoDialog.getWindow().setAttributes(params);
    }

    private void openCamera() {
        GalleryFinal.openCamera(CAPTURE_IMAGE, new FunctionConfig.Builder().setCropWidth(100).setCropHeight(100).build(),
                new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        // Only the first returned photo is added, and only while fewer than
                        // MAX_PHOTOS are held, so a fifth shot is dropped.
                        if (reqeustCode == CAPTURE_IMAGE && resultList != null && !resultList.isEmpty()
                                && selectedPhotos.size() < MAX_PHOTOS) {
                            selectedPhotos.add(resultList.get(0).getPhotoPath());
                            mPhotoAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                    }
                });
    }

    private void openGallery() {
        // The picker opens with the current photos selected; its answer replaces the list.
        GalleryFinal.openGalleryMuti(PICK_IMAGE, new FunctionConfig.Builder().setMutiSelectMaxSize(MAX_PHOTOS)
                        .setCropWidth(100).setCropHeight(100).setSelected(selectedPhotos).build(),
                new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        // A null result is ignored. Otherwise the list is rebuilt from the
                        // picker's answer, keeping at most the first MAX_PHOTOS; for example five
                        // returned paths keep the first four.
                        if (reqeustCode == PICK_IMAGE && resultList != null) {
                            selectedPhotos.clear();
                            for (int i = 0; i < resultList.size() && i < MAX_PHOTOS; i++) {
                                selectedPhotos.add(resultList.get(i).getPhotoPath());
                            }
                            mPhotoAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                    }
                });
    }
}
