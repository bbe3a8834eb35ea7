/*
 * Turns a JSON reply into a HomeNotice. code and msg are copied first, then each object in the
 * data array becomes a NoticeItem. Empty input yields null. A missing or empty data array yields a
 * response with only code and message set and the default empty list.
 */
package com.solberel.home;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementParser implements ResponseParser<HomeNotice> {
    @Override
    public HomeNotice parse(String responseString) throws Exception {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        HomeNotice response = new HomeNotice();
        JSONObject object = new JSONObject(responseString);
        // optInt and optString fall back to 0 and an empty string for missing keys, so a reply
        // without code reads as code 0.
        int code = object.optInt("code");
        String message = object.optString("msg");
        response.code = code;
        response.message = message;

        JSONArray array = object.optJSONArray("data");
        if (array == null || array.length() == 0) {
            return response;
        }

        List<HomeNotice.NoticeItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws when an element is not an object, and the exception leaves
            // parse through its throws clause.
            JSONObject obj = array.getJSONObject(i);
            if (obj == null) {
                continue;
            }
            String headline = obj.optString("headline");
            int type = obj.optInt("type");
            String jumpText = obj.optString("jumpText");
            String jumpUrl = obj.optString("jumpUrl");
            // Absent booleans read as false, so an item needs login only when the reply says so.
            boolean needLogin = obj.optBoolean("needLogin");
            boolean status = obj.optBoolean("status");

            HomeNotice.NoticeItem item = new HomeNotice.NoticeItem();
            item.headline = headline;
            item.type = type;
            item.jumpText = jumpText;
            item.jumpUrl = jumpUrl;
            item.needLogin = needLogin;
            item.status = status;

            list.add(item);
        }
        response.announcements = list;

        return response;
    }
}
