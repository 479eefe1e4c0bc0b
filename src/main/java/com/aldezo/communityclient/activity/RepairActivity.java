/*
 * Shows the repair categories as a grouped list. It posts to client/weixiu/cate with an empty JSON
 * object as the data field. Each returned category becomes a title, an icon and a list of product
 * maps, kept in step by index, and all three go to HouseListAdapter in type 2. The title bar's
 * right icon opens RepairNearActivity, and the back icon closes the screen.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.HouseListAdapter;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 维修分类列表
 */
public class RepairActivity extends BaseActivity implements View.OnClickListener {

	HouseListAdapter adapter;
	ListView mListView;
	/**
	 * One inner list per category, in the same order as the tag and icon arrays built alongside
	 * it; replaced on every successful load.
	 */
	private ArrayList<ArrayList<HashMap<String , Object>>> mArrayList;
	private ImageView refreshImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house);
		initView();
		onCrash();
	}

	@Override
	protected void initView() {
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		mTitleBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("维修");
		mListView = (ListView) findViewById(R.id.list_view);
		// The title bar's search slot is reused as the button for nearby repair shops, so it is
		// made visible and given the people-list icon here.
		refreshImage = (ImageView) findViewById(R.id.title_right_search);
		refreshImage.setVisibility(View.VISIBLE);
		refreshImage.setImageResource(R.mipmap.ic_people_list);
		refreshImage.setOnClickListener(this);
	}

	@Override
	public void initData() {
		request("client/weixiu/cate");
		// Marks the repair module in shared global state; this happens right after the request is
		// sent, not when the response arrives.
		Global.MODULE_TAG = "REPAIR";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_right_search:
				//显示附近维修部
				Intent intent = new Intent();
				intent.setClass(this, RepairNearActivity.class);
				intent.putExtra("title", "全部");
				// The from extra tells RepairNearActivity that it was opened from the repair
				// screen.
				intent.putExtra("from", "repair");
				startActivity(intent);
				break;
		}
	}

	private void request(String url) {
		// Not cancelable; the dialog stays up until the success or failure callback dismisses it.
		ProgressHUD.showLoadingMessage(getContext(), "正在加载", false);
		RequestParams params = new RequestParams(this);
		// The category request carries no parameters, so data is the string of an empty JSON
		// object.
		params.addFormDataPart("data", new JSONObject().toString());
		HttpUtil.post(url, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse response) {
		super.onSuccesOperation(url, response);
		switch (url) {
			case "client/weixiu/cate":
				ProgressHUD.dismiss();
				try {
					// Only error code "0" counts as success; any other code shows the server
					// message. A null error or missing data throws and is handled by the catch
					// below.
					if (response.error.equals("0")) {
						List<Data> items = response.data.items;
						String[] tag = new String[items.size()];
						String[] icon = new String[items.size()];
						mArrayList = new ArrayList<>();
						for (int i = 0; i < items.size(); i++) {
							tag[i] = items.get(i).title;
							icon[i] = items.get(i).icon;
							ArrayList<HashMap<String , Object>> mSubList = new ArrayList<>();
							for (int j = 0; j < items.get(i).products.size(); j++) {
								HashMap<String, Object> map = new HashMap<>();
								map.put("content", items.get(i).products.get(j).title);
							  map.put("image", items.get(i).products.get(j).icon);
                map.put("photo",items.get(i).products.get(j).photo);
								map.put("cate_id", String.valueOf(items.get(i).products.get(j).cate_id));
								map.put("start", items.get(i).products.get(j).start);
								map.put("info", items.get(i).products.get(j).info);
								// Joins price and unit into one label, so a price of 50 with unit
								// 次 shows as 50元/次.
								map.put("price", items.get(i).products.get(j).price + "元/" + items.get(i).products.get(j).unit);
								mSubList.add(map);
							}
							mArrayList.add(mSubList);
						}
						// The adapter gets the products and the parallel title and icon arrays, so
						// index i in each must describe the same category.
						adapter = new HouseListAdapter(mArrayList, tag, icon, this);
						adapter.setType(2);
						mListView.setAdapter(adapter);
					} else {
						Utils.tipDialog(this, response.message);
					}
				} catch (Exception e) {
					// Any exception while building the list, including nulls inside the response,
					// is saved to the crash file, and the list is left as it was.
					Utils.saveCrashInfo2File(e);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailureOperation(String url, String strMsg, int errorNo) {
		// The loading dialog opened in request() is dismissed here.
		ProgressHUD.dismiss();
		Utils.tipDialog(this, "网络异常请检查网网络");
	}


}
