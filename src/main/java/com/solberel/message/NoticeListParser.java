package com.solberel.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class NoticeListParser implements ResponseParser<NoticeListResponse> {

    @Override
    public NoticeListResponse parse(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        NoticeListResponse response = new NoticeListResponse();
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        response.code = code;
        response.message = msg;

        JSONObject data = jsonObject.optJSONObject("data");
        if ( data == null ) {
            return response;
        }

        JSONArray jsonArray = data.optJSONArray("resultList");
        if (jsonArray == null || jsonArray.length() == 0) {
            return response;
        }
        List<NoticeListResponse.Notice> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            if (jsonItem != null) {
                NoticeListResponse.Notice notice = new NoticeListResponse.Notice();
                notice.id = jsonItem.optInt("id");
                notice.readingNum = jsonItem.optInt("readingNum");
                notice.headline = jsonItem.optString("headline");
                notice.noticeType = jsonItem.optString("noticeType");
                notice.content = jsonItem.optString("infos");
                notice.createTime = jsonItem.optLong("createTime");
                list.add(notice);
            }
        }
        response.notices = list;

        return response;
    }
}
