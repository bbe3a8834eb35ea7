/*
 * Holds a login reply: the openId, a user record and a token record, beside the inherited code and
 * message. Each part is a nested class of plain public fields with no logic.
 */
package com.solberel.login;

import com.solberel.common.ApiResponse;

/**
 * 登录接口返回结果：用户信息和登录凭证
 */
public class LoginResult extends ApiResponse {
    public String openId;

    /**
     * Unlike LoginResponse, this record also carries the balance and the register and account-type
     * flags.
     */
    public UserInfo userInfo;

    public Token token;

    public static class UserInfo {
        public int userId;
        public int isRegister;
        public int accountType;
        public String phone;
        public String nickName;
        public String wxOpenId;
        public String wxNickName;
        public String wxUnionId;
        public String wxGhOpenId;
        public String alipayAccount;
        public String alipayNickname;
        public String deviceId;
        public int upperUserId;
        public int lowerOneCount;
        public int lowerTwoCount;
        /**
         * A float balance; arithmetic on it can show rounding errors.
         */
        public float userBalance;
        public String inviteCode;
        public int blackList;
        public int deleted;
        public long createTime;
        public long updateTime;
        public int active;
        public int memOrMaster;
        public int superMaster;
        public String avatar;
        public String idNum;
        public String realName;
    }

    public static class Token {
        /**
         * A String here, while UserInfo.userId is an int, so comparing the two needs a conversion.
         */
        public String userId;
        public String token;
        public int role;
    }
}
