/*
 * Holds the user record returned when the login token is refreshed. It adds plain public fields on
 * top of the code and message inherited from ApiResponse, and it has no logic.
 */
package com.solberel.login;

import com.solberel.common.ApiResponse;

/**
 * 更新登录Token接口返回的用户信息
 */
public class LoginResponse extends ApiResponse {
    public int id;
    public String phone;
    public String nickName;
    public String idNum;
    public String realName;
    public String wxOpenId;
    public String wxUnionId;
    public String wxNickName;
    public String alipayAccount;
    public String alipayNickname;
    public String deviceId;
    public int upperUserId;
    public int lowerOneCount;
    public int lowerTwoCount;
    public String inviteCode;
    public int blackList;
    public int deleted;
    /**
     * The times are long fields, wide enough for epoch-millisecond values.
     */
    public long createTime;
    public long updateTime;
    public int active;
    public int memOrMaster;
    public int superMaster;
    public String avatar;
}
