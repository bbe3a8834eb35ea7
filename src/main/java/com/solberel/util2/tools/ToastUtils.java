/*
 * Shows msg as a short toast; Toast needs a thread with a Looper, normally the main thread.
 */
package com.solberel.util2.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
