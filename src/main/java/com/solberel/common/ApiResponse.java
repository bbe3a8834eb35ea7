/*
 * Base response with an int code and a message that starts as an empty string, not null.
 */
package com.solberel.common;

/**
 * 统一的后端API响应封装类
 */
public class ApiResponse {
    public int code;
    public String message = "";

}
