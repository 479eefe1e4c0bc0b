// Plain stand-in for the PayPal SDK: the id and state of a payment PayPal approved.
package com.paypal.android.sdk.payments;

public final class ProofOfPayment {
    private final String paymentId;
    private final String state;

    ProofOfPayment(String paymentId, String state) {
        this.paymentId = paymentId;
        this.state = state;
    }

    public String getPaymentId() {
        return paymentId;
    }

    String getState() {
        return state;
    }
}
