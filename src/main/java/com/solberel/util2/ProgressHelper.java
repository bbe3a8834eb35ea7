/*
 * Keeps at most one horizontal progress dialog in a static field. show replaces any earlier
 * dialog, setProgress updates it, and dismiss closes it and forgets it.
 */
package com.solberel.util2;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog shown at a time, for downloads.
 */
public class ProgressHelper {
    private static ProgressDialog dialog;

    public static void show(Activity activity, String title, boolean cancelable) {
        // Closes the earlier dialog first so two never stack.
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // With a maximum of 100, setProgress takes a percentage, e.g. 45 fills the bar to 45%.
        dialog.setMax(100);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void setProgress(int progress) {
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so later setProgress calls do nothing.
        dialog = null;
    }
}
