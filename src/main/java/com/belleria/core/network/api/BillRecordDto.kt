/*
 * Holds one bill record decoded by Moshi, along with a per-fee-type breakdown list; timestamps
 * stay raw strings, and nothing here parses or checks them.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property defaults to null, so absent JSON keys decode without error; the Any? amount
 * fields keep whatever JSON type arrives, such as a number or a string.
 */
data class BillRecordDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "commissionBillId") val commissionBillId: String? = null,
    @Json(name = "confirmAt") val confirmAt: String? = null,
    @Json(name = "billName") val billName: String? = null,
    @Json(name = "startTime") val startTime: String? = null,
    @Json(name = "endTime") val endTime: String? = null,
    @Json(name = "predictAmount") val predictAmount: Any? = null,
    @Json(name = "pendingAmount") val pendingAmount: Any? = null,
    @Json(name = "status") val status: Int? = null,
    @Json(name = "settlementCommissionAmount") val settlementCommissionAmount: Any? = null,
    @Json(name = "feeTypedAmounts") val feeTypedAmounts: List<BillFeeTypeAmountDto>? = null,
)
