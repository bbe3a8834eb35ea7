/*
 * Holds the values of a CashoutConfig in one process-wide instance. ConfigParser builds the
 * CashoutConfig from a server reply, and applyConfig copies it into the public fields that other
 * code reads, putting a built-in default in place of any zero.
 */
package com.solberel.common.config;

import android.content.Context;

public class ConfigManager {
    private static ConfigManager instance;
    private Context context = null;

    public int id = 0;
    public int num = 2;
    public int applyNum = 10;
    public int maximum = 5000;
    public double firstMinimum = 1;
    public double minimum = 1;

    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

    private ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * The first call's context is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }


    /**
     * A null config leaves every field as it was. Zero counts as missing: num 0 becomes 2 and
     * maximum 0 becomes 5000, while id is copied even when it is 0.
     */
    public void applyConfig(CashoutConfig config) {
        if (config == null) {
            return;
        }
        this.id = config.id;
        this.num = config.num==0?2:config.num;
        this.applyNum = config.applyNum==0?10:config.applyNum;
        this.maximum = config.maximum==0?5000:config.maximum;
        this.firstMinimum = config.firstMinimum==0?1:config.firstMinimum;
        this.minimum = config.minimum==0?2:config.minimum;

    }

    /**
     * Unsubscribes once and drops the reference, so later calls do nothing.
     */
    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
