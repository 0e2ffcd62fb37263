/* Stand-in for the Razorpay Android SDK and its Java order client, which this build does not use: a payment service answers unpaid here. Only the members the app calls. */
package com.razorpay;

import org.json.JSONObject;

/** An order's fields; the stand-in's orders are never paid. */
public class Order {
    private final JSONObject fields;

    Order(JSONObject fields) {
        this.fields = fields;
    }

    public boolean has(String key) {
        return fields.has(key);
    }

    public Object get(String key) {
        return fields.opt(key);
    }

    public JSONObject toJson() {
        return fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
