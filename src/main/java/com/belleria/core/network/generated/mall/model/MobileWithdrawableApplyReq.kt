/*
 * Every field is non-null with no default, so an SMS code, funding account id, BigDecimal amount
 * and trade password must all be supplied.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

data class MobileWithdrawableApplyReq(
    @Json(name = "smsCode") val smsCode: String,
    @Json(name = "fundingAccountId") val fundingAccountId: Long,
    @Json(name = "amount") val amount: BigDecimal,
    @Json(name = "tradePassword") val tradePassword: String
)
