/*
 * Keeps one process-wide on/off flag, created on the first getInstance call and holding the
 * application context; the flag starts true and setEnabled returns the shared instance so calls
 * can chain.
 */
package com.solberel.common.feature;

import android.content.Context;

public class FeatureSwitch {
    public boolean enabled = true;

    private Context appContext = null;

    private static FeatureSwitch instance;

    public static FeatureSwitch getInstance(Context context) {
        if(instance == null) {
            instance = new FeatureSwitch(context);
        }
        return instance;
    }

    private FeatureSwitch(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void enable() {
        this.setEnabled(true);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A null Boolean throws NullPointerException when it is unboxed into the primitive field.
     */
    public FeatureSwitch setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return instance;
    }
}
