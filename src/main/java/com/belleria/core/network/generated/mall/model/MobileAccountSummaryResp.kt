package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 业务实体-账户信息
 *
 */
public data class MobileAccountSummaryResp(
    @Json(name = "settlementAmount")
    public val settlementAmount: BigDecimal? = null,
    @Json(name = "settledAmount")
    public val settledAmount: BigDecimal? = null,
    @Json(name = "withdrawableAmount")
    public val withdrawableAmount: BigDecimal? = null,
    @Json(name = "freezeAmount")
    public val freezeAmount: BigDecimal? = null,
    @Json(name = "hasUnconfirmedBillThisMonth")
    public val hasUnconfirmedBillThisMonth: Boolean? = null,
    @Json(name = "status")
    public val status: Int? = null,
    @Json(name = "accountBankCard")
    public val accountBankCard: AccountBankCard? = null,
)
