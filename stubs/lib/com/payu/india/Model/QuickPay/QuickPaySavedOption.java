/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members com/payu/checkoutpro/RECoverter/PaymentModeConverter.kt and com/payu/base/models/InternalConfig.kt call. */
package com.payu.india.Model.QuickPay;

/** A payment option the user saved for quick pay. */
public class QuickPaySavedOption {
    public int displayOrder;
    public String paymentType;
    public String pgTitle;
    public String ibiboCode;
    public boolean isPgUP;
    public String pgDetails;
    public String phoneNumber;
}
