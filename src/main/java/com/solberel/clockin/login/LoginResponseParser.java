/*
 * Turns a login or registration response body into a LoginResult. The top-level "code" and "msg"
 * fill code and message. When a "data" object is present, its "user" and "token" objects fill
 * LoginUser and LoginToken. The org.json opt getters give 0 or an empty string for absent fields,
 * so a body without "code" reads as 0, the value the presenter treats as success.
 */
package com.solberel.clockin.login;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class LoginResponseParser implements ResponseParser<LoginResult> {

  @Override
  public LoginResult parse(String responseBody) throws Exception {
    // An empty or null body returns null, which the presenter reports with a retry toast. A body
    // that is not JSON makes the JSONObject constructor throw, and the exception leaves parse.
    if (TextUtils.isEmpty(responseBody)) {
      return null;
    }
    JSONObject json = new JSONObject(responseBody);
    LoginResult loginResult = new LoginResult();
    int code = json.optInt("code");
    String message = json.optString("msg");
    loginResult.code = code;
    loginResult.message = message;
    JSONObject data = json.optJSONObject("data");
    // With no "data" the result keeps a null user and token, and LoginActivity.onLoginSuccess then
    // returns without acting.
    if (data == null) {
      return loginResult;
    }
    JSONObject loginUser = data.optJSONObject("user");
    String id = loginUser.optString("id");
    String phoneNum = loginUser.optString("phoneNumber");
    String nickName = loginUser.optString("nickName");
    String inviteCode = loginUser.optString("inviteCode");
    String bindUser = loginUser.optString("bindUser");
    int continueDays = loginUser.optInt("continueDays");
    long createTime = loginUser.optLong("createTime");
    String avatar = loginUser.optString("avatar");
    LoginResult.LoginUser userResult = new LoginResult.LoginUser();
    userResult.id = id;
    userResult.phone = phoneNum;
    userResult.nickName = nickName;
    userResult.inviteCode = inviteCode;
    userResult.bindUser = bindUser;
    userResult.continueDays = continueDays;
    userResult.createTime = createTime;
    userResult.avatar = avatar;
    loginResult.user = userResult;
    // The token object's "token" string is what LoginActivity later puts into the Authorization
    // header and UserPrefs.
    JSONObject token = data.optJSONObject("token");
    String tokenUserId = token.optString("userId");
    String tokenValue = token.optString("token");
    int tokenRole = token.optInt("role");
    LoginResult.LoginToken loginToken = new LoginResult.LoginToken();
    loginToken.userId = tokenUserId;
    loginToken.token = tokenValue;
    loginToken.role = tokenRole;
    loginResult.token = loginToken;
    return loginResult;
  }
}
