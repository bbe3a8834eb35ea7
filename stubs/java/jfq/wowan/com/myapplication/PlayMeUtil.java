// Stand-in for the Wowan task-wall SDK's entry point: initialisation that does nothing.
package jfq.wowan.com.myapplication;

import android.app.Application;

public class PlayMeUtil {
    public static void init(Application application, String fileProviderAuthority) {
    }
}
