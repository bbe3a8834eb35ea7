/*
 * Holds app-wide constants: a fixed environment value, server and socket addresses taken from
 * system properties, a default delay, fixed identifiers, result code strings and two sets of key
 * strings. Only the two URL getters run code; everything else is a literal. ApiUrls stores the
 * URLs the first time that nested class is touched, so the system properties must be set before
 * then. The two key classes repeat most of the same strings, so a key taken from either class
 * names the same entry.
 */
package com.solberel.common;

public class AppConfig {
    // 环境
    public enum Environment2 {
        OFFICAL,
        TEST
    };

    /**
     * Fixed at OFFICAL and final, so it cannot change at run time; switching it needs a rebuild.
     */
    public static final Environment2 ENVIRONMENT = Environment2.OFFICAL;

    /**
     * Read once, when ApiUrls is first loaded, into API_BASE_URL; changing the returned value
     * later has no effect on that constant. The system property solberel.api, when set, points
     * the app at another server (the start command and tests use it).
     */
    public static String getApiBaseUrl() {
        // getProperty returns the default only when the property is absent, so a property set to
        // an empty string yields an empty base URL. No slash is added and callers append paths
        // that begin with one, such as "/tasktype/findAll", so an override must not end with a
        // slash or the result gets a double slash.
        return System.getProperty("solberel.api", "https://api.service.example/api/v1");
    }


    /**
     * Same host and path as the API base, but over the secure WebSocket scheme; the system
     * property solberel.socket, when set, replaces it.
     */
    public static String getSocketUrl() {
        // Stored once in ApiUrls.SOCKET_URL and follows the same rule as the API base: the default
        // is used only when the property is absent.
        return System.getProperty("solberel.socket", "wss://api.service.example/api/v1");
    }





    /**
     * 1*1000 gives 1000 milliseconds, one second. As a compile-time constant it is copied into
     * every class that reads it, so those classes must be recompiled when it changes.
     */
    public static final int DEFAULT_DELAY_MS = 1*1000;       // 默认的页面延时
    /**
     * These literals are also compile-time constants and are inlined wherever they are read, so
     * after editing one here, every class that uses it must be rebuilt.
     */
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";


    /**
     * Nesting delays initialization: the JVM runs the two getters only when ApiUrls is first
     * accessed, not when AppConfig loads, and does not run them again in that process.
     */
    public static class ApiUrls {
        /**
         * Not a compile-time constant, so readers get the value fixed at class initialization. For
         * example, if the app starts with -Dsolberel.api naming a local server, every later
         * concatenation such as API_BASE_URL + "/tasktype/findAll" targets that server.
         */
        public static final String API_BASE_URL = getApiBaseUrl();
        /**
         * Fixed at the same moment as API_BASE_URL, so setting solberel.socket after ApiUrls has
         * loaded has no effect.
         */
        public static final String SOCKET_URL = getSocketUrl();
    }

    /**
     * Held as strings, whereas ApiResponse.code is an int, so comparing one with the other needs a
     * conversion.
     */
    public static class ResultCodes {
        public static final String CODE_SUCCESS = "100000";
        public static final String CODE_FAILURE = "100001";
    }

