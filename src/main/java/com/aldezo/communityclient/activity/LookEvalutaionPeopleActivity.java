/*
 * Shows the review a user left on one order. initView reads the order_id and type extras and binds
 * the views. initData posts order_id to "client/member/order/comment_info". onSuccesOperation
 * fills the header, star rating, review text, merchant reply and photo grid from that reply. The
 * type decides whether the header shows the shop or the staff member. Every path through
 * onSuccesOperation and onFailureOperation dismisses the loading HUD that requestData opens.
 * Tapping a photo opens PicturePreviewActivity with the full list of image URLs.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.PhotosAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Comment;
import com.aldezo.communityclient.model.Photos;
import com.aldezo.communityclient.model.Shop;
import com.aldezo.communityclient.model.Staff;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollGridView;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.aldezo.communityclient.widget.RatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookEvalutaionPeopleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitleName;
    /**
     * Both values come from intent extras. type is read later, when the reply arrives; if the
     * "type" extra is absent, the type.equals call throws, and the catch in onSuccesOperation
     * shows the error toast.
     */
    private String order_id,type;
    //头像 标注
    private CircleImageView mShopIv;
    //视图标注名称
    private TextView mShopNameTv;
    //综合评分
    private RatingBar mTotalRB;
    // 下面是评论  回复布局

    //评论
    private TextView mEvaluationTv;
    //评论内容布局
    private LinearLayout mContentLl;
    //回复
    private TextView mReplyTv;
    //回复布局
    private LinearLayout mReplyLl;
    //评价主人
    private TextView  mtvPopel;


    private NoScrollGridView gridView;
    private PhotosAdapter adapter;
    /**
     * Holds full image URLs (Api.IMAGE_ADDRESS plus each photo path), built in the same order as
     * the adapter's list, so a grid position indexes the matching URL here.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_evaluation_people);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        order_id = getIntent().getStringExtra("order_id");
        type = getIntent().getStringExtra("type");

        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("我的评价");

        mShopIv = (CircleImageView) findViewById(R.id.iv_shop);
        mShopNameTv = (TextView) findViewById(R.id.tv_shop_name);
        mTotalRB = (RatingBar) findViewById(R.id.rb_total_comment);

        mContentLl = (LinearLayout) findViewById(R.id.ll_content);
        mEvaluationTv = (TextView) findViewById(R.id.tv_evaluate_content);
        mReplyLl = (LinearLayout) findViewById(R.id.ll_reply);
        mReplyTv = (TextView) findViewById(R.id.tv_eva_reply);

        mtvPopel = (TextView) findViewById(R.id.mtvPopel);

        gridView = (NoScrollGridView) findViewById(R.id.gv_photo);
        adapter = new PhotosAdapter(this);
        gridView.setAdapter(adapter);

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Sends the order_id captured in initView, so initView must have run before this.
        requestData("client/member/order/comment_info", order_id);
    }

    /**
     * Sends {"order_id": param} as a JSON string in the single form field "data". The reply comes
     * back through this activity's onSuccesOperation or onFailureOperation, matched by path.
     */
    public void requestData(String path, String param) {
        RequestParams requestParams = new RequestParams(this);
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("order_id", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", paramObject.toString());
        // The HUD shown here stays up until one of the callbacks dismisses it.
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post(path, requestParams, this);
    }

    @Override
    public void onSuccesOperation(String path, ApiResponse apiResponse) {
        super.onSuccesOperation(path, apiResponse);
        switch (path) {
            case "client/member/order/comment_info":
                try {
                    // The string "0" in error means success; any other value shows the server's
                    // message instead.
                    if (apiResponse.error.equals("0")) {
                        Comment comment = apiResponse.data.comment;
                        // "tuan" and "maidan" reviews show the shop logo and title. Every other
                        // type shows the staff photo and name, and also writes the name into
                        // mtvPopel.
                        if(type.equals("tuan")|| type.equals("maidan")){
                            Shop shop = comment.shop;
                            Utils.displayImage(Api.IMAGE_ADDRESS + shop.logo, mShopIv);
                            mShopNameTv.setText(shop.title);
                        }else{
                            Staff staff = comment.staff;
                            Utils.displayImage(Api.IMAGE_ADDRESS + staff.face, mShopIv);
                            mShopNameTv.setText(staff.name);
                            mtvPopel.setText(staff.name);
                        }
                        // score arrives as a string, for example "4.5", which becomes 4.5f. A
                        // value that isn't numeric throws NumberFormatException, which the catch
                        // below handles.
                        mTotalRB.setStar(Float.parseFloat(comment.score));
                        // An empty review text hides the text view instead of showing a blank
                        // line; the reply block follows the same rule.
                        if (Utils.isEmpty(comment.content)) {
                            mEvaluationTv.setVisibility(View.GONE);
                        } else {
                            mEvaluationTv.setVisibility(View.VISIBLE);
                            mEvaluationTv.setText(comment.content);
                        }
                        if (Utils.isEmpty(comment.reply)) {
                            mReplyLl.setVisibility(View.GONE);
                        } else {
                            mReplyLl.setVisibility(View.VISIBLE);
                            mReplyTv.setText(comment.reply);
                        }
                        //评论图片
                        if (comment.photo != null&&comment.photo.size() != 0) {
                            gridView.setVisibility(View.VISIBLE);
                            ArrayList<String> photoList = new ArrayList<>();
                            List<Photos> photolist = comment.photo;
                            for (int i = 0 ; i<photolist.size(); i++){
                                Photos newBean =photolist.get(i);
                                String s = newBean.photo;
                                selectedPhotos.add(Api.IMAGE_ADDRESS + s);
                            }
                                adapter.setPhotos(photolist);
                                adapter.notifyDataSetChanged();
                            // The tapped position indexes selectedPhotos. The preview scales up
                            // from the centre of the tapped cell, starting from a 0×0 size.
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view, int position,
                                                        long id) {
                                    Intent intent = new Intent(LookEvalutaionPeopleActivity.this, PicturePreviewActivity.class);
                                    intent.putExtra(PicturePreviewActivity.POSITION, position);
                                    intent.putStringArrayListExtra(PicturePreviewActivity.IMAGELIST, selectedPhotos);
                                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
                                    ActivityCompat.startActivity(LookEvalutaionPeopleActivity.this, intent, compat.toBundle());
                                }
                            });
                        }else {
                            gridView.setVisibility(View.GONE);
                        }


                        // The content block is revealed only after a successful reply has filled
                        // it.
                        mContentLl.setVisibility(View.VISIBLE);
                        ProgressHUD.dismiss();
                    } else {
                        Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                        ProgressHUD.dismiss();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                    ProgressHUD.dismiss();
                }
                break;

        }
    }

    @Override
    public void onFailureOperation(String path,String msg,int statusCode) {
        super.onFailureOperation(path, msg, statusCode);
        // On failure only the HUD is closed; the content block stays in its layout state.
        ProgressHUD.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

}
