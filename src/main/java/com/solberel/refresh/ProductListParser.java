/*
 * Parses the product-list JSON into a ProductListResponse: first the top-level code and msg, then
 * one ProductItem per object in the "data" array. An empty body returns null. A missing or empty
 * "data" array returns the response with its default empty products list, so callers get a
 * non-null empty list rather than null.
 */
package com.solberel.refresh;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListParser implements ResponseParser<ProductListResponse> {
    @Override
    public ProductListResponse parse(String responseBody) throws Exception {
        if (TextUtils.isEmpty(responseBody)) {
            return null;
        }

        ProductListResponse response = new ProductListResponse();

        JSONObject rootObject = new JSONObject(responseBody);

        int code = rootObject.optInt("code");
        String msg = rootObject.optString("msg");

        response.code = code;
        response.message = msg;

        JSONArray dataArray = rootObject.optJSONArray("data");
        // The early return keeps the empty list created by ProductListResponse instead of
        // assigning a new one.
        if (dataArray == null || dataArray.length() == 0) {
            return response;
        }

        List<ProductListResponse.ProductItem> products = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            // getJSONObject throws for an element that is not an object, which aborts the whole
            // parse rather than skipping that element.
            JSONObject dataObject = dataArray.getJSONObject(i);
            if (dataObject == null) {
                continue;
            }

            // Missing keys fall back to library defaults: "" for the strings, 0 for refreshNum,
            // and NaN for the optDouble prices.
            String id = dataObject.optString("id");
            String userId = dataObject.optString("userId");
            String title = dataObject.optString("title");
            int refreshNum = dataObject.optInt("refreshNum");
            double originalPrice = dataObject.optDouble("originalPrice");
            double discountPrice = dataObject.optDouble("discountPrice");
            double totalPrice = dataObject.optDouble("totalPrice");

            // selected is left false; only the activity sets it after a tap.
            ProductListResponse.ProductItem item = new ProductListResponse.ProductItem();
            item.id = id;
            item.userId = userId;
            item.title = title;
            item.refreshNum = refreshNum;
            item.originalPrice = originalPrice;
            item.discountPrice = discountPrice;
            item.totalPrice = totalPrice;

            products.add(item);
        }

        response.products = products;

        return response;
    }
}
