package com.solberel.verify.manage;

/**
 * Launch values of VerifyManageActivity.
 */
public class VerifyManageConstants {
    /** The tab a task's verify screen opens on: the orders waiting for verify. */
    public static final int[] DEFAULT_MODE = TaskStatus.VERIFYING;
}
