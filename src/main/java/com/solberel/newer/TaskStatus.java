/*
 * Fixed status strings kept as public constants so every comparison uses one spelling; the class
 * holds no state or behaviour.
 */
package com.solberel.newer;

public class TaskStatus {
    //未完成
    public static final String STATUS_NOT_COMPLETE = "NOT_COMPLETE";
    //已完成
    public static final String STATUS_HAVE_COMPLETE = "HAVE_COMPLETE";
    //已领奖
    public static final String STATUS_HAVE_AWARD = "HAVE_AWARD";
    //已经超出奖励范围
    public static final String STATUS_HAVE_EXCEED = "HAVE_EXCEED";
}
