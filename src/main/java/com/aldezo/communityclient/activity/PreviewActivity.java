/*
 * Previews the photo paths held in Global.selectedPhotos as zoomable images. One photo goes into a
 * standalone TouchImageView, while several go into a ViewPager whose adapter reports a huge count
 * and maps each position onto a photo by modulo, so swiping wraps around. initData builds one
 * TouchImageView per photo up front, and the adapter moves these same views in and out of the
 * pager.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.TouchImageView;

import java.util.List;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitleName;
    private TouchImageView[] mImageViews;
    ViewPager viewPager;
    TouchImageView mTouchView;

    /**
     * Start index from the "selectPostion" extra; -1 means none was given.
     */
    private int selectPostion=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initView();
        onCrash();

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        mTouchView=(TouchImageView)findViewById(R.id.preview_touchview);

        mTitleName.setText("预览照片");
        mBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (Global.selectedPhotos.size()==1){
            viewPager.setVisibility(View.GONE);
            mTouchView.setVisibility(View.VISIBLE);
            Utils.displayFromSDCard(Global.selectedPhotos.get(0), mTouchView);
        }else {
            mTouchView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
        selectPostion=getIntent().getIntExtra("selectPostion",-1);
        // Views are built for every photo even in the single-photo case, where the pager stays
        // hidden.
        mImageViews=new TouchImageView[Global.selectedPhotos.size()];
        for (int i = 0; i < mImageViews.length; i++) {
            TouchImageView imageView=new TouchImageView(PreviewActivity.this);
            mImageViews[i]=imageView;
            Utils.displayFromSDCard(Global.selectedPhotos.get(i), imageView);
        }


        MyAdapter mAdapter = new MyAdapter();
        viewPager.setAdapter(mAdapter);
        // Starting at a multiple of the photo count leaves room to swipe back as well as forward
        // while still showing the first photo: with 3 photos the pager opens on item 300, and 300
        // % 3 = 0. A given selectPostion then replaces this with the raw index, so 2 shows the
        // third photo.
        viewPager.setCurrentItem(Global.selectedPhotos.size()*100);
        if (selectPostion!=-1){
            viewPager.setCurrentItem(selectPostion);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    private class MyAdapter extends PagerAdapter {
        private Context context;
        List<String> photos;

        // practically endless so the photos can be swiped in a loop
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the view itself, so an identity check is enough to match a
            // page to its view.
            return view == obj;
        }


        @Override
        public Object instantiateItem( View container, int position) {
            try {
                // One view object serves every position that maps to its photo, so it is detached
                // from any earlier slot before being added, because a view can have only one
                // parent.
                TouchImageView view = mImageViews[position % mImageViews.length];
                if (view.getParent() != null) {
                    ((ViewPager) container).removeView(view);
                }
                ((ViewPager) container).addView(view, 0);
            } catch (Exception e) {

            }
            return mImageViews[position % mImageViews.length];
        }


        /**
         * Views are left attached here; instantiateItem detaches each one when it is reused.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }
}
