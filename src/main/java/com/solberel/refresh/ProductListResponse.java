/*
 * Holds the refresh-pack list. products starts empty, so a reply without data still has a non-null
 * list. Each ProductItem mirrors one JSON object, plus a selected flag that only the adapter and
 * activity use.
 */
package com.solberel.refresh;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class ProductListResponse extends ApiResponse {

    public List<ProductItem> products = new ArrayList<>();

    public static class ProductItem {
        public String id = null;
        public String userId = null;
        public String title = null;
        public int refreshNum = 0;
        public double originalPrice = 0.0;
        public double discountPrice = 0.0;
        public double totalPrice = 0.0;

        // non json field;
        public boolean selected = false;

    }
}
