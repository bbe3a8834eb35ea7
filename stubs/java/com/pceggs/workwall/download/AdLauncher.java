// Stand-in for the pceggs task-wall SDK: its ad list opens the point wall's screen (RewardPointView) for the user.
package com.pceggs.workwall.download;

import android.app.Activity;

import com.android.point.DownloaderHolder;

public class AdLauncher {
    public static void openAdListExtended(Activity activity, String appId, String appKey, String userId,
                                          String deviceId, String oaid, String fileProvider) {
        // appId, appKey, deviceId and fileProvider are ignored here, unlike the SDK, which uses
        // them.
        DownloaderHolder.getInstance().setUserId(userId);
        DownloaderHolder.getInstance().setOaid(oaid);
        DownloaderHolder.getInstance().launch(activity);
    }
}
