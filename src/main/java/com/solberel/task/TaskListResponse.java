package com.solberel.task;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a task list, with paging totals. items starts empty and is never null.
 */
public class TaskListResponse extends ApiResponse {
    public int totalNum;
    public int totalPage;
    public int pageSize;

    public List<TaskItem> items = new ArrayList<TaskItem>();
    /**
     * The same list as items, under the name some screens read.
     */
    public List<TaskItem> tasks = items;
}
