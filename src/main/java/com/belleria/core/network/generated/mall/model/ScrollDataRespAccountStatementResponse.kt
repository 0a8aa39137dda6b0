/*
 * Wraps a list of AccountStatementResponse items with total, next-page and has-more fields, each
 * nullable and defaulting to null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class ScrollDataRespAccountStatementResponse(
    @Json(name = "data") val data: List<AccountStatementResponse>? = null,
    @Json(name = "totalNum") val totalNum: Long? = null,
    @Json(name = "nextPage") val nextPage: Int? = null,
    @Json(name = "hasMore") val hasMore: Boolean? = null
)
