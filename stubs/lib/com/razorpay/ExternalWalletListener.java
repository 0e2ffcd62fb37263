/* Stand-in for the Razorpay Android SDK and its Java order client, which this build does not use: a payment service answers unpaid here. Only the members the app calls. */
package com.razorpay;

public interface ExternalWalletListener {
    void onExternalWalletSelected(String wallet, PaymentData data);
}
