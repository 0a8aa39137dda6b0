/*
 * Holds one withdrawal bank card decoded by Moshi. Each field is nullable and defaults to null, so
 * a missing JSON key gives null instead of an error.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AccountBankCardDto(
    @Json(name = "withdrawAccountName") val withdrawAccountName: String? = null,
    @Json(name = "withdrawBankName") val withdrawBankName: String? = null,
    @Json(name = "withdrawCardNo") val withdrawCardNo: String? = null,
    @Json(name = "fundingAccountId") val fundingAccountId: String? = null,
    @Json(name = "branchId") val branchId: Long? = null,
    @Json(name = "branchName") val branchName: String? = null,
)
