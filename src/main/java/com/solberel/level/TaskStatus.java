/*
 * String constants for four task states; compare them with equals because they are plain text.
 */
package com.solberel.level;

public class TaskStatus {
    // 未完成
    public static final String NOT_COMPLETE = "NOT_COMPLETE";
    // 已完成
    public static final String HAVE_COMPLETE = "HAVE_COMPLETE";
    // 已领奖
    public static final String HAVE_AWARD = "HAVE_AWARD";
    // 任务已超时
    public static final String HAVE_EXCEED = "HAVE_EXCEED";
}
