package com.aldezo.communityclient.view.activity;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.fragment.XiaoQuHomeFragment;
import com.aldezo.communityclient.utils.CycleViewPager;

/**
 * 小区首页: the home of the community chosen in ChooseXiaoquAdapter, which leaves its name and the
 * owner id in Global (xiaoQuName, yezhuID) before opening this screen. The page itself is
 * XiaoQuHomeFragment; this screen gives it its container and the banner pager it looks up by the
 * id xiaoqu_home_cycle_viewpager in the activity's (framework) fragment manager.
 */
public class XiaoQuActivity extends com.aldezo.communityclient.BaseActivity {

    /** Height of the banner as a part of the screen width, the ratio the home page uses. */
    private static final double BANNER_RATIO = 0.375;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoqu);
        initView();
        // The box the home page goes into; after a restart the fragment manager puts it back.
        FrameLayout homeContainer = (FrameLayout) findViewById(R.id.xiaoqu_home_container);
        if (savedInstanceState == null && homeContainer != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.xiaoqu_home_container, new XiaoQuHomeFragment())
                    .commit();
        }
    }

    @Override
    protected void initView() {
        FragmentManager manager = getFragmentManager();
        // The banner must be known to the fragment manager before the home fragment builds its
        // views: the fragment fetches it once, in its onCreateView. A layout may declare it
        // itself; otherwise it goes into the banner box here.
        if (manager.findFragmentById(R.id.xiaoqu_home_cycle_viewpager) == null) {
            FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.xiaoqu_home_cycle_viewpager);
            if (bannerLayout != null) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
                if (params != null) {
                    params.height = (int) (screenWidth * BANNER_RATIO);
                    bannerLayout.setLayoutParams(params);
                }
                manager.beginTransaction()
                        .add(R.id.xiaoqu_home_cycle_viewpager, new CycleViewPager())
                        .commit();
                manager.executePendingTransactions();
            }
        }
    }
}
