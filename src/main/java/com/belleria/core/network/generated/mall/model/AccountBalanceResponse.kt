/*
 * Holds one account's balance figures as read from JSON through Moshi. Each @Json annotation ties
 * one JSON key to the property below it, and every monetary amount is kept as a BigDecimal.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * Every property is nullable with a null default, so any figure may be null and callers must check
 * each amount before doing arithmetic on it.
 */
data class AccountBalanceResponse(
    @Json(name = "accountId")
    val accountId: String? = null,
    @Json(name = "type")
    val type: Int? = null,
    @Json(name = "memberId")
    val memberId: String? = null,
    @Json(name = "settlementAmount")
    val settlementAmount: BigDecimal? = null,
    @Json(name = "withdrawableAmount")
    val withdrawableAmount: BigDecimal? = null,
    @Json(name = "freezeAmount")
    val freezeAmount: BigDecimal? = null,
    @Json(name = "totalBalance")
    val totalBalance: BigDecimal? = null,
    @Json(name = "totalIncomeAmount")
    val totalIncomeAmount: BigDecimal? = null,
    @Json(name = "totalExpenseAmount")
    val totalExpenseAmount: BigDecimal? = null,
    @Json(name = "totalWithdrawnAmount")
    val totalWithdrawnAmount: BigDecimal? = null,
)
