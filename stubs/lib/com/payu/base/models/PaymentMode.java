/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members the app calls. */
package com.payu.base.models;

import java.util.ArrayList;

public class PaymentMode {
    public PaymentType type;
    public ArrayList<PaymentOption> optionDetail;
    public boolean isGlobalVaultPaymentMode;

    public PaymentMode() {
    }

    public PaymentMode(PaymentType type, String name) {
    }
}