    /**
     * The string value, not the constant name, identifies an entry. Renaming a constant changes
     * nothing at run time, but editing a value points code at a different entry, and anything
     * saved under the old string is no longer found.
     */
    public static class PreferenceKeys {
        /**
         * Its value differs from PreferenceKeysExtended.USER_PREFERENCES, so these two constants
         * never name the same thing.
         */
        public static final String M_USER_PREFERENCES = "m_user_preferences";
        public static final String USER_TOKEN = "user_token";
        public static final String USER_ID = "user_id";
        public static final String USER_PHONE = "user_phone";
        public static final String BIND_USER_ID = "bind_user_id";
        public static final String WX_AUTH_CODE = "wx_auth_code";
        public static final String USER_NICK_NAME = "user_nick_name";
        public static final String USER_WX_OPEN_ID = "user_wx_open_id";
        public static final String USER_WX_GH_OPEN_ID = "user_wx_gh_open_id";
        public static final String USER_WX_NICK_NAME = "user_wx_nick_name";
        public static final String USER_ALIPAY_ACCOUNT = "user_alipay_account";
        public static final String USER_ALIPAY_NICKNAME = "user_alipay_nickname";
        /**
         * The value uses mixed case, and String equality is case-sensitive, so it only matches
         * when written exactly as here.
         */
        public static final String USER_DEVICE_ID = "user_deviceId";
        public static final String USER_UPPER_USER_ID = "user_upper_user_id";
        public static final String USER_LOWER_ONE_COUNT = "user_lower_one_count";
        public static final String USER_LOWER_TWO_COUNT = "user_lower_two_count";
        public static final String USER_INVITE_CODE = "user_invite_code";
        public static final String USER_PARENT_CODE = "user_parent_code";
        public static final String USER_IS_BLACK_LIST = "user_is_black_list";
        public static final String USER_IS_DELETE = "user_is_delete";
        public static final String USER_CREATE_TIME = "user_create_time";
        public static final String USER_UPDATE_TIME = "user_update_time";
        public static final String USER_WX_UNION_ID = "user_wx_union_id";
        public static final String USER_LEVEL = "user_level";
        public static final String USER_LEVEL_NAME = "user_level_name";
        public static final String USER_MEM_NAME = "user_mem_name";
        public static final String USER_LEVEL_ORDER_CHARGE = "user_level_order_charge";
        public static final String USER_EXPERIENCE = "user_experience";
        public static final String USER_GAME_LEVEL =    "user_game_level";                 //  游戏等级
        public static final String USER_GAME_LEVEL_NAME =    "user_game_level_name";       //  游戏等级名称
        public static final String USER_GAME_LEVEL_ORDER_CHARGE =   "user_game_level_order_charge";    //游戏等级查询描述
        public static final String USER_GAME_EXPERIENCE =     "user_game_experience";       //游戏经验值
        public static final String CONTINUE_DAYS = "continue_days";             //连续登录天数
        public static final String USER_REFRESH_NUM = "user_refresh_num";       //  刷新次数
        public static final String USER_SERVICE_CHARGE = "user_service_charge";       //  服务费折扣
        public static final String USER_TASK_TOP_NUM = "user_task_top_num";           //  置顶次数
        public static final String USER_WITHDRAW = "user_withdraw";                   //  是否可以提现
        public static final String USER_TASK_DISCOUNT = "user_task_discount";         //  任务折扣
        /**
         * IS_MEMBER and USER_IS_MEM_OR_MASTER below carry the same note but hold different
         * strings, so they are separate entries and setting one leaves the other unchanged.
         */
        public static final String IS_MEMBER = "is_member";                           //   是否小号
        public static final String OPEN_SEARCH = "open_search";
        public static final String USER_ORDER_CHARGE = "user_order_charge";                           //   服务费
        public static final String USER_PROTOCOL_SHOWED = "user_protocol_showed";                 //  用户协议提示弹窗
        public static final String MESSAGE_TOOL_TIP_SHOWED = "message_tool_tip_showed";          //  首页信息布局提示
        public static final String EXPORT_TOOL_TIP_SHOWED = "export_tool_tip_showed";          //  接单导出提示
        public static final String LAST_NEWER_DIALOG_SHOWED_TIME = "last_newer_dialog_showed_time"; // 最后一次显示的时间
        public static final String PHONE_STATE_PERMISSION_AGREED = "phone_state_permission_agreed";
        public static final String GAME_USER_ID = "game_user_id";   //  游戏ID
        public static final String OAID = "oaid";         // oaid
        public static final String USER_SECURITY_FUND = "user_security_fund";     //  当前保证金
        /**
         * The constant is named AVATAR but its value is user_avator; code should use the constant,
         * because typing the string with the name's spelling would miss the entry.
         */
        public static final String USER_AVATAR = "user_avator";            // 用户头像
        public static final String USER_SUPER_INVITOR = "user_super_invitor";            // 推荐人
        public static final String USER_SUPER_MASTER = "user_super_master";               // 上级
        public static final String USER_TASK_BALANCE="user_task_balance";                  //  任务钱包
        public static final String USER_USER_BALANCE="user_user_balance";                  //  用户钱包
        public static final String USER_TODAY_BALANCE="user_today_balance";                  //  日结钱包
        public static final String USER_AUDIT_BALANCE="user_audit_balance";                  //  日结审核
        public static final String USER_IS_MEM_OR_MASTER = "user_is_mem_or_master";         // 是否小号
        public static final String USER_IS_ACTIVE = "user_is_active";         //  是否激活
        public static final String USER_BALANCE_WITHDRAWED = "user_balance_withdrawed";   //  已提现金额
    }



