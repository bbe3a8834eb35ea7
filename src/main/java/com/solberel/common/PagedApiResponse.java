/*
 * Adds total as a boxed Integer, so unlike the int code it can be null.
 */
package com.solberel.common;

public class PagedApiResponse extends ApiResponse {
    public Integer total;  // 总行数
}
