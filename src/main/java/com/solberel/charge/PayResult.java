/*
 * Copies the three known keys of a payment result map into strings and ignores any other keys.
 */
package com.solberel.charge;

import java.util.Map;

/**
 * The map that Alipay's payV2 answers, read by its keys resultStatus, result and memo.
 */
public class PayResult {
    /**
     * Start as "" so a null map or a missing key leaves the getters returning empty strings
     * instead of null.
     */
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = entry.getValue();
            } else if ("result".equals(entry.getKey())) {
                result = entry.getValue();
            } else if ("memo".equals(entry.getKey())) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Status "X", memo "" and result "Y" print as resultStatus={X};memo={};result={Y}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
