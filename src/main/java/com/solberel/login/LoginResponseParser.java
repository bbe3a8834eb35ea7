/*
 * Maps a token-refresh reply body onto a LoginResponse, always taking the top-level code and msg,
 * then the profile fields from the data object when it is present. A null or empty body gives
 * null, and malformed JSON throws out of parse. A reply without a data object returns only code
 * and message.
 */
package com.solberel.login;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

/**
 * 解析接口返回信息
 */
public class LoginResponseParser implements ResponseParser<LoginResponse> {
    @Override
    public LoginResponse parse(String body) throws Exception {
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        // Parsing happens before any object is built, so a malformed body throws without creating
        // a response.
        JSONObject json = new JSONObject(body);

        LoginResponse response = new LoginResponse();

        int code = json.optInt("code");
        String message = json.optString("msg");
        response.code = code;
        response.message = message;

        // optJSONObject returns null when data is missing or is not an object, and the response
        // then keeps only code and msg.
        JSONObject root = json.optJSONObject("data");

        if (null == root) {
            return response;
        }

        // Missing keys fall back to the org.json defaults: 0 for optInt and optLong, and an empty
        // string for optString. Absent profile fields therefore never become null.
        int id = root.optInt("id");
        String phone = root.optString("phoneNumber");
        String nickName = root.optString("nickName");
        String idNum = root.optString("idNum");
        String realName = root.optString("realName");
        // Some JSON keys are spelled differently from the field names, such as wxOpenid,
        // alipayNickName and the is-prefixed flags, so the keys here follow the server's spelling.
        String wxOpenId = root.optString("wxOpenid");
        String wxNickName = root.optString("wxNickName");
        String alipayAccount = root.optString("alipayAccount");
        String alipayNickname = root.optString("alipayNickName");
        String deviceId = root.optString("deviceId");
        int upperUserId = root.optInt("upperUserId");
        int lowerOneCount = root.optInt("lowerOneCount");
        int lowerTwoCount = root.optInt("lowerTwoCount");
        String inviteCode = root.optString("inviteCode");
        // Flags such as isBlacklist, isDelete, isActive and isMemOrMaster arrive as integers and
        // are kept as ints, not booleans.
        int blackList = root.optInt("isBlacklist");
        int deleted = root.optInt("isDelete");
        long createTime = root.optLong("createTime");
        long updateTime = root.optLong("updateTime");
        String wxUnionId = root.optString("wxUnionid");
        int active = root.optInt("isActive");
        int memOrMaster = root.optInt("isMemOrMaster");
        int superMaster = root.optInt("superMaster");
        String avatar = root.optString("avatar");

        response.id = id;
        response.phone = phone;
        response.nickName = nickName;
        response.idNum = idNum;
        response.realName = realName;
        response.wxOpenId = wxOpenId;
        response.wxUnionId = wxUnionId;
        response.wxNickName = wxNickName;
        response.alipayAccount = alipayAccount;
        response.alipayNickname = alipayNickname;
        response.deviceId = deviceId;
        response.upperUserId = upperUserId;
        response.lowerOneCount = lowerOneCount;
        response.lowerTwoCount = lowerTwoCount;
        response.inviteCode = inviteCode;
        response.blackList = blackList;
        response.deleted = deleted;
        response.createTime = createTime;
        response.updateTime = updateTime;
        response.wxUnionId = wxUnionId;
        response.active = active;
        response.memOrMaster = memOrMaster;
        response.superMaster = superMaster;
        response.avatar = avatar;

        return response;
    }
}
