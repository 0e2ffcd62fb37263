/*
 * Holds process-wide settings as mutable properties of one object, each starting as null, false or
 * zero, except removeOfferIfNeeded, which starts true. Any code that can see the object can read
 * or change them. Nothing here guards concurrent access or resets values between uses.
 */
package com.payu.base.models

import com.payu.base.models.calculateEmi.EmiOfferInfo

object InternalConfig {
    var isAdsEnabled = false
    var threeDSSupportedBankList: List<String>? = null
    var isOfferEnabled: Boolean = false
    var isEnforced: Boolean = false
    var selectedOfferInfo: SelectedOfferInfo? = null
    var isRetryTxn: Boolean = false
    var isTxnCancelled: Boolean = false
    var walletIdentifier: String? = null
    var enableInternal3DSS: Boolean = false
    var internationalOn3DSS: Boolean = false
    var enable3dsSDK: Boolean = false
    var outletId: Int? = null
    var logo: String? = null
    var isDeviceIdApiEnabled: Boolean = false
    var isQuickPayBottomSheetEnabled: Boolean = false
    var noCostEmi: ArrayList<String>? = null
    var offerBankListEmi: ArrayList<String>? = null
    var isQuickPayEnabled: Boolean = false
    var oneClickPayBankCodes: List<String>? = null
    var isPaymentOptionSelected = false
    /**
     * This is the only flag here that defaults to true, so it stays on until a caller clears it.
     */
    var removeOfferIfNeeded: Boolean = true
    var emiOfferInfo : EmiOfferInfo? = null
    var userSelectedOfferInfo : OfferInfo? = null
    var interestCharged: Double? = null
    /**
     * An Int count that starts at zero.
     */
    var gvQuickPayApiCount = 0
}
