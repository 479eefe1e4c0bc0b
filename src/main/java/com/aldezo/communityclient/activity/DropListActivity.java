/*
 * Shows a drop-down style picker whose content depends on the "label" extra. "type" shows a
 * two-column category picker, while "sort" and any other label show one list taken from
 * Global.EXPANDABLE_MORELISTVIEW_TXT. In the two-column mode, the left row picks which
 * Global.MORELISTVIEWTXT row fills the right list, and a tap on a right row toasts the chosen text
 * and closes. A touch on the activity that no child view handles also closes it with a fade.
 */
package com.aldezo.communityclient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ClassifyMainAdapter;
import com.aldezo.communityclient.adapter.ClassifyMoreAdapter;
import com.aldezo.communityclient.adapter.DropListAdapter;
import com.aldezo.communityclient.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropListActivity extends Activity {

	private ListView mainlist, morelist;
	private ClassifyMainAdapter classifyMainAdapter;
	private ClassifyMoreAdapter classifyMoreAdapter;
	private List<Map<String, Object>> mainList;
	private LinearLayout tableList;
	/**
	 * Left row whose sub-list is shown on the right; it is read when a right row is tapped.
	 */
	private int mainSelectPostion = 0;
	private ListView listView;
	DropListAdapter mDropAdapter;
	String label;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drop_list);
		label = this.getIntent().getExtras().getString("label");//传过来的判断标签
		// The "type" path builds mainList before init, because init hands mainList to the left
		// adapter.
		if (label.equals("type")) {//是否为类型
			initModelData();
			init();
		} else if (label.equals("sort")) {//是否为排序
			// "sort" uses index 1, and every other label uses index 2.
			selectList(1);
		} else {
			selectList(2);
		}

	}

	private void selectList(int index) {
		listView = (ListView) findViewById(R.id.list_view);
		listView.setVisibility(View.VISIBLE);
		mDropAdapter = new DropListAdapter(getApplicationContext());
		mDropAdapter.setInfos(Global.EXPANDABLE_MORELISTVIEW_TXT[index]);
		listView.setAdapter(mDropAdapter);
		
	}

	/**
	 * The left list starts from mainList and the right list from MORELISTVIEWTXT[0], which matches
	 * mainSelectPostion's starting value of 0.
	 */
	private void init() {
		tableList = (LinearLayout) findViewById(R.id.table_list);//布局
		tableList.setVisibility(View.VISIBLE);
		mainlist = (ListView) findViewById(R.id.main_view);
		morelist = (ListView) findViewById(R.id.more_view);
		classifyMainAdapter = new ClassifyMainAdapter(this, mainList);

		mainlist.setSelection(0);
		mainlist.setAdapter(classifyMainAdapter);
		mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				mainSelectPostion = position;
				inintAdapter(Global.MORELISTVIEWTXT[position]);
				classifyMainAdapter.setSelectItem(position);
				classifyMainAdapter.notifyDataSetChanged();
			}
		});
		mainlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		inintAdapter(Global.MORELISTVIEWTXT[0]);
		morelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				classifyMoreAdapter.setSelectItem(position);
				classifyMoreAdapter.notifyDataSetChanged();
				// Example: tapping left row 2 and then right row 0 toasts MORELISTVIEWTXT[2][0].
				Toast.makeText(
						getApplicationContext(),
						"你点击的是"
								+ Global.MORELISTVIEWTXT[mainSelectPostion][position],
						Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.fade_out, 0);
			}

		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		overridePendingTransition(R.anim.fade_out, 0);
		return true;
	}

	/**
	 * Each call builds a new adapter, so the right list's selection resets whenever the left row
	 * changes.
	 */
	private void inintAdapter(String[] txt) {
		classifyMoreAdapter = new ClassifyMoreAdapter(this, txt);
		morelist.setAdapter(classifyMoreAdapter);
		classifyMoreAdapter.notifyDataSetChanged();
	}

	private void initModelData() {
		mainList = new ArrayList<Map<String, Object>>();
		// Pairs LISTVIEWIMG[i] with LISTVIEWTXT[i], so LISTVIEWIMG needs at least as many entries
		// as LISTVIEWTXT.
		for (int i = 0; i < Global.LISTVIEWTXT.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("img", Global.LISTVIEWIMG[i]);
			item.put("txt", Global.LISTVIEWTXT[i]);
			mainList.add(item);
		}
	}

}
