/*
 * Parsed announcement list, empty when the reply has no data. Each NoticeItem keeps a headline, a
 * type, jump text and URL, and boxed login and status flags.
 */
package com.solberel.home;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class HomeNotice extends ApiResponse {
    public List<NoticeItem> announcements = new ArrayList<>();

    public static class NoticeItem {
        public String headline;
        public Integer type;
        public String jumpText;
        public String jumpUrl;
        public Boolean needLogin;
        public Boolean status;
    }

}
