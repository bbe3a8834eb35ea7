package com.solberel.clockin.login;

import com.solberel.common.ApiResponse;

/**
 * Reply of the check-in register/login: the user and the token, both null when the reply has no
 * data block.
 */
public class LoginResult extends ApiResponse {
    /**
     * Neither field has a default, so each stays null unless it is filled.
     */
    public LoginUser user;
    public LoginToken token;

    public static class LoginUser {
        public String id;
        public String phone;
        public String nickName;
        public String inviteCode;
        public String bindUser;
        /**
         * A plain int, so it reads 0 when never filled.
         */
        public int continueDays;
        public long createTime;
        public String avatar;
    }

    public static class LoginToken {
        public String userId;
        public String token;
        public int role;
    }
}