    /**
     * Every key of PreferenceKeys except M_USER_PREFERENCES appears here with the same string. For
     * example, PreferenceKeys.USER_TOKEN and PreferenceKeysExtended.USER_TOKEN both resolve to
     * user_token and can be used interchangeably. The class also adds keys of its own.
     */
    public static class PreferenceKeysExtended {
        public static final String USER_IS_ACTIVE = "user_is_active";         //  是否激活
        public static final String USER_IS_MEM_OR_MASTER = "user_is_mem_or_master";         // 是否小号
        /**
         * The two token keys here are found only in this class, as are the daily award tip, price,
         * page size and identity keys further down.
         */
        public static final String VIVO_ACCESS_TOKEN = "vivo_access_token";
        public static final String VIVO_REFRESH_TOKEN = "vivo_refresh_token";
        public static final String USER_PREFERENCES = "user_preferences";
        public static final String USER_TOKEN = "user_token";
        public static final String USER_ID = "user_id";
        public static final String USER_PHONE = "user_phone";
        public static final String BIND_USER_ID = "bind_user_id";
        public static final String WX_AUTH_CODE = "wx_auth_code";
        public static final String USER_NICK_NAME = "user_nick_name";
        public static final String USER_WX_OPEN_ID = "user_wx_open_id";
        public static final String USER_WX_GH_OPEN_ID = "user_wx_gh_open_id";
        public static final String USER_WX_NICK_NAME = "user_wx_nick_name";
        public static final String USER_ALIPAY_ACCOUNT = "user_alipay_account";
        public static final String USER_ALIPAY_NICKNAME = "user_alipay_nickname";
        public static final String USER_DEVICE_ID = "user_deviceId";
        public static final String USER_UPPER_USER_ID = "user_upper_user_id";
        public static final String USER_LOWER_ONE_COUNT = "user_lower_one_count";
        public static final String USER_LOWER_TWO_COUNT = "user_lower_two_count";
        public static final String USER_INVITE_CODE = "user_invite_code";
        public static final String USER_PARENT_CODE = "user_parent_code";
        public static final String USER_IS_BLACK_LIST = "user_is_black_list";
        public static final String USER_IS_DELETE = "user_is_delete";
        public static final String USER_CREATE_TIME = "user_create_time";
        public static final String USER_UPDATE_TIME = "user_update_time";
        public static final String USER_WX_UNION_ID = "user_wx_union_id";
        public static final String USER_LEVEL = "user_level";
        public static final String USER_LEVEL_NAME = "user_level_name";
        public static final String USER_MEM_NAME = "user_mem_name";
        public static final String USER_LEVEL_ORDER_CHARGE = "user_level_order_charge";
        public static final String USER_EXPERIENCE = "user_experience";
        public static final String USER_GAME_LEVEL =    "user_game_level";                 //  游戏等级
        public static final String USER_GAME_LEVEL_NAME =    "user_game_level_name";       //  游戏等级名称
        public static final String USER_GAME_LEVEL_ORDER_CHARGE =   "user_game_level_order_charge";    //游戏等级查询描述
        public static final String USER_GAME_EXPERIENCE =     "user_game_experience";       //游戏经验值
        public static final String DAILY_AWARD_TOOL_TIP_SHOWED = "daily_award_tool_tip_showed";          //  每日领取提示
        public static final String CONTINUE_DAYS = "continue_days";             //连续登录天数
        public static final String USER_REFRESH_NUM = "user_refresh_num";       //  刷新次数
        /**
         * The three price keys and the page size key below are only here, so code that uses just
         * PreferenceKeys cannot refer to them by constant.
         */
        public static final String USER_SET_TOP_PRICE = "user_set_top_price";                  //置顶价格
        public static final String USER_SET_RECOMMEND_PRICE = "user_set_recommend_price";      // 推荐价格
        public static final String USER_SET_REFRESH_PRICE = "user_set_refresh_price";      // 刷新价格
        public static final String USER_PAGE_SIZE = "user_page_size";      //分页大小
        public static final String USER_SERVICE_CHARGE = "user_service_charge";       //  服务费折扣
        public static final String USER_TASK_TOP_NUM = "user_task_top_num";           //  置顶次数
        public static final String USER_WITHDRAW = "user_withdraw";                   //  是否可以提现
        public static final String USER_TASK_DISCOUNT = "user_task_discount";         //  任务折扣
        public static final String IS_MEMBER = "is_member";                           //   是否小号
        public static final String OPEN_SEARCH = "open_search";
        public static final String USER_ORDER_CHARGE = "user_order_charge";                           //   服务费
        public static final String USER_PROTOCOL_SHOWED = "user_protocol_showed";                 //  用户协议提示弹窗
        public static final String MESSAGE_TOOL_TIP_SHOWED = "message_tool_tip_showed";          //  首页信息布局提示
        public static final String EXPORT_TOOL_TIP_SHOWED = "export_tool_tip_showed";          //  接单导出提示
        public static final String LAST_NEWER_DIALOG_SHOWED_TIME = "last_newer_dialog_showed_time"; // 最后一次显示的时间
        public static final String PHONE_STATE_PERMISSION_AGREED = "phone_state_permission_agreed";
        public static final String GAME_USER_ID = "game_user_id";   //  游戏ID
        public static final String OAID = "oaid";         // oaid
        public static final String USER_SECURITY_FUND = "user_security_fund";     //  当前保证金
        public static final String USER_AVATAR = "user_avator";            // 用户头像
        public static final String USER_SUPER_INVITOR = "user_super_invitor";            // 推荐人
        public static final String USER_SUPER_MASTER = "user_super_master";               // 上级
        public static final String USER_TASK_BALANCE="user_task_balance";                  //  任务钱包
        public static final String USER_USER_BALANCE="user_user_balance";                  //  用户钱包
        public static final String USER_TODAY_BALANCE="user_today_balance";                  //  日结钱包
        public static final String USER_AUDIT_BALANCE="user_audit_balance";                  //  日结审核
        public static final String USER_BALANCE_WITHDRAWED = "user_balance_withdrawed";   //  已提现金额
        /**
         * USER_REAL_NAME, USER_ID_NUM and IS_FORMAL close the set of keys found only in this
         * class.
         */
        public static final String USER_REAL_NAME = "user_real_name";                     //  真姓名
        public static final String USER_ID_NUM = "user_id_num";                     //  身份证号码
        public static final String IS_FORMAL = "is_formal";                     //  是否正式会员(FM)
    }
}
