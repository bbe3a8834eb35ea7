package com.solberel.message;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class NoticeListResponse extends ApiResponse {
    public List<Notice> notices = new ArrayList<>();

    public static class Notice {
        public int id;
        public String headline;
        // HTML body, read from "infos"
        public String content;
        public long createTime;
        public int readingNum;
        public String noticeType;
    }

}
