// Plain stand-in for the PayPal SDK: what PaymentActivity hands back after a payment went through.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {
    private final String environment;
    private final PayPalPayment payment;
    private final ProofOfPayment proofOfPayment;

    PaymentConfirmation(String environment, PayPalPayment payment, ProofOfPayment proofOfPayment) {
        this.environment = environment;
        this.payment = payment;
        this.proofOfPayment = proofOfPayment;
    }

    public ProofOfPayment getProofOfPayment() {
        return proofOfPayment;
    }

    public JSONObject toJSONObject() {
        try {
            JSONObject response = new JSONObject()
                    .put("id", proofOfPayment.getPaymentId())
                    .put("state", proofOfPayment.getState());
            JSONObject client = new JSONObject().put("environment", environment);
            // Only id and state go under response and only environment under client. PayPal's
            // confirmation JSON also carries create_time, intent, platform and SDK version, and it
            // has no payment object.
            JSONObject json = new JSONObject().put("client", client).put("response", response)
                    .put("response_type", "payment");
            if (payment != null) {
                json.put("payment", new JSONObject()
                        .put("amount", payment.getAmount().toPlainString())
                        .put("currency_code", payment.getCurrencyCode())
                        .put("short_description", payment.getShortDescription())
                        .putOpt("invoice_number", payment.getInvoiceNumber()));
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(environment);
        out.writeParcelable(payment, flags);
        out.writeString(proofOfPayment.getPaymentId());
        out.writeString(proofOfPayment.getState());
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            String environment = in.readString();
            PayPalPayment payment = in.readParcelable(PayPalPayment.class.getClassLoader());
            return new PaymentConfirmation(environment, payment, new ProofOfPayment(in.readString(), in.readString()));
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
