// Stand-in for the OAID helper library: answers that no OAID is available on this device.
package com.lk.oaid;

import android.app.Application;

public class OAIDHelper {
    public void getOaid(Application application, IGetter getter) {
        getter.onOAIDGetError(ErrorCode.NOT_SUPPORTED, new UnsupportedOperationException("OAID not available"));
    }
}
