/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members the app calls. */
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

/** How the checkout looks; the stand-in shows no checkout, so it keeps none of it. */
public class PayUCheckoutProConfig {
    public void setShowExitConfirmationOnPaymentScreen(boolean show) {
    }

    public void setShowExitConfirmationOnCheckoutScreen(boolean show) {
    }

    public void setMerchantLogo(int logo) {
    }

    public void setMerchantName(String name) {
    }

    public void setAutoSelectOtp(boolean auto) {
    }

    public void setPaymentModesOrder(ArrayList<PaymentMode> order) {
    }
}
