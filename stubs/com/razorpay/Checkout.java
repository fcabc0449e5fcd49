// Stand-in for Razorpay Checkout (com.razorpay.Checkout), a billing service: no payment can be made here, so every
// checkout answers unpaid through the activity's PaymentResultWithDataListener, unless a test has set paidForTest. As the
// service does, it refuses an amount (in paise) below one rupee.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    /** Set only by a test's own call: the next checkouts answer paid with this data. */
    public static PaymentData paidForTest;

    public void open(final Activity activity, JSONObject options) {
        final PaymentData paid = options.optInt("amount") < 100 ? null : paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof PaymentResultWithDataListener)) return;
                PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
                if (paid != null) {
                    listener.onPaymentSuccess(paid.getPaymentId(), paid);
                } else {
                    listener.onPaymentError(0, "Payments are not available", null);
                }
            }
        });
    }
}
