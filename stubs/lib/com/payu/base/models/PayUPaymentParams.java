/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members the app calls. */
package com.payu.base.models;

import java.util.HashMap;

/** The payment's parameters; the stand-in takes no payment, so it keeps none of them. */
public class PayUPaymentParams {
    public HashMap<String, Object> additionalParams;

    public static class Builder {
        public Builder setAmount(String amount) {
            return this;
        }

        public Builder setIsProduction(boolean production) {
            return this;
        }

        public Builder setProductInfo(String info) {
            return this;
        }

        public Builder setKey(String key) {
            return this;
        }

        public Builder setPhone(String phone) {
            return this;
        }

        public Builder setTransactionId(String id) {
            return this;
        }

        public Builder setFirstName(String name) {
            return this;
        }

        public Builder setEmail(String email) {
            return this;
        }

        public Builder setSurl(String url) {
            return this;
        }

        public Builder setFurl(String url) {
            return this;
        }

        public Builder setUserCredential(String credential) {
            return this;
        }

        public Builder setAdditionalParams(HashMap<String, ?> params) {
            return this;
        }

        public PayUPaymentParams build() {
            return new PayUPaymentParams();
        }
    }
}
