/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members com/payu/checkoutpro/RECoverter/PaymentModeConverter.kt and com/payu/base/models/InternalConfig.kt call. */
package com.payu.checkoutpro.utils;

import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.base.models.SodexoCardOption;

import java.util.ArrayList;

/** The checkout's state; the stand-in's checkout never opens, so it holds no payment response and no API layer. */
public class CheckoutProHelper {
    public static PaymentResponse paymentResponse;
    public static ApiLayer apiLayer;
    public static String sodexoSourceId;

    public static class PaymentResponse {
        public MerchantInfo merchantInfo;
        public Boolean isSodexoAvailable;
        public boolean closedLoopWalletPayAvailable;

        public boolean isClosedLoopWalletPayAvailable() {
            return closedLoopWalletPayAvailable;
        }
    }

    public static class MerchantInfo {
        public String walletIdentifier;
    }

    public static class ApiLayer {
        public PayUPaymentParams payUPaymentParams;
    }

    public static PaymentMode getClosedLoopWalletPaymentMode(PaymentResponse response) {
        return cardMode(PaymentType.WALLET);
    }

    public static PaymentMode getSodexoPaymentMode(PaymentResponse response) {
        return cardMode(PaymentType.CARD);
    }

    private static PaymentMode cardMode(PaymentType type) {
        PaymentMode mode = new PaymentMode();
        mode.type = type;
        mode.optionDetail = new ArrayList<>();
        SodexoCardOption option = new SodexoCardOption();
        option.paymentType = type;
        mode.optionDetail.add(option);
        return mode;
    }
}
