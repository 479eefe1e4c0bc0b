package com.aldezo.communityclient.utils;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pictures placed in a layout as a (framework) fragment: a pager of image views with a
 * row of dots, optionally endless and turning by itself.
 *
 * Endless mode (setCycle(true) before setData): the caller pads the views with a copy of the last
 * picture in front and a copy of the first at the end, so n pictures come as n + 2 views and n
 * infos. The pager starts on view 1 and jumps from a padding view to the real one it copies, so
 * the user never rests on a copy. Page positions handed to the listener are view positions: the
 * first picture is position 1 in endless mode, position 0 otherwise.
 */
public class CycleViewPager extends Fragment {

    /** Taps and page changes of the banner. */
    public interface ImageCycleViewListener {
        /**
         * A picture was tapped: info is the entry of the data list for it, position the view
         * position of the picture (see the class comment; a padding copy reports the view it
         * copies), imageView the tapped view.
         */
        void onImageClick(String info, int position, View imageView);

        /** The pager settled on a page; position is the picture's index in the data list. */
        void onPageChange(int position);
    }

    private static final int DEFAULT_TIME = 5000;
    /** After a touch the banner waits this long before turning by itself again. */
    private static final int RESUME_DELAY = 3000;

    private FrameLayout root;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators = new ImageView[0];

    private final List<ImageView> imageViews = new ArrayList<>();
    private final List<String> infos = new ArrayList<>();
    private ImageCycleViewListener listener;

    private boolean isCycle = false;
    private boolean isWheel = false;
    private int time = DEFAULT_TIME;
    private int currentPosition = 0;
    private boolean indicatorCenter = false;
    private long releaseTime = 0;
    private boolean dataPending = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || !isWheel || viewPager == null || imageViews.size() < 2) {
                return;
            }
            long sinceTouch = SystemClock.uptimeMillis() - releaseTime;
            if (sinceTouch >= time - 500) {
                int next = currentPosition + 1;
                if (next >= imageViews.size()) {
                    next = isCycle ? 1 : 0;
                }
                viewPager.setCurrentItem(next, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(context, 8);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        root.addView(indicatorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                int index = infoIndex(position);
                setIndicator(index);
                if (listener != null && index >= 0 && index < infos.size()
                        && !(isCycle && (position == 0 || position == imageViews.size() - 1))) {
                    listener.onPageChange(index);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    releaseTime = SystemClock.uptimeMillis();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    releaseTime = SystemClock.uptimeMillis();
                    // Resting on a padding copy: move to the real picture it copies.
                    if (isCycle && imageViews.size() > 2) {
                        int last = imageViews.size() - 1;
                        if (currentPosition == 0) {
                            viewPager.setCurrentItem(last - 1, false);
                        } else if (currentPosition == last) {
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                }
            }
        });
        setIndicatorCenterInternal();
        if (dataPending) {
            bindData();
        }
        return root;
    }

    /** Endless mode: the views passed to setData carry a padding copy at each end. */
    public void setCycle(boolean cycle) {
        this.isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * Shows the pictures. views are the pages (padded in endless mode), list the entries handed
     * back on a tap (one per picture), listener the receiver of taps and page changes.
     */
    public void setData(List<ImageView> views, List<String> list, ImageCycleViewListener listener) {
        this.imageViews.clear();
        if (views != null) {
            this.imageViews.addAll(views);
        }
        this.infos.clear();
        if (list != null) {
            this.infos.addAll(list);
        }
        this.listener = listener;
        if (viewPager == null) {
            // Views not made yet: shown once onCreateView runs.
            dataPending = true;
        } else {
            bindData();
        }
    }

    /** Turns the pages by itself every setTime milliseconds when true. */
    public void setWheel(boolean wheel) {
        this.isWheel = wheel;
        handler.removeCallbacks(wheelRunnable);
        if (wheel) {
            releaseTime = SystemClock.uptimeMillis();
            handler.postDelayed(wheelRunnable, time);
        }
    }

    public boolean isWheel() {
        return isWheel;
    }

    /** Interval of the automatic turning, in milliseconds. */
    public void setTime(int time) {
        this.time = time > 0 ? time : DEFAULT_TIME;
        if (isWheel) {
            setWheel(true);
        }
    }

    /** Puts the dots in the middle of the bottom edge (by default they sit at the bottom right). */
    public void setIndicatorCenter() {
        indicatorCenter = true;
        setIndicatorCenterInternal();
    }

    private void setIndicatorCenterInternal() {
        if (indicatorLayout == null || !indicatorCenter) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(params);
    }

    private void bindData() {
        dataPending = false;
        Context context = root.getContext();
        for (int i = 0; i < imageViews.size(); i++) {
            final ImageView view = imageViews.get(i);
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    int index = infoIndex(position);
                    String info = index >= 0 && index < infos.size() ? infos.get(index) : null;
                    // A padding copy reports the position of the real view it copies.
                    int reported = isCycle && imageViews.size() > 2 ? index + 1 : position;
                    listener.onImageClick(info, reported, v);
                }
            });
        }

        int count = pictureCount();
        indicatorLayout.removeAllViews();
        indicators = new ImageView[count];
        int size = dp(context, 7);
        int margin = dp(context, 3);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            indicatorLayout.addView(dot, params);
            indicators[i] = dot;
        }
        // A single picture needs no dots.
        indicatorLayout.setVisibility(count > 1 ? View.VISIBLE : View.GONE);

        viewPager.setAdapter(new ViewAdapter());
        int first = isCycle && imageViews.size() > 2 ? 1 : 0;
        currentPosition = first;
        viewPager.setCurrentItem(first, false);
        setIndicator(0);
        if (isWheel) {
            setWheel(true);
        }
    }

    /** Number of real pictures (the padding copies left out). */
    private int pictureCount() {
        if (isCycle && imageViews.size() > 2) {
            return imageViews.size() - 2;
        }
        return imageViews.size();
    }

    /** Index in the data list of the picture at a view position. */
    private int infoIndex(int position) {
        if (!isCycle || imageViews.size() <= 2) {
            return position;
        }
        int count = imageViews.size() - 2;
        if (position == 0) {
            return count - 1;
        }
        if (position == imageViews.size() - 1) {
            return 0;
        }
        return position - 1;
    }

    private void setIndicator(int selected) {
        for (int i = 0; i < indicators.length; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            indicators[i].setImageDrawable(dot);
        }
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isWheel) {
            setWheel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(wheelRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private class ViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = imageViews.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
