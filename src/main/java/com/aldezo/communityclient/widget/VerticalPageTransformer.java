/*
 * Makes ViewPager pages move vertically. At position 1, a translationX of minus the width cancels
 * the sideways offset, and a translationY of one height places the page below.
 */
package com.aldezo.communityclient.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 竖直方向ViewPager切换效果
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer{

    @Override
    public void transformPage(View page, float position) {
        //抵消水平位移，改为竖直方向平移
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}
