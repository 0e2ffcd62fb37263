/* Stand-in for the Razorpay Android SDK and its Java order client, which this build does not use: a payment service answers unpaid here. Only the members the app calls. */
package com.razorpay;

public class RazorpayClient {
    public OrderClient orders = new OrderClient();

    public RazorpayClient(String key, String secret) throws RazorpayException {
    }
}
