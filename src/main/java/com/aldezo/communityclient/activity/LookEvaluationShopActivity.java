/*
 * Shows the user's review of one shop order. The order_id from the intent is posted as JSON in a
 * "data" form field, and the reply fills the shop logo and name, three star ratings, the text, the
 * shop's reply, the photos and a time label. requestData shows a loading dialog that the success,
 * error, exception and failure paths each dismiss. Tapping a photo opens PicturePreviewActivity
 * with the full list of image URLs and the tapped position.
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

/**
 * @类说明：查看评价页面
 */
public class LookEvaluationShopActivity extends BaseActivity implements
		View.OnClickListener{

	private ImageView mBack;
	private TextView mTitleName;
	/**
	 * Read from the launching intent in initView and sent as the only request field; it is null
	 * when the extra is missing.
	 */
	private String order_id;

	//头像
	private CircleImageView mShopIv;
	//shop名字
	private TextView mShopNameTv;
	//评论的外层布局
	private LinearLayout mContentLl;
	//总体评价
	private RatingBar mTotalRB;
	//产品评价
	private RatingBar mProductRB;
	//送货平价
	private RatingBar mServiceRB;
	//评价的内容
	private TextView mEvaluationTv;
	//回复内容
	private TextView mReplyTv;
	//回复内容的布局
	private LinearLayout mReplyLl;
	//图片的容器
	private NoScrollGridView gridView;
	private PhotosAdapter adapter;
	/**
	 * Full image URLs (Api.IMAGE_ADDRESS plus each photo path) for the preview screen; the grid
	 * adapter gets the raw Photos list instead.
	 */
	private ArrayList<String> selectedPhotos = new ArrayList<>();
	private TextView mReceiveTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_evaluation_shop);
		initView();
		onCrash();
	}

	@Override
	protected void initView() {
		order_id=getIntent().getStringExtra("order_id");
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("我的评价");

		mShopIv = (CircleImageView) findViewById(R.id.iv_shop);
		mShopNameTv = (TextView) findViewById(R.id.tv_shop_name);
		mTotalRB = (RatingBar) findViewById(R.id.rb_total_comment);
		mProductRB = (RatingBar) findViewById(R.id.rb_product_service);
		mServiceRB = (RatingBar) findViewById(R.id.rb_send_service);
		mContentLl = (LinearLayout) findViewById(R.id.ll_content);
		mEvaluationTv = (TextView) findViewById(R.id.tv_evaluate_content);
		mReplyLl = (LinearLayout) findViewById(R.id.ll_reply);
		mReplyTv = (TextView) findViewById(R.id.tv_eva_reply);
		gridView = (NoScrollGridView) findViewById(R.id.gv_photo);
		mReceiveTime = (TextView) findViewById(R.id.tv_receive_time);
		adapter = new PhotosAdapter(this);
		gridView.setAdapter(adapter);

	}

	/**
	 * This path must match the case label in onSuccesOperation, or the reply is not handled there.
	 */
	@Override
	public void initData() {
		requestData("client/member/order/comment_info", order_id);

	}

	/**
	 * A JSONException from put is only printed, so the request is still sent with whatever the
	 * object holds.
	 */
	public void requestData(String url, String order_id) {
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();

		try {
			object.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", object.toString());
		// The dialog stays up until onSuccesOperation or onFailureOperation dismisses it.
		ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		HttpUtil.post(url, params, this);
	}

	@Override
	public void onSuccesOperation(String path, ApiResponse response) {
		super.onSuccesOperation(path, response);
		switch (path) {
			case "client/member/order/comment_info":
				try {
					if (response.error.equals("0")) {

						//得到评论
						Comment comment = response.data.comment;

						//商家信息
						Shop shop = comment.shop;
						Utils.displayImage(Api.IMAGE_ADDRESS + shop.logo, mShopIv);
						mShopNameTv.setText(shop.title);

						//打分
						mTotalRB.setStar(Float.parseFloat(comment.score));

						mProductRB.setStar(Float.parseFloat(comment.score_kouwei));
						mServiceRB.setStar(Float.parseFloat(comment.score_fuwu));
						//评论内容
						if (Utils.isEmpty(comment.content)) {
							mEvaluationTv.setVisibility(View.GONE);
						} else {
							mEvaluationTv.setVisibility(View.VISIBLE);
							mEvaluationTv.setText(comment.content);
						}
						//回复内容
						if (Utils.isEmpty(comment.reply)) {
							mReplyLl.setVisibility(View.GONE);
						} else {
							mReplyLl.setVisibility(View.VISIBLE);
							mReplyTv.setText(comment.reply);
						}
						//评论图片
						if (comment.photo != null) {
							gridView.setVisibility(View.VISIBLE);
							ArrayList<String> imageUrls = new ArrayList<>();
							List<Photos> photo = comment.photo;
							// Index i follows the same order as the grid cells, so the tapped
							// position selects the matching URL in the preview.
							for (int i = 0; i < photo.size(); i++) {
								selectedPhotos.add(Api.IMAGE_ADDRESS + photo.get(i).photo);
							}
							adapter.setPhotos(photo);
							adapter.notifyDataSetChanged();
							gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

									Intent intent = new Intent(LookEvaluationShopActivity.this, PicturePreviewActivity.class);
									intent.putExtra(PicturePreviewActivity.POSITION, position);
									intent.putStringArrayListExtra(PicturePreviewActivity.IMAGELIST, selectedPhotos);
									// The preview scales up from the centre of the tapped cell,
									// starting at zero size.
									ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view,
											view.getWidth() / 2, view.getHeight() / 2, 0, 0);
									ActivityCompat.startActivity(LookEvaluationShopActivity.this, intent, options.toBundle());
								}
							});
						} else {
							gridView.setVisibility(View.GONE);
						}

						mContentLl.setVisibility(View.VISIBLE);
						// The label is wrapped in parentheses, so a label X shows as "(X)".
						mReceiveTime.setText("(" + comment.pei_time_label + ")");


						ProgressHUD.dismiss();
					} else {
						Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
						ProgressHUD.dismiss();
					}
				} catch (Exception e) {
					ProgressHUD.dismiss();
					Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
					Utils.saveCrashInfo2File(e);
				}
				break;


		}
	}

	/**
	 * After the base handling, only the loading dialog is closed.
	 */
	@Override
	public void onFailureOperation(String path, String message, int code) {
		super.onFailureOperation(path, message, code);
		ProgressHUD.dismiss();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			default:
				break;
		}

	}

}
