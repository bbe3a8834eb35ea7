/*
 * Turns the findOne reply into a CategoryDetailResponse. An empty body yields null, and a reply
 * without a data object yields only code and message. Otherwise the type's fields are copied over.
 */
package com.solberel.common.category;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

/**
 * Reads {"code","msg","data":{id,name,minimum,completeLimit,verifyLimit}}.
 */
public class CategoryDetailParser implements ResponseParser<CategoryDetailResponse> {
    @Override
    public CategoryDetailResponse parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject root = new JSONObject(response);
        CategoryDetailResponse result = new CategoryDetailResponse();
        result.code = root.optInt("code");
        result.message = root.optString("msg");
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            return result;
        }
        result.id = data.optInt("id");
        result.name = data.optString("name");
        // A missing or non-numeric minimum reads as 0, and the two limits read as empty strings
        // when absent.
        result.minimum = data.optDouble("minimum", 0);
        result.completeLimit = data.optString("completeLimit");
        result.verifyLimit = data.optString("verifyLimit");
        return result;
    }
}
