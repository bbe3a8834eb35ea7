/*
 * Tag prefix the executor passes to Logger.log for response and error lines.
 */
package com.quarinia.dm.networklib;

public class LogTag {
    public static final String TAG = "【 dm_networklib 】";
}
