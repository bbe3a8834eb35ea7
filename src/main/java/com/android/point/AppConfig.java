/*
 * Keeps the point wall's process-wide settings in one eagerly created instance: the app id, secret
 * and user id that DownloaderHolder stores at start, and a Config that returns fixed texts, page
 * script templates and log prefixes. The three fields have no locking and start as null, so
 * readers see null until init and setUserId have run. Config holds no state; only getHost reads
 * anything at run time, the system properties, on each call.
 */
package com.android.point;

/**
 * Settings of the point wall: the app's keys and user given at start, and the texts and scripts
 * the wall's web page uses. The page host is the app server's "/point/" path, set by the
 * {@code solberel.api} system property (or {@code point.host} directly).
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final Config config = new Config();
    private String appId;
    private String appSecret;
    private String userId;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSdkVersion() {
        return "1.0";
    }

    public static class Config {
        /**
         * Prefers point.host as given; only when it is absent is a host built from solberel.api by
         * adding "/point/", so an api value "A" gives "A/point/". With neither property set it
         * returns "" rather than null, and DownloadHelper.startDownload then prepends nothing to
         * its download path.
         */
        public String getHost() {
            String host = System.getProperty("point.host");
            if (host == null && System.getProperty("solberel.api") != null) {
                host = System.getProperty("solberel.api") + "/point/";
            }
            return host == null ? "" : host;
        }

        /**
         * Each script template holds one %s for the argument passed to the page function.
         */
        public String getJs_progress() {
            return "javascript:setProgress(%s)";
        }

        public String getJs_uninstall() {
            return "javascript:onUninstall(%s)";
        }

        public String getJs_check() {
            return "javascript:onCheckInstall(%s)";
        }

        public String getJs_tips() {
            return "请先选择要下载的应用";
        }

        public String getError_details1() {
            return "未设置appId";
        }

        public String getError_details2() {
            return "未设置appSecret";
        }

        public String getError_details3() {
            return "缺少任务id";
        }

        public String getError_details4() {
            return "未知的页面类型";
        }

        public String getError_details5() {
            return "缺少任务id";
        }

        public String getError_details6() {
            return "未知的页面类型";
        }

        public String getLog_open() {
            return "open url: ";
        }

        public String getLog_CurrentPagerApp() {
            return "current app: ";
        }

        public String getLog_CheckInstall() {
            return "check install: ";
        }

        public String getLog_InstallApp() {
            return "install app: ";
        }

        public String getLog_UnInstallApp() {
            return "uninstall app: ";
        }

        public String getLog_OpenApp() {
            return "open app: ";
        }
    }
}
