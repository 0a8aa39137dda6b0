/*
 * Holds an account's status, balances and bank cards as decoded by Moshi. Every field is nullable
 * and defaults to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AccountDetailDto(
    @Json(name = "status") val status: Int? = null,
    @Json(name = "withdrawableAmount") val withdrawableAmount: Any? = null,
    @Json(name = "pendingAmount") val pendingAmount: Any? = null,
    @Json(name = "settlementAmount") val settlementAmount: Any? = null,
    @Json(name = "settledAmount") val settledAmount: Any? = null,
    @Json(name = "withdrawnAmount") val withdrawnAmount: Any? = null,
    @Json(name = "repaidAmount") val repaidAmount: Any? = null,
    @Json(name = "adminPhone") val adminPhone: String? = null,
    @Json(name = "accountBankCards") val accountBankCards: List<AccountBankCardDto>? = null,
)
