// Stand-in for the reward-point task SDK (entry known here only by its shrunk name): initialisation that does nothing.
package com.android.point;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void p(Context context, String appId, String appKey, boolean debug) {
    }
}
