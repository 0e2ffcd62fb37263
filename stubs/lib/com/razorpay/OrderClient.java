/* Stand-in for the Razorpay Android SDK and its Java order client, which this build does not use: a payment service answers unpaid here. Only the members the app calls. */
package com.razorpay;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderClient {
    /** A new order of the given fields, not paid. */
    public Order create(JSONObject request) throws RazorpayException {
        try {
            return new Order(new JSONObject(request.toString()).put("id", "order_" + System.nanoTime()).put("status", "created"));
        } catch (JSONException e) {
            throw new RazorpayException(e.getMessage());
        }
    }

    /** The order as created and never paid. */
    public Order fetch(String id) throws RazorpayException {
        try {
            return new Order(new JSONObject().put("id", id).put("status", "created"));
        } catch (JSONException e) {
            throw new RazorpayException(e.getMessage());
        }
    }
}
