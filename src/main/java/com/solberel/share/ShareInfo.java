/*
 * Share report reply; ShareInfoParser fills its inherited code and message.
 */
package com.solberel.share;

import com.solberel.common.ApiResponse;

public class ShareInfo extends ApiResponse{
}
