package com.solberel.common.category;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * All task types; categories is never null.
 */
public class CategoryListResponse extends ApiResponse {
    /**
     * Starts empty; the parser appends in the reply's order.
     */
    public List<Category> categories = new ArrayList<>();
}
