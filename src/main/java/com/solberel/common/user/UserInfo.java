/*
 * Data holder for the user's profile, balances, level and linked payment accounts, extending
 * ApiResponse for code and message and filled by UserInfoParser. The payment and account-link
 * strings start as empty strings, and the parser only overwrites them with a usable value. Most
 * other strings start null and get whatever optString returns. UserPrefs.saveUserInfo copies
 * userId, avatar, nickName, inviteCode, bindUser and continueDays from it into stored preferences.
 */
package com.solberel.common.user;

import com.solberel.common.ApiResponse;

/**
 * 用户信息对象类
 */
public class UserInfo extends ApiResponse {
    /**
     * Stays "" unless the response carries a non-empty value other than the text "null".
     */
    public String wxGhOpenid = "";  // 公众号标识

    /**
     * 邀请码
    */
    public String inviteCode;

    /**
     * 手机号
    */
    public String phoneNumber;

    /**
     * 绑定用户id
     */
    public String bindUser;

    /**
     * 被绑定用户id
     */
    public String bindedUser;

    /**
     * friendZan and hasZan are boxed, yet UserInfoParser sets them through optInt, so after a data
     * object is parsed they hold 0 rather than null.
     */
    public Integer friendZan;

    public Integer hasZan;

    public int continueDays;

    /**
     * Filled from the same "id" key as id below, but as a string; this is the one UserPrefs stores
     * as the user id.
     */
    public String userId;  //用户Id

    public int id;

    public String avatar = "";

    public String nickName;//昵称

    public double taskBalance;

    public double userBalance;

    public double todayBalance;

    public double auditBalance;

    public int member;//会员id

    public String memName;

    public double experience;

    public double expGame;

    public double expStart;

    public double expEnd;

    /**
     * Boxed, but parsed with optInt, so a missing level becomes 0.
     */
    public Integer level;

    public double lvOrderCharge;

    public String levelName;

    public long createTime;

    public int securityFund;//安全保障金

    public int superMaster;

    public int superMasterMethod;

    public int taskRefreshNum;//任务刷新次数

    /**
     * 服务费
     */
    public double serviceCharge;

    public int taskTopNum;//任务置顶次数

    public double withdraw;

    public int userBalanceWithdrawed;

    public int publishedCount;//已发布任务数

    public int completedCount;//已完成任务数

    public boolean recordToday;

    /**
     * 任务折扣
     */
    public double taskDiscount;//任务折扣

    /**
     * 是否是推广员
     */
    public int superInviter;

    public double orderCharge;

    /**
     * alipayAccount, alipayNickName and the wx fields below start as "" and keep it when the
     * response has no usable value, so callers can test for emptiness without a null check.
     */
    public String alipayAccount = "";

    public String alipayNickName = "";
    public String wxNickName = "";
    public String wxOpenid = "";
    public String wxUnionid = "";
    public String gameUserId;
    public boolean openSearch;

    public String realName = "";//真实姓名
    public String idNum = "";//身份证号

    /**
     * Builds a single-line dump of the fields for logging. userId, realName and idNum are not
     * included.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "id=" + id +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", taskBalance=" + taskBalance +
                ", userBalance=" + userBalance +
                ", todayBalance=" + todayBalance +
                ", auditBalance=" + auditBalance +
                ", member=" + member +
                ", memName='" + memName + '\'' +
                ", securityFund=" + securityFund +
                ", superMaster=" + superMaster +
                ", superMaster=" + superMasterMethod +
                ", taskRefreshNum=" + taskRefreshNum +
                ", serviceCharge=" + serviceCharge +
                ", taskTopNum=" + taskTopNum +
                ", withdraw=" + withdraw +
                ", userBalanceWithdrawed=" + userBalanceWithdrawed +
                ", publishedCount=" + publishedCount +
                ", completedCount=" + completedCount +
                ", taskDiscount=" + taskDiscount +
                ", superInviter=" + superInviter +
                ", orderCharge=" + orderCharge +
                ", createTime=" + createTime +
                ", alipayAccount='" + alipayAccount + '\'' +
                ", alipayNickname='" + alipayNickName + '\'' +
                ", wxNickName='" + wxNickName + '\'' +
                ", wxOpenid='" + wxOpenid + '\'' +
                ", wxUnionid='" + wxUnionid + '\'' +
                ", wxGhOpenid='" + wxGhOpenid + '\'' +
                ", experience=" + experience +
                ", expGame=" + expGame +
                ", expStart=" + expStart +
                ", expEnd=" + expEnd +
                ", level=" + level +
                ", lvOrderCharge=" + lvOrderCharge +
                ", levelName='" + levelName + '\'' +
                ", openSearch=" + openSearch +
                ", gameUserId='" + gameUserId + '\'' +

                ", inviteCode='" + inviteCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", bindUser='" + bindUser + '\'' +
                ", bindedUser='" + bindedUser + '\'' +
                ", friendZan=" + friendZan +
                ", hasZan=" + hasZan +
                ", continueDays=" + continueDays +
                ", recordToday=" + recordToday +
                '}';
    }
}
