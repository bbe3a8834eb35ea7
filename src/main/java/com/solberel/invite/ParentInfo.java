/*
 * Inviter details from the parent-info reply; fields stay null or 0 when data is missing.
 */
package com.solberel.invite;

import com.solberel.common.ApiResponse;

public class ParentInfo extends ApiResponse {
    public String nickName;

    public String inviteCode;

    public String avatarUrl;

    public int parentId;

    public int valid;
}
