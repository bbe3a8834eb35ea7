/*
 * Response holding one boolean flag, which defaults to false, besides the inherited code and
 * message.
 */
package com.solberel.home;

import com.solberel.common.ApiResponse;

public class BooleanResponse extends ApiResponse{
    public boolean dataFlag = false;
}
