/* Stand-in for the Razorpay Android SDK and its Java order client, which this build does not use: a payment service answers unpaid here. Only the members the app calls. */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.function.BiConsumer;

/** open() takes no payment: it tells the activity, as its PaymentResultWithDataListener, that the payment was cancelled. */
public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    /** The service's answer to open(): cancelled. Only a test puts another answer here. */
    public static BiConsumer<Activity, JSONObject> answer = (activity, options) -> ((PaymentResultWithDataListener) activity)
            .onPaymentError(PAYMENT_CANCELED, "Payment cancelled", new PaymentData());

    public static void preload(Context context) {
    }

    public void setKeyID(String keyID) {
    }

    public void open(Activity activity, JSONObject options) {
        new Handler(Looper.getMainLooper()).post(() -> answer.accept(activity, options));
    }
}
