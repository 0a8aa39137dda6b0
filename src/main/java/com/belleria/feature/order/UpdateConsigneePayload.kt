/*
 * Carries a consignee change for one order as immutable values.
 */
package com.belleria.feature.order

/**
 * countryCode falls back to "+86"; region, postal and telephone fields default to null.
 */
data class UpdateConsigneePayload(
    val orderId: String,
    val consigneeId: String,
    val consignee: String,
    val phone: String,
    val address: String,
    val countryCode: String = "+86",
    val provinceCode: String? = null,
    val cityCode: String? = null,
    val districtCode: String? = null,
    val streetCode: String? = null,
    val postalCode: String? = null,
    val telephone: String? = null
)
