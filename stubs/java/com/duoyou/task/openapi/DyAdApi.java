// Stand-in for the Duoyou task-wall SDK: no wall is shown.
package com.duoyou.task.openapi;

import android.content.Context;

public class DyAdApi {
    private static final DyAdApi INSTANCE = new DyAdApi();

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void init(Context context, String mediaId, String appSecret, String channel, boolean debug) {
    }

    public void setOAID(String oaid) {
    }

    public void jumpAdList(Context context, String userId, int type) {
    }
}
