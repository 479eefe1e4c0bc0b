/*
 * Receives the clicked RecyclerView item view and its position.
 */
package com.aldezo.communityclient.interfaces;

import android.view.View;

/**
 * recyclerview的点击事件
 */
public interface OnRecyclerViewItemClickListener {

    void setOnRecyclerViewItemClickListener(View view, int position);

}
