/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members the app calls. */
package com.payu.base.models;

public enum PaymentType {
    UPI, WALLET, CARD, NB, BNPL
}
