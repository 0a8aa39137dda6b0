/*
 * Describes the JSON shape of one repayment record for a bill, as Moshi maps it.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The three amount fields are Any?, so they hold any JSON type as received. Callers must convert
 * them before doing arithmetic.
 */
data class RepaymentRecordDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "billId") val billId: String? = null,
    @Json(name = "createDate") val createDate: String? = null,
    @Json(name = "amount") val amount: Any? = null,
    @Json(name = "commissionAmount") val commissionAmount: Any? = null,
    @Json(name = "platformSubsidyAmount") val platformSubsidyAmount: Any? = null
)
