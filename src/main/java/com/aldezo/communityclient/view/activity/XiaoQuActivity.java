/*
 * Only sets the content layout; everything on the screen comes from fragments declared in that
 * layout, which are created when it is inflated.
 */
package com.aldezo.communityclient.view.activity;

import android.os.Bundle;

import com.aldezo.communityclient.R;

/**
 * 小区首页: the home of the community chosen in ChooseXiaoquAdapter, which leaves its name and the
 * owner id in Global (xiaoQuName, yezhuID) before opening this screen. The layout declares the page
 * itself (XiaoQuHomeFragment); the page's layout declares its banner (CycleViewPager, a framework
 * fragment that the page looks up by the id xiaoqu_home_cycle_viewpager in the activity's
 * fragment manager).
 */
public class XiaoQuActivity extends com.aldezo.communityclient.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which restores the fragment manager state that the
        // declared fragments attach to.
        setContentView(R.layout.activity_xiaoqu);
    }
}
