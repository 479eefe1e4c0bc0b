// Plain stand-in for the Alipay and WeChat payment apps: answers unpaid unless a test's own call says paid
package stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * The Alipay SDK stand-in (com.alipay.sdk.app.PayTask) and the WeChat one (IWXAPI.sendReq of a
 * PayReq) ask here whether the user paid the order handed to them. Every request is kept (for tests to read); the answer is "not paid" (the user
 * backed out) unless a test called {@link #payNext()} before, which makes the next answer paid.
 */
public final class PaymentAnswers {
    public static final String ALIPAY = "alipay";
    public static final String WECHAT = "wechat";

    /** Told of each payment answered paid (e.g. a backend stand-in that marks the trade paid). */
    public interface PaidListener {
        void paid(String app, String order);
    }

    /** One request: the app asked ("alipay" / "wechat"), the order handed to it and the answer. */
    public static final class Request {
        public final String app;
        public final String order;
        public final boolean paid;

        Request(String app, String order, boolean paid) {
            this.app = app;
            this.order = order;
            this.paid = paid;
        }
    }

    private static final List<Request> REQUESTS = new ArrayList<>();
    private static int paidToGive;
    private static PaidListener paidListener;

    private PaymentAnswers() {
    }

    /** For tests: the next payment asked for (of either app) is answered paid. */
    public static synchronized void payNext() {
        paidToGive++;
    }

    /** For tests or a backend stand-in: told of each payment answered paid (null: nobody). */
    public static synchronized void setPaidListener(PaidListener listener) {
        paidListener = listener;
    }

    /**
     * Called by the payment apps' stand-ins: keeps the request and answers whether the order was
     * paid (false unless payNext was called for it).
     */
    public static boolean answer(String app, String order) {
        boolean paid;
        PaidListener listener;
        synchronized (PaymentAnswers.class) {
            paid = paidToGive > 0;
            if (paid) {
                paidToGive--;
            }
            REQUESTS.add(new Request(app, order, paid));
            listener = paidListener;
        }
        if (paid && listener != null) {
            listener.paid(app, order);
        }
        return paid;
    }

    /** The requests answered so far, oldest first. */
    public static synchronized List<Request> requests() {
        return new ArrayList<>(REQUESTS);
    }

    /** The last request, or null. */
    public static synchronized Request lastRequest() {
        return REQUESTS.isEmpty() ? null : REQUESTS.get(REQUESTS.size() - 1);
    }

    /** Forgets the requests and any paid answers not given yet. */
    public static synchronized void clear() {
        REQUESTS.clear();
        paidToGive = 0;
    }
}
