/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members com/payu/checkoutpro/RECoverter/PaymentModeConverter.kt and com/payu/base/models/InternalConfig.kt call. */
package com.payu.base.models;

public class SodexoCardOption extends PaymentOption {
    public int fetchedStatus;
}
