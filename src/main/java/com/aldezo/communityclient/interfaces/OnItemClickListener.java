/*
 * Receives the clicked view and the item position in a list.
 */
package com.aldezo.communityclient.interfaces;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int postion);

}
