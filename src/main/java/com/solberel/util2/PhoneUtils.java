package com.solberel.util2;

import android.text.TextUtils;

/**
 * Mainland mobile number check: 11 digits starting with 1.
 */
public class PhoneUtils {
    public static boolean isValid(String phone) {
        // matches must cover the whole string: "12345678901" passes, "+8612345678901" fails.
        return !TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$");
    }

    public static boolean isValidPhone(String phone) {
        return isValid(phone);
    }
}
