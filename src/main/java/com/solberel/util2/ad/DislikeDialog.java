/*
 * Extends the ad SDK's dislike dialog. The constructor keeps the feed ad's filter words, show
 * lists their names in an AlertDialog, and a tap reports the word at that index to the listener.
 * The listener is read only when the tap happens, so it may be set before or after show.
 */
package com.solberel.util2.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * Ad stand-in: lists the feed ad's dislike reasons and reports the one chosen.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private final List<FilterWord> words;
    private OnDislikeListener onDislikeListener;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        // Kept in SDK order; show and the tap handler both index into this same list.
        words = dislikeInfo.getFilterWords();
    }

    @Override
    public void show() {
        // Names are built in list order, so a tapped index maps back to the matching word.
        String[] names = new String[words.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = words.get(i).getName();
        }
        new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a listener, a tap just closes the list and reports nothing.
                if (onDislikeListener != null) {
                    onDislikeListener.onDislike(words.get(which));
                }
            }
        }).show();
    }

    public void setOnDislikeListener(OnDislikeListener onDislikeListener) {
        this.onDislikeListener = onDislikeListener;
    }

    public interface OnDislikeListener {
        void onDislike(FilterWord filterWord);
    }
}
