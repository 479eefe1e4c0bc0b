/*
 * Shows area codes fetched from the server in letter groups and returns the one the user taps.
 * initView binds an AreaCodeAdapter to the shared areaCodes list. initData adds the side-bar and
 * item listeners and posts the request, whose reply comes to onSuccesOperation. That method
 * flattens the server's letter-keyed map into areaCodes in place and notifies the adapter. The
 * adapter, the side-bar jump and the item click all index that one list.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.AreaCodeAdapter;
import com.aldezo.communityclient.model.AreaCode;
import com.aldezo.communityclient.sortlistview.CharacterParser;
import com.aldezo.communityclient.sortlistview.SideBar;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Picks a telephone area code from the server's list, grouped by letter, and answers RESULT_OK
 * with the chosen code (without "+") in the extra "area_code". Backing out answers
 * RESULT_CANCELED.
 */
public class ChooseAreaCodeActivity extends BaseActivity implements View.OnClickListener {

    /** The call that lists the area codes: data.arr maps each letter to its codes. */
    static final String API_AREA_CODES = "magic/get_code";

    private ListView mAreaCodeLv;
    private SideBar mSideBar;
    private TextView mLetterTv;
    private AreaCodeAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is refilled in place (clear, then addAll) and
     * never replaced; a new list would leave the adapter showing the old one.
     */
    private ArrayList<AreaCode> areaCodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area_code);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mAreaCodeLv = (ListView) findViewById(R.id.area_code_lv);
        mSideBar = (SideBar) findViewById(R.id.area_code_sidebar);
        mLetterTv = (TextView) findViewById(R.id.area_code_letter_tv);
        mTitleName.setText("选择国家和地区");
        mTitleBack.setOnClickListener(this);
        mSideBar.setTextView(mLetterTv);
        adapter = new AreaCodeAdapter(this, areaCodes);
        mAreaCodeLv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no entry starts with the touched letter, and the list then stays where
                // it is.
                if (position != -1) {
                    mAreaCodeLv.setSelection(position);
                }
            }
        });
        mAreaCodeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes areaCodes directly, which holds because the adapter was
                // built on this same list.
                intent.putExtra("area_code", areaCodes.get(position).getCode_code());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        requestAreaCodes();
    }

    private void requestAreaCodes() {
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        // The reply comes back to this activity's onSuccesOperation or onFailureOperation, keyed
        // by the API path.
        HttpUtil.post(API_AREA_CODES, new RequestParams(this), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccesOperation(String api, ApiResponse response) {
        super.onSuccesOperation(api, response);
        // Replies to other calls are left to the base class; only the area-code reply dismisses
        // the loading dialog here.
        if (!API_AREA_CODES.equals(api)) {
            return;
        }
        ProgressHUD.dismiss();
        try {
            // Error "0" marks success. Any other value shows the server's message and leaves the
            // previous list as it was.
            if ("0".equals(response.error)) {
                areaCodes.clear();
                // With no data the list is still cleared, so the screen shows an empty list.
                if (response.data != null) {
                    areaCodes.addAll(flatten(response.data.arr));
                }
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onFailureOperation(String api, String message, int code) {
        super.onFailureOperation(api, message, code);
        if (API_AREA_CODES.equals(api)) {
            ProgressHUD.dismiss();
            // A failed request only shows a toast; the list keeps whatever it held before.
            Toast.makeText(this, "获取区号失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The groups one after another, A to Z and the others last, each in the server's order. A code
     * without a letter gets its group's, so the list headers and the side bar find it.
     */
    private static List<AreaCode> flatten(HashMap<String, ArrayList<AreaCode>> groups) {
        List<AreaCode> result = new ArrayList<>();
        if (groups == null) {
            return result;
        }
        List<String> keys = new ArrayList<>(groups.keySet());
        // Keys starting with a letter sort before all others, and within each kind keys compare
        // case-insensitively: for example "b", "#", "A" sorts to "A", "b", "#".
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                boolean letter1 = isLetter(o1);
                boolean letter2 = isLetter(o2);
                if (letter1 != letter2) {
                    return letter1 ? -1 : 1;
                }
                // Locale.US keeps upper-casing independent of the device language, so a letter
                // such as the Turkish dotless i does not change the order.
                return o1.toUpperCase(Locale.US).compareTo(o2.toUpperCase(Locale.US));
            }
        });
        for (String key : keys) {
            ArrayList<AreaCode> codes = groups.get(key);
            // A key with a null list, or a null entry inside a list, is skipped instead of failing
            // the whole list.
            if (codes == null) {
                continue;
            }
            for (AreaCode code : codes) {
                if (code == null) {
                    continue;
                }
                if (TextUtils.isEmpty(code.getPinyin())) {
                    // Only a missing letter is filled in. A letter the server sent is kept, even
                    // when it differs from the group key.
                    code.setPinyin(letterOf(key, code.getCode_name()));
                }
                result.add(code);
            }
        }
        return result;
    }

    private static boolean isLetter(String key) {
        // Null or empty counts as not a letter, so such keys sort last and such spellings fall
        // back to "#".
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        char first = Character.toUpperCase(key.charAt(0));
        // Only ASCII A to Z count, so a key starting with a digit or a non-Latin character is not
        // a letter.
        return first >= 'A' && first <= 'Z';
    }

    /**
     * The group's letter, else the first letter of the name's pinyin, else "#".
     */
    private static String letterOf(String key, String name) {
        if (isLetter(key)) {
            return key.substring(0, 1).toUpperCase(Locale.US);
        }
        // Reached only for groups not keyed by a letter. For example, under key "#", a name whose
        // spelling starts with "x" gets "X", and one whose spelling is empty gets "#".
        String spelling = CharacterParser.getInstance().getSelling(name);
        if (isLetter(spelling)) {
            return spelling.substring(0, 1).toUpperCase(Locale.US);
        }
        return "#";
    }
}
