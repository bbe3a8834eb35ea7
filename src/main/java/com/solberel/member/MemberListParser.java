/*
 * Parses the member-list response into a MemberListResult. Code and message come from the top
 * level, and each element of the data array becomes one MemberProduct, with each JSON key mapped
 * onto a field.
 */
package com.solberel.member;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取会员列表接口解析器
 */

public class MemberListParser implements ResponseParser<MemberListResult> {
    @Override
    public MemberListResult parse(String jsonText) throws Exception {
        // Empty text yields null rather than a result carrying a failure code.
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }

        MemberListResult result = new MemberListResult();

        JSONObject jsonObject = new JSONObject(jsonText);
        // Missing keys fall back to 0 for optInt and to an empty string for optString, so an
        // absent code reads as success.
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");

        result.code = code;
        result.message = message;

        JSONArray array = jsonObject.optJSONArray("data");
        // When data is absent or empty, products keeps the empty list from MemberListResult's
        // initializer instead of becoming null.
        if (array != null && array.length() != 0) {
            List<MemberListResult.MemberProduct> productList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, and that exception leaves
                // parse through its declared Exception.
                JSONObject item = array.getJSONObject(i);
                if (item == null) continue;
                MemberListResult.MemberProduct product = new MemberListResult.MemberProduct();
                product.productId = item.optString("id");
                product.name = item.optString("memName");
                product.refreshNum = item.optInt("taskRefreshNum");
                product.topNum = item.optInt("taskTopNum");
                // optDouble yields NaN for a missing key, and the float cast keeps that value as
                // NaN.
                product.taskDiscount = (float) item.optDouble("taskDiscount");
                product.publishNum = item.optInt("taskPublishNum");
                product.price = (float) item.optDouble("discountPrice");
                product.originalPrice = (float) item.optDouble("originalPrice");
                product.withdraw = (float) item.optDouble("withdraw");
                product.serviceCharge = (float) item.optDouble("serviceCharge");
                product.validityDays = item.optInt("validityDays");
                productList.add(product);
            }
            result.products = productList;
        }

        return result;
    }
}
