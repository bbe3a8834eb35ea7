/*
 * Caches the user's basic profile and token in memory, backed by the private preference file
 * "m_user_preferences", as one process-wide instance holding the application context. Each getter
 * returns its field when set and otherwise loads the stored value and keeps it. Each setter
 * commits to storage synchronously, then updates the field and returns the shared instance for
 * chaining. The login flag is only read from and written to storage. logout and saveUserInfo also
 * push the Authorization header to the network library.
 */
package com.solberel.common.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.quarinia.dm.networklib.NetworkManager;

public class UserPrefs {
    /**
     * Public fields can be assigned directly, bypassing storage; a getter then returns that value
     * without reading the file.
     */
    public String userId = "";
    public String phone = "";
    public String nickName = "";
    public String inviteCode = "";
    public String avatar = "";
    public String token = "";

    private String bindUserId = "";
    private int continueDays = 0;

    private Context appContext = null;

    private static UserPrefs instance;

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass.
     */
    public static UserPrefs getInstance(Context context) {
        if(instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    private UserPrefs(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * 清理持久化的变量
     */
    public void clear() {
        // Resets seven values. Avatar and the stored login flag are left as they are; logout
        // covers the flag by calling setLoggedIn(false).
        this.setUserId("");
        this.setNickName("");
        this.setPhone("");
        this.setInviteCode("");
        this.setToken("");
        this.setBindUserId("");
        this.setContinueDays(0);
    }

    public String getAvatar() {
        // An empty field counts as not loaded, so a user with no stored avatar costs a preference
        // read on every call, each returning "".
        if (TextUtils.isEmpty(this.avatar)) {
            SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
            this.avatar = mShared.getString("user_avator", "");
        }
        return this.avatar;
    }

    public String getBindUserId() {
        if (TextUtils.isEmpty(this.bindUserId)) {
            SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
            this.bindUserId = mShared.getString("bind_user_id", "");
        }
        return this.bindUserId;
    }

    public int getContinueDays() {
        // Zero counts as not loaded, so a stored 0 is re-read on every call; the result is still
        // 0.
        if (this.continueDays == 0) {
            SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
            this.continueDays = mShared.getInt("continue_days", 0);
        }
        return this.continueDays;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(this.userId)) {
            SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
            this.userId = mShared.getString("user_id", "");
        }
        return this.userId;
    }

    public String getInviteCode() {
        if (TextUtils.isEmpty(this.inviteCode)) {
            SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
            this.inviteCode = mShared.getString("user_invite_code", "");
        }
        return this.inviteCode;
    }

    /**
     * 是否已登录
     */
    public boolean isLoggedInStored() {
        // Read from storage on every call with no in-memory copy; the result is false when the
        // flag was never written.
        SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
        return mShared.getBoolean("user_is_login", false);
    }

    public String getNickName() {
        if (TextUtils.isEmpty(this.nickName)) {
            SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
            this.nickName = mShared.getString("user_nick_name", "");
        }
        return this.nickName;
    }

    public String getPhone() {
        if (TextUtils.isEmpty(this.phone)) {
            SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
            this.phone = mShared.getString("user_phone", "");
        }
        return this.phone;
    }

    public String getToken() {
        if (TextUtils.isEmpty(this.token)) {
            SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
            this.token = mShared.getString("user_token", "");
        }
        return this.token;
    }

    public boolean isLoggedIn() {
        return this.isLoggedInStored();
    }

    /**
     * 登出
     */
    public void logout() {
        // clear runs first, so the stored token is already empty; the header is then set to ""
        // directly.
        this.clear();
        this.setLoggedIn(false);
        NetworkManager.getInstance().getHeaders().addHeader("Authorization", "");  // 清空Authorization请求头
    }

    /**
     * 保存用户信息到持久化的变量
     */
    public void saveUserInfo(UserInfo userInfo) {
        // A null argument does nothing. Phone, token and the login flag are not touched; only the
        // six values below are stored. After that, the Authorization header is set from getToken,
        // so it carries whatever setToken saved earlier, or "" if nothing was saved.
        if (userInfo == null) return;
        // 登录状态不在这里处理
        // 持久化更新
        this.setUserId(userInfo.userId);
        this.setAvatar(userInfo.avatar);
        this.setNickName(userInfo.nickName);
        this.setInviteCode(userInfo.inviteCode);
        this.setBindUserId(userInfo.bindUser);
        this.setContinueDays(userInfo.continueDays);
        // 网络请求Header
        NetworkManager.getInstance().getHeaders().addHeader("Authorization", getToken());
    }

    /* ------------------------------------- //
     * 以下是各个值的持久化更新操作
     */
    public UserPrefs setAvatar(String avatar) {
        SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
        Editor mEdit = mShared.edit();
        // SharedPreferences treats a null value as removing the key. The field then becomes null,
        // and the getter sees it as empty and reloads "" from storage.
        mEdit.putString("user_avator", avatar);
        // commit writes synchronously on the calling thread. Its success result is ignored, and
        // the field below is updated regardless.
        mEdit.commit();
        this.avatar = avatar;
        // Returns the static instance, which is this object once getInstance has created it.
        return instance;
    }

    public UserPrefs setBindUserId(String bindUserId) {
        SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
        Editor mEdit = mShared.edit();
        mEdit.putString("bind_user_id", bindUserId);
        mEdit.commit();
        this.bindUserId = bindUserId;
        return instance;
    }

    public UserPrefs setContinueDays(int continueDays) {
        SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
        Editor mEdit = mShared.edit();
        mEdit.putInt("continue_days", continueDays);
        mEdit.commit();
        this.continueDays = continueDays;
        return instance;
    }

    public UserPrefs setUserId(String userId) {
        SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
        Editor mEdit = mShared.edit();
        mEdit.putString("user_id", userId);
        mEdit.commit();
        this.userId = userId;
        return instance;
    }

    public UserPrefs setInviteCode(String inviteCode) {
        SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
        Editor mEdit = mShared.edit();
        mEdit.putString("user_invite_code", inviteCode);
        mEdit.commit();
        this.inviteCode = inviteCode;
        return instance;
    }

    /**
     * Unlike the other setters it keeps no field, which matches the direct reads in
     * isLoggedInStored.
     */
    public UserPrefs setLoggedIn(boolean isLoggedIn) {
        SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
        Editor mEdit = mShared.edit();
        mEdit.putBoolean("user_is_login", isLoggedIn);
        mEdit.commit();
        return instance;
    }

    public UserPrefs setNickName(String nickName) {
        SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
        Editor mEdit = mShared.edit();
        mEdit.putString("user_nick_name", nickName);
        mEdit.commit();
        this.nickName = nickName;
        return instance;
    }

    public UserPrefs setPhone(String phone) {
        SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
        Editor mEdit = mShared.edit();
        mEdit.putString("user_phone", phone);
        mEdit.commit();
        this.phone = phone;
        return instance;
    }

    public UserPrefs setToken(String token) {
        SharedPreferences mShared = appContext.getSharedPreferences("m_user_preferences", 0);
        Editor mEdit = mShared.edit();
        mEdit.putString("user_token", token);
        mEdit.commit();
        this.token = token;
        return instance;
    }
    /*-- 用户偏好持久化操作完毕 */
    /* ----------------------------------------- */

    public void markLoggedIn() {
        this.setLoggedIn(true);
    }

    public void markLoggedOut() {
        this.setLoggedIn(false);
    }
}
