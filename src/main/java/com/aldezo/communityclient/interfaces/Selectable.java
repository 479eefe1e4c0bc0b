/*
 * Selection state over Photo items: lists and counts the selected photos, checks one photo,
 * toggles one photo or clears all.
 */
package com.aldezo.communityclient.interfaces;

import com.aldezo.communityclient.model.Photo;

import java.util.List;

public interface Selectable {
    List<Photo> getSelectedPhotos();

    boolean isSelected(Photo photo);

    void toggleSelection(Photo photo);

    void clearSelection();

    int getSelectedItemCount();

}
