/*
 * Result of the apprentice-list request: the shared code and message plus a list of Downer
 * entries, which stays null when the response has no data.
 */
package com.solberel.supermaster;

import java.util.List;

import com.solberel.common.ApiResponse;

/***
 * 领取徒弟列表接口的反馈
 */
public class DownerListResponse extends ApiResponse {
    public List<Downer> downers;
    public static class Downer{
        /***
         * 用户ID
         */
        public String userId;
        /***
         * 用户的昵称
         */
        public String nickName;
        /***
         * 头像
         */
        public String avatar;
        /***
         * 电话号码
         */
        public String phoneNumber;
    }
}
