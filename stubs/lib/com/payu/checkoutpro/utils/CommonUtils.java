/* Stand-in for PayU CheckoutPro, which no registry serves: a payment service answers unpaid here. Only the members com/payu/checkoutpro/RECoverter/PaymentModeConverter.kt and com/payu/base/models/InternalConfig.kt call. */
package com.payu.checkoutpro.utils;

import java.util.HashMap;

public class CommonUtils {
    /** The option's extra parameters: its payment category and bank code. */
    public static HashMap<String, Object> getOtherParams(String category, String bankCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("category", category);
        params.put("bankCode", bankCode);
        return params;
    }
}
