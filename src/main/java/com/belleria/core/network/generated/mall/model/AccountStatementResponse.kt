package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal
import java.time.OffsetDateTime

/**
 * 余额流水条目；statementType 1 入账 2 出账 3 冻结 4 解冻
 */
data class AccountStatementResponse(
    @Json(name = "statementId")
    val statementId: String? = null,
    @Json(name = "statementType")
    val statementType: Int? = null,
    @Json(name = "statementTypeDesc")
    val statementTypeDesc: String? = null,
    @Json(name = "amount")
    val amount: BigDecimal? = null,
    @Json(name = "summary")
    val summary: String? = null,
    @Json(name = "statusDesc")
    val statusDesc: String? = null,
    @Json(name = "remark")
    val remark: String? = null,
    @Json(name = "tradeTime")
    val tradeTime: OffsetDateTime? = null,
    @Json(name = "createdAt")
    val createdAt: OffsetDateTime? = null
)
