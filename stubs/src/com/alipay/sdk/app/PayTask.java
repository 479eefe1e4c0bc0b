// Plain stand-in for the Alipay SDK's pay call: "Alipay" answers unpaid (the user backed out) unless a test's own call said paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import stubs.PaymentAnswers;

/**
 * Hands an order text to the Alipay app and waits for its answer (called off the main thread).
 * The answer is resultStatus 9000 when paid, 6001 when the user backed out; whether it is paid is
 * asked of stubs.PaymentAnswers, which also tells the backend stand-in of a paid trade.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Only resultStatus is set, unlike Alipay, whose map also holds result and memo.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", PaymentAnswers.answer(PaymentAnswers.ALIPAY, orderInfo) ? "9000" : "6001");
        return result;
    }
}
