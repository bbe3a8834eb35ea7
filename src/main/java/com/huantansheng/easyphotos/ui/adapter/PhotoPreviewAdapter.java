/*
 * Binds a list of selected Photo items to preview tiles, each with an image, an optional type
 * label and a delete button. onCreateViewHolder inflates one PhotoViewHolder per tile, and
 * onBindViewHolder decides how to load and label each photo from the global EasyPhotosConfig
 * flags. Delete taps are forwarded by position to the OnDeleteListener given at construction. The
 * adapter keeps the caller's list reference rather than a copy, so changes to it show only after
 * the caller notifies the adapter.
 */
package com.huantansheng.easyphotos.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.R;
import com.huantansheng.easyphotos.config.EasyPhotosConfig;
import com.huantansheng.easyphotos.utils.time.TimeFormatter;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class PhotoPreviewAdapter extends RecyclerView.Adapter {

    private ArrayList<Photo> photos;
    private OnDeleteListener listener;
    private LayoutInflater inflater;

    public PhotoPreviewAdapter(Context context, ArrayList<Photo> photos, OnDeleteListener listener) {
        this.photos = photos;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no tiles are bound.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The adapter is raw, so every holder is cast to PhotoViewHolder; the cast holds because
        // onCreateViewHolder only ever creates that type.
        final Photo photo = photos.get(position);
        final String path = photo.path;
        final String type = photo.type;
        final Uri uri = photo.uri;
        final long duration = photo.duration;

        // GIF wins over video. With showGif on, a path ending in gif or a MIME type such as
        // image/gif is loaded animated and labelled, whatever showVideo says.
        if (EasyPhotosConfig.showGif && (path.endsWith("gif") || type.endsWith("gif"))) {
            EasyPhotosConfig.imageLoader.loadGif(((PhotoViewHolder) holder).photoView.getContext(), uri, ((PhotoViewHolder) holder).photoView);
            ((PhotoViewHolder) holder).typeView.setText(R.string.gif_easy_photos);
            ((PhotoViewHolder) holder).typeView.setVisibility(View.VISIBLE);
        } else if (EasyPhotosConfig.showVideo && type.contains("video")) {
            // Videos get a still thumbnail through loadPhoto, with the duration formatted by
            // TimeFormatter as the label.
            EasyPhotosConfig.imageLoader.loadPhoto(((PhotoViewHolder) holder).photoView.getContext(), uri, ((PhotoViewHolder) holder).photoView);
            ((PhotoViewHolder) holder).typeView.setText(TimeFormatter.format(duration));
            ((PhotoViewHolder) holder).typeView.setVisibility(View.VISIBLE);
        } else {
            // The label must be hidden here because a recycled holder may still show a GIF or
            // duration label from its previous item.
            EasyPhotosConfig.imageLoader.loadPhoto(((PhotoViewHolder) holder).photoView.getContext(), uri, ((PhotoViewHolder) holder).photoView);
            ((PhotoViewHolder) holder).typeView.setVisibility(View.GONE);
        }

        ((PhotoViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, so after removing an item the
                // caller must rebind rows for later taps to report current indices.
                listener.onDelete(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.item_puzzle_selector_preview_easy_photos, parent, false));
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView, deleteView;
        TextView typeView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            deleteView = itemView.findViewById(R.id.iv_delete);
            typeView = itemView.findViewById(R.id.tv_type);
        }
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
