/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members com/payu/checkoutpro/RECoverter/PaymentModeConverter.kt and com/payu/base/models/InternalConfig.kt call. */
package com.payu.checkoutpro.RECoverter;

import com.payu.base.models.PaymentOption;
import com.payu.india.Model.QuickPay.QuickPaySavedOption;

import java.util.ArrayList;

public class BnplConverter {
    /** The stand-in has no details of saved pay-later accounts, so it gives no option. */
    public static ArrayList<PaymentOption> getPaymentOptions(QuickPaySavedOption saved) {
        return new ArrayList<>();
    }
}
