/*
 * Immutable state for a sheet where an insurant's details are filled in for an activity: the
 * activity id and price in fen, the loaded insurance products and the chosen product code, the
 * form fields with one error string each, loading and submitting flags, and a held request with a
 * refund description. canSubmit reads the flags and the chosen code to gate the confirm button.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayApplyInsuranceRequest
import com.belleria.feature.lumi.data.GoPlayInsuranceProductDto

/**
 * The defaults describe a hidden, empty sheet with cardType preset to "IDENTITY_CARD", so
 * canSubmit starts false. Changes go through copy, which keeps every untouched field.
 */
data class GoPlayApplyInsurantSheetState(
    val visible: Boolean = false,
    val activityId: String = "",
    val activityPriceFen: Long = 0L,
    val insuranceProducts: List<GoPlayInsuranceProductDto> = emptyList(),
    val selectedProductCode: String? = null,
    val cardType: String = "IDENTITY_CARD",
    val name: String = "",
    val cardNo: String = "",
    val email: String = "",
    val birthday: String = "",
    val gender: String = "",
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val productError: String? = null,
    val nameError: String? = null,
    val cardTypeError: String? = null,
    val cardNoError: String? = null,
    val emailError: String? = null,
    val birthdayError: String? = null,
    val genderError: String? = null,
    val pendingRefundDesc: String? = null,
    val pendingInsuranceSubmit: GoPlayApplyInsuranceRequest? = null,
    val insuranceProductsError: String? = null,
    val submitError: String? = null,
) {
    /** The confirm button needs a loaded sheet with a plan chosen and no submission in flight. */
    val canSubmit: Boolean
        get() = visible && !loading && !submitting && !selectedProductCode.isNullOrBlank()
}
