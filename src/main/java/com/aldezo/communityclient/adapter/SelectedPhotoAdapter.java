/*
 * Shows up to four picked photos from local file paths in a RecyclerView grid. While fewer than
 * four are picked, it adds one trailing "add photo" tile. Each tile's position is stored in its
 * view tag. A click listener installed once per holder reads that tag and reports the view and
 * position to the registered OnPhotoItemClickListener.
 */
package com.aldezo.communityclient.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.aldezo.communityclient.R;

import java.io.File;
import java.util.ArrayList;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Upper bound on picked photos. Once it is reached, the trailing add tile is no longer
     * counted.
     */
    private static final int MAX_SELECT_COUNT = 4;
    private LayoutInflater inflater;
    private ArrayList<String> photoPaths = new ArrayList<>();
    private Context mContext;

    public SelectedPhotoAdapter(Context mContext, ArrayList<String> photoPaths) {
        this.mContext = mContext;
        // The caller's list is kept by reference, so changes to it appear after the caller
        // notifies the adapter.
        this.photoPaths = photoPaths;
        inflater = LayoutInflater.from(mContext);
        Log.e("+++++++++++", "SelectedPhotoAdapter");
    }

    private OnPhotoItemClickListener onPhotoItemClickListener;

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener onPhotoItemClickListener) {
        this.onPhotoItemClickListener = onPhotoItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caption_selected_photo, parent, false);
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(view);
        // The listener is attached once per holder and reads the position from the tag set in
        // onBindViewHolder, so it still works after the holder is rebound.
        photoViewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoItemClickListener != null) {
                    Log.e("+++++++++++", "SelectedPhotoAdapter222222");
                    // v.getTag() is the Integer position stored at bind time, unboxed here.
                    // Nothing is reported while no listener is registered.
                    onPhotoItemClickListener.onPhotoClick((View) v, (int) v.getTag());
                }
                Log.e("+++++++++++", "SelectedPhotoAdapter333333");
            }
        });
        Log.e("+++++++++++", "SelectedPhotoAdapter1111111");
        return photoViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Log.e("+++++++++++", "+++photoPaths222222222+++");
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        Log.e("+++++++++++", "photoPaths=" + photoPaths.size());
        // The position just past the last path is the add tile, e.g. with 2 paths, position 2
        // shows the add_photo image.
        if (position == photoPaths.size()) {
            Log.e("+++++++++++", "photoPaths");
            holder.ivPhoto.setImageResource(R.mipmap.add_photo);
            if (position == MAX_SELECT_COUNT) {
                holder.ivPhoto.setVisibility(View.GONE);
            }
        } else {
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
            holder.ivPhoto.setImageURI(uri);
        }
        // The tag must be refreshed on every bind, because the click listener relies on it to
        // report the current position.
        holder.ivPhoto.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Gives size + 1 while under the limit, e.g. 3 paths give 4 items (3 photos plus the add
        // tile). Exactly 4 paths give 4 items with no add tile.
        return photoPaths.size() == MAX_SELECT_COUNT ? MAX_SELECT_COUNT : photoPaths.size() + 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_simple_photo:
                break;

        }
    }

    public interface OnPhotoItemClickListener {
        void onPhotoClick(View v, int position);
    }

    /**
     * Caches the SimpleDraweeView from the item layout, which serves as both photo and add tile.
     */
    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView ivPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            Log.e("+++PhotoViewHolder+++", "+++PhotoViewHolder+++");
            ivPhoto = (SimpleDraweeView) itemView.findViewById(R.id.iv_simple_photo);
        }

    }
}
