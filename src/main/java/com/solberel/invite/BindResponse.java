/*
 * Reply of the invite-code bind, carrying only the inherited code and message.
 */
package com.solberel.invite;

import com.solberel.common.ApiResponse;

public class BindResponse extends ApiResponse {
}
