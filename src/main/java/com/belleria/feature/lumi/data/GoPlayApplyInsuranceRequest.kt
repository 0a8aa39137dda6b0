/*
 * Applicant identity details for an insurance application: name, cardType and cardNo must be
 * given, while every other field defaults to null.
 */
package com.belleria.feature.lumi.data

import com.squareup.moshi.Json

data class GoPlayApplyInsuranceRequest(
    val productCode: String? = null,
    val name: String,
    val cardType: String,
    val cardNo: String,
    val email: String? = null,
    val birthday: String? = null,
    @Json(name = "gender") val gender: String? = null
)
