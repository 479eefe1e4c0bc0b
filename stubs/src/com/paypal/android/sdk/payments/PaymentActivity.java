// Plain stand-in for the PayPal SDK: the PayPal pay screen; answers at once: cancelled unless a test made the next one paid.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import stubs.Settings;

public class PaymentActivity extends Activity {
    public static final String EXTRA_PAYPAL_CONFIGURATION = PayPalService.EXTRA_PAYPAL_CONFIGURATION;
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    public static final int RESULT_EXTRAS_INVALID = 2;

    private static String nextPaidId;
    private static boolean nextPaid;
    private static PayPalPayment lastPayment;

    /**
     * For tests: the next payment shown is paid, with this payment id (null: setting paypal.payment_id).
     * Used once; later payments are cancelled again.
     */
    public static synchronized void answerNextPaid(String paymentId) {
        nextPaid = true;
        nextPaidId = paymentId;
    }

    /** For tests: the payment the last PaymentActivity was asked for (even when the extras were invalid), or null. */
    public static synchronized PayPalPayment lastPayment() {
        return lastPayment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PayPalConfiguration config = intent.getParcelableExtra(EXTRA_PAYPAL_CONFIGURATION);
        PayPalPayment payment = intent.getParcelableExtra(EXTRA_PAYMENT);
        boolean paid;
        String paymentId;
        // The flag is read and cleared under one lock, so one answerNextPaid call is used by
        // exactly one screen, even a screen whose extras turn out to be invalid.
        synchronized (PaymentActivity.class) {
            lastPayment = payment;
            paid = nextPaid;
            paymentId = nextPaidId;
            nextPaid = false;
            nextPaidId = null;
        }
        if (config == null || !config.isValid() || payment == null || !payment.isValid()) {
            setResult(RESULT_EXTRAS_INVALID);
        } else if (paid) {
            if (paymentId == null) {
                paymentId = Settings.get("paypal.payment_id");
            }
            PaymentConfirmation confirmation = new PaymentConfirmation(config.getEnvironment(), payment,
                    new ProofOfPayment(paymentId, "approved"));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION, confirmation));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
