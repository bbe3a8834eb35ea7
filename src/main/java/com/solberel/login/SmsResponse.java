/*
 * SMS reply with the inherited code and message, plus code2 holding the data object's code as a
 * string.
 */
package com.solberel.login;

import com.solberel.common.ApiResponse;

public class SmsResponse extends ApiResponse {
    public String code2;
}
