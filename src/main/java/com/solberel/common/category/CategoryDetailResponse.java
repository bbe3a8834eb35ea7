package com.solberel.common.category;

import com.solberel.common.ApiResponse;

/**
 * One task type's settings, as /tasktype/findOne answers them.
 */
public class CategoryDetailResponse extends ApiResponse {
    public int id;
    public String name = "";
    public Double minimum = 0.0;
    /**
     * Null until parsed; the parser gives "" for a missing key.
     */
    public String completeLimit;
    public String verifyLimit;
}
