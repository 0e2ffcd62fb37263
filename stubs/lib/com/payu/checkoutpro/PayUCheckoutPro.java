/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members the app calls. */
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

/** open() takes no payment: it tells the listener that the payment was cancelled before any transaction began. */
public class PayUCheckoutPro {
    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProConfig config, PayUCheckoutProListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onPaymentCancel(false));
    }
}
