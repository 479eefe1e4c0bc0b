/*
 * Shows one neighbourhood post with its author, photos, counts and comment list, and lets the user
 * like it, comment on it, reply to a comment or dial the poster. The like, comment and reload
 * requests each send one JSON "data" form field through HttpUtil with this activity as the
 * callback. onSuccesOperation switches on the endpoint path to decide what to update. The loading
 * HUD shown by RequestData is dismissed by both callbacks. A successful reply reloads the whole
 * detail, and at_reply_id carries the reply target from an item tap or the comment button to the
 * send button.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.CommentAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ListViewForScrollView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoQuNeighboursDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout details_ly;
	private RelativeLayout introduction_rl;
	private TextView introduction;
	private ImageView title_back;
	private TextView title_name;
	private ImageView icon_img;
	private ImageView img_1;
	private ImageView img_2;
	private ImageView img_3;
	private ImageView img_4;
	private ImageView see_img;
	private ImageView support_img;
	private ImageView comment_img;
	private TextView name_tv;
	private TextView time_tv;
	private TextView title_tv;
	private TextView addr_tv;
	private TextView price_tv;
	private TextView see_count;
	private TextView support_count;
	private TextView comment_count;
	private ListViewForScrollView comment_lv;
	private LinearLayout comment_ly;
	private EditText content_et;
	private Button commit_btn;
	private List<Data> items = new ArrayList<Data>();
	private CommentAdapter adapter;
	/**
	 * Empty means a top-level comment. An item tap sets it to that item's reply_id; opening the
	 * box from comment_img and a sent reply clear it.
	 */
	private String at_reply_id = "";
	/**
	 * Read from the "tieba_id" extra and sent unchanged in the detail, like and reply requests; if
	 * the extra is missing it is null, and org.json's put with a null value leaves the key out of
	 * the payload.
	 */
	String tiebaID;
	/**
	 * Holds the text taken from content_et at the moment the send button was pressed.
	 */
	String content;
	private ScrollView scrollview;
	private ImageView call_phone;
	/**
	 * Set only when a non-topic post loads; before that, and for topic posts, it stays null while
	 * the call button is hidden.
	 */
	private String Phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neighbours_details);
		Intent intent = getIntent();
		tiebaID = intent.getStringExtra("tieba_id");

		initView();
		onCrash();
	}

	@Override
	protected void initView() {
		details_ly = (LinearLayout) findViewById(R.id.details_ly);
		introduction_rl = (RelativeLayout) findViewById(R.id.introduction_rl);
		introduction = (TextView) findViewById(R.id.introduction);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		icon_img = (ImageView) findViewById(R.id.icon_img);
		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		img_3 = (ImageView) findViewById(R.id.img_3);
		img_4 = (ImageView) findViewById(R.id.img_4);
		see_img = (ImageView) findViewById(R.id.see_img);
		support_img = (ImageView) findViewById(R.id.support_img);
		comment_img = (ImageView) findViewById(R.id.comment_img);
		name_tv = (TextView) findViewById(R.id.name_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		addr_tv = (TextView) findViewById(R.id.addr_tv);
		see_count = (TextView) findViewById(R.id.see_count);
		support_count = (TextView) findViewById(R.id.support_count);
		comment_count = (TextView) findViewById(R.id.comment_count);
		comment_lv = (ListViewForScrollView) findViewById(R.id.comment_lv);
		comment_ly = (LinearLayout) findViewById(R.id.comment_ly);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		content_et = (EditText) findViewById(R.id.content_et);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		call_phone = (ImageView) findViewById(R.id.call_phone);
		// Keeps the comment list from taking focus, so it does not pull the surrounding
		// ScrollView's position toward itself.
		comment_lv.setFocusable(false);
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// hide the comment box while the content is being scrolled
				if (event.getAction() == 2) {
					comment_ly.setVisibility(View.GONE);
				}
				// Returning false leaves the event unconsumed so the ScrollView still scrolls.
				return false;
			}
		});
		adapter = new CommentAdapter(this);
		comment_lv.setAdapter(adapter);

		title_name.setText("圈子详情");
		title_back.setOnClickListener(this);
		support_img.setOnClickListener(this);
		comment_img.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		call_phone.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The detail request goes out before the item listener is attached; taps only work once
		// items holds the server's list.
		RequestData(tiebaID);
		comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The box is cleared and relabelled for replying, and the tapped row's reply_id
				// becomes the target; position indexes items directly, which matches the adapter
				// because both get the same list.
				comment_ly.setVisibility(View.VISIBLE);
				commit_btn.setText("回复");
				content_et.setHint("回复");
				content_et.setText("");
				at_reply_id = items.get(position).reply_id;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.support_img:
			Requestlikecount(tiebaID);
			break;
		case R.id.comment_img:
			// Resetting the target makes the next send a top-level comment, even after a previous
			// item tap.
			at_reply_id = "";
			comment_ly.setVisibility(View.VISIBLE);
			commit_btn.setText("评论");
			content_et.setHint("评论");
			content_et.setText("");
			break;
		case R.id.commit_btn:
			// The text is sent as typed with the current target; the box stays open until the
			// server confirms the reply.
			content = content_et.getText().toString();
			RequestReply(tiebaID, content, at_reply_id);
			break;
		case R.id.call_phone:
			Utils.dialPhone(XiaoQuNeighboursDetailsActivity.this, "确定要拨打卖家电话？", Phone);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the loading HUD, which stays up until onSuccesOperation or onFailureOperation
	 * dismisses it.
	 */
	private void RequestData(String tiebaid) {
		ProgressHUD.showLoadingMessage(this, "正在加载数据", false);
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("tieba_id", tiebaid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole payload travels as a JSON string in one form field named "data", the same
		// shape the like and reply requests use.
		params.addFormDataPart("data", json.toString());
		HttpUtil.post("client/xiaoqu/tieba/detail", params,
				XiaoQuNeighboursDetailsActivity.this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse result) {
		super.onSuccesOperation(url, result);
		ProgressHUD.dismiss();
		// The case labels must match the path strings given to HttpUtil.post exactly, or the
		// response is silently ignored.
		switch (url) {
		case "client/xiaoqu/tieba/detail":
			try {
				// An error value of "0" means success; any other value shows the server's message
				// and leaves the screen as it was.
				if (result.error.equals("0")) {
					Utils.displayImage(Api.IMAGE_ADDRESS
							+ result.data.tieba.member.face, icon_img);
					name_tv.setText(result.data.tieba.member.nickname);
					time_tv.setText(result.data.tieba.dateline_label);
					// A topic post has no title: its text is its content (a second-hand item
					// shows its content as the introduction below).
					title_tv.setText(result.data.tieba.from.equals("topic") ? result.data.tieba.content
							: result.data.tieba.title);
					addr_tv.setText(result.data.tieba.xiaoqu_title);
					see_count.setText(result.data.tieba.views);
					support_count.setText(result.data.tieba.likes);
					comment_count.setText(result.data.tieba.replys);
					// Shows the first one to four photos and hides the unused image views; a photo
					// array of any other length, e.g. five, falls to the last branch and hides all
					// four.
					if (result.data.tieba._photos.length == 4) {
						img_1.setVisibility(View.VISIBLE);
						img_2.setVisibility(View.VISIBLE);
						img_3.setVisibility(View.VISIBLE);
						img_4.setVisibility(View.VISIBLE);
						Utils.displayImage(Api.IMAGE_ADDRESS
								+ result.data.tieba._photos[0], img_1);
						Utils.displayImage(Api.IMAGE_ADDRESS
								+ result.data.tieba._photos[1], img_2);
						Utils.displayImage(Api.IMAGE_ADDRESS
								+ result.data.tieba._photos[2], img_3);
						Utils.displayImage(Api.IMAGE_ADDRESS
								+ result.data.tieba._photos[3], img_4);
					} else if (result.data.tieba._photos.length == 3) {
						img_1.setVisibility(View.VISIBLE);
						img_2.setVisibility(View.VISIBLE);
						img_3.setVisibility(View.VISIBLE);
						img_4.setVisibility(View.GONE);
						Utils.displayImage(Api.IMAGE_ADDRESS
								+ result.data.tieba._photos[0], img_1);
						Utils.displayImage(Api.IMAGE_ADDRESS
								+ result.data.tieba._photos[1], img_2);
						Utils.displayImage(Api.IMAGE_ADDRESS
								+ result.data.tieba._photos[2], img_3);
					} else if (result.data.tieba._photos.length == 2) {
						img_1.setVisibility(View.VISIBLE);
						img_2.setVisibility(View.VISIBLE);
						img_3.setVisibility(View.GONE);
						img_4.setVisibility(View.GONE);
						Utils.displayImage(Api.IMAGE_ADDRESS
								+ result.data.tieba._photos[0], img_1);
						Utils.displayImage(Api.IMAGE_ADDRESS
								+ result.data.tieba._photos[1], img_2);
					} else if (result.data.tieba._photos.length == 1) {
						img_1.setVisibility(View.VISIBLE);
						img_2.setVisibility(View.GONE);
						img_3.setVisibility(View.GONE);
						img_4.setVisibility(View.GONE);
						Utils.displayImage(Api.IMAGE_ADDRESS
								+ result.data.tieba._photos[0], img_1);
					} else {
						img_1.setVisibility(View.GONE);
						img_2.setVisibility(View.GONE);
						img_3.setVisibility(View.GONE);
						img_4.setVisibility(View.GONE);
					}
					// Topic posts hide the introduction, price and call button; other posts show
					// them and store the phone number used by the call button.
					if (result.data.tieba.from.equals("topic")) {
						introduction_rl.setVisibility(View.GONE);
						price_tv.setVisibility(View.GONE);
						call_phone.setVisibility(View.GONE);
					} else {
						introduction_rl.setVisibility(View.VISIBLE);
						introduction.setText("简介： " + result.data.tieba.content);
						price_tv.setVisibility(View.VISIBLE);
						// The price text is the rmgs string resource followed by the server's
						// price value.
						price_tv.setText(getResources().getString(R.string.rmgs)
								+ result.data.tieba.price);
						call_phone.setVisibility(View.VISIBLE);
						Phone = result.data.tieba.mobile;
					}
					// The adapter's list is replaced by the server's, so item taps look up
					// reply_id in the same list the rows show.
					items = result.data.items;
					adapter.setDatas(items);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(this, result.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, 0).show();
				Utils.saveCrashInfo2File(e);
			}

			break;
		case "client/xiaoqu/tieba/like":
			try {
				if (result.error.equals("0")) {
					// One endpoint serves both like and unlike; the response carries the new like
					// count and is_like, where "0" means the post is now not liked.
					support_count.setText(result.data.likes);
					if (result.data.is_like.equals("0")) {
						ToastUtil.show(this, "取消点赞成功!");
					} else {
						ProgressHUD.showSuccessMessage(this, "点赞成功");
						// The success HUD is dismissed by a one-shot Timer 500 ms later.
						Timer timer = new Timer();
						TimerTask local = new TimerTask() {

							public void run() {
								ProgressHUD.dismiss();

							}
						};
						timer.schedule(local, 500);
					}
				} else {
					ToastUtil.show(this, result.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, 0).show();
				Utils.saveCrashInfo2File(e);
			}

			break;
		case "client/xiaoqu/tieba/reply":
			try {
				if (result.error.equals("0")) {
					// Reloading the detail refreshes the comment list and counts and shows the
					// loading HUD again; the box is hidden and the target reset so the next send
					// starts from a top-level comment.
					RequestData(tiebaID);
					comment_ly.setVisibility(View.GONE);
					at_reply_id = "";
				} else {
					ToastUtil.show(this, result.message);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.程序出现了异常, 0).show();
				Utils.saveCrashInfo2File(e);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Only the HUD is dismissed here; the screen keeps whatever it showed before the failed
	 * request.
	 */
	@Override
	public void onFailureOperation(String url, String result, int statusCode) {
		super.onFailureOperation(url, result, statusCode);
		ProgressHUD.dismiss();
	}

	/**
	 * Sends the same tieba_id payload as the detail request; whether this likes or unlikes is
	 * decided by the server and reported back as is_like.
	 */
	private void Requestlikecount(String tiebaid) {
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		Log.e("11111111", "3");
		try {
			json.put("tieba_id", tiebaid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", json.toString());
		HttpUtil.post("client/xiaoqu/tieba/like", params,
				XiaoQuNeighboursDetailsActivity.this);
	}

	/**
	 * An empty atReplyId sends a top-level comment; otherwise the server is given the reply_id of
	 * the comment being answered.
	 */
	private void RequestReply(String id, String content, String atReplyId) {
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("tieba_id", id);
			json.put("content", content);
			json.put("at_reply_id", atReplyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", json.toString());
		HttpUtil.post("client/xiaoqu/tieba/reply", params,
				XiaoQuNeighboursDetailsActivity.this);
	}
}
