/*
 * Parses a login reply into a LoginResult: the top-level code and msg, then, when a data object is
 * present, its openId plus a user object and a token object copied field by field into
 * LoginResult.UserInfo and LoginResult.Token. Missing scalar fields fall back to the optInt,
 * optLong and optString defaults of 0 or an empty string rather than failing.
 */
package com.solberel.login;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class LoginResultParser implements ResponseParser<LoginResult> {

    @Override
    public LoginResult parse(String body) throws Exception {
        // An empty body yields null rather than a result.
        if (TextUtils.isEmpty(body)) return null;

        LoginResult loginResult = new LoginResult();

        // A body that is not a JSON object makes this constructor throw JSONException, which parse
        // passes on to its caller.
        JSONObject jsonObject = new JSONObject(body);

        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");

        loginResult.code = code;
        loginResult.message = message;

        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
        // Without data the result carries only code and message; openId, userInfo and token are
        // not set.
        if (jsonObject1 == null) return loginResult;

        loginResult.openId = jsonObject1.optString("openId");

        // Once data exists it must hold a user object: optJSONObject returns null for a missing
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
        // Timestamps are read as long; optLong gives 0 when a key is absent.
        long createTime = jsonObject11.optLong("createTime");
        long updateTime = jsonObject11.optLong("updateTime");
        String wxUnionid = jsonObject11.optString("wxUnionid");
        // isRegister is read here but not by WechatLoginResponseParser, so only LoginResult
        // carries it.
        int isRegister = jsonObject11.optInt("isRegister");
        int isActive = jsonObject11.optInt("isActive");
        int isMemOrMaster = jsonObject11.optInt("isMemOrMaster");
        int superMaster = jsonObject11.optInt("superMaster");
        String avatar = jsonObject11.optString("avatar");

        // Several keys land under other names: phoneNumber becomes phone, isBlacklist blackList,
        // isDelete deleted, isActive active and isMemOrMaster memOrMaster.
        loginResult.userInfo = new LoginResult.UserInfo();
        loginResult.userInfo.userId = id;
        loginResult.userInfo.isRegister = isRegister;
        loginResult.userInfo.phone = phoneNumber;
        loginResult.userInfo.nickName = nickName;
        loginResult.userInfo.wxOpenId = wxOpenid;
        loginResult.userInfo.wxNickName = wxNickName;
        loginResult.userInfo.alipayAccount = alipayAccount;
        loginResult.userInfo.alipayNickname = alipayNickName;
        loginResult.userInfo.deviceId = deviceId;
        loginResult.userInfo.upperUserId = upperUserId;
        loginResult.userInfo.lowerOneCount = lowerOneCount;
        loginResult.userInfo.lowerTwoCount = lowerTwoCount;
        loginResult.userInfo.inviteCode = inviteCode;
        loginResult.userInfo.blackList = isBlacklist;
        loginResult.userInfo.deleted = isDelete;
        loginResult.userInfo.createTime = createTime;
        loginResult.userInfo.updateTime = updateTime;
        loginResult.userInfo.wxUnionId = wxUnionid;
        loginResult.userInfo.active = isActive;
        loginResult.userInfo.memOrMaster = isMemOrMaster;
        loginResult.userInfo.superMaster = superMaster;
        loginResult.userInfo.avatar = avatar;

        // Like user, a token object must be present once data is; its userId is read as a string,
        // while the user id above is read as an int.
        JSONObject jsonObject12 = jsonObject1.optJSONObject("token");
        String userId = jsonObject12.optString("userId");
        String token = jsonObject12.optString("token");
        int role = jsonObject12.optInt("role");

        loginResult.token = new LoginResult.Token();
        loginResult.token.userId = userId;
        loginResult.token.token = token;
        loginResult.token.role = role;

        return loginResult;
    }
}
