/*
 * Keeps the signed-in user's profile, login flag, token, balances and server links in one private
 * preferences file, behind a single shared instance. Some values are also held in public fields
 * that load fills. Every setter goes through a put helper that commits at once and, except for
 * floats, calls load so those fields match the file. copyFrom writes a whole server profile in one
 * commit, and clear wipes the file and resets the fields to their defaults. Getters read either a
 * cached field or the file directly.
 */
package com.solberel.common.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solberel.common.AppConfig.PreferenceKeysExtended;

/**
 * The logged-in user's profile, kept in the "user_preferences" file under the
 * PreferenceKeysExtended names and mirrored in public fields for direct reads.
 */
public class UserStore {
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static UserStore instance;
    private final SharedPreferences prefs;

    /**
     * -1 until an id is stored; load sets it from the file.
     */
    public int userId = -1;
    /**
     * Always the same value as userId, copied in load.
     */
    public int user_id = -1;
    public String avatar = "";
    public String realName = "";
    public String alipayAccount = "";
    public String alipayNickname = "";
    public String inviteCode = "";
    public String memName = "";
    public int level;
    public String levelName = "";
    public int isMember;
    public long createTime;
    /**
     * Always equal to createTime, copied in load.
     */
    public long registerTime;
    public boolean searchable;

    public static UserStore getInstance(Context context) {
        if (instance == null) {
            // The application context, so the shared instance keeps no screen alive.
            instance = new UserStore(context.getApplicationContext());
        }
        return instance;
    }

    private UserStore(Context context) {
        prefs = context.getSharedPreferences(PreferenceKeysExtended.USER_PREFERENCES, Context.MODE_PRIVATE);
        // The cached fields are filled once here and again after each later write.
        load();
    }

    /**
     * Re-reads every cached field from the file. No float key is read here, so putFloat skipping
     * this step leaves no field stale.
     */
    private void load() {
        userId = prefs.getInt(PreferenceKeysExtended.USER_ID, -1);
        user_id = userId;
        avatar = prefs.getString(PreferenceKeysExtended.USER_AVATAR, "");
        realName = prefs.getString(PreferenceKeysExtended.USER_REAL_NAME, "");
        alipayAccount = prefs.getString(PreferenceKeysExtended.USER_ALIPAY_ACCOUNT, "");
        alipayNickname = prefs.getString(PreferenceKeysExtended.USER_ALIPAY_NICKNAME, "");
        inviteCode = prefs.getString(PreferenceKeysExtended.USER_INVITE_CODE, "");
        memName = prefs.getString(PreferenceKeysExtended.USER_MEM_NAME, "");
        level = prefs.getInt(PreferenceKeysExtended.USER_LEVEL, 0);
        levelName = prefs.getString(PreferenceKeysExtended.USER_LEVEL_NAME, "");
        isMember = prefs.getInt(PreferenceKeysExtended.IS_MEMBER, 0);
        createTime = prefs.getLong(PreferenceKeysExtended.USER_CREATE_TIME, 0);
        registerTime = createTime;
        searchable = prefs.getBoolean(PreferenceKeysExtended.OPEN_SEARCH, false);
    }

