/*
 * Shows the community news as tabs by loading article categories from the server and creating one
 * NewsFragment per category. The fragments sit in a ViewPager that is linked to a TabLayout.
 * initData posts an empty JSON body to the category endpoint. On success, onSuccesOperation
 * rebuilds the title and fragment lists, attaches a new adapter and opens the tab whose cat_id
 * matches the "cat_id" intent extra.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.fragment.NewsFragment;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsActivty extends BaseActivity{

	/**
	 * nfFragment is reassigned for each category in the loop, so afterwards it holds only the last
	 * fragment created.
	 */
	NewsFragment nfFragment;
	NewsFragment neFragment;
	NewsFragment nsFragment;
	NewsFragment ns2Fragment;
	NewsFragment ns3Fragment;
	NewsFragment nf1Fragment;
	NewsFragment ntFragment;
	NewsFragment nf2Fragment;

	List<Data> items = new ArrayList<Data>();
	/**
	 * fragmentList and titleList run in parallel: index i in each belongs to the same category.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<String> titleList = new ArrayList<String>();
	TabLayout mTabTl;
	ViewPager mNewsVp;
	FragmentAdapter fAdapter ;
	/**
	 * This can be null if the extra is absent. No category then matches, and the first tab opens.
	 */
	String cate_id;
	TextView mTitleTv;
	ImageView mBackIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		//获取传递过来的cat_id
		cate_id = getIntent().getStringExtra("cat_id");
		initView();
		onCrash();
	}
	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mTabTl = (TabLayout) findViewById(R.id.tab_title);
		mNewsVp = (ViewPager) findViewById(R.id.news_vp);
		mTitleTv.setText("社区头条");
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		String apiUrl = "client/v2/article/cate";
		requestCate(apiUrl);
	}

	private void requestCate(String apiUrl) {
		RequestParams params = new RequestParams(this);
		// The category request carries an empty JSON object "{}" as its data.
		params.addFormDataPart("data", new JSONObject().toString());
		HttpUtil.post(apiUrl, params, this);
	}

	@Override
	public void onSuccesOperation(String action, ApiResponse response) {
		super.onSuccesOperation(action, response);
		switch (action) {
			case "client/v2/article/cate":
				try {
					// Any error value other than "0" leaves the existing tabs as they are and
					// shows nothing.
					if(response.error.equals("0")){
						items = response.data.items;
						titleList.clear();
						fragmentList.clear();
						// More than six categories makes the tabs scroll, while six or fewer share
						// the width. For example, 7 categories give MODE_SCROLLABLE.
						if (items.size()>6){
							mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
						}else {
							mTabTl.setTabMode(TabLayout.MODE_FIXED);
						}
						// Defaults to the first tab. If several categories matched cate_id, the
						// last match would win.
						int position = 0;
						for (int i = 0; i < items.size(); i++) {
							titleList.add(items.get(i).title);
							nfFragment = new NewsFragment(items.get(i).cat_id);
							fragmentList.add(nfFragment);
							if (items.get(i).cat_id.equals(cate_id)){
								position = i;
							}
						}

						Log.e("@@@@@@@@@@","fragmentList="+fragmentList.size());
						fAdapter = new FragmentAdapter(getSupportFragmentManager(),fragmentList,titleList);
						mNewsVp.setAdapter(fAdapter);
						mNewsVp.setCurrentItem(position);
						// Linking after setAdapter lets the tabs take their labels from the
						// adapter's getPageTitle.
						mTabTl.setupWithViewPager(mNewsVp);
					}
				} catch (Exception e) {
					Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
					Utils.saveCrashInfo2File(e);
				}
				break;

		}
	}

	@Override
	public void onFailureOperation(String action, String message, int statusCode) {
		super.onFailureOperation(action, message, statusCode);
	}

	/**
	 * Keeps the activity's own list references rather than copies, so clearing those lists also
	 * changes what the adapter reports.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {

		private List<Fragment> list_fragment;
		private List<String> list_Title;


		public FragmentAdapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_Title) {
			super(fm);
			this.list_fragment = list_fragment;
			this.list_Title = list_Title;
		}

		@Override
		public Fragment getItem(int position) {
			return list_fragment.get(position);
		}

		@Override
		public int getCount() {
			return list_fragment.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the title index in range if there are fewer titles than fragments.
			// Here both lists have the same size, so it equals position.
			return list_Title.get(position % list_Title.size());
		}
	}
}
