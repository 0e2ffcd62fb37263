/*
 * Builds the list of payment modes to show. Up to two fixed entries come first: a closed-loop
 * wallet mode and a Sodexo mode, each added only when the shared CheckoutProHelper response and
 * ids allow it. Saved quick-pay options follow, sorted by display order. toPaymentType turns each
 * saved option's type string into a PaymentType, and that type picks how its options are built,
 * either inline or through the card, UPI or BNPL converters. A mode is kept only if it ends up
 * with at least one option.
 */
package com.payu.checkoutpro.RECoverter

import android.content.Context

import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.utils.CheckoutProHelper
import com.payu.checkoutpro.utils.CommonUtils
import com.payu.india.Model.QuickPay.QuickPaySavedOption

import java.util.Locale

object PaymentModeConverter {
    /**
     * Returns a new list. If the response enables neither fixed entry and the saved list is empty,
     * the result is empty.
     */
    fun buildPaymentModes(
        context : Context,
        quickPaySavedOptions: List<QuickPaySavedOption>
    ): ArrayList<PaymentMode> {

        val paymentModes: ArrayList<PaymentMode> = ArrayList()
        var pgPaymentOptions: ArrayList<PaymentMode> = ArrayList()

        // The wallet identifier may arrive as the literal text "null"
        if (CheckoutProHelper.paymentResponse?.isClosedLoopWalletPayAvailable() == true &&
            CheckoutProHelper.paymentResponse?.merchantInfo?.walletIdentifier?.isNullOrEmpty() == false &&
            CheckoutProHelper.paymentResponse?.merchantInfo?.walletIdentifier != "null"
        ) {
            // Reads the "walletUrn" additional param; a missing key or map becomes "", which skips
            // the closed-loop mode.
            val urn = CheckoutProHelper.apiLayer?.payUPaymentParams?.additionalParams?.get("walletUrn")?.toString().orEmpty()
            if (urn.isNotEmpty()) {
                // Only when the first option is a SodexoCardOption is its fetchedStatus set to -1.
                val paymentMode = CheckoutProHelper.getClosedLoopWalletPaymentMode(CheckoutProHelper.paymentResponse)
                (paymentMode.optionDetail?.get(0) as? SodexoCardOption)?.fetchedStatus = -1
                paymentModes.add(paymentMode)
            }
        }

        // This is checked after the closed-loop wallet, so when both apply the Sodexo mode comes
        // second.
        if (CheckoutProHelper.paymentResponse?.isSodexoAvailable == true && CheckoutProHelper.sodexoSourceId.isNullOrEmpty()==false) {
            val paymentMode = CheckoutProHelper.getSodexoPaymentMode(CheckoutProHelper.paymentResponse)
            (paymentMode.optionDetail?.get(0) as? SodexoCardOption)?.fetchedStatus = -1
            paymentModes.add(paymentMode)
        }
        if (pgPaymentOptions.isNotEmpty()) {
            pgPaymentOptions.forEach {
                paymentModes.add(it)
            }
        } else if (quickPaySavedOptions.isNotEmpty()) {

            // sortedWith is stable and returns a copy, so the caller's list keeps its order.
            // Display orders 3, 1, 2 come out as 1, 2, 3, and ties keep their input order.
            quickPaySavedOptions.sortedWith(compareBy<QuickPaySavedOption> { it.displayOrder }).forEach {
                val paymentMode = PaymentMode()

                // When the type string is unrecognised, this is null and no branch sets
                // optionDetail.
                paymentMode.type = toPaymentType(it.paymentType)
                when (paymentMode.type) {
                    PaymentType.WALLET -> paymentMode.optionDetail = ArrayList<PaymentOption>()
                        .apply {
                            add(
                                WalletOption().apply {
                                    bankName = it.pgTitle
                                    otherParams = CommonUtils.getOtherParams("cashcard", it.ibiboCode)
                                    // The down flag is the inverse of the option's isPgUP.
                                    isBankDown = !it.isPgUP
                                    paymentType = PaymentType.WALLET
                                    subText = it.pgDetails
                                    phoneNumber = it.phoneNumber
                                }
                            )
                        }

                    PaymentType.CARD -> paymentMode.optionDetail = CardConverter.getPaymentOptions(it)

                    PaymentType.UPI -> paymentMode.optionDetail = UpiConverter.getPaymentOptions(context, it)


                    PaymentType.NB -> {
                        paymentMode.optionDetail = ArrayList<PaymentOption>()
                            .apply {
                                add(
                                    PaymentOption().apply {
                                        bankName = it.pgTitle
                                        otherParams = CommonUtils.getOtherParams("nb", it.ibiboCode)
                                        isBankDown = !it.isPgUP
                                        paymentType = PaymentType.NB
                                        subText = it.pgDetails
                                        phoneNumber = it.phoneNumber
                                    }
                                )
                            }
                    }

                    PaymentType.BNPL -> paymentMode.optionDetail = BnplConverter.getPaymentOptions(it)

                    else -> {}
                }

                // Marks every mode built from a saved quick-pay option as a global-vault mode.
                paymentMode.isGlobalVaultPaymentMode = true
                paymentMode.type = toPaymentType(it.paymentType)

                // A mode is dropped when its converter yields no options, for example an empty
                // list from CardConverter.
                if (!paymentMode.optionDetail.isNullOrEmpty()) {
                    paymentModes.add(paymentMode)
                }
            }
        }

        return paymentModes
    }

    /**
     * Both "cc" and "dc" map to CARD and "cashcard" maps to WALLET. Any other string is uppercased
     * with Locale.ROOT, so device locale cannot change the letters, and is then matched exactly
     * against enum names: "upi" gives UPI, while "xyz" gives null.
     */
    fun toPaymentType(s: String): PaymentType? {
        return when (s) {
            "cc", "dc" -> PaymentType.CARD
            "cashcard" -> PaymentType.WALLET
            else -> {
                val upperCased = s.uppercase(Locale.ROOT)
                // Returns null when no enum name matches.
                PaymentType.values().firstOrNull { it.name == upperCased }
            }
        }
    }
}