    /**
     * Copies the server's profile into the store.
     */
    public void copyFrom(UserInfo info) {
        // A null profile changes nothing.
        if (info == null) {
            return;
        }
        SharedPreferences.Editor e = prefs.edit();
        int id = info.id;
        // When the numeric id is 0, the string userId is tried: "123" gives 123, while "abc" keeps
        // 0, and that 0, not -1, is what gets stored.
        if (id == 0 && !TextUtils.isEmpty(info.userId)) {
            try {
                id = Integer.parseInt(info.userId);
            } catch (NumberFormatException ignored) {
            }
        }
        // All keys go into one editor and are written together by the single commit below.
        e.putInt(PreferenceKeysExtended.USER_ID, id);
        // nz stores null strings as empty ones, matching the defaults that load and the getters
        // use.
        e.putString(PreferenceKeysExtended.USER_PHONE, nz(info.phoneNumber));
        e.putString(PreferenceKeysExtended.USER_NICK_NAME, nz(info.nickName));
        e.putString(PreferenceKeysExtended.USER_AVATAR, nz(info.avatar));
        e.putString(PreferenceKeysExtended.USER_INVITE_CODE, nz(info.inviteCode));
        // bindUser is stored as a string under BIND_USER_ID; no getter here reads it.
        e.putString(PreferenceKeysExtended.BIND_USER_ID, nz(info.bindUser));
        e.putInt(PreferenceKeysExtended.CONTINUE_DAYS, info.continueDays);
        // Doubles are narrowed to float, so large or fine amounts lose digits: 12345678.91 is
        // stored as 12345679.
        e.putFloat(PreferenceKeysExtended.USER_TASK_BALANCE, (float) info.taskBalance);
        e.putFloat(PreferenceKeysExtended.USER_USER_BALANCE, (float) info.userBalance);
        e.putFloat(PreferenceKeysExtended.USER_TODAY_BALANCE, (float) info.todayBalance);
        e.putFloat(PreferenceKeysExtended.USER_AUDIT_BALANCE, (float) info.auditBalance);
        // member becomes the IS_MEMBER int that isMember and the isMember field report.
        e.putInt(PreferenceKeysExtended.IS_MEMBER, info.member);
        e.putString(PreferenceKeysExtended.USER_MEM_NAME, nz(info.memName));
        e.putFloat(PreferenceKeysExtended.USER_EXPERIENCE, (float) info.experience);
        // A null level is stored as 0.
        e.putInt(PreferenceKeysExtended.USER_LEVEL, info.level == null ? 0 : info.level);
        e.putString(PreferenceKeysExtended.USER_LEVEL_NAME, nz(info.levelName));
        e.putFloat(PreferenceKeysExtended.USER_LEVEL_ORDER_CHARGE, (float) info.lvOrderCharge);
        e.putLong(PreferenceKeysExtended.USER_CREATE_TIME, info.createTime);
        e.putInt(PreferenceKeysExtended.USER_SECURITY_FUND, info.securityFund);
        e.putInt(PreferenceKeysExtended.USER_SUPER_MASTER, info.superMaster);
        e.putInt(PreferenceKeysExtended.USER_SUPER_INVITOR, info.superInviter);
        e.putInt(PreferenceKeysExtended.USER_REFRESH_NUM, info.taskRefreshNum);
        e.putFloat(PreferenceKeysExtended.USER_SERVICE_CHARGE, (float) info.serviceCharge);
        e.putInt(PreferenceKeysExtended.USER_TASK_TOP_NUM, info.taskTopNum);
        e.putFloat(PreferenceKeysExtended.USER_WITHDRAW, (float) info.withdraw);
        e.putInt(PreferenceKeysExtended.USER_BALANCE_WITHDRAWED, info.userBalanceWithdrawed);
        e.putFloat(PreferenceKeysExtended.USER_TASK_DISCOUNT, (float) info.taskDiscount);
        e.putFloat(PreferenceKeysExtended.USER_ORDER_CHARGE, (float) info.orderCharge);
        e.putString(PreferenceKeysExtended.USER_ALIPAY_ACCOUNT, nz(info.alipayAccount));
        e.putString(PreferenceKeysExtended.USER_ALIPAY_NICKNAME, nz(info.alipayNickName));
        e.putString(PreferenceKeysExtended.USER_WX_NICK_NAME, nz(info.wxNickName));
        e.putString(PreferenceKeysExtended.USER_WX_OPEN_ID, nz(info.wxOpenid));
        e.putString(PreferenceKeysExtended.USER_WX_GH_OPEN_ID, nz(info.wxGhOpenid));
        e.putString(PreferenceKeysExtended.USER_WX_UNION_ID, nz(info.wxUnionid));
        e.putString(PreferenceKeysExtended.GAME_USER_ID, nz(info.gameUserId));
        // openSearch feeds the searchable field on the reload.
        e.putBoolean(PreferenceKeysExtended.OPEN_SEARCH, info.openSearch);
        e.putString(PreferenceKeysExtended.USER_REAL_NAME, nz(info.realName));
        e.putString(PreferenceKeysExtended.USER_ID_NUM, nz(info.idNum));
        // commit writes before returning, and load then refreshes the cached fields from the new
        // values.
        e.commit();
        load();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Each setter commits its own edit and reloads, so chained setters write the file once per
     * call.
     */
    private UserStore putString(String key, String value) {
        // Null becomes an empty string before it is stored.
        prefs.edit().putString(key, nz(value)).commit();
        load();
        return this;
    }

    private UserStore putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
        load();
        return this;
    }

