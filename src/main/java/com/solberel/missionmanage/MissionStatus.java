package com.solberel.missionmanage;

/**
 * Task-status filters of the mission manage tabs, sent as taskStatus to /task/findAll: 0 under
 * review, 1 refused by review, 2 ongoing, 3 paused, 4 stopped.
 */
public class MissionStatus {
    /**
     * This tab covers two statuses, so both 0 and 1 are sent.
     */
    public static final int[] NOT_YET = {0, 1};
    public static final int[] ON_GOING = {2};
    public static final int[] SUSPEND = {3};
    public static final int[] OVER = {4};
}
