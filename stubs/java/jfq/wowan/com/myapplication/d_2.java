// Stand-in for the Wowan task-wall SDK (entry known here only by its shrunk name): initialisation that does nothing.
package jfq.wowan.com.myapplication;

import android.app.Application;

public class d_2 {
    public static void d(Application application, String fileProviderAuthority) {
    }
}