    private UserStore putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
        load();
        return this;
    }

    /**
     * No load here, because no cached field is a float.
     */
    private UserStore putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).commit();
        return this;
    }

    // ---- login state

    public boolean checkLoggedIn() {
        // Being logged in needs both the flag and a non-empty token. clear removes both, so this
        // reads false afterwards.
        return prefs.getBoolean("user_logged_in", false) && !TextUtils.isEmpty(getToken());
    }

    public void markLoggedIn() {
        // Sets only the flag; the token is stored separately by setToken.
        prefs.edit().putBoolean("user_logged_in", true).commit();
    }

    public void markLoggedOut() {
        // Keeps the token and profile; only clear removes them.
        prefs.edit().putBoolean("user_logged_in", false).commit();
    }

    public String getToken() {
        // Empty when no token is stored, which checkLoggedIn treats as logged out.
        return prefs.getString(PreferenceKeysExtended.USER_TOKEN, "");
    }

    public UserStore setToken(String token) {
        // A null token is stored as empty, so it also counts as logged out.
        return putString(PreferenceKeysExtended.USER_TOKEN, token);
    }

    public void clear() {
        // Empties the whole file, including the token, login flag and server links, then load
        // resets the fields: userId goes back to -1 and the strings to empty.
        prefs.edit().clear().commit();
        load();
    }

    public void logout() {
        // Same as clear: the whole file is emptied, not only the login state.
        clear();
    }

    // ---- profile

    public int getUserId() {
        // The cached value, -1 when no id is stored.
        return userId;
    }

    public UserStore setUserId(int userId) {
        // Reloads, so userId and user_id both take the new value.
        return putInt(PreferenceKeysExtended.USER_ID, userId);
    }

    public UserStore setUserId(String userId) {
        // A null or non-numeric string stores -1, since Integer.parseInt throws
        // NumberFormatException for both.
        try {
            return putInt(PreferenceKeysExtended.USER_ID, Integer.parseInt(userId));
        } catch (NumberFormatException e) {
            return putInt(PreferenceKeysExtended.USER_ID, -1);
        }
    }

    public String getNickName() {
        // Read from the file each time; there is no cached field for it.
        return prefs.getString(PreferenceKeysExtended.USER_NICK_NAME, "");
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return prefs.getString(PreferenceKeysExtended.USER_PHONE, "");
    }

    public UserStore setPhone(String phone) {
        return putString(PreferenceKeysExtended.USER_PHONE, phone);
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getParentCode() {
        // Not written by copyFrom; only setParentCode sets it.
        return prefs.getString(PreferenceKeysExtended.USER_PARENT_CODE, "");
    }

    public UserStore setParentCode(String parentCode) {
        return putString(PreferenceKeysExtended.USER_PARENT_CODE, parentCode);
    }

    public UserStore setBlack(boolean black) {
        // Stores a boolean under the black-list key. setBlackList stores its int under that key
        // plus "_flag", so the two types never share a key.
        prefs.edit().putBoolean(PreferenceKeysExtended.USER_IS_BLACK_LIST, black).commit();
        return this;
    }

    public int getLevel() {
        return level;
    }

    public double getExperience() {
        // Stored as a float by copyFrom, so the double returned carries float precision: 0.1 comes
        // back as about 0.10000000149.
        return prefs.getFloat(PreferenceKeysExtended.USER_EXPERIENCE, 0f);
    }

    public int getGameLevel() {
        // -1 means no game level is stored; copyFrom does not write it.
        return prefs.getInt(PreferenceKeysExtended.USER_GAME_LEVEL, -1);
    }

    public String getGameLevelName() {
        return prefs.getString(PreferenceKeysExtended.USER_GAME_LEVEL_NAME, "");
    }

    public double getGameLevelOrderCharge() {
        // -1 when unset.
        return prefs.getFloat(PreferenceKeysExtended.USER_GAME_LEVEL_ORDER_CHARGE, -1f);
    }

    public String getGameUserId() {
        return prefs.getString(PreferenceKeysExtended.GAME_USER_ID, "");
    }

    public int getSuperMaster() {
        return prefs.getInt(PreferenceKeysExtended.USER_SUPER_MASTER, 0);
    }

    /**
     * 1 for a member (sub account), 0 otherwise.
     */
    public int isMember() {
        // Reads the file, which holds the same value as the isMember field after load.
        return prefs.getInt(PreferenceKeysExtended.IS_MEMBER, 0);
    }

    public UserStore setMember(int member) {
        return putInt(PreferenceKeysExtended.IS_MEMBER, member);
    }

    public boolean isFormal() {
        return prefs.getBoolean(PreferenceKeysExtended.IS_FORMAL, false);
    }

    public UserStore setFormal(boolean formal) {
        prefs.edit().putBoolean(PreferenceKeysExtended.IS_FORMAL, formal).commit();
        return this;
    }

    public int getPageSize() {
        // 20 when no page size is stored.
        return prefs.getInt(PreferenceKeysExtended.USER_PAGE_SIZE, 20);
    }

    public UserStore setPageSize(int pageSize) {
        return putInt(PreferenceKeysExtended.USER_PAGE_SIZE, pageSize);
    }

    // ---- money

    public float getTaskBalance() {
        return prefs.getFloat(PreferenceKeysExtended.USER_TASK_BALANCE, 0f);
    }

    public UserStore setTaskBalance(float balance) {
        // putFloat commits but does not reload, so only getters that read the file see the change.
        return putFloat(PreferenceKeysExtended.USER_TASK_BALANCE, balance);
    }

    public float getUserBalance() {
        // 0 when unset; getBalance adds it to the task balance.
        return prefs.getFloat(PreferenceKeysExtended.USER_USER_BALANCE, 0f);
    }

    /**
     * Both wallets together.
     */
    public double getBalance() {
        // Two floats added and widened: a task balance of 10.5 and a user balance of 2.25 give
        // 12.75.
        return getTaskBalance() + getUserBalance();
    }

    /**
     * 1 when a security fund is paid, 0 when none.
     */
    public int getFundStatus() {
        // Any positive stored fund gives 1, so 500 gives 1, while 0 or a negative value gives 0.
        return prefs.getInt(PreferenceKeysExtended.USER_SECURITY_FUND, 0) > 0 ? 1 : 0;
    }

    public int getRefreshNum() {
        return prefs.getInt(PreferenceKeysExtended.USER_REFRESH_NUM, 0);
    }

    public double getTaskDiscount() {
        // 1 when unset, the same default MembersParser gives a missing discount.
        return prefs.getFloat(PreferenceKeysExtended.USER_TASK_DISCOUNT, 1f);
    }

    public UserStore setTaskDiscount(double discount) {
        return putFloat(PreferenceKeysExtended.USER_TASK_DISCOUNT, (float) discount);
    }

    public double getServiceCharge() {
        // 0 when no service charge is stored, unlike the two order charges below, which default to
        // 1.
        return prefs.getFloat(PreferenceKeysExtended.USER_SERVICE_CHARGE, 0f);
    }

    public double getOrderCharge() {
        return prefs.getFloat(PreferenceKeysExtended.USER_ORDER_CHARGE, 1f);
    }

    public double getLevelOrderCharge() {
        return prefs.getFloat(PreferenceKeysExtended.USER_LEVEL_ORDER_CHARGE, 1f);
    }

    // ---- accounts and identity

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public UserStore setAlipayAccount(String account) {
        // Commits then reloads, so getAlipayAccount, which returns the cached field, sees the new
        // value at once.
        return putString(PreferenceKeysExtended.USER_ALIPAY_ACCOUNT, account);
    }

    public String getAlipayNickname() {
        return alipayNickname;
    }

    public UserStore setAlipayNickname(String nickname) {
        return putString(PreferenceKeysExtended.USER_ALIPAY_NICKNAME, nickname);
    }

    public String getRealName() {
        return realName;
    }

    public UserStore setRealName(String name) {
        return putString(PreferenceKeysExtended.USER_REAL_NAME, name);
    }

    public String getIdNum() {
        // copyFrom and setIdNum both write this key; getIdNumber returns the same value.
        return prefs.getString(PreferenceKeysExtended.USER_ID_NUM, "");
    }

    public String getIdNumber() {
        return getIdNum();
    }

    public UserStore setIdNum(String idNum) {
        return putString(PreferenceKeysExtended.USER_ID_NUM, idNum);
    }

    public String getWxNickName() {
        // Read from the file; copyFrom and setWxNickName write it.
        return prefs.getString(PreferenceKeysExtended.USER_WX_NICK_NAME, "");
    }

    public String getWxOpenId() {
        return prefs.getString(PreferenceKeysExtended.USER_WX_OPEN_ID, "");
    }

    public String getWxGhOpenId() {
        return prefs.getString(PreferenceKeysExtended.USER_WX_GH_OPEN_ID, "");
    }

    // ---- links handed out by the server's config

    public String getWxGhUrl() {
        // These links use plain string keys outside PreferenceKeysExtended. copyFrom never writes
        // them, but clear removes them.
        return prefs.getString("wx_gh_url", "");
    }

    public String getQqParam() {
        return prefs.getString("qq_param", "");
    }

    public String getShareUrl() {
        return prefs.getString("share_url", "");
    }

    public String getShareTaskUrl() {
        return prefs.getString("share_task_url", "");
    }

    public UserStore setShareUrl(String url) {
        return putString("share_url", url);
    }

    public UserStore setShareTaskUrl(String url) {
        return putString("share_task_url", url);
    }

    public UserStore setWxGhUrl(String url) {
        return putString("wx_gh_url", url);
    }

    public UserStore setQqParam(String param) {
        return putString("qq_param", param);
    }

    // ---- further profile fields written after login

    public UserStore setNickName(String nickName) {
        return putString(PreferenceKeysExtended.USER_NICK_NAME, nickName);
    }

    public UserStore setAvatar(String avatar) {
        // Also refreshes the avatar field that getAvatar, and through it UserSession, return.
        return putString(PreferenceKeysExtended.USER_AVATAR, avatar);
    }

    public UserStore setInviteCode(String inviteCode) {
        return putString(PreferenceKeysExtended.USER_INVITE_CODE, inviteCode);
    }

    public UserStore setDeviceId(String deviceId) {
        return putString(PreferenceKeysExtended.USER_DEVICE_ID, deviceId);
    }

    public UserStore setUpperUserId(int upperUserId) {
        return putInt(PreferenceKeysExtended.USER_UPPER_USER_ID, upperUserId);
    }

    public UserStore setLowerOneCount(int count) {
        return putInt(PreferenceKeysExtended.USER_LOWER_ONE_COUNT, count);
    }

    public UserStore setLowerTwoCount(int count) {
        return putInt(PreferenceKeysExtended.USER_LOWER_TWO_COUNT, count);
    }

    public UserStore setBlackList(int blackList) {
        return putInt(PreferenceKeysExtended.USER_IS_BLACK_LIST + "_flag", blackList);
    }

    public UserStore setDeleted(int deleted) {
        return putInt(PreferenceKeysExtended.USER_IS_DELETE, deleted);
    }

    public UserStore setActive(int active) {
        return putInt(PreferenceKeysExtended.USER_IS_ACTIVE, active);
    }

    public UserStore setMemOrMaster(int memOrMaster) {
        return putInt(PreferenceKeysExtended.USER_IS_MEM_OR_MASTER, memOrMaster);
    }

    public UserStore setSuperMaster(int superMaster) {
        return putInt(PreferenceKeysExtended.USER_SUPER_MASTER, superMaster);
    }

    public UserStore setWxNickName(String name) {
        return putString(PreferenceKeysExtended.USER_WX_NICK_NAME, name);
    }

    public UserStore setWxOpenId(String openId) {
        return putString(PreferenceKeysExtended.USER_WX_OPEN_ID, openId);
    }

    public UserStore setWxUnionId(String unionId) {
        return putString(PreferenceKeysExtended.USER_WX_UNION_ID, unionId);
    }

    public UserStore setWxGhOpenId(String openId) {
        return putString(PreferenceKeysExtended.USER_WX_GH_OPEN_ID, openId);
    }

    public UserStore setCreateTime(long createTime) {
        // The reload also refreshes registerTime, which follows createTime.
        return putLong(PreferenceKeysExtended.USER_CREATE_TIME, createTime);
    }

    public UserStore setGameLevel(int level) {
        return putInt(PreferenceKeysExtended.USER_GAME_LEVEL, level);
    }

    public UserStore setGameLevelName(String name) {
        return putString(PreferenceKeysExtended.USER_GAME_LEVEL_NAME, name);
    }

    public UserStore setGameLevelOrderCharge(double charge) {
        return putFloat(PreferenceKeysExtended.USER_GAME_LEVEL_ORDER_CHARGE, (float) charge);
    }

    public UserStore setUserBalance(double balance) {
        // Narrowed to float before it is stored, like every double setter here.
        return putFloat(PreferenceKeysExtended.USER_USER_BALANCE, (float) balance);
    }

    /**
     * The task wallet under its other name.
     */
    public UserStore setAccountBalance(double balance) {
        // Same key as setTaskBalance, so getTaskBalance reads what this writes.
        return putFloat(PreferenceKeysExtended.USER_TASK_BALANCE, (float) balance);
    }

    public UserStore setAuditBalance(double balance) {
        return putFloat(PreferenceKeysExtended.USER_AUDIT_BALANCE, (float) balance);
    }

    public UserStore setTodayBalance(double balance) {
        return putFloat(PreferenceKeysExtended.USER_TODAY_BALANCE, (float) balance);
    }

    public UserStore setAuditDiscount(double discount) {
        // A plain key that only this setter writes; no getter here reads it.
        return putFloat("user_audit_discount", (float) discount);
    }

    public UserStore setSecurityFund(int fund) {
        return putInt(PreferenceKeysExtended.USER_SECURITY_FUND, fund);
    }

    public int getSecurityFundBalance() {
        // The raw stored amount, where getFundStatus gives only 0 or 1.
        return prefs.getInt(PreferenceKeysExtended.USER_SECURITY_FUND, 0);
    }

    public UserStore setRefreshNum(int num) {
        return putInt(PreferenceKeysExtended.USER_REFRESH_NUM, num);
    }

    public UserStore setTaskTopNum(int num) {
        return putInt(PreferenceKeysExtended.USER_TASK_TOP_NUM, num);
    }

    public UserStore setWithdraw(double withdraw) {
        return putFloat(PreferenceKeysExtended.USER_WITHDRAW, (float) withdraw);
    }

    public UserStore setServiceCharge(double charge) {
        return putFloat(PreferenceKeysExtended.USER_SERVICE_CHARGE, (float) charge);
    }

    public UserStore setOrderCharge(double charge) {
        return putFloat(PreferenceKeysExtended.USER_ORDER_CHARGE, (float) charge);
    }
}
