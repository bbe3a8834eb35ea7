/*
 * Parses the apprentice-list endpoint into a DownerListResponse. Code and msg are copied first,
 * then each object in the data array becomes a Downer with four string fields. An empty body
 * returns null. A missing or empty array leaves downers null rather than an empty list, and the
 * activity checks for that.
 */
package com.solberel.supermaster;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class DownerListParser implements ResponseParser<DownerListResponse> {
    @Override
    public DownerListResponse parse(String body) throws Exception {
        if(TextUtils.isEmpty(body)){
            return null;
        }
        DownerListResponse result = new DownerListResponse();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        String message = object.optString("msg");
        result.code = code;
        result.message = message;
        JSONArray data = object.optJSONArray("data");
        if(data == null || data.length() == 0){
            return result;
        }
        List<DownerListResponse.Downer> downers = new ArrayList<>();
        for(int i = 0; i < data.length(); i ++){
            // getJSONObject throws if an element isn't an object, which fails the whole parse
            // instead of skipping that element.
            JSONObject downerObject = data.getJSONObject(i);
            if(downerObject == null){
                continue;
            }
            String userId = downerObject.optString("userId");
            String nickName = downerObject.optString("nickName");
            // The JSON key is avatar; optString gives an empty string for any missing key.
            String avartar = downerObject.optString("avatar");
            String phone = downerObject.optString("phoneNumber");
            DownerListResponse.Downer downer = new DownerListResponse.Downer();
            downer.userId = userId;
            downer.nickName = nickName;
            downer.avatar = avartar;
            downer.phoneNumber = phone;
            downers.add(downer);
        }
        result.downers = downers;
        return result;
    }
}
