package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * POST `/support/platform/ocr/businessLicense` → business-license OCR result. All fields are optional.
 */
data class SupportBusinessLicenseOcrData(
    @Json(name = "title") val title: String? = null,
    @Json(name = "creditCode") val creditCode: String? = null,
    @Json(name = "companyName") val companyName: String? = null,
    @Json(name = "companyType") val companyType: String? = null,
    @Json(name = "businessAddress") val businessAddress: String? = null,
    @Json(name = "legalPerson") val legalPerson: String? = null,
    @Json(name = "businessScope") val businessScope: String? = null,
    @Json(name = "registeredCapital") val registeredCapital: String? = null,
    @Json(name = "registrationDate") val registrationDate: String? = null,
    @Json(name = "issueDate") val issueDate: String? = null,
    @Json(name = "validPeriod") val validPeriod: String? = null,
    @Json(name = "validFromDate") val validFromDate: String? = null,
    @Json(name = "validToDate") val validToDate: String? = null,
    @Json(name = "companyForm") val companyForm: String? = null,
)
