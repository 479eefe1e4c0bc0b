/*
 * Lets the user pick a city from a server-supplied list sorted by PinyinComparator, with a side
 * letter bar to jump through it and a text box to filter it. initData posts the city request and
 * wires the three listeners, and onSuccesOperation stores the reply in items and builds the
 * SortAdapter. Until that reply arrives adapter is null, so letter touches and filtering do
 * nothing. filterData hands the adapter a matching, re-sorted subset. Tapping a row stores the
 * city in Global fields, returns it to the caller as a RESULT_OK intent and closes the screen.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.sortlistview.CharacterParser;
import com.aldezo.communityclient.sortlistview.ClearEditText;
import com.aldezo.communityclient.sortlistview.PinyinComparator;
import com.aldezo.communityclient.sortlistview.SideBar;
import com.aldezo.communityclient.sortlistview.SortAdapter;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityActivity extends BaseActivity implements View.OnClickListener {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Full city list from the last successful response, kept sorted; null until then, and the
     * source list for every search in filterData.
     */
    List<Data> items;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        mTitleName.setText("选择城市");
        mTitleBack.setOnClickListener(this);

    }

    @Override
    public void initData() {
        requestCity();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (adapter == null) {
                    return;
                }
                // getPositionForSection maps the letter's char to the first row of that section;
                // -1 means no row has it, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row tapped, from the list the adapter shows (filtered or not).
                Data city = (Data) adapter.getItem(position);
                // Global gets the name, id and code for other screens, while the result intent
                // carries only the code and name back to the activity that started this one.
                Global.cityName = city.city_name;
                Global.city_id = city.city_id;
                Global.city_code = city.city_code;
                Global.isBack = true;
                Intent intent = new Intent();
                intent.putExtra("cityCode", city.city_code);
                intent.putExtra("cityName", city.city_name);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        // Filtering runs on every keystroke, so deleting all the text brings back the full list.
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Posts with no form fields; the reply comes back through onSuccesOperation, matched by this
     * same path string.
     */
    private void requestCity() {
        RequestParams requestParams = new RequestParams(this);
        HttpUtil.post("client/data/city", requestParams, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Text typed before the list loads is not applied later; onSuccesOperation then shows the
        // full list.
        if (items == null || adapter == null) {
            return;
        }
        List<Data> filterDateList = new ArrayList<Data>();

        // An empty box passes items itself rather than a new list, so the sort below works on the
        // source list, which is already in that order.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = items;
        } else {
            filterDateList.clear();
            for (Data sortModel : items) {
                String name = sortModel.city_name;
                // A city matches when its name contains the text anywhere or the string getSelling
                // returns for the name begins with it; both tests are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // From here the adapter shows this subset, so row taps and letter jumps use positions
        // within it.
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onSuccesOperation(String urlString, ApiResponse apiResponse) {
        super.onSuccesOperation(urlString, apiResponse);
        // Only the city request is handled here; a non-zero error code leaves the list unchanged
        // and shows no message.
        if (urlString.equals("client/data/city")) {
            try {
                if (apiResponse.error.equals("0")) {
                    items = apiResponse.data.items;
                    // 根据a-z进行排序源数据
                    Collections.sort(items, pinyinComparator);
                    // Each successful response builds a new adapter that replaces any earlier one.
                    adapter = new SortAdapter(this, items);
                    sortListView.setAdapter(adapter);
                }

            } catch (Exception e) {
                // Any exception in handling the reply shows a generic toast and is written to the
                // crash file.
                Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                Utils.saveCrashInfo2File(e);
            }
        }
    }

}
