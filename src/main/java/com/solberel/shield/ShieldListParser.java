/*
 * Turns the JSON body of a list query into a ShieldListResult. It copies code and message first,
 * then the page totals, then one ShieldItem for each resultList entry.
 */
package com.solberel.shield;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShieldListParser implements ResponseParser<ShieldListResult> {

    @Override
    public ShieldListResult parse(String data) throws Exception {
        // An empty or null body yields null, which the presenter reports with a toast.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        ShieldListResult result = new ShieldListResult();

        // Malformed JSON throws here and ends parse with an exception.
        JSONObject objResponse = new JSONObject(data);
        int code = objResponse.optInt("code");
        String msg = objResponse.optString("msg");
        result.code = code;
        result.message = msg;

        // With no data object, the result carries only code and message, plus the default empty
        // item list.
        JSONObject jsonData = objResponse.optJSONObject("data");
        if (jsonData == null) {
            return result;
        }

        // Unlike the opt calls, getInt throws when any of these three keys is missing or not
        // numeric.
        int totalNum = jsonData.getInt("totalNum");
        int totalPage = jsonData.getInt("totalPage");
        int pageSize = jsonData.getInt("pageSize");

        result.totalNum = totalNum;
        result.totalPage = totalPage;
        result.pageSize = pageSize;

        // A missing or empty resultList leaves items as the empty default, which the presenter's
        // load-more reads as no more data.
        JSONArray resultList = jsonData.optJSONArray("resultList");
        if (resultList == null || resultList.length() == 0) {
            return result;
        }
        List<ShieldListResult.ShieldItem> itemList = new ArrayList<ShieldListResult.ShieldItem>();
        for (int i = 0; i < resultList.length(); i++) {
            // getJSONObject throws when an entry is not an object.
            JSONObject item = resultList.getJSONObject(i);
            if (item == null) { continue; }

            // optString and optLong fill absent fields with an empty string and 0.
            String id = item.optString("id");
            String itemType = item.optString("type");
            String userId = item.optString("userId");
            String itemVal = item.optString("val");
            long createTime = item.optLong("createTime");

            ShieldListResult.ShieldItem shieldItem = new ShieldListResult.ShieldItem();
            shieldItem.id = id;
            shieldItem.type = itemType;
            shieldItem.userId = userId;
            shieldItem.value = itemVal;
            shieldItem.createTime = createTime;
            itemList.add(shieldItem);
        }
        result.items = itemList;

        return result;
    }
}
