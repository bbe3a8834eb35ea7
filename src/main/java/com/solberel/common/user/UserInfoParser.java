/*
 * Builds a UserInfo from a JSON response string, taking code and msg from the top level and the
 * profile fields from the data object through org.json's opt getters, which do not throw for
 * missing keys. Missing ints become 0, missing doubles NaN and missing strings "". Six payment and
 * account-link strings pass an extra filter so the literal text "null" never reaches them, while
 * the other strings are copied as optString returns them.
 */
package com.solberel.common.user;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class UserInfoParser implements ResponseParser<UserInfo> {

    @Override
    public UserInfo parse(String s) throws Exception {
        // Empty or null input returns null; malformed JSON throws a JSONException from the
        // constructor.
        if(TextUtils.isEmpty(s)) return null;

        JSONObject json = new JSONObject(s);
        UserInfo userInfo = new UserInfo();

        userInfo.code = json.optInt("code");
        userInfo.message = json.optString("msg");

        JSONObject data = json.optJSONObject("data");
        // Without a data object only code and message are set, and every other field keeps its
        // declared default.
        if(data == null) return userInfo;

        userInfo.id = data.optInt("id");
        userInfo.avatar = data.optString("avatar");
        userInfo.nickName = data.optString("nickName");
        // optDouble gives NaN, not 0, when the key is missing, so a response without taskBalance
        // leaves NaN here.
        userInfo.taskBalance = data.optDouble("taskBalance");
        userInfo.userBalance = data.optDouble("userBalance");
        userInfo.todayBalance = data.optDouble("todayBalance");
        userInfo.auditBalance = data.optDouble("auditBalance");
        userInfo.member = data.optInt("member");
        userInfo.memName = data.optString("memName");
        userInfo.securityFund = data.optInt("securityFund");
        userInfo.superMaster = data.optInt("superMaster");
        userInfo.superMasterMethod = data.optInt("superMasterMethod");
        userInfo.taskRefreshNum = data.optInt("taskRefreshNum");
        userInfo.serviceCharge = data.optDouble("serviceCharge");
        userInfo.taskTopNum = data.optInt("taskTopNum");
        userInfo.withdraw = data.optDouble("withdraw");
        userInfo.userBalanceWithdrawed = data.optInt("userBalanceWithdrawed");
        userInfo.publishedCount = data.optInt("publishedCount");
        userInfo.completedCount = data.optInt("completedCount");
        userInfo.taskDiscount = data.optDouble("taskDiscount");
        userInfo.superInviter = data.optInt("superInviter");
        userInfo.orderCharge = data.optDouble("orderCharge");
        userInfo.createTime = data.optLong("createTime");

        userInfo.experience = data.optDouble("experience");
        userInfo.expGame = data.optDouble("expGame");
        userInfo.expStart = data.optDouble("expStart");
        userInfo.expEnd = data.optDouble("expEnd");

        userInfo.level = data.optInt("level");
        userInfo.lvOrderCharge = data.optDouble("lvOrderCharge");
        userInfo.levelName = data.optString("levelName");

        // optBoolean also accepts the strings "true" and "false"; anything else gives false.
        userInfo.openSearch = data.optBoolean("openSearch");
        userInfo.gameUserId = data.optString("gameUserId");
        userInfo.continueDays = data.optInt("continueDays");
        userInfo.recordToday = data.optBoolean("recordToday");
        // These use optString without the filter below, so a JSON null arrives as the four-letter
        // text "null" and a missing key as "".
        userInfo.inviteCode = data.optString("inviteCode");
        userInfo.phoneNumber = data.optString("phoneNumber");
        userInfo.bindUser = data.optString("bindUser");
        userInfo.friendZan = data.optInt("friendZan");
        userInfo.hasZan = data.optInt("hasZan");
        // Uses the same "id" key as the int id above, kept as text; for {"id":42}, id is 42 and
        // userId is "42".
        userInfo.userId = data.optString("id");


        userInfo.idNum = data.optString("idNum");//身份证号
        userInfo.realName = data.optString("realName");//真实姓名
        //防止出现 null这样的特殊字符串
        String tempAlipayAccount = data.optString("alipayAccount");
        if(!TextUtils.isEmpty(tempAlipayAccount) && !TextUtils.equals("null",tempAlipayAccount)){
            // Reads the key a second time; the result equals tempAlipayAccount.
            userInfo.alipayAccount = data.optString("alipayAccount");//支付宝账号
        }
        String tempAlipayNickName = data.optString("alipayNickName");
        if(!TextUtils.isEmpty(tempAlipayNickName) && !TextUtils.equals("null",tempAlipayNickName)){
            userInfo.alipayNickName = data.optString("alipayNickName");//支付宝昵称
        }
        String tempWxNickName = data.optString("wxNickName");
        if(!TextUtils.isEmpty(tempWxNickName) && !TextUtils.equals("null",tempWxNickName)){
            userInfo.wxNickName = data.optString("wxNickName");
        }
        String tempWxOpenId= data.optString("wxOpenid");
        if(!TextUtils.isEmpty(tempWxOpenId) && !TextUtils.equals("null",tempWxOpenId)){
            userInfo.wxOpenid = data.optString("wxOpenid");
        }
        String tempWxGHOpenId = data.optString("wxGhOpenid");
        if(!TextUtils.isEmpty(tempWxGHOpenId) && !TextUtils.equals("null",tempWxGHOpenId)){
            userInfo.wxGhOpenid = data.optString("wxGhOpenid");
        }
        String tempWxUnionId = data.optString("wxUnionid");
        if(!TextUtils.isEmpty(tempWxUnionId) && !TextUtils.equals("null",tempWxUnionId)){
            userInfo.wxUnionid = data.optString("wxUnionid");
        }



        return userInfo;
    }
}
