/*
 * Describes a withdrawal bank card linked to a funding account, with each JSON key mapped to a
 * property through Moshi's @Json names.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * withdrawAccountNameEncrypt and withdrawAccountName are separate keys and may both be present.
 * Every field defaults to null.
 */
data class AccountBankCard(
    @Json(name = "withdrawAccountNameEncrypt")
    val withdrawAccountNameEncrypt: String? = null,
    @Json(name = "withdrawAccountName")
    val withdrawAccountName: String? = null,
    @Json(name = "withdrawBankName")
    val withdrawBankName: String? = null,
    @Json(name = "branchId")
    val branchId: Long? = null,
    @Json(name = "branchName")
    val branchName: String? = null,
    @Json(name = "withdrawCardNo")
    val withdrawCardNo: String? = null,
    @Json(name = "fundingAccountId")
    val fundingAccountId: String? = null,
)
