/*
 * Turns a JSON reply into a BannerResponse. code and msg are copied first, then each object of the
 * data array becomes a BannerItem with its id, text, picture and link fields and its status,
 * needLogin and linkStatus flags. Empty input yields null. A missing or empty data array yields a
 * response with only code and message set and an empty banner list.
 */
package com.solberel.home;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerParser implements ResponseParser<BannerResponse> {
    @Override
    public BannerResponse parse(String responseString) throws Exception {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        BannerResponse response = new BannerResponse();
        JSONObject object = new JSONObject(responseString);
        // The opt getters fall back to 0, an empty string or false for missing keys, so a banner
        // without needLogin never asks for login.
        int code = object.optInt("code");
        String message = object.optString("msg");
        response.code = code;
        response.message = message;

        JSONArray array = object.optJSONArray("data");
        if (array == null || array.length() == 0) {
            return response;
        }

        List<BannerResponse.BannerItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A non-object element throws here and the exception ends parse, so one bad entry
            // fails the whole reply rather than being skipped.
            JSONObject obj = array.getJSONObject(i);
            if (obj == null) {
                continue;
            }
            int id = obj.optInt("id");
            String name = obj.optString("name");
            String picInfo = obj.optString("picInfo");
            String picUrl = obj.optString("picUrl");
            String contentUrl = obj.optString("contentUrl");
            String linkId = obj.optString("linkId");
            int linkType = obj.optInt("linkType");
            boolean status = obj.optBoolean("status");
            boolean needLogin = obj.optBoolean("needLogin");
            boolean linkStatus = obj.optBoolean("linkStatus");

            BannerResponse.BannerItem item = new BannerResponse.BannerItem();
            item.id = id;
            item.name = name;
            item.picInfo = picInfo;
            item.picUrl = picUrl;
            item.contentUrl = contentUrl;
            item.linkId = linkId;
            item.linkType = linkType;
            item.status = status;
            item.needLogin = needLogin;
            item.linkStatus = linkStatus;

            list.add(item);
        }
        // Reached only when data holds at least one element.
        response.banners = list;
        return response;
    }

}
