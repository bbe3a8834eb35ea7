/*
 * A final class holding one static helper that takes a task listener and item.
 */
package com.solberel.task;

public final class TaskListUtils {

    public static void bindListener(TaskAdapter.TaskActionListener listener, TaskItem item) {
    }
}
