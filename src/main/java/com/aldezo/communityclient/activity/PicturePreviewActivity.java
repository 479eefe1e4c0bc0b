/*
 * Shows a list of pictures in a full-screen ViewPager through SamplePagerAdapter, starting at a
 * chosen index, with a position counter under the pager. initData reads the list and the start
 * index through the overridable readImageList and readPosition. It clamps the index, then feeds
 * every page change to showIndex, the only method that touches the counter.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.SamplePagerAdapter;

import java.util.ArrayList;

/**
 * 图片预览
 *
 * Full-screen pager over a list of pictures (addresses, or paths relative to Api.IMAGE_ADDRESS),
 * opened on one of them; a tap on a picture closes the screen (SamplePagerAdapter). Extras:
 * IMAGELIST, the pictures (a String ArrayList), and POSITION, the index to open on (an int).
 * The counter under the pager shows "current/total".
 */
public class PicturePreviewActivity extends BaseActivity {

    public static final String POSITION = "position";
    public static final String IMAGELIST = "imageList";

    private ViewPager mViewPager;
    private TextView mIndexTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_picture_preview);
        mIndexTv = (TextView) findViewById(R.id.tv_picture_index);
    }

    @Override
    public void initData() {
        final ArrayList<String> imageList = readImageList(getIntent());
        // A missing list counts as zero pictures; the adapter still receives the null list.
        final int count = imageList == null ? 0 : imageList.size();
        int position = readPosition(getIntent());
        // An index outside the list falls back to the first picture, e.g. POSITION 5 with three
        // pictures opens picture 0, and so does any index when the list is empty.
        if (position < 0 || position >= count) {
            position = 0;
        }
        mViewPager.setAdapter(new SamplePagerAdapter(this, imageList));
        // The listener is added before setCurrentItem, so a jump to another page updates the
        // counter through it.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position, count);
            }
        });
        // Without animation the pager opens straight on the picture, with no scroll from picture
        // 0.
        mViewPager.setCurrentItem(position, false);
        // Opening on page 0 is no change of page, so the listener doesn't fire; this call sets the
        // first counter text in every case.
        showIndex(position, count);
    }

    private void showIndex(int position, int count) {
        // The counter is hidden for zero or one picture; with three pictures, position 1 shows
        // "2/3".
        if (count > 1) {
            mIndexTv.setVisibility(View.VISIBLE);
            mIndexTv.setText((position + 1) + "/" + count);
        } else {
            mIndexTv.setVisibility(View.GONE);
        }
    }

    /** The pictures to show, from the starting intent. */
    protected ArrayList<String> readImageList(Intent intent) {
        return intent.getStringArrayListExtra(IMAGELIST);
    }

    /** The index to open on, from the starting intent. */
    protected int readPosition(Intent intent) {
        return intent.getIntExtra(POSITION, 0);
    }
}
