/*
 * Holds one insured person's details, with email, birthday and gender defaulting to empty.
 */
package com.belleria.feature.lumi.ui

data class GoPlayApplyInsurantForm(
    val cardType: String,
    val name: String,
    val cardNo: String,
    val email: String = "",
    val birthday: String = "",
    val gender: String = "",
)
