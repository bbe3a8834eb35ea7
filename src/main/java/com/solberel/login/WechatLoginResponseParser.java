/*
 * Parses the WeChat login and registration reply into a WechatLoginResult: top-level code and msg,
 * then, if data is present, a phone number from data itself, the user object copied into
 * WechatLoginResult.UserInfo and the token object into tokenInfo. UserApi attaches it to both
 * loginWechat and registerWechat, and the presenter branches on the code and message it sets.
 */
package com.solberel.login;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class WechatLoginResponseParser implements ResponseParser<WechatLoginResult> {

    @Override
    public WechatLoginResult parse(String body) throws Exception {
        // An empty body yields null, which the presenter shows as a failed login or registration.
        if (TextUtils.isEmpty(body)) return null;

        JSONObject jsonObject = new JSONObject(body);

        WechatLoginResult wechatLoginResult = new WechatLoginResult();

        // A missing code reads as 0, which the presenter handles as success.
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");

        wechatLoginResult.code = code;
        wechatLoginResult.message = message;

        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
        // With code 0 and no data, the presenter still passes on a result whose phone, userInfo
        // and tokenInfo were not set here.
        if (jsonObject1 == null) return wechatLoginResult;

        // This phone comes from data.phoneNumber, separate from user.phoneNumber, which is copied
        // into userInfo.phone below.
        wechatLoginResult.phone = jsonObject1.optString("phoneNumber");

        // When data is present a user object is required: optJSONObject returns null for a missing
        // key, and the reads below use the object directly.
        JSONObject jsonObject11 = jsonObject1.optJSONObject("user");

        int id = jsonObject11.optInt("id");
        String phoneNumber = jsonObject11.optString("phoneNumber");
        String nickName = jsonObject11.optString("nickName");
        String wxOpenid = jsonObject11.optString("wxOpenid");
        String wxNickName = jsonObject11.optString("wxNickName");
        String alipayAccount = jsonObject11.optString("alipayAccount");
        String alipayNickName = jsonObject11.optString("alipayNickName");
        String deviceId = jsonObject11.optString("deviceId");
        int upperUserId = jsonObject11.optInt("upperUserId");
        int lowerOneCount = jsonObject11.optInt("lowerOneCount");
        int lowerTwoCount = jsonObject11.optInt("lowerTwoCount");
        String inviteCode = jsonObject11.optString("inviteCode");
        int isBlacklist = jsonObject11.optInt("isBlacklist");
        int isDelete = jsonObject11.optInt("isDelete");
        long createTime = jsonObject11.optLong("createTime");
        long updateTime = jsonObject11.optLong("updateTime");
        String wxUnionid = jsonObject11.optString("wxUnionid");
        // No isRegister is read here, unlike LoginResultParser, so this parser sets no register
        // flag.
        int isActive = jsonObject11.optInt("isActive");
        int isMemOrMaster = jsonObject11.optInt("isMemOrMaster");
        int superMaster = jsonObject11.optInt("superMaster");
        String avatar = jsonObject11.optString("avatar");

        // Keys are renamed on the way: isBlacklist to blackList, isDelete to deleted, isActive to
        // active and isMemOrMaster to memOrMaster.
        wechatLoginResult.userInfo = new WechatLoginResult.UserInfo();
        wechatLoginResult.userInfo.userId = id;
        wechatLoginResult.userInfo.phone = phoneNumber;
        wechatLoginResult.userInfo.nickName = nickName;
        wechatLoginResult.userInfo.wxOpenId = wxOpenid;
        wechatLoginResult.userInfo.wxNickName = wxNickName;
        wechatLoginResult.userInfo.alipayAccount = alipayAccount;
        wechatLoginResult.userInfo.alipayNickname = alipayNickName;
        wechatLoginResult.userInfo.deviceId = deviceId;
        wechatLoginResult.userInfo.upperUserId = upperUserId;
        wechatLoginResult.userInfo.lowerOneCount = lowerOneCount;
        wechatLoginResult.userInfo.lowerTwoCount = lowerTwoCount;
        wechatLoginResult.userInfo.inviteCode = inviteCode;
        wechatLoginResult.userInfo.blackList = isBlacklist;
        wechatLoginResult.userInfo.deleted = isDelete;
        wechatLoginResult.userInfo.createTime = createTime;
        wechatLoginResult.userInfo.updateTime = updateTime;
        wechatLoginResult.userInfo.wxUnionId = wxUnionid;
        wechatLoginResult.userInfo.active = isActive;
        wechatLoginResult.userInfo.memOrMaster = isMemOrMaster;
        wechatLoginResult.userInfo.superMaster = superMaster;
        wechatLoginResult.userInfo.avatar = avatar;

        // The token object is likewise required and is stored in tokenInfo, where LoginResult uses
        // a field named token; its userId is a string, unlike the int user id.
        JSONObject jsonObject12 = jsonObject1.optJSONObject("token");
        String userId = jsonObject12.optString("userId");
        String token = jsonObject12.optString("token");
        int role = jsonObject12.optInt("role");

        wechatLoginResult.tokenInfo = new WechatLoginResult.Token();
        wechatLoginResult.tokenInfo.userId = userId;
        wechatLoginResult.tokenInfo.token = token;
        wechatLoginResult.tokenInfo.role = role;

        return wechatLoginResult;
    }
}
