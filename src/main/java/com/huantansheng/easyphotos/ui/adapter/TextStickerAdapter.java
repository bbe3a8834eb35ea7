/*
 * Lists text stickers by name and reports the chosen sticker's data string to an
 * OnStickerClickListener. The constructor fixes the list once: a hint entry first, then a date
 * entry, then every sticker in StickerRepository.textStickers as it stands at construction time.
 */
package com.huantansheng.easyphotos.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.R;
import com.huantansheng.easyphotos.data.sticker.StickerRepository;
import com.huantansheng.easyphotos.models.sticker.entity.TextStickerData;

import java.util.ArrayList;
import java.util.List;

public class TextStickerAdapter extends RecyclerView.Adapter<TextStickerAdapter.StickerViewHolder> {

    private List<TextStickerData> stickers;
    private OnStickerClickListener listener;

    public TextStickerAdapter(Context context, OnStickerClickListener listener) {
        this.listener = listener;
        stickers = new ArrayList<>();
        // Index 0 holds the hint sticker, whose data is the hint text itself, so tapping it sends
        // that text.
        stickers.add(0, new TextStickerData(context.getString(R.string.text_sticker_hint_name_easy_photos),
                context.getString(R.string.text_sticker_hint_easy_photos)));
        // The date entry carries "-1" as its data, and that string is exactly what the listener
        // receives when it is tapped.
        stickers.add(new TextStickerData(context.getString(R.string.text_sticker_date_easy_photos), "-1"));
        stickers.addAll(StickerRepository.textStickers);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {
        final TextStickerData sticker = stickers.get(position);
        holder.text.setText(sticker.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing without a listener. With one, the whole list is rebound after
                // the callback returns.
                if (listener != null) {
                    listener.onStickerClick(sticker.data);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_text_sticker_easy_photos, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return stickers == null ? 0 : stickers.size();
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public StickerViewHolder(View itemView) {
            super(itemView);
            // The sticker name is shown in the view with id puzzle from
            // item_text_sticker_easy_photos.
            text = itemView.findViewById(R.id.puzzle);
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(String text);
    }
}
