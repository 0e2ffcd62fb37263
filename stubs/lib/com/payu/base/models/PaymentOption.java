/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members com/payu/checkoutpro/RECoverter/PaymentModeConverter.kt and com/payu/base/models/InternalConfig.kt call. */
package com.payu.base.models;

/** One way to pay within a payment mode. */
public class PaymentOption {
    public String bankName;
    public Object otherParams;
    public boolean isBankDown;
    public PaymentType paymentType;
    public String subText;
    public String phoneNumber;
}
