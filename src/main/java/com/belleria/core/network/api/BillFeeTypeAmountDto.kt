/*
 * Holds the amounts for one fee type of a bill, read by Moshi into nullable, null-defaulting
 * properties.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The amount fields are Any?, so they hold any JSON type.
 */
data class BillFeeTypeAmountDto(
    @Json(name = "feeType") val feeType: Int? = null,
    @Json(name = "feeAmount") val feeAmount: Any? = null,
    @Json(name = "actualAmount") val actualAmount: Any? = null,
    @Json(name = "amount") val amount: Any? = null,
    @Json(name = "taxAmount") val taxAmount: Any? = null
)
