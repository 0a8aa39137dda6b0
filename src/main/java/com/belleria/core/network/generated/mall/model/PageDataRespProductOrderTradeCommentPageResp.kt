/*
 * Moshi maps one page of product trade comment entries, and any key missing from the JSON leaves
 * its property null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class PageDataRespProductOrderTradeCommentPageResp(
    @Json(name = "totalCount") val totalCount: Long? = null,
    @Json(name = "data") val data: List<ProductOrderTradeCommentPageResp>? = null,
    @Json(name = "searchAfter") val searchAfter: String? = null,
)
