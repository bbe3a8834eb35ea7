// Stand-in for the Alipay SDK's PayTask (not served): no Alipay here, every payment answers "6001" (cancelled, unpaid) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class PayTask {
    private static String answer = "6001";
    private static Consumer<String> onPay;

    /** Test hook: the resultStatus the next payments answer, and what the payment platform does with the order string. */
    public static synchronized void setAnswer(String resultStatus, Consumer<String> platform) {
        answer = resultStatus;
        onPay = platform;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        Consumer<String> platform;
        synchronized (PayTask.class) {
            status = answer;
            platform = onPay;
        }
        if (platform != null) {
            platform.accept(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户取消" : "");
        return result;
    }
}
