package com.belleria.core.network.api

import com.squareup.moshi.Json

/** POST `/support/platform/ocr/idCard` → ID-card OCR result. All fields are optional. */
data class SupportIdCardOcrData(
    @Json(name = "name") val name: String? = null,
    @Json(name = "sex") val sex: String? = null,
    @Json(name = "ethnicity") val ethnicity: String? = null,
    @Json(name = "birthDate") val birthDate: String? = null,
    @Json(name = "address") val address: String? = null,
    @Json(name = "idNumber") val idNumber: String? = null,
    @Json(name = "issueAuthority") val issueAuthority: String? = null,
    @Json(name = "validPeriod") val validPeriod: String? = null,
)
