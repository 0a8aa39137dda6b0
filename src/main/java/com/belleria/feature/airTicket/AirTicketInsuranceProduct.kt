/*
 * Describes one product line; productName is its only field without a default, so every caller
 * must supply it.
 */
package com.belleria.feature.airTicket

data class AirTicketInsuranceProduct(
    val thirdOrderId: String? = null,
    val productCode: String? = null,
    val unitPrice: String = "0",
    val buyCount: Int = 0,
    val productName: String,
    val insuranceCompany: String? = null,
    val limitCount: Int? = null,
    val description: String? = null,
    val electronicUrl: String? = null
)
