package com.solberel.verify.manage;

/**
 * Order-status filters of the verify tabs: 0 taken and not yet submitted, 1 waiting for the
 * publisher's verify, 2 passed, 3 refused, 7 submitted again after a refusal, 8 complained about.
 */
public class TaskStatus {
    /**
     * Arrays let a tab filter on several statuses; each of these holds exactly one.
     */
    public static final int[] WAIT_COMMIT = {0};
    public static final int[] VERIFYING = {1};
    public static final int[] COMPLETE = {2};
    public static final int[] REFUSE = {3};
    public static final int[] RECHECK = {7};
    public static final int[] REPORT = {8};
}
