/*
 * Called when a photo's checked state changes, with the current selected count; it returns a
 * boolean to the caller.
 */
package com.aldezo.communityclient.interfaces;

import com.aldezo.communityclient.model.Photo;

public interface OnItemCheckListener {
    boolean OnItemCheck(int position, Photo photo, boolean isChecked, int selectedItemCount);

}
