/* Stand-in for the Razorpay Android SDK and its Java order client, which this build does not use: a payment service answers unpaid here. Only the members the app calls. */
package com.razorpay;

import org.json.JSONObject;

public class PaymentData {
    public JSONObject getData() {
        return new JSONObject();
    }
}
