/*
 * Turns the findAll reply into a CategoryListResponse, with one Category per object in the data
 * array, kept in the server's order. An empty body yields null, and a missing data array leaves
 * the list empty.
 */
package com.solberel.common.category;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads {"code","msg","data":[{id,name,minimum,completeLimit,verifyLimit}]}.
 */
public class CategoryListParser implements ResponseParser<CategoryListResponse> {
    @Override
    public CategoryListResponse parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject root = new JSONObject(response);
        CategoryListResponse result = new CategoryListResponse();
        result.code = root.optInt("code");
        result.message = root.optString("msg");
        JSONArray data = root.optJSONArray("data");
        if (data == null) {
            return result;
        }
        for (int i = 0; i < data.length(); i++) {
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            JSONObject obj = data.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Category category = new Category();
            category.id = obj.optInt("id");
            category.name = obj.optString("name");
            // A missing or non-numeric minimum becomes 0, as in the detail parser.
            category.minimum = obj.optDouble("minimum", 0);
            category.completeLimit = obj.optString("completeLimit");
            category.verifyLimit = obj.optString("verifyLimit");
            result.categories.add(category);
        }
        return result;
    }
}
