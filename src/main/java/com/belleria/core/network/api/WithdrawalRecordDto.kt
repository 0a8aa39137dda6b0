/*
 * Withdrawal record parsed by Moshi; every field is nullable and defaults to null, so a missing
 * JSON key leaves it null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * amount is typed Any?, so its runtime type follows the JSON value and callers must check it
 * before use.
 */
data class WithdrawalRecordDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "receivingBankName") val receivingBankName: String? = null,
    @Json(name = "receivingBankAccount") val receivingBankAccount: String? = null,
    @Json(name = "withdrawableNo") val withdrawableNo: String? = null,
    @Json(name = "amount") val amount: Any? = null,
    @Json(name = "status") val status: Int? = null,
    @Json(name = "remark") val remark: String? = null,
    @Json(name = "createTime") val createTime: String? = null,
)
